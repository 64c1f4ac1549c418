package com.common.tool.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.common.data.app.EasyController;
import com.common.tool.music.activity.PlaylistActivity;
import com.common.tool.music.model.OnlineMusicList;
import com.common.tool.music.model.SongListInfo;
import com.common.tool.music.utils.AudioFileUtils;
import com.fenvilin.love_edge8.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {

    private AlertDialog menu(PlaylistActivity playlist, int song) {
        playlist.showSongMenu(song);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void songMenuSharesDownloadsAndSetsRingtones() throws Exception {
        MusicTestSupport.setUp();
        MusicTestSupport.cacheCharts();
        OnlineMusicList chart = new Gson().fromJson(EasyController.getInstance().prefs.getString("MusicPreferences", ""),
                OnlineMusicList[].class)[1];
        SongListInfo info = new SongListInfo();
        info.setTitle(chart.getBillboard().getName());
        info.setType("1");
        Intent open = new Intent().putExtra("music_list_type", info).putExtra("music_list", chart);
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, open).setup().get();

        menu(playlist, 0).getListView().performItemClick(null, 0, 0);
        Intent share = shadowOf(playlist).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("Paper Planes"));

        menu(playlist, 1).getListView().performItemClick(null, 1, 1);
        File saved = new File(AudioFileUtils.getMusicDir(), "202_1_Slow_Rain.mp3");
        MusicTestSupport.await(saved::exists);
        assertTrue(saved.length() > 0);

        menu(playlist, 2).getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.z5).performClick();
        File notification = new File(AudioFileUtils.getMusicDir(), "203_1_Golden_Hour.mp3");
        MusicTestSupport.await(() -> RingtoneManager.getActualDefaultRingtoneUri(playlist, RingtoneManager.TYPE_NOTIFICATION) != null);
        assertTrue(notification.exists());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(playlist, RingtoneManager.TYPE_NOTIFICATION));
    }
}
