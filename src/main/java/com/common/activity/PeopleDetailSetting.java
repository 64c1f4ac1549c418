/*
 * Drives the settings screen for one person slot in the shared AppHelper.colorEntries array, which
 * is chosen by the "which_persion" intent extra. onCreate stores a snapshot of raw contact ids and
 * versions in preferences and registers a content observer; when uiHandler gets message 1,
 * computeContactChanges compares the provider against that snapshot and may set needsReload.
 * onResume then reloads the slot from the contacts provider once and rebinds every view through
 * initViews, and onPause copies the non-empty field text back into the entry and saves it. A photo
 * comes from the camera or the gallery, goes through a crop activity, and is written to the raw
 * contact's display photo in onActivityResult. A color choice is kept under the preference keys
 * color_list_<slot> and color_value_custom_<slot>, and showAvatar redraws the avatar after each
 * change.
 */
package com.common.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.BaseActivity;
import com.common.data.app.EasyController;
import com.common.contacts.ColorEntry;
import com.common.contacts.ContactDatabase;
import com.common.contacts.ContactObserver;
import com.common.storage.prefs.UnlockManager;
import com.common.typeface.ComplexTextUtils;
import com.example.lib_analytics.Analytics;
import com.example.lib_smartui.click.ClickHandler;
import com.example.lib_smartui.edittext.MyEditText;
import com.example.lib_utils.BitmapTinter;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.fenvilin.love_edge8.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts the per-person detail screen: the person's name and photo, the numbers and addresses used
 * for each contact channel, and the color picked for that person. The slot being edited is
 * AppHelper.colorEntries[slotIndex], and most edits are written back through contactDb.save.
 */
