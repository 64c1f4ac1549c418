/*
 * Chooses default apps for a five-by-three shortcut grid and assigns themed tray icons to
 * installed apps. The constructor takes a snapshot of launcher activities and builds a set of
 * probe intents. It fills ItemStore through populateStore only when the store is empty, and then
 * fills iconPositions through buildIconMap. Both methods send each probe intent to
 * queryIntentActivities. Where required, they accept a resolver only if its package also has a
 * launcher activity, and they keep the first accepted resolver.
 */
package com.common.data.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Contacts;
import android.provider.MediaStore;

import com.common.Config;
import com.fenvilin.love_edge8.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

@TargetApi(9)
public class ShortcutBuilder {
	private ItemStore itemStore;
	private Context context;

	// 系统已安装的启动图标列表
	private List<ResolveInfo> launcherActivities;

	/**
	 * These intents are only used as queries in this class, to find which installed app handles
	 * each role. Only the resolved package and class names are stored.
	 */
	Intent smsIntent;
	Intent mailIntent;
	Intent contactsIntent;
	Intent dialIntent;
	
	Intent musicIntent;
	Intent browserIntent;
	Intent cameraIntent;
	Intent calendarIntent;
	Intent audioPickIntent;
	Intent filePickIntent;
	Intent settingsIntent;
	Intent wechatIntent;
	Intent pickImageIntent;
	Intent clockIntent;
	Intent calculatorIntent;
	Intent callIntent;
	Intent cleanIntent;
	Intent wallpaperIntent;
	Intent badgeIntent;
	

	/**
	 * The order here matters. launcherActivities and the intents must exist before populateStore
	 * and buildIconMap run, because both methods read them.
	 */
	public ShortcutBuilder(Context ctx, ConcurrentSkipListMap<String, Integer> iconPositions) {
		this.context = ctx;
		itemStore = new ItemStore(this.context);

		String category = "android.intent.category.LAUNCHER";
		String action = Intent.ACTION_MAIN;
		Intent intent = new Intent(action, null);
		if (category != null) {
			intent.addCategory(category);
		}
		// This snapshot is taken once. Apps installed later are not seen by populateStore or
		// buildIconMap, including through refreshIconMap, until a new builder is created.
		launcherActivities = this.context.getPackageManager().queryIntentActivities(intent, 0);
		
		smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550100"));
		mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:user@mail.example"));  
		contactsIntent = new Intent();
		contactsIntent.setAction("android.intent.action.VIEW");
		contactsIntent.setData(Contacts.People.CONTENT_URI);
		dialIntent = new Intent(Intent.ACTION_DIAL);  
		dialIntent.setData(Uri.parse("tel:" + "231"));
		pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
		pickImageIntent.setType("image/*");

		
		calendarIntent = new Intent(Intent.ACTION_VIEW);  
		Uri calendarUri = Uri.parse("content://com.android.calendar/events/1");
		calendarIntent.setData(calendarUri);
		
		clockIntent = new Intent();
		// An explicit class intent resolves only if that exact component is installed. Otherwise
		// the query is empty and the matching slot or icon stays unset.
		clockIntent.setClassName("com.android.deskclock", "com.android.deskclock.deskclock");
		calculatorIntent = new Intent();
		calculatorIntent.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");

		// 生成多个意图
		browserIntent = new Intent();
		browserIntent.setAction("android.intent.action.VIEW");
		Uri browserUri = Uri.parse("http://www.cnblogs.com");
		browserIntent.setData(browserUri);

		callIntent = new Intent();
		callIntent.setAction("android.intent.action.CALL_BUTTON");

		musicIntent = new Intent(Intent.ACTION_VIEW);
		Uri musicUri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/a.MP3");
		musicIntent.setDataAndType(musicUri, "audio/MP3");

		cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cwj.jpg"));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

		audioPickIntent = new Intent();
		audioPickIntent.setType("audio/*");
		audioPickIntent.setAction(Intent.ACTION_GET_CONTENT);
		audioPickIntent.putExtra("return-data", true);

		filePickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		filePickIntent.setType("*/*");
		filePickIntent.addCategory(Intent.CATEGORY_OPENABLE);
		
		settingsIntent = new Intent("android.settings.SETTINGS");
		wechatIntent = new Intent();
		wechatIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		
		cleanIntent = new Intent();
		cleanIntent.setClassName(context.getPackageName(), "com.common.tool.clean.CleanActivity");
		wallpaperIntent = new Intent();
		wallpaperIntent.setClassName(context.getPackageName(), "com.common.tool.wallpaper.NavigationDrawerMain");
		badgeIntent = new Intent();
		badgeIntent.setClassName(context.getPackageName(), "midevia.com.shipin.ui.BadgeTabExampleActivity");
		
		
		// 编辑中心把要显示的放好到数组里
		if (!hasSavedItems()) {
			// A non-empty store is kept as it is, so a saved layout is not overwritten.
			// buildIconMap runs on every construction, whether or not the store was filled.
			populateStore();
		}
		
		// 然后初始化图标和应用的绑定
		buildIconMap(iconPositions);
	}

