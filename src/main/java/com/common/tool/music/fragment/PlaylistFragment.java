/*
 * Shows song charts as a list and opens the chosen chart in PlaylistActivity, with an optional
 * native ad as the list header. onCreateView binds the views and the shared preferences. The
 * loadData override parses chart JSON from getMusicJson, decrypts song titles, rebuilds the shared
 * SongListInfo list (a leading '#' entry, then one entry per chart), sets the adapter and may
 * start an ad request. getMusicJson returns cached or bundled JSON and may start fetchMusicLists,
 * which only saves the network result for a later load. The ad callback stores the ad, and
 * addHeaderAd places it above the list, which shifts the click positions that onItemClick corrects
 * for.
 */
package com.common.tool.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.music.activity.PlaylistActivity;
import com.common.tool.music.adapter.SongListAdapter2;
import com.common.tool.music.holder.MusicServiceHolder;
import com.common.tool.music.model.OnlineMusic;
import com.common.tool.music.model.OnlineMusicList;
import com.common.tool.music.model.SongListInfo;
import com.common.tool.wallpaper.WallpaperHelper;
import com.example.king.adlibrary.facebook.FacebookAdLoader;
import com.example.king.adlibrary.facebook.config.AdConfig;
import com.example.lib_utils.JsonUtil;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import midevia.com.shipin.utils.AesEncodeUtil;

import network.api.data.request.ApiService;
import network.api.data.request.RequestCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Playlist.
 */
