/*
 * Shows a fixed list of contact slots, one row per entry of the shared AppHelper.colorEntries
 * array, and lets the user fill a slot from the contacts app, give it a photo through camera or
 * album plus a crop step, and choose its background color. The array is rebuilt from
 * ContactDatabase in onCreate, in onResume and in every adapter refresh, and each saved row goes
 * back to the slot named by its line value, so the array and the database must agree on slot
 * numbers. Results of child activities come back through onActivityResult, which tells the flows
 * apart by request-code range. Locked slots open an overlay offering a purchase, an advert or a
 * rating, and the billing callbacks update AppHelper flags and shared preferences. A slot's color
 * is kept in preferences under color_list_ plus the slot, where the value 6 means a custom color
 * stored under color_value_custom_ plus the slot.
 */
package com.common.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.transition.ChangeImageTransform;
import android.transition.Transition;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.common.AppHelper;
import com.common.BaseActivity;
import com.common.contacts.ColorEntry;
import com.common.contacts.ContactDatabase;
import com.common.data.app.EasyController;
import com.common.advert.FullScreenAdvert;
import com.common.util.message.FileHelper;
import com.common.typeface.ComplexTextUtils;
import com.common.storage.prefs.UnlockManager;
import com.example.lib_analytics.Analytics;
import com.example.lib_googleiab.IabHelper;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.weldavan.view.activity.VipActivity;
import com.fenvilin.love_edge8.R;
import fr.nicolaspomepuy.discreetapprate.AppRateDialog;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Activity that also takes billing callbacks through GoogleIABListener. The overlay, rating,
 * advert, VIP and billing fields are looked up or built in onCreate, so every method that touches
 * them relies on onCreate having run first.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ContactActivity extends BaseActivity implements View.OnClickListener, GoogleIABListener {
    /**
     * Holds the most recent avatar bounce. Both bounce runnables replace it with a new set, and
     * onDestroy ends whichever set is current at that time.
     */
    AnimatorSet animatorSet = new AnimatorSet();

    private TextView hintText;
    private ListView contactList;
    private ScrollView scrollView;
    private ContactDatabase contactDatabase;

    /**
     * Loop counter shared by onCreate, onResume, resetItemViews and the adapter's
     * notifyDataSetChanged; it carries nothing between calls because each loop resets it to zero.
     */
    private int loopIndex;

    /**
     * Runs the delayed photo refresh, photo picker and bounce runnables; onDestroy clears its
     * queue so none of them touch the views after destruction.
     */
    private final Handler handler = new Handler();
    /**
     * Used only for the delayed broadcast in launchEdgeAndFinish, and cleared in onDestroy.
     */
    private Handler uiHandler = new Handler();
    /**
     * Loaded the first time the VIP banner is shown and then reused for the floating image on
     * later overlay openings.
     */
    private Animation imageAnimation;

    /**
     * Color values passed straight to Paint.setColor and AppHelper.setImageTint. Indices 0 to 5
     * are the six swatches, and a slot's default is slot % 6, so slot 8 starts on index 2.
     * drawColoredCircle also reaches index 12 for its ring case, drawing the ring in index 2.
     */
    private static int[] avatarColors = {
            -955103,
            -1396735,
            -9392626,
            -16732001,
            -15750429,
            -971158,
            -955103,
            -1396735,
            -9392626,
            -16732001,
            -15750429,
            -971158,
            -1,
            -6543440,
            -12758069
    };

    /**
     * Row views by slot, filled in getView. The bounce runnables read it with pendingImagePos -
     * 666; a slot whose row has not been built is null there and the runnable returns early.
     */
    public View[] itemViews = new View[AppHelper.colorEntries.length];
    /**
     * Slot that loadPhotoRunnable reads; the crop result sets it just before posting that
     * runnable.
     */
    public int selectedIndex = 0;
    /**
     * Holds a slot plus 666, or -1 when no slot is pending. It comes from the set_image extra or
     * is set after a contact is loaded, and onBackPressed compares it with -1 to decide how to
     * leave.
     */
    public int pendingImagePos = -1;

    public LinearLayout rateLayout;
    public TextView rateText;
    public RelativeLayout dialogOverlay;
    LinearLayout tipLayout;
    TextView tipText;
    AppRateDialog appRater;
    UnlockManager adManager;
    LinearLayout advertLayout;
    ImageView floatingImage;
    private View vipBanner;
    /**
     * Full-screen advert built at the end of onCreate; showOverlay, the advert row and openMainTab
     * ask it whether an ad is loaded, and onDestroy releases it.
     */
    private FullScreenAdvert interstitialAd;
    private FileHelper messageSink;
    /**
     * Text for messageSink. Callers set it and then send an empty Message, so messageHandler shows
     * it on the handler's thread and clears it afterwards.
     */
    private String pendingMessage;

    /**
     * Absolute path of the camera target file or of the picked album image, set before the camera
     * or crop step starts.
     */
    private String photoFilePath;
    /**
     * File URI the camera writes into and that putCropExtras passes as the crop output. The crop
     * result is decoded back from it, so each flow sets it before cropping starts.
     */
    Uri cameraUri;

    /**
     * Posted 800 ms after a contact is loaded into a slot and bounces that slot's avatar once.
     * pendingImagePos must already hold the slot plus 666, for example 669 for slot 3.
     */
    private final Runnable setImageRunnable = new Runnable() {
        @Override
        public void run() {
            if (itemViews == null) {
                return;
            }
            // Subtracting 666 turns the stored value back into a slot index, so 670 selects the
            // row of slot 4.
            final View target = itemViews[pendingImagePos - 666];
            if (target == null) {
                return;
            }
            final View imageView = target.findViewById(R.id.image);
            if (imageView == null) {
                return;
            }
            // Animating the View.TRANSLATION_Y property needs ICE_CREAM_SANDWICH or later, so
            // older versions skip the bounce entirely.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return;
            }
            // Each bounce gets a fresh AnimatorSet in the field, so no earlier play/before pair or
            // listener runs again.
            animatorSet = new AnimatorSet();
            // Two steps in order: up 66 px in 155 ms, then back to 0 in 130 ms, both with the
            // accelerate interpolator set next.
            animatorSet.play(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, -66f).setDuration(155)).before(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, 0f).setDuration(130));
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animatorSet.start();
        }
    };

    public IabHelper iabHelper = null;
    public ArrayList<String> skuList = null;
    /**
     * Posted one second after a cropped photo is written to the contact. It reads the photo URIs
     * of the contact in selectedIndex, saves the entry and refreshes the list, so the new photo
     * URIs reach the database and the row.
     */
    private final Runnable loadPhotoRunnable = new Runnable() {

        @Override
        public void run() {
            // Builds the contact's own content URI by appending its numeric id to
            // Contacts.CONTENT_URI, for example id 42 gives that URI with /42 added; it is kept as
            // photoUri.
            Uri photoUri = ContentUris.withAppendedId(
                    Contacts.CONTENT_URI,
                    Long.parseLong(AppHelper.colorEntries[selectedIndex].id));

            String[] projection = new String[]{
                    Contacts._ID,
                    Contacts.PHOTO_URI,
                    Contacts.PHOTO_THUMBNAIL_URI
            };

            // The id is concatenated into the selection rather than bound as an argument.
            // id must therefore be a plain numeric string, and Long.parseLong above already
            // requires that.
            String selectedTwo = "" + Contacts._ID + " = " + AppHelper.colorEntries[selectedIndex].id;
            String photoStr = null, photoThumbStr = null;

            // The projection order fixes the indices read below: column 1 is PHOTO_URI and column
            // 2 is PHOTO_THUMBNAIL_URI.
            Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI,
                    projection, selectedTwo, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    photoStr = cursor.getString(1);
                    photoThumbStr = cursor.getString(2);
                }
            }
            cursor.close();
            AppHelper.colorEntries[selectedIndex].photoUri = photoUri;
            // The full-size photo URI wins and the thumbnail URI is the fallback; when both are
            // empty, photoLargerUri keeps whatever value it had.
            if (photoStr != null && !photoStr.isEmpty()) {
                AppHelper.colorEntries[selectedIndex].photoLargerUri = Uri.parse(photoStr);
            } else if (photoThumbStr != null && !photoThumbStr.isEmpty()) {
                AppHelper.colorEntries[selectedIndex].photoLargerUri = Uri.parse(photoThumbStr);
            }
            // Saving comes before notifyDataSetChanged because the adapter's override copies
            // database rows over the slots, and an unsaved change would be overwritten by the
            // older row.
            contactDatabase.saveContact(AppHelper.colorEntries[selectedIndex]);
            BaseAdapter adapter = (BaseAdapter) contactList.getAdapter();
            adapter.notifyDataSetChanged();
            contactList.invalidate();
        }
    };

    // bounces the avatar of the slot passed with "set_image", then offers camera or album for its photo
    private final Runnable showPickerRunnable = new Runnable() {
        @Override
        public void run() {
            if (itemViews == null) {
                return;
            }
            final View target = itemViews[pendingImagePos - 666];
            if (target == null) {
                return;
            }
            final View imageView = target.findViewById(R.id.image);
            if (imageView == null) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return;
            }
            // Same bounce as setImageRunnable, but its end listener opens the photo source dialog,
            // so the dialog appears only once the bounce has finished.
            animatorSet = new AnimatorSet();
            animatorSet.play(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, -66f).setDuration(155)).before(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, 0f).setDuration(130));
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // The slot is fixed here so the permission callbacks and request codes
                        // below use this slot even if pendingImagePos changes meanwhile.
                        final int slotIndex = pendingImagePos - 666;
                        // Only slots with both a name and a number get the dialog; the cropped
                        // photo is later written to the contact whose id the slot holds.
                        if (AppHelper.colorEntries[slotIndex].name == null || AppHelper.colorEntries[slotIndex].name.isEmpty()
                                || AppHelper.colorEntries[slotIndex].number == null || AppHelper.colorEntries[slotIndex].number.isEmpty()) {
                            return;
                        }
                        // Item order matters: index 0 starts the camera and index 1 opens the
                        // album, matching the arg1 checks in the click handler.
                        CharSequence[] itemcmds = new CharSequence[]{
                                getText(R.string.s0),
                                getText(R.string.ry),
                        };
                        AlertDialog dialog = new AlertDialog.Builder(ContactActivity.this).setTitle(R.string.rz).setItems(itemcmds, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (arg1 == 0) {// camera
                                    // Without a storage directory there is no place for the camera
                                    // to write, so choosing the camera does nothing.
                                    if (EasyController.getInstance().getStorageDir() == null) {
                                        return;
                                    }
                                    // The camera target is always tmp.jpeg in the upload folder of
                                    // the storage directory. An existing file is deleted and
                                    // created again, so the folder and an empty file exist before
                                    // the camera starts.
                                    String AdFoder = "/upload";
                                    File adFolder = new File(EasyController.getInstance().getStorageDir(), AdFoder);
                                    if (!adFolder.exists()) {
                                        adFolder.mkdirs();
                                    }
                                    final File imageFile = new File(adFolder, "tmp.jpeg");
                                    if (!imageFile.exists()) {
                                        try {
                                            imageFile.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        imageFile.delete();
                                        try {
                                            imageFile.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    cameraUri = Uri.fromFile(imageFile);
                                    photoFilePath = imageFile.getAbsolutePath();

                                    // Permissions are requested as a chain, contacts then storage
                                    // then camera, each callback starting the next, and the
                                    // capture intent is sent only at the end of the chain.
                                    gotoRequestContactPermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestStoragePermission(new Runnable() {
                                                @Override
                                                public void run() {
                                                    requestCameraPermission(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                                                // Request code 100 plus the slot, for example 103
                                                                // for slot 3, routes the result to the camera branch
                                                                // of onActivityResult.
                                                                startActivityForResult(intent, slotIndex + 100);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, false, true);
                                                }
                                            }, false, true);
                                        }
                                    }, false, true);
                                } else if (arg1 == 1) {// album
                                    gotoRequestContactPermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestStoragePermission(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                    try {
                                                        // Request code 200 plus the slot, for example 205
                                                        // for slot 5, routes the result to the album branch
                                                        // of onActivityResult.
                                                        startActivityForResult(intent, slotIndex + 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, false, true);
                                        }
                                    }, false, true);
                                }
                            }
                        }).create();
                        // Showing a dialog for an activity that is finishing can fail because its
                        // window is going away, so the dialog is shown only while the activity is
                        // still active.
                        if (!ContactActivity.this.isFinishing()) {
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animatorSet.start();
        }
    };

    /**
     * Shows pendingMessage through messageSink and then sets it to an empty string, so each queued
     * text appears once; null or empty text and a missing sink are skipped.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (pendingMessage != null && messageSink != null && !TextUtils.isEmpty(pendingMessage)) {
                    messageSink.showMessage(pendingMessage);
                    pendingMessage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Makes the view visible and plays the enter animation; the counterpart of dismiss. A null
     * view is ignored.
     */
    public void appear(View iconImage) {
        if (iconImage != null) {
            iconImage.setVisibility(View.VISIBLE);
            iconImage.startAnimation(AnimationUtils.loadAnimation(ContactActivity.this, R.anim.aa));
        }
    }

    /**
     * Billing result of a purchase. Success sets AppHelper.isRatePrompted and the have_buy_static
     * preference to true and logs an analytics event; failure sets both to false. Either way a
     * message is queued. Elsewhere in this class a true isRatePrompted lifts slot locks, hides the
     * VIP banner and skips coin rewards.
     */
    @Override
    public void buyProductCall(boolean b, String sku) {
        try {
            if (b) {
                AppHelper.isRatePrompted = true;
                editor.putBoolean("have_buy_static", true);
                // commit writes synchronously, so the preference is stored before the message is
                // queued.
                editor.commit();
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Success" + "</font> " +
                        " , " + " ^ _ ^";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
                try {
                    Analytics.logEvent("Advance", "success", "ContactActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppHelper.isRatePrompted = false;
                editor.putBoolean("have_buy_static", false);
                editor.commit();
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Fail,please try again" + "</font> " +
                        " , " + " ^ _ ^";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When an order is reported destroyed, clears the same flag and preference a successful
     * purchase sets; a false argument changes nothing.
     */
    @Override
    public void destroyOrderCall(boolean b, String sku) {
        if (b) {
            AppHelper.isRatePrompted = false;
            if (editor != null) {
                editor.putBoolean("have_buy_static", false);
                editor.commit();
            }
        }
    }

    /**
     * Plays the exit animation and sets the view GONE only when the animation ends, so it stays in
     * place while fading out. A null view is ignored.
     */
    public void dismiss(final View dismiss) {
        if (dismiss != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.ab);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss.setVisibility(View.GONE);
                }
            });
            dismiss.startAnimation(animation);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        // Only writes a log line when the collector finalizes this activity object; the super call
        // runs first.
        super.finalize();
        Log.d("cj0407", "====ContactActivity has been recycled!");
    }

    /**
     * Finishes the activity. When the app may draw overlays, it first waits 600 ms and broadcasts
     * com.smart.show_edge, then finishes; otherwise it finishes at once.
     */
    public void launchEdgeAndFinish() {
        boolean canDrawOverlays = true;
        try {
            // Before M no runtime grant exists for overlays, so the flag stays true there; any
            // error thrown by the check also leaves it true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(ContactActivity.this)) {
                canDrawOverlays = false;
            }
        } catch (Throwable e) {
        }
        if (canDrawOverlays) {
            Runnable launchEdgeRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent show = new Intent("com.smart.show_edge");
                    sendBroadcast(show);
                    finish();
                }
            };
            // The broadcast and finish run together after 600 ms; since onDestroy clears
            // uiHandler, a destroy in that window drops both.
            uiHandler.postDelayed(launchEdgeRunnable, 600);
        } else {
            finish();
        }
    }

    /**
     * Only a failed billing setup produces output: a queued message asking the user to install and
     * open the store app and connect to the network.
     */
    @Override
    public void initIABCall(boolean b) {
        if (b == false) {
            pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" +
                    " and connect network" + " ,  ^ _ ^";
            Message message = Message.obtain();
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Shows the unlock overlay with a fade in and chooses its offers: none when bought; otherwise
     * the VIP banner, the advert row while an ad is loaded, and the rate row instead of the advert
     * unless the app is rated or rating is switched off. When contact_app_show_dialog_when_adding
     * is false the overlay stays hidden and a buy message is queued. The overlay view is returned
     * in both cases.
     */
    public RelativeLayout showOverlay() {
        // The preference overrides the current AppHelper value and the result is stored back, so
        // later calls start from it.
        boolean canShowDlg = AppHelper.isVibrateEnabled;
        canShowDlg = preferences.getBoolean("contact_app_show_dialog_when_adding", canShowDlg);
        AppHelper.isVibrateEnabled = canShowDlg;

        if (canShowDlg) {
            // Only an overlay that is GONE is shown and animated; one already visible is left
            // unchanged.
            if (dialogOverlay != null && dialogOverlay.getVisibility() == View.GONE) {
                dialogOverlay.setVisibility(View.VISIBLE);

                try {
                    AlphaAnimation animation = new AlphaAnimation(0.3f, 1f);
                    animation.setDuration(250);
                    dialogOverlay.startAnimation(animation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (AppHelper.isRatePrompted == true) {
                        vipBanner.setVisibility(View.GONE);
                    } else {
                        vipBanner.setVisibility(View.VISIBLE);
                        if (imageAnimation == null) {
                            imageAnimation = AnimationUtils.loadAnimation(this, R.anim.cm);
                        }
                        if (imageAnimation != null) {
                            floatingImage.startAnimation(imageAnimation);
                        }
                        // The advert row appears only when the full-screen ad has loaded; the
                        // row's own click checks the same condition again.
                        if (interstitialAd.isAdLoaded()) {
                            advertLayout.setVisibility(View.VISIBLE);
                        } else {
                            advertLayout.setVisibility(View.GONE);
                        }


                        try {
                            // show_ll_five_star decides whether rating is offered; when the rate
                            // row is shown it takes the advert row's place.
                            AppHelper.isAdsEnabled = preferences.getBoolean("show_ll_five_star", AppHelper.isAdsEnabled);
                            if (appRater.isRated() || !AppHelper.isAdsEnabled) {
                                rateLayout.setVisibility(View.GONE);
                            } else {
                                rateLayout.setVisibility(View.VISIBLE);
                                advertLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                String pleaseBuyText = "Please buy " + getString(R.string.b5) + " version :）";
                pendingMessage = "<font color=\"#00bf12\">" + pleaseBuyText +
                        "</font>";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialogOverlay;
    }

    /**
     * Dispatches by request code: 10001 goes to the billing helper; otherwise, only for RESULT_OK,
     * 300 and up is a finished crop, 200 and up an album pick, 100 and up a camera shot, and
     * anything below is a contact pick whose code is the slot itself. Ranges are tested from the
     * top down, so 305 is a crop for slot 5 and never an album pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Billing is handled before the result code is checked, so the helper also sees cancelled
        // or failed purchase results.
        if (requestCode == 10001) {
            try {
                if (iabHelper == null || iabHelper.getIabHelper() == null) {
                    return;
                } else {
                    iabHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (resultCode == RESULT_OK) {

                // Crop result: decode the image at cameraUri, write it as the contact's display
                // photo, then schedule loadPhotoRunnable to pick up the new photo URIs a second
                // later.
                if (requestCode >= 300) { // crop result
                    try {
                        if (cameraUri != null) {
                            Bitmap bitmap = loadBitmap(cameraUri);
                            // The slot is the remainder, for example 303 % 300 gives slot 3.
                            int slotIndex = requestCode % 300;

                            long userId = Long.parseLong(AppHelper.colorEntries[slotIndex].id);
                            savePhotoToContact(userId, bitmap);
                            // Recycled right after savePhotoToContact, which has already
                            // compressed it into bytes.
                            bitmap.recycle();

                            selectedIndex = slotIndex;


                            // Removing earlier callbacks first leaves only one pending refresh
                            // when several crops finish within a second.
                            handler.removeCallbacks(loadPhotoRunnable);
                            handler.postDelayed(loadPhotoRunnable, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode >= 200) {// get from album and crop

                    int slotIndex = 0;
                    try {
                        // For codes 200 to 299 the remainder is the slot, for example 204 % 100
                        // gives slot 4.
                        slotIndex = requestCode % 100;

                        if (data == null) {
                            return;
                        }
                        Uri selectedImageUri = data.getData();

                        // The DATA column gives a file path for the picked image; a provider that
                        // returns no cursor ends this flow.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        if (cursor == null) {
                            return;
                        }
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // The picked image is turned into a file path through the DATA column. The
                        // crop step reads it from there and writes to a temporary file at cameraUri.
                        photoFilePath = cursor.getString(columnIndex);

                        Uri pickedUri = null;
                        try {
                            // A source URI is built from the path only when a path was found and
                            // the storage directory exists, and the crop output is then pointed at
                            // tmp.jpeg in the upload folder.
                            if (photoFilePath != null && !photoFilePath.isEmpty()
                                    && EasyController.getInstance().getStorageDir() != null) {
                                File adFolder = new File(EasyController.getInstance().getStorageDir(), "/upload");
                                if (!adFolder.exists()) {
                                    adFolder.mkdirs();
                                }
                                pickedUri = Uri.fromFile(new File(photoFilePath));
                                cameraUri = Uri.fromFile(new File(adFolder, "tmp.jpeg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The crop result handler reads cameraUri, so cameraUri must be set
                            // above before this call. If the path was empty, the crop reuses
                            // whatever cameraUri was set last.
                            if (pickedUri != null) {
                                cropPhoto(pickedUri, slotIndex);
                            } else if (photoFilePath == null || photoFilePath.isEmpty()) {
                                cropPhoto(cameraUri, slotIndex);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode >= 100) {// get from camera and crop
                    int slotIndex = 0;
                    // Camera result: the shot already sits in the file at cameraUri, so it is
                    // cropped into the same file; code 102 gives slot 2 and a crop code of 302.
                    slotIndex = requestCode % 100;
                    try {
                        cropPhoto(cameraUri, slotIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // load the contact
                    if (data != null) {
                        try {
                            // Contact pick: the picked contact row is read into the slot given by
                            // requestCode, and the list is refreshed so the row shows the new
                            // contact.
                            Uri uri = data.getData();

                            if (uri != null) {
                                // managedQuery ties the cursor to the activity lifecycle, so the
                                // activity owns it and it is not closed here.
                                Cursor c = managedQuery(uri, null, null, null, null);

                                if (c != null && !c.isClosed()) {
                                    if (c.getCount() > 0) {
                                        c.moveToFirst();
                                        loadContactToSlot(c, requestCode);
                                        BaseAdapter adapter = (BaseAdapter) contactList.getAdapter();
                                        adapter.notifyDataSetChanged();
                                        contactList.invalidate();
                                        if (AppHelper.isPreloaded && !AppHelper.isRatePrompted) {
                                            int which = requestCode % AppHelper.maxTags;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * When pendingImagePos holds a slot, the saved contact count is reloaded; with at least one
     * saved contact, back leaves through launchEdgeAndFinish. Otherwise the default back handling
     * runs and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (pendingImagePos != -1) {
                contactDatabase = new ContactDatabase(this);
                AppHelper.pageCount = contactDatabase.getAllContacts().size();
                if (AppHelper.pageCount != 0) {
                    launchEdgeAndFinish();
                    return;
                }
            }
            super.onBackPressed();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Builds the screen in order: reset the shared slot array, fill it from the database, attach
     * the adapter and size the list, handle a set_image request, then wire the overlay, rating,
     * VIP, billing and advert views. The array must be filled before setAdapter because
     * setListHeight asks the adapter for a row at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c5);

        View statusBar = findViewById(R.id.a73);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
        }


        hintText = (TextView) findViewById(R.id.cn);
        String hintTxt = "<font color=\"#00bf12\">" + "You can Change Colors At Will , ^ _ ^ " + "</font>" + "";
        hintText.setText(Html.fromHtml(hintTxt));


        // The assignment stores the hide_attation_edge preference in AppHelper.isFinished and
        // tests it in the same expression.
        if (AppHelper.isFinished = preferences.getBoolean("hide_attation_edge", AppHelper.isFinished)) {
            hintText.setVisibility(View.GONE);
        }

        hintText.setVisibility(View.GONE);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.a2y);

        // Adds the gap between AppHelper.realScreenHeight and the window height as bottom margin,
        // for example 1920 - 1794 gives 126 px.
        if (AppHelper.isRatingShown) {
            FrameLayout.LayoutParams adContainerParams = (FrameLayout.LayoutParams) adContainer
                    .getLayoutParams();
            adContainerParams.bottomMargin = AppHelper.realScreenHeight
                    - getResources().getDisplayMetrics().heightPixels;
            adContainer.setLayoutParams(adContainerParams);
        }

        contactList = (ListView) findViewById(R.id.uy);
        contactList.setDividerHeight(0);
        contactList.setDivider(null);

        // Each slot starts as an empty ColorEntry whose line value is its index, so slots without
        // a saved row still render as empty.
        for (loopIndex = 0; loopIndex < AppHelper.colorEntries.length; ++loopIndex) {
            AppHelper.colorEntries[loopIndex] = new ColorEntry();
            AppHelper.colorEntries[loopIndex].line = loopIndex;
        }

        // read database get slot info
        contactDatabase = new ContactDatabase(getApplicationContext());
        ArrayList<ColorEntry> items = contactDatabase.getAllContacts();
        AppHelper.pageCount = items.size();

        if (items.size() != 0) {
            for (loopIndex = 0; loopIndex < items.size(); ++loopIndex) {
                AppHelper.colorEntries[items.get(loopIndex).line] = items.get(loopIndex);
            }
        }
        ContactListAdapter contactListAdapter = new ContactListAdapter();
        contactList.setAdapter(contactListAdapter);
        // Comes after setAdapter because it measures a row built by the adapter.
        setListHeight(contactList);

        scrollView = (ScrollView) findViewById(R.id.a3x);
        scrollView.smoothScrollTo(0, 20);
        contactList.setOnItemClickListener(new ContactItemClickListener());
        Intent intent = getIntent();
        int which = intent.getIntExtra("which", -1);
        // set_image carries the slot plus 666. The picker runnable reads itemViews, which getView
        // fills, so it is posted with a 600 ms delay rather than run inline.
        pendingImagePos = intent.getIntExtra("set_image", -1);
        if (pendingImagePos != -1) {
            handler.removeCallbacks(showPickerRunnable);
            handler.postDelayed(showPickerRunnable, 600);
        }

        // adManager is created only when not bought; every use of it in this class sits behind a
        // check of !AppHelper.isRatePrompted.
        if (!AppHelper.isRatePrompted) {
            adManager = UnlockManager.getInstance(getApplicationContext());
        }

        try {
            Analytics.logPage(getLocalClassName() + " 2500");
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogOverlay = (RelativeLayout) findViewById(R.id.jv);
        vipBanner = findViewById(R.id.a94);
        TextView buyTipText = (TextView) findViewById(R.id.a7d);
        TextView newTipText = (TextView) findViewById(R.id.a7f);
        floatingImage = (ImageView) findViewById(R.id.a92);

        advertLayout = (LinearLayout) findViewById(R.id.v4);
        // Acts only when the full-screen ad has loaded: openMainTab gives the reward and opens the
        // next screen, then the overlay is hidden.
        advertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (interstitialAd.isAdLoaded()) {
                        openMainTab();
                        hideOverlay();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The tip text puts the counts 6 and 10 between string resources; both lines and a final
        // line go into one HTML font block.
        String firstTip = "  " + getString(R.string.jy) + " > " + 6 + " " + getString(R.string.q2);
        String secondTip = "  " + getString(R.string.jy) + " > " + 10 + " " + getString(R.string.pj);
        buyTipText.setText(Html.fromHtml("<font color=\"#00bf12\"> " + firstTip + "       ^ _ ^ " + " <br/> " + secondTip + "       ^ _ ^ " + " <br/> " + " Go to buy" + "       ^ _ ^ " + " </font>"));

        String newTip = getString(R.string.r1) + "";
        newTipText.setText(Html.fromHtml("<font color=\"#00bf12\"> " + newTip + "       ^ _ ^ " + " </font>"));
        try {
            // appRater stays null when creation throws; the rate click catches that and onKeyDown
            // checks for null.
            appRater = AppRateDialog.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rateLayout = (LinearLayout) findViewById(R.id.v8);
        rateText = (TextView) findViewById(R.id.a_p);

        tipLayout = (LinearLayout) findViewById(R.id.nl);
        tipText = (TextView) findViewById(R.id.nm);

        String rateTxt = "<font color=\"#00bf12\">" + "   " + "Rate 5 star,unlock one people edge" + "       ^ _ ^ " + " </font>";
        rateText.setText(Html.fromHtml(rateTxt));

        // Shows the rating dialog in strict mode. A low rating rewards as many coins as stars
        // given, a high rating opens the store page and rewards 6. The overlay is hidden right
        // after the dialog opens, whatever the user later picks.
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppRateDialog rater = ContactActivity.this.appRater;
                    rater.setStrict(true);
                    rater.setOnRatingListener(new AppRateDialog.OnRatingListener() {
                        @Override
                        public void onNegativeRating(int rating, AppRateDialog notif) {
                            try {
                                Toast.makeText(ContactActivity.this, "Thank you , " + rating + " people unlocked " + " :)", Toast.LENGTH_SHORT).show();
                                notif.dismiss();
                                if (!AppHelper.isRatePrompted) {
                                    // The reward equals the rating, so 3 stars unlock 3.
                                    adManager.rewardCoin(rating);
                                }
                                try {
                                    Analytics.logEvent("Rate", "Low", "" + rating);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPositiveRating(int rating) {
                            try {
                                AppHelper.openAppStore((Context) ContactActivity.this);
                                Toast.makeText(ContactActivity.this, "Thank you , " + "all people edge unlocked , please rate the app on play store :)", Toast.LENGTH_SHORT).show();
                                if (!AppHelper.isRatePrompted) {
                                    // A positive rating always rewards 6, whatever the star count.
                                    adManager.rewardCoin(6);
                                }
                                try {
                                    Analytics.logEvent("Rate", "Up", "" + rating);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    rater.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideOverlay();
            }
        });


        // Tapping anywhere on the overlay closes it with the fade out.
        dialogOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideOverlay();
            }
        });

        // The billing helper gets a list with the single key AppHelper.defaultItemKey, the same
        // key queryProductsCall checks later.
        skuList = new ArrayList<String>();
        skuList.add(AppHelper.defaultItemKey);
        iabHelper = new IabHelper(this, skuList);

        // With the gotoNewVip preference the VIP screen opens. Otherwise billing setup starts here
        // and its results come back through initIABCall and queryProductsCall; isInstalling is
        // cleared first and set again only on a successful product query.
        vipBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
                    startActivity(new Intent(ContactActivity.this, VipActivity.class));
                } else {
                    try {
                        Analytics.logEvent("Advance", "click", "ContactActivity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppHelper.isInstalling = false;
                        iabHelper.initialize(getString(R.string.g1));
                        hideOverlay();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // messageSink shows the queued text for messageHandler.
        messageSink = new FileHelper(this);

        interstitialAd = new FullScreenAdvert(this, "AppEdgeActivity", (float) 0.1);
    }

    /**
     * Releases the advert, clears all three handlers so no delayed runnable runs on destroyed
     * views, closes the database and ends the current bounce, then destroys the billing helper
     * after super.onDestroy. The advert and billing steps have their own try blocks, so a failure
     * there does not skip the other cleanup.
     */
    @Override
    protected void onDestroy() {
        try {
            interstitialAd.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacksAndMessages(null);
            uiHandler.removeCallbacksAndMessages(null);
            messageHandler.removeCallbacksAndMessages(null);
            contactDatabase.close();
            // Code that later finds the field null, such as loadContactToSlot, opens a new
            // database.
            contactDatabase = null;
            animatorSet.end();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

        try {
            if (iabHelper != null) {
                iabHelper.destroy();
                iabHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first closes an open rating dialog, then a visible overlay; only when neither was open
     * does the key go on to the default handling, which leads to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {

                if (appRater != null && appRater.isShowing()) {
                    appRater.dismiss();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hideOverlay()) {
                return true;
            }

            return super.onKeyDown(keyCode, event);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the slot array from the database each time the activity returns, so changes made on
     * another screen appear; a new ContactDatabase is opened and stored in the field.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // load the latest information
        for (loopIndex = 0; loopIndex < AppHelper.colorEntries.length; ++loopIndex) {
            AppHelper.colorEntries[loopIndex] = new ColorEntry();
            AppHelper.colorEntries[loopIndex].line = loopIndex;
        }

        contactDatabase = new ContactDatabase(ContactActivity.this);
        ArrayList<ColorEntry> items = contactDatabase.getAllContacts();
        AppHelper.pageCount = items.size();

        if (items.size() != 0) {
            for (loopIndex = 0; loopIndex < items.size(); ++loopIndex) {
                AppHelper.colorEntries[items.get(loopIndex).line] = items.get(loopIndex);
            }
        }
        // The adapter's notifyDataSetChanged reads the database once more before redrawing.
        BaseAdapter adapter = (BaseAdapter) contactList.getAdapter();
        adapter.notifyDataSetChanged();
        contactList.invalidate();
    }

    /**
     * After a successful product query, records whether defaultItemKey is owned in isRatePrompted
     * and have_buy_static and hides the overlay if so; when it is not owned and setup is done, the
     * purchase starts. A failed query, a missing helper or an unfinished setup all queue the same
     * store and network message.
     */
    @Override
    public void queryProductsCall(boolean success, String sku) {
        try {
            if (success) {

                // Set true here so the setup check below passes on this path; the failure branch
                // and the exception handler set it false.
                AppHelper.isInstalling = true;

                // isSkuPurchased gives false on any error, so a failed check counts as not bought.
                boolean isBuyConfirmed = isSkuPurchased(AppHelper.defaultItemKey);
                AppHelper.isRatePrompted = isBuyConfirmed;
                editor.putBoolean("have_buy_static", isBuyConfirmed);
                editor.commit();
                if (isBuyConfirmed) {
                    hideOverlay();

                }
                if (iabHelper != null) {
                    if (iabHelper.isSetupDone() == true && AppHelper.isInstalling == true) {
                        if (!isSkuPurchased(AppHelper.defaultItemKey)) {
                            iabHelper.buyProduct(AppHelper.defaultItemKey);
                        }
                    } else {
                        pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" +
                                " and connect network, " + "^ _ ^";
                        Message message = Message.obtain();
                        messageHandler.sendMessage(message);
                    }
                } else {
                    pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" +
                            " and connect network" + " ,  ^ _ ^";
                    Message message = Message.obtain();
                    messageHandler.sendMessage(message);
                }
            } else {
                AppHelper.isInstalling = false;
                pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" +
                        " and connect network" + " ,  ^ _ ^";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.isInstalling = false;
        }
    }

    /**
     * True only when the slot has a non-empty name and a non-empty number; rows use it to decide
     * whether the phone and vibrate icons take part in show and hide animations.
     */
    boolean hasPhoneAndName(int which) {
        if (AppHelper.colorEntries[which].name == null
                || AppHelper.colorEntries[which].name.isEmpty()
                || AppHelper.colorEntries[which].number == null
                || AppHelper.colorEntries[which].number.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Closes every open color menu among the rows and brings back the name, the empty image and,
     * for filled slots, both icons. It takes child index as slot, which holds while every row is
     * laid out, as the full height from setListHeight allows.
     */
    public void resetItemViews() {
        try {
            for (loopIndex = 0; loopIndex < AppHelper.colorEntries.length; ++loopIndex) {
                if (contactList != null) {
                    View oneView = contactList.getChildAt(loopIndex);
                    if (oneView != null) {
                        View menuView = oneView.findViewById(R.id.my);
                        View nameView = oneView.findViewById(R.id.a75);
                        View phoneView = oneView.findViewById(R.id.is);
                        View vibrateView = oneView.findViewById(R.id.xi);
                        View emptyView = oneView.findViewById(R.id.h2);

                        if (menuView != null) {

                            if (menuView.getVisibility() == View.VISIBLE) {

                                dismiss(menuView);
                                appear(nameView);
                                appear(emptyView);
                                if (hasPhoneAndName(loopIndex)) {
                                    appear(phoneView);
                                    appear(vibrateView);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades a visible overlay out over 250 ms and sets it GONE when the fade ends. Returns true
     * only when it was visible, which onKeyDown uses to consume back. If the animation setup
     * throws, the overlay is hidden at once and false is returned.
     */
    public boolean hideOverlay() {
        if (dialogOverlay != null) {
            try {
                if (dialogOverlay.getVisibility() == View.VISIBLE) {
                    AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                    animation.setDuration(250);
                    dialogOverlay.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dialogOverlay.setVisibility(View.GONE);
                        }
                    });
                    return true;
                }
            } catch (Exception e) {
                dialogOverlay.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Gives one coin when not bought and stores adv_success once while AppHelper.isTablet is
     * false. It then schedules the full-screen ad when just_show_advert is on, and opens
     * BadgeTabExampleActivity when that preference is off or the ad could not be scheduled.
     */
    public void openMainTab() {
        try {
            if (!AppHelper.isRatePrompted) {
                adManager.rewardCoins(1);
            }
            if (!AppHelper.isTablet) {

                AppHelper.isTablet = true;

                editor.putBoolean("adv_success", true);
                editor.commit();
            }
            // The assignment stores the just_show_advert preference in AppHelper.isSkinApplied and
            // tests it in the same expression.
            if (AppHelper.isSkinApplied = preferences.getBoolean("just_show_advert", AppHelper.isSkinApplied)) {
                try {
                    if (!interstitialAd.scheduleShow()) {

                        startActivity(new Intent(ContactActivity.this, BadgeTabExampleActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startActivity(new Intent(ContactActivity.this, BadgeTabExampleActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a colored circle with the given text onto a bitmap and sets it as the background of the ImageView.
     *
     * @param whiteBackground Whether to draw the water overlay on top.
     * @param backgroundColor Index into the avatar colors; index 12 also gets an outer ring.
     * @param context         The context.
     * @param anImageView     The ImageView object to set the drawable to.
     * @param contactTag      The text drawn in the center.
     * @param height          The size in pixels, or 0 to use the size of the ImageView.
     */
    public static void drawColoredCircle(boolean whiteBackground, int backgroundColor, Context context, ImageView anImageView, String contactTag,
                                         int height) {
        if (anImageView == null) {
            return; // the ImageView doesn't exist
        }

        anImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        String thumbName = contactTag;

        // Set image height and width.
        float letterImageWidth = height > 0 ?
                (height * 2f) :
                anImageView.getWidth() * 2f;

        float letterImageHeight = height > 0 ?
                (height * 2f) :
                anImageView.getHeight() * 2f;

        // The bitmap is twice the requested size and the text half its larger side: height 48
        // gives a 96 x 96 bitmap with 48 px text, and FIT_XY scales it back down to the view.
        float textSizePx = letterImageWidth >= letterImageHeight ?
                .5f * letterImageWidth :
                .5f * letterImageHeight;

        // With height 0 and a view not yet laid out the size is 0, so nothing is drawn and the
        // view keeps its old background.
        if (letterImageWidth <= 0 || letterImageHeight <= 0) {
            return;
        }

        // Create an empty bitmap with the desired height and width.
        Bitmap letterImage = Bitmap.createBitmap(
                (int) letterImageWidth, (int) letterImageHeight, Bitmap.Config.ARGB_8888);
        letterImage.eraseColor(Color.TRANSPARENT);

        // Get the canvas for the empty bitmap.
        Canvas letterImageCanvas = new Canvas(letterImage);

        // Paint for the background circle.
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(avatarColors[backgroundColor]);

        // Index 12 first paints a full circle in avatarColors[2] and then the main color 4 px
        // smaller, leaving a 4 px ring around it.
        if (backgroundColor == 12) {
            Paint skinPaint = new Paint();
            skinPaint.setAntiAlias(true);
            skinPaint.setColor(avatarColors[2]);
            // Draw the background color
            letterImageCanvas.drawCircle(letterImageWidth / 2, letterImageHeight / 2, letterImageWidth / 2, skinPaint);
            letterImageCanvas.drawCircle(letterImageWidth / 2, letterImageHeight / 2, letterImageWidth / 2 - 4, bgPaint);
        } else {
            letterImageCanvas.drawCircle(letterImageWidth / 2, letterImageHeight / 2, letterImageWidth / 2, bgPaint);
        }

        // Draw the letter/digit text.
        Paint textPaint = new Paint();
        // The text is centered by subtracting half of descent plus ascent from the middle; ascent
        // is negative, so ascent -36 with descent 10 moves the baseline down by 13.
        textPaint.setTextSize(textSizePx);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Draw the text in the center of the letter_tile_drawable
        letterImageCanvas.drawText(thumbName,
                letterImageCanvas.getWidth() / 2f,
                letterImageCanvas.getHeight() / 2f
                        - ((textPaint.descent() + textPaint.ascent()) / 2),
                textPaint);

        if (whiteBackground) {
            Resources res = context.getResources();
            Bitmap bitmap = AppHelper.decodeSampledResource(res,
                    R.drawable.taskmanager_water_top);
            if (bitmap != null) {
                // A fixed 200 x 200 region of the decoded drawable is stretched over the whole
                // tile, drawn after the text so it lies on top.
                Rect src = new Rect(0, 0, 200, 200);
                RectF dst = new RectF(0, 0,
                        letterImageWidth, letterImageHeight);
                letterImageCanvas.drawBitmap(bitmap, src, dst, textPaint);
                bitmap.recycle();
            }
        }

        // Draw image to an ImageView.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(
                letterImage.copy(Bitmap.Config.ARGB_8888, true));

        // The drawable gets a copy, which lets the original be recycled on the next step without
        // touching what is shown.
        anImageView.setBackgroundDrawable(bitmapDrawable);
        letterImage.recycle();
    }

    /**
     * Works like drawColoredCircle but takes the color from the slot's preference and sets the
     * result as the image, not the background. A saved index of 0 to 5 picks from avatarColors; 6
     * picks the slot's stored custom color, falling back to avatarColors[0].
     */
    public static void setAvatarImage(
            boolean whiteBackground, final int slotIndex,
            Context context, ImageView anImageView, String contactTag, int height) {
        if (anImageView == null) {
            return; // the ImageView doesn't exist
        }
        //read saved background color index

        SharedPreferences contactColorPrefs = ((EasyController) context.getApplicationContext()).prefs;
        SharedPreferences.Editor editor = ((EasyController) context.getApplicationContext()).prefsEditor;
        String key = "color_list_" + slotIndex;
        // The default is slot % 6, so slot 9 gets index 3. When the value read equals that default
        // it is written back, storing the default the first time a slot is drawn.
        int backgroundColor = contactColorPrefs.getInt(key, slotIndex % 6);
        if (backgroundColor == slotIndex % 6) {
            editor.putInt("color_list_" + slotIndex, slotIndex % 6);
            editor.commit();
        }

        anImageView.setVisibility(View.VISIBLE);
        anImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        String thumbName = contactTag;

        // Set image height and width.
        float letterImageWidth = height > 0 ?
                (height * 2f) :
                anImageView.getWidth() * 2f;

        float letterImageHeight = height > 0 ?
                (height * 2f) :
                anImageView.getHeight() * 2f;

        float textSizePx = letterImageWidth >= letterImageHeight ?
                .5f * letterImageWidth :
                .5f * letterImageHeight;

        // Sizes are cast before the check, so any size under 1 px also stops here before
        // createBitmap.
        if ((int) letterImageWidth <= 0 || (int) letterImageHeight <= 0) {
            return;
        }
        // Create an empty bitmap with the desired height and width.
        Bitmap letterImage = Bitmap.createBitmap(
                (int) letterImageWidth, (int) letterImageHeight, Bitmap.Config.ARGB_8888);
        letterImage.eraseColor(Color.TRANSPARENT);
        // Get the canvas for the empty bitmap.
        Canvas letterImageCanvas = new Canvas(letterImage);

        // Paint for the background circle; index 6 is the custom color.
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // Index 6 is the only value that reads the custom color; 0 to 5 index the table directly.
        if (backgroundColor != 6) {
            bgPaint.setColor(avatarColors[backgroundColor]);
        } else {
            bgPaint.setColor(contactColorPrefs.getInt("color_value_custom_" + slotIndex, avatarColors[0]));
        }

        letterImageCanvas.drawCircle(letterImageWidth / 2, letterImageHeight / 2, letterImageWidth / 2, bgPaint);

        // Draw the letter/digit text.
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSizePx);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Draw the text in the center of the letter_tile_drawable
        letterImageCanvas.drawText(thumbName,
                letterImageCanvas.getWidth() / 2f,
                letterImageCanvas.getHeight() / 2f
                        - ((textPaint.descent() + textPaint.ascent()) / 2),
                textPaint);

        if (whiteBackground) {
            Resources res = context.getResources();
            Bitmap bitmap = AppHelper.decodeSampledResource(res,
                    R.drawable.taskmanager_water_top);
            if (bitmap != null) {
                Rect src = new Rect(0, 0, 200, 200);
                RectF dst = new RectF(0, 0,
                        letterImageWidth, letterImageHeight);
                letterImageCanvas.drawBitmap(bitmap, src, dst, textPaint);
                bitmap.recycle();
            }
        }

        // Draw image to an ImageView.
        anImageView.setImageBitmap(letterImage.copy(Bitmap.Config.ARGB_8888, true));
        letterImage.recycle();
    }

    /**
     * Crops the image at source to a 600 x 600 square. The result is written to cameraUri, which
     * is why the crop handler reads cameraUri.
     */
    private void cropPhoto(Uri source, int slotIndex) {
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(source, "image/*");
        putCropExtras(crop);
        startActivityForResult(crop, slotIndex + 300); // crop result comes back as 300 + slot
    }

    /**
     * Opens the system contact picker after the contact permission step. The request code is the
     * slot itself, below 100, which onActivityResult treats as a contact pick.
     */
    public void pickContact(final int requestCode) {
        gotoRequestContactPermission(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
                try {
                    startActivityForResult(i, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false, true);
    }

    /**
     * Fills one row for a slot and wires its listeners: avatar for a photo, default area and empty
     * image for the color menu, change icon for details or a new contact, phone icon to clear the
     * slot, vibrate icon for details. The avatar is then the photo clipped to a circle, else the
     * first letter, else the first character; empty slots show a plus and hide both icons. getView
     * calls it for each row on every redraw.
     */
    private void bindItem(View view, final int position) {
        String key = "color_list_" + position;
        // Writes the default color index slot % 6 back when the stored value equals it.
        if (preferences.getInt(key, position % 6) == position % 6) {
            editor.putInt("color_list_" + position, position % 6);
            editor.commit();
        }

        final ImageView avatar = (ImageView) view.findViewById(R.id.image);
        final TextView name = (TextView) view.findViewById(R.id.a75);
        final ImageButton phoneIcon = (ImageButton) view.findViewById(R.id.is);
        final ImageButton vibrateIcon = (ImageButton) view.findViewById(R.id.xi);
        final ImageButton changeIcon = (ImageButton) view.findViewById(R.id.sk);
        final FrameLayout defaultLayout = (FrameLayout) view.findViewById(R.id.k3);
        final ImageView colorImage = (ImageView) view.findViewById(R.id.jt);
        final LinearLayout contactLayout = (LinearLayout) view.findViewById(R.id.my);
        final ImageView emptyImage = (ImageView) view.findViewById(R.id.h2);
        // The color menu always starts hidden and the name shown, since a reused row view may
        // arrive with the menu still open.
        if (contactLayout.getVisibility() == View.VISIBLE) {
            contactLayout.setVisibility(View.GONE);
        }
        if (name.getVisibility() == View.GONE) {
            name.setVisibility(View.VISIBLE);
        }

        contactLayout.setVisibility(View.GONE);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounce plays on every tap, while the photo dialog appears only for filled
                // slots.
                AppHelper.playBounceAnimation(avatar);
                if (AppHelper.colorEntries[position].name == null || AppHelper.colorEntries[position].name.isEmpty()
                        || AppHelper.colorEntries[position].number == null || AppHelper.colorEntries[position].number.isEmpty()) {
                    return;
                }
                CharSequence[] itemcmds = new CharSequence[]{
                        getText(R.string.s0),
                        getText(R.string.ry),
                };
                // Same camera and album dialog as showPickerRunnable, with position as the slot
                // used in the request codes.
                AlertDialog dialog = new AlertDialog.Builder(ContactActivity.this).setTitle(R.string.rz).setItems(itemcmds, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (arg1 == 0) {// camera

                            if (EasyController.getInstance().getStorageDir() == null) {
                                return;
                            }
                            String AdFoder = "/upload";
                            File adFolder = new File(EasyController.getInstance().getStorageDir(), AdFoder);
                            if (!adFolder.exists()) {
                                adFolder.mkdirs();
                            }
                            final File imageFile = new File(adFolder, "tmp.jpeg");
                            if (!imageFile.exists()) {
                                try {
                                    imageFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                imageFile.delete();
                                try {
                                    imageFile.createNewFile();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            cameraUri = Uri.fromFile(imageFile);
                            photoFilePath = imageFile.getAbsolutePath();

                            gotoRequestContactPermission(new Runnable() {
                                @Override
                                public void run() {
                                    requestStoragePermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestCameraPermission(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                                    try {
                                                        startActivityForResult(intent, position + 100); // TAKE PHOTO FROM CAMERA AND CROP IT THEN SAVE IT TO CONTACT
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, false, true);

                                        }
                                    }, false, true);
                                }
                            }, false, true);


                        } else if (arg1 == 1) {// album
                            gotoRequestContactPermission(new Runnable() {
                                @Override
                                public void run() {
                                    requestStoragePermission(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            try {
                                                startActivityForResult(intent, position + 200); // PICK PHOTO FROM ALBUM, CROP IT THEN SAVE IT TO CONTACT
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, false, true);
                                }
                            }, false, true);

                        }
                    }
                }).create();
                if (!ContactActivity.this.isFinishing()) {
                    dialog.show();
                }
            }
        });

        SharedPreferences contactColorPrefs = ((EasyController) getApplicationContext()).prefs;
        String key1 = "color_list_" + position;
        int backgroundColor = contactColorPrefs.getInt(key1, position % 6);
        if (backgroundColor == position % 6) {
            editor.putInt("color_list_" + position, position % 6);
            editor.commit();
        }
        Resources res = getResources();
        int letterSize = res.getDimensionPixelSize(R.dimen.iq);
        // The empty image becomes a circle in the slot's color with no text, sized by the
        // dimension resource.
        setAvatarImage(true, position, getApplicationContext(), emptyImage, "", letterSize);
        emptyImage.setVisibility(View.VISIBLE);
        contactLayout.setOnClickListener(null);
        colorImage.setImageDrawable(getResources().getDrawable(R.drawable.handler_drawable_layer));
        // The row's color handle is tinted with the slot's color, or with the stored custom color
        // when index 6 is saved.
        if (backgroundColor != 6) {
            AppHelper.setImageTint(colorImage, avatarColors[backgroundColor]);
        } else {
            AppHelper.setImageTint(colorImage, preferences.getInt("color_value_custom_" + position, avatarColors[0]));
        }
        // Dims the color image while pressed and restores full opacity on release or any other
        // action.
        defaultLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按住事件发生后执行代码的区域
                        if (colorImage != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            colorImage.setAlpha(0.5f);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE: // 移动事件发生后执行代码的区域
                        break;
                    case MotionEvent.ACTION_UP: // 松开事件发生后执行代码的区域
                    default:
                        if (colorImage != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            colorImage.setAlpha(1f);
                        }
                        break;
                }
                return false; // 此处必须返回false，否则OnClickListener获取不到监听
            }
        });
        // Binds the swatches for this slot before toggling, so the menu shows the current choice.
        // It also marks the hint as seen in AppHelper.isFinished, puts hide_attation_edge into the
        // editor and fades the hint out when it is visible.
        View.OnClickListener defaultListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindColorSwatches(contactLayout, position);

                toggleItemMenu(emptyImage, name, phoneIcon, vibrateIcon, contactLayout, position);
                AppHelper.isFinished = true;

                editor.putBoolean("hide_attation_edge", true);
                if (hintText.getVisibility() == View.VISIBLE) {
                    dismiss(hintText);
                }
            }
        };

        defaultLayout.setOnClickListener(defaultListener);

        // Tapping the empty image does the same as tapping the default area.
        emptyImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindColorSwatches(contactLayout, position);
                toggleItemMenu(emptyImage, name, phoneIcon, vibrateIcon, contactLayout, position);
                AppHelper.isFinished = true;
                editor.putBoolean("hide_attation_edge", true);
                if (hintText.getVisibility() == View.VISIBLE) {
                    dismiss(hintText);
                }
            }
        });

        // Pressing the color image dims the avatar, the name and the color image together.
        colorImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按住事件发生后执行代码的区域
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

                            avatar.setAlpha(0.5f);
                            name.setAlpha(0.5f);
                            v.setAlpha(0.5f);
                        }


                        break;
                    case MotionEvent.ACTION_MOVE: // 移动事件发生后执行代码的区域
                        break;
                    case MotionEvent.ACTION_UP: // 松开事件发生后执行代码的区域
                    default:
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

                            avatar.setAlpha(1f);
                            name.setAlpha(1f);
                            v.setAlpha(1f);
                        }
                        break;
                }
                return false; // 此处必须返回false，否则OnClickListener获取不到监听
            }
        });

        changeIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按住事件发生后执行代码的区域
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            v.setAlpha(0.5f);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: // 移动事件发生后执行代码的区域
                        break;
                    case MotionEvent.ACTION_UP: // 松开事件发生后执行代码的区域
                    default:
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            v.setAlpha(1f);
                        }
                        break;
                }
                return false; // 此处必须返回false，否则OnClickListener获取不到监听
            }
        });

        // For a filled slot, opens PeopleDetailSetting for it, with the avatar as a shared element
        // on LOLLIPOP and later. For an empty slot, picks a contact when bought, already unlocked
        // or buyPeople succeeds, and otherwise shows the unlock overlay.
        changeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                resetItemViews();

                if ((AppHelper.colorEntries[position].name != null && !AppHelper.colorEntries[position].name.isEmpty())
                        && (AppHelper.colorEntries[position].number != null && !AppHelper.colorEntries[position].number.isEmpty())) {
                    Intent preSetting = new Intent(ContactActivity.this, PeopleDetailSetting.class);
                    preSetting.putExtra("which_persion", position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The exit transition lasts 2000 ms, and the avatar is shared under the
                        // name big_img.
                        Transition explode = new ChangeImageTransform();
                        explode.setDuration(2000);
                        getWindow().setExitTransition(explode);

                        Bundle bundle =
                                ActivityOptions.makeSceneTransitionAnimation(ContactActivity.this,
                                        Pair.create((View) avatar, "big_img")).toBundle();
                        PeopleDetailSetting.startActivityAfterPermission(ContactActivity.this, preSetting, bundle);
                    } else {
                        PeopleDetailSetting.startActivityAfterPermission(ContactActivity.this, preSetting, null);
                    }
                    return;

                }

                // Order matters: buyPeople is called only when the slot is not yet unlocked, and
                // adManager is not touched at all when bought.
                if (!AppHelper.isRatePrompted && !adManager.isPeopleUnlocked(position) && !adManager.buyPeople(position)) {
                    ContactActivity.this.showOverlay();
                } else {
                    ContactActivity.this.hideOverlay();
                    pickContact(position);
                }
            }
        });
        if (!(AppHelper.colorEntries != null && AppHelper.colorEntries[position].name != null && !AppHelper.colorEntries[position].name.isEmpty()
                && AppHelper.colorEntries[position].number != null && !AppHelper.colorEntries[position].number.isEmpty())) {
            name.setText(R.string.q_);
            setAvatarImage(true, position, this, avatar, "+", letterSize);
            phoneIcon.setVisibility(View.GONE);
            vibrateIcon.setVisibility(View.GONE);
        } else {
            phoneIcon.setVisibility(View.VISIBLE);
            vibrateIcon.setVisibility(View.VISIBLE);
            // Deletes the slot's saved row and blanks its name and number in memory before
            // refreshing. The refresh only copies saved rows over slots, so the blanked entry
            // stays empty.
            phoneIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    resetItemViews();
                    contactDatabase.deleteContact(position);
                    // pageCount tracks the number of saved rows and drops by one here.
                    --AppHelper.pageCount;
                    AppHelper.colorEntries[position].name = "";
                    AppHelper.colorEntries[position].number = "";
                    BaseAdapter adapter = (BaseAdapter) contactList.getAdapter();
                    adapter.notifyDataSetChanged();
                    contactList.invalidate();
                }
            });

            vibrateIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    resetItemViews();
                    Intent preSetting = new Intent(ContactActivity.this, PeopleDetailSetting.class);
                    preSetting.putExtra("which_persion", position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Transition explode = new ChangeImageTransform();
                        explode.setDuration(2000);
                        getWindow().setExitTransition(explode);
                        Bundle bundle =
                                ActivityOptions.makeSceneTransitionAnimation(ContactActivity.this,
                                        Pair.create((View) avatar, "big_img")).toBundle();
                        PeopleDetailSetting.startActivityAfterPermission(ContactActivity.this, preSetting, bundle);
                    } else {
                        PeopleDetailSetting.startActivityAfterPermission(ContactActivity.this, preSetting, null);
                    }
                }
            });
            name.setText(AppHelper.colorEntries[position].name);
            // A BitmapShader paints the photo into a circle of radius width / 2 on a bitmap of the
            // photo's size, so a 96 x 96 photo gives a 48 px circle centered at (48, 48).
            if (AppHelper.colorEntries[position].photo != null) {
                Bitmap roundedBitmap;
                roundedBitmap = Bitmap.createBitmap(
                        AppHelper.colorEntries[position].photo.getWidth(),
                        AppHelper.colorEntries[position].photo.getHeight(),
                        Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(roundedBitmap);
                canvas.drawColor(Color.TRANSPARENT);

                BitmapShader shader;
                shader = new BitmapShader(AppHelper.colorEntries[position].photo,
                        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(shader);
                int radius = roundedBitmap.getWidth() / 2;
                canvas.drawCircle(radius, radius, radius, paint);
                avatar.setImageBitmap(roundedBitmap);
                return;
            } else if (AppHelper.colorEntries[position].name != null && !AppHelper.colorEntries[position].name.isEmpty()
                    && Character.isLetter(AppHelper.colorEntries[position].name.charAt(0))) {
                // When getFirstCluster returns null, the name's first character is used instead;
                // either result is uppercased before drawing.
                String firstChar = ComplexTextUtils.getFirstCluster(AppHelper.colorEntries[position].name);
                if (firstChar == null) {
                    firstChar = AppHelper.colorEntries[position].name.substring(0, 1);
                }
                String resultText = firstChar.toUpperCase();
                setAvatarImage(true, position, this, avatar, resultText, letterSize);
                return;
            }

            // Names starting with something other than a letter, such as a digit, come here and
            // show that first character.
            if (AppHelper.colorEntries[position].name != null) {
                String resultText = AppHelper.colorEntries[position].name.substring(0, 1).toUpperCase();
                setAvatarImage(true, position, this, avatar, resultText, letterSize);
                return;
            }

            setAvatarImage(true, position, this, avatar, "+", letterSize);
        }
    }

    /**
     * Sizes the list so every row shows without its own scrolling: the first row's height times
     * the count plus the dividers, so 120 px rows and 8 slots with divider height 0 give 960 px.
     * Measuring only the first row takes every row to be equally tall.
     */
    public void setListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Building this measuring row runs bindItem for slot 0 and stores the view in
        // itemViews[0].
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        totalHeight += listItem.getMeasuredHeight() * listAdapter.getCount();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    /**
     * Crop extras: a square 1:1 aspect, 600 x 600 output, no face detection, and the result
     * written as JPEG to cameraUri rather than returned as intent data. cameraUri is read here, so
     * it must be set before this call.
     */
    private void putCropExtras(Intent crop) {
        crop.putExtra("crop", "true");
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra("outputX", 600);
        crop.putExtra("outputY", 600);
        crop.putExtra("noFaceDetection", true);
        crop.putExtra("scale", true);
        crop.putExtra("return-data", false);
        crop.putExtra("output", cameraUri);
        crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }



    /**
     * Asks the billing helper's canPurchase for the key; a missing helper or a thrown error gives
     * false.
     */
    public boolean isSkuPurchased(String sku) {
        boolean isBuyConfirmed = false;
        try {
            if (iabHelper != null) {
                isBuyConfirmed = iabHelper.canPurchase(sku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBuyConfirmed;
    }

    /**
     * Decodes the whole image at the URI; returns null when the stream cannot be opened or
     * decoded.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Reads a picked contact into slot requestCode: its id, photo URIs, the last email that is not
     * empty text, and every phone number. numberAlls lists type&number pairs joined by #, and the
     * first number is the default; with several numbers showPhoneChooser lets the user choose
     * another. A contact without a name or number is rejected with a toast and the slot keeps its
     * data.
     */
    private void loadContactToSlot(Cursor cursor, int requestCode) {
        String name = "";
        String phone = "";
        String contactId = "";
        String emailAdd = "";

        String phoneString = "";
        Bitmap bitmap = null;
        Uri contactUri = null;
        String thumbStr = null;
        String photoStr = null;
        // For a contact without numbers nothing is queried, and the empty strings lead to the
        // rejection toast.
        int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER));
        if (hasPhoneNumber > 0) {
            contactId = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));

            // Phone rows are matched on CONTACT_ID with the id taken from the picked contact row.
            Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);

            String[] projection = new String[]{
                    Contacts._ID,
                    Contacts.PHOTO_URI,
                    Contacts.PHOTO_THUMBNAIL_URI
            };

            String selectedTwo = "" + Contacts._ID + " = " + contactId;

            Cursor p = getContentResolver().query(Contacts.CONTENT_URI,
                    projection, selectedTwo, null, null);

            if (p != null) {
                if (p.moveToFirst()) {
                    photoStr = p.getString(1);
                    thumbStr = p.getString(2);
                }
            }
            p.close();

            // 查看 id 的联系人的邮箱
            Cursor emails = getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID
                    + " = " + contactId, null, null);

            while (emails != null && emails.moveToNext()) {
                String em = emails.getString(emails.getColumnIndex(Email.DATA));
                if (em != null && TextUtils.isEmpty(em)) {
                    continue;
                }
                emailAdd = em;
            }
            emails.close();

            // Each phone row overwrites name, contactUri and bitmap, so the values kept are those
            // of the last row; the rows all belong to one contact.
            if (phones.moveToFirst()) {
                while (!phones.isAfterLast()) {
                    name = phones.getString(phones.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                    int phoneTypeIndex = phones.getColumnIndex(Phone.NUMBER);
                    int phoneType = phones.getInt(phones.getColumnIndex(Phone.TYPE));
                    String number = phones.getString(phoneTypeIndex);
                    // the first number becomes the default one
                    if (phone != null && phone.isEmpty()) {
                        phone = number;
                    }

                    // The first pair has no separator and later pairs are prefixed with #: rows
                    // (2, 555) then (1, 556) give 2&555#1&556.
                    if (phoneString != null && phoneString.isEmpty()) {
                        phoneString = phoneString + phoneType + "&" + number;
                    } else if (phoneString != null) {
                        phoneString = phoneString + "#" + phoneType + "&" + number;
                    }

                    Long contactID = phones.getLong(phones.getColumnIndex(Phone.CONTACT_ID));
                    contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactID);
                    // The two-argument call opens the contact's thumbnail photo and gives null
                    // when there is none; decoding null gives a null bitmap.
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), contactUri);
                    try {
                        bitmap = BitmapFactory.decodeStream(input);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    phones.moveToNext();
                }

            }
            if (!phones.isClosed()) {
                phones.close();
            }
        }

        if (contactDatabase == null) {
            contactDatabase = new ContactDatabase(ContactActivity.this);
        }
        // The slot entry is created when missing, so the writes below always have an object.
        if (AppHelper.colorEntries[requestCode] == null) {
            AppHelper.colorEntries[requestCode] = new ColorEntry();
        }

        // A slot is filled only when both the name and the phone list are non-empty.
        if (name != null && !name.isEmpty() && phoneString != null && !phoneString.isEmpty()) {
            AppHelper.colorEntries[requestCode].id = contactId;
            AppHelper.colorEntries[requestCode].line = requestCode;
            AppHelper.colorEntries[requestCode].name = name;
            AppHelper.colorEntries[requestCode].email = emailAdd;
            AppHelper.colorEntries[requestCode].number = phone;
            // Every per-app number field starts as the default number; a choice in
            // showPhoneChooser replaces them together.
            AppHelper.colorEntries[requestCode].numMessage = phone;
            AppHelper.colorEntries[requestCode].numWhatsapp = phone;
            AppHelper.colorEntries[requestCode].numViber = phone;
            AppHelper.colorEntries[requestCode].numTele = phone;
            AppHelper.colorEntries[requestCode].numberAlls = phoneString;

            if (phoneString.contains("#")) {
                // Only a list containing # has more than one number. The dialog does not block, so
                // the save below runs first with the default number.
                showPhoneChooser(requestCode, phoneString);
            }

            AppHelper.colorEntries[requestCode].photo = bitmap;
            if (bitmap != null) {
                Log.i("0802", "photo size " + bitmap.getWidth());
            }
            AppHelper.colorEntries[requestCode].photoUri = contactUri;
            if (photoStr != null && !photoStr.isEmpty()) {
                AppHelper.colorEntries[requestCode].photoLargerUri = Uri.parse(photoStr);
            } else if (thumbStr != null && !thumbStr.isEmpty()) {
                AppHelper.colorEntries[requestCode].photoLargerUri = Uri.parse(thumbStr);
            }

            ++AppHelper.pageCount;

            // Saved at once with the default number; a choice in the phone dialog saves the entry
            // again with the chosen number.
            contactDatabase.saveContact(AppHelper.colorEntries[requestCode]);

            // A contact without a photo still fills the slot, with a toast about the photo.
            if (bitmap == null) {

                Toast.makeText(this, R.string.pb, Toast.LENGTH_SHORT).show();
            }

            // Encodes the slot as requestCode plus 666, which setImageRunnable turns back into the
            // slot to bounce.
            pendingImagePos = requestCode + 666;
            if (pendingImagePos != -1) {
                handler.removeCallbacks(setImageRunnable);
                handler.postDelayed(setImageRunnable, 800);
            }
        } else {
            Toast.makeText(this, R.string.fh, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns the type&number list into labels and shows a dialog that back and outside taps cannot
     * close; the chosen number replaces the default and every per-app number for the slot and is
     * saved. Types 1, 2 and 3 are labeled Home, Mobile and Work after Phone.TYPE, any other type
     * Other, and an item without exactly one & shows as given.
     */
    public void showPhoneChooser(final int requestCode, String phoneList) {
        final String[] multipleList = phoneList.split("#");
        final String[] phoneTypeList = new String[multipleList.length];
        int i = 0;
        for (final String phoneNumber : multipleList) {
            String[] typeNumber = phoneNumber.split("&");
            String typeName = "";
            // For example 2&555 splits into 2 and 555 and shows as Mobile followed by the number.
            if (typeNumber.length == 2) {
                if (typeNumber[0].equals("1")) {
                    typeName = "Home           " + typeNumber[1];
                } else if (typeNumber[0].equals("2")) {
                    typeName = "Mobile         " + typeNumber[1];
                } else if (typeNumber[0].equals("3")) {
                    typeName = "Work            " + typeNumber[1];
                } else {
                    typeName = "Other           " + typeNumber[1];
                }

            } else {
                typeName = phoneNumber;
            }
            phoneTypeList[i] = typeName;
            ++i;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(ContactActivity.this)
                .setTitle("Select Default Phone").setIcon(R.drawable.ic_launcher1).setItems(phoneTypeList,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Toast.makeText(ContactActivity.this, phoneTypeList[which], Toast.LENGTH_SHORT).show();
                                    if (multipleList[which].contains("&")) {
                                        AppHelper.colorEntries[requestCode].numMessage = multipleList[which].split("&")[1];
                                        AppHelper.colorEntries[requestCode].numWhatsapp = multipleList[which].split("&")[1];
                                        AppHelper.colorEntries[requestCode].numViber = multipleList[which].split("&")[1];
                                        AppHelper.colorEntries[requestCode].numTele = multipleList[which].split("&")[1];
                                        AppHelper.colorEntries[requestCode].number = multipleList[which].split("&")[1];
                                    } else {
                                        AppHelper.colorEntries[requestCode].number = multipleList[which];
                                        AppHelper.colorEntries[requestCode].numMessage = multipleList[which];
                                        AppHelper.colorEntries[requestCode].numWhatsapp = multipleList[which];
                                        AppHelper.colorEntries[requestCode].numViber = multipleList[which];
                                        AppHelper.colorEntries[requestCode].numTele = multipleList[which];
                                    }
                                    contactDatabase.saveContact(AppHelper.colorEntries[requestCode]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).create();
        alertDialog.setCancelable(false);
        // Only the search key is consumed here; back still reaches the dialog, and
        // setCancelable(false) keeps it open.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        if (!ContactActivity.this.isFinishing()) {
            alertDialog.show();
        }
    }

    // save the bitmap to contact for thumb icon
    public boolean savePhotoToContact(long androidContactId, Bitmap photo) {
        // Compresses the photo to PNG and writes the bytes to the display_photo of the contact's
        // first raw contact, returning true once the write finishes and false on an IOException.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        Uri updateUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                RawContacts.CONTENT_URI, rawContactIdOf(this, androidContactId)),
                "display_photo");

        Uri deleteUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                RawContacts.CONTENT_URI, androidContactId),
                "display_photo");
        try {
            AssetFileDescriptor fd;
            // The contacts provider takes the photo as the raw bytes written through this
            // descriptor, opened in rw mode.
            fd = this.getContentResolver().openAssetFileDescriptor(updateUri, "rw");
            OutputStream os = fd.createOutputStream();
            os.write(byteArray);
            os.close();
            fd.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The contact's first raw contact, which holds its display photo; -1 when it has none. */
    static long rawContactIdOf(Context context, long contactId) {
        long rawContactId = -1;
        // The contact id is bound as a selection argument here rather than joined into the text.
        Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rawContactId = cursor.getLong(0);
            }
            cursor.close();
        }
        return rawContactId;
    }



    /**
     * Sets up the seven color views of a row's menu: six fixed swatches drawn with indices 0 to 5
     * and a seventh that opens the custom picker. The saved index gets the selection mark. Tapping
     * a swatch stores its index for the slot, moves the mark, redraws the row's empty image, color
     * handle and avatar, and closes the menu. Listeners are attached again on each call.
     */
    void bindColorSwatches(View view, final int position) {
        final ImageView redColor = (ImageView) view.findViewById(R.id.gs);
        final ImageView lightGreenColor = (ImageView) view.findViewById(R.id.gt);
        final ImageView greenColor = (ImageView) view.findViewById(R.id.gu);
        final ImageView lightBlueColor = (ImageView) view.findViewById(R.id.gv);
        final ImageView blueColor = (ImageView) view.findViewById(R.id.gw);
        final ImageView lightPinkColor = (ImageView) view.findViewById(R.id.gx);
        final ImageView curImage = (ImageView) view.findViewById(R.id.gy);

        final ImageView[] swatches = {redColor, lightGreenColor, greenColor, lightBlueColor, blueColor, lightPinkColor, curImage};

        // Read once when the menu is bound, so the picker's starting color follows the value saved
        // at that moment.
        final int savedColor = preferences.getInt("color_list_" + position, position % 6);
        curImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below 6 the picker starts from avatarColors[0] through the -1 value; at 6 it
                // starts from the stored custom color.
                if (savedColor < 6) {
                    showColorPicker(swatches, position, -1);
                } else {
                    int customColor = preferences.getInt("color_value_custom_" + position, ContactActivity.avatarColors[0]);
                    showColorPicker(swatches, position, customColor);
                }
            }
        });
        for (int i = 0; i < 6; ++i) {
            swatches[i].setVisibility(View.VISIBLE);
            AppHelper.showColorCircle(getApplicationContext(), swatches[i], i);
            // With a saved custom color, index 6, none of the six swatches gets the mark.
            if (i == savedColor) {
                swatches[i].setImageResource(R.drawable.color_view_select);
            } else {
                if (i != 6) {
                    swatches[i].setImageDrawable(null);
                }
            }

            final int index = i;
            swatches[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The index is read again at tap time to clear the old mark, since another tap
                    // may have changed it after binding.
                    int backgroundColor = preferences.getInt("color_list_" + position, position % 6);

                    if (backgroundColor != 6) {
                        swatches[backgroundColor].setImageDrawable(null);
                    }
                    // index runs from 0 to 5, so index % 6 equals index.
                    editor.putInt("color_list_" + position, index % 6);
                    editor.commit();
                    if (contactList != null) {
                        // Takes child index as slot, as resetItemViews does; a row that is not a
                        // child is left for the next adapter redraw.
                        View oneView = contactList.getChildAt(position);
                        if (oneView != null) {
                            View menuView = oneView.findViewById(R.id.my);
                            View nameView = oneView.findViewById(R.id.a75);
                            View phoneView = oneView.findViewById(R.id.is);
                            View vibrateView = oneView.findViewById(R.id.xi);
                            ImageView emptyView = (ImageView) oneView.findViewById(R.id.h2);

                            SharedPreferences contactColorPrefs = ((EasyController) getApplicationContext()).prefs;
                            String key = "color_list_" + position;
                            backgroundColor = contactColorPrefs.getInt(key, position % 6);
                            if (backgroundColor == position % 6) {
                                editor.putInt("color_list_" + position, position % 6);
                                editor.commit();
                            }

                            // The empty image is redrawn from the preference just saved, so it
                            // shows the new color.
                            setAvatarImage(true, position, getApplicationContext(), emptyView, "", getResources().getDimensionPixelSize(R.dimen.iq));
                            if (menuView != null) {
                                if (menuView.getVisibility() == View.VISIBLE) {
                                    dismiss(menuView);
                                    appear(nameView);
                                    appear(emptyView);
                                    if (hasPhoneAndName(position)) {
                                        appear(phoneView);
                                        appear(vibrateView);
                                    }
                                }
                            }

                            ImageView contactColor = (ImageView) oneView.findViewById(R.id.jt);
                            contactColor.setImageDrawable(getResources().getDrawable(R.drawable.handler_drawable_layer));
                            // The tint uses avatarColors[index] directly, the same color
                            // setAvatarImage now reads from the preference.
                            AppHelper.setImageTint(contactColor, avatarColors[index]);
                            ImageView contactIcon = (ImageView) oneView.findViewById(R.id.image);
                            if (contactIcon != null) {

                                // The avatar is redrawn in the same order as bindItem: plus for
                                // empty slots, then the photo, the first letter, or the first
                                // character.
                                if (AppHelper.colorEntries[position].name == null || AppHelper.colorEntries[position].name.isEmpty()
                                        || AppHelper.colorEntries[position].number == null || AppHelper.colorEntries[position].number.isEmpty()) {
                                    setAvatarImage(true, position, ContactActivity.this, contactIcon, "+", getResources().getDimensionPixelSize(R.dimen.iq));
                                } else {
                                    if (AppHelper.colorEntries[position].photo != null) {
                                        Bitmap roundedBitmap;
                                        roundedBitmap = Bitmap.createBitmap(
                                                AppHelper.colorEntries[position].photo.getWidth(),
                                                AppHelper.colorEntries[position].photo.getHeight(),
                                                Bitmap.Config.ARGB_4444);
                                        Canvas canvas = new Canvas(roundedBitmap);
                                        canvas.drawColor(Color.TRANSPARENT);

                                        BitmapShader shader;
                                        shader = new BitmapShader(AppHelper.colorEntries[position].photo,
                                                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                        Paint paint = new Paint();
                                        paint.setAntiAlias(true);
                                        paint.setShader(shader);
                                        int radius = roundedBitmap.getWidth() / 2;
                                        canvas.drawCircle(radius, radius, radius, paint);
                                        contactIcon.setImageBitmap(roundedBitmap);
                                    } else if (AppHelper.colorEntries[position].name != null && !AppHelper.colorEntries[position].name.isEmpty()
                                            && Character.isLetter(AppHelper.colorEntries[position].name.charAt(0))) {
                                        String firstChar = ComplexTextUtils.getFirstCluster(AppHelper.colorEntries[position].name);
                                        if (firstChar == null) {
                                            firstChar = AppHelper.colorEntries[position].name.substring(0, 1);
                                        }
                                        String resultText = firstChar.toUpperCase();
                                        setAvatarImage(true, position, ContactActivity.this, contactIcon, resultText, getResources().getDimensionPixelSize(R.dimen.iq));
                                    } else if (AppHelper.colorEntries[position].name != null) {
                                        String resultText = AppHelper.colorEntries[position].name.substring(0, 1).toUpperCase();
                                        setAvatarImage(true, position, ContactActivity.this, contactIcon, resultText, getResources().getDimensionPixelSize(R.dimen.iq));
                                    } else {
                                        setAvatarImage(true, position, ContactActivity.this, contactIcon, "+", getResources().getDimensionPixelSize(R.dimen.iq));
                                    }
                                }

                            }
                        }
                    }
                    // The mark is set last, after the old one was cleared, so tapping the already
                    // selected swatch keeps it marked.
                    swatches[index].setImageResource(R.drawable.color_view_select);
                }
            });

            // Dims the pressed swatch and restores it on release or any other action.
            swatches[i].setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // 按住事件发生后执行代码的区域
                            if (swatches[index] != null) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                    swatches[index].setAlpha(0.5f);
                                } else {
                                    swatches[index].setAlpha(0.5f);
                                }
                            }

                            break;
                        case MotionEvent.ACTION_MOVE: // 移动事件发生后执行代码的区域
                            break;
                        case MotionEvent.ACTION_UP: // 松开事件发生后执行代码的区域
                        default:
                            if (swatches[index] != null) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                    swatches[index].setAlpha(1f);
                                } else {
                                    swatches[index].setAlpha(1f);
                                }
                            }
                            break;
                    }
                    return false; // 此处必须返回false，否则OnClickListener获取不到监听
                }
            });
        }
    }

    /**
     * Opens a flower-style color wheel without an alpha slider, starting at defaultColor or at
     * avatarColors[0] when that is -1. Every selection in the wheel, not only the final button,
     * stores index 6 and the color for the slot and redraws the row at once; both buttons only
     * close the dialog.
     */
    private void showColorPicker(final ImageView[] iconImages, final int position, int defaultColor) {
        try {
            ColorPickerDialogBuilder colorPickerBuilder = ColorPickerDialogBuilder.with(ContactActivity.this);
            colorPickerBuilder.setTitle(R.string.d1);
            colorPickerBuilder.initialColor(defaultColor == -1 ? avatarColors[0] : defaultColor);
            colorPickerBuilder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
            colorPickerBuilder.showAlphaSlider(false);
            colorPickerBuilder.density(10);
            colorPickerBuilder.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int selectedColor) {
                    try {
                        int backgroundColor = preferences.getInt("color_list_" + position, position % 6);
                        // Clears the mark of the previous fixed swatch; a previous custom color
                        // has no fixed mark to clear.
                        if (backgroundColor != 6) {
                            iconImages[backgroundColor].setImageDrawable(null);
                        }
                        // Index 6 and the color go under separate keys, and setAvatarImage and
                        // bindItem read the color only when the index is 6.
                        editor.putInt("color_list_" + position, 6);
                        editor.commit();
                        editor.putInt("color_value_custom_" + position, selectedColor);
                        editor.commit();

                        // The row is redrawn like a swatch tap, but the handle is tinted with the
                        // picked color instead of a table entry.
                        if (contactList != null) {
                            View oneView = contactList.getChildAt(position);
                            if (oneView != null) {
                                View menuView = oneView.findViewById(R.id.my);
                                View nameView = oneView.findViewById(R.id.a75);
                                View phoneView = oneView.findViewById(R.id.is);
                                View vibrateView = oneView.findViewById(R.id.xi);
                                ImageView emptyView = (ImageView) oneView.findViewById(R.id.h2);
                                setAvatarImage(true, position, getApplicationContext(), emptyView, "", getResources().getDimensionPixelSize(R.dimen.iq));
                                if (menuView != null) {
                                    if (menuView.getVisibility() == View.VISIBLE) {
                                        dismiss(menuView);
                                        appear(nameView);
                                        appear(emptyView);
                                        if (hasPhoneAndName(position)) {
                                            appear(phoneView);
                                            appear(vibrateView);
                                        }
                                    }
                                }
                                ImageView contactColor = (ImageView) oneView.findViewById(R.id.jt);
                                contactColor.setImageDrawable(getResources().getDrawable(R.drawable.handler_drawable_layer));
                                AppHelper.setImageTint(contactColor, selectedColor);
                                ImageView contactIcon = (ImageView) oneView.findViewById(R.id.image);
                                if (contactIcon != null) {

                                    if (AppHelper.colorEntries[position].name == null || AppHelper.colorEntries[position].name.isEmpty()
                                            || AppHelper.colorEntries[position].number == null || AppHelper.colorEntries[position].number.isEmpty()) {
                                        setAvatarImage(true, position, ContactActivity.this, contactIcon, "+", getResources().getDimensionPixelSize(R.dimen.iq));
                                    } else {
                                        if (AppHelper.colorEntries[position].photo != null) {
                                            Bitmap roundedBitmap;
                                            roundedBitmap = Bitmap.createBitmap(
                                                    AppHelper.colorEntries[position].photo.getWidth(),
                                                    AppHelper.colorEntries[position].photo.getHeight(),
                                                    Bitmap.Config.ARGB_4444);
                                            Canvas canvas = new Canvas(roundedBitmap);
                                            canvas.drawColor(Color.TRANSPARENT);

                                            BitmapShader shader;
                                            shader = new BitmapShader(AppHelper.colorEntries[position].photo,
                                                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                            Paint paint = new Paint();
                                            paint.setAntiAlias(true);
                                            paint.setShader(shader);
                                            int radius = roundedBitmap.getWidth() / 2;
                                            canvas.drawCircle(radius, radius, radius, paint);
                                            contactIcon.setImageBitmap(roundedBitmap);
                                            return;
                                        } else if (AppHelper.colorEntries[position].name != null && !AppHelper.colorEntries[position].name.isEmpty()
                                                && Character.isLetter(AppHelper.colorEntries[position].name.charAt(0))) {
                                            String firstChar = ComplexTextUtils.getFirstCluster(AppHelper.colorEntries[position].name);
                                            if (firstChar == null) {
                                                firstChar = AppHelper.colorEntries[position].name.substring(0, 1);
                                            }
                                            String resultText = firstChar.toUpperCase();
                                            setAvatarImage(true, position, ContactActivity.this, contactIcon, resultText, getResources().getDimensionPixelSize(R.dimen.iq));
                                            return;
                                        } else if (AppHelper.colorEntries[position].name != null) {
                                            String resultText = AppHelper.colorEntries[position].name.substring(0, 1).toUpperCase();
                                            setAvatarImage(true, position, ContactActivity.this, contactIcon, resultText, getResources().getDimensionPixelSize(R.dimen.iq));
                                            return;
                                        } else {
                                            setAvatarImage(true, position, ContactActivity.this, contactIcon, "+", getResources().getDimensionPixelSize(R.dimen.iq));
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            colorPickerBuilder.setPositiveButton(R.string.dy, new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    dialog.dismiss();
                }
            });
            colorPickerBuilder.setNegativeButton(R.string.k4, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dialog dd = colorPickerBuilder.build();
            if (!ContactActivity.this.isFinishing()) {
                dd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens or closes one row's color menu, swapping it with the name, the empty image and, for
     * filled slots, both icons. It then closes any other row's open menu, so after the call at
     * most one menu is open among the rows.
     */
    private void toggleItemMenu(ImageView emptyImage, TextView name, ImageButton phoneIcon, ImageButton vibrateIcon, LinearLayout menuLayout, int position) {
        if (menuLayout.getVisibility() == View.VISIBLE) {

            dismiss(menuLayout);
            appear(name);
            appear(emptyImage);
            // Empty slots keep their icons hidden, so only filled slots animate them in and out.
            if (hasPhoneAndName(position)) {
                appear(phoneIcon);
                appear(vibrateIcon);
            }
        } else {
            appear(menuLayout);
            dismiss(name);

            dismiss(emptyImage);
            if (hasPhoneAndName(position)) {
                dismiss(phoneIcon);
                dismiss(vibrateIcon);
            }
        }

        try {
            // The row being toggled is skipped, so its new state is not undone by this loop.
            for (int i = 0; i < AppHelper.colorEntries.length; ++i) {
                if (position == i) {
                    continue;
                }

                if (contactList != null) {
                    View oneView = contactList.getChildAt(i);
                    if (oneView != null) {
                        View menuView = oneView.findViewById(R.id.my);
                        View nameView = oneView.findViewById(R.id.a75);
                        View phoneView = oneView.findViewById(R.id.is);
                        View vibrateView = oneView.findViewById(R.id.xi);
                        View emptyView = oneView.findViewById(R.id.h2);


                        if (menuView != null) {

                            if (menuView.getVisibility() == View.VISIBLE) {

                                dismiss(menuView);
                                appear(nameView);
                                appear(emptyView);
                                if (hasPhoneAndName(i)) {
                                    appear(phoneView);
                                    appear(vibrateView);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row tap with the same choice as the change icon: details for a filled slot, a contact pick
     * for an empty slot when allowed, the overlay otherwise. The shared view here is the list
     * itself rather than the avatar.
     */
    public class ContactItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
                                long arg3) {
            if ((AppHelper.colorEntries[position].name != null && !AppHelper.colorEntries[position].name.isEmpty())
                    && (AppHelper.colorEntries[position].number != null && !AppHelper.colorEntries[position].number.isEmpty())) {
                Intent preSetting = new Intent(ContactActivity.this, PeopleDetailSetting.class);
                preSetting.putExtra("which_persion", position);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Transition explode = new ChangeImageTransform();
                    explode.setDuration(2000);
                    getWindow().setExitTransition(explode);


                    Bundle bundle =
                            ActivityOptions.makeSceneTransitionAnimation(ContactActivity.this,
                                    Pair.create((View) arg0, "big_img")).toBundle();
                    PeopleDetailSetting.startActivityAfterPermission(ContactActivity.this, preSetting, bundle);
                } else {
                    PeopleDetailSetting.startActivityAfterPermission(ContactActivity.this, preSetting, null);
                }
                return;
            }

            // Same short-circuit as the change icon: buyPeople is tried only for slots not yet
            // unlocked, and not at all when bought.
            if (!AppHelper.isRatePrompted && !adManager.isPeopleUnlocked(position) && !adManager.buyPeople(position)) {
                ContactActivity.this.showOverlay();
            } else {
                ContactActivity.this.hideOverlay();
                int didTouchCount = preferences.getInt("contact_item_touch_time", 0);
                // Counts allowed taps on empty slots up to 3: with 2 stored it writes 3, with 3 it
                // writes nothing more.
                if (didTouchCount < 3) {
                    editor.putInt("contact_item_touch_time", didTouchCount + 1);
                    editor.commit();
                }
                pickContact(position);
            }
        }
    }

    /**
     * One row per slot in AppHelper.colorEntries; each item is the entry itself and each id its
     * position.
     */
    public class ContactListAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return AppHelper.colorEntries.length;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public Object getItem(int position) {

            return AppHelper.colorEntries[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A given convertView is reused, and bindItem then rebinds everything, listeners
            // included, for this position.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.c6, parent, false);
            }

            bindItem(convertView, position);
            // Records the row for the bounce runnables, which look rows up by slot.
            itemViews[position] = convertView;
            return convertView;
        }

        /**
         * Copies every saved row from the database into its slot before redrawing. Slots without a
         * saved row keep their in-memory state, which is why the delete handler blanks the entry
         * itself.
         */
        @Override
        public void notifyDataSetChanged() {
            ArrayList<ColorEntry> items = contactDatabase.getAllContacts();

            if (items.size() != 0) {
                for (loopIndex = 0; loopIndex < items.size(); ++loopIndex) {
                    AppHelper.colorEntries[items.get(loopIndex).line] = items.get(loopIndex);
                }
            }

            super.notifyDataSetChanged();
        }
    }
}
