/*
 * Lets the user configure an edge handle: which handle type is active (circle, default edge bar,
 * icon-based "pink love" or gesture), plus its size, transparency, color, screen side and several
 * behavior toggles. Every setting is held twice, in static fields on AppHelper and in the
 * application's shared preferences, and each change writes both and then sends a broadcast so any
 * receiver can reload it. onCreate attaches the preferences and calls initViews, which reads the
 * saved values into AppHelper and attaches listeners. updateEdgeTypeViews and setupColorPicker
 * redraw checkbox states, previews and swatches whenever the type changes. A grid adapter lists
 * the selectable icons, and type buttons and icons pass through UnlockManager unless
 * AppHelper.isRatePrompted is set.
 */
package com.common.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.advert.FullScreenAdvert;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.example.lib_analytics.Analytics;
import com.example.lib_smartui.click.ClickHandler;
import com.example.lib_utils.BitmapTinter;
import com.fenvilin.edge8.EdgePeopleService;
import com.fenvilin.love_edge8.R;

import fr.nicolaspomepuy.discreetapprate.AppRateDialog;
import image.loader.core.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so the 3D contact toggle, the gesture row and the navigation
 * entries share the switch in onClick; every other row gets its own anonymous listener inside
 * initViews.
 */
@TargetApi(16)
public class IconSettingActivity extends AppCompatActivity  implements View.OnClickListener {
	/**
	 * Container looked up in initViews; most controls are found inside it, and the grid item click
	 * looks its seek bars up again through it.
	 */
	View rootView;
	
	/**
	 * Assigned in onCreate only when AppHelper.isRatePrompted is false; every click that uses it
	 * checks that same flag first, so it is only dereferenced in the case where it was assigned.
	 */
	UnlockManager purchaseChecker;
	/**
	 * Created at the very end of onCreate, so onResume, which always runs after onCreate, can call
	 * scheduleShow on it without a null check.
	 */
	FullScreenAdvert adHelper;
    /**
     * Indexed by grid position in parallel with iconNames, so both arrays must keep the same
     * length and order; position 0 is the one entry the grid lets through without a purchase
     * check.
     */
    public static int[] iconResources = {
		R.drawable.btn_assistivetouch_pressed
		,R.drawable.float_image_8
		,R.drawable.float_image_3
		,R.drawable.float_image_6
		,R.drawable.doraemon1
		 };
	/**
	 * Display names shown in iconNameText and sent with the grid analytics event, one per entry of
	 * iconResources at the same index.
	 */
	public static String[] iconNames = {"Pink Love", "Crystal", "iPhone", "Hello Kitty", "Doraemon"};
	/**
	 * Packed ARGB colors indexed by the stored color positions; the swatch clicks in
	 * setupColorPicker only ever store 0 to 6, so only the first seven entries are reachable from
	 * this screen's own clicks.
	 */
	private static int[] colorPalette = {-955103, -1396735, -9392626, -16732001, -15750429, -971158, -1, -1396735, -9392626,
			-16732001, -15750429, -971158, -1, -6543440, -12758069};

    /**
     * Taken from the application object in onCreate rather than opened here, so reads and writes
     * go through the same preferences instance the rest of the app holds; it must be set before
     * initViews because the adapter constructor reads it.
     */
    private android.content.SharedPreferences prefs;
	private android.content.SharedPreferences.Editor prefsEditor;
	/**
	 * Its adapter is created in initViews, and updateEdgeTypeViews casts it to EdgeIconAdapter, so
	 * that method must not run before initViews has set the adapter.
	 */
	private GridView gridView;
	/**
	 * Created in onCreate after initViews has returned; the listeners attached there only use it
	 * once a click arrives, by which time it is set.
	 */
	private ClickHandler effectHelper;

    private TextView supportText = null;
	private Button  supportButton = null;
	RelativeLayout edgeInfoLayout;
	RelativeLayout iphone7Layout;
	RelativeLayout galaxyS7Layout;
	RelativeLayout locationMoveLayout;
	RelativeLayout pinkLoveLayout;
	RelativeLayout gestureLayout;
	RelativeLayout clickOpenLayout;
	RelativeLayout slideCloseLayout;
	RelativeLayout positionRow;
	LinearLayout previewContainer;
	ImageView previewTop;
	ImageView edgePreview;
	Button backButton;
	Button circleButton;
	Button defaultTypeButton;
	Button moveButton;
	Button pinkLoveButton;
	Button gestureButton;
	Button clickOpenButton;
	Button slideCloseButton;
	Button navigationButton;
	FrameLayout navigationLayout;
	ImageView leftIndicator;
	ImageView rightIndicator;
	ImageView bottomIndicator;
	ImageView topIndicator;

	TextView titleText;
	TextView iconNameText;
	TextView positionText;

	/**
	 * Shown only while the pink love type is active and the stored icon index is at least 10000;
	 * in every other case it stays hidden.
	 */
	ImageView selectedMark;
	SeekBar sizeSeekBar;
	SeekBar alphaSeekBar;
	TextView hintText;

