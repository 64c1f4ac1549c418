/*
 * Runs an edge-screen control center as a RelativeLayout that binds its child views once inflation
 * finishes, then registers itself as the click, long-click, touch, seek bar, swipe and timeout
 * listener for them. Quick toggles flip a flag on their own view, fade it between full and 0.3
 * alpha, and then call a system service or open a settings screen. Starting a drag on the
 * brightness or volume slider opens an expanded layout and hides the control panel. Back, a click
 * on the panel or a click on the layout closes it and shows the panel again. Every handler relies
 * on fields that bindViews fills, so it must run before any of them.
 */
package com.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.common.tool.ControlCode.control.BrightnessController;
import com.common.tool.ControlCode.control.VolumeController;
import com.common.tool.ControlCode.customui.ConstraintLayoutAnimation;
import com.common.tool.ControlCode.customui.ConstraintLayoutCollapseExpand;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.ControlCode.customui.RelativeLayoutClickAnimation;
import com.common.tool.ControlCode.customui.SoundModeLayoutExpanded;
import com.common.tool.ControlCode.customui.VerticalSeekBar;
import com.common.tool.ControlCode.view.AirplaneActionView;
import com.common.tool.ControlCode.view.BluetoothActionView;
import com.common.tool.ControlCode.view.BrightnessLayoutExpanded;
import com.common.tool.ControlCode.view.FlashActionView;
import com.common.tool.ControlCode.view.FlashLayoutExpanded;
import com.common.tool.ControlCode.view.RotateActionView;
import com.common.tool.ControlCode.view.ScreenTimeOutLayout;
import com.common.tool.ControlCode.view.SilentActionView;
import com.common.tool.ControlCode.view.SyncActionView;
import com.common.tool.ControlCode.view.WifiActionView;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

import java.util.List;

/**
 * Acts as the single listener for all of its children, so every callback switches on the view or
 * seek bar id to decide what to do.
 */
