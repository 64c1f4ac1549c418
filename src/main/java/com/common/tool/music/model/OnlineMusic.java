/*
 * A song record mapped from JSON with short keys, whose getters turn stored fields into a playable
 * URL, a local file name, a display title and a share link. style selects the naming scheme. Style
 * 0 builds names from song_id, count and title. Style 1 appends .aac to the title, style 2 appends
 * .mp3, and any other value appends .wma. getSongLink reads app preferences to choose a server: a
 * per-country one decrypted by getServer, or a JNI default.
 */
package com.common.tool.music.model;

import android.text.TextUtils;

import com.common.data.app.EasyController;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.fenvilin.encrypt.jnitest.JniUtils;

import midevia.com.shipin.bean.BaseSearchBean;
import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class OnlineMusic extends BaseSearchBean implements Serializable {
    @SerializedName("t")
    public String title;
    @SerializedName("a")
    private String artist_name;
    @SerializedName("at")
    private String album_title;
    @SerializedName("i")
    private String song_id;
    @SerializedName("ting_uid")
    private String ting_uid;
    @SerializedName("p")
    private String pic_small;
    @SerializedName("pic_big")
    private String pic_big;
    @SerializedName("s")
    private String songLink;
    @SerializedName("l")
    private String lrclink;
    @SerializedName("d")
    private String duration;
    @SerializedName("c")
    private String count;
    /**
     * When set, getTitle returns it, and getLocalFileName uses it for style 0.
     */
    @SerializedName("ct")
    public String correctTitle;
    @SerializedName("st")
    private int style;

    @SerializedName("type")
    public String type;

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getTing_uid() {
        return ting_uid;
    }

    public void setTing_uid(String ting_uid) {
        this.ting_uid = ting_uid;
    }

    public String getPic_small() {
        return pic_small;
    }

    public void setPic_small(String pic_small) {
        this.pic_small = pic_small;
    }

    public String getPic_big() {
        return pic_big;
    }

    public void setPic_big(String pic_big) {
        this.pic_big = pic_big;
    }

    /**
     * An absolute http link is returned unchanged. The server branch runs when the
     * "getMusicFromMyServer" preference is on or style is not 0. Otherwise the relative songLink
     * is appended to a fixed host.
     */
    public String getSongLink() {
        if (songLink != null && songLink.startsWith("http")) {
            return songLink;
        }

        if (EasyController.getInstance().prefs.getBoolean("getMusicFromMyServer", false) || style != 0) {
            Gson gson = new Gson();
            // Country servers come from the "SLMap" preference, or from the JNI default list when
            // that preference is missing.
            CountryServers countryServers = gson.fromJson(EasyController.getInstance().prefs.getString("SLMap", JniUtils.getCountryServer()), CountryServers.class);
            String server;
            if (EasyController.getInstance().prefs.getBoolean("useCdn", false)) {
                server = JniUtils.getDefaultServerPro();
            } else {
                // With "useCdn" off, the server matching the "COUNTRY" preference is used; an
                // empty country or no match falls back to the JNI default server.
                server = getServer(EasyController.getInstance().prefs.getString("COUNTRY", ""), countryServers);
                if (TextUtils.isEmpty(server)) {
                    server = JniUtils.getDefaultServer();
                }
            }

            if (style == 0) {
                // Example: server S, song_id "12", count "3", title "My Song", songLink containing
                // "mp3" gives S + "12%233%23My_Song.mp3", where %23 is an encoded '#'.
                return server + song_id + "%23" + count + "%23" + title.replace(" ", "_") + "." + ((songLink != null && songLink.contains("mp3")) ? "mp3" : "aac");
            } else if (style == 1) {
                try {
                    // URLEncoder turns spaces into '+', which is replaced by "%20": "My Song"
                    // becomes S + "My%20Song.aac".
                    return server + URLEncoder.encode(title + ".aac", "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return "";
            } else if (style == 2) {
                try {
                    return server + URLEncoder.encode(title + ".mp3", "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return "";
            } else {
                try {
                    return server + URLEncoder.encode(title + ".wma", "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return "";
            }
        } else {
            return "http://cdnringbd.shoujiduoduo.com" + songLink;
        }
    }

    public void setSongLink(String songLink) {
        this.songLink = songLink;
    }

    public String getLrclink() {
        return lrclink;
    }

    public void setLrclink(String lrclink) {
        this.lrclink = lrclink;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Example for style 0: song_id "12", count "3", correctTitle "My Song" and an mp3 songLink
     * give "12_3_My_Song.mp3". Styles 1 to 3 use the raw title, not correctTitle.
     */
    public String getLocalFileName() {
        String mTitle = title;
        if (!TextUtils.isEmpty(correctTitle)) {
            mTitle = correctTitle;
        }
        if (style == 0) {
            return song_id + "_" + count + "_" + mTitle.replace(" ", "_") + "." + ((songLink != null && songLink.contains("mp3")) ? "mp3" : "aac");
        } else if (style == 1) {
            return title + ".aac";
        }  else if (style == 2) {
            return title + ".mp3";
        } else {
            return title + ".wma";
        }

    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Returns "" for an empty country, a null config or a null item list. Otherwise it decrypts
     * each item name, compares it to country ignoring case, and returns the decrypted server of
     * the first match that has a server.
     */
    public String getServer(String country, CountryServers countryServers) {
        if (TextUtils.isEmpty(country) || countryServers == null)
            return "";

        List<CountryServer> countryServerList = countryServers.getItems();
        if (countryServerList == null)
            return "";

        for (CountryServer countryServer : countryServerList) {
            if (!TextUtils.isEmpty(countryServer.getName())) {
                if (AesEncodeUtil.testDecrypt(countryServer.getName()).equalsIgnoreCase(country)) {
                    if (!TextUtils.isEmpty(countryServer.getServer())) {
                        return AesEncodeUtil.testDecrypt(countryServer.getServer());
                    }
                }
            }
        }

        return "";
    }

    @Override
    public String getTitle() {
        if (!TextUtils.isEmpty(correctTitle)) {
            return correctTitle;
        }

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCorrectTitle(String correctTitle) {
        this.correctTitle = correctTitle;
    }

    public String getCorrectTitle() {
        return correctTitle;
    }

    /**
     * An absolute link or a non-zero style shares the display title; style 0 shares the relative
     * link on the fixed host.
     */
    public String getShareLink() {
        if (songLink != null && songLink.startsWith("http")) {
            return getTitle();
        }

        if (style == 0) {
            return "http://cdnringbd.shoujiduoduo.com" + songLink;
        } else {
            return getTitle();
        }
    }
}