	/**
	 * Plays the exit animation on v and hides it only when the animation ends, so the view stays
	 * visible for the animation's full length; a null view is ignored.
	 */
	public void dismiss(View v) {
		if(v!=null){
			Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.ab);
			exitAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			v.startAnimation(exitAnim);
		}
	}

	/**
	 * Re-reads the three type flags from preferences, then marks exactly one type checkbox as on.
	 * The checks run in the order circle, gesture, pink love, so if several flags were stored as
	 * true the earlier one wins; when none is true the default edge type is shown as selected and
	 * its preview made visible.
	 */
	private void updateEdgeTypeViews(){
		AppHelper.circleHandle = prefs.getBoolean("edge_type_is_circle", AppHelper.circleHandle);
		AppHelper.gestureHandle = prefs.getBoolean("edge_type_is_gesture", AppHelper.gestureHandle);
		AppHelper.pinkLoveHandle = prefs.getBoolean("edge_type_is_pink_love", AppHelper.pinkLoveHandle);

		// The pink love branch first turns three boxes off and handles the selection mark; the
		// chain below still runs and sets the final state of all four boxes.
		if(AppHelper.pinkLoveHandle){
			if(AppHelper.edgeIconIndex < 10000)
				selectedMark.setVisibility(View.GONE);
			else
				selectedMark.setVisibility(View.VISIBLE);
			circleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			defaultTypeButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			gestureButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}else{
			selectedMark.setVisibility(View.GONE);
		}


		// Only the circle and default branches touch edgePreview's visibility, so in gesture and
		// pink love modes the preview keeps whatever visibility it had before.
		if(AppHelper.circleHandle){
			edgePreview.setVisibility(View.GONE);
			circleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			defaultTypeButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			pinkLoveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			gestureButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}else if(AppHelper.gestureHandle){
			circleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			defaultTypeButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			pinkLoveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			gestureButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}else if(AppHelper.pinkLoveHandle){
			circleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			defaultTypeButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			pinkLoveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			gestureButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}else{
			edgePreview.setVisibility(View.VISIBLE);
			circleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			defaultTypeButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			pinkLoveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			gestureButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}

		((EdgeIconAdapter)gridView.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Reads every saved setting into AppHelper, finds all views and attaches their listeners. It
	 * must run after prefs and prefsEditor are set; purchaseChecker and effectHelper are assigned
	 * only after it returns, which works because nothing here calls them until a click.
	 */
	void initViews(){
		// The native ad container is toggled only in this case; otherwise its layout visibility is
		// left as inflated.
		if(AppHelper.isPreloaded && !AppHelper.isRatePrompted){
	    	RelativeLayout adLayout = (RelativeLayout)findViewById(R.id.br);
	    	AppHelper.isMuted = prefs.getBoolean("show_icon_setting_advert_native", AppHelper.isMuted);
			if(AppHelper.isMuted){
				adLayout.setVisibility(View.VISIBLE);
			}else{
				adLayout.setVisibility(View.GONE);
			}
	    }
		supportText = (TextView)findViewById(R.id.ls);
		supportButton = (Button)findViewById(R.id.dv);
		rootView = findViewById(R.id.jy);
		backButton = (Button)rootView.findViewById(R.id.a0y);
		edgeInfoLayout=(RelativeLayout) rootView.findViewById(R.id.jz);
		previewContainer =(LinearLayout) rootView.findViewById(R.id.h_);
		previewTop = (ImageView)rootView.findViewById(R.id.h8);
		titleText = (TextView)rootView.findViewById(R.id.k1);
		edgePreview = (ImageView)rootView.findViewById(R.id.jw);
		iphone7Layout=(RelativeLayout) rootView.findViewById(R.id.s4);
		galaxyS7Layout=(RelativeLayout) rootView.findViewById(R.id.a3b);
		locationMoveLayout=(RelativeLayout) rootView.findViewById(R.id.vl);
		pinkLoveLayout=(RelativeLayout) rootView.findViewById(R.id.w6);
		iconNameText = (TextView)rootView.findViewById(R.id.w7);
		circleButton=(Button) rootView.findViewById(R.id.s3);
		defaultTypeButton=(Button) rootView.findViewById(R.id.a3a);
		moveButton=(Button) rootView.findViewById(R.id.vh);
		pinkLoveButton = (Button)rootView.findViewById(R.id.w5);
		gridView = (GridView)findViewById(R.id.mx);
		navigationLayout = (FrameLayout) findViewById(R.id.pg);
		clickOpenLayout = (RelativeLayout)findViewById(R.id.gh);
		clickOpenButton = (Button)findViewById(R.id.gg);
		slideCloseLayout = (RelativeLayout)findViewById(R.id.a6g);
		slideCloseButton = (Button)findViewById(R.id.a6f);
		navigationButton = (Button) findViewById(R.id.a11);

		selectedMark = (ImageView)findViewById(R.id.a54);
		gestureLayout = (RelativeLayout)findViewById(R.id.ne);
		gestureButton = (Button) findViewById(R.id.nd);
		leftIndicator = (ImageView) findViewById(R.id.uk);
		rightIndicator = (ImageView) findViewById(R.id.a28);
		topIndicator = (ImageView) findViewById(R.id.a_5);
		bottomIndicator = (ImageView) findViewById(R.id.dl);

		sizeSeekBar =(SeekBar)rootView.findViewById(R.id.a1c);
		alphaSeekBar =(SeekBar)rootView.findViewById(R.id.a1b);
		hintText =(TextView)rootView.findViewById(R.id.f8);
		positionRow = (RelativeLayout)findViewById(R.id.a2b);
		positionText = (TextView)findViewById(R.id.a2a);

		// Each read uses the current AppHelper value as the default, so a key that was never saved
		// keeps whatever AppHelper already held.
		AppHelper.contact3d = prefs.getBoolean("support_3d_contact", AppHelper.contact3d);
		AppHelper.circleHandle = prefs.getBoolean("edge_type_is_circle", AppHelper.circleHandle);
		AppHelper.gestureHandle = prefs.getBoolean("edge_type_is_gesture", AppHelper.gestureHandle);
		AppHelper.pinkLoveHandle = prefs.getBoolean("edge_type_is_pink_love", AppHelper.pinkLoveHandle);
		AppHelper.handleMovable = prefs.getBoolean("edge_location_can_move", AppHelper.handleMovable);
		AppHelper.clickOpensEdge = prefs.getBoolean("edge_click_open", AppHelper.clickOpensEdge);
		AppHelper.edgeAlpha = prefs.getInt("alpha_edge", AppHelper.edgeAlpha);
		AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
		AppHelper.edgeSize = prefs.getFloat("size_edge", AppHelper.edgeSize);
		AppHelper.circleColorIndex = prefs.getInt("color_edge_position", AppHelper.circleColorIndex);
		AppHelper.edgeColorIndex = prefs.getInt("color_edge_position_for_edge", AppHelper.edgeColorIndex);
		AppHelper.pinkColorIndex = prefs.getInt("color_edge_position_for_pink", AppHelper.pinkColorIndex);
		AppHelper.edgeIconIndex = prefs.getInt("select_which_edge_icon", AppHelper.edgeIconIndex);

		// Handled by the R.id.dv case in onClick; the label and checkbox state here mirror the
		// stored flag on entry.
		supportButton.setOnClickListener(this);
		if(AppHelper.contact3d){
			supportText.setText(R.string.qb);
			supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}else{
			supportText.setText(R.string.qa);
			supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}

		//Back
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		//Title
		titleText.setText(getResources().getString(R.string.rm));
		if(AppHelper.handleMovable){
			moveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}else{
			moveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		if(AppHelper.clickOpensEdge){
			clickOpenButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}else{
			clickOpenButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}

		gridView.setTextFilterEnabled(true);
		EdgeIconAdapter iconAdapter=new EdgeIconAdapter(IconSettingActivity.this);
		// Sets a content adapter on the GridView.
		gridView.setAdapter(iconAdapter);// 为GridView组件设置一个内容适配器

		// A fully transparent selector, so touched grid cells show no highlight of their own.
		gridView.setSelector(new ColorDrawable(0));

		// The ripple background is applied only from Lollipop on; older versions keep the
		// background from the layout.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			galaxyS7Layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ripple_bg));
			iphone7Layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ripple_bg));
			gestureLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ripple_bg));
		}
		navigationLayout.setOnClickListener(this);
		navigationButton.setOnClickListener(this);
		gestureLayout.setOnClickListener(this);
		gestureButton.setOnClickListener(this);
		hintText.setOnClickListener(this);

		// Color picker and preview
		setupColorPicker(previewContainer, previewTop,  edgePreview);
		
		//透明度
		int alpha = prefs.getInt("alpha_edge", AppHelper.edgeAlpha);
		AppHelper.edgeAlpha = alpha;
		alphaSeekBar.setProgress(alpha);
		AppHelper.setImageTint(edgePreview,  colorPalette[AppHelper.edgeColorIndex]&(AppHelper.edgeAlpha<<24|0xFFFFFF));
		
		// Runs after the adapter is attached, because it notifies the adapter at its end.
		updateEdgeTypeViews();
		
		//圆角边栏大小SeekBar
		if(AppHelper.circleHandle){
			AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
			// Circle and pink love share the size_circle key and the scale progress = (size - 20)
			// * 5, the inverse of the listener's progress * 0.2 + 20; for example a stored size of
			// 30 gives progress 50.
			sizeSeekBar.setProgress((int)((AppHelper.circleSize-20)*5));
		}else if(AppHelper.pinkLoveHandle){
			AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
			sizeSeekBar.setProgress((int)((AppHelper.circleSize-20) * 5));
		}else{
			AppHelper.edgeSize = prefs.getFloat("size_edge", AppHelper.edgeSize);
			FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)edgePreview.getLayoutParams();
			// The default edge preview's height follows the stored size converted from dp to
			// pixels.
			fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.edgeSize);
			edgePreview.setLayoutParams(fl);
			// Inverse of progress * 0.8 + 40 from the size listener: a stored size of 120 gives
			// (120 - 40) * 1.25 = progress 100.
			sizeSeekBar.setProgress((int)((AppHelper.edgeSize-40)*1.25f));
		}

	
		//位置随意移动按钮
		locationMoveLayout.setOnClickListener(new View.OnClickListener() {
			// Flips the movable flag, saves it at once and redraws the checkbox; the analytics
			// call is wrapped so a failure there cannot undo the saved change.
			public void onClick(View v) {
				effectHelper.animateClick(locationMoveLayout);
				
				AppHelper.handleMovable = !AppHelper.handleMovable;
				prefsEditor.putBoolean("edge_location_can_move", AppHelper.handleMovable);
				prefsEditor.commit();
				if(AppHelper.handleMovable)
					moveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				else
					moveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

				try{
					Analytics.logEvent("Edge icon","edge_location_can_move",AppHelper.handleMovable+" ");
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		});
		// Toggles whether a click opens the edge; the toast appears only when the option has just
		// been turned off.
		clickOpenLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectHelper.animateClick(clickOpenLayout);
				AppHelper.clickOpensEdge = !AppHelper.clickOpensEdge;
				prefsEditor.putBoolean("edge_click_open", AppHelper.clickOpensEdge);
				prefsEditor.commit();
				if(!AppHelper.clickOpensEdge){
					Toast.makeText(IconSettingActivity.this, "You can swiping to open Edge Screen", Toast.LENGTH_SHORT).show();
				}

				if(AppHelper.clickOpensEdge)
					clickOpenButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				else
					clickOpenButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
		});
		// The key slide_down_up_close_edge is stored in AppHelper.isDarkMode; this row and its
		// listener both read and write that field.
		AppHelper.isDarkMode = prefs.getBoolean("slide_down_up_close_edge", AppHelper.isDarkMode);
		if(AppHelper.isDarkMode){
			slideCloseButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}else{
			slideCloseButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		slideCloseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				effectHelper.animateClick(slideCloseLayout);
				AppHelper.isDarkMode = !AppHelper.isDarkMode;
				prefsEditor.putBoolean("slide_down_up_close_edge", AppHelper.isDarkMode);
				prefsEditor.commit();

				if(AppHelper.isDarkMode)
					slideCloseButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				else
					slideCloseButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
		});
		// Switches to the circle type. If AppHelper.isRatePrompted is false, the item must already
		// be unlocked or unlockFeature must return true; otherwise the click returns before any
		// flag, preference or view changes.
		iphone7Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				effectHelper.animateClick(iphone7Layout);

				try{
					Analytics.logEvent("Edge icon","type","iphone7");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				if(!AppHelper.isRatePrompted){
					if(!purchaseChecker.isUnlocked(UnlockManager.UnlockItem.iphone7)
							&& !purchaseChecker.unlockFeature(UnlockManager.UnlockItem.iphone7)){
						return;
					}
				}
				// All three type flags are written together so exactly one type is stored as
				// selected; each put is committed right away.
				AppHelper.circleHandle = true;
				AppHelper.pinkLoveHandle = false;
				AppHelper.gestureHandle = false;
				prefsEditor.putBoolean("edge_type_is_circle", AppHelper.circleHandle);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.pinkLoveHandle);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.gestureHandle);
				prefsEditor.commit();

				updateEdgeTypeViews();

				// Choosing this type resets alpha to AppHelper.defaultEdgeAlpha; the seek bar
				// update also fires its own listener, which writes and tints with the same value.
				int alpha_edge =  AppHelper.edgeAlpha;
				if(alpha_edge != AppHelper.defaultEdgeAlpha){
					AppHelper.edgeAlpha = AppHelper.defaultEdgeAlpha;
					prefsEditor.putInt("alpha_edge", AppHelper.edgeAlpha);
					prefsEditor.commit();
					alpha_edge = AppHelper.edgeAlpha;
					alphaSeekBar.setProgress(alpha_edge);
				}

				// Tells any receiver registered for this action to reload the handle; it is sent
				// after the preferences are committed so a receiver reading them sees the new
				// type.
				Intent intent = new Intent("com.sample.edge.icon.change");
				IconSettingActivity.this.sendBroadcast(intent);
				if(AppHelper.circleHandle)
					edgePreview.setVisibility(View.GONE);
				else if(!AppHelper.pinkLoveHandle)
					edgePreview.setVisibility(View.VISIBLE);

				// The circle branch is the one taken here, because circleHandle was just set to
				// true.
				if(AppHelper.circleHandle){
					AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
					sizeSeekBar.setProgress((int)((AppHelper.circleSize-20)*5));
				}else if(!AppHelper.pinkLoveHandle){
					AppHelper.edgeSize = prefs.getFloat("size_edge", AppHelper.edgeSize);
					FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)edgePreview.getLayoutParams();
					fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.edgeSize);
					edgePreview.setLayoutParams(fl);
					sizeSeekBar.setProgress((int)((AppHelper.edgeSize-40)*1.25f));
				}
				// Rebuilt after the type changes because it picks a different preference key and
				// swatch listeners per type.
				setupColorPicker(previewContainer, previewTop,  edgePreview);
				((EdgeIconAdapter)gridView.getAdapter()).notifyDataSetChanged();
			}
		});
		//手机 S7
		galaxyS7Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches to the default edge type, with the same unlock rule as the circle row.
				effectHelper.animateClick(galaxyS7Layout);
				try{
					Analytics.logEvent("Edge icon","type","GalaxyS7");
				}catch (Exception ex){
					ex.printStackTrace();
				}
				if(!AppHelper.isRatePrompted){
					if(!purchaseChecker.isUnlocked(UnlockManager.UnlockItem.s7)
							&& !purchaseChecker.unlockFeature(UnlockManager.UnlockItem.s7)){
						return;
					}
				}
				// With all three flags false, updateEdgeTypeViews and setupColorPicker fall
				// through to their default edge branches.
				AppHelper.circleHandle = false;
				AppHelper.pinkLoveHandle = false;
				AppHelper.gestureHandle = false;
				prefsEditor.putBoolean("edge_type_is_circle", AppHelper.circleHandle);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.pinkLoveHandle);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.gestureHandle);
				prefsEditor.commit();
				updateEdgeTypeViews();

				// Unlike the circle and grid handlers, this one re-reads alpha from preferences
				// before comparing it with the default, then resets it the same way.
				int alpha_edge =  prefs.getInt("alpha_edge", AppHelper.edgeAlpha);
				AppHelper.edgeAlpha = alpha_edge;
				if(alpha_edge != AppHelper.defaultEdgeAlpha){
					AppHelper.edgeAlpha = AppHelper.defaultEdgeAlpha;
					prefsEditor.putInt("alpha_edge", AppHelper.edgeAlpha);
					prefsEditor.commit();
					alpha_edge = AppHelper.edgeAlpha;
					alphaSeekBar.setProgress(alpha_edge);
				}
				Intent intent = new Intent("com.sample.edge.icon.change");
				IconSettingActivity.this.sendBroadcast(intent);
				if(AppHelper.circleHandle)
					edgePreview.setVisibility(View.GONE);
				else if(!AppHelper.pinkLoveHandle)
					edgePreview.setVisibility(View.VISIBLE);

				if(AppHelper.circleHandle){
					AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
					sizeSeekBar.setProgress((int)((AppHelper.circleSize-20)*5));
				}else if(!AppHelper.pinkLoveHandle){
					AppHelper.edgeSize = prefs.getFloat("size_edge", AppHelper.edgeSize);
					FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)edgePreview.getLayoutParams();
					fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.edgeSize);
					edgePreview.setLayoutParams(fl);
					sizeSeekBar.setProgress((int)((AppHelper.edgeSize-40)*1.25f));
				}
				setupColorPicker(previewContainer, previewTop,  edgePreview);
				((EdgeIconAdapter)gridView.getAdapter()).notifyDataSetChanged();

				// After the switch, a full-screen ad is scheduled only when the preload flag is
				// on, rating has not been prompted and the show_icon_setting_advert preference is
				// true.
				if(AppHelper.isPreloaded && !AppHelper.isRatePrompted){
					AppHelper.isNetworkAvailable = prefs.getBoolean("show_icon_setting_advert", AppHelper.isNetworkAvailable);
					if(AppHelper.isNetworkAvailable)
						showAd();
				}
			}
		});
		
		//桃心
		pinkLoveLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches to the pink love type with no unlock check, unlike the circle, default
				// and grid handlers.
				effectHelper.animateClick(pinkLoveLayout);
				
				AppHelper.circleHandle = false;
				AppHelper.pinkLoveHandle = true;
				AppHelper.gestureHandle = false;
				prefsEditor.putBoolean("edge_type_is_circle", AppHelper.circleHandle);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.pinkLoveHandle);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.gestureHandle);
				prefsEditor.commit();
				updateEdgeTypeViews();

				// The visibility checks below leave edgePreview unchanged here because
				// pinkLoveHandle is true.
				Intent intent = new Intent("com.sample.edge.icon.change");
				IconSettingActivity.this.sendBroadcast(intent);
				if(AppHelper.circleHandle)
					edgePreview.setVisibility(View.GONE);
				else if(!AppHelper.pinkLoveHandle)
					edgePreview.setVisibility(View.VISIBLE);

				if(AppHelper.circleHandle){
					AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
					sizeSeekBar.setProgress((int)((AppHelper.circleSize-20)*5));
				}else if(AppHelper.pinkLoveHandle){
					AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
					sizeSeekBar.setProgress((int)((AppHelper.circleSize-20) * 5));
				}else{
					AppHelper.edgeSize = prefs.getFloat("size_edge", AppHelper.edgeSize);
					FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)edgePreview.getLayoutParams();
					fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.edgeSize);
					edgePreview.setLayoutParams(fl);
					sizeSeekBar.setProgress((int)((AppHelper.edgeSize-40)*1.25f));
				}
				setupColorPicker(previewContainer, previewTop,  edgePreview);
			}
		});

		//Size of the circle, pink love or edge icon
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			// Maps progress to the stored size for the active type and saves it on every step, so
			// the value is on disk even if tracking stops abruptly; circle and pink love share
			// size_circle.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(AppHelper.circleHandle){
					// Example: progress 50 gives 50 * 0.2 + 20 = 30; progress 0 gives the smallest
					// size, 20.
					AppHelper.circleSize = progress*0.2f+20f;
					prefsEditor.putFloat("size_circle", AppHelper.circleSize);
					prefsEditor.commit();
				}else if(AppHelper.pinkLoveHandle){
					AppHelper.circleSize = progress*0.2f+20f;
					prefsEditor.putFloat("size_circle", AppHelper.circleSize);
					prefsEditor.commit();
				}else{
					// Example: progress 100 gives 100 * 0.8 + 40 = 120, applied to the preview
					// height in dp at once.
					AppHelper.edgeSize = progress*0.8f+40f;
					prefsEditor.putFloat("size_edge", AppHelper.edgeSize);
			    	prefsEditor.commit();
			    	FrameLayout.LayoutParams fl =(FrameLayout.LayoutParams) edgePreview.getLayoutParams();
			    	fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.edgeSize);
					edgePreview.setLayoutParams(fl);
				}
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) { }
			
			// The size broadcast is sent only when the user releases the bar, not on each step, so
			// receivers reload once per drag.
			public void onStopTrackingTouch(SeekBar seekBar) {
				Intent intent = new Intent("com.sample.edge.icon.change_size_circle");
				IconSettingActivity.this.sendBroadcast(intent);
			}
		});
		alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			// Progress is used directly as the alpha byte, shifted into the top eight bits of the
			// mask below.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				AppHelper.edgeAlpha = progress;
				Log.i("0511", "alpha_edge " + AppHelper.edgeAlpha);
				Log.i("0511", "((int)alpha_edge<<12) " + ((AppHelper.edgeAlpha<<24|0xFFFFFF)));
				// Re-reads the edge color index so the tint uses the saved swatch even if
				// AppHelper was changed elsewhere.
				AppHelper.edgeColorIndex = prefs.getInt("color_edge_position_for_edge", AppHelper.edgeColorIndex);
				AppHelper.setImageTint(edgePreview,  colorPalette[AppHelper.edgeColorIndex]&(AppHelper.edgeAlpha<<24|0xFFFFFF));
				prefsEditor.putInt("alpha_edge", AppHelper.edgeAlpha);
		    	prefsEditor.commit();
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) { }
			
			// As with size, the alpha broadcast waits for the user to release the bar.
			public void onStopTrackingTouch(SeekBar seekBar) {
				Intent intent = new Intent("com.sample.edge.icon.change_alpha");
				IconSettingActivity.this.sendBroadcast(intent);
			}
		});

		// On entry in gesture mode the four direction indicators are shown and animated once; each
		// hides itself when its animation ends.
		if(AppHelper.gestureHandle){
			leftIndicator.setVisibility(View.VISIBLE);
			rightIndicator.setVisibility(View.VISIBLE);
			bottomIndicator.setVisibility(View.VISIBLE);
			topIndicator.setVisibility(View.VISIBLE);

			slideHorizontal(leftIndicator, false);
			slideHorizontal(rightIndicator, true);
			slideVertical(bottomIndicator, true);
			slideVertical(topIndicator, false);
		}

		// Values 0 to 3 map to the four labels; any other stored value leaves the label as
		// inflated.
		AppHelper.edgePosition = prefs.getInt("rightLeftBottom", AppHelper.edgePosition);
		if(AppHelper.edgePosition==0){
			positionText.setText(R.string.ec);
		}else if(AppHelper.edgePosition==1){
			positionText.setText(R.string.eb);
		}else if(AppHelper.edgePosition==2){
			positionText.setText("Bottom side");
		}else if(AppHelper.edgePosition==3){
			positionText.setText("Top side");
		}

		positionRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cycles through the four sides: 3 wraps to (3 + 1) % 4 = 0.
				AppHelper.edgePosition = (AppHelper.edgePosition+1)%4;
				prefsEditor.putInt("rightLeftBottom", AppHelper.edgePosition);
				prefsEditor.commit();
				if(AppHelper.edgePosition==0){
					positionText.setText(R.string.ec);
				}else if(AppHelper.edgePosition==1){
					positionText.setText(R.string.eb);
				}else if(AppHelper.edgePosition==2){
					positionText.setText("Bottom side");
				}else if(AppHelper.edgePosition==3){
					positionText.setText("top side");
				}
				try {
					// Sent so receivers move the handle to the new side.
					Intent intent = new Intent("com.sample.edge.icon.change");
					IconSettingActivity.this.sendBroadcast(intent);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		});
	}
	
	@Override
	 protected void finalize() throws Throwable {
		super.finalize();
		Log.d("cj0407", "====IconSetting has been recycled!");
	};
	/**
	 * Failures in scheduling are caught and logged, so a click that triggers it still completes.
	 */
	public void showAd(){
		try{
			adHelper.scheduleShow();
		} catch(Exception e){
			e.printStackTrace();
		}
    }
    /**
     * Caches the views of one grid cell in the cell's tag, so recycled cells skip findViewById.
     */
    class GridItemHolder{
		TextView title;
		ImageView icon,checkMark;
	}
   /**
    * Feeds iconResources to the grid and handles icon selection, which also forces the pink love
    * type.
    */
   public class EdgeIconAdapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;
		
		public EdgeIconAdapter(Context context) {
			super();
			this.context = context;
			// Loads the stored selection so the first getView pass marks the right cell.
			AppHelper.edgeIconIndex = prefs.getInt("select_which_edge_icon", AppHelper.edgeIconIndex);
		}

		@Override
		public int getCount() { 
			return iconResources.length; 
		}

		@Override
		public Object getItem(int position) {
		   return iconResources[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridItemHolder holder;
			final View view;

			if(convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.cs, null);
				view = convertView;
				holder = new GridItemHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.ch);
				holder.title = (TextView)convertView.findViewById(R.id.ci);
				holder.title.setVisibility(View.GONE);
				holder.checkMark = (ImageView) view.findViewById(R.id.a54);
				convertView.setTag(holder);
			} else {
				view = convertView;
				holder = (GridItemHolder) convertView.getTag();
			}
			// The check mark appears only in pink love mode and only on the stored icon index;
			// every other case hides it, which also clears marks left on recycled cells.
			if(AppHelper.pinkLoveHandle) {
				if(AppHelper.edgeIconIndex == position) {
					holder.checkMark.setVisibility(View.VISIBLE);
				}else {
					holder.checkMark.setVisibility(View.GONE);
				}
			} else {
				holder.checkMark.setVisibility(View.GONE);
			}
			ImageLoaderFactory.getInstance().display(holder.icon, iconResources[position]);
			holder.title.setText("test");
			// Replaces any listener from an earlier bind of a recycled cell, so a click always
			// uses this bind's position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					effectHelper.animateClick(view);
					try{
						Map<String, String> keyValues = new HashMap<String, String>();
						keyValues.put("type", "Gird");
						keyValues.put("Gird", position+" "+iconNames[position]);
						Analytics.logEventParams("Edge icon",keyValues);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					// Position 0 is never checked; other icons, unless AppHelper.isRatePrompted is
					// set, must be bought already or buyIcon must return true, else the click ends
					// with nothing changed.
					if(position!=0){
						if(!AppHelper.isRatePrompted){
							if(!purchaseChecker.isIconBought(position)
								&&!purchaseChecker.buyIcon(position)
							){
							return;
							}
						}
					}
					// The flags are set before setupColorPicker so it takes the pink love branch;
					// they are set again further down only to persist them.
					AppHelper.circleHandle = false;
					AppHelper.pinkLoveHandle = true;
					AppHelper.gestureHandle = false;
					// Looks up the same view as the sizeSeekBar field through rootView.
					SeekBar sizeSeekBar =(SeekBar)rootView.findViewById(R.id.a1c);
					if(AppHelper.circleHandle)
						edgePreview.setVisibility(View.GONE);
					else if(!AppHelper.pinkLoveHandle)
						edgePreview.setVisibility(View.VISIBLE);

					if(AppHelper.circleHandle){
						AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
						sizeSeekBar.setProgress((int)((AppHelper.circleSize-20)*5));
					}else if(AppHelper.pinkLoveHandle){
						AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
						sizeSeekBar.setProgress((int)((AppHelper.circleSize - 20) * 5));
					}else{
						AppHelper.edgeSize = prefs.getFloat("size_edge", AppHelper.edgeSize);
						FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)edgePreview.getLayoutParams();
						fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.edgeSize);
						edgePreview.setLayoutParams(fl);
						sizeSeekBar.setProgress((int)((AppHelper.edgeSize-40)*1.25f));
					}
	
					setupColorPicker(previewContainer, previewTop,  edgePreview);
					
					iconNameText.setText(iconNames[position]);
	
					// Stored before updateEdgeTypeViews and notifyDataSetChanged so both redraw
					// with the new selection.
					AppHelper.edgeIconIndex = position;
					prefsEditor.putInt("select_which_edge_icon", AppHelper.edgeIconIndex);
					prefsEditor.commit();
	
					AppHelper.circleHandle = false;
					AppHelper.pinkLoveHandle = true;
					AppHelper.gestureHandle = false;
					prefsEditor.putBoolean("edge_type_is_circle", AppHelper.circleHandle);
					prefsEditor.commit();
					prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.pinkLoveHandle);
					prefsEditor.commit();
					prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.gestureHandle);
					prefsEditor.commit();
					updateEdgeTypeViews();

					// Selecting an icon resets alpha to the default, as the type buttons do.
					int alpha_edge =  AppHelper.edgeAlpha;
					if(alpha_edge != AppHelper.defaultEdgeAlpha) {
						AppHelper.edgeAlpha = AppHelper.defaultEdgeAlpha;
						prefsEditor.putInt("alpha_edge", AppHelper.edgeAlpha);
						prefsEditor.commit();
						SeekBar alphaSeekBar = (SeekBar)rootView.findViewById(R.id.a1b);
						alphaSeekBar.setProgress(AppHelper.edgeAlpha);
					}
					Intent intent = new Intent("com.sample.edge.icon.change");
					IconSettingActivity.this.sendBroadcast(intent);

					// Rebinds all cells so the check mark moves to the newly chosen position.
					notifyDataSetChanged();
				}
			});
			return view;
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}
	/**
	 * Scans up to 30 running services and reports true when one has a class name containing
	 * EdgePeopleService and a package name containing this app's package name.
	 */
	public boolean isEdgeServiceRunning() {
		ActivityManager myManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString().contains("EdgePeopleService") && runningService.get(i).service.getPackageName().toString().contains(this.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dv:
				effectHelper.animateClick(supportButton);
				effectHelper.animateClick(supportText);
				// Re-reads the stored flag before inverting it, so the toggle is relative to what
				// is saved rather than to a stale AppHelper value.
				AppHelper.contact3d = prefs.getBoolean("support_3d_contact", AppHelper.contact3d);
				AppHelper.contact3d = !AppHelper.contact3d;
				prefsEditor.putBoolean("support_3d_contact", AppHelper.contact3d);
				prefsEditor.commit();
				Log.i("0329cj", "support_3d_contact " + AppHelper.contact3d);
				if (AppHelper.contact3d) {
					supportText.setText(R.string.qb);
					supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					// Both branches start the service when it is not already running; with
					// pageCount 0 a long toast is shown as well.
					if (AppHelper.pageCount != 0) {
						Log.i("cj", "3333 "+isEdgeServiceRunning());
						if (!isEdgeServiceRunning()) {
							try {
								EdgePeopleService.startEdgeService(IconSettingActivity.this);
							} catch (Throwable throwable) {
								throwable.printStackTrace();
							}

						}
					} else {
						Log.i("cj", "4444 "+isEdgeServiceRunning());
						Toast.makeText(IconSettingActivity.this, R.string.ar, Toast.LENGTH_LONG).show();
						if (!isEdgeServiceRunning()) {
							try {
								EdgePeopleService.startEdgeService(IconSettingActivity.this);
							} catch (Throwable throwable) {
								throwable.printStackTrace();
							}
						}
					}
				} else {
					// Turning the option off always calls stopService, whether or not the service
					// is running.
					supportText.setText(R.string.qa);
					Log.i("cj", "5555 "+isEdgeServiceRunning());
					supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					stopService(new Intent(IconSettingActivity.this, EdgePeopleService.class));
				}
				break;
		// Both the gesture row and its checkbox land here; the indicator animations are skipped
		// for any indicator that is still running, because slideHorizontal and slideVertical check
		// its tag.
		case R.id.ne:
		case R.id.nd:
			leftIndicator.setVisibility(View.VISIBLE);
			rightIndicator.setVisibility(View.VISIBLE);
			bottomIndicator.setVisibility(View.VISIBLE);
			topIndicator.setVisibility(View.VISIBLE);
			slideHorizontal(leftIndicator, false);
			slideHorizontal(rightIndicator, true);
			slideVertical(bottomIndicator, true);
			slideVertical(topIndicator, false);

			effectHelper.animateClick(gestureLayout);
			try{
				Analytics.logEvent("Edge icon","type","Gesture");
			}catch (Exception ex){
				ex.printStackTrace();
			}
			// Gesture is stored as the only active type, then the views are refreshed and
			// receivers notified.
			AppHelper.circleHandle = false;
			AppHelper.pinkLoveHandle = false;
			AppHelper.gestureHandle = true;
			prefsEditor.putBoolean("edge_type_is_circle", AppHelper.circleHandle);
			prefsEditor.commit();
			prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.pinkLoveHandle);
			prefsEditor.commit();
			prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.gestureHandle);
			prefsEditor.commit();
			updateEdgeTypeViews();
			try{
				Intent intent = new Intent("com.sample.edge.icon.change");
				IconSettingActivity.this.sendBroadcast(intent);
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;
		// Both navigation ids open the drawer screen with only showVideos set to true, and pass
		// need_just_return as an extra.
		case R.id.a11:
		case R.id.pg:
			try{
				RingtoneConfig.showThemes = false;
				RingtoneConfig.showRings = false;
				RingtoneConfig.showMusic = false;
				RingtoneConfig.showVideos = true;
				RingtoneConfig.browseWallpapers = false;
				Intent intent = new Intent(this, NavigationDrawerMain.class);
				intent.putExtra("need_just_return", true);
				IconSettingActivity.this.startActivity(intent);
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the window, loads the layout, reads screen size, binds preferences, builds the
		// views and then creates helpers and ad state; the order matters because initViews needs
		// prefs and onResume needs adHelper.
		super.onCreate(savedInstanceState);

	// 设置全屏效果
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// From KitKat up to but not including M the bars are made translucent; from M on the
		// content is laid out behind transparent bars instead.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			try {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
				window.setNavigationBarColor(Color.TRANSPARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setContentView(R.layout.e1);

		// A placeholder view taking the status bar's place, shown from KitKat on because content
		// then reaches under the bar.
		View statusBar = findViewById(R.id.a73);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			statusBar.setVisibility(View.VISIBLE);
		}
		// Cached on AppHelper; slideHorizontal and slideVertical take their travel distance from
		// screenWidth.
		AppHelper.screenWidth = getResources().getDisplayMetrics().widthPixels;
	    AppHelper.screenHeight = getResources().getDisplayMetrics().heightPixels;
	    AppHelper.realScreenHeight = AppHelper.getRealScreenHeight(getApplicationContext());
		// When the real screen is taller than the reported display height, the real height is used
		// and the flag is set that the next block uses to lift the ad area.
		if (AppHelper.screenHeight<AppHelper.realScreenHeight){
			AppHelper.screenHeight = AppHelper.realScreenHeight;
			AppHelper.isRatingShown = true;
		}

		final LinearLayout llAdPlace = (LinearLayout) findViewById(R.id.a2y);
		if(AppHelper.isRatingShown) {
			FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) llAdPlace.getLayoutParams();
			// The margin equals the height the display metrics leave out; for example a real
			// height of 2400 and reported 2280 gives a bottom margin of 120 px.
			flParams.bottomMargin = AppHelper.realScreenHeight - getResources().getDisplayMetrics().heightPixels;
			llAdPlace.setLayoutParams(flParams);
		}



	    // Preferences must be set before initViews, because every read there and the adapter
	    // constructor use them.
	    prefs = ((EasyController)getApplicationContext()).prefs;
    	prefsEditor = ((EasyController)getApplicationContext()).prefsEditor;
    	AppHelper.edgeIconIndex = prefs.getInt("select_which_edge_icon", AppHelper.edgeIconIndex);
    	initViews();
    	
    	// Assigned only in this case, matching the isRatePrompted checks in every handler that
    	// calls it.
    	if(!AppHelper.isRatePrompted){
			purchaseChecker = UnlockManager.getInstance(IconSettingActivity.this.getApplicationContext());
		}

		if(!AppHelper.isRatePrompted) {
			purchaseChecker  = UnlockManager.getInstance(IconSettingActivity.this.getApplicationContext());
		}
	    effectHelper = new ClickHandler();

		try{
			Analytics.logPage(getLocalClassName() + " 1200");
		}catch (Exception ex){
			ex.printStackTrace();
		}

		// When the use_context_menu flag is on, the R.id.wt view gets a listener that does
		// nothing; otherwise the view is hidden.
		try{
			AppHelper.isLoaded = prefs.getBoolean("use_context_menu", AppHelper.isLoaded);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		try{
			if(AppHelper.isLoaded) {
				findViewById(R.id.wt).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
			else
				findViewById(R.id.wt).setVisibility(View.GONE);
		}catch (Exception ex){
			ex.printStackTrace();
		}

		try{
			View layoutGiftAd =findViewById(R.id.oe);
			// The gift ad flag and its frequency are stored in AppHelper.isBlurred and
			// AppHelper.previewHeight.
			AppHelper.isBlurred = prefs.getBoolean("show_icon_setting_gift_advert", AppHelper.isBlurred);
			AppHelper.previewHeight = prefs.getInt("show_icon_setting_gift_advert_frequent", AppHelper.previewHeight);

			int frequentNum = prefs.getInt("icon_setting_activity_enter_time", 1);
			// The gift view shows on every frequency-th entry: with frequency 3 it appears on
			// entries 3, 6, 9 and so on. A frequency of 0 throws ArithmeticException, caught
			// below, which also skips the counter update.
			if (!AppHelper.isRatePrompted && AppHelper.isBlurred && frequentNum % AppHelper.previewHeight == 0) {
				layoutGiftAd.setVisibility(View.VISIBLE);
			} else {
				layoutGiftAd.setVisibility(View.GONE);
			}
			// The entry counter starts at 1 and is saved after the check, so the next visit tests
			// the next number.
			frequentNum++;
			prefsEditor.putInt("icon_setting_activity_enter_time", frequentNum);
			prefsEditor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	    // Created last, after the layout exists; onResume and showAd rely on it being set.
	    adHelper = new FullScreenAdvert(this, "IconSettingActivity");
	}

	@Override
	protected void onDestroy() {
		// Releases the ad helper before the activity is destroyed; a failure is logged and
		// super.onDestroy still runs.
		try{
			if(adHelper!=null)
				adHelper.release();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes rateDialog if it is showing and consumes the key; otherwise the
		// default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				if((rateDialog!=null) && rateDialog.isShowing()){
					rateDialog.dismiss();
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		    return super.onKeyDown(keyCode, event);
		}else
		    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels click animations still running so they do not keep animating views while the
		// activity is paused.
		effectHelper.cancelAnimations();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the type checkboxes on every return to the screen, since the stored flags may
		// have changed meanwhile, then schedules an ad.
		updateEdgeTypeViews();
		adHelper.scheduleShow();
	}
	/**
	 * Only closed in onKeyDown when non-null and showing.
	 */
	AppRateDialog rateDialog;

	/**
	 * Animates one indicator's left margin, or its right margin when isRedirect is true, from 0 to
	 * a sixth of the screen width and back. The view's tag holds the running animator, so a second
	 * call while it runs is ignored; at the end the view is hidden and the tag cleared so the next
	 * call can start it again.
	 */
	public void slideHorizontal(final ImageView target, final boolean isRedirect) {
		if (target.getTag() == null) {
			// Example: a screen width of 1080 px makes the margin travel 0 to 180 px.
			ValueAnimator valueAnimator =  ValueAnimator.ofInt(0, AppHelper.screenWidth / 6);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (!isRedirect){
						int animatorLeft = (int)animation.getAnimatedValue();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
						params.leftMargin = animatorLeft;
						target.setLayoutParams(params);
					} else {
						int animatorRight = (int)animation.getAnimatedValue();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
						params.rightMargin = animatorRight;
						target.setLayoutParams(params);
					}
				}
			});
			// 800 ms per pass, 5 repeats in reverse mode: six passes of out, back, out and so on,
			// about 4.8 s in total, ending at the far margin.
			valueAnimator.setDuration(800);
			valueAnimator.setRepeatCount(5);
			valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
			valueAnimator.setTarget(target);
			// Set before start so the guard above sees the animator from the first frame.
			target.setTag(valueAnimator);
			valueAnimator.start();
			valueAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Clearing the tag re-arms the guard so the gesture row can replay the
					// animation.
					target.setVisibility(View.GONE);
					target.setTag(null);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}
	}
	/**
	 * Same scheme as slideHorizontal for the bottom margin, or the top margin when isRedirect is
	 * false; the travel distance also comes from the screen width.
	 */
	public void slideVertical(final ImageView target, final boolean isRedirect) {
		if (target.getTag() == null) {
			ValueAnimator valueAnimator =  ValueAnimator.ofInt(0, AppHelper.screenWidth / 6);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (isRedirect){
						int animatorTop = (int)animation.getAnimatedValue();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
						params.bottomMargin = animatorTop;
						target.setLayoutParams(params);
					} else {
						int animatorBottom = (int)animation.getAnimatedValue();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
						params.topMargin = animatorBottom;
						target.setLayoutParams(params);
					}
				}
			});
			valueAnimator.setDuration(800);
			valueAnimator.setRepeatCount(5);
			valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
			valueAnimator.setTarget(target);
			target.setTag(valueAnimator);
			valueAnimator.start();
			valueAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					target.setVisibility(View.GONE);
					target.setTag(null);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}
	}

	/**
	 * Rebuilds the seven color swatches for the active type: each swatch gets its color circle, a
	 * selection mark if its index is the stored one, and a click listener that stores its index
	 * under that type's key. The folder and preview images are re-tinted, the back button takes
	 * the selected color and a change_color broadcast follows each pick. It is called again on
	 * every type change because setOnClickListener replaces the earlier listeners.
	 */
	void setupColorPicker(View picker, ImageView icon, ImageView preview){
		// Swatch view ids in index order; a swatch's position here is the index stored in
		// preferences and used in colorPalette.
		int colorIds[] = {R.id.gs, R.id.gt, R.id.gu, R.id.gv, R.id.gw, R.id.gx, R.id.gy};
		final ImageView colors[] =  new ImageView[colorIds.length];
		for(int i=0; i<colorIds.length; i++){
			colors[i] = (ImageView)picker.findViewById(colorIds[i]);
		}
		// Always hides the R.id.h1 view and shows the picker, whatever the type.
		picker.findViewById(R.id.h1).setVisibility(View.GONE);
		picker.setVisibility(View.VISIBLE);
		final ImageView folder = (ImageView)picker.findViewById(R.id.h0);
		try{
			folder.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.GRAY));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// All three indices are re-read so each branch starts from the saved value.
		AppHelper.circleColorIndex = prefs.getInt("color_edge_position", AppHelper.circleColorIndex);
		AppHelper.edgeColorIndex = prefs.getInt("color_edge_position_for_edge", AppHelper.edgeColorIndex);
		AppHelper.pinkColorIndex = prefs.getInt("color_edge_position_for_pink", AppHelper.pinkColorIndex);
			
		if(AppHelper.circleHandle){
			for( int i=0; i<colors.length; i++){
				final int index = i;
				colors[index].setVisibility(View.VISIBLE);
				// Index 6 is drawn with color circle 12 instead of 6; the other swatches use their
				// own index.
				AppHelper.showColorCircle(getApplicationContext(), colors[index], i==6?12:i);
				// Only index 6 tints the folder and preview with its palette color; every other
				// selected index tints them white.
				if(i==AppHelper.circleColorIndex){
					if(AppHelper.circleColorIndex==6){
						try{
							folder.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, colorPalette[i]));//Selecting
							preview.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, colorPalette[i]));//Selecting
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						try{
							folder.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
							preview.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					colors[index].setImageResource(R.drawable.color_view_select);
				}else{
					try{
						colors[index].setImageDrawable(null);//Clear selection
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// Set on every pass with the same stored index, so the result is that of the last
				// pass; index 6 switches the back button's text to palette color 2 instead of
				// white.
				backButton.setBackgroundColor(colorPalette[AppHelper.circleColorIndex]);

				if(AppHelper.circleColorIndex==6){
					backButton.setTextColor(colorPalette[2]);
				}else{
					backButton.setTextColor(Color.WHITE);
				}
				// The click stores the new index under color_edge_position, marks this swatch,
				// clears the others and then broadcasts.
				colors[index].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AppHelper.circleColorIndex = index;
						prefsEditor.putInt("color_edge_position", AppHelper.circleColorIndex);
						prefsEditor.commit();
						backButton.setBackgroundColor(colorPalette[AppHelper.circleColorIndex]);
						if(AppHelper.circleColorIndex==6){
							backButton.setTextColor(colorPalette[2]);
						}else{
							backButton.setTextColor(Color.WHITE);
						}
						colors[index].setImageResource(R.drawable.color_view_select);//Selecting
						if(index==6){
							try{
								folder.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, colorPalette[index]));//Selecting
								preview.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, colorPalette[index]));//Selecting
							}catch(Exception e){
								e.printStackTrace();
							}
						}else{
							try{
								folder.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
								preview.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						// Clears every other swatch so only one selection mark remains.
						for(int i=0;i<colors.length;i++){
							if(i!=index){
								try{
									colors[i].setImageDrawable(null);//Clear selection
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						// Sent after the commit so receivers read the new color.
						Intent intent = new Intent("com.sample.edge.icon.change_color");
						IconSettingActivity.this.sendBroadcast(intent);
					}
				});
			}
		}else if(!AppHelper.circleHandle){
			// Pink love first resets both images to white, then follows the same steps as the
			// circle branch with the color_edge_position_for_pink key.
			if(AppHelper.pinkLoveHandle){
				try{
					folder.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
					preview.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
				}catch(Exception e){
					e.printStackTrace();
				}
				for( int i=0; i<colors.length; i++){
					final int index = i;
					colors[index].setVisibility(View.VISIBLE);
					// Same rule as the circle branch: index 6 shows color circle 12.
					AppHelper.showColorCircle(getApplicationContext(), colors[index], index==6?12:index);
					if(index==AppHelper.pinkColorIndex){
						if(AppHelper.pinkColorIndex==6){
							try{
								folder.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, colorPalette[index]));//Selecting
								preview.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, colorPalette[index]));//Selecting
							}catch(Exception e){
								e.printStackTrace();
							}
						}else{
							try{
								folder.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
								preview.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						colors[index].setImageResource(R.drawable.color_view_select);
					}else{
						try{
							colors[index].setImageDrawable(null);//Clear selection
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					backButton.setBackgroundColor(colorPalette[AppHelper.pinkColorIndex]);

					if(AppHelper.pinkColorIndex==6){
						backButton.setTextColor(colorPalette[2]);
					}else{
						backButton.setTextColor(Color.WHITE);
					}
					colors[index].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AppHelper.pinkColorIndex = index;
							prefsEditor.putInt("color_edge_position_for_pink", AppHelper.pinkColorIndex);
							prefsEditor.commit();
							backButton.setBackgroundColor(colorPalette[AppHelper.pinkColorIndex]);
							if(AppHelper.pinkColorIndex==6){
								backButton.setTextColor(colorPalette[2]);
							}else{
								backButton.setTextColor(Color.WHITE);
							}
							colors[index].setImageResource(R.drawable.color_view_select);//Selecting
							if(index==6){
								try{
									folder.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, colorPalette[index]));//Selecting
									preview.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, colorPalette[index]));//Selecting
								}catch(Exception e){
									e.printStackTrace();
								}
							}else{
								try{
									folder.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
									preview.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							for(int i=0;i<colors.length;i++){
								if(i!=index){
									try{
										colors[i].setImageDrawable(null);//Clear selection
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}
							Intent intent = new Intent("com.sample.edge.icon.change_color");
							IconSettingActivity.this.sendBroadcast(intent);
						}
					});
				}
			}else{
				// The default edge type uses color_edge_position_for_edge and, unlike the other
				// branches, also tints the preview with the chosen color masked by the current
				// alpha; this branch does not set the swatches' visibility.
				for( int i=0; i<colors.length; i++){
					final int index = i;
					AppHelper.showColorCircle(getApplicationContext(), colors[index], i==6?12:i);
					// Only the swatch matching the stored edge index gets the mark and the
					// alpha-masked preview tint.
					if(i==AppHelper.edgeColorIndex){
						if(AppHelper.edgeColorIndex==6){
							try{
								folder.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, colorPalette[i]));//Selecting
								preview.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, colorPalette[i]));//Selecting
							}catch(Exception e){
								e.printStackTrace();
							}
						}else{
							try{
								folder.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
								preview.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						colors[index].setImageResource(R.drawable.color_view_select);
						// i already equals edgeColorIndex in this branch, so the loop continues
						// normally.
						i = AppHelper.edgeColorIndex;
						// Applied after the bitmap tint above, so the preview ends with the
						// alpha-masked palette color.
						AppHelper.setImageTint(preview,  colorPalette[i]&(AppHelper.edgeAlpha<<24|0xFFFFFF));
					}else{
						try{
							colors[index].setImageDrawable(null);//Clear selection
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					// Back button color and text color follow the same index-6 rule as the other
					// branches.
					backButton.setBackgroundColor(colorPalette[AppHelper.edgeColorIndex]);
					if(AppHelper.edgeColorIndex==6){
						backButton.setTextColor(colorPalette[2]);
					}else{
						backButton.setTextColor(Color.WHITE);
					}
					colors[index].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AppHelper.edgeColorIndex = index;
							prefsEditor.putInt("color_edge_position_for_edge", AppHelper.edgeColorIndex);
							prefsEditor.commit();
							backButton.setBackgroundColor(colorPalette[AppHelper.edgeColorIndex]);
							if(AppHelper.edgeColorIndex==6){
								backButton.setTextColor(colorPalette[2]);
							}else{
								backButton.setTextColor(Color.WHITE);
							}
							colors[index].setImageResource(R.drawable.color_view_select);//Selecting
							if(index==6){
								try{
									folder.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, colorPalette[index]));//Selecting
									preview.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, colorPalette[index]));//Selecting
								}catch(Exception e){
									e.printStackTrace();
								}
							}else{
								try{
									folder.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
									preview.setImageBitmap(BitmapTinter.tint(IconSettingActivity.this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							for(int i=0;i<colors.length;i++){
								if(i!=index){
									try{
										colors[i].setImageDrawable(null);//Clear selection
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}
							// Uses the current alpha so a new color keeps the transparency set on
							// the alpha bar, e.g. alpha 128 gives the chosen color at alpha 0x80.
							AppHelper.setImageTint(preview,  colorPalette[index]&(AppHelper.edgeAlpha<<24|0xFFFFFF));
							Intent intent = new Intent("com.sample.edge.icon.change_color");
							IconSettingActivity.this.sendBroadcast(intent);
						}
					});
				}
			}
		}
	}
}