	/**
	 * Returns the activity's class name, or the service's if there is no activity. A null
	 * argument, or one with neither set, is logged and returns an empty string. resolvePackageName
	 * follows the same rules.
	 */
	public static String resolveClassName(ResolveInfo resolveInfo) {
		try {
			if (resolveInfo.activityInfo != null) {
				return resolveInfo.activityInfo.name + "";
			} else {
				return resolveInfo.serviceInfo.name + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String resolvePackageName(ResolveInfo resolveInfo) {
		try {
			if (resolveInfo.activityInfo != null) {
				return resolveInfo.activityInfo.packageName + "";
			} else {
				return resolveInfo.serviceInfo.packageName + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Any failure counts as an empty store, which makes the constructor rebuild the layout.
	 */
	private boolean hasSavedItems() {
		try {
			if (itemStore == null) {
				itemStore = new ItemStore(context);
			}

			int itemsCount = 0;
			try {
				itemsCount = (int) itemStore.count();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 已保存的元素数量
			return itemsCount > 0;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Resets the store, then fills one slot per non-null intent. Slot [i][j] stores the first
	 * accepted resolver as a type-2 item at position i*3+j; for example, row 3 column 1 becomes
	 * position 10. The third column is null in both layouts, so positions 2, 5, 8, 11 and 14 are
	 * never filled.
	 */
	public void populateStore() {
		itemStore.reset();
		
		Intent[][] itemsIntents = null;
		boolean[][] fromLauncher = null;
		// 顺序 Intent
		// 数组，用intent来确定是哪个App
		if (Config.themeCleanIcon = EasyController.getInstance().prefs.getBoolean("theme_clean_icon", Config.themeCleanIcon)) {
			// The condition above reads the "theme_clean_icon" preference, using the current
			// Config value as the default, and writes the result back into Config.themeCleanIcon.
			// The fromLauncher choice below reads that stored value, so both arrays always come
			// from the same layout.
			itemsIntents = new Intent[][] { { contactsIntent, smsIntent, null }, { dialIntent, pickImageIntent, null }, { browserIntent, calendarIntent, null }, { wallpaperIntent, cleanIntent, null }, { null, null, null } };
		} else {
			itemsIntents = new Intent[][] { { contactsIntent, smsIntent, null }, { dialIntent, pickImageIntent, null }, { browserIntent, badgeIntent, null }, { settingsIntent, 
					
					cameraIntent, null }, { calendarIntent, null, null } };
		}
		
		// Each fromLauncher entry matches the itemsIntents cell with the same indices. True means
		// a resolver is accepted only if its package has a launcher activity.
		if (Config.themeCleanIcon) {
			// 这个数组对应值代表是否限定从系统已安装的应用中获得
			fromLauncher = new boolean[][] { { false, true, false }, { false, true, false }, { true, true, false }, { false, false, false }, { false, false, false } };
		} else {
			fromLauncher = new boolean[][] { { false, true, false }, { false, true, false }, { true, false, false }, { true, true, false }, { true, false, false } };
		}

		// 依次遍历存放应用的数组里的位置
		for (int i = 0; i < 5; i++) {
			// A fresh PackageManager query is made for each non-null cell, so the cost grows with
			// both the grid size and the number of resolvers.
			for (int j = 0; j < 3; j++) {
				if (itemsIntents[i][j] != null) {
					// 如果有对应的意图启动方式
					PackageManager mgr = context.getPackageManager();  
					List<ResolveInfo> activities = mgr.queryIntentActivities(itemsIntents[i][j], 0); 
					if (activities != null && activities.size() > 0) {
						for (ResolveInfo resInfo : activities) {
							boolean result = true;
							// Example: if a resolver in package P has class A and P's launcher
							// activity is B, the item uses P and B. If P has no launcher activity,
							// the next resolver is tried.
							if (fromLauncher[i][j]) {
								// 如果是从系统安装的应用中获得
								result = false;
								for (ResolveInfo launcherApp : launcherActivities) {
									if (resolvePackageName(resInfo).equals(resolvePackageName(launcherApp))) {
										if (!resolveClassName(resInfo).equals(resolveClassName(launcherApp))) {
											resInfo = launcherApp;
										}
										result = true;
										break;
									}
								}
							}

							if (result) {
								AppItem item = new AppItem();
								String packageName = resolvePackageName(resInfo);
								String activityName = resolveClassName(resInfo);
								item.setPackageName(packageName);
								item.setActivityName(activityName);
								item.setType(2);
								int pos = i * 3 + j;
								item.setPosition(pos);
								itemStore.add(item);
								
								break;
							}
						}
					}
				}
			}
		}
	}

	public void clearStore() {
		if (itemStore != null) {
			itemStore.clear();
		}
	}

	/**
	 * Keys are "package:class". With themeIndex 2 the map is only cleared. Otherwise icons are
	 * assigned, for themeIndex 0 only, by package-name substring first, then by the fixed intents.
	 */
	public void buildIconMap(ConcurrentSkipListMap<String, Integer> trayiconPositions) {
		
		// Theme 2 returns before any query. AppListLoader also forces -1 for theme 2, so every app
		// goes to otherApps.
		if (Config.themeIndex == 2) {
			trayiconPositions.clear();
			return;
		}
		
		// trayiconIntents, fromLauncher and packed are parallel six-by-two arrays, and a match for
		// cell [i][j] gets drawable packed[i][j]. Keys are "package:class" of the accepted
		// resolver.
		Intent[][] trayiconIntents = new Intent[][] { { contactsIntent, smsIntent }, { dialIntent, pickImageIntent }, { browserIntent, calendarIntent }, { wallpaperIntent , cleanIntent}, { settingsIntent, 
				cameraIntent }, { mailIntent, null } };
		
		boolean[][] fromLauncher = new boolean[][] { { false, true }, { false, true }, { true, true }, { false, false }, { true, true }, { true, false } };
		
		List<String> packageNameFinished = new ArrayList<String>();
		int packed[][] = { { R.drawable.edge_people1, R.drawable.edge_message },
						   { R.drawable.edge_phone, R.drawable.edge_picture },
						   { R.drawable.edge_internet, R.drawable.edge_calendar },
						   { R.drawable.launcher_theme_ic_app_swap_wallpaper, R.drawable.clean_icon },
						   { R.drawable.edge_setting, R.drawable.edge_camera },
						   { R.drawable.edge_email,  R.drawable.edge_camera }
									};
		// This array has a single row, indexed by themeIndex, which is always 0 inside the branch
		// that reads it.
		int packedForTheme0[][] = { { R.drawable.edge_email,  R.drawable.edge_video,  R.drawable.edge_computer,  R.drawable.edge_health,  
									   R.drawable.edge_record,  R.drawable.edge_clock,  R.drawable.edge_market,  R.drawable.edge_svoice,  
									   R.drawable.edge_theme,  R.drawable.edge_music }};
		for (ResolveInfo ra : launcherActivities) {
			if (Config.themeIndex == 0 && !packageNameFinished.contains(resolvePackageName(ra))) {
				int packedIcon = -1;
				// The substring tests run in order and the first match wins. For example, a
				// package containing both "mail" and "usic" gets the email icon. Launcher
				// activities that match nothing get no entry.
				if (ra.activityInfo.packageName.contains("mail")) {
					packedIcon = packedForTheme0[Config.themeIndex][0];
				}else if (ra.activityInfo.packageName.contains("ideo")) {
					packedIcon = packedForTheme0[Config.themeIndex][1];
				}else if (ra.activityInfo.packageName.contains("alcu")) {
					packedIcon = packedForTheme0[Config.themeIndex][2];
				}else if (ra.activityInfo.packageName.contains("ealth")) {
					packedIcon = packedForTheme0[Config.themeIndex][3];
				}else if (ra.activityInfo.packageName.contains("oice")) {
					packedIcon = packedForTheme0[Config.themeIndex][4];
				}else if (ra.activityInfo.packageName.contains("clock")) {
					packedIcon = packedForTheme0[Config.themeIndex][5];
				}else if (ra.activityInfo.packageName.contains("samsungapps")) {
					packedIcon = packedForTheme0[Config.themeIndex][6];
				}else if (ra.activityInfo.packageName.contains("vlingo")) {
					packedIcon = packedForTheme0[Config.themeIndex][7];
				}else if (ra.activityInfo.packageName.contains("themechooser")) {
					packedIcon = packedForTheme0[Config.themeIndex][8];
				}else if (ra.activityInfo.packageName.contains("usic")) {
					packedIcon = packedForTheme0[Config.themeIndex][9];
				}
				
				String thePana  = resolvePackageName(ra) + ":" + resolveClassName(ra);
				if (packedIcon != -1) {
					trayiconPositions.put(thePana, packedIcon);
				}
			}
		}
		
		
		
		// This pass runs after the substring pass, so a fixed-intent match overwrites any earlier
		// icon stored under the same key. It writes only for theme 0, so other themes keep
		// whatever the map already holds.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 2; j++) {
				if (trayiconIntents[i][j] != null) {
					PackageManager mgr = context.getPackageManager();  
					List<ResolveInfo> activities = mgr.queryIntentActivities(trayiconIntents[i][j], 0); 
					if (activities != null && activities.size() > 0) {
						for (ResolveInfo resInfo : activities) {
							boolean result = true;
							if (fromLauncher[i][j]) {
								result = false;
								for (ResolveInfo launcherApp : launcherActivities) {
									if (resolvePackageName(resInfo).equals(resolvePackageName(launcherApp))) {
										if (!resolveClassName(resInfo).equals(resolveClassName(launcherApp))) {
											resInfo = launcherApp;
										}
										result = true;
										break;
									}
								}
							}
							
							if (result) {
								// The package is recorded even when no icon is written.
								packageNameFinished.add(resolvePackageName(resInfo));
								String thePana  = resolvePackageName(resInfo) + ":" + resolveClassName(resInfo);
								if (Config.themeIndex == 0) {
									trayiconPositions.put(thePana, packed[i][j]);
								}
									
								break;
							}
						}
					}
				}
			}
		}
	}

	// 重新建立图标映射关系
	public void refreshIconMap(ConcurrentSkipListMap<String, Integer> trayiconPositions) {
		// Rebuilds the icons from the launcher snapshot taken at construction.
		buildIconMap(trayiconPositions);
	}
	
	
}
