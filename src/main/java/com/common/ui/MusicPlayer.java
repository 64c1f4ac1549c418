/*
 * Previous, play/pause and next controls that drive whichever app owns media playback by sending
 * media key events through AudioManager. The constructor copies the music_player_online preference
 * into the shared AppHelper.isSelected flag, and only when that flag is set on API 19+ does it
 * inflate the bar, removing it at once if no music is playing. Clicks go through onClick to
 * dispatchMediaKey, and the play icon is picked from the live isMusicActive state. A broadcast
 * receiver can fill the title and artist text views, and release drops the views and the context.
 */
package com.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.common.data.app.EasyController;
import com.common.AppHelper;
import com.fenvilin.love_edge8.R;

public class MusicPlayer extends LinearLayout implements View.OnClickListener {

    private View playerView;
    /**
     * Set only when the bar is built; dispatchMediaKey and updatePlayButton get the audio service
     * through it.
     */
    private Context context;

    // Shows track metadata from music broadcasts; it is never registered.
    private BroadcastReceiver sonyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.i("CjMusic", "onReceive ");
                if (intent == null) {
                    return;
                }
                Log.i("CjMusic", "onReceive " + intent.getAction());
                // Each field has two key names; the first non-empty one wins, so an empty artist
                // with a set ARTIST_NAME shows ARTIST_NAME.
                String artist = intent.getStringExtra("artist");
                String artist2 = intent.getStringExtra("ARTIST_NAME");
                String album = intent.getStringExtra("album");
                String track = intent.getStringExtra("track");
                String track2 = intent.getStringExtra("TRACK_NAME");
                Uri localUri = null;
                try {
                    // A missing extras bundle or URI string throws here and is only logged,
                    // leaving localUri null; the value is used only in the log line below.
                    localUri = Uri.parse(intent.getExtras().getString("TRACK_URI"));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Log.i("CjMusic", "artist " + artist + " album " + album + " track " + track + " localUri " + localUri + " artist2 " + artist2 + " track2 " + track2);

                // If playerView is null, because the bar was never inflated or release ran, this
                // throws and the outer catch swallows it.
                if (playerView.findViewById(R.id.a6n) != null && track != null && !track.isEmpty()) {
                    ((TextView) playerView.findViewById(R.id.a6n)).setText(track);
                } else {
                    if (playerView.findViewById(R.id.a6n) != null && track2 != null && !track2.isEmpty()) {
                        ((TextView) playerView.findViewById(R.id.a6n)).setText(track2);
                    } else {
                        ((TextView) playerView.findViewById(R.id.a6n)).setText("");
                    }
                }

                if (playerView.findViewById(R.id.a6m) != null && artist != null && !artist.isEmpty()) {
                    ((TextView) playerView.findViewById(R.id.a6m)).setText(artist);
                } else {
                    if (playerView.findViewById(R.id.a6m) != null && artist2 != null && !artist2.isEmpty()) {
                        ((TextView) playerView.findViewById(R.id.a6m)).setText(artist2);
                    } else {
                        ((TextView) playerView.findViewById(R.id.a6m)).setText("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public MusicPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stored preference overrides the static flag; the flag's current value is the default
        // when no preference exists.
        AppHelper.isSelected = EasyController.getInstance().prefs.getBoolean("music_player_online", AppHelper.isSelected);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppHelper.isSelected) {
            try {
                this.context = context;
                // Inflated without a parent and then added, so the findViewById calls below search
                // the bar's new children.
                playerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.g3, null);
                addView(playerView);

                findViewById(R.id.a65).setOnClickListener(this);
                findViewById(R.id.a0p).setOnClickListener(this);
                findViewById(R.id.a64).setOnClickListener(this);

                try {
                    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // The bar stays only while music is already active; otherwise it is removed,
                    // but its click listeners stay on the detached views.
                    if (!audio.isMusicActive()) {
                        removeView(playerView);
                    } else {
                        // With music active, passing true selects the pause icon.
                        updatePlayButton(true);
                    }
                } catch (Exception e) {
                    removeView(playerView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void refresh(){

    }

    /**
     * Drops the inflated bar when the edge screen closes.
     */
    public void release() {
        removeAllViews();
        playerView = null;
        context = null;
    }

    @Override
    public boolean isShown() {
        // True only while all four control views are found among the children, so after removeView
        // or release this returns false whatever the visibility.
        try {
            return findViewById(R.id.a6n) != null && findViewById(R.id.a0p) != null && findViewById(R.id.a64) != null && findViewById(R.id.a65) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void sendPlayPause() {
        dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    private void sendNext() {
        dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    private void sendPrevious() {
        dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.a65:
                    sendPrevious();
                    break;
                case R.id.a0p:
                    // The icon is set from the state before the key is sent: with music playing,
                    // false selects the play icon, anticipating the pause.
                    updatePlayButton(false);
                    sendPlayPause();
                    break;
                case R.id.a64:
                    sendNext();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchMediaKey(int paramInt) {
        try {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // A press is a down event followed by an up event with the same key code; below API 19
            // neither is sent.
            KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, paramInt);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) audio.dispatchMediaKeyEvent(keyDown);

            KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, paramInt);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) audio.dispatchMediaKeyEvent(keyUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePlayButton(boolean play) {
        try {
            boolean musicActive = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
            // Both inputs decide the icon: inactive with play true, or active with play false,
            // shows ic_play2; the other two cases show ic_pause.
            if (!musicActive) {
                ((AppCompatImageView) findViewById(R.id.a0p)).setImageResource(play ? R.drawable.ic_play2 : R.drawable.ic_pause);
            } else {
                ((AppCompatImageView) findViewById(R.id.a0p)).setImageResource(play ? R.drawable.ic_pause : R.drawable.ic_play2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
