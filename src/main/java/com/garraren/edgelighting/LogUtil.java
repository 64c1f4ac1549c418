/*
 * Writes debug logs under the tag with "EdgLg-" put in front, so "View" becomes "EdgLg-View".
 */
package com.garraren.edgelighting;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg){
        String sign="EdgLg-";
        Log.d(sign+tag,  msg);
    }
}
