/*
 * Wraps an AlertDialog with a single OK button whose message is set from HTML. The overlay flag
 * changes the window type before it is shown, so the dialog can open from a context that is not an
 * Activity.
 */
package com.common.storage.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.WindowManager;

/**
 * A message dialog whose text is simple HTML, used for the gold coin messages. Built with a
 * context that is not an Activity (the unlock manager keeps the application context), it opens
 * as an overlay window, which the edge app may draw.
 */
public class GoldDialog {

    private AlertDialog dialog;

    public GoldDialog(Context context) {
        this(context, false);
    }

    public GoldDialog(Context context, boolean overlay) {
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        if (overlay) {
            // From Android O the overlay type is TYPE_APPLICATION_OVERLAY, before it TYPE_PHONE;
            // either needs the draw-over-apps permission.
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    public void setHtmlText(String html) {
        // The one-argument fromHtml converts tags such as bold into styled text.
        dialog.setMessage(Html.fromHtml(html));
    }

    public void show() {
        dialog.show();
    }
}
