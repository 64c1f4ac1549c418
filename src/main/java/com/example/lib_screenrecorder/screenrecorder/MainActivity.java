/*
 * Reads the static ScreenRecorderActivity.recordingState each time the screen is shown, and uses
 * it to pick the labels and what a click does. This keeps the screen consistent with the recorder
 * after the user returns to it. The start intent carries the extras the service later reads for
 * the output folder and its notification.
 */
package com.example.lib_screenrecorder.screenrecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

/**
 * The recorder's own screen (from the main settings list): where the recordings go, and a button
 * that starts a recording through ScreenRecorderActivity or stops the running one.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private TextView stateText;
    private Button recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_screenrecorder_activity_main);
        stateText = findViewById(R.id.lib_screenrecorder_state);
        recordButton = findViewById(R.id.lib_screenrecorder_record);
        recordButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The folder shown here is the same one passed as the path extra, so the label names where
        // recordings are written.
        String path = EasyController.getInstance().getStorageDir().getAbsolutePath();
        if (ScreenRecorderActivity.recordingState == 0) {
            stateText.setText(getString(R.string.lib_screenrecorder_idle, path));
            recordButton.setText(R.string.lib_screenrecorder_start);
        } else {
            stateText.setText(R.string.oy);
            recordButton.setText(R.string.lib_screenrecorder_stop);
        }
    }

    @Override
    public void onClick(View v) {
        if (ScreenRecorderActivity.recordingState == 0) {
            Intent intent = new Intent(this, ScreenRecorderActivity.class);
            // These keys must match what ScreenRecorderService reads: path for the folder, and
            // smallIcon, ticker, title and text for the notification.
            intent.putExtra("path", EasyController.getInstance().getStorageDir().getAbsolutePath());
            intent.putExtra("smallIcon", R.drawable.ic_launcher1);
            intent.putExtra("ticker", getString(R.string.app_name));
            intent.putExtra("title", getString(R.string.oy));
            intent.putExtra("text", getString(R.string.ox));
            startActivity(intent);
        } else {
            // setPackage limits delivery to this app's receivers, which is where the service
            // registers its stop receiver.
            sendBroadcast(new Intent(ScreenRecorderService.ACTION_STOP).setPackage(getPackageName()));
        }
        // The screen closes after either action, so the next visit's onResume shows the changed
        // state.
        finish();
    }
}
