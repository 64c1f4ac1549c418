/*
 * Collects static helpers and process-wide settings for an Android app. The helpers cover unit
 * conversion, sampled bitmap decoding and scaling, store, share and URL intents, and navigation to
 * vendor-specific auto-start and overlay permission screens. Several permission helpers don't
 * return their outcome: they write text into the shared toastMessage field and post an empty
 * Message to a Handler the caller supplies, and that handler must read the field.
 * openAutoRunSettings scans launcher activities to choose which vendor helper runs. Most methods
 * catch every exception, print it, and then return null, false or nothing.
 */
package com.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.activity.ContactActivity;
import com.common.data.app.AppItem;
import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
import com.common.contacts.ColorEntry;
import com.example.lib_analytics.Analytics;
import com.fenvilin.love_edge8.R;

import fr.nicolaspomepuy.discreetapprate.AppRateDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.loader.SkinManager;

/**
 * All state is held in static, unsynchronized fields that live for the whole process. A value
 * written on one thread has no ordering guarantee for another thread unless callers add their own.
 */
public class AppHelper {

	public static int thumbWidth = 108;
	public static boolean isFavorite;
	public static boolean billingAvailable;

	public static String autoRunPackages = " com.tencent.mobileqq  com.tencent.mm  com.fenvilin.love_edge8  com.whatsapp  com.skype.raider  com.instagram.android  com.facebook.katana  com.google.android.talk  com.android.vending  com.google.android.youtube  com.google.android.gm  jp.naver.line.android  com.twitter.android  com.snapchat.android  com.kakao.talk  com.skype.polaris  com.skype.rover  com.viber.voip  org.telegram.messenger ";

	public static boolean isVisibleTip;

	public static int edgeTextColor = -1;

	public static boolean shuffleFromServer;

	public static boolean isDarkMode = true;

	public static String lastSearch = "";

	public static String defaultImageUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1546082789442&di=3615fb422b69bdc8e398050bb48c372c&imgtype=jpg&src=http%3A%2F%2Fimg4.imgtn.bdimg.com%2Fit%2Fu%3D2165128289%2C2632990012%26fm%3D214%26gp%3D0.jpg";

	public static boolean isSwitchChecked;
	public static boolean isNetworkAvailable;
	public static boolean isOpened;

	public static boolean isFirstRun = true;
	public static boolean isRefreshing = true;
	public static boolean handleMovable = true;
	public static boolean clickOpensEdge = true;
	public static boolean isNotificationEnabled = true;

	public static boolean isPaused;
	public static boolean isVisible;

	public static String lastError = "";

	public static boolean isShadowEnabled = true;

	public static ArrayList<AppItem> appItems;

	public static boolean isChecked;

	public static String expiryDate = "2022-12-31";

	public static String startDate = "2019-1-18";

	public static String reviewDate = "2020-9-30";

	/**
	 * The auto-run and overlay helpers write the text here and then post an empty Message, so the
	 * handler must read the text from this field and not from the message. Because the field is
	 * shared, a later call overwrites the text before an earlier message is handled.
	 */
	public static String toastMessage = "";

	public static boolean isVibrateEnabled = true;

	public static float parallaxFactor = 0.2f;

	public static float parallaxThreshold = 0.005f;

	public static int lastIndex;
	public static int loadState = 1;
	public static long lastTimestamp;
	public static int delayMs = 1500;
	public static int selectedTab = 1;
	public static int limitCount = 50;
	// Day of month of facebook_full_day, the day FacebookInterstitialHelper counts its shows for.
	public static int retryCount;

	public static boolean isDownloading;
	public static int screenWidth;
	public static boolean isDownloadDone;
	public static int realScreenHeight;
	public static boolean isWallpaperSet;
	public static boolean isFinished;
	public static boolean isLoaded;
	public static String contentTitle = "";
	public static String contentSubtitle = "";
	/** The weather service key used when no server entry brings one. */
	public static String key = "";
	public static int pendingCount;
	public static boolean isCancelled;
	public static boolean isSoundEnabled = true;
	public static int pageNumber;
	public static boolean isFirstLaunch;
	public static boolean isAdsEnabled = true;
	public static int navigationBarHeight;
	public static boolean isHidden;
	public static boolean isRefreshEnabled = true;
	public static int pageCount;
	public static boolean edgeNotification;
	public static boolean isNoticed;
	public static boolean gestureHandle;
	public static boolean isScrollEnabled = true;
	public static boolean isRunning;

	public static int panelHeight = 208;
	public static int maxRetries = 6;
	public static boolean isCached;
	public static int panelWidth = 208;
	public static int weatherRefreshHours = 96;
	public static int pageStyle = 1;
	public static boolean isRatingEnabled = true;
	public static int menuIndex;
	public static boolean soundEffect;
	public static boolean isAnimationOn = true;
	public static String cacheDirectory;
	public static int previewWidth = 108;
	public static boolean isPremium;
	public static String downloadUrl;
	public static boolean isDestroyed;
	public static boolean lightOutgoingCalls = true;
	public static String lastLanguage;
	public static int previewHeight = 108;
	public static boolean isInitialized;
	public static String contentDescription;
	public static boolean isMuted;
	public static boolean isFocusable = true;
	public static int iconWidthDp = 108;
	public static boolean emailHot = true;
	public static boolean wallpaperTransparent;
	public static boolean isTokenValid;
	public static int iconHeightDp = 108;
	public static boolean isAutoSave = true;
	public static boolean waveEffect;
	public static boolean wallpaperEnabled;
	public static int thumbHeight = 108;

