/*
 * Runs a weather screen that stacks a page fragment and a grid fragment in two containers and
 * slides between them with paired animations, using the page container's visibility to tell which
 * mode is shown. City add, delete and sort requests go to the WeatherModel first, and reach the
 * grid and page fragments only when the model returns true, so both fragments get the same change
 * the model accepted. onCreate wires the views, refreshes the weather, schedules a location
 * refresh one second later and may start the edge service. onResume reapplies a changed
 * temperature unit, schedules the full-screen advert and runs the rating-dialog check. A
 * background container shows an effect view built by reflection from a weather code.
 */
package com.common.tool.weather;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.BaseActivity;
import com.common.advert.FullScreenAdvert;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.weather.weathereffect.Rain;
import com.common.tool.weather.weathereffect.WeatherEffectView;
import com.example.lib_analytics.Analytics;
import com.example.lib_utils.utils.SizeUtil;
import com.fenvilin.edge8.EdgePeopleService;
import com.fenvilin.love_edge8.R;

import fr.nicolaspomepuy.discreetapprate.AppRateDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class CitiesWeatherActivity extends BaseActivity implements View.OnClickListener, BaseActivity.RefreshWeatherListener {

    /**
     * onActivityResult matches this request code; RESULT_OK here is the custom value 0x1011 and
     * hides Activity.RESULT_OK (-1), so the launched screen must return exactly 0x1011 for a city
     * to be added.
     */
    public static final int ADD_CITY_REQUEST = 0x1010;
    public static final int RESULT_OK = 0x1011;

    private Button mPageGridSwicher;

    private FrameLayout mPageView;
    private GridWeatherFragment mGrid;
    private PageWeatherFragment mPage;

    private FrameLayout mGridView;

    private Animation mPageViewOut;
    private Animation mPageViewIn;
    private Animation mGridViewOut;
    private Animation mGridViewIn;

    private Animation.AnimationListener mPageOutListener;
    private Animation.AnimationListener mPageInListener;

    private WeatherModel mModel;
    private View mBottomNavigationBar;
    private View mGoToAccuWeather;
    private FrameLayout mWeatherEffectContainer;
    UnlockManager gold;
    AppRateDialog appRate;
    private FullScreenAdvert fullScreenAdvert;

    /**
     * Both fragments are added into their own containers, and the switcher button and link view
     * get this activity as click listener. Only the two page animations get listeners, so the end
     * of the page animation decides which container becomes GONE.
     */
    private void setupView() {

        mPageView = (FrameLayout) findViewById(R.id.zv);
        mPage = new PageWeatherFragment();
        getFragmentManager().beginTransaction().add(R.id.zv, mPage).commit();

        mGrid = new GridWeatherFragment();
        mGridView = ((FrameLayout) findViewById(R.id.no));
        getFragmentManager().beginTransaction().add(R.id.no, mGrid).commit();

        mGoToAccuWeather = findViewById(R.id.am);
        mGoToAccuWeather.setOnClickListener(this);

        mPageGridSwicher = (Button) findViewById(R.id.zt);
        mPageGridSwicher.setOnClickListener(this);

        // Runs when the page slides out: it re-enables the switcher that switchView disabled and
        // hides the page, and a GONE page is what marks grid mode elsewhere.
        mPageOutListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPageGridSwicher.setClickable(true);
                mPageGridSwicher.setBackgroundResource(R.drawable.weather_over_view_btn);
                mPageView.setVisibility(View.GONE);
            }
        };
        // Runs when the page slides in: it re-enables the switcher and hides the grid, leaving
        // only the page visible.
        mPageInListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPageGridSwicher.setClickable(true);
                mPageGridSwicher.setBackgroundResource(R.drawable.weather_over_view_btn);
                mGridView.setVisibility(View.GONE);
            }
        };
        SizeUtil.reset(this);

        // Out animations share resource co and in animations share cp, but each view gets its own
        // Animation instance so the page and grid can run at the same time.
        mPageViewOut = AnimationUtils.loadAnimation(this, R.anim.co);
        mGridViewIn = AnimationUtils.loadAnimation(this, R.anim.cp);
        mPageViewOut.setAnimationListener(mPageOutListener);

        mPageViewIn = AnimationUtils.loadAnimation(this, R.anim.cp);
        mGridViewOut = AnimationUtils.loadAnimation(this, R.anim.co);
        mPageViewIn.setAnimationListener(mPageInListener);
    }

    /**
     * The model's return value gates the fragments; when it returns false, neither the grid nor
     * the page is touched.
     */
    public void addCity(CityWeather.City city) {
        if (mModel.addCity(city)) {
            mGrid.addCity(city);
            mPage.addCity(city);
        }
    }

    /**
     * The container is cleared before the new effect is chosen, so a code that maps to null or to
     * Rain leaves no effect shown. The effect class needs a public constructor taking a Context
     * and must be a WeatherEffectView; if not, the exception is printed and nothing is added.
     * Calls made before onCreate sets the container return at once.
     */
    public void addOrRemoveWeatherEffect(int code) {
        try {
            if (mWeatherEffectContainer == null) return;
            Class<?> effect = WeatherUtils.code2Class(code);
            mWeatherEffectContainer.removeAllViews();
            if (effect != null && !effect.equals(Rain.class)) {
                try {
                    Constructor<?> con = effect.getConstructor(Context.class);
                    WeatherEffectView view = (WeatherEffectView) con.newInstance(this);
                    mWeatherEffectContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog is built on every call, and onResume calls this each time. A positive rating
     * opens the app store and shows a toast; a negative one shows a different toast and dismisses
     * the dialog. Whether the dialog appears is left to checkAndShow.
     */
    public void appRate() {
        // Init the app rate dialog instance

        try {
            appRate = AppRateDialog.newInstance(this);


            appRate.setStrict(true);
            appRate.setOnRatingListener(new AppRateDialog.OnRatingListener() {
                @Override
                public void onPositiveRating(int rating) {

                    try {

                        AppHelper.openAppStore((Context) CitiesWeatherActivity.this);
                        Toast.makeText(CitiesWeatherActivity.this, R.string.rd, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegativeRating(int rating, AppRateDialog dialog) {
                    try {

                        Toast.makeText(CitiesWeatherActivity.this, R.string.rc, Toast.LENGTH_LONG).show();


                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            appRate.checkAndShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the model; onResume calls it when WeatherSettings.isSettingsChange is set.
     */
    public void changeTemperatureUnit() {

        mModel.changeTemperatureUnit();
    }

    /**
     * The same position is passed to the model and both fragments, so they must list cities in the
     * same order.
     */
    public void deleteCity(int position) {
        if (mModel.deleteCity(position)) {
            mGrid.deleteCity(position);
            mPage.deleteCity(position);
        }
    }

    public WeatherModel getModel() {
        return mModel;
    }

    public void goToAccuWeather() {
        goToAccuWeather("http://m.accuweather.com/");
    }

    /**
     * Looks at no more than 30 running services and matches by substring on the class name and the
     * package name; a matching service beyond those 30 entries yields false.
     */
    public boolean isEdgeServiceRunning() {

        ActivityManager myManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .contains("EdgePeopleService")
                    && runningService.get(i).service.getPackageName().toString()
                    .contains(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CITY_REQUEST && resultCode == RESULT_OK) {
            String cityName = data.getStringExtra("city");
            String cityEngName = data.getStringExtra("cityeng");
            String key = data.getStringExtra("key");
            CityWeather.City city = new CityWeather.City();
            city.name = cityName;
            city.englishName = cityEngName;
            city.key = key;
            addCity(city);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (!mGrid.cancelEditModelIfIs(false)) {
                if (mPageView.getVisibility() == View.GONE) {
                    switchView(-1);
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zt:
                switchView(-1);
                mGrid.cancelEditModelIfIs(true);
                break;
            case R.id.am:
                goToAccuWeather();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);

        View bottomNavigationBar = findViewById(R.id.a73);
        // The bottom navigation bar is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bottomNavigationBar.setVisibility(View.VISIBLE);
        }
        AppHelper.isAnimationOn = preferences.getBoolean("show_weather_advert", AppHelper.isAnimationOn);
        mWeatherEffectContainer = (FrameLayout) findViewById(R.id.act);
        mModel = new WeatherModel(getApplicationContext());
        setupView();
        mModel.refreshWeather();
        // gold is assigned only while AppHelper.isRatePrompted is false; otherwise it stays null.
        if (!AppHelper.isRatePrompted)
            gold = UnlockManager.getInstance(getApplicationContext());
        try {
            Analytics.trackScreen("" + getLocalClassName());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // onResume uses this advert without a null check, which works because onCreate always runs
        // before onResume.
        fullScreenAdvert = new FullScreenAdvert(this, "CitiesWeatherActivity");
        setRefreshWeatherListener(this);
        // The location refresh runs 1000 ms after onCreate through baseHandler, with arguments
        // true and null.
        baseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLocation(true, null);
            }
        }, 1000);
        AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
        // The edge service starts only when the preference is on and no matching service is
        // already found by isEdgeServiceRunning; any Throwable, not just Exception, is caught.
        if (AppHelper.contact3d && !isEdgeServiceRunning())
            try {
                EdgePeopleService.startEdgeService(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (fullScreenAdvert != null) {
                fullScreenAdvert.release();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        // The temperature unit is reapplied only when WeatherSettings.isSettingsChange is true.
        super.onResume();
        if (WeatherSettings.isSettingsChange)
            changeTemperatureUnit();
        fullScreenAdvert.scheduleShow();
        appRate();

    }

    @Override
    public void refreshWeather() {
        mModel.refreshWeather();
    }

    /**
     * from and to go unchanged to the model and both fragments, and the fragments move only when
     * the model's sort returns true.
     */
    public void sortCity(int from, int to) {
        if (mModel.sortCity(from, to)) {
            mGrid.sortCity(from, to);
            mPage.sortCity(from, to);
        }
    }

    /**
     * All four animations are reset so they can start again, and the switcher stays disabled until
     * a page listener re-enables it. In grid mode (page GONE) the page jumps to initIndex, becomes
     * visible and slides in while the grid slides out, then the in-listener hides the grid. In
     * page mode the grid is shown underneath, the page slides out and the grid slides in, then the
     * out-listener hides the page.
     */
    public void switchView(int initIndex) {
        mPageViewOut.reset();
        mGridViewIn.reset();
        mPageViewIn.reset();
        mGridViewOut.reset();
        mPageGridSwicher.setClickable(false);
        if (mPageView.getVisibility() == View.GONE) {
            mPage.goToPage(initIndex);
            mPageView.setVisibility(View.VISIBLE);
            mPageView.startAnimation(mPageViewIn);
            mGridView.startAnimation(mGridViewOut);
        } else {
            mGridView.setVisibility(View.VISIBLE);
            mPageView.startAnimation(mPageViewOut);
            mGridView.startAnimation(mGridViewIn);
        }
    }

    /**
     * The activity starts only when some app resolves the VIEW intent, so a device with no handler
     * does nothing and avoids ActivityNotFoundException.
     */
    public void goToAccuWeather(String link) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (browserIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(browserIntent);
        }
    }

}
