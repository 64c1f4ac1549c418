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

@TargetApi(16)
public class IconSettingActivity extends AppCompatActivity  implements View.OnClickListener {
	View rootView;
	
	UnlockManager purchaseChecker;
	FullScreenAdvert adHelper;
    public static int[] iconResources = {
		R.drawable.btn_assistivetouch_pressed
		,R.drawable.float_image_8
		,R.drawable.float_image_3
		,R.drawable.float_image_6
		,R.drawable.doraemon1
		 };
	public static String[] iconNames = {"Pink Love", "Crystal", "iPhone", "Hello Kitty", "Doraemon"};
	private static int[] colorPalette = {-955103, -1396735, -9392626, -16732001, -15750429, -971158, -1, -1396735, -9392626,
			-16732001, -15750429, -971158, -1, -6543440, -12758069};

    private android.content.SharedPreferences prefs;
	private android.content.SharedPreferences.Editor prefsEditor;
	private GridView gridView;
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

	ImageView selectedMark;
	SeekBar sizeSeekBar;
	SeekBar alphaSeekBar;
	TextView hintText;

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

	private void updateEdgeTypeViews(){
		AppHelper.isLocked = prefs.getBoolean("edge_type_is_circle", AppHelper.isLocked);
		AppHelper.isPlaying = prefs.getBoolean("edge_type_is_gesture", AppHelper.isPlaying);
		AppHelper.isClickable = prefs.getBoolean("edge_type_is_pink_love", AppHelper.isClickable);

		if(AppHelper.isClickable){
			if(AppHelper.isInverted < 10000)
				selectedMark.setVisibility(View.GONE);
			else
				selectedMark.setVisibility(View.VISIBLE);
			circleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			defaultTypeButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			gestureButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}else{
			selectedMark.setVisibility(View.GONE);
		}


		if(AppHelper.isLocked){
			edgePreview.setVisibility(View.GONE);
			circleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			defaultTypeButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			pinkLoveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			gestureButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}else if(AppHelper.isPlaying){
			circleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			defaultTypeButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			pinkLoveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			gestureButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}else if(AppHelper.isClickable){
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
	
	void initViews(){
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

		AppHelper.isTouchEnabled = prefs.getBoolean("support_3d_contact", AppHelper.isTouchEnabled);
		AppHelper.isLocked = prefs.getBoolean("edge_type_is_circle", AppHelper.isLocked);
		AppHelper.isPlaying = prefs.getBoolean("edge_type_is_gesture", AppHelper.isPlaying);
		AppHelper.isClickable = prefs.getBoolean("edge_type_is_pink_love", AppHelper.isClickable);
		AppHelper.isShowTitle = prefs.getBoolean("edge_location_can_move", AppHelper.isShowTitle);
		AppHelper.isTransitionEnabled = prefs.getBoolean("edge_click_open", AppHelper.isTransitionEnabled);
		AppHelper.gridPadding = prefs.getInt("alpha_edge", AppHelper.gridPadding);
		AppHelper.cardRadius = prefs.getFloat("size_circle", AppHelper.cardRadius);
		AppHelper.maxZoom = prefs.getFloat("size_edge", AppHelper.maxZoom);
		AppHelper.maxColumns = prefs.getInt("color_edge_position", AppHelper.maxColumns);
		AppHelper.listPadding = prefs.getInt("color_edge_position_for_edge", AppHelper.listPadding);
		AppHelper.spanCount = prefs.getInt("color_edge_position_for_pink", AppHelper.spanCount);
		AppHelper.isInverted = prefs.getInt("select_which_edge_icon", AppHelper.isInverted);

		supportButton.setOnClickListener(this);
		if(AppHelper.isTouchEnabled){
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
		if(AppHelper.isShowTitle){
			moveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}else{
			moveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		if(AppHelper.isTransitionEnabled){
			clickOpenButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}else{
			clickOpenButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}

		gridView.setTextFilterEnabled(true);
		EdgeIconAdapter iconAdapter=new EdgeIconAdapter(IconSettingActivity.this);
		gridView.setAdapter(iconAdapter);// 为GridView组件设置一个内容适配器

		gridView.setSelector(new ColorDrawable(0));

		if (android.os.Build.VERSION.SDK_INT >= 21) {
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
		int padding = prefs.getInt("alpha_edge", AppHelper.gridPadding);
		AppHelper.gridPadding = padding;
		alphaSeekBar.setProgress(padding);
		AppHelper.setImageTint(edgePreview,  colorPalette[AppHelper.listPadding]&(AppHelper.gridPadding<<24|0xFFFFFF));
		
		updateEdgeTypeViews();
		
		//圆角边栏大小SeekBar
		if(AppHelper.isLocked){
			AppHelper.cardRadius = prefs.getFloat("size_circle", AppHelper.cardRadius);
			sizeSeekBar.setProgress((int)((AppHelper.cardRadius-20)*5));
		}else if(AppHelper.isClickable){
			AppHelper.cardRadius = prefs.getFloat("size_circle", AppHelper.cardRadius);
			sizeSeekBar.setProgress((int)((AppHelper.cardRadius-20) * 5));
		}else{
			AppHelper.maxZoom = prefs.getFloat("size_edge", AppHelper.maxZoom);
			FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)edgePreview.getLayoutParams();
			fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.maxZoom);
			edgePreview.setLayoutParams(fl);
			sizeSeekBar.setProgress((int)((AppHelper.maxZoom-40)*1.25f));
		}

	
		//位置随意移动按钮
		locationMoveLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				effectHelper.animateClick(locationMoveLayout);
				
				AppHelper.isShowTitle = !AppHelper.isShowTitle;
				prefsEditor.putBoolean("edge_location_can_move", AppHelper.isShowTitle);
				prefsEditor.commit();
				if(AppHelper.isShowTitle)
					moveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				else
					moveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

				try{
					Analytics.logEvent("Edge icon","edge_location_can_move",AppHelper.isShowTitle+" ");
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		});
		clickOpenLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				effectHelper.animateClick(clickOpenLayout);
				AppHelper.isTransitionEnabled = !AppHelper.isTransitionEnabled;
				prefsEditor.putBoolean("edge_click_open", AppHelper.isTransitionEnabled);
				prefsEditor.commit();
				if(!AppHelper.isTransitionEnabled){
					Toast.makeText(IconSettingActivity.this, "You can swiping to open Edge Screen", Toast.LENGTH_SHORT).show();
				}

				if(AppHelper.isTransitionEnabled)
					clickOpenButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				else
					clickOpenButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
		});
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
				AppHelper.isLocked = true;
				AppHelper.isClickable = false;
				AppHelper.isPlaying = false;
				prefsEditor.putBoolean("edge_type_is_circle", AppHelper.isLocked);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.isClickable);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.isPlaying);
				prefsEditor.commit();

				updateEdgeTypeViews();

				int alpha_edge =  AppHelper.gridPadding;
				if(alpha_edge != AppHelper.gridSpacing){
					AppHelper.gridPadding = AppHelper.gridSpacing;
					prefsEditor.putInt("alpha_edge", AppHelper.gridPadding);
					prefsEditor.commit();
					alpha_edge = AppHelper.gridPadding;
					alphaSeekBar.setProgress(alpha_edge);
				}

				Intent intent = new Intent("com.sample.edge.icon.change");
				IconSettingActivity.this.sendBroadcast(intent);
				if(AppHelper.isLocked)
					edgePreview.setVisibility(View.GONE);
				else if(!AppHelper.isClickable)
					edgePreview.setVisibility(View.VISIBLE);

				if(AppHelper.isLocked){
					AppHelper.cardRadius = prefs.getFloat("size_circle", AppHelper.cardRadius);
					sizeSeekBar.setProgress((int)((AppHelper.cardRadius-20)*5));
				}else if(!AppHelper.isClickable){
					AppHelper.maxZoom = prefs.getFloat("size_edge", AppHelper.maxZoom);
					FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)edgePreview.getLayoutParams();
					fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.maxZoom);
					edgePreview.setLayoutParams(fl);
					sizeSeekBar.setProgress((int)((AppHelper.maxZoom-40)*1.25f));
				}
				setupColorPicker(previewContainer, previewTop,  edgePreview);
				((EdgeIconAdapter)gridView.getAdapter()).notifyDataSetChanged();
			}
		});
		//手机 S7
		galaxyS7Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
				AppHelper.isLocked = false;
				AppHelper.isClickable = false;
				AppHelper.isPlaying = false;
				prefsEditor.putBoolean("edge_type_is_circle", AppHelper.isLocked);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.isClickable);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.isPlaying);
				prefsEditor.commit();
				updateEdgeTypeViews();

				int alpha_edge =  prefs.getInt("alpha_edge", AppHelper.gridPadding);
				AppHelper.gridPadding = alpha_edge;
				if(alpha_edge != AppHelper.gridSpacing){
					AppHelper.gridPadding = AppHelper.gridSpacing;
					prefsEditor.putInt("alpha_edge", AppHelper.gridPadding);
					prefsEditor.commit();
					alpha_edge = AppHelper.gridPadding;
					alphaSeekBar.setProgress(alpha_edge);
				}
				Intent intent = new Intent("com.sample.edge.icon.change");
				IconSettingActivity.this.sendBroadcast(intent);
				if(AppHelper.isLocked)
					edgePreview.setVisibility(View.GONE);
				else if(!AppHelper.isClickable)
					edgePreview.setVisibility(View.VISIBLE);

				if(AppHelper.isLocked){
					AppHelper.cardRadius = prefs.getFloat("size_circle", AppHelper.cardRadius);
					sizeSeekBar.setProgress((int)((AppHelper.cardRadius-20)*5));
				}else if(!AppHelper.isClickable){
					AppHelper.maxZoom = prefs.getFloat("size_edge", AppHelper.maxZoom);
					FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)edgePreview.getLayoutParams();
					fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.maxZoom);
					edgePreview.setLayoutParams(fl);
					sizeSeekBar.setProgress((int)((AppHelper.maxZoom-40)*1.25f));
				}
				setupColorPicker(previewContainer, previewTop,  edgePreview);
				((EdgeIconAdapter)gridView.getAdapter()).notifyDataSetChanged();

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
				effectHelper.animateClick(pinkLoveLayout);
				
				AppHelper.isLocked = false;
				AppHelper.isClickable = true;
				AppHelper.isPlaying = false;
				prefsEditor.putBoolean("edge_type_is_circle", AppHelper.isLocked);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.isClickable);
				prefsEditor.commit();
				prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.isPlaying);
				prefsEditor.commit();
				updateEdgeTypeViews();

				Intent intent = new Intent("com.sample.edge.icon.change");
				IconSettingActivity.this.sendBroadcast(intent);
				if(AppHelper.isLocked)
					edgePreview.setVisibility(View.GONE);
				else if(!AppHelper.isClickable)
					edgePreview.setVisibility(View.VISIBLE);

				if(AppHelper.isLocked){
					AppHelper.cardRadius = prefs.getFloat("size_circle", AppHelper.cardRadius);
					sizeSeekBar.setProgress((int)((AppHelper.cardRadius-20)*5));
				}else if(AppHelper.isClickable){
					AppHelper.cardRadius = prefs.getFloat("size_circle", AppHelper.cardRadius);
					sizeSeekBar.setProgress((int)((AppHelper.cardRadius-20) * 5));
				}else{
					AppHelper.maxZoom = prefs.getFloat("size_edge", AppHelper.maxZoom);
					FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)edgePreview.getLayoutParams();
					fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.maxZoom);
					edgePreview.setLayoutParams(fl);
					sizeSeekBar.setProgress((int)((AppHelper.maxZoom-40)*1.25f));
				}
				setupColorPicker(previewContainer, previewTop,  edgePreview);
			}
		});

		//Size of the circle, pink love or edge icon
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(AppHelper.isLocked){
					AppHelper.cardRadius = progress*0.2f+20f;
					prefsEditor.putFloat("size_circle", AppHelper.cardRadius);
					prefsEditor.commit();
				}else if(AppHelper.isClickable){
					AppHelper.cardRadius = progress*0.2f+20f;
					prefsEditor.putFloat("size_circle", AppHelper.cardRadius);
					prefsEditor.commit();
				}else{
					AppHelper.maxZoom = progress*0.8f+40f;
					prefsEditor.putFloat("size_edge", AppHelper.maxZoom);
			    	prefsEditor.commit();
			    	FrameLayout.LayoutParams fl =(FrameLayout.LayoutParams) edgePreview.getLayoutParams();
			    	fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.maxZoom);
					edgePreview.setLayoutParams(fl);
				}
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) { }
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				Intent intent = new Intent("com.sample.edge.icon.change_size_circle");
				IconSettingActivity.this.sendBroadcast(intent);
			}
		});
		alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				AppHelper.gridPadding = progress;
				Log.i("0511", "alpha_edge " + AppHelper.gridPadding);
				Log.i("0511", "((int)alpha_edge<<12) " + ((AppHelper.gridPadding<<24|0xFFFFFF)));
				AppHelper.listPadding = prefs.getInt("color_edge_position_for_edge", AppHelper.listPadding);
				AppHelper.setImageTint(edgePreview,  colorPalette[AppHelper.listPadding]&(AppHelper.gridPadding<<24|0xFFFFFF));
				prefsEditor.putInt("alpha_edge", AppHelper.gridPadding);
		    	prefsEditor.commit();
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) { }
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				Intent intent = new Intent("com.sample.edge.icon.change_alpha");
				IconSettingActivity.this.sendBroadcast(intent);
			}
		});

		if(AppHelper.isPlaying){
			leftIndicator.setVisibility(View.VISIBLE);
			rightIndicator.setVisibility(View.VISIBLE);
			bottomIndicator.setVisibility(View.VISIBLE);
			topIndicator.setVisibility(View.VISIBLE);

			slideHorizontal(leftIndicator, false);
			slideHorizontal(rightIndicator, true);
			slideVertical(bottomIndicator, true);
			slideVertical(topIndicator, false);
		}

		AppHelper.clickCount = prefs.getInt("rightLeftBottom", AppHelper.clickCount);
		if(AppHelper.clickCount==0){
			positionText.setText(R.string.ec);
		}else if(AppHelper.clickCount==1){
			positionText.setText(R.string.eb);
		}else if(AppHelper.clickCount==2){
			positionText.setText("Bottom side");
		}else if(AppHelper.clickCount==3){
			positionText.setText("Top side");
		}

		positionRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppHelper.clickCount = (AppHelper.clickCount+1)%4;
				prefsEditor.putInt("rightLeftBottom", AppHelper.clickCount);
				prefsEditor.commit();
				if(AppHelper.clickCount==0){
					positionText.setText(R.string.ec);
				}else if(AppHelper.clickCount==1){
					positionText.setText(R.string.eb);
				}else if(AppHelper.clickCount==2){
					positionText.setText("Bottom side");
				}else if(AppHelper.clickCount==3){
					positionText.setText("top side");
				}
				try {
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
	public void showAd(){
		try{
			adHelper.scheduleShow();
		} catch(Exception e){
			e.printStackTrace();
		}
    }
    class GridItemHolder{
		TextView title;
		ImageView icon,checkMark;
	}
   public class EdgeIconAdapter extends BaseAdapter{
		Context context;
		LayoutInflater inflater;
		
		public EdgeIconAdapter(Context context) {
			super();
			this.context = context;
			AppHelper.isInverted = prefs.getInt("select_which_edge_icon", AppHelper.isInverted);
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
			if(AppHelper.isClickable) {
				if(AppHelper.isInverted == position) {
					holder.checkMark.setVisibility(View.VISIBLE);
				}else {
					holder.checkMark.setVisibility(View.GONE);
				}
			} else {
				holder.checkMark.setVisibility(View.GONE);
			}
			ImageLoaderFactory.getInstance().display(holder.icon, iconResources[position]);
			holder.title.setText("test");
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
					
					if(position!=0){
						if(!AppHelper.isRatePrompted){
							if(!purchaseChecker.isIconBought(position)
								&&!purchaseChecker.buyIcon(position)
							){
							return;
							}
						}
					}
					AppHelper.isLocked = false;
					AppHelper.isClickable = true;
					AppHelper.isPlaying = false;
					SeekBar sizeSeekBar =(SeekBar)rootView.findViewById(R.id.a1c);
					if(AppHelper.isLocked)
						edgePreview.setVisibility(View.GONE);
					else if(!AppHelper.isClickable)
						edgePreview.setVisibility(View.VISIBLE);

					if(AppHelper.isLocked){
						AppHelper.cardRadius = prefs.getFloat("size_circle", AppHelper.cardRadius);
						sizeSeekBar.setProgress((int)((AppHelper.cardRadius-20)*5));
					}else if(AppHelper.isClickable){
						AppHelper.cardRadius = prefs.getFloat("size_circle", AppHelper.cardRadius);
						sizeSeekBar.setProgress((int)((AppHelper.cardRadius - 20) * 5));
					}else{
						AppHelper.maxZoom = prefs.getFloat("size_edge", AppHelper.maxZoom);
						FrameLayout.LayoutParams fl=(FrameLayout.LayoutParams)edgePreview.getLayoutParams();
						fl.height=AppHelper.dpToPx(IconSettingActivity.this, AppHelper.maxZoom);
						edgePreview.setLayoutParams(fl);
						sizeSeekBar.setProgress((int)((AppHelper.maxZoom-40)*1.25f));
					}
	
					setupColorPicker(previewContainer, previewTop,  edgePreview);
					
					iconNameText.setText(iconNames[position]);
	
					AppHelper.isInverted = position;
					prefsEditor.putInt("select_which_edge_icon", AppHelper.isInverted);
					prefsEditor.commit();
	
					AppHelper.isLocked = false;
					AppHelper.isClickable = true;
					AppHelper.isPlaying = false;
					prefsEditor.putBoolean("edge_type_is_circle", AppHelper.isLocked);
					prefsEditor.commit();
					prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.isClickable);
					prefsEditor.commit();
					prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.isPlaying);
					prefsEditor.commit();
					updateEdgeTypeViews();

					int alpha_edge =  AppHelper.gridPadding;
					if(alpha_edge != AppHelper.gridSpacing) {
						AppHelper.gridPadding = AppHelper.gridSpacing;
						prefsEditor.putInt("alpha_edge", AppHelper.gridPadding);
						prefsEditor.commit();
						SeekBar alphaSeekBar = (SeekBar)rootView.findViewById(R.id.a1b);
						alphaSeekBar.setProgress(AppHelper.gridPadding);
					}
					Intent intent = new Intent("com.sample.edge.icon.change");
					IconSettingActivity.this.sendBroadcast(intent);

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
	public boolean isWorked() {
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
				AppHelper.isTouchEnabled = prefs.getBoolean("support_3d_contact", AppHelper.isTouchEnabled);
				AppHelper.isTouchEnabled = !AppHelper.isTouchEnabled;
				prefsEditor.putBoolean("support_3d_contact", AppHelper.isTouchEnabled);
				prefsEditor.commit();
				Log.i("0329cj", "support_3d_contact " + AppHelper.isTouchEnabled);
				if (AppHelper.isTouchEnabled) {
					supportText.setText(R.string.qb);
					supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					if (AppHelper.pageCount != 0) {
						Log.i("cj", "3333 "+isWorked());
						if (!isWorked()) {
							try {
								EdgePeopleService.startEdgeService(IconSettingActivity.this);
							} catch (Throwable throwable) {
								throwable.printStackTrace();
							}

						}
					} else {
						Log.i("cj", "4444 "+isWorked());
						Toast.makeText(IconSettingActivity.this, R.string.ar, Toast.LENGTH_LONG).show();
						if (!isWorked()) {
							try {
								EdgePeopleService.startEdgeService(IconSettingActivity.this);
							} catch (Throwable throwable) {
								throwable.printStackTrace();
							}
						}
					}
				} else {
					supportText.setText(R.string.qa);
					Log.i("cj", "5555 "+isWorked());
					supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					stopService(new Intent(IconSettingActivity.this, EdgePeopleService.class));
				}
				break;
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
			AppHelper.isLocked = false;
			AppHelper.isClickable = false;
			AppHelper.isPlaying = true;
			prefsEditor.putBoolean("edge_type_is_circle", AppHelper.isLocked);
			prefsEditor.commit();
			prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.isClickable);
			prefsEditor.commit();
			prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.isPlaying);
			prefsEditor.commit();
			updateEdgeTypeViews();
			try{
				Intent intent = new Intent("com.sample.edge.icon.change");
				IconSettingActivity.this.sendBroadcast(intent);
			}catch (Exception ex){
				ex.printStackTrace();
			}
			break;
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
		super.onCreate(savedInstanceState);

	// 设置全屏效果
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT>=19&&Build.VERSION.SDK_INT<23){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		else if (Build.VERSION.SDK_INT>=23){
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

		View statusBar = (View) findViewById(R.id.a73);
		if (Build.VERSION.SDK_INT>=19){
			statusBar.setVisibility(View.VISIBLE);
		}
		AppHelper.screenWidth = getResources().getDisplayMetrics().widthPixels;
	    AppHelper.screenHeight = getResources().getDisplayMetrics().heightPixels;
	    AppHelper.realScreenHeight = AppHelper.getRealScreenHeight(getApplicationContext());
		if (AppHelper.screenHeight<AppHelper.realScreenHeight){
			AppHelper.screenHeight = AppHelper.realScreenHeight;
			AppHelper.isRatingShown = true;
		}

		final LinearLayout llAdPlace = (LinearLayout) findViewById(R.id.a2y);
		if(AppHelper.isRatingShown) {
			FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) llAdPlace.getLayoutParams();
			flParams.bottomMargin = AppHelper.realScreenHeight - getResources().getDisplayMetrics().heightPixels;
			llAdPlace.setLayoutParams(flParams);
		}



	    prefs = ((EasyController)getApplicationContext()).prefs;
    	prefsEditor = ((EasyController)getApplicationContext()).prefsEditor;
    	AppHelper.isInverted = prefs.getInt("select_which_edge_icon", AppHelper.isInverted);
    	initViews();
    	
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
			View layoutGiftAd =(View) findViewById(R.id.oe);
			AppHelper.isBlurred = prefs.getBoolean("show_icon_setting_gift_advert", AppHelper.isBlurred);
			AppHelper.previewHeight = prefs.getInt("show_icon_setting_gift_advert_frequent", AppHelper.previewHeight);

			int frequentNum = prefs.getInt("icon_setting_activity_enter_time", 1);
			if (!AppHelper.isRatePrompted && AppHelper.isBlurred && frequentNum % AppHelper.previewHeight == 0) {
				layoutGiftAd.setVisibility(View.VISIBLE);
			} else {
				layoutGiftAd.setVisibility(View.GONE);
			}
			frequentNum++;
			prefsEditor.putInt("icon_setting_activity_enter_time", frequentNum);
			prefsEditor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	    adHelper = new FullScreenAdvert(this, "IconSettingActivity");
	}

	@Override
	protected void onDestroy() {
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
		effectHelper.cancelAnimations();
	}
	@Override
	protected void onResume() {
		super.onResume();
		updateEdgeTypeViews();
		adHelper.scheduleShow();
	}
	AppRateDialog rateDialog;

	public void slideHorizontal(final ImageView target, final boolean isRedirect) {
		if (target.getTag() == null) {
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

	void setupColorPicker(View picker, ImageView icon, ImageView preview){
		int colorIds[] = {R.id.gs, R.id.gt, R.id.gu, R.id.gv, R.id.gw, R.id.gx, R.id.gy};
		final ImageView colors[] =  new ImageView[colorIds.length];
		for(int i=0; i<colorIds.length; i++){
			colors[i] = (ImageView)picker.findViewById(colorIds[i]);
		}
		picker.findViewById(R.id.h1).setVisibility(View.GONE);
		picker.setVisibility(View.VISIBLE);
		final ImageView folder = (ImageView)picker.findViewById(R.id.h0);
		try{
			folder.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.GRAY));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		AppHelper.maxColumns = prefs.getInt("color_edge_position", AppHelper.maxColumns);
		AppHelper.listPadding = prefs.getInt("color_edge_position_for_edge", AppHelper.listPadding);
		AppHelper.spanCount = prefs.getInt("color_edge_position_for_pink", AppHelper.spanCount);
			
		if(AppHelper.isLocked){
			for( int i=0; i<colors.length; i++){
				final int index = i;
				colors[index].setVisibility(View.VISIBLE);
				AppHelper.showContactPhoto(getApplicationContext(), colors[index], i==6?12:i);
				if(i==AppHelper.maxColumns){
					if(AppHelper.maxColumns==6){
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
				backButton.setBackgroundColor(colorPalette[AppHelper.maxColumns]);

				if(AppHelper.maxColumns==6){
					backButton.setTextColor(colorPalette[2]);
				}else{
					backButton.setTextColor(Color.WHITE);
				}
				colors[index].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AppHelper.maxColumns = index;
						prefsEditor.putInt("color_edge_position", AppHelper.maxColumns);
						prefsEditor.commit();
						backButton.setBackgroundColor(colorPalette[AppHelper.maxColumns]);
						if(AppHelper.maxColumns==6){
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
		}else if(!AppHelper.isLocked){
			if(AppHelper.isClickable){
				try{
					folder.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
					preview.setImageBitmap(BitmapTinter.tint(this, R.drawable.homescreen_folder_color, Color.WHITE));//Selecting
				}catch(Exception e){
					e.printStackTrace();
				}
				for( int i=0; i<colors.length; i++){
					final int index = i;
					colors[index].setVisibility(View.VISIBLE);
					AppHelper.showContactPhoto(getApplicationContext(), colors[index], index==6?12:index);
					if(index==AppHelper.spanCount){
						if(AppHelper.spanCount==6){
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
					backButton.setBackgroundColor(colorPalette[AppHelper.spanCount]);

					if(AppHelper.spanCount==6){
						backButton.setTextColor(colorPalette[2]);
					}else{
						backButton.setTextColor(Color.WHITE);
					}
					colors[index].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AppHelper.spanCount = index;
							prefsEditor.putInt("color_edge_position_for_pink", AppHelper.spanCount);
							prefsEditor.commit();
							backButton.setBackgroundColor(colorPalette[AppHelper.spanCount]);
							if(AppHelper.spanCount==6){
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
				for( int i=0; i<colors.length; i++){
					final int index = i;
					AppHelper.showContactPhoto(getApplicationContext(), colors[index], i==6?12:i);
					if(i==AppHelper.listPadding){
						if(AppHelper.listPadding==6){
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
						i = AppHelper.listPadding;
						AppHelper.setImageTint(preview,  colorPalette[i]&(AppHelper.gridPadding<<24|0xFFFFFF));
					}else{
						try{
							colors[index].setImageDrawable(null);//Clear selection
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					backButton.setBackgroundColor(colorPalette[AppHelper.listPadding]);
					if(AppHelper.listPadding==6){
						backButton.setTextColor(colorPalette[2]);
					}else{
						backButton.setTextColor(Color.WHITE);
					}
					colors[index].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							AppHelper.listPadding = index;
							prefsEditor.putInt("color_edge_position_for_edge", AppHelper.listPadding);
							prefsEditor.commit();
							backButton.setBackgroundColor(colorPalette[AppHelper.listPadding]);
							if(AppHelper.listPadding==6){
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
							AppHelper.setImageTint(preview,  colorPalette[index]&(AppHelper.gridPadding<<24|0xFFFFFF));
							Intent intent = new Intent("com.sample.edge.icon.change_color");
							IconSettingActivity.this.sendBroadcast(intent);
						}
					});
				}
			}
		}
	}
}
