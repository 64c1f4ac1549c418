/*
 * Splash screen that shows one image from a remote splash list, counts down five seconds with a
 * skip option, then opens NavigationDrawerMain. The list is cached in preferences for 24 hours,
 * and the image shown rotates through it across launches. The countdown is skipped entirely when a
 * matching service is already running or either of two preference flags says so. Every path out
 * goes through goToMain or goToMainWithType, and both clear baseHandler's pending callbacks so the
 * delayed jump cannot fire after an earlier exit.
 */
package com.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.google.gson.Gson;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import midevia.com.shipin.bean.SplashImage;
import midevia.com.shipin.bean.SplashList;
import midevia.com.shipin.utils.AesEncodeUtil;

import image.loader.core.ImageLoaderFactory;

import network.api.data.request.ApiService;
import network.api.data.request.RequestCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SplashCommonActivity extends BaseActivity  {

    private View skipView;
    private TextView skipText;
    private SkipCountDownTimer skipTimer;
    private TextView year;
    private View loading;
    /**
     * Reads two flags from preferences, keeping the current AppHelper values as defaults.
     * Otherwise a CountDownTimer updates the label each second while a separate delayed runnable
     * performs the jump after 5000 ms; the timer only changes text.
     */
    private void startSplash(){
        AppHelper.isRatePrompted = preferences.getBoolean("have_buy_static", AppHelper.isRatePrompted);
        AppHelper.isNotifyEnabled = preferences.getBoolean("support_splash_advert", AppHelper.isNotifyEnabled);
        if(isWorked()||AppHelper.isRatePrompted||!AppHelper.isNotifyEnabled)
            goToMain();
        else{
            skipText.setText("5s skip");
            skipTimer = new SkipCountDownTimer(5000, 1000);
            skipTimer.start();
            baseHandler.postDelayed( new Runnable(){
                @Override
                public void run() {
                    goToMain();
                }
            }, 5000);
        }
    }
    private ImageView splashImage;

    private void goToMain() {
        Intent intent = new Intent();
        intent.setClass(SplashCommonActivity.this, NavigationDrawerMain.class);
        startActivity(intent);
        // Drops the pending 5-second runnable, so a tap on skip or on the image does not open the
        // main screen a second time.
        baseHandler.removeCallbacksAndMessages(null);
        finish();
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    /**
     * True when one of at most 30 running services has a class name containing EdgePeopleService
     * and a package name containing this app's package name.
     */
    public boolean isWorked() {
        ActivityManager myManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().contains("EdgePeopleService") && runningService.get(i).service.getPackageName().toString().contains(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b3);
        splashImage = findViewById(R.id.te);
        splashImage.setOnClickListener(v -> {
            goToMainWithType("video");
        });
        String imageListStr = preferences.getString("SplashListStr", "");
        // Defaults to now, so a list without a stored time counts as fresh.
        long time = EasyController.getInstance().prefs.getLong("SplashListStrTime", System.currentTimeMillis());
        Gson gson = new Gson();
        // Fetches again when nothing is cached or the cache is older than 24 hours (86,400,000
        // ms); otherwise the cached JSON is parsed and shown.
        if (TextUtils.isEmpty(imageListStr)||System.currentTimeMillis() - time > 24 * 60 * 60 * 1000) {
            ApiService.getSplashList(new RequestCallback<SplashList>() {
                @Override
                public void onSuccess(SplashList imagelist) {
                    try {
                        // Only a non-empty list is cached and shown; on failure or an empty list
                        // the splash stays without an image.
                        if (imagelist != null && imagelist.getItems() != null && imagelist.getItems().size() != 0) {
                            try{
                                // cache the list
                                if (editor != null) {
                                    // The JSON and its fetch time are stored together so the next
                                    // launch can judge how old the list is.
                                    String tempStr = gson.toJson(imagelist);
                                    editor.putString("SplashListStr", tempStr);
                                    editor.commit();
                                    editor.putLong("SplashListStrTime", System.currentTimeMillis());
                                    editor.commit();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            showSplashImage(imagelist);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFail(Exception ex) {
                    ex.printStackTrace();
                }
            });
        }else{
            // get splash list and show one by one
            SplashList imagelist = gson.fromJson(imageListStr, SplashList.class);
            showSplashImage(imagelist);
        }
        year = findViewById(R.id.a_l);
        skipView = findViewById(R.id.a71);
        skipView.setOnClickListener((v)->{
            goToMain();
        });
        skipText = findViewById(R.id.a72);
        loading = findViewById(R.id.a2y);
        int yearNumber = Calendar.getInstance().get(Calendar.YEAR);
        // Formats the current year into the dl string.
        year.setText(getString(R.string.dl, yearNumber));
        startSplash();
    }
    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks do not touch skipText after the activity is destroyed.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Picks items round-robin: the stored counter is taken modulo the list size, e.g. counter 7
     * with 3 items shows item 1 and stores 2. The stored value is never wrapped, but the modulo on
     * the next read keeps it in range. A decrypted URL starting with http is used as is; otherwise
     * it is prefixed with the splash server.
     */
    private void showSplashImage(SplashList imagelist) {
        try {
            if (imagelist != null && imagelist.getItems() != null && imagelist.getItems().size() != 0) {
                List<SplashImage> items = imagelist.getItems();
                int number = preferences.getInt("showSplashWhich", 0);
                number = number % items.size();
                String urlStr = AesEncodeUtil.testDecrypt(imagelist.getItems().get(number).getUrl());
                String url = (urlStr.startsWith("http") ? urlStr : JniUtils.getSplashServer() + urlStr);
                ImageLoaderFactory.getInstance().display(url, splashImage);
                editor.putInt("showSplashWhich", number + 1);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void goToMainWithType(String type) {
        Intent intent = new Intent();
        intent.setClass(SplashCommonActivity.this, NavigationDrawerMain.class);
        intent.putExtra("type", type);
        startActivity(intent);
        baseHandler.removeCallbacksAndMessages(null);
        finish();
    }
    class SkipCountDownTimer extends CountDownTimer {
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            skipText.setText("0s skip");
        }

        @Override
        public void onTick(long ms) {
            // Integer division truncates, so 4,999 ms left shows 4s skip; onFinish then sets 0s.
            long leftSeconds = ms / 1000;
            skipText.setText(leftSeconds + "s skip");
        }
    }
}
