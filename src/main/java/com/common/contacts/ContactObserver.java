/*
 * Turns each content change reported to this observer into a message with what 1 and a fixed
 * string object, sent to the handler it was built with. release clears that handler's pending
 * messages and drops it, so onChange must not run afterwards.
 */
package com.common.contacts;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ContactObserver extends ContentObserver {
	private static String TAG = "ContentObserver";
	private int what = 1;
	private Handler handler;

	public ContactObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	public void onChange(boolean selfChange) {
		Log.v(TAG, "the contacts has changed");
		Message m = handler.obtainMessage(what, "gaibian");
		m.sendToTarget();
	}
}
