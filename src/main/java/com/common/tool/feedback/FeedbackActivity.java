/*
 * Collects feedback text and an optional contact and sends both as analytics events; a button
 * opens the record list. Empty feedback only shows a toast, and the screen closes after a
 * successful submission.
 */
package com.common.tool.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.lib_analytics.Analytics;
import com.example.lib_smartui.edittext.MyEditText;
import com.fenvilin.love_edge8.R;

public class FeedbackActivity extends Activity {
    private MyEditText contactEdit = null;
    private MyEditText feedbackEdit = null;
    private ImageView hintIcon = null;
    private ImageView recordButton = null;
    private Button submitButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or requesting the window feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fw);
        initViews();
        // Toggles the soft keyboard; initViews has already given the feedback field focus.
        InputMethodManager m = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        try {
            // Reports a screen view under the activity's class name relative to the app package;
            // failures are only printed.
            Analytics.sendScreenViewAnalytics(""
                    + getLocalClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            // Zero resources turn off the transition animation when leaving and returning.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        contactEdit = (MyEditText) findViewById(R.id.ma);
        feedbackEdit = (MyEditText) findViewById(R.id.mb);
        hintIcon = (ImageView) findViewById(R.id.ui);
        recordButton = (ImageView) findViewById(R.id.a26);
        feedbackEdit.requestFocus();
        hintIcon.setVisibility(View.GONE);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // CLEAR_TOP reuses a record screen already in the task by finishing the activities
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(FeedbackActivity.this, FeedbackRecordActivity.class);
                FeedbackActivity.this.startActivity(intent);
            }
        });
        submitButton = (Button) findViewById(R.id.a7c);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so feedback of only spaces counts as empty.
                String text = feedbackEdit.getText().toString().trim();
                String contact = contactEdit.getText().toString().trim();

                if (text.equals("")) {
                    Toast.makeText(FeedbackActivity.this, R.string.n3, Toast.LENGTH_SHORT).show();
                } else {
                    // The contact is sent even when empty; only the feedback text is required.
                    Analytics.sendFeedbackData("Feedback", "FeedText", text);
                    Analytics.sendFeedbackData("Feedback", "Contact", contact);
                    Toast.makeText(FeedbackActivity.this, R.string.f6, Toast.LENGTH_SHORT).show();
                    FeedbackActivity.this.finish();
                }
            }
        });
    }
}
