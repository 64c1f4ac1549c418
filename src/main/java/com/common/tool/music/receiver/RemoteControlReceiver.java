/*
 * Turns media button broadcasts into play service calls. Only the key release acts, so one press,
 * which sends a down event and an up event, triggers one call. Events that arrive while no service
 * is bound are dropped.
 */
package com.common.tool.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.service.PlayService;

/** Media buttons (headset, lock screen): play/pause, next and previous on the play service. */
public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        PlayService service = MusicServiceHolder.getService();
        if (event == null || service == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        // Keys other than the four below, such as stop, are ignored.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // A headset's single button toggles playback like play/pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                service.playPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                service.next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                service.previous();
                break;
        }
    }
}
