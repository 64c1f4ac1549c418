/*
 * Looks up the system WifiManager through the application context and exposes it; it adds no
 * behavior of its own.
 */
package com.common.tool.ControlCode.control;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class WifiController {
    private Context context;
    public WifiManager wifiManager;

    public WifiController(Context context2) {
        this.context = context2;
        this.wifiManager = (WifiManager) context2.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
