/*
 * Sets the preferences so that the edge screen shows only the entertainment panel, opens
 * EdgeActivity twice, and checks the panel's list against the stub server's content. The first
 * opening triggers a fetch whose result lands in the EntertainmentData preference, and the second
 * opening reads it, so the order open, wait, open is required. The test then finds the page the
 * pager currently shows, checks the size and loaded picture of both rows, and clicks each row to
 * check the viewer intent and its URL array.
 */
package midevia.com.shipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.common.EntertainmentEdge;
import com.common.data.app.EasyController;
import com.common.tool.music.MusicTestSupport;
import com.common.tool.wallpaper.SlideImageActivityJustForEntertainment;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import midevia.com.shipin.ui.PlayerActivity;
import stubserver.ContentServer;

/** The entertainment edge panel on the edge screen: the server's pictures and videos, each opening its viewer. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentEdgeTest {

    /**
     * Builds, creates and shows the activity, then idles the main looper so work posted during
     * creation runs before the caller inspects the activity.
     */
    static EdgeActivity openEdge() {
        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return edge;
    }

    @Test
    public void panelOnTheEdgeScreenShowsTheServersPicturesAndATapOpensThem() throws Exception {
        // Glide keeps a process-wide instance; tearing it down makes the image loads below start
        // from a new one.
        Glide.tearDown();
        ContentServer.start();
        // Cleared so that the request asserts see only paths fetched by this test.
        ContentServer.REQUESTS.clear();
        SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
        String[] keys = {"support_people_edge", "support_app_edge", "support_tool_edge", "support_weather_edge",
                "support_splanner_edge", "support_music_edge", "support_entertainment_edge", "support_control_edge"};
        // Index 6 is the only true flag, so support_entertainment_edge alone is on, and each
        // edge_order_i gets its own index as its position.
        for (int i = 0; i < 8; i++) {
            editor.putBoolean(keys[i], i == 6).putInt("edge_order_" + i, i);
        }
        // commit writes synchronously, so these values are stored before the activity reads them.
        editor.putInt("rightLeftBottom", 0).putBoolean("support_wallpaper", true).commit();
        // The first opening shows the bundled (empty) list and fetches the server's; the next shows it.
        openEdge();
        MusicTestSupport.await(() -> EasyController.getInstance().prefs.getString("EntertainmentData", "").contains("Pictures"));
        EdgeActivity edge = openEdge();

        EntertainmentEdge panel = null;
        // The shown panel is the child whose left edge equals the pager's scroll offset. The cast
        // fails if that page is not an EntertainmentEdge, and a miss leaves panel null for the
        // next line.
        for (int i = 0; i < edge.pager.getChildCount(); i++) {
            View page = edge.pager.getChildAt(i);
            if (page.getLeft() == edge.pager.getScrollX()) panel = (EntertainmentEdge) page;
        }
        RecyclerView list = panel.findViewById(R.id.a1q);
        assertEquals(2, list.getAdapter().getItemCount());
        for (int row = 0; row < 2; row++) {
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(list.getWidth(), item.getWidth());
            // Row height is 160 dp converted to pixels with the display density and rounded, for
            // example 320 at a density of 2.0.
            assertEquals(Math.round(160 * edge.getResources().getDisplayMetrics().density), item.getHeight());
            ImageView picture = item.findViewById(R.id.sr);
            // Pictures load asynchronously, so each row waits for its drawable before the assert.
            MusicTestSupport.await(() -> picture.getDrawable() != null);
            assertNotNull(picture.getDrawable());
        }
        assertTrue(ContentServer.REQUESTS.toString(), ContentServer.REQUESTS.contains("/getEntertainmentXML/ent_videos.jpg"));
        assertTrue(ContentServer.REQUESTS.contains("/getEntertainmentXML/ent_pictures.jpg"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = shadowOf(edge).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        // The video row gives the player the whole list of four URLs along with the single url
        // extra it starts on.
        assertEquals(4, video.getStringArrayExtra("URLS_ARRAY").length);
        assertTrue(video.getStringExtra("url").endsWith("/ent_clip01.mp4"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pictures = shadowOf(edge).getNextStartedActivity();
        assertEquals(SlideImageActivityJustForEntertainment.class.getName(), pictures.getComponent().getClassName());
        // The second row opens the slide viewer with all five picture URLs.
        assertEquals(5, pictures.getStringArrayExtra("IMAGE_ARRAY").length);
    }
}
