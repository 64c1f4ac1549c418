/*
 * Builds a settings screen whose switches each flip a static flag on AppHelper, store it at once
 * through the application-wide SharedPreferences editor, and redraw a checkbox background to
 * match. onCreate sets the window's bar flags and sizes the layout, then takes the shared prefs
 * and editor from the application object and calls setupViews. setupViews reads every flag from
 * prefs, paints the initial state and attaches one click listener per row; the click helper is
 * created only after this, which works because listeners use it only when clicked. Some rows
 * toggle only when isAppInstalled finds a listed package, and otherwise show an install message. A
 * visit counter in prefs decides whether an extra advert view appears, and a full-screen advert
 * object is scheduled on each resume and released on destroy.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.AppHelper;
import com.common.advert.FullScreenAdvert;
import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.facebook.MyFacebookNativeAdvert;
import com.common.util.message.FileHelper;
import com.example.lib_analytics.Analytics;
import com.example.lib_smartui.click.ClickHandler;
import com.fenvilin.love_edge8.R;

/**
 * Screen activity that is also the click listener for the 3D-contact checkbox; every other row
 * gets an anonymous listener built in setupViews.
 */
@TargetApi(16)
public class Activity_support_activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Label and checkbox for the 3D-contact switch, looked up in setupViews; both stay null until
     * then and are cleared again in onDestroy.
     */
    private TextView supportText = null;
    private Button supportButton = null;
    /**
     * Both come from the application object in onCreate, so every screen sharing that object
     * writes to the same store; the editor is committed after each change rather than batched.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Full-screen advert helper created last in onCreate; onResume asks it to schedule a show and
     * onDestroy releases it.
     */
    private FullScreenAdvert pageLogger;


    /**
     * Unlock state for the clean switch; fetched only when AppHelper.isRatePrompted is false,
     * otherwise left null.
     */
    private UnlockManager rocketState;
    /**
     * Also used by the clean-switch listener to swap its label between "PREVIEW" and "Done".
     */
    private Button doneButton;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("cj0407", "====Activity Support has been recycled!");
    }

    @Override
    public void onClick(View v) {
        // Only the 3D-contact checkbox is routed here; the id check keeps any other view given
        // this listener from flipping the flag.
        if (v.getId() == R.id.dv) {
            uiTracker.handleClick(supportButton);
            // The static flag is toggled first so the stored value, label and background below all
            // read the same new value; e.g. false becomes true, "support_3d_contact" is stored as
            // true, and the qb text and on background are shown.
            AppHelper.contact3d = !AppHelper.contact3d;
            prefsEditor.putBoolean("support_3d_contact", AppHelper.contact3d);
            prefsEditor.commit();
            supportText.setText(AppHelper.contact3d ? R.string.qb : R.string.qa);
            supportButton.setBackgroundResource(AppHelper.contact3d ? R.drawable.innjoo_preference_checkbox_on : R.drawable.innjoo_preference_checkbox_off);
        }
    }


    /**
     * Click helper created in onCreate after setupViews; the row listeners only dereference it at
     * click time, by which point it exists, and onPause calls its pause.
     */
    private ClickHandler uiTracker;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since a window feature can't be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // From API 19 up to 22 the bars are only made translucent; from API 23 the layout is drawn
        // behind both bars and their colours made transparent, inside a try so a failure leaves
        // the default window.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                // setStatusBarColor and setNavigationBarColor only take effect when the window
                // draws the system bar backgrounds, so this flag is set first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }catch( Exception e ){
                e.printStackTrace();
            }
        }

        setContentView(R.layout.b4);

        View statusLayout = findViewById(R.id.a73);
        // The bar flags above apply from API 19, so view a73 is shown on that same range; below it
        // the view keeps the visibility the layout declares.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
            statusLayout.setVisibility(View.VISIBLE);

        LinearLayout container = findViewById(R.id.a2y);
        // Adds a bottom margin equal to the real screen height minus the usable display height;
        // e.g. 2340 real and 2214 usable pixels give a 126-pixel margin, so the container ends
        // above that strip.
        if (AppHelper.isRatingShown) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)container.getLayoutParams();
            params.bottomMargin = AppHelper.realScreenHeight - getResources().getDisplayMetrics().heightPixels;
            container.setLayoutParams(params);
        }

        // Casting the application context requires the app's Application class to be
        // EasyController; otherwise this throws ClassCastException.
        prefs = ((EasyController) getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;

        // setupViews reads prefs and writes through the editor, so it must come after the two
        // fields above are filled.
        setupViews();

        if (!AppHelper.isRatePrompted) {
            // The unlock manager is needed only when rating has not been prompted; the
            // clean-switch listener tests the same flag before touching it.
            rocketState = UnlockManager.getInstance(getApplicationContext());
        }

        uiTracker = new ClickHandler();

        try {
            // Screen name plus a fixed suffix; failures are caught so analytics can't stop the
            // screen from opening.
            Analytics.logScreen(getLocalClassName()+" "+"1400");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppHelper.isLoaded = prefs.getBoolean("use_context_menu", AppHelper.isLoaded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Row wt is hidden when "use_context_menu" is false, with the current AppHelper value
            // as the default when the key is missing.
            if (!AppHelper.isLoaded) findViewById(R.id.wt).setVisibility(View.GONE);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // the gift advert is shown on every n-th visit of this screen
        try {
            View backup = findViewById(R.id.oe);

            AppHelper.isFavorite = prefs.getBoolean("show_activity_support_gift_advert", AppHelper.isFavorite);
            AppHelper.thumbWidth = prefs.getInt("show_activity_support_gift_advert_frequent", AppHelper.thumbWidth);
            // The visit counter starts at 1 when missing. With frequency 3, visits 1 and 2 hide
            // view oe and visit 3 shows it (3 % 3 == 0), as do 6 and 9, provided the flag is set
            // and rating has not been prompted. A frequency of 0 makes the modulo throw
            // ArithmeticException, which the catch absorbs before the counter is increased.
            int mopubSupportNum = prefs.getInt("activity_support_activity_enter_time", 1);
            if (!AppHelper.isRatePrompted && AppHelper.isFavorite && mopubSupportNum % AppHelper.thumbWidth == 0) backup.setVisibility(View.VISIBLE);
            else backup.setVisibility(View.GONE);

            // The counter is stored after the check, so the next visit tests a value one higher;
            // nothing here resets it.
            ++mopubSupportNum;
            prefsEditor.putInt("activity_support_activity_enter_time", mopubSupportNum);
            prefsEditor.commit();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Created after all other setup; onResume always follows onCreate, so it finds this set.
        pageLogger = new FullScreenAdvert(this, "ActivitySupportActivity");
    } // end method onCreate

    void setupViews() {
        // The native advert view is touched only when ads are preloaded and rating has not been
        // prompted; the "show_activity_support_advert_native" flag is read into
        // AppHelper.isDismissed here.
        if (AppHelper.isPreloaded && !AppHelper.isRatePrompted) {
            MyFacebookNativeAdvert nativeAdView = (MyFacebookNativeAdvert)findViewById(R.id.br);
            AppHelper.isDismissed = prefs.getBoolean("show_activity_support_advert_native", AppHelper.isDismissed);
            if (AppHelper.isDismissed) nativeAdView.setShowAdvert(true);
            else {
                nativeAdView.setShowAdvert(true);
            }
        }

        supportText = (TextView)findViewById(R.id.ls);
        supportButton = (Button)findViewById(R.id.dv);
        supportButton.setOnClickListener(this);

        // The stored value wins, with the in-memory AppHelper value as the default when the key is
        // absent; every flag below is read the same way.
        AppHelper.contact3d = prefs.getBoolean("support_3d_contact", AppHelper.contact3d);
        if (AppHelper.contact3d) {
            supportText.setText(R.string.qb);
        } else {
            supportText.setText(R.string.qa);
        }

        if (AppHelper.contact3d)
	    supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
	else
	    supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);


        supportButton.setOnClickListener(this);

        // backButtonNew and bv are the same view jy; the rows below are looked up inside it, so
        // they must be its descendants.
        final View backButtonNew = findViewById(R.id.jy);
        View bv = findViewById(R.id.jy);
        backButtonNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uiTracker.handleClick(backButtonNew);
            }
        });

        doneButton = (Button)bv.findViewById(R.id.a0y);
        doneButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Done only closes the screen; each switch has already committed its setting when
                // it changed.
                finish();
            }
        });

		// The initial state comes from AppHelper.s6Effect as held in memory; unlike the other
		// switches it is not reread from prefs here.
		final View s6Row = bv.findViewById(R.id.a39);
		final Button s6Checkbox = (Button)bv.findViewById(R.id.a38);

		final View s7Row = bv.findViewById(R.id.a3b);
		final Button s7Checkbox = (Button)bv.findViewById(R.id.a3a);

		// These two boxes act as a pair: exactly one is shown on, matching s6Effect.
		if (AppHelper.s6Effect)
		{
		    s6Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		    s7Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		else
		{
            s6Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
            s7Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}

		s6Row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Selecting a row sets the flag to that row's value rather than flipping it, so
				// tapping the already selected row stores the same value again and leaves the pair
				// unchanged.
				AppHelper.s6Effect = true;
				prefsEditor.putBoolean("is_s6_effect", AppHelper.s6Effect);
				prefsEditor.commit();

				uiTracker.handleClick(view);

			    if (AppHelper.s6Effect)
			    {
				s6Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				s7Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			    }
			    else
			    {
				s6Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				s7Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			    }
			}
		});

		s7Row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AppHelper.s6Effect = false;
				prefsEditor.putBoolean("is_s6_effect", AppHelper.s6Effect);
				prefsEditor.commit();

				uiTracker.handleClick(view);

			    if (AppHelper.s6Effect)
			    {
				s6Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				s7Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			    }
			    else
			    {
				s6Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				s7Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			    }
			}
		});

		// telegram skype viber email phone whatsup
		final RelativeLayout phoneNew = (RelativeLayout)bv.findViewById(R.id.a0k);
		final Button phoneBtn = (Button)bv.findViewById(R.id.a0d);

		final RelativeLayout message = (RelativeLayout)bv.findViewById(R.id.xa);
		final Button messageBtn = (Button)bv.findViewById(R.id.x4);

		final RelativeLayout emailNew = (RelativeLayout)bv.findViewById(R.id.lk);
		final Button emailBtn = (Button)bv.findViewById(R.id.ld);

		final RelativeLayout whatsupNew = (RelativeLayout)bv.findViewById(R.id.ad6);
		final Button whatsupBtn = (Button)bv.findViewById(R.id.acz);

		final RelativeLayout skype = (RelativeLayout)bv.findViewById(R.id.a6c);
		final Button skypeBtn = (Button)bv.findViewById(R.id.a66);

		final RelativeLayout viber = (RelativeLayout)bv.findViewById(R.id.abg);
		final Button viberBtn = (Button)bv.findViewById(R.id.ab_);

		final RelativeLayout tele = (RelativeLayout)bv.findViewById(R.id.a87);
		final Button teleBtn = (Button)bv.findViewById(R.id.a80);

		// Seven per-app flags are loaded, each defaulting to its current AppHelper value; the pref
		// keys and AppHelper field names do not match, so any change must keep each key paired
		// with its field as written here.
		AppHelper.isPendingAction = prefs.getBoolean("skype_hot", AppHelper.isPendingAction);
		AppHelper.isScrollLocked = prefs.getBoolean("phone_hot", AppHelper.isScrollLocked);
		AppHelper.emailHot = prefs.getBoolean("email_hot", AppHelper.emailHot);
		AppHelper.isSaveEnabled   = prefs.getBoolean("message_hot", AppHelper.isSaveEnabled);
		AppHelper.isSkipped  = prefs.getBoolean("whatsapp_hot", AppHelper.isSkipped);
		AppHelper.isSyncingUi = prefs.getBoolean("viber_hot", AppHelper.isSyncingUi);
		AppHelper.isReady = prefs.getBoolean("tele_hot", AppHelper.isReady);


		if (AppHelper.isSyncingUi)
		    viberBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		else
		    viberBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

		if (AppHelper.isReady)	teleBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		else teleBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

		if (AppHelper.isPendingAction)
		    skypeBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		else
		    skypeBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

		if (AppHelper.isScrollLocked)
		    phoneBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		else
		    phoneBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

		if (AppHelper.isSaveEnabled)
		    messageBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		else
		    messageBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

		if (AppHelper.emailHot)
		    emailBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		else
		    emailBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

		if (AppHelper.isSkipped)
		    whatsupBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		else
		    whatsupBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

		// On every open this row is hidden and "viber_hot" is stored as false, while
		// AppHelper.isSyncingUi itself keeps the value read above.
		viber.setVisibility(View.GONE);
		prefsEditor.putBoolean("viber_hot", false);
		prefsEditor.commit();

		viber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				uiTracker.handleClick(viber);
				// Toggling needs the package to be present; otherwise nothing is stored and a
				// font-coloured HTML install message is shown through FileHelper.
				if(isAppInstalled(getApplicationContext(), "com.viber.voip"))
				{
				    AppHelper.isSyncingUi = !AppHelper.isSyncingUi;

				    prefsEditor.putBoolean("viber_hot", AppHelper.isSyncingUi);
				    prefsEditor.commit();

				    if (AppHelper.isSyncingUi)
				    {
						viberBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

				    }
				    else
				    {
						viberBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				    }
				}
				else
				{
					String msg = "<font color=\"#00bf12\">"+" Please Install Viber  ,  ^ _ ^ "+"</font>";

					FileHelper mFileHelper = new FileHelper(Activity_support_activity.this);

					mFileHelper.showMessage(msg);

				}
			}
		});

		// Same as the row above: hidden on every open, with "tele_hot" stored as false while
		// AppHelper.isReady keeps the value read earlier.
		tele.setVisibility(View.GONE);
		prefsEditor.putBoolean("tele_hot", false);
		prefsEditor.commit();

		tele.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				uiTracker.handleClick(tele);
				if(isAppInstalled(getApplicationContext(), "org.telegram.messenger"))
				{
				    AppHelper.isReady = !AppHelper.isReady;

				    prefsEditor.putBoolean("tele_hot", AppHelper.isReady);
				    prefsEditor.commit();

				    if (AppHelper.isReady)
				    {
						teleBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

				    }
				    else
				    {
						teleBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				    }
				}
				else
				{
					String msg = "<font color=\"#00bf12\">"+" Please Install Telegram  ,  ^ _ ^ "+"</font>";

					FileHelper mFileHelper = new FileHelper(Activity_support_activity.this);

					mFileHelper.showMessage(msg);

				}
			}
		});


		skype.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				uiTracker.handleClick(skype);
				// Any one of the three package names counts as installed; the checks run in order
				// and stop at the first match.
				if(isAppInstalled(getApplicationContext(), "com.skype.raider") ||
				   isAppInstalled(getApplicationContext(), "com.skype.polaris") ||
				   isAppInstalled(getApplicationContext(), "com.skype.rover"))
				{
				    AppHelper.isPendingAction = !AppHelper.isPendingAction;

				    prefsEditor.putBoolean("skype_hot", AppHelper.isPendingAction);
				    prefsEditor.commit();

				    if (AppHelper.isPendingAction)
				    {
						skypeBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

				    }
				    else
				    {
						skypeBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				    }
				}
				else
				{
					String msg = "<font color=\"#00bf12\">"+" Please Install skype  ,  ^ _ ^ "+"</font>";

					FileHelper mFileHelper = new FileHelper(Activity_support_activity.this);

					mFileHelper.showMessage(msg);

				}
			}
		});


		// The phone, message and email rows toggle with no install check, each flipping its flag,
		// committing, then redrawing its checkbox.
		phoneNew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				uiTracker.handleClick(phoneNew);

				AppHelper.isScrollLocked = !AppHelper.isScrollLocked;

				prefsEditor.putBoolean("phone_hot", AppHelper.isScrollLocked);
				prefsEditor.commit();

				if (AppHelper.isScrollLocked)
				{

					phoneBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

				}
				else
				{
					phoneBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				}

			}

		});

		message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				uiTracker.handleClick(message);

				AppHelper.isSaveEnabled = !AppHelper.isSaveEnabled;

				prefsEditor.putBoolean("message_hot", AppHelper.isSaveEnabled);
				prefsEditor.commit();

				if (AppHelper.isSaveEnabled)
				{

					messageBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

				}
				else
				{
					messageBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				}

			}

		});

		emailNew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				uiTracker.handleClick(emailNew);

				AppHelper.emailHot = !AppHelper.emailHot;

				prefsEditor.putBoolean("email_hot", AppHelper.emailHot);
				prefsEditor.commit();

				if (AppHelper.emailHot)
				{

					emailBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

				}
				else
				{
					emailBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				}

			}

		});

		whatsupNew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				uiTracker.handleClick(whatsupNew);

				// Same install-gated toggle as the other app rows, keyed on a single package name.
				if(isAppInstalled(getApplicationContext(), "com.whatsapp"))
				{
					AppHelper.isSkipped = !AppHelper.isSkipped;

					prefsEditor.putBoolean("whatsapp_hot", AppHelper.isSkipped);
					prefsEditor.commit();

					if (AppHelper.isSkipped)
					{
						whatsupBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

					}
					else
					{
						whatsupBtn.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					}
				}
				else
				{
					String msg = "<font color=\"#00bf12\">"+" Please Install WhatsApp  ,  ^ _ ^ "+"</font>";

					FileHelper mFileHelper = new FileHelper(Activity_support_activity.this);

					mFileHelper.showMessage(msg);

				}

			}

		});

		// The clean, ring, edge and power-saving controls are looked up from the activity's
		// content view rather than from bv.
		final LinearLayout rocket = (LinearLayout)findViewById(R.id.e3);
		final Button rocketButton = (Button)findViewById(R.id.e2);
		final TextView rocketText = (TextView)findViewById(R.id.e6);

		final RelativeLayout soundEffectRow = (RelativeLayout)findViewById(R.id.e8);
		final RelativeLayout edgeRocket = (RelativeLayout)findViewById(R.id.ky);
		final Button soundEffectButton = (Button)findViewById(R.id.e7);
		final TextView soundEffectText = (TextView)findViewById(R.id.e9);

		final Button edgeRocketButton = (Button)findViewById(R.id.el);

		final RelativeLayout powerSave = (RelativeLayout)findViewById(R.id.a0s);
		final Button powerSaveCheckBox = (Button)findViewById(R.id.eq);

		// "have_yinxiao" holds the ring switch, shown as "Ring Open" or "Ring Off".
		AppHelper.soundEffect = this.prefs.getBoolean("have_yinxiao", AppHelper.soundEffect);

		AppHelper.isCached = this.prefs.getBoolean("rocket_is_open_or_not", AppHelper.isCached);

		// the clean switch is always reset to off when the screen opens
		if (AppHelper.isCached)
		{
		    AppHelper.isCached = false;
		    prefsEditor.putBoolean("rocket_is_open_or_not", AppHelper.isCached);
		    prefsEditor.commit();
		}

		AppHelper.powerSavingMode = this.prefs.getBoolean("power_saving_mode", AppHelper.powerSavingMode);

		AppHelper.edgeRocket = this.prefs.getBoolean("have_edge_rocket", AppHelper.edgeRocket);

		if (AppHelper.edgeRocket)
			edgeRocketButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		else
			edgeRocketButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

		if (AppHelper.powerSavingMode)
			powerSaveCheckBox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		else
			powerSaveCheckBox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

		// The flag was just forced to false, so opening the screen always lands in the else
		// branch, showing "Clean On" with an off box, and the done button below reads "Done".
		if (AppHelper.isCached)
		{
			rocketText.setText("Clean Off");
		    rocketButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else
		{
			rocketText.setText("Clean On");
		    rocketButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}

		// Same view as the earlier lookup; reassigning keeps the field pointing at it.
		doneButton = (Button)bv.findViewById(R.id.a0y);
		if (AppHelper.isCached)
		    doneButton.setText("PREVIEW");
		else
		    doneButton.setText("Done");

		if (AppHelper.soundEffect)
		{
			soundEffectText.setText("Ring Open");
		    soundEffectButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		else
		{
			soundEffectText.setText("Ring Off");
		    soundEffectButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}

		rocket.setOnClickListener(new OnClickListener() {
		    public void onClick(View view) {

				uiTracker.handleClick(rocket);

		        // With rating prompted the switch flips freely; otherwise it flips if the item is
		        // already unlocked or unlockFeature returns true, and short-circuiting means
		        // unlockFeature runs only when the item is not yet unlocked. If neither holds, the
		        // tap only records the click.
		        if (AppHelper.isRatePrompted || rocketState.isUnlocked(UnlockManager.UnlockItem.rocket_type)
		                || rocketState.unlockFeature(UnlockManager.UnlockItem.rocket_type)) {

					// The flag and both texts move together: on shows "Clean Off" with an on box
					// and "PREVIEW", off shows "Clean On" and "Done".
					AppHelper.isCached = !AppHelper.isCached;
					prefsEditor.putBoolean("rocket_is_open_or_not", AppHelper.isCached);
					prefsEditor.commit();

					if (AppHelper.isCached)
					{
						rocketText.setText("Clean Off");
						rocketButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					}
					else
					{
						rocketText.setText("Clean On");
					    rocketButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					}

					if (AppHelper.isCached)
					    doneButton.setText("PREVIEW");
					else
					    doneButton.setText("Done");

		        }
		    }
		});


		soundEffectRow.setOnClickListener(new OnClickListener() {
		    public void onClick(View view) {

				uiTracker.handleClick(soundEffectRow);

		            AppHelper.soundEffect = !AppHelper.soundEffect;

		            prefsEditor.putBoolean("have_yinxiao", AppHelper.soundEffect);
		            prefsEditor.commit();

		            if (AppHelper.soundEffect)
		            {
		        	soundEffectText.setText("Ring Open");
		                soundEffectButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		            }
		            else
		            {
		        	soundEffectText.setText("Ring Off");
		                soundEffectButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		            }

				try {
				// Logged after the pref is committed, with the value sent as the string "true" or
				// "false"; the catch keeps an analytics failure from affecting the toggle already
				// shown.
				Analytics.logEvent("Power Saving", "have_yinxiao", AppHelper.soundEffect + "");
				} catch(Exception e) {
				e.printStackTrace();}

		    }
		});


		edgeRocket.setOnClickListener(new OnClickListener() {
		    public void onClick(View view) {

				uiTracker.handleClick(edgeRocket);

				AppHelper.edgeRocket = !AppHelper.edgeRocket;
					prefsEditor.putBoolean("have_edge_rocket", AppHelper.edgeRocket);
					prefsEditor.commit();

					if (AppHelper.edgeRocket)
					{
						edgeRocketButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					}
					else
					{
						edgeRocketButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					}

					try {
					Analytics.logEvent("Power Saving", "have_edge_rocket", AppHelper.edgeRocket + "");
					} catch(Exception e) {
					e.printStackTrace();}

		    }
		});


		powerSave.setOnClickListener(new OnClickListener() {
		    public void onClick(View view) {

				uiTracker.handleClick(powerSave);


					// Follows the same order as the ring and edge switches: flip, commit, redraw,
					// then log under the "Power Saving" category.
					AppHelper.powerSavingMode = !AppHelper.powerSavingMode;

					prefsEditor.putBoolean("power_saving_mode", AppHelper.powerSavingMode);
					prefsEditor.commit();

					if (AppHelper.powerSavingMode)
					{
						powerSaveCheckBox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

					}
					else
					{
						powerSaveCheckBox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					}

					try {
					Analytics.logEvent("Power Saving", "power_saving_mode", AppHelper.powerSavingMode + "");
					} catch(Exception e) {
					e.printStackTrace();}

		    }
		});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the references this screen held; the advert helper is released separately inside a
        // try, so a failure there is only printed.
        rocketState = null;
        doneButton = null;
        supportText = null;
        supportButton = null;
        prefs = null;
        prefsEditor = null;
        uiTracker = null;

        try {
            if (pageLogger != null) pageLogger.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        // The click helper is paused before the activity's own pause; onCreate always creates it
        // before the activity can reach onPause.
        uiTracker.pause();
        super.onPause();
    }

	@Override
	protected void onResume() {
		super.onResume();
        // Runs on every resume, including the first one after onCreate, so an advert may be
        // scheduled each time the screen returns to the foreground.
        pageLogger.scheduleShow();
	}

    public boolean isAppInstalled(Context context, String packageName) {
        // A null or empty name returns false without querying the package manager.
        if (packageName==null || "".equals(packageName)) return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data; an unknown name throws NameNotFoundException, which the catch turns into
            // false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return info!=null;
        } catch (Exception e) {
            return false;
        }
    }

}
