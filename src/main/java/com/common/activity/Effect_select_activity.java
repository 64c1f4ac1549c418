/*
 * Settings screen for the edge effect, the icon theme and the wallpaper mode shown behind the
 * edge. onCreate builds the views that never change and the full-screen advert helper. Each
 * onResume then runs initViews again, which reloads preferences into static AppHelper fields,
 * paints every checkbox and attaches the click handlers. Handlers change those static fields,
 * write them through the shared preference editor, and repaint through refreshWallpaperButtons and
 * updateThemeButtons. Handlers that turn on one of the wallpaper flags (wallpaperEnabled, blurIos,
 * wallpaperTransparent) clear the other two. When the launching intent carries a select_wallpaper
 * extra other than -1, several handlers broadcast com.smart.show_edge and close the screen after a
 * choice.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.BaseActivity;
import com.common.advert.FullScreenAdvert;
import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.search.InnTagView;
import com.common.tool.search.TagClickListener;
import com.common.tool.search.TagItem;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.wallpaper.RoundedImageView;
import com.fenvilin.edge8.EdgePeopleService;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import com.example.lib_analytics.Analytics;
import com.example.lib_smartui.click.ClickHandler;

import fr.nicolaspomepuy.discreetapprate.AppRateDialog;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * onClick serves only the edge-people switch and checks for it by id. Every other control gets its
 * own anonymous listener inside initViews. TagClickListener receives taps on the wallpaper
 * category tags that refreshTags builds.
 */
@TargetApi(16)
public class Effect_select_activity extends BaseActivity implements OnClickListener, TagClickListener {
    /**
     * Public and static, so all instances share one value. onResume sets it to true each time the
     * screen comes to the front.
     */
    public static boolean isForeground = false;
    /**
     * Request code that the local-picker button passes to startActivityForResult. onActivityResult
     * acts only on results that carry this code.
     */
    private static int pickImageRequest = 1;
    /**
     * These are assigned in initViews, which runs from onResume, not from onCreate. They stay null
     * until the first resume. The theme buttons among them also appear, in a fixed order, in the
     * arrays that mark the chosen icon type.
     */
    Button  defaultThemeButton ,    theme10Button,     type3Button  , type2Button    ,bayMaxButton, doraemonButton , ironManButton, customThemeButton, fourKWallpaperButton,
            onlineWallpaperButton, pickLocalButton;
    LinearLayout columnOptionsLayout;
    TextView columnOptionsTitle;
    RelativeLayout twoColumnsLayout;
    RoundedImageView twoColumnsImage;
    TextView twoColumnsLabel;
    Button twoColumnsButton;
    RelativeLayout threeColumnsLayout;
    RoundedImageView threeColumnsImage;
    TextView threeColumnsLabel;
    Button threeColumnsButton;
    RelativeLayout advertLayout;
    AppRateDialog rateHelper;
    private FullScreenAdvert adManager;
    private InnTagView tagView;
    UnlockManager proManager;
    /**
     * Raw list that refreshTags reuses. It is cleared and refilled on each call rather than
     * replaced, so the same list object is passed to the tag view every time.
     */
    private List tagList;
    View wallpaperToggleView;
    Button supportWallpaperButton;
    View transparentToggleView;
    /**
     * Created in onCreate before any listener can fire, because the click handlers that initViews
     * attaches all call it. onPause stops its effects.
     */
    private ClickHandler effectPlayer;
    Button transparentButton;
    View blurToggleView;
    Button blurButton;
    View blurIosToggleView;
    Button blurIosButton;
    View waterToggleView;
    Button waterButton;
    View defaultWallpaperLayout;
    View webWallpaperLayout;
    View localWallpaperLayout;
    TextView statusText;
    View defaultThemeHint;
    RoundedImageView iphoneXPreview,  launcherPreview ,  baymaxPreview ,  doraemonPreview    ,   ironManPreview, extraPreview,  launcher4Preview  ,s6Preview ,s7Preview;
    /**
     * Holds the select_wallpaper intent extra. The value -1 means the extra is absent. Handlers
     * read the extra again before deciding whether to broadcast and finish.
     */
    public int selectedWallpaper=-1 ;

    private TextView edgePeopleLabel=null;
    private Button edgePeopleButton =null;
    /**
     * Both tables hold the same values, so a tag's text and background start from the same base
     * color for a given index. The background differs only by the alpha mask applied in
     * refreshTags.
     */
    private int[] tagTextColors ={-955103, -1396735, -9392626, -16732001, -15750429, -971158, -955103, -1396735, -9392626, -16732001, -15750429, -971158, -1, -6543440, -12758069};
    private int[] tagBackgroundColors ={-955103, -1396735, -9392626, -16732001, -15750429, -971158, -955103, -1396735, -9392626, -16732001, -15750429, -971158, -1, -6543440, -12758069};

    /**
     * Rebuilds the category tags and then decides which wallpaper source layouts to show. It does
     * nothing at all while tagView is null, so it must run after initViews has looked the tag view
     * up. Each tag takes its label from BadgeTabExampleActivity's category names and gets a random
     * color pair from the tables.
     */
    private void refreshTags() {
        if (this.tagView != null) {
            if (this.tagList == null) {
                this.tagList = new ArrayList();
            } else {
                this.tagList.clear();
            }
            // Builds exactly seven tags, so BadgeTabExampleActivity.UHD_CATEGORY_NAMES must hold at least
            // seven entries or this loop throws.
            for (int i = 0; i < 7; i++) {
                // Math.random() is in [0, 1), so colorIndex is always 0..5 and only the first six entries
                // of each color table are used. The trailing entries are never picked here.
                int colorIndex = ((int) ((Math.random() * 6.0d) + 1.0d)) - 1;
                double d = Math.random();
                TagItem tag = new TagItem();
                tag.setText(getString(BadgeTabExampleActivity.UHD_CATEGORY_NAMES[i]));
                tag.setTextColor( tagTextColors[colorIndex]);
                // ANDing with 0x99FFFFFF keeps the RGB bytes and clears any alpha bits that are
                // not set in 0x99. A fully opaque input color therefore ends up with alpha 0x99,
                // which makes the background partly see-through behind same-colored text.
                tag.setBackgroundColor(tagBackgroundColors[colorIndex] & 0x99FFFFFF);
                // The index is what onTagClick turns into a wallpaper type, so it must stay equal
                // to the position in UHD_CATEGORY_NAMES.
                tag.position= i;
                tag.setCornerRadius(AppHelper.dpToPx(  this, 5.0f));
                this.tagList.add(tag);
            }
            this.tagView.setTags(this.tagList);
              // Visibility follows the local (localWallpaperEnabled) and web (webWallpaperEnabled) flags. When both
              // are true none of these branches runs, and the layouts keep what initViews set,
              // which is hidden.
              if( !AppHelper.localWallpaperEnabled  &&  !AppHelper.webWallpaperEnabled )
              {
                  defaultWallpaperLayout.setVisibility(View.GONE);
                  webWallpaperLayout.setVisibility(View.GONE);
                  localWallpaperLayout.setVisibility(View.GONE);
              }
              else  if(  AppHelper.localWallpaperEnabled   &&         !    AppHelper.webWallpaperEnabled )
              {
                  defaultWallpaperLayout.setVisibility(View.GONE);
                  webWallpaperLayout.setVisibility(View.GONE);
                  localWallpaperLayout.setVisibility(View.VISIBLE);
              }
              else  if(  !AppHelper.localWallpaperEnabled   &&       AppHelper.webWallpaperEnabled )
              {
                  webWallpaperLayout.setVisibility(View.VISIBLE);
                  defaultWallpaperLayout.setVisibility(View.GONE);
                  localWallpaperLayout.setVisibility(View.GONE);
              }
        }
    }

