/*
 * Shows the current song's cover, title and artist, with play/pause, previous and next controls, a
 * play-mode toggle and entries that open the music screens. The player itself lives in a
 * PlayService kept in MusicServiceHolder. The panel reads it from there, registers itself as a
 * PlayStateListener through a WeakReference, and redraws from the listener callbacks. When the
 * window becomes visible and no service is held yet, it starts the service and binds after a
 * one-second delay. The bound service goes into the holder, and the listener, media button
 * receiver and first song display follow. When the window is hidden, the panel removes its
 * listener and unbinds.
 */
package com.common.tool.music;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.activity.SearchMusicActivity;
import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.model.Music;
import com.common.tool.music.playmode.PlayMode;
import com.common.tool.music.receiver.RemoteControlReceiver;
import com.common.tool.music.service.PlayService;
import com.common.tool.music.service.PlayStateListener;
import com.common.tool.music.service.ServiceCallback;
import com.common.tool.music.utils.AudioFileUtils;
import com.common.tool.music.utils.CoverLoader;
import com.common.tool.music.utils.DensityUtils;
import com.common.tool.music.utils.MusicSettings;
import com.example.lib_analytics.Analytics;
import com.fenvilin.love_edge8.R;

import java.lang.ref.WeakReference;

/**
 * Acts as the click listener for every control it finds and as a play state listener for the
 * shared service.
 */
public class MusicEdge extends RelativeLayout implements View.OnClickListener,PlayStateListener{
    private ImageView coverImage;
    private TextView titleText;
    private TextView artistText;
    private ImageView prevImage, playPauseImage, nextImage;
    private RelativeLayout playPauseButton, prevButton, nextButton;
    private LinearLayout container;
    private TextView listTitle;
    private TextView onlineLabel, searchLabel;
    private TextView localCountText;
    private TextView favoriteLabel, recentLabel, downloadLabel;
    private TextView modeText;
    private ServiceConnection serviceConnection;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    /**
     * Bound to the main looper, so the delayed bind in attachPlayer runs on the UI thread even if
     * attachPlayer were called elsewhere.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private RelativeLayout localButton, onlineButton, searchButton, modeButton;
    private TextView modeLabel;

    /**
     * A panel built with this constructor only gets its view fields if it is inflated from XML,
     * because they are assigned in onFinishInflate; otherwise they stay null.
     */
    public MusicEdge(Context context) {
        super(context);
    }

