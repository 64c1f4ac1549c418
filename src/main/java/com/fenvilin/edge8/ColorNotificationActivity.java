/*
 * Shows the settings screen for an edge-lighting notification effect and keeps each choice in
 * three places: the shared preferences owned by the application object, the static fields of
 * AppHelper, and the on/off background of a toggle button. onCreate sets up the window and screen
 * metrics and borrows the preference objects from EasyController. initViews and initColorSwatches
 * then load every stored value into AppHelper and wire the click, seek bar and swatch listeners. A
 * click goes through onClick, which re-reads the stored value, flips it, commits it and repaints
 * the toggle. A preview is started and ended by broadcasting intents and tracked by the previewing
 * flag and the delayed stopPreviewTask; effect edits restart or end a running preview, and onPause
 * ends it.
 */
package com.fenvilin.edge8;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.common.data.app.EasyController;
import com.common.AppHelper;
import com.common.storage.prefs.UnlockManager;
import com.example.lib_analytics.Analytics;
import com.example.lib_smartui.click.ClickHandler;
import com.example.lib_utils.BitmapTinter;
import com.fenvilin.love_edge8.R;
import fr.nicolaspomepuy.discreetapprate.AppRateDialog;

/**
 * Implements OnClickListener itself, so one onClick dispatches on view id for the setting rows,
 * the master switch and the preview button; the swatches, the seek bar and two other views get
 * their own anonymous listeners.
 */
