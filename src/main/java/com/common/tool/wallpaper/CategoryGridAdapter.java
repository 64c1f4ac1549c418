/*
 * Binds WallpaperCategory entries into grid cells, each with a title parsed from the '#'-separated
 * category name and an image from the server category folder. Pinned cells with adEnabled set take
 * a native ad polled from the hosting NavigationDrawerMain's shared adQueue, and ask it to loadAds
 * when the queue is empty. When showMenu is false, cells get play, apply and row-click handlers
 * for ring and notification entries. Each tap stores the target view, name and URL in the adapter
 * fields (previewImage, fileName, displayName, forceApply). PreviewThread, ActionThread and
 * SetRingtoneThread later read those fields through a weak reference and pass them to AudioPlayer,
 * so the fields must be set before a thread starts, and a newer tap overwrites them. Applying goes
 * through storage permission, then write-settings permission, then a choice dialog.
 */
package com.common.tool.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.common.AppHelper;
import com.common.audio.playback.AudioPlayer;
import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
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

public class CategoryGridAdapter extends ArrayAdapter<WallpaperCategory> {

    private Activity activity;
    private List<WallpaperCategory> items;
    /**
     * Kept so showChoiceDialog can dismiss an earlier dialog before showing a new one.
     */
    private AlertDialog dialog = null;
    private int itemWidth;
    private boolean showMenu = true;
    private AudioPlayer ringtoneSetter;
    private WallpaperCategory currentItem;
    private ImageView previewImage;
    /**
     * fileName holds the encoded "name.mp3" and displayName holds the full URL; both are read by
     * the worker threads.
     */
    private String fileName;
    private String displayName;
    /**
     * Set by prepareRingtone and passed to playWithView by applyRingtone.
     */
    private boolean forceApply;
    /**
     * Public switch; while false, every cell takes the no-ad branch in getView.
     */
    public boolean adEnabled = false;
    private UnlockManager downloader;

    public CategoryGridAdapter(Activity context, int textViewResourceId, List<WallpaperCategory> objects, int aItemWidth, boolean isShowMenu, AudioPlayer ringtuneSetter) {
        super(context, textViewResourceId, objects);
        activity = context;
        itemWidth = aItemWidth;
        items = objects;
        showMenu = isShowMenu;
        ringtoneSetter = ringtuneSetter;

        boolean bPrompted = AppHelper.isRatePrompted;
        if (!bPrompted) {
            // Created only while the rating prompt has not been shown; the click handlers test
            // isRatePrompted first, so downloader is consulted only when that flag is false.
            downloader = UnlockManager.getInstance(context.getApplicationContext());
        }

    }

