/*
 * Builds a plain-text send intent for a song and starts the system chooser, reporting back through
 * three abstract hooks that a subclass supplies.
 */
package com.common.tool.music.task;

import android.app.Activity;
import android.content.Intent;

import com.fenvilin.love_edge8.R;

/**
 * Shares a song's title and link through the system's share sheet; the caller hears about it
 * through onPrepare, onSuccess and onError.
 */
public abstract class ShareMusicTask {
    private final Activity activity;
    private final String title;
    private final String songId;
    private final String link;

    public ShareMusicTask(Activity activity, String title, String songId, String link) {
        this.activity = activity;
        this.title = title;
        this.songId = songId;
        this.link = link;
    }

    public abstract void onPrepare();

    public abstract void onSuccess(Void result);

    public abstract void onError(Exception e);

    /**
     * Runs synchronously on the calling thread. onPrepare comes first. onSuccess follows with null
     * once the chooser is started, or onError if building or starting it throws; a null title, for
     * example, throws at equals.
     */
    public void execute() {
        onPrepare();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // When the title already is the link, e.g. both "x", the text is sent once rather than
            // as "x x".
            intent.putExtra(Intent.EXTRA_TEXT, title.equals(link) ? title : title + " " + link);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.music_share)));
            onSuccess(null);
        } catch (Exception e) {
            onError(e);
        }
    }
}
