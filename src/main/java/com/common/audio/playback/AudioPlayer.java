/*
 * Plays, saves or sets as ringtone audio clips found under a fixed "/SmartMusic/" folder in the
 * app storage directory, and downloads a clip into that folder when no local copy exists. One
 * MediaPlayer is reused: each play resets it, gives it a local file descriptor or the remote URL,
 * and prepares it synchronously, after which onPrepared starts playback. Which ImageView looks
 * selected is changed only by small Runnables posted to uiHandler, each holding a weak reference
 * to the player. Status text goes into statusMessage and is shown by statusHandler. release()
 * nulls the player, handlers and context, so it must be the final call on an instance.
 */
package com.common.audio.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.common.util.message.FileHelper;
import com.common.data.app.EasyController;
import com.fenvilin.love_edge8.R;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The constructor registers this object as the MediaPlayer's buffering, prepared and completion
 * listener, so playback events come back to the methods below.
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
    /**
     * View named by the latest playWithView call; SelectViewTask reads it later, on the handler's
     * thread, to pick the new selection.
     */
    ImageView pendingView;
    /**
     * View whose selected state shows playback; null until the first SelectViewTask runs, and set
     * back to null by release().
     */
    public ImageView selectedView = null;
    public MediaPlayer mediaPlayer;

    private FileHelper fileCache;
    /**
     * Text waiting for statusHandler; an empty string means nothing is pending.
     */
    private String statusMessage = "";
    /**
     * -1 means no ringtone type; each DownloadCallback copies this value when it is built.
     */
    private int mediaType = -1;
    private String relativePath;
    private String localPath;
    private Context context;
    private ThinDownloadManager downloadManager;
    private Handler uiHandler;
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates this
     * AudioPlayer, so status messages are shown on that thread.
     */
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message has no payload and the text is read when it is handled, so two sends
            // before it runs show the latest text once; the second message finds an empty string
            // and does nothing.
            try {
                if (statusMessage != null && fileCache != null) {
                    if (!TextUtils.isEmpty(statusMessage)) {
                        fileCache.showMessage(statusMessage);
                        statusMessage = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public AudioPlayer(Context context) {
        this.context = context;
        fileCache = new FileHelper(context);
        uiHandler = new Handler();
        try {
            // The listeners point back at this object, so every successful prepare() leads to
            // onPrepared, which starts playback without the caller calling start().
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadManager = new ThinDownloadManager();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
        // Only clears the selected look; selectedView keeps its reference, so tapping the same
        // view again reselects and replays it.
        ResetSelectionTask selectTask = new ResetSelectionTask(this);
        uiHandler.post(selectTask);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    public void playWithView(ImageView iv, String relPath, String realPath, boolean autoFileLoad) {
        // Every branch below posts the same task, and the task decides between selecting and
        // unselecting by comparing pendingView with selectedView when it runs. Only a tap on the
        // view that is already selected pauses and returns without loading audio.
        pendingView = iv;

        SelectViewTask selectuitask = new SelectViewTask(this);
        if (selectedView == null) {
            uiHandler.post(selectuitask);
        } else if (selectedView.equals(iv)) {
            if (selectedView.isSelected()) {
                pausePlayback(false);
                //well, unselect
                uiHandler.post(selectuitask);
                return;
            } else {
                uiHandler.post(selectuitask);
            }
        } else {
            uiHandler.post(selectuitask);
        }

        // Example: storage "/sdcard" and relPath "a/b%23c.mp3" give
        // "/sdcard/SmartMusic/a/b+c.mp3". The replacement runs over the whole path, and the other
        // methods build paths the same way, so a downloaded file is found by later lookups.
        File localFile = new File((EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + relPath).replace("%23", "+"));
        if (localFile.exists()) {
            //声明一个状态，如果fis创建错误，则删除废档
            boolean fisFailed = true;
            FileInputStream mFdis = null;
            try {
                // reset() returns the player to the idle state, where setDataSource is allowed
                // whatever state it was left in.
                mediaPlayer.reset();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                mFdis = new FileInputStream(localFile);
                mediaPlayer.setDataSource(mFdis.getFD());
                mediaPlayer.prepare();
                // Set only after prepare() returns; any exception above leaves it true and leads
                // to the cleanup below.
                fisFailed = false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //清理变量&关闭fis
            if (!fisFailed) {
                return;
            }
            Log.i("cj0709", "happen issue");
            try {
                // Drops the half-set data source before the file is deleted and the remote URL is
                // tried.
                mediaPlayer.reset();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (mFdis != null) {
                try {
                    mFdis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //删除当前文件
            try {
                // With the file gone, the check below finds nothing, so with autoFileLoad a fresh
                // copy is downloaded during this same call.
                localFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Reached when there was no local file or it failed to play. The download and the
            // stream run apart: playback comes from realPath and does not wait for the download.
            if (autoFileLoad) {
                if (!localFile.exists()) {
                    downloadFile(realPath, relPath, -1, false);
                }
            }

            try {
                mediaPlayer.reset();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mediaPlayer.setDataSource(realPath);
            // For a network URL, prepare() blocks the calling thread until the stream is ready.
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never plays audio: it sets the local file as a ringtone of the given type, or downloads it
     * with that type so DownloadCallback sets the ringtone once the file arrives. The status
     * message is shown here only in the local case.
     */
    public void playWithType(int type, String relPath, String realPath) {
        try {
            File localFile = new File((EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + relPath).replace("%23", "+"));
            if (localFile.exists()) {
                RingtoneHelper.setRingtone(context, type, localFile.getAbsolutePath(),
                        relPath.replace("%23", "+"));
                String successes = context.getString(R.string.h_);
                statusMessage = "<font color=\"#00bf12\">" + successes + "</font>  ,  ^ _ ^";
                Message msg = Message.obtain();
                statusHandler.sendMessage(msg);
            } else {
                downloadFile(realPath, relPath, type, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never plays; it only makes sure a local copy exists. notifyOnDone is always true here,
     * whatever showMessage is, so a finished download reports itself. With showMessage, the
     * message below is shown as soon as the download is queued, before it finishes.
     */
    public void playOrDownload(String relPath, String realPath, boolean showMessage) {
        try {
            File localFile = new File((EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + relPath).replace("%23", "+"));
            Log.d("cj0719", "local file path " + localFile.getAbsolutePath() + " " + localFile.exists());
            if (localFile.exists()) {
                if (showMessage) {
                    String successes = context.getString(R.string.e3) + " at /SmartMusic/";
                    statusMessage = "<font color=\"#00bf12\">" + successes + "</font>  ,  ^ _ ^";
                    Message msg = Message.obtain();
                    statusHandler.sendMessage(msg);
                }
            } else {
                downloadFile(realPath, relPath, -1, true);
                if (showMessage) {
                    String successes = context.getString(R.string.e0) + " at /SmartMusic/";
                    statusMessage = "<font color=\"#00bf12\">" + successes + "</font>  ,  ^ _ ^";
                    Message msg = Message.obtain();
                    statusHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void downloadFile(String url, String relPath, int type, boolean notifyOnDone) {
        try {
            // A shared field read when a download completes, not when it starts, so the latest
            // downloadFile call's value applies to every download still pending.
            this.notifyOnDone = notifyOnDone;
            Uri downloadUri = Uri.parse(url);

            String destinationFile = (EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + relPath).replace("%23", "+");
            Uri destinationUri = Uri.parse(destinationFile);

            File file = new File(destinationFile);
            File parentFile = file.getParentFile();
            // getParentFile() is null only for a path with no parent; the mkdirs() result is not
            // checked.
            if (parentFile != null) {
                if (!parentFile.exists()) {
                    // make dir
                    parentFile.mkdirs();
                }
            }

            // The completion callback copies relativePath, mediaType and localPath from these
            // fields when it is created, so a later download does not change what an earlier
            // completion acts on.
            this.relativePath = relPath;
            this.mediaType = type;
            this.localPath = destinationFile;
            // The request is queued and this method returns at once; results arrive later through
            // DownloadCallback.
            DownloadRequest request = new DownloadRequest(downloadUri);
            request.setRetryPolicy(new DefaultRetryPolicy());
            request.setDestinationURI(destinationUri);
            request.setPriority(DownloadRequest.Priority.HIGH);
            request.setStatusListener(new DownloadCallback(this));
            downloadManager.add(request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cases: nothing selected, so pendingView is selected; same view and selected, so it is
     * unselected and the method stops; same view and unselected, so it is selected again;
     * different view, so the old one is unselected and pendingView becomes selected.
     */
    public static class SelectViewTask implements Runnable {
        WeakReference<AudioPlayer> wrp;

        public SelectViewTask(AudioPlayer audioPlayer) {
            wrp = new WeakReference<>(audioPlayer);
        }

        @Override
        public void run() {
            if (wrp == null) {
                return;
            }
            AudioPlayer aplayer = wrp.get();
            if (aplayer != null) {
                try {
                    if (aplayer.selectedView == null) {
                        aplayer.selectedView = aplayer.pendingView;
                    } else {
                        if (aplayer.selectedView.equals(aplayer.pendingView)) {
                            if (aplayer.selectedView.isSelected()) {
                                aplayer.selectedView.setSelected(false);
                                return;
                            }
                        } else {
                            aplayer.selectedView.setSelected(false);
                            aplayer.selectedView = aplayer.pendingView;
                        }
                    }
                    aplayer.pendingView.setSelected(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unselects the current view but keeps the selectedView reference; posted from onCompletion.
     */
    public static class ResetSelectionTask implements Runnable {
        WeakReference<AudioPlayer> wrp;

        public ResetSelectionTask(AudioPlayer audioPlayer) {
            wrp = new WeakReference<>(audioPlayer);
        }

        @Override
        public void run() {
            if (wrp == null) {
                return;
            }
            AudioPlayer aplayer = wrp.get();
            if (aplayer != null) {
                try {
                    if (aplayer.selectedView != null) {
                        aplayer.selectedView.setSelected(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same body as ResetSelectionTask; posted by pausePlayback(true).
     */
    public static class ClearSelectionTask implements Runnable {
        WeakReference<AudioPlayer> wrp;

        public ClearSelectionTask(AudioPlayer audioPlayer) {
            wrp = new WeakReference<>(audioPlayer);
        }

        @Override
        public void run() {
            if (wrp == null) {
                return;
            }
            AudioPlayer aplayer = wrp.get();
            if (aplayer != null) {
                try {
                    if (aplayer.selectedView != null) {
                        aplayer.selectedView.setSelected(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * playWithView passes false because the SelectViewTask it posts already unselects the view.
     */
    public void pausePlayback(boolean needGuiClear) {
        mediaPlayer.pause();
        if (needGuiClear) {
            //need clear
            ClearSelectionTask selectTask = new ClearSelectionTask(this);
            uiHandler.post(selectTask);
        }
    }

    public void release() {
        selectedView = null;
        if (mediaPlayer != null) {
            // stop() comes before release(); the field is then nulled, so no method that uses the
            // player may be called afterward.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (statusHandler != null) {
            // Clearing the queues stops already posted status messages and selection tasks from
            // running after the fields below are nulled.
            statusHandler.removeCallbacksAndMessages(null);
            statusHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        this.context = null;
        fileCache = null;
        downloadManager = null;
        pendingView = null;
    }

    /**
     * Written by each downloadFile call; read by DownloadCallback when a download completes.
     */
    boolean notifyOnDone;

    /**
     * Does nothing when the player has been garbage-collected; the weak reference keeps a queued
     * download from holding the player alive.
     */
    public static class DownloadCallback implements DownloadStatusListenerV1 {
        private WeakReference<AudioPlayer> wrp;
        private int mediaType;
        private String localPath;
        private String relativePath;

        public DownloadCallback(AudioPlayer audioPlayer) {
            wrp = new WeakReference<>(audioPlayer);
            mediaType = audioPlayer.mediaType;
            localPath = audioPlayer.localPath;
            relativePath = audioPlayer.relativePath;
        }

        @Override
        public void onDownloadComplete(DownloadRequest request) {
            try {
                AudioPlayer aplayer = wrp.get();
                if (aplayer != null) {
                    // playWithType passes its type, so the ringtone is set; playOrDownload passes
                    // -1 with notifyOnDone true, so the saved message is shown; playWithView
                    // passes -1 and false, so nothing is shown unless a later playOrDownload set
                    // the shared flag to true.
                    if (mediaType != -1) {
                        RingtoneHelper.setRingtone(aplayer.context, mediaType, localPath, relativePath.replace("%23", "+"));
                        String successes = aplayer.context.getString(R.string.h_);
                        aplayer.statusMessage = "<font color=\"#00bf12\">" + successes + "</font>  ,  ^ _ ^";
                        Message msg = Message.obtain();
                        aplayer.statusHandler.sendMessage(msg);
                    } else if (aplayer.notifyOnDone) {
                        String successes = aplayer.context.getString(R.string.e3) + " at /SmartMusic/";
                        aplayer.statusMessage = "<font color=\"#00bf12\">" + successes + "</font>  ,  ^ _ ^";
                        Message msg = Message.obtain();
                        aplayer.statusHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Failures and progress take no action, and no message is shown for them.
         */
        @Override
        public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {

        }

        @Override
        public void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress) {

        }
    }

    /**
     * Registered in the constructor, but the buffering percentage is not used.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }
}