public class ControlCenterEdge extends RelativeLayout implements ConstraintLayoutAnimation.SwipeListener,
		View.OnClickListener, ScreenTimeOutLayout.OnTimeoutSetListener, View.OnTouchListener, VerticalSeekBar.SeekBarListener,
		BrightnessLayoutExpanded.BrightnessPermissionListener, View.OnLongClickListener {

	/**
	 * Found only after the view stubs are inflated in bindViews, and used for the long press that
	 * opens the flash layout.
	 */
	FlashActionView flashActionView;
	FlashLayoutExpanded flashLayout;
	RelativeLayout touchTargetLayout;
	View topTouchView;
	View middleTouchView;
	View bottomTouchView;

	/**
	 * Brightness and sound mode layouts are expanded panels that replace the control panel while a
	 * slider is being dragged.
	 */
	private BrightnessLayoutExpanded brightnessLayout;
	/**
	 * Created in bindViews; the refresh and progress handlers read and write system brightness and
	 * media volume through these.
	 */
	private BrightnessController brightnessController;
	private VolumeController volumeController;


	/**
	 * Holds AppHelper.bufferSize slots, of which bindViews fills the first eight.
	 */
	public ImageView[] pageIndicators;
	public LinearLayout indicatorContainer;

	AppCompatImageView closeButton;

	ConstraintLayoutAnimation controlPanelAnimation;
	ConstraintLayoutAnimation mainPanelAnimation;
	AirplaneActionView airplaneAction;
	SyncActionView syncAction;
	WifiActionView wifiAction;
	BluetoothActionView bluetoothAction;
	RotateActionView rotateAction;
	SilentActionView silentAction;
	RelativeLayoutClickAnimation clickLayoutAnimation;
	ImageViewClickAnimation clickImageAnimation;

	VerticalSeekBar brightnessSeekBar;
	ConstraintLayoutCollapseExpand collapseExpandLayout;
	ScreenTimeOutLayout screenTimeoutLayout;
	RelativeLayout brightnessContainer;
	AppCompatImageView brightnessIcon;

	RelativeLayout volumeContainer;
	VerticalSeekBar volumeSeekBar;
	AppCompatImageView volumeIcon;
	SoundModeLayoutExpanded soundModeLayout;

	ViewStub baseStub;
	ViewStub secondStub;
	ViewStub thirdStub;
	ViewStub fourthStub;

	ViewStub sdkStub1;
	ViewStub sdkStub2;
	ViewStub sdkStub3;
	ViewStub sdkStub4;

	/**
	 * Stored by setIsMainScreen; no method here branches on its value.
	 */
	public boolean isMainScreen;

	/**
	 * Serves as the common slider scale for both seek bars: brightness uses it directly and volume
	 * is mapped onto it.
	 */
	private int maxBrightness = 255;
	/**
	 * Placeholder until bindViews replaces it with the music stream maximum; it is the divisor and
	 * multiplier in the volume scaling.
	 */
	private int maxVolume = 10;

	public ControlCenterEdge(Context context) {
		super(context);
		isMainScreen = false;
	}

	public ControlCenterEdge(Context context, AttributeSet attr) {
		super(context, attr);
		isMainScreen = false;
	}

	public ControlCenterEdge(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		isMainScreen = false;
	}

	/**
	 * Below Android M, no runtime grant exists for writing system settings, so it returns true;
	 * any exception counts as no permission.
	 */
	private boolean canWriteSettings() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				return Settings.System.canWrite(getContext());
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns true below M, because the policy access check only exists from M on; a missing
	 * service or any other exception gives false.
	 */
	private boolean hasNotificationPolicyAccess() {
		try {
			NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !mNotificationManager.isNotificationPolicyAccessGranted()) {
				return false;
			}

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Pushes the current system brightness into the icon and the slider. The slider's own progress
	 * callback ignores this non-user change, so nothing is written back.
	 */
	private void refreshBrightness() {
		int b = brightnessController.getBrightness();
		setIconBrightness(b);
		brightnessSeekBar.setProgress(b);
	}

	/**
	 * Reads the music stream level and maps it onto the 0..maxBrightness slider scale before
	 * updating the icon and the slider.
	 */
	private void refreshVolume() {
		int v = volumeController.getVolume(AudioManager.STREAM_MUSIC);
		// Scale the stream volume to the seek bar range
		v *= maxBrightness / maxVolume;
		setIconVolume(v);
		volumeSeekBar.setProgress(v);
	}

	/**
	 * Chooses one of four icons from slider progress: below 60, 60 to 129, 130 to 179, and 180 or
	 * more.
	 */
	private void setIconBrightness(int progress) {

		if (progress < 60) {
			brightnessIcon.setImageResource(R.drawable.ic_brightness_0);
		} else if (progress < 130) {
			brightnessIcon.setImageResource(R.drawable.ic_brightness_1);
		} else if (progress < 180) {
			brightnessIcon.setImageResource(R.drawable.ic_brightness_2);
		} else {
			brightnessIcon.setImageResource(R.drawable.ic_brightness);
		}
	}

	/**
	 * Returns early while volumeController is unset, meaning before bindViews has run. The five
	 * bands use the same progress scale that refreshVolume produces.
	 */
	private void setIconVolume(int progress) {
		if (volumeController == null) {
			return;
		}
		if (progress < 20) {
			volumeIcon.setImageResource(R.drawable.ic_volume_mute);
		} else if (progress < 60) {
			volumeIcon.setImageResource(R.drawable.ic_volume_0);
		} else if (progress < 130) {
			volumeIcon.setImageResource(R.drawable.ic_volume_1);
		} else if (progress < 180) {
			volumeIcon.setImageResource(R.drawable.ic_volume_2);
		} else {
			volumeIcon.setImageResource(R.drawable.ic_volume);
		}
	}

	/**
	 * Marks which visible dot is current. The page index is wrapped to count and, when must is
	 * false, mirrored. For example, page 9 with count 4 wraps to 1 and mirrors to 4 - 1 - 1 = 2.
	 */
	public void updatePageIndicator(int page, int count, boolean must, List<Integer> datasources, boolean[] enableData) {

		try {
			// A count of zero throws here, and the catch below swallows it, so no indicator
			// changes.
			page = page % count;
			if (!must) {
				page = count - page - 1;
			}

			// Counts only enabled slots, so page is an index among enabled entries, not a raw slot
			// index.
			int dem = 0;

			for (int j = 0; j < AppHelper.bufferSize; j++) {
				pageIndicators[j].setImageResource(R.drawable.weather_pageindicator_default);

				// datasources maps slot j to an index into enableData. Both must cover
				// AppHelper.bufferSize entries, otherwise the catch ends the loop part way
				// through.
				if (enableData[datasources.get(j)]) {
					if (dem == page) {
						pageIndicators[j].setImageResource(R.drawable.weather_pageindicator_current);
					}
					dem++;
				} else {
					// Disabled slots are hidden instead of shown as plain dots, so they take no
					// space in the container.
					pageIndicators[j].setVisibility(GONE);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onTimeoutSet() {
		try {
			collapseExpandLayout.toggleExpand();
			controlPanelAnimation.setAnimationType(3);
			controlPanelAnimation.setVisibility(VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs once from onFinishInflate. It looks up children, inflates the stubs, registers this
	 * object as listener, and syncs both sliders with current system values.
	 */
	public void bindViews() {

		// The eight assignments below need AppHelper.bufferSize to be at least 8.
		pageIndicators = new ImageView[AppHelper.bufferSize];
		indicatorContainer = (LinearLayout) findViewById(R.id.a5h);
		pageIndicators[0] = (ImageView) findViewById(R.id.rb);
		pageIndicators[1] = (ImageView) findViewById(R.id.re);
		pageIndicators[2] = (ImageView) findViewById(R.id.rh);
		pageIndicators[3] = (ImageView) findViewById(R.id.rk);
		pageIndicators[4] = (ImageView) findViewById(R.id.ro);
		pageIndicators[5] = (ImageView) findViewById(R.id.rr);
		pageIndicators[6] = (ImageView) findViewById(R.id.ru);
		pageIndicators[7] = (ImageView) findViewById(R.id.rx);

		brightnessController = new BrightnessController(getContext());
		volumeController = new VolumeController(getContext());
		closeButton = findViewById(R.id.cj);
		closeButton.setOnClickListener(this);
		controlPanelAnimation = (ConstraintLayoutAnimation) findViewById(R.id.wg);
		mainPanelAnimation = (ConstraintLayoutAnimation) findViewById(R.id.hm);
		airplaneAction = (AirplaneActionView) findViewById(R.id.bt);
		syncAction = (SyncActionView) findViewById(R.id.a7n);
		wifiAction = (WifiActionView) findViewById(R.id.ad_);
		bluetoothAction = (BluetoothActionView) findViewById(R.id.d9);
		rotateAction = (RotateActionView) findViewById(R.id.b5);
		silentAction = (SilentActionView) findViewById(R.id.b7);
		clickLayoutAnimation = (RelativeLayoutClickAnimation) findViewById(R.id.b9);
		clickImageAnimation = (ImageViewClickAnimation) findViewById(R.id.qx);

		brightnessSeekBar = (VerticalSeekBar) findViewById(R.id.a4y);

		volumeContainer = (RelativeLayout) findViewById(R.id.u_);
		collapseExpandLayout = (ConstraintLayoutCollapseExpand) findViewById(R.id.u8);
		screenTimeoutLayout = (ScreenTimeOutLayout) findViewById(R.id.a3r);
		brightnessContainer = (RelativeLayout) findViewById(R.id.u4);
		brightnessIcon = (AppCompatImageView) findViewById(R.id.pc);
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.a51);
		volumeIcon = (AppCompatImageView) findViewById(R.id.pi);
		brightnessLayout = (BrightnessLayoutExpanded) findViewById(R.id.u5);
		soundModeLayout = (SoundModeLayoutExpanded) findViewById(R.id.u7);

		baseStub = (ViewStub) findViewById(R.id.abo);
		secondStub = (ViewStub) findViewById(R.id.abp);
		thirdStub = (ViewStub) findViewById(R.id.abq);
		fourthStub = (ViewStub) findViewById(R.id.abr);

		sdkStub1 = (ViewStub) findViewById(R.id.abs);
		sdkStub2 = (ViewStub) findViewById(R.id.abt);
		sdkStub3 = (ViewStub) findViewById(R.id.abu);
		sdkStub4 = (ViewStub) findViewById(R.id.abv);

		touchTargetLayout = findViewById(R.id.y1);
		topTouchView = findViewById(R.id.xy);
		middleTouchView = findViewById(R.id.xz);
		bottomTouchView = findViewById(R.id.y0);

		// Lookups after these inflate calls can find views that the stubs add. Each stub can be
		// inflated only once, so this method must not run twice.
		baseStub.inflate();
		secondStub.inflate();
		thirdStub.inflate();
		fourthStub.inflate();

		// These four stubs exist only on Android M and later, so on older systems their content is
		// never added.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			sdkStub1.inflate();
			sdkStub2.inflate();
			sdkStub3.inflate();
			sdkStub4.inflate();
		}

		flashActionView = findViewById(R.id.hy);
		// The flash tile uses a long press instead of a click to open its expanded layout.
		flashActionView.setOnLongClickListener(this);
		flashLayout = findViewById(R.id.u6);
		flashLayout.setOnClickListener(this);

		brightnessLayout.setOnStartPermissionBrightnessListener(this);
		brightnessLayout.setOnClickListener(this);

		soundModeLayout.setOnClickListener(this);

		controlPanelAnimation.setOnClickListener(this);
		controlPanelAnimation.setOnSwipeListener(this);
		mainPanelAnimation.setOnSwipeListener(this);
		airplaneAction.setOnClickListener(this);
		syncAction.setOnClickListener(this);
		wifiAction.setOnClickListener(this);
		bluetoothAction.setOnClickListener(this);
		rotateAction.setOnClickListener(this);
		silentAction.setOnClickListener(this);
		clickLayoutAnimation.setOnClickListener(this);
		collapseExpandLayout.setOnClickListener(this);
		screenTimeoutLayout.setOnClickListener(this);
		screenTimeoutLayout.setOnFinishedSetTimeoutListener(this);
		// Touch listeners are added alongside the seek bar and click listeners because onTouch
		// returns false, so it only adds the scale feedback and leaves normal handling intact.
		brightnessSeekBar.setOnTouchListener(this);
		brightnessSeekBar.setOnSeekBarChangeListener(this);
		airplaneAction.setOnTouchListener(this);
		syncAction.setOnTouchListener(this);
		wifiAction.setOnTouchListener(this);
		bluetoothAction.setOnTouchListener(this);

		volumeSeekBar.setOnTouchListener(this);
		touchTargetLayout.setOnTouchListener(this);
		findViewById(R.id.c2).setOnTouchListener(this);
		findViewById(R.id.title).setOnTouchListener(this);
		findViewById(R.id.ck).setOnTouchListener(this);
		findViewById(R.id.a0u).setOnTouchListener(this);
		findViewById(R.id.a0v).setOnTouchListener(this);
		findViewById(R.id.a0q).setOnTouchListener(this);
		findViewById(R.id.a0r).setOnTouchListener(this);
		findViewById(R.id.yy).setOnTouchListener(this);
		findViewById(R.id.yz).setOnTouchListener(this);
		findViewById(R.id.xx).setOnTouchListener(this);
		topTouchView.setOnTouchListener(this);
		middleTouchView.setOnTouchListener(this);
		bottomTouchView.setOnTouchListener(this);
		volumeSeekBar.setOnSeekBarChangeListener(this);

		// Brightness is read first. maxVolume is then fetched before refreshVolume, so the volume
		// scaling uses the real stream maximum and not the default of 10.
		refreshBrightness();

		maxVolume = volumeController.getMaxVolume(AudioManager.STREAM_MUSIC);
		refreshVolume();

		// Reapplies the stored flag now that the flash view and the brightness layout exist,
		// because calls made before binding found them null.
		setIsMainScreen(isMainScreen);
	}

	/**
	 * Closes at most one open expanded layout, checked in the order brightness, sound mode, flash,
	 * and shows the control panel again. Returns false when none was open, so the caller can run
	 * its default back behavior.
	 */
	public boolean handleBackPress() {

		if (brightnessLayout.getVisibility() == VISIBLE) {
			// Resyncs the slider with system brightness before the layout is hidden.
			refreshBrightness();
			brightnessLayout.setVisibility(GONE);
			controlPanelAnimation.setAnimationType(3);
			controlPanelAnimation.setVisibility(VISIBLE);
			return true;
		} else try {
			if (soundModeLayout.getVisibility() == VISIBLE) {
				refreshVolume();
				soundModeLayout.setVisibility(GONE);
				controlPanelAnimation.setAnimationType(3);
				controlPanelAnimation.setVisibility(VISIBLE);
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (flashLayout.getVisibility() == VISIBLE) {
			flashLayout.setVisibility(GONE);
			controlPanelAnimation.setAnimationType(3);
			controlPanelAnimation.setVisibility(VISIBLE);
			return true;
		}

		return false;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(final View v) {
		// The control panel click closes every open expanded layout, while back closes only the
		// first one it finds.
		switch (v.getId()) {
			case R.id.wg:

				try {
					if (brightnessLayout.getVisibility() == VISIBLE) {
						refreshBrightness();
						brightnessLayout.setVisibility(GONE);
						controlPanelAnimation.setAnimationType(3);
						controlPanelAnimation.setVisibility(VISIBLE);
					}

					try {
						if (soundModeLayout.getVisibility() == VISIBLE) {
							refreshVolume();
							soundModeLayout.setVisibility(GONE);
							controlPanelAnimation.setAnimationType(3);
							controlPanelAnimation.setVisibility(VISIBLE);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (flashLayout.getVisibility() == VISIBLE) {
						flashLayout.setVisibility(GONE);
						controlPanelAnimation.setAnimationType(3);
						controlPanelAnimation.setVisibility(VISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				break;
			// Airplane mode is only flipped visually here; the actual change is left to the
			// settings screen opened below.
			case R.id.bt:
				AirplaneActionView airplaneActionView = (AirplaneActionView) v;

				// The flag is read from the clicked view and written through the airplaneAction
				// field, which bindViews bound to the same id.
				if (airplaneActionView.available) {
					airplaneAction.available = false;
				} else {
					airplaneAction.available = true;
				}

				// Enabled tiles animate to full opacity and disabled ones to 0.3 over 300 ms. The
				// sync, wifi and bluetooth tiles follow the same pattern.
				if (airplaneAction.available) {
					airplaneAction.animate().setDuration(300).alpha(1.0f).start();
				} else {
					airplaneAction.animate().setDuration(300).alpha(0.3f).start();
				}

				if (airplaneActionView.controller != null) {
					// Airplane mode can only be changed from the system settings screen
					try {
						Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
						// The context may not be an Activity, so the intent needs its own task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						airplaneActionView.controller.context.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(airplaneActionView.controller.context, "Not support in your device", Toast.LENGTH_SHORT).show();
					} catch (Exception ex) {
						Toast.makeText(airplaneActionView.controller.context, "Not support in your device", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.a7n:
				SyncActionView syncActionView = (SyncActionView) v;
				if (syncActionView.syncEnabled) {
					syncActionView.syncEnabled = false;
				} else {
					syncActionView.syncEnabled = true;
				}

				if (syncActionView.syncEnabled) {
					syncActionView.animate().setDuration(300).alpha(1.0f).start();
				} else {
					syncActionView.animate().setDuration(300).alpha(0.3f).start();
				}

				if (syncActionView.syncController != null) {
					try {
						// Applies the new flag to global automatic sync; a failure shows a toast
						// and leaves the faded view as it is.
						ContentResolver.setMasterSyncAutomatically(syncActionView.syncEnabled);
					} catch (Exception ex) {
						ex.printStackTrace();
						Toast.makeText(getContext(), "Not support in your device", Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case R.id.ad_:
				WifiActionView wifiActionView = (WifiActionView) v;
				if (wifiActionView.wifiEnabled) {
					wifiActionView.wifiEnabled = false;
				} else {
					wifiActionView.wifiEnabled = true;
				}

				if (wifiActionView.wifiEnabled) {
					wifiActionView.animate().setDuration(300).alpha(1.0f).start();
				} else {
					wifiActionView.animate().setDuration(300).alpha(0.3f).start();
				}

				if (wifiActionView.wifiController != null) {
					try {
						// Decides from the wifi manager's current state, not from the view's flag,
						// which was already toggled above.
						if (wifiActionView.wifiController.wifiManager.isWifiEnabled()) {
							wifiActionView.wifiController.wifiManager.setWifiEnabled(false);
						} else {
							wifiActionView.wifiController.wifiManager.setWifiEnabled(true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			case R.id.d9:
				final BluetoothActionView bluetoothActionView = (BluetoothActionView) v;
				if (bluetoothActionView.available) {
					bluetoothActionView.available = false;
				} else {
					bluetoothActionView.available = true;
				}

				if (bluetoothActionView.available) {
					bluetoothActionView.animate().setDuration(300).alpha(1.0f).start();
				} else {
					bluetoothActionView.animate().setDuration(300).alpha(0.3f).start();
				}

				if (bluetoothActionView.controller != null) {
					try {
						boolean enable = bluetoothActionView.available;
						// Fetches the default adapter on first use. On a device without Bluetooth
						// it stays null, and the catch below absorbs the resulting exception.
						if (bluetoothActionView.controller.adapter == null) {
							bluetoothActionView.controller.adapter = BluetoothAdapter.getDefaultAdapter();
						}
						if (!enable) {
							bluetoothActionView.controller.adapter.disable();
						} else {
							bluetoothActionView.controller.adapter.enable();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.b5:
				// Changing auto-rotate writes a system setting, so without write permission the
				// tile is left alone and a permission request is made instead.
				if (canWriteSettings()) {
					RotateActionView rotateActionView = (RotateActionView) v;
					if (rotateActionView.rotationEnabled) {
						rotateActionView.rotationEnabled = false;
					} else {
						rotateActionView.rotationEnabled = true;
					}

					if (rotateActionView.rotationController != null) {
						// Writes 1 to enable and 0 to disable accelerometer rotation. Both
						// branches play the same two-stage animation, which
						// RotateAnimationListener chains.
						Settings.System.putInt(rotateActionView.rotationController.context.getContentResolver(),
								"accelerometer_rotation", rotateActionView.rotationEnabled ? 1 : 0);
						Animation anim = AnimationUtils.loadAnimation(rotateActionView.context, R.anim.ay);
						anim.setAnimationListener(new RotateActionView.RotateAnimationListener(rotateActionView, AnimationUtils.loadAnimation(rotateActionView.context, R.anim.as)));
						rotateActionView.startAnimation(anim);
					} else {
						Animation anim = AnimationUtils.loadAnimation(rotateActionView.context, R.anim.ay);
						anim.setAnimationListener(new RotateActionView.RotateAnimationListener(rotateActionView, AnimationUtils.loadAnimation(rotateActionView.context, R.anim.as)));
						rotateActionView.startAnimation(anim);
					}
				} else {
					Context context = this.getContext();
					if (context != null && context instanceof EdgeActivity) {
						EdgeActivity activity = (EdgeActivity) context;
						// Only an EdgeActivity host can run the request; the Runnable does
						// nothing, so no follow-up action takes place after a grant.
						activity.requestSettingPermission(new Runnable() {
							@Override
							public void run() {
							}
						}, false, true);
					}
				}
				break;
			case R.id.b7:
				// The silent tile needs notification policy access first. Without it, the else
				// branch opens the access settings screen on M and later.
				if (hasNotificationPolicyAccess()) {
					SilentActionView silentActionView = (SilentActionView) v;
					if (silentActionView.silentOn) {
						silentActionView.silentOn = false;
					} else {
						silentActionView.silentOn = true;
					}

					if (silentActionView.silentController != null) {
						// Turning silent off restores the normal ringer. Turning it on either sets
						// the silent ringer or, without Do Not Disturb access, opens the access
						// settings.
						if (!silentActionView.silentOn) {
							if (silentActionView.silentController.audioManager != null) {
								silentActionView.silentController.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
							}
						} else {
							if (!silentActionView.silentController.hasDndAccess()) {
								if (!silentActionView.silentController.hasDndAccess()) {
									try {
										Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										silentActionView.silentController.context.startActivity(intent);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							} else {
								if (silentActionView.silentController.audioManager != null) {
									silentActionView.silentController.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
								}
							}
						}
					}

					// The two-stage animation plays whether or not the ringer mode actually
					// changed.
					Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.ay);
					anim.setAnimationListener(new SilentActionView.SilentAnimationListener(silentActionView, AnimationUtils.loadAnimation(silentActionView.context, R.anim.as)));
					silentActionView.startAnimation(anim);

				} else {
					if (!hasNotificationPolicyAccess() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						try {
							Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getContext().startActivity(intent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				break;
			case R.id.b9:
				try {
					// Expanding from this tile hides the control panel, while the other collapse
					// paths show it again.
					collapseExpandLayout.toggleExpand();
					controlPanelAnimation.setAnimationType(3);
					controlPanelAnimation.setVisibility(GONE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case R.id.u8:
			// The collapse layout and the timeout layout share one action: toggle the collapse
			// layout and show the control panel again.
			case R.id.a3r:

				try {
					collapseExpandLayout.toggleExpand();
					controlPanelAnimation.setAnimationType(3);
					controlPanelAnimation.setVisibility(VISIBLE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case R.id.u6:

				try {
					if (flashLayout.getVisibility() == VISIBLE) {
						flashLayout.setVisibility(GONE);
						controlPanelAnimation.setAnimationType(3);
						controlPanelAnimation.setVisibility(VISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Finishes the host only when the context is an Activity; otherwise the failed cast
			// lands in the catch.
			case R.id.cj:
				try {
					((Activity) getContext()).finish();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case R.id.u5:
				try {
					if (brightnessLayout.getVisibility() == VISIBLE) {
						refreshBrightness();
						brightnessLayout.setVisibility(GONE);
						controlPanelAnimation.setAnimationType(3);
						controlPanelAnimation.setVisibility(VISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case R.id.u7:
				try {
					if (soundModeLayout.getVisibility() == VISIBLE) {
						refreshVolume();
						soundModeLayout.setVisibility(GONE);
						controlPanelAnimation.setAnimationType(3);
						controlPanelAnimation.setVisibility(VISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		// The XML children exist only from this point on, which is why binding happens here and
		// not in the constructors.
		super.onFinishInflate();
		bindViews();
	}

	@Override
	public boolean onLongClick(View view) {

		if (view != null && view instanceof FlashActionView) {
			try {
				if (getContext().getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FLASH)) {
					flashLayout.setVisibility(View.VISIBLE);
					controlPanelAnimation.setAnimationType(3);
					controlPanelAnimation.setVisibility(GONE);
				}
			} catch (Throwable ignored) {
			}
			return true;
		}
		return false;
	}

	/**
	 * Scales a target up to 1.1 on press and back to 1.0 on release over 150 ms. The four tiles
	 * scale the main panel, each slider scales its container, and every other registered id scales
	 * touchTargetLayout.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event == null || v == null) {
			return false;
		}

		// Only down and up are handled; move and other actions do not change the scale.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				switch (v.getId()) {
					case R.id.bt:
						mainPanelAnimation.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
						break;
					case R.id.a7n:
						mainPanelAnimation.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
						break;
					case R.id.ad_:
						mainPanelAnimation.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
						break;
					case R.id.d9:
						mainPanelAnimation.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
						break;
					case R.id.a4y:
						brightnessContainer.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
						break;
					case R.id.a51:
						volumeContainer.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
						break;
					case R.id.y1:
					case R.id.c2:
					case R.id.title:
					case R.id.ck:
					case R.id.a0u:
					case R.id.a0v:
					case R.id.a0q:
					case R.id.a0r:
					case R.id.yy:
					case R.id.yz:
					case R.id.xx:
					case R.id.xy:
					case R.id.xz:
					case R.id.y0:
						touchTargetLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
						break;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
					case R.id.bt:
						mainPanelAnimation.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
						break;
					case R.id.a7n:
						mainPanelAnimation.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
						break;
					case R.id.ad_:
						mainPanelAnimation.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
						break;
					case R.id.d9:
						mainPanelAnimation.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
						break;
					case R.id.a4y:
						brightnessContainer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
						break;
					case R.id.a51:
						volumeContainer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
						break;
					case R.id.y1:
					case R.id.c2:
					case R.id.title:
					case R.id.ck:
					case R.id.a0u:
					case R.id.a0v:
					case R.id.a0q:
					case R.id.a0r:
					case R.id.yy:
					case R.id.yz:
					case R.id.xx:
					case R.id.xy:
					case R.id.xz:
					case R.id.y0:
						touchTargetLayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
						break;
				}
				break;
		}

		// Returning false lets the same touch go on to click, long-click and seek bar handling.
		return false;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void onSwipe(View view, int direction) {
	}

	/**
	 * Enables the flash view and the brightness layout whatever the flag says; the null checks
	 * cover calls made before bindViews.
	 */
	public void setIsMainScreen(boolean isShow) {
		isMainScreen = isShow;

		if (flashActionView != null) {
			flashActionView.enabled = true;
		}

		if (brightnessLayout != null) {
			brightnessLayout.enabled = true;
		}
	}

	@Override
	public void onPermissionGranted() {
	}

	/**
	 * Ending a brightness drag turns off automatic brightness, so the level set by hand is kept.
	 * Ending a volume drag does nothing.
	 */
	@Override
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {
		if (seekBar == null) {
			return;
		}
		switch (seekBar.getId()) {
			case R.id.a4y:
				if (brightnessController != null) {
					brightnessController.setAutoBrightness(false);
				}
				break;
		}
	}

	/**
	 * Delegates to EdgeActivity when that is the host; any other context makes this a no-op.
	 */
	private void requestSettingsPermission(String permission) {
		Context context = this.getContext();
		if (context != null && context instanceof EdgeActivity) {
			EdgeActivity activity = (EdgeActivity) context;
			activity.requestSettingPermission(new Runnable() {
				@Override
				public void run() {
				}
			}, false, true);
		}
	}

	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar != null) {
			switch (seekBar.getId()) {
				case R.id.a4y:
					// Without write permission, every progress event during a drag reaches the
					// request path.
					if (canWriteSettings()) {
						if (brightnessController != null) {

							if (fromUser) {
								setIconBrightness(progress);
								brightnessController.setBrightness(progress);
							}
						}
					} else {
						requestSettingsPermission("EXTRA_SETTINGS_PERMISSION");
					}
					break;
				case R.id.a51:
					if (volumeController != null) {
						if (fromUser) {
							// Maps slider progress back to a stream level, multiplying first so
							// small values do not truncate to zero. With maxVolume 15, progress
							// 119 gives 1785 / 255 = 7.
							volumeController.setVolume(maxVolume * progress / maxBrightness);
							setIconVolume(progress);
						}
					}
					break;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(final VerticalSeekBar seekBar) {
		if (seekBar != null) {
			switch (seekBar.getId()) {
				case R.id.a4y:
					brightnessLayout.setVisibility(VISIBLE);
					controlPanelAnimation.setAnimationType(3);
					controlPanelAnimation.setVisibility(GONE);
					break;
				case R.id.a51:
					soundModeLayout.setVisibility(VISIBLE);
					controlPanelAnimation.setAnimationType(3);
					controlPanelAnimation.setVisibility(GONE);
					break;
			}
		}
	}
}
