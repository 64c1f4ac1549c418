/*
 * Builds the launcher's app maps in one pass. Every MAIN/LAUNCHER activity becomes an AppItem
 * keyed "label:package" in apps, and its icon resource is looked up in trayPositions under
 * "package:activity", the map that ShortcutBuilder.buildIconMap fills. Two built-in tool entries
 * are added to systemTrayApps. Finally each app is copied into systemTrayApps if it got an icon
 * id, or into otherApps otherwise.
 */
package com.common.data.app;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.common.Config;
import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

@TargetApi(9)
public class AppListLoader {
	/**
	 * Removes the first entry whose activity name equals item's and reports whether one was found.
	 * The method returns immediately after remove, so the for-each never continues over the
	 * modified list. A list element with a null activity name throws NullPointerException.
	 */
	public static boolean removeSameItem(AppItem item, ArrayList<AppItem> itemList) {
		for (AppItem pn : itemList) {
			if (pn.getActivityName().equals(item.getActivityName())) {
				itemList.remove(pn);
				return true;
			}
		}
		return false;
	}

	public static void loadApps(Context context, ConcurrentSkipListMap<String, AppItem> apps, ConcurrentSkipListMap<String, Integer> trayPositions, 
			ConcurrentSkipListMap<String, AppItem> systemTrayApps, ConcurrentSkipListMap<String, AppItem> otherApps) {

		// A null context or apps map returns before anything is written. None of the output maps
		// are cleared here, so entries from earlier calls remain.
		if (context == null || apps == null) {
			return;
		}

		PackageManager pm = context.getPackageManager();

		ArrayList<AppItem> apkListToRemove = new ArrayList<AppItem>();

		// 查询所有启动器应用
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = null;

		try {
			// If the query throws, resolveInfos stays null. The loop below then throws and the
			// outer catch absorbs it, so no installed apps are added, but the two built-in entries
			// still are.
			resolveInfos = pm.queryIntentActivities(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			for (ResolveInfo ri : resolveInfos) {
				try {
					ActivityInfo activityInfo = ri.activityInfo;
					// The result is unused, but a package whose resources cannot be loaded throws
					// here. That makes the inner catch skip the entry without affecting the
					// others.
					pm.getResourcesForApplication(activityInfo.applicationInfo);

					AppItem item = new AppItem();
					item.setPackageName(activityInfo.packageName);
					item.setComponentName(new ComponentName(activityInfo.packageName, activityInfo.name));
					item.setActivityName(item.getComponentName().getClassName());
					item.setIntent(pm.getLaunchIntentForPackage(activityInfo.packageName));

					// Example: a key "pkg:pkg.Main" mapped to a drawable id keeps that id. A
					// missing key, a stored -1, or themeIndex 2 all give -1, which later routes
					// the item to otherApps.
					Integer iconResId = trayPositions.get(item.getPackageName() + ":" + item.getActivityName());
					
					if (Config.themeIndex == 2 || iconResId == null || iconResId == -1) {
						iconResId = -1;
					}
					
					item.iconResId = iconResId;

					CharSequence name2 = ri.activityInfo.loadLabel(pm);
					String titleName = name2.toString();
					item.setTitle(titleName);
					
					
					// The key combines label and package, so two launcher activities with the same
					// label in one package collapse into one entry. Because the map is a
					// ConcurrentSkipListMap, entries are iterated in label order.
					String uniqueItem = item.getTitle() + ":" + item.getPackageName();
					// 跳过 easylauncher
					if (!item.getPackageName().equals("com.sec.android.app.easylauncher")) {
						boolean listedForRemoval = removeSameItem(item, apkListToRemove);
						// 已存在的条目不再重复加入
						if (apps.containsKey(uniqueItem)) {
							// An existing key keeps the item that was stored first, and later
							// duplicates are dropped.
							if (listedForRemoval) {
								apps.remove(uniqueItem);
							}
							continue;
						}
						if (!listedForRemoval) {
							apps.put(uniqueItem, item);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			AppItem item2 = new AppItem();
			item2.setPackageName(context.getPackageName());
			
			item2.setActivityName("com.common.tool.clean.CleanActivity");
			
			item2.setTitle(context.getString(R.string.l7));
			item2.iconResId = R.drawable.clean_icon;
			String uniqueItem2 = "Clean:com.common.tool.clean.CleanActivity";
			// The built-in entries always go into systemTrayApps under fixed keys. Each sits in
			// its own try block, so a failure building one does not stop the other.
			systemTrayApps.put(uniqueItem2, item2);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {

			AppItem item2 = new AppItem();
			item2.setPackageName(context.getPackageName());
			
			item2.setActivityName("com.common.tool.wallpaper.NavigationDrawerMain");
			
			item2.setTitle(context.getString(R.string.r6));
			item2.iconResId = R.drawable.launcher_theme_ic_app_swap_wallpaper;
			String uniqueItem2 = "Themes:com.common.tool.wallpaper.NavigationDrawerMain";
			systemTrayApps.put(uniqueItem2, item2);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Two passes over the same sorted entry set put each app in exactly one of the two output
		// maps. Apps with an icon id come first in systemTrayApps, after the built-in entries.
		Set<Map.Entry<String, AppItem>> items = apps.entrySet();
		for (Map.Entry<String, AppItem> entry : items) {
			AppItem ai = entry.getValue();
			String uniqueItem = entry.getKey();
			if (ai.iconResId != -1) {
				systemTrayApps.put(uniqueItem, ai);
			}
		}
		
		// 然后其他的应用程序
		for (Map.Entry<String, AppItem> entry : items) {
			// This pass takes only items whose id is -1, which are exactly the ones the previous
			// loop skipped.
			AppItem ai = entry.getValue();
			String uniqueItem = entry.getKey();
			if (ai.iconResId == -1) {
				otherApps.put(uniqueItem, ai);
			}
		}
	}
}
