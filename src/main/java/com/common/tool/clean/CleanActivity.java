/*
 * Runs a memory-cleaning screen as a chain of view animations and shows ads once the chain ends.
 * onCreate binds the views, loads animations, loads one sound on a background thread and may start
 * loading a native ad. Each onResume resets every view and plays an intro that counts up a memory
 * figure taken from ActivityManager and /proc/meminfo. A tap on the action button or the scan
 * container posts showResultRunnable through handler, which runs runCleanAnimation; that chain
 * ends with the junk card, the native ad and the full-screen advert. The static lastCleanTime is
 * shared by all instances and decides whether shown figures are cut to 75%.
 */
package com.common.tool.clean;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.AppHelper;
import com.common.advert.FullScreenAdvert;
import com.common.data.app.EasyController;
import com.common.tool.weather.weathereffect.Clean;
import com.example.king.adlibrary.facebook.FacebookAdLoader;
import com.example.lib_analytics.Analytics;
import com.example.lib_smartui.animation.FlipAnimation;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.fenvilin.love_edge8.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CleanActivity extends AppCompatActivity {

    /**
     * Root of the inflated layout. It is made visible in onCreate on KitKat and later.
     */
    private View rootView;
    RelativeLayout rlResultCard;
    ImageView ivResultIcon;
    TextView tvPercent;
    RelativeLayout rlJunkCard;
    TextView tvJunkSize;
    /**
     * Shared preferences owned by the application object, read here only for the advert flag.
     */
    private SharedPreferences prefs;

    private ImageView ivBadgeLeft;
    private Animation animScanLeft;
    private Animation animScanRight;
    private Animation animPopIn;
    private Animation animPulse;
    private Animation animFade;
    private Animation animFadeSlide;
    private Animation animRadarFade;
    /**
     * Created anew on each intro run in onResume. Its own end listener refers back to this field
     * to detach the progress listener.
     */
    private FlipAnimation radarView;
    private FrameLayout flScanContainer;
    /**
     * Time in milliseconds of the last intro run, 0 until the first run. It is static, so it
     * survives from one instance of this activity to the next within the process.
     */
    public static long lastCleanTime;

    private FrameLayout flAdContainer;
    /**
     * Created in onCreate, scheduled when the junk card animation ends, and released in onDestroy.
     */
    private FullScreenAdvert tracker;
    /**
     * Set by AdLoadListener when an ad arrives; showNativeAd renders this one and not nativeAd.
     */
    NativeAd pendingNativeAd;
    /**
     * Created in loadNativeAd and destroyed and cleared in onDestroy.
     */
    public NativeAd nativeAd;
    /**
     * Assigned on the background thread started by loadSounds, so it can still be null just after
     * onCreate.
     */
    public SoundPool soundPool;
    /**
     * Maps the local sound key 1 to the id returned by SoundPool.load.
     */
    public HashMap<Integer, Integer> soundIds;
    private View scanBackground;
    private View ringOuter;
    private View ringInner;
    private ImageView ivGlowRing;
    private ImageView ivActionButton;
    private ImageView ivTickLeft;
    private ImageView ivTickRight;
    private Clean weatherEffect;
    private TextView tvMemoryValue;
    private TextView tvMemoryUnit;
    private RelativeLayout rlRadar;
    private ImageView ivCheckMark;

    /**
     * Logs when the garbage collector finalizes an instance. The log line is diagnostic only.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("cj0407", "====CleanActivity has been recycled!");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // From KitKat up to but not including M, the bars are made translucent with window flags.
        // On M and later those flags are cleared, and the layout is drawn behind bars whose colors
        // are set to transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // 全透明实现
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The application object is cast to EasyController, so this activity only works in an app
        // whose Application class is that type.
        prefs = ((EasyController) this.getApplicationContext()).prefs;
        SharedPreferences.Editor prefsEditor = ((EasyController) this.getApplicationContext()).prefsEditor;

        // Every findViewById below depends on this layout having been set first.
        setContentView(R.layout.di);
        rootView = findViewById(R.id.a73);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.setVisibility(View.VISIBLE);
        }
        try {
            // The event name is the local class name followed by " 2600". A failure in the
            // analytics call is logged and does not stop onCreate.
            Analytics.logEvent(getLocalClassName() + " 2600");
        } catch (Exception e) {
            e.printStackTrace();
        }

        scanBackground = findViewById(R.id.a2u);
        // Started early so the sound has time to load before runCleanAnimation can play it.
        loadSounds();
        ringOuter = scanBackground.findViewById(R.id.a2w);
        ivBadgeLeft = scanBackground.findViewById(R.id.a2v);
        ivActionButton = scanBackground.findViewById(R.id.a2x);

        // Each animation is loaded once and reused on every run. runCleanAnimation replaces the
        // listeners on animPopIn, animPulse, animFade and animRadarFade each time, so every run
        // has one listener per instance.
        animScanLeft = AnimationUtils.loadAnimation(this, R.anim.c5);
        animScanRight = AnimationUtils.loadAnimation(this, R.anim.c6);
        animPopIn = AnimationUtils.loadAnimation(this, R.anim.c2);
        animPulse = AnimationUtils.loadAnimation(this, R.anim.c3);
        animFade = AnimationUtils.loadAnimation(this, R.anim.c4);
        animFadeSlide = AnimationUtils.loadAnimation(this, R.anim.m);
        animRadarFade = AnimationUtils.loadAnimation(this, R.anim.n);

        ivGlowRing = scanBackground.findViewById(R.id.a2r);
        ringInner = scanBackground.findViewById(R.id.j4);
        ivTickLeft = scanBackground.findViewById(R.id.j2);
        ivTickRight = scanBackground.findViewById(R.id.j3);

        flScanContainer = findViewById(R.id.g7);
        // The effect stays hidden and paused until runCleanAnimation shows and resumes it.
        weatherEffect = findViewById(R.id.g9);
        weatherEffect.setVisibility(View.INVISIBLE);
        tvMemoryValue = findViewById(R.id.a1m);
        tvMemoryUnit = findViewById(R.id.a1n);
        rlRadar = findViewById(R.id.a1p);

        rlResultCard = findViewById(R.id.g2);
        ivResultIcon = scanBackground.findViewById(R.id.g1);
        tvPercent = findViewById(R.id.g3);
        ivCheckMark = scanBackground.findViewById(R.id.a2q);

        rlJunkCard = findViewById(R.id.ga);
        tvJunkSize = findViewById(R.id.gc);

        flAdContainer = findViewById(R.id.m_);

        // Both the title and the view with id cw only close the activity.
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanActivity.this.finish();
            }
        });

        findViewById(R.id.cw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanActivity.this.finish();
            }
        });

        // The bottom padding is taken from AppHelper.navigationBarHeight only when AppHelper.isRatingShown
        // is set.
        if (AppHelper.isRatingShown) {
            RelativeLayout rlContainer = findViewById(R.id.g8);
            rlContainer.setPadding(0, 0, 0, AppHelper.navigationBarHeight);
        }

        // The stored preference overrides the static flag, and the flag's current value is the
        // default. The native ad is loaded only when isRatePrompted is false and this flag is
        // true.
        AppHelper.isLockedUi = prefs.getBoolean("show_clean_activity_advert", AppHelper.isLockedUi);
        if (!AppHelper.isRatePrompted && AppHelper.isLockedUi) {
            loadNativeAd();
        }

        // One advert helper per activity instance, tagged with this activity's name.
        tracker = new FullScreenAdvert(this, "CleanActivity");
    }

    @Override
    protected void onDestroy() {
        // Each release step has its own try, so a failure in the tracker still lets the native ad
        // be destroyed before super.onDestroy.
        try {
            if (tracker != null) tracker.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // Passing 0 for both resources turns off the activity transition animation.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Drops any showResultRunnable that was posted but has not yet run, so the clean chain
            // does not start while the activity is paused.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The weather effect only runs while the clean chain is visible, and it is paused
            // whenever the screen leaves the foreground.
            weatherEffect.pauseWeatherEffect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // The whole intro replays on every resume, not just the first, because each step below
        // starts from a reset state.
        super.onResume();
        try {
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Several animations use fillAfter and keep their final transform, so they must be
            // cleared before the views are reset.
            ivBadgeLeft.clearAnimation();
            ivTickLeft.clearAnimation();
            ivTickRight.clearAnimation();
            ivGlowRing.clearAnimation();
            ringInner.clearAnimation();
            ivActionButton.clearAnimation();
            ringOuter.clearAnimation();
            tvMemoryValue.clearAnimation();
            tvMemoryUnit.clearAnimation();
            rlRadar.clearAnimation();
            flScanContainer.clearAnimation();
            rlResultCard.clearAnimation();
            ivResultIcon.clearAnimation();
            tvPercent.clearAnimation();
            ivCheckMark.clearAnimation();
            rlJunkCard.clearAnimation();
            tvJunkSize.clearAnimation();

            // Restores the start state: rings and action button visible, the scan container gone,
            // and all result and memory views invisible.
            ivBadgeLeft.setVisibility(View.INVISIBLE);
            ivGlowRing.setVisibility(View.INVISIBLE);
            ivTickLeft.setVisibility(View.INVISIBLE);
            ivTickRight.setVisibility(View.INVISIBLE);
            weatherEffect.setVisibility(View.INVISIBLE);

            rlResultCard.setVisibility(View.INVISIBLE);
            ivResultIcon.setVisibility(View.INVISIBLE);
            tvPercent.setVisibility(View.INVISIBLE);
            ivCheckMark.setVisibility(View.INVISIBLE);
            rlJunkCard.setVisibility(View.INVISIBLE);
            tvJunkSize.setVisibility(View.INVISIBLE);
            tvMemoryValue.setVisibility(View.INVISIBLE);
            tvMemoryUnit.setVisibility(View.INVISIBLE);
            rlRadar.setVisibility(View.INVISIBLE);
            flScanContainer.setVisibility(View.GONE);
            ringInner.setVisibility(View.VISIBLE);
            ringOuter.setVisibility(View.VISIBLE);
            ivActionButton.setVisibility(View.VISIBLE);

            // Blends the scan background from the fixed color -14575885 to AppHelper.tintColors[0]
            // over 1600 ms, after an 800 ms delay.
            final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0.0F, 1.0F);
            valueAnimator1.setDuration(1600L);
            valueAnimator1.setInterpolator(new LinearInterpolator());
            valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator arg3) {

                    // Reads the fraction from the captured valueAnimator1, which is the same
                    // object as arg3.
                    scanBackground.setBackgroundColor(CleanActivity.blendColor(((Float) valueAnimator1.getAnimatedValue()).floatValue(), -14575885, AppHelper.tintColors[0]));
                }
            });
            valueAnimator1.setStartDelay(800L);
            valueAnimator1.start();

            try {
                // The outer ring's scale keeps its end state. When it ends, the scan container
                // appears and fades in with animFadeSlide.
                Animation scaleAnim1 = AnimationUtils.loadAnimation(this, R.anim.s);
                scaleAnim1.setFillAfter(true);
                ringOuter.startAnimation(scaleAnim1);
                // The listener is attached right after startAnimation, but before the animation's
                // first frame runs, so it still gets the end callback.
                scaleAnim1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        flScanContainer.setVisibility(View.VISIBLE);
                        flScanContainer.startAnimation(animFadeSlide);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Inner ring scale with no listener; it runs alongside the other two scales.
                Animation scaleAnim2 = AnimationUtils.loadAnimation(this, R.anim.u);
                scaleAnim2.setFillAfter(true);
                ringInner.startAnimation(scaleAnim2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The end of the action button's scale starts the memory scan part of the intro.
                Animation scaleAnim3 = AnimationUtils.loadAnimation(this, R.anim.t);
                scaleAnim3.setFillAfter(true);
                ivActionButton.startAnimation(scaleAnim3);
                scaleAnim3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            ivBadgeLeft.setVisibility(View.VISIBLE);
                            ivBadgeLeft.startAnimation(animScanLeft);
                            ivGlowRing.setVisibility(View.VISIBLE);
                            ivGlowRing.startAnimation(animScanRight);

                            // A full result is shown on the first scan or when the last one is older than 15 minutes
                            boolean fullRefresh = false;
                            // Example: on the first run lastCleanTime is 0, so the result is a
                            // full refresh. If the last run was 10 minutes ago, 600000 ms is not
                            // above 900000 ms, so the figures are scaled. The time is updated
                            // every run, so repeated resumes within 15 minutes keep scaling.
                            if (lastCleanTime == 0) {
                                fullRefresh = true;
                                lastCleanTime = System.currentTimeMillis();
                            } else {
                                if (System.currentTimeMillis() - lastCleanTime > 15 * 60 * 1000) {
                                    fullRefresh = true;
                                }
                                lastCleanTime = System.currentTimeMillis();
                            }

                            // Despite its name, junkSizeMb holds this percentage. Example: 61
                            // percent with no full refresh becomes (int) 45.75 = 45.
                            int memoryCheckPercent = getMemoryUsagePercent(getApplicationContext());
                            if(!fullRefresh){
                                memoryCheckPercent = (int) (memoryCheckPercent * 0.75);
                            }
                            final int junkSizeMb = memoryCheckPercent;

                            // Only the unit label slides in. The value label appears at once and
                            // its text is driven by the counter below.
                            tvMemoryValue.setVisibility(View.VISIBLE);
                            tvMemoryUnit.setVisibility(View.VISIBLE);
                            tvMemoryUnit.startAnimation(animFadeSlide);
                            rlRadar.setVisibility(View.VISIBLE);

                            // Counts the shown value up from 0 over 1500 ms with a linear
                            // interpolator. With a target of 45, the label shows 22 halfway
                            // through, because the int cast truncates 22.5.
                            final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0.0F, 1.0F);
                            valueAnimator1.setDuration(1500L);
                            valueAnimator1.setInterpolator(new LinearInterpolator());
                            valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                public void onAnimationUpdate(ValueAnimator arg3) {

                                    int memUsed = (int) (junkSizeMb * ((Float) valueAnimator1.getAnimatedValue()).floatValue());
                                    tvMemoryValue.setText(memUsed + "");
                                }
                            });
                            valueAnimator1.start();

                            // rlRadar was INVISIBLE rather than GONE, so it has been laid out and
                            // its size gives a real center for the pivot.
                            float x = rlRadar.getWidth() / 2.0F;
                            float y = rlRadar.getHeight() / 2.0F;
                            radarView = new FlipAnimation(x, y, true);
                            if (radarView != null) {
                                final boolean fullRefreshCopy = fullRefresh;
                                radarView.setProgressListener(new FlipAnimation.ProgressListener() {
                                    @Override
                                    public void onProgress(float progress) {
                                        // After the halfway point the label switches from the
                                        // percentage to a megabyte figure. The figure is
                                        // recomputed on every later frame, so it follows live
                                        // memory. Example: total 4000 MB with 1500 MB available
                                        // gives 1250, or 937 with scaling.
                                        if (progress > 0.5F) {
                                            int junkSizeMb = CleanActivity.getJunkSizeMb(CleanActivity.this);
                                            if(!fullRefreshCopy){
                                                junkSizeMb = (int) (junkSizeMb * 0.75);
                                            }
                                            tvMemoryValue.setText(junkSizeMb + "");
                                            tvMemoryUnit.setText("MB");
                                        }
                                    }
                                });
                                radarView.setFillAfter(true);
                                // The 3000 ms start offset lets the 1500 ms count-up finish before
                                // the flip begins.
                                radarView.setStartOffset(1000 * 3);
                                radarView.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Detaches the progress listener so no more label updates
                                        // happen after the flip ends.
                                        radarView.setProgressListener(null);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                rlRadar.startAnimation(radarView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Keeps the weather effect paused during the intro. runCleanAnimation resumes it.
                weatherEffect.pauseWeatherEffect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ivActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A delay of 0 runs the clean chain on the next pass of the main looper. Each
                    // tap posts another run, and each run restarts the chain.
                    handler.postDelayed(showResultRunnable, 0);
                }
            });

            flScanContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.postDelayed(showResultRunnable, 0);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns half of the used memory in MB, where used memory is total minus available. Example:
     * 3800 MB total and 1200 MB available give (3800 - 1200) * 0.5 = 1300.
     */
    public static int getJunkSizeMb(Context context) {
        int availMemoryMb = (int) (getAvailableMemory(context) / 1024 / 1024);
        int totalMemoryMb = (int) (getTotalMemory() / 1024 / 1024);
        int junkSizeMb = (int) ((totalMemoryMb - availMemoryMb) * 0.5f);
        return junkSizeMb;
    }

    /**
     * Returns used memory as an integer percentage, truncated. Example: (3800 - 1200) / 3800 * 100
     * = 68.42, which becomes 68. The float division means a total of 0 yields an infinity or NaN
     * before the int cast.
     */
    public static int getMemoryUsagePercent(Context context) {
        int availMemoryMb = (int) (getAvailableMemory(context) / 1024 / 1024);
        int totalMemoryMb = (int) (getTotalMemory() / 1024 / 1024);
        int memoryUsagePercent = (int) ((totalMemoryMb - availMemoryMb) * 1.0f / totalMemoryMb * 100);
        return memoryUsagePercent;
    }

    /**
     * Reads only the first line of /proc/meminfo, the MemTotal entry. That line splits on
     * whitespace into the label, the number in kB and the unit, so the second token times 1024
     * gives bytes. Any read or parse failure returns 0.
     */
    public static long getTotalMemory() {
        long totalMemory = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String str2 = br.readLine();
            String[] arrayOfString = str2.split("\\s+");
            totalMemory = Integer.valueOf(arrayOfString[1]).intValue();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemory * 1024;
    }

    /**
     * Runs the clean chain: background blends, hiding the rings, the tick sweep, the zoom-out with
     * a sound, the percentage count-up, the check mark, and finally the junk card with the ads.
     * Each stage starts from the previous stage's end listener.
     */
    private void runCleanAnimation() {
        try {
            // First blend, from tintColors[0] to tintColors[2] over 1600 ms. AppHelper.tintColors
            // must therefore have at least three entries.
            final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0.0F, 1.0F);
            try {
                valueAnimator1.setDuration(1600L);
                valueAnimator1.setInterpolator(new LinearInterpolator());
                valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator arg3) {

                        scanBackground.setBackgroundColor(CleanActivity.blendColor(((Float) valueAnimator1.getAnimatedValue()).floatValue(), AppHelper.tintColors[0], AppHelper.tintColors[2]));
                    }
                });
                valueAnimator1.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0.0F, 1.0F);
            try {
                valueAnimator2.setDuration(1600L);
                // The second blend starts after 400 + 1200 + 200 = 1800 ms. The background holds
                // tintColors[2] for 200 ms, then blends back to the fixed color -14575885 over
                // 1600 ms.
                valueAnimator2.setStartDelay(400 + 1200 + 200);
                valueAnimator2.setInterpolator(new LinearInterpolator());
                valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator arg3) {

                        scanBackground.setBackgroundColor(CleanActivity.blendColor(((Float) valueAnimator2.getAnimatedValue()).floatValue(), AppHelper.tintColors[2], -14575885));
                    }
                });
                valueAnimator2.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The glow ring's sweep from the intro is stopped and both rings are hidden. The
            // weather effect appears behind the ticks.
            ivGlowRing.clearAnimation();
            ivGlowRing.setVisibility(View.INVISIBLE);
            ringInner.setVisibility(View.INVISIBLE);
            ringOuter.setVisibility(View.INVISIBLE);
            ivActionButton.setVisibility(View.VISIBLE);
            ivBadgeLeft.setVisibility(View.VISIBLE);
            weatherEffect.setVisibility(View.VISIBLE);

            ivTickLeft.setVisibility(View.VISIBLE);
            ivTickRight.setVisibility(View.VISIBLE);

            try {
                rlRadar.clearAnimation();
                flScanContainer.clearAnimation();
                // Both views share the one animRadarFade instance. The listener attached below
                // hides them once it ends.
                rlRadar.startAnimation(animRadarFade);
                flScanContainer.startAnimation(animRadarFade);
            } catch (Exception e) {
                e.printStackTrace();
            }

            animRadarFade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlRadar.clearAnimation();
                    flScanContainer.clearAnimation();
                    rlRadar.setVisibility(View.INVISIBLE);
                    flScanContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Loaded fresh on each run, so each run has its own tick animation instances and
            // listeners.
            final Animation animTickLeft = AnimationUtils.loadAnimation(this, R.anim.q);
            final Animation animTickRight = AnimationUtils.loadAnimation(this, R.anim.r);

            try {
                animTickLeft.setFillAfter(true);
                ivTickLeft.startAnimation(animTickLeft);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                animTickRight.setFillAfter(true);
                ivTickRight.startAnimation(animTickRight);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The left tick's end alone drives the chain on. Both ticks are cleared and hidden at
            // that moment.
            animTickLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ivTickLeft.clearAnimation();
                    ivTickRight.clearAnimation();
                    ivTickLeft.setVisibility(View.GONE);
                    ivTickRight.setVisibility(View.GONE);
                    ivTickLeft.setVisibility(View.INVISIBLE);
                    ivTickRight.setVisibility(View.INVISIBLE);

                    ivActionButton.setVisibility(View.VISIBLE);
                    ivBadgeLeft.setVisibility(View.VISIBLE);
                    // A single zoom-out instance is started on both the badge and the action
                    // button. Its listener plays the sound and then reveals the result card.
                    final Animation animZoomOut = AnimationUtils.loadAnimation(CleanActivity.this, R.anim.c7);
                    try {
                        animZoomOut.setFillAfter(true);
                        ivBadgeLeft.startAnimation(animZoomOut);
                        ivActionButton.startAnimation(animZoomOut);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    animZoomOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The sound plays only when AppHelper.soundEffect is set. Sound id 1 is
                            // the only one loaded in loadSounds.
                            if (AppHelper.soundEffect) {
                                playSound(1, 0);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The action button is cleared and made GONE here, so it cannot be
                            // tapped again during the rest of the chain.
                            rlResultCard.setVisibility(View.VISIBLE);
                            ivResultIcon.setVisibility(View.VISIBLE);
                            tvPercent.setVisibility(View.VISIBLE);

                            ivActionButton.clearAnimation();
                            ivActionButton.setVisibility(View.GONE);
                            rlResultCard.startAnimation(animFadeSlide);

                            // Math.random() * 20 lies in [0, 20), so after the cast and the + 20
                            // the percentage is 20 to 39 inclusive.
                            final int percent = (int) (Math.random() * 20) + 20;
                            try {
                                final ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0.0F, 1.0F);
                                valueAnimator1.setDuration(1000L);
                                valueAnimator1.setInterpolator(new LinearInterpolator());
                                valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    public void onAnimationUpdate(ValueAnimator arg3) {
                                        // Shows the count-up as text such as "27 %", reaching the
                                        // target after 1000 ms.
                                        tvPercent.setText((int) (percent * ((Float) valueAnimator1.getAnimatedValue()).floatValue()) + " %");
                                    }
                                });
                                valueAnimator1.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                ivCheckMark.setVisibility(View.VISIBLE);
                                // The check mark runs pop-in, then pulse, then fade. Each step is
                                // started from the previous step's end listener, using the shared
                                // instances loaded in onCreate.
                                ivCheckMark.startAnimation(animPopIn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            animPopIn.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    try {
                                        ivCheckMark.clearAnimation();
                                        ivCheckMark.startAnimation(animPulse);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    animPulse.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            ivCheckMark.clearAnimation();
                                            ivCheckMark.startAnimation(animFade);
                                            animFade.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    ivCheckMark.clearAnimation();
                                                    ivCheckMark.setVisibility(View.GONE);

                                                    // Uses the same resource as animRadarFade, but as a
                                                    // new instance, so its listener does not replace the
                                                    // one used by the radar fade.
                                                    final Animation animGoJunkCard = AnimationUtils.loadAnimation(CleanActivity.this, R.anim.n);
                                                    try {
                                                        rlResultCard.clearAnimation();
                                                        rlResultCard.startAnimation(animGoJunkCard);
                                                        animGoJunkCard.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                rlResultCard.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {

                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // The junk card is shown at the same time as the
                                                    // result card starts fading out.
                                                    rlJunkCard.setVisibility(View.VISIBLE);
                                                    tvJunkSize.setVisibility(View.VISIBLE);
                                                    // Integer math gives the shown figure. Example:
                                                    // getJunkSizeMb of 1300 and a percentage of 27 give
                                                    // 1300 * 27 / 100 = 351, shown as "351 M".
                                                    tvJunkSize.setText((getJunkSizeMb(CleanActivity.this.getApplicationContext()) * percent / 100) + " M");

                                                    try {
                                                        final Animation animShowJunkCard = AnimationUtils.loadAnimation(CleanActivity.this, R.anim.az);
                                                        // The end listener of the card's entry animation is
                                                        // the last step of the chain. The native ad and the
                                                        // full-screen advert wait until the card is in
                                                        // place.
                                                        rlJunkCard.setAnimation(animShowJunkCard);
                                                        animShowJunkCard.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                // Shows the ad only if one has already arrived in
                                                                // pendingNativeAd.
                                                                showNativeAd();
                                                                tracker.scheduleShow();
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {

                                                            }
                                                        });
                                                    } catch (Resources.NotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            try {
                // The weather effect runs while the chained animations play. onPause and onResume
                // pause it again.
                weatherEffect.resumeWeatherEffect();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static class with a weak reference, so an ad load still in progress does not keep a finished
     * activity reachable.
     */
    public static class AdLoadListener implements FacebookAdLoader.NativeAdCallback {

        private WeakReference<CleanActivity> activityRef;

        public AdLoadListener(CleanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdLoad(NativeAd ad) {
            try {
                if (activityRef == null) {
                    return;
                }
                final CleanActivity activity = activityRef.get();
                if (activity == null) return;
                if (ad == null) return;
                activity.pendingNativeAd = ad;
                activity.showNativeAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdLoadFailed(String errorMessage) {
        }
    }

    /**
     * Both calls use the placement name from AppHelper.getCategoryName(this, 4). The ad that gets
     * shown comes through the loader callback into pendingNativeAd.
     */
    private void loadNativeAd() {
        try {
            nativeAd = new NativeAd(getApplicationContext(), AppHelper.getCategoryName(this, 4));
            FacebookAdLoader.loadNativeAd(getApplicationContext(), AppHelper.getCategoryName(this, 4), new AdLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pool allows up to 5 streams on the notification stream. Only key 1 is registered.
     * Because loading happens on this thread and SoundPool.load works asynchronously, a playSound
     * call made before either finishes does not play.
     */
    public void loadSounds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
                soundIds = new HashMap<Integer, Integer>();
                soundIds.put(1, soundPool.load(CleanActivity.this, R.raw.b, 1));
            }
        }).start();
    }

    /**
     * Exceptions from rendering are caught here. populateAdView also hides its container when it
     * fails.
     */
    public void showNativeAd() {
        try {
            if (pendingNativeAd != null) {
                populateAdView(flAdContainer, this, pendingNativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This interpolates each ARGB channel linearly. fraction is expected in the range 0 to 1: 0 returns
     * beginColor and 1 returns endColor. For example, a red channel going from 0 to 200 at fraction =
     * 0.25 gives 50. A fraction outside that range can push channels past 0–255 before Color.argb packs
     * them.
     */
    public static int blendColor(float fraction, int beginColor, int endColor) {
        // Channels are read in the order red, blue, green and alpha, then recombined in ARGB order
        // by Color.argb.
        try {
            int beginR = Color.red(beginColor);
            int beginB = Color.blue(beginColor);
            int beginG = Color.green(beginColor);
            int beginA = Color.alpha(beginColor);

            int endR = Color.red(endColor);
            int endB = Color.blue(endColor);
            int endG = Color.green(endColor);
            int endA = Color.alpha(endColor);

            int destA = (int) (beginA + fraction * (endA - beginA));
            int destR = (int) (beginR + fraction * (endR - beginR));
            int destG = (int) (beginG + fraction * (endG - beginG));
            int destB = (int) (beginB + fraction * (endB - beginB));

            return Color.argb(destA, destR, destG, destB);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned only if the blend above throws.
        return endColor;
    }

    public static long getAvailableMemory(Context context) {// 获取android当前可用内存大小
        // MemoryInfo.availMem is in bytes. The callers divide by 1024 twice to get MB.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Fills the given container with a newly inflated ad layout and binds the ad's text and assets
     * to it. On any exception the container is set to GONE.
     */
    public void populateAdView(final FrameLayout flContainer, Context context, NativeAd nativeAd) {
        try {
            flContainer.setVisibility(View.VISIBLE);

            // Clears any earlier view registration on this ad before it is registered with the new
            // layout below.
            nativeAd.unregisterView();

            // Inflated with attachToRoot set to false so the container's layout params apply. The
            // view is then added explicitly.
            LinearLayout adLLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.de, flContainer, false);
            flContainer.addView(adLLayout);

            LinearLayout adChoicesContainer = adLLayout.findViewById(R.id.bg);
            AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
            // Index 0 places the AdChoices view first in its container.
            adChoicesContainer.addView(adChoicesView, 0);

            AdIconView nativeAdIcon = adLLayout.findViewById(R.id.yi);
            TextView nativeAdTitle = adLLayout.findViewById(R.id.yn);
            MediaView nativeAdMedia = adLLayout.findViewById(R.id.yk);
            TextView nativeAdSocialContext = adLLayout.findViewById(R.id.yl);
            TextView nativeAdBody = adLLayout.findViewById(R.id.yd);
            TextView sponsoredLabel = (TextView) adLLayout.findViewById(R.id.ym);
            Button nativeAdCallToAction = (Button) adLLayout.findViewById(R.id.ye);

            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE, rather than GONE, keeps the button's space in the layout when the ad has
            // no call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);

            // Ties clicks on the title, body, social context, button, media and icon to the ad.
            nativeAd.registerViewForInteraction(adLLayout, nativeAdMedia, nativeAdIcon, clickableViews);
        } catch (Exception e) {
            flContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * The playback volume is the music stream's current level divided by its maximum, used for
     * both channels. Example: 7 of 15 gives about 0.47. Returns the stream id from SoundPool.play,
     * or 0 if anything throws, such as the pool not being created yet.
     */
    public int playSound(int sound, int loop) {
        try {
            AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeMax = (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeCurrent = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC);
            float volume = streamVolumeCurrent / streamVolumeMax;
            // The loop value is passed through to SoundPool.play, where 0 plays once and -1 loops
            // forever.
            return soundPool.play(soundIds.get(sound), volume, volume, 1, loop, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Created at field initialization on the thread that builds the activity, which is the main
     * thread, so posted runnables run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * One shared runnable instance, so removeCallbacksAndMessages in onPause cancels every pending
     * post of it.
     */
    private final Runnable showResultRunnable = new Runnable() {
        @Override
        public void run() {
            runCleanAnimation();
        }
    };
}