	public static String deviceBrand = "oppo";

	public static boolean isUnlocked;

	public static String categoryNames = "S8 S7 Edge Wallpaper#Nature#Abstract#Galaxy#Building#Sea#Animal";

	/**
	 * getTintColorForIcon reads only indexes 0 to 5. The later entries repeat those six values and
	 * then add three more.
	 */
	public static int[] tintColors = new int[]{-955103, -1396735, -9392626, -16732001, -15750429, -971158, -955103, -1396735, -9392626, -16732001, -15750429, -971158, -1, -6543440, -12758069};

	public static String sessionId = "";
	public static boolean isAccepted = false;
	public static int startIndex = 1;
	public static boolean isPrivacyAccepted = false;
	public static String pendingPackage = "";
	public static boolean isDefaultSet = false;
	public static boolean isNotifyEnabled = true;

	public static String defaultItemKey = "strong.item01";

	/**
	 * This array has a single entry, so selectedWallpaperIndex must stay 0 for loadWallpaperBitmap
	 * to decode from it.
	 */
	public static int[] wallpaperResIds = {R.drawable.edge_wallpaper_s8};

	public static boolean isThemeApplied = false;
	public static boolean isCameraOpen = false;
	public static boolean isSkipped = false;

	/**
	 * loadWallpaperBitmap uses this field as the index into wallpaperResIds.
	 */
	public static int selectedWallpaperIndex = 0;

	public static int pageIndex = 0;
	public static boolean isShadowVisible = true;
	public static boolean powerSavingMode = false;
	public static boolean isSelected = true;
	public static int colorIndex = 1;
	public static int edgePosition = 0;
	public static boolean lightForAll = true;
	public static boolean isBlurred = false;
	public static int selectedPage = 1;
	public static int bufferSize = 8;
	public static int edgeColorIndex = 6;
	public static boolean isShowAds = true;
	public static boolean isMenuOpen = false;
	public static boolean isHapticOn = true;
	public static boolean musicEdgeOn = true;
	public static boolean isIconOn = true;
	public static boolean blurIos = false;
	public static boolean isAutoClose = false;
	public static int edgeIconIndex = 0;
	public static int viewMode = 1;
	public static int defaultEdgeAlpha = 125;
	public static int edgeAlpha = 125;
	public static float fontSize = 27.0f;
	public static float edgeSize = 100.0f;
	public static int pinkColorIndex = 2;
	public static int notificationColorIndex = 2;
	public static int rowCount = 6;
	public static int circleColorIndex = 2;
	public static boolean pinkLoveHandle = true;
	public static boolean isRotateLocked = false;
	public static boolean isSyncEnabled = true;
	public static boolean bottomNotification = false;
	public static boolean edgeRocket = false;
	public static boolean isAutoStartEnabled = true;
	public static boolean isTablet = false;
	public static boolean isWaiting = false;
	public static boolean isPlayingVideo = false;
	public static boolean isDialogShown = false;
	public static boolean isCompleted = false;
	public static boolean isRatePrompted = false;
	public static boolean plannerEdgeOn = true;
	public static boolean isGridMode = false;
	public static boolean controlEdgeOn = true;
	public static boolean isCastOn = false;
	public static int refreshIntervalMs = 300000;
	public static boolean isAutoPlay = true;
	public static int iconType = 0;
	public static int lastSelectedIndex = -1;
	public static boolean isWakeLockHeld = false;
	public static boolean isVisibleOnLock = true;
	public static boolean isFocusOn = true;
	public static boolean isContactOn = true;
	public static boolean isListOn = true;
	public static boolean isCloudOn = false;
	public static int timeoutSeconds = 30;
	public static int iconPadding = 8;
	public static boolean isSortOn = true;
	public static boolean isNoteOn = true;
	public static boolean isDownloadOn = true;
	public static boolean isBadgeOn = true;
	public static boolean isGroupOn = true;
	public static boolean isCenterOn = true;
	public static boolean isDropdownOn = true;
	public static boolean isBarOn = true;
	public static boolean isSlotOn = true;
	public static boolean isImageOn = true;
	public static boolean isHideOn = true;
	public static boolean isSessionActive = false;

	/**
	 * The array is created with twelve null slots. Readers must expect null until a slot is
	 * assigned.
	 */
	public static ColorEntry[] colorEntries = new ColorEntry[12];

	public static boolean isDismissed;
	public static boolean isBusy;
	public static boolean isSyncing;
	public static int iconSizeDp = 108;
	public static String searchQuery = "";
	public static String coffeeValue = "";
	public static boolean showEffectSelectAdvert;
	public static boolean isWaterSettingOpen;
	public static long lastSyncTime = 0;

