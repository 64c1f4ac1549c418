/*
 * Runs a lucky-draw screen. Tapping the start button, the roll button or the panel starts the
 * panel spinning. Three seconds later rollRunnable asks the panel to stop on a random slot, and
 * 2.3 seconds after that rewardRunnable shows a full-screen advert or opens
 * BadgeTabExampleActivity. The Lottie button also leads to the reward step, one second after a tap
 * or after its animation ends. Three Handlers hold the pending pulse, roll and reward callbacks;
 * onPause removes all of them, and onResume restarts the pulse and, if the panel is still
 * spinning, the roll.
 */
package com.common.tool.gift;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.advert.FullScreenAdvert;
import com.common.storage.prefs.UnlockManager;
import com.example.lib_analytics.Analytics;
import com.fenvilin.love_edge8.R;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.util.HashMap;
import java.util.Random;

public class MainActivityGift extends AppCompatActivity {

    /**
     * Stays null when AppHelper.isRatePrompted was already true in onCreate, and rewardRunnable
     * checks for that.
     */
    UnlockManager adLoader;
    private LuckyMonkeyPanelView panelView;
    private Button startButton;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Read from the "contactOrApp" extra; the reward step can add a coin only when it is true.
     */
    boolean fromContact = false;
    LottieAnimationView spinButton;
    private FullScreenAdvert adSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int currentVersion = Build.VERSION.SDK_INT;
        // From KitKat up to before Marshmallow the system bars are made translucent. From
        // Marshmallow on, the content is laid out behind the bars and their colours are set to
        // transparent.
        if (currentVersion >= Build.VERSION_CODES.KITKAT && currentVersion < Build.VERSION_CODES.M) {
            try {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.ak);

        View decorView = findViewById(R.id.a73);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        fromContact = intent.getBooleanExtra("contactOrApp", false);

        final SharedPreferences prefs = ((EasyController) getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;

        if (!AppHelper.isRatePrompted) {
            adLoader = UnlockManager.getInstance(getApplicationContext());
        }

        TextView titleView = (TextView) findViewById(R.id.a9w);
        // "100K" is formatted into the string resource, and the result is parsed as HTML.
        titleView.setText(Html.fromHtml(getString(R.string.fl, "100K")));

        panelView = findViewById(R.id.w_);
        startButton = findViewById(R.id.dw);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Start model, and use Handler to delay the intervention
                    if (!panelView.isSpinning()) {
                        panelView.startSpin();
                        // Clearing pending roll callbacks before posting keeps only one stop
                        // request queued. Because of the isSpinning check, taps during a spin do
                        // nothing.
                        rollHandler.removeCallbacksAndMessages(null);
                        rollHandler.postDelayed(rollRunnable, 3000    /* milliseconds */);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The roll button and the panel itself repeat the start button's handler.
        View rolButton = findViewById(R.id.a_g);
        rolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Start model, and use Handler to delay the intervention
                    if (!panelView.isSpinning()) {
                        panelView.startSpin();
                        rollHandler.removeCallbacksAndMessages(null);
                        rollHandler.postDelayed(rollRunnable, 3000    /* milliseconds */);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Start model, and use Handler to delay the intervention
                    if (!panelView.isSpinning()) {
                        panelView.startSpin();
                        rollHandler.removeCallbacksAndMessages(null);
                        rollHandler.postDelayed(rollRunnable, 3000    /* milliseconds */);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        spinButton = findViewById(R.id.c_);
        spinButton.setOnClickListener(view -> {
            try {
                // A tap schedules the reward step one second later, replacing any reward already
                // pending, whether or not the panel is spinning.
                resultHandler.removeCallbacksAndMessages(null);
                resultHandler.postDelayed(rewardRunnable, 1000);
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        spinButton.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Each post first removes the pending reward, so a tap and an animation end
                    // less than a second apart lead to a single run.
                    resultHandler.removeCallbacksAndMessages(null);
                    resultHandler.postDelayed(rewardRunnable, 1000);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("key", "onCreate");
            Analytics.logEvent("MainActivityGift", params);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // onDestroy releases this advert session, and the reward step asks it whether an advert is
        // loaded.
        adSession = new FullScreenAdvert(this, "MainActivityGift", 0.1f);
    }

    @Override
    protected void onDestroy() {
        try {
            adSession.release();
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            // Passing 0 for both animations turns off the window transition.
            overridePendingTransition(0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onPause();

        try {
            // No pulse, stop request or reward fires while the screen is paused, but the panel's
            // own thread keeps spinning.
            uiHandler.removeCallbacksAndMessages(null);
            rollHandler.removeCallbacksAndMessages(null);
            resultHandler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            overridePendingTransition(0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            uiHandler.removeCallbacksAndMessages(null);
            // The first pulse comes one second after resuming, and pulseRunnable then repeats
            // every five seconds.
            uiHandler.postDelayed(pulseRunnable, 1000);

            // A spin left running by onPause gets its stop request scheduled again.
            if (panelView.isSpinning()) {
                rollHandler.removeCallbacksAndMessages(null);
                rollHandler.postDelayed(rollRunnable, 3000    /* milliseconds */);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private Handler uiHandler = new Handler();
    private Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Animation animation = AnimationUtils.loadAnimation(MainActivityGift.this, R.anim.bp);
                startButton.startAnimation(animation);

                // Clearing uiHandler before reposting leaves exactly one pulse queued, even if
                // onResume posted another one.
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.postDelayed(pulseRunnable, 5000 /* 5s pulse */);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private Handler rollHandler = new Handler();
    private Handler resultHandler = new Handler();
    private Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Generate a random number, and give it to panelView
                Random randomGenerator = new Random();
                // nextInt(8) gives 0 to 7, one index per panel slot, each equally likely.
                int targetIndex = randomGenerator.nextInt(8);
                panelView.stopAt(targetIndex);

                resultHandler.removeCallbacksAndMessages(null);
                // The reward step is scheduled 2.3 seconds after the stop request, whether or not
                // the panel has landed by then.
                resultHandler.postDelayed(rewardRunnable, 2300);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private Runnable rewardRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                if (adSession.isAdLoaded()) {
                    showAdOrRedirect();

                    // A coin is added only when contactOrApp was true, isRatePrompted is false,
                    // and adLoader exists. adLoader exists only if isRatePrompted was false in
                    // onCreate.
                    if (fromContact && !AppHelper.isRatePrompted) {
                        if (adLoader != null) {
                            adLoader.rewardCoins(1);
                        }
                    }

                    // Sets the static AppHelper.isTablet to true once and stores it under
                    // "adv_success". commit writes synchronously, and later rewards skip this step
                    // because the flag is already true.
                    if (!AppHelper.isTablet) {
                        AppHelper.isTablet = true;
                        prefsEditor.putBoolean("adv_success", AppHelper.isTablet);
                        prefsEditor.commit();
                    }

                } else {
                    Intent intent = new Intent(MainActivityGift.this, BadgeTabExampleActivity.class);
                    startActivity(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Schedules the advert if one is loaded and otherwise opens BadgeTabExampleActivity. Called
     * from rewardRunnable, only the advert branch runs, because loading was checked just before
     * the call.
     */
    public void showAdOrRedirect() {
        try {
            if (adSession.isAdLoaded()) {
                adSession.scheduleShow();
            }else {
                Intent intent = new Intent(MainActivityGift.this, BadgeTabExampleActivity.class);
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
