/*
 * A serializable row for the playlist screen, so it can travel as an Intent extra: title, type
 * key, cover URL and up to three preview song titles.
 */
package com.common.tool.music.model;

import java.io.Serializable;

public class SongListInfo implements Serializable {
    private String title;
    /**
     * "#" for the leading entry; chart entries hold their musicLists index as text.
     */
    private String type;
    private String coverUrl;

    /**
     * Filled from the first three songs of the chart.
     */
    private String music1;
    private String music2;
    private String music3;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMusic1() {
        return music1;
    }

    public void setMusic1(String music1) {
        this.music1 = music1;
    }

    public String getMusic2() {
        return music2;
    }

    public void setMusic2(String music2) {
        this.music2 = music2;
    }

    public String getMusic3() {
        return music3;
    }

    public void setMusic3(String music3) {
        this.music3 = music3;
    }
}
