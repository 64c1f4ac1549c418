/*
 * Holds one contact's fields as public, mutable values that ContactDatabase reads and writes
 * column by column; photo is decoded from photoUri when the contact is loaded or saved, not
 * stored.
 */
package com.common.contacts;

import android.graphics.Bitmap;
import android.net.Uri;

public class ColorEntry {
	public int line;
	public String id;
	public String numberAlls;
	public Bitmap photo;

	public String numMessage = "";
	public String numWhatsapp = "";
	public String numViber = "";
	public String numTele = "";
	
	public Uri photoUri = null;
	public String prefix = "";
	public String suffix = "";
	public Uri photoLargerUri = null;
	public int type = 0;
	public int state = 0;
	public String label = "";
	public String tag = "";

	public String email = "";
	public String skype = "";

	public String name;
	public String number;

	public ColorEntry() {
		this.name = null;
		// A new entry has a null name, so saveContact deletes its line instead of saving it.
		this.number = "-1";
	}
}
