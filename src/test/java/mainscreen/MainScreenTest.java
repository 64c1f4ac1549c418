/*
 * Walks the main screen from the launcher. mainIntentFromLauncher goes through
 * SplashCommonActivity to the intent it starts, open builds NavigationDrawerMain from such an
 * intent and lays it out, and page idles the looper before reading the fragment in the container.
 * The tests check drawer navigation, the splash's choice of first page, the privacy screen, the
 * rating dialog and the ad cells in category grids. AppHelper.isRatePrompted is put back in
 * finally blocks, since its value carries into later tests.
 */
package mainscreen;

import static midevia.com.shipin.MediaHubTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.common.AppHelper;
import com.common.SplashCommonActivity;
import com.common.activity.PrivacyPolicyActivity;
import com.common.data.app.EasyController;
import com.common.tool.wallpaper.Activity_Latest_Category_Fragment;
import com.common.tool.wallpaper.Activity_Theme_Fragment;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.wallpaper.WallpaperCategory;
import com.common.tool.wallpaper.icon.Icon_fragment;
import com.common.tool.wallpaper.notification.Notification_Fragment;
import com.common.tool.wallpaper.ring.Ring_Fragment;
import com.fenvilin.edge8.MaterialDesign.MainSettingFragment;
import com.fenvilin.love_edge8.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import stubserver.ContentServer;

/** The main screen from the launcher: drawer pages, the splash's page pick, privacy, rating. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
    }

    static Intent mainIntentFromLauncher() {
        // The launcher intent for this package opens the splash. Clicking a71 must start the next
        // screen, whose intent is returned, or null if nothing started.
        Intent launcher = EasyController.getInstance().getPackageManager()
                .getLaunchIntentForPackage(EasyController.getInstance().getPackageName());
        SplashCommonActivity splash = Robolectric.buildActivity(SplashCommonActivity.class, launcher).setup().get();
        splash.findViewById(R.id.a71).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }

    static NavigationDrawerMain open(Intent intent) {
        // visible() attaches the activity's window, so clicks act on a shown screen.
        NavigationDrawerMain main = Robolectric.buildActivity(NavigationDrawerMain.class, intent).setup().visible().get();
        layOut(main);
        return main;
    }

    static Fragment page(NavigationDrawerMain main) {
        // Fragment transactions set off by a click run on the main looper, so they are idled
        // through before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void drawerRowsSwitchThePagesTheyName() {
        Intent intent = mainIntentFromLauncher();
        assertEquals(NavigationDrawerMain.class.getName(), intent.getComponent().getClassName());
        NavigationDrawerMain main = open(intent);
        assertTrue(page(main) instanceof MainSettingFragment);

        RecyclerView drawer = main.findViewById(R.id.jr);
        // Nine drawer rows. The first six map to the pages listed below, and row 7 starts
        // BadgeTabExampleActivity.
        assertEquals(9, drawer.getAdapter().getItemCount());
        Class<?>[] pages = {MainSettingFragment.class, Activity_Latest_Category_Fragment.class, Activity_Theme_Fragment.class,
                Ring_Fragment.class, Notification_Fragment.class, Icon_fragment.class};
        // Rows are clicked from the last page back to the first, so each click moves away from the
        // page shown and the loop ends on the settings page it started from. The activity is laid
        // out again after each switch.
        for (int row = pages.length - 1; row >= 0; row--) {
            drawer.findViewHolderForAdapterPosition(row).itemView.performClick();
            assertEquals(pages[row], page(main).getClass());
            layOut(main);
        }
        drawer.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals(BadgeTabExampleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashTypeAndHandedOnFlagsPickTheFirstPage() {
        // With support_splash_advert set, the splash's te control hands on type "video". Opening
        // the main screen with that intent must start BadgeTabExampleActivity at once.
        EasyController.getInstance().prefs.edit().putBoolean("support_splash_advert", true).commit();
        Intent launcher = EasyController.getInstance().getPackageManager()
                .getLaunchIntentForPackage(EasyController.getInstance().getPackageName());
        SplashCommonActivity splash = Robolectric.buildActivity(SplashCommonActivity.class, launcher).setup().get();
        splash.findViewById(R.id.te).performClick();
        Intent withType = shadowOf(splash).getNextStartedActivity();
        assertEquals("video", withType.getStringExtra("type"));
        NavigationDrawerMain main = open(withType);
        assertEquals(BadgeTabExampleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With showRings set, a plain intent must open on Ring_Fragment.
        RingtoneConfig.showRings = true;
        assertTrue(page(open(new Intent())) instanceof Ring_Fragment);
        // The flags are handed on once: the next plain start shows the settings again.
        assertTrue(page(open(new Intent())) instanceof MainSettingFragment);
    }

    @Test
    public void privacyRowShowsThePolicy() {
        NavigationDrawerMain main = open(mainIntentFromLauncher());
        main.findViewById(R.id.tr).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        ArrayList<View> texts = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case. Exactly one
        // visible view must hold the policy text.
        privacy.getWindow().getDecorView().findViewsWithText(texts, privacy.getString(R.string.privacy_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
        assertEquals(View.VISIBLE, texts.get(0).getVisibility());
    }

    @Test
    public void ratingDialogSendsHighRatingsToTheStoreAndLowOnesToAThanks() {
        NavigationDrawerMain main = open(mainIntentFromLauncher());
        // Two stars must give the rc thanks toast and no store page.
        rate(main, 2);
        assertEquals(main.getString(R.string.rc), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // As a buyer, so the positive answer's coin does not stay in the shared UnlockManager.
        AppHelper.isRatePrompted = true;
        try {
            rate(main, 5);
        } finally {
            AppHelper.isRatePrompted = false;
        }
        // Five stars must open the store listing with ACTION_VIEW, its URI ending in details?id=
        // plus the package name. The URI is the assertion message, so a failure shows it.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=" + main.getPackageName()));
    }

    private static void rate(Activity activity, int stars) {
        // Precondition: the latest dialog is the rating AlertDialog whose custom view is a
        // RatingBar. The stars are set before OK so the positive handler reads them, and the
        // looper is idled so the dismissal lands.
        AppHelper.showAppRateDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RatingBar bar = (RatingBar) shadowOf(dialog).getView();
        bar.setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storeGridsGetAnAdCellAfterEveryIntervalButNotForBuyers() {
        List<WallpaperCategory> categories = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Seven categories, with ids "0" to "6".
            categories.add(new WallpaperCategory("" + i, "ring#Pop#" + i, i + ".png"));
        }
        // With interval 3, seven items must become nine cells, pinned at indices 3 and 7, with the
        // cell at 3 reporting catId "2". Arranging the same list a second time must not add more
        // cells.
        NavigationDrawerMain.arrangeCategories(categories, 3);
        NavigationDrawerMain.arrangeCategories(categories, 3);
        assertEquals(9, categories.size());
        assertTrue(categories.get(3).isPinned() && categories.get(7).isPinned());
        assertEquals("2", categories.get(3).getCatId());

        AppHelper.isRatePrompted = true;
        try {
            // As a buyer, the pinned cells are removed again, leaving the seven categories.
            NavigationDrawerMain.arrangeCategories(categories, 3);
            assertEquals(7, categories.size());
        } finally {
            AppHelper.isRatePrompted = false;
        }
    }
}
