/*
 * Settings screen for the rounded-corner overlay: one main switch, four per-corner switches, a
 * colour picker and a radius field. Every change reaches onPreferenceChange. It matches the view's
 * key, writes the value into the static EdgeSettings fields and broadcasts
 * EdgeSettings.roundCornerAction so receivers can restyle. onCreate sets up a window with
 * transparent bars, builds the views and updates a launch counter that decides whether a support
 * view appears. It also creates the tracker that onResume schedules and onDestroy releases.
 */
package com.garraren.edgelighting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.common.AppHelper;
import com.common.advert.FullScreenAdvert;
import com.common.data.app.EasyController;
import com.garraren.edgelighting.preference.ColorPickerPreferenceView;
import com.garraren.edgelighting.preference.EditPreferenceView;
import com.garraren.edgelighting.preference.PreferenceItemView;
import com.garraren.edgelighting.preference.SwitchPreferenceView;
import com.fenvilin.love_edge8.R;

/**
 * 圆角设置界面
 */
public class RoundCornerSettingActivity extends AppCompatActivity implements PreferenceItemView.OnPreferenceChangeListener{
    private SharedPreferences preferences;
    private SwitchPreferenceView mainSwitch;
    private SwitchPreferenceView leftTopSwitch;
    private SwitchPreferenceView rightTopSwitch;
    private SwitchPreferenceView leftBottomSwitch;
    private SwitchPreferenceView rightBottomSwitch;
    private ColorPickerPreferenceView colorPicker;
    private EditPreferenceView editPreference;
    private SharedPreferences.Editor editor;
    private FullScreenAdvert tracker;

    private void initViews() {
        editPreference = findViewById(R.id.qa);
        colorPicker = findViewById(R.id.q9);
        leftTopSwitch = findViewById(R.id.pu);
        rightTopSwitch = findViewById(R.id.q8);
        leftBottomSwitch = findViewById(R.id.pt);
        rightBottomSwitch = findViewById(R.id.q7);
        mainSwitch=findViewById(R.id.pn);

        editPreference.setTitle(R.string.mu);
        colorPicker.setTitle(R.string.d1);
        colorPicker.setShowAlpha(true);
        leftTopSwitch.setTitle(R.string.rh);
        rightTopSwitch.setTitle(R.string.ri);
        leftBottomSwitch.setTitle(R.string.ch);
        rightBottomSwitch.setTitle(R.string.ci);
        mainSwitch.setTitle(R.string.dv);

        // The activity itself handles changes from all seven views through onPreferenceChange.
        editPreference.setOnPreferenceChangeListener(this);
        colorPicker.setOnPreferenceChangeListener(this);
        leftTopSwitch.setOnPreferenceChangeListener(this);
        rightTopSwitch.setOnPreferenceChangeListener(this);
        leftBottomSwitch.setOnPreferenceChangeListener(this);
        rightBottomSwitch.setOnPreferenceChangeListener(this);
        mainSwitch.setOnPreferenceChangeListener(this);

        editPreference.setIconTint(R.drawable.launcher_menu_launcher_setting,AppHelper.tintColors[4]);
        colorPicker.setmIcon(R.drawable.icon_setting_icon_2);
        leftTopSwitch.setmIcon(R.drawable.left_top);
        rightTopSwitch.setmIcon(R.drawable.right_top);
        leftBottomSwitch.setmIcon(R.drawable.left_bottom);
        rightBottomSwitch.setmIcon(R.drawable.right_bottom);
        mainSwitch.setmIcon(R.drawable.menu_settings);

        // Only the main switch state is loaded here, into both EdgeSettings and the switch itself.
        EdgeSettings.foreheadEnabled =  preferences.getBoolean(getString(R.string.gy),EdgeSettings.foreheadEnabled);
        if(EdgeSettings.foreheadEnabled){
            mainSwitch.setChecked(true);
        }else{
            mainSwitch.setChecked(false);
        }
    }

