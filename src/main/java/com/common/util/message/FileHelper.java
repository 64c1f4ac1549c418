/*
 * Shows a long toast of text written in simple HTML. showMessage and the three methods that call
 * it all end in the same toast.
 */
package com.common.util.message;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

/** Shows a short message, written in simple HTML, to the user. */
public class FileHelper {

    private final Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    public void showMessage(String html) {
        // Html.fromHtml turns tags such as <b> into styled text, so the toast shows the formatting
        // rather than the tags.
        Toast.makeText(context, Html.fromHtml(html), Toast.LENGTH_LONG).show();
    }

    public void sendMessage(String html) {
        showMessage(html);
    }

    public void show(String html) {
        showMessage(html);
    }

    public void handleStatus(String html) {
        showMessage(html);
    }
}