	public static int COUNT = 8;
	public static int screenHeight;
	public static int edgePeopleMode;
	public static int notificationWidth = 10;
	public static int lastSelectedPosition = -1;
	public static float circleSize = 27.0f;
	public static boolean isRatingShown;
	public static boolean alphaEffect = true;
	public static boolean rightNotification = true;
	public static boolean leftNotification = true;
	public static boolean inOutEffect;
	public static boolean waterWallpaper;
	public static boolean contact3d;
	public static boolean circleHandle;
	public static boolean wallpaperChanged;
	public static boolean localWallpaperEnabled;
	public static boolean peopleEdgeOn = true;
	public static boolean appEdgeOn = true;
	public static boolean toolEdgeOn = true;
	public static boolean weatherEdgeOn = true;
	public static boolean entertainmentEdgeOn = true;
	public static boolean s6Effect;
	public static boolean isLoggingEnabled = true;
	public static boolean isPendingAction;
	public static boolean isSyncingUi;
	public static boolean isReady;
	public static boolean isScrollLocked = true;
	public static boolean isSaveEnabled = true;
	public static boolean isPreloaded;
	public static boolean isInstalling;
	public static boolean webWallpaperEnabled;
	public static boolean showTipDialog = true;
	public static boolean isSkinApplied;
	public static boolean isPreviewSupported;
	public static int maxItems = 15;
	public static int maxTags = 12;
	public static boolean isLockedUi;
	public static String currentWallpaperName = "";
	public static String webWallpaperPath = "";

