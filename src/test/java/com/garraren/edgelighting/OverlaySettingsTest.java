/*
 * Drives the round-corner and notch settings screens with the edge service running, then checks
 * the overlays they add by drawing them into bitmaps. NATIVE graphics mode makes real drawing
 * happen, so pixel colours can be asserted. Values go in through the shared enter and pick
 * helpers, which idle the looper. Each test ends by clicking the control that showed the overlay
 * and checking that the overlay is gone.
 */
package com.garraren.edgelighting;

import static com.garraren.edgelighting.EdgeLightingTestSupport.enter;
import static com.garraren.edgelighting.EdgeLightingTestSupport.freshOverlays;
import static com.garraren.edgelighting.EdgeLightingTestSupport.idle;
import static com.garraren.edgelighting.EdgeLightingTestSupport.overlay;
import static com.garraren.edgelighting.EdgeLightingTestSupport.pick;
import static com.garraren.edgelighting.EdgeLightingTestSupport.startEdgeService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.ui.ImageFrameView;
import com.example.lib_smartui.customui.RoundedCornerView;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The round-corner mask and the notch image over the screen's top. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlaySettingsTest {
    private EasyController app;

    @Before
    public void startTheService() throws Exception {
        freshOverlays();
        app = EasyController.getInstance();
        startEdgeService();
    }

    private static Bitmap drawn(View view) {
        // Forces an exact 200 × 400 measure and layout so the pixel coordinates below are fixed:
        // (199, 0) is the top-right pixel and (0, 399) the bottom-left. The ARGB_8888 bitmap keeps
        // alpha, so unpainted pixels read as Color.TRANSPARENT.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 400);
        Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void cornerMaskShowsOnTheChosenCornersInTheChosenColourAndRadius() {
        RoundCornerSettingActivity screen = Robolectric.buildActivity(RoundCornerSettingActivity.class).setup().get();
        // Clicking pn must add the RoundedCornerView overlay, and clicking it again at the end
        // removes it.
        screen.findViewById(R.id.pn).performClick();
        idle(100);
        RoundedCornerView mask = overlay(RoundedCornerView.class);
        assertNotNull(mask);

        float density = app.getResources().getDisplayMetrics().density;
        // The empty, 51 and 99999999999 entries (the last beyond int range) must all leave the
        // radius at the 15f baseline. Only 20 is taken, and it is stored as 20 × density px.
        screen.findViewById(R.id.qa).performClick();
        enter("");
        screen.findViewById(R.id.qa).performClick();
        enter("51");
        screen.findViewById(R.id.qa).performClick();
        enter("99999999999");
        assertEquals(15f, EdgeSettings.cornerRadiusPx, 0.01f);
        screen.findViewById(R.id.qa).performClick();
        enter("20");
        assertEquals(20 * density, EdgeSettings.cornerRadiusPx, 0.01f);

        screen.findViewById(R.id.q9).performClick();
        // Opaque red: alpha 255, red 255, green 0, blue 0.
        pick(255, 255, 0, 0);
        screen.findViewById(R.id.pu).performClick();
        idle(100);
        // Once pu is clicked, the mask must leave the top-left corner clear while painting the
        // top-right and bottom-left corners red. The clear centre pixel shows that only the
        // corners are drawn.
        Bitmap corners = drawn(mask);
        assertEquals(Color.TRANSPARENT, corners.getPixel(0, 0));
        assertEquals(Color.RED, corners.getPixel(199, 0));
        assertEquals(Color.RED, corners.getPixel(0, 399));
        assertEquals(Color.TRANSPARENT, corners.getPixel(100, 200));

        screen.findViewById(R.id.pn).performClick();
        idle(100);
        assertNull(overlay(RoundedCornerView.class));
    }

    @Test
    public void notchImageShowsInTheChosenColourAndPremiumOnesNeedThePurchase() {
        // Set to false, as a user who has not bought, so the premium cell below must ask for the
        // purchase rather than apply.
        AppHelper.isRatePrompted = false;
        ForeHeadSettingActivity screen = Robolectric.buildActivity(ForeHeadSettingActivity.class).setup().get();
        screen.findViewById(R.id.pq).performClick();
        // Opaque blue, which must be saved under the ga preference before the overlay is shown.
        pick(255, 0, 0, 255);
        assertEquals(Color.BLUE, app.prefs.getInt(app.getString(R.string.ga), 0));
        screen.findViewById(R.id.ps).performClick();
        idle(100);
        ImageFrameView notch = overlay(ImageFrameView.class);
        assertNotNull(notch);
        // Reads the bitmap behind the overlay's n8 image, whose top-centre pixel must carry the
        // chosen blue.
        Bitmap image = ((BitmapDrawable) ((ImageView) notch.findViewById(R.id.n8)).getDrawable()).getBitmap();
        assertEquals(Color.BLUE, image.getPixel(image.getWidth() / 2, 0));

        RecyclerView cells = screen.findViewById(R.id.a1s);
        // A measure spec of 0 is UNSPECIFIED. The explicit layout gives the list room to create
        // the cell views that getChildAt reaches.
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 2000);
        // The second cell is a premium one: clicking it must show a dialog and leave
        // forehead_which at 0.
        cells.getChildAt(1).performClick();
        idle(100);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, app.prefs.getInt("forehead_which", 0));

        screen.findViewById(R.id.ps).performClick();
        idle(100);
        assertNull(overlay(ImageFrameView.class));
    }
}
