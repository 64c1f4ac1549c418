/*
 * Runs the main edge screen. It shows a swipeable ViewPager of edge pages whose adapter is
 * ColorEdgesViewPager, a wallpaper or GL background, a drawer button, and popup panels for
 * unlocking contact slots and buying the paid item. onCreate copies layout direction and
 * preferences into static AppHelper fields, picks the left or right set of view ids, builds the
 * pager and wires the buttons. onResume reloads the wallpaper, may show the upgrade, rating and
 * full-screen advert dialogs, and routes intent extras. Contact slots are filled through the
 * contacts picker and onActivityResult, while IabHelper callbacks keep the have_buy_static
 * preference and AppHelper.isRatePrompted in step.
 */
package com.fenvilin.edge8;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.iab.GoogleIABListener;
import com.cloud.www.GL2JNIView;
import com.cloud.www.Help;
import com.common.BaseActivity;
import com.common.AppHelper;
import com.common.activity.Effect_select_activity;
import com.common.contacts.ContactDatabase;
import com.common.contacts.ColorEntry;
import com.common.data.app.EasyController;
import com.common.advert.FullScreenAdvert;
import com.common.util.message.FileHelper;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.music.activity.MusicActivity;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.weather.CitiesWeatherActivity;
import com.common.ui.MusicPlayer;
import com.example.lib_analytics.Analytics;
import com.example.lib_googleiab.IabHelper;
import com.example.lib_smartui.click.ClickHandler;
import com.example.lib_smartui.scroller.ViewPagerScroller;
import com.example.lib_smartui.viewpager.transformer.LeftTransformer;
import com.example.lib_smartui.viewpager.transformer.RightTransformer;
import com.example.lib_utils.DialogUtils;
import com.weldavan.view.activity.VipActivity;
import com.fenvilin.edge8.ui.ColorEdgesViewPager;
import com.fenvilin.love_edge8.R;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.PlayerActivity;

import fr.nicolaspomepuy.discreetapprate.AppRateDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import solid.ren.skinlibrary.SkinConfig;

