/*
 * Lets the user search a song catalogue kept as JSON in preferences, play the results, and share,
 * save or assign a song as a ringtone, with an in-app purchase path alongside. onCreate loads the
 * cached JSON, or a bundled fallback when there is none. It decodes the titles, tags each song
 * with its billboard name and hands everything to a SongSearcher. Submitted queries go through
 * searchHelper, and the results fill both the adapter list and currentSongs. The per-song menu
 * leads to share, download, ringtone or VIP actions. The download and ringtone paths pass through
 * permission checks and leave pendingTitle and pendingUrl for the background tasks, onResume and
 * onActivityResult to read. Billing callbacks update the AppHelper flags and the "have_buy_static"
 * preference, and report to the user through statusMessage and messageHandler.
 */
package com.common.tool.music.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;

import com.android.iab.GoogleIABListener;
import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.advert.FullScreenAdvert;
import com.common.audio.playback.AudioPlayer;
import com.common.audio.playback.RingtoneHelper;
import com.common.util.message.FileHelper;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.music.adapter.OnSongOptionListener;
import com.common.tool.music.adapter.SongListAdapter;
import com.common.tool.music.model.OnlineMusic;
import com.common.tool.music.model.OnlineMusicList;
import com.common.tool.music.playmode.LoadState;
import com.common.tool.music.task.ShareMusicTask;
import com.common.tool.music.utils.AudioFileUtils;
import com.common.tool.music.utils.ListViewStateUtils;
import com.common.tool.search.SearchHelper;
import com.common.tool.search.SongSearcher;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.wallpaper.WallpaperHelper;
import com.example.lib_analytics.Analytics;
import com.example.lib_googleiab.IabHelper;
import com.example.lib_utils.DialogUtils;
import com.example.lib_utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldavan.view.activity.VipActivity;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import midevia.com.shipin.utils.AesEncodeUtil;

import network.api.data.request.ApiService;
import network.api.data.request.RequestCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own search-query, item-click, song-option and billing listener, so each
 * callback below is reached by passing this: to the SearchView in onCreateOptionsMenu, to the list
 * and adapter in setListener, and to IabHelper in onCreate.
 */
public class SearchMusicActivity extends BaseActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, OnSongOptionListener, GoogleIABListener {
    private ListView listView;
    private LinearLayout loadingLayout;
    private LinearLayout failLayout;
    protected SearchHelper.SearchCallback searchListener;
    protected SearchHelper searchHelper;
    public AlertDialog dialog;
    /**
     * Becomes true after a contacts request is denied. In the first request branch this happens
     * only when the system will no longer show a rationale; in the second branch any denial sets
     * it. From then on, gotoRequestContactPermission sends the user to the settings screen instead
     * of asking again.
     */
    private boolean contactsDenied=false;

    private AudioPlayer downloader;
    /**
     * Billboard lists parsed in onCreate. The field is never null after that: a null parse result
     * is replaced by an empty list.
     */
    private List<OnlineMusicList> billboards;
    /**
     * The latest search result. onItemClick and showSongMenu index into it by row position. It is
     * null until the first search returns, and it is assigned even when the result is null or
     * empty.
     */
    private ArrayList<OnlineMusic> currentSongs;
    /**
     * Written by the billing callbacks, then shown and reset to an empty string by messageHandler.
     */
    private String statusMessage;
    private FileHelper statusNotifier;
    private FullScreenAdvert mediaCache;
    /**
     * Backing list for songAdapter. It starts empty, so the list shows nothing until a search
     * succeeds. onResult clears and refills it in place, so the adapter keeps the same list
     * instance.
     */
    private List<OnlineMusic> songs = new ArrayList<>();
    private SongListAdapter songAdapter = new SongListAdapter(songs);
    private IabHelper iabHelper = null;
    private ArrayList<String> skuList = null;
    /**
     * Created while the activity object is constructed, so it is bound to the main looper. The
     * billing callbacks only set statusMessage and send an empty message, and the display happens
     * here. Clearing the text after display means several sends before one is handled show only
     * the latest text, once.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (statusMessage != null && statusNotifier != null) {
                    if (!TextUtils.isEmpty(statusMessage)) {
                        statusNotifier.showMessage(statusMessage);
                        statusMessage = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs task at once if READ_CONTACTS is already held. Otherwise it requests contacts
     * permission, putting the explanation dialog in front when the system says a rationale is due.
     * The request always passes onrationale false and isMainThread true, so a granted task is
     * posted to baseHandler.
     */
    public void checkshouldShowRationale(final @NonNull Runnable task) {
        if (!com.github.dfqin.grantor.PermissionsUtil.hasPermission(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                showExplanation(this.getString(R.string.q0), new Runnable() {
                    @Override
                    public void run() {
                        requestContactsPermission(task, false, true);
                    }
                });
            } else {
                requestContactsPermission(task, false, true);
            }
        } else {
            task.run();
        }
    }

