/*
 * Robolectric tests for the per-contact details screen, PeopleDetailSetting, which is reached from
 * a slot of the contacts screen. Each test saves a contact in slot 0, opens the details through
 * the contacts screen's own click so the real intent is used, and then checks either that edited
 * fields are saved when the screen is left and shown again, or how a photo from the album is
 * cropped. FakeContactsProvider serves the contacts, raw contacts and media lookups.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.common.contacts.ColorEntry;
import com.common.contacts.ContactDatabase;
import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PeopleDetailSettingTest {

    /**
     * Builds a fresh contacts screen and clicks the details button of row 0, returning the intent
     * it starts; slot 0 must be saved and the provider set up before this is called.
     */
    private Intent openDetailsOfSlot0() {
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) contacts.findViewById(R.id.uy)).getChildAt(0).findViewById(R.id.xi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(contacts).getNextStartedActivity();
    }

    @Test
    public void editedChannelsAreSavedOnLeavingAndShownAgain() {
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
        shadowOf(EasyController.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ColorEntry ann = new ColorEntry();
        ann.line = 0;
        ann.name = "Ann Lee";
        ann.number = "5550101";
        // Saved before the contacts screen is built, so row 0 holds Ann when it loads.
        new ContactDatabase(EasyController.getInstance()).saveContact(ann);

        Intent details = openDetailsOfSlot0();
        assertEquals(PeopleDetailSetting.class.getName(), details.getComponent().getClassName());
        // The controller is kept so the test can drive the rest of the lifecycle itself.
        ActivityController<PeopleDetailSetting> controller = Robolectric.buildActivity(PeopleDetailSetting.class, details).setup();
        PeopleDetailSetting screen = controller.get();
        ((EditText) screen.findViewById(R.id.x6)).setText("5550111");
        ((EditText) screen.findViewById(R.id.ad1)).setText("5550122");
        ((EditText) screen.findViewById(R.id.lf)).setText("ann@mail.example");
        ((EditText) screen.findViewById(R.id.a68)).setText("ann.lee");
        // Leaving the screen (pause, stop, destroy) is what saves the edited fields; nothing is
        // saved while they are only typed.
        controller.pause().stop().destroy();

        // Only one contact has been saved, so entry 0 is Ann's.
        ColorEntry saved = new ContactDatabase(EasyController.getInstance()).getAllContacts().get(0);
        assertEquals("5550111", saved.numMessage);
        assertEquals("5550122", saved.numWhatsapp);
        assertEquals("ann.lee", saved.skype);

        PeopleDetailSetting again = Robolectric.buildActivity(PeopleDetailSetting.class, openDetailsOfSlot0()).setup().get();
        assertEquals("ann@mail.example", ((EditText) again.findViewById(R.id.lf)).getText().toString());
        assertEquals("5550111", ((EditText) again.findViewById(R.id.x6)).getText().toString());
        // The main number is still the 5550101 saved before; only the edited channels change.
        assertEquals("5550101", ((EditText) again.findViewById(R.id.a0f)).getText().toString());
    }

    @Test
    public void albumPhotoIsCroppedIntoACopyAndAnEmptyCropChangesNothing() {
        Robolectric.setupContentProvider(FakeContactsProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(FakeContactsProvider.class, "media");
        shadowOf(EasyController.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ColorEntry ann = new ColorEntry();
        ann.line = 0;
        // Contact id "7" maps to raw contact 17 in the provider, the photo file checked at the
        // end.
        ann.id = "7";
        ann.name = "Ann Lee";
        ann.number = "5550101";
        new ContactDatabase(EasyController.getInstance()).saveContact(ann);

        PeopleDetailSetting screen = Robolectric.buildActivity(PeopleDetailSetting.class, openDetailsOfSlot0()).setup().get();
        screen.findViewById(R.id.a09).performClick();
        // Item 1 of the photo dialog is the album; the storage permissions granted above are
        // needed for it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(FakeContactsProvider.PICTURE));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(new File(screen.getCacheDir(), "picked.png")), crop.intent.getData());
        // As on the contacts screen, the crop reads from a copy in the cache and writes to a
        // different URI.
        assertNotEquals(crop.intent.getData(), crop.intent.getParcelableExtra("output"));
        // The crop app answers OK without writing a picture.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The crop result has no picture, so no display photo for raw contact 17 is written.
        assertFalse(new File(screen.getCacheDir(), "display_photo_17").exists());
    }
}
