/*
 * Shows a horizontal strip of video thumbnails and opens PlayerActivity with the whole list when
 * one is tapped. After inflation, loadVideoList hides the view unless the videoListShow preference
 * is set, then computes the item width, picks a server base URL, turns each space-separated entry
 * from JniUtils.getHotVideo into a thumbnail URL and installs the adapter. An entry is a full
 * http(s) URL, a JSON item or an encrypted path, and getThumbUrl, playVideo and toVideoUrl each
 * branch on that form. serverUrl is shared state: chooseServer must run before thumbnails or video
 * URLs are built, since both prepend it.
 */
package com.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.common.data.app.EasyController;
import com.common.tool.wallpaper.WallpaperHelper;
import com.common.tool.wallpaper.WallpaperSuggestAdapater;
import com.example.lib_utils.JsonUtil;
import com.google.gson.Gson;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.tools.recyclerview.RecyclerViewHelper;

import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.bean.VideoItemBean;
import midevia.com.shipin.ui.PlayerActivity;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoRecyclerView extends RecyclerView {
    private WallpaperSuggestAdapater adapter;
    private SharedPreferences prefs;
    private RecyclerView recyclerView;
    protected Activity activity;
    private int itemWidth;
    /**
     * Base URL prepended to decrypted paths; null until chooseServer runs.
     */
    private String serverUrl;


    public VideoRecyclerView(@NonNull Context context) {
        super(context);
        // The context must be an Activity and its application an EasyController, or these casts
        // throw ClassCastException.
        activity = (Activity) context;
        prefs = ((EasyController) activity.getApplicationContext()).prefs;
        SharedPreferences.Editor prefsEditor = ((EasyController) activity.getApplicationContext()).prefsEditor;
    }

    public VideoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        prefs = ((EasyController) activity.getApplicationContext()).prefs;
        SharedPreferences.Editor prefsEditor = ((EasyController) activity.getApplicationContext()).prefsEditor;
    }

    public VideoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        prefs = ((EasyController) activity.getApplicationContext()).prefs;
        SharedPreferences.Editor prefsEditor = ((EasyController) activity.getApplicationContext()).prefsEditor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is built only here, so a view created in code without inflation never loads it.
        loadVideoList();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    private void loadVideoList() {
        try {
            // With the flag unset (false by default), the view is hidden and no URLs are built.
            if (!prefs.getBoolean("videoListShow", false)) {
                setVisibility(View.GONE);
                return;
            }
            recyclerView = this;
            // Width and server come first because the adapter takes itemWidth and getThumbUrl in
            // setImage prepends serverUrl.
            computeItemWidth();
            chooseServer();
            ArrayList<String> imageData = new ArrayList<>();
            setImage(imageData);
            RecyclerViewHelper.setLinearLayout(activity, recyclerView, 0, false);
            recyclerView.setNestedScrollingEnabled(false);
            adapter = new WallpaperSuggestAdapater(activity, imageData, itemWidth, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The server is chosen again on every tap, so preference changes made
                        // since loading apply to the video URLs.
                        chooseServer();

                        // The tag is unboxed to the tapped position and used to index the freshly
                        // split list.
                        int position = (int) v.getTag();

                        List<String> video_urls = new ArrayList<>();
                        // One split array supplies both the tapped entry and the full playlist
                        // handed to the player.
                        String[] remote_text_item_allVideos_Array = JniUtils.getHotVideo().split(" ");
                        for (String url_m : remote_text_item_allVideos_Array) {
                            video_urls.add(url_m);
                        }

                        playVideo(remote_text_item_allVideos_Array[position], "MainSettingFragment", position, serverUrl, video_urls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.smoothScrollToPosition(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void chooseServer() {
        // With useCdn on, the fixed pro server is used and the country map is skipped.
        if (prefs.getBoolean("useCdn", false)) {
            this.serverUrl = JniUtils.getDefaultServerPro();
        } else {
            // The country map JSON comes from the SLMap preference, falling back to the JniUtils
            // default, and Gson maps it onto CountryServers.
            String serverMapJson = prefs.getString("SLMap", JniUtils.getCountryServer());
            CountryServers servers = new Gson().fromJson(serverMapJson, CountryServers.class);
            String country = prefs.getString("COUNTRY", "");
            this.serverUrl = findServer(country, servers);
            // An empty country, no match or an empty server field all end with the default server.
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = JniUtils.getDefaultServer();
            }
        }
    }

    public String findServer(String country, CountryServers servers) {
        // Returns an empty string, never null, when the country is empty, servers is null or
        // nothing matches.
        if (TextUtils.isEmpty(country) || servers == null) return "";
        List<CountryServer> list = servers.getItems();
        if (list != null) {

            for (CountryServer countryServer : list) {
                String decryptCountry = null;
                // Names and servers are stored encrypted, so each name is decrypted before a
                // case-insensitive compare; entries without a name are skipped.
                if (!TextUtils.isEmpty(countryServer.getName())) {
                    decryptCountry = AesEncodeUtil.testDecrypt(countryServer.getName());
                } else {
                    continue;
                }
                if (decryptCountry.equalsIgnoreCase(country)) {
                    // A match with an empty server does not stop the search; a later entry with
                    // the same name can still match.
                    if (!TextUtils.isEmpty(countryServer.getServer())) {
                        return AesEncodeUtil.testDecrypt(countryServer.getServer());
                    }
                }
            }
        }
        return "";
    }

    public void setImage(List<String> imageData) {

        // Entries are split on single spaces, so doubled spaces give empty strings, which are
        // skipped below.
        final String[] remote_text_item_allThumbs_Array = JniUtils.getHotVideo().split(" ");

        int position = 0;
        for (String url : remote_text_item_allThumbs_Array) {
            if (!TextUtils.isEmpty(url))
                imageData.add(getThumbUrl(position, url));
            // position counts every split entry, skipped ones included, so it stays equal to the
            // entry's index and drives getThumbUrl's every-eighth GIF choice.
            position++;
        }

    }

    /**
     * Full http/https URLs are returned unchanged. JSON items are resolved by type: 0 builds a
     * server URL, 1, 2 and any other type use the thumb field. Any other string is decrypted as a
     * video path.
     */
    public String getThumbUrl(int position, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        } else if (url.startsWith("{")) {
            String unwrappedVideo = JsonUtil.unwrap(url);
            VideoItemBean bean = JsonUtil.fromJson(unwrappedVideo, VideoItemBean.class);
            int type = bean.getType();
            if (type == 0) {
                String originUrl = AesEncodeUtil.testDecrypt(bean.getVideoId());
                String origin = serverUrl + JniUtils.getMiniUrlBegin() + originUrl + JniUtils.getMiniUrlEnd();
                String gifUrl = serverUrl + originUrl + JniUtils.getGifUrlEnd();
                // Positions 0, 8, 16 and so on get the GIF form and all others the mini form:
                // position 8 gives serverUrl + id + GIF suffix, position 3 gives serverUrl + mini
                // prefix + id + mini suffix.
                url = position % 8 == 0 ? gifUrl : origin;
            } else if (type == 1) {
                return bean.getThumb();
            } else if (type == 2) {
                // Type 2 reaches the final return with the thumb value, giving the same result as
                // the other non-zero types.
                url = bean.getThumb();
            } else {
                return bean.getThumb();
            }
        } else {
            // A plain string is taken as an encrypted path and gets the same GIF or mini choice as
            // JSON type 0.
            String originUrl = AesEncodeUtil.testDecrypt(url);
            String origin = serverUrl + JniUtils.getMiniUrlBegin() + originUrl + JniUtils.getMiniUrlEnd();
            String gifUrl = serverUrl + originUrl + JniUtils.getGifUrlEnd();

            url = position % 8 == 0 ? gifUrl : origin;
        }
        return url;
    }

    public void computeItemWidth() {
        try {
            // One dp in pixels; six of them cover the gaps at both ends and between five items, so
            // a 1080 px screen at density 3 gives (1080 - 18) / 5 = 212 px after truncation.
            float mWdithOffPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            float screenWidth = new WallpaperHelper(activity).getScreenWidth();
            float mSpacePX = mWdithOffPX * 6;
            itemWidth = (int) ((screenWidth - mSpacePX) / 5);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch sets the tapped video's url, smallUrl and position, then fills parallel
     * thumbnail, video and landscape arrays for every entry so the player can page through the
     * list; the branches differ in how the tapped url is built and in needShowLandscape, which
     * only the JSON branch takes from the item.
     */
    public void playVideo(String url, String category, int position, String serverUrl, List<String> list_url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent playerIntent = new Intent(activity, PlayerActivity.class);
            playerIntent.putExtra("showTab", true);
            // A full URL is a thumbnail, so toVideoUrl rewrites it to the matching video file.
            playerIntent.putExtra("url", toVideoUrl(url));
            playerIntent.putExtra("isLive", false);
            playerIntent.putExtra("category", category);
            playerIntent.putExtra("smallUrl", getThumbUrl(position, url));
            playerIntent.putExtra("POSITION_ID", position);
            String[] imgUrls = new String[list_url.size()];
            String[] videoUrls = new String[list_url.size()];
            boolean[] isLandscapes = new boolean[list_url.size()];
            // imgUrls[x] follows the strip's thumbnail rule; videoUrls[x] comes from toVideoUrl
            // for full URLs, or from serverUrl + decrypted path + MP4 suffix for encrypted paths.
            for (int x = 0; x < list_url.size(); x++) {
                imgUrls[x] = getThumbUrl(x, list_url.get(x));
                if (list_url.get(x).startsWith("http://") || list_url.get(x).startsWith("https://")) {
                    videoUrls[x] = toVideoUrl(list_url.get(x));
                    isLandscapes[x] = false;
                } else if (list_url.get(x).startsWith("{")) {
                    VideoItemBean bean = JsonUtil.fromJson(list_url.get(x), VideoItemBean.class);
                    int type = bean.getType();
                    // Type 0 builds the MP4 from the decrypted video id, type 1 converts the
                    // thumbnail and type 2 uses the video field; any other type leaves the slot
                    // null and the landscape flag false.
                    if (type == 0) {
                        videoUrls[x] = serverUrl + AesEncodeUtil.testDecrypt(bean.getVideoId()) + JniUtils.getMp4UrlEnd();
                        isLandscapes[x] = bean.isLandscape();
                    } else if (type == 1) {
                        videoUrls[x] = toVideoUrl(bean.getThumb());
                        isLandscapes[x] = bean.isLandscape();
                    } else if (type == 2) {
                        videoUrls[x] = bean.getVideo();
                        isLandscapes[x] = bean.isLandscape();
                    }
                } else {
                    videoUrls[x] = serverUrl + AesEncodeUtil.testDecrypt(list_url.get(x)) + JniUtils.getMp4UrlEnd();
                    isLandscapes[x] = false;
                }
            }
            playerIntent.putExtra("LANDSCAPE_ARRAY", isLandscapes);
            playerIntent.putExtra("IMAGE_ARRAY", imgUrls);
            playerIntent.putExtra("URLS_ARRAY", videoUrls);
            playerIntent.putExtra("needShowLandscape", false);
            activity.startActivity(playerIntent);
        } else if (url.startsWith("{")) {
            VideoItemBean bean = JsonUtil.fromJson(url, VideoItemBean.class);
            Intent playerIntent = new Intent(activity, PlayerActivity.class);
            playerIntent.putExtra("showTab", true);
            int type = bean.getType();
            if (type == 0) {
                // An unknown type adds no url extra, so only the arrays carry video addresses.
                playerIntent.putExtra("url", serverUrl + AesEncodeUtil.testDecrypt(bean.getVideoId()) + JniUtils.getMp4UrlEnd());
            } else if (type == 1) {
                playerIntent.putExtra("url", toVideoUrl(bean.getThumb()));
            } else if (type == 2) {
                playerIntent.putExtra("url", bean.getVideo());
            }
            playerIntent.putExtra("needShowLandscape", bean.isLandscape());
            playerIntent.putExtra("isLive", false);
            playerIntent.putExtra("category", category);
            playerIntent.putExtra("smallUrl", getThumbUrl(position, url));
            playerIntent.putExtra("POSITION_ID", position);
            String[] imgUrls = new String[list_url.size()];
            String[] videoUrls = new String[list_url.size()];
            boolean[] isLandscapes = new boolean[list_url.size()];
            for (int x = 0; x < list_url.size(); x++) {
                imgUrls[x] = getThumbUrl(x, list_url.get(x));
                if (list_url.get(x).startsWith("http://") || list_url.get(x).startsWith("https://")) {
                    videoUrls[x] = toVideoUrl(list_url.get(x));
                    isLandscapes[x] = false;
                } else if (list_url.get(x).startsWith("{")) {
                    VideoItemBean item_bean = JsonUtil.fromJson(list_url.get(x), VideoItemBean.class);
                    int item_type = item_bean.getType();
                    if (item_type == 0) {
                        videoUrls[x] = serverUrl + AesEncodeUtil.testDecrypt(item_bean.getVideoId()) + JniUtils.getMp4UrlEnd();
                        isLandscapes[x] = item_bean.isLandscape();
                    } else if (item_type == 1) {
                        videoUrls[x] = toVideoUrl(item_bean.getThumb());
                        isLandscapes[x] = item_bean.isLandscape();
                    } else if (item_type == 2) {
                        videoUrls[x] = item_bean.getVideo();
                        isLandscapes[x] = item_bean.isLandscape();
                    }
                } else {
                    videoUrls[x] = serverUrl + AesEncodeUtil.testDecrypt(list_url.get(x)) + JniUtils.getMp4UrlEnd();
                    isLandscapes[x] = false;
                }
            }
            playerIntent.putExtra("LANDSCAPE_ARRAY", isLandscapes);
            playerIntent.putExtra("IMAGE_ARRAY", imgUrls);
            playerIntent.putExtra("URLS_ARRAY", videoUrls);

            activity.startActivity(playerIntent);
        } else {
            // For an encrypted path, the tapped video is serverUrl + decrypted path + MP4 suffix.
            String decrpytUrl = AesEncodeUtil.testDecrypt(url);
            Intent playerIntent = new Intent(activity, PlayerActivity.class);
            playerIntent.putExtra("showTab", true);
            playerIntent.putExtra("url", serverUrl + decrpytUrl + JniUtils.getMp4UrlEnd());
            playerIntent.putExtra("isLive", false);
            playerIntent.putExtra("category", category);
            playerIntent.putExtra("smallUrl", getThumbUrl(position, url));
            playerIntent.putExtra("POSITION_ID", position);
            String[] imgUrls = new String[list_url.size()];
            String[] videoUrls = new String[list_url.size()];
            boolean[] isLandscapes = new boolean[list_url.size()];
            for (int x = 0; x < list_url.size(); x++) {
                imgUrls[x] = getThumbUrl(x, list_url.get(x));
                if (list_url.get(x).startsWith("http://") || list_url.get(x).startsWith("https://")) {
                    videoUrls[x] = toVideoUrl(list_url.get(x));
                    isLandscapes[x] = false;
                } else if (list_url.get(x).startsWith("{")) {
                    VideoItemBean bean = JsonUtil.fromJson(list_url.get(x), VideoItemBean.class);
                    int type = bean.getType();
                    if (type == 0) {
                        videoUrls[x] = serverUrl + AesEncodeUtil.testDecrypt(bean.getVideoId()) + JniUtils.getMp4UrlEnd();
                        isLandscapes[x] = bean.isLandscape();
                    } else if (type == 1) {
                        videoUrls[x] = toVideoUrl(bean.getThumb());
                        isLandscapes[x] = bean.isLandscape();
                    } else if (type == 2) {
                        videoUrls[x] = bean.getVideo();
                        isLandscapes[x] = bean.isLandscape();
                    }
                } else {
                    videoUrls[x] = serverUrl + AesEncodeUtil.testDecrypt(list_url.get(x)) + JniUtils.getMp4UrlEnd();
                }
            }
            playerIntent.putExtra("LANDSCAPE_ARRAY", isLandscapes);
            playerIntent.putExtra("IMAGE_ARRAY", imgUrls);
            playerIntent.putExtra("URLS_ARRAY", videoUrls);
            playerIntent.putExtra("needShowLandscape", false);
            activity.startActivity(playerIntent);
        }

    }

    public String toVideoUrl(String thumbUrl) {
        // Hosts are matched as substrings anywhere in the URL, in this order; the fallback swaps
        // only .jpg for .mp4, so other image extensions pass through unchanged.
        if (thumbUrl.contains("dwstatic.com")) {
            return toDwVideoUrl(thumbUrl);
        } else if (thumbUrl.contains("bizhijingling.com")) {
            return toBizhiVideoUrl(thumbUrl);
        } else if (thumbUrl.contains("https://i.imgur.com/")) {
            return toImgurVideoUrl(thumbUrl);
        } else {
            return thumbUrl.replace(".jpg", ".mp4");
        }
    }

    public String toImgurVideoUrl(String url) {
        // An existing l.mp4 is collapsed first, so abcl.mp4 becomes abc.mp4; each image extension
        // is then turned into .mp4.
        url = url.replace("l.mp4", ".mp4");
        url = url.replace(".jpg", ".mp4");
        url = url.replace(".png", ".mp4");
        url = url.replace(".jpeg", ".mp4");
        url = url.replace(".gif", ".mp4");
        return url;
    }

    public String toBizhiVideoUrl(String thumbUrl) {
        String videoUrl = thumbUrl.replace(".jpg", ".mp4");
        // 11 is the length of uploadfile/, so the split falls just after it, and 9 more skips a
        // following userload/, turning .../uploadfile/userload/a.jpg into
        // .../uploadfile/userload/vedio/a.mp4; without uploadfile/, indexOf gives -1 and the split
        // lands at character 10.
        int position = videoUrl.indexOf("uploadfile/") + 11;
        if (videoUrl.contains("userload/")) {
            position += 9;
        }
        String firstUrl = videoUrl.substring(0, position);
        String secondUrl = videoUrl.substring(position);
        return firstUrl + "vedio/" + secondUrl;
    }

    public String toDwVideoUrl(String thumbUrl) {
        // v2 URLs drop pic/, while v1 URLs have pic/ replaced by video/ and return at once with
        // their query kept; every other URL falls through to the query strip.
        if (thumbUrl.startsWith("http://v2.dwstatic.com/")) {
            thumbUrl = thumbUrl.replace("pic/", "");

        } else if (thumbUrl.startsWith("http://v2.dwstatic.com/n2/")) {
            //no replace

        } else if (thumbUrl.startsWith("http://v1.dwstatic.com/")) {
            thumbUrl = thumbUrl.replace("pic/", "video/");
            return thumbUrl;
        }
        // Everything from the first ? is cut and .jpg becomes .mp4; a URL without ? makes indexOf
        // return -1, and substring then throws StringIndexOutOfBoundsException.
        thumbUrl = thumbUrl.substring(0, thumbUrl.indexOf("?")).replace(".jpg", ".mp4");
        return thumbUrl;
    }


}
