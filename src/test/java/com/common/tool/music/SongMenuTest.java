/*
 * Uses a song's menu on the playlist screen. Each step opens the menu for one song and clicks one
 * item. The test then checks for a share chooser, a downloaded file, and a notification sound set
 * from a downloaded file. The downloads finish off the main thread, so the test waits with await
 * rather than a fixed idle. The menu is read back as the latest dialog, so each step works only on
 * the menu it just opened.
 */
package com.common.tool.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.activity.PlaylistActivity;
import com.common.tool.music.utils.AudioFileUtils;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {

    /**
     * Shows the menu for the song at that index, runs what showing it posted, and returns the
     * dialog shown last.
     */
    private AlertDialog menu(PlaylistActivity playlist, int song) {
        playlist.showSongMenu(song);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void songMenuSharesDownloadsAndSetsRingtones() throws Exception {
        MusicTestSupport.prepare();
        MusicActivity hub = MusicTestSupport.openMusicEntry();
        ((ListView) hub.findViewById(R.id.wd)).performItemClick(null, 2, 2);
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();

        // Item 0 of song 0's menu. The chooser wraps a send intent whose text must hold the song's
        // title.
        menu(playlist, 0).getListView().performItemClick(null, 0, 0);
        Intent share = shadowOf(playlist).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("Paper Planes"));

        // Item 1 of song 1's menu. The file is waited for, and a length above 0 shows content was
        // written.
        menu(playlist, 1).getListView().performItemClick(null, 1, 1);
        File saved = new File(AudioFileUtils.getMusicDir(), "202_1_Slow_Rain.mp3");
        MusicTestSupport.await(saved::exists);
        assertTrue(saved.length() > 0);

        // Item 2 of song 2's menu. The view is clicked only once the latest alert dialog contains
        // it.
        menu(playlist, 2).getListView().performItemClick(null, 2, 2);
        // The storage permission's granted answer comes from a background task, then the main looper.
        MusicTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.z5) != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.z5).performClick();
        File notification = new File(AudioFileUtils.getMusicDir(), "203_1_Golden_Hour.mp3");
        // Waits until the notification sound is set, then checks that the file was saved.
        MusicTestSupport.await(() -> RingtoneManager.getActualDefaultRingtoneUri(playlist, RingtoneManager.TYPE_NOTIFICATION) != null);
        assertTrue(notification.exists());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(playlist, RingtoneManager.TYPE_NOTIFICATION));
        // The ringtone and alarm, set to nothing, stay so.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(playlist, RingtoneManager.TYPE_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(playlist, RingtoneManager.TYPE_ALARM));
    }
}