/*主界面，包括侧边栏*/
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EdgeActivity extends BaseActivity implements GoogleIABListener,
        ViewPager.OnPageChangeListener, GL2JNIView.GetBackgroundInterface, BaseActivity.RefreshWeatherListener {
    /**
     * The ViewPager comes from the layout, and edgePager is the adapter set on it; setupViewPager
     * builds a new adapter on every call, and onDestroy releases the adapter and sets it to null.
     */
    public ViewPager pager;
    public ColorEdgesViewPager edgePager;
    /**
     * onCreate sizes this array by AppHelper.bufferSize and always fills indexes 0 to 7, so
     * bufferSize must be at least 8 or the setup throws before the screen is built.
     */
    public ImageView[] edgeIcons;
    /**
     * The tag of this panel is read as an anchor view, which is made visible again with a bounce
     * scale when the panel is closed by the back key or by the VIP banner; a missing tag throws
     * and the catch only logs it.
     */
    public RelativeLayout edgePanel;
    public View vipBanner;
    /**
     * Created lazily in saveContact and reused for the later save in the phone chooser dialog.
     */
    public ContactDatabase contactStore;
    public ImageView backgroundImage;
    public LinearLayout bottomBar;
    public View alphaView;
    public TextView skinTextView;
    public GL2JNIView glView;
    /**
     * messageHandler passes pendingMessage to this helper as HTML text and then empties it, so
     * only the latest notice set before the handler runs is shown.
     */
    public FileHelper messageSender;
    public String pendingMessage;
    public ClickHandler clickEffect;
	public MusicPlayer musicPlayer;
    /**
     * Holds whichever upgrade or feature dialog was built last; showUpgradeDialog dismisses a
     * showing one before replacing it, and a successful product query dismisses it.
     */
    AlertDialog dialog;
    /**
     * Assigned only at the very end of onCreate; the click listeners that use it can only run
     * after onCreate returns, so they find it set.
     */
    private FullScreenAdvert advertHelper;
    ImageButton cleanButton;
    /**
     * Replaced on every resume by appRate; the back key dismisses this dialog first, before any
     * panel is closed.
     */
    AppRateDialog ratingDialog;

    /**
     * 侧边栏右边半弧形添加应用或联系人成功后，回调
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes are handled as follows. 100 carries an EditPosition extra naming an app
        // slot, 10001 goes to the billing helper, 123456 is ignored, and 66 carries a codedContent
        // string that is opened as a VIEW URI. Every other code is a contact pick whose code is
        // the slot index plus one.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // A missing EditPosition extra gives -1, and the method returns before any refresh
                // is marked or any slot is redrawn.
                int position = data.getIntExtra("EditPosition", -1);
                if (position == -1) {
                    return;
                }
                EasyController app = (EasyController) this.getApplication();
                // The refresh flag is set before the slot is redrawn; onCreate skips app.startSync
                // while this flag is true.
                app.setRefreshPending(true);
                edgePager.updateItemAt(position, true);
                // The advert is only tried when AppHelper.isPreloaded is set, nothing has been
                // bought (isRatePrompted is false) and the edited slot is 13; a contact pick uses
                // the same rule with slot 5.
                if (AppHelper.isPreloaded && !AppHelper.isRatePrompted && position == 13) {
                    showFullAdvert();
                }
                try {
                    Analytics.logEvent("App Edge", "addapp", " " + position);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        } else if (requestCode == 10001) {
            try {
                // onDestroy sets billingHelper to null, so a late result after the activity is
                // destroyed is dropped here.
                if (billingHelper == null || billingHelper.getIabHelper() == null) {
                    return;
                }
                // Pass on the activity result to the helper for handling
                billingHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        } else if (requestCode == 123456) {
            // nothing to do
        } else if (requestCode == 66) {
            if (data != null && resultCode == RESULT_OK) {
                // Any failure while parsing the string or starting an activity for it, including
                // no activity handling the URI, is caught and only logged.
                String url = data.getStringExtra("codedContent");
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } else {
            try {

                // 成功的情况
                if (resultCode == RESULT_OK && data != null) {
                    // 取得该联系人的URI
                    Uri uri = data.getData();
                    if (uri != null) {
                        // 根据联系人的URI再转向Android联系人的数据库，获取该联系人的信息
                        Cursor cursor = managedQuery(uri, null, null, null,
                                null);
                        if (cursor != null && !cursor.isClosed()) {
                            if (cursor.getCount() > 0) {
                                // 如果没有出错，开始获取联系人的名字和电话，依然要先移动游标
                                cursor.moveToFirst();
                                // pickContact is called with the slot index plus one, so
                                // subtracting one gives the slot back: a pick started with code 5
                                // fills AppHelper.colorEntries[4].
                                int position = requestCode - 1;
                                saveContact(cursor, position);
                                if (AppHelper.isPreloaded && !AppHelper.isRatePrompted && position == 5) {
                                    showFullAdvert();
                                }
                                try {
                                    Analytics.logEvent("People Edge", "addpeople", " " + position);
                                } catch (Exception ignore) {
                                    ignore.printStackTrace();
                                }
                                // When the static needsAdjust flag is set, page 0 is refreshed as
                                // well as the slot.
                                if (ColorEdgesViewPager.needsAdjust) {
                                    edgePager.refreshPageAt(0);
                                }
                            }
                        }
                    }
                }
                // Called with the slot index whether the contact was saved, refused, or the pick
                // was cancelled with no data.
                edgePager.onItemAdded(requestCode - 1);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }


    }


    /**
     * 初始化onCreate，创建完上下文
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These two preferences must be read before the direction switch, because case -1 of that
        // switch reads edgePosition.
        AppHelper.iconType = preferences.getInt("type_icon", AppHelper.iconType);
        AppHelper.edgePosition = preferences.getInt("rightLeftBottom", AppHelper.edgePosition);

		/*
         * 设置动画效果BOOL值
		 */
        int edgeDirection = AppHelper.lastSelectedPosition;
        // A stored position of -1 means the layout comes from the edgePosition preference. Values 0
        // and 2 give right-to-left, 2 also gives center mode, and 3 gives alternate mode together
        // with right-to-left. Any other edgePosition gives the left layout. Positions 0 to 3 set the
        // same combinations directly, and any other position keeps the field defaults.
        switch (edgeDirection) {
            default:
                break;
            case -1:
                isAlternateMode = AppHelper.edgePosition == 3;
                isRightToLeft = AppHelper.edgePosition == 0
                        || AppHelper.edgePosition == 2
                        || AppHelper.edgePosition == 3;
                isCenterMode = AppHelper.edgePosition == 2;
                break;
            case 0:
                isAlternateMode = false;
                isRightToLeft = true;
                isCenterMode = false;
                break;

            case 1:
                isAlternateMode = false;
                isRightToLeft = false;
                isCenterMode = false;
                break;

            case 2:
                isAlternateMode = false;
                isCenterMode = true;
                isRightToLeft = true;
                break;
            case 3:
                isAlternateMode = true;
                isCenterMode = false;
                isRightToLeft = true;
                break;
        }

        // The remaining feature flags are read on a background thread, and onCreate goes on
        // without waiting for it.
        loadPreferencesAsync();

        EasyController app = (EasyController) getApplicationContext();
        // When a slot edit has marked a refresh as pending, startSync is skipped.
        if (!app.isRefreshPending()) {
            app.startSync();
        }

		/* 谷歌支付相关，购买物品 */
        skuList = new ArrayList<>();
        skuList.add(AppHelper.defaultItemKey);
        billingHelper = new IabHelper(this, skuList);

        // Loads the saved contacts into AppHelper.colorEntries unless slot 0 is already filled,
        // which happens when an earlier instance in the same process loaded them.
        loadContactsCache();
        AppHelper.isFirstLaunch = true;
        // Screen size is cached in static fields once. When the real height is larger than the
        // usable height, the difference becomes navigationBarHeight and screenHeight takes the
        // real value. For example, a usable height of 1920 and a real height of 2040 give a bar
        // height of 120, a screenHeight of 2040 and isRatingShown true.
        if (AppHelper.screenWidth == 0) {

            AppHelper.screenWidth = this.getResources().getDisplayMetrics().widthPixels;// width
            AppHelper.screenHeight = this.getResources().getDisplayMetrics().heightPixels;// height
            AppHelper.realScreenHeight = AppHelper.getRealScreenHeight(this.getApplicationContext());// real height
            if (AppHelper.screenHeight < AppHelper.realScreenHeight) {
                AppHelper.navigationBarHeight = AppHelper.realScreenHeight - AppHelper.screenHeight;
                AppHelper.screenHeight = AppHelper.realScreenHeight;
                AppHelper.isRatingShown = true;
            }
        }
        // Below KitKat the window is made full screen; from KitKat on, the view a73 is made
        // visible instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.ae);
        View abrr = findViewById(R.id.a73);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            abrr.setVisibility(View.VISIBLE);
        }
        edgeIcons = new ImageView[AppHelper.bufferSize];

		/*
		 * 判断侧边栏在右边还是左边
		 */
        ImageButton hideLeftRightDrawerButton;
        // The right-to-left layout and the left layout use different ids for the skin text, bottom
        // bar, drawer button, clean button and the eight edge icons; every later use of these
        // fields depends on which set was taken.
        if (isRightToLeft) {
            skinTextView = (TextView) findViewById(R.id.l2);
            bottomBar = (LinearLayout) findViewById(R.id.a5g);
            hideLeftRightDrawerButton = (ImageButton) findViewById(R.id.a5e);

            //显示右方的清除按钮
            cleanButton = (ImageButton) findViewById(R.id.g5);
            edgeIcons[0] = (ImageView) findViewById(R.id.r_);
            edgeIcons[1] = (ImageView) findViewById(R.id.rc);
            edgeIcons[2] = (ImageView) findViewById(R.id.rf);
            edgeIcons[3] = (ImageView) findViewById(R.id.ri);
            edgeIcons[4] = (ImageView) findViewById(R.id.rm);
            edgeIcons[5] = (ImageView) findViewById(R.id.rp);
            edgeIcons[6] = (ImageView) findViewById(R.id.rs);
            edgeIcons[7] = (ImageView) findViewById(R.id.rv);

        } else {
            skinTextView = (TextView) findViewById(R.id.l3);
            bottomBar = (LinearLayout) findViewById(R.id.a5i);
            hideLeftRightDrawerButton = (ImageButton) findViewById(R.id.a5f);
            edgeIcons[0] = (ImageView) findViewById(R.id.rw);
            edgeIcons[1] = (ImageView) findViewById(R.id.rt);
            edgeIcons[2] = (ImageView) findViewById(R.id.rq);
            edgeIcons[3] = (ImageView) findViewById(R.id.rn);
            edgeIcons[4] = (ImageView) findViewById(R.id.rj);
            edgeIcons[5] = (ImageView) findViewById(R.id.rg);
            edgeIcons[6] = (ImageView) findViewById(R.id.rd);
            edgeIcons[7] = (ImageView) findViewById(R.id.ra);
            //显示左方的清除按钮
            cleanButton = (ImageButton) findViewById(R.id.g6);

        }
        //获取上次显示时间
        lastCleanTime = preferences.getLong("show_clean_least_time", 0);
        // A stored time of 0 means there is no stamp yet: the clean button stays hidden and the
        // current time is saved. Later launches show the button only when more than maxRetries
        // hours have passed since the stamp, and they restamp the time when they do. With
        // maxRetries 6 the gap must exceed 6 × 3,600,000 = 21,600,000 ms.
        if (lastCleanTime == 0) {
            //第一次
            showCleanButton = false;
            lastCleanTime = System.currentTimeMillis();
            editor.putLong("show_clean_least_time", lastCleanTime);
            editor.commit();
        } else {
            AppHelper.maxRetries = preferences.getInt("show_star_suggest_advert_frequent", AppHelper.maxRetries);

            if (System.currentTimeMillis() - lastCleanTime > (AppHelper.maxRetries * 60 * 60 * 1000)) {
                //超过设定的小时数后才显示
                showCleanButton = true;
                lastCleanTime = System.currentTimeMillis();
                editor.putLong("show_clean_least_time", lastCleanTime);
                editor.commit();
            } else {
                showCleanButton = false;
            }
        }
        //判断当前是否需要显示清除？
        if (showCleanButton) {
            cleanButton.setVisibility(View.VISIBLE);
        } else {
            cleanButton.setVisibility(View.GONE);
        }

        skinTextView.setVisibility(View.VISIBLE);

        bottomBar.setVisibility(View.VISIBLE);
        // The bar is 10% of screenHeight, plus the navigation bar height when isRatingShown is
        // set; that extra height is then taken by bottom padding, so the content keeps the 10%
        // height. With a screenHeight of 2040 and a bar of 120, the height is 204 + 120 = 324 and
        // the padding is 120.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar
                .getLayoutParams();
        if (AppHelper.isRatingShown) {
            layoutParams.height = (int) (AppHelper.screenHeight * .1f) + AppHelper.navigationBarHeight;
        } else {
            layoutParams.height = (int) (AppHelper.screenHeight * .1f);
        }
        bottomBar.setLayoutParams(layoutParams);
        if (AppHelper.isRatingShown) {
            bottomBar.setPadding(0, 0, 0, AppHelper.navigationBarHeight);
        }

        try {
            // Stopping before starting makes the frame animation restart from its first frame; a
            // drawable that is not an AnimationDrawable throws ClassCastException, which is caught
            // and logged.
            AnimationDrawable animationDrawable = (AnimationDrawable) cleanButton.getDrawable();
            animationDrawable.stop();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A click opens BadgeTabExampleActivity and hides the button until onCreate decides its
        // visibility again.
        cleanButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(new Intent(EdgeActivity.this, BadgeTabExampleActivity.class));
                cleanButton.setVisibility(View.GONE);
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("key", "clean_btn");
                    Analytics.logEventWithParams("EdgeActivityOnClick", param);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        });
        // clickEffect is assigned later in onCreate, but before any click can be delivered, so
        // playEffect finds it set.
        hideLeftRightDrawerButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                clickEffect.playEffect(v);
                Intent intent = new Intent(EdgeActivity.this, NavigationDrawerMain.class);
                startActivity(intent);
            }
        });

        // rateController is only created when nothing has been bought at this point; the code that
        // uses it later either checks for null or runs inside a catch.
        if (!AppHelper.isRatePrompted) {
            rateController = UnlockManager
                    .getInstance(getApplicationContext());
        }
        vipBanner = findViewById(R.id.a94);
        // When the gotoNewVip preference is set, VipActivity is opened. Otherwise billing is
        // started: the edge panel is hidden, isInstalling is cleared until queryProductsCall sets
        // it again, and the helper is initialized, which later leads to the product query
        // callbacks below.
        vipBanner.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
                    startActivity(new Intent(EdgeActivity.this, VipActivity.class));
                } else {

                    try {
                        // Setting this flag first keeps the feature dialog's dismiss listener from
                        // finishing the activity while the purchase flow runs.
                        userClosedDialog = true;
                        hideEdgePanel();
                        AppHelper.isInstalling = false;
                        billingHelper.initialize(getString(R.string.g1));
                        try {
                            final View anchor = (View) EdgeActivity.this.edgePanel.getTag();
                            anchor.setVisibility(View.VISIBLE);
                            Animation sx = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
                            sx.setDuration(500);
                            sx.setInterpolator(new BounceInterpolator());
                            anchor.startAnimation(sx);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
        });

        messageSender = new FileHelper(this);

        /*
         * Viewpager加载左右边缘监听，监听页面转换。
         */
        pager = (ViewPager) findViewById(R.id.abz);
        // setupViewPager needs pager to be assigned and isRightToLeft to be decided, both of which
        // happen above.
        setupViewPager();
        pager.setOnPageChangeListener(this);

        edgePanel = (RelativeLayout) findViewById(R.id.jv);
        backgroundImage = (ImageView) findViewById(R.id.ac_);
        // Registering this activity lets the GL view ask for its background through getBitmap.
        glView = (GL2JNIView) findViewById(R.id.acj);
        glView.setGetBackgroundInterface(this);

        alphaView = findViewById(R.id.a2y);
        // The screen fades in over 180 ms; on exit, the back key runs the opposite fade before
        // finishing.
        try {
            alphaView.setAlpha(0f);
            ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(
                    alphaView, "alpha", new float[]{0f, 1f});
            backgroundAnimator.setDuration(180);
            backgroundAnimator.start();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        clickEffect = new ClickHandler();
        try {
            Analytics.logScreen(getLocalClassName() + " " + 1800);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        vipPriceText = (TextView) findViewById(R.id.a7e);
        vipButtonLayout = (LinearLayout) findViewById(R.id.a95);
        vipIcon = (ImageView) findViewById(R.id.a91);
        contactTitleText = (TextView) findViewById(R.id.a9_);
        contactAddLayout = (LinearLayout) findViewById(R.id.v5);
        contactHintText = (TextView) findViewById(R.id.a7g);
        contactHintLayout = (LinearLayout) findViewById(R.id.a97);
        contactIcon = (ImageView) findViewById(R.id.a93);
        contactCountText = (TextView) findViewById(R.id.a9b);

        // Works like the VIP banner, but it hides the contact panel and takes its anchor from the
        // contact panel's tag, which requestAddContact sets.
        vipButtonLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
                    startActivity(new Intent(EdgeActivity.this, VipActivity.class));
                } else {
                    try {
                        userClosedDialog = true;
                        hideContactPanel();
                        AppHelper.isInstalling = false;
                        billingHelper.initialize(getString(R.string.g1));
                        try {
                            final View anchor = (View) EdgeActivity.this.contactPanel.getTag();
                            anchor.setVisibility(View.VISIBLE);
                            Animation sx = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
                            sx.setDuration(500);
                            sx.setInterpolator(new BounceInterpolator());
                            anchor.startAnimation(sx);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            }
        });

        contactPanel = (RelativeLayout) findViewById(R.id.bp);
        // Acts only when an advert is already loaded: it shows the advert or the cleaner, then
        // hides the panel. advertHelper is set at the end of onCreate, before any click can come
        // in.
        contactAddLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                try {

                    if (advertHelper.isAdLoaded()) {
                        showAdvertThenCleaner();
                        hideContactPanel();
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }

            }
        });
        // Builds the green HTML price text shown in the VIP panel from two resource strings.
        String moreBurnText = "  " + getString(R.string.jy) + " > 6 "
                + getString(R.string.q2);
        String more = "  " + getString(R.string.jy) + " > 10 "
                + getString(R.string.pj);

        String content = "<font color=\"#00bf12\"> " + moreBurnText
                + "       ^ _ ^  <br/> " + more
                + "       ^ _ ^  <br/>    Go to buy       ^ _ ^  </font>";
        vipPriceText.setText(Html.fromHtml(content));

        moreBurnText = "<font color=\"#00bf12\"> " + getString(R.string.r1)
                + "       ^ _ ^  </font>";
        contactHintText.setText(Html.fromHtml(moreBurnText));

        contactPanel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                hideContactPanel();
            }
        });

        AppHelper.isVisible = preferences
                .getBoolean("people_app_drag_view_longclick_dialog", AppHelper.isVisible);
        EasyController.getInstance().checkDayChange();

        // The music player keeps its layout position in the right-to-left layout; the left layout
        // adds ALIGN_PARENT_RIGHT so it sits on the opposite side.
        musicPlayer = (MusicPlayer) findViewById(R.id.y5);
        try {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) musicPlayer.getLayoutParams();
            if (!isRightToLeft) {
                lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            musicPlayer.setLayoutParams(lParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Schedules a one-time location refresh unless an earlier refresh has already completed.
        scheduleLocationRefresh();

        advertHelper = new FullScreenAdvert(this, "EdgeActivity");

    }

    public void setupViewPager() {

        // Each call builds a new adapter, so any state held by a previous adapter is not carried
        // over.
        edgePager = new ColorEdgesViewPager(this);
        pager.setAdapter(edgePager);

        // When EdgeReturnFirst is true, or the adapter has no saved index (-1), the pager starts
        // near pageCount × 100. The right layout uses that exact value and the left layout uses
        // one less, so a pageCount of 4 gives 400 or 399. This leaves a hundred full cycles of
        // pages below the start.
        AppHelper.showTipDialog = preferences.getBoolean("EdgeReturnFirst", AppHelper.showTipDialog);
        if (isRightToLeft) {
            // The right layout keeps normal drawing order, while the left layout passes true to
            // draw pages in reverse order under its transformer.
            pager.setPageTransformer(false, new RightTransformer());
            if (AppHelper.showTipDialog) {
                pager.setCurrentItem(edgePager.pageCount * 100, false);
            } else {
                if (edgePager.getCurrentIndex() == -1) {
                    pager.setCurrentItem(edgePager.pageCount * 100, false);
                } else {
                    pager.setCurrentItem(edgePager.getCurrentIndex(), false);
                }
            }
        } else {

            pager.setPageTransformer(true, new LeftTransformer());
            if (AppHelper.showTipDialog) {
                pager.setCurrentItem(edgePager.pageCount * 100 - 1, false);
            } else {
                if (edgePager.getCurrentIndex() == -1) {
                    pager.setCurrentItem(edgePager.pageCount * 100 - 1, false);
                } else {
                    pager.setCurrentItem(edgePager.getCurrentIndex(), false);
                }

            }
        }

           /*
            * 改变滑动惯性
            */
        try {
            // Reflection swaps the ViewPager's private mScroller for a ViewPagerScroller driven by
            // scrollInterpolator; if the field cannot be found or set, the pager keeps its default
            // scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(
                    pager.getContext(), scrollInterpolator);
            field.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stays null when the app is already bought at onCreate; requestAddContact then goes straight
     * to the contact picker.
     */
    UnlockManager rateController;
    TextView vipPriceText;
    LinearLayout vipButtonLayout;
    ImageView vipIcon;
    TextView contactTitleText;
    LinearLayout contactAddLayout;
    TextView contactHintText;
    LinearLayout contactHintLayout;
    ImageView contactIcon;
    TextView contactCountText;
    RelativeLayout contactPanel;
	/**
	 * 动画插值
	 */
	public final Interpolator scrollInterpolator = new Interpolator() {
		// Quintic ease-out, f(t) = (t − 1)^5 + 1, so f(0) = 0, f(0.5) = 0.96875 and f(1) = 1:
		// almost all of the movement happens in the first half of a page scroll.
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1;
		}
	};

    @Override
    public Bitmap getBitmap() {
        return loadWallpaper(false);
    }

    /**
     * Returns true only when the panel was visible and its 250 ms fade-out started; the panel
     * becomes GONE when the animation ends. On an exception it is hidden at once and false is
     * returned, so the back key goes on to its next step.
     */
    public boolean hideContactPanel() {
        if (this.contactPanel != null)
            try {
                if (contactPanel.getVisibility() == View.VISIBLE) {
                    //用面板的透明度变换动画
                    AlphaAnimation aa = new AlphaAnimation(1, 0);
                    aa.setDuration(250);
                    this.contactPanel.startAnimation(aa);
                    aa.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            EdgeActivity.this.contactPanel.setVisibility(View.GONE);
                        }
                    });
                    return true;
                }
            } catch (Exception e) {
                this.contactPanel.setVisibility(View.GONE);
                e.printStackTrace();
            }
        return false;
    }

    /**
     * Behaves the same as hideContactPanel but for the edge panel: the return value is true only
     * when a fade-out started, and it is used by the back key.
     */
    public boolean hideEdgePanel() {

        if (edgePanel != null)
            try {
                if (edgePanel.getVisibility() == View.VISIBLE) {
                    //用面板的透明度变换动画
                    AlphaAnimation aa = new AlphaAnimation(1, 0);
                    aa.setDuration(250);
                    edgePanel.startAnimation(aa);
                    aa.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            edgePanel.setVisibility(View.GONE);
                        }
                    });
                    return true;
                }
            } catch (Exception e) {
                edgePanel.setVisibility(View.GONE);
                e.printStackTrace();
            }
        return false;
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A back press is used for the first step that applies, in this order: dismiss the rating
        // dialog, close the contact panel, close the edge panel and bring back its anchor, let the
        // adapter handle it, and finally fade out and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            try {
                if (ratingDialog != null && ratingDialog.isShowing()) {
                    ratingDialog.dismiss();
                    return true;
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            if (hideContactPanel()) {
                return true;
            }
            if (hideEdgePanel()) {
                try {
                    final View anchor = (View) edgePanel.getTag();
                    anchor.setVisibility(View.VISIBLE);
                    Animation sx = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
                    sx.setDuration(500);
                    sx.setInterpolator(new BounceInterpolator());
                    anchor.startAnimation(sx);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                return true;
            }

            if (edgePager != null && edgePager.handleBack()) {
                return true;
            }
            // exitPending makes the 250 ms fade-out and finish start only once, even if back is
            // pressed again during the fade; it is never reset because the activity finishes.
            if (!exitPending) {
                try {
                    this.exitPending = true;
                    ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(
                            this.alphaView, "alpha", new float[]{1f, 0f});
                    backgroundAnimator.setDuration(250);
                    backgroundAnimator.start();
                    backgroundAnimator
                            .addListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator arg0) {
                                }

                                public void onAnimationEnd(Animator arg0) {
                                    EdgeActivity.this.finish();
                                }

                                public void onAnimationRepeat(Animator arg0) {
                                }

                                public void onAnimationStart(Animator arg0) {
                                }
                            });
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // While the static isScrolling flag is set, releasing back leaves edit mode on the adapter
        // and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            if (edgePager != null && ColorEdgesViewPager.isScrolling) {
                edgePager.exitEdit();
            } else {
                return super.onKeyUp(keyCode, event);
            }

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    boolean exitPending = false;

    public ArrayList<String> skuList = null;

    /**
     * Created on the thread that builds the activity, so notices are shown on the UI thread.
     * Callers set pendingMessage and then send an empty message; a second notice set before
     * handling replaces the first.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (pendingMessage != null && messageSender != null && !TextUtils.isEmpty(pendingMessage)) {
                    messageSender.sendMessage(pendingMessage);
                    pendingMessage = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /*
     * Google支付
     */
    public boolean userClosedDialog = false;

    /**
     * The picker starts only after the permission request runs the runnable. The request code is
     * position itself, and callers pass the slot index plus one.
     */
    public void pickContact(final int position) {

        gotoRequestContactPermission(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                try {
                    startActivityForResult(intent, position);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }, false, true);

    }

    /**
     * Decoded by loadWallpaper; onPause detaches it from backgroundImage and recycles it, and
     * onResume loads it again.
     */
    Bitmap wallpaperBitmap = null;

    /**
     * 当添加联系人到列表时，保存联系人的信息和头像。
     */
    public void saveContact(Cursor c, int index) {
        String id = "";
        String name = "";
        String thumbUri = null;
        String photoUri = null;
        Uri photoUri2 = null;
        String phone = "";
        String email = "";
        String phones = "";
        Cursor phoneCursor = null;// 获取该联系人的phone号码
        Bitmap photo = null;

        // When the contact has no phone number, nothing is queried, so name and phones stay empty
        // and the "cannot add" toast is shown below.
        int hasPhone = c
                .getInt(c
                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

        if (hasPhone > 0) {
            // Column 1 of the photo query is PHOTO_URI and column 2 is PHOTO_THUMBNAIL_URI, in the
            // order of the projection.
            id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID)); // 取得该联系人在通录中的ID
            // 获取该联系人phone信息
            phoneCursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
            Cursor photoCursor = getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[]{
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.PHOTO_URI,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
                    ContactsContract.Contacts._ID + " = ?", new String[]{id}, null);
            if (photoCursor != null && photoCursor.moveToFirst()) {
                photoUri = photoCursor.getString(1);
                thumbUri = photoCursor.getString(2); // 获取该联系人的Thumb头像
            }
            photoCursor.close();
            Cursor emails = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                    new String[]{id}, null);
            // Each email row overwrites the last one, so the last address returned is kept.
            while (emails.moveToNext()) {
                String emailAddress = emails
                        .getString(emails
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                if (emailAddress != null && TextUtils
                        .isEmpty(emailAddress)) {
                    continue;
                }
                email = emailAddress;
            }
            emails.close();
            // One row per number: the first number becomes phone, and every row adds type&number
            // to phones, joined by '#'. Two numbers of type 2 and type 3 give "2&111#3&222". The
            // name is read again on every row.
            if (phoneCursor.moveToFirst()) {
                String phoneNumber = "";
                while (!phoneCursor.isAfterLast()) {
                    name = phoneCursor
                            .getString(phoneCursor
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    int indexPhone = phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int indexType = phoneCursor
                            .getInt(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    phoneNumber = phoneCursor.getString(indexPhone);
                    if (phone != null && phone.isEmpty()) {
                        phone = phoneNumber;
                    }
                    if (phones != null && phones.isEmpty()) {
                        phones += indexType + "&" + phoneNumber;
                    } else if (phones != null) {
                        phones += "#" + indexType + "&" + phoneNumber;
                    }
                    Long contactid = phoneCursor
                            .getLong(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    // The photo is decoded again for every phone row, so the decode from the last
                    // row is kept; photoUri2 is the contact's content URI.
                    Uri uri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, contactid);
                    photoUri2 = uri;
                    InputStream input = ContactsContract.Contacts
                            .openContactPhotoInputStream(getContentResolver(),
                                    uri); // 取得联系人头像
                    try {
                        photo = BitmapFactory.decodeStream(input); // 解析联系人的头像
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    phoneCursor.moveToNext();
                }
            }
            if (!phoneCursor.isClosed()) {
                phoneCursor.close();
            }
        }

        if (this.contactStore == null) {
            this.contactStore = new ContactDatabase(this.getApplicationContext());
        }

        // The slot entry is created when it is missing, so the fields below can be set.
        if (AppHelper.colorEntries[index] == null) {
            AppHelper.colorEntries[index] = new ColorEntry();
        }

        // A contact is stored only when it has a name and at least one number; otherwise the slot
        // is left unchanged and a toast is shown.
        if (name != null && !name.isEmpty() && phones != null && !phones.isEmpty()) {

            AppHelper.colorEntries[index].id = id;
            AppHelper.colorEntries[index].line = index;
            AppHelper.colorEntries[index].name = name;
            AppHelper.colorEntries[index].email = email;

            // Every channel starts with the first number; the chooser below can replace all of
            // them with one pick.
            AppHelper.colorEntries[index].number = phone;
            AppHelper.colorEntries[index].numMessage = phone;
            AppHelper.colorEntries[index].numWhatsapp = phone;
            AppHelper.colorEntries[index].numViber = phone;
            AppHelper.colorEntries[index].numTele = phone;
            AppHelper.colorEntries[index].numberAlls = phones;
            // The contact is saved now with the first number, and saved a second time when the
            // user picks a default in the chooser.
            if (phones.contains("#")) {
                // 多个号码时让用户选择默认号码
                showPhoneChooser(index, phones);
            }

            AppHelper.colorEntries[index].photo = photo;
            AppHelper.colorEntries[index].photoUri = photoUri2;

            // The full-size photo URI is preferred, and the thumbnail URI is used only when the
            // full one is missing or empty.
            if (photoUri != null && !photoUri.isEmpty()) {
                AppHelper.colorEntries[index].photoLargerUri = Uri.parse(photoUri);
            } else if (thumbUri != null && !thumbUri.isEmpty()) {
                AppHelper.colorEntries[index].photoLargerUri = Uri.parse(thumbUri);
            }

            // pageCount is increased for each successful save here; loadContactsCache sets it from
            // the number of stored contacts.
            AppHelper.pageCount += 1;
            this.contactStore.saveContact(AppHelper.colorEntries[index]);
        } else {
            Toast.makeText(this, R.string.fh,
                    Toast.LENGTH_LONG).show();
        }

    }

    public void showPhoneChooser(final int index, String phone) {
        // Splits the '#'-joined list into type&number pairs. Types 1, 2 and 3 are shown as Home,
        // Mobile and Work, which match the contacts provider's phone type codes, and any other
        // type is shown as Other. An entry without exactly two parts is shown as it is.
        String entries[] = phone.split("#");
        final String labels[] = new String[entries.length];
        int i = 0;
        for (String entry : entries) {
            String[] typeAndNumber = entry.split("&");
            if (typeAndNumber.length == 2) {
                if (typeAndNumber[0].equals("1")) {
                    labels[i] = "Home           " + typeAndNumber[1];
                } else if (typeAndNumber[0].equals("2")) {
                    labels[i] = "Mobile         " + typeAndNumber[1];
                } else if (typeAndNumber[0].equals("3")) {
                    labels[i] = "Work            " + typeAndNumber[1];
                } else {
                    labels[i] = "Other           " + typeAndNumber[1];
                }
            } else {
                labels[i] = entry;
            }
            i++;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Select Default Phone")
                .setIcon(R.drawable.ic_launcher1)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Toast.makeText(EdgeActivity.this, labels[which], Toast.LENGTH_SHORT).show();

                            // The selected number is written to all five channel fields, then the
                            // entry is saved again.
                            if (entries[which].contains("&")) {
                                AppHelper.colorEntries[index].numMessage = entries[which].split("&")[1];
                                AppHelper.colorEntries[index].numWhatsapp = entries[which].split("&")[1];
                                AppHelper.colorEntries[index].numViber = entries[which].split("&")[1];
                                AppHelper.colorEntries[index].numTele = entries[which].split("&")[1];
                                AppHelper.colorEntries[index].number = entries[which].split("&")[1];
                            } else {
                                AppHelper.colorEntries[index].number = entries[which];
                                AppHelper.colorEntries[index].numMessage = entries[which];
                                AppHelper.colorEntries[index].numWhatsapp = entries[which];
                                AppHelper.colorEntries[index].numViber = entries[which];
                                AppHelper.colorEntries[index].numTele = entries[which];
                            }

                            EdgeActivity.this.contactStore.saveContact(AppHelper.colorEntries[index]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .create();

        // Because the dialog cannot be cancelled and the key listener consumes the search key, the
        // user has to pick a number to close it.
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;

            }
        });
        alertDialog.show();
    }


    public void showUpgradeDialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View upgradeDialogLayout = getLayoutInflater().inflate(R.layout.b6, null);
            builder.setView(upgradeDialogLayout);

            // Any dialog still showing is dismissed before the field is replaced, so only one is
            // open at a time.
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
            dialog = builder.create();
            DialogUtils.show(this, dialog);

            TextView content = (TextView) upgradeDialogLayout.findViewById(R.id.a98);

            String bodyHitText = "<font color=\"#00bf12\">" + "Dear friends , " + "</font>"
                    + "<font color=\"#00bf12\">" + " please download New Free Version from Google Play or buy Advance Version, "
                    + "</font>" + " thank you ^ _ ^";

            content.setText(Html.fromHtml(bodyHitText));

            TextView confirm = (TextView) upgradeDialogLayout.findViewById(R.id.a8z);
            confirm.setOnClickListener(v -> {
                try {
                    showBuyPrompt();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            });

            TextView more = (TextView) upgradeDialogLayout.findViewById(R.id.nc);
            more.setOnClickListener(v -> {
                try {
                    // The store target is read from whenCloseGoto_ followed by the package name,
                    // and defaults to the app's own package name.
                    String url = preferences.getString("whenCloseGoto_" + getPackageName(), getPackageName());
                    if (!TextUtils.isEmpty(url)) {
                        AppHelper.launchStoreDetails(EdgeActivity.this, url);
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            });
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    public void showFeatureDialog() {
        // Cleared on every show, so the dismiss listener finishes the activity unless a buy tap
        // sets it again.
        userClosedDialog = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View upgradeDialogLayout = LayoutInflater.from(this).inflate(R.layout.b5, null);
        builder.setView(upgradeDialogLayout);

        dialog = builder.create();

        dialog.show();

        TextView content = (TextView) upgradeDialogLayout.findViewById(R.id.a98);

        String body = "";
        String body1 = "  " + getString(R.string.ap);
        String body2 = "  More Than 6 "
                + getString(R.string.q2);
        String body3 = "  More Than 10 "
                + getString(R.string.pj);
        String body4 = "  More " + getString(R.string.d1);
        String moreThemes = "  More " + getString(R.string.r6);
        String body5 = "  More " + getString(R.string.sr);

        body = "<font color=\"#484848\"> " + body1
                + " , ^ _ ^  .<br/> " + body2
                + " , ^ _ ^  .<br/> " + body3
                + " , ^ _ ^  .<br/> " + body4
                + " , ^ _ ^  .<br/> " + moreThemes
                + " , ^ _ ^  .<br/> " + body5
                + " , ^ _ ^  .<br/>";


        content.setText(Html.fromHtml(body));

        TextView confirm = (TextView) upgradeDialogLayout
                .findViewById(R.id.a8w);
        // A tap anywhere on the dialog layout starts the same buy flow as the VIP banner and
        // dismisses the dialog; on the gotoNewVip path the dialog stays open.
        upgradeDialogLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
                    startActivity(new Intent(EdgeActivity.this, VipActivity.class));
                } else {
                    userClosedDialog = true;
                    AppHelper.isInstalling = false;
                    billingHelper.initialize(getString(R.string.g1));
                    dialog.dismiss();
                }

            }
        });

        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface paramDialogInterface) {
                // 未购买且未点击购买时退出
                if (!AppHelper.isRatePrompted && !userClosedDialog) {
                    finish();
                }

            }
        });

    }

    /**
     * Fades the view out over 300 ms and sets it to GONE when the fade ends; on older platforms it
     * is hidden at once.
     */
    public void playLessAlphaAnimation(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0f});
            alphaAnimator.setDuration(300);
            alphaAnimator.start();
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator arg0) {
                }

                public void onAnimationEnd(Animator arg0) {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animator arg0) {
                }

                public void onAnimationStart(Animator arg0) {
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the view visible at alpha 0 first, so the 300 ms fade-in starts from transparent.
     */
    public void playMoreAlphaAnimation(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0f, 1f});
            alphaAnimator.setDuration(300);
            alphaAnimator.start();
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageSelected(int pos) {
        edgePager.onPageChanged(pos);
    }

    @Override
    public void onDestroy() {
        // Each release runs inside its own try, so one failure does not stop the others.
        try {
            musicPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            advertHelper.release();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // Clears the static Help.mView reference so it does not keep the view alive after this
        // activity.
        if (Help.mView != null) {
            Help.mView = null;
        }
        if (this.edgePager != null) {
            this.edgePager.release();
            this.edgePager = null;
        }
        try {
            // Pending notices are removed and the handler is set to null; every caller sends to it
            // inside a try, so a late billing callback only logs an exception.
            this.messageHandler.removeCallbacksAndMessages(null);
            this.messageHandler = null;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        super.onDestroy();
        AppHelper.isFirstLaunch = false;

        try {
            if (billingHelper != null) {
                billingHelper.destroy();
                billingHelper = null;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        // setIntent lets handleIntentExtras read the new extras. That method clears the intent
        // after handling it, so the call in onResume that follows does nothing more.
        setIntent(paramIntent);


        handleIntentExtras();
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        // Cleared first, so delayed runnables posted by handleIntentExtras and
        // scheduleLocationRefresh skip their work once the screen is paused.
        this.isResumed = false;
        try {
            if (this.edgePager.effectType == 7)
                this.overridePendingTransition(R.anim.ah, R.anim.av);
            else
                this.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();

        // The drawable is removed from the image view before the bitmap is recycled, so the view
        // is not left drawing a recycled bitmap.
        if (wallpaperBitmap != null) {
            if (!wallpaperBitmap.isRecycled()) {
                if (backgroundImage != null) {
                    backgroundImage.setImageDrawable(null);
                }
                wallpaperBitmap.recycle();
            }
        }

        AppHelper.isFirstLaunch = false;
        sendHideEdgeBroadcast();
        this.edgePager.pause();
        clickEffect.stopEffect();


    }

    private boolean isResumed = false;
    public boolean needsRefresh;
    boolean showCleanButton = false;
    long lastCleanTime = 0;

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        this.isResumed = true;
        try {
            // Center mode and alternate mode use their own enter animations; every other case uses
            // no transition, since both effect-type branches pass 0, 0.
            if (isCenterMode) {
                overridePendingTransition(R.anim.ah, R.anim.av);
            } else if (isAlternateMode) {

                overridePendingTransition(
                        R.anim.ac, R.anim.av);
            } else {
                if (edgePager.effectType == 7) {
                    overridePendingTransition(0, 0);
                } else {
                    overridePendingTransition(0, 0);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        AppHelper.wallpaperTransparent = preferences.getBoolean("support_wallpaper_transparent",
                AppHelper.wallpaperTransparent);
        // With a transparent wallpaper, nothing is loaded and the background is tinted 0xaa000000,
        // black at alpha 170 out of 255, about 67%.
        if (!AppHelper.wallpaperTransparent) {
            loadWallpaper(true);
        } else {
            backgroundImage.setBackgroundColor(0xaa000000);
        }
        if (this.edgePager != null) {
            this.edgePager.showPage(pager.getCurrentItem());
        }

        AppHelper.isFirstLaunch = true;

        sendHideEdgeBroadcast();

        // On the first resume ever, is_first is cleared and start_time is stamped. Later resumes
        // compare the time elapsed since start_time with time_limit. Once it is exceeded and
        // nothing is bought, the upgrade dialog appears when now is past midnight of the stored
        // yyyy-MM-dd date, or when that date fails to parse.
        AppHelper.isAutoStartEnabled = preferences.getBoolean("is_first", AppHelper.isAutoStartEnabled);
        if (AppHelper.isAutoStartEnabled) {
            AppHelper.isAutoStartEnabled = false;
            editor.putBoolean("is_first", AppHelper.isAutoStartEnabled);
            editor.commit();
            AppHelper.lastTimestamp = System.currentTimeMillis();
            editor.putLong("start_time", AppHelper.lastTimestamp);
            editor.commit();
        } else {
            long nowTimestamp = System.currentTimeMillis();
            AppHelper.lastTimestamp = preferences.getLong("start_time", nowTimestamp);
            AppHelper.refreshIntervalMs = preferences.getInt("time_limit", AppHelper.refreshIntervalMs);

            if (nowTimestamp - AppHelper.lastTimestamp > AppHelper.refreshIntervalMs) {
                AppHelper.isRatePrompted = preferences.getBoolean("have_buy_static", AppHelper.isRatePrompted);
                if (!AppHelper.isRatePrompted) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    AppHelper.expiryDate = preferences.getString("next_10_day_time_str" + getPackageName(), AppHelper.expiryDate);
                    Date oldTimeStrDate = null;
                    try {
                        oldTimeStrDate = dateFormat.parse(AppHelper.expiryDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (oldTimeStrDate != null) {
                        if (nowTimestamp > oldTimeStrDate.getTime()) {
                            //开始显示
                            showUpgradeDialog();
                        }
                    } else {
                        //开始显示
                        showUpgradeDialog();
                    }
                }

            }
        }
        // The skin text is white (-1) unless a skin is active, meaning wallpaperEnabled is set but
        // neither web nor local wallpaper is; then the color saved under the skin path key is
        // used.
        AppHelper.edgeTextColor = -1;
        if (!AppHelper.webWallpaperEnabled
                && !AppHelper.localWallpaperEnabled
                && AppHelper.wallpaperEnabled) {
            try {
                String fileName = SkinConfig.getCustomSkinPath(this);
                AppHelper.edgeTextColor = preferences.getInt(
                        fileName, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        skinTextView.setTextColor(AppHelper.edgeTextColor);

        // A new rating dialog is built on every resume and kept in ratingDialog for the back key.
        appRate();

        handleIntentExtras();
        if (this.isResumed) {
            // show_edge_activity_full_advert decides whether an unbought install sees the
            // full-screen advert on each resume.
            AppHelper.isAutoSave = preferences.getBoolean("show_edge_activity_full_advert", AppHelper.isAutoSave);
            if (!AppHelper.isRatePrompted && AppHelper.isAutoSave) {
                showFullAdvert();
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    private void showRatingDialog(final int paramInt) {
        try {
            // Builds its own dialog with a preset rating, separate from the one in the
            // ratingDialog field; it is used by the rate intent extra and gives no coin reward.
            AppRateDialog ratingDialog = AppRateDialog
                    .newInstance(this);
            ratingDialog
                    .setRating(paramInt);
            ratingDialog
                    .setStrict(true);

            ratingDialog.setOnRatingListener(new AppRateDialog.OnRatingListener() {

                @Override
                public void onNegativeRating(int paramInt,
                                             AppRateDialog paramCustomAppRateDialog) {

                    try {
                        Toast.makeText(EdgeActivity.this, R.string.rc,
                                Toast.LENGTH_LONG).show();

                        paramCustomAppRateDialog.dismiss();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }

                }

                @Override
                public void onPositiveRating(int paramInt) {

                    try {
                        AppHelper.openAppStore(EdgeActivity.this);
                        Toast.makeText(EdgeActivity.this, R.string.rd,
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }

                }

            });
            ratingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public RelativeLayout showEdgePanel() {
        // The panel fades from 0.3 to full alpha over 250 ms; the VIP banner inside it is shown
        // only while nothing is bought. The returned panel may be null.
        if (edgePanel != null) {
            edgePanel.setVisibility(View.VISIBLE);
            try {
                AlphaAnimation aa = new AlphaAnimation(0.3f, 1);
                aa.setDuration(250);
                edgePanel.startAnimation(aa);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            try {
                if (AppHelper.isRatePrompted) {
                    vipBanner.setVisibility(View.GONE);
                } else {
                    vipBanner.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

        }
        return edgePanel;
    }

    public RelativeLayout showContactPanel() {
		
		/*
         * 联系人面板初始化
		 */
        AppHelper.isVibrateEnabled = preferences
                .getBoolean("contact_app_show_dialog_when_adding", AppHelper.isVibrateEnabled);
        if (AppHelper.isVibrateEnabled) {
            if (contactPanel != null && contactPanel.getVisibility() == View.GONE) {

                contactPanel.setVisibility(View.VISIBLE);

                try {
                    AlphaAnimation aa = new AlphaAnimation(0.3f, 1);
                    aa.setDuration(250);
                    contactPanel.startAnimation(aa);

                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                try {
                    if (AppHelper.isRatePrompted) {
                        vipButtonLayout.setVisibility(View.GONE);

                    } else {
                        vipButtonLayout.setVisibility(View.VISIBLE);

                        // The slide-in animation is loaded once and cached in slideInAnimation for
                        // later shows.
                        if (this.slideInAnimation == null) {
                            this.slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.cm);
                        }
                        if (this.slideInAnimation != null) {
                            contactIcon.startAnimation(this.slideInAnimation);
                        }
                        // The advert-based unlock row is offered only when an advert is already
                        // loaded.
                        if (advertHelper.isAdLoaded()) {
                            contactAddLayout.setVisibility(View.VISIBLE);
                        } else {
                            contactAddLayout.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }


            }
        } else {
            try {
                String error = "Please buy " + getString(R.string.b5)
                        + " version :）";
                pendingMessage = "<font color=\"#00bf12\">" + error
                        + "</font>";
                Message cc = Message.obtain();
                messageHandler.sendMessage(cc);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return contactPanel;
    }

    public Animation slideInAnimation;

    public void sendHideEdgeBroadcast() {
        // The broadcast is sent unless the platform is M or later and overlay permission has not
        // been granted; if the permission check throws, the default true is kept.
        boolean hasPermission = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                hasPermission = false;
            }
        } catch (Throwable ignore) {
        }

        if (hasPermission) {
            sendBroadcast(new Intent(
                    "com.smart.hide_edge"));
        }
    }

    public Bitmap loadWallpaper(boolean fromResume) {
        // Every call reloads the wallpaper preferences into AppHelper, so changes made on other
        // screens take effect on the next resume.
        AppHelper.webWallpaperPath = preferences.getString("edge_wallpaper_web", "");
        AppHelper.webWallpaperEnabled = preferences.getBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
        AppHelper.wallpaperEnabled = preferences.getBoolean("support_wallpaper", AppHelper.wallpaperEnabled);
        AppHelper.blurIos = preferences.getBoolean("support_blur_ios", AppHelper.blurIos);
        AppHelper.selectedWallpaperIndex = preferences.getInt("wallpaper_id", AppHelper.selectedWallpaperIndex);
        AppHelper.currentWallpaperName = preferences.getString("local_wallpaper", AppHelper.currentWallpaperName);
        AppHelper.localWallpaperEnabled = preferences.getBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
        // A web wallpaper whose file no longer exists is switched off, and that is saved to
        // preferences.
        if (AppHelper.webWallpaperEnabled && !new File(AppHelper.webWallpaperPath).exists()) {
            AppHelper.webWallpaperEnabled = false;
            editor.putBoolean("edge_wallpaper_web_enable", false);
            editor.commit();
        }
        // 桌面预览图有变化时交给后台加载
        File previewFile = new File("/storage/emulated/0/Android/data/com.sec.android.app.launcher/cache/homescreenPreview.png");
        boolean previewChanged;
        if (previewFile.exists()) {
            long lastModified = preferences.getLong("last_in_prefrence", 0);
            previewChanged = previewFile.lastModified() != lastModified;
        } else {
            previewChanged = false;
        }
        // The preview path is used when isPreviewSupported is set, or otherwise when the preview
        // changed, but never when wallpaperEnabled is set. For example, no custom wallpaper,
        // preview unsupported and an unchanged preview give usePreview false and the system
        // wallpaper.
        boolean usePreview = true;
        if (!AppHelper.isPreviewSupported) {
            usePreview = previewChanged;
        }
        if (AppHelper.wallpaperEnabled) {
            usePreview = false;
        }
        if (!usePreview) {
            // Sources are tried in order: web file, local file, then the built-in wallpaper at
            // selectedWallpaperIndex. A decode failure on a file falls back to the built-in one,
            // and 800 is passed to the sampled decoder.
            if (AppHelper.wallpaperEnabled) {
                if (AppHelper.webWallpaperEnabled && AppHelper.webWallpaperPath != null
                        && !AppHelper.webWallpaperPath.isEmpty()) {
                    try {
                        wallpaperBitmap = AppHelper.decodeSampledBitmapFile(AppHelper.webWallpaperPath, 800);
                    } catch (Exception e) {
                        wallpaperBitmap = AppHelper.loadWallpaperBitmap(getResources(), AppHelper.selectedWallpaperIndex);
                        e.printStackTrace();
                    }
                } else if (AppHelper.localWallpaperEnabled && AppHelper.currentWallpaperName != null
                        && !AppHelper.currentWallpaperName.isEmpty()) {
                    try {
                        wallpaperBitmap = AppHelper.decodeSampledBitmapFile(AppHelper.currentWallpaperName, 800);
                    } catch (Exception e) {
                        wallpaperBitmap = AppHelper.loadWallpaperBitmap(getResources(), AppHelper.selectedWallpaperIndex);
                        e.printStackTrace();
                    }
                } else {
                    wallpaperBitmap = AppHelper.loadWallpaperBitmap(getResources(), AppHelper.selectedWallpaperIndex);
                }
            } else {
                wallpaperBitmap = AppHelper.getSystemWallpaper();
            }
        }
        // In water mode the GL view draws the background instead of the image view. When no bitmap
        // was produced outside preview mode, the wallpaper preference is switched off and saved.
        if (AppHelper.waterWallpaper) {
            backgroundImage.setVisibility(View.GONE);
            if (!usePreview && wallpaperBitmap == null) {
                AppHelper.wallpaperEnabled = false;
                editor.putBoolean("support_wallpaper", false);
                editor.commit();
            }
            if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled() && !usePreview) {
                if (fromResume) {
                    // On resume, if the effect selection screen was in the foreground, the GL view
                    // is set to GONE and back to VISIBLE, and that screen's flag is cleared.
                    if (glView.getVisibility() == View.GONE) {
                        glView.setVisibility(View.VISIBLE);
                    } else if (Effect_select_activity.isForeground) {
                        glView.setVisibility(View.GONE);
                        glView.setVisibility(View.VISIBLE);
                        Effect_select_activity.isForeground = false;
                    } else {
                        glView.setVisibility(View.VISIBLE);
                    }
                } else {
                    glView.setVisibility(View.VISIBLE);
                }
                return wallpaperBitmap;
            }
            // Without a usable bitmap, WallpaperLoader is given the GL view and null is returned.
            new WallpaperLoader(getApplicationContext(), glView);
            return null;
        }
        // In image mode the method always returns null: it either sets the decoded bitmap or hands
        // the image view to WallpaperLoader.
        glView.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.VISIBLE);
        if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled() && !usePreview) {
            backgroundImage.setImageDrawable(new BitmapDrawable(getResources(), wallpaperBitmap));
        } else {
            new WallpaperLoader(getApplicationContext(), backgroundImage);
        }
        return null;
    }

    void loadPreferencesAsync() {
        // Runs on a plain thread, so the static flags it sets are only certain to be loaded once
        // the thread has run.
        new Thread(new Runnable() {
            public void run() {
                AppHelper.pendingCount = preferences.getInt("which_font", AppHelper.pendingCount);
                AppHelper.edgeRocket = preferences.getBoolean("have_edge_rocket", AppHelper.edgeRocket);
                AppHelper.waterWallpaper = preferences.getBoolean("wallpaperWater", AppHelper.waterWallpaper);
                AppHelper.currentWallpaperName = preferences.getString("local_wallpaper", AppHelper.currentWallpaperName);
                AppHelper.localWallpaperEnabled = preferences.getBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
                AppHelper.wallpaperEnabled = preferences.getBoolean("support_wallpaper", AppHelper.wallpaperEnabled);
                AppHelper.selectedWallpaperIndex = preferences.getInt("wallpaper_id", AppHelper.selectedWallpaperIndex);
                AppHelper.isPendingAction = preferences.getBoolean("skype_hot", AppHelper.isPendingAction);
                AppHelper.isSyncingUi = preferences.getBoolean("viber_hot", AppHelper.isSyncingUi);
                AppHelper.isReady = preferences.getBoolean("tele_hot", AppHelper.isReady);
                AppHelper.isScrollLocked = preferences.getBoolean("phone_hot", AppHelper.isScrollLocked);
                AppHelper.emailHot = preferences.getBoolean("email_hot", AppHelper.emailHot);
                AppHelper.isSaveEnabled = preferences.getBoolean("message_hot", AppHelper.isSaveEnabled);
                AppHelper.isSkipped = preferences.getBoolean("whatsapp_hot", AppHelper.isSkipped);
                AppHelper.notificationColorIndex = preferences.getInt("color_notification_position", AppHelper.notificationColorIndex);
                AppHelper.notificationWidth = preferences.getInt("notifaction_width", AppHelper.notificationWidth);
                AppHelper.alphaEffect = preferences.getBoolean("support_alpha", AppHelper.alphaEffect);
                AppHelper.waveEffect = preferences.getBoolean("support_wave", AppHelper.waveEffect);
                AppHelper.inOutEffect = preferences.getBoolean("support_in_out", AppHelper.inOutEffect);
                AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
                AppHelper.soundEffect = preferences.getBoolean("have_yinxiao", AppHelper.soundEffect);
                AppHelper.isCached = preferences.getBoolean("rocket_is_open_or_not", AppHelper.isCached);
                // rocket_is_open_or_not is reset to false right after it is read, so a true value
                // is seen by one load only.
                if (AppHelper.isCached) {
                    AppHelper.isCached = false;
                    editor.putBoolean("rocket_is_open_or_not", AppHelper.isCached);
                    editor.commit();
                }
                AppHelper.s6Effect = preferences.getBoolean("is_s6_effect", AppHelper.s6Effect);
                AppHelper.isLoggingEnabled = preferences.getBoolean("show_name", AppHelper.isLoggingEnabled);
                AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
                AppHelper.powerSavingMode = preferences.getBoolean("power_saving_mode", AppHelper.powerSavingMode);
            }
        }).start();
    }

    public void loadContactsCache() {
        // Runs only when slot 0 is empty. Every slot gets a blank entry carrying its own index,
        // and then each stored contact replaces the slot named by its line, which must be a valid
        // index into colorEntries.
        if (AppHelper.colorEntries[0] == null) {
            ContactDatabase contactDatabase = new ContactDatabase(
                    getApplicationContext());
            ArrayList<ColorEntry> storedContacts = contactDatabase.getAllContacts();
            AppHelper.pageCount = storedContacts.size();
            for (int i = 0; i < AppHelper.colorEntries.length; i++) {
                AppHelper.colorEntries[i] = new ColorEntry();
                AppHelper.colorEntries[i].line = i;
            }

            int index3 = 0;
            if (storedContacts.size() != 0) {
                for (; index3 < storedContacts
                        .size(); index3++) {
                    ColorEntry entity = storedContacts
                            .get(index3);
                    AppHelper.colorEntries[entity.line] = entity;
                }
            }


        }
    }

    public void forwardTouchEvent(MotionEvent event) {
        try {

            // Touches go to the GL view only in water-wallpaper mode while the GL view is visible.
            if (AppHelper.waterWallpaper && glView != null
                    && glView.getVisibility() == View.VISIBLE) {
                glView.processEvent(event);
            }

        } catch (Exception ig) {
            ig.printStackTrace();
        }
    }

    public void requestAddContact(int index, View anchor) {
        if (!AppHelper.isRatePrompted) {
            UnlockManager controller = this.rateController;
            // When nothing is bought, the controller exists, the slot is not unlocked and
            // buyPeople fails, the contact panel opens with the anchor as its tag and no pick
            // starts. buyPeople runs only when the slot is locked. In every other case the panel
            // closes and the picker starts with code index + 1.
            if (controller != null && !controller.isPeopleUnlocked(index) && !this.rateController.buyPeople(index)) {
                RelativeLayout panel = showContactPanel();
                if (anchor != null) {
                    panel.setTag(anchor);
                }
                return;
            }
        }
        hideContactPanel();
        pickContact(index + 1);
    }

    public boolean handleIntentExtras() {
        try {
            if (this.getIntent() != null) {
                Bundle bundle = this.getIntent().getExtras();
                if (bundle != null) {
                    String type = bundle.getString("type");
                    String id = bundle.getString("id");
                    String title = bundle.getString("title");
                    String content = bundle.getString("body");
                    // An empty type leaves the intent untouched and returns false. A type not
                    // listed below still opens NavigationDrawerMain by default.
                    if (!TextUtils.isEmpty(type)) {
                        Intent intent = new Intent(this, NavigationDrawerMain.class);
                        switch (type) {
                            case "weather":
                                intent = new Intent(this, CitiesWeatherActivity.class);
                                break;
                            case "theme":
                                if (TextUtils.isEmpty(id)) {
                                    intent = new Intent(this, NavigationDrawerMain.class);
                                    RingtoneConfig.showThemes = true;
                                    RingtoneConfig.showRings = false;
                                    RingtoneConfig.showMusic = false;
                                    RingtoneConfig.showVideos = false;
                                    RingtoneConfig.selectedTab = 2;
                                } else {
                                    RingtoneConfig.categoryId = id;
                                    intent = new Intent(this, Activity_CategoryItem_Theme.class);
                                }
                                break;
                            case "ring":
                                intent = new Intent(this, NavigationDrawerMain.class);
                                RingtoneConfig.showThemes = false;
                                RingtoneConfig.showRings = true;
                                RingtoneConfig.showMusic = false;
                                RingtoneConfig.showVideos = false;
                                RingtoneConfig.selectedTab = 2;
                                break;
                            case "music":
                                intent = new Intent(this, MusicActivity.class);
                                intent.putExtra("which", 1);
                                break;
                            case "video":
                                if (TextUtils.isEmpty(id)) {
                                    intent = new Intent(this, BadgeTabExampleActivity.class);
                                } else {
                                    intent = new Intent(this, PlayerActivity.class);
                                    intent.putExtra("category", "FCM");
                                    intent.putExtra("url", id);
                                    intent.putExtra("isLive", false);
                                    intent.putExtra("smallUrl", "FCM");
                                }
                                break;
                            case "wallpaper":
                                if (TextUtils.isEmpty(id)) {
                                    intent = new Intent(this, NavigationDrawerMain.class);
                                    RingtoneConfig.showThemes = false;
                                    RingtoneConfig.showRings = false;
                                    RingtoneConfig.showMusic = false;
                                    RingtoneConfig.showVideos = false;
                                    RingtoneConfig.selectedTab = 2;//banner nav index
                                } else {
                                    intent = new Intent(this, NavigationDrawerMain.class);
                                    RingtoneConfig.showThemes = false;
                                    RingtoneConfig.showRings = false;
                                    RingtoneConfig.showMusic = false;
                                    RingtoneConfig.showVideos = false;
                                    // A non-numeric id throws NumberFormatException, which the
                                    // outer catch swallows: nothing starts, the intent is kept,
                                    // and false is returned.
                                    RingtoneConfig.selectedTab = Integer.parseInt(id);//banner nav index
                                }

                                break;

                            case "web":
                                try {
                                    // The action runs one second later and only if the screen is
                                    // still resumed; web, suggest, rate and advance all set intent
                                    // to null, so no activity is started directly.
                                    baseHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (!EdgeActivity.this.isResumed) {
                                                return;
                                            }
                                            AppHelper.openUrl(EdgeActivity.this, id);
                                        }
                                    }, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                intent = null;
                                break;

                            case "suggest":
                                try {
                                    baseHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (!EdgeActivity.this.isResumed) {
                                                return;
                                            }
                                            AppHelper.openPlayStoreDetails(EdgeActivity.this, id);
                                        }
                                    }, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                intent = null;
                                break;

                            case "rate":
                                try {
                                    baseHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (!EdgeActivity.this.isResumed) {
                                                return;
                                            }
                                            showRatingDialog(1);
                                        }
                                    }, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                intent = null;
                                break;

                            case "advance":
                                try {
                                    baseHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (!EdgeActivity.this.isResumed) {
                                                return;
                                            }
                                            showBuyPrompt();
                                        }
                                    }, 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                intent = null;
                                break;

                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                        // Clearing the intent means the same extras are acted on only once across
                        // onNewIntent and onResume.
                        this.setIntent(null);
                        return true;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public void scheduleLocationRefresh() {
        try {
            // Once a refresh has reported completion, cancelEdgeRefreshLocation is true and this
            // method does nothing on later launches.
            if (preferences.getBoolean("cancelEdgeRefreshLocation", false)) {
                return;
            }
            setRefreshWeatherListener(this);
            baseHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!EdgeActivity.this.isResumed) {
                        return;
                    }
                    // The completion runnable saves the cancel flag, so the refresh is tried on
                    // each launch until one completes.
                    refreshLocation(false, new Runnable() {
                        public void run() {
                            editor.putBoolean("cancelEdgeRefreshLocation", true);
                            editor.commit();
                        }
                    });
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void appRate() {
		
		/*
		 * 打开主界面时弹评分提示
		*/
        try {
            ratingDialog = AppRateDialog
                    .newInstance(this);
            ratingDialog
                    .setStrict(true);
            ratingDialog.setOnRatingListener(new AppRateDialog.OnRatingListener() {

                @Override
                public void onPositiveRating(int paramInt) {
                    try {

                        AppHelper.openAppStore(EdgeActivity.this);
                        Toast.makeText(EdgeActivity.this, R.string.rd,
                                Toast.LENGTH_LONG).show();

                        try {
                            // A positive rating gives 5 coins only while nothing is bought.
                            if (!AppHelper.isRatePrompted) {
                                rateController.rewardCoin(5);
                            }
                        } catch (Exception ignore) {

                            ignore.printStackTrace();
                        }

                        try {
                            Analytics.logEvent("Rate", "Up", "" + paramInt);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }

                @Override
                public void onNegativeRating(int paramInt,
                                             AppRateDialog paramCustomAppRateDialog) {

                    try {
                        Toast.makeText(EdgeActivity.this, R.string.rc,
                                Toast.LENGTH_LONG).show();
                        paramCustomAppRateDialog.dismiss();

                        try {
                            Analytics.logEvent("Rate", "Low", "" + paramInt);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            });
            ratingDialog.show();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    @Override
    public void refreshWeather() {
    }

    /**
     * These defaults stay in effect when AppHelper.lastSelectedPosition is outside -1 to 3.
     */
    public boolean isRightToLeft = true;
    public boolean isCenterMode = false;
    public boolean isAlternateMode = false;

    public void showBuyPrompt() {
        try {
            // The purchase flag is reloaded from preferences so a purchase saved elsewhere is seen
            // here. An unbought install gets the feature dialog, and a bought one gets a "Have
            // Buy" notice.
            AppHelper.isRatePrompted = preferences.getBoolean("have_buy_static", AppHelper.isRatePrompted);
            if (!AppHelper.isRatePrompted) {
                showFeatureDialog();
            } else {
                pendingMessage = "<font color=\"#00bf12\">" + "Have Buy" + " ,  ^ _ ^" + "</font>";
                Message cc = Message.obtain();
                messageHandler.sendMessage(cc);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public void showAdvertThenCleaner() {
        try {
            if (!AppHelper.isRatePrompted) {
                // One coin is given before the advert while nothing is bought, and adv_success is
                // saved as true the first time this runs.
                rateController.rewardCoins(1);
            }
            if (!AppHelper.isTablet) {
                AppHelper.isTablet = true;
                editor.putBoolean("adv_success", AppHelper.isTablet);
                editor.commit();
            }

            AppHelper.isSkinApplied = preferences.getBoolean("just_show_advert", AppHelper.isSkinApplied);

            // With just_show_advert set, the cleaner opens only when scheduleShow returns false;
            // otherwise it opens right away.
            if (AppHelper.isSkinApplied) {
                try {
                    if (!advertHelper.scheduleShow()) {
                        startActivity(new Intent(EdgeActivity.this, BadgeTabExampleActivity.class));
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } else {
                startActivity(new Intent(EdgeActivity.this, BadgeTabExampleActivity.class));
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public void showFullAdvert() {
        try {
            // show_edge_activity_add_people_and_app_advert decides whether adding an app or
            // contact can trigger the advert.
            AppHelper.isAccepted
                    = preferences.getBoolean("show_edge_activity_add_people_and_app_advert", AppHelper.isAccepted);
            if (AppHelper.isAccepted) {
                advertHelper.scheduleShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initIABCall(boolean result) {
        // Only a failed setup gives a notice; a successful setup waits for queryProductsCall.
        if (!result) {
            //初始化失败
            try {
                pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play"
                        + "</font>" + " and connect network ,  ^ _ ^";
                Message cc = Message.obtain();
                messageHandler.sendMessage(cc);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    public IabHelper billingHelper = null;


    @Override
    public void queryProductsCall(boolean result, String productId) {
        try{
            if (result) {
                //初始化成功
                AppHelper.isInstalling = true;
                // The result of isProductPurchased is stored in both AppHelper.isRatePrompted and
                // have_buy_static. When it is true, the open dialog and the contact panel are
                // closed.
                boolean ra = isProductPurchased(AppHelper.defaultItemKey);
                AppHelper.isRatePrompted = ra;
                editor.putBoolean("have_buy_static", ra);
                editor.commit();
                if (ra) {//已经购买
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    hideContactPanel();

                }

                if (billingHelper != null) {
                    // buyProduct runs only when setup is done, isInstalling is still true and
                    // isProductPurchased is false; otherwise the "install and open Google Play"
                    // notice is queued.
                    if (!(billingHelper.isSetupDone()) || !AppHelper.isInstalling) {
                        pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play"
                                + "</font>"
                                + " and connect network, ^ _ ^";
                        Message cc = Message.obtain();
                        messageHandler.sendMessage(cc);
                    } else {
                        if (!isProductPurchased(AppHelper.defaultItemKey)) {
                            //开始购买
                            billingHelper.buyProduct(AppHelper.defaultItemKey);
                        }
                    }
                } else {
                    pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play"
                            + "</font>" + " and connect network ,  ^ _ ^";
                    Message cc = Message.obtain();
                    messageHandler.sendMessage(cc);
                }
            } else {
                //查询失败
                AppHelper.isInstalling = false;
                pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play"
                        + "</font>" + " and connect network ,  ^ _ ^";
                Message cc = Message.obtain();
                messageHandler.sendMessage(cc);
            }
        }catch (Exception ignore){
            ignore.printStackTrace();
            AppHelper.isInstalling = false;
        }


    }

    public boolean isProductPurchased(String productId) {
        try {
            // Returns false when the helper is null or the check throws.
            return billingHelper != null && billingHelper.canPurchase(productId);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    @Override
    public void destroyOrderCall(boolean result, String productId) {
        //成功
        if (result) {
            // A successful destroy-order callback clears the purchase flag in memory and in
            // preferences.
            AppHelper.isRatePrompted = false;
            if (editor != null) {
                editor.putBoolean("have_buy_static", AppHelper.isRatePrompted);
                editor.commit();
            }
        }
    }

    @Override
    public void buyProductCall(boolean result, String productId) {
        try{
            // Success sets and saves the purchase flag and queues a success notice. Failure clears
            // the flag, queues a retry notice and finishes the activity.
            if (result) {
                AppHelper.isRatePrompted = true;
                editor.putBoolean("have_buy_static", true);
                editor.commit();
                pendingMessage = "<font color=\"#00bf12\">"+"Buy Success"+"</font>"+"  ,  ^ _ ^";
                Message cc = Message.obtain();
                messageHandler.sendMessage(cc);
                try {
                    Analytics.logEvent("Advance", "success","EdgeActivity");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }

            } else {
                AppHelper.isRatePrompted = false;
                editor.putBoolean("have_buy_static", AppHelper.isRatePrompted);
                editor.commit();
                pendingMessage = "<font color=\"#00bf12\">"+"Buy Fail,please try again"+"</font>"+"  ,  ^ _ ^";
                Message cc = Message.obtain();
                messageHandler.sendMessage(cc);
               this.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
