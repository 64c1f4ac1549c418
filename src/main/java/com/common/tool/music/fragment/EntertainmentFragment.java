/*
 * Page whose four entries all open BadgeTabExampleActivity, with a boolean extra choosing the
 * section. Clicks are hooked in initListeners, which BaseFragment calls after the view exists.
 */
package com.common.tool.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fenvilin.love_edge8.R;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

/** The hub's entertainment page: entries into the media hub's videos, wallpapers and sounds. */
public class EntertainmentFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_fragment_entertainment, container, false);
    }

    @Override
    protected void initListeners() {
        // getView() is set here because BaseFragment calls this from onViewCreated.
        getView().findViewById(R.id.music_entertainment_videos).setOnClickListener(this);
        getView().findViewById(R.id.music_entertainment_4k).setOnClickListener(this);
        getView().findViewById(R.id.music_entertainment_rings).setOnClickListener(this);
        getView().findViewById(R.id.music_entertainment_notifications).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The videos entry adds no extra, so the activity receives a plain intent. Each of the
        // other three adds one flag; for example, the 4k entry sets is4KWallpaper to true.
        Intent intent = new Intent(getContext(), BadgeTabExampleActivity.class);
        if (v.getId() == R.id.music_entertainment_4k) {
            intent.putExtra("is4KWallpaper", true);
        } else if (v.getId() == R.id.music_entertainment_rings) {
            intent.putExtra("isEdgeRing", true);
        } else if (v.getId() == R.id.music_entertainment_notifications) {
            intent.putExtra("isNotificationRing", true);
        }
        startActivity(intent);
    }
}
