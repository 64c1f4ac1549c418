/*
 * Read-only view of one chart. There are no setters, so the fields are written only by field-level
 * filling such as deserialization, and renaming a field changes which data lands in it.
 */
package com.common.tool.music.model;

import java.io.Serializable;
import java.util.List;

/**
 * One chart of the music server: its billboard (name and cover) and its songs. It is
 * Serializable so it can travel as an Intent extra to PlaylistActivity.
 */
public class OnlineMusicList implements Serializable {
    private Billboard billboard;
    private List<OnlineMusic> song_list;

    public Billboard getBillboard() {
        return billboard;
    }

    public List<OnlineMusic> getSong_list() {
        return song_list;
    }

    public static class Billboard implements Serializable {
        private String name;
        /**
         * The billboard's cover image address, under the field name as it stands.
         */
        private String pic_s210;

        public String getName() {
            return name;
        }

        public String getPic_s210() {
            return pic_s210;
        }
    }
}
