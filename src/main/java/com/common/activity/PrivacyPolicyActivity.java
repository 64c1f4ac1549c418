/*
 * Sets its title and content view; extending BaseActivity gives it the shared preferences and
 * permission helpers, which it does not use.
 */
package com.common.activity;

import android.os.Bundle;

import com.common.BaseActivity;
import com.fenvilin.love_edge8.R;

/**
 * Shows the app's privacy policy, opened from the settings list.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy_title);
        setContentView(R.layout.privacy_policy);
    }
}
