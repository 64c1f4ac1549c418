/*
 * Shows the songs of one chart, passed in through the launching intent, as a list under a cover
 * header, and lets the user play, share, save, or set each song as a ringtone. onCreate reads the
 * SongListInfo and OnlineMusicList extras and tags each song with the chart name, then builds the
 * list and fills it through loadData. Before it runs, each save or ringtone action asks for
 * storage permission. The chosen song's name and URL are stored in songName and songUrl, which
 * SaveThread and TypedDownloadThread read back through a weak reference. A ringtone can leave this
 * screen for the write-settings page, which onResume finishes, or for the contact picker, which
 * onActivityResult finishes. Billing callbacks write an ownership flag to shared preferences and
 * post status text through messageHandler.
 */
package com.common.tool.music.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.iab.GoogleIABListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.AppHelper;
import com.common.advert.FullScreenAdvert;
import com.common.audio.playback.AudioPlayer;
import com.common.audio.playback.RingtoneHelper;
import com.common.util.message.FileHelper;
import com.common.storage.prefs.UnlockManager;
import com.common.data.app.EasyController;
import com.common.tool.music.adapter.OnSongOptionListener;
import com.common.tool.music.adapter.SongListAdapter;
import com.common.tool.music.model.OnlineMusic;
import com.common.tool.music.model.OnlineMusicList;
import com.common.tool.music.model.SongListInfo;
import com.common.tool.music.playmode.LoadState;
import com.common.tool.music.task.ShareMusicTask;
import com.common.tool.music.utils.AudioFileUtils;
import com.common.tool.music.utils.BitmapUtils;
import com.common.tool.music.utils.DensityUtils;
import com.common.tool.music.utils.ListViewStateUtils;
import com.common.tool.music.widget.AutoLoadListView;
import com.common.tool.wallpaper.RingtoneConfig;
import com.example.lib_analytics.Analytics;
import com.example.lib_googleiab.IabHelper;
import com.example.lib_utils.DialogUtils;
import com.weldavan.view.activity.VipActivity;
import com.fenvilin.love_edge8.R;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives row clicks from the list, song-option requests from SongListAdapter, and the billing
 * callbacks queryProductsCall, buyProductCall, destroyOrderCall and initIABCall.
 */
