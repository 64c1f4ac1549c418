/*
 * Holds one launchable entry: its label, package, activity and component names, launch intent,
 * grid position, type and an optional bundled icon resource id. loadIcon turns the component back
 * into a drawable through the package manager held by EasyController.
 */
package com.common.data.app;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.net.URISyntaxException;

@TargetApi(15)
public class AppItem  {


	private String title;

	private String packageName;
	private String activityName;

	// 位置，序号
	private int position;
	
	// 类型
	private int type;
	
	private Intent intent;
	
	private ComponentName componentName;
	
	/**
	 * The value -1 means no bundled drawable. AppListLoader uses this to send an item to
	 * otherApps, while any other value sends it to systemTrayApps.
	 */
	public int iconResId = -1;

	public AppItem(String name) {
		super();
		this.title = name;
	}

	public AppItem() {
		super();
	}
	
	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setPosition(int pos) {
		this.position = pos;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "Item(title = " + title + " componentName=" + componentName + " )";
	}

	public void setTitle(String name) {
		title = name;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The component is resolved with MATCH_DEFAULT_ONLY. If the match is an activity, its icon is
	 * used; if it is a service, that icon is used; if neither gives one, the application icon for
	 * packageName is used. Any exception, such as an uninstalled package or a null packageName, is
	 * logged and the method returns null.
	 */
	public Drawable loadIcon() {
		try {
			Intent intent = new Intent();
			intent.setComponent(componentName);
			PackageManager pm = EasyController.getInstance().getPackageManager();
			ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			Drawable drawable = null;
			if (resolveInfo != null) {
				if (resolveInfo != null && resolveInfo.activityInfo != null) {
					drawable = resolveInfo.activityInfo.loadIcon(pm);
				} else if (resolveInfo != null && resolveInfo.serviceInfo != null) {
					drawable = resolveInfo.serviceInfo.loadIcon(pm);
				}
			}
			if (drawable != null) {
				return drawable;
			}
			return EasyController.getInstance().getPackageManager().getApplicationInfo(packageName, 0).loadIcon(EasyController.getInstance().getPackageManager());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}

	/**
	 * A null URI leaves the current intent unchanged. A malformed URI is logged and also leaves
	 * the intent unchanged.
	 */
	public void setIntentUri(String intentUri) {
		if (intentUri != null) {
			try {
				intent = Intent.getIntent(intentUri);
				
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
    }

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setComponentName(ComponentName componentName) {
		this.componentName = componentName;
	}

	public String getPackageName() {
		return packageName;
	}

	public ComponentName getComponentName() {
		return componentName;
	}

}
