/*
 * Gathers three independent helpers: a connectivity check, the screen width and a blocking text
 * download over HTTP. Only getScreenWidth uses the context passed to the constructor; the other
 * two are static.
 */
package com.common.tool.wallpaper;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WallpaperHelper {
	private Context context;

	public WallpaperHelper(Context context) {
		this.context = context;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. Returns false when there is no
	 * ConnectivityManager, no network info, or no connected entry.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
		if (networkInfos != null) {
			for (int i = 0;; i++) {
				if (i >= networkInfos.length) {
					break;
				}
				if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

    public int getScreenWidth() {
        // Reads the default display through the application context's window manager and returns
        // its width in pixels.
        WindowManager wm = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point.x;
    }

    // Returns the response body, or null if the request failed or was not HTTP 200
    public static String downloadString(String url) {
    	HttpURLConnection connection = null;
    	String response = null;
    	try {
    		// Opens and reads on the calling thread, which blocks until the response arrives or
    		// fails.
    		connection = (HttpURLConnection)new URL(url).openConnection();
    		if (connection.getResponseCode() == 200) {
    			InputStream inputStream = connection.getInputStream();
    			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    			while (true) {
    				// Copies the body one byte at a time until read returns -1 at end of stream.
    				int read = inputStream.read();
    				if (read == -1) {
    					break;
    				}
    				outputStream.write(read);
    			}
    			byte[] bytes = outputStream.toByteArray();
    			// Decodes with the platform default charset.
    			response = new String(bytes);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				// Runs on every path (success, a non-200 status or an exception), so the
				// connection is always released.
				connection.disconnect();
			}
		}
    	return response;
    }
}
