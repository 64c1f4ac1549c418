/*
 * Shows whether the app may draw over other apps and sends the user to the system settings to
 * grant it. onResume rechecks the permission each time the screen returns and swaps the status
 * image. requestOverlayPermission picks a settings page by platform level and leaves a text in the
 * static permissionMessage. When the caller asks for it, a message is posted to messageHandler,
 * which displays that text through FileHelper and then clears it.
 */
package com.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.common.util.message.FileHelper;
import com.example.lib_utils.PermissionUtils;
import com.fenvilin.love_edge8.R;

import java.lang.reflect.Field;
import java.util.List;

public class NewPermissionActivity extends BaseActivity {
    /**
     * Shared by all instances; holds HTML-formatted text until messageHandler shows it, after
     * which it is reset to empty.
     */
    public static String permissionMessage = "";
    private ImageView statusImage;

    @Override
    public boolean needTransparentBar() {
        return false;
    }

    private FileHelper permissionHelper;
    /**
     * Created without a Looper argument, so it runs on the thread that built the activity. A
     * message carries no data; it only triggers showing whatever permissionMessage currently
     * holds.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            try{
                if (permissionMessage != null&&permissionHelper!=null) {
                    if (!TextUtils.isEmpty(permissionMessage)) {
                        permissionHelper.showMessage(permissionMessage);
                        permissionMessage = "";
                    }

                }
            }catch ( Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Below API level M there is no runtime check, so the result stays true; an exception while
     * checking counts as not granted.
     */
    private boolean canDrawOverlay(){
        boolean canvas=true;
        try {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                canvas = Settings.canDrawOverlays(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            canvas=false;
        }
        return canvas;
    }
    /**
     * On M and later, if not yet granted, this opens the overlay settings page for this package
     * when some activity can handle it, and otherwise only sets a message. If already granted, it
     * sets a green confirmation. Below M it always sets the grant message and opens the app
     * details page when PermissionUtils reports no floating-window permission. showUi decides
     * whether the message is posted for display.
     */
    private void requestOverlayPermission(final Context context, boolean showUi) {
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    try {
                        // The action string is read from the Settings field by reflection; if the
                        // lookup fails, the exception is logged and nothing is opened or shown.
                        Field field = Settings.class
                                .getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

                        Intent intent = new Intent(field.get(null).toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        // Checked first because starting an intent that no activity matches
                        // throws; without a handler the user gets a text prompt instead.
                        if (canHandleIntent(context, intent)) {
                            context.startActivity(intent);
                        } else {
                            String nameStr = "\"" + getString(R.string.fw) + "\"";
                            String prompt = " " + getString(R.string.lv);
                            permissionMessage= "Please give <b>" + nameStr + "</b>" + prompt;
                            if (showUi) {
                                Message msg = Message.obtain();
                                messageHandler.sendMessage(msg);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    permissionMessage ="<font color=\"#00bf12\">"+ "Have given   ^ _ ^"+"</font>";
                    if (showUi) {
                        Message msg = Message.obtain();
                        messageHandler.sendMessage(msg);
                    }
                }
            } else {
                String nameStr = "\"" + getString(R.string.fw) + "\"";
                String prompt = " " + getString(R.string.lv);
                permissionMessage = ("Please give <b>" + nameStr + "</b>" + prompt);
                if (showUi) {
                    Message msg = Message.obtain();
                    messageHandler.sendMessage(msg);
                }
                if (!PermissionUtils.hasFloatWindowPermission(context)) {
                    // to permission configuration page
                    Intent localIntent = new Intent();
                    localIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                    // SDK 9 and above: "android.settings.APPLICATION_DETAILS_SETTINGS" with the package uri.
                    // Below: "com.android.settings.InstalledAppDetails" with the package name as extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                    }
                    startActivity(localIntent);
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY; any exception from the
     * package manager gives false.
     */
    private boolean canHandleIntent(Context context,Intent intent){
        boolean can=false;
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                can = true;
            }
        } catch (Exception e) {
            can=false;
            e.printStackTrace();
        }
        return can;
    }
    public void goToGrant(View v) {
        try {
            // showUi is true, so the resulting message is displayed right away.
            requestOverlayPermission(NewPermissionActivity.this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.at);
        permissionHelper=new FileHelper(NewPermissionActivity.this);
        statusImage = (ImageView) this.findViewById(R.id.t4);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the settings page updates the image.
        if (canDrawOverlay()) {
            statusImage.setImageResource(R.drawable.icon_permission_granted);
        } else {
            statusImage.setImageResource(R.drawable.icon_permission_not_granted);
        }
    }
    public void skip(View view) {
        this.finish();
    }
}
