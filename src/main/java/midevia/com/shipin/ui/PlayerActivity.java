/*
 * onCreate reads the list extras once and falls back to the single-video extras. Playback then
 * runs through playAt, the only place where position changes. Completion, errors and the next
 * button all step forward. The poster covers the video until it is prepared, and each video sets
 * its own screen orientation.
 */
package midevia.com.shipin.ui;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.common.BaseActivity;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

/**
 * Plays the videos it is handed (extras URLS_ARRAY with IMAGE_ARRAY posters and LANDSCAPE_ARRAY,
 * starting at POSITION_ID; or the one "url" with "smallUrl" and "needShowLandscape") through the
 * media cache, one after the other; previous and next move through the list.
 */
public class PlayerActivity extends BaseActivity {
    private String[] urls;
    private String[] posters;
    private boolean[] landscapes;
    private int position;
    private VideoView videoView;
    private ImageView posterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        urls = getIntent().getStringArrayExtra("URLS_ARRAY");
        posters = getIntent().getStringArrayExtra("IMAGE_ARRAY");
        landscapes = getIntent().getBooleanArrayExtra("LANDSCAPE_ARRAY");
        position = getIntent().getIntExtra("POSITION_ID", 0);
        // Falls back when the list is absent or the start index is past its end. For example,
        // three urls with POSITION_ID 3 play only the "url" extra.
        if (urls == null || position >= urls.length) {
            urls = new String[]{getIntent().getStringExtra("url")};
            posters = new String[]{getIntent().getStringExtra("smallUrl")};
            landscapes = new boolean[]{getIntent().getBooleanExtra("needShowLandscape", false)};
            position = 0;
        }
        ((TextView) findViewById(R.id.player_title)).setText(getIntent().getStringExtra("category"));
        videoView = findViewById(R.id.player_video);
        posterView = findViewById(R.id.player_poster);
        videoView.setOnPreparedListener(mp -> {
            posterView.setVisibility(View.GONE);
            mp.start();
        });
        // At the last video playAt returns without change, so playback stops there.
        videoView.setOnCompletionListener(mp -> playAt(position + 1));
        // Returning true marks the error as handled, so VideoView shows no error dialog and skips
        // the completion listener. The failed video is skipped here instead.
        videoView.setOnErrorListener((mp, what, extra) -> {
            playAt(position + 1);
            return true;
        });
        findViewById(R.id.player_previous).setOnClickListener(v -> playAt(position - 1));
        findViewById(R.id.player_next).setOnClickListener(v -> playAt(position + 1));
        playAt(position);
    }

    /** Plays the video at index, if the list has one there. */
    private void playAt(int index) {
        // Out-of-range indexes, including previous at index 0, leave the current video and
        // position untouched.
        if (index < 0 || index >= urls.length || urls[index] == null) {
            return;
        }
        position = index;
        // A null or short landscapes array means portrait for every index it does not cover.
        boolean landscape = landscapes != null && index < landscapes.length && landscapes[index];
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        posterView.setVisibility(View.VISIBLE);
        if (posters != null && index < posters.length && posters[index] != null) {
            ImageLoaderFactory.getInstance().display(posters[index], posterView);
        }
        // The video plays through the media cache's proxy address, not straight from the URL.
        videoView.setVideoURI(Uri.parse(new CacheServerFactory().create(this).getProxyUrl(urls[index])));
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
