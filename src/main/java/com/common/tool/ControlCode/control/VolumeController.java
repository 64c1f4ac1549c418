/*
 * Wraps the system AudioManager to read stream volumes, set one fixed stream's volume, check for
 * the silent ringer mode and check Do Not Disturb policy access.
 */
package com.common.tool.ControlCode.control;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public final class VolumeController {
    public AudioManager audioManager;
    public Context context;

    public VolumeController(Context context2) {
        this.context = context2;
        this.audioManager = (AudioManager) context2.getSystemService(Context.AUDIO_SERVICE);
        if (this.audioManager != null) {
            this.audioManager.getStreamMaxVolume(2);
            this.audioManager.getStreamMaxVolume(3);
        }
    }

    /**
     * Neither this nor getVolume has a null check or catch, so if the audio service was
     * unavailable the call throws to the caller.
     */
    public final int getMaxVolume(int streamType) {
        return this.audioManager.getStreamMaxVolume(streamType);
    }

    public final int getVolume(int streamType) {
        return this.audioManager.getStreamVolume(streamType);
    }

    public final void setVolume(int volume) {
        try {
            // Always writes stream type 3 with flags 0, whichever type the getters were asked
            // about; failures are dropped.
            this.audioManager.setStreamVolume(3, volume, 0);
        } catch (Throwable th) {
        }
    }

    public final boolean isSilentMode() {
        // True only for ringer mode 0; a missing audio service reads as not silent.
        if (this.audioManager == null || this.audioManager.getRingerMode() != 0) {
            return false;
        }
        return true;
    }

    public final boolean hasDndAccess() {
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 23, access is reported as granted. From 23 on, the answer comes from the
        // notification manager, and a missing service gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager != null) {
            return notificationManager.isNotificationPolicyAccessGranted();
        }
        return false;
    }
}
