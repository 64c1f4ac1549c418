/*
 * Wraps the default Bluetooth adapter to report whether Bluetooth is enabled.
 */
package com.common.tool.ControlCode.control;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public final class BluetoothController {
    public BluetoothAdapter adapter;
    private Context context;

    public BluetoothController(Context context) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public final boolean isBluetoothEnabled() {
        try {
            // On a device without Bluetooth the adapter is null, and the resulting exception is
            // caught and reported as disabled.
            return this.adapter.isEnabled();
        } catch (Throwable th) {
            return false;
        }
    }
}
