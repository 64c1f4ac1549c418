/*
 * Checks that saving a contact slot with an empty number removes that slot from the database and
 * leaves the other slots in place.
 */
package com.common.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactDatabaseTest {

    /**
     * Builds a slot entry; line is the slot index and numberAlls is "2&" followed by the number.
     */
    private static ColorEntry entry(int line, String name, String number) {
        ColorEntry e = new ColorEntry();
        e.line = line;
        e.name = name;
        e.number = number;
        e.numberAlls = "2&" + number;
        return e;
    }

    @Test
    public void anIncompleteSaveEmptiesTheSlot() {
        ContactDatabase db = new ContactDatabase(RuntimeEnvironment.getApplication());
        db.saveContact(entry(2, "Bob", "5550102"));
        db.saveContact(entry(3, "Cid", "5550103"));

        // Slot 2 is saved again with an empty number, which empties it instead of storing it, so
        // only slot 3 is left.
        db.saveContact(entry(2, "Bob", ""));

        ArrayList<ColorEntry> all = db.getAllContacts();
        assertEquals(1, all.size());
        assertEquals(3, all.get(0).line);
        // The remaining entry carries no photo.
        assertTrue(all.get(0).photoUri == null);
    }
}
