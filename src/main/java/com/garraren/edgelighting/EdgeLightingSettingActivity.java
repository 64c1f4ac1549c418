/*
 * Connects the settings rows to runtime state. Each listed row asks onPreferenceChange before it
 * saves, and that method updates EdgeSettings statics, toggles the NotificationService component,
 * or checks numbers. The app list comes from a launcher query. A tap toggles that package in the
 * space-separated string stored under "packageNamesLighting" and mirrored in
 * AppHelper.autoRunPackages.
 */
package com.garraren.edgelighting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;
import com.garraren.edgelighting.preference.ColorPickerPreferenceView;
import com.garraren.edgelighting.preference.EditPreferenceView;
import com.garraren.edgelighting.preference.PreferenceItemView;
import com.garraren.edgelighting.preference.SwitchPreferenceView;

import java.util.List;

/**
 * 通知灯效设置界面: the master switch, the light's width, colours and duration, waking the screen,
 * and the apps whose notifications light the edge ("packageNamesLighting").
 */
public class EdgeLightingSettingActivity extends AppCompatActivity implements PreferenceItemView.OnPreferenceChangeListener, View.OnClickListener {
    private SharedPreferences preferences;
    private List<ResolveInfo> apps;
    private AppsAdapter appsAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edge_lighting_setting);
        setTitle(R.string.edge_lighting_title);
        preferences = ((EasyController) getApplicationContext()).prefs;

        // Only these rows get this activity as listener. A row left out saves its value without
        // any check, because callChangeListener returns true when no listener is set.
        int[] ids = {R.id.edge_lighting_switch, R.id.edge_lighting_width, R.id.edge_lighting_color_start,
                R.id.edge_lighting_color_end, R.id.edge_lighting_duration, R.id.edge_lighting_wake};
        for (int id : ids) {
            ((PreferenceItemView) findViewById(id)).setOnPreferenceChangeListener(this);
        }
        ((ColorPickerPreferenceView) findViewById(R.id.edge_lighting_color_start)).setShowAlpha(true);
        ((ColorPickerPreferenceView) findViewById(R.id.edge_lighting_color_end)).setShowAlpha(true);
        // The stored value wins, and the static's current value serves only as the default when
        // nothing is stored.
        EdgeSettings.edgeEnabled = preferences.getBoolean(getString(R.string.gk), EdgeSettings.edgeEnabled);
        ((SwitchPreferenceView) findViewById(R.id.edge_lighting_switch)).setChecked(EdgeSettings.edgeEnabled);
        EditPreferenceView width = findViewById(R.id.edge_lighting_width);
        // Overrides the summary each row set from its own key and XML default with the stored
        // text, or "10" and "5" when nothing is stored.
        width.setSummary(preferences.getString(getString(R.string.gi), "10"));
        EditPreferenceView duration = findViewById(R.id.edge_lighting_duration);
        duration.setSummary(preferences.getString(getString(R.string.gj), "5"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        apps = getPackageManager().queryIntentActivities(launcher, 0);
        // The same list is shared with AppsAdapter, so onClick can map a row position back to a
        // ResolveInfo.
        appsAdapter = new AppsAdapter(this, apps, 1, this);
        RecyclerView appList = findViewById(R.id.edge_lighting_apps);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setAdapter(appsAdapter);
    }

    @Override
    public boolean onPreferenceChange(PreferenceItemView preferenceView, Object newValue) {
        // A row without a key is refused, so its value is neither applied nor saved.
        String key = preferenceView.getKey();
        if (TextUtils.isEmpty(key)) {
            return false;
        } else if (key.equals(getString(R.string.gk))) {
            // Returning true lets the row flip its switch and save the value under its key.
            EdgeSettings.edgeEnabled = (boolean) newValue;
            // The listener only runs while the master switch is on.
            getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), NotificationService.class),
                    EdgeSettings.edgeEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            return true;
        } else if (key.equals(getString(R.string.h2))) {
            // Only the static is updated here; the row saves the value itself once true is
            // returned.
            EdgeSettings.autoWakeScreen = (boolean) newValue;
            return true;
        } else if (key.equals(getString(R.string.gi)) || key.equals(getString(R.string.gj))) {
            // Width (dp) and duration (s) are read as whole numbers by EdgeLightView.
            String value = (String) newValue;
            try {
                // Accepts whole numbers above zero. "12" passes and "0" fails, "-3" fails the
                // digit check, and a digit string too large for an int throws and is refused
                // below. A refusal keeps the old value and summary.
                return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value) && Integer.parseInt(value) > 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // The colours are read from the preferences by the next EdgeLightView.
        return key.equals(getString(R.string.gg)) || key.equals(getString(R.string.gh));
    }

    /**
     * A row of the app list: adds its package to the lit apps, or takes it out.
     */
    @Override
    public void onClick(View view) {
        // The tag must hold an Integer; a missing tag fails on unboxing.
        int position = (Integer) view.getTag();
        // AppsAdapter shows the list in reverse order.
        String packageName = apps.get(apps.size() - 1 - position).activityInfo.packageName;
        AppHelper.autoRunPackages = preferences.getString("packageNamesLighting", AppHelper.autoRunPackages);
        // Padding the name with spaces stops one package name matching inside a longer one.
        // Example: from " a  b ", toggling a gives "  b ", and toggling c then gives "  b  c ".
        String entry = " " + packageName + " ";
        if (AppHelper.autoRunPackages.contains(entry)) {
            AppHelper.autoRunPackages = AppHelper.autoRunPackages.replace(entry, " ");
        } else {
            AppHelper.autoRunPackages = AppHelper.autoRunPackages + entry;
        }
        // commit writes synchronously, so the preferences already hold the new string when the row
        // is redrawn.
        preferences.edit().putString("packageNamesLighting", AppHelper.autoRunPackages).commit();
        // Redraws just the tapped row, at the position it was tapped at.
        appsAdapter.notifyItemChanged(position);
    }
}
