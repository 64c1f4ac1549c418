/*
 * Builds an edge-panel weather card whose values come from SharedPreferences rather than from live
 * data. After inflation it binds the child views, fills them from the stored "current_" entries
 * and starts its animations, in that order, since initLocal reads the preferences that findView
 * opens. Once attached, it observes the WeatherModel observable, and each notification re-runs
 * initLocal to repaint the stored values. A reflectively built WeatherEffectView chosen from the
 * icon code is layered over the card, and detaching tears down the observer, animations and
 * pending callbacks.
 */
package com.common.tool.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.tool.weather.weathereffect.Cloudy;
import com.common.tool.weather.weathereffect.Rain;
import com.common.tool.weather.weathereffect.WeatherEffectView;
import com.common.AppHelper;
import com.example.lib_smartui.click.ClickHandler;
import com.fenvilin.love_edge8.R;

import lib.core.app.lifecycle.LifecycleHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class WeatherEdge extends RelativeLayout implements Observer {


	/**
	 * Three parallel colour tables of 14 entries each, read as the top, centre and bottom stops of
	 * a vertical gradient.
	 */
	private static final int[] topColorArray = {-15846271, -13066781, -12412748, -15249045, -10444067, -15125912,
			-10058602, -15322285, -9594976, -15059132, -13595168, -14065784, -10645546, -1406450};
	private static final int[] centerColroArray = {-15978635, -14838811, -13858135, -15316382, -13071410, -16637870,
			-12291182, -15192250, -11500400, -14536641, -13669167, -14070639, -12294689, -1410290};
	private static final int[] bottomColorArray = {-16027721, -13380390, -12269086, -12539712, -11480334, -14256708,
			-6707282, -10389360, -9133897, -9662816, -8950041, -10666828, -9971208, -1787114};
	public TextView edge_panel_weather_location;
	public TextView edge_panel_weather_date;
	public TextView edge_panel_weather_current_temp;
	public TextView edge_panel_weather_description;
	public TextView edge_panel_weather_high_temp;
	public TextView edge_panel_weather_low_temp;
	public TextView edge_panel_weather_life_left_text;
	public TextView edge_panel_weather_life_right_text;
    public ImageView edge_panel_weather_icon;

    /**
     * Holds the last icon code passed to addOrRemoveWeatherEffect; -1 until the first call.
     */
    public int lastIconCode = -1;
	public SharedPreferences mSharedPreferences;
	public WeatherEffectView effectView = null;
	public CityWeather.CurrentConditions localCurrentConditions ;
	/**
	 * The Handler is bound to the looper of the thread that constructs the view, so the runnable
	 * posted to it runs there.
	 */
	public Handler handler = new Handler();
	View accu_weather_logo;
	public ImageView edge_panel_weather_life_right_icon,edge_panel_weather_life_left_icon;
	
	/**
	 * Always uses index 1 of each table, so every call returns the same three colours in top,
	 * centre, bottom order.
	 */
	public static final int[] getGradientColor() {
		int[] ret = new int[3];
		ret[0] = topColorArray[1];
		ret[1] = centerColroArray[1];
		ret[2] = bottomColorArray[1];
		return ret;
	}
	
	public WeatherEdge(Context context) {
		super(context);
	}


	private HashMap mForecasts;
	public WeatherEdge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public WeatherEdge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Posted with a delay by myStartAnimation; the null check covers a run before findView has
	 * bound the left icon.
	 */
	public Runnable runnable = new Runnable() {
		public void run() {

			if(edge_panel_weather_life_left_icon != null){

				mCircleCommAnimationPro.animate(edge_panel_weather_life_left_icon, 6);
			}

		}
	};
	private ArrayList<LifecycleHandler> handlers = new ArrayList<>();
	/**
	 * Must run before initLocal, which dereferences mSharedPreferences and the text views assigned
	 * here.
	 */
	private void findView() {
		LinearLayout clean = (LinearLayout)findViewById(R.id.ka);
		// While the rating prompt is shown, bottom padding reserves space of height
		// AppHelper.navigationBarHeight.
		if(AppHelper.isRatingShown){
			clean.setPadding(0,0,0,AppHelper.navigationBarHeight);
		}

		ImageView iv =(ImageView)findViewById(R.id.kd);
		// The background is a fixed gradient built by makeBackgroundImage, so it does not change
		// with the weather.
		iv.setImageDrawable(makeBackgroundImage(getContext().getApplicationContext()));
		mSharedPreferences = getContext().getApplicationContext().getSharedPreferences("weather.shared.citys", Context.MODE_PRIVATE);

		edge_panel_weather_location = (TextView) findViewById(R.id.kt);
		edge_panel_weather_date = (TextView) findViewById(R.id.kg);
		edge_panel_weather_current_temp = (TextView) findViewById(R.id.kf);
		edge_panel_weather_description = (TextView) findViewById(R.id.kh);
		edge_panel_weather_high_temp = (TextView) findViewById(R.id.kj);
		edge_panel_weather_low_temp = (TextView) findViewById(R.id.ku);
		edge_panel_weather_life_left_text = (TextView) findViewById(R.id.kq);
		edge_panel_weather_life_right_text = (TextView) findViewById(R.id.ks);
		edge_panel_weather_icon =(ImageView)findViewById(R.id.kk);
		edge_panel_weather_date = (TextView) findViewById(R.id.kg);

		edge_panel_weather_life_right_icon=(ImageView)findViewById(R.id.kr);
		edge_panel_weather_life_left_icon=(ImageView)findViewById(R.id.kp);
		
		
		accu_weather_logo = findViewById(R.id.al);

		accu_weather_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				goToAccuWeather();

			}
		});
        edge_panel_weather_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.playBounceAnimation(v);
            }
        });
		// The date uses the default locale and is set only at inflation, so it is not updated if
		// the panel stays inflated across midnight.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = simpleDateFormat.format(new Date(Calendar.getInstance().getTimeInMillis()));
		edge_panel_weather_date.setText(date);
	}
	private ClickHandler mCircleCommAnimationPro = new ClickHandler();

	//---------------------------------------------------------------------------
	public  void goToAccuWeather(){
		goToAccuWeather("http://m.accuweather.com/");

	}
	public void goToAccuWeather(String url){
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// resolveActivity returns null when no app can handle the URI, so the view is only
			// started when something can show it. Any other failure is printed and swallowed.
			if(browserIntent .resolveActivity(getContext().getPackageManager())!= null){
				getContext().startActivity(browserIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Does nothing unless "current_inited" is true, so until data has been stored the views keep
	 * their layout defaults and localCurrentConditions stays null.
	 */
	private void initLocal() {
		if(mSharedPreferences.getBoolean("current_inited", false)){
			localCurrentConditions = new CityWeather.CurrentConditions() ;
	        localCurrentConditions.key = mSharedPreferences.getString("current_key" , "");
	        localCurrentConditions.description = mSharedPreferences.getString("current_description" , "");
	        localCurrentConditions.icon = mSharedPreferences.getInt("current_icon", 0);
	        // Forecasts are fetched lazily and kept once non-null, so later update() calls reuse
	        // the same map instead of reloading it.
	        if(mForecasts == null){
	        	mForecasts = mModel.getForecasts();
	        }
	        // today's forecast overrides the stored description and icon
	        if(null != mForecasts) {
	            // Forecasts are keyed by the stored city key. Entry 0 of days is taken as today.
	            CityWeather.Forecasts currentCityFrcasts = (CityWeather.Forecasts) mForecasts.get(localCurrentConditions.key);
	            if(null != currentCityFrcasts) {
	                CityWeather.Day today = currentCityFrcasts.days.get(0);
	                if(null != today) {
	                	localCurrentConditions.description = today.description;
	                	localCurrentConditions.icon = today.icon;
	                }
	            }
	        }
	        localCurrentConditions.url=mSharedPreferences.getString("current_url", "");
	        localCurrentConditions.wind_direction_local=mSharedPreferences.getString("current_wind_direction_local", "");
	        localCurrentConditions.UVIndexText=mSharedPreferences.getString("current_UVIndexText", "");
	        localCurrentConditions.temperatureC = mSharedPreferences.getInt("current_temperatureC", 0);
	        localCurrentConditions.temperatureF = mSharedPreferences.getInt("current_temperatureF", 0);
	        localCurrentConditions.feel_temperatureC = mSharedPreferences.getInt("current_feel_temperatureC", 0);
	        localCurrentConditions.feel_temperatureF = mSharedPreferences.getInt("current_feel_temperatureF", 0);
	        localCurrentConditions.relative_humidity = mSharedPreferences.getInt("current_relative_humidity", 0);
	        localCurrentConditions.wind_speed_metric = mSharedPreferences.getInt("current_wind_speed_metric", 0);

	        // The unit setting is read on every call, so a change takes effect at the next update
	        // or refresh.
	        boolean isTemperatureAsC = WeatherSettings.getTemperatureBoolean(getContext().getApplicationContext());
	        // Concatenating with "" turns the stored name into display text.
	        edge_panel_weather_location.setText(""+mSharedPreferences.getString("current_name" , ""));
	        if(isTemperatureAsC){
	        	edge_panel_weather_current_temp.setText(localCurrentConditions.temperatureC+"°c");
	        }else{
	        	edge_panel_weather_current_temp.setText(localCurrentConditions.temperatureF+"°");
	        }
	        edge_panel_weather_description.setText(""+localCurrentConditions.description);

	        if(isTemperatureAsC){
	        	// High and low are stored as one number each. They are shown as is with °F, or
	        	// passed through WeatherUtils.f2c when the Celsius setting is on.
	        	edge_panel_weather_high_temp.setText(WeatherUtils.f2c(mSharedPreferences.getInt("current_high", 0))+"°c");
	        	edge_panel_weather_low_temp.setText(WeatherUtils.f2c(mSharedPreferences.getInt("current_low", 0))+"°c" );
	        }else{
	        	edge_panel_weather_high_temp.setText(mSharedPreferences.getInt("current_high", 0)+"°F");
	        	edge_panel_weather_low_temp.setText(mSharedPreferences.getInt("current_low", 0)+"°F" );
	        	
	        }
	        edge_panel_weather_life_left_text.setText(""+localCurrentConditions.UVIndexText);
	        // km/h to m/s
	        edge_panel_weather_life_right_text.setText((int)(localCurrentConditions.wind_speed_metric/3.6)+" m/s");
	        edge_panel_weather_icon.setImageResource(WeatherUtils.code2resource(localCurrentConditions.icon));
	        
			
		}
	}
	/**
	 * Both branches store imgId, so lastIconCode always ends equal to the latest argument.
	 */
	public void addOrRemoveWeatherEffect(int imgId){
		if(lastIconCode != -1){
			lastIconCode = imgId;
		}else{
			lastIconCode = imgId;
		}
		Class cls = WeatherUtils.code2Class(imgId);
		// The effect is swapped only when the code maps to a non-null class other than Rain;
		// otherwise the current effectView, if any, stays in place.
		if(null != cls && !cls.equals(Rain.class)) {
			Constructor constructor;
			try {
				// The chosen class must declare a public constructor taking a Context, or
				// NoSuchMethodException is printed and nothing is added.
				constructor = cls.getConstructor(Context.class);
				// The old effect is paused, emptied and detached before the new one is built, so
				// at most one effect view is ever a child of this layout.
				if(effectView != null){
					effectView.pauseWeatherEffect();
					effectView.removeAllViews();
					removeView(effectView);
					effectView = null;
				}
				
				// If the constructor throws here, the old view is already gone and effectView
				// stays null.
				effectView =(WeatherEffectView)  constructor.newInstance(getContext().getApplicationContext());
			
				if(cls.equals(Cloudy.class)){
					Cloudy w_cloudy = (Cloudy) effectView;
					// Cloudy is flagged with isEdge before it is attached.
					w_cloudy.isEdge=true;
				}
				// -1 for both width and height is MATCH_PARENT, so the effect covers the whole
				// card.
				addView(effectView,-1,-1);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//---------------------------------------------------------------------------

	public static Drawable makeBackgroundImage(Context context) {
		int[] nums = getGradientColor();
		int mStartColor = nums[0];
		int mCenterColor = nums[1];
		int mEndColor = nums[2];
		GradientDrawable bottomLayerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{mStartColor, mCenterColor, mEndColor});
		// 138×648 sets the drawable's intrinsic size in pixels.
		bottomLayerDrawable.setSize(138,648);
		return bottomLayerDrawable;
	}
	
	/**
	 * Field initialisers run after the RelativeLayout super constructor, so getContext() is
	 * already valid here.
	 */
	private WeatherModel mModel = new WeatherModel(getContext().getApplicationContext());

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering in onAttachedToWindow pairs with the removal in onDetachedFromWindow, so
		// only attached panels receive model notifications.
		mModel.getWeatherObservable().addObserver(WeatherEdge.this);
	}
	
	/**
	 * Unregisters the observer, stops animations and destroys any lifecycle handlers. Each handler
	 * failure is caught separately, so one failure does not stop the others.
	 */
	public void onDestroy() {
		try {
			mModel.getWeatherObservable().deleteObserver(WeatherEdge.this);
			stopAnimation();
			if(handlers != null){
				for(LifecycleHandler acuProvider : handlers){
					try {
						acuProvider.destroy();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// After the list is nulled, the null check above makes a second onDestroy call skip
			// the loop.
			handlers = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
	
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mModel.getWeatherObservable().deleteObserver(WeatherEdge.this);
        // Observable.deleteObserver ignores an observer that is not registered, so the repeated
        // removal inside onDestroy has no effect.
        onDestroy();
    }
	
	/**
	 * The model refresh is requested first, then initLocal repaints from whatever is stored at
	 * that moment; later changes arrive through update().
	 */
	public void refreshWeatherEdge() {
       
		mModel.refreshWeather();
		initLocal();
    }
	
	@Override
	public void update(Observable observable, Object data) {
		initLocal();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findView();
		initLocal();
		myStartAnimation();
	}
	
	
	/**
	 * The reverse of myStartAnimation: it pauses the effect, clears the right icon's animation,
	 * stops ClickHandler animations and drops the pending runnable. The effect view itself stays
	 * attached.
	 */
	public void stopAnimation(){
			if(effectView != null){
				effectView.pauseWeatherEffect();
			}
			if(edge_panel_weather_life_right_icon != null){
			edge_panel_weather_life_right_icon.clearAnimation();
			}
			mCircleCommAnimationPro.stopAll();
			handler.removeCallbacks(runnable);
		}
	/**
	 * Skipped entirely while AppHelper.powerSavingMode is set.
	 */
	public void myStartAnimation(){
		if (AppHelper.powerSavingMode) {
			return;
		}
			if(localCurrentConditions != null){
				// Skipped while localCurrentConditions is null, which is the case until data has
				// been stored.
				addOrRemoveWeatherEffect(localCurrentConditions.icon);
			}
			if(edge_panel_weather_life_right_icon != null){

				if (edge_panel_weather_life_right_icon != null)
					edge_panel_weather_life_right_icon.clearAnimation();
				Animation operatingAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.bf);

				LinearInterpolator lin = new LinearInterpolator();
				// A linear interpolator keeps the animation at a constant rate rather than easing
				// in and out.
				operatingAnim.setInterpolator(lin);
				edge_panel_weather_life_right_icon.startAnimation(operatingAnim);
				edge_panel_weather_life_right_icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Each tap reloads and restarts the same animation on the right icon.
						Animation operatingAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.bf);

						LinearInterpolator lin = new LinearInterpolator();
						operatingAnim.setInterpolator(lin);
						edge_panel_weather_life_right_icon.startAnimation(operatingAnim);
					}
				});
			}


		if(edge_panel_weather_life_left_icon != null){

			// Removing pending callbacks first means repeated calls leave only one runnable
			// queued, firing 600 ms after the latest call.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 600);

			if(edge_panel_weather_life_left_icon!= null){
				edge_panel_weather_life_left_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap runs the same ClickHandler animation immediately, without waiting
						// for the delayed runnable.
						mCircleCommAnimationPro.animate(edge_panel_weather_life_left_icon, 6);
					}

				});

			}

		}
	}
}