@SuppressLint({"NewApi"})
public class PeopleDetailSetting extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
    // Fallback colors for the custom picker. In this class only element 0 is read: it is the
    // picker's initial color when no custom color is stored and when showColorPicker receives the
    // -1 sentinel.
    private static int[] colorPalette = {-955103, -1396735, -9392626, -16732001, -15750429, -971158, -955103, -1396735, -9392626, -16732001, -15750429, -971158, -1, -6543440, -12758069};
    // Column order matters: computeContactChanges and saveRawContactVersions read the id with
    // getString(0) and the version with getString(1).
    private static final String[] RAW_CONTACT_PROJECTION = {"_id", "version"};
    private CheckBox emailCheckBox;
    private MyEditText emailEdit;
    private ImageView emailIcon;
    private TextView emailLabel;
    private ImageButton emailButton;
    private RelativeLayout emailRow;
    private LinearLayout bottomPanel;
    private ImageView colorSwatch1;
    private ImageView colorSwatch2;
    private ImageView colorSwatch3;
    private ImageView colorSwatch4;
    private ImageView photoView;
    private ImageButton editContactButton;
    private TextView nameView;
    private RelativeLayout phoneRow;
    private ImageView phoneIcon;
    private TextView phoneLabel;
    private MyEditText phoneEdit;
    private CheckBox phoneCheckBox;
    private ImageButton phoneButton;
    private RelativeLayout messageRow;
    private ImageView messageIcon;
    private TextView messageLabel;
    private MyEditText messageEdit;
    private CheckBox messageCheckBox;
    private ImageButton messageButton;
    private RelativeLayout whatsappRow;
    private ImageView whatsappIcon;
    private TextView whatsappLabel;
    private MyEditText whatsappEdit;
    private CheckBox whatsappCheckBox;
    private ImageButton whatsappButton;
    private RelativeLayout skypeRow;
    private ImageView skypeIcon;
    private TextView skypeLabel;
    private MyEditText skypeEdit;
    private RelativeLayout viberRow;
    private ImageView viberIcon;
    private TextView viberLabel;
    private MyEditText viberEdit;
    private CheckBox viberCheckBox;
    private ImageButton viberButton;
    private ImageView teleIcon;
    private TextView teleLabel;
    private MyEditText teleEdit;
    private CheckBox teleCheckBox;
    private ImageButton teleButton;
    private ContactObserver contactObserver;
    private ContactDatabase contactDb;
    private ClickHandler clickLogger;
    // Slot whose photo refreshPhotoTask reloads. It is separate from slotIndex because
    // onActivityResult sets it from the request code just before it posts the task, so the task
    // reads the slot that the result belongs to.
    public int currentIndex = 0;
    // Each of these three lists holds "id#version" strings filled by computeContactChanges.
    // checkReloadNeeded reads changedEntries to decide whether this slot's contact must be
    // reloaded.
    ArrayList<String> changedEntries = new ArrayList<>();
    ArrayList<String> addedEntries = new ArrayList<>();
    ArrayList<String> removedEntries = new ArrayList<>();
    // Shared by photoAnimation. onDestroy ends it and then sets it to null.
    AnimatorSet animatorSet = new AnimatorSet();
    // Bounces the photo: it moves photoView up by 66 px over 155 ms and then back to 0 over 130
    // ms, both with an accelerate interpolator. initViews posts it 800 ms after each resume, below
    // Lollipop only.
    private final Runnable photoAnimation = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            if (PeopleDetailSetting.this.photoView != null) {
                // The View.TRANSLATION_Y property object only exists from API 14, so older devices
                // return here without animating.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return;
                }
                PeopleDetailSetting.this.animatorSet.play(ObjectAnimator.ofFloat(PeopleDetailSetting.this.photoView, View.TRANSLATION_Y, -66.0f).setDuration(155L)).before(ObjectAnimator.ofFloat(PeopleDetailSetting.this.photoView, View.TRANSLATION_Y, 0.0f).setDuration(130L));
                PeopleDetailSetting.this.animatorSet.setInterpolator(new AccelerateInterpolator());
                PeopleDetailSetting.this.animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override // android.animation.Animator.AnimatorListener
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                PeopleDetailSetting.this.animatorSet.start();
            }
        }
    };
    // Index into AppHelper.colorEntries. It also forms the per-slot preference keys and the photo
    // request codes.
    private int slotIndex = -1;
    // When this is "email" or "skype", initViews focuses that field and opens the keyboard 600 ms
    // later on every resume. It stays null when the intent has no "hot_key" extra, which is why it
    // is compared null-safely.
    private String hotKey = "";
    // Re-reads the photo URIs for the currentIndex slot after a new photo has been written, stores
    // them on the entry, saves the entry and redraws the avatar. delayHandler runs it 1000 ms
    // after the write in onActivityResult.
    private final Runnable refreshPhotoTask = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            // Builds the contact's content URI from the stored id. Long.parseLong throws
            // NumberFormatException if the id is not numeric, so the task needs a numeric id.
            final Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(AppHelper.colorEntries[PeopleDetailSetting.this.currentIndex].id));
            String photo = null;
            String photo_thum = null;
            // The selection is built by joining the id onto the string, so it matches the one row
            // whose _id equals the entry's id.
            Cursor c = PeopleDetailSetting.this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "photo_uri", "photo_thumb_uri"}, "_id = " + AppHelper.colorEntries[PeopleDetailSetting.this.currentIndex].id, null, null);
            if (c != null && c.moveToFirst()) {
                photo = c.getString(1);
                photo_thum = c.getString(2);
            }
            c.close();
            AppHelper.colorEntries[PeopleDetailSetting.this.currentIndex].photoUri = uri;
            // The full photo_uri wins over photo_thumb_uri. If both are null or empty,
            // photoLargerUri keeps its earlier value.
            if (photo != null && !photo.isEmpty()) {
                AppHelper.colorEntries[PeopleDetailSetting.this.currentIndex].photoLargerUri = Uri.parse(photo);
            } else if (photo_thum != null && !photo_thum.isEmpty()) {
                AppHelper.colorEntries[PeopleDetailSetting.this.currentIndex].photoLargerUri = Uri.parse(photo_thum);
            }
            PeopleDetailSetting.this.contactDb.saveContact(AppHelper.colorEntries[PeopleDetailSetting.this.currentIndex]);
            PeopleDetailSetting.this.showAvatar(PeopleDetailSetting.this.photoView, PeopleDetailSetting.this.currentIndex);
        }
    };
    // File URI of upload/tmp.jpeg. The camera writes its capture here, the crop writes its output
    // here, and onActivityResult decodes it again for request codes 300 and above.
    Uri cropUri;
    // Source file handed to the crop: either the camera's tmp.jpeg path or the gallery image's
    // "_data" path. startCropIntent builds a File from it, so it must be set before a crop starts.
    private String lastFilePath;
    private String logTagRead = "ABC";
    private String logTagDiff = "DEL";
    // Set by checkReloadNeeded when this slot's contact changed in the provider. onResume uses it
    // once and then clears it.
    private boolean needsReload = false;
    // Created with the no-argument constructor, so it is bound to the looper of the thread that
    // builds the activity. It runs computeContactChanges for message 1 and also posts
    // photoAnimation. onDestroy clears its queue and then sets it to null.
    private Handler uiHandler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PeopleDetailSetting.this.computeContactChanges();
                    return;
                default:
                    return;
            }
        }
    };
    // Schedules refreshPhotoTask. It is cleared and set to null in onDestroy.
    private Handler delayHandler = new Handler();

    @Override
    protected void finalize() throws Throwable {
        // Only logs the instance's hashCode when the garbage collector finalizes it.
        super.finalize();
        Log.d("cj0407", "====PeopleDetailSetting has been recycled! " + hashCode());
    }

    // notifyForDescendants is true, so a change under any raw contact URI reaches contactObserver.
    // Any Throwable is only printed, so the activity works on without change tracking if
    // registration fails.
    private void registerContactObserver() {
        try {
            getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true, this.contactObserver);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // Request codes: 100 + person for the camera, 200 + person for the gallery, 300 + person for cropping.
    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored. The thresholds are
        // tested from highest to lowest because a code of 300 or more would also pass the 200 and
        // 100 tests.
        if (resultCode == -1) {
            if (requestCode >= 300) {
                Log.i("0802", "requestCode>=300");
                if (this.cropUri != null) {
                    // cropUri points at the crop output file, because putCropExtras sets
                    // return-data to false and sets output to cropUri.
                    Bitmap bitmap = decodeBitmapFromUri(this.cropUri);
                    if (bitmap == null) {
                        return;
                    }
                    // For example, request code 303 gives 303 % 300 = 3, so the photo belongs to
                    // slot 3.
                    int whichPerson = requestCode % 300;
                    Log.i("0802", "requestCode>=300 which " + whichPerson);
                    // The returned boolean is not checked, so a failed write still moves on to the
                    // delayed refresh.
                    saveContactPhoto(ContactActivity.rawContactIdOf(this, Long.parseLong(AppHelper.colorEntries[whichPerson].id)), bitmap);
                    // The PNG bytes are already in the write buffer when saveContactPhoto returns,
                    // so the decoded bitmap can be recycled here.
                    bitmap.recycle();
                    this.currentIndex = whichPerson;
                    // removeCallbacks before postDelayed means several quick results leave a
                    // single pending refresh. The 1000 ms delay gives the provider time before
                    // photo_uri and photo_thumb_uri are queried again.
                    this.delayHandler.removeCallbacks(this.refreshPhotoTask);
                    this.delayHandler.postDelayed(this.refreshPhotoTask, 1000L);
                }
            } else if (requestCode >= 200) {
                try {
                    // Gallery codes are 200 + slot, so % 100 gives the slot; for example, 205
                    // gives 5. This assumes slot indexes below 100.
                    int whichPerson1 = requestCode % 100;
                    if (data == null) {
                        return;
                    }
                    Uri originalUri = data.getData();
                    // "_data" is the MediaStore column holding the image's file path.
                    // startCropIntent needs a plain path because it builds a file URI from
                    // lastFilePath.
                    String[] arr = {"_data"};
                    Cursor cursor = getContentResolver().query(originalUri, arr, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    cursor.moveToFirst();
                    // The picked image is resolved to a file path through the "_data" column. The
                    // crop reads that file and writes its result to upload/tmp.jpeg.
                    this.lastFilePath = cursor.getString(cursor.getColumnIndex(arr[0]));
                    // The crop output goes to the same upload/tmp.jpeg file that the camera path
                    // uses. The result of mkdirs is not checked.
                    File cropDir = new File(EasyController.getInstance().getStorageDir(), "/upload");
                    cropDir.mkdirs();
                    this.cropUri = Uri.fromFile(new File(cropDir, "tmp.jpeg"));
                    try {
                        // startCropIntent adds 300 to the slot, so the crop result comes back
                        // through the first branch.
                        startCropIntent(whichPerson1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    cursor.close();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            } else if (requestCode >= 100) {
                // On the camera path, initViews already set lastFilePath and cropUri to the
                // captured tmp.jpeg. The crop therefore reads the capture and writes the cropped
                // image over the same file. For example, code 104 gives slot 4 and crop request
                // 304.
                Log.i("0802", "requestCode>=100");
                int whichPerson2 = requestCode % 100;
                try {
                    startCropIntent(whichPerson2);
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(final View v) {
        // Every click is logged first, even for views that the id test below does not handle.
        this.clickLogger.logClick(v);
        int id = v.getId();
        // These ids are the phone, message, WhatsApp, Viber and tele buttons plus the phone,
        // message, WhatsApp and Viber rows from initViews. Clicks on the email row, email button
        // and skype row are also routed here but match none of them, so they are only logged.
        if (id == R.id.xm || id == R.id.xn || id == R.id.xr || id == R.id.xq || id == R.id.ad7 || id == R.id.a0l || id == R.id.abh || id == R.id.xb || id == R.id.xp) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.fy, null);
            dialog.setView(dialogLayout);
            final AlertDialog alertbox = dialog.create();
            alertbox.show();
            View viewCall = dialogLayout.findViewById(R.id.xj);
            View viewMessage = dialogLayout.findViewById(R.id.xk);
            if (AppHelper.colorEntries[this.slotIndex].numberAlls != null) {
                AppHelper.colorEntries[this.slotIndex].numberAlls.contains("/");
            }
            // Only the call option is shown.
            viewMessage.setVisibility(View.GONE);
            // numberAlls entries are joined with "#" in loadContactFromSystem, so a "#" means the
            // contact has more than one number. The clicked view's id tells
            // showPhoneChooserForField which field to fill.
            viewCall.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v2) {
                    if (AppHelper.colorEntries[PeopleDetailSetting.this.slotIndex].numberAlls != null && AppHelper.colorEntries[PeopleDetailSetting.this.slotIndex].numberAlls.contains("#")) {
                        PeopleDetailSetting.this.showPhoneChooserForField(v.getId(), PeopleDetailSetting.this.slotIndex, AppHelper.colorEntries[PeopleDetailSetting.this.slotIndex].numberAlls);
                        alertbox.dismiss();
                    } else {
                        alertbox.dismiss();
                        Toast.makeText(PeopleDetailSetting.this, "Have only one phone number", Toast.LENGTH_LONG).show();
                    }
                }
            });
            viewMessage.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v2) {
                }
            });
            // MotionEvent action 0 is ACTION_DOWN and dims the option to half alpha. Any action
            // except ACTION_MOVE (2) restores full alpha. Returning false leaves the event
            // unconsumed, so the click listener still fires.
            viewCall.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View v2, MotionEvent event) {
                    int ev = event.getAction();
                    if (ev == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            v2.setAlpha(0.5f);
                        }
                    } else if (ev != 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        v2.setAlpha(1.0f);
                    }
                    return false;
                }
            });
            viewMessage.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View v2, MotionEvent event) {
                    int ev = event.getAction();
                    if (ev == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            v2.setAlpha(0.5f);
                        }
                    } else if (ev != 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        v2.setAlpha(1.0f);
                    }
                    return false;
                }
            });
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // slotIndex is the slot index into AppHelper.colorEntries. The default of -1 would make
        // every later array access throw.
        Intent i = getIntent();
        this.slotIndex = i.getIntExtra("which_persion", -1);
        // getStringExtra returns null when the extra is missing. initViews checks for null before
        // comparing.
        this.hotKey = i.getStringExtra("hot_key");
        setContentView(R.layout.gs);
        View view_status_bar_place_holder = findViewById(R.id.a73);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view_status_bar_place_holder.setVisibility(View.VISIBLE);
        }
        LinearLayout content_layout = (LinearLayout) findViewById(R.id.a2y);
        if (AppHelper.isRatingShown) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content_layout.getLayoutParams();
            // In immersive mode the bottom margin is AppHelper.realScreenHeight minus the screen
            // height. For example, 1800 - 1920 = -120, which pulls the content down by 120 px.
            params.bottomMargin = AppHelper.realScreenHeight - getResources().getDisplayMetrics().heightPixels;
            content_layout.setLayoutParams(params);
        }
        // Opened here and closed in onDestroy. loadContactFromSystem creates it again if it is
        // null.
        this.contactDb = new ContactDatabase(getApplicationContext());
        String[] permiss = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
        // Change tracking is set up only when both contact permissions are held. Without them
        // contactObserver stays null, onDestroy skips unregistering, and needsReload can never be
        // set. The snapshot is stored before the observer is registered, so the first change is
        // compared against the state at creation.
        if (com.github.dfqin.grantor.PermissionsUtil.hasPermission(this, permiss)) {
            this.contactObserver = new ContactObserver(this.uiHandler);
            saveRawContactVersions();
            registerContactObserver();
        }
        if (!AppHelper.isRatePrompted) {
            UnlockManager.getInstance(getApplicationContext());
        }
        this.clickLogger = new ClickHandler();
        try {
            // Exceptions from screen tracking are only printed, so analytics cannot stop onCreate.
            Analytics.trackScreen("" + getLocalClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        Log.i("cj0407", "PeopleDetailSetting onDestory");
        // Pending messages and callbacks are removed before the handlers are set to null, so
        // refreshPhotoTask and photoAnimation cannot run against a destroyed activity. Everything
        // runs in one try block: an exception in any step skips the steps after it, but
        // super.onDestroy still runs.
        try {
            if (this.contactObserver != null) {
                this.contactObserver.release();
                try {
                    getContentResolver().unregisterContentObserver(this.contactObserver);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                this.contactObserver = null;
            }
            this.uiHandler.removeCallbacksAndMessages(null);
            this.delayHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
            this.delayHandler = null;
            this.contactDb.close();
            this.contactDb = null;
            this.animatorSet.end();
            this.animatorSet = null;
        } catch (Exception ex) {
            Log.i("cj0407", "PeopleDetailSetting Exception onDestory");
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected void onPause() {
        // Runs before super.onPause, so the field text is written into the entry and the database
        // each time the screen leaves the foreground.
        saveFields();
        super.onPause();
        this.clickLogger.flush();
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        // Cleared before the reload, so one observed change causes at most one reload from the
        // system contacts.
        if (this.needsReload) {
            this.needsReload = false;
            loadContactFromSystem();
        }
        // Runs on every resume and sets the field texts from the entry again. Text saved in
        // onPause or reloaded just above is shown, and every listener is set again.
        initViews();
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent e) {
        // Same press feedback as the dialog options: ACTION_DOWN (0) dims the view, any action
        // except ACTION_MOVE (2) restores it, and false keeps the click working.
        int ev = e.getAction();
        if (ev == 0) {
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(0.5f);
            }
        } else if (ev != 2 && view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(1.0f);
        }
        return false;
    }

    // The argument is a slot index, not a full request code; the crop is started with slot + 300.
    // lastFilePath must already name the source image, or new File throws on a null path.
    private void startCropIntent(int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(this.lastFilePath)), "image/*");
        putCropExtras(intent);
        startActivityForResult(intent, requestCode + 300);
    }

    // Copies each edit field into the slot's entry only when its text is non-empty, so clearing a
    // field keeps the old stored value. A field that initViews has not bound yet is skipped, but
    // the entry is still saved at the end.
    private void saveFields() {
        String temp2;
        if (this.emailEdit != null && (temp2 = this.emailEdit.getText().toString()) != null) {
            Log.i("0522", "email " + temp2);
            if (!temp2.isEmpty()) {
                AppHelper.colorEntries[this.slotIndex].email = temp2;
                Log.i("0522", "peoples[which_persion].email " + AppHelper.colorEntries[this.slotIndex].email);
            }
        }
        if (this.skypeEdit != null && (temp2 = this.skypeEdit.getText().toString()) != null) {
            Log.i("0522", "skype " + temp2);
            if (!temp2.isEmpty()) {
                AppHelper.colorEntries[this.slotIndex].skype = temp2;
                Log.i("0522", "peoples[which_persion].skype " + AppHelper.colorEntries[this.slotIndex].skype);
            }
        }
        if (this.phoneEdit != null && (temp2 = this.phoneEdit.getText().toString()) != null) {
            Log.i("0522", "num_phone " + temp2);
            if (!temp2.isEmpty()) {
                AppHelper.colorEntries[this.slotIndex].number = temp2;
                Log.i("0522", "peoples[which_persion].number " + AppHelper.colorEntries[this.slotIndex].number);
            }
        }
        if (this.messageEdit != null && (temp2 = this.messageEdit.getText().toString()) != null) {
            Log.i("0522", "num_message " + temp2);
            if (!temp2.isEmpty()) {
                AppHelper.colorEntries[this.slotIndex].numMessage = temp2;
                Log.i("0522", "peoples[which_persion].num_message " + AppHelper.colorEntries[this.slotIndex].numMessage);
            }
        }
        if (this.whatsappEdit != null && (temp2 = this.whatsappEdit.getText().toString()) != null) {
            Log.i("0522", "num_whatsapp " + temp2);
            if (!temp2.isEmpty()) {
                AppHelper.colorEntries[this.slotIndex].numWhatsapp = temp2;
                Log.i("0522", "peoples[which_persion].num_whatsapp " + AppHelper.colorEntries[this.slotIndex].numWhatsapp);
            }
        }
        if (this.viberEdit != null && (temp2 = this.viberEdit.getText().toString()) != null) {
            Log.i("0522", "num_viber " + temp2);
            if (!temp2.isEmpty()) {
                AppHelper.colorEntries[this.slotIndex].numViber = temp2;
                Log.i("0522", "peoples[which_persion].num_viber " + AppHelper.colorEntries[this.slotIndex].numViber);
            }
        }
        if (this.teleEdit != null && (temp2 = this.teleEdit.getText().toString()) != null) {
            Log.i("0522", "num_tele " + temp2);
            if (!temp2.isEmpty()) {
                AppHelper.colorEntries[this.slotIndex].numTele = temp2;
                Log.i("0522", "peoples[which_persion].num_tele " + AppHelper.colorEntries[this.slotIndex].numTele);
            }
        }
        // Saves the whole entry, changed or not, so slotIndex must be a valid index here.
        this.contactDb.saveContact(AppHelper.colorEntries[this.slotIndex]);
    }

    // Compares the raw contact ids and versions saved earlier with the ones in the contacts provider now.
    private void computeContactChanges() {
        int i;
        this.changedEntries.clear();
        this.addedEntries.clear();
        this.addedEntries.clear();
        // Stored and current data are both parallel id/version lists. A stored id that matches
        // with the same version is simply removed. A match with a different version becomes a
        // changed entry holding the provider's current version. A stored id with no match goes to
        // addedEntries, and current ids left over at the end go to removedEntries. For example,
        // stored "5#7#" with "2#3#" and provider rows (5,4),(9,1) give changed "5#4", added "7#3"
        // and removed "9#1".
        ArrayList<String> systemIDs = new ArrayList<>();
        ArrayList<String> systemVersions = new ArrayList<>();
        SharedPreferences prefs = ((EasyController) getApplicationContext()).prefs;
        String ids = prefs.getString("id", "");
        String versions = prefs.getString("version", "");
        // split drops trailing empty strings, so "5#7#" gives [5, 7]. An empty stored string gives
        // [""], which matches no row and so adds one "#" entry.
        String[] appIDs = ids.split("#");
        String[] appVersions = versions.split("#");
        // Same query as the snapshot: only raw contacts that are not deleted and are marked dirty
        // are compared.
        Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, RAW_CONTACT_PROJECTION, "deleted==0 and 1==dirty", null, null);
        while (cursor.moveToNext()) {
            String sysid = cursor.getString(0);
            systemIDs.add(sysid);
            String sysVersion = cursor.getString(1);
            systemVersions.add(sysVersion);
        }
        cursor.close();
        for (int j = 0; j < appIDs.length; j++) {
            int len = systemIDs.size();
            // i is declared outside the loop so that the test after it can tell a match from no
            // match. break leaves i below len, while running off the end leaves i equal to len.
            for (i = 0; i < len; i++) {
                if (appIDs[j].equals(systemIDs.get(i))) {
                    if (!appVersions[j].equals(systemVersions.get(i))) {
                        this.changedEntries.add(systemIDs.get(i) + "#" + systemVersions.get(i));
                        // Removing the matched row stops a later stored id from matching it again,
                        // and break avoids reading on past the shifted indexes.
                        systemIDs.remove(i);
                        systemVersions.remove(i);
                        break;
                    } else if (appVersions[j].equals(systemVersions.get(i))) {
                        systemIDs.remove(i);
                        systemVersions.remove(i);
                        break;
                    }
                }
            }
            if (i >= len) {
                this.addedEntries.add(appIDs[j] + "#" + appVersions[j]);
                Log.v(this.logTagDiff, appIDs[j] + " " + appVersions[j]);
            }
        }
        // Rows still here were never matched by any stored id.
        int size = systemIDs.size();
        for (i = 0; i < size; i++) {
            this.removedEntries.add(systemIDs.get(i) + "#" + systemVersions.get(i));
        }
        // The snapshot in preferences is not rewritten here, so each later comparison is still
        // against the one stored in onCreate.
        checkReloadNeeded();
    }

    // Rebuilds the slot's entry from the system contact with the stored id. It reads the phone
    // rows, the photo URIs and the email rows, uses the first phone number for every number field,
    // and keeps the whole list in numberAlls. If the contact has no display name or no phone rows,
    // it shows a toast and returns before changing any field of the entry.
    private void loadContactFromSystem() {
        String display_name = "";
        String phoneNum = "";
        String email = "";
        String phoneNumList = "";
        int pos = this.slotIndex;
        String contactId = AppHelper.colorEntries[pos].id;
        // The query takes every Phone column for this contact. The loop below reads display_name,
        // data1 (the number), data2 (the type code) and contact_id by name.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactId, null, null);
        String photo = null;
        String photo_thum = null;
        Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "photo_uri", "photo_thumb_uri"}, "_id = " + contactId, null, null);
        Bitmap btmp = null;
        if (c != null && c.moveToFirst()) {
            photo = c.getString(1);
            photo_thum = c.getString(2);
        }
        c.close();
        Cursor cursorEmail = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id = " + contactId, null, null);
        // Each email row overwrites email, so the last row read is the one kept.
        while (cursorEmail != null && cursorEmail.moveToNext()) {
            String id = cursorEmail.getString(cursorEmail.getColumnIndex("data1"));
            if (id == null || !TextUtils.isEmpty(id)) {
                email = id;
            }
        }
        cursorEmail.close();
        Log.i("0523cj", "email " + email);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Each phone row carries the contact's display name, so the last row's value is
                // the one kept.
                display_name = cursor.getString(cursor.getColumnIndex("display_name"));
                int phoneContactIdIndex = cursor.getColumnIndex("data1");
                int phoneTypeIndex = cursor.getColumnIndex("data2");
                int phoneType = cursor.getInt(phoneTypeIndex);
                String tmpPhoneNum = cursor.getString(phoneContactIdIndex);
                // phoneNum starts empty and takes only the first row's number. That number becomes
                // the default for every channel below.
                if (phoneNum != null && phoneNum.isEmpty()) {
                    phoneNum = tmpPhoneNum;
                }
                // Each row adds "type&number", with "#" between rows. For example, rows (2,"111")
                // and (1,"222") give "2&111#1&222", which the dialog methods split again.
                if (phoneNumList != null && phoneNumList.isEmpty()) {
                    phoneNumList = phoneNumList + phoneType + "&" + tmpPhoneNum;
                } else if (phoneNumList != null) {
                    phoneNumList = phoneNumList + "#" + phoneType + "&" + tmpPhoneNum;
                }
                Long contactId2 = Long.valueOf(cursor.getLong(cursor.getColumnIndex("contact_id")));
                uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId2.longValue());
                // The thumbnail stream is opened once per phone row for the same contact, so btmp
                // holds the result of the last row's decode.
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), uri);
                try {
                    btmp = BitmapFactory.decodeStream(input);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        if (this.contactDb == null) {
            this.contactDb = new ContactDatabase(getApplicationContext());
        }
        // Makes sure there is an entry to fill before any field below is written.
        if (AppHelper.colorEntries[pos] == null) {
            AppHelper.colorEntries[pos] = new ColorEntry();
        }
        // Nothing is saved or counted on this early return.
        if (display_name == null || display_name.isEmpty() || phoneNumList == null || phoneNumList.isEmpty()) {
            Toast.makeText(this, R.string.fh, Toast.LENGTH_LONG).show();
            return;
        }
        // The refill replaces every per-channel number with the first phone number, including
        // numbers the user had set for a channel.
        AppHelper.colorEntries[pos].id = contactId;
        AppHelper.colorEntries[pos].line = pos;
        AppHelper.colorEntries[pos].name = display_name;
        AppHelper.colorEntries[pos].email = email;
        AppHelper.colorEntries[pos].number = phoneNum;
        AppHelper.colorEntries[pos].numMessage = phoneNum;
        AppHelper.colorEntries[pos].numWhatsapp = phoneNum;
        AppHelper.colorEntries[pos].numViber = phoneNum;
        AppHelper.colorEntries[pos].numTele = phoneNum;
        AppHelper.colorEntries[pos].numberAlls = phoneNumList;
        // With more than one number, the default-number dialog is shown while this method keeps
        // running. The user's later choice overwrites number, numMessage, numWhatsapp and
        // numViber, but not numTele, and saves the entry again.
        if (phoneNumList.contains("#")) {
            showDefaultPhoneDialog(pos, phoneNumList);
        }
        AppHelper.colorEntries[pos].photo = btmp;
        AppHelper.colorEntries[pos].photoUri = uri;
        if (photo != null && !photo.isEmpty()) {
            AppHelper.colorEntries[pos].photoLargerUri = Uri.parse(photo);
        } else if (photo_thum != null && !photo_thum.isEmpty()) {
            AppHelper.colorEntries[pos].photoLargerUri = Uri.parse(photo_thum);
        }
        // pageCount goes up on every successful reload of this slot.
        AppHelper.pageCount++;
        this.contactDb.saveContact(AppHelper.colorEntries[pos]);
        // btmp is null when the last row's photo stream gave no bitmap. The entry is still saved
        // and only this toast reports it.
        if (btmp == null) {
            Toast.makeText(this, R.string.pb, Toast.LENGTH_LONG).show();
        }
    }

    // Sets needsReload when any changed "id#version" entry has this slot's contact id as its id
    // part. For example, "5#4" with entry id "5" sets the flag. Nothing here clears it; onResume
    // does.
    private void checkReloadNeeded() {
        for (String entry : this.changedEntries) {
            String[] parts = entry.split("#");
            if (parts != null && parts[0] != null && !parts[0].isEmpty() && parts[0].equals(AppHelper.colorEntries[this.slotIndex].id)) {
                Log.i("0527", "need reload");
                this.needsReload = true;
            }
        }
    }

    // Stores the ids and versions of the non-deleted, dirty raw contacts as two parallel strings,
    // each value followed by "#". For example, ids 5 and 7 give "5#7#". commit writes at once, so
    // computeContactChanges reads this exact snapshot later.
    private void saveRawContactVersions() {
        Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, RAW_CONTACT_PROJECTION, "deleted==0 and 1==dirty", null, null);
        String ids = "";
        String versions = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                ids = ids + id + "#";
                String version = cursor.getString(1);
                versions = versions + version + "#";
                Log.v(this.logTagRead, "ID: " + cursor.getString(0));
                Log.v(this.logTagRead, "Version: " + cursor.getString(1));
            }
            SharedPreferences prefs = ((EasyController) getApplicationContext()).prefs;
            SharedPreferences.Editor prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;
            prefsEditor.putString("id", ids);
            prefsEditor.putString("version", versions);
            prefsEditor.commit();
        }
        cursor.close();
    }

    // Binds every view to the slot's entry and sets its listeners. It runs on each resume, so
    // listeners are replaced rather than added. The whole body is inside one try, so a missing
    // view or a bad slot index stops the binding at that point and only prints the exception.
    void initViews() {
        if (AppHelper.colorEntries != null) {
            try {
                final ColorEntry entry = AppHelper.colorEntries[this.slotIndex];
                this.nameView = (TextView) findViewById(R.id.a08);
                if (entry.name != null) {
                    this.nameView.setText(entry.name);
                }
                this.editContactButton = (ImageButton) findViewById(R.id.a07);
                this.editContactButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        PeopleDetailSetting.this.clickLogger.logClick(PeopleDetailSetting.this.findViewById(R.id.a08));
                        PeopleDetailSetting.this.clickLogger.logClick(PeopleDetailSetting.this.findViewById(R.id.a07));
                        // Opens the system contact editor for this contact. If the edit changes
                        // the raw contact, the observer path can set needsReload before the next
                        // resume.
                        if (entry.id != null && !entry.id.isEmpty()) {
                            Intent intent = new Intent("android.intent.action.EDIT", Uri.parse("content://com.android.contacts/contacts/" + entry.id));
                            PeopleDetailSetting.this.startActivity(intent);
                        }
                    }
                });
                this.photoView = (ImageView) findViewById(R.id.a09);
                // removeCallbacks first, so repeated resumes never leave more than one pending
                // bounce.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    this.uiHandler.removeCallbacks(this.photoAnimation);
                    this.uiHandler.postDelayed(this.photoAnimation, 800L);
                }
                showAvatar(this.photoView, this.slotIndex);
                this.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        AppHelper.playBounceAnimation(PeopleDetailSetting.this.photoView);
                        // The photo menu appears only when the entry has both a name and a phone
                        // number. Option 0 is the camera and option 1 is the gallery.
                        if (AppHelper.colorEntries[PeopleDetailSetting.this.slotIndex].name != null && !AppHelper.colorEntries[PeopleDetailSetting.this.slotIndex].name.isEmpty() && AppHelper.colorEntries[PeopleDetailSetting.this.slotIndex].number != null && !AppHelper.colorEntries[PeopleDetailSetting.this.slotIndex].number.isEmpty()) {
                            final CharSequence[] photoOptions = {PeopleDetailSetting.this.getText(R.string.s0), PeopleDetailSetting.this.getText(R.string.ry)};
                            AlertDialog show = new AlertDialog.Builder(PeopleDetailSetting.this).setTitle(R.string.rz).setItems(photoOptions, new DialogInterface.OnClickListener() {
                                @Override // android.content.DialogInterface.OnClickListener
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        // The camera path starts from an empty upload/tmp.jpeg. It
                                        // deletes and recreates an existing file, then points both
                                        // cropUri and lastFilePath at it, so the capture, the crop
                                        // input and the crop output all share that one file.
                                        if (EasyController.getInstance().getStorageDir() == null) {
                                            return;
                                        }
                                        File dir = new File(EasyController.getInstance().getStorageDir(), "/upload");
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        File file = new File(dir, "tmp.jpeg");
                                        if (!file.exists()) {
                                            try {
                                                file.createNewFile();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            file.delete();
                                            try {
                                                file.createNewFile();
                                            } catch (IOException e2) {
                                                e2.printStackTrace();
                                            }
                                        }
                                        PeopleDetailSetting.this.cropUri = Uri.fromFile(file);
                                        PeopleDetailSetting.this.lastFilePath = file.getAbsolutePath();
                                        // The permission requests are nested: the contacts
                                        // request's runnable asks for storage, and that one asks
                                        // for the camera. The capture intent is started only from
                                        // the innermost runnable.
                                        PeopleDetailSetting.this.gotoRequestContactPermission(new Runnable() {
                                            @Override // java.lang.Runnable
                                            public void run() {
                                                PeopleDetailSetting.this.requestStoragePermission(new Runnable() {
                                                    @Override // java.lang.Runnable
                                                    public void run() {
                                                        PeopleDetailSetting.this.requestCameraPermission(new Runnable() {
                                                            @Override // java.lang.Runnable
                                                            public void run() {
                                                                try {
                                                                    Intent openCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                                                    openCameraIntent.putExtra("output", PeopleDetailSetting.this.cropUri);
                                                                    // Request code slot + 100. onActivityResult turns it
                                                                    // into a crop request.
                                                                    PeopleDetailSetting.this.startActivityForResult(openCameraIntent, PeopleDetailSetting.this.slotIndex + 100);
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        }, false, true);
                                                    }
                                                }, false, true);
                                            }
                                        }, false, true);
                                    } else if (which == 1) {
                                        PeopleDetailSetting.this.gotoRequestContactPermission(new Runnable() {
                                            @Override // java.lang.Runnable
                                            public void run() {
                                                PeopleDetailSetting.this.requestStoragePermission(new Runnable() {
                                                    @Override // java.lang.Runnable
                                                    public void run() {
                                                        // Request code slot + 200. The gallery path sets
                                                        // lastFilePath and cropUri only when the result
                                                        // arrives.
                                                        Intent openAlbumIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                        try {
                                                            PeopleDetailSetting.this.startActivityForResult(openAlbumIntent, PeopleDetailSetting.this.slotIndex + 200);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }, false, true);
                                            }
                                        }, false, true);
                                    }
                                }
                            }).create();
                            show.show();
                        }
                    }
                });
                this.bottomPanel = (LinearLayout) findViewById(R.id.pj);
                // Giving the panel a listener makes it clickable, so taps on it are consumed by
                // the panel and do nothing.
                this.bottomPanel.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                    }
                });
                this.colorSwatch1 = (ImageView) findViewById(R.id.a0g);
                this.colorSwatch2 = (ImageView) findViewById(R.id.x7);
                this.colorSwatch3 = (ImageView) findViewById(R.id.lg);
                this.colorSwatch4 = (ImageView) findViewById(R.id.acy);
                this.messageButton = (ImageButton) findViewById(R.id.xm);
                this.phoneIcon = (ImageView) findViewById(R.id.a0j);
                this.phoneLabel = (TextView) findViewById(R.id.a0m);
                this.phoneEdit = (MyEditText) findViewById(R.id.a0f);
                // The number fields are set straight from the entry, so a null field shows as
                // empty text. Email and skype below are set only when they hold a non-empty value.
                this.phoneEdit.setText(entry.number);
                this.phoneCheckBox = (CheckBox) findViewById(R.id.a0e);
                this.phoneButton = (ImageButton) findViewById(R.id.xn);
                this.messageIcon = (ImageView) findViewById(R.id.x_);
                this.messageLabel = (TextView) findViewById(R.id.xc);
                this.messageEdit = (MyEditText) findViewById(R.id.x6);
                this.messageEdit.setText(entry.numMessage);
                this.messageCheckBox = (CheckBox) findViewById(R.id.x5);
                this.messageButton = (ImageButton) findViewById(R.id.xm);
                this.viberIcon = (ImageView) findViewById(R.id.abf);
                this.viberLabel = (TextView) findViewById(R.id.abi);
                this.viberEdit = (MyEditText) findViewById(R.id.abb);
                this.viberEdit.setText(entry.numViber);
                this.viberCheckBox = (CheckBox) findViewById(R.id.aba);
                this.viberButton = (ImageButton) findViewById(R.id.xq);
                this.teleIcon = (ImageView) findViewById(R.id.a86);
                this.teleLabel = (TextView) findViewById(R.id.a89);
                this.teleEdit = (MyEditText) findViewById(R.id.a82);
                this.teleEdit.setText(entry.numTele);
                this.teleCheckBox = (CheckBox) findViewById(R.id.a81);
                this.teleButton = (ImageButton) findViewById(R.id.xp);
                this.emailIcon = (ImageView) findViewById(R.id.lj);
                this.emailLabel = (TextView) findViewById(R.id.lm);
                this.emailEdit = (MyEditText) findViewById(R.id.lf);
                this.skypeIcon = (ImageView) findViewById(R.id.a6b);
                this.skypeLabel = (TextView) findViewById(R.id.a6e);
                this.skypeEdit = (MyEditText) findViewById(R.id.a68);
                Log.i("0522", "which_persion " + this.slotIndex + " " + AppHelper.colorEntries[this.slotIndex].email);
                if (AppHelper.colorEntries[this.slotIndex].email != null && !AppHelper.colorEntries[this.slotIndex].email.isEmpty()) {
                    this.emailEdit.setText(AppHelper.colorEntries[this.slotIndex].email);
                }
                if (AppHelper.colorEntries[this.slotIndex].skype != null && !AppHelper.colorEntries[this.slotIndex].skype.isEmpty()) {
                    this.skypeEdit.setText(AppHelper.colorEntries[this.slotIndex].skype);
                }
                this.emailCheckBox = (CheckBox) findViewById(R.id.le);
                this.emailButton = (ImageButton) findViewById(R.id.xl);
                this.whatsappIcon = (ImageView) findViewById(R.id.ad5);
                this.whatsappLabel = (TextView) findViewById(R.id.ad8);
                this.whatsappEdit = (MyEditText) findViewById(R.id.ad1);
                this.whatsappEdit.setText(entry.numWhatsapp);
                this.whatsappCheckBox = (CheckBox) findViewById(R.id.ad0);
                this.whatsappButton = (ImageButton) findViewById(R.id.xr);
                this.phoneRow = (RelativeLayout) findViewById(R.id.a0l);
                this.viberRow = (RelativeLayout) findViewById(R.id.abh);
                this.messageRow = (RelativeLayout) findViewById(R.id.xb);
                this.emailRow = (RelativeLayout) findViewById(R.id.ll);
                this.whatsappRow = (RelativeLayout) findViewById(R.id.ad7);
                this.skypeRow = (RelativeLayout) findViewById(R.id.a6d);
                // Each row and button sends its clicks to this activity's onClick, which looks at
                // the view id.
                this.skypeRow.setOnClickListener(this);
                this.phoneRow.setOnClickListener(this);
                this.viberRow.setOnClickListener(this);
                this.messageRow.setOnClickListener(this);
                this.emailRow.setOnClickListener(this);
                this.whatsappRow.setOnClickListener(this);
                this.phoneButton.setOnClickListener(this);
                this.viberButton.setOnClickListener(this);
                this.teleButton.setOnClickListener(this);
                this.messageButton.setOnClickListener(this);
                this.emailButton.setOnClickListener(this);
                this.whatsappButton.setOnClickListener(this);
                // Focus alone does not open the keyboard. The Timer calls showSoftInput 600 ms
                // later from its own thread, after the layout has had time to settle.
                if (this.hotKey != null && this.hotKey.equals("email")) {
                    this.emailEdit.setFocusable(true);
                    this.emailEdit.setFocusableInTouchMode(true);
                    this.emailEdit.requestFocus();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override // java.util.TimerTask, java.lang.Runnable
                        public void run() {
                            ((InputMethodManager) PeopleDetailSetting.this.emailEdit.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(PeopleDetailSetting.this.emailEdit, 0);
                        }
                    }, 600L);
                }
                if (this.hotKey != null && this.hotKey.equals("skype")) {
                    this.skypeEdit.setFocusable(true);
                    this.skypeEdit.setFocusableInTouchMode(true);
                    this.skypeEdit.requestFocus();
                    Timer timer2 = new Timer();
                    timer2.schedule(new TimerTask() {
                        @Override // java.util.TimerTask, java.lang.Runnable
                        public void run() {
                            ((InputMethodManager) PeopleDetailSetting.this.skypeEdit.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(PeopleDetailSetting.this.skypeEdit, 0);
                        }
                    }, 600L);
                }
                // Icons 0-5 pick a preset color, icon 6 opens the custom color picker.
                final ImageView[] icons = new ImageView[7];
                icons[0] = (ImageView) findViewById(R.id.a0g);
                icons[1] = (ImageView) findViewById(R.id.x7);
                icons[2] = (ImageView) findViewById(R.id.lg);
                icons[3] = (ImageView) findViewById(R.id.ad2);
                icons[4] = (ImageView) findViewById(R.id.a69);
                icons[5] = (ImageView) findViewById(R.id.abc);
                icons[6] = (ImageView) findViewById(R.id.a83);
                // Icon 6 shows the tinted folder drawable instead of a preset circle, which marks
                // it as the custom-color icon.
                icons[6].setImageBitmap(BitmapTinter.createTintedBitmap(this, R.drawable.homescreen_folder_color, -1));
                final int which = this.slotIndex;
                // A stored 0 to 5 is a preset and 6 means a custom color. With nothing stored, the
                // default is which % 6; for example, slot 8 selects preset 2.
                int selectedIndex = this.preferences.getInt("color_list_" + which, which % 6);
                for (int i = 0; i < 7; i++) {
                    if (i != 6) {
                        AppHelper.showColorCircle(getApplicationContext(), icons[i], i);
                    }
                    // Only a preset icon can show the selection marker, so a custom selection (6)
                    // leaves all seven icons unmarked.
                    if (i == selectedIndex && i != 6) {
                        icons[i].setImageResource(R.drawable.color_view_select);
                    }
                    // Copied into a final local so each listener keeps its own icon index.
                    final int iconIndex = i;
                    icons[i].setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View v) {
                            if (iconIndex != 6) {
                                try {
                                    // Reads the old selection again at click time and removes its
                                    // marker before the new one is stored. A stored 6 is skipped
                                    // because icon 6 carries no marker.
                                    int currentIndex = PeopleDetailSetting.this.preferences.getInt("color_list_" + which, which % 6);
                                    if (currentIndex != 6) {
                                        icons[currentIndex].setImageDrawable(null);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    // iconIndex is below 6 on this branch, so % 6 leaves it
                                    // unchanged. The commit happens before showAvatar redraws, so
                                    // the redraw runs after the new choice is stored.
                                    PeopleDetailSetting.this.editor.putInt("color_list_" + which, iconIndex % 6);
                                    PeopleDetailSetting.this.editor.commit();
                                    PeopleDetailSetting.this.showAvatar(PeopleDetailSetting.this.photoView, PeopleDetailSetting.this.slotIndex);
                                    if (iconIndex != 6) {
                                        icons[iconIndex].setImageResource(R.drawable.color_view_select);
                                    }
                                } catch (Exception ex2) {
                                    ex2.printStackTrace();
                                }
                            } else {
                                try {
                                    int currentIndex2 = PeopleDetailSetting.this.preferences.getInt("color_list_" + which, which % 6);
                                    // When a preset is active, -1 is passed and showColorPicker
                                    // starts from colorPalette[0]. Otherwise the stored custom
                                    // color is used, and a stored custom value equal to -1 also
                                    // becomes colorPalette[0].
                                    if (currentIndex2 < 6) {
                                        PeopleDetailSetting.this.showColorPicker(icons, which, -1);
                                    } else {
                                        int currentColor = PeopleDetailSetting.this.preferences.getInt("color_value_custom_" + which, PeopleDetailSetting.colorPalette[0]);
                                        PeopleDetailSetting.this.showColorPicker(icons, which, currentColor);
                                    }
                                } catch (Exception ex3) {
                                    ex3.printStackTrace();
                                }
                            }
                        }
                    });
                    // The dim-on-press feedback is set on each icon. Returning false keeps the
                    // click listener working.
                    icons[i].setOnTouchListener(new View.OnTouchListener() {
                        @Override // android.view.View.OnTouchListener
                        public boolean onTouch(View view, MotionEvent e) {
                            if (e.getAction() == 0) {
                                if (icons[iconIndex] != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        icons[iconIndex].setAlpha(0.5f);
                                    } else {
                                        icons[iconIndex].setAlpha(0.5f);
                                    }
                                }
                            } else if (e.getAction() != 2 && icons[iconIndex] != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    icons[iconIndex].setAlpha(1.0f);
                                } else {
                                    icons[iconIndex].setAlpha(1.0f);
                                }
                            }
                            return false;
                        }
                    });
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    // Starts the intent only after the contact-permission flow in BaseActivity runs the runnable.
    // startActivity with a Bundle exists from API 16, which the class-level NewApi suppression
    // covers.
    public static void startActivityAfterPermission(final BaseActivity activity, final Intent intent, final Bundle bundle) {
        activity.gotoRequestContactPermission(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (bundle != null) {
                    activity.startActivity(intent, bundle);
                } else {
                    activity.startActivity(intent);
                }
            }
        }, false, true);
    }

    // Decodes the whole image at full resolution. Any exception, including a missing file, is
    // printed and null is returned, and the caller then stops.
    private Bitmap decodeBitmapFromUri(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Encodes the bitmap as PNG, which ignores the quality value of 100, and writes the bytes to
    // the raw contact's display_photo through an asset file descriptor opened "rw". It returns
    // false on an IOException; other exceptions reach the caller.
    public boolean saveContactPhoto(long raw_ContactId, Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] buffer = baos.toByteArray();
        Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, raw_ContactId), "display_photo");
        Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, raw_ContactId), "display_photo");
        try {
            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uri, "rw");
            OutputStream os = fd.createOutputStream();
            os.write(buffer);
            os.close();
            fd.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Asks for a 1:1 crop scaled to 600 x 600 and written as JPEG to cropUri. With return-data
    // false the image comes back in that file and not in the result intent, which is why
    // onActivityResult decodes cropUri.
    private void putCropExtras(Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", this.cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    // Opens a flower-wheel picker with no alpha slider. A currentColor of -1 means no custom color
    // is stored and is replaced by colorPalette[0].
    private void showColorPicker(final ImageView[] icons, final int which, int currentColor) {
        try {
            ColorPickerDialogBuilder picker = ColorPickerDialogBuilder.with(this);
            picker.setTitle(R.string.d1);
            if (currentColor == -1) {
                currentColor = colorPalette[0];
            }
            picker.initialColor(currentColor);
            picker.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
            picker.showAlphaSlider(false);
            picker.density(10);
            // Each color change is stored and redrawn at once: the custom flag 6, then the color
            // value. OK and Cancel both just dismiss, so Cancel does not undo a color already
            // picked.
            picker.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    try {
                        try {
                            // Removes the preset marker before switching to custom, because a
                            // custom selection shows no marker.
                            int currentIndex = PeopleDetailSetting.this.preferences.getInt("color_list_" + which, which % 6);
                            if (currentIndex != 6) {
                                icons[currentIndex].setImageDrawable(null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            PeopleDetailSetting.this.editor.putInt("color_list_" + which, 6);
                            PeopleDetailSetting.this.editor.commit();
                            PeopleDetailSetting.this.editor.putInt("color_value_custom_" + which, color);
                            PeopleDetailSetting.this.editor.commit();
                            try {
                                PeopleDetailSetting.this.showAvatar(PeopleDetailSetting.this.photoView, which);
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                        }
                    } catch (Exception ex22) {
                        ex22.printStackTrace();
                    }
                }
            });
            picker.setPositiveButton(R.string.dy, new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    dialog.dismiss();
                }
            });
            picker.setNegativeButton(R.string.k4, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialog, int which2) {
                    dialog.dismiss();
                }
            });
            picker.build().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showAvatar(ImageView view, int which) {
        // A stored bitmap is drawn as a circle of radius width / 2 at (r, r) on a transparent
        // ARGB_4444 canvas of the same size. For example, a 96 x 120 photo gives r = 48, so the
        // circle covers the top 96 x 96 and the rest stays transparent. FIT_XY then stretches the
        // result to the view.
        if (AppHelper.colorEntries[which].photo != null) {
            Bitmap output = Bitmap.createBitmap(AppHelper.colorEntries[which].photo.getWidth(), AppHelper.colorEntries[which].photo.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            canvas.drawColor(0);
            int radius = output.getWidth() / 2;
            BitmapShader shader = new BitmapShader(AppHelper.colorEntries[which].photo, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            canvas.drawCircle(radius, radius, radius, paint);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageBitmap(output);
        } else if (AppHelper.colorEntries[which].name != null && !AppHelper.colorEntries[which].name.isEmpty() && Character.isLetter(AppHelper.colorEntries[which].name.charAt(0))) {
            // For a name that starts with a letter, the first grapheme cluster is used so that a
            // multi-char letter stays whole. If that returns null, the first char is used instead,
            // and the text is upper-cased either way.
            String theme_name = ComplexTextUtils.getFirstCluster(AppHelper.colorEntries[which].name);
            if (theme_name == null) {
                theme_name = AppHelper.colorEntries[which].name.substring(0, 1);
            }
            String display = theme_name.toUpperCase();
            ContactActivity.setAvatarImage(true, which, this, view, display, getResources().getDimensionPixelSize(R.dimen.iq));
        } else if (AppHelper.colorEntries[which].name != null && !AppHelper.colorEntries[which].name.isEmpty()) {
            ContactActivity.setAvatarImage(true, which, this, view, AppHelper.colorEntries[which].name.substring(0, 1).toUpperCase(), getResources().getDimensionPixelSize(R.dimen.iq));
        } else if (AppHelper.colorEntries[which].name == null || !AppHelper.colorEntries[which].name.isEmpty()) {
            ContactActivity.setAvatarImage(true, which, this, view, "+", getResources().getDimensionPixelSize(R.dimen.iq));
        } else {
            ContactActivity.setAvatarImage(true, which, this, view, "", getResources().getDimensionPixelSize(R.dimen.iq));
        }
    }

    // Turns numberAlls into dialog labels by type code: 1 Home, 2 Mobile, 3 Work, anything else
    // Other. A piece that does not split into exactly two parts on "&" is shown raw. For example,
    // "2&111#1&222" lists Mobile 111 and Home 222, and picking the second sets the fields to
    // "222".
    public void showDefaultPhoneDialog(final int which, final String num) {
        final String[] numberEntries = num.split("#");
        final String[] numSet = new String[numberEntries.length];
        int index = 0;
        for (String tmpSet : numberEntries) {
            String[] typeAndNumber = tmpSet.split("&");
            if (typeAndNumber.length == 2) {
                if (typeAndNumber[0].equals("1")) {
                    numSet[index] = "Home           " + typeAndNumber[1];
                } else if (typeAndNumber[0].equals("2")) {
                    numSet[index] = "Mobile         " + typeAndNumber[1];
                } else if (typeAndNumber[0].equals("3")) {
                    numSet[index] = "Work            " + typeAndNumber[1];
                } else {
                    numSet[index] = "Other           " + typeAndNumber[1];
                }
            } else {
                numSet[index] = tmpSet;
            }
            index++;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Select Default Phone").setIcon(R.drawable.ic_launcher1).setItems(numSet, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int position) {
                try {
                    Toast.makeText(PeopleDetailSetting.this, numSet[position], Toast.LENGTH_SHORT).show();
                    // split("&")[1] takes the part after the first "&". A raw piece without "&" is
                    // used whole. numTele is not changed on this path.
                    if (numberEntries[position].contains("&")) {
                        AppHelper.colorEntries[which].numMessage = numberEntries[position].split("&")[1];
                        AppHelper.colorEntries[which].numWhatsapp = numberEntries[position].split("&")[1];
                        AppHelper.colorEntries[which].numViber = numberEntries[position].split("&")[1];
                        AppHelper.colorEntries[which].number = numberEntries[position].split("&")[1];
                    } else {
                        AppHelper.colorEntries[which].number = numberEntries[position];
                        AppHelper.colorEntries[which].numMessage = numberEntries[position];
                        AppHelper.colorEntries[which].numWhatsapp = numberEntries[position];
                        AppHelper.colorEntries[which].numViber = numberEntries[position];
                    }
                    PeopleDetailSetting.this.contactDb.saveContact(AppHelper.colorEntries[which]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).create();
        // The dialog cannot be cancelled, so the user has to pick a number.
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override // android.content.DialogInterface.OnKeyListener
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for key code 84 consumes that key while the dialog is open. Every
                // other key gets normal handling.
                if (keyCode == 84) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
    }

    // Builds the same labelled list as showDefaultPhoneDialog but updates only the field that
    // matches the clicked view. Each field has a row id and a button id, and its edit text is
    // refreshed before the entry is saved. For example, the phone button id sets number and
    // phoneEdit.
    public void showPhoneChooserForField(final int fieldResId, final int which, final String num) {
        final String[] numberEntries = num.split("#");
        final String[] numSet = new String[numberEntries.length];
        int index = 0;
        for (String tmpSet : numberEntries) {
            String[] typeAndNumber = tmpSet.split("&");
            if (typeAndNumber.length == 2) {
                if (typeAndNumber[0].equals("1")) {
                    numSet[index] = "Home           " + typeAndNumber[1];
                } else if (typeAndNumber[0].equals("2")) {
                    numSet[index] = "Mobile         " + typeAndNumber[1];
                } else if (typeAndNumber[0].equals("3")) {
                    numSet[index] = "Work            " + typeAndNumber[1];
                } else {
                    numSet[index] = "Other           " + typeAndNumber[1];
                }
            } else {
                numSet[index] = tmpSet;
            }
            index++;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Select Default Phone").setIcon(R.drawable.ic_launcher1).setItems(numSet, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int position) {
                try {
                    Toast.makeText(PeopleDetailSetting.this, numSet[position], Toast.LENGTH_SHORT).show();
                    if (fieldResId == R.id.a0l || fieldResId == R.id.xn) {
                        if (numberEntries[position].contains("&")) {
                            AppHelper.colorEntries[which].number = numberEntries[position].split("&")[1];
                        } else {
                            AppHelper.colorEntries[which].number = numberEntries[position];
                        }
                        PeopleDetailSetting.this.phoneEdit.setText(AppHelper.colorEntries[which].number);
                    }
                    if (fieldResId == R.id.xb || fieldResId == R.id.xm) {
                        if (numberEntries[position].contains("&")) {
                            AppHelper.colorEntries[which].numMessage = numberEntries[position].split("&")[1];
                        } else {
                            AppHelper.colorEntries[which].numMessage = numberEntries[position];
                        }
                        PeopleDetailSetting.this.messageEdit.setText(AppHelper.colorEntries[which].numMessage);
                    }
                    if (fieldResId == R.id.ad7 || fieldResId == R.id.xr) {
                        if (numberEntries[position].contains("&")) {
                            AppHelper.colorEntries[which].numWhatsapp = numberEntries[position].split("&")[1];
                        } else {
                            AppHelper.colorEntries[which].numWhatsapp = numberEntries[position];
                        }
                        PeopleDetailSetting.this.whatsappEdit.setText(AppHelper.colorEntries[which].numWhatsapp);
                    }
                    if (fieldResId == R.id.abh || fieldResId == R.id.xq) {
                        if (numberEntries[position].contains("&")) {
                            AppHelper.colorEntries[which].numViber = numberEntries[position].split("&")[1];
                        } else {
                            AppHelper.colorEntries[which].numViber = numberEntries[position];
                        }
                        PeopleDetailSetting.this.viberEdit.setText(AppHelper.colorEntries[which].numViber);
                    }
                    // The tele pair uses R.id.a88 or the tele button id xp. onClick forwards only
                    // xp of these two, since no tele row is among its ids.
                    if (fieldResId == R.id.a88 || fieldResId == R.id.xp) {
                        if (numberEntries[position].contains("&")) {
                            AppHelper.colorEntries[which].numTele = numberEntries[position].split("&")[1];
                        } else {
                            AppHelper.colorEntries[which].numTele = numberEntries[position];
                        }
                        PeopleDetailSetting.this.teleEdit.setText(AppHelper.colorEntries[which].numTele);
                    }
                    // The entry is saved even when fieldResId matched none of the five pairs.
                    PeopleDetailSetting.this.contactDb.saveContact(AppHelper.colorEntries[which]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).create();
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override // android.content.DialogInterface.OnKeyListener
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key code 84 is consumed here too, while other keys pass through.
                if (keyCode == 84) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
    }
}
