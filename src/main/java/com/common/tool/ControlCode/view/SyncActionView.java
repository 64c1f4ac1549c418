/*
 * Dims or brightens itself to reflect the device-wide master auto-sync setting. The view is fully
 * opaque when sync is on and at 0.3 alpha when it is off, fading over 300 ms each time it is
 * attached.
 */
package com.common.tool.ControlCode.view;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;

import com.common.tool.ControlCode.control.SyncController;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;

public class SyncActionView extends ImageViewClickAnimation {

	public SyncController syncController;
	public boolean syncEnabled = false;

	public SyncActionView(Context context) {
		super(context);

		init(context);
	}

	public SyncActionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public SyncActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {

		try {
			syncController = new SyncController(context);
			// getMasterSyncAutomatically is a static ContentResolver query, independent of the
			// SyncController created just above.
			syncEnabled = ContentResolver.getMasterSyncAutomatically();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		try {
			// If creating the controller failed, the view dims even when sync is on.
			if (syncController != null && ContentResolver.getMasterSyncAutomatically()) {
				animate().setDuration(300).alpha(1f).start();
			} else {
				animate().setDuration(300).alpha(0.3f).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




}
