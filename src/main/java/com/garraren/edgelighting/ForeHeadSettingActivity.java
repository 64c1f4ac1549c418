/*
 * Settings screen for the forehead edge effect. It shows an enable switch, a colour picker and a
 * three-column image grid, writes the choices into the shared EdgeSettings fields, and broadcasts
 * EdgeSettings.foreheadAction after each change. Picking any image past index 0 requires a
 * purchase flag, kept both in AppHelper.isRatePrompted and in the "have_buy_static" preference.
 * Without that flag, showBuyDialog either opens VipActivity or starts iabHelper and shows an
 * upgrade dialog. The GoogleIABListener callbacks update the flag and post result text through
 * messageHandler to FileHelper.showMessage. onCreate sets prefs and settingsEditor before
 * initViews and builds iabHelper last.
 */
package com.garraren.edgelighting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.iab.GoogleIABListener;
import com.common.AppHelper;
import com.common.advert.FullScreenAdvert;
import com.common.data.app.EasyController;
import com.common.util.message.FileHelper;
import com.example.lib_analytics.Analytics;
import com.example.lib_googleiab.IabHelper;
import com.garraren.edgelighting.preference.ColorPickerPreferenceView;
import com.garraren.edgelighting.preference.PreferenceItemView;
import com.garraren.edgelighting.preference.SwitchPreferenceView;
import com.weldavan.view.activity.VipActivity;
import com.fenvilin.love_edge8.R;

import java.util.ArrayList;