public class PlaylistFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    private LinearLayout progressLayout;

    private LinearLayout emptyLayout;

    /**
     * Parsed charts; musicLists.get(i) backs songListInfos entry i + 1, because entry 0 is the '#'
     * entry.
     */
    private List<OnlineMusicList> musicLists;

    /**
     * Same list object MusicServiceHolder returns, so clearing and refilling it in loadData
     * changes what any other holder of that list sees.
     */
    private List<SongListInfo> songListInfos;

    /**
     * Created in loadAd and destroyed in onDestroy; the views are bound to loadedAd instead.
     */
    public NativeAd nativeAd;

    public NativeAd loadedAd;

    /**
     * Inflated at the end of loadData, after loadAd has started the request, so addHeaderAd
     * depends on the ad callback arriving later.
     */
    FrameLayout headerLayout;

    /**
     * Assigned in onCreateView; getMusicJson reads the chart cache from it and fetchMusicLists
     * writes through prefsEditor.
     */
    public SharedPreferences musicPrefs;

    public SharedPreferences.Editor prefsEditor;


    public AdConfig adConfig;

    /**
     * Starts an asynchronous native ad load for category 1; any exception, such as getContext()
     * returning null when the fragment is detached, is printed and the fragment shows no ad.
     */
    private void loadAd() {
        try {
            nativeAd = new NativeAd(getContext().getApplicationContext(), AppHelper.getCategoryName(getContext(), 1));
            FacebookAdLoader.loadNativeAd(getContext().getApplicationContext(), AppHelper.getCategoryName(getContext(), 1), new AdLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and holding only a weak reference, so a pending load does not keep the fragment
     * reachable; if the fragment is gone or the ad is null, the result is dropped.
     */
    public static class AdLoadListener implements FacebookAdLoader.NativeAdCallback {

        private WeakReference<PlaylistFragment> fragmentRef;

        public AdLoadListener(PlaylistFragment openRingFragment) {
            fragmentRef = new WeakReference<>(openRingFragment);
        }

        @Override
        public void onAdLoad(NativeAd ad) {
            try {
                if (fragmentRef == null) return;
                PlaylistFragment openRingFragment = fragmentRef.get();
                if (openRingFragment == null || ad == null) return;
                openRingFragment.loadedAd = ad;
                openRingFragment.addHeaderAd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed load leaves the list without a header.
         */
        @Override
        public void onAdLoadFailed(String error) {
        }
    }

    /**
     * Makes the container visible, inflates the ad layout into it, fills advertiser, body, social
     * and sponsored text, and shows the button only when the ad has a call to action.
     * unregisterView first drops any earlier view registration of loadedAd. The last step
     * registers title, body, social text, button, media and icon as clickable areas. Exceptions,
     * for example a null loadedAd or container, are printed and stop binding partway.
     */
    public void bindAdData(FrameLayout contNativeAdBanner, Context context, AdConfig adConfig) {
        Log.i("cj0730", "bindAdDataToContainer");
        try {
            contNativeAdBanner.setVisibility(View.VISIBLE);
            loadedAd.unregisterView();
            View contAdV = LayoutInflater.from(getActivity()).inflate(R.layout.de, contNativeAdBanner, false);
            contNativeAdBanner.addView(contAdV);

            LinearLayout adChoicesContainer = (LinearLayout) contAdV.findViewById(R.id.bg);
            AdChoicesView adChoicesView = new AdChoicesView(getActivity(), loadedAd, true);
            adChoicesContainer.addView(adChoicesView, 0);

            AdIconView iconV = (AdIconView) contAdV.findViewById(R.id.yi);
            TextView titleV = (TextView) contAdV.findViewById(R.id.yn);
            MediaView bigImage = (MediaView) contAdV.findViewById(R.id.yk);
            TextView socialContextV = (TextView) contAdV.findViewById(R.id.yl);
            TextView descV = (TextView) contAdV.findViewById(R.id.yd);
            TextView adinfoV = (TextView) contAdV.findViewById(R.id.ym);
            Button ctaBtn = (Button) contAdV.findViewById(R.id.ye);

            titleV.setText(loadedAd.getAdvertiserName());
            descV.setText(loadedAd.getAdBodyText());
            socialContextV.setText(loadedAd.getAdSocialContext());
            ctaBtn.setVisibility(loadedAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            ctaBtn.setText(loadedAd.getAdCallToAction());
            adinfoV.setText(loadedAd.getSponsoredTranslation());

            List<View> clickables = new ArrayList<>();
            clickables.add(titleV);
            clickables.add(descV);
            clickables.add(socialContextV);
            clickables.add(ctaBtn);
            clickables.add(bigImage);
            clickables.add(iconV);

            loadedAd.registerViewForInteraction(contAdV, bigImage, iconV, clickables);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
        // A null parse result is replaced by an empty list, so the loops below run zero times and
        // only the '#' entry is shown.
        List<OnlineMusicList> tmp = (List<OnlineMusicList>) JsonUtil.fromJsonList(getMusicJson(), new TypeToken<List<OnlineMusicList>>() {
        }.getType());
        musicLists = tmp != null ? tmp : new ArrayList<OnlineMusicList>();

        if (musicLists != null) {
            // titles are stored encrypted
            for (OnlineMusicList onlineMusicList: musicLists) {
                // Titles are decrypted in place, so each parsed list must pass through this loop
                // exactly once; correctTitle is decrypted only when present.
                for (OnlineMusic onlineMusic: onlineMusicList.getSong_list()) {
                    onlineMusic.title = AesEncodeUtil.testDecrypt(onlineMusic.title);
                    if (onlineMusic.correctTitle != null) {
                        onlineMusic.correctTitle = AesEncodeUtil.testDecrypt(onlineMusic.correctTitle);
                    }
                }
            }
        }

        songListInfos = MusicServiceHolder.getSongListInfos();
        songListInfos.clear();

        // Leading entry with type "#" and a localized title; chart entries below get their index
        // as text ("0", "1", ...) as type.
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setTitle(getString(R.string.j9));
        songListInfo.setType("#");

        songListInfos.add(songListInfo);

        for (int i = 0; i < musicLists.size(); i++) {
            SongListInfo songListInfo1 = new SongListInfo();
            songListInfo1.setTitle(musicLists.get(i).getBillboard().getName());
            songListInfo1.setType(i + "");
            songListInfo1.setCoverUrl(musicLists.get(i).getBillboard().getPic_s210());

            // Requires every chart to hold at least three songs; a shorter song_list throws
            // IndexOutOfBoundsException and aborts loadData.
            songListInfo1.setMusic1(musicLists.get(i).getSong_list().get(0).getTitle());
            songListInfo1.setMusic2(musicLists.get(i).getSong_list().get(1).getTitle());
            songListInfo1.setMusic3(musicLists.get(i).getSong_list().get(2).getTitle());

            songListInfos.add(songListInfo1);

            AppHelper.isBusy = EasyController.getInstance().prefs.getBoolean("show_music_list_advert_native",
                    AppHelper.isBusy);
        }
        SongListAdapter2 adapter = new SongListAdapter2(getActivity(), songListInfos);
        listView.setAdapter(adapter);

        AppHelper.isWakeLockHeld = EasyController.getInstance().prefs.getBoolean("show_music_advert",
                AppHelper.isWakeLockHeld);

        // The ad is requested only when AppHelper.isRatePrompted is false and the
        // "show_music_advert" preference (defaulting to the current flag) is true.
        if (!AppHelper.isRatePrompted && AppHelper.isWakeLockHeld) {
            loadAd();
        }

        headerLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bd, null, false);

    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
    }

    /**
     * Uses the cached "MusicPreferences" JSON. When the cache is empty, it falls back to the
     * JNI-bundled JSON and refreshes if the network is available. Otherwise it refreshes only when
     * "MusicTime" is over 86,400,000 ms (24 h) old. A missing MusicTime defaults to now, so the
     * difference is about 0 and no refresh starts. The refresh does not change the JSON returned
     * here. Any exception yields "".
     */
    public String getMusicJson() {
        try {
            String musicJson = musicPrefs.getString("MusicPreferences", "");
            if (TextUtils.isEmpty(musicJson)) {
                musicJson = JniUtils.getMusicLocal();
                if (WallpaperHelper.isNetworkAvailable(EasyController.getInstance())) {
                    fetchMusicLists();
                }
            } else {
                long musicTime = EasyController.getInstance().prefs.getLong("MusicTime", System.currentTimeMillis());
                if (WallpaperHelper.isNetworkAvailable(EasyController.getInstance()) &&
                        System.currentTimeMillis() - musicTime > (24 * 60 * 60 * 1000)) {
                    fetchMusicLists();
                }
            }

            return musicJson;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Asynchronous; a successful result is saved for the next loadData and does not update the
     * list already shown. A null result or a null editor leaves the cache unchanged, and failures
     * are only printed.
     */
    public void fetchMusicLists() {
        ApiService.getOnlineMusicLists(new RequestCallback<List<OnlineMusicList>>() {

            @Override
            public void onSuccess(List<OnlineMusicList> result) {
                if (result == null) return;

                try {
                    Gson gson = new Gson();

                    if (prefsEditor != null) {
                        prefsEditor.putString("MusicPreferences", gson.toJson(result));
                        prefsEditor.commit();
                        // The timestamp is committed after the lists, so the 24-hour timer
                        // restarts only once new data was written.
                        prefsEditor.putLong("MusicTime", System.currentTimeMillis());
                        prefsEditor.commit();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Binds loadedAd into headerLayout and adds it as a list header, which makes
     * getHeaderViewsCount() 1 for onItemClick.
     */
    public void addHeaderAd() {
        try {
            bindAdData(headerLayout, getContext(), adConfig);
            listView.addHeaderView(headerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken before inflation because loadData reads musicPrefs through getMusicJson.
        musicPrefs = EasyController.getInstance().prefs;
        prefsEditor = EasyController.getInstance().prefsEditor;

        View view = inflater.inflate(R.layout.dt, container, false);
        listView = view.findViewById(R.id.wd);
        progressLayout = view.findViewById(R.id.vb);
        emptyLayout = view.findViewById(R.id.va);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with the ad header: tapped position 3 becomes 2, which opens songListInfos[2] with
     * musicLists[1]. Tapping the header gives -1 and is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position -= listView.getHeaderViewsCount();
        if (position < 0) return;
        SongListInfo songListInfo = songListInfos.get(position);
        Intent intent = new Intent(getContext(), PlaylistActivity.class);
        intent.putExtra("music_list_type", songListInfo);
        // Converts to a musicLists index; both the '#' entry (0) and the first chart (1) map to
        // musicLists[0].
        int index = position - 1;
        if (index <= 0) {
            index = 0;
        }
        intent.putExtra("music_list", musicLists.get(index));
        intent.putExtra("position", position);

        startActivity(intent);
    }
}
