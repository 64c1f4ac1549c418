/*
 * Displays a Facebook native ad inside a RelativeLayout whose ad layout, media height, load
 * frequency and placement index come from XML attributes. Each time the view itself becomes
 * visible it empties its container and, if ads are allowed, starts a load. The result comes back
 * through a static callback that holds only a weak reference to the view; it stores the ad and
 * fills the container via populateAd. The native ad kept in nativeAd is destroyed when the view
 * leaves the window.
 */
package com.common.tool.facebook;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.common.AppHelper;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.fenvilin.love_edge8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyFacebookNativeAdvert extends RelativeLayout {
    /**
     * Static and shared by all instances; see the modulo test in onVisibilityChanged.
     */
    public static int displayInterval = 1;
    public NativeAd nativeAd;
    public int frequency = 1;
    public int layoutRes = R.layout.de;
    public float adHeight;
    public int bgColor = Color.WHITE;
    public int adPosition = 1;
    private FrameLayout adContainer;
    /**
     * Ad delivered by AdLoadCallback, separate from nativeAd, which is the instance destroyed on
     * detach.
     */
    private NativeAd loadedAd;
    private boolean showAdvert = true;

    /**
     * Only the attribute constructors call readAttributes, and through it initView, so this one
     * leaves adContainer unset and the field defaults in place.
     */
    public MyFacebookNativeAdvert(Context context) {
        super(context);
    }

    public MyFacebookNativeAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Reads styleable entries by index: 3 layout, 1 background color, 0 media height (160 dp via
     * AppHelper.dpToPx if absent), 2 frequency, 4 placement position. The TypedArray is recycled
     * in finally even if a read throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.smart.edge_screen_song.R.styleable.MyFacebookNativeAdvert);
        try {
            layoutRes = a.getResourceId(3, layoutRes);
            bgColor = a.getColor(1, bgColor);
            adHeight = a.getDimension(0, AppHelper.dpToPx(context, 160.0F));
            frequency = a.getInt(2, frequency);
            adPosition = a.getInt(4, adPosition);
        } finally {
            a.recycle();
        }
        initView();
    }

    public MyFacebookNativeAdvert(Context context, final AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.my_facebook_native_advert_layout, this);
        adContainer = findViewById(R.id.m_);
    }

    /**
     * Inflates layoutRes into parent, puts the AdChoices view first in its bg container, fills the
     * texts, sizes the media view to adHeight and registers the tappable views. The root of
     * layoutRes must be a LinearLayout, and the media view must carry LinearLayout params. Any
     * exception, such as a failed cast, hides parent with GONE.
     */
    public void populateAd(final FrameLayout parent, Context context,
                           com.facebook.ads.NativeAd ad) {
        try {
            parent.setVisibility(View.VISIBLE);
            // Unregister last ad
            ad.unregisterView();
            // Add the Ad view into the ad container.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false so parent only supplies layout params; the view is added
            // explicitly on the next line.
            LinearLayout adView = (LinearLayout) inflater.inflate(layoutRes,parent, false);
            parent.addView(adView);
            LinearLayout adChoicesContainer = adView.findViewById(R.id.bg);
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), ad,
                    true);
            adChoicesContainer.addView(adChoicesView, 0);
            AdIconView nativeAdIcon = adView.findViewById(R.id.yi);
            TextView nativeAdTitle = adView.findViewById(R.id.yn);
            MediaView nativeAdMedia = adView.findViewById(R.id.yk);
            TextView nativeAdSocialContext = adView
                    .findViewById(R.id.yl);
            TextView nativeAdBody = adView
                    .findViewById(R.id.yd);
            TextView sponsoredLabel = adView
                    .findViewById(R.id.ym);
            Button nativeAdCallToAction = adView.findViewById(R.id.ye);
            // Set the height of the media view
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nativeAdMedia
                    .getLayoutParams();
            params.height = (int) adHeight;
            // Setting the text
            nativeAdTitle.setText(ad.getAdvertiserName());
            nativeAdBody.setText(ad.getAdBodyText());
            nativeAdSocialContext.setText(ad.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            nativeAdCallToAction
                    .setVisibility(ad.hasCallToAction() ? View.VISIBLE
                            : View.INVISIBLE);
            nativeAdCallToAction.setText(ad.getAdCallToAction());
            sponsoredLabel.setText(ad.getSponsoredTranslation());
            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);
            // Register the clickable views for interaction.
            ad.registerViewForInteraction(adView, nativeAdMedia,
                    nativeAdIcon, clickableViews);
        } catch (Exception e) {
            parent.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The NativeAd built here is kept only so onDetachedFromWindow can destroy it. The ad actually
     * shown is requested separately from FacebookAdLoader with the same placement id and arrives
     * as loadedAd.
     */
    private void loadAd() {
        try {
            nativeAd = new NativeAd(getContext().getApplicationContext(),
                    AppHelper.getCategoryName(getContext(), adPosition));
            com.example.king.adlibrary.facebook.FacebookAdLoader.loadNativeAd(getContext().getApplicationContext(),
                    AppHelper.getCategoryName(getContext(), adPosition),
                    new AdLoadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only to this view's own visibility, not an ancestor's. The container is cleared
        // every time, so an earlier ad disappears even when no new load starts.
        if (changedView == this && visibility == View.VISIBLE) {
            try {
                // The slide-advert preference is re-read on each show, so a changed setting
                // applies without recreating the view.
                AppHelper.isSyncEnabled = EasyController
                        .getInstance().prefs
                        .getBoolean("show_wallpaper_slide_advert", AppHelper.isSyncEnabled);
                adContainer.removeAllViews();
                if (showAdvert && !AppHelper.isRatePrompted
                        && AppHelper.isSyncEnabled) {
                    // With frequency 1 every visibility change loads. With frequency 3 and
                    // displayInterval 1, 1 % 3 is 1 and nothing loads. A frequency of 0 throws
                    // ArithmeticException, which the catch swallows.
                    if (displayInterval % frequency == 0) {
                        loadAd();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showLoadedAd() {
        try {
            if (loadedAd != null) {
                this.populateAd(adContainer, getContext(), loadedAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowAdvert(boolean showAdvert) {
        this.showAdvert = showAdvert;
    }

    /**
     * Static and holding the view weakly, so a pending load does not keep a detached view in
     * memory; if the view was collected, the ad is dropped.
     */
    public static class AdLoadCallback implements com.example.king.adlibrary.facebook.FacebookAdLoader.NativeAdCallback {
        private WeakReference<MyFacebookNativeAdvert> advertRef;

        public AdLoadCallback(MyFacebookNativeAdvert reference) {
            this.advertRef = new WeakReference<>(reference);
        }

        @Override
        public void onAdLoad(com.facebook.ads.NativeAd ad) {
            try {
                if (advertRef == null)
                    return;
                MyFacebookNativeAdvert advert = advertRef.get();
                if (advert != null && ad != null) {
                    advert.loadedAd = ad;
                    advert.showLoadedAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdLoadFailed(String error) {
        }
    }
}