public class ForeHeadSettingActivity extends AppCompatActivity implements
        PreferenceItemView.OnPreferenceChangeListener
        , GoogleIABListener, View.OnClickListener {
    private RecyclerView iconList;
    private IconAdapter iconAdapter;
    private SwitchPreferenceView switchPref;
    private ColorPickerPreferenceView colorPicker;
    /**
     * Editor of the application-wide preferences held by EasyController; it is the same object as
     * buyPrefsEditor, so commits through either one land in the same store.
     */
    private SharedPreferences.Editor settingsEditor;
    private SharedPreferences prefs;
    private FullScreenAdvert pageTracker;
    /**
     * Same SharedPreferences instance as prefs, taken from EasyController in onCreate; the name
     * only marks its use for the purchase flag.
     */
    private SharedPreferences buyPrefs;
    private SharedPreferences.Editor buyPrefsEditor;
    private FileHelper messageSender;
    /**
     * Side length in pixels of each grid cell, computed once in initViews from the screen width
     * and handed to IconAdapter.
     */
    private int iconSize;
    /**
     * HTML text waiting to be shown; callers set it just before posting an empty Message, and
     * messageHandler blanks it after display, so a second post with no new text shows nothing.
     */
    private String pendingMessage;

    /**
     * Created at the end of onCreate with skuList, initialized only in showBuyDialog, and
     * destroyed and set to null in onDestroy.
     */
    public IabHelper iabHelper = null;
    public ArrayList<String> skuList = null;
    /**
     * Every posted Message is an empty Message.obtain(), so the handler reads only pendingMessage:
     * it shows the text if it is non-null and non-empty, then clears it. Errors from display are
     * printed and dropped.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (pendingMessage != null && messageSender != null) {
                    if (!TextUtils.isEmpty(pendingMessage)) {
                        messageSender.showMessage(pendingMessage);
                        pendingMessage = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pushes EdgeSettings.bottomEnabled back into the switch and broadcasts foreheadAction; it is
     * called after every image, colour or switch change, so receivers of that action see each
     * update.
     */
    private void refreshPreferences() {
        try {
            switchPref.setChecked(EdgeSettings.bottomEnabled);
            sendBroadcast(new Intent(EdgeSettings.foreheadAction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes this activity the change listener for the switch and the colour picker, then builds
     * the icon grid. It reads prefs and writes through settingsEditor, so onCreate must assign
     * both first.
     */
    private void initViews() {
        switchPref = (SwitchPreferenceView) findViewById(R.id.ps);
        colorPicker = (ColorPickerPreferenceView) findViewById(R.id.pq);
        switchPref.setTitle(R.string.f9);
        colorPicker.setTitle(R.string.d1);
        colorPicker.setShowAlpha(true);
        switchPref.setOnPreferenceChangeListener(this);
        colorPicker.setOnPreferenceChangeListener(this);
        switchPref.setmIcon(R.drawable.menu_settings);
        colorPicker.setmIcon(R.drawable.icon_setting_icon_2);

        iconList = (RecyclerView) findViewById(R.id.a1s);
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        iconList.setLayoutManager(glm);

        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // Three cells share the width minus four 10dp gaps. At density 3 on a 1080px screen the
        // margin is 30px, so each cell is (1080 - 120) / 3 = 320px.
        iconSize = (int) ((getScreenWidth() - (4 * margin)) / 3);
        iconAdapter = new IconAdapter(this, iconSize, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the card's adapter position, set in IconAdapter.onBindViewHolder.
                int tag = (int) v.getTag();
                // Index 0 needs no purchase. For any other index the flag is re-read from
                // buyPrefs, with the current AppHelper value as the default, and if it is false
                // the choice is dropped and the buy dialog is shown instead.
                if (tag >= 1) {
                    AppHelper.isRatePrompted = buyPrefs.getBoolean("have_buy_static", AppHelper.isRatePrompted);
                    if (!AppHelper.isRatePrompted) {
                        showBuyDialog();
                        return;
                    }
                }

                // Stores the choice in memory and, through a synchronous commit, in preferences,
                // then rebinds the grid so the selection badge moves to the new cell.
                EdgeSettings.bottomImageId = tag;
                settingsEditor.putInt("forehead_which", tag);
                settingsEditor.commit();
                iconAdapter.notifyDataSetChanged();
                refreshPreferences();
            }
        });

        iconList.setAdapter(iconAdapter);
        // Loads the saved enabled state under the R.string.gc key and keeps the current
        // EdgeSettings value when nothing is stored.
        EdgeSettings.bottomEnabled = prefs.getBoolean(getString(R.string.gc), EdgeSettings.bottomEnabled);
        if (EdgeSettings.bottomEnabled) {
            switchPref.setChecked(true);
        } else {
            switchPref.setChecked(false);
        }
    }


    @Override
    public void buyProductCall(boolean QuerySuccess, String resultMsg) {
        try {
            if (QuerySuccess) {
                AppHelper.isRatePrompted = true;
                if (buyPrefsEditor != null) {
                    buyPrefsEditor.putBoolean("have_buy_static",
                            true);
                    buyPrefsEditor.commit();
                }
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Success" + "</font>" + "  ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);

                try {
                    // Analytics errors are caught on their own so they never reach the outer
                    // catch; the flag is already committed and the message already posted.
                    Analytics.logEvent("Advance", "success", "ForeHeadSettingActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppHelper.isRatePrompted = false;
                if (buyPrefsEditor != null) {
                    buyPrefsEditor.putBoolean("have_buy_static",
                            false);
                    buyPrefsEditor.commit();
                }
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Fail,please try again" + "</font>" + "  ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void destroyOrderCall(boolean QuerySuccess, String resultMsg) {
        if (QuerySuccess) {
            AppHelper.isRatePrompted = false;
            if (buyPrefsEditor != null) {
                buyPrefsEditor.putBoolean("have_buy_static",
                        false);
                buyPrefsEditor.commit();
            }
        }
    }

    @Override
    public void initIABCall(boolean initSuccess) {

    }

    @Override
    public void queryProductsCall(boolean QuerySuccess, String resultMsg) {
        try {
            if (QuerySuccess) {
                AppHelper.billingAvailable = true;
                AppHelper.isRatePrompted = isProductPurchased(AppHelper.defaultItemKey);
                if (buyPrefsEditor != null) {
                    buyPrefsEditor.putBoolean("have_buy_static",
                            AppHelper.isRatePrompted);
                    buyPrefsEditor.commit();
                }
                if (AppHelper.isRatePrompted) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else {
                AppHelper.billingAvailable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.billingAvailable = false;
        }
    }

    /**
     * The buy dialog last shown. It is kept so that a new dialog replaces it and so that
     * queryProductsCall and onClick can close it.
     */
    private AlertDialog dialog = null;

    /**
     * If the "gotoNewVip" preference is true, it only opens VipActivity. Otherwise it resets
     * billingAvailable to false and starts iabHelper, so a button tap before queryProductsCall
     * succeeds just posts the Google Play message. It then shows a dialog listing the feature
     * strings and wires its button to onClick.
     */
    public void showBuyDialog() {
        if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
            startActivity(new Intent(this, VipActivity.class));
        } else {
            AppHelper.billingAvailable = false;
            iabHelper.initialize(getString(R.string.g1));

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = getLayoutInflater().inflate(R.layout.b5, null);
            builder.setView(v);
            // Closes any earlier dialog so only one is on screen and the dialog field points to
            // the visible one.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = builder.create();
            dialog.show();

            TextView tv98 = (TextView) v.findViewById(R.id.a98);
            // cs is the heading line. cs1 to cs5 each put the same R.string.jy text in front of a
            // different feature string. All six are joined with HTML line breaks and rendered by
            // Html.fromHtml into one TextView.
            CharSequence cs = new StringBuilder()
                    .append("  ")
                    .append(getString(R.string.ap))
                    .toString();
            CharSequence cs1 = new StringBuilder()
                    .append("  ")
                    .append(getString(R.string.jy))
                    .append(" ")
                    .append(getString(R.string.q2))
                    .toString();
            CharSequence cs2 = new StringBuilder()
                    .append("  ")
                    .append(getString(R.string.jy))
                    .append(" ")
                    .append(getString(R.string.pj))
                    .toString();
            CharSequence cs3 = new StringBuilder()
                    .append("  ")
                    .append(getString(R.string.jy))
                    .append(" ")
                    .append(getString(R.string.d1))
                    .toString();
            CharSequence cs4 = new StringBuilder()
                    .append("  ")
                    .append(getString(R.string.jy))
                    .append(" ")
                    .append(getString(R.string.r6))
                    .toString();
            CharSequence cs5 = new StringBuilder()
                    .append("  ")
                    .append(getString(R.string.jy))
                    .append(" ")
                    .append(getString(R.string.sr))
                    .toString();
            tv98.setText(Html.fromHtml(new StringBuilder()
                    .append("<font color=\"#484848\">")
                    .append(" ")
                    .append(cs)
                    .append("       ^ _ ^<br/> ")
                    .append(cs1)
                    .append("       ^ _ ^<br/> ")
                    .append(cs2)
                    .append("       ^ _ ^<br/> ")
                    .append(cs3)
                    .append("       ^ _ ^<br/> ")
                    .append(cs4)
                    .append("       ^ _ ^<br/> ")
                    .append(cs5)
                    .append("       ^ _ ^<br/>        ^ _ ^</font>")
                    .toString()));
            TextView tv = (TextView) v.findViewById(R.id.a8w);
            // The button's id is R.id.a8w, one of the two ids that onClick acts on.
            tv.setOnClickListener(ForeHeadSettingActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 10001 go to the billing helper's handleActivityResult;
        // every other result goes only to the superclass.
        if (requestCode == 10001) {
            try {
                // The helper is null after onDestroy and its inner helper may not exist yet, so
                // both are checked before the result is forwarded.
                if (iabHelper != null && iabHelper.getIabHelper() != null) {
                    if (iabHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                        Log.d("iab", "onActivityResult handled by IABUtil.");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns iabHelper.canPurchase for the sku. It returns false when there is no helper or the
     * call throws, so any failure reads as not purchased.
     */
    public boolean isProductPurchased(String sku) {
        try {
            if (iabHelper != null) {
                return iabHelper.canPurchase(sku);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.a8w || vId == R.id.a94) {
            if (iabHelper != null) {
                if (iabHelper.isSetupDone()) {
                    if (AppHelper.billingAvailable) {
                        if (!isProductPurchased(AppHelper.defaultItemKey)) {
                            iabHelper.buyProduct(AppHelper.defaultItemKey);
                        }
                    } else {
                        pendingMessage = "Please " + "<font color=\"#00bf12\">"
                                + "install and open Google Play" + "</font>"
                                + " and connect network, ^ _ ^";
                        Message msg = Message.obtain();
                        messageHandler.sendMessage(msg);
                    }
                } else {
                    pendingMessage = "Please " + "<font color=\"#00bf12\">"
                            + "install and open Google Play" + "</font>"
                            + " and connect network, ^ _ ^";
                    Message msg = Message.obtain();
                    messageHandler.sendMessage(msg);
                }
            } else {
                pendingMessage = "Please " + "<font color=\"#00bf12\">"
                        + "install and open Google Play" + "</font>"
                        + " and connect network ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }

            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and the window flags are set before super.onCreate and
        // setContentView. KitKat up to M gets translucent bars; M and later draw transparent bars
        // behind content laid out as full screen.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 黑色透明
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        View root = findViewById(R.id.a73);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            root.setVisibility(View.VISIBLE);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.a_2);
        setSupportActionBar(toolbar);
        setTitle(R.string.f9);
        // Both the settings and the purchase preferences come from the application object, so
        // getApplicationContext must return an EasyController, otherwise the cast throws.
        prefs = ((EasyController) getApplicationContext()).prefs;
        settingsEditor = ((EasyController) getApplicationContext()).prefsEditor;
        // initViews reads prefs and writes through settingsEditor, which are assigned just above.
        initViews();
        try {
            View gift_parent = findViewById(R.id.oe);
            AppHelper.isFavorite = prefs.getBoolean(
                    "show_activity_support_gift_advert",
                    AppHelper.isFavorite);
            AppHelper.thumbWidth = prefs.getInt(
                    "show_activity_support_gift_advert_frequent",
                    AppHelper.thumbWidth);
            // Visit counter: the gift banner shows on every thumbWidth-th visit, for
            // example frequency 3 shows it on visits 3, 6 and 9. A frequency of 0 throws
            // ArithmeticException, which the catch swallows, leaving the banner's layout default
            // in place.
            int times = prefs.getInt("activity_support_activity_enter_time", 1);
            // The banner can appear only when the purchase flag is false and the gift-advert
            // switch is on; otherwise it is hidden whatever the counter says.
            if (!AppHelper.isRatePrompted && AppHelper.isFavorite) {
                if ((times % AppHelper.thumbWidth == 0)) {
                    gift_parent.setVisibility(View.VISIBLE);
                } else {
                    gift_parent.setVisibility(View.GONE);
                }
            } else {
                gift_parent.setVisibility(View.GONE);
            }
            // The counter is increased and committed on every creation, whether or not the banner
            // showed, unless an earlier line in this block threw.
            times = times + 1;
            settingsEditor.putInt("activity_support_activity_enter_time",
                    times);
            settingsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // pageTracker is scheduled on every onResume and released in onDestroy, so it must exist
        // before the first resume.
        pageTracker = new FullScreenAdvert(this, "ForeHeadSettingActivity");

        buyPrefs = ((EasyController) getApplicationContext()).prefs;
        buyPrefsEditor = ((EasyController) getApplicationContext()).prefsEditor;


        // The billing helper gets a one-item SKU list holding AppHelper.defaultItemKey; it is only
        // initialized later, in showBuyDialog.
        skuList = new ArrayList<String>();
        skuList.add(AppHelper.defaultItemKey);
        iabHelper = new IabHelper(this, skuList);
        messageSender = new FileHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (pageTracker != null) {
                pageTracker.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (iabHelper != null) {
            iabHelper.destroy();
            iabHelper = null;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();

        pageTracker.scheduleShow();
    }

    public int getScreenWidth() {
        // Returns the default display's width in pixels from Display.getWidth, the value used to
        // size the grid cells.
        Display display = ((WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        size.x = display.getWidth();
        size.y = display.getHeight();
        return size.x;
    }


    @Override
    public boolean onPreferenceChange(PreferenceItemView preferenceView,
                                      Object newValue) {
        String key = preferenceView.getKey();

        if (TextUtils.isEmpty(key)) {
            return false;
        } else if (key.equals(getString(R.string.ga))) {
            // newValue must be an Integer for the colour key; any other type throws
            // ClassCastException from the unboxing cast.
            int bgColor = (int) newValue;

            EdgeSettings.bottomColor = bgColor;
            refreshPreferences();

            return true;
        } else if (key.equals(getString(R.string.gc))) {
            // 是否启用
            EdgeSettings.bottomEnabled = (Boolean) newValue;
            refreshPreferences();
            return true;
        }
        return false;
    }
}
