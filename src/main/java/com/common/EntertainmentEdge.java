/*
 * A custom RelativeLayout that, once inflated, fills a parallax RecyclerView with entertainment
 * entries and may show one Facebook native ad in a frame container. initViews reads preferences
 * and starts the ad load when allowed, then initRecycler sets the video server base URL, loads the
 * entry list from cached JSON or a bundled fallback, and binds the adapter. getThumbUrl and the
 * click handler both read the server base URL and the gif slot value to turn encrypted IDs or JSON
 * items into thumbnail and video URLs, so initServerUrl has to run before any thumbnail is
 * resolved. A click opens an image slideshow, or opens the video player with parallel arrays of
 * thumbnails, stream URLs and orientation flags.
 */
package com.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.common.data.app.EasyController;
import com.common.tool.recycleview.MyAdapter;
import com.common.tool.wallpaper.SlideImageActivityJustForEntertainment;
import com.common.tool.wallpaper.WallpaperHelper;
import com.example.king.adlibrary.facebook.FacebookAdLoader;
import com.example.lib_analytics.Analytics;
import com.example.lib_smartui.recyclerview.parallax.ParallaxRecyclerView;
import com.example.lib_utils.JsonUtil;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.bean.EntertainmentData;
import midevia.com.shipin.bean.VideoItemBean;
import midevia.com.shipin.ui.PlayerActivity;
import midevia.com.shipin.utils.AesEncodeUtil;

