/*
 * Shows a list of image preview rows, where any item equal to "advert" becomes a theme preview
 * with an ad slot on top. The constructor may start one native ad load. The static AdLoadListener
 * stores a successful result in loadedAd and calls notifyDataSetChanged, so advert rows are
 * rebuilt and swap the placeholder layout for the real ad. The two view types keep recycled rows
 * within one kind. baseChildCount records how many children the freshly inflated container had, so
 * ad views added during earlier bindings can be stripped before new ones are added.
 */
package com.common.tool.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.example.king.adlibrary.facebook.FacebookAdLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdvertAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private List<String> items;
    private int itemWidth;
    private String themeName = "";
    /**
     * Created in loadAd and released by destroyAd; the ad that rows actually display is loadedAd.
     */
    public NativeAd nativeAd;
    /**
     * Null until a load succeeds; while null, every advert row shows the placeholder layout
     * instead.
     */
    NativeAd loadedAd;

    /**
     * isAdvert and baseChildCount are fixed when the row is inflated, which is why rows must never
     * be recycled across view types.
     */
    class ListItemHolder {
        public ImageView image;
        public FrameLayout container;
        public boolean isAdvert = false;
        public int baseChildCount = 0;
    }

    /**
     * Static, and holds the adapter only weakly, so a pending load does not keep the adapter or
     * its Activity reachable; if the adapter has been collected, the result is dropped.
     */
    public static class AdLoadListener implements FacebookAdLoader.NativeAdCallback {

        private WeakReference<AdvertAdapter> adapterRef;

        public AdLoadListener(AdvertAdapter adapter) {
            adapterRef = new WeakReference<AdvertAdapter>(adapter);
        }

        @Override
        public void onAdLoad(final com.facebook.ads.NativeAd ad) {
            try {
                if (adapterRef == null) return;

                AdvertAdapter adapter = adapterRef.get();
                if (adapter == null) return;

                if (ad != null) {
                    adapter.loadedAd = ad;
                    // Triggers getView for the visible rows, so advert rows now take the
                    // showNativeAd path.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdLoadFailed(String s) {
        }
    }

    public AdvertAdapter(Activity context, int textViewResourceId, List<String> objects, int aItemWidth, String strTheme) {
        super(context, textViewResourceId, objects);
        activity = context;
        items = objects;
        itemWidth = aItemWidth;
        themeName = strTheme;

        // The ad loads only when the rating prompt has not been shown and auto-play is on;
        // otherwise loadedAd stays null for the adapter's whole life.
        boolean bPrompted = AppHelper.isRatePrompted;
        if (!bPrompted) {
            if (AppHelper.isAutoPlay) {
                loadAd();
            }
        }
    }

    private void loadAd() {
        try {
            // Both calls use the same placement from getCategoryName(..., 1) and the application
            // context, so the ad objects do not reference the Activity.
            nativeAd = new NativeAd(getContext().getApplicationContext(), AppHelper.getCategoryName(getContext(), 1));
            //add listener
            FacebookAdLoader.loadNativeAd(getContext().getApplicationContext(), AppHelper.getCategoryName(getContext(), 1), new AdLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showPlaceholderAd(FrameLayout container, Context context) {
        try {
            // Passing the container as root attaches the placeholder layout to it directly.
            View.inflate(context.getApplicationContext(), R.layout.g7, container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getViewTypeCount() {
        // Type 0 is an image row and type 1 is an "advert" row; the ListView then hands getView
        // only convertViews of the matching type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to type 0.
        return (items != null && position < items.size() && "advert".equals(items.get(position))) ? 1 : 0;
    }

    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        View row = convertView;

        ListItemHolder holder = null;
        if (row == null) {
            boolean isAdvert = false;
            if (items != null && itemPosition < items.size() && items.get(itemPosition) != null &&
                    items.get(itemPosition).equals("advert")) {
                isAdvert = true;
            }
            if (isAdvert) {
                LayoutInflater inflater = (LayoutInflater) (activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                row = inflater.inflate(R.layout.i3, null);
                holder = new ListItemHolder();
                holder.isAdvert = true;
                // Counts the container's children before any ad is added; the strip loop below
                // never removes views below this count.
                holder.baseChildCount = ((ViewGroup) row.findViewById(R.id.s8)).getChildCount();
                row.setTag(holder);
            } else {
                LayoutInflater inflater = (LayoutInflater) (activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                row = inflater.inflate(R.layout.i3, null);
                holder = new ListItemHolder();
                row.setTag(holder);
            }
        } else {
            holder = (ListItemHolder) row.getTag();
        }
        // Same as itemPosition < size; out-of-range rows are returned unbound.
        if (items != null && itemPosition + 1 <= items.size()) {
            if (!holder.isAdvert) {
                holder.container = (FrameLayout) row.findViewById(R.id.s8);
                // Height is itemWidth * screenHeight / screenWidth, worked in float and then
                // truncated. For example, width 300 with a 4/3 ratio gives 400. If screenWidth
                // is 0, the float division gives infinity and the cast yields Integer.MAX_VALUE.
                holder.container.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int) (1.0F * itemWidth * AppHelper.screenHeight / AppHelper.screenWidth)));
                holder.image = (ImageView) row.findViewById(R.id.cz);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.image.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (1.0F * itemWidth * AppHelper.screenHeight / AppHelper.screenWidth)));
                ImageLoaderFactory.getInstance().display(items.get(itemPosition), holder.image);
            } else {
                holder.container = (FrameLayout) row.findViewById(R.id.s8);
                holder.container.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int) (1.0F * itemWidth * AppHelper.screenHeight / AppHelper.screenWidth)));
                holder.image = (ImageView) row.findViewById(R.id.cz);
                holder.image.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (1.0F * itemWidth * AppHelper.screenHeight / AppHelper.screenWidth)));
                // Advert rows show the current theme's preview; for example, themeName "x" gives
                // getThemeUrl() + "x_preview.jpg".
                ImageLoaderFactory.getInstance().display(JniUtils.getThemeUrl() + themeName + "_preview.jpg", holder.image);
                FrameLayout adContainer = holder.container;
                // Removes whatever an earlier binding appended. For example, with baseChildCount 1
                // and an ad view added, the count is 2, so one view is removed. This stops a
                // recycled row from stacking two ads.
                while (adContainer.getChildCount() > holder.baseChildCount) {
                    adContainer.removeViewAt(adContainer.getChildCount() - 1);
                }
                try {
                    //显示广告
                    if (loadedAd != null) {
                        showNativeAd(adContainer, activity, loadedAd);
                    } else {
                        showPlaceholderAd(adContainer, activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return row;
    }

    public void showNativeAd(FrameLayout container, Context context, com.facebook.ads.NativeAd ad) {
        try {
            // Restored because an earlier failure may have set this container to GONE.
            container.setVisibility(View.VISIBLE);
            // The same loadedAd is bound into every advert row, so this detaches it from the
            // previous row; only the most recently bound row stays registered.
            ad.unregisterView();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflate the Ad view.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.de, container, false);
            // Add the Ad view into the ad container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Full width with wrapped height, centred in the container above the base children.
            container.addView(adView, layoutParams);
            // Add the AdChoices icon
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.bg);
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
            // Index 0 puts the AdChoices icon first in its container.
            adChoicesContainer.addView(adChoicesView, 0);

            // Create native UI using the ad metadata.
            AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.yi);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.yn);
            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.yk);
            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.yl);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.yd);
            TextView sponsoredLabel = (TextView) adView.findViewById(R.id.ym);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.ye);

            // Setting the Text
            nativeAdTitle.setText(ad.getAdvertiserName());
            nativeAdBody.setText(ad.getAdBodyText());
            nativeAdSocialContext.setText(ad.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(ad.getAdCallToAction());
            sponsoredLabel.setText(ad.getSponsoredTranslation());

            // Register the views that respond to clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);
            //完成注册
            ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        } catch (Exception e) {
            // On any failure the whole slot is hidden, so a half-built ad is never shown.
            container.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Clearing the field makes repeated calls do nothing; loadedAd is not touched here.
     */
    public void destroyAd() {
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
