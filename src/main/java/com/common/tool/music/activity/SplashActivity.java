/*
 * Entry screen that makes sure the play service is held before the music hub opens. If the holder
 * already has it, the hub opens at once. Otherwise the service is started and bound; on connection
 * it is stored in MusicServiceHolder and storage permission is asked. A grant loads local music
 * and opens the hub when loading calls back, while a refusal opens the hub straight away.
 */
package com.common.tool.music.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.service.PlayService;

/**
 * The music entry that the other screens open: it starts and binds the play service, loads the
 * local music once storage may be read, then opens the music hub with this screen's extras.
 */
public class SplashActivity extends com.common.BaseActivity {
    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a service already held there is nothing to bind and serviceConnection stays null.
        if (MusicServiceHolder.getService() != null) {
            startMusicActivity();
            return;
        }
        PlayService.start(this);
        serviceConnection = new PlayServiceConnection();
        bindService(new Intent(this, PlayService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    private class PlayServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            final PlayService service = ((PlayService.LocalBinder) binder).getService();
            MusicServiceHolder.setService(service);
            // Both tasks are posted to the main thread; the denied one opens the hub without
            // loading music.
            requestStoragePermission(() -> {
                service.setCallback(result -> startMusicActivity());
                service.loadLocalMusic();
            }, () -> startMusicActivity(), null, false, true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    private void startMusicActivity() {
        Intent intent = new Intent(this, MusicActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unbinds only when this screen made the binding.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