    /**
     * Always sets the is4KWallpaper extra to true. Every caller sets RingtoneConfig's static flags
     * first, so those values are already in place when the new activity starts.
     */
    public void open4KWallpaper()
    {
        Intent intent = new Intent( this, BadgeTabExampleActivity.class);
        intent.putExtra("is4KWallpaper", true);
        startActivity(intent);
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }
    /**
     * Runs on every onResume, so each resume looks up the views again, rereads preferences and
     * replaces every listener. Most of the activity's view fields are first assigned here. The
     * order of steps matters: the tag view and the wallpaper layouts are assigned before
     * refreshTags and updateThemeButtons, which use them.
     */
    void initViews(){


        advertLayout = (RelativeLayout) findViewById(R.id.br);
        // The advert slot is changed only for preloaded installs that have not yet hit the rate
        // prompt. Otherwise the layout keeps the visibility it was given before. The flag that
        // decides the slot is overwritten from the show_effect_select_advert_native preference,
        // and its current value is the fallback when the key is missing.
        if (AppHelper.isPreloaded && !AppHelper.isRatePrompted) {
            AppHelper.isPrivacyAccepted = preferences.getBoolean("show_effect_select_advert_native", AppHelper.isPrivacyAccepted);
            if (AppHelper.isPrivacyAccepted) {
                advertLayout.setVisibility(View.VISIBLE);
            } else {
                advertLayout.setVisibility(View.GONE);
            }
        }




        defaultThemeHint = findViewById(R.id.a56);
        iphoneXPreview = (RoundedImageView) findViewById(R.id.qq);

        launcherPreview = (RoundedImageView) findViewById(R.id.qm);
        baymaxPreview = (RoundedImageView) findViewById(R.id.qn);
        doraemonPreview = (RoundedImageView) findViewById(R.id.qp);
        ironManPreview = (RoundedImageView) findViewById(R.id.qk);
        extraPreview = (RoundedImageView) findViewById(R.id.ql);
        launcher4Preview = (RoundedImageView) findViewById(R.id.qo);

        s6Preview = (RoundedImageView) findViewById(R.id.qv);
        s7Preview = (RoundedImageView) findViewById(R.id.qw);


        ImageLoaderFactory.getInstance().loadImage( launcherPreview,R.drawable.ic_launcher1);
        ImageLoaderFactory.getInstance().loadImage( baymaxPreview,  R.drawable.baymax);
        ImageLoaderFactory.getInstance().loadImage( doraemonPreview,R.drawable.duola);
        ImageLoaderFactory.getInstance().loadImage( ironManPreview,   R.drawable.ironman);
        ImageLoaderFactory.getInstance().loadImage( launcher4Preview, R.drawable.ic_launcher4);

        ImageLoaderFactory.getInstance().loadImage( s6Preview,        R.drawable.people_edge_s6);
        ImageLoaderFactory.getInstance().loadImage( s7Preview,  R.drawable.people_edge_s7);
        ImageLoaderFactory.getInstance().loadImage( iphoneXPreview,  R.drawable.iphonex);




        edgePeopleLabel = (TextView) findViewById(R.id.ls);
        edgePeopleButton = (Button) findViewById(R.id.dv);
        edgePeopleButton.setOnClickListener(this);

        defaultWallpaperLayout = findViewById(R.id.a54);
        webWallpaperLayout = findViewById(R.id.a55);
        localWallpaperLayout = findViewById(R.id.yq);
        statusText = (TextView) findViewById(R.id.m5);

        // Reloads the 3D contact switch and the icon type from preferences. The in-memory value is
        // the fallback when a key is absent. The label and the checkbox below both depend on
        // contact3d.
        AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
        AppHelper.iconType = preferences.getInt("type_icon", AppHelper.iconType);



        if (AppHelper.contact3d) {
            edgePeopleLabel.setText(R.string.qb);
        } else {
            edgePeopleLabel.setText(R.string.qa);
        }
        if (AppHelper.contact3d) {
            edgePeopleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            edgePeopleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        edgePeopleButton.setOnClickListener(this);




        // Both pickerContainer and edgeRow look up the same id jy. The picker buttons and the
        // S6/S7 rows are found inside that view.
        View pickerContainer =findViewById(R.id.jy);




        final View edgeRow  =findViewById(R.id.jy);
        edgeRow.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                effectPlayer.playClickEffect(edgeRow);
            }
        });


        pickLocalButton  =(Button)pickerContainer.findViewById(R.id.yp);
        pickLocalButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // The picker opens only through the permission callback. It uses pickImageRequest
                // so that onActivityResult can pick out its result. The two boolean arguments go
                // to BaseActivity's requestStoragePermission unchanged.
                requestStoragePermission(() -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, pickImageRequest);
                        try {
                            Analytics.trackEvent("Effect Select", "NativeWallpaper", "");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },false,true);


            }
        });

        fourKWallpaperButton  =(Button)pickerContainer.findViewById(R.id.a0y);
         fourKWallpaperButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                try {
                    // Turns off the themes, music, videos and rings sections and opens the
                    // wallpaper browser on tab 2 before starting the 4K activity.
                    RingtoneConfig.showThemes = false;
                    RingtoneConfig.showMusic = false;
                    RingtoneConfig.showVideos = false;
                    RingtoneConfig.showRings = false;
                    RingtoneConfig.selectedTab =2;
                    RingtoneConfig.browseWallpapers = true;
                    open4KWallpaper();
                    try {
                        // The analytics label uses RingtoneConfig.categoryName and categoryId as
                        // they stand when the call runs. This handler does not set them.
                        Analytics.trackEvent("Effect Select", "WallpaperType", RingtoneConfig.categoryName + " " + RingtoneConfig.categoryId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
        });

        onlineWallpaperButton  =(Button)pickerContainer.findViewById(R.id.a0z);
         // The text is built at run time from string resource sr with " Online" appended, so it
         // replaces whatever label the layout gave the button.
         onlineWallpaperButton.setText(getString(R.string.sr) + " Online");
         // Same RingtoneConfig setup and target as the 4K button, tab 2 included. The only
         // differences are that this handler sends no analytics event and has no surrounding
         // try/catch.
         onlineWallpaperButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                RingtoneConfig.showThemes = false;
                RingtoneConfig.showMusic = false;
                RingtoneConfig.showVideos = false;
                RingtoneConfig.showRings = false;
                RingtoneConfig.browseWallpapers = true;
                RingtoneConfig.selectedTab =2;
                open4KWallpaper();
            }
        });


        // The S6 and S7 rows and their checkboxes are looked up inside edgeRow. They are local
        // finals so that the two handlers below can repaint both checkboxes.
        final View s6Row  =edgeRow.findViewById(R.id.a39);
        final Button s6Checkbox  =(Button)edgeRow.findViewById(R.id.a38);

        final View s7Row  =edgeRow.findViewById(R.id.a3b);
        final Button s7Checkbox  =(Button)edgeRow.findViewById(R.id.a3a);



        // The starting state comes from AppHelper.s6Effect as it is in memory. This file writes
        // is_s6_effect but does not read it back, so the flag must already be loaded elsewhere.
        if(AppHelper.s6Effect)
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

            public void onClick(View v) {
                // Selecting S6 needs no unlock. The flag is set and committed before the
                // checkboxes are repainted.
                AppHelper.s6Effect=true ;
                editor.putBoolean("is_s6_effect", true);
                editor.commit();

                effectPlayer.playClickEffect(v);




                // s6Effect was set true just above, so the first branch always runs. The
                // check mirrors the S7 handler.
                if(AppHelper.s6Effect)
                {



                    s6Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    s7Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
                else
                {
                    s6Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    s7Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

                }
                try {
                    Analytics.trackEvent("Effect Select", "PeopleEdge", " S6 Eeffect");

                } catch (Exception e) {
                    e.printStackTrace();
                }


                 // The extra is read from the intent again at click time rather than taken from
                 // the field. Only a launch that carried select_wallpaper broadcasts and closes.
                 Intent intentFoEffect1 =getIntent();
                selectedWallpaper= intentFoEffect1.getIntExtra("select_wallpaper", -1);

                if( selectedWallpaper !=-1)
                {
                    broadcastShowEdge();
                    finish();
                }

            }
        });

        s7Row.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                effectPlayer.playClickEffect(v);
                // S7 counts as unlocked when isRatePrompted is set or when proManager is null.
                // onCreate leaves proManager null exactly when isRatePrompted is true. Otherwise
                // the saved unlock is checked and unlockFeature is tried. If that also returns
                // false, the handler returns before any state changes.
                boolean isUnlocked;
                if (AppHelper.isRatePrompted) {
                    isUnlocked = true;
                } else {
                    isUnlocked = proManager == null || (proManager != null && proManager.isUnlocked(UnlockManager.UnlockItem.s7_edge_type));

                    if (!isUnlocked) {
                        isUnlocked = proManager.unlockFeature(UnlockManager.UnlockItem.s7_edge_type);
                        if (!isUnlocked) {

                            return;
                        }
                    }
                }

                // The S7 choice is stored as is_s6_effect = false, so S6 and S7 share one
                // preference key.
                AppHelper.s6Effect = false;

                editor.putBoolean("is_s6_effect", false);
                editor.commit();

                if (AppHelper.s6Effect) {


                    s6Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    s7Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                } else {
                    s6Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    s7Checkbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

                }


                Intent intent2 = getIntent();
                selectedWallpaper = intent2.getIntExtra("select_wallpaper", -1);
                Log.i("1021", "from_which " + selectedWallpaper);

                if (selectedWallpaper != -1) {
                    broadcastShowEdge();
                    finish();
                }
                 // finish() does not return from the handler. So when the screen closes for a
                 // select_wallpaper launch, the advert check and the analytics call below still
                 // run.
                 if (AppHelper.isPreloaded && !AppHelper.isRatePrompted) {
                    AppHelper.showEffectSelectAdvert = preferences.getBoolean("show_effect_select_advert", AppHelper.showEffectSelectAdvert);
                    if (AppHelper.showEffectSelectAdvert) {
                        showAd();
                    }
                }

   try {
                    Analytics.trackEvent("Effect Select", "PeopleEdge", " S7 Eeffect");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });



    // Each theme row is a clickable View with a separate checkbox Button. The buttons go into the
    // arrays used to paint selection, and the rows get the listeners.
    View s8Row  =findViewById(R.id.a3i);
        defaultThemeButton  =(Button)findViewById(R.id.a3h);




        View theme10Row  =findViewById(R.id.s1);
        theme10Button  =(Button)findViewById(R.id.s0);

        View type3Row  =findViewById(R.id.fe);
        type3Button   =(Button)findViewById(R.id.fd );

        View type2Row  =findViewById(R.id.z2);
        type2Button   =(Button)findViewById(R.id.z1);

        View bayMaxRow  =findViewById(R.id.w6);
        bayMaxButton   =(Button)findViewById(R.id.w5);

        View doraemonRow  =findViewById(R.id.a3e);
        doraemonButton   =(Button)findViewById(R.id.a3d);


        View ironManRow  =findViewById(R.id.m);
        ironManButton   =(Button)findViewById(R.id.l);

        View customThemeRow  =findViewById(R.id.m4);
        // The custom-theme row is hidden and its listener below does nothing. Its button still
        // sits at index 7 of the selection arrays, and it is checked whenever a non-default skin
        // is active while iconType is 0.
        customThemeRow.setVisibility(View.GONE);
        customThemeButton   =(Button)findViewById(R.id.m3);

        Button onlineThemeButton   =(Button)findViewById(R.id.a12 );
        onlineThemeButton.setText(getString(R.string.p7 )+" Online");

        // Opens NavigationDrawerMain with only the themes section enabled and wallpapers browsing
        // off. It passes need_just_return as true.
        onlineThemeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View param0) {
                effectPlayer.playClickEffect(param0);
                try {
                    RingtoneConfig.showThemes= true;
                    RingtoneConfig.showMusic= false;
                    RingtoneConfig.showVideos= false;
                    RingtoneConfig.showRings= false;
                    RingtoneConfig.browseWallpapers= false;
                    Intent localIntent = new Intent(Effect_select_activity.this, NavigationDrawerMain.class);
                    localIntent.putExtra("need_just_return", true);
                    startActivity(localIntent);

                    try {
                        Analytics.trackEvent("Effect Select", "EnterinternentTheme", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });

        // Array order is the contract for AppHelper.iconType. A nonzero iconType selects
        // the button at that index (2 is type2Button, 3 is type3Button), while 0 lights index 0
        // for the default skin or index 7 otherwise. Reordering this array changes which row shows
        // as checked.
        final Button[] buttons = new Button[] { defaultThemeButton,theme10Button,  type2Button,type3Button, bayMaxButton,   doraemonButton, ironManButton,customThemeButton};


        for (int j = 0; j < buttons.length; j++) {

            // With iconType 0 the checked row depends on the current skin: index 0 when the
            // default skin is active, index 7 when any other skin is loaded.
            if(AppHelper.iconType  ==0  &&   j ==0 &&    SkinConfig.isDefaultSkin(  this  ) )
            {
                buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
            }
            else  if(AppHelper.iconType  ==0  &&   7 ==j &&     (! SkinConfig.isDefaultSkin(  this  )) )
            {
                buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
            }
            else {
                // The iconType != 0 guard stops index 0 from being lit a second time when
                // iconType is 0 but the default skin is not active.
                if ( AppHelper.iconType  !=0    &&   AppHelper.iconType  ==j ) {
                    buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
            }
        }

        if(AppHelper.iconType  ==0 && !  SkinConfig.isDefaultSkin(  this  ))
        {
            defaultThemeHint.setVisibility(View.VISIBLE);
        }
        else
        {
            defaultThemeHint.setVisibility(View.GONE);
        }


        // The default-theme row. It sets iconType to 0, then restores the default skin if another
        // skin is loaded, then repaints the checkboxes.
        s8Row.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // iconType 0 means "default or skin-based theme". Restoring the default skin
                // first makes isDefaultSkin true for the checkbox loop below, so index 0 gets
                // checked.
                AppHelper.iconType=0;
                editor.putInt("type_icon", 0);
                editor.commit();

                // The skin is restored before the repaint loop. Otherwise isDefaultSkin would
                // still be false and the loop would check index 7 instead of index 0.
                if(!SkinConfig.isDefaultSkin( Effect_select_activity.this ))
                {
                    SkinManager.getInstance().restoreDefaultTheme();
                }

                effectPlayer.playClickEffect(v);
                for (int j = 0; j < buttons.length; j++) {

                    // Unlike initViews there is no iconType test here because it was just set
                    // to 0.
                    if(j ==0 &&   SkinConfig.isDefaultSkin( Effect_select_activity.this ) )
                    {
                        buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    }
                    else  if(7 ==j &&     (! SkinConfig.isDefaultSkin( Effect_select_activity.this )) )
                    {
                        buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    }
                    else {


                    buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    }
                }

                if(AppHelper.iconType  ==0 && !SkinConfig.isDefaultSkin( Effect_select_activity.this ))
                {
                    defaultThemeHint.setVisibility(View.VISIBLE);
                }
                else
                {
                    defaultThemeHint.setVisibility(View.GONE);
                }

                ((EasyController) getApplication()).saveWallpaperSettings(true);

                // The flag read from after_set_theme_change_wallpaper decides whether choosing
                // this theme also forces the plain wallpaper mode. When it is false the three
                // wallpaper flags keep their values, and refreshWallpaperButtons only persists and
                // repaints them.
                if (AppHelper.isSoundEnabled) {
                    AppHelper.wallpaperEnabled = true;
                    AppHelper.blurIos = false;
                    AppHelper.wallpaperTransparent = false;
                }

                refreshWallpaperButtons();

                if(AppHelper.wallpaperEnabled)
                {
                    tagView.setVisibility(View.VISIBLE);
                }

                // Local and web wallpaper are both turned off, persisted and hidden. This leaves
                // the built-in category wallpapers as the source.
                AppHelper.localWallpaperEnabled = false;
                editor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
                editor.commit();
                localWallpaperLayout.setVisibility(View.GONE);

                AppHelper.webWallpaperEnabled = false;
                editor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
                editor.commit();
                webWallpaperLayout.setVisibility(View.GONE);

                // Both flags were set false just above, so this block always runs. It stores
                // wallpaper_id 0.
                if (! AppHelper.localWallpaperEnabled &&   !AppHelper.webWallpaperEnabled      )
                {
                    AppHelper.selectedWallpaperIndex = 0;
                    editor.putInt("wallpaper_id", AppHelper.selectedWallpaperIndex);
                    editor.commit();
                }



                try {
                    Analytics.trackEvent( "Effect Select", "SetTheme","iphoneX");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent2 = getIntent();
                selectedWallpaper = intent2.getIntExtra("select_wallpaper", -1);

                if (selectedWallpaper != -1) {
                    broadcastShowEdge();
                    finish();
                }
            }
        });

        // Loads a skin named by the fourth #-separated field of a fixed descriptor. Splitting the
        // string gives five parts, and index 3 is buy_id_theme_Cartoon_10. It does not change
        // iconType. updateThemeButtons recognises this skin by that name plus .skin and checks
        // index 1.
        theme10Row.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                String currentFontPackageName ="newTheme#Nature#S8#buy_id_theme_Cartoon_10#false";
                String[]str  =currentFontPackageName.split("#");
                String fontName="";
                if(str!=null) {
                    if (str.length >= 4) {
                        if (str[3] != null) {
                            fontName = str[3];
                        }
                    }
                }

                // An empty field would produce a URL with no skin name, so the handler returns
                // before loading anything.
                if(fontName.isEmpty())
                {
                    return;
                }
                // The base address comes from the edge.server system property, with a built-in
                // default when it is unset. The result is base + "/" + name + ".skin".
                // Activity_CategoryItem_Theme.ThemeLoadCallback receives the load result.
                SkinManager.getInstance().loadSkinFromUrl(System.getProperty("edge.server", "https://theme-skins.example") + "/" + fontName + ".skin",
                                new Activity_CategoryItem_Theme.ThemeLoadCallback(Effect_select_activity.this));

                   try {
                    Analytics.trackEvent( "Effect Select", "SetTheme","S8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(Effect_select_activity.this, R.string.e0, Toast.LENGTH_SHORT).show();

                effectPlayer.playClickEffect(v);
            }
        });


        // Icon type 2. Only the first two flags below are cleared in memory here; the next
        // initViews rereads local_wallpaper_enable from preferences. The three wallpaper flags all
        // end false, and refreshWallpaperButtons both writes them to preferences and repaints
        // them.
        type2Row.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                AppHelper.iconType=2;
                editor.putInt("type_icon", AppHelper.iconType);
                editor.commit();
                effectPlayer.playClickEffect(v);

                for (int j = 0; j < buttons.length; j++) {
                    // With iconType 2 this lights only index 2 (type2Button). There is no skin
                    // check here, unlike initViews, because iconType is not 0.
                    if (AppHelper.iconType ==j) {
                        buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);


                    } else {
                        buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    }
                }


                ((EasyController) getApplication()).saveWallpaperSettings(false);
                AppHelper.localWallpaperEnabled = false;
                AppHelper.webWallpaperEnabled = false;

                AppHelper.wallpaperEnabled = false;
                AppHelper.wallpaperTransparent = false;
                AppHelper.blurIos = false;
                refreshWallpaperButtons();

                localWallpaperLayout.setVisibility(View.GONE);
                webWallpaperLayout.setVisibility(View.GONE);

                Intent intent2 = getIntent();
                selectedWallpaper = intent2.getIntExtra("select_wallpaper", -1);
                Log.i("1021", "from_which " + selectedWallpaper);

                if (selectedWallpaper != -1) {
                    broadcastShowEdge();
                    finish();
                }
            }
        });

        // Icon type 3. It repaints with index 3 checked, then does the same wallpaper reset as the
        // default-theme row: it may force the plain wallpaper mode, turns local and web off, and
        // stores wallpaper_id 0.
        type3Row.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {


                AppHelper.iconType=3;
                editor.putInt("type_icon", AppHelper.iconType);
                editor.commit();

                effectPlayer.playClickEffect(v);

                for (int j = 0; j < buttons.length; j++) {
                    if (AppHelper.iconType ==j) {
                        buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);


                    } else {
                        buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    }
                }


                ((EasyController) getApplication()).saveWallpaperSettings(true);

                if (AppHelper.isSoundEnabled) {
                    AppHelper.wallpaperEnabled = true;
                    AppHelper.blurIos = false;
                    AppHelper.wallpaperTransparent = false;
                }
                refreshWallpaperButtons();


                if(AppHelper.wallpaperEnabled)
                {
                    tagView.setVisibility(View.VISIBLE);
                }

                AppHelper.localWallpaperEnabled = false;
                editor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
                editor.commit();
                localWallpaperLayout.setVisibility(View.GONE);

                AppHelper.webWallpaperEnabled = false;
                editor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
                editor.commit();
                webWallpaperLayout.setVisibility(View.GONE);

                if (AppHelper.isSoundEnabled) {
                    AppHelper.wallpaperEnabled = true;
                    AppHelper.blurIos = false;
                    AppHelper.wallpaperTransparent = false;
                }
                refreshWallpaperButtons();


                if(AppHelper.wallpaperEnabled)
                {
                    tagView.setVisibility(View.VISIBLE);
                }

                AppHelper.localWallpaperEnabled = false;
                editor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
                editor.commit();
                localWallpaperLayout.setVisibility(View.GONE);

                AppHelper.webWallpaperEnabled = false;
                editor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
                editor.commit();
                webWallpaperLayout.setVisibility(View.GONE);
                // Both source flags are false at this point, so this block runs. It also moves the
                // tag view's selection to index 0, matching the stored wallpaper id.
                if (! AppHelper.localWallpaperEnabled &&   !AppHelper.webWallpaperEnabled      ) {
                    AppHelper.selectedWallpaperIndex = 0;
                    editor.putInt("wallpaper_id", AppHelper.selectedWallpaperIndex);
                    editor.commit();
                     tagView.setSelectView(AppHelper.selectedWallpaperIndex);
                }


                Intent intent2 = getIntent();
                selectedWallpaper = intent2.getIntExtra("select_wallpaper", -1);
                Log.i("1021", "from_which " + selectedWallpaper);

                if (selectedWallpaper != -1) {
                    broadcastShowEdge();
                    finish();
                }
            }
        });


        // Same descriptor parse as the theme10 row. The fourth field here is
        // buy_id_theme_Cartoon_1, which updateThemeButtons matches to index 4. The Toast and
        // analytics run right after the load is requested, without waiting for the callback.
        bayMaxRow.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                String currentFontPackageName ="newTheme#Cartoon#Bay max#buy_id_theme_Cartoon_1#false";
                String[]str  =currentFontPackageName.split("#");
                String fontName="";
                if(str!=null) {
                    if (str.length >= 4) {
                        if (str[3] != null) {
                            fontName = str[3];
                        }
                    }
                }
                if(fontName.isEmpty())
                {
                    return;
                }
                SkinManager.getInstance().loadSkinFromUrl(System.getProperty("edge.server", "https://theme-skins.example") + "/" + fontName + ".skin",
                        new Activity_CategoryItem_Theme.ThemeLoadCallback(Effect_select_activity.this));

                try {
                    Analytics.trackEvent( "Effect Select", "SetTheme","Bay max");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(Effect_select_activity.this, R.string.e0, Toast.LENGTH_SHORT).show();
            }
        });


        // Same flow for buy_id_theme_Cartoon_5, matched to index 5 in updateThemeButtons.
        doraemonRow.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                String currentFontPackageName ="newTheme#Cartoon#Cartoon#buy_id_theme_Cartoon_5#false";
                String[]str  =currentFontPackageName.split("#");
                String fontName="";
                if(str!=null) {
                    if (str.length >= 4) {
                        if (str[3] != null) {
                            fontName = str[3];
                        }
                    }
                }
                if(fontName.isEmpty())
                {
                    return;
                }
                SkinManager.getInstance().loadSkinFromUrl(System.getProperty("edge.server", "https://theme-skins.example") + "/" + fontName + ".skin",
                        new Activity_CategoryItem_Theme.ThemeLoadCallback(Effect_select_activity.this));


                try {
                    Analytics.trackEvent( "Effect Select", "SetTheme","Doraemon");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(Effect_select_activity.this, R.string.e0, Toast.LENGTH_SHORT).show();

            }
        });


        // Same flow for buy_id_iron_man, matched to index 6 in updateThemeButtons.
        ironManRow.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                String currentFontPackageName ="newTheme#Cartoon#Iron Man#buy_id_iron_man#false";
                String[]str  =currentFontPackageName.split("#");
                String fontName="";
                if(str!=null) {
                    if (str.length >= 4) {
                        if (str[3] != null) {
                            fontName = str[3];
                        }
                    }
                }
                if(fontName.isEmpty())
                {
                    return;
                }
                SkinManager.getInstance().loadSkinFromUrl(System.getProperty("edge.server", "https://theme-skins.example") + "/" + fontName + ".skin",
                        new Activity_CategoryItem_Theme.ThemeLoadCallback(Effect_select_activity.this));


                try {
                    Analytics.trackEvent( "Effect Select", "SetTheme","Iron Man");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(Effect_select_activity.this, R.string.e0, Toast.LENGTH_SHORT).show();

            }
        });




        customThemeRow.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
            }
        });


        // Reloads the wallpaper mode flags, the wallpaper index, the local file path and the water
        // option on each resume. The current in-memory values serve as defaults when a key is
        // missing.
        AppHelper.wallpaperEnabled = preferences.getBoolean("support_wallpaper", AppHelper.wallpaperEnabled);
        AppHelper.blurIos = preferences.getBoolean("support_blur_ios", AppHelper.blurIos);
         AppHelper.wallpaperTransparent = preferences.getBoolean("support_wallpaper_transparent", AppHelper. wallpaperTransparent);

        AppHelper.selectedWallpaperIndex=preferences.getInt("wallpaper_id", AppHelper.selectedWallpaperIndex);
        AppHelper.currentWallpaperName = preferences.getString("local_wallpaper",  AppHelper.currentWallpaperName);
        AppHelper.localWallpaperEnabled = preferences.getBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled );
        AppHelper.waterWallpaper = preferences.getBoolean("wallpaperWater", AppHelper.waterWallpaper );


        blurToggleView =findViewById(R.id.dd);
        blurButton         =(Button)findViewById(R.id.d_);

        blurIosToggleView =findViewById(R.id.de);
        blurIosButton         =(Button)findViewById(R.id.da);

        wallpaperToggleView =findViewById(R.id.ace);
        supportWallpaperButton=(Button)findViewById(R.id.acc);

        transparentToggleView =findViewById(R.id.u9);
        transparentButton =(Button)findViewById(R.id.es);
        ((TextView) findViewById(R.id.dg)).setText("iPhone 8 X Plus " + getString(R.string.qc));

        // Called here because the four buttons it paints (wallpaper, blur, blur iOS, transparent)
        // have just been assigned. It also writes the three mode flags back to preferences right
        // away.
        refreshWallpaperButtons();


        waterToggleView=findViewById(R.id.acl);

          // The water row is shown only when open_water_setting is true. Its checkbox is painted
          // from the waterWallpaper flag loaded earlier in this method.
          AppHelper.isWaterSettingOpen =     preferences.getBoolean("open_water_setting",    AppHelper.isWaterSettingOpen  );
            if(AppHelper.isWaterSettingOpen)
            {
                waterToggleView.setVisibility(View.VISIBLE);
            }
            else
            {
                waterToggleView.setVisibility(View.GONE);
            }






        waterButton         =(Button)findViewById(R.id.ach);
        if( AppHelper.waterWallpaper )
        {
            waterButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        }
        else
        {
            waterButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        // Unlike the other toggles, this handler plays no click effect. tagView is only ever made
        // visible from here, never hidden.
        transparentToggleView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The transparent toggle flips only wallpaperTransparent. Both branches clear the other
                // two modes, so at most one mode is ever on.
                if (! AppHelper.wallpaperTransparent ) {
                    AppHelper.wallpaperEnabled=false;
                    AppHelper.blurIos=false;
                    AppHelper.wallpaperTransparent = true;





                } else  if (AppHelper.wallpaperTransparent ){
                    AppHelper.wallpaperEnabled=false;
                    AppHelper.blurIos=false;
                    AppHelper.wallpaperTransparent = false;





                }

                refreshWallpaperButtons();

                if (AppHelper.wallpaperEnabled)
                {
                    tagView.setVisibility(View.VISIBLE);
                }



                try {
                    Analytics.trackEvent( "Effect Select", "transparentenable",""+AppHelper.wallpaperTransparent);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

        // Switching plain wallpaper on clears blur iOS and transparent. Switching it off leaves
        // all three flags false, and refreshWallpaperButtons then shows the blur checkbox as
        // checked.
        wallpaperToggleView.setOnClickListener(new OnClickListener() {

             public void onClick(View v) {
                effectPlayer.playClickEffect(v);
                if (! AppHelper.wallpaperEnabled ) {
                    AppHelper.wallpaperEnabled=true;
                    AppHelper.blurIos=false;
                    AppHelper.wallpaperTransparent=false;





                } else  if (AppHelper.wallpaperEnabled ){
                    AppHelper.wallpaperEnabled=false;
                    AppHelper.blurIos =false;
                    AppHelper.wallpaperTransparent=false;




                }

                refreshWallpaperButtons();

                if (AppHelper.wallpaperEnabled)
                {
                    tagView.setVisibility(View.VISIBLE);
                }




                try {
                    Analytics.trackEvent( "Effect Select", "support_wallpaperenable",""+AppHelper.wallpaperEnabled);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });



        // The water option is independent of the three wallpaper modes. It is saved here directly
        // and is not touched by refreshWallpaperButtons.
        waterToggleView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                effectPlayer.playClickEffect(v);
                AppHelper.waterWallpaper  =  !AppHelper.waterWallpaper ;

                editor.putBoolean("wallpaperWater", AppHelper.waterWallpaper  );
                editor.commit();

                if( AppHelper.waterWallpaper )
                {
                    // The warning Toast appears each time the option is switched on, before the
                    // checkbox is repainted.
                    Toast.makeText(Effect_select_activity.this,"If Happen Blue Screen ,please turn off 3D Water",Toast.LENGTH_SHORT).show();
                    waterButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                }
                else
                {
                    waterButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }


                  try {
                    Analytics.trackEvent( "Effect Select", "wallpaperWater",""+AppHelper.waterWallpaper);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });

        blurToggleView.setOnClickListener(new OnClickListener() {

             public void onClick(View v) {

                effectPlayer.playClickEffect(v);
                // Three cases. First, with no mode set, the tap turns the plain wallpaper on.
                // Second, when blur iOS or transparent is set, the tap clears all modes, which
                // refreshWallpaperButtons shows as blur checked. Third, when wallpaper is on, the
                // tap clears all modes as well. For example, starting from transparent gives all
                // three flags false and blur checked.
                if (! AppHelper.wallpaperEnabled  && !  AppHelper.blurIos   &&   !AppHelper.wallpaperTransparent
         ) {
                    AppHelper.wallpaperEnabled=true;
                    AppHelper.blurIos=false;
                    AppHelper.wallpaperTransparent=false;


                } else  if (! AppHelper.wallpaperEnabled  && (    AppHelper.blurIos  ||  AppHelper.wallpaperTransparent  )){
                    AppHelper.wallpaperEnabled=false ;
             AppHelper.blurIos=false;
              AppHelper.wallpaperTransparent=false;

                }
                else  if ( AppHelper.wallpaperEnabled ) {
                    AppHelper.wallpaperEnabled=false ;
                    AppHelper.blurIos=false;
                    AppHelper.wallpaperTransparent=false;

                }

                refreshWallpaperButtons();

                if (AppHelper.wallpaperEnabled)
                {
                    tagView.setVisibility(View.VISIBLE);
                }



                try {
                    // The logged value is true exactly when all three flags are false, which is
                    // the state that shows as blur checked.
                    Analytics.trackEvent( "Effect Select", "blurenable",""+(  (AppHelper.wallpaperEnabled   ||   AppHelper.blurIos ||    AppHelper.wallpaperTransparent)   ? false : true));

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

        blurIosToggleView.setOnClickListener(new OnClickListener() {

             public void onClick(View v) {

                effectPlayer.playClickEffect(v);
                // Switching blur iOS on clears the other two modes. Switching it off leaves no
                // mode set, so the blur checkbox becomes the checked one.
                if ( !  AppHelper.blurIos   ) {
                    AppHelper.wallpaperEnabled=false ;
                    AppHelper.blurIos=true;
                    AppHelper.wallpaperTransparent=false;


                } else   {
                    AppHelper.wallpaperEnabled=false ;
                    AppHelper.blurIos=false;
                    AppHelper.wallpaperTransparent=false;


                }

                refreshWallpaperButtons();

                if (AppHelper.wallpaperEnabled)
                {
                    tagView.setVisibility(View.VISIBLE);
                }





                try {
                    Analytics.trackEvent( "Effect Select", "bluriosenable",""+  AppHelper.blurIos   );

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });






        // Assigned before refreshTags below, which does nothing while tagView is null. The
        // handlers above reach it only when clicked, which happens after this line has run.
        tagView = (InnTagView) findViewById(R.id.acg);
         tagView.setInnTagClickListener(this);



        // All three source layouts start hidden. refreshTags then shows the one that matches the
        // local and web flags.
        defaultWallpaperLayout.setVisibility(View.GONE);
        webWallpaperLayout.setVisibility(View.GONE);
        localWallpaperLayout.setVisibility(View.GONE);

        refreshTags();
        if (AppHelper.wallpaperEnabled) {
            tagView.setVisibility( View.VISIBLE);
        }

        // Repaints the theme checkboxes, this time including the skin-path checks for the named
        // themes, so it replaces what the loop above painted. Passing false means the rating
        // dialog is not offered on resume.
        updateThemeButtons(  false);

    }

    /**
     * Saves the three wallpaper mode flags and paints four mutually exclusive checkboxes. The
     * plain wallpaper box wins when wallpaperEnabled is set. Otherwise blur iOS is checked before
     * transparent. When nothing is set, the blur box is checked. Any exception is printed and
     * swallowed, so a failure part way leaves the flags it had saved so far. It also sets
     * AppHelper.isAccepted to true on every call.
     */
    public void refreshWallpaperButtons() {
        try {
               editor.putBoolean("support_wallpaper", AppHelper.wallpaperEnabled);
            editor.commit();

            editor.putBoolean("support_blur_ios", AppHelper.blurIos);
            editor.commit();
            editor.putBoolean("support_wallpaper_transparent", AppHelper.wallpaperTransparent);
            editor.commit();
            AppHelper.isAccepted = true;
            // When wallpaperEnabled is false, blurButton checked stands for "no mode set". It has
            // no flag of its own.
            if ( !   AppHelper.wallpaperEnabled ) {
                supportWallpaperButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

                if ( AppHelper.blurIos   ) {
                    blurIosButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    blurButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    transparentButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
                else     if ( AppHelper.wallpaperTransparent   ) {
                    blurButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    blurIosButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    transparentButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                }
                else   {
                    blurIosButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    blurButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    transparentButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
            } else {
                blurButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                blurIosButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                supportWallpaperButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                transparentButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }










    /**
     * Asks the full-screen advert helper to schedule a show. Exceptions are printed and swallowed,
     * so a failing advert does not affect the S7 selection that calls this.
     */
    public void showAd() {

        try {
        adManager.scheduleShow();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Looks through at most 30 running services returned by ActivityManager.getRunningServices. A
     * match needs both a class name containing EdgePeopleService and a package name containing
     * this app's package name. Returns false when nothing matches.
     */
    public boolean isEdgeServiceRunning() {
        ActivityManager myManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().contains("EdgePeopleService") && runningService.get(i).service.getPackageName().toString().contains(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * From Android M on, the broadcast is sent only when Settings.canDrawOverlays grants this app
     * permission to draw over other apps. On older versions it is always sent. Any Throwable from
     * the check is ignored, and the last value of hasLock then decides.
     */
    public void broadcastShowEdge() {
        boolean hasLock = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    hasLock = false;
                }
            }
        } catch (Throwable e)
        {
        }

        if(hasLock)
        {
            Intent localIntent = new Intent("com.smart.show_edge");
            sendBroadcast(localIntent);
        }
    }





    /**
     * Handles only a successful result from the image picker that carries data. The chosen image's
     * file path is read from the MediaStore DATA column. A non-empty path switches the wallpaper
     * source to local and the mode to plain wallpaper. An exception anywhere in the block is
     * printed, and the state set up to that point is kept.
     */
    @Override
    protected void onActivityResult(int requestCode2, int resultCode, Intent data) {

        super.onActivityResult(requestCode2, resultCode, data);


        if (requestCode2 == pickImageRequest && resultCode == RESULT_OK && null != data) {
            try {
                // Get the Image from data

                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // A null or empty path leaves every flag unchanged, but the cursor is still closed
                // and the select_wallpaper check below still runs.
                if (cursor.getString(columnIndex) != null && !cursor.getString(columnIndex).isEmpty()) {
                    AppHelper.currentWallpaperName = cursor.getString(columnIndex);
                    AppHelper.localWallpaperEnabled = true;


                    editor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
                    editor.commit();

                    // Local and web wallpaper are kept exclusive: choosing a local file turns the
                    // web source off and saves that too.
                    AppHelper.webWallpaperEnabled = false;
                        editor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
                    editor.commit();


                    editor.putString("local_wallpaper", AppHelper.currentWallpaperName);
                    editor.commit();

                    try {
                        localWallpaperLayout = findViewById(R.id.yq);
                        localWallpaperLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Passing -1 clears the tag selection, since none of the category tags is the
                    // wallpaper now.
                    tagView.setSelectView( -1);


                    // A local image is shown through the plain wallpaper mode, so that mode is
                    // forced on and the other two are cleared before the repaint.
                    AppHelper.wallpaperEnabled = true;
                    AppHelper.blurIos = false;
                    AppHelper.wallpaperTransparent = false;
                    refreshWallpaperButtons();


                    if (AppHelper.wallpaperEnabled) {
                        tagView.setVisibility(View.VISIBLE);
                    }
                }



                cursor.close();

                Intent intentFoEffect1 =getIntent();
                selectedWallpaper= intentFoEffect1.getIntExtra("select_wallpaper", -1);

                if( selectedWallpaper !=-1)
                {
                    broadcastShowEdge();
                    finish();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Handles only the edge-people switch. Any other view id is ignored.
     */
    @Override
    public void onClick(View arg0) {
        if(arg0.getId() ==R.id.dv  )
        {
         effectPlayer.playClickEffect(edgePeopleButton);
         effectPlayer.playClickEffect(edgePeopleLabel);
        // The stored value is reread before it is flipped, so the toggle works from what is saved
        // rather than from a possibly stale in-memory value.
        AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
        AppHelper.contact3d = !AppHelper.contact3d;
        editor.putBoolean("support_3d_contact", AppHelper.contact3d);
        editor.commit();
            if (AppHelper.contact3d) {

            edgePeopleLabel.setText(R.string.qb);
            edgePeopleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);

                // In both modes the service is started only when isEdgeServiceRunning finds no
                // copy already running. Mode 0 also shows the long Toast first. Any Throwable from
                // starting the service is printed and the switch stays on.
                if(AppHelper.edgePeopleMode ==0)
                {
                    Toast.makeText(Effect_select_activity.this, R.string.ar, Toast.LENGTH_LONG).show();
                    if( !   isEdgeServiceRunning() ) {
                        try {
                            EdgePeopleService.startEdgeService(this);
                        } catch (Throwable e) {

                            e.printStackTrace();
                        }
                    }
                }
                else
                {

                    if( !   isEdgeServiceRunning() ) {
                        try {
                            EdgePeopleService.startEdgeService(this);
                        } catch (Throwable e) {

                            e.printStackTrace();
                        }
                    }

                }



            }
            else
            {
                edgePeopleLabel.setText(R.string.qa);
                edgePeopleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);

                // Turning the switch off stops EdgePeopleService with stopService. It does not
                // check whether the service is running first.
                Intent intent = new Intent(Effect_select_activity.this, EdgePeopleService.class);
                this.stopService(intent);

            }
        }





    }




    /**
     * Sets up the parts that do not depend on preferences changed elsewhere: the title, the
     * optional bottom margin, the unlock manager, the click-effect player, the column option views
     * and the advert helper. initViews, which needs all of these, runs later from onResume.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.a9);

        View localView = findViewById(R.id.a73);
        // The view a73 is made visible only on KitKat and later. Below that it keeps its layout
        // visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            localView.setVisibility(View.VISIBLE);
        }

        LinearLayout localRelativeLayout = (LinearLayout) findViewById(R.id.a2y);

        if (AppHelper.isRatingShown) {
            LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) localRelativeLayout.getLayoutParams();
            // Negative when realScreenHeight is less than the screen height. For example, 1800 −
            // 1920 gives a margin of −120 px.
            localLayoutParams.bottomMargin = (AppHelper.realScreenHeight - getResources().getDisplayMetrics().heightPixels);
            localRelativeLayout.setLayoutParams(localLayoutParams);
        }
        // Loads the flag that decides whether picking a theme also forces the plain wallpaper
        // mode. It is read once per creation, not on each resume.
        AppHelper.isSoundEnabled = preferences.getBoolean("after_set_theme_change_wallpaper", AppHelper.isSoundEnabled);


        TextView localTextView = (TextView) findViewById(R.id.title);
        localTextView.setText(getString(R.string.p7) + " " + getString(R.string.sr));
        // When isRatePrompted is set, proManager stays null, and the S7 handler treats a null
        // manager as unlocked.
        if (!AppHelper.isRatePrompted) {
            proManager = UnlockManager.getInstance(getApplicationContext());
        }

        Intent intentFoEffect1 =getIntent();
        selectedWallpaper= intentFoEffect1.getIntExtra("select_wallpaper", -1);
        Log.i("1021", "from_which aaaa " +selectedWallpaper );

        effectPlayer = new ClickHandler();


        try {
            Analytics.trackPage(getLocalClassName() + " 1000");
        } catch (Exception e1) {
            e1.printStackTrace();
        }



        columnOptionsLayout=(LinearLayout)findViewById(R.id.hb);
        columnOptionsTitle=(TextView)findViewById(R.id.hc);

        twoColumnsLayout=(RelativeLayout)findViewById(R.id.zl);
        twoColumnsImage=(RoundedImageView)findViewById(R.id.zk);
        twoColumnsLabel=(TextView)findViewById(R.id.zm);
        twoColumnsLabel.setText("2 Columns");
        twoColumnsButton=(Button)findViewById(R.id.zj);


        threeColumnsLayout=(RelativeLayout)findViewById(R.id.aao);
        threeColumnsImage=(RoundedImageView)findViewById(R.id.aan);
        threeColumnsLabel=(TextView)findViewById(R.id.aap);
        threeColumnsLabel.setText("3 Columns");
        threeColumnsButton=(Button)findViewById(R.id.aam);

        // The use_context_menu preference decides whether view wt stays visible. When it does, it
        // gets an empty click listener. When it does not, it is hidden.
        try {
            AppHelper.isLoaded = preferences.getBoolean("use_context_menu", AppHelper.isLoaded);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (AppHelper.isLoaded) {
                findViewById(R.id.wt).setOnClickListener(new OnClickListener() {
                    public void onClick(View param0) {
                    }
                });
            } else {
                findViewById(R.id.wt).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Created last in onCreate. onResume calls scheduleShow on it without a null check, and
        // Android runs onCreate before the first onResume.
        adManager = new FullScreenAdvert(this,"EffectSelectActivity");
    }

    /**
     * Releases the advert helper before the superclass teardown. Exceptions are printed so that
     * teardown still goes on.
     */
    @Override
    protected void onDestroy() {
        try {
            if(adManager!=null) {
                adManager.release();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK and action 0 is ACTION_DOWN. When the rating dialog
        // is showing, Back only dismisses it and the event is consumed. Otherwise the default Back
        // handling runs.
        if ((paramInt == 4) && (paramKeyEvent.getAction() == 0)) {
            try {
                if ((this.rateHelper != null) && (this.rateHelper.isShowing())) {
                    this.rateHelper.dismiss();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.onKeyDown(paramInt, paramKeyEvent);
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any click effects that the row handlers started through effectPlayer.
        this.effectPlayer.stopEffects();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground=true;
        // Rebuilding on every resume picks up preference and skin changes made in other screens,
        // such as a skin loaded from the online theme list. The cost is that views are looked up
        // again and all listeners are replaced each time.
        initViews();
        adManager.scheduleShow();
    }

    /**
     * Turns a tag's position into a wallpaper-browser tab by adding 1. For example, position 0
     * opens tab 1 and position 1 opens tab 2, the same tab the 4K and online buttons open.
     */
    @Override
    public void onTagClick(TagItem tagItem) {
        try {
            RingtoneConfig.showThemes = false;
            RingtoneConfig.showMusic = false;
            RingtoneConfig.showVideos = false;
            RingtoneConfig.showRings = false;
             RingtoneConfig.browseWallpapers = true;
            RingtoneConfig.selectedTab =tagItem.position+1;

            open4KWallpaper();
            try {
                Analytics.trackEvent("Effect Select", "WallpaperType", RingtoneConfig.categoryName + " " + RingtoneConfig.categoryId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Marks the checkbox for the current icon type. When iconType is 0 it also matches the loaded
     * skin's path against four named skin files. Index 0 is checked for the default skin and index
     * 7 for any non-default skin. Indexes 1, 4, 5 and 6 are checked when the path equals their
     * skin file. When openRate5Dialog is true and a matching skin is found, the rating dialog may
     * be offered. Then it sets the hint, repaints the wallpaper boxes and hides the local and web
     * layouts.
     */
    public void updateThemeButtons(  boolean  openRate5Dialog) {
        try {
             // Must match the order of the array in initViews, because iconType and the
             // skin-path checks below address buttons by position.
             Button[] buttons = new Button[] { defaultThemeButton,theme10Button,  type2Button,type3Button,  bayMaxButton,   doraemonButton, ironManButton,customThemeButton};

        for (int j = 0; j < buttons.length; j++) {

            // The branches run in order, so index 7 is checked for any non-default skin, the four
            // matched skins included. The skin-path branches only ever check indexes 1, 4, 5 or 6.
            if(AppHelper.iconType  ==0  &&   j ==0 &&    SkinConfig.isDefaultSkin(  this  ) )
            {
                buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
            }
            else  if(AppHelper.iconType  ==0  &&   7 ==j &&     (! SkinConfig.isDefaultSkin(  this  )) )
            {
                buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
            }
            else  if(AppHelper.iconType  ==0  &&   1 ==j &&     SkinConfig.getCustomSkinPath(this).equals("buy_id_theme_Cartoon_10.skin")  )
            {
                buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                try {
                    // The dialog helper is created once and reused in later calls. It is built
                    // whenever a matching skin is found, even when openRate5Dialog is false.
                    if (rateHelper == null) {
                        rateHelper = AppRateDialog.newInstance(Effect_select_activity.this);
                    }
                    // The rating dialog is only offered when the caller asks for it and the
                    // helper's isRated() is false. initViews passes false, so it never opens from here
                    // on resume.
                    if (!rateHelper.isRated()&&  openRate5Dialog   ) {
                        // setStrict(true) and the listener are set again each time the dialog is
                        // offered. A positive rating opens the app store and shows a Toast. It
                        // grants 5 coins only while isRatePrompted is false. A negative rating
                        // shows a different Toast and closes the dialog.
                        rateHelper.setStrict(true);
                        rateHelper.setOnRatingListener(new AppRateDialog.OnRatingListener() {
                            @Override
                            public void onNegativeRating(int rating, AppRateDialog dialog) {
                                try {
                                    Toast.makeText(Effect_select_activity.this, R.string.rc, Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    try {
                                        Analytics.trackEvent( "Rate", "Low",""+rating);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onPositiveRating(int rating) {
                                try {
                                    AppHelper.openAppStore(Effect_select_activity.this);
                                    Toast.makeText(Effect_select_activity.this, R.string.rd, Toast.LENGTH_LONG).show();
                                    try {
                                        UnlockManager unlockManager=UnlockManager.getInstance(getApplicationContext());
                                         if(! AppHelper.isRatePrompted)
                                        {
                                            unlockManager.rewardCoin(5);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        Analytics.trackEvent( "Rate", "Up",""+rating);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                        rateHelper.show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
              }
              else  if(AppHelper.iconType  ==0  &&   4==j &&     SkinConfig.getCustomSkinPath(this).equals("buy_id_theme_Cartoon_1.skin")  )
            {
                buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                try {
                    if (rateHelper == null) {
                        rateHelper = AppRateDialog.newInstance(Effect_select_activity.this);
                    }
                    if (!rateHelper.isRated()&&  openRate5Dialog   ) {
                        rateHelper.setStrict(true);
                        rateHelper.setOnRatingListener(new AppRateDialog.OnRatingListener() {
                            @Override
                            public void onNegativeRating(int rating, AppRateDialog dialog) {
                                try {
                                    Toast.makeText(Effect_select_activity.this, R.string.rc, Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    try {
                                        Analytics.trackEvent( "Rate", "Low",""+rating);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onPositiveRating(int rating) {
                                try {
                                    AppHelper.openAppStore(Effect_select_activity.this);
                                    Toast.makeText(Effect_select_activity.this, R.string.rd, Toast.LENGTH_LONG).show();
                                    try {
                                        UnlockManager unlockManager=UnlockManager.getInstance(getApplicationContext());
                                         if(! AppHelper.isRatePrompted)
                                        {
                                            unlockManager.rewardCoin(5);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        Analytics.trackEvent( "Rate", "Up",""+rating);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                        rateHelper.show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
             else  if(AppHelper.iconType  ==0  &&   5==j &&     SkinConfig.getCustomSkinPath(this).equals("buy_id_theme_Cartoon_5.skin")  )
            {
                buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                try {
                    if (rateHelper == null) {
                        rateHelper = AppRateDialog.newInstance(Effect_select_activity.this);
                    }
                    if (!rateHelper.isRated()&&  openRate5Dialog   ) {
                        rateHelper.setStrict(true);
                        rateHelper.setOnRatingListener(new AppRateDialog.OnRatingListener() {
                            @Override
                            public void onNegativeRating(int rating, AppRateDialog dialog) {
                                try {
                                    Toast.makeText(Effect_select_activity.this, R.string.rc, Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    try {
                                        Analytics.trackEvent( "Rate", "Low",""+rating);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onPositiveRating(int rating) {
                                try {
                                    AppHelper.openAppStore(Effect_select_activity.this);
                                    Toast.makeText(Effect_select_activity.this, R.string.rd, Toast.LENGTH_LONG).show();
                                    try {
                                        UnlockManager unlockManager=UnlockManager.getInstance(getApplicationContext());
                                         if(! AppHelper.isRatePrompted)
                                        {
                                            unlockManager.rewardCoin(5);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        Analytics.trackEvent( "Rate", "Up",""+rating);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                        rateHelper.show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
             else  if(AppHelper.iconType  ==0  &&   6==j &&     SkinConfig.getCustomSkinPath(this).equals("buy_id_iron_man.skin")  )
            {
                buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                try {
                    if (rateHelper == null) {
                        rateHelper = AppRateDialog.newInstance(Effect_select_activity.this);
                    }
                    if (!rateHelper.isRated()&&  openRate5Dialog   ) {
                        rateHelper.setStrict(true);
                        rateHelper.setOnRatingListener(new AppRateDialog.OnRatingListener() {
                            @Override
                            public void onNegativeRating(int rating, AppRateDialog dialog) {
                                try {
                                    Toast.makeText(Effect_select_activity.this, R.string.rc, Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    try {
                                        Analytics.trackEvent( "Rate", "Low",""+rating);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onPositiveRating(int rating) {
                                try {
                                    AppHelper.openAppStore(Effect_select_activity.this);
                                    Toast.makeText(Effect_select_activity.this, R.string.rd, Toast.LENGTH_LONG).show();
                                    try {
                                        UnlockManager unlockManager=UnlockManager.getInstance(getApplicationContext());
                                         if(! AppHelper.isRatePrompted)
                                        {
                                            unlockManager.rewardCoin(5);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        Analytics.trackEvent( "Rate", "Up",""+rating);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                        rateHelper.show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            else {
                      // A nonzero iconType checks only the button at that index. For example, 3
                      // checks type3Button. A value of 8 or more checks none.
                      if ( AppHelper.iconType !=0    && AppHelper.iconType  ==j ) {
                buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
            } else {
                buttons[j].setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
            }
            }
        }

        // The hint shows only when iconType is 0 and the loaded skin is neither the default nor
        // one of the four named skins. That is exactly the case where only the hidden index 7 row
        // is checked.
        if(AppHelper.iconType  ==0 && !SkinConfig.isDefaultSkin(Effect_select_activity.this)
               &&  !SkinConfig.getCustomSkinPath(this).equals("buy_id_theme_Cartoon_10.skin")
                &&  !SkinConfig.getCustomSkinPath(this).equals("buy_id_theme_Cartoon_1.skin")
                &&  !SkinConfig.getCustomSkinPath(this).equals("buy_id_theme_Cartoon_5.skin")
                &&  !SkinConfig.getCustomSkinPath(this).equals("buy_id_iron_man.skin")



        )
        {
            defaultThemeHint.setVisibility(View.VISIBLE);
        }
        else
        {
            defaultThemeHint.setVisibility(View.GONE);
        }

        // The wallpaper boxes are repainted here too, which also writes the three mode flags to
        // preferences again.
        refreshWallpaperButtons();
        if (AppHelper.wallpaperEnabled) {
            tagView.setVisibility( View.VISIBLE);
        }

        // Both layouts are hidden unconditionally, so when initViews calls this last, it overrides
        // the local or web layout that refreshTags had made visible.
        localWallpaperLayout.setVisibility(View.GONE);
        webWallpaperLayout.setVisibility(View.GONE);

    } catch (Exception e2) {
        e2.printStackTrace();
    }
    }
}