@TargetApi(16)
public class ColorNotificationActivity extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Read only in onKeyDown, where a dialog that is showing is dismissed by Back.
	 */
	AppRateDialog appRateHelper;
	/**
	 * Created in onCreate only while AppHelper.isRatePrompted is false, and read in onClick only
	 * behind that same check.
	 */
	UnlockManager featureChecker;

	/**
	 * Clickable rows whose ids are the cases in onClick; the matching buttons below only show
	 * state.
	 */
	RelativeLayout rightNotificationLayout;
	RelativeLayout leftNotificationLayout;
	RelativeLayout bottomNotificationLayout;
	RelativeLayout allAppsLayout;
	RelativeLayout callOutLayout;
	RelativeLayout waveLayout;
	RelativeLayout alphaLayout;
	RelativeLayout inOutLayout;

	/**
	 * Used as indicators: each background is swapped between the on and off checkbox drawables to
	 * mirror its AppHelper flag.
	 */
	Button rightToggle;
	Button leftToggle;
	Button bottomToggle;
	Button allAppsToggle;
	Button callOutToggle;
	Button waveToggle;
	Button alphaToggle;
	Button inOutToggle;
	
	/**
	 * Its label mirrors preview state: "Preview" when idle, "End" or "End after 5 seconds" while a
	 * preview runs.
	 */
	Button previewButton;
	
	/**
	 * Both come from the application object rather than being opened here; every change below is
	 * written with commit(), which writes synchronously on the UI thread.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * Receives each clicked view before its setting changes, and is released in onPause.
	 */
	private ClickHandler clickHandler;
	/**
	 * Built when the activity is constructed on the UI thread, so stopPreviewTask runs there and
	 * may change previewButton's label.
	 */
	private final Handler handler = new Handler();
	/**
	 * True between a wave_preview broadcast and the matching wave_preview_end; every path that
	 * sends either intent sets this flag and the button label together.
	 */
	boolean previewing = false;
	
	/**
	 * Ends a running preview about 6 seconds after it starts, but only while bottomNotification is on;
	 * otherwise the preview runs until the user ends it or the screen pauses.
	 */
	private final Runnable stopPreviewTask = new Runnable(){
		@Override
		public void run() {
			// Rechecks previewing because the preview may already have ended by a path that does
			// not remove this task, such as a toggle, the seek bar or a swatch.
			if(previewing && AppHelper.bottomNotification){
				Intent smartIntent = new Intent("com.sample.edge.wave_preview_end");
				sendBroadcast(smartIntent);
				previewing = false;
				previewButton.setText("Preview");
			}
		}
	};
	
	/**
	 * Master switch for the whole feature; while it is off, the preview button only shows a toast.
	 */
	private TextView statusText = null;
	private Button supportToggle = null;

    @Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ul:
			clickHandler.handleClick(v);
			AppHelper.leftNotification = prefs.getBoolean("left_notification", AppHelper.leftNotification);
			AppHelper.leftNotification = !AppHelper.leftNotification;
			prefsEditor.putBoolean("left_notification", AppHelper.leftNotification);
			prefsEditor.commit();
			if(AppHelper.leftNotification){
				leftToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			}
			else{
				leftToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
			
			if(previewing){ // if edge-effect has been previewed and now switched to another effect
				// Turning this edge on while previewing re-sends wave_preview so the running
				// preview picks up the new edge set; turning it off ends the preview, even if
				// other edges are still on.
				if(AppHelper.leftNotification){
					Intent refreshIntent = new Intent("com.sample.edge.wave_preview");
					sendBroadcast(refreshIntent);
					previewing = true;
					previewButton.setText("End");
				}
				else{
					Intent endIntent = new Intent("com.sample.edge.wave_preview_end");
					sendBroadcast(endIntent);
					previewing = false;
					previewButton.setText("Preview");
				}
			}
			
			try {
				Analytics.logEvent("Color Notification", "LeftEdge ", AppHelper.leftNotification + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.dm:
			clickHandler.handleClick(v);
			AppHelper.bottomNotification = prefs.getBoolean("bottom_notification", AppHelper.bottomNotification);
			AppHelper.bottomNotification = !AppHelper.bottomNotification;
			prefsEditor.putBoolean("bottom_notification", AppHelper.bottomNotification);
			prefsEditor.commit();
			if(AppHelper.bottomNotification){
				bottomToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			}
			else{
				bottomToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
			
			if(previewing){ // if edge-effect has been previewed and now switched to another effect
				// Same restart-or-end rule as the left edge case.
				if(AppHelper.bottomNotification){
					Intent refreshIntent = new Intent("com.sample.edge.wave_preview");
					sendBroadcast(refreshIntent);
					previewing = true;
					previewButton.setText("End");
				}
				else{
					Intent endIntent = new Intent("com.sample.edge.wave_preview_end");
					sendBroadcast(endIntent);
					previewing = false;
					previewButton.setText("Preview");
				}
			}
			
			try {
				Analytics.logEvent("Color Notification", "BottomEdge ", AppHelper.bottomNotification + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.dv:
			// Passes both the button and the status text to the click handler, where the other
			// cases pass only v.
			clickHandler.handleClick(supportToggle);
			clickHandler.handleClick(statusText);
			AppHelper.edgeNotification = prefs.getBoolean("support_edge_notifaction", AppHelper.edgeNotification);
			AppHelper.edgeNotification = !AppHelper.edgeNotification;
			prefsEditor.putBoolean("support_edge_notifaction", AppHelper.edgeNotification);
			prefsEditor.commit();
			// Only switching the feature off touches a running preview.
			if(AppHelper.edgeNotification){
				statusText.setText(R.string.qb);
			}
			else{
				statusText.setText(R.string.qa);
				if(previewing){ // if edge-effect has been previewed and now switched to another effect to off
					Intent endIntent = new Intent("com.sample.edge.wave_preview_end");
					sendBroadcast(endIntent);
					previewing = false;
					previewButton.setText("Preview");
				}
			}
			if(AppHelper.edgeNotification){
				supportToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			}
			else{
				supportToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
			try {
				Analytics.logEvent("Color Notification", "SupportColorNotification", AppHelper.edgeNotification + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.a2_:
			clickHandler.handleClick(v);
			AppHelper.rightNotification = prefs.getBoolean("right_notification", AppHelper.rightNotification);
			AppHelper.rightNotification = !AppHelper.rightNotification;
			prefsEditor.putBoolean("right_notification", AppHelper.rightNotification);
			prefsEditor.commit();
			if(AppHelper.rightNotification){
				rightToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			}
			else{
				rightToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
			
			if(previewing){ // if edge-effect has been previewed and now switched to another effect
				// Same restart-or-end rule as the left edge case.
				if(AppHelper.rightNotification){
					Intent refreshIntent = new Intent("com.sample.edge.wave_preview");
					sendBroadcast(refreshIntent);
					previewing = true;
					previewButton.setText("End");
				}
				else{
					Intent endIntent = new Intent("com.sample.edge.wave_preview_end");
					sendBroadcast(endIntent);
					previewing = false;
					previewButton.setText("Preview");
				}
			}
			
			try {
				Analytics.logEvent("Color Notification", "RightEdge ", AppHelper.rightNotification + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.n4:
			clickHandler.handleClick(v);
			// This case and the outgoing-call case leave a running preview alone and log nothing.
			AppHelper.lightForAll = prefs.getBoolean("support_for_all", AppHelper.lightForAll);
			AppHelper.lightForAll = !AppHelper.lightForAll;
			prefsEditor.putBoolean("support_for_all", AppHelper.lightForAll);
			prefsEditor.commit();
			if(AppHelper.lightForAll){
				allAppsToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			}
			else{
				allAppsToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
			break;
			
		case R.id.f4:
			clickHandler.handleClick(v);
			AppHelper.lightOutgoingCalls = prefs.getBoolean("support_call_out", AppHelper.lightOutgoingCalls);
			AppHelper.lightOutgoingCalls = !AppHelper.lightOutgoingCalls;
			prefsEditor.putBoolean("support_call_out", AppHelper.lightOutgoingCalls);
			prefsEditor.commit();
			if(AppHelper.lightOutgoingCalls){
				callOutToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			}
			else{
				callOutToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
			break;
			
		case R.id.acp:
			clickHandler.handleClick(v);
			// Wave and in-out are kept mutually exclusive: turning wave on forces in-out off in
			// both AppHelper and prefs, while turning wave off leaves in-out unchanged.
			AppHelper.waveEffect = prefs.getBoolean("support_wave", AppHelper.waveEffect);
			AppHelper.waveEffect = !AppHelper.waveEffect;
			prefsEditor.putBoolean("support_wave", AppHelper.waveEffect);
			prefsEditor.commit();
			if(AppHelper.waveEffect){
				waveToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				AppHelper.inOutEffect = false;
				prefsEditor.putBoolean("support_in_out", false);
				prefsEditor.commit();
				// inOutEffect was just set false, so this always shows the off state.
				if(AppHelper.inOutEffect){
					inOutToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				}
				else{
					inOutToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				}
			}
			else{
				waveToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
			
			try {
				Analytics.logEvent("Color Notification", "Effectwave", AppHelper.waveEffect + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.mu:
			clickHandler.handleClick(v);
			// While isRatePrompted is false, this effect is gated. If it is not yet unlocked,
			// unlockFeature is tried, and a false result returns before anything is toggled or
			// logged.
			if(!AppHelper.isRatePrompted){
				if(!featureChecker.isUnlocked(UnlockManager.UnlockItem.falshing_type)){
					if(!featureChecker.unlockFeature(UnlockManager.UnlockItem.falshing_type)){
						return; }
				}
			}
			AppHelper.alphaEffect = prefs.getBoolean("support_alpha", AppHelper.alphaEffect);
			AppHelper.alphaEffect = !AppHelper.alphaEffect;
			prefsEditor.putBoolean("support_alpha", AppHelper.alphaEffect);
			prefsEditor.commit();
			if(AppHelper.alphaEffect){
				alphaToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			}
			else{
				alphaToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
			
			try {
				Analytics.logEvent("Color Notification", "Effectfalsh", AppHelper.alphaEffect + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.r7:
			clickHandler.handleClick(v);
			// Same unlock gate as the alpha case, for the in-out item.
			if(!AppHelper.isRatePrompted){
				if(!featureChecker.isUnlocked(UnlockManager.UnlockItem.inout_type)){
					if(!featureChecker.unlockFeature(UnlockManager.UnlockItem.inout_type)){
						return; }
				}
			}
			AppHelper.inOutEffect = prefs.getBoolean("support_in_out", AppHelper.inOutEffect);
			AppHelper.inOutEffect = !AppHelper.inOutEffect;
			prefsEditor.putBoolean("support_in_out", AppHelper.inOutEffect);
			prefsEditor.commit();
			if(AppHelper.inOutEffect){
				inOutToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				// Mirror of the wave case: turning in-out on forces wave off and repaints its
				// button.
				AppHelper.waveEffect = false;
				prefsEditor.putBoolean("support_wave", false);
				prefsEditor.commit();
				waveToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
			else{
				inOutToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
			
			try {
				Analytics.logEvent("Color Notification", "Effectsupport_in_out", AppHelper.inOutEffect + "");
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			break;
			
		case R.id.a0y:
			clickHandler.handleClick(v);
			// A preview needs the master switch on; otherwise only a toast is shown, and the
			// analytics event below is still logged.
			if(AppHelper.edgeNotification){
				if(!previewing){
					Intent previewIntent = new Intent("com.sample.edge.wave_preview");
					sendBroadcast(previewIntent);
					previewing = true;
					if(AppHelper.bottomNotification){
						// The label claims 5 seconds while the delay below is 6000 ms; the stop
						// task only acts when bottomNotification is on, which is why this label is shown
						// only then.
						previewButton.setText("End after 5 seconds");
					}
					else{
						previewButton.setText("End");
					}
					// Removing first leaves at most one pending stop, so the countdown restarts
					// from this click. Example: a preview starts at 0 ms, a left-edge toggle ends
					// it without removing the task, and a restart at 2000 ms moves the stop from
					// 6000 ms to 8000 ms.
					handler.removeCallbacks(stopPreviewTask);
					handler.postDelayed(stopPreviewTask, 6000);
				}
				else{
					Intent endIntent = new Intent("com.sample.edge.wave_preview_end");
					sendBroadcast(endIntent);
					previewing = false;
					previewButton.setText("Preview");
					// Cancels the pending stop, so it cannot act on a later preview.
					handler.removeCallbacks(stopPreviewTask);
				}
			}
			else{
				Toast.makeText(ColorNotificationActivity.this, "Please turn on", Toast.LENGTH_SHORT).show();
			}
			try{
				Analytics.logEvent("Color Notification", "Preview click");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, which is called after the window flags below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// API 19 to 22 gets translucent status and navigation bars; API 23 and up instead draws
		// its own transparent bars behind a layout that extends under them.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
		    Window w = getWindow();
		    w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			try {
				Window mWindow = this.getWindow();
				mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				View decorView = mWindow.getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);

				mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				mWindow.setStatusBarColor(Color.TRANSPARENT);
				mWindow.setNavigationBarColor(Color.TRANSPARENT);
				
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
		setContentView(R.layout.by);
		
		View wallView = findViewById(R.id.a73);
		// Shown from API 19 up, the versions where the content is laid out under the system bars.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			wallView.setVisibility(View.VISIBLE);
		}
		AppHelper.screenWidth = getResources().getDisplayMetrics().widthPixels;
		AppHelper.screenHeight = getResources().getDisplayMetrics().heightPixels;
		AppHelper.realScreenHeight = AppHelper.getRealScreenHeight(getApplicationContext());
		// Example: with a full height of 2340 px and a usable height of 2200 px, screenHeight
		// becomes 2340 and isRatingShown is set.
		if(AppHelper.screenHeight < AppHelper.realScreenHeight){
			AppHelper.screenHeight = AppHelper.realScreenHeight;
			AppHelper.isRatingShown = true;
		}
		final LinearLayout rateLayout = (LinearLayout)findViewById(R.id.a2y); 
		if(AppHelper.isRatingShown){
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rateLayout.getLayoutParams();
			// The bottom margin is the gap between the full and usable heights; with the same
			// numbers, 2340 − 2200 = 140 px.
			linearParams.bottomMargin = AppHelper.realScreenHeight - getResources().getDisplayMetrics().heightPixels;
			rateLayout.setLayoutParams(linearParams);
		}
		
		// The application object must be an EasyController, or the cast throws; prefs must be set
		// before initViews, which reads it.
		prefs = ((EasyController) this.getApplicationContext()).prefs;
		prefsEditor = ((EasyController) this.getApplicationContext()).prefsEditor;
		
		initViews();
		if(!AppHelper.isRatePrompted){ featureChecker = UnlockManager.getInstance(this.getApplicationContext()); }
		clickHandler = new ClickHandler();
		
		try { Analytics.logEvent(this.getLocalClassName() + " 1300"); } catch (Exception e) { e.printStackTrace(); }
		try{
			// A failed read leaves isLoaded at its previous static value, which decides whether
			// the wt view is hidden.
			AppHelper.isLoaded = prefs.getBoolean("use_context_menu", AppHelper.isLoaded);
		}catch (Exception e) { e.printStackTrace(); }
		try {
			if(!AppHelper.isLoaded){findViewById(R.id.wt).setVisibility(View.GONE);}
			else {findViewById(R.id.wt).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			}});}
		}catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Finds every control, loads each stored flag into AppHelper and paints the matching toggle,
	 * then wires the width seek bar and the swatches. It needs prefs and prefsEditor already set,
	 * and stopPreviewTask relies on the previewButton found here.
	 */
	void initViews(){
		findViewById(R.id.a5j).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				clickHandler.handleClick(v);
			}});
		
		statusText = (TextView)findViewById(R.id.ls);
		supportToggle = (Button)findViewById(R.id.dv);
		supportToggle.setOnClickListener(this);
		AppHelper.edgeNotification = prefs.getBoolean("support_edge_notifaction", AppHelper.edgeNotification);
		if(AppHelper.edgeNotification){
			statusText.setText(R.string.qb);
		}
		else{
			statusText.setText(R.string.qa);
		}
		if(AppHelper.edgeNotification){
			supportToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else{
			supportToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}

		rightNotificationLayout = (RelativeLayout)findViewById(R.id.a2_);
		rightNotificationLayout.setOnClickListener(this);
		leftNotificationLayout = (RelativeLayout)findViewById(R.id.ul);
		leftNotificationLayout.setOnClickListener(this);
		bottomNotificationLayout = (RelativeLayout)findViewById(R.id.dm);
		bottomNotificationLayout.setOnClickListener(this);
		allAppsLayout = (RelativeLayout)findViewById(R.id.n4);
		allAppsLayout.setOnClickListener(this);
		callOutLayout = (RelativeLayout)findViewById(R.id.f4);
		callOutLayout.setOnClickListener(this);
		
		rightToggle = (Button)findViewById(R.id.a27);
		leftToggle = (Button)findViewById(R.id.uj);
		bottomToggle = (Button)findViewById(R.id.dk);
		allAppsToggle = (Button)findViewById(R.id.n3);
		callOutToggle = (Button)findViewById(R.id.f3);
		
		waveLayout = (RelativeLayout)findViewById(R.id.acp);
		alphaLayout = (RelativeLayout)findViewById(R.id.mu);
		inOutLayout = (RelativeLayout)findViewById(R.id.r7);
		
		waveLayout.setOnClickListener(this);
		alphaLayout.setOnClickListener(this);
		inOutLayout.setOnClickListener(this);
		
		waveToggle = (Button)findViewById(R.id.aco);
		alphaToggle = (Button)findViewById(R.id.mt);
		inOutToggle = (Button)findViewById(R.id.r6);
		
		// The key strings must match those used in onClick, or the screen would show values other
		// than the stored ones.
		AppHelper.waveEffect = prefs.getBoolean("support_wave", AppHelper.waveEffect);
		AppHelper.alphaEffect = prefs.getBoolean("support_alpha", AppHelper.alphaEffect);
		AppHelper.rightNotification = prefs.getBoolean("right_notification", AppHelper.rightNotification);
		AppHelper.leftNotification = prefs.getBoolean("left_notification", AppHelper.leftNotification);
		AppHelper.bottomNotification = prefs.getBoolean("bottom_notification", AppHelper.bottomNotification);
		AppHelper.lightForAll = prefs.getBoolean("support_for_all", AppHelper.lightForAll);
		AppHelper.lightOutgoingCalls = prefs.getBoolean("support_call_out", AppHelper.lightOutgoingCalls);
		AppHelper.inOutEffect = prefs.getBoolean("support_in_out", AppHelper.inOutEffect);
		
		if(AppHelper.inOutEffect){
			inOutToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else{
			inOutToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		if(AppHelper.waveEffect){
			waveToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else{
			waveToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		if(AppHelper.alphaEffect){
			alphaToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else{
			alphaToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		if(AppHelper.lightForAll){
			allAppsToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else{
			allAppsToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		if(AppHelper.lightOutgoingCalls){
			callOutToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else{
			callOutToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		if(AppHelper.rightNotification){
			rightToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else{
			rightToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		if(AppHelper.leftNotification){
			leftToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else{
			leftToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		if(AppHelper.bottomNotification){
			bottomToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else{
			bottomToggle.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		
		previewButton = (Button)findViewById(R.id.a0y);
		previewButton.setOnClickListener(this);
		SeekBar frameSeekBar = (SeekBar)findViewById(R.id.a1b);
		// The stored width, under the key notifaction_width, becomes the starting progress; the
		// listener is attached afterwards, so this setProgress writes nothing back.
		AppHelper.notificationWidth = prefs.getInt("notifaction_width", AppHelper.notificationWidth);
		frameSeekBar.setProgress(AppHelper.notificationWidth);
		frameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(previewing){
					Intent endIntent = new Intent("com.sample.edge.wave_preview_end");
					sendBroadcast(endIntent);
					previewing = false;
					previewButton.setText("Preview");
				}
				AppHelper.notificationWidth = progress;
				prefsEditor.putInt("notifaction_width", AppHelper.notificationWidth);
				prefsEditor.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The change_alpha broadcast is sent once, when the drag ends, not for each step.
				Intent changeIntent = new Intent("com.sample.edge.icon.change_alpha");
				sendBroadcast(changeIntent);			
			}});
		
		ImageView imageView = (ImageView) findViewById(R.id.tg);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.h9);
		initColorSwatches(linearLayout);
		linearLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				// When the rate dialog is showing, Back dismisses it and is consumed; any
				// exception falls through to the default handling.
				if (appRateHelper != null && appRateHelper.isShowing()) {
					appRateHelper.dismiss();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Only logs when the garbage collector finalizes this activity.
		Log.d("cj0407", "====ColorNotification has been recycled!");
	}

	@Override
	public void onPause() {
		// Ends a running preview with the same broadcast the preview button uses and cancels its
		// pending stop; the click handler is released on every pause.
		super.onPause();
		if(previewing){
			Intent endIntent = new Intent("com.sample.edge.wave_preview_end");
			sendBroadcast(endIntent);
			previewing = false;
			previewButton.setText("Preview");
			handler.removeCallbacks(stopPreviewTask);
		}
		clickHandler.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Sets up a row of seven swatch views, of which only the first six are shown. Each is drawn by
	 * AppHelper.showColorCircle for its index, and the one equal to the stored
	 * notificationColorIndex gets the selection overlay. Clicking swatch i ends any preview,
	 * stores i as the color index and moves the overlay to i. A stored index outside 0 to 5 marks
	 * no swatch.
	 */
	void initColorSwatches(View parent){ 
		final ImageView[] swatch = { 
				(ImageView)parent.findViewById(R.id.gs), 
				(ImageView)parent.findViewById(R.id.gt), 
				(ImageView)parent.findViewById(R.id.gu), 
				(ImageView)parent.findViewById(R.id.gv), 
				(ImageView)parent.findViewById(R.id.gw),
				(ImageView)parent.findViewById(R.id.gx), 
				(ImageView)parent.findViewById(R.id.gy) 
				}; 
	   View select_swatch = parent.findViewById(R.id.gz);
	   View bg_color_swatch = parent.findViewById(R.id.h1);
	   select_swatch.setVisibility(View.GONE);
	   bg_color_swatch.setVisibility(View.GONE);
	   swatch[6].setVisibility(View.GONE);
	   ImageView editIcon = ((ImageView)parent.findViewById(R.id.h0));
	   try {  
	   // A tint failure is caught, so the swatch setup below still runs.
	   Bitmap bmp = BitmapTinter.tint(this, R.drawable.homescreen_folder_color, -7829368);
	   if(bmp != null){
		   editIcon.setImageBitmap(bmp);}
	   } catch (Exception e) {  
		   e.printStackTrace();
	   }
	   editIcon.setVisibility(View.GONE);
	   AppHelper.notificationColorIndex = prefs.getInt("color_notification_position", AppHelper.notificationColorIndex);
	   for(int i = 0; i < 6; i++){
		   swatch[i].setVisibility(View.VISIBLE);
		   AppHelper.showColorCircle(getApplicationContext(), swatch[i], i);
		   if(i == AppHelper.notificationColorIndex){ swatch[i].setImageResource(R.drawable.color_view_select); }
		   else {
				try {
					swatch[i].setImageDrawable(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	   // A final copy is needed because the listener cannot capture the loop variable; each
	   // listener keeps its own index.
	   final int index = i;  
	   swatch[i].setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(previewing){
				Intent endIntent = new Intent("com.sample.edge.wave_preview_end");
				sendBroadcast(endIntent);
				previewing = false;
				previewButton.setText("Preview");
			}
			AppHelper.notificationColorIndex = index; 
			prefsEditor.putInt("color_notification_position", AppHelper.notificationColorIndex);  
			prefsEditor.commit();
			swatch[index].setImageResource(R.drawable.color_view_select);
		  // Covers all seven views, the hidden seventh included, and clears the overlay from every
		  // one but the chosen swatch.
		  for(int j = 0; j < 7; j++){
			  if(j != index) {
					try {
						swatch[j].setImageDrawable(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		  } 
		  try { Analytics.logEvent("Color Notification", "DefaultPosition", AppHelper.notificationColorIndex+ "");
		  } catch (Exception e) { e.printStackTrace(); }
		}}); 
	   } 
	}
}
