/*
 * Base of the music screens, adding two things to the shared base screen. onPostCreate calls the
 * setListener hook only when the screen is not already finishing, and checkServiceAlive reroutes
 * to SplashActivity when the play service is not yet held in MusicServiceHolder. getPlayService
 * reads that same holder and can return null.
 */
package com.common.tool.music.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.service.PlayService;

/**
 * Base of the music screens. They need the bound play service: without it a screen hands over to
 * the music entry (SplashActivity), which starts the service. Once a screen's onCreate is done,
 * its setListener hook sets its listeners.
 */
public class BaseActivity extends com.common.BaseActivity {

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A screen that called finish during onCreate, for example through checkServiceAlive, gets
        // no listeners.
        if (!isFinishing()) {
            setListener();
        }
    }

    protected void setListener() {
    }

    /** False when the service is not bound yet: the music entry is opened and this screen closes. */
    public boolean checkServiceAlive() {
        if (MusicServiceHolder.getService() == null) {
            // The extras go along, so the hub still opens on the page this screen was asked for.
            startActivity(new Intent(this, SplashActivity.class).putExtras(getIntent()));
            finish();
            return false;
        }
        return true;
    }

    public PlayService getPlayService() {
        return MusicServiceHolder.getService();
    }
}