public class PlaylistActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnSongOptionListener,
        AutoLoadListView.OnLoadListener, GoogleIABListener {

    private AutoLoadListView listView;
    /**
     * loadingView and errorView are used only as arguments to ListViewStateUtils.setState,
     * together with listView, when the list is set up.
     */
    private LinearLayout loadingView;
    private LinearLayout errorView;

    /**
     * Inflated in initListView and read by fillBillboardHeader. initListView must therefore run
     * before loadData, or the header lookups fail.
     */
    private View headerView;

    /**
     * songListInfo supplies the screen title and the type. onlineMusicList is the only source of
     * songs and header data. Both are read from intent extras in onCreate.
     */
    private SongListInfo songListInfo;
    private OnlineMusicList onlineMusicList;

    /**
     * Replaced in onCreate by songListInfo.getType() before the first loadData call.
     */
    private String musicType = "8"; // 音乐类型

    /**
     * The adapter is built over this same list object, so the list is changed in place and the
     * adapter is notified. Assigning a new list to the field would detach it from the adapter.
     */
    private List<OnlineMusic> musicList = new ArrayList<>();
    private SongListAdapter musicAdapter = new SongListAdapter(musicList);

    private int offset = 0;

    /**
     * Created in onCreate, then released and set to null in onDestroy. Both worker threads check
     * it for null before using it, so a thread that runs after destruction skips its work.
     */
    private AudioPlayer fileDownloader;

    /**
     * One dialog slot shared by the VIP dialog and the ringtone dialog. Each one dismisses
     * whatever dialog is showing before it stores its own.
     */
    public AlertDialog dialog;
    /**
     * The song currently being saved or set as a ringtone. These fields are written on the main
     * thread before a worker starts, and read later by the workers, onResume and onActivityResult.
     */
    public String songName, songUrl;
    /**
     * Set to true when the contacts permission is refused. gotoRequestContactPermission then opens
     * app settings instead of asking again. Nothing in this class clears it.
     */
    private boolean contactsDenied;

    private ProgressDialog progressDialog;
    /**
     * Full-screen advert helper. closePlayerHelper asks it to schedule a show after song actions,
     * and onDestroy releases it.
     */
    private FullScreenAdvert playerHelper;

    /**
     * Built in onCreate over productIds. isPurchased queries it, and showVipDialog initializes it
     * when the user taps upgrade.
     */
    private IabHelper iabHelper = null;
    private ArrayList<String> productIds = null;
    /**
     * Both come from the application object. The billing callbacks write the "have_buy_static"
     * flag through the editor.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Shows the status text that messageHandler takes from statusMessage.
     */
    private FileHelper toastHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        listView = (AutoLoadListView) findViewById(R.id.wb);
        loadingView = (LinearLayout) findViewById(R.id.vb);
        errorView = (LinearLayout) findViewById(R.id.va);
        // If checkServiceAlive returns false, onCreate returns before reading the extras or
        // building the list, and every field set below stays null.
        if (!checkServiceAlive())
            return;

        songListInfo =
                (SongListInfo) getIntent().getSerializableExtra("music_list_type");
        onlineMusicList =
                (OnlineMusicList) getIntent().getSerializableExtra("music_list");
        // Copies the chart name into each song's type field. If the song list or the billboard is
        // missing, the exception is caught and logged and the songs are left as they came.
        try {
            for (OnlineMusic onlineMusic : onlineMusicList.getSong_list()) {
                onlineMusic.type = onlineMusicList.getBillboard().getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitle(songListInfo.getTitle());
        fileDownloader = new AudioPlayer(this);
        getIntent().getIntExtra("position", 0);
        // Must come before loadData. loadData fills the header through headerView, which only
        // initListView creates.
        initListView();
        musicType = songListInfo.getType();
        offset = 0;
        loadData();
        preferences =
                ((EasyController) getApplicationContext()).prefs;
        preferencesEditor =
                ((EasyController) getApplicationContext()).prefsEditor;
        // getInstance is called only when AppHelper.isRatePrompted is false, and the returned
        // instance is not kept.
        if (!AppHelper.isRatePrompted)
            UnlockManager.getInstance(getApplicationContext());

        playerHelper = new FullScreenAdvert(this, "PlayerlistActivity", 0.1f);

        // The product list holds a single key, AppHelper.defaultItemKey. queryProductsCall uses
        // the same key for its ownership check and its purchase.
        productIds = new ArrayList<>();
        productIds.add(AppHelper.defaultItemKey);
        iabHelper = new IabHelper(this, productIds);

        toastHelper = new FileHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes the ringtone flow after the user returns from the write-settings page that
        // requestWriteSettings opened. The flag is cleared first so later resumes do nothing. The
        // dialog opens only if writing is now allowed, and it uses the song stored in songName and
        // songUrl.
        if (waitingWriteSettings) {
            waitingWriteSettings = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    showRingtoneDialog(songName, songUrl);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 10001 go to the billing helper's handleActivityResult. Every
        // other code is checked for the contact picker started with code 100 in
        // showRingtoneDialog. The write-settings page, started with 1234, matches neither branch,
        // so onResume handles its return.
        if (requestCode == 10001) {
            try {
                if (iabHelper != null && iabHelper.getIabHelper() != null)
                    iabHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (requestCode == 100 &&
                    resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                try {

                    Uri contactData = data.getData();
                    if (contactData != null) {
                        // Reads the _ID of the picked contact from the first row. A null, closed
                        // or empty cursor ends the flow with nothing changed.
                        Cursor cursor = managedQuery(contactData, null, null, null,
                                null);
                        if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
                            return;
                        }

                        cursor.moveToFirst();
                        String id = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));

                        // RingtoneConfig.ringtonePath was set to the target file just before the
                        // picker opened. If that file already exists, it is assigned to the
                        // contact at once. Otherwise it is first downloaded from songUrl, and the
                        // download callback assigns it.
                        String voicePath = RingtoneConfig.ringtonePath;
                        if (id != null && !id.isEmpty() &&
                                voicePath != null && !voicePath.isEmpty()) {
                            final File file = new File(voicePath);
                            if (file.exists()) {
                                RingtoneHelper.setRingtoneWithContact(PlaylistActivity.this,
                                        -1, voicePath, voicePath, id);
                                Toast.makeText(PlaylistActivity.this,
                                        R.string.h_, Toast.LENGTH_SHORT).show();
                            } else {
                                downloadFile(songUrl, voicePath, id);
                            }
                            // Runs in both cases, whether the file was assigned at once or a
                            // download was only queued.
                            closePlayerHelper();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Downloads songUrl to voicePath with ThinDownloadManager. When the download completes, it
     * assigns the file as the ringtone of contact id and shows the same toast as the direct path.
     * The progress and failure callbacks are empty, so a failed download shows no message. An
     * error while building the request is caught and logged.
     */
    protected void downloadFile(String songUrl, final String voicePath, final String id) {
        try {
            Uri src = Uri.parse(songUrl);
            Uri dest = Uri.parse(voicePath);

            File destFile = new File(voicePath);
            File parentDir = destFile.getParentFile();
            // Creates the missing parent folders so the download has a directory to write into.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            com.thin.downloadmanager.DownloadRequest downloadRequest =
                    new com.thin.downloadmanager.DownloadRequest(src);
            downloadRequest.setRetryPolicy(new com.thin.downloadmanager.DefaultRetryPolicy());
            downloadRequest.setDestinationURI(dest);
            downloadRequest.setPriority(com.thin.downloadmanager.DownloadRequest.Priority.HIGH);
            downloadRequest.setStatusListener(new com.thin.downloadmanager.DownloadStatusListenerV1() {

                @Override
                public void onDownloadComplete(com.thin.downloadmanager.DownloadRequest request) {
                    try {
                        RingtoneHelper.setRingtoneWithContact(PlaylistActivity.this,
                                -1, voicePath, voicePath, id);
                        Toast.makeText(PlaylistActivity.this,
                                R.string.h_, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgress(com.thin.downloadmanager.DownloadRequest request, long totalBytes, long downloadBytes, int progress) {

                }

                @Override
                public void onDownloadFailed(com.thin.downloadmanager.DownloadRequest request, int errorCode, String errorMessage) {

                }
            });
            // A new manager is created on each call. add only queues the request, and the listener
            // above reports the outcome.
            com.thin.downloadmanager.ThinDownloadManager downloadManager =
                    new com.thin.downloadmanager.ThinDownloadManager();
            downloadManager.add(downloadRequest);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each release has its own try block, so a failure in one still lets the other run and lets
     * super.onDestroy run. Setting fileDownloader to null makes any worker thread still pending
     * skip its call.
     */
    @Override
    protected void onDestroy() {
        try {
            if (playerHelper != null)
                playerHelper.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (fileDownloader != null) {
                fileDownloader.release();
                fileDownloader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileDownloader = null;
        super.onDestroy();
    }

    @Override
    public void setListener() {
        listView.setOnItemClickListener(this);
        musicAdapter.setOnSongOptionListener(this);
    }

    /**
     * Shows the upgrade dialog in the shared dialog slot, with a header line and six feature
     * lines. Its button either opens VipActivity or starts billing setup, depending on the
     * "gotoNewVip" preference.
     */
    public void showVipDialog() {
        try {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.b5, null);
            builder.setView(view);

            // Dismissing first keeps a single dialog referenced by the field. Otherwise the old
            // one would stay on screen with no reference left to close it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = builder.create();
            // Showing a dialog on a finishing activity can fail with a window error, so the dialog
            // is shown only while the activity is still alive.
            if (!isFinishing()) {
                dialog.show();
            }
            TextView des = (TextView) view.findViewById(R.id.a98);
            String header = "  " + getString(R.string.ap);
            String s1 = "  " + getString(R.string.jy) + " " + getString(R.string.q2);
            String s2 = "  " + getString(R.string.jy) + " " + getString(R.string.pj);
            String s3 = "  " + getString(R.string.jy) + " " + getString(R.string.d1);
            String s4 = "  " + getString(R.string.jy) + " " + getString(R.string.r6);
            String s5 = "  " + getString(R.string.jy) + " " + getString(R.string.sr);
            String s6 = "  " + getString(R.string.jy) + " " + getString(R.string.nw);
            // Each of the seven lines gets the prefix R.string.jy (except the header), two leading
            // spaces, a spacer with "^ _ ^" and a <br/>, all inside one gray font tag.
            // Html.fromHtml turns this into styled text.
            String content = "<font color=\"#484848\"> " + header + "       ^ _ ^<br/> "
                    + s1 + "       ^ _ ^<br/> " + s2 + "       ^ _ ^<br/> "
                    + s3 + "       ^ _ ^<br/> " + s4 + "       ^ _ ^<br/> "
                    + s5 + "       ^ _ ^<br/> "
                    + s6 + "       ^ _ ^<br/>        ^ _ ^</font>";

            des.setText(Html.fromHtml(content));
            ((TextView) view.findViewById(R.id.a8w)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the preference is true, VipActivity opens and the billing
                            // helper is not touched.
                            if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
                                startActivity(new Intent(PlaylistActivity.this, VipActivity.class));
                                dialog.dismiss();
                                return;
                            }
                            try {
                                Analytics.track("Advance", "click", "PlaylistActivity");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // isInstalling is cleared before initialize. queryProductsCall
                                // sets it back to true only when the products have loaded, and
                                // only then does it consider buyProduct.
                                AppHelper.isInstalling = false;
                                iabHelper.initialize(
                                        getString(R.string.g1));
                                onVipStateChanged();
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

    @Override
    public void loadData() {
        // Passes musicType and offset on. onSongListLoaded refills the list from the intent data.
        onSongListLoaded(musicType, offset);
    }

    @Override
    public void showSongMenu(int newPosition) {
        // newPosition is used directly as an index into musicList, so it must be a data position
        // from 0 to size minus 1, with no header offset.
        final OnlineMusic music = musicList.get(newPosition);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(musicList.get(newPosition).getTitle());

        String logPath =


                AudioFileUtils.getMusicDir() + AudioFileUtils.buildFileName(
                        music.getArtist_name(), music.getTitle());

        File file =
                new File(logPath);
        builder.setItems(R.array.q,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Choices: 0 shares, 1 saves, 2 sets a ringtone, 3 opens the VIP dialog.
                        // Any other index does nothing.
                        switch (i) {
                            case 0:
                                shareSong(music);
                                break;
                            case 1:
                                // Saving and setting a ringtone both pass the song's local file
                                // name and stream link. The name becomes songName, which the
                                // worker threads later read.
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

    /**
     * Fills the list header from the chart: a fixed subtitle, the chart name as the title, and the
     * chart cover. The cover is shown as loaded in one image view and rounded in the other. Each
     * call also sends a "Music" analytics event with EnterType set to the chart name.
     */
    public void fillBillboardHeader() {
        final ImageView coverLayer =
                (ImageView) headerView.findViewById(R.id.sz);

        final ImageView coverImage =
                (ImageView) headerView.findViewById(R.id.sw);

        TextView headerTitle = (TextView) headerView.findViewById
                (R.id.aaf);

        TextView headerSubtitle = (TextView) headerView.findViewById
                (R.id.aai);

        TextView headerComments = (TextView) headerView.findViewById
                (R.id.a_k);
        headerSubtitle.setText(getString(R.string.mz));
        headerTitle.setText(onlineMusicList.getBillboard().getName());
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("EnterType", onlineMusicList.getBillboard().getName());
            Analytics.track("Music", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String coverUrl = onlineMusicList.getBillboard().getPic_s210();
        try {
            // Glide.with(activity) ties the request to this activity's lifecycle.
            // DiskCacheStrategy.ALL caches both the source and the 120x120 px resized image. Both
            // image views are set only when the bitmap arrives.
            Glide.with(PlaylistActivity.this)
                    .asBitmap().load(coverUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(
                                    DiskCacheStrategy.ALL).placeholder(
                                    R.drawable.default_cover)
                            .error(R.drawable.default_cover)
                            .override(120, 120))
                    .into(
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    coverImage.setImageBitmap(resource);
                                    coverLayer.setImageBitmap(BitmapUtils.toRoundBitmap(resource));
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initListView() {
        // The header is 150 dp tall, converted to pixels by DensityUtils.
        headerView = LayoutInflater.from(this).inflate(
                R.layout.as, null);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(150.0F));
        headerView.setLayoutParams(layoutParams);
        // Added before setAdapter, because older ListView versions reject headers added after an
        // adapter is set. Passing false makes the header a non-selectable row.
        listView.addHeaderView(headerView, null, false);

        listView.setAdapter(musicAdapter);
        listView.setOnLoadListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.iq));
        // Marks the list as LOAD_SUCCESS through ListViewStateUtils at setup. No network load is
        // made on this screen.
        ListViewStateUtils.setState(listView, loadingView, errorView,
                LoadState.LOAD_SUCCESS);

    }


    /**
     * Asks the advert helper to schedule its full-screen ad after a song action. Exceptions are
     * caught, including the null helper left when onCreate returned early.
     */
    public void closePlayerHelper() {
        try {
            playerHelper.scheduleShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position comes straight from the ListView and counts the header row, while musicList
        // holds no header entry, so the header rows are taken off.
        addSongs(musicList, position - listView.getHeaderViewsCount());
        try {
            HashMap<String, String> map = new HashMap<>();
            // Sends a "Music" analytics event with ClickType set to the chart name for each row
            // click.
            map.put("ClickType", onlineMusicList.getBillboard().getName());
            Analytics.track("Music", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryProductsCall(boolean isLoaded, String errorMsg) {
        try {
            // On a successful query, ownership of the default item is copied into
            // AppHelper.isRatePrompted and the "have_buy_static" preference. If the helper is set
            // up and the item is not owned, a purchase starts. Example: loaded, set up, not owned
            // gives have_buy_static=false and then buyProduct(defaultItemKey). Every other outcome
            // queues the Play message.
            if (isLoaded) {
                AppHelper.isInstalling = true;
                boolean isInstalled = isPurchased(AppHelper.defaultItemKey);
                AppHelper.isRatePrompted = isInstalled;
                preferencesEditor.putBoolean("have_buy_static", isInstalled);
                // commit writes synchronously, so the stored flag is already updated when the
                // purchase flow is started below.
                preferencesEditor.commit();
                if (isInstalled) {
                    onVipStateChanged();
                }
                if (iabHelper != null) {
                    if (iabHelper.isSetupDone() && AppHelper.isInstalling) {
                        if (!isPurchased(AppHelper.defaultItemKey))
                            iabHelper.buyProduct(AppHelper.defaultItemKey);
                    } else {
                        // statusMessage is set before the empty Message is sent. The handler reads
                        // the field, not the message, so it shows whatever text the field holds
                        // when the handler runs.
                        statusMessage = "Please " + "<font color=\"#00bf12\">"
                                + "install and open Google Play" + "</font>"
                                + " and connect network, ^ _ ^";
                        Message socketMessage = Message.obtain();
                        messageHandler.sendMessage(socketMessage);
                    }
                } else {
                    statusMessage = "Please " + "<font color=\"#00bf12\">"
                            + "install and open Google Play" + "</font>"
                            + " and connect network ,  ^ _ ^";
                    Message socketMessage = Message.obtain();
                    messageHandler.sendMessage(socketMessage);
                }
            } else {
                AppHelper.isInstalling = false;
                statusMessage = "Please " + "<font color=\"#00bf12\">"
                        + "install and open Google Play" + "</font>"
                        + " and connect network ,  ^ _ ^";
                Message socketMessage = Message.obtain();
                messageHandler.sendMessage(socketMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.isInstalling = false;
        }
    }

    @Override
    public void buyProductCall(boolean isPaySuccess, String errorMsg) {
        try {
            // Copies the purchase result into AppHelper.isRatePrompted and "have_buy_static", then
            // shows a success or failure line. A failed purchase writes false and overwrites any
            // earlier true. Only success is tracked as an "Advance" event.
            if (isPaySuccess) {
                AppHelper.isRatePrompted = true;
                preferencesEditor.putBoolean("have_buy_static", true);
                preferencesEditor.commit();
                statusMessage = "<font color=\"#00bf12\">" + "Buy Success" + "</font>" + "  ,  ^ _ ^";
                Message socketMessage = Message.obtain();
                messageHandler.sendMessage(socketMessage);
                try {
                    Analytics.track("Advance", "success", "PlaylistActivity ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppHelper.isRatePrompted = false;
                preferencesEditor.putBoolean("have_buy_static", false);
                preferencesEditor.commit();
                statusMessage = "<font color=\"#00bf12\">" + "Buy Fail,please try again" + "</font>" + "  ,  ^ _ ^";
                Message socketMessage = Message.obtain();
                messageHandler.sendMessage(socketMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyOrderCall(boolean is_de_pay_success, String msg) {
        // Only a successful order removal clears the ownership flag, in memory and in preferences.
        // A failed removal changes nothing.
        if (is_de_pay_success) {
            AppHelper.isRatePrompted = false;
            if (preferencesEditor != null) {
                preferencesEditor.putBoolean("have_buy_static", false);
                preferencesEditor.commit();
            }
        }
    }

    @Override
    public void initIABCall(boolean isReady) {
        // Only a failed setup queues the Play message. A ready helper produces no output here.
        if (!isReady) {
            statusMessage = "Please " + "<font color=\"#00bf12\">"
                    + "install and open Google Play" + "</font>"
                    + " and connect network ,  ^ _ ^";
            Message socketMessage = Message.obtain();
            messageHandler.sendMessage(socketMessage);
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity, which is the main thread, so
     * toastHelper runs on the UI thread. It shows statusMessage and then empties it. A second
     * message sent before new text is set therefore shows nothing, and null or empty text is
     * skipped.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        if (statusMessage != null
                                && toastHelper != null && !TextUtils.isEmpty(statusMessage)) {
                            toastHelper.handleStatus(statusMessage);
                            statusMessage = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
    /**
     * Written by the billing callbacks just before they send a message to messageHandler, and read
     * and cleared by it.
     */
    private String statusMessage;

    /**
     * Runs the save off the main thread and holds the activity only weakly, so the thread does not
     * keep a closed screen alive. It reads songName and songUrl when it runs, not when it is
     * created, so a later action that changes them first changes what is saved.
     */
    public static class SaveThread extends Thread {
        WeakReference<PlaylistActivity> activitys;

        public SaveThread(PlaylistActivity activity) {
            this.activitys = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activitys == null)
                return;
            PlaylistActivity activity = activitys.get();
            if (activity == null)
                return;
            try {
                if (activity.fileDownloader != null
                        && activity.songName != null
                        && activity.songUrl != null) {
                    // "#" is replaced with "_" in the name before the call. For example, "Song #1"
                    // becomes "Song _1". The third argument is always true here.
                    activity.fileDownloader.playOrDownload(activity.songName.replace("#", "_"),
                            activity.songUrl, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same weak-reference pattern as SaveThread. It calls playWithType with the type
     * fixed at construction (showRingtoneDialog passes 4, 2 or 1) and passes songName unchanged,
     * with no "#" replacement.
     */
    public static class TypedDownloadThread extends Thread {
        WeakReference<PlaylistActivity> activitys;
        int downloadType = -1;

        public TypedDownloadThread(PlaylistActivity activity, int downloadType) {
            this.activitys = new WeakReference<>(activity);
            this.downloadType = downloadType;
        }

        @Override
        public void run() {
            if (activitys == null)
                return;
            PlaylistActivity activity = activitys.get();
            if (activity == null)
                return;
            try {
                if (activity.fileDownloader != null && activity.songName != null
                        && activity.songUrl != null) {
                    activity.fileDownloader.
                            playWithType(downloadType, activity.songName, activity.songUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadMusic(final String songName, final String songURL) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("downMusic", songURL);
            Analytics.track("Music", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // asyncRun is true, so the granted task is posted to baseHandler instead of a new thread.
        // The denied and rejected tasks are empty, so a refusal just ends the action.
        requestStoragePermission(()
                        -> {
                    // The stored preference, under a key built from the package name, overrides
                    // AppHelper.lastError. The current value is kept when the key is absent.
                    AppHelper.lastError =
                            preferences.getString("app_suggest_new_" + getPackageName(), AppHelper.lastError);
                    // When the trial has expired and a suggestion value exists, the market page
                    // opens instead of the save.
                    if (BadgeTabExampleActivity.isTrialExpired() &&
                            !TextUtils.isEmpty(AppHelper.lastError)) {
                        AppHelper.launchMarketDetails(this, AppHelper.lastError);
                    } else {
                        startSaveThread(songName, songURL);
                    }
                },
                () -> {
                }, () -> {
                }, false, true);
    }

    public void startSaveThread(String songName, String songURL) {
        // The fields must be set before start(), because SaveThread reads them from the activity
        // rather than taking them as arguments.
        this.songName = songName;
        this.songUrl = songURL;
        new SaveThread(PlaylistActivity.this).start();
        closePlayerHelper();
    }

    /**
     * The arguments are not used; each call replaces the list with the whole intent song list, so
     * calling it twice shows no duplicates.
     */
    public void onSongListLoaded(String type, int offset) {
        // The header is refilled on every call, so each load also sends another EnterType event.
        fillBillboardHeader();

        try {
            // Gives the adapter the same cover URL that the header uses.
            musicAdapter.setHeaderImage(onlineMusicList.getBillboard().getPic_s210());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // offset is always 0 here and the list is never paged, so the list is refilled rather than
        // appended to.
        musicList.clear();
        musicList.addAll(onlineMusicList.getSong_list());
        musicAdapter.notifyDataSetChanged();
    }

    public void addSongs(List<OnlineMusic> songs, int position) {
        try {
            // Hands the whole list and the start index to the play service from the base class.
            // Any failure is caught and logged.
            getPlayService().play(
                    songs, position
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareSong(OnlineMusic music) {
        // Runs ShareMusicTask with the song's title, id and share link. All three callbacks are
        // empty, so this screen adds nothing about progress or errors.
        new ShareMusicTask(this, music.getTitle(), music.getSong_id(), music.getShareLink()) {

            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(Void result) {

            }

            @Override
            public void onError(Exception e) {

            }
        }.execute();
    }

    public boolean isPurchased(String itemKey) {
        // Returns false when the helper is null or canPurchase throws. Otherwise it returns
        // canPurchase(itemKey) unchanged, and the callers read true as "already owned".
        boolean result = false;
        try {
            if (iabHelper != null)
                result = iabHelper.canPurchase(itemKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 是否waiting向系统写入
    private boolean waitingWriteSettings = false;

    public void setRingtone(final String songName, final String songURL) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("setMusicRing", songURL);
            Analytics.track("Music", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Follows the same permission and trial gate as downloadMusic, but continues into
        // requestWriteSettings instead of saving.
        requestStoragePermission(() -> {
            AppHelper.lastError =
                    preferences.getString("app_suggest_new_" + getPackageName(), AppHelper.lastError);
            if (BadgeTabExampleActivity.isTrialExpired() &&
                    !TextUtils.isEmpty(AppHelper.lastError)) {
                AppHelper.launchMarketDetails(this, AppHelper.lastError);
            } else {
                requestWriteSettings(songName, songURL);
            }
        }, () -> {
        }, () -> {
        }, false, true);
    }

    public void requestWriteSettings(final String songName, final String songURL) {
        // Before API 23 no write-settings check exists, so the dialog opens at once. The song
        // fields are stored in every branch because the dialog's threads and the contact path read
        // them later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.
                    canWrite(this)) {
                // remembered so that onResume can show the dialog once the permission is granted
                this.songName = songName;
                this.songUrl = songURL;
                try {
                    Intent intent =
                            new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1234);
                    // Set only after the intent has launched. If startActivityForResult throws,
                    // the flag stays false and onResume does nothing.
                    waitingWriteSettings = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.songName = songName;
                this.songUrl = songURL;
                showRingtoneDialog(songName, songURL);
            }
        } else {
            this.songName = songName;
            this.songUrl = songURL;
            showRingtoneDialog(songName, songURL);
        }
    }

    /**
     * Shows the ringtone choice dialog in the shared slot. Three buttons start TypedDownloadThread
     * with types 4, 2 and 1. The contact button gets the contacts permission, records the target
     * path and opens the picker. The last button opens the VIP dialog.
     */
    public void showRingtoneDialog(final String songName, final String songURL) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        View music_choice_view =
                getLayoutInflater().inflate(R.layout.hl, null);
        builder.setView(music_choice_view);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
        music_choice_view.
                findViewById(R.id.bu).
                setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The thread is started before the dialog is dismissed. Dismissal
                                // errors are caught, so the advert is scheduled regardless.
                                new TypedDownloadThread(PlaylistActivity.this, 4).start();
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                closePlayerHelper();
                            }
                        });

        music_choice_view.
                findViewById(R.id.z5).
                setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new TypedDownloadThread(PlaylistActivity.this, 2).start();
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                closePlayerHelper();
                            }
                        });
        View item =
                music_choice_view.findViewById(R.id.hn);
        item.setVisibility(View.VISIBLE);
        item.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoRequestContactPermission(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The target path is the storage dir, then "/SmartMusic/",
                                        // then songName. For example, "a.mp3" gives
                                        // <storage>/SmartMusic/a.mp3. onActivityResult looks for
                                        // this file and downloads it there if it is missing.
                                        RingtoneConfig.ringtonePath
                                                = EasyController.getInstance().getStorageDir().getAbsolutePath() +
                                                "/SmartMusic/" + songName;
                                        Intent intent =
                                                new Intent(
                                                        Intent.ACTION_PICK,
                                                        ContactsContract.Contacts.CONTENT_URI);
                                        try {
                                            startActivityForResult(intent, 100);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, false, true);

                        // Dismissed right after the permission request, without waiting for the
                        // picker. No advert is scheduled here because onActivityResult schedules
                        // it.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        music_choice_view.
                findViewById(R.id.c7).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new TypedDownloadThread(PlaylistActivity.this, 1).start();
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        closePlayerHelper();
                    }
                });

        // Made visible explicitly, like the contact row above, so the layout's default visibility
        // has no effect.
        music_choice_view.
                findViewById(R.id.a8y).setVisibility(View.VISIBLE);
        music_choice_view.
                findViewById(R.id.a8y).setOnClickListener(
                new View.OnClickListener() {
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

    public void onVipStateChanged() {
    }

    public void gotoRequestContactPermission(final Runnable task,
                                             final boolean needNotify,
                                             final boolean delay) {
        // request contacts permission
        if (!com.github.dfqin.grantor.PermissionsUtil.hasPermission(this,
                new String[]{Manifest.permission.
                        READ_CONTACTS})) {
            // When READ_CONTACTS is already granted, task runs at once on the calling thread.
            // After a recorded refusal, only the route to app settings is offered. Otherwise the
            // rationale check decides how to ask.
            if (contactsDenied) {
                showExplanation(
                        getString(R.string.q0)
                        , new Runnable() {
                            public void run() {
                                com.github.dfqin.grantor.PermissionsUtil.gotoSetting(PlaylistActivity.this);
                            }
                        });
            } else {
                checkshouldShowRationale(task);
            }
        } else {
            task.run();
        }
    }

    public void checkshouldShowRationale(@NonNull final Runnable task) {
        // Checked again so that a direct call also runs task at once when the permission is
        // granted. Both request paths pass delay true, so on a grant task is posted to
        // baseHandler.
        if (!com.github.dfqin.grantor.PermissionsUtil.hasPermission(this,
                new String[]{Manifest.permission.
                        READ_CONTACTS})) {
            /**
             * 如果上次拒绝过，那么shouldShowRequestPermissionRationale
             * 返回
             * true，此时先使用showExplanation()给用户解释，再请求权限，
             * 如果没有拒绝过，应该直接请求权限
             */
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.
                            READ_CONTACTS)) {
                showExplanation(
                        getString(R.string.q0),
                        new Runnable() {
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

    public void requestContactsPermission(
            final Runnable task, boolean needNotify, boolean delay) {
        // BaseActivity.USE_AND_PERMISSION picks the library. The Boot request sets contactsDenied
        // only when no rationale would be shown for the first denied permission, that is, the user
        // asked not to be asked again. PermissionsUtil sets it on every denial.
        if (com.common.BaseActivity.USE_AND_PERMISSION) {
            new com.yanzhenjie.permission.Boot(new com.yanzhenjie.permission.source.ActivitySource(this)).runtime().
                    permission(new String[]{
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS
                    })
                    .onGranted(
                            permissions -> {
                                if (task != null) {
                                    // With delay false, task runs on a new thread. With delay
                                    // true, it is posted to baseHandler, and dropped if that
                                    // handler is null.
                                    if (!delay) {
                                        new Thread(task).start();
                                    } else {
                                        Handler handler = this.baseHandler;
                                        if (handler != null)
                                            handler.post(task);
                                    }
                                }
                            })
                    .onDenied(
                            permissions -> {
                                if (permissions != null &&
                                        permissions.size() > 0 &&
                                        !ActivityCompat.shouldShowRequestPermissionRationale
                                                (this,
                                                        permissions.get(0))) {
                                    contactsDenied = true;
                                }
                            }).start();
        } else {
            com.github.dfqin.grantor.PermissionsUtil.TipInfo permissionInterceptor = new com.github.dfqin.grantor.PermissionsUtil.TipInfo(
                    getString(R.string.cf),
                    getString(R.string.bl),
                    getString(R.string.k4),
                    getString(R.string.bm)
            );

            com.github.dfqin.grantor.PermissionsUtil.requestPermission(this,
                    new com.github.dfqin.grantor.PermissionListener() {
                        @Override
                        public void permissionDenied(@NonNull String[] permission) {
                            contactsDenied = true;
                        }

                        public void b(@NonNull String[] permission) {
                            new Exception().printStackTrace();
                        }

                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            if (task != null) {
                                if (!delay) {
                                    new Thread(task).start();
                                } else {
                                    Handler handler = PlaylistActivity.this.baseHandler;
                                    if (handler != null)
                                        handler.post(task);
                                }
                            }
                        }
                    },
                    new String[]{Manifest.permission.
                            READ_CONTACTS
                            , Manifest.permission.
                            WRITE_CONTACTS},
                    needNotify,
                    permissionInterceptor);
        }
    }

    /**
     * The negative button only closes the dialog. The positive button runs task on the main thread
     * from the click callback. When the activity is finishing, nothing is shown and task does not
     * run.
     */
    public void showExplanation(String s, final Runnable task) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(
                        this);
        builder.setTitle(getString(R.string.r2)
                + " " + getString(R.string.lv));
        builder.setMessage(s);
        builder.setNegativeButton(
                getString(R.string.la),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });

        builder.setPositiveButton(getString(R.string.lb),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        task.run();
                    }
                });
        if (!isFinishing())
            builder.show();
    }

    public void requestStoragePermission(final Runnable permissionGrantedTask,
                                         final Runnable permissionDeniedTask,
                                         final Runnable permissionRejectedTask,
                                         final boolean needNotify,
                                         final boolean asyncRun) {
        // Requests read and write external storage and runs the granted or denied task. With
        // asyncRun false, the task runs on a new thread. With asyncRun true, it is posted to
        // baseHandler, and skipped if that handler is null. The callers here pass true, so their
        // dialog and activity work goes through the handler.
        new com.yanzhenjie.permission.Boot(new com.yanzhenjie.permission.source.ActivitySource(this)).runtime().
                permission(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                })
                .
                        onGranted(
                                permissions -> {
                                    if (permissionGrantedTask != null) {
                                        if (!asyncRun) {
                                            new Thread(permissionGrantedTask).start();
                                        } else {
                                            Handler handler = this.baseHandler;
                                            if (handler != null)
                                                handler.post(permissionGrantedTask);
                                        }
                                    }
                                })
                .
                        onDenied(
                                permissions -> {
                                    if (permissionDeniedTask != null) {
                                        if (!asyncRun) {
                                            new Thread(permissionDeniedTask).start();
                                        } else {
                                            Handler handler = this.baseHandler;
                                            if (handler != null)
                                                handler.post(permissionDeniedTask);
                                        }
                                    }
                                }).start();
    }
}