import network.api.data.request.RequestCallback;
import network.api.data.request.ApiService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EntertainmentEdge extends RelativeLayout {

    /**
     * Replaced wholesale by setData, then reversed in place by setupAdapter. The adapter and the
     * click handler share this same list object, so an adapter position indexes the reversed order
     * in both.
     */
    List<EntertainmentData> entries ;
    private ParallaxRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private FrameLayout frameadContainer;

    /**
     * The ad object created in loadNativeAd and destroyed in onDetachedFromWindow. The ad that is
     * actually rendered arrives separately through pendingAd.
     */
    public NativeAd nativeAd;
    /**
     * Base URL that is prefixed to every decrypted video ID. It stays empty until initServerUrl
     * runs, and thumbnails or stream URLs built before then would lack a host.
     */
    public String serverUrl="";

    /**
     * Slot in the range 0..7 at which getThumbUrl returns the animated URL instead of the still
     * thumbnail. It is read from the "CX_ADAPTER_YU" preference, and a stored value outside 0..7
     * never matches a non-negative position.
     */
    private  int AdInterval_YU = 0;

    /**
     * None of the constructors do any setup. Initialization happens only in onFinishInflate, so an
     * instance built in code without inflated children never calls initViews.
     */
    public EntertainmentEdge(Context context) {
        super(context);
    }

    public EntertainmentEdge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public EntertainmentEdge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after inflation so that findViewById can see the child views. The ad load is started
     * before the list is built, but its result arrives later through AdLoadListener.
     */
    public void initViews()
    {
        AdInterval_YU = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU",0);
        frameadContainer = (FrameLayout) findViewById(R.id.m_);
        // The stored preference overrides the static flag, and the flag's current value is used
        // only when the key is absent. An ad is requested only when the rate prompt has not been
        // shown and this flag is true.
        AppHelper.isDownloadDone = EasyController.getInstance().prefs.getBoolean("show_edge_activity_advert",AppHelper.isDownloadDone);
        if (!AppHelper.isRatePrompted && AppHelper.isDownloadDone) {
            loadNativeAd();
        }
        initRecycler();
    }

    /**
     * Static nested class that holds the view only weakly, so an ad load still in flight does not
     * keep a detached layout in memory. When the view has been collected, or the ad is null, the
     * callback does nothing.
     */
    public static class AdLoadListener implements FacebookAdLoader.NativeAdCallback {
        private WeakReference<EntertainmentEdge> entertainmentEdgeWeakReference;
        public AdLoadListener(EntertainmentEdge entertainmentEdge) {
            this.entertainmentEdgeWeakReference = new WeakReference<EntertainmentEdge>(entertainmentEdge);
        }

        @Override
        public void onAdLoad(NativeAd ad) {
            try {
                if (entertainmentEdgeWeakReference == null)
                    return;
                EntertainmentEdge smartEdge = entertainmentEdgeWeakReference.get();
                if (smartEdge != null) {
                    if (ad != null) {
                        // The loaded ad is stored before rendering, because showNativeAd reads the
                        // field rather than taking a parameter.
                        smartEdge.pendingAd = ad;
                        smartEdge.showNativeAd();
                    }

                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * A failed load is ignored, so the ad container keeps whatever visibility the layout gave
         * it.
         */
        @Override
        public void onAdLoadFailed(String error) {

        }
    }


    /**
     * Builds a NativeAd for placement category 1 into the nativeAd field and, separately, asks
     * FacebookAdLoader to load an ad for the same category. Both use the application context so
     * neither holds onto the activity. Any exception is printed and the list still loads.
     */
    private void loadNativeAd() {

        try {
            nativeAd = new NativeAd(getContext().getApplicationContext(),
                    AppHelper.getCategoryName(getContext(), 1));
            // Load the Native Ads
            FacebookAdLoader.loadNativeAd(getContext().getApplicationContext(),
                    AppHelper.getCategoryName(getContext(), 1),
                    new AdLoadListener(EntertainmentEdge.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    NativeAd pendingAd= null;
    /**
     * Renders only when an ad has arrived. If it runs before the callback, nothing happens.
     */
    public void showNativeAd()
    {
        try
        {
            if (pendingAd != null )
            {
                renderAdView(frameadContainer, getContext(), pendingAd);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }



    }


    /**
     * Inflates the ad layout into the given frame and fills it from the ad's metadata. It then
     * registers the title, body, social context, call to action, media and icon views as the click
     * targets. Any failure hides the frame so that no half-built ad stays on screen.
     */
    public void renderAdView(FrameLayout frameLayout, Context context, final NativeAd nativeAdAd) {
        try{
            frameLayout.setVisibility(VISIBLE);
            // Detaches the ad from any view it was registered to earlier, before it is bound to
            // the new layout.
            nativeAdAd.unregisterView();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated with attachToRoot set to false so that the frame's layout params are
            // applied, then added explicitly on the next line. Each successful call adds one more
            // child to the frame.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.de, frameLayout, false);
            frameLayout.addView(adView);
            // Add the AdChoices icon
            LinearLayout adChoicesContainer = adView.findViewById(R.id.bg);
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAdAd, true);
            // Index 0 places the AdChoices icon first in its container.
            adChoicesContainer.addView(adChoicesView, 0);

            // Create native UI using the ad metadata.
            AdIconView nativeAdIcon = adView.findViewById(R.id.yi);
            TextView nativeAdTitle = adView.findViewById(R.id.yn);
            MediaView nativeAdMedia = adView.findViewById(R.id.yk);
            TextView nativeAdSocialContext = adView.findViewById(R.id.yl);
            TextView nativeAdBody = adView.findViewById(R.id.yd);
            TextView sponsoredLabel = adView.findViewById(R.id.ym);
            Button nativeAdCallToAction = adView.findViewById(R.id.ye);

            // Set the Text.
            nativeAdTitle.setText(nativeAdAd.getAdvertiserName());
            nativeAdBody.setText(nativeAdAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAdAd.getAdSocialContext());
            // The button is made INVISIBLE rather than GONE, so it keeps its space in the layout
            // when the ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAdAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAdAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAdAd.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);

            // Register the ad view and its clickable views.
            nativeAdAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);
        }catch (Exception e) {
            frameLayout.setVisibility(GONE);
            e.printStackTrace();
        }
    }


    /**
     * The order matters: the server URL must be set before setupAdapter, because thumbnails are
     * resolved from it. The entries must also be loaded by getDataThenShowView before setupAdapter
     * reverses and binds them.
     */
    private void initRecycler() {
        recyclerView = findViewById(R.id.a1q);
        this.linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(this.linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        entries = new ArrayList<>();
        initServerUrl();
       getDataThenShowView();
        setupAdapter();
    }


    /**
     * When the "useCdn" preference is true, the fixed pro server is used. Otherwise the server is
     * looked up by the stored country in the "SLMap" JSON, which falls back to the bundled country
     * map when the key is absent. An empty country, a null map or no match leaves serverUrl empty,
     * and the default server is then used.
     */
    public void initServerUrl() {
        boolean useCdn = EasyController.getInstance().prefs.getBoolean("useCdn", false);
        if (useCdn){
             serverUrl = JniUtils.getDefaultServerPro();
        }else {
            Gson gson = new Gson();
            String serverMapJson = EasyController.getInstance().prefs.getString("SLMap", JniUtils.getCountryServer());
            CountryServers countryServers = gson.fromJson(serverMapJson, CountryServers.class);
            String country = EasyController.getInstance().prefs.getString("COUNTRY", "");
            serverUrl = findServerUrl(country, countryServers);
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = JniUtils.getDefaultServer();
            }
        }
    }



    /**
     * 11 is the length of "uploadfile/" and 9 is the length of "userload/". For example,
     * ".../uploadfile/a/b.jpg" becomes ".../uploadfile/vedio/a/b.mp4", and
     * ".../uploadfile/userload/x.jpg" becomes ".../uploadfile/userload/vedio/x.mp4". When
     * "uploadfile/" is absent, indexOf returns -1, so the insertion lands at index 10, or 19 when
     * "userload/" is present.
     */
    public String toBizhiVideoUrl(String imageUrl) {
        // Inserts the "vedio/" folder after the upload path and swaps the extension
        String url = imageUrl.replace(".jpg", ".mp4");
        String userLoad = "userload/";
        int replacePosition = url.indexOf("uploadfile/") + 11 + (url.contains(userLoad) ? 9 : 0);
        return url.substring(0, replacePosition) + "vedio/" + url.substring(replacePosition);
    }


    /**
     * There are three cases. Under the first host prefix, every "pic/" segment is removed. Under
     * the second host prefix, "pic/" becomes "video/" and the result is returned at once, keeping
     * any query string and the original extension. Any other URL only goes through the common
     * tail, which cuts everything from the first "?" and turns ".jpg" into ".mp4". For example,
     * "<first prefix>pic/a.jpg?s=1" becomes "<first prefix>a.mp4".
     */
    public String toDwVideoUrl(String imageUrl) {
        // Maps a preview image to its video and drops the query string
        String url;
        if (imageUrl.startsWith("http://v2.dwstatic.com/")) {
            String filter = "pic/";
            url = imageUrl.replace(filter, "");
        } else if (!imageUrl.startsWith("http://v2.dwstatic.com/n2/") && imageUrl.startsWith("http://v1.dwstatic.com/")) {
            String filter = "pic/";
            return imageUrl.replace(filter, "video/");
        } else {
            url = imageUrl;
        }
        int queryStart = url.indexOf("?");
        String withoutQuery = queryStart >= 0 ? url.substring(0, queryStart) : url;
        return withoutQuery.replace(".jpg", ".mp4");

    }


    /**
     * The replacements run in order, and "l.mp4" is handled first. So "xl.mp4" becomes "x.mp4",
     * but "xl.jpg" becomes "xl.mp4", because the "l" check has already run by the time ".jpg" is
     * swapped.
     */
    public String toImgurVideoUrl(String imageUrl) {
        return imageUrl.replace("l.mp4", ".mp4").replace(".jpg", ".mp4")
                .replace(".png",".mp4").replace(".jpeg",".mp4").replace(".gif",".mp4");
    }



    /**
     * Fetches fresh entries and, when the list is non-empty, stores both the JSON and the fetch
     * time through the shared editor. The data is not pushed into any visible list. It takes
     * effect only the next time getDataThenShowView reads the cache. An empty or null result and
     * any failure leave the cache unchanged.
     */
    public static void getEntertainMentData()
    {
        ApiService.fetchEntertainmentData(new RequestCallback<List<EntertainmentData>>() {
            @Override
            public void onSuccess(List<EntertainmentData> data) {
                Gson gson = new Gson();
                if (data != null && data.size() > 0) {
                    try {
                        if (EasyController.getInstance().prefsEditor!=null) {
                            EasyController.getInstance().prefsEditor.putString("EntertainmentData", gson.toJson(data));
                            EasyController.getInstance().prefsEditor.commit();
                            // Each commit writes synchronously. The timestamp is what
                            // getDataThenShowView compares against its 24-hour limit.
                            EasyController.getInstance().prefsEditor.putLong("refreshTimeEntertainment", System.currentTimeMillis());
                            EasyController.getInstance().prefsEditor.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }

    /**
     * Uses the cache whenever it exists and refreshes it in the background at most once a day. On
     * first run it shows the bundled list and fetches only when the network is up, otherwise
     * showing a toast. Any exception is printed, and entries then keeps its earlier value.
     */
    public void getDataThenShowView() {
        try {
            String entertainmentJson = EasyController.getInstance().prefs.getString("EntertainmentData", "");
            if (TextUtils.isEmpty(entertainmentJson)) {
                setData(JniUtils.getEntertainmentLocal());
                if (WallpaperHelper.isNetworkAvailable(getContext())) {
                    getEntertainMentData();
                } else {
                    Toast.makeText(getContext(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Defaulting to the current time makes a missing timestamp count as fresh, so no
                // refresh is triggered. For example, a cache written 25 hours ago is 90,000,000 ms
                // old, which exceeds 86,400,000 ms (24 hours), so a refresh starts. The stale data
                // is still shown right away.
                long refreshTime = EasyController.getInstance().prefs.getLong("refreshTimeEntertainment", System.currentTimeMillis());
                if (WallpaperHelper.isNetworkAvailable(getContext()) && System.currentTimeMillis() - refreshTime > 86400000L) {
                    getEntertainMentData();
                }
                setData(entertainmentJson);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array of entries and replaces the whole list.
     */
    public void setData(String date)
    {
        entries = (List<EntertainmentData>) JsonUtil.fromJsonList(date,new TypeToken<List<EntertainmentData>>(){}.getType());
    }
    private MyAdapter adapter;
    /**
     * Returns without binding anything when there is no context.
     */
    private void setupAdapter() {
        if(getContext()==null)return;
        Collections.reverse(entries);//倒序
        // The click handler reads the item's list index from the clicked view's tag, logs an
        // analytics event, then opens either the slideshow for "picture" entries or the player for
        // "video" entries. The analytics call has its own try block so a logging failure does not
        // stop the navigation.
        adapter = new MyAdapter(getContext(), entries, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = (int)v.getTag();
                    EntertainmentData entertainmentData=entries.get(position);
                    try {
                        HashMap<String, String> mp = new HashMap<>();
                        mp.put("key", entertainmentData.getKey());
                        mp.put("main", entertainmentData.getMain());
                        mp.put("type", entertainmentData.getType());
                        Analytics.logEvent("EntertainmentClick", mp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (entertainmentData.type.equals("picture")) {
                        Intent intentViewPager = new Intent(getContext(), SlideImageActivityJustForEntertainment.class);
                        intentViewPager.putExtra("IMAGE_ARRAY", entries.get(position).getString());
                        intentViewPager.putExtra("IMAGE_CATNAME", entries.get(position).getCatName());
                        if (entries != null)
                            getContext().startActivity(intentViewPager);
                    } else if (entertainmentData.type.equals("video")) {
                        // Empty strings are dropped from the parallel arrays, but the first raw
                        // element still decides how the main URL is built. It can be an http(s)
                        // link, a JSON item starting with "{", or an encrypted video ID.
                        String[] ss = entries.get(position).getVideoString();
                        List<String> strings = new ArrayList<>();
                        for (String s : ss) {
                            if (!TextUtils.isEmpty(s)) {
                                strings.add(s);
                            }
                        }
                        String url = ss[0];
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            Intent intent = new Intent(getContext(), PlayerActivity.class);
                            intent.putExtra("url", toVideoUrl(url));
                            intent.putExtra("isLive", false);
                            intent.putExtra("category", "Entertainment " + entries.get(position).getKey());
                            intent.putExtra("smallUrl", getThumbUrl(0,url));
                            intent.putExtra("POSITION_ID", 0);
                            String[] thumbs = new String[strings.size()];
                            String[] urls = new String[strings.size()];
                            boolean[] landscapes = new boolean[strings.size()];
                            // Fills three arrays of equal length index by index. Each element can
                            // be an http(s) link converted by host, a JSON item whose type 0
                            // builds from the decrypted ID, type 1 converts its thumbnail and type
                            // 2 uses its video field as is, or a bare encrypted ID. An unknown
                            // JSON type leaves urls[i] null and landscapes[i] false.
                            for (int i = 0; i < strings.size(); i++) {
                                thumbs[i] = getThumbUrl(i,strings.get(i));
                                if (strings.get(i).startsWith("http://") || strings.get(i).startsWith("https://")) {
                                    urls[i] = toVideoUrl(strings.get(i));
                                    landscapes[i] = false;
                                } else if (strings.get(i).startsWith("{")) {
                                    VideoItemBean videoItemBean = JsonUtil.fromJson(strings.get(i), VideoItemBean.class);
                                    switch (videoItemBean.getType()) {
                                        case 0:
                                            String videoID = AesEncodeUtil.testDecrypt(videoItemBean.getVideoId());
                                            urls[i] = serverUrl+ videoID + JniUtils.getMp4UrlEnd();
                                            landscapes[i] = videoItemBean.isLandscape();
                                            break;
                                        case 1:
                                            urls[i] = toVideoUrl(videoItemBean.getThumb());
                                            landscapes[i] = videoItemBean.isLandscape();
                                            break;
                                        case 2:
                                            urls[i] =videoItemBean.getVideo();
                                            landscapes[i] = videoItemBean.isLandscape();
                                            break;
                                    }
                                } else {
                                    String videoID = AesEncodeUtil.testDecrypt(strings.get(i));
                                    urls[i] = serverUrl+ videoID + JniUtils.getMp4UrlEnd();
                                    landscapes[i] = false;
                                }
                            }
                            intent.putExtra("LANDSCAPE_ARRAY", landscapes);
                            intent.putExtra("IMAGE_ARRAY", thumbs);
                            intent.putExtra("URLS_ARRAY", urls);
                            intent.putExtra("needShowLandscape", false);
                            getContext().startActivity(intent);
                        } else if (url.startsWith("{")) {
                            VideoItemBean videoItemBean = JsonUtil.fromJson(url, VideoItemBean.class);
                            Intent intent = new Intent(getContext(), PlayerActivity.class);

                            // The main URL is set only for types 0, 1 and 2. Any other type starts
                            // the player with no "url" extra. Orientation comes from the item
                            // itself, unlike the other two branches, which pass false.
                            switch (videoItemBean.getType()) {
                                case 0:
                                    String videoID = AesEncodeUtil.testDecrypt(videoItemBean.getVideoId());
                                    String urlNow = serverUrl + videoID + JniUtils.getMp4UrlEnd();
                                    intent.putExtra("url", urlNow);
                                    break;
                                case 1:
                                    intent.putExtra("url", toVideoUrl(videoItemBean.getThumb()));
                                    break;
                                case 2:
                                    intent.putExtra("url", videoItemBean.getVideo());
                                    break;
                            }
                            intent.putExtra("needShowLandscape", videoItemBean.isLandscape());
                            intent.putExtra("isLive", false);
                            intent.putExtra("category", "Entertainment " + entries.get(position).getKey());
                            intent.putExtra("smallUrl", getThumbUrl(0,url));
                            intent.putExtra("POSITION_ID", 0);
                            String[] thumbs = new String[strings.size()];
                            String[] urls = new String[strings.size()];
                            boolean[] landscapes = new boolean[strings.size()];
                            for (int i = 0; i < strings.size(); i++) {
                                thumbs[i] = getThumbUrl(i,strings.get(i));
                                if (strings.get(i).startsWith("http://") || strings.get(i).startsWith("https://")) {
                                    urls[i] = toVideoUrl(strings.get(i));
                                    landscapes[i] = false;
                                } else if (strings.get(i).startsWith("{")) {
                                    VideoItemBean videoItemBean1 = JsonUtil.fromJson(strings.get(i), VideoItemBean.class);
                                    switch (videoItemBean1.getType()) {
                                        case 0:
                                            String videoID = AesEncodeUtil.testDecrypt(videoItemBean1.getVideoId());
                                            urls[i] = serverUrl+ videoID + JniUtils.getMp4UrlEnd();
                                            landscapes[i] = videoItemBean1.isLandscape();
                                            break;
                                        case 1:
                                            urls[i] = toVideoUrl(videoItemBean1.getThumb());
                                            landscapes[i] = videoItemBean1.isLandscape();
                                            break;
                                        case 2:
                                            urls[i] =videoItemBean1.getVideo();
                                            landscapes[i] = videoItemBean1.isLandscape();
                                            break;
                                    }
                                } else {
                                    String videoID = AesEncodeUtil.testDecrypt(strings.get(i));
                                    urls[i] = serverUrl +  videoID + JniUtils.getMp4UrlEnd();
                                }
                            }
                            intent.putExtra("LANDSCAPE_ARRAY", landscapes);
                            intent.putExtra("IMAGE_ARRAY", thumbs);
                            intent.putExtra("URLS_ARRAY", urls);
                            getContext().startActivity(intent);
                        } else {
                            // The main URL is concatenated into the intent before the loop below
                            // reassigns videoID. Those later reassignments therefore do not change
                            // the "url" extra.
                            String videoID = AesEncodeUtil.testDecrypt(url);
                            Intent intent = new Intent(getContext(), PlayerActivity.class);
                            intent.putExtra("url", serverUrl+ videoID + JniUtils.getMp4UrlEnd());
                            intent.putExtra("isLive", false);
                            intent.putExtra("category", "Entertainment " + entries.get(position).getKey());
                            intent.putExtra("smallUrl", getThumbUrl(0,url));
                            intent.putExtra("POSITION_ID", 0);
                            String[] thumbs = new String[strings.size()];
                            String[] urls = new String[strings.size()];
                            boolean[] landscapes = new boolean[strings.size()];
                            for (int i = 0; i < strings.size(); i++) {
                                thumbs[i] = getThumbUrl(i,strings.get(i));
                                if (strings.get(i).startsWith("http://") || strings.get(i).startsWith("https://")) {
                                    urls[i] = toVideoUrl(strings.get(i));
                                    landscapes[i] = false;
                                } else if (strings.get(i).startsWith("{")) {
                                    VideoItemBean videoItemBean = JsonUtil.fromJson(strings.get(i), VideoItemBean.class);
                                    switch (videoItemBean.getType()) {
                                        case 0:
                                            videoID = AesEncodeUtil.testDecrypt(videoItemBean.getVideoId());
                                            urls[i] = serverUrl+ videoID + JniUtils.getMp4UrlEnd();
                                            landscapes[i] = videoItemBean.isLandscape();
                                            break;
                                        case 1:
                                            urls[i] = toVideoUrl(videoItemBean.getThumb());
                                            landscapes[i] = videoItemBean.isLandscape();
                                            break;
                                        case 2:
                                            urls[i] =videoItemBean.getVideo();
                                            landscapes[i] = videoItemBean.isLandscape();
                                            break;
                                    }
                                } else {
                                    videoID = AesEncodeUtil.testDecrypt(strings.get(i));
                                    urls[i] = serverUrl+  videoID + JniUtils.getMp4UrlEnd();
                                }
                            }
                            intent.putExtra("LANDSCAPE_ARRAY", landscapes);
                            intent.putExtra("IMAGE_ARRAY", thumbs);
                            intent.putExtra("URLS_ARRAY", urls);
                            intent.putExtra("needShowLandscape", false);
                            getContext().startActivity(intent);
                        }

                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new MyAdapter.ImageUrlResolver() {
            // The adapter's resolver always passes position 0. With the default slot of 0, a JSON
            // type 0 item or a bare encrypted ID therefore resolves to the animated URL rather
            // than the still thumbnail.
            @Override
            public String resolve(String url) {
                return getThumbUrl(0, url);
            }
        });

        recyclerView.setAdapter(adapter);

    }

    /**
     * Both the country names and the server addresses are stored encrypted and are decrypted per
     * item. The name is compared case-insensitively with the ISO code. A matching entry whose
     * server is empty is skipped, so a later entry for the same country can still win. The result
     * is an empty string when the code is empty, the map or its items are null, or nothing
     * matches.
     */
    public String findServerUrl(String isoCode, CountryServers servers) {
        if (TextUtils.isEmpty(isoCode) || servers == null) {
            return "";
        }
        if (servers.getItems() == null) {
            return "";
        }
        for (CountryServer server : servers.getItems()) {
            if (TextUtils.isEmpty(server.getName())) {
                continue;
            }
            if (AesEncodeUtil.testDecrypt(server.getName()).equalsIgnoreCase(isoCode)) {
                if (!TextUtils.isEmpty(server.getServer())) {
                    return AesEncodeUtil.testDecrypt(server.getServer());
                }
            }
        }
        return "";
    }

    /**
     * Dispatches on the host substring, and the first match wins. For example, a link containing
     * both hosts is handled as the first one. Any other host only has ".jpg" turned into ".mp4".
     */
    public String toVideoUrl(String url) {
        if (url.contains("dwstatic.com")) {
            return toDwVideoUrl(url);
        } else if (url.contains("bizhijingling.com")) {
            return toBizhiVideoUrl(url);
        } else if (url.contains("https://i.imgur.com/")) {
            return toImgurVideoUrl(url);
        } else {
            return url.replace(".jpg", ".mp4");
        }
    }

    /**
     * Returns an http(s) string unchanged. A JSON item of type 0 and a bare encrypted ID get a
     * still or an animated URL built from serverUrl and the decrypted ID. For example, with
     * AdInterval_YU set to 3, position 11 gives 11 % 8 = 3 and returns the animated URL, while
     * position 12 returns the still one. JSON items of every other type return their own thumb
     * field.
     */
    public String getThumbUrl(int position,String url)
    {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        } else if (url.startsWith("{")) {
            // The string is reformatted by prettyPrintJson before it is parsed, whereas the click
            // handler parses the raw string directly.
            VideoItemBean videoItemBean = JsonUtil.fromJson(JsonUtil.prettyPrintJson(url), VideoItemBean.class);
            switch (videoItemBean.getType()) {
                case 0:
                    String videoID = AesEncodeUtil.testDecrypt(videoItemBean.getVideoId());
                    String thumb = serverUrl + JniUtils.getMiniUrlBegin() + videoID + JniUtils.getMiniUrlEnd();
                    String gif = serverUrl+ videoID + JniUtils.getGifUrlEnd();
                    if (position % 8 ==AdInterval_YU) {
                        return gif;
                    } else {
                        return thumb;
                    }
                case 1:
                    return videoItemBean.getThumb();
                case 2:
                    return videoItemBean.getThumb();
            }
            return videoItemBean.getThumb();
        } else {
            String videoID = AesEncodeUtil.testDecrypt(url);
            String thumb = serverUrl + JniUtils.getMiniUrlBegin() + videoID + JniUtils.getMiniUrlEnd();
            String gif = serverUrl + videoID + JniUtils.getGifUrlEnd();
            if (position % 8 == AdInterval_YU) {
                return gif;
            } else {
                return thumb;
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Releases the ad created in loadNativeAd and clears the field, so a second detach skips the
     * destroy call. Exceptions are caught so that super.onDetachedFromWindow still runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }
}
