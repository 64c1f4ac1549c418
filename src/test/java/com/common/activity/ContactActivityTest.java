/*
 * Robolectric tests for the contacts screen, a list of slots that each hold a contact with a
 * number, an email, a colour and a photo. FakeContactsProvider answers the contacts (and, in two
 * tests, the media) queries, so picking, number choice, photo cropping and photo writing all run
 * against fixed rows. Each test reads what was saved back through a new ContactDatabase, not
 * through the screen. Tests that need rows already present save them first and then rebuild the
 * activity, because the list is only loaded when the screen is created.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.AppHelper;
import com.common.contacts.ColorEntry;
import com.common.contacts.ContactDatabase;
import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
import com.fenvilin.love_edge8.R;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    private ContactActivity activity;

    @Before
    public void setUp() {
        // A fresh unlock manager reads this test's coins (none) instead of an earlier test's.
        ReflectionHelpers.setStaticField(UnlockManager.class, "instance", null);
        // The provider and the contact permissions must be in place before the activity is built;
        // otherwise the screen cannot query contacts when it loads or picks.
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
        shadowOf(EasyController.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
    }

    /**
     * The looper is drained first so list updates from earlier clicks are laid out; the index
     * counts visible rows, which match slots while the list is at its top.
     */
    private View row(int slot) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.uy)).getChildAt(slot);
    }

    /**
     * Opens the database again on every call, so it sees the latest saved data; returns null when
     * no saved entry has the given line.
     */
    private ColorEntry stored(int slot) {
        for (ColorEntry e : new ContactDatabase(activity).getAllContacts()) {
            if (e.line == slot) {
                return e;
            }
        }
        return null;
    }

    /**
     * Depth-first search of the view tree for the first ColorPickerView, or null if there is none.
     */
    private static ColorPickerView findWheel(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        // The instanceof test is part of the loop condition, so a view that is not a ViewGroup
        // ends the loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView wheel = findWheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) {
                return wheel;
            }
        }
        return null;
    }

    @Test
    public void pickedContactFillsTheSlotWithTheChosenNumberAndColour() {
        row(1).findViewById(R.id.sk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 1 is asserted here for the pick started from row 1.
        assertEquals(1, pick.requestCode);

        // Answering with Ann's contact URI makes the screen query the provider; the first phone
        // row (mobile 5550101) and the one email are saved right away.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(FakeContactsProvider.ANN));
        assertEquals("5550101", stored(1).number);
        assertEquals("ann@mail.example", stored(1).email);

        // Ann has two numbers, so a chooser dialog opens; item 1 is the second phone row, the work
        // number 5550199, which then replaces the stored number and also fills numTele.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        assertEquals("Ann Lee", AppHelper.colorEntries[1].name);
        assertEquals("5550199", stored(1).number);
        assertEquals("5550199", stored(1).numTele);

        row(1).findViewById(R.id.k3).performClick();
        // Choosing this colour option stores 4 under the slot's "color_list_1" key.
        row(1).findViewById(R.id.gw).performClick();
        assertEquals(4, EasyController.getInstance().prefs.getInt("color_list_1", -1));

        row(1).findViewById(R.id.gy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerView wheel = findWheel(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        float x = wheel.getWidth() * 0.75f;
        float y = wheel.getHeight() / 2f;
        // Only an ACTION_UP is sent, at three quarters of the wheel's width and half its height;
        // that selects the custom option (6) and stores the colour found at that point.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(6, EasyController.getInstance().prefs.getInt("color_list_1", -1));
        assertEquals(wheel.colorAt(x, y), EasyController.getInstance().prefs.getInt("color_value_custom_1", 0));
    }

    @Test
    public void deletingASlotRemovesItsRow() {
        ColorEntry e = new ColorEntry();
        e.line = 2;
        e.name = "Bob";
        e.number = "5550102";
        new ContactDatabase(activity).saveContact(e);
        // Rebuilt so the list is loaded from the database with Bob in slot 2.
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();

        // Deleting removes the saved row and also blanks the name in the in-memory
        // AppHelper.colorEntries.
        row(2).findViewById(R.id.is).performClick();
        assertNull(stored(2));
        assertEquals("", AppHelper.colorEntries[2].name);
    }

    @Test
    public void croppedPhotoIsWrittenToTheContactsOwnRawContact() throws Exception {
        ColorEntry e = new ColorEntry();
        e.line = 1;
        // Contact id "7" is what the provider maps to raw contact 17, whose display photo the test
        // checks at the end.
        e.id = "7";
        e.name = "Ann Lee";
        e.number = "5550101";
        new ContactDatabase(activity).saveContact(e);
        shadowOf(EasyController.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();

        row(1).findViewById(R.id.image).performClick();
        // Item 0 of the photo dialog is the camera choice; it needs the camera and storage
        // permissions granted above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 60 by 60 PNG where the camera intent asked for its output, so the screen finds
        // a real picture when the result arrives.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", new File(shot.getPath()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // A successful camera result is followed by a crop request with code 301.
        assertEquals(301, crop.requestCode);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // After the crop result, the photo is written through the provider's openFile for raw
        // contact 17, which lands in the cache file display_photo_17.
        assertTrue(new File(activity.getCacheDir(), "display_photo_17").length() > 0);
    }

    @Test
    public void albumPhotoIsCroppedIntoACopyNotOverTheOriginal() throws Exception {
        // Registering the same provider as "media" lets the screen resolve PICTURE to the cache
        // folder's picked.png.
        Robolectric.setupContentProvider(FakeContactsProvider.class, "media");
        ColorEntry e = new ColorEntry();
        e.line = 1;
        e.name = "Ann Lee";
        e.number = "5550101";
        new ContactDatabase(activity).saveContact(e);
        shadowOf(EasyController.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();

        row(1).findViewById(R.id.image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(FakeContactsProvider.PICTURE));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(301, crop.requestCode);
        // The crop reads from a copy at the cache's picked.png, and the assertion below checks
        // that its output URI is different, so cropping does not write over the input.
        assertEquals(Uri.fromFile(new File(activity.getCacheDir(), "picked.png")), crop.intent.getData());
        assertNotEquals(crop.intent.getData(), crop.intent.getParcelableExtra("output"));
    }

    @Test
    public void lockedSlotOfAnUnpaidUserOpensTheUnlockPanel() {
        // Cleared because it is static state left by earlier tests; with no coins (see setUp) the
        // user counts as unpaid.
        AppHelper.isRatePrompted = false;
        row(8).findViewById(R.id.sk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A locked slot starts no picker and shows the unlock panel instead, and nothing is saved
        // to the database.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jv).getVisibility());

        ArrayList<ColorEntry> none = new ContactDatabase(activity).getAllContacts();
        assertTrue(none.isEmpty());
    }
}
