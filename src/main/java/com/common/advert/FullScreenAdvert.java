/*
 * Wraps an AdLoader for full-screen ads shown from one named activity. Each constructor copies
 * settings from the application's shared preferences into static AppHelper fields. It passes them,
 * with typeMappings and a per-package type string, to AdLoader and installs a listener that counts
 * loads and failures in those preferences and reports analytics events. The first constructor's
 * listener also shows an ad as soon as one loads; otherwise scheduleShow re-reads the preferences
 * and posts a message that mHandler turns into showAd after the configured delay. release clears
 * pending messages, nulls the handler and destroys the ads, so a later scheduleShow posts nothing.
 */
package com.common.advert;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
import com.example.lib_analytics.Analytics;
import com.fenvilin.love_edge8.R;

import app.ads.core.AdListener;
import app.ads.fullscreen.AdLoader;

public class FullScreenAdvert {
	/**
	 * Matched as a substring against the stored activity list that lets paying users still see
	 * ads, and appended to the show events.
	 */
	public String activityName = "";
	public AdLoader advert;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private UnlockManager interstitialHelper;
	/**
	 * Set at construction and on every close; onLoaded subtracts it from the current time, so the
	 * first load reports time since construction and later loads report time since the last close.
	 */
	private long lastCloseTime;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this object, which must have one. The message content is ignored: any message
	 * delivered here calls showAd once, and exceptions from the show or the logging are printed
	 * and dropped.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				boolean bshow = advert.showAd();
				try{
					Log.i("FullScreenAdvert", "show " + bshow);
					Analytics.logEvent("FullAdvertPro", "show", bshow + " " + activityName + " " + EasyController.getInstance().getPackageName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Pairs of an int type and a string resource id handed to AdLoader unchanged; both
	 * constructors pass the same table.
	 */
	private int[][] typeMappings = new int[][]{
		{1, R.string.b0},
		{2, R.string.at},
		{3, R.string.jw }
	};

	public FullScreenAdvert(final Activity activity, String activityName) {
		super();
		Log.i("FullScreenAdvert", "create");
		this.activityName = activityName;
		prefs = ((EasyController) activity.getApplicationContext()).prefs;
		prefsEditor = ((EasyController) activity.getApplicationContext()).prefsEditor;
		// Each read falls back to the current static value, so a missing key keeps whatever an
		// earlier instance or the defaults left in AppHelper, and a present key overwrites it for
		// every other user of these fields.
		AppHelper.parallaxFactor = prefs.getFloat("facebook_full_advert_frequent", AppHelper.parallaxFactor);
		AppHelper.loadState = prefs.getInt("facebook_full_advert_begin", AppHelper.loadState);
		AppHelper.startIndex = prefs.getInt("full_advert_showtime_every_time", AppHelper.startIndex);
		// The key includes the package name, so each package can store its own type string;
		// without one the built-in default string is used.
		String FullScreenAdvertType = prefs.getString("FullScreenAdvertType_" + activity.getPackageName(), "FacebookFull.MopubFull");
		try{
			Analytics.logEvent("FullAdvertPro", "FullScreenAdvertType", FullScreenAdvertType + " " + activity.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("FullScreenAdvert", "FullScreenAdvertType " + FullScreenAdvertType);
		// Start the clock for the first loadTime measurement before the loader can report a load.
		lastCloseTime = System.currentTimeMillis();
		advert = new AdLoader(activity, AppHelper.loadState, AppHelper.parallaxFactor, typeMappings, FullScreenAdvertType, AppHelper.startIndex, new AdListener() {
			@Override
			public void onFailed(int adResult, int statusCode, String status) {
				Log.i("FullScreenAdvert", "onAdFailedToLoad " + adResult + " " + statusCode + " " + status + " " + activity.getPackageName());
				try{
					// The counter lives in the shared preferences, so it keeps growing across
					// launches; commit writes it synchronously before the callback returns.
					int onAdFailedToLoadNum = prefs.getInt("onAdFailedToLoadNum", 0);
					onAdFailedToLoadNum += 1;
					Analytics.logEvent("FullAdvertPro", "error", adResult + " " + statusCode + " " + status + " " + activity.getPackageName() + " onAdFailedToLoadNum " + onAdFailedToLoadNum);
					prefsEditor.putInt("onAdFailedToLoadNum", onAdFailedToLoadNum);
					prefsEditor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaded(int type) {
				Log.i("FullScreenAdvert", "onAdLoaded " + type);
				try{
					// Example: constructed at 1000 ms and loaded at 3500 ms gives loadTime 2500.
					long loadTime = System.currentTimeMillis() - lastCloseTime;
					int onAdLoadedNum = prefs.getInt("onAdLoadedNum", 0);
					onAdLoadedNum += 1;
					Analytics.logEvent("FullAdvertPro", "onAdLoaded", type + " " + activity.getPackageName() + " loadTime " + loadTime + " onAdLoadedNum " + onAdLoadedNum);
					prefsEditor.putInt("onAdLoadedNum", onAdLoadedNum);
					prefsEditor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					// The flags are re-read on every load, so a purchase stored since construction
					// takes effect here.
					AppHelper.isRatePrompted = prefs.getBoolean("have_buy_static", AppHelper.isRatePrompted);
					AppHelper.isVisibleTip = prefs.getBoolean("show_advert_even_buy", AppHelper.isVisibleTip);
					AppHelper.searchQuery = prefs.getString("show_advert_even_buy_from_activity", AppHelper.searchQuery);
					// The ad is skipped only when the user has paid, the show-even-after-purchase
					// flag is off, and the stored activity list is empty or lacks activityName.
					// Example: paid, flag off, list "MainActivity,EditActivity" and activityName
					// "EditActivity" still shows; with activityName "Menu" it returns here. With
					// the flag on, paid users always get the ad.
					if(AppHelper.isRatePrompted && !AppHelper.isVisibleTip)
						if(!AppHelper.isRatePrompted || TextUtils.isEmpty(AppHelper.searchQuery) || !AppHelper.searchQuery.contains(activityName))
							return;
					// showAd runs as soon as the load completes, without the delay that
					// scheduleShow applies.
					boolean bshow = advert.showAd();
					try{
						Log.i("FullScreenAdvert", "show2 " + bshow);
						Analytics.logEvent("FullAdvertPro", "show2", bshow + " " + activityName + " " + EasyController.getInstance().getPackageName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onClosed(int type) {
				Log.i("FullScreenAdvert", "onAdClosed " + type);
				// Restarting the clock here makes the next onLoaded report how long the reload
				// after this close took.
				lastCloseTime = System.currentTimeMillis();
			}

			@Override
			public void onOpened(int type) {
				Log.i("FullScreenAdvert", "onAdOpened " + type);
				try{
					Analytics.logEvent("FullAdvertPro", "onAdOpened", type + " " + activity.getPackageName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onClicked(int type) {
				Log.i("FullScreenAdvert", "onAdClicked " + type + " " + activity.getPackageName());
				try{
					Analytics.logEvent("FullAdvertPro", "onAdClicked", type + " " + activity.getPackageName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only non-paying users earn a coin per click; isRatePrompted holds the value last
				// read from preferences, not a fresh read.
				if(!AppHelper.isRatePrompted){
					interstitialHelper = UnlockManager.getInstance(activity.getApplicationContext());
					interstitialHelper.addCoins(1);
				}
				// The guard makes the flag get written to preferences once, on the first click;
				// scheduleShow reads it back into the same static field.
				if(!AppHelper.isTablet)
				{
					AppHelper.isTablet = true;
					prefsEditor.putBoolean("adv_success", AppHelper.isTablet);
					prefsEditor.commit();
				}
			}
		});
	}
	
	/**
	 * True only when the loader both holds a loaded ad and allows a full ad now; a null loader or
	 * any exception gives false.
	 */
	public boolean isAdLoaded() {
		try{
			if (advert != null) {
				Log.i("FullScreenAdvert", "isLoaded " + advert.hasLoadedAd() + " canShowAdvert " + advert.canShowFullAd());
				boolean canShowAdvert = (advert.hasLoadedAd() && advert.canShowFullAd());
				return canShowAdvert;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * The return value is the loader's canShowFullAd at call time, not whether an ad was shown,
	 * because the show itself happens later on mHandler.
	 */
	public boolean scheduleShow() {
		try {
			AppHelper.isRatePrompted = prefs.getBoolean("have_buy_static", AppHelper.isRatePrompted);//玩家已付费提示
			AppHelper.isTablet = prefs.getBoolean("adv_success", AppHelper.isTablet);
			AppHelper.delayMs = prefs.getInt("full_advert_delay_time", AppHelper.delayMs);//延迟
			AppHelper.isVisibleTip = prefs.getBoolean("show_advert_even_buy", AppHelper.isVisibleTip);//玩家付费也显示广告
			AppHelper.searchQuery = prefs.getString("show_advert_even_buy_from_activity", AppHelper.searchQuery);//玩家付费也显示广告
			// Same gate as in onLoaded: a paying user outside the allowed activities gets no post,
			// but the caller still receives canShowFullAd.
			if(AppHelper.isRatePrompted && !AppHelper.isVisibleTip)
				if(!AppHelper.isRatePrompted || TextUtils.isEmpty(AppHelper.searchQuery) || !AppHelper.searchQuery.contains(activityName))
					return advert.canShowFullAd();
			try{
				Message msg = Message.obtain();
				// The delay is in milliseconds; with full_advert_delay_time 500, showAd runs about
				// 500 ms after this call. Calling scheduleShow twice queues two shows.
				mHandler.sendMessageDelayed(msg, AppHelper.delayMs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return advert.canShowFullAd();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void release() {
		try {
			// Passing null removes every pending message, so a show queued by scheduleShow cannot
			// fire after the ads are destroyed.
			mHandler.removeCallbacksAndMessages(null);
			// Once null, later scheduleShow calls throw inside their own catch and post nothing.
			mHandler = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so an exception from destroyAds reaches the caller.
		advert.destroyAds();
	}
	
	// Variant that reads the "little" frequency setting and does not show the ad on load
	public FullScreenAdvert(final Activity activity, String activityName, final float threshold) {
		super();
		this.activityName = activityName;
		prefs = ((EasyController) activity.getApplicationContext()).prefs;
		prefsEditor = ((EasyController) activity.getApplicationContext()).prefsEditor;
		// Writes parallaxThreshold instead of parallaxFactor, so instances from the two
		// constructors keep separate frequency values, while loadState and startIndex are still
		// shared.
		AppHelper.parallaxThreshold = prefs.getFloat("facebook_full_advert_frequent_little", AppHelper.parallaxThreshold);
		AppHelper.loadState = prefs.getInt("facebook_full_advert_begin", AppHelper.loadState);
		AppHelper.startIndex = prefs.getInt("full_advert_showtime_every_time", AppHelper.startIndex);
		String FullScreenAdvertType = prefs.getString("FullScreenAdvertType_" + activity.getPackageName(), "FacebookFull.MopubFull");
		try{
			Analytics.logEvent("FullAdvertPro", "FullScreenAdvertType", FullScreenAdvertType + " " + activity.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("FullScreenAdvert", "FullScreenAdvertType " + FullScreenAdvertType);
		lastCloseTime = System.currentTimeMillis();
		advert = new AdLoader(activity, AppHelper.loadState, AppHelper.parallaxThreshold, typeMappings, FullScreenAdvertType, AppHelper.startIndex, new AdListener() {
			@Override
			public void onFailed(int adResult, int statusCode, String status) {
				Log.i("FullScreenAdvert", "onAdFailedToLoad " + adResult + " " + statusCode + " " + status + " " + activity.getPackageName());
				try{
					// Each failure here produces two error events, this one without the counter
					// and the next one with it.
					Analytics.logEvent("FullAdvertPro", "error", adResult + " " + statusCode + " " + status + " " + activity.getPackageName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try{
					int onAdFailedToLoadNum = prefs.getInt("onAdFailedToLoadNum", 0);
					onAdFailedToLoadNum += 1;
					Analytics.logEvent("FullAdvertPro", "error", adResult + " " + statusCode + " " + status + " " + activity.getPackageName() + " onAdFailedToLoadNum " + onAdFailedToLoadNum);
					prefsEditor.putInt("onAdFailedToLoadNum", onAdFailedToLoadNum);
					prefsEditor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoaded(int type) {
				Log.i("FullScreenAdvert", "onAdLoaded " + type);
				try{
					long loadTime = System.currentTimeMillis() - lastCloseTime;
					int onAdLoadedNum = prefs.getInt("onAdLoadedNum", 0);
					onAdLoadedNum += 1;
					Analytics.logEvent("FullAdvertPro", "onAdLoaded", type + " " + activity.getPackageName() + " loadTime " + loadTime + " onAdLoadedNum " + onAdLoadedNum);
					prefsEditor.putInt("onAdLoadedNum", onAdLoadedNum);
					prefsEditor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onClosed(int type) {
				Log.i("FullScreenAdvert", "onAdClosed " + type);
				lastCloseTime = System.currentTimeMillis();
			}

			@Override
			public void onOpened(int type) {
				Log.i("FullScreenAdvert", "onAdOpened " + type);
				try{
					Analytics.logEvent("FullAdvertPro", "onAdOpened", type + " " + activity.getPackageName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onClicked(int type) {
				Log.i("FullScreenAdvert", "onAdClicked " + type + " " + activity.getPackageName());
				try{
					Analytics.logEvent("FullAdvertPro", "onAdClicked", type + " " + activity.getPackageName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Same coin reward and one-time flag write as in the first constructor's listener.
				if(!AppHelper.isRatePrompted){
					interstitialHelper = UnlockManager.getInstance(activity.getApplicationContext());
					interstitialHelper.addCoins(1);
				}
				if(!AppHelper.isTablet)
				{
					AppHelper.isTablet = true;
					prefsEditor.putBoolean("adv_success", AppHelper.isTablet);
					prefsEditor.commit();
				}
			}
		});
	}

}