    private void notifyRoundCornerChanged() {
        try {
            // Syncs the main switch with the static value before broadcasting, so the screen
            // matches what receivers will read.
            mainSwitch.setChecked(EdgeSettings.foreheadEnabled);
            sendBroadcast(new Intent(EdgeSettings.roundCornerAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyForeheadChanged() {
        try {
            mainSwitch.setChecked(EdgeSettings.foreheadEnabled);
            sendBroadcast(new Intent(EdgeSettings.roundCornerAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreferenceChange(PreferenceItemView preferenceView, Object newValue) {
        String key = preferenceView.getKey();
        // A view with no key is rejected, and so is any key that no branch below matches.
        if (TextUtils.isEmpty(key)) {
            return false;
        } else if (key.equals(getString(R.string.gf))) {
            // The casts require switches to deliver a Boolean, the colour picker an Integer and
            // the radius field a String; any other type throws ClassCastException.
            EdgeSettings.topLeftRounded = (boolean) newValue;
            notifyRoundCornerChanged();
            return true;
        } else if (key.equals(getString(R.string.gt))) {
            EdgeSettings.topRightRounded = (boolean) newValue;
            notifyRoundCornerChanged();
            return true;
        } else if (key.equals(getString(R.string.ge))) {
            EdgeSettings.bottomLeftRounded = (boolean) newValue;
            notifyRoundCornerChanged();
            return true;
        } else if (key.equals(getString(R.string.gs))) {
            EdgeSettings.bottomRightRounded = (boolean) newValue;
            notifyRoundCornerChanged();
            return true;
        } else if (key.equals(getString(R.string.gv))) {
            EdgeSettings.color = (int) newValue;
            notifyRoundCornerChanged();
            return true;
        } else if (key.equals(getString(R.string.gx))) {
            // Returning false rejects bad radius text and leaves the summary and cornerRadiusPx
            // unchanged. Valid text is scaled by density: "20" at density 2.75 gives 55px.
            if (isValidRadius((String) newValue)) {
                preferenceView.setSummary(String.valueOf(newValue));
                EdgeSettings.cornerRadiusPx = Integer.parseInt(String.valueOf(newValue)) * (getResources().getDisplayMetrics().density);
                notifyRoundCornerChanged();
                return true;
            }
            return false;
        } else if (key.equals(getString(R.string.gy))) {
            EdgeSettings.foreheadEnabled = (boolean) newValue;
            notifyForeheadChanged();
            return true;
        }
        return false;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(1);
        // API 19 to 22 use translucent bar flags. API 23 and later clear those flags and draw
        // transparent bars instead, with content laid out behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
        View topView = findViewById(R.id.a73);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topView.setVisibility(View.VISIBLE);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.a_2);
        setSupportActionBar(toolbar);
        setTitle(R.string.rb);
        // Preferences and the editor must be set before initViews, which reads them.
        preferences = ((EasyController) getApplicationContext()).prefs;
        editor = ((EasyController) getApplicationContext()).prefsEditor;
        initViews();

        try {
            View supportView = findViewById(R.id.oe);
            AppHelper.isFavorite=preferences.getBoolean("show_activity_support_gift_advert", AppHelper.isFavorite);
            AppHelper.thumbWidth=preferences.getInt("show_activity_support_gift_advert_frequent", AppHelper.thumbWidth);
            int actEnterTime = preferences.getInt("activity_support_activity_enter_time", 1);
            // The support view appears when no rating prompt has been made, the flag is set and
            // the launch count is a multiple of thumbWidth. With thumbWidth 3 that is launches 3,
            // 6 and 9. A thumbWidth of 0 makes the modulo throw, and the catch then leaves the
            // view as laid out and the counter unchanged.
            if(!AppHelper.isRatePrompted && (AppHelper.isFavorite) && (actEnterTime % AppHelper.thumbWidth == 0)){
                supportView.setVisibility(View.VISIBLE);
            }else {
                supportView.setVisibility(View.GONE);
            }
            // The count starts at 1 and is committed synchronously on every create, so the next
            // launch tests the next number.
            actEnterTime++;
            editor.putInt("activity_support_activity_enter_time", actEnterTime).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tracker = new FullScreenAdvert(this, "RoundCornerSettingActivity");
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // The null check and catch keep a failure in release from escaping onDestroy.
        try{if(tracker!=null){tracker.release();}}catch (Exception e){e.printStackTrace();}
    }
    @Override
    public void onResume(){
        super.onResume();
        // The tracker is assigned at the end of onCreate, which runs before onResume.
        tracker.scheduleShow();
    }
    @Override
    public void onStart(){
        super.onStart();
    }
    /**
     * Accepts only whole numbers from 1 to 50 inclusive. Empty, non-numeric or out-of-range
     * input returns false.
     */
    private boolean isValidRadius(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        int num;
        try {
            num = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return false;
        }
        return num > 0 && num <= 50;
    }
}