    /**
     * Stored as the row tag. adShown and ad persist across rebinds of a recycled row; playable and
     * menuVisible are recomputed on each getView.
     */
    public class ThemeItemHolder {
        public ImageView icon;
        public TextView titleView;
        public RelativeLayout menuLayout;
        public FrameLayout adContainer;
        public boolean adShown = false;
        public boolean playable = false;
        public boolean menuVisible = false;
        public NativeAd ad = null;
    }

    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        /* Create or reuse the row view */
        View row = convertView;
        ThemeItemHolder holder = null;
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) (activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(R.layout.fv, null);
            holder = new ThemeItemHolder();

            row.setTag(holder);
        } else {
            holder = (ThemeItemHolder) row.getTag();
        }
        // Reset first because the holder may come from a recycled row bound to another item.
        holder.playable = false;
        holder.menuVisible = false;
        if (items != null && itemPosition + 1 <= items.size()) {
            if (items != null && itemPosition < items.size() && items.get(itemPosition) != null && items.get(itemPosition).isPinned()) {
                holder.playable = true;
            } else {
                holder.playable = false;
            }
            // The action menu appears only when showMenu is false.
            if (!showMenu) {
                holder.menuVisible = true;
            } else {
                holder.menuVisible = false;
            }
            currentItem = items.get(itemPosition);
            holder.titleView = (TextView) row.findViewById(R.id.yb);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText("");
            holder.icon = (ImageView) row.findViewById(R.id.s8);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Name parts are separated by '#'
            if (currentItem.getCatName().toString().startsWith("Theme")) {
                String[] strSplit = currentItem.getCatName().toString().split("#");
                if (strSplit != null && strSplit.length >= 2 && strSplit[1] != null) {
                    holder.titleView.setText(strSplit[1]);
                } else {
                    holder.titleView.setText(currentItem.getCatName().toString());
                }
            } else if (currentItem.getCatName().toString().startsWith("newTheme")) {
                String[] strSplit = currentItem.getCatName().toString().split("#");
                if (strSplit != null && strSplit.length >= 3 && strSplit[2] != null) {
                    holder.titleView.setText(strSplit[2]);
                } else {
                    holder.titleView.setText(currentItem.getCatName().toString());
                }
            } else if (currentItem.getCatName().toString().startsWith("ring")) {
                String[] strSplit = currentItem.getCatName().toString().split("#");
                if (strSplit != null && strSplit.length >= 3 && strSplit[2] != null) {
                    holder.titleView.setText(strSplit[2].replace("_", " "));
                } else {
                    holder.titleView.setText(currentItem.getCatName().toString().replace("_", " "));
                }
            } else if (currentItem.getCatName().toString().startsWith("notification")) {
                String[] strSplit = currentItem.getCatName().toString().split("#");
                if (strSplit != null && strSplit.length >= 3 && strSplit[2] != null) {
                    holder.titleView.setText(strSplit[2].replace("_", " "));
                } else {
                    holder.titleView.setText(currentItem.getCatName().toString().replace("_", " "));
                }
            } else {
                holder.titleView.setText(currentItem.getCatName().toString());
            }
            // Height is 1.2 times the width, truncated; for example, width 250 gives 300. The ad
            // container and menu use the same size.
            holder.icon.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.2F)));
            ImageLoaderFactory.getInstance().display(JniUtils.getSERVERIMAGEUPFOLDERCATEGORY() + currentItem.getCatImage().toString(), holder.icon);

            if (holder.playable && adEnabled) {
                boolean shown = holder.adShown;
                // The recycled row already holds an ad, so its views are kept and only the title
                // is cleared, instead of polling the queue again.
                if (holder.adContainer != null && shown) {
                    try {
                        if (holder.ad != null) {
                            holder.titleView.setText("");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    holder.adContainer = (FrameLayout) row.findViewById(R.id.bq);
                    holder.adContainer.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.2F)));
                    // Clears any earlier ad views before a new one is added.
                    holder.adContainer.removeAllViews();
                    //setup advert
                    try {
                        FrameLayout adContainer = holder.adContainer;
                        try {
                            if (activity instanceof NavigationDrawerMain) {
                                // adQueue is shared with the activity, so the empty check and the
                                // poll are done under its lock. An empty queue starts loadAds, and
                                // this cell shows no ad until it is bound again.
                                synchronized (((NavigationDrawerMain) activity).adQueue) {
                                    if (!((NavigationDrawerMain) activity).adQueue.isEmpty()) {
                                        com.facebook.ads.NativeAd nativeAd = ((NavigationDrawerMain) activity).adQueue.poll();
                                        if (nativeAd != null) {
                                            showNativeAd(adContainer, activity, nativeAd, holder.titleView, JniUtils.getSERVERIMAGEUPFOLDERCATEGORY() + currentItem.getCatImage().toString());
                                            holder.adShown = true;
                                            holder.ad = nativeAd;
                                        }
                                    } else {
                                        ((NavigationDrawerMain) activity).loadAds();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Clears any ad left in a recycled cell, then nulls the field, so the reuse test
                // above fails and a fresh ad is polled if the cell later becomes an ad cell.
                holder.adContainer = (FrameLayout) row.findViewById(R.id.bq);
                holder.adContainer.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.2F)));
                holder.adContainer.removeAllViews();
                holder.adContainer = null;
            }

            if (holder.menuVisible) {
                try {
                    holder.menuLayout = (RelativeLayout) row.findViewById(R.id.i6);
                    holder.menuLayout.setVisibility(View.VISIBLE);
                    holder.menuLayout.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.2F)));
                    String pathValue = "";
                    boolean canPlay = true;
                    String imgPath = currentItem.getCatName().toString();
                    // For ring and notification names, part 3 is the unlock key and part 4 a flag.
                    // For example, "ring#1#Soft_Bell#bell01#false" gives path "bell01" and canPlay
                    // = !false = true. Shorter names keep path "" and canPlay true.
                    if (imgPath != null && imgPath.startsWith("ring")) {
                        String[] strArr = imgPath.split("#");
                        if (strArr != null && strArr.length >= 5 && strArr[4] != null) {
                            canPlay = !Boolean.parseBoolean(strArr[4]);
                        }
                        if (strArr != null && strArr.length >= 4 && strArr[3] != null) {
                            pathValue = strArr[3];
                        }
                    }
                    if (imgPath != null && imgPath.startsWith("notification")) {
                        String[] strArr = imgPath.split("#");
                        if (strArr != null && strArr.length >= 5 && strArr[4] != null) {
                            canPlay = !Boolean.parseBoolean(strArr[4]);
                        }
                        if (strArr != null && strArr.length >= 4 && strArr[3] != null) {
                            pathValue = strArr[3];
                        }
                    }

                    final String path = pathValue;
                    final boolean canPlayed = canPlay;
                    // '#' is encoded as "%23" for the URL and the file name; for example, "ring#1"
                    // becomes "ring%231.mp3".
                    final String strUrl = (JniUtils.getSERVERIMAGEUPFOLDERCATEGORY() + currentItem.getCatName().toString() + ".mp3").replace("#", "%23");
                    final String strName = (currentItem.getCatName().toString() + ".mp3").replace("#", "%23");
                    final ImageView previewView = (ImageView) row.findViewById(R.id.t5);
                    RelativeLayout layoutPlay = (RelativeLayout) row.findViewById(R.id.jk);
                    RelativeLayout layoutDown = (RelativeLayout) row.findViewById(R.id.a5a);
                    // A tap on the row sets the ringtone. The force flag is true when the rating
                    // prompt was shown or getPref allows this path.
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean b = AppHelper.isRatePrompted || downloader.getPref(path, canPlayed);
                            prepareRingtone(previewView, strName, strUrl, b);
                        }
                    });
                    layoutPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Preview and apply go ahead when the prompt was shown, getPref allows
                            // the path, or buyRing(path) returns true. Evaluation stops at the
                            // first true.
                            if (AppHelper.isRatePrompted || downloader.getPref(path, canPlayed) || downloader.buyRing(path)) {
                                requestPreview(previewView, strName, strUrl);
                            }
                        }
                    });
                    layoutDown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppHelper.isRatePrompted || downloader.getPref(path, canPlayed) || downloader.buyRing(path)) {
                                requestApplySetting(previewView, strName, strUrl);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return row;
    }

    public void showNativeAd(FrameLayout container, Context context, com.facebook.ads.NativeAd ad, TextView textView, String strURL) {
        try {
            container.setVisibility(View.VISIBLE);
            // Detaches the ad from any views it was registered with before binding it into this
            // container.
            ad.unregisterView();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflate the Ad view.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.d7, container, false);
            // Add the Ad view into the ad container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // Fills the whole cell, matching the 1.2 aspect ratio set on the container in getView.
            container.addView(adView, layoutParams);
            // Add the AdChoices icon
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.bg);
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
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
            // On failure the slot is hidden so a half-built ad is never shown.
            container.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Reads the adapter fields when it runs, not when it is created, so it plays whatever was set
     * last. It does nothing if the adapter was collected or any needed field is null.
     */
    public static class PreviewThread extends Thread {
        WeakReference<CategoryGridAdapter> ownerRef;

        public PreviewThread(CategoryGridAdapter owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            try {
                if (ownerRef == null) return;
                CategoryGridAdapter owner = ownerRef.get();
                if (owner == null) return;
                if (owner.ringtoneSetter != null && owner.previewImage != null && owner.fileName != null && owner.displayName != null) {
                    owner.ringtoneSetter.playOrDownload(owner.fileName, owner.displayName, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fields are stored before the thread starts because the thread reads them. refreshMenu runs
     * at once, without waiting for playback.
     */
    public void startPreview(ImageView imageView, String strName, String strUrl) {
        previewImage = imageView;
        fileName = strName;
        displayName = strUrl;
        PreviewThread previewThread = new PreviewThread(this);
        previewThread.start();
        refreshMenu();
    }

    public void refreshMenu() {
        // getContext is the Activity passed to the constructor; the menu refresh is skipped for
        // any other host.
        if (getContext() instanceof NavigationDrawerMain) {
            ((NavigationDrawerMain) getContext()).refreshMenu();
        }
    }

    /**
     * Requires the host to be NavigationDrawerMain. Only the grant callback does anything: it
     * continues to applySetting. The other two callbacks are empty.
     */
    public void requestApplySetting(ImageView imageView, String strName, String strUrl) {
        ((NavigationDrawerMain) activity).requestStoragePermission(() -> applySetting(imageView, strName, strUrl),
                () -> {
                },
                () -> {
                }, false, true);
    }

    /**
     * Passes its action code to playWithType using the current fileName and displayName; the codes
     * come from the choice dialog buttons.
     */
    public static class ActionThread extends Thread {
        int action = -1;
        WeakReference<CategoryGridAdapter> ownerRef;

        public ActionThread(CategoryGridAdapter owner, int actionType) {
            ownerRef = new WeakReference<>(owner);
            action = actionType;
        }

        @Override
        public void run() {
            try {
                if (ownerRef == null) return;
                CategoryGridAdapter owner = ownerRef.get();
                if (owner == null) return;
                if (owner.ringtoneSetter != null && owner.fileName != null && owner.displayName != null) {
                    owner.ringtoneSetter.playWithType(action, owner.fileName, owner.displayName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void applySetting(ImageView imageView, String strName, String strUrl) {
        // Changing system ringtones needs write-settings permission from API 23 on. Without it,
        // the system settings screen opens with request code 1234 and nothing is stored, so the
        // user has to tap again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getContext())) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                    activity.startActivityForResult(intent, 1234);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        previewImage = imageView;
        fileName = strName;
        displayName = strUrl;
        showChoiceDialog(strName, strUrl);
    }

    /**
     * Runs on SetRingtoneThread. Each field is checked for null because release may have cleared
     * it after the thread was started.
     */
    public void applyRingtone() {
        try {
            if (ringtoneSetter != null && previewImage != null && fileName != null && displayName != null) {
                ringtoneSetter.playWithView(previewImage, fileName, displayName, forceApply);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the adapter weakly and skips the work if the adapter has been collected.
     */
    public static class SetRingtoneThread extends Thread {
        WeakReference<CategoryGridAdapter> ownerRef;

        public SetRingtoneThread(CategoryGridAdapter owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            if (ownerRef == null) return;
            CategoryGridAdapter owner = ownerRef.get();
            if (owner == null) return;
            owner.applyRingtone();
        }
    }

    public void requestPreview(ImageView imageView, String strName, String strUrl) {
        ((NavigationDrawerMain) activity).requestStoragePermission(() -> startPreview(imageView, strName, strUrl), () -> {
        }, () -> {
        }, false, true);
    }

    /**
     * Row-click path: the fields are set before the thread starts so applyRingtone sees this row's
     * values.
     */
    public void prepareRingtone(ImageView imageView, String strName, String strUrl, boolean force) {
        previewImage = imageView;
        fileName = strName;
        displayName = strUrl;
        forceApply = force;
        SetRingtoneThread thread = new SetRingtoneThread(this);
        thread.start();
    }

    public void showChoiceDialog(String strName, String strUrl) {
        View dailogView;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dailogView = activity.getLayoutInflater().inflate(R.layout.hl, null);
        builder.setView(dailogView);

        // Only one choice dialog is kept open; an earlier one is dismissed before the new one is
        // created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
        dialog = builder.create();
        // show is skipped while the Activity is finishing, since showing a window then can throw;
        // the listeners are still attached.
        if (!activity.isFinishing()) {
            dialog.show();
        }

        dailogView.findViewById(R.id.bu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action button starts an ActionThread with its own code (4, 2 or 1), closes
                // the dialog and refreshes the menu.
                ActionThread actionThread = new ActionThread(CategoryGridAdapter.this, 4);
                actionThread.start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshMenu();
            }
        });

        dailogView.findViewById(R.id.z5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionThread actionThread = new ActionThread(CategoryGridAdapter.this, 2);
                actionThread.start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshMenu();
            }
        });

        dailogView.findViewById(R.id.hn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the local path under the storage dir's "SmartMusic" folder, turning "%23"
                // into "+"; for example, "ring%231.mp3" becomes ".../SmartMusic/ring+1.mp3". The
                // path goes into a static field before the contact picker opens with request code
                // 100.
                RingtoneConfig.ringtonePath = EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + strName;
                RingtoneConfig.ringtonePath = RingtoneConfig.ringtonePath.replace("%23", "+");

                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                try {
                    activity.startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dailogView.findViewById(R.id.c7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionThread actionThread = new ActionThread(CategoryGridAdapter.this, 1);
                actionThread.start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshMenu();
            }
        });
    }

    /**
     * Releases the AudioPlayer and drops the references to the activity, list, dialog and
     * downloader. Threads still running find ringtoneSetter null and skip their work.
     */
    public void release() {
        items = null;
        activity = null;
        currentItem = null;
        try {
            if (ringtoneSetter != null) {
                ringtoneSetter.release();
                ringtoneSetter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ringtoneSetter = null;
        dialog = null;
        downloader = null;
        previewImage = null;
    }
}
