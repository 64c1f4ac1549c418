/*
 * A song the play service can play, built either by the scan for a local file or from a chart
 * entry for an online song. Only the duration can change after creation: an online song may start
 * at 0 and get the player's length once prepared. It implements Serializable, so it can be written
 * with Java serialization.
 */
package com.common.tool.music.model;

import java.io.Serializable;

/**
 * A song the play service can play: a local file found by the media scan, or an online chart
 * song, whose path is its link.
 */
public class Music implements Serializable {
    public enum Type {
        LOCAL,
        ONLINE
    }

    private Type type;
    /**
     * The media store row id for a local song. Online songs are always built with 0.
     */
    private long id;
    private String title;
    private String artist;
    private String album;
    /**
     * In milliseconds; 0 means the length is not known yet.
     */
    private long duration;
    /** A file path for a local song, a URL for an online one. */
    private String path;
    /**
     * For a local song this is an album art content URI; for an online song it is an image URL.
     */
    private String coverPath;

    public Music(Type type, long id, String title, String artist, String album, long duration, String path, String coverPath) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.path = path;
        this.coverPath = coverPath;
    }

    public Type getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
