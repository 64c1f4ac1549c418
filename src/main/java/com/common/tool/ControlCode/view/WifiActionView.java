/*
 * Reflects the Wi-Fi radio state through opacity. It is fully opaque when WifiManager reports
 * Wi-Fi enabled and at 0.3 alpha otherwise, faded over 300 ms each time the view is attached.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.util.AttributeSet;

import com.common.tool.ControlCode.control.WifiController;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;

public class WifiActionView extends ImageViewClickAnimation {

	public WifiController wifiController;
	public boolean wifiEnabled = false;

	public WifiActionView(Context context) {
		super(context);
		init(context);
	}

	public WifiActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WifiActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		wifiController = new WifiController(context);
		// Reads the controller's wifiManager field directly; this snapshot is not updated
		// elsewhere in the file.
		wifiEnabled = wifiController.wifiManager.isWifiEnabled();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
        // Queries again on each attach, so the opacity tracks the current state rather than the
        // constructor snapshot.
        if (wifiController != null && wifiController.wifiManager.isWifiEnabled()) {
			animate().setDuration(300).alpha(1f).start();
		} else {
			animate().setDuration(300).alpha(0.3f).start();
		}
	}

}
