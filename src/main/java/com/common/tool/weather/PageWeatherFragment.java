/*
 * Shows the weather for each saved city as one swipeable page and keeps those pages in step with a
 * shared weather model. onCreateView takes the city list and the condition, daily-forecast and
 * hourly-forecast maps from the hosting activity's model. It registers as the model's observer,
 * builds one indicator marker per city, and attaches a pager adapter that recycles page views and
 * rebinds them from those maps. Page changes write the selected city to WeatherSettings and ask
 * the activity to apply a weather effect. A native ad, once loaded through a weakly held callback,
 * is bound into every page the adapter instantiates. The observer is registered in onCreateView
 * and removed in onDetach.
 */
package com.common.tool.weather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.example.king.adlibrary.facebook.bean.NativeAdBean;
import com.example.lib_smartui.viewpager.indicator.weather.PageIndicator;
import com.example.lib_utils.utils.SizeUtil;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PageWeatherFragment extends Fragment implements OnClickListener, Observer {

    /**
     * The city pager; the adapter has its own field of the same name holding recycled pages, so
     * code inside the adapter reaches this one through PageWeatherFragment.this.
     */
    private ViewPager mPages = null;
    /**
     * Holds one marker per city, in the same order as the pages, so marker index and page position
     * match.
     */
    private PageIndicator mIndicator = null;
    private CitiesPagerAdapter mAdapter;

    private View mStatusBar = null;
    private WeatherModel mModel = null;
    /**
     * These references are taken from the model in onCreateView and read by the adapter on every
     * bind; the three maps are looked up by city key.
     */
    private ArrayList mCities = null;
    private HashMap mConditions = null;
    private HashMap mForecasts = null;
    private HashMap mHourForecasts = null;

    /**
     * Used by onClick: the outgoing view speeds up as it turns away and the incoming view slows
     * down as it settles.
     */
    private Interpolator mAccelerator = new AccelerateInterpolator();
    private Interpolator mDecelerator = new DecelerateInterpolator();

    /**
     * Set by MyFBLoadCallback once an ad arrives; while it is non-null, every page the adapter
     * instantiates binds this ad into its ad container.
     */
    NativeAd nativeAd;
    /**
     * Set by the NativeAdBean overload of MyFBLoadCallback.onAdLoad, which then refreshes the
     * pager.
     */
    public NativeAdBean bean;
    public static int show_gift_advert_time = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here means later model changes reach update(), which refreshes every page;
        // onDetach removes the registration.
        mModel = ((CitiesWeatherActivity) getActivity()).getModel();
        mModel.getWeatherObservable().addObserver(this);
        View page_view = inflater.inflate(R.layout.dp, container, false);
        mPages = (ViewPager) page_view.findViewById(R.id.abx);


        mIndicator = (PageIndicator) page_view.findViewById(R.id.zu);

        // Caches the model's collections so the adapter and the page listener can read them
        // without going back to the activity.
        mModel = ((CitiesWeatherActivity) getActivity()).getModel();
        mConditions = mModel.getCurrentCitiesConditions();
        mForecasts = mModel.getForecasts();
        mHourForecasts = mModel.getHourForecasts();
        mCities = mModel.getCities();
        // A marker is added for each city position; the local city gets the locate icon, every
        // other city the plain current icon, and both share the same default icon.
        if (mCities != null) {
            for (int i = 0; i < mCities.size(); ++i) {
                if (((CityWeather.City) mCities.get(i)).local) {
                    mIndicator.addMarker(i, new PageIndicator.MarkerIcons(R.drawable.weather_pageindicator_locate, R.drawable.weather_pageindicator_default), true, false);
                } else {
                    mIndicator.addMarker(i, new PageIndicator.MarkerIcons(R.drawable.weather_pageindicator_current, R.drawable.weather_pageindicator_default), true, false);
                }
            }
        }
        // Starts with marker 0 active; the pager only reports a different page later, through
        // onPageSelected.
        mIndicator.setActiveMarker(0);
        mAdapter = new CitiesPagerAdapter(getActivity());
        mPages.setAdapter(mAdapter);
        // Only page selection is handled; the scroll callbacks are left empty.
        mPages.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator on the same index as the visible page.
                mIndicator.setActiveMarker(position);
                // Page 0 turns automatic positioning on; any other page turns it off and stores
                // that city's key and name as the selected city.
                if (position == 0) {
                    WeatherSettings.setAutomaticPositioning(getActivity(), true, true);
                } else {
                    WeatherSettings.setAutomaticPositioning(getActivity(), false, true);
                    CityWeather.City city = mModel.getCities().get(position);
                    WeatherSettings.setSelectCityKey(getActivity(), city.key, true);
                    WeatherSettings.setSelectedCityName(getActivity(), city.name);
                }
                // The effect follows the first forecast day of the newly shown city; nothing
                // changes if that city has no forecast yet.
                if (mCities != null) {
                    CityWeather.City city = (CityWeather.City) mCities.get(position);
                    if (city != null && mForecasts != null) {
                        CityWeather.Forecasts forecast = (CityWeather.Forecasts) mForecasts.get(city.key);
                        if (forecast != null) {
                            CityWeather.Day day = forecast.days.get(0);
                            if (day != null) {
                                ((CitiesWeatherActivity) getActivity()).addOrRemoveWeatherEffect(day.icon);
                            }
                        }
                    }
                }
            }

        });
        // Chooses the first page: with automatic positioning on it is always page 0; otherwise it
        // is the city whose key matches the stored current key.
        if (!WeatherSettings.isAutomaticPositioning(getActivity())) {
            String key = WeatherSettings.getCurrentCityKey(getActivity());
            ArrayList<CityWeather.City> cities = mModel.getCities();
            int city_index = 0;
            // The loop does not stop at a match, so the last city with the stored key wins; if no
            // key matches, city_index stays 0.
            for (int i = 0; i < cities.size(); ++i) {
                if (i < cities.size() && key.equals(cities.get(i).key)) {
                    city_index = i;
                }
            }
            mPages.setCurrentItem(city_index);
        } else {
            mPages.setCurrentItem(0);
        }
        return page_view;
    }

    @Override
    public void onDetach() {
        // Undoes the observer registration made in onCreateView, so a detached fragment no longer
        // gets update() calls.
        mModel = ((CitiesWeatherActivity) getActivity()).getModel();
        mModel.getWeatherObservable().deleteObserver(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Frees the ad object created by the adapter's loadAd; any failure is only printed so that
        // teardown can go on.
        super.onDestroy();
        try {
            if (mFbNativeAd != null) {
                mFbNativeAd.destroy();
                mFbNativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goToPage(int index) {
        // Indexes outside 0 to count - 1 are ignored; a valid index jumps there without smooth
        // scrolling and applies the weather effect of that city's first forecast day.
        if (index >= 0 && index < mAdapter.getCount()) {
            mPages.setCurrentItem(index, false);
            if (mCities != null) {
                CityWeather.City city = (CityWeather.City) mCities.get(index);
                if (city != null) {
                    if (mForecasts != null) {
                        CityWeather.Forecasts forecast = (CityWeather.Forecasts) mForecasts.get(city.key);
                        if (forecast != null) {
                            CityWeather.Day day = forecast.days.get(0);
                            if (day != null) {
                                ((CitiesWeatherActivity) getActivity()).addOrRemoveWeatherEffect(day.icon);
                            }
                        }
                    }
                }
            }
        }
    }

    public int getPageIndex() {
        return mPages.getCurrentItem();
    }

    @Override
    public void onClick(final View v) {
        // Only the per-page switcher button carries a PageHolder tag (set in generatePage), so
        // clicks on other views do nothing here.
        Object tag = v.getTag();
        if (tag != null && tag instanceof PageHolder) {
            PageHolder holder = (PageHolder) tag;
            final View visibleView, invisibleView;
            // A GONE line view means the list is on screen: the list flips out and the line chart
            // flips in, and the button gets the background for switching back.
            if (holder.lineView.getVisibility() == View.GONE) {
                visibleView = holder.listView;
                invisibleView = holder.lineView;
                v.setBackgroundResource(R.drawable.weather_list_view_btn);
            } else {
                visibleView = holder.lineView;
                invisibleView = holder.listView;
                v.setBackgroundResource(R.drawable.weather_line_view_btn);
            }

            // A two-stage flip: the shown view turns 0 to 90 degrees (edge-on) in 500 ms, then the
            // hidden view turns from -90 to 0 degrees in another 500 ms.
            ObjectAnimator disappear = ObjectAnimator.ofFloat(visibleView, "rotationY", 0f, 90f);
            disappear.setDuration(500);
            disappear.setInterpolator(mAccelerator);
            // The button stays disabled until the first half ends, so a second tap cannot start a
            // flip on top of a running one.
            v.setClickable(false);
            final ObjectAnimator appear = ObjectAnimator.ofFloat(invisibleView, "rotationY", -90f, 0f);
            appear.setDuration(500);
            appear.setInterpolator(mDecelerator);
            // When the first half ends, the old view is hidden and the new one is made visible as
            // its rotation starts, so only one view is visible at a time; then the button is
            // enabled again.
            disappear.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    visibleView.setVisibility(View.GONE);
                    appear.start();
                    invisibleView.setVisibility(View.VISIBLE);
                    v.setClickable(true);
                }
            });
            disappear.start();
        }
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        // Posting to the pager runs the refresh on its UI thread. Because getItemPosition returns
        // POSITION_NONE, notifyDataSetChanged rebinds every page from the model's current data.
        mPages.post(new Runnable() {
            @Override
            public void run() {
                mPages.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * A refresh is enough after a reorder, because each page is rebound from the list's current
     * order when the adapter re-instantiates it.
     */
    public void sortCity(int from, int to) {
        mPages.getAdapter().notifyDataSetChanged();
    }

    public void addCity(CityWeather.City city) {
        // The new marker goes at mCities.size() - 1, so the city must already be appended to the
        // list this fragment holds before the call.
        mIndicator.addMarker(mCities.size() - 1, new PageIndicator.MarkerIcons(R.drawable.weather_pageindicator_current, R.drawable.weather_pageindicator_default), true, false);
        mPages.getAdapter().notifyDataSetChanged();
    }

    public void deleteCity(int location) {
        // Removes the marker at the deleted position, then rebinds the pages against the shortened
        // list.
        mIndicator.removeMarker(location, false);
        mPages.getAdapter().notifyDataSetChanged();
    }

    /**
     * Created in loadAd and destroyed in onDestroy; the ad that pages show is the separate
     * nativeAd field.
     */
    public NativeAd mFbNativeAd;

    /**
     * Serves both the day cells of the line chart, where only the week text and icon are set, and
     * the hourly cells, which also fill hourTemputreView.
     */
    public class ForecastLineHolder {
        public TextView weekTextView;
        public ImageView iconImageView;
        public TextView hourTemputreView;
    }

    /**
     * One row of the daily list; item carries the day's url tag for the shared click listener.
     */
    public class ForecastHolder {
        public View item;
        public TextView weekTextView;
        public ImageView iconImageView;
        public TextView highTextView;
        public TextView lowTextView;
    }

    /**
     * Caches every view of one city page; generatePage stores it as the page view's tag, and
     * instantiateItem reads it back to rebind the page.
     */
    public class PageHolder {
        public View page;
        public FrameLayout fb_advert;
        public TextView show_on_edge;
        public TextView city;
        public ImageView location;
        public TextView templature;
        public TextView description;
        public TextView scope;

        public TextView weather_name_tv;
        public TextView feelsTemp_tv;

        public TextView humidity_tv;
        public TextView wind_tv;
        public TextView wind_desc;

        public TextView weather_details_foot_tv;
        public TextView uv_index_tv;

        public View listView;
        public Button switcher;
        public LinearLayout forecasts;

        public View lineView;
        public LinearLayout forecastsLine;
        /**
         * ForecastLineHolder entries, one per day, under the broken-line chart.
         */
        public ArrayList forecastsLineList;
        public View unit_change;

        private TextView mCentigrade;
        private TextView mFahrenheit;

        /**
         * ForecastHolder entries, one per day; a day's list index equals its index in the
         * forecast.
         */
        public ArrayList forecastList;
        public BrokenLineView brokenLineView;

        public LinearLayout hour_ll;
        public LinearLayout hour_layout;
        public ImageView details_icon;

        /**
         * ForecastLineHolder entries, one per hourly slot, in hour order.
         */
        public ArrayList forecastsHourLineList;
    }

    /**
     * A pooled page view paired with the pager position it currently shows; NO_USE_PAGE marks it
     * free for reuse.
     */
    public class RecyclePage {
        /**
         * A negative sentinel, so it never equals a real pager position.
         */
        public static final int NO_USE_PAGE = -17;
        public View page;
        public int position;

        public RecyclePage() {
            position = NO_USE_PAGE;
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so a callback that arrives after the
     * fragment has been collected does nothing.
     */
    public static class MyFBLoadCallback implements com.example.king.adlibrary.facebook.FacebookAdLoader.NativeAdCallback {
        private WeakReference<PageWeatherFragment> weakReference;

        public MyFBLoadCallback(PageWeatherFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onAdLoad(NativeAd ad) {
            try {
                // Either overload returns quietly when the fragment is gone; any exception during
                // the refresh is printed, not thrown.
                if (weakReference == null) {
                    return;
                }

                PageWeatherFragment fragment = weakReference.get();
                // Storing the ad and refreshing makes instantiateItem bind it into every page.
                if (fragment != null && ad != null) {
                    fragment.nativeAd = ad;
                    fragment.mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The bean is taken only when both it and its inner ad are non-null.
         */
        public void onAdLoad(NativeAdBean ads) {
            try {
                if (weakReference == null) {
                    return;
                }
                final PageWeatherFragment fragment = weakReference.get();
                if (fragment != null && ads != null && ads.ad != null) {
                    fragment.bean = ads;
                    fragment.mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdLoadFailed(String msg) {
            // A failed load only logs the message; pages keep their ad container hidden because
            // nativeAd stays null.
            Log.i("MyFBLoadCallback", msg);
        }
    }

    /**
     * Recycles page views through RecyclePage entries: destroyItem frees a page, and
     * instantiateItem reuses a free one before it inflates a new one.
     */
    private class CitiesPagerAdapter extends PagerAdapter {
        private Context mContext = null;
        /**
         * RecyclePage entries, one per page view ever generated; the list only grows.
         */
        private ArrayList mPages = null;

        public CitiesPagerAdapter(Context context) {
            mContext = context;
            mPages = new ArrayList();
            // Reset here so that the dip2px and screen-width values used in generatePage are
            // computed for this context.
            SizeUtil.reset(mContext);
            // The ad load starts only when the rate prompt has not been shown and the animation
            // flag is on.
            if (!AppHelper.isRatePrompted && AppHelper.isAnimationOn) {
                loadAd();
            }
        }

        /**
         * Inflates one page, wires its listeners and row views, and returns it with its PageHolder
         * as the tag; it does not bind any city data.
         */
        private View generatePage() {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.gp, null);

            FrameLayout fb_advert = layout.findViewById(R.id.m_);
            LinearLayout largeAdView = layout.findViewById(R.id.hp);

            ImageView img_bg = (ImageView) layout.findViewById(R.id.d0);

            ImageLoaderFactory.getInstance().displayImage("http://images.example/bg0_fine_day.png", img_bg);

            // The status-bar spacer is shown only on KitKat and later; the field keeps the spacer
            // of the most recently generated page.
            mStatusBar = layout.findViewById(R.id.a73);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                mStatusBar.setVisibility(View.VISIBLE);
            }
            // Forecast rows and the temperature text carry a url String tag; a click passes that
            // url to the activity, and views with no String tag are ignored.
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof String) {
                        String url = (String) tag;
                        ((CitiesWeatherActivity) getActivity()).goToAccuWeather(url);
                    }
                }
            };

            // Each new page raises a persisted counter; the ad layout is shown only when the
            // counter is a multiple of the stored frequency, the prompt flag is off and the
            // gift-advert setting is on.
            try {
                View fb_ad_layout = layout.findViewById(R.id.oe);
                AppHelper.isChecked = ((CitiesWeatherActivity) getActivity()).preferences.getBoolean("show_weather_gift_advert", AppHelper.isChecked);
                AppHelper.iconSizeDp = ((CitiesWeatherActivity) getActivity()).preferences.getInt("show_weather_gift_advert_frequent", AppHelper.iconSizeDp);
                int num = ((CitiesWeatherActivity) getActivity()).preferences.getInt("show_gift_advert_time_weather", 1);
                // With a frequency of 3, counters 1 and 2 hide the layout and 3 shows it. A
                // frequency of 0 throws ArithmeticException here, which the catch absorbs, so the
                // counter is not increased.
                if (!AppHelper.isRatePrompted && AppHelper.isChecked && (num % AppHelper.iconSizeDp) == 0) {
                    fb_ad_layout.setVisibility(View.VISIBLE);
                } else {
                    fb_ad_layout.setVisibility(View.GONE);
                }
                // Written with commit, so the new count is stored before the page finishes
                // building.
                num = num + 1;
                ((CitiesWeatherActivity) getActivity()).editor.putInt("show_gift_advert_time_weather", num);
                ((CitiesWeatherActivity) getActivity()).editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            PageHolder holder = new PageHolder();
            holder.page = layout;
            holder.fb_advert = fb_advert;
            holder.city = (TextView) layout.findViewById(R.id.fy);
            holder.location = (ImageView) layout.findViewById(R.id.vm);
            holder.templature = (TextView) layout.findViewById(R.id.a8_);
            holder.templature.setOnClickListener(clickListener);
            holder.description = (TextView) layout.findViewById(R.id.acr);
            holder.scope = (TextView) layout.findViewById(R.id.a8a);
            holder.switcher = (Button) layout.findViewById(R.id.v1);
            // The holder tag lets the fragment's onClick find this page's list and line views.
            holder.switcher.setTag(holder);
            holder.switcher.setOnClickListener(PageWeatherFragment.this);

            holder.listView = layout.findViewById(R.id.a3w);
            holder.forecasts = (LinearLayout) layout.findViewById(R.id.n7);
            holder.forecastList = new ArrayList();

            holder.weather_name_tv = (TextView) layout.findViewById(R.id.acv);
            holder.feelsTemp_tv = (TextView) layout.findViewById(R.id.mf);

            holder.humidity_tv = (TextView) layout.findViewById(R.id.p6);
            holder.wind_tv = (TextView) layout.findViewById(R.id.adb);
            holder.wind_desc = (TextView) layout.findViewById(R.id.ada);

            holder.weather_details_foot_tv = (TextView) layout.findViewById(R.id.acs);

            holder.details_icon = (ImageView) layout.findViewById(R.id.j5);
            holder.details_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.playBounceAnimation(v);
                }
            });

            holder.uv_index_tv = (TextView) layout.findViewById(R.id.ab4);
            holder.mCentigrade = (TextView) layout.findViewById(R.id.fm);
            holder.mFahrenheit = (TextView) layout.findViewById(R.id.m8);
            holder.unit_change = layout.findViewById(R.id.aax);
            holder.show_on_edge = (TextView) layout.findViewById(R.id.a5w);
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored unit, passing along the saved country, and rebinds every
                    // page so that all temperatures and unit labels change together.
                    boolean use_Celsius = !WeatherSettings.getTemperatureBoolean(mContext);
                    String country = EasyController.getInstance().prefs.getString("COUNTRY", "");
                    WeatherSettings.setTemperatureBoolean(mContext, use_Celsius, true, country);
                    PageWeatherFragment.this.mPages.getAdapter().notifyDataSetChanged();
                }
            };
            holder.unit_change.setOnClickListener(listener);
            // One list row per day up to CityWeather.day_number; instantiateItem fills them, so a
            // forecast must not have more days than this.
            for (int i = 0; i < CityWeather.day_number; ++i) {
                View forecastLayout = inflater.inflate(R.layout.es, null);
                // Each row spans the full width and is 42 dp tall.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtil.dip2px(42));
                ForecastHolder forecastHolder = new ForecastHolder();
                forecastHolder.item = forecastLayout;
                forecastLayout.setOnClickListener(clickListener);
                forecastHolder.weekTextView = (TextView) forecastLayout.findViewById(R.id.acx);
                forecastHolder.iconImageView = (ImageView) forecastLayout.findViewById(R.id.ij);
                forecastHolder.highTextView = (TextView) forecastLayout.findViewById(R.id.ii);
                forecastHolder.lowTextView = (TextView) forecastLayout.findViewById(R.id.ik);
                holder.forecastList.add(forecastHolder);
                holder.forecasts.addView(forecastLayout, params);
            }

            holder.lineView = layout.findViewById(R.id.a3z);
            holder.forecastsLine = (LinearLayout) layout.findViewById(R.id.a7p);
            holder.forecastsLineList = new ArrayList();
            // Cells are a fifth of the screen wide; for example, 1080 px gives 216 px cells, so
            // five fit across before the strip scrolls or overflows.
            int screen_width = SizeUtil.getScreenWidth();
            int item_width = screen_width / 5;
            // One chart cell per day, in the same order as the list rows.
            for (int i = 0; i < CityWeather.day_number; ++i) {
                View forecastLayout = inflater.inflate(R.layout.er, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.MATCH_PARENT);
                ForecastLineHolder forecastHolder = new ForecastLineHolder();
                forecastHolder.weekTextView = (TextView) forecastLayout.findViewById(R.id.acx);
                forecastHolder.iconImageView = (ImageView) forecastLayout.findViewById(R.id.ij);
                holder.forecastsLineList.add(forecastHolder);
                holder.forecastsLine.addView(forecastLayout, params);
            }

            holder.hour_ll = (LinearLayout) layout.findViewById(R.id.p3);
            holder.hour_layout = (LinearLayout) layout.findViewById(R.id.p2);
            holder.forecastsHourLineList = new ArrayList();
            // One cell per hourly slot, up to CityWeather.hour_number, with the same width as the
            // day cells.
            for (int i = 0; i < CityWeather.hour_number; i++) {
                View forecastLayout = inflater.inflate(R.layout.ev, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.MATCH_PARENT);
                ForecastLineHolder forecastHolder = new ForecastLineHolder();
                forecastHolder.weekTextView = (TextView) forecastLayout.findViewById(R.id.acx);
                forecastHolder.iconImageView = (ImageView) forecastLayout.findViewById(R.id.ij);
                forecastHolder.hourTemputreView = (TextView) forecastLayout.findViewById(R.id.p0);
                holder.forecastsHourLineList.add(forecastHolder);
                holder.hour_layout.addView(forecastLayout, params);
            }
            holder.brokenLineView = (BrokenLineView) layout.findViewById(R.id.dp);
            // The tag is how instantiateItem gets the holder back when it reuses this view.
            layout.setTag(holder);
            return layout;
        }

        /**
         * Creates mFbNativeAd for later destruction and asks the ad loader for a native ad,
         * reporting to a weakly held callback; errors are only printed.
         */
        private void loadAd() {
            try {
                mFbNativeAd = new NativeAd(mContext.getApplicationContext(), AppHelper.getCategoryName(mContext, 3));
                com.example.king.adlibrary.facebook.FacebookAdLoader.loadNativeAd(mContext.getApplicationContext(), AppHelper.getCategoryName(mContext, 3),
                        new MyFBLoadCallback(PageWeatherFragment.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the ad view inside fb_ad_layout; the caller clears the container first, so each
         * bind adds exactly one ad view.
         */
        public void bindAdDataToContainer(FrameLayout fb_ad_layout, Context context, NativeAd ad) {
            try {
                fb_ad_layout.setVisibility(View.VISIBLE);
                // The same ad object is bound into every page, so its previous view registration
                // is dropped before a new one is made.
                ad.unregisterView();
                LinearLayout adView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.de, fb_ad_layout, false);
                fb_ad_layout.addView(adView);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.bg);
                AdChoicesView adChoicesView;
                adChoicesView = new AdChoicesView(getActivity(), ad, true);
                // Inserted at index 0 so the AdChoices icon comes before the container's other
                // children.
                adChoicesContainer.addView(adChoicesView, 0);

                AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.yi);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.yn);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.yk);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.yl);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.yd);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.ym);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.ye);

                // Set the Text.
                nativeAdTitle.setText(ad.getAdvertiserName());
                nativeAdBody.setText(ad.getAdBodyText());
                nativeAdSocialContext.setText(ad.getAdSocialContext());
                // When the ad has no call to action, the button stays INVISIBLE rather than GONE,
                // so the layout keeps its size.
                nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(ad.getAdCallToAction());
                sponsoredLabel.setText(ad.getSponsoredTranslation());
                // You can use the following to specify the clickable areas.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdBody);
                clickableViews.add(nativeAdSocialContext);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdMedia);
                clickableViews.add(nativeAdIcon);
                // Only the views listed above respond to ad clicks; the media and icon views are
                // passed in separately as well.
                ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            } catch (Exception e) {
                // Any failure while binding hides the container, so a half-built ad is not shown.
                fb_ad_layout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View page = null;
            for (RecyclePage recyclePage : (ArrayList<RecyclePage>) mPages) {
                if (recyclePage.position == position) {
                    page = recyclePage.page;
                    recyclePage.position = RecyclePage.NO_USE_PAGE;
                }
            }
            container.removeView(page);
        }

        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = null;
            // break stops at the first free entry, so one page view is never given two positions.
            for (RecyclePage recyclePage : (ArrayList<RecyclePage>) mPages) {
                if (recyclePage.position == RecyclePage.NO_USE_PAGE) {
                    page = recyclePage.page;
                    recyclePage.position = position;
                    break;
                }
            }
            if (page == null) {
                page = generatePage();
                RecyclePage pg = new RecyclePage();
                pg.page = page;
                pg.position = position;
                mPages.add(pg);
            }
            // Every pooled view was tagged with its PageHolder in generatePage.
            PageHolder holder = (PageHolder) page.getTag();

            try {
                // Clears any ad view left from an earlier bind of this recycled page before
                // binding again.
                holder.fb_advert.removeAllViews();
                if (nativeAd != null) {
                    holder.fb_advert.setVisibility(View.VISIBLE);
                    this.bindAdDataToContainer(holder.fb_advert, mContext, nativeAd);
                } else {
                    holder.fb_advert.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.fb_advert.setVisibility(View.GONE);
                e.printStackTrace();
            }

            final CityWeather.City city = (CityWeather.City) mCities.get(position);
            // The edge label is fully opaque white for the chosen city and 0x99 alpha white for
            // the rest; with no current key set in the model, the first city counts as chosen.
            if (city.key == null || city.key.isEmpty() || mModel.getCurrentKey() == null || mModel.getCurrentKey().isEmpty()) {
                if (city.key == null || city.key.isEmpty() || mModel.getCities().get(0).key == null || mModel.getCities().get(0).key.isEmpty()) {
                    holder.show_on_edge.setTextColor(0x99FFFFFF);
                } else {
                    if (city.key.equals(mModel.getCities().get(0).key)) {
                        holder.show_on_edge.setTextColor(0xFFFFFFFF);
                    } else {
                        holder.show_on_edge.setTextColor(0x99FFFFFF);
                    }
                }
            } else {
                if (city.key.equals(mModel.getCurrentKey())) {
                    holder.show_on_edge.setTextColor(0xFFFFFFFF);
                } else {
                    holder.show_on_edge.setTextColor(0x99FFFFFF);
                }
            }

            // Picking this city makes it the model's current key, and the refresh re-colours the
            // label on every page.
            holder.show_on_edge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mModel.setCurrentKey(city);
                    PageWeatherFragment.this.mPages.getAdapter().notifyDataSetChanged();
                }
            });

            holder.city.setText(city.name);
            // The location icon marks the local city only.
            if (city.local) {
                holder.location.setVisibility(View.VISIBLE);
            } else {
                holder.location.setVisibility(View.GONE);
            }
            // Current conditions are looked up by city key; without an entry, the fields are
            // cleared below.
            CityWeather.CurrentConditions conditions = (CityWeather.CurrentConditions) mConditions.get(city.key);
            boolean use_Celsius = WeatherSettings.getTemperatureBoolean(getActivity());
            if (conditions != null) {
                WeatherUtils.code2Color(conditions.icon);
                if (use_Celsius) {
                    holder.templature.setText(conditions.temperatureC + "°");
                    holder.feelsTemp_tv.setText(conditions.feel_temperatureC + "°");
                } else {
                    holder.templature.setText(conditions.temperatureF + "°");
                    holder.feelsTemp_tv.setText(conditions.feel_temperatureF + "°");
                }
                holder.templature.setTag(conditions.url);
                holder.description.setText(conditions.description);
                holder.weather_name_tv.setText(conditions.description);

                holder.humidity_tv.setText(conditions.relative_humidity + "%");
                holder.wind_desc.setText(conditions.wind_direction_local);
                // Converts km/h to m/s and truncates: 36 gives 10 m/s, and 20 gives 5.55, shown as
                // 5 m/s.
                holder.wind_tv.setText((int) ((conditions.wind_speed_metric) / 3.6) + " m/s");
                holder.uv_index_tv.setText(conditions.UVIndexText);
            } else {
                // Clearing is needed because a recycled page may still show the previous city's
                // values.
                holder.templature.setText("");
                holder.feelsTemp_tv.setText("");
                holder.templature.setTag(null);
                holder.description.setText("");
                holder.weather_name_tv.setText("");
                holder.humidity_tv.setText("");
                holder.wind_desc.setText("");
                holder.wind_tv.setText("");
                holder.uv_index_tv.setText("");
            }
            // The active unit label is fully opaque and the other one is dimmed.
            if (use_Celsius) {
                holder.mCentigrade.setTextColor(0xFFFFFFFF);
                holder.mFahrenheit.setTextColor(0x99FFFFFF);
            } else {
                holder.mCentigrade.setTextColor(0x99FFFFFF);
                holder.mFahrenheit.setTextColor(0xFFFFFFFF);
            }
            CityWeather.Forecasts forecasts = (CityWeather.Forecasts) mForecasts.get(city.key);
            CityWeather.HourForecasts hourForecasts = (CityWeather.HourForecasts) mHourForecasts.get(city.key);

            // The hourly strip is shown only when there are at least hour_number hours, so every
            // prepared cell gets data; otherwise the whole strip is hidden.
            if (hourForecasts != null && hourForecasts.hours != null && hourForecasts.hours.size() >= CityWeather.hour_number) {
                holder.hour_ll.setVisibility(View.VISIBLE);
                for (int i1 = 0; i1 < CityWeather.hour_number; i1++) {
                    CityWeather.Hour aHour = hourForecasts.hours.get(i1);
                    ForecastLineHolder lineHolder = (ForecastLineHolder) holder.forecastsHourLineList.get(i1);
                    lineHolder.iconImageView.setImageResource(WeatherUtils.code2resource(aHour.WeatherIcon));
                    String res = aHour.DateTime;
                    try {
                        // Keeps the text from after 'T' up to the second colon, so a time part of
                        // 14:00:00 is shown as 14:00; without a 'T' the full string is kept, and a
                        // failed substring leaves it unchanged.
                        int indexT = res.indexOf('T');
                        int another_index = aHour.DateTime.indexOf(':');
                        int indexS = aHour.DateTime.indexOf(':', another_index + 1);
                        if (indexT != -1) {
                            res = aHour.DateTime.substring(indexT + 1, indexS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lineHolder.weekTextView.setText(res);
                    lineHolder.hourTemputreView.setText((use_Celsius ? aHour.TemperatureC + "" : aHour.TemperatureF + "") + "°");
                }
            } else {
                holder.hour_ll.setVisibility(View.GONE);
            }

            // Day 0 also sets the page icon and description, replacing the text taken from the
            // current conditions.
            if (forecasts != null) {
                Calendar c = Calendar.getInstance();
                // Calendar numbers the days from Sunday = 1 to Saturday = 7; the weekday formula
                // below depends on this.
                int wd = c.get(Calendar.DAY_OF_WEEK);
                ArrayList dayTemperature = new ArrayList();
                // Every day index needs a row built in generatePage, so days.size() must not
                // exceed CityWeather.day_number.
                for (int i = 0; i < forecasts.days.size(); ++i) {
                    CityWeather.Day day = forecasts.days.get(i);
                    ForecastHolder dayHolder = (ForecastHolder) holder.forecastList.get(i);
                    dayHolder.item.setTag(day.url);
                    dayHolder.iconImageView.setImageResource(WeatherUtils.code2resource(day.icon));
                    if (i == 0) {
                        holder.details_icon.setImageResource(WeatherUtils.code2resource(day.icon));
                        holder.description.setText(day.description);
                        holder.weather_name_tv.setText(day.description);

                        // Only the page that is currently displayed drives the activity's weather
                        // effect; pages bound off-screen do not.
                        if (day != null && position == PageWeatherFragment.this.mPages.getCurrentItem()) {
                            ((CitiesWeatherActivity) getActivity()).addOrRemoveWeatherEffect(day.icon);
                        }
                    }
                    int high = 0;
                    int low = 0;
                    // Temperatures are converted to the display unit; a day reported in "F" goes
                    // through f2c when Celsius is shown, and any other unit goes through c2f when
                    // Fahrenheit is shown.
                    if (use_Celsius) {
                        if (day.units.equalsIgnoreCase("F")) {
                            high = WeatherUtils.f2c(day.high);
                            low = WeatherUtils.f2c(day.low);
                        } else {
                            high = day.high;
                            low = day.low;
                        }
                    } else {
                        if (day.units.equalsIgnoreCase("F")) {
                            high = day.high;
                            low = day.low;
                        } else {
                            high = WeatherUtils.c2f(day.high);
                            low = WeatherUtils.c2f(day.low);
                        }
                    }
                    // Collects each day's high and low for the broken-line chart, in day order.
                    BrokenLineView.TemperatureWrap wrap = new BrokenLineView.TemperatureWrap();
                    wrap.high = high;
                    wrap.low = low;
                    dayTemperature.add(wrap);
                    dayHolder.highTextView.setText(String.valueOf(high));
                    dayHolder.lowTextView.setText(String.valueOf(low));
                    // index 7 holds the label for today, 0..6 the short weekday names
                    int weekIndex;
                    if (i == 0) {
                        String scope = low + "°~" + high + "°";
                        holder.scope.setText(scope);
                        weekIndex = 7;
                    } else {
                        // For a Wednesday (wd = 4), day 1 gives (4 + 1 - 1) % 7 = 4, which is
                        // Thursday, and day 4 gives 7 % 7 = 0, which wraps to Sunday.
                        weekIndex = (wd + i - 1) % 7;
                    }
                    // getShortWeekdays leaves index 0 empty and puts Sunday through Saturday at 1
                    // to 7; copying them to 0 to 6 lines them up with the formula above.
                    String[] weeks = new String[8];
                    DateFormatSymbols named = new DateFormatSymbols();
                    String[] weekDays = named.getShortWeekdays();
                    for (String weekDay : weekDays) {
                    }
                    for (int j = 1; j <= 7; j++) {
                        weeks[j - 1] = weekDays[j];
                    }
                    weeks[7] = getActivity().getResources().getString(R.string.rf);
                    ForecastLineHolder lineHolder = (ForecastLineHolder) holder.forecastsLineList.get(i);
                    lineHolder.iconImageView.setImageResource(WeatherUtils.code2resource(day.icon));
                    lineHolder.weekTextView.setText(weeks[weekIndex]);
                }
                // The chart gets the whole list at once, after every day has been added.
                holder.brokenLineView.setData(dayTemperature);
            }
            // The page view itself is the key object the pager gets back, which isViewFromObject
            // compares by identity.
            container.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(View page, Object object) {
            return page == object;
        }
    }
}
