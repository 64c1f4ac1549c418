/*
 * Static helpers that read connectivity from ConnectivityManager and register or unregister a
 * receiver for CONNECTIVITY_ACTION broadcasts. Every isConnected call overwrites the shared
 * connected flag.
 */
package iab.billing.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the billing screens. connected holds the last state read.
 */
public class NetworkUtils {
    public static boolean connected = false;

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        return connected;
    }

    /**
     * Reads the current state, then lets the receiver hear every connectivity change.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        // Read first, so connected is current before the first broadcast arrives.
        isConnected(context);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // Must pair with registerReceiver, because Android throws if the receiver was never
        // registered.
        context.unregisterReceiver(receiver);
    }
}
