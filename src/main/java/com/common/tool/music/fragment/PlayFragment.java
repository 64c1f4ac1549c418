/*
 * The player page. loadData shows the saved mode and, when a service is bound, the current song
 * and whether it is playing. After that, the host pushes updates through the public methods (song,
 * progress, buffering, play/pause), and each of them returns quietly if the views do not exist
 * yet. The transport buttons forward previous, play/pause and next to the service. The mode button
 * only changes the saved setting, which the service reads at its next skip or song end.
 */
package com.common.tool.music.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.common.tool.music.model.Music;
import com.common.tool.music.playmode.PlayMode;
import com.common.tool.music.utils.CoverLoader;
import com.common.tool.music.utils.MusicSettings;
import com.fenvilin.love_edge8.R;

/**
 * The full-screen player: cover, title, artist, progress and times, previous, play/pause, next,
 * and the play mode (loop, shuffle, single), which each tap moves on and saves.
 */
public class PlayFragment extends BaseFragment implements View.OnClickListener {
    private ImageView coverImage;
    private TextView titleText;
    private TextView artistText;
    private ProgressBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageView modeButton;
    private ImageView playButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_fragment_play, container, false);
        coverImage = view.findViewById(R.id.music_play_cover);
        titleText = view.findViewById(R.id.music_play_title);
        artistText = view.findViewById(R.id.music_play_artist);
        progressBar = view.findViewById(R.id.music_play_progress);
        currentTimeText = view.findViewById(R.id.music_play_current_time);
        totalTimeText = view.findViewById(R.id.music_play_total_time);
        modeButton = view.findViewById(R.id.music_play_mode);
        playButton = view.findViewById(R.id.music_play_play);
        return view;
    }

    @Override
    protected void loadData() {
        refreshMode();
        if (getPlayService() != null) {
            updateMusic(getPlayService().getCurrentMusic());
            if (getPlayService().isPlaying()) {
                showPlaying();
            } else {
                showPaused();
            }
        }
    }

    @Override
    protected void initListeners() {
        getView().findViewById(R.id.music_play_back).setOnClickListener(this);
        getView().findViewById(R.id.music_play_prev).setOnClickListener(this);
        getView().findViewById(R.id.music_play_next).setOnClickListener(this);
        playButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_play_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.music_play_mode) {
            switchPlayMode();
        } else if (getPlayService() != null) {
            if (id == R.id.music_play_prev) {
                getPlayService().previous();
            } else if (id == R.id.music_play_play) {
                getPlayService().playPause();
            } else if (id == R.id.music_play_next) {
                getPlayService().next();
            }
        }
    }

    /** The modes follow their order: LOOP, SHUFFLE, SINGLE, then LOOP again. */
    private void switchPlayMode() {
        PlayMode mode = PlayMode.fromValue(MusicSettings.getPlayMode());
        // Moves one step in declaration order and wraps around. For example, SINGLE has ordinal 2,
        // and (2 + 1) % 3 = 0 gives LOOP. A saved value that matches no mode is read as LOOP, so
        // the tap then gives SHUFFLE.
        MusicSettings.setPlayMode(PlayMode.values()[(mode.ordinal() + 1) % PlayMode.values().length].getValue());
        refreshMode();
    }

    private void refreshMode() {
        // The content description is set together with the icon, so accessibility services
        // announce the mode the icon shows.
        switch (PlayMode.fromValue(MusicSettings.getPlayMode())) {
            case LOOP:
                modeButton.setImageResource(R.drawable.ic_list_repeat);
                modeButton.setContentDescription(getString(R.string.rl));
                break;
            case SHUFFLE:
                modeButton.setImageResource(R.drawable.ic_list_shuffle);
                modeButton.setContentDescription(getString(R.string.rq));
                break;
            case SINGLE:
                modeButton.setImageResource(R.drawable.ic_one_shot);
                modeButton.setContentDescription(getString(R.string.ro));
                break;
        }
    }

    public void updateMusic(Music music) {
        // titleText is null before onCreateView. A null song leaves the previous song on screen.
        if (music == null || titleText == null) {
            return;
        }
        coverImage.setImageBitmap(CoverLoader.getInstance().loadCover(music));
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        // Durations are in milliseconds, so the bar counts milliseconds and the total time is
        // divided by 1000; for example, 215000 shows as 03:35. An online song whose chart had no
        // length has 0 here, and updateProgress corrects it from the service once the player knows
        // the length.
        progressBar.setMax((int) music.getDuration());
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeText.setText(DateUtils.formatElapsedTime(0));
        totalTimeText.setText(DateUtils.formatElapsedTime(music.getDuration() / 1000));
    }

    public void updateProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        // The maximum is read again on every tick because an online song's duration is only filled
        // in when its player is prepared.
        if (getPlayService() != null && getPlayService().getCurrentMusic() != null) {
            long duration = getPlayService().getCurrentMusic().getDuration();
            progressBar.setMax((int) duration);
            totalTimeText.setText(DateUtils.formatElapsedTime(duration / 1000));
        }
        progressBar.setProgress(progress);
        // progress is in milliseconds and formatElapsedTime takes seconds; for example, 65000
        // shows as 01:05.
        currentTimeText.setText(DateUtils.formatElapsedTime(progress / 1000));
    }

    /** percent is how much of the song has been loaded. */
    public void updateBuffering(int percent) {
        if (progressBar != null) {
            // Scaled to the bar's maximum; for example, a max of 200000 and 40 percent give 80000.
            // The multiplication comes first so that integer division does not round small
            // percents down to 0.
            progressBar.setSecondaryProgress(progressBar.getMax() * percent / 100);
        }
    }

    public void showPlaying() {
        if (playButton != null) {
            // The selected flag stands for the playing look, and showPaused clears it. The
            // service's state is not read here.
            playButton.setSelected(true);
        }
    }

    public void showPaused() {
        if (playButton != null) {
            playButton.setSelected(false);
        }
    }
}
