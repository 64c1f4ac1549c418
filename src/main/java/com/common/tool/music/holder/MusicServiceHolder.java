/*
 * Static holder shared by the service, the screens and the receiver. It keeps the bound
 * PlayService, which is null until set and is cleared when that service is destroyed, plus two
 * lists. The lists are created once and handed out live, so callers change them in place and every
 * reader sees the change.
 */
package com.common.tool.music.holder;

import com.common.tool.music.model.Music;
import com.common.tool.music.model.SongListInfo;
import com.common.tool.music.service.PlayService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bound play service and the lists the music screens share: the local songs found by
 * the scan and the rows of the playlist tab.
 */
public class MusicServiceHolder {
    private static PlayService service;
    private static final List<Music> playList = new ArrayList<>();
    private static final List<SongListInfo> songListInfos = new ArrayList<>();

    public static PlayService getService() {
        return service;
    }

    public static void setService(PlayService playService) {
        service = playService;
    }

    public static List<Music> getPlayList() {
        return playList;
    }

    public static List<SongListInfo> getSongListInfos() {
        return songListInfos;
    }
}
