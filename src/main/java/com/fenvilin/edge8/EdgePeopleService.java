package com.fenvilin.edge8;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.AppHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.common.activity.IconSettingActivity;
import com.common.data.app.EasyController;
import com.common.ui.DynamicWave;
import com.example.lib_utils.DensityUtils;
import com.garraren.edgelighting.EdgeOverlayManager;
import com.garraren.edgelighting.EdgeSettings;
import com.fenvilin.edge8.daemon.DaemonService;
import com.fenvilin.edge8.daemon.JobService;
import com.fenvilin.love_edge8.R;

import java.io.File;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EdgePeopleService extends Service {
	/**
	 * The single floating handle window. initViews picks its layout from edgePosition,
	 * mainLayoutParams places it, and applyEdgeStyle shows one of its three images (arrow qg,
	 * circle qh, pink love qi).
	 */
	View edgeView;
	/**
	 * Whichever of the three images in edgeView is currently visible. The slide and fade
	 * animations in updateEdgeVisibility and applyEdgeStyle run on it, and both skip the animation
	 * when it is still null.
	 */
	private ImageView currentEdgeImage;
	/**
	 * Its x and y are the handle's window position, written by the drag, snap and restore methods
	 * and by clampAndSavePosition. EdgeTouchHandler reads it on every finger down, so it is
	 * package-visible.
	 */
	WindowManager.LayoutParams mainLayoutParams;
	/**
	 * Params for the four gesture strips. applyEdgeStyle sizes them to full-length 25 dp bands
	 * only when the gesture handle type is chosen; otherwise they keep their wrap-content size and
	 * the strips stay hidden.
	 */
	private WindowManager.LayoutParams rightParams;
	private WindowManager.LayoutParams leftParams;
	private WindowManager.LayoutParams bottomParams;
	private WindowManager.LayoutParams topParams;
	private WindowManager.LayoutParams overlayParams;
	/**
	 * Params for the three call wave strips. Each is full length along its side and 3 *
	 * notificationWidth thick, and that thickness is recomputed from the saved width just before
	 * every addView.
	 */
	private WindowManager.LayoutParams bottomNotificationParams;
	private WindowManager.LayoutParams rightNotificationParams;
	private WindowManager.LayoutParams leftNotificationParams;
	/**
	 * The four gesture strip views. They are always inflated and added with the handle, but are
	 * visible only in gesture mode.
	 */
	private View rightHandleView;
	private View leftHandleView;
	private View bottomHandleView;
	private View topHandleView;
	/**
	 * Each notification view pairs with a shown flag below. The flag is true only between a
	 * successful addView and the matching removeView, so the idle, off-hook and preview-end paths
	 * remove a view only while it is actually attached.
	 */
	private View bottomNotificationView;
	public boolean rightNotificationShown = false;
	private View rightNotificationView;
	private View leftNotificationView;
	public boolean leftNotificationShown = false;
	public boolean bottomNotificationShown = false;
	/**
	 * Fallback for statusBarHeight: 30 dp in pixels, computed on the thread started by
	 * loadPreferences.
	 */
	private int defaultTopOffset;
	/**
	 * Subtracted from the raw touch y in moveEdge and moveTo, because raw coordinates count from
	 * the top of the physical screen while the handle is placed by its window position.
	 */
	private int statusBarHeight;
	/**
	 * Created in onCreate on the main thread, so its messages, and therefore updateEdgeVisibility,
	 * run on the main looper.
	 */
	private ShowEdgeHandler showHandler = null;
	private WindowManager windowManager;
	/**
	 * True once updateEdgeVisibility has added all five handle windows; stopShow clears it after
	 * removing them. It decides between updateViewLayout and a fresh addView.
	 */
	private boolean attached = false;

	/**
	 * Gate for scheduleUpdate: stopShow sets it false so no later update re-adds the windows, and
	 * onStart sets it true again.
	 */
	private boolean visibleEnabled = true;
	/**
	 * Set by onConfigurationChanged; while it is true updateEdgeVisibility hides the handle or
	 * strips.
	 */
	private boolean isLandscape = false;
	
	/**
	 * Image for the pink-love handle, loaded by loadEdgeIcon from a built-in icon or a saved PNG
	 * file.
	 */
	private Drawable edgeIconDrawable;	
	private Drawable touchRightDrawable;


	/**
	 * Preferences and editor are taken from the EasyController application object and shared with
	 * the rest of the app; every write below uses commit, which writes synchronously.
	 */
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * One arrow drawable per side; applyEdgeStyle picks the one that matches edgePosition. They
	 * are loaded once in onCreate.
	 */
	private Drawable anchorDrawable;
	private Drawable anchorLeftDrawable;
	private Drawable anchorBottomDrawable;
	private Drawable anchorTopDrawable;

	/**
	 * Call-state listener. The receiver registers it with LISTEN_CALL_STATE when a phone-state
	 * broadcast arrives, and onDestroy unregisters it. Ringing adds the enabled wave strips in the
	 * caller's colour; idle and off-hook remove whichever strips are shown.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// The call has ended: take down every strip that is still attached and clear its flag.
			case TelephonyManager.CALL_STATE_IDLE:

				if (bottomNotificationShown) {
					windowManager.removeView(bottomNotificationView);
					bottomNotificationShown = false;
				}
				if (rightNotificationShown) {
					windowManager.removeView(rightNotificationView);
					rightNotificationShown = false;
				}
				if (leftNotificationShown) {
					windowManager.removeView(leftNotificationView);
					leftNotificationShown = false;
				}

				break;
			case TelephonyManager.CALL_STATE_RINGING:

				// Only when edge notification is enabled. The colour comes from the caller's
				// number matched against the contacts and the saved per-contact colour list, or -1
				// when no coloured contact matches.
				if (AppHelper.edgeNotification) {
					int COLOR = findColorForContact(incomingNumber);
					// Side codes 0 bottom, 1 right and 2 left are given to the three wave views
					// here, as initViews already does, before each view starts its wave.
					DynamicWave bottom_wave = (DynamicWave) bottomNotificationView
							.findViewById(R.id.acn);
					bottom_wave.side = 0;

					DynamicWave right_wave = (DynamicWave) rightNotificationView
							.findViewById(R.id.acn);
					right_wave.side = 1;

					DynamicWave left_wave = (DynamicWave) leftNotificationView
							.findViewById(R.id.acn);
					left_wave.side = 2;

					if (COLOR == -1) {
						if (!AppHelper.lightForAll) {
							return;
						}
						// A caller not found in the contacts gets the default notification colour
						// only when lightForAll is set; otherwise the call shows no wave.
						COLOR = colorPalette[AppHelper.notificationColorIndex];
					}
					bottom_wave.setColor(COLOR);
					right_wave.setColor(COLOR);
					left_wave.setColor(COLOR);

					bottom_wave.startWave();
					right_wave.startWave();
					left_wave.startWave();

					// The width is read again on every ring so a change made in settings applies
					// to the next call. For example, a saved width of 10 gives strips 30 px thick.
					AppHelper.notificationWidth = prefs.getInt("notifaction_width",
							AppHelper.notificationWidth);
					// Each side is added only when it is enabled and not already shown. If addView
					// throws, removeView is tried so the view is not left half attached, and the
					// shown flag stays false.
					if (AppHelper.bottomNotification) {
						if (!bottomNotificationShown) {
							bottomNotificationParams.height = 3 * AppHelper.notificationWidth;
							try {
								windowManager.addView(bottomNotificationView,
										bottomNotificationParams);
								bottomNotificationShown = true;
							} catch (Exception e1) {
								try {
									windowManager
											.removeView(bottomNotificationView);
								} catch (Exception e2) {
								}
							}
						}
					}
					if (AppHelper.rightNotification) {
						if (!rightNotificationShown) {
							rightNotificationParams.width = 3 * AppHelper.notificationWidth;
							try {
								windowManager.addView(rightNotificationView,
										rightNotificationParams);
								rightNotificationShown = true;
							} catch (Exception e1) {
								try {
									windowManager.removeView(rightNotificationView);
								} catch (Exception e2) {
								}
							}
						}
					}
					if (AppHelper.leftNotification) {
						if (!leftNotificationShown) {
							leftNotificationParams.width = 3 * AppHelper.notificationWidth;
							try {
								windowManager.addView(leftNotificationView,
										leftNotificationParams);
								leftNotificationShown = true;
							} catch (Exception e1) {
								try {
									windowManager.removeView(leftNotificationView);
								} catch (Exception e2) {
								}
							}
						}
					}

					AppHelper.isRatePrompted = prefs.getBoolean("have_buy_static", AppHelper.isRatePrompted);
				}
				break;

			// Off-hook means a call was answered or placed; the strips come down exactly as in the
			// idle case.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (bottomNotificationShown) {
					windowManager.removeView(bottomNotificationView);
					bottomNotificationShown = false;
				}
				if (rightNotificationShown) {
					windowManager.removeView(rightNotificationView);
					rightNotificationShown = false;
				}
				if (leftNotificationShown) {
					windowManager.removeView(leftNotificationView);
					leftNotificationShown = false;
				}

				break;
			}
		}
	};
	/**
	 * Runs the handle fade on the main thread. Each step reschedules its own message 40 ms later
	 * until it reaches its bound. Callers clear the queue before they send, so only one fade runs
	 * at a time.
	 */
	private Handler alphaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 fades in by 37 per 40 ms step up to 255. Starting from 100 this takes five
			// steps: 137, 174, 211, 248, 255. Message 0 fades out by 20 per step down to the
			// AppHelper.edgeAlpha floor.
			if (msg.what == 1 && edgeAlpha < 255) {
				// fade in
				edgeAlpha += 37;
				if (edgeAlpha > 255) {
					edgeAlpha = 255;
				}
				applyAlpha();
				if (edgeAlpha < 255) {
					alphaHandler.sendEmptyMessageDelayed(1, 40);
				}
			} else if (msg.what == 0 && edgeAlpha > AppHelper.edgeAlpha) {
				// fade out
				edgeAlpha -= 20;
				// With a floor of 100, a fade-out from 255 goes 235, 215, 195, 175, 155, 135, 115
				// and then 95, which is clamped to 100. That is eight steps, about 320 ms.
				if (edgeAlpha < AppHelper.edgeAlpha) {
					edgeAlpha = AppHelper.edgeAlpha;
				}
				applyAlpha();
				if (edgeAlpha > AppHelper.edgeAlpha) {
					alphaHandler.sendEmptyMessageDelayed(0, 40);
				}
			} else {
				// Any other message, or one that finds its bound already reached, leaves the
				// handle fully opaque.
				edgeAlpha = 255;
				applyAlpha();
			}

		}
	};
	/**
	 * The handle starts partly transparent; the fade handler moves it between AppHelper.edgeAlpha and 255.
	 */
	private int edgeAlpha = 100;
	/**
	 * Shared colour table with 15 entries, indexed by edgeColorIndex, notificationColorIndex and
	 * the per-contact indexes that findColorForContact reads. Any saved index must stay within
	 * these 15 entries.
	 */
	public static int[] colorPalette = new int[] { -955103, -1396735,
			-9392626, -16732001, -15750429, -971158, -1,
			-1396735, -9392626, -16732001, -15750429, -971158,
			-1, -6543440, -12758069 };

	/**
	 * Fades the edge handle back to full opacity when it is touched.
	 */
	final void fadeIn() {
		// Clearing the queue first cancels any pending fade-out, so the fade-in does not race a
		// fade-out step.
		if (AppHelper.isShadowVisible) {
			alphaHandler.removeCallbacksAndMessages(null);
			alphaHandler.sendEmptyMessage(1);
			
		}
	}



	/**
	 * Pairs with registerActionReceiver in onCreate; onDestroy calls it first.
	 */
	private void unregisterActionReceiver() {
		unregisterReceiver(actionReceiver);
	}

	private EdgeActionReceiver actionReceiver;

	/**
	 * Applies the current edgeAlpha to whichever handle images exist. The arrow gets a tint that
	 * combines the palette colour with the alpha, and the circle and pink-love images get
	 * edgeAlpha as a plain alpha.
	 */
	private void applyAlpha() {
		if (edgeView != null) {
			ImageView arrowImageView = null;
			ImageView circleImageView = null;
			ImageView pinkLoveImageView = null;
			arrowImageView = (ImageView) edgeView.findViewById(R.id.qg);
			circleImageView = (ImageView) edgeView.findViewById(R.id.qh);
			pinkLoveImageView = (ImageView) edgeView.findViewById(R.id.qi);
			if (arrowImageView != null) {
				int alpha = edgeAlpha;
				// The alpha is moved into the top byte and all RGB bits are kept. With edgeAlpha
				// 100 the mask is 0x64FFFFFF, so a palette colour whose alpha byte is 0xFF comes
				// out with alpha 0x64 and the same RGB.
				alpha = (alpha << 24);// shift
				int color = colorPalette[AppHelper.edgeColorIndex] & (alpha | 0x00FFFFFF);

				AppHelper.setImageTint(arrowImageView, color);
			}
			if (circleImageView != null) {
				AppHelper.setImageAlpha(circleImageView, edgeAlpha);
				
			}
			if (pinkLoveImageView != null) {
				AppHelper.setImageAlpha(pinkLoveImageView, edgeAlpha);
			}
			edgeView.invalidate();
		}

	}



	/**
	 * Tracks orientation. Portrait shows the forehead and bottom overlays again if they are
	 * enabled, landscape hides them, and both schedule an update so updateEdgeVisibility shows or
	 * hides the handle to match isLandscape.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			if (newConfig.orientation == getResources()
					.getConfiguration().ORIENTATION_PORTRAIT) {
				isLandscape = false;
				scheduleUpdate();
				if (EdgeSettings.foreheadEnabled) {
					EdgeOverlayManager.getInstance(this).showForehead();
				}
				if (EdgeSettings.bottomEnabled) {
					EdgeOverlayManager.getInstance(this).showBottom();
				}

			} else if (newConfig.orientation == getResources()
					.getConfiguration().ORIENTATION_LANDSCAPE) {
				isLandscape = true;
				scheduleUpdate();
				if (EdgeSettings.foreheadEnabled) {
					EdgeOverlayManager.getInstance(this).hideForehead();
				}
				if (EdgeSettings.bottomEnabled) {
					EdgeOverlayManager.getInstance(this).hideBottom();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// Caches the screen width and height. If the real display is taller than the reported
		// height, for example because of a navigation bar, the height is raised to the real one
		// and the difference is kept in navigationBarHeight.
		AppHelper.screenWidth = getResources().getDisplayMetrics().widthPixels;
		AppHelper.screenHeight = getResources().getDisplayMetrics().heightPixels;
		AppHelper.realScreenHeight = getRealScreenHeight();
		if(AppHelper.screenHeight < AppHelper.realScreenHeight)
		{
			AppHelper.navigationBarHeight = (AppHelper.realScreenHeight - AppHelper.screenHeight);
			AppHelper.screenHeight = AppHelper.realScreenHeight;
			AppHelper.isRatingShown = true;
		}
		// Loaded once here so applyEdgeStyle can switch the arrow between sides without reloading
		// resources.
		anchorDrawable = getResources().getDrawable(R.drawable.ic_anchor);
		anchorLeftDrawable = getResources().getDrawable(R.drawable.ic_anchor_left);
		anchorBottomDrawable = getResources().getDrawable(R.drawable.ic_anchor_bottom);
		anchorTopDrawable = getResources().getDrawable(R.drawable.ic_anchor_top);
		touchRightDrawable = getResources().getDrawable(R.drawable.touch_right);
		if (windowManager == null) {
			windowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}

		// Requires the application object to be an EasyController; the cast fails otherwise.
		prefs = ((EasyController) getApplicationContext()).prefs;
		prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;
		
		// With the daemon option, the service runs a foreground daemon and is restarted
		// periodically: through JobService on Lollipop and later, or otherwise by a repeating
		// RTC_WAKEUP alarm every 120 s that starts this service again, which goes through onStart
		// and posts a fresh update.
		AppHelper.isNotificationEnabled = prefs.getBoolean("use_job_or_demon_service", AppHelper.isNotificationEnabled);
		if(AppHelper.isNotificationEnabled)
		{
			DaemonService.startForegroundDaemon(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				JobService.scheduleJob(this);
			}else
			{
				((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 120 * 1000L, PendingIntent.getService(this, 0, new Intent(this, EdgePeopleService.class), 0));
			}
		}

		// Cached into static AppHelper fields that other code reads. These reads must come before
		// the notification params below, which use notificationWidth, and before initViews, which
		// uses edgePosition.
		AppHelper.notificationWidth = prefs
				.getInt("notifaction_width", AppHelper.notificationWidth);
		AppHelper.notificationColorIndex = prefs.getInt("color_notification_position",
				AppHelper.notificationColorIndex);
		AppHelper.edgeNotification = prefs.getBoolean("support_edge_notifaction",
				AppHelper.edgeNotification);
		AppHelper.waveEffect = prefs.getBoolean("support_wave", AppHelper.waveEffect);
		AppHelper.alphaEffect = prefs.getBoolean("support_alpha",
				AppHelper.alphaEffect);
		AppHelper.rightNotification = prefs.getBoolean("right_notification",
				AppHelper.rightNotification);
		AppHelper.leftNotification = prefs.getBoolean("left_notification",
				AppHelper.leftNotification);
		AppHelper.bottomNotification = prefs.getBoolean("bottom_notification",
				AppHelper.bottomNotification);
		AppHelper.lightForAll = prefs.getBoolean("support_for_all",
				AppHelper.lightForAll);

		AppHelper.lightOutgoingCalls = prefs.getBoolean("support_call_out",
				AppHelper.lightOutgoingCalls);

		AppHelper.inOutEffect = prefs.getBoolean("support_in_out", AppHelper.inOutEffect);

		AppHelper.iconType = prefs.getInt("type_icon", AppHelper.iconType);

		AppHelper.waterWallpaper = prefs.getBoolean("wallpaperWater", AppHelper.waterWallpaper);

		AppHelper.edgeRocket = prefs.getBoolean("have_edge_rocket", AppHelper.edgeRocket);

		AppHelper.edgePosition = prefs.getInt("rightLeftBottom", AppHelper.edgePosition);

		AppHelper.contact3d = prefs.getBoolean("support_3d_contact", AppHelper.contact3d);


		AppHelper.clickOpensEdge = prefs.getBoolean("edge_click_open",
				AppHelper.clickOpensEdge);
		// loadPreferences reads the remaining settings on a separate thread and returns at once;
		// nothing after this line waits for it.
		loadPreferences();

		// All five handle windows wrap their content, use the platform-dependent overlay type from
		// getWindowType, and are not focusable, so key input keeps going to the app underneath;
		// the transparent format lets the empty areas show through.
		mainLayoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, getWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		leftParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, getWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		rightParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, getWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		bottomParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, getWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		topParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, getWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		// Sets the main handle's gravity, size and saved position from edgePosition. These calls
		// need mainLayoutParams created above and edgePosition read at the start of onCreate.
		resetGravity();
		wrapContentSize();
		restoreHorizontalPosition();
		restoreVerticalPosition();

		WindowManager.LayoutParams localLayoutParams1 = rightParams;
		localLayoutParams1.gravity = 51;

		WindowManager.LayoutParams localLayoutParams2 = leftParams;
		localLayoutParams2.gravity = 51;

		bottomParams.gravity = 83;

		topParams.gravity = 51;
		// Starting places for the side strips before applyEdgeStyle resizes them. On a 1080 x 2340
		// screen the right strip starts at x 1040 and both strips at y 1170.
		localLayoutParams1.x = (AppHelper.screenWidth - 40);
		localLayoutParams2.x = 0;
		localLayoutParams1.y = (AppHelper.screenHeight / 2);
		localLayoutParams2.y = (AppHelper.screenHeight / 2);

		overlayParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, getWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);

		overlayParams.gravity = 51;

		// create notificationView
		bottomNotificationParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, getWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		// The bottom wave strip spans the full width; the right and left strips below span the
		// full height and sit at their own side.
		bottomNotificationParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		bottomNotificationParams.height = 3 * AppHelper.notificationWidth;

		rightNotificationParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.MATCH_PARENT, getWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		rightNotificationParams.width = 3 * AppHelper.notificationWidth;
		rightNotificationParams.gravity = Gravity.TOP | Gravity.RIGHT;

		leftNotificationParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.MATCH_PARENT, getWindowType(),
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		leftNotificationParams.width = 3 * AppHelper.notificationWidth;
		leftNotificationParams.gravity = Gravity.TOP | Gravity.LEFT;

		// starting overlay
		EdgeSettings.foreheadEnabled = prefs.getBoolean(
				getString(R.string.gy), EdgeSettings.foreheadEnabled);
		// Edge-lighting settings are copied into EdgeSettings fields before the overlay manager
		// refreshes its styles, because the refresh calls below are made after these reads.
		EdgeSettings.bottomEnabled = prefs.getBoolean(
				getString(R.string.gc), EdgeSettings.bottomEnabled);
		EdgeSettings.bottomImageId = prefs.getInt("forehead_which",
				EdgeSettings.bottomImageId);
		EdgeSettings.bottomColor = prefs.getInt("key_forehead_color",
				EdgeSettings.bottomColor);
		EdgeSettings.topLeftRounded = prefs.getBoolean(
				getString(R.string.gf), EdgeSettings.topLeftRounded);
		EdgeSettings.bottomLeftRounded = prefs.getBoolean(
				getString(R.string.ge), EdgeSettings.bottomLeftRounded);
		EdgeSettings.topRightRounded = prefs.getBoolean(
				getString(R.string.gt), EdgeSettings.topRightRounded);
		EdgeSettings.bottomRightRounded = prefs.getBoolean(
				getString(R.string.gs), EdgeSettings.bottomRightRounded);
		EdgeSettings.color = prefs.getInt(
				getString(R.string.gv), EdgeSettings.color);
		// The saved radius must parse as an integer, with 15 when nothing is stored; it is in dp
		// and is multiplied by density, so 15 at density 2.75 gives 41.25 px.
		EdgeSettings.cornerRadiusPx = Integer.parseInt(prefs.getString(
				getString(R.string.gx), "15"))
				* getResources().getDisplayMetrics().density; // dp to px
		EdgeSettings.edgeEnabled = prefs.getBoolean(
				getString(R.string.gk), EdgeSettings.edgeEnabled);
		EdgeSettings.autoWakeScreen = prefs
				.getBoolean(getString(R.string.h2),
						EdgeSettings.autoWakeScreen);
		// Only the overlays that are enabled get their style rebuilt.
		if (EdgeSettings.foreheadEnabled) {
			EdgeOverlayManager.getInstance(getApplicationContext()).refreshForeheadStyle();
		}
		if (EdgeSettings.bottomEnabled) {
			EdgeOverlayManager.getInstance(getApplicationContext()).refreshBottomStyle();
		}

		// initViews needs the prefs and params set above. showHandler is created next, and the
		// receiver is registered last, once the views and handler that its branches use exist.
		initViews();
		showHandler = new ShowEdgeHandler();
		registerActionReceiver();

	};

	@Override
	public void onDestroy() {
		// Teardown order: drop the receiver so no broadcast posts work, stop call-state callbacks,
		// remove the windows, then clear queued updates so a pending message 256 cannot add them
		// again, and finally release the overlays.
		try {
			unregisterActionReceiver();
			try {
				((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
						.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// stopShow also sets visibleEnabled false, so a scheduleUpdate call after this point
			// posts nothing.
			stopShow();
			showHandler.removeCallbacksAndMessages(null);
			
			try {
				EdgeOverlayManager.getInstance(getApplicationContext()).release();
				EdgeOverlayManager.getInstance(getApplicationContext()).hideForehead();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			super.onDestroy();
			stopForeground(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * Runs for every start request, including startEdgeService and the alarm restart. It
	 * re-enables display and posts an update, which is how a stopped handle comes back.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		visibleEnabled = true;
		scheduleUpdate();

	};

	/**
	 * Inflates the handle, the four gesture strips and the three wave views, derives
	 * statusBarHeight, applies the saved handle style and installs the touch handler. It must run
	 * after the prefs and layout params exist, because applyEdgeStyle uses both.
	 */
	private void initViews() {
		// edgePosition is the saved side: 0 right, 1 left, 2 bottom, 3 top. Any other value leaves
		// edgeView null, and the getRootView call below would then throw.
		if (AppHelper.edgePosition == 0) {
			edgeView = LayoutInflater.from(this).inflate(
					R.layout.ad, null);
		} else if (AppHelper.edgePosition == 1) {
			edgeView = LayoutInflater.from(this).inflate(
					R.layout.aj, null);

		} else if (AppHelper.edgePosition == 2) {
			edgeView = LayoutInflater.from(this).inflate(
					R.layout.aj, null);

		} else if (AppHelper.edgePosition == 3) {
			edgeView = LayoutInflater.from(this).inflate(
					R.layout.aj, null);

		}
		// The four strips are inflated whatever the handle type; applyEdgeStyle only switches
		// their visibility.
		rightHandleView = LayoutInflater.from(this).inflate(
				R.layout.af, null);
		leftHandleView = LayoutInflater.from(this).inflate(
				R.layout.ah, null);
		bottomHandleView = LayoutInflater
				.from(this).inflate(R.layout.ag, null);

		topHandleView = LayoutInflater.from(this).inflate(
				R.layout.ai, null);
		bottomNotificationView = View.inflate(this,
				R.layout.h6, null);
		rightNotificationView = View
				.inflate(this, R.layout.h8, null);
		leftNotificationView = View
				.inflate(this, R.layout.h7, null);

        // Reads the visible frame of edgeView's root; a top of 0 means no status bar offset was
        // found, so the 30 dp fallback is used instead.
        Rect surfaceView = new Rect();
        View rootView = edgeView.getRootView();
        rootView.getWindowVisibleDisplayFrame(surfaceView);
        statusBarHeight = surfaceView.top;
        if(statusBarHeight==0){
            statusBarHeight = defaultTopOffset;
        }
		DynamicWave bottom_wave = (DynamicWave) bottomNotificationView
				.findViewById(R.id.acn);
		bottom_wave.side = 0;

		DynamicWave right_wave = (DynamicWave) rightNotificationView
				.findViewById(R.id.acn);
		right_wave.side = 1;

		DynamicWave left_wave = (DynamicWave) leftNotificationView
				.findViewById(R.id.acn);
		left_wave.side = 2;

		// The three handle-type flags are read before styling: gesture mode wins in
		// applyEdgeStyle, and otherwise circle takes precedence over pink love, with the arrow as
		// the last choice.
		AppHelper.circleHandle = prefs.getBoolean("edge_type_is_circle",
				AppHelper.circleHandle);
		AppHelper.pinkLoveHandle = prefs.getBoolean("edge_type_is_pink_love", AppHelper.pinkLoveHandle);
		AppHelper.gestureHandle = prefs.getBoolean("edge_type_is_gesture",
				AppHelper.gestureHandle);
		applyEdgeStyle(AppHelper.circleHandle, AppHelper.pinkLoveHandle, AppHelper.gestureHandle, false);
		new EdgeGestureTouchListener(this);
		// One EdgeTouchHandler serves all five views, so they share its per-touch state;
		// launchEdgeActivity tells the views apart by identity.
		EdgeTouchHandler oldTouchHandler = new EdgeTouchHandler(this);
		AppHelper.isSwitchChecked = prefs.getBoolean("use_new_touch_listener", AppHelper.isSwitchChecked);
		edgeView.setOnTouchListener(oldTouchHandler);
		rightHandleView.setOnTouchListener(oldTouchHandler);
		bottomHandleView.setOnTouchListener(oldTouchHandler);
		leftHandleView.setOnTouchListener(oldTouchHandler);
		topHandleView.setOnTouchListener(oldTouchHandler);

	}

	/**
	 * Calls Display.getRealMetrics by reflection to get the full physical height, including any
	 * navigation bar. It returns 0 when the call fails, and onCreate then keeps the reported
	 * height.
	 */
	private int getRealScreenHeight() {
		WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics realMetrics = new DisplayMetrics();
		int realHeight = 0;
		try {
			Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
					.invoke(display, realMetrics);
			realHeight = realMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return realHeight;
	}

	/**
	 * Picks the overlay window type by platform level: the application overlay type from O, the
	 * phone type on N_MR1 and on N for two named manufacturers, the toast type on other N devices
	 * and from KitKat, and the phone type on anything older.
	 */
	public static int getWindowType() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			return WindowManager.LayoutParams.TYPE_PHONE;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if ("Xiaomi".equals(Build.MANUFACTURER)
					|| "vivo".equals(Build.MANUFACTURER)) {
				return WindowManager.LayoutParams.TYPE_PHONE;
			}
			return WindowManager.LayoutParams.TYPE_TOAST;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			return WindowManager.LayoutParams.TYPE_PHONE;
		}
	}

	/**
	 * One receiver handles wallpaper, edge-lighting, handle-style, preview, show and hide,
	 * phone-state and control-centre actions. From Tiramisu it is registered as not exported, so
	 * broadcasts from other apps are not delivered to it.
	 */
	private void registerActionReceiver() {
		actionReceiver = new EdgeActionReceiver();
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		intentFilter.addAction(EdgeSettings.newNotificationKey);
		intentFilter.addAction(EdgeSettings.roundCornerAction);
		intentFilter.addAction(EdgeSettings.foreheadAction);
		intentFilter.addAction("com.sample.edge.icon.change");
		intentFilter.addAction("com.sample.edge.icon.change_color");
		intentFilter.addAction("com.sample.edge.icon.change_size_circle");
		intentFilter.addAction("com.sample.edge.icon.change_alpha");
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter.addAction("com.sample.edge.wave_preview");
		intentFilter.addAction("com.sample.edge.wave_preview_end");
		intentFilter.addAction("com.smart.hide_edge");
		intentFilter.addAction("com.smart.show_edge");
		intentFilter.addAction("com.sample.controlcenter.screenshot");
		intentFilter.addAction("com.sample.controlcenter.screenrecorder");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionReceiver, intentFilter);
		}
	}



	/**
	 * Dispatches on the action string: each branch reloads what its setting changed and restyles
	 * or shows views, and most branches log failures instead of throwing.
	 */
	class EdgeActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			final String action = intent.getAction();
			// A new notification refreshes the edge lighting only in portrait.
			if (action.equals(EdgeSettings.newNotificationKey)) {
				if (isPortrait()) {

					EdgeOverlayManager.getInstance(getApplicationContext()).refresh();

				}
			} else if (action.equals(EdgeSettings.roundCornerAction)) {

				EdgeOverlayManager.getInstance(getApplicationContext()).refreshForeheadStyle();

			} else if (action.equals(EdgeSettings.foreheadAction)) {

				EdgeOverlayManager.getInstance(getApplicationContext()).refreshBottomStyle();

			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			} else if (intent.getAction().equals("com.smart.show_edge")
					|| intent.getAction().equals("com.smart.hide_edge")
					|| intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
				// Show and hide both just post an update; which way it goes is decided in
				// updateEdgeVisibility from the current state.
				scheduleUpdate();
			} 
			else if (intent.getAction().equals("com.sample.edge.wave_preview")) {
				// Settings preview of the call wave. findColorForContact(null) always returns -1,
				// so the preview always uses the saved notification colour, whatever lightForAll
				// says. The add logic matches the ringing case.
				try {
					if (AppHelper.edgeNotification) {
						int COLOR = findColorForContact(null);
						DynamicWave bottom_wave = (DynamicWave) bottomNotificationView
								.findViewById(R.id.acn);
						bottom_wave.side = 0;

						DynamicWave right_wave = (DynamicWave) rightNotificationView
								.findViewById(R.id.acn);
						right_wave.side = 1;

						DynamicWave left_wave = (DynamicWave) leftNotificationView
								.findViewById(R.id.acn);
						left_wave.side = 2;
						AppHelper.notificationColorIndex = prefs.getInt("color_notification_position",
								AppHelper.notificationColorIndex);
						if (COLOR == -1)
							COLOR = colorPalette[AppHelper.notificationColorIndex];

						bottom_wave.setColor(COLOR);
						right_wave.setColor(COLOR);
						left_wave.setColor(COLOR);
						bottom_wave.startWave();
						right_wave.startWave();
						left_wave.startWave();

						AppHelper.notificationWidth = prefs.getInt("notifaction_width",
								AppHelper.notificationWidth);
						if (AppHelper.bottomNotification) {

							if (!bottomNotificationShown) {
								bottomNotificationParams.height = 3
										* AppHelper.notificationWidth;
								try {
									windowManager.addView(bottomNotificationView,
											bottomNotificationParams);
									bottomNotificationShown = true;
								} catch (Exception e1) {
									try {
										windowManager
												.removeView(bottomNotificationView);
									} catch (Exception e2) {

									}
								}
							}

						}
						if (AppHelper.rightNotification) {
							if (!rightNotificationShown) {
								rightNotificationParams.width = 3
										* AppHelper.notificationWidth;
								try {
									windowManager.addView(rightNotificationView,
											rightNotificationParams);
									rightNotificationShown = true;
								} catch (Exception e1) {
									try {
										windowManager
												.removeView(rightNotificationView);
									} catch (Exception e2) {

									}
								}
							}

						}
						if (AppHelper.leftNotification) {
							if (!leftNotificationShown) {
								leftNotificationParams.width = 3 * AppHelper.notificationWidth;
								try {
									windowManager.addView(leftNotificationView,
											leftNotificationParams);
									leftNotificationShown = true;
								} catch (Exception e1) {
									try {
										windowManager
												.removeView(leftNotificationView);
									} catch (Exception e2) {

									}
								}
							}
						}

						AppHelper.isRatePrompted = prefs.getBoolean("have_buy_static",
								AppHelper.isRatePrompted);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (intent.getAction().equals("com.sample.edge.wave_preview_end")) {
				// End of the preview: removes only the strips whose shown flag is set.
				try {
					if (bottomNotificationShown) {
						windowManager.removeView(bottomNotificationView);
						bottomNotificationShown = false;
					}
					if (rightNotificationShown) {
						windowManager.removeView(rightNotificationView);
						rightNotificationShown = false;
					}
					if (leftNotificationShown) {
						windowManager.removeView(leftNotificationView);
						leftNotificationShown = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (Intent.ACTION_SCREEN_OFF.equals(action)
					|| Intent.ACTION_BATTERY_CHANGED.equals(action)) {

			} else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

				// Registering the call-state listener from this broadcast means call handling
				// starts with the first phone-state broadcast the service receives.
				try {
					TelephonyManager tm = (TelephonyManager) getApplicationContext()
							.getSystemService(Context.TELEPHONY_SERVICE);
					tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (intent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED)) {
				// Only marks the wallpaper as changed in the shared flag.
				AppHelper.wallpaperChanged = true;
			} else if (intent.getAction().equals("com.sample.edge.icon.change")
					|| intent.getAction().equals("com.sample.edge.icon.change_color")) {
				// Handle side, type or colour changed in settings: reload them and restyle with
				// the entry animation.
				try {
					AppHelper.edgePosition = prefs
							.getInt("rightLeftBottom", AppHelper.edgePosition);

					AppHelper.circleHandle = prefs.getBoolean("edge_type_is_circle",
							AppHelper.circleHandle);
					AppHelper.pinkLoveHandle = prefs.getBoolean(
							"edge_type_is_pink_love", AppHelper.pinkLoveHandle);
					AppHelper.gestureHandle = prefs.getBoolean("edge_type_is_gesture",
							AppHelper.gestureHandle);

					applyEdgeStyle(AppHelper.circleHandle, AppHelper.pinkLoveHandle,
							AppHelper.gestureHandle, true);

				} catch (Exception e) {

					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"com.sample.edge.icon.change_size_circle")) {
				// The circle and pink-love images are given the same params object, so they always
				// share one size; only the arrow's height is changed here.
				try {
					ImageView arrowImageView = (ImageView) edgeView
							.findViewById(R.id.qg);
					ImageView circleImageView = (ImageView) edgeView
							.findViewById(R.id.qh);
					ImageView pinkLoveImageView = (ImageView) edgeView
							.findViewById(R.id.qi);
					AppHelper.circleSize = prefs.getFloat("size_circle",
							AppHelper.circleSize);

					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) circleImageView
							.getLayoutParams();
					layoutParams.width = AppHelper.dpToPx(EdgePeopleService.this,
							AppHelper.circleSize);
					layoutParams.height = AppHelper.dpToPx(EdgePeopleService.this,
							AppHelper.circleSize);
					circleImageView.setLayoutParams(layoutParams);
					pinkLoveImageView.setLayoutParams(layoutParams);

					AppHelper.edgeSize = prefs.getFloat("size_edge",
							AppHelper.edgeSize);

					FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) arrowImageView
							.getLayoutParams();

					layoutParams1.height = AppHelper.dpToPx(EdgePeopleService.this,
							AppHelper.edgeSize);
					arrowImageView.setLayoutParams(layoutParams1);

				} catch (Exception e) {

					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"com.sample.edge.icon.change_alpha")) {
				// Applies the saved alpha floor directly to all three images, in the same way as
				// applyAlpha, without changing the current edgeAlpha. All three views must be
				// present.
				try {
					ImageView arrowImageView = (ImageView) edgeView
							.findViewById(R.id.qg);
					ImageView circleImageView = (ImageView) edgeView
							.findViewById(R.id.qh);
					ImageView pinkLoveImageView = (ImageView) edgeView
							.findViewById(R.id.qi);
					if (arrowImageView != null && circleImageView != null
							&& pinkLoveImageView != null) {

						AppHelper.edgeAlpha = prefs.getInt("alpha_edge",
								AppHelper.edgeAlpha);
						int alpha = AppHelper.edgeAlpha;
						alpha = (alpha << 24);// shift
						int color = colorPalette[AppHelper.edgeColorIndex] & (alpha | 0x00FFFFFF);

						AppHelper.setImageTint(arrowImageView, color);
						AppHelper.setImageAlpha(circleImageView, AppHelper.edgeAlpha);
						AppHelper.setImageAlpha(pinkLoveImageView, AppHelper.edgeAlpha);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"com.sample.controlcenter.screenshot")) {
				// Control-centre requests are handed to the delayed senders below.
				try {
					sendScreenshotIntent();
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"com.sample.controlcenter.screenrecorder")) {
				try {
					sendScreenRecorderIntent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Anything not reported as landscape counts as portrait, including an undefined orientation.
	 */
	public boolean isPortrait() {
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Handles only message 256, which runs updateEdgeVisibility; other messages go to the base
	 * class.
	 */
	class ShowEdgeHandler extends Handler {

		public ShowEdgeHandler() {
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case (256): {
				updateEdgeVisibility();
				break;
			}
			default: {
				super.handleMessage(message);
			}
			}
		}

	}

	/**
	 * A touch listener built on GestureDetector: raw events drive an armed drag, and the detector
	 * turns the same events into flings, long presses and taps that map to handleSwipe codes.
	 */
	private class EdgeGestureTouchListener implements View.OnTouchListener {

		boolean dragging = false;
		private final GestureDetector gestureDetector;

		View touchedView;

		private final class EdgeGestureListener extends GestureDetector.SimpleOnGestureListener {

			/**
			 * Returning true from onDown lets the detector go on to report flings and taps for
			 * this touch; it also resets the drag flag and fades the handle in.
			 */
			@Override
			public boolean onDown(MotionEvent e) {
				try {
					dragging = false;
					fadeIn();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				return true;
			}

			/**
			 * A fling counts when its travel exceeds 66 px and its speed exceeds 35 px/s on the
			 * dominant axis. For example, diffX 120, diffY 30 and velocityX 500 is a right fling,
			 * code 0; up and down give 3 and 2.
			 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e2 == null)
					return false;
				try {
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > 66.0f && Math.abs(velocityX) > 35.0f) {
							if (diffX > 0) {
								return handleSwipe(touchedView, 0);
							} else {
								return handleSwipe(touchedView, 1);
							}
						}
					} else {
						if (Math.abs(diffY) > 66.0f && Math.abs(velocityY) > 35.0f) {
							if (diffY > 0) {
								return handleSwipe(touchedView, 2);
							} else {
								return handleSwipe(touchedView, 3);
							}
						}
					}
				} catch (Exception e) {
				}
				return false;
			}

			/**
			 * A long press arms dragging only when the handle is movable and not in gesture mode.
			 */
			@Override
			public void onLongPress(MotionEvent e) {
				try {
					if (AppHelper.handleMovable && AppHelper.gestureHandle == false) {
						dragging = true;
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			/**
			 * A confirmed single tap becomes code 5, which handleSwipe treats as a click.
			 */
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return handleSwipe(touchedView, 5);
			}

		}

		EdgeGestureTouchListener(Context context) {
			this.gestureDetector = new GestureDetector(context, new EdgeGestureListener());
		}

		/**
		 * Records the touched view for the gesture callbacks, moves the handle while a drag is
		 * armed, and on release places and snaps it. Every event is then fed to the detector.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			final float x = event.getRawX();
			final float y = event.getRawY();
			touchedView = view;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					moveEdge(x, y);
				}
				break;
			// On release of a drag the handle is first set under the finger and then animated to
			// the nearest side.
			case MotionEvent.ACTION_UP:
				if(dragging)
				{
				moveTo(x, y);
				if (AppHelper.gestureHandle == false) {
					dragEdge(edgeView, x, y, AppHelper.screenWidth);
					
				}
				}
				dragging = false;
				break;
			}
			return this.gestureDetector.onTouchEvent(event);
		}
	}

	/**
	 * The touch handler in use: a long press within 150 ms turns into a drag, and otherwise a
	 * horizontal swipe or a click launches EdgeActivity. The handled flag stops one touch from
	 * launching twice.
	 */
	class EdgeTouchHandler implements View.OnTouchListener {
		final EdgePeopleService owner;

		EdgeTouchHandler(EdgePeopleService edge) {
			owner = edge;
			handler = new Handler();
			downPoint = new float[] { 0, 0 };// down
			rawDownPoint = new float[] { 0, 0 };// raw
			downTime = 0;
			moveDistanceY = 0;

			longPressed = false;
			moved = false;

			lastX = 0;
			lastY = 0;
			pressTask = new PressTimeoutTask(this);
			handled = false;
		}

		/**
		 * Fires 150 ms after a down. It is named for the timeout but arms dragging, not a press,
		 * and only if the finger is still down and has not moved far vertically.
		 */
		class PressTimeoutTask implements Runnable {
			final EdgeTouchHandler touchHandler;

			PressTimeoutTask(EdgeTouchHandler edgeTouchHandler) {
				touchHandler = edgeTouchHandler;
			}

			@Override
			public void run() {
				EdgeTouchHandler edgestouchHandler = touchHandler;
				// a press that stayed near its start point becomes a drag
				if (edgestouchHandler.longPressed == false && edgestouchHandler.moved
						&& edgestouchHandler.moveDistanceY <= 0.1F * AppHelper.screenHeight) {
					if (AppHelper.handleMovable && AppHelper.gestureHandle == false) {
						edgestouchHandler.longPressed = true;
					}
				}
			}
		}

		/**
		 * Per-touch state: downPoint and rawDownPoint hold the down position, lastX and lastY the
		 * previous event, and moved stays true from down to up. longPressed means a drag is armed,
		 * and handled means this touch already launched the activity.
		 */
		private final Handler handler;
		private final Runnable pressTask;
		float[] downPoint;
		boolean handled;
		private int lastX;
		private int lastY;
		boolean longPressed;
		boolean moved;

		float moveDistanceY;
		float downTime;
		float[] rawDownPoint;

		/**
		 * Always returns false, so the view itself still sees every event.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			int action = event.getAction();

			final float x = event.getRawX();
			final float y = event.getRawY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// On down the long-press timer restarts, the handle fades in, and the window
				// position at the moment of the touch is stored.
				moved = true;
				longPressed = false;
				downPoint[0] = event.getX();
				downPoint[1] = event.getY();
				rawDownPoint[0] = event.getRawX();
				rawDownPoint[1] = event.getRawY();
				downTime = System.currentTimeMillis();
				handler.removeCallbacks(pressTask);
				// With a 2340 px screen, if the finger has moved at most 234 px vertically within
				// 150 ms, the task arms a drag.
				handler.postDelayed(pressTask, 150);
				/*
				 * get location after down
				 */
				owner.prefsEditor.putInt("down_location_x",
						owner.mainLayoutParams.x);
				owner.prefsEditor.putInt("down_location_y",
						owner.mainLayoutParams.y);
				// commit writes the two values to disk on the main thread at every finger down.
				owner.prefsEditor.commit();
				handled = false;
				fadeIn();
				break;
			case MotionEvent.ACTION_UP:
				moved = false;

				// Release of an armed drag: place the handle under the finger and snap it to the
				// nearest side.
				if (handled == false && longPressed) {// release
					moveTo(x, y);
					if (AppHelper.gestureHandle == false) {

						dragEdge(edgeView, x, y, AppHelper.screenWidth);

					}
				} else
					if (longPressed == false) {
					// Horizontal travel from the down point, taken as a positive distance.
					float distanceX = rawDownPoint[0] - x;
					if (distanceX < 0.0F) {
						distanceX = -distanceX;
					}
					if (handled == false) {
						handled = true;

						// On a 1080 px wide screen a gesture strip needs more than 43.2 px of
						// travel and the handle more than 54 px, unless click-to-open is set, in
						// which case any release opens the activity.
						if (AppHelper.gestureHandle) {
							if (distanceX > 0.04 * AppHelper.screenWidth)

							{
								launchEdgeActivity(view);
							}
						} else if (AppHelper.clickOpensEdge) {
							launchEdgeActivity(view);
						} else if (distanceX > 0.05 * AppHelper.screenWidth)

						{
							launchEdgeActivity(view);
						}
					} else {
						// The move branch already launched for this touch, so the flag is only
						// reset for the next touch.
						handled = false;
					}
				}
				longPressed = false;

				break;
            case (MotionEvent.ACTION_MOVE):
            	// Vertical travel is updated on each move so the long-press task can check it.
            	moved = true;
            	moveDistanceY = Math.abs(event.getRawY() - rawDownPoint[1]);

                if(handled ==false && longPressed)
                {
                    // While a drag is armed the handle follows the finger by the change since the
                    // last event.
                    dragBy(view, x, y, lastX, lastY);
                }else
                {
                    float moveDistanceX = Math.abs(event.getRawX() - rawDownPoint[0]);
                    float elapsed = System.currentTimeMillis() - downTime;
                    // A quick horizontal swipe launches at once: on a 1080 px screen that means
                    // more than 108 px within 3 s of the down, and only once per touch.
                    if (moveDistanceX > 0.1 * AppHelper.screenWidth && elapsed < 3000.0F && handled ==false) {
                          handled = true;
                          launchEdgeActivity(view);
                    }
                }
                break;
			}
			// Stored after every event so that dragBy can measure the change since the previous
			// one.
			lastX = (int) x;
			lastY = (int) y;
			return false;
		}
	}

	/**
	 * Direction codes 0 to 3 (right, left, down, up) always launch EdgeActivity; code 5 (tap)
	 * launches only when click-to-open is set and the handle is not in gesture mode. Every path
	 * returns true.
	 */
	private boolean handleSwipe(View view, int direction) {
		switch (direction) {
		case 2:
		case 3:
		case 0:
		case 1:
		case 5:
			try {
				
				if (direction == 5) {
					if (AppHelper.gestureHandle) {
						return true;
					} else if (!AppHelper.clickOpensEdge) {
						return true;
					}
				}
				
				launchEdgeActivity(view);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return true;
		}
		return true;
	}

	/**
	 * Decides which handle views are visible, then lays the five windows out if they are attached,
	 * or removes and re-adds them if not. Runs on the main thread through ShowEdgeHandler.
	 */
	private void updateEdgeVisibility() {
		try {
					if (AppHelper.gestureHandle == false) {
						restoreLocation();
						// The handle shows only after first launch and in portrait; the same rule
						// applies to the gesture strips below.
						if (AppHelper.isFirstLaunch == false && isLandscape == false && isPortrait()) {
							boolean isFadeInEdge = false;
							// The entry animation plays only when the handle was hidden, so
							// repeated updates do not replay it.
							if (edgeView.getVisibility() == View.GONE) {
								isFadeInEdge = true;
							}
							edgeView.setVisibility(View.VISIBLE);
							AppHelper.circleHandle = prefs.getBoolean("edge_type_is_circle",
									AppHelper.circleHandle);
							AppHelper.pinkLoveHandle = prefs.getBoolean("edge_type_is_pink_love",
									AppHelper.pinkLoveHandle);
							ImageView arrowImageView = null;
							ImageView circleImageView = null;
							ImageView pinkLoveImageView = null;
							arrowImageView = (ImageView) edgeView.findViewById(R.id.qg);
							circleImageView = (ImageView) edgeView.findViewById(R.id.qh);
							pinkLoveImageView = (ImageView) edgeView.findViewById(R.id.qi);
							if (arrowImageView != null && circleImageView != null) {
								if (AppHelper.circleHandle) {
									arrowImageView.setVisibility(View.GONE);
									circleImageView.setVisibility(View.VISIBLE);
									pinkLoveImageView.setVisibility(View.GONE);
									currentEdgeImage = circleImageView;
								} else if (AppHelper.pinkLoveHandle) {
									circleImageView.setVisibility(View.GONE);
									arrowImageView.setVisibility(View.GONE);
									pinkLoveImageView.setVisibility(View.VISIBLE);
									currentEdgeImage = pinkLoveImageView;
								} else {
									circleImageView.setVisibility(View.GONE);
									arrowImageView.setVisibility(View.VISIBLE);
									pinkLoveImageView.setVisibility(View.GONE);
									currentEdgeImage = arrowImageView;
								}
							}
							// After the entry animation the handle dims to the saved alpha floor
							// 1800 ms later.
							if (isFadeInEdge) {
								if (AppHelper.circleHandle) {
									slideEdge(currentEdgeImage, 0, 60, 0, 0, 0);

								} else if (AppHelper.pinkLoveHandle) {
									slideEdge(currentEdgeImage, 0, 60, 0, 0, 0);

								} else {
									fadeInAnimation(currentEdgeImage, 0);
								}
								fadeOutDelayed(1800);
							}
						} else {
							edgeView.setVisibility(View.GONE);
						}

						// Keeps the restored position on screen and saves the coordinate along the
						// current side.
						clampAndSavePosition(mainLayoutParams);

					} else {
						// Gesture mode shows or hides the four strips together, and edgeView is
						// left as applyEdgeStyle set it.
						if (AppHelper.isFirstLaunch == false && isLandscape == false && isPortrait()) {

							bottomHandleView.setVisibility(View.VISIBLE);
							topHandleView.setVisibility(View.VISIBLE);
							leftHandleView.setVisibility(View.VISIBLE);
							rightHandleView.setVisibility(View.VISIBLE);
						} else {
							bottomHandleView.setVisibility(View.GONE);
							topHandleView.setVisibility(View.GONE);
							leftHandleView.setVisibility(View.GONE);
							rightHandleView.setVisibility(View.GONE);
						}

					}

					// When already added, the windows only get their current params.
					if (attached) {
						try {
							windowManager.updateViewLayout(edgeView, mainLayoutParams);
							windowManager.updateViewLayout(rightHandleView,
									rightParams);
							windowManager.updateViewLayout(leftHandleView,
									leftParams);
							windowManager.updateViewLayout(bottomHandleView,
									bottomParams);
							windowManager.updateViewLayout(topHandleView,
									topParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Not yet attached: any window left from an earlier run is removed first.
						// Failures here are expected when nothing is attached and are only logged.
						try {
							windowManager.removeView(edgeView);
							windowManager.removeView(rightHandleView);
							windowManager.removeView(leftHandleView);
							windowManager.removeView(bottomHandleView);
							windowManager.removeView(topHandleView);

						} catch (Exception e) {

							e.printStackTrace();
						}

                        // attached becomes true only after all five windows are added without an
                        // exception.
                        try {
                            windowManager.addView(edgeView, mainLayoutParams);
                            windowManager.addView(rightHandleView,
                                rightParams);
                            windowManager.addView(leftHandleView,
                                leftParams);

                            windowManager.addView(bottomHandleView,
                                bottomParams);

                            windowManager.addView(topHandleView,
                                topParams);

                            attached = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

						// The saved along-side coordinate is applied again once the handle window
						// exists.
						if (AppHelper.gestureHandle == false) {

							restoreLocation();
							try {
								windowManager.updateViewLayout(edgeView,
										mainLayoutParams);
							} catch (Exception e1) {

								e1.printStackTrace();
							}

						}
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

	}

	/**
	 * Restores only the coordinate along the current side: y for the right and left sides, x for
	 * the bottom and top, with half the screen as the default.
	 */
	public void restoreLocation() {
		if (AppHelper.edgePosition == 0) {
			int mLocationY = prefs.getInt("location_y",
					(int) (0.5f * AppHelper.screenHeight));
			mainLayoutParams.y = mLocationY;

		} else if (AppHelper.edgePosition == 1) {
			int mLocationY = prefs.getInt("location_y",
					(int) (0.5f * AppHelper.screenHeight));
			mainLayoutParams.y = mLocationY;

		} else if (AppHelper.edgePosition == 2) {

			int mLocationX = prefs.getInt("location_x",
					(int) (0.5f * AppHelper.screenWidth));
			mainLayoutParams.x = mLocationX;

		} else if (AppHelper.edgePosition == 3) {

			int mLocationX = prefs.getInt("location_x",
					(int) (0.5f * AppHelper.screenWidth));
			mainLayoutParams.x = mLocationX;
		}
	}

	/**
	 * Stop displaying the Edge completely.
	 */
	public void stopShow() {
		// Hides and removes all five windows while attached; the flag keeps a second call from
		// removing them again.
		visibleEnabled = false;

		if (attached) {
			edgeView.setVisibility(View.GONE);
			leftHandleView.setVisibility(View.GONE);
			rightHandleView.setVisibility(View.GONE);
			bottomHandleView.setVisibility(View.GONE);
			topHandleView.setVisibility(View.GONE);
			windowManager.removeView(edgeView);
			windowManager.removeView(leftHandleView);
			windowManager.removeView(rightHandleView);
			windowManager.removeView(bottomHandleView);
			windowManager.removeView(topHandleView);
			attached = false;
		}
		
	}

	/**
	 * Positions are then measured from the top-left corner.
	 */
	public void resetGravity() {
		mainLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

	}

	public void wrapContentSize() {
		mainLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mainLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * The right side places the handle 40 px in from the right edge and the left side at 0; the
	 * bottom and top sides use the saved x, or half the width.
	 */
	public void restoreHorizontalPosition() {
        if (AppHelper.edgePosition == 0) {
        	mainLayoutParams.x = AppHelper.screenWidth
					- 40;

		} else if (AppHelper.edgePosition == 1) {
			mainLayoutParams.x = 0;

		} else if (AppHelper.edgePosition == 2) {

			int mLocationX = prefs.getInt("location_x",
					(int) (0.5f * AppHelper.screenWidth));
			mainLayoutParams.x = mLocationX;

		} else if (AppHelper.edgePosition == 3) {

			int mLocationX = prefs.getInt("location_x",
					(int) (0.5f * AppHelper.screenWidth));
			mainLayoutParams.x = mLocationX;
		}

	}

	/**
	 * The right and left sides use the saved y, or half the height; the bottom uses the full
	 * screen height and the top 0.
	 */
	public void restoreVerticalPosition() {
        if (AppHelper.edgePosition == 0) {
            int mLocationY = prefs.getInt("location_y",
				(int) (0.5f * AppHelper.screenHeight));
            mainLayoutParams.y = mLocationY;

        } else if (AppHelper.edgePosition == 1) {
            int mLocationY = prefs.getInt("location_y",
				(int) (0.5f * AppHelper.screenHeight));
            mainLayoutParams.y = mLocationY;

        } else if (AppHelper.edgePosition == 2) {

            mainLayoutParams.y = AppHelper.screenHeight;

        } else if (AppHelper.edgePosition == 3) {

            mainLayoutParams.y = 0;
        }


	}

	/**
	 * Coalesces updates: pending messages are dropped so that a burst of calls leads to one
	 * updateEdgeVisibility run. Nothing is posted after stopShow.
	 */
	public void scheduleUpdate() {
		try {
			if (visibleEnabled) {
				showHandler.removeCallbacksAndMessages(null);
				Message message = showHandler.obtainMessage();
				message.what = 256;
				showHandler.sendMessage(message);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * The service is started, not bound, so no binder is offered.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Applies the saved handle type to the views. Gesture mode hides the handle and shows four
	 * full-length strips. Otherwise it hides the strips, shows one of the three images at the
	 * saved side and size, and restarts the fade so the handle dims after 1800 ms. All five views
	 * must exist.
	 */
	void applyEdgeStyle(boolean is_circle, boolean is_pink_love,
			boolean isGesture, boolean use_animation) {

		try {
			if (edgeView != null && rightHandleView != null
					&& bottomHandleView != null && topHandleView != null
					&& leftHandleView != null) {
				ImageView arrowImageView = null;
				ImageView circleImageView = null;
				ImageView pinkLoveImageView = null;
				arrowImageView = (ImageView) edgeView.findViewById(R.id.qg);
				circleImageView = (ImageView) edgeView
						.findViewById(R.id.qh);
				pinkLoveImageView = (ImageView) edgeView.findViewById(R.id.qi);
				// Colour indexes and alpha floor are re-read on every restyle so that setting
				// changes take effect.
				AppHelper.circleColorIndex = prefs.getInt("color_edge_position", AppHelper.circleColorIndex);
				AppHelper.edgeColorIndex = prefs.getInt("color_edge_position_for_edge",
						AppHelper.edgeColorIndex);
				AppHelper.pinkColorIndex = prefs.getInt("color_edge_position_for_pink", AppHelper.pinkColorIndex);
				AppHelper.edgeAlpha = prefs.getInt("alpha_edge", AppHelper.edgeAlpha);
				if (isGesture) {
					// The strips run the full screen length and are 25 dp thick, for example 75 px
					// at density 3.
					rightParams.height = leftParams.height = AppHelper.screenHeight;
					bottomParams.width = AppHelper.screenWidth;
					topParams.width = AppHelper.screenWidth;
					int width = AppHelper.dpToPx(this, 25);
					leftParams.width = rightParams.width = width;
					bottomParams.height = topParams.height = width;

					try {
						windowManager.updateViewLayout(rightHandleView,
								rightParams);
					} catch (Exception e) {

						e.printStackTrace();
					}
					try {
						windowManager.updateViewLayout(leftHandleView,
								leftParams);
					} catch (Exception e) {

						e.printStackTrace();
					}

					try {
						windowManager.updateViewLayout(bottomHandleView,
								bottomParams);
					} catch (Exception e) {

						e.printStackTrace();
					}
					try {
						windowManager.updateViewLayout(topHandleView,
								topParams);
					} catch (Exception e) {

						e.printStackTrace();
					}

					// Only one mode is visible at a time: the handle or the four strips.
					edgeView.setVisibility(View.GONE);
					bottomHandleView.setVisibility(View.VISIBLE);
					rightHandleView.setVisibility(View.VISIBLE);
					topHandleView.setVisibility(View.VISIBLE);
					leftHandleView.setVisibility(View.VISIBLE);
				} else {
					edgeView.setVisibility(View.VISIBLE);
					bottomHandleView.setVisibility(View.GONE);
					rightHandleView.setVisibility(View.GONE);
					topHandleView.setVisibility(View.GONE);
					leftHandleView.setVisibility(View.GONE);
					// The image setup runs only when all three images exist in the inflated
					// layout.
					if (arrowImageView != null && circleImageView != null
							&& pinkLoveImageView != null) {

						if (is_circle) {
							arrowImageView.setVisibility(View.GONE);
							circleImageView.setVisibility(View.VISIBLE);
							pinkLoveImageView.setVisibility(View.GONE);
							currentEdgeImage = circleImageView;
						} else if (is_pink_love) {
							circleImageView.setVisibility(View.GONE);
							arrowImageView.setVisibility(View.GONE);
							pinkLoveImageView.setVisibility(View.VISIBLE);
							currentEdgeImage = pinkLoveImageView;
						} else {
							circleImageView.setVisibility(View.GONE);
							arrowImageView.setVisibility(View.VISIBLE);
							pinkLoveImageView.setVisibility(View.GONE);
							currentEdgeImage = arrowImageView;
						}
						// The position is restored from the current side before the window is laid
						// out again.
						restoreHorizontalPosition();

						restoreVerticalPosition();


						try {
							windowManager.updateViewLayout(edgeView,
									mainLayoutParams);
						} catch (Exception e) {

							e.printStackTrace();
						}

						AppHelper.edgeSize = prefs.getFloat("size_edge",
								AppHelper.edgeSize);
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) arrowImageView
								.getLayoutParams();
						// The arrow is 7 dp thick across the side and edgeSize dp along it, with a
						// 30 dp margin on the inner side. For example, on the right side it is 7
						// dp wide with a 30 dp left margin.
						int margin = AppHelper.dpToPx(this, 30);
						if (AppHelper.edgePosition == 0) {
							arrowImageView.setImageDrawable(anchorDrawable);
							layoutParams.width = AppHelper.dpToPx(this, 7);
							layoutParams.height = AppHelper.dpToPx(this,
									AppHelper.edgeSize);
							layoutParams.setMargins(margin, 0, 0, 0);
						}

						else if (AppHelper.edgePosition == 1) {
							arrowImageView
									.setImageDrawable(anchorLeftDrawable);
							layoutParams.width = AppHelper.dpToPx(this, 7);
							layoutParams.height = AppHelper.dpToPx(this,
									AppHelper.edgeSize);
							layoutParams.setMargins(0, 0, margin, 0);
						}

						else if (AppHelper.edgePosition == 2) {
							arrowImageView
									.setImageDrawable(anchorBottomDrawable);
							layoutParams.width = AppHelper.dpToPx(this,
									AppHelper.edgeSize);
							layoutParams.height = AppHelper.dpToPx(this, 7);
							layoutParams.setMargins(0, margin, 0, 0);
						}

						else if (AppHelper.edgePosition == 3) {
							arrowImageView.setImageDrawable(anchorTopDrawable);
							layoutParams.width = AppHelper.dpToPx(this,
									AppHelper.edgeSize);
							layoutParams.height = AppHelper.dpToPx(this, 7);
							layoutParams.setMargins(0, 0, 0, margin);
						}

						arrowImageView.setLayoutParams(layoutParams);

						// Circle and pink love share one params object and one size, size_circle
						// in dp.
						FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) circleImageView
								.getLayoutParams();

						AppHelper.circleSize = prefs.getFloat("size_circle",
								AppHelper.circleSize);
						layoutParams1.width = AppHelper.dpToPx(this,
								AppHelper.circleSize);
						layoutParams1.height = AppHelper.dpToPx(this,
								AppHelper.circleSize);
						circleImageView.setLayoutParams(layoutParams1);
						pinkLoveImageView.setLayoutParams(layoutParams1);

						AppHelper.edgeIconIndex = prefs.getInt(
								"select_which_edge_icon", AppHelper.edgeIconIndex);

						// loadEdgeIcon must run before its drawable is given to the pink-love
						// image.
						loadEdgeIcon();
						pinkLoveImageView.setImageDrawable(edgeIconDrawable);

						circleImageView.setImageDrawable(touchRightDrawable);

						// The arrow starts at the full palette colour; the fade handler then
						// lowers its alpha.
						AppHelper.setImageTint(arrowImageView, colorPalette[AppHelper.edgeColorIndex]);
					}
					// The handle is brought to full opacity, and the entry animation plays only
					// when the style change comes from settings.
					fadeIn();
					if (use_animation) {
						if (is_circle) {
							slideEdge(currentEdgeImage, 0, 60, 0, 0, 0);
						} else if (is_pink_love) {
							slideEdge(currentEdgeImage, 0, 60, 0, 0, 0);
						} else {
							fadeInAnimation(currentEdgeImage, 0);
						}

					}
					// Restarts the dim timer so the handle fades 1800 ms after the latest restyle.
					alphaHandler.removeCallbacksAndMessages(null);
					alphaHandler.sendEmptyMessageDelayed(0, 1800);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
    /**
     * Like fadeIn, this acts only when isShadowVisible is set, and it replaces any pending fade.
     */
    private void fadeOutDelayed(int delay) {
        if (AppHelper.isShadowVisible) {
            alphaHandler.removeCallbacksAndMessages(null);
            alphaHandler.sendEmptyMessageDelayed(0, delay);
        }
    }
	/**
	 * Fades the view from 20 % to full opacity over 300 ms, after startTime ms.
	 */
	private void fadeInAnimation(View view, int startTime) {
		if (view == null)
			return;
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
		alphaAnimation.setDuration(300);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setStartOffset(startTime);
		view.startAnimation(animationSet);
	}

	/**
	 * Starts the service as a foreground service only from O and only with the daemon option.
	 * Failures are logged, not thrown.
	 */
	public static void startEdgeService(Context context) {
		try {
			Intent intent = new Intent(context,
					EdgePeopleService.class);
			// Only with the daemon option does the service promote itself to the foreground, as
			// a foreground start requires.
			AppHelper.isNotificationEnabled = EasyController.getInstance().prefs.getBoolean("use_job_or_demon_service", AppHelper.isNotificationEnabled);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppHelper.isNotificationEnabled) {
				context.startForegroundService(intent);
			}else {
				context.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Places the handle under the raw finger position, shifted up by statusBarHeight, keeps it on
	 * screen and stores it.
	 */
	private void moveEdge(final float x, final float y) {

		mainLayoutParams.x = (int) x;
		mainLayoutParams.y = (int) y - statusBarHeight;
		clampAndSavePosition(mainLayoutParams);
		try {
			windowManager.updateViewLayout(edgeView, mainLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same placement as moveEdge; used on release before the snap animation.
	 */
	private void moveTo(final float x, final float y) {

		mainLayoutParams.x = (int) x;
		mainLayoutParams.y = (int) y - statusBarHeight;
		clampAndSavePosition(mainLayoutParams);
		try {
			windowManager.updateViewLayout(edgeView, mainLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the window by the finger's change since the previous event plus the view's own
	 * translation. For example, with lastX 500, x 512 and no translation, params.x grows by 12.
	 */
	private void dragBy(View view, float x, float y, int lastX, int lastY) {
		int offsetX = (int) ViewHelper.getTranslationX(view) + ((int) x - lastX);
		int offsetY = (int) ViewHelper.getTranslationY(view) + ((int) y - lastY);
		WindowManager.LayoutParams params = mainLayoutParams;
		params.x += offsetX;
		params.y += offsetY;
		try {
			windowManager.updateViewLayout(edgeView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Snaps the handle using the screen width passed in.
	 */
	private void dragEdge(View view, float x, float y, int screenWidth) {
		snapToEdge(view, -999, x, y, screenWidth);
	}

	/**
	 * Animates the released edge to the nearest screen side (bottom, top,
	 * left or right) and stores that side.
	 */
	private void snapToEdge(View view, int reserved, float x, float y, int screenWidth) {
		// The 15 % bands pick the side. With a 2000 px high screen the band is 300 px: y 1800
		// snaps to the bottom, y 250 to the top, and y 1000 to whichever of left or right is
		// nearer to x.
		double distanceToBottom = Math.abs(y - AppHelper.screenHeight);
		int height = AppHelper.screenHeight;
		float targetY = 0.0F;
		float targetX;
		boolean toBottom;
		boolean toTop;
		if (distanceToBottom < height * 0.15) {
			targetY = height;
			AppHelper.edgePosition = 2;
			targetX = x;
			toBottom = true;
			toTop = false;
		} else if (Math.abs(y - 0.0F) < AppHelper.screenHeight * 0.15) {
			AppHelper.edgePosition = 3;
			targetX = x;
			toBottom = false;
			toTop = true;
		} else {
			targetX = screenWidth;
			if (x < 0.5F * targetX) {
				targetX = 1.0F;
				AppHelper.edgePosition = 1;
			} else {
				AppHelper.edgePosition = 0;
			}
			toBottom = false;
			toTop = false;
		}
		// The chosen side is saved before the animation starts, so a restore or restyle during it
		// already sees the new side.
		prefsEditor.putInt("rightLeftBottom", AppHelper.edgePosition);
		prefsEditor.commit();
		ValueAnimator animator;
		// Only one axis moves: x for the left and right sides, y for the bottom and top.
		if (!toBottom && !toTop) {
			animator = ValueAnimator.ofFloat(x, targetX);
		} else {
			animator = ValueAnimator.ofFloat(y, targetY);
		}
		// Each frame of the 600 ms decelerating animation writes the position, clamps and saves
		// it, and updates the window.
		animator.setDuration(600L);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					if (!toBottom && !toTop) {
						float value = (Float) animation.getAnimatedValue();
						mainLayoutParams.x = (int) value;
						clampAndSavePosition(mainLayoutParams);
					} else {
						float value = (Float) animation.getAnimatedValue();
						mainLayoutParams.y = (int) value;
						clampAndSavePosition(mainLayoutParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					windowManager.updateViewLayout(edgeView, mainLayoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// At the end the handle is set exactly at its side, and the handle style is applied
			// again so the arrow drawable and margins match the new side.
			@Override
			public void onAnimationEnd(Animator animation) {
				try {
					if (!toBottom && !toTop) {
						// The right side ends at x = screenWidth and the left at 0.
						if (AppHelper.edgePosition == 0) {
							mainLayoutParams.x = AppHelper.screenWidth;
							clampAndSavePosition(mainLayoutParams);
							try {
								windowManager.updateViewLayout(edgeView, mainLayoutParams);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (AppHelper.edgePosition == 1) {
							mainLayoutParams.x = 0;
							clampAndSavePosition(mainLayoutParams);
							try {
								windowManager.updateViewLayout(edgeView, mainLayoutParams);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// Both vertical cases end at screenHeight; clampAndSavePosition then keeps
						// y within 0..screenHeight.
						mainLayoutParams.y = AppHelper.screenHeight;
						clampAndSavePosition(mainLayoutParams);
						try {
							windowManager.updateViewLayout(edgeView, mainLayoutParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					AppHelper.circleHandle = prefs.getBoolean("edge_type_is_circle", AppHelper.circleHandle);
					AppHelper.pinkLoveHandle = prefs.getBoolean("edge_type_is_pink_love", AppHelper.pinkLoveHandle);
					AppHelper.gestureHandle = prefs.getBoolean("edge_type_is_gesture", AppHelper.gestureHandle);
					applyEdgeStyle(AppHelper.circleHandle, AppHelper.pinkLoveHandle, AppHelper.gestureHandle, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		animator.start();
	}

	/**
	 * Clamps the window into 0..screenWidth horizontally and 0..screenHeight vertically, then
	 * saves only the coordinate that moves along the current side: y for the right and left sides
	 * (edgePosition 0 or 1), x for the others.
	 */
	private void clampAndSavePosition(WindowManager.LayoutParams params) {
		int posX = params.x;
		int posY = params.y;
		// A y above screenHeight, or below zero, is pinned to that bound, so a drag past the screen
		// edge never leaves the window off screen.
		if (posY > AppHelper.screenHeight) {
			posY = AppHelper.screenHeight;
		} else if (posY < 0) {
			posY = 0;
		}
		// For example, with a 1080 px wide screen, x -30 becomes 0 and x 1200 becomes 1080.
		if (posX < 0) {
			posX = 0;
		} else if (posX > AppHelper.screenWidth) {
			posX = AppHelper.screenWidth;
		}
		params.x = posX;
		params.y = posY;
		// The bottom and top sides store x less half the params width; the side strips store y as
		// it is.
		if (AppHelper.edgePosition != 0 && AppHelper.edgePosition != 1) {
			prefsEditor.putInt("location_x", posX - params.width / 2);
			prefsEditor.commit();
		} else {
			prefsEditor.putInt("location_y", params.y);
			prefsEditor.commit();
		}
	}

	/**
	 * Launches the edge activity from the service through a PendingIntent. It records which
	 * gesture strip opened it, with -1 for the handle itself.
	 */
	private void launchEdgeActivity(View view) {
		try {
			AppHelper.deviceBrand = prefs.getString("need_show_on_recent_task",
					AppHelper.deviceBrand);
		Intent resultIntent;
		// If the saved brand list contains this device's manufacturer in lower case, the variant
		// that shows in recent tasks is used.
		if(Build.MANUFACTURER != null && AppHelper.deviceBrand.contains(Build.MANUFACTURER.toLowerCase()))
		{
			resultIntent = new Intent(EdgePeopleService.this, EdgeActivityShowOnRecent.class);
		}else
		{

			resultIntent = new Intent(EdgePeopleService.this, EdgeActivity.class);
		}
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Compared by identity with the four strips; any other view, such as edgeView, gives
			// -1.
			if(view.equals(rightHandleView))
			{
				AppHelper.lastSelectedPosition = 0;
			}else if(view.equals(leftHandleView))
			{
				AppHelper.lastSelectedPosition = 1;
			}else if(view.equals(bottomHandleView))
			{
				AppHelper.lastSelectedPosition = 2;
			}else if(view.equals(topHandleView))
			{
				AppHelper.lastSelectedPosition = 3;
			}else
			{
				AppHelper.lastSelectedPosition = -1;
			}
			// A new task is needed to start an activity from a service. Sending through a
			// PendingIntent starts it as this app.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
					resultIntent, 0);

			try {
				resultPendingIntent.send();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * After 600 ms, sends an implicit screenshot request carrying the app's storage directory and
	 * the notification icon and texts. A send failure is only logged.
	 */
	public void sendScreenshotIntent() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("samplecapture.shotter");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("path", EasyController.getInstance()
						.getStorageDir().getAbsolutePath());
				// notification相关
				intent.putExtra("smallIcon", R.drawable.ic_launcher1);
				intent.putExtra("ticker", getString(R.string.app_name));
				intent.putExtra("title",
						getString(R.string.oy));

				intent.putExtra("text",
						getString(R.string.ox));

				PendingIntent resultPendingIntent = PendingIntent
						.getActivity(
								EdgePeopleService.this,
								0, intent, 0);
				try {
					resultPendingIntent.send();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 600);
	}
	/**
	 * Same as the screenshot request, but for the screen-recorder action.
	 */
	private void sendScreenRecorderIntent() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(
				"sampledev.controlcenter.screenrecorder");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("path", EasyController.getInstance()
						.getStorageDir().getAbsolutePath());
				 //notification相关
				intent.putExtra("smallIcon", R.drawable.ic_launcher1);
				intent.putExtra("ticker", getString(R.string.app_name));
				intent.putExtra("title",
						getString(R.string.oy));

				intent.putExtra("text",
						getString(R.string.ox));

				PendingIntent resultPendingIntent = PendingIntent
						.getActivity(
								EdgePeopleService.this,
								0, intent, 0);
				try {
					resultPendingIntent.send();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 600);
	}

	/**
	 * Slides the view by the given pixel offsets with an overshoot over 300 ms while fading it
	 * from 20 % to full opacity, after startTime ms.
	 */
	private void slideEdge(View view, int startX, int endX, int startY, int endY,
			int startTime) {
		if (view == null)
			return;
		TranslateAnimation translateAnimation = new TranslateAnimation(startX,
				endX, startY, endY);
		translateAnimation.setDuration(300);
		translateAnimation.setInterpolator(new OvershootInterpolator());
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
		alphaAnimation.setDuration(300);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setStartOffset(startTime);
		view.startAnimation(animationSet);
	}

	/**
	 * Find the _ID of a contact from the phone contacts database.
	 * 
	 * @param context
	 * @param incomingNumber
	 * @return contactId if found, else - null
	 */
	public  String findContactId(Context context, String incomingNumber) {
		String contactId = null;
		Cursor cursor = null;
		try {
			// The query has no selection, so every phone row is read and compared with
			// PhoneNumberUtils.compare; the first match wins. The cursor is closed in the finally
			// block on every path.
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] {
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			if (cursor == null)
				return null;
			// An empty table, a null cursor or an exception all give null.
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String phoneNumber = cursor.getString(1);
					if (PhoneNumberUtils.compare(incomingNumber, phoneNumber)) {
						// matching contact found, return
						contactId = cursor.getString(0);
						return contactId;
					}
					cursor.moveToNext();
				}

			}

			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Loads the remaining settings into static AppHelper fields on a new thread. Callers must not
	 * expect these values to be set when the method returns.
	 */
	public void loadPreferences() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// The 30 dp fallback for statusBarHeight is computed here, off the main thread.
				defaultTopOffset = DensityUtils.dpToPx(EdgePeopleService.this.getApplicationContext(),30);
				AppHelper.wallpaperEnabled = prefs.getBoolean("support_wallpaper", AppHelper.wallpaperEnabled);

				AppHelper.selectedWallpaperIndex = prefs.getInt("wallpaper_id", AppHelper.selectedWallpaperIndex);

				AppHelper.currentWallpaperName = prefs.getString("local_wallpaper", AppHelper.currentWallpaperName);

				AppHelper.localWallpaperEnabled = prefs.getBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);

				AppHelper.soundEffect = prefs.getBoolean("have_yinxiao", AppHelper.soundEffect);

				// support apps
				AppHelper.appEdgeOn = prefs.getBoolean("support_app_edge",
						AppHelper.appEdgeOn);
				AppHelper.peopleEdgeOn = prefs.getBoolean("support_people_edge",
						AppHelper.peopleEdgeOn);
				AppHelper.toolEdgeOn = prefs.getBoolean("support_tool_edge",
						AppHelper.toolEdgeOn);
				AppHelper.s6Effect = prefs.getBoolean("is_s6_effect",
						AppHelper.s6Effect);
				AppHelper.weatherEdgeOn = prefs.getBoolean(
						"support_weather_edge", AppHelper.weatherEdgeOn);
				AppHelper.musicEdgeOn = prefs.getBoolean(
						"support_music_edge", AppHelper.musicEdgeOn);
				AppHelper.entertainmentEdgeOn = prefs.getBoolean(
						"support_entertainment_edge", AppHelper.entertainmentEdgeOn);
				AppHelper.contact3d = prefs.getBoolean(
						"support_3d_contact", AppHelper.contact3d);
				AppHelper.plannerEdgeOn = prefs.getBoolean(
						"support_splanner_edge", AppHelper.plannerEdgeOn);

				AppHelper.powerSavingMode = prefs.getBoolean("power_saving_mode",
						AppHelper.powerSavingMode);
				AppHelper.isLoggingEnabled = prefs
						.getBoolean("show_name", AppHelper.isLoggingEnabled);

				AppHelper.isPendingAction = prefs.getBoolean("skype_hot",
						AppHelper.isPendingAction);

				AppHelper.isSyncingUi = prefs.getBoolean("viber_hot", AppHelper.isSyncingUi);

				AppHelper.isReady = prefs.getBoolean("tele_hot", AppHelper.isReady);

				AppHelper.isScrollLocked = prefs.getBoolean("phone_hot",
						AppHelper.isScrollLocked);

				AppHelper.emailHot = prefs.getBoolean("email_hot",
						AppHelper.emailHot);

				AppHelper.isSaveEnabled = prefs.getBoolean("message_hot",
						AppHelper.isSaveEnabled);

				AppHelper.isSkipped = prefs.getBoolean("whatsapp_hot",
						AppHelper.isSkipped);

			}
		});
		t.start();
	}

	/**
	 * Returns the saved colour of the contact whose number matches, or -1 when the number is null,
	 * no contact matches, or no usable colour entry has that contact's id.
	 */
	public int findColorForContact(String incomingNumber) {

		/*
		 * find contact id here
		 */
		if (incomingNumber != null) {
			// Contact lookup scans every phone row; see findContactId.
			String contactId = findContactId(this, incomingNumber);
			if (contactId != null) {
				for (int j = 0; j < AppHelper.colorEntries.length; j++) {
					// Entries with a missing id or name are skipped, so they can never match.
					if (AppHelper.colorEntries[j] == null || AppHelper.colorEntries[j].id == null
							|| AppHelper.colorEntries[j].id.isEmpty()
							|| AppHelper.colorEntries[j].name == null
							|| AppHelper.colorEntries[j].name.isEmpty())
						continue;
					if (AppHelper.colorEntries[j].id.equals(contactId)) {
						int selectedIndex = j;
						// The saved index defaults to the entry position modulo 6, and 6 selects a
						// saved custom colour. For example, entry 8 defaults to index 2,
						// colorPalette[2]; if index 6 is stored, color_value_custom_8 is used,
						// with colorPalette[0] as its default.
						int color_index = prefs.getInt("color_list_" + selectedIndex, selectedIndex % 6);
						if (color_index != 6) {
							return colorPalette[color_index];
						} else {
							return prefs.getInt("color_value_custom_"
									+ selectedIndex, colorPalette[0]);
						}

					}
				}
			}
		}
        return -1;

	}
	/**
	 * Indexes from 10000 up name a PNG file saved in the app's storage directory under EdgeIcon;
	 * smaller indexes select a built-in icon.
	 */
	public void loadEdgeIcon(){
		AppHelper.edgeIconIndex = prefs.getInt("select_which_edge_icon", AppHelper.edgeIconIndex);

		// If the file is missing or loading it throws, the icon falls back to built-in icon 0, and
		// 0 is saved so the next load does not try the file again.
		if(AppHelper.edgeIconIndex >= 10000)
		{
			try {
				String iconPath = EasyController.getInstance()
						.getStorageDir().getPath()
						+ File.separator
						+ "EdgeIcon"
						+ File.separator
						+ AppHelper.edgeIconIndex + ".png";
				File picFile = new File(iconPath);
				if (picFile.exists()) {
					edgeIconDrawable = Drawable
							.createFromPath(iconPath);
				} else {
					edgeIconDrawable = getResources()
							.getDrawable(IconSettingActivity.iconResources[0]);
					AppHelper.edgeIconIndex = 0;
					prefsEditor
							.putInt("select_which_edge_icon", 0);
					prefsEditor.commit();
				}
			} catch (Exception e) {
				
				e.printStackTrace();
				edgeIconDrawable = getResources()
						.getDrawable(IconSettingActivity.iconResources[0]);
				AppHelper.edgeIconIndex = 0;
				prefsEditor.putInt("select_which_edge_icon", 0);
				prefsEditor.commit();
			}
		}else {
			// A built-in index must lie within IconSettingActivity.iconResources.
			edgeIconDrawable = getResources()
					.getDrawable(IconSettingActivity.iconResources[AppHelper.edgeIconIndex]);

		}
	}
}