	/**
	 * MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are the
	 * ones an implicit startActivity can reach. A query that throws counts as not resolvable.
	 */
	public static boolean canResolveIntent(Context context, Intent intent) {
		boolean resolvable = false;
		try {
			if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
				resolvable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resolvable;
	}

	/**
	 * Indexes 1 to 7 each map to their own string. Any other value, including 0 and negatives,
	 * falls back to the same string as index 1.
	 */
	public static String getCategoryName(Context context, int index) {
		switch (index) {
			case 1:
				return context.getString(R.string.en);
			case 2:
				return context.getString(R.string.eq);
			case 3:
				return context.getString(R.string.et);
			case 4:
				return context.getString(R.string.eo);
			case 5:
				return context.getString(R.string.er);
			case 6:
				return context.getString(R.string.es);
			case 7:
				return context.getString(R.string.ep);
			default:
				return context.getString(R.string.en);
		}
	}

	/**
	 * MULTIPLY multiplies each pixel channel by the matching channel of color, so white leaves the
	 * image unchanged and darker colors darken it. An ImageView holds one color filter, so this
	 * replaces any earlier tint or alpha filter.
	 */
	public static void setImageTint(ImageView imageView, int color) {
		imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * 适配Oppo手机
	 */
	private static boolean oppoStartupManager(final Activity activity, ComponentName componentName) {
		// The toast is shown before any launch is tried. The method returns true whenever one of
		// the launches goes through, including the fallback to the caller's component, and returns
		// false only if the toast or the fallback throws.
		try {
			Toast.makeText(activity, R.string.jn, Toast.LENGTH_SHORT).show();
			// The first candidate is kept when it resolves; resolveActivity returning null
			// switches to the second candidate. The second one is not checked before it is
			// launched.
			ComponentName componentName1 = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
			Intent intent = new Intent();
			intent.setComponent(componentName1);
			if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
				componentName1 = ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity");
			}
			intent.setComponent(componentName1);
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				Intent intent2 = new Intent();
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The fallback opens the launcher component that openAutoRunSettings matched,
				// which is at least the vendor app's main screen.
				intent2.setComponent(componentName);
				activity.startActivity(intent2);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 适配samung手机
	 */
	public static void openSamsungRamManager(final Activity activity, ComponentName componentName, final Handler handler) {
		// There are three tiers. First a fixed screen component, then the launcher component the
		// caller found, and finally only the generic English text. Each tier sets toastMessage and
		// posts to the handler, so the handler hears back exactly once unless the outer setup
		// throws.
		try {
			Intent intent1 = new Intent();
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setComponent(new ComponentName("com.samsung.android.sm",
					"com.samsung.android.sm.ui.ram.RamActivity"));
			try {
				activity.startActivity(intent1);
				// The text is set only after startActivity returns. A launch that throws therefore
				// never reports this tier's message.
				toastMessage = activity.getString(R.string.jo);
				handler.sendMessage(Message.obtain());
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Intent intent2 = new Intent();
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setComponent(componentName);
					activity.startActivity(intent2);
					toastMessage = activity.getString(R.string.jo);
					handler.sendMessage(Message.obtain());
				} catch (Exception e2) {
					e2.printStackTrace();
					// When both launches fail, the message is a fixed English string and not a
					// localized resource.
					toastMessage = "Please give Auto run permission";
					handler.sendMessage(Message.obtain());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 适配samung手机
	 */
	public static void openSamsungAutoRun(final Activity activity, ComponentName componentName, final Handler handler) {
		// Follows the same three-tier pattern as openSamsungRamManager, with a different fixed
		// component and message string.
		try {
			Intent intent1 = new Intent();
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setComponent(new ComponentName("com.samsung.android.sm_cn",
					"com.samsung.android.sm.ui.ram.AutoRunActivity"));
			try {
				activity.startActivity(intent1);
				toastMessage = activity.getString(R.string.jp);
				handler.sendMessage(Message.obtain());
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Intent intent2 = new Intent();
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setComponent(componentName);
					activity.startActivity(intent2);
					toastMessage = activity.getString(R.string.jp);
					handler.sendMessage(Message.obtain());
				} catch (Exception e2) {
					e2.printStackTrace();
					toastMessage = "Please give Auto run permission";
					handler.sendMessage(Message.obtain());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * scaledDensity includes the user's font scale. Adding 0.5 before the int cast rounds positive
	 * values to the nearest pixel. For example, 14sp at a scaledDensity of 2.75 gives 38.5 + 0.5 =
	 * 39.0, which becomes 39.
	 */
	public static int spToPx(Context context, float sp) {
		return (int) ((sp * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
	}

	/**
	 * 适配华为手机
	 */
	public static void openHuaweiBootManager(final Activity activity, ComponentName componentName, final Handler handler) {
		// Follows the same three-tier pattern, but the first tier names an action and a package
		// instead of a component. The system then resolves whichever activity in that package
		// handles the action.
		try {
			Intent intent1 = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setPackage("com.huawei.systemmanager");
			try {
				activity.startActivity(intent1);
				toastMessage = activity.getString(R.string.jl);
				handler.sendMessage(Message.obtain());
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Intent intent2 = new Intent();
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setComponent(componentName);
					activity.startActivity(intent2);
					toastMessage = activity.getString(R.string.jl);
					handler.sendMessage(Message.obtain());
				} catch (Exception e2) {
					e2.printStackTrace();
					toastMessage = "Please give Auto run permission";
					handler.sendMessage(Message.obtain());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 小米
	 */
	public static void openMiuiPermissionCenter(final Activity activity, ComponentName componentName, final Handler handler) {
		try {

			// The intent carries both an action and an explicit component. With the component set,
			// the component alone picks the target, and the action is just passed along.
			Intent intent1 = new Intent("miui.intent.action.LICENSE_MANAGER");
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty"));
			try {
				activity.startActivity(intent1);
				toastMessage = activity.getString(R.string.jm);
				handler.sendMessage(Message.obtain());
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Intent intent2 = new Intent();
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setComponent(componentName);
					activity.startActivity(intent2);
					toastMessage = activity.getString(R.string.jm);
					handler.sendMessage(Message.obtain());
				} catch (Exception e2) {
					e2.printStackTrace();
					toastMessage = "Please give Auto run permission";
					handler.sendMessage(Message.obtain());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * getPackageInfo throws when the store app is absent. In that case the web URL is used and the
	 * intent is left unpinned, so a browser can handle it.
	 */
	public static void launchStoreDetails(Context context, String packageName) {
		boolean canLaunchMarket = true;
		String url = null;
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			url = "market://details?id=" + packageName;
		} catch (Exception e) {
			canLaunchMarket = false;
			try {
				url = "https://play.google.com/store/apps/details?id=" + packageName;
			} catch (Exception e2) {
				e2.printStackTrace();
				return;
			}
		}

		try {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			// Pinning to the store package only when it exists keeps the market: scheme from being
			// offered to other apps.
			if (canLaunchMarket) {
				intent.setPackage("com.android.vending");
			}
			intent.addFlags(268959744);
			context.startActivity(intent);
		} catch (Exception e3) {
			e3.printStackTrace();
		}

	}


	/**
	 * Below API 14 nothing happens. ofFloat with a single value animates from the view's current
	 * translation. The view therefore rises 66 px over 155 ms and returns to 0 over 130 ms. The
	 * set's AccelerateInterpolator applies to both steps, since AnimatorSet passes its
	 * interpolator on to its children.
	 */
	public static void playBounceAnimation(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{-66.0f}).setDuration(155)).before(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{0.0f}).setDuration(130));
			animatorSet.setInterpolator(new AccelerateInterpolator());
			animatorSet.start();
		}
	}

	/**
	 * Scales to exactly width by height, so the aspect ratio changes if the two ratios differ. For
	 * example, 1080 wide to 540 gives a factor of 0.5. The source is recycled unless keepSource is
	 * true or the result is the source itself, so pass keepSource=true when the caller still uses
	 * the original. A null input returns null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean keepSource) {
		if (bitmap == null) {
			return null;
		}
		// Each axis gets its own factor. For example, scaling 1080x1920 to 540x540 gives 0.5 and
		// 0.28125, which squashes the height much more than the width.
		float width2 = ((float) width) / ((float) bitmap.getWidth());
		float height2 = ((float) height) / ((float) bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(width2, height2);
		// Passing filter=true asks for bilinear filtering while scaling. createBitmap can return
		// the source instance itself when nothing changes, which is why the recycle check compares
		// references.
		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (bitmap != null && !keepSource && scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Behaves exactly like launchStoreDetails. It uses the store app with a market: URI when that
	 * app is installed, and otherwise an unpinned web URL.
	 */
	public static void launchMarketDetails(Context context, String packageName) {
		boolean canLaunchMarket = true;
		String url = null;
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			url = "market://details?id=" + packageName;
		} catch (Exception e) {
			canLaunchMarket = false;
			try {
				url = "https://play.google.com/store/apps/details?id=" + packageName;
			} catch (Exception e2) {
				e2.printStackTrace();
				return;
			}
		}

		try {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			if (canLaunchMarket) {
				intent.setPackage("com.android.vending");
			}
			intent.addFlags(268959744);
			context.startActivity(intent);
		} catch (Exception e3) {
			e3.printStackTrace();
		}

	}

	/**
	 * Reads the real display height through reflection.
	 */
	public static int getRealScreenHeight(Context context) {
		// getRealMetrics reports the full display, including system bars, unlike getMetrics. The
		// call is made through reflection, so any failure leaves height at 0, and callers must
		// treat 0 as unknown.
		Display defaultDisplay = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		int height = 0;
		try {
			Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
					.invoke(defaultDisplay, metrics);
			height = metrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}


	/**
	 * Decodes the file in two passes. The first pass reads only the bounds, and the second decodes
	 * with a sample size derived from them so that both sides end up near reqSize. Any failure to
	 * open or decode returns null.
	 */
	public static Bitmap decodeSampledBitmapFile(String path, int reqSize) {
		// If the file can't be opened, or a step throws, the exception is printed and null is
		// returned. The bounds pass can fail quietly, in which case the sample size is computed
		// from whatever outWidth and outHeight hold.
		Options options;
		InputStream inputStream;
		Bitmap decodeStream;
		InputStream inputStream2 = null;
		try {
			inputStream = new FileInputStream(path);
			try {
				options = new Options();
				options.inPurgeable = true;
				options.inInputShareable = true;
				// With inJustDecodeBounds set, the decoder fills outWidth and outHeight without
				// allocating pixels. That makes this pass cheap even for large files.
				options.inJustDecodeBounds = true;
				try {
					BitmapFactory.decodeStream(inputStream, null, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The first pass has consumed the stream, so it is closed and the file is
					// reopened for the real decode.
					inputStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					inputStream2 = new FileInputStream(path);
				} catch (Exception e3) {
					e3.printStackTrace();
					return null;
				}
				// Worked example: a 3000x4000 file with reqSize 100 gives round(40) and round(30),
				// so 40 is used. The decoder rounds a sample size down to a power of two, so 32 is
				// applied, which yields about 93x125.
				options.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
				options.inJustDecodeBounds = false;
				try {
					// decodeStream can also return null without throwing when the data isn't a
					// decodable image. Callers get null in both cases.
					decodeStream = BitmapFactory.decodeStream(inputStream2, null, options);
				} catch (Exception e4) {
					e4.printStackTrace();
					return null;
				}

				try {
					inputStream2.close();
				} catch (Exception e22) {
					e22.printStackTrace();
				}
				return decodeStream;
			} catch (Exception e6) {
				e6.printStackTrace();
				return null;
			}
		} catch (Exception e5) {
			e5.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the same two-pass decode as decodeSampledBitmapFile, but on a raw resource with a fixed
	 * 800x800 bound. An invalid resource id throws from openRawResource, which the outer catch
	 * turns into null.
	 */
	public static Bitmap decodeSampledResource(Resources resources, int resId) {
		Options options;
		InputStream openRawResource;
		Bitmap decodeStream;
		InputStream inputStream = null;
		try {
			inputStream = resources.openRawResource(resId);
			options = new Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = true;
			try {
				BitmapFactory.decodeStream(inputStream, null, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				inputStream.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// The resource is reopened here because the bounds pass has already read through the
			// first stream.
			openRawResource = resources.openRawResource(resId);
			// For example, a 1080x2400 resource gives a sample size of 3 here. The decoder rounds
			// that down to 2, so the result is 540x1200.
			options.inSampleSize = calculateInSampleSize(options, 800, 800);
			options.inJustDecodeBounds = false;
			try {
				decodeStream = BitmapFactory.decodeStream(openRawResource, null, options);
			} catch (Exception e3) {
				return null;
			}
			try {
				openRawResource.close();
			} catch (Exception e22) {
				e22.printStackTrace();
			}
			return decodeStream;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the larger of the rounded height and width ratios, so the decoded image fits within
	 * reqWidth by reqHeight on both sides. For example, 1080x2400 against 800x800 gives
	 * round(2400/800)=3 and round(1080/800)=1, so 3 is used. The result is not forced to a power
	 * of two, and rounding can pick a factor below the true ratio (1.4 rounds to 1).
	 */
	public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
		int round;
		int height = options.outHeight;
		int width = options.outWidth;
		// The decode is left at full size only when both sides already fit. A single side over its
		// bound is enough to sample.
		if (height <= reqHeight && width <= reqWidth) {
			return 1;
		}
		// A reqHeight or reqWidth of 0 makes the float division Infinity, and Math.round then
		// yields Integer.MAX_VALUE. This is reached only when the image exceeds the other bound or
		// is larger than zero on that side.
		int round2 = Math.round(((float) height) / ((float) reqHeight));
		round = Math.round(((float) width) / ((float) reqWidth));
		// On a tie either value works. Otherwise the larger ratio wins, so the longer relative
		// side decides the factor.
		if (round2 >= round) {
			round = round2;
		}
		return round;
	}

	/**
	 * This is the inverse of spToPx and uses the same rounding. For example, 42 px at a
	 * scaledDensity of 3.0 gives 14.0 + 0.5, which becomes 14.
	 */
	public static int pxToSp(Context context, float px) {
		return (int) ((px / context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
	}

	/**
	 * Because an ImageView holds a single color filter, this replaces any tint set earlier by
	 * setImageTint.
	 */
	public static void setImageAlpha(ImageView imageView, int alpha) {
		// alpha goes from 0 to 255. Multiplying by white leaves RGB unchanged while the filter
		// carries that alpha.
		imageView.setColorFilter(Color.argb(alpha, 255, 255, 255), PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Lists launcher activities and walks them in the order the package manager returns. The first
	 * entry whose package is one of the recognised security or phone-manager apps is handed to its
	 * matching helper, and the method returns. If none match, the generic message is posted and an
	 * analytics event records the manufacturer and model. Exceptions anywhere are printed and
	 * dropped, and then the handler may never be posted.
	 */
	public static void openAutoRunSettings(final Activity activity, final Handler handler) {
		List<ResolveInfo> queryIntentServices;
		ComponentName componentName;
		try {
			// ACTION_MAIN with the LAUNCHER category finds apps that show in the launcher, so only
			// vendor tools with a launcher icon can be matched.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory("android.intent.category.LAUNCHER");
			queryIntentServices = activity.getPackageManager().queryIntentActivities(intent, 0);
			Iterator<ResolveInfo> it = queryIntentServices.iterator();
			while (it.hasNext()) {
				ResolveInfo resolveInfo = it.next();
				if (resolveInfo.activityInfo != null) {
					// A launcher query returns activities, so activityInfo is normally set. The
					// serviceInfo branch only guards the other case.
					componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
				} else {
					componentName = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
				}

				// Each branch returns immediately, so only the first matching launcher entry is
				// acted on, even if several vendor packages are installed.
				if ("com.samsung.android.sm".equals(componentName.getPackageName())) {
					openSamsungRamManager(activity, componentName, handler);//samung三星手机开机启动
					return;
				} else if ("com.samsung.android.sm_cn".equals(componentName.getPackageName())) {
					openSamsungAutoRun(activity, componentName, handler);//samung三星手机开机启动
					return;
				} else if ("com.huawei.systemmanager".equals(componentName.getPackageName())) {
					openHuaweiBootManager(activity, componentName, handler);
					return;
				} else if ("com.miui.securitycenter".equals(componentName.getPackageName())) {
					openMiuiPermissionCenter(activity, componentName, handler);
					return;
				} else if ("com.iqoo.secure".equals(componentName.getPackageName())) {
					// For these packages there is no handler message. openComponentOrSettings
					// opens the component, or the general settings screen, and the caller hears
					// nothing back.
					openComponentOrSettings(activity, componentName);//vivo手机
					return;
				} else if ("com.oppo.safe".equals(componentName.getPackageName()) || "com.coloros.safecenter".equals(componentName.getPackageName())) {
					// The boolean result is ignored here, and this helper never posts to the
					// handler either.
					oppoStartupManager(activity, componentName);
					return;
				} else if ("com.coloros.oppoguardelf".equals(componentName.getPackageName())) {
					openComponentOrSettings(activity, componentName);
					return;

				} else if ("com.yulong.android.coolsafe".equals(componentName.getPackageName())) {//如果是酷派手机
					openComponentOrSettings(activity, componentName);
					return;
				} else if ("com.meizu.safe".equals(componentName.getPackageName())) {
					openComponentOrSettings(activity, componentName);
					return;
				}
			}

			{
				// This block runs only when the loop finds no matching package. The handler is
				// always posted here before the analytics call, so a failure in analytics can't
				// suppress the message.
				toastMessage = "Please give Auto run permission";
				handler.sendMessage(Message.obtain());
				try {
					Analytics.logEvent("AutoRunFail", Build.MANUFACTURER, Build.MODEL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the given component in a new task. If that launch throws, the general Settings screen
	 * opens instead. If that fails as well, the error is printed and nothing is reported.
	 */
	public static void openComponentOrSettings(Activity activity, ComponentName componentName) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(componentName);
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}



	/**
	 * Creates the dialog in strict mode, attaches the listeners, shows it and returns it so the
	 * caller can keep a reference. A negative rating shows a toast, dismisses the dialog and logs
	 * the rating value. A positive rating opens this app's store page, shows a toast and may grant
	 * coins. Each analytics call is wrapped separately, so a logging failure doesn't undo the
	 * steps before it.
	 */
	public static AppRateDialog showAppRateDialog(final Activity activity) {
		AppRateDialog appRate = AppRateDialog.newInstance(activity);
		appRate.setStrict(true);
		appRate.setOnRatingListener(new AppRateDialog.OnRatingListener() {
			@Override
			public void onNegativeRating(int i, AppRateDialog appRateDialog) {
				try {
					Toast.makeText(activity, R.string.rc, Toast.LENGTH_LONG).show();
					appRateDialog.dismiss();
					try {
						Analytics.logEvent("Rate", "Low", "" + i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			@Override
			public void onPositiveRating(int i) {
				try {
					openAppStore(activity);
					Toast.makeText(activity, R.string.rd, Toast.LENGTH_LONG).show();
					try {
						UnlockManager instance = UnlockManager.getInstance(activity.getApplicationContext());
						// The five-coin reward is granted only while isRatePrompted is false. This
						// listener reads that flag but does not change it.
						if (!isRatePrompted) {
							instance.rewardCoin(5);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						Analytics.logEvent("Rate", "Up", "" + i);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		});
		appRate.show();
		return appRate;
	}

	/**
	 * Sends plain text whose subject is the app name and whose body embeds a web store link built
	 * from this app's own package name. The chooser is titled with the app name, so the user
	 * always picks the target app.
	 */
	public static void shareApp(Activity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, "I am using " + activity.getString(R.string.app_name) + "，it is wanderful，https://play.google.com/store/apps/details?id=" + activity.getPackageName());
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Fires an implicit VIEW intent for the parsed URL. Any failure, such as no app handling the
	 * scheme, is printed and dropped, and the caller is not told.
	 */
	public static void openUrl(Context context, String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same store-or-web choice as launchStoreDetails, but always for this app's own
	 * package. Everything sits in one try block, so any failure is printed and ignored.
	 */
	public static void openAppStore(Context context) {
		try {
			boolean canLaunchMarket = true;
			String str = context.getPackageName();
			try {
				context.getPackageManager().getPackageInfo("com.android.vending", 0);
				str = "market://details?id=" + str;
			} catch (Exception e) {
				canLaunchMarket = false;
				str = "https://play.google.com/store/apps/details?id=" + str;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
			if (canLaunchMarket) {
				intent.setPackage("com.android.vending");
			}

			intent.addFlags(268959744);
			context.startActivity(intent);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Behaves the same as launchStoreDetails and launchMarketDetails for the given package name.
	 */
	public static void openPlayStoreDetails(Context context, String packageName) {
		boolean available = true;
		String url = null;

		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			url = "market://details?id=" + packageName;
		} catch (Exception e) {
			available = false;

			try {
				url = "https://play.google.com/store/apps/details?id=" + packageName;
			} catch (Exception e2) {
				e2.printStackTrace();
				return;
			}

		}

		try {
			Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse(url));

			if (available) {
				intent1.setPackage("com.android.vending");
			}

			intent1.addFlags(268959744);
			context.startActivity(intent1);
		} catch (Exception e3) {
			e3.printStackTrace();
		}

	}


	/**
	 * Opens the overlay permission screen, or reports the permission state through the handler.
	 */
	public static void requestOverlayPermission(Activity activity, boolean isShowTip, Handler handler) {
		// Below API 23 nothing happens at all and the handler is never posted.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(activity)) {
					try {

						// The action constant is read through reflection and then turned into a
						// string. A missing field throws into the catch below, so the user sees
						// nothing and no message is posted.
						Field declaredField = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
						Intent intent = new Intent(declaredField.get(null).toString());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The package: URI opens this app's own entry directly instead of the full
						// list of apps.
						intent.setData(Uri.parse("package:" + activity.getPackageName()));

						if (canResolveIntent(activity, intent)) {
							activity.startActivity(intent);
						} else {
							// The message is built with HTML tags, so the handler needs an
							// HTML-aware renderer to show it as intended.
							toastMessage = "Please give <b>" + "\"" + activity.getString(R.string.fw) + "\"" + "</b>" + " " + activity.getString(R.string.lv);


							// isShowTip gates only the post. toastMessage is overwritten even when
							// no message is sent.
							if (isShowTip) {
								handler.sendMessage(Message.obtain());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

					}

				} else {
					// This also carries HTML markup. It is reported when the permission is already
					// granted.
					toastMessage = "<font color=\"#00bf12\">" + "Have given ^ _ ^" + "</font>";
					if (isShowTip) {
						handler.sendMessage(Message.obtain());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors each digit and ASCII letter within its own range; any other character becomes '0'.
	 */
	public static String reverseAlphanumeric(String letters) {

		// The three ranges don't overlap, so at most one branch changes temp for each character.
		// For example, "a2B-" becomes "z7Y0". Applying the method twice restores letters and
		// digits, but any character already turned into '0' comes back as '9'. An empty string
		// gives "", and null throws.
		int len = letters.length();


		String finalletters = "";
		for (int i = 0; i < len; i++) {
			char tp = letters.charAt(i);
			char temp = '0';
			// The mirror is computed as zkey - tp + akey. For example, '2' gives '9' - '2' + '0',
			// which is '7'.
			if (tp >= '0' && tp <= '9') {
				char akey = '0';
				char zkey = '9';
				temp = (char) (zkey - tp + akey);
			}
			if (tp >= 'a' && tp <= 'z') {
				char akey = 'a';
				char zkey = 'z';
				temp = (char) (zkey - tp + akey);

			}
			if (tp >= 'A' && tp <= 'Z') {
				char akey = 'A';
				char zkey = 'Z';
				temp = (char) (zkey - tp + akey);

			}
			finalletters = finalletters + temp;
		}
		return finalletters;

	}


	/**
	 * A BitmapDrawable yields the bitmap it holds, shared with the drawable rather than copied.
	 * Every other type, and null (instanceof is false for null), returns null.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		try {

			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				try {
					bitmap = bitmapDrawable.getBitmap();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	/**
	 * A null or empty name returns false before the lookup. getApplicationInfo throws when the
	 * package is unknown, and the catch turns that into false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {

		boolean installed = false;

		if (null == packageName || "".equals(packageName)) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
			// data. Those count as installed here.
			if (context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
				installed = true;
			} else {
				installed = false;
			}
		} catch (Exception e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Copies a raw resource into the wallpaper folder on storage unless the file already exists.
	 */
	public static void copyRawResourceToSd(Context context, int id,
										   int branch) {
		// Writes the resource as <branch>.png in a fixed folder under the app storage directory,
		// then asks the media scanner to index it. Any failure is logged and printed, and the
		// finally block closes whichever streams were opened.
		InputStream inputstream = null;
		FileOutputStream out = null;
		byte[] buffer;
		try {
			Log.i("cj0408", "copyToSD id " + id);
			String fileSdPath = EasyController.getInstance().getStorageDir().getPath()
					+ "/Android Wallpaper3";
			String imageSrc = fileSdPath + "/" + branch + ".png";
			File filepath = new File(fileSdPath);
			if (!filepath.exists()) {
				// mkdir creates only the last directory level, so the storage directory itself
				// must already exist.
				filepath.mkdir();
			}
			File imgeRal = new File(imageSrc);
			// Existence alone decides whether to copy. A file already present at that path is kept
			// as is, whatever its size or content.
			if (!imgeRal.exists()) {

				inputstream = context.getResources().openRawResource(
						id);
				out = new FileOutputStream(imgeRal);
				buffer = new byte[8192];
				int count;
				// read returns -1 at end of stream. The loop also stops on 0, copying in 8 KB
				// chunks until then.
				while ((count = inputstream.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				scanMediaFile(context, imageSrc);
			}
		} catch (Exception e) {
			Log.i("cj0408", "happen issue");
			e.printStackTrace();
		} finally {
			try {
				if (inputstream != null) {
					inputstream.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void scanMediaFile(Context context, String pathfile) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(new File(pathfile));
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * density, unlike scaledDensity, ignores font scale. For example, 16dp at a density of 2.625
	 * gives 42.0 + 0.5, which becomes 42.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) ((dp * context.getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f);
	}

	/**
	 * Delegates to ContactActivity.drawColoredCircle using the application context, an empty
	 * string and the pixel size of the iq dimension.
	 */
	public static void showColorCircle(Context context, ImageView imageView, int position) {
		ContactActivity.drawColoredCircle(true, position, context.getApplicationContext(), imageView, "", context.getResources().getDimensionPixelSize(R.dimen.iq));

	}

	/**
	 * Maps each known drawable id to one of tintColors[0] to tintColors[5]. Java case labels must
	 * be compile-time constants, so this switch only compiles while the R.drawable fields are
	 * final.
	 */
	public static int getTintColorForIcon(int resId) {
		switch (resId) {
			case R.drawable.ic_notification_sound:
				return tintColors[1];

			case R.drawable.ic_favorite:
				return tintColors[2];

			case R.drawable.font_select:
				return tintColors[0];

			case R.drawable.ring_menu:
				return tintColors[2];

			case R.drawable.download_little:
				return tintColors[2];

			case R.drawable.beautify_wallpaper_share_button_normal:
				return tintColors[4];

			case R.drawable.account_item_backup:
				return tintColors[4];

			case R.drawable.account_item_wallpaper:
				return tintColors[1];

			case R.drawable.account_item_bag:
				return tintColors[5];

			case R.drawable.launcher_menu_theme_wallpaper:
				return tintColors[1];

			case R.drawable.launcher_ic_clean_momory_toast_opt:
				return tintColors[0];

			case R.drawable.launcher_menu_system_setting:
				return tintColors[3];

			case R.drawable.ic_ringtone:
				return tintColors[0];

			case R.drawable.launcher_menu_setting_default_launcher:
				return tintColors[3];

			case R.drawable.launcher_menu_launcher_setting:
				return tintColors[3];

			case R.drawable.launcher_menu_login:
				return tintColors[0];

			case R.drawable.launcher_menu_add_widget:
				return tintColors[2];

			case R.drawable.setting_desktop_effect_icon:
				return tintColors[5];

			case R.drawable.setting_float_view_icon:
				return tintColors[4];

			case R.drawable.setting_classify_icon:
				return tintColors[1];

			case R.drawable.setting_score_icon:
				return tintColors[5];

			case R.drawable.setting_gesture_icon:
				return tintColors[4];

			case R.drawable.setting_yiya_icon_selector:
				return tintColors[5];

			default:
				// Any drawable not listed returns -1 instead of a palette entry.
				return -1;
		}
	}

	/**
	 * For index 0 the skin manager's bitmap for the default wallpaper is tried first. If it is
	 * null or throws, a sampled decode of the selected resource is used, bounded to 800x800 by
	 * decodeSampledResource. An out-of-range selectedWallpaperIndex throws into the catch and
	 * returns null.
	 */
	public static Bitmap loadWallpaperBitmap(Resources resources, int index) {
		Bitmap bigBitmap = null;
		if (index == 0) {
			try {
				bigBitmap = SkinManager.getInstance().getBigBitmap(R.drawable.edge_wallpaper_s8);
				if (bigBitmap != null) {
					return bigBitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// The bitmap is chosen by selectedWallpaperIndex, not by index; index only decides whether the
			// skin bitmap is tried first. That index must stay within wallpaperResIds.
			return decodeSampledResource(resources, wallpaperResIds[selectedWallpaperIndex]);
		} catch (Exception e2) {
			e2.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null if the system wallpaper cannot be read.
	 */
	public static Bitmap getSystemWallpaper() {
		// The context comes from EasyController.getInstance(). If the wallpaper drawable isn't a
		// BitmapDrawable, drawableToBitmap also returns null. A returned bitmap belongs to the
		// drawable and is not a copy.
		try {
			return drawableToBitmap(WallpaperManager.getInstance(EasyController.getInstance()).getDrawable());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes a fixed blur file from the storage directory with a 100-pixel bound. It then copies
	 * the result into a mutable ARGB_8888 bitmap that callers can draw on, and recycles the
	 * decoded original. A missing file gives null.
	 */
	public static Bitmap loadBlurWallpaper() {
		String path = EasyController
				.getInstance().getStorageDir().getPath()
				+ "/3D_Launcher_wallpaper";
		Bitmap bitmap;
		try {
			bitmap = decodeSampledBitmapFile(path + "/blur3.jpg", 100);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		try {
			// copy can return null if the allocation fails. That null is returned as is after the
			// source has been recycled.
			Bitmap copy = bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
			if (bitmap != null) {
				bitmap.recycle();
			}
			return copy;
		} catch (Exception e2) {
			e2.printStackTrace();
			return null;
		}
	}
}
