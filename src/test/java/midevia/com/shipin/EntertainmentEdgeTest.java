package midevia.com.shipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.common.EntertainmentEdge;
import com.common.data.app.EasyController;
import com.common.tool.music.MusicTestSupport;
import com.common.tool.wallpaper.SlideImageActivityJustForEntertainment;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.PlayerActivity;
import stubserver.ContentServer;

/** The entertainment edge panel: the server's pictures and videos, each opening its viewer. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentEdgeTest {

    @Test
    public void panelListsTheServersPicturesAndVideosAndATapOpensThem() throws Exception {
        ContentServer.start();
        BadgeTabExampleActivity host = MediaHubTest.openHub();
        host.getLayoutInflater().inflate(R.layout.edge_page_entertainment, null);
        MusicTestSupport.await(() -> EasyController.getInstance().prefs.getString("EntertainmentData", "").contains("Pictures"));

        EntertainmentEdge panel = (EntertainmentEdge) host.getLayoutInflater().inflate(R.layout.edge_page_entertainment, null);
        host.setContentView(panel);
        MediaHubTest.layOut(host);
        RecyclerView list = panel.findViewById(R.id.a1q);
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(4, video.getStringArrayExtra("URLS_ARRAY").length);
        assertTrue(video.getStringExtra("url").endsWith("/ent_clip01.mp4"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pictures = shadowOf(host).getNextStartedActivity();
        assertEquals(SlideImageActivityJustForEntertainment.class.getName(), pictures.getComponent().getClassName());
        assertEquals(5, pictures.getStringArrayExtra("IMAGE_ARRAY").length);
    }
}
