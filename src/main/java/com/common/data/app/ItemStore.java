/*
 * Saves and reads the apps-edge slots, one preferences key per position, with package, activity,
 * title and type joined by newlines. add and remove write single slots synchronously; getItems
 * rebuilds all SLOT_COUNT slots in order, filling gaps with emptySlot, giving each item a launcher
 * Intent, an activity label when the title is empty, and a tray icon from trayPositions when one
 * matches.
 */
package com.common.data.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The saved app slots of the apps edge, one entry a position, kept in the preferences file
 * "app_items" as package, activity, title and type.
 */
public class ItemStore {

	/**
	 * getItems reads only positions 0 to 14; a key saved at a higher position is counted by count
	 * but never read.
	 */
	public static final int SLOT_COUNT = 15;

	private final Context context;
	private final SharedPreferences prefs;

	public ItemStore(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences("app_items", Context.MODE_PRIVATE);
	}

	public long count() {
		// Counts every saved key, so it equals the number of filled slots, not SLOT_COUNT.
		return prefs.getAll().size();
	}

	/**
	 * Empties the store before the default slots are written again.
	 */
	public void reset() {
		clear();
	}

	public void clear() {
		// commit empties the file synchronously.
		prefs.edit().clear().commit();
	}

	/**
	 * Saves the item at its position, replacing what the slot held.
	 */
	public void add(AppItem item) {
		// A null title is stored as empty, which getItems later replaces with the activity label.
		String title = item.getTitle() == null ? "" : item.getTitle();
		// For example position 3 is saved under key "3" as "pkg\nact\nMail\n0".
		prefs.edit().putString(String.valueOf(item.getPosition()),
				item.getPackageName() + "\n" + item.getActivityName() + "\n" + title + "\n" + item.getType()).commit();
	}

	public void remove(int position) {
		prefs.edit().remove(String.valueOf(position)).commit();
	}

	/**
	 * All slots by position, an emptySlot where a slot is empty. An item saved without a title
	 * takes the activity's label; its tray icon comes from trayPositions ("package:class").
	 */
	public ArrayList<AppItem> getItems(ConcurrentSkipListMap<String, Integer> trayPositions) {
		ArrayList<AppItem> items = new ArrayList<AppItem>();
		PackageManager pm = context.getPackageManager();
		for (int pos = 0; pos < SLOT_COUNT; pos++) {
			String saved = prefs.getString(String.valueOf(pos), null);
			if (saved == null) {
				items.add(emptySlot(pos));
				continue;
			}
			// The limit -1 keeps trailing empty fields, so an empty title still gives four parts.
			String[] parts = saved.split("\n", -1);
			AppItem item = new AppItem();
			item.setPackageName(parts[0]);
			item.setActivityName(parts[1]);
			item.setTitle(parts[2]);
			item.setType(Integer.parseInt(parts[3]));
			item.setPosition(pos);
			ComponentName component = new ComponentName(parts[0], parts[1]);
			item.setComponentName(component);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(component);
			item.setIntent(intent);
			// Looked up only for an empty title; if the activity cannot be found the title stays
			// empty.
			if (item.getTitle().isEmpty()) {
				try {
					ActivityInfo info = pm.getActivityInfo(component, 0);
					item.setTitle(info.loadLabel(pm).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Keyed "package:activity"; with no entry the item keeps its own icon value.
			Integer iconResId = trayPositions.get(parts[0] + ":" + parts[1]);
			if (iconResId != null) {
				item.iconResId = iconResId;
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * An empty slot: no title, drawn with the add image (add_new).
	 */
	public static AppItem emptySlot(int pos) {
		// The empty-string title marks the slot as empty.
		AppItem item = new AppItem("");
		item.setPosition(pos);
		item.iconResId = R.drawable.add_new;
		return item;
	}
}
