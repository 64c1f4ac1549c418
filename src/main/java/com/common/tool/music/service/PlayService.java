/*
 * Owns one MediaPlayer and the current list, and moves through that list in the saved play mode.
 * play builds the list and picks an index, then prepares the song asynchronously, and onPrepared
 * starts it. Completion picks the next song by mode, and a main-thread ticker sends progress while
 * playing. Listeners are held weakly so a screen that is gone drops out. Local songs come from a
 * background media store scan that fills MusicServiceHolder.
 */
package com.common.tool.music.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;

import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.model.Music;
import com.common.tool.music.model.OnlineMusic;
import com.common.tool.music.playmode.PlayMode;
import com.common.tool.music.utils.MusicSettings;
import com.fenvilin.edge8.daemon.MusicForegroundNotifier;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays a list of songs over one MediaPlayer: a list from an index, next and previous in the
 * saved play mode, play/pause, and the scan of the device's local music. The screens bind to it,
 * keep it in MusicServiceHolder and listen through PlayStateListener.
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * Tracks the player: IDLE before anything plays or after an error, PREPARING between
     * prepareAsync and onPrepared, then PLAYING or PAUSE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    /**
     * Milliseconds between progress ticks, so about three ticks per second.
     */
    private static final long PROGRESS_INTERVAL = 300L;

    private final LocalBinder binder = new LocalBinder();
    /**
     * Bound to the main looper, so the ticker and scan results reach listeners on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak references keep a closed screen from being held by the service. Dead entries are
     * skipped by getListeners and pruned by removeListener.
     */
    private final List<WeakReference<PlayStateListener>> listeners = new ArrayList<>();
    private final Random random = new Random();

    private MediaPlayer mediaPlayer;
    /**
     * Replaced whole by play and playLocal and never edited in place, so a later scan does not
     * change the list that is playing.
     */
    private List<Music> playList = new ArrayList<>();
    /**
     * -1 until a song is chosen; playPause turns it into 0 with Math.max.
     */
    private int playingPosition = -1;
    private Music playingMusic;
    private int state = STATE_IDLE;
    /**
     * One-shot: loadLocalMusic calls each callback once and then empties the list.
     */
    private final List<ServiceCallback<Void>> callbacks = new ArrayList<>();

    /**
     * Started as well as bound so the service can outlive the screens that bind to it. With
     * START_NOT_STICKY, the system does not restart it after killing it.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, PlayService.class));
    }

    public class LocalBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Registers the service with MusicForegroundNotifier and asks it to show its notification
        // right away.
        MusicForegroundNotifier.getInstance().attach(this);
        MusicForegroundNotifier.getInstance().showForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Pending progress ticks and scan results are dropped first, so none of them runs against
        // the released player.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        // The holder is cleared only if it still points at this service, so a newer instance is
        // not wiped.
        if (MusicServiceHolder.getService() == this) {
            MusicServiceHolder.setService(null);
        }
        super.onDestroy();
    }

    /** Plays the chart songs from index on; later next/previous move through this list. */
    public void play(List<OnlineMusic> songs, int index) {
        List<Music> list = new ArrayList<>();
        for (OnlineMusic song : songs) {
            // The chart gives the length in seconds; without one it is taken from the player.
            long duration = 0;
            try {
                // The chart length is in seconds; for example, "215" gives 215000 ms. A null or
                // non-numeric length throws, leaving 0, which onPrepared later replaces.
                duration = Long.parseLong(song.getDuration()) * 1000;
            } catch (NumberFormatException e) {
                duration = 0;
            }
            // Online songs all get id 0. The big picture is used as the cover, and the small one
            // only when the big one is missing.
            list.add(new Music(Music.Type.ONLINE, 0, song.getTitle(), song.getArtist_name(), song.getAlbum_title(),
                    duration, song.getSongLink(), song.getPic_big() != null ? song.getPic_big() : song.getPic_small()));
        }
        playList = list;
        play(index);
    }

    /** Plays the local songs of the last scan from index on. */
    public void playLocal(int index) {
        // Copied so that a rescan clearing the shared list does not change what is playing.
        playList = new ArrayList<>(MusicServiceHolder.getPlayList());
        play(index);
    }

    private void play(int index) {
        if (playList.isEmpty()) {
            return;
        }
        // Wraps around in both directions, for indexes from -size upward. With 5 songs, index 5
        // gives (5 + 5) % 5 = 0, and index -1 gives 4 % 5 = 4.
        playingPosition = (index + playList.size()) % playList.size();
        playingMusic = playList.get(playingPosition);
        try {
            // reset returns the player to idle, so a new data source can be set whatever state it
            // was in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playingMusic.getPath());
            // Set before prepareAsync so that onPrepared, which checks for PREPARING, accepts this
            // song.
            state = STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            state = STATE_IDLE;
        }
        // Each listener gets both song-changed calls and a state change, and implements whichever
        // it uses.
        for (PlayStateListener listener : getListeners()) {
            listener.onSongChanged(playingMusic);
            listener.onMusicChange(playingMusic);
            listener.onPlayStateChanged();
        }
    }

    public void next() {
        if (playList.isEmpty()) {
            return;
        }
        // Shuffle picks from the whole list, so the same song can come up again.
        if (PlayMode.fromValue(MusicSettings.getPlayMode()) == PlayMode.SHUFFLE) {
            play(random.nextInt(playList.size()));
        } else {
            play(playingPosition + 1);
        }
    }

    public void previous() {
        if (playList.isEmpty()) {
            return;
        }
        if (PlayMode.fromValue(MusicSettings.getPlayMode()) == PlayMode.SHUFFLE) {
            play(random.nextInt(playList.size()));
        } else {
            play(playingPosition - 1);
        }
    }

    /** Pauses a playing song, resumes a paused one, and starts the list when nothing plays. */
    public void playPause() {
        // Taps during preparing are ignored; the song starts by itself in onPrepared.
        if (state == STATE_PREPARING) {
            return;
        }
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            state = STATE_PAUSE;
            // Stops the ticker so the shown progress stays at the paused position.
            handler.removeCallbacks(progressTask);
            for (PlayStateListener listener : getListeners()) {
                listener.onPlayerPause();
                listener.onPlayStateChanged();
            }
        } else if (state == STATE_PAUSE) {
            start();
        } else if (!playList.isEmpty()) {
            // From idle (nothing chosen yet, or after an error), this plays the current song
            // again, or the first song while the position is still -1.
            play(Math.max(playingPosition, 0));
        }
    }

    private void start() {
        mediaPlayer.start();
        state = STATE_PLAYING;
        // The ticker starts at once and reposts itself every PROGRESS_INTERVAL for as long as the
        // state stays PLAYING.
        handler.post(progressTask);
        for (PlayStateListener listener : getListeners()) {
            listener.onPlayerStart();
            listener.onPlayStateChanged();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a prepare that finishes after the state has moved on, for example after an error
        // set IDLE.
        if (state != STATE_PREPARING) {
            return;
        }
        // Only a song without a known length takes the player's length, in milliseconds. Listeners
        // receive the length before playback starts.
        if (playingMusic.getDuration() <= 0) {
            playingMusic.setDuration(mp.getDuration());
        }
        for (PlayStateListener listener : getListeners()) {
            listener.onDuration(playingMusic.getDuration());
        }
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // SINGLE replays the same index. LOOP and SHUFFLE go through next, so LOOP wraps from the
        // last song to the first.
        if (PlayMode.fromValue(MusicSettings.getPlayMode()) == PlayMode.SINGLE) {
            play(playingPosition);
        } else {
            next();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (PlayStateListener listener : getListeners()) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, which would skip to the next song.
        state = STATE_IDLE;
        handler.removeCallbacks(progressTask);
        for (PlayStateListener listener : getListeners()) {
            listener.onPlayStateChanged();
        }
        return true;
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // A tick posted before a pause or an error stops here and does not repost.
            if (state != STATE_PLAYING) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            for (PlayStateListener listener : getListeners()) {
                // The same position, in milliseconds, goes to both progress methods.
                listener.onProgress(position);
                listener.onProgressUpdate(position);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public Music getCurrentMusic() {
        return playingMusic;
    }

    public void addListener(WeakReference<PlayStateListener> listener) {
        // Removing first keeps one entry per listener even when the same listener is added twice.
        removeListener(listener);
        listeners.add(listener);
    }

    /** Removes the entries that refer to the same listener, or to none any more. */
    public void removeListener(WeakReference<PlayStateListener> listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            PlayStateListener held = listeners.get(i).get();
            // Compares the referents by identity, so a new WeakReference to an already registered
            // listener still finds it.
            if (held == null || held == listener.get()) {
                listeners.remove(i);
            }
        }
    }

    private List<PlayStateListener> getListeners() {
        // A strong snapshot: no listener can be collected mid-loop, and a listener that adds or
        // removes listeners during the loop does not disturb it.
        List<PlayStateListener> alive = new ArrayList<>();
        for (WeakReference<PlayStateListener> reference : listeners) {
            PlayStateListener listener = reference.get();
            if (listener != null) {
                alive.add(listener);
            }
        }
        return alive;
    }

    /** Each screen or panel that binds adds its own; all of them are told once the next load ends. */
    public void setCallback(ServiceCallback<Void> callback) {
        callbacks.add(callback);
    }

    /**
     * Scans the device's music from the media store on a worker thread, keeps the songs in
     * MusicServiceHolder, then tells the listeners and the callbacks on the main thread.
     */
    public void loadLocalMusic() {
        // The media store query runs off the main thread; the shared list is only changed in the
        // posted block, which runs on the main thread.
        new Thread(() -> {
            List<Music> songs = scanMusic(getApplicationContext());
            handler.post(() -> {
                MusicServiceHolder.getPlayList().clear();
                MusicServiceHolder.getPlayList().addAll(songs);
                for (PlayStateListener listener : getListeners()) {
                    listener.onMusicListUpdate();
                    listener.onDataChanged();
                }
                // Copied and cleared before the calls, so a callback that registers again waits
                // for the next scan.
                List<ServiceCallback<Void>> done = new ArrayList<>(callbacks);
                callbacks.clear();
                for (ServiceCallback<Void> callback : done) {
                    callback.onResult(null);
                }
            });
        }).start();
    }

    private static List<Music> scanMusic(Context context) {
        List<Music> songs = new ArrayList<>();
        // The column order fixes the indexes read below: 0 id, 1 title, 2 artist, 3 album, 4 album
        // id, 5 duration, 6 file path.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA};
        // Reads only rows flagged as music, in the store's default order. The try-with-resources
        // closes the cursor, and a null cursor simply gives no rows.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                // The cover is the album art URI with the row's album id appended, stored as a
                // string in coverPath.
                Uri cover = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(4));
                songs.add(new Music(Music.Type.LOCAL, cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(5), cursor.getString(6), cover.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songs;
    }
}