    /**
     * Each call creates a new PlayServiceConnection and overwrites serviceConnection, which is the
     * one onWindowVisibilityChanged later unbinds. BIND_AUTO_CREATE creates the service if it is
     * not already running.
     */
    private void bindPlayService() {
        Intent intent = new Intent();
        intent.setClass(getContext(), PlayService.class);
        serviceConnection = new PlayServiceConnection();
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Chooses between two paths from whether the holder already has a service. With no service, it
     * starts one and binds later. With a service, it attaches right away, the same way
     * EdgeCallback.onResult does.
     */
    private void attachPlayer() {
        if (MusicServiceHolder.getService() == null) {
            startPlayService();
            ((Activity)getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Binding waits 1000 ms after the start request. The service is stored in the holder
            // in onServiceConnected.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindPlayService();
                }
            }, 1000L);
        } else {
            try {
                // The listener is added first, so state changes after this point reach the panel.
                // onSongChanged then fills the views at once with the song already loaded, without
                // waiting for the next change event.
                getPlayService().addListener(new WeakReference<PlayStateListener>(this));
                registerMediaButton();
                onSongChanged(getPlayService().getCurrentMusic());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playNext() {
        // With no bound service, getPlayService returns null. The resulting exception is printed
        // and the tap does nothing; playPause and playPrevious behave the same way.
        try {
            getPlayService().next();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playPause() {
        try {
            getPlayService().playPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playPrevious() {
        try {
            getPlayService().previous();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context's AudioManager and names RemoteControlReceiver by component, so
     * media button events go to that receiver and not to this view. It runs again on every attach.
     */
    private void registerMediaButton() {
        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(getContext().getPackageName(), RemoteControlReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    private void registerCallback(PlayService service) {
        service.setCallback(new EdgeCallback(this));
    }

    /**
     * Holds the panel only through a WeakReference, so the callback stored in the service does not
     * keep the view reachable. If the view has been collected, onResult does nothing.
     */
    private static class EdgeCallback implements ServiceCallback<Void> {
        private WeakReference<MusicEdge> edgeRef;

        public EdgeCallback(MusicEdge edge) {
            this.edgeRef = new WeakReference<>(edge);
        }

        @Override
        public void onResult(Void aVoid) {
            MusicEdge edge = edgeRef.get();
            if (edge != null) {
                try {
                    edge.getPlayService().addListener(new WeakReference<PlayStateListener>(edge));
                    edge.registerMediaButton();
                    edge.onSongChanged(edge.getPlayService().getCurrentMusic());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startPlayService() {
        PlayService.start(getContext());
    }

    /**
     * Cycles the stored mode LOOP to SHUFFLE, SHUFFLE to SINGLE, and SINGLE back to LOOP. For
     * example, a stored SHUFFLE value becomes SINGLE, is saved through MusicSettings, and then
     * refreshModeView redraws the label and icon.
     */
    private void switchPlayMode() {
        PlayMode mode = PlayMode.fromValue(MusicSettings.getPlayMode());
        switch (mode) {
            case LOOP:
                mode = PlayMode.SHUFFLE;
                break;
            case SHUFFLE:
                mode = PlayMode.SINGLE;
                break;
            case SINGLE:
                mode = PlayMode.LOOP;
                break;
        }
        MusicSettings.setPlayMode(mode.getValue());
        refreshModeView();
    }

    @Override
    public void onPlayStateChanged() {
        try {
            // The pause icon is shown only while playing, and the play icon for any other state.
            // onSongChanged and onStateUpdated use the same rule.
            if (getPlayService().isPlaying()) {
                playPauseImage.setImageResource(R.drawable.music_edge_ic_pause);
            } else {
                playPauseImage.setImageResource(R.drawable.music_edge_ic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSongChanged(Music music) {
        // A null song leaves the previous song's cover and text on screen.
        if (music == null) {
            return;
        }
        // The cover is loaded on the calling thread before the text is set.
        Bitmap cover = CoverLoader.getInstance().loadCover(music);
        coverImage.setImageBitmap(cover);
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        try {
            String t = music.getTitle();
            // Only when the artist and album combination is empty, the title is split on hyphens:
            // part 0 becomes the artist and part 1 the title. For example, "Band - Tune" gives
            // artist "Band" and title "Tune". "A-B-C" gives artist "A" and title "B", dropping
            // "C". "Tune-" splits into a single part because trailing empty strings are removed,
            // so the text is left unchanged.
            if (TextUtils.isEmpty(AudioFileUtils.getArtistAndAlbum(music.getArtist(),music.getAlbum()))) {
                if (!TextUtils.isEmpty(t) && t.contains("-")) {
                    if (t.split("-").length >= 2) {
                        titleText.setText(t.split("-")[1].trim());
                        artistText.setText(t.split("-")[0].trim());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getPlayService().isPlaying()) {
                playPauseImage.setImageResource(R.drawable.music_edge_ic_pause);
            } else {
                playPauseImage.setImageResource(R.drawable.music_edge_ic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the playlist size, a space and the string resource. For example, 12 songs give "12
        // " followed by that string.
        localCountText.setText(MusicServiceHolder.getPlayList().size() + " " + getContext().getString(R.string.bi));
    }

    @Override
    public void onStateUpdated() {
        try {
            if (getPlayService().isPlaying()) {
                playPauseImage.setImageResource(R.drawable.music_edge_ic_pause);
            } else {
                playPauseImage.setImageResource(R.drawable.music_edge_ic_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes the binder is PlayService.LocalBinder, which only works for a service running in
     * this process.
     */
    private class PlayServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayService srv = ((PlayService.LocalBinder) service).getService();
            // From here on, getPlayService anywhere in the panel returns this instance, and
            // attachPlayer takes its direct path on later visibility changes.
            MusicServiceHolder.setService(srv);
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE};
            // The branch taken depends on this check on the two storage permissions: with them the
            // edge callback is registered and runs once the local music is loaded; without them
            // the local music is only loaded.
            if (com.github.dfqin.grantor.PermissionsUtil.hasPermission(getContext(), permissions)) {
                registerCallback(srv);
                srv.loadLocalMusic();
            } else {
                srv.loadLocalMusic();
            }
        }

        /**
         * Nothing is cleared on disconnect; MusicServiceHolder keeps the service it was given.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * All view fields are assigned here, so calls that touch views without a null check rely on
     * inflation having finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }



    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    protected void initViews() {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.l5);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.kc);
        // When the flag is set, the bottom padding on the root and title areas grows by
        // AppHelper.navigationBarHeight. For example, with navigationBarHeight = 20 px the title height becomes
        // dpToPx(77) + 20 and its bottom padding becomes 20 plus 8 dp in pixels.
        if(AppHelper.isRatingShown){
            rootLayout.setPadding(0, 0, 0, AppHelper.navigationBarHeight);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)titleLayout.getLayoutParams();
            rl.height = DensityUtils.dpToPx(77.0F) + AppHelper.navigationBarHeight;
            titleLayout.setLayoutParams(rl);

            titleLayout.setPadding(0, 0, 0, AppHelper.navigationBarHeight + AppHelper.dpToPx(getContext(), 8.0F));
        }

        container = (LinearLayout) findViewById(R.id.sq);
        // Looks up the same root view as rootLayout, here used only as a click target.
        LinearLayout eventArea = (LinearLayout) findViewById(R.id.l5);
        listTitle = (TextView) findViewById(R.id.kb);
        titleText = (TextView) findViewById(R.id.title);
        artistText = (TextView) findViewById(R.id.ck);
        coverImage = (ImageView) findViewById(R.id.c2);
        prevImage = (ImageView) findViewById(R.id.a0v);
        playPauseImage = (ImageView) findViewById(R.id.a0r);
        nextImage = (ImageView) findViewById(R.id.yz);
        nextButton = (RelativeLayout) findViewById(R.id.yy);
        playPauseButton = (RelativeLayout) findViewById(R.id.a0q);
        prevButton = (RelativeLayout) findViewById(R.id.a0u);
        localButton = (RelativeLayout) findViewById(R.id.f_);
        onlineButton = (RelativeLayout) findViewById(R.id.fa);
        searchButton = (RelativeLayout) findViewById(R.id.fb);
        modeButton = (RelativeLayout) findViewById(R.id.fc);
        localCountText = (TextView) findViewById(R.id.a77);
        onlineLabel = (TextView) findViewById(R.id.a78);
        searchLabel = (TextView) findViewById(R.id.a79);
        favoriteLabel = (TextView) findViewById(R.id.wi);
        recentLabel = (TextView) findViewById(R.id.wj);
        downloadLabel = (TextView) findViewById(R.id.wk);
        modeText = (TextView) findViewById(R.id.wl);
        modeLabel = (TextView) findViewById(R.id.wl);

        // Every view registered here routes to onClick. Ids that no case there matches are
        // ignored.
        localButton.setOnClickListener(this);
        onlineButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        localCountText.setOnClickListener(this);
        onlineLabel.setOnClickListener(this);
        searchLabel.setOnClickListener(this);
        container.setOnClickListener(this);
        eventArea.setOnClickListener(this);
        listTitle.setOnClickListener(this);
        titleText.setOnClickListener(this);
        artistText.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        prevImage.setOnClickListener(this);
        playPauseImage.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        modeLabel.setOnClickListener(this);
        // Runs once the views exist, so the mode text shows the persisted mode straight after
        // inflation.
        refreshModeView();

        try{
            // AppHelper.edgeTextColor is passed as a color int. The try block keeps a failure here
            // from stopping the rest of the inflate.
            titleText.setTextColor(AppHelper.edgeTextColor);
            artistText.setTextColor(AppHelper.edgeTextColor);
            favoriteLabel.setTextColor(AppHelper.edgeTextColor);
            localCountText.setTextColor(AppHelper.edgeTextColor);
            recentLabel.setTextColor(AppHelper.edgeTextColor);
            downloadLabel.setTextColor(AppHelper.edgeTextColor);
            modeText.setTextColor(AppHelper.edgeTextColor);
            listTitle.setTextColor(AppHelper.edgeTextColor);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever MusicServiceHolder holds, which is null until a bind has completed. This is
     * why every caller wraps its use in a try block.
     */
    public PlayService getPlayService() {
        return MusicServiceHolder.getService();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Each case starts an activity or drives the player, then logs an analytics event in its own
     * try block so a logging failure cannot undo the action. The "which" extra is 0 for the local
     * entries and 1 for the other entries that open MusicActivity.
     */
    @Override
    public void onClick(View v) {
        // The no-animation flag applies only to this intent. The search case builds its own
        // Intent, so it does not get the flag.
        Intent playing = new Intent();
        playing.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        switch (v.getId()) {
            case R.id.kb:
            case R.id.kc:
                playing.setClass(getContext(), MusicActivity.class);
                playing.putExtra("which", 1);
                getContext().startActivity(playing);
                try {
                    Analytics.logEvent("Music Edge", "control", "EnterMusic");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.title:
            case R.id.c2:
            case R.id.fa:
            case R.id.a78:
                playing.setClass(getContext(), MusicActivity.class);
                playing.putExtra("which", 1);
                getContext().startActivity(playing);
                try {
                    Analytics.logEvent("Music Edge", "control", "Online");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.f_:
            case R.id.a77:
                playing.setClass(getContext(), MusicActivity.class);
                playing.putExtra("which", 0);
                getContext().startActivity(playing);
                try {
                    Analytics.logEvent("Music Edge", "control", "Local");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sq:
            case R.id.ln:
                playing.setClass(getContext(), MusicActivity.class);
                playing.putExtra("which", 1);
                getContext().startActivity(playing);
                try {
                    Analytics.logEvent("Music Edge", "control", "Online");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fb:
            case R.id.a79:
                getContext().startActivity(new Intent(getContext(), SearchMusicActivity.class));
                try {
                    Analytics.logEvent("Music Edge", "control", "Search");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Play mode changes are only saved and redrawn here; no call in this method passes the
            // new mode to the service.
            case R.id.fc:
            case R.id.a7_:
            case R.id.wl:
                switchPlayMode();
                try {
                    Analytics.logEvent("Music Edge", "control", "SwitchMode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.yy:
            case R.id.yz:
                playNext();
                try {
                    Analytics.logEvent("Music Edge", "control", "Next");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.a0q:
            case R.id.a0r:
                playPause();
                try {
                    Analytics.logEvent("Music Edge", "control", "PlayPause");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.a0u:
            case R.id.a0v:
                playPrevious();
                try {
                    Analytics.logEvent("Music Edge", "control", "Prev");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Removes the listener again when the view leaves the window. Any failure, such as having no
     * service, is printed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            getPlayService().removeListener(new WeakReference<PlayStateListener>(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by layout inflation, after which onFinishInflate sets up the views.
     */
    public MusicEdge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicEdge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignored; the panel refreshes the song count only in onSongChanged.
     */
    @Override
    public void onDataChanged() {

    }

    /**
     * Any visibility other than VISIBLE (INVISIBLE or GONE) takes the detach path. When the panel
     * becomes visible again while the holder still has a service, it reattaches without binding
     * again.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            attachPlayer();
            refreshModeView();
        } else {
            try {
                getPlayService().removeListener(new WeakReference<PlayStateListener>(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // serviceConnection is not cleared after unbinding, so hiding twice unbinds the
                // same connection again. The framework throws for that, and the exception is
                // caught and printed.
                if(serviceConnection != null){
                    getContext().unbindService(serviceConnection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null check covers calls from onWindowVisibilityChanged that arrive before the views have
     * been inflated.
     */
    public void refreshModeView() {
        if (modeText != null) {
            PlayMode mode = PlayMode.fromValue(MusicSettings.getPlayMode());
            switch (mode) {
                case LOOP:
                    modeText.setText(R.string.rl);
                    Drawable img = getResources().getDrawable(R.drawable.ic_list_repeat);
                    // setCompoundDrawables draws a drawable within its own bounds, so the bounds
                    // are set to its minimum size first; without them the icon would have zero
                    // size.
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    modeText.setCompoundDrawables(null, null, img, null);
                    break;
                case SHUFFLE:
                    modeText.setText(R.string.rq);
                    Drawable img1 = getResources().getDrawable(R.drawable.ic_list_shuffle);
                    img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
                    modeText.setCompoundDrawables(null, null, img1, null);
                    break;
                case SINGLE:
                    modeText.setText(R.string.ro);
                    Drawable iimg = getResources().getDrawable(R.drawable.ic_one_shot);
                    iimg.setBounds(0, 0, iimg.getMinimumWidth(), iimg.getMinimumHeight());
                    modeText.setCompoundDrawables(null, null, iimg, null);
                    break;
            }
        }
    }

    /**
     * Ignored; the mode text is redrawn from MusicSettings in switchPlayMode and when the panel
     * becomes visible.
     */
    @Override
    public void onModeChanged(int mode) {

    }

    /**
     * Ignored; the panel shows no playback progress.
     */
    @Override
    public void onProgress(int progress) {

    }

    /**
     * Ignored; the panel shows no track length.
     */
    @Override
    public void onDuration(long duration) {

    }
}
