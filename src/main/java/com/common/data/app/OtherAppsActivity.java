/*
 * Lists launchable apps for picking and stores the choice in one of two ways. onCreate has
 * AppListLoader fill three maps, shows the tray apps then the other apps, and sends a click to
 * chooseApp by list position. chooseApp checks selectWhichApp first and saves the package under
 * that preference key; otherwise it writes the item into the EditPosition slot, rebuilds the slots
 * and returns that position with RESULT_OK.
 */
package com.common.data.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.AppHelper;
import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The app picker: lists the installed launchable apps and the app's own shortcuts (AppListLoader).
 * Started for a slot of the apps edge (extra EditPosition), the chosen app fills that slot and is
 * returned with RESULT_OK; started by a control-centre tile (extra selectWhichApp, a preference
 * key), the chosen package is saved under that key.
 */
public class OtherAppsActivity extends AppCompatActivity {

	/**
	 * Tray apps first, then other apps; a clicked position indexes straight into this list.
	 */
	private final ArrayList<AppItem> items = new ArrayList<AppItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_apps);

		// The loader fills this first map too, but it is not shown.
		ConcurrentSkipListMap<String, AppItem> apps = new ConcurrentSkipListMap<String, AppItem>();
		ConcurrentSkipListMap<String, AppItem> systemTrayApps = new ConcurrentSkipListMap<String, AppItem>();
		ConcurrentSkipListMap<String, AppItem> otherApps = new ConcurrentSkipListMap<String, AppItem>();
		AppListLoader.loadApps(this, apps, EasyController.getInstance().trayPositions, systemTrayApps, otherApps);
		// Each map is sorted by key, so each group appears in key order.
		items.addAll(systemTrayApps.values());
		items.addAll(otherApps.values());

		ListView list = (ListView) findViewById(R.id.other_apps_list);
		list.setAdapter(new AppsAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseApp(items.get(position));
			}
		});
	}

	private void chooseApp(AppItem item) {
		String prefKey = getIntent().getStringExtra("selectWhichApp");
		// selectWhichApp wins when both extras are present.
		if (prefKey != null) {
			EasyController.getInstance().prefsEditor.putString(prefKey, item.getPackageName()).commit();
			finish();
			return;
		}
		int pos = getIntent().getIntExtra("EditPosition", -1);
		// With neither extra the screen closes without setting a result, so the caller receives
		// RESULT_CANCELED.
		if (pos == -1) {
			finish();
			return;
		}
		// The position is set on the listed item itself before it is saved.
		item.setPosition(pos);
		new ItemStore(this).add(item);
		// Rebuilds AppHelper.appItems from the store so the edge shows the new slot.
		EasyController.getInstance().startSync();
		Intent data = new Intent();
		data.putExtra("EditPosition", pos);
		setResult(RESULT_OK, data);
		finish();
	}

	private class AppsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(OtherAppsActivity.this).inflate(R.layout.other_apps_item, parent, false);
			}
			AppItem item = items.get(position);
			ImageView icon = (ImageView) convertView.findViewById(R.id.other_apps_icon);
			// -1 means no icon resource, so the icon is loaded from the app instead.
			if (item.iconResId != -1) {
				icon.setImageResource(item.iconResId);
			} else {
				icon.setImageDrawable(item.loadIcon());
			}
			((TextView) convertView.findViewById(R.id.other_apps_title)).setText(item.getTitle());
			return convertView;
		}
	}
}