    /**
     * Entry point for contact-based actions. After a denial has been recorded, the explanation's
     * positive button opens the app's settings page and task is not run from here. Without a
     * recorded denial it falls through to checkshouldShowRationale. The onrationale and
     * isMainThread arguments are not passed on.
     */
    public void gotoRequestContactPermission(final Runnable task, boolean onrationale, boolean isMainThread) {
        if (!com.github.dfqin.grantor.PermissionsUtil.hasPermission(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            if (contactsDenied) {
                showExplanation(this.getString(R.string.q0), new Runnable() {
                    @Override
                    public void run() {
                        // 如果被拒绝过一次，再次弹出弹窗需要解释权限
                        com.github.dfqin.grantor.PermissionsUtil.gotoSetting(SearchMusicActivity.this);
                    }
                });
            } else {
                checkshouldShowRationale(task);
            }
        } else {
            task.run();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        listView = (ListView) findViewById(R.id.wc);
        loadingLayout = (LinearLayout) findViewById(R.id.vb);
        failLayout = (LinearLayout) findViewById(R.id.va);

        // If the base check fails, setup stops here, leaving prefs, searchHelper, the search
        // callback and iabHelper unassigned.
        if (!checkServiceAlive()) {
            return;
        }
        // prefs must be assigned before loadCachedMusic runs on the next line, because that method
        // reads it.
        prefs = ((EasyController) getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;
        billboards = (List<OnlineMusicList>) JsonUtil.fromJsonList(loadCachedMusic(), new TypeToken<List<OnlineMusicList>>() {
        }.getType());
        if (billboards == null) {
            billboards = new ArrayList<>();
        }
        // Titles from the cache pass through AesEncodeUtil.testDecrypt and are replaced in place.
        // correctTitle is converted only when it is present.
        for (OnlineMusicList mlist : billboards) {
            List<OnlineMusic> tempList = mlist.getSong_list();
            for (OnlineMusic m : tempList) {
                m.title = AesEncodeUtil.testDecrypt(m.title);
                if (m.correctTitle != null) {
                    m.correctTitle = AesEncodeUtil.testDecrypt(m.correctTitle);
                }
            }
        }
        // Flattens the songs of every billboard into one list for the searcher, stamping each
        // song's type with its billboard's name. An exception while reading a name is caught per
        // billboard, so that billboard's songs are still added, without the type set on the
        // remaining songs.
        List<OnlineMusic> lists = new ArrayList<>();
        for (OnlineMusicList m : billboards) {
            try {
                for (OnlineMusic onlineMusic : m.getSong_list()) {
                    onlineMusic.type = m.getBillboard().getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lists.addAll(m.getSong_list());
        }
        searchHelper = new SongSearcher<>();
        // This must come after searchHelper is created, because setSongs delegates to
        // searchHelper.setItems.
        setSongs(lists);
        listView.setAdapter(songAdapter);
        // Sets the text of the fail layout, which is shown when a search returns nothing.
        TextView emptyTextView = (TextView) failLayout.findViewById(R.id.a_t);
        emptyTextView.setText(R.string.k9);

        try {
            Analytics.logEvent(getLocalClassName() + " 2100");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Receives the search results. Non-empty results replace the contents of songs, refresh
        // the adapter and switch to the list view. Null or empty results show the fail layout and
        // a "No Result" toast.
        searchListener = new SearchHelper.SearchCallback<OnlineMusic>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String key, ArrayList<OnlineMusic> results) {
                currentSongs = results;
                if (results != null && results.size() > 0) {
                    ListViewStateUtils.setState(listView, loadingLayout, failLayout, LoadState.LOAD_SUCCESS);
                    songs.clear();
                    songs.addAll(results);
                    songAdapter.notifyDataSetChanged();
                    listView.requestFocus();
                } else {
                    ListViewStateUtils.setState(listView, loadingLayout, failLayout, LoadState.LOAD_FAIL);
                    Toast.makeText(SearchMusicActivity.this, "No Result", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Player used by DownloadTask and TypedSaveTask. It is released and nulled in onDestroy.
        downloader = new AudioPlayer(this);
        // The UnlockManager instance is fetched only while the purchase flag is false, and the
        // returned value is not kept.
        if (!AppHelper.isRatePrompted) {
            UnlockManager.getInstance(this.getApplicationContext());
        }
        try {
            Analytics.logEvent(getLocalClassName() + " 2200");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the default item key is offered. The list goes to IabHelper together with this
        // activity as its listener.
        skuList = new ArrayList<String>();
        skuList.add(AppHelper.defaultItemKey);

        iabHelper = new IabHelper(this, skuList);
        statusNotifier = new FileHelper(this);
        // The advert that refreshCache schedules after download and ringtone actions. It is
        // released in onDestroy.
        mediaCache = new FullScreenAdvert(this, "SearchMusicActivity", 0.1F);
    }


    @Override
    public void initIABCall(boolean success) {
        // Only failure is reported here; on success the flow continues in queryProductsCall.
        if (!success) {
            statusMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
            Message msg = Message.obtain();
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * On success, the result of isProductPurchased for the default item is copied into
     * AppHelper.isRatePrompted and "have_buy_static". isInstalling was just set true, so the inner
     * branch turns on isSetupDone. When setup is done and the item is not reported as purchased,
     * buyProduct starts a purchase; otherwise the install-and-connect message is queued. On
     * failure or any exception, isInstalling is reset to false.
     */
    @Override
    public void queryProductsCall(boolean success, String reason) {
        try {
            if (success) {
                AppHelper.isInstalling = true;
                boolean isBuy = isProductPurchased(AppHelper.defaultItemKey);
                AppHelper.isRatePrompted = isBuy;
                prefsEditor.putBoolean("have_buy_static", isBuy);
                prefsEditor.commit();

                if (isBuy) {
                    onPurchaseUnlocked();
                }
                if (iabHelper != null) {
                    if (iabHelper.isSetupDone() && AppHelper.isInstalling) {
                        boolean product = isProductPurchased(AppHelper.defaultItemKey);
                        if (!product) {
                            iabHelper.buyProduct(AppHelper.defaultItemKey);
                        }
                    } else {
                        statusMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network" + ", ^ _ ^";
                        Message msg = Message.obtain();
                        messageHandler.sendMessage(msg);
                    }
                } else {
                    statusMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                    Message msg = Message.obtain();
                    messageHandler.sendMessage(msg);
                }
            } else {
                AppHelper.isInstalling = false;
                statusMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.isInstalling = false;
        }
    }

    /**
     * Mirrors the purchase result into both the static flag and the preference so the two agree,
     * then queues a success or failure message. The analytics event is logged only on success.
     */
    @Override
    public void buyProductCall(boolean success, String reason) {
        try {
            if (success) {
                AppHelper.isRatePrompted = true;
                prefsEditor.putBoolean("have_buy_static", true);
                prefsEditor.commit();
                statusMessage = "<font color=\"#00bf12\">" + "Buy Success" + "</font>" + "  ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
                try {
                    Analytics.logEvent("Advance", "success", "SearchMusicActivity ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppHelper.isRatePrompted = false;
                prefsEditor.putBoolean("have_buy_static", false);
                prefsEditor.commit();
                statusMessage = "<font color=\"#00bf12\">" + "Buy Fail,please try again" + "</font>" + "  ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyOrderCall(boolean success, String error) {
        // Clears both purchase flags, but only on success. The editor is null-checked because it
        // stays unassigned when onCreate returns early.
        if (success) {
            AppHelper.isRatePrompted = false;
            if (prefsEditor != null) {
                prefsEditor.putBoolean("have_buy_static", false);
                prefsEditor.commit();
            }
        }
    }

    /**
     * Fetches billboards in the background. The result is not applied to the list on screen; it is
     * stored as JSON under "MusicPreferences" with a "MusicTime" stamp, so it takes effect the
     * next time onCreate loads the cache. A null result is ignored and the old cache is kept.
     */
    public void cacheBillboards() {
        ApiService.getOnlineMusicLists(new RequestCallback<List<OnlineMusicList>>() {
            @Override
            public void onSuccess(List<OnlineMusicList> result) {
                if (result == null) return;
                try {
                    Gson gson = new Gson();
                    if (prefsEditor != null) {
                        // The JSON is committed before the timestamp. If serialization throws, the
                        // catch leaves both keys unchanged.
                        prefsEditor.putString("MusicPreferences", gson.toJson(result));
                        prefsEditor.commit();
                        prefsEditor.putLong("MusicTime", System.currentTimeMillis());
                        prefsEditor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Reuses the shared dialog field, first dismissing any dialog still showing, including one
     * opened by showDownloadOptions. The body text is built from string resources joined with
     * <br/> and rendered through Html.fromHtml.
     */
    public void showVipDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View viewInflate = getLayoutInflater().inflate(R.layout.b5, null);
            builder.setView(viewInflate);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = builder.create();
            if (!SearchMusicActivity.this.isFinishing()) {
                dialog.show();
            }
            TextView subTitle = (TextView) viewInflate.findViewById(R.id.a98);
            String adFree = "  " + getString(R.string.ap);
            String nvelIcon = "  " + getString(R.string.jy) + " " + getString(R.string.q2);
            String smallIcon = "  " + getString(R.string.jy) + " " + getString(R.string.pj);
            String musicRing = "  " + getString(R.string.jy) + " " + getString(R.string.d1);
            String batteryCharge = "  " + getString(R.string.jy) + " " + getString(R.string.r6);
            String coverScreen = "  " + getString(R.string.jy) + " " + getString(R.string.sr);
            String finalCountDown = "  " + getString(R.string.jy) + " " + getString(R.string.nw);
            subTitle.setText(Html.fromHtml("<font color=\"#484848\"> " + adFree + "       ^ _ ^<br/> " + nvelIcon + "       ^ _ ^<br/> " + smallIcon + "       ^ _ ^<br/> " + musicRing + "       ^ _ ^<br/> " + batteryCharge + "       ^ _ ^<br/> " + coverScreen + "       ^ _ ^<br/> " + finalCountDown + "       ^ _ ^<br/>        ^ _ ^</font>"));
            ((TextView) viewInflate.findViewById(R.id.a8w)).setOnClickListener(v -> {
                // The button's path depends on "gotoNewVip" in the application prefs. If it is
                // true, VipActivity opens. If it is false, a click event is logged, isInstalling
                // is cleared and the billing helper is initialized, after which initIABCall and
                // queryProductsCall carry the flow on.
                boolean isNewVip = EasyController.getInstance().prefs.getBoolean("gotoNewVip", false);
                if (isNewVip) {
                    Intent intent = new Intent(SearchMusicActivity.this, VipActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    try {
                        Analytics.logEvent("Advance", "click", "SearchMusicActivity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppHelper.isInstalling = false;
                        iabHelper.initialize(getString(R.string.g1));
                        onPurchaseUnlocked();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only asks mediaCache to schedule its show. Errors are swallowed so the download and ringtone
     * actions that call it never fail here.
     */
    public void refreshCache() {
        try {
            mediaCache.scheduleShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results carrying request code 10001 are forwarded to the billing helper's own handler.
        if (requestCode == 10001) {
            try {
                if (iabHelper != null && iabHelper.getIabHelper() != null) {
                    iabHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        // Queries the picked contact URI and reads the _ID column of its first
                        // row.
                        Cursor cursor = this.managedQuery(contactData, null, null, null, null);
                        if (cursor != null && !cursor.isClosed()) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                                // The target path was stored in RingtoneConfig.ringtonePath before
                                // the picker opened. If no file exists there, pendingUrl is
                                // downloaded to that path and the ringtone is set when the
                                // download completes; otherwise it is set immediately. A missing
                                // or empty contact ID or path skips both.
                                String sdcardPath = RingtoneConfig.ringtonePath;
                                if (contactID != null && !contactID.isEmpty() && sdcardPath != null && !sdcardPath.isEmpty()) {
                                    File file = new File(sdcardPath);
                                    if (!file.exists()) {
                                        downloadFile(pendingUrl, sdcardPath, contactID);
                                    } else {
                                        RingtoneHelper.setRingtoneWithContact(SearchMusicActivity.this, -1, sdcardPath, sdcardPath, contactID);
                                        Toast.makeText(SearchMusicActivity.this, R.string.h_, Toast.LENGTH_SHORT).show();
                                    }
                                    // The advert is scheduled whether the file was downloaded or
                                    // already present.
                                    refreshCache();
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


    /**
     * Expands the search view and lets it use the full toolbar width. The submit icon is swapped
     * by reading SearchView's private mGoButton field through reflection. Everything after the
     * inflate sits in one try, so an earlier failure would also skip the query listener, while the
     * menu is still returned.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.f, menu);
        try {
            MenuItem searchItem = menu.findItem(R.id.b6);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.onActionViewExpanded();
            searchView.setQueryHint(getString(R.string.b7) + "、" + getString(R.string.bn));
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(true);
            Field goButtonField = searchView.getClass().getDeclaredField("mGoButton");
            goButtonField.setAccessible(true);
            ImageView goButton = (ImageView) goButtonField.get(searchView);
            goButton.setImageResource(R.drawable.ic_menu_search);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each release has its own try, so a failure releasing the advert still lets the player be
     * released. downloader ends as null, so any task thread that runs later skips its work.
     */
    protected void onDestroy() {
        try {
            if (mediaCache != null) {
                mediaCache.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (downloader != null) {
                downloader.release();
                downloader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloader = null;
        super.onDestroy();
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position matches currentSongs because onResult fills the adapter list from the same
        // results, in the same order.
        playSongs(currentSongs, position);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The loading state is shown before the search starts. Returning false lets SearchView
        // perform its default submit action.
        ListViewStateUtils.setState(listView, loadingLayout, failLayout, LoadState.LOADING);
        searchSongs(query);
        return false;
    }

    protected void onResume() {
        super.onResume();

        // Continues the ringtone path after the write-settings screen. The flag is cleared first
        // so a later resume does not reopen the dialog. The options dialog appears only if the
        // permission is now granted, and it uses the stored pending values.
        if (pendingWriteSettings) {
            pendingWriteSettings = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                showDownloadOptions(pendingTitle, pendingUrl);
            }
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    public boolean isProductPurchased(String productId) {
        try {
            // Returns iabHelper.canPurchase(productId) unchanged, or false when there is no helper
            // or the call throws. Callers treat true as "purchased".
            return iabHelper != null ? iabHelper.canPurchase(productId) : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empty hook. It is called after a purchase is detected and from the VIP dialog's button.
     */
    public void onPurchaseUnlocked() {
    }

    public void requestContactsPermission(final Runnable task, boolean onrationale, boolean isMainThread) {
        // Asks for read and write contacts through one of two permission libraries, selected by
        // BaseActivity.USE_AND_PERMISSION. On grant, task runs on a new thread when isMainThread
        // is false, or is posted to baseHandler when it is true; it is dropped if baseHandler is
        // null.
        if (com.common.BaseActivity.USE_AND_PERMISSION) {
            new com.yanzhenjie.permission.Boot(new com.yanzhenjie.permission.source.ActivitySource(this)).runtime().permission(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS).onGranted(datas -> {
                if (task != null) {
                    if (!isMainThread) {
                        new Thread(task).start();
                    } else {
                        if (baseHandler != null) {
                            baseHandler.post(task);
                        }
                    }
                }
            }).onDenied(datas -> {
                if (datas != null && datas.size() > 0) {
                    // Only the first denied permission is checked. If no rationale will be shown
                    // for it, further requests are treated as futile.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(SearchMusicActivity.this, datas.get(0));
                    if (!showRationale) {
                        contactsDenied = true;
                    }
                }
            }).start();
        } else {
            com.github.dfqin.grantor.PermissionsUtil.TipInfo permission = new com.github.dfqin.grantor.PermissionsUtil.TipInfo(this.getString(R.string.cf), this.getString(R.string.bl), this.getString(R.string.k4), this.getString(R.string.bm));
            com.github.dfqin.grantor.PermissionsUtil.requestPermission(SearchMusicActivity.this, new com.github.dfqin.grantor.PermissionListener() {
                @Override
                public void permissionDenied(@NonNull String[] permissionsNeeded) {
                    contactsDenied = true;
                }

                public void b(@NonNull String[] permissionName) {
                    new Exception().printStackTrace();
                }

                @Override
                public void permissionGranted(@NonNull String[] permissionName) {
                    if (task != null) {
                        if (!isMainThread) {
                            new Thread(task).start();
                        } else {
                            if (baseHandler != null) {
                                baseHandler.post(task);
                            }
                        }
                    }
                }
            }, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, onrationale, permission);
        }
    }

    public void requestStoragePermission(Runnable task, Runnable fail, Runnable success, boolean onrationale, boolean isMainThread) {
        // Uses the same dispatch rule as the contacts request: task runs on grant and fail runs on
        // denial, each on a new thread or posted to baseHandler depending on isMainThread.
        new com.yanzhenjie.permission.Boot(new com.yanzhenjie.permission.source.ActivitySource(this)).runtime().permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(datas -> {
            if (task != null) {
                if (!isMainThread) {
                    new Thread(task).start();
                } else {
                    if (baseHandler != null) {
                        baseHandler.post(task);
                    }
                }
            }
        }).onDenied(datas -> {
            if (fail != null) {
                if (!isMainThread) {
                    new Thread(fail).start();
                } else {
                    if (baseHandler != null) {
                        baseHandler.post(fail);
                    }
                }
            }
        }).start();
    }

    public void showExplanation(String message, final Runnable action) {
        // Two-button dialog. The negative button only dismisses it, and the positive button runs
        // action from the click callback. Nothing is shown while the activity is finishing.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SearchMusicActivity.this);
        builder.setTitle(SearchMusicActivity.this.getString(R.string.r2) + " " + SearchMusicActivity.this.getString(R.string.lv));
        builder.setMessage(message);
        builder.setNegativeButton(SearchMusicActivity.this.getString(R.string.la), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setPositiveButton(SearchMusicActivity.this.getString(R.string.lb), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                action.run();
            }
        });
        if (!SearchMusicActivity.this.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Reads pendingTitle and pendingUrl when it runs, not when it is built, so a later
     * downloadToStorage or applyRingtone call changes what it fetches. The weak reference keeps
     * the thread from holding the activity alive. A '#' in the title becomes '_', so "A#B" is
     * saved as "A_B".
     */
    public static class DownloadTask extends Thread {
        WeakReference<SearchMusicActivity> activityRef;

        public DownloadTask(SearchMusicActivity activity) {
            activityRef = new WeakReference<SearchMusicActivity>(activity);
        }

        @Override
        public void run() {
            if (activityRef == null) return;
            SearchMusicActivity activity = activityRef.get();
            if (activity == null) return;
            try {
                if (activity.downloader != null && activity.pendingTitle != null && activity.pendingUrl != null) {
                    activity.downloader.playOrDownload(activity.pendingTitle.replace("#", "_"), activity.pendingUrl, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as DownloadTask, but it passes actionType to playWithType and leaves the title
     * unchanged. showDownloadOptions uses the types 4, 2 and 1.
     */
    public static class TypedSaveTask extends Thread {
        WeakReference<SearchMusicActivity> activityRef;
        int actionType = -1;

        public TypedSaveTask(SearchMusicActivity activity, int type) {
            activityRef = new WeakReference<SearchMusicActivity>(activity);
            actionType = type;
        }

        @Override
        public void run() {
            if (activityRef == null) return;
            SearchMusicActivity activity = activityRef.get();
            if (activity == null) return;
            try {
                if (activity.downloader != null && activity.pendingTitle != null && activity.pendingUrl != null) {
                    activity.downloader.playWithType(actionType, activity.pendingTitle, activity.pendingUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(this);
        songAdapter.setOnSongOptionListener(this);
    }

    /**
     * Returns the cached JSON. With no cache, it returns the bundled JniUtils.getMusicLocal()
     * string and fetches fresh data if the network is available. A cache older than 86,400,000 ms
     * (24 h) also triggers a fetch, but the stale copy is still what this call returns. For
     * example, a stamp 90,000,000 ms old exceeds the limit and refreshes. A missing stamp defaults
     * to now, giving an age near 0 and no refresh. Returns an empty string on exception.
     */
    public String loadCachedMusic() {
        try {
            String s = prefs.getString("MusicPreferences", "");
            if (TextUtils.isEmpty(s)) {
                s = JniUtils.getMusicLocal();
                if (WallpaperHelper.isNetworkAvailable(EasyController.getInstance())) {
                    cacheBillboards();
                }
            } else {
                long endTime = EasyController.getInstance().prefs.getLong("MusicTime", System.currentTimeMillis());
                if (WallpaperHelper.isNetworkAvailable(EasyController.getInstance())) {
                    if ((System.currentTimeMillis() - endTime) > (24 * 60 * 60 * 1000L)) {
                        cacheBillboards();
                    }
                }
            }
            return s;
        } catch (Exception x) {
            x.printStackTrace();
        }
        return "";
    }

    private void searchSongs(String query) {
        // cancelPending(false) is called before every search, and results arrive through
        // searchListener.
        searchHelper.cancelPending(false);
        searchHelper.search(query, searchListener);
    }

    public void setSongs(List<OnlineMusic> songs) {
        searchHelper.setItems(songs);
    }

    public void playSongs(List<OnlineMusic> songs, int index) {
        try {
            // The whole list and the index go to the play service. Any exception, including one
            // from a missing service, is caught.
            getPlayService().play(songs, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSongMenu(final int position) {
        // position indexes currentSongs, the same as in onItemClick.
        OnlineMusic currSong = currentSongs.get(position);
        final OnlineMusic music = currSong;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(currentSongs.get(position).getTitle());
        String file = AudioFileUtils.getMusicDir() + AudioFileUtils.buildFileName(music.getArtist_name(), music.getTitle());
        File f = new File(file);
        builder.setItems(R.array.q, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Menu entries from R.array.q map by index: 0 shares, 1 downloads, 2 sets a
                // ringtone and 3 opens the VIP dialog. Download and ringtone use the song's local
                // file name as their title.
                switch (i) {
                    case 0:
                        shareSong(music);
                        break;
                    case 1:
                        downloadMusic(music.getLocalFileName(), music.getSongLink());
                        break;
                    case 2:
                        setRingtone(music.getLocalFileName(), music.getSongLink());
                        break;
                    case 3:
                        showVipDialog();
                        break;
                }
            }
        });
        DialogUtils.showDialogSafely(this, builder);
    }

    public void shareSong(OnlineMusic onlineMusic) {
        // Every callback of ShareMusicTask is empty, so this screen shows no progress or error for
        // sharing.
        new ShareMusicTask(this, onlineMusic.getTitle(), onlineMusic.getSong_id(), onlineMusic.getShareLink()) {

            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onError(Exception e) {

            }
        }.execute();
    }

    /**
     * Logs the link, then requests storage permission. On grant, downloadToStorage is posted to
     * the main thread; a denial does nothing.
     */
    public void downloadMusic(final String title, final String link) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("downMusic", link);
            Analytics.logEvent("Music", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestStoragePermission(() -> downloadToStorage(title, link), () -> {
        }, () -> {
        }, false, true);
    }

    /**
     * Shared state. downloadToStorage and applyRingtone write it. The two task threads, onResume
     * and showDownloadOptions' buttons read it, and onActivityResult uses pendingUrl as the
     * download source.
     */
    public String pendingTitle, pendingUrl;

    public void downloadToStorage(final String title, final String link) {
        // The values are set before the thread starts because DownloadTask reads them only when it
        // runs.
        pendingTitle = title;
        pendingUrl = link;
        new DownloadTask(SearchMusicActivity.this).start();
        refreshCache();
    }

    /**
     * True only between opening the write-settings screen and the next onResume.
     */
    private boolean pendingWriteSettings = false;

    public void setRingtone(final String title, final String link) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("setMusicRing", link);
            Analytics.logEvent("Music", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same flow as downloadMusic, but a grant leads to applyRingtone.
        requestStoragePermission(() -> applyRingtone(title, link), () -> {
        }, () -> {
        }, false, true);
    }

    public void applyRingtone(final String title, final String link) {
        // On API 23 and later without the write-settings permission, this stores the pending
        // values, opens the system screen for this package and sets the flag that onResume checks.
        // The flag is set after startActivityForResult, so if the launch throws it stays false.
        // Otherwise the options dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            try {
                android.content.Intent intent = new android.content.Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(android.net.Uri.parse("package:" + getPackageName()));
                pendingTitle = title;
                pendingUrl = link;
                startActivityForResult(intent, 1234);
                pendingWriteSettings = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pendingTitle = title;
            pendingUrl = link;
            showDownloadOptions(title, link);
        }
    }

    /**
     * Replaces the shared dialog with the save-options view. The three type buttons start
     * TypedSaveTask, which reads the pending fields rather than this method's parameters, so
     * callers must set those fields first.
     */
    public void showDownloadOptions(final String title, final String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View container2 = getLayoutInflater().inflate(R.layout.hl, null);
        builder.setView(container2);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        if (!SearchMusicActivity.this.isFinishing()) {
            dialog.show();
        }
        container2.findViewById(R.id.bu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each type button starts its task, closes the dialog and schedules the advert.
                // The buttons differ only in the type passed: 4, 2 or 1.
                new TypedSaveTask(SearchMusicActivity.this, 4).start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshCache();
            }
        });
        container2.findViewById(R.id.z5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TypedSaveTask(SearchMusicActivity.this, 2).start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshCache();
            }
        });
        View contactTip = container2.findViewById(R.id.hn);
        contactTip.setVisibility(View.VISIBLE);
        contactTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact action is gated by the contacts permission flow and runs on the main
                // thread once granted. The dialog is dismissed at once, even before permission is
                // decided.
                gotoRequestContactPermission(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the target path from the storage dir and title; for a title
                        // "song.mp3" it is "<storageDir>/SmartMusic/song.mp3". onActivityResult
                        // reads it back from RingtoneConfig after the picker returns with request
                        // code 100.
                        String sdcardPath = EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + title;
                        RingtoneConfig.ringtonePath = sdcardPath;
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        try {
                            startActivityForResult(intent, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, false, true);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        container2.findViewById(R.id.c7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TypedSaveTask(SearchMusicActivity.this, 1).start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshCache();
            }
        });
        container2.findViewById(R.id.a8y).setVisibility(View.VISIBLE);
        // This button replaces the options dialog with the VIP dialog, since both use the same
        // dialog field.
        container2.findViewById(R.id.a8y).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showVipDialog();
            }
        });
    }

    /**
     * Downloads url to sdcardPath, creating missing parent directories first, with a default retry
     * policy and high priority. On completion it sets the ringtone for contactID from that path
     * and shows a toast. Progress and failure callbacks do nothing. A new ThinDownloadManager is
     * created for each call, and any throwable while building the request is caught, in which case
     * nothing is downloaded.
     */
    protected void downloadFile(String url, String sdcardPath, String contactID) {
        try {
            android.net.Uri uri = android.net.Uri.parse(url);
            android.net.Uri path = Uri.parse(sdcardPath);
            File tmpFile = new File(sdcardPath);
            File tmpDir = tmpFile.getParentFile();
            if (tmpDir != null && !tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            DownloadRequest request = new DownloadRequest(uri);
            DefaultRetryPolicy dbman = new DefaultRetryPolicy();
            request.setRetryPolicy(dbman);
            request.setDestinationURI(path);
            request.setPriority(DownloadRequest.Priority.HIGH);
            DownloadStatusListenerV1 fd = new DownloadStatusListenerV1() {
                @Override
                public void onDownloadComplete(DownloadRequest request) {
                    try {
                        RingtoneHelper.setRingtoneWithContact(SearchMusicActivity.this, -1, sdcardPath, sdcardPath, contactID);
                        Toast.makeText(SearchMusicActivity.this, R.string.h_, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(DownloadRequest request, long totalBytes, long currentBytes, int progress) {
                }

                @Override
                public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
                }
            };
            request.setStatusListener(fd);
            new ThinDownloadManager().add(request);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

}
