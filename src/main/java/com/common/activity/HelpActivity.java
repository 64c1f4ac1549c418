/*
 * A screen with no logic of its own: onCreate only inflates the fixed help layout, so any change
 * to what it shows is made in activity_help.
 */
package com.common.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvilin.love_edge8.R;

/**
 * How the tools and S planner panels are used; opened from their cells in EdgePanelsActivity.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
