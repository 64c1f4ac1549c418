/*
 * Fills a three-column grid of video thumbnails and, when two preference flags allow it, shows a
 * native ad in adContainer. After inflation, setupViews finds the views and may start an ad load.
 * It then calls loadVideoList, which picks a category list and a server from SharedPreferences (or
 * JniUtils defaults) and passes both to setupRecycler to build the adapter. Tapping a thumbnail
 * starts PlayerActivity with a derived video URL. The ad arrives asynchronously through
 * AdLoadListener, which stores it in pendingAd and calls showAd to inflate and register the ad
 * layout.
 */
package com.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.data.app.EasyController;
import com.common.tool.music.utils.DensityUtils;
import com.example.king.adlibrary.facebook.FacebookAdLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;
import com.fenvilin.tools.recyclerview.AdapterDelegate;
import com.fenvilin.tools.recyclerview.BaseRecyclerViewAdapter;
import com.fenvilin.tools.recyclerview.BaseViewHolder;
import com.fenvilin.tools.recyclerview.RecyclerViewHelper;

import midevia.com.shipin.bean.Categorys;
import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.ui.PlayerActivity;
import midevia.com.shipin.utils.AesEncodeUtil;

import image.loader.core.ImageLoaderFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntertainmentEdgeVideo extends RelativeLayout {
    /**
     * Created by loadAd and destroyed and cleared in onDetachedFromWindow; the ad actually
     * displayed is the one the loader callback puts in pendingAd.
     */
    public NativeAd nativeAd = null;
    protected BaseRecyclerViewAdapter<String> adapter;

    protected RecyclerView recyclerView;
    /**
     * Either 0 or 1: setupViews reads the stored value and writes the other one back, so it
     * alternates from one setup to the next.
     */
    protected int adapterToggle = 0;
    NativeAd pendingAd = null;///已加载好的广告
    /**
     * Zero means no height has been computed yet; onBind fills it on the first bind and reuses it
     * for every later one.
     */
    protected int itemHeight;///缓存的条目高度

    public EntertainmentEdgeVideo(Context context) {
        super(context);
    }
    /**
     * Uses the placement id from AppHelper.getCategoryName(context, 1) both for the NativeAd kept
     * in nativeAd and for the separate load through FacebookAdLoader. Any exception is only
     * logged, and the ad area stays as it was.
     */
    private void loadAd(){
        try {
            nativeAd = new NativeAd(getContext().getApplicationContext(), AppHelper.getCategoryName(getContext(), 1));
            FacebookAdLoader.loadNativeAd(getContext().getApplicationContext(), AppHelper.getCategoryName(getContext(), 1), new AdLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Releases the ad created in loadAd before the view leaves the window; errors from destroy are
     * logged so detaching still reaches super.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            if(nativeAd!=null) {
                nativeAd.destroy();
                nativeAd=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    private FrameLayout adContainer;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views exist only once inflation has finished, so setupViews, which looks them up
        // by id, runs here rather than in a constructor.
        setupViews();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setupViews() {
        adContainer = (FrameLayout) findViewById(R.id.m_);
        recyclerView = (RecyclerView)findViewById(R.id.a1x);
        // A stored flag overrides the in-memory default. Together with isRatePrompted it decides
        // whether an ad is requested: only when isRatePrompted is false and isDownloadDone is
        // true.
        AppHelper.isDownloadDone = EasyController.getInstance().prefs.getBoolean("show_edge_activity_advert", AppHelper.isDownloadDone);
        if(!AppHelper.isRatePrompted&&AppHelper.isDownloadDone) {
            loadAd();
        }
        adapterToggle = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        // Writes the toggled value (0 becomes 1, 1 becomes 0) so the next setup reads the other
        // one.
        EasyController.getInstance().prefsEditor.putInt("CX_ADAPTER_YU", (adapterToggle + 1) % 2);

        loadVideoList();
    }

    public EntertainmentEdgeVideo(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public EntertainmentEdgeVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * A static nested class holding only a weak reference, so a load that completes late does not
     * keep a detached view alive. If the view has been collected, the result is dropped.
     */
    public static class AdLoadListener implements FacebookAdLoader.NativeAdCallback {
        private WeakReference<EntertainmentEdgeVideo> videoRef;

        public AdLoadListener(EntertainmentEdgeVideo video) {
            videoRef = new WeakReference<>(video);
        }

        @Override
        public void onAdLoad(NativeAd ad) {
            try {
                if (videoRef == null) {
                    return;
                }

                EntertainmentEdgeVideo video = videoRef.get();
                // Both the view and the ad must be present; a null ad is ignored and nothing is
                // shown.
                if(video!=null&&ad!=null) {
                    video.pendingAd=ad;
                    video.showAd();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdLoadFailed(String error) {

        }
    }
    /**
     * Does nothing until AdLoadListener has stored an ad; errors while filling the layout are
     * logged.
     */
    public void showAd(){
        try {
            if(pendingAd!=null){
                populateAdView(adContainer,getContext(),pendingAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void populateAdView(FrameLayout adContainer, Context context, NativeAd nativeAd) {
        try {
            adContainer .setVisibility(VISIBLE);
            // Detaches the ad from any view it was registered with before, so it can be registered
            // on the freshly inflated layout below.
            nativeAd.unregisterView();

            // Inflated against adContainer for its layout params but, with attachToRoot false,
            // added explicitly on the next line.
            View view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.de, adContainer, false);
            adContainer.addView(view);

            LinearLayout adChoicesContainer=(LinearLayout) view.findViewById(R.id.bg);
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
            // Inserted at index 0 so the AdChoices view comes first in its container.
            adChoicesContainer.addView(adChoicesView, 0);
            AdIconView nativeAdIcon = (AdIconView)view.findViewById(R.id.yi);
            TextView nativeAdTitle = (TextView)view.findViewById(R.id.yn);
            MediaView nativeAdMedia = (MediaView)view.findViewById(R.id.yk);
            TextView nativeAdSocialContext = (TextView)view.findViewById(R.id.yl);
            TextView nativeAdBody = (TextView)view.findViewById(R.id.yd);
            TextView sponsoredLabel = (TextView)view.findViewById(R.id.ym);
            Button nativeAdCallToAction = (Button)view.findViewById(R.id.ye);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE, so the button keeps its space when the ad has no call to
            // action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);
            // Registers the root layout together with the media and icon views; only the six views
            // in clickableViews trigger the ad's click, not the whole layout.
            nativeAd.registerViewForInteraction(view,nativeAdMedia,nativeAdIcon,clickableViews);
        } catch (Exception e) {
            // Any failure while building the layout hides the whole ad area instead of leaving it
            // half filled.
            adContainer.setVisibility(GONE);
            e.printStackTrace();
        }
    }
    /**
     * Turns a thumbnail URL into its video URL: .jpg becomes .mp4 and a vedio/ segment is inserted
     * after uploadfile/. Example: a/uploadfile/b.jpg becomes a/uploadfile/vedio/b.mp4, and
     * a/uploadfile/userload/b.jpg becomes a/uploadfile/userload/vedio/b.mp4.
     */
    public String toBizhiVideoUrl(String url){
        String videoUrl = url.replace(".jpg", ".mp4");
        // 11 is the length of uploadfile/, so the index points just past it; if uploadfile/ is
        // absent, indexOf gives -1 and the index becomes 10.
        int index=videoUrl.indexOf("uploadfile/")+11;
        // Adds the 9 characters of userload/, which presumes that segment directly follows
        // uploadfile/.
        if(videoUrl.contains("userload/"))
            index+=9;
        String startSubString=videoUrl.substring(0,index);
        String endSubString = videoUrl.substring(index);
        videoUrl=startSubString+"vedio/"+endSubString;
        return videoUrl;
    }
    /**
     * True only when both are non-null and equal, so two nulls count as different items.
     */
    public boolean isSameItem(String first, String second)
    {
        boolean flag = false;
        if (first != null && second != null)
            flag = first.equals(second);
        return flag;
    }
    /**
     * dividerWidth is 1dp in pixels, and columnNumber + 1 dividers are subtracted from the screen
     * width before it is split. Example: a 1080px screen at density 3 gives a 3px divider and, for
     * 3 columns, (1080 - 3 * 4) / 3 = 356px; any fraction is truncated.
     */
    public int computeItemWidth(int columnNumber) {
        float dividerWidth = TypedValue.applyDimension(1, 1.0F, this.getResources().getDisplayMetrics());
        float itemWidth = (DensityUtils.getScreenWidth() - dividerWidth* ((float)columnNumber + 1))/ (float) columnNumber;
        return (int)itemWidth;
    }

    /**
     * Under the first host prefix, pic/ is removed. Under the v1 prefix, pic/ becomes video/ and
     * the URL is returned at once, skipping the query cut and extension change below.
     */
    public String toDwVideoUrl(String url){
        String videoUrl=url;
        if (url.startsWith("http://v2.dwstatic.com/")) {
            videoUrl = url.replace("pic/", "");
        }else if(url.startsWith("http://v2.dwstatic.com/n2/")){
            videoUrl = url;
        }else if(url.startsWith("http://v1.dwstatic.com/")) {
            videoUrl = url.replace("pic/", "video/");
            return videoUrl;
        }
        // The URL must contain '?', because the query string is cut off here before .jpg becomes
        // .mp4.
        videoUrl = videoUrl.substring(0, videoUrl.indexOf("?"));
        videoUrl = videoUrl.replace(".jpg", ".mp4");
        return videoUrl;
    }

    /**
     * Any exception, such as malformed JSON or an empty category list, is only logged, and the
     * grid is then not set up.
     */
    public void loadVideoList() {
        try{
            SharedPreferences prefs=((EasyController) getContext().getApplicationContext()).prefs;
            SharedPreferences.Editor editor=((EasyController) getContext().getApplicationContext()).prefsEditor;
            String categoryJsonStr = ((EasyController) getContext().getApplicationContext()).prefs.getString("VideoCategorys", "");
            // An empty or missing cached string falls back to the category JSON from JniUtils.
            if (TextUtils.isEmpty(categoryJsonStr)) {
                // fall back to the built-in category list
                categoryJsonStr = JniUtils.getCategory();
            }
            Gson gson = new Gson();
            Categorys categorys = gson.fromJson(categoryJsonStr, Categorys.class);
            // With useCdn set, the CDN default server is used directly and the country map is not
            // consulted.
            boolean useCdn = prefs.getBoolean("useCdn",false);
            String server;
            if(useCdn)
                server = JniUtils.getDefaultServerPro();
            else {
                // The country-to-server map comes from the cached SLMap JSON, or from the JniUtils
                // default when that key is absent. The country code stored under COUNTRY selects
                // an entry.
                CountryServers countryServers = gson.fromJson(prefs.getString("SLMap",JniUtils.getCountryServer()), CountryServers.class);
                String country = prefs.getString("COUNTRY", "");
                server = findServerForCountry(country, countryServers);
                // No country, no map or no matching entry yields an empty string, so the plain
                // default server is used.
                if (TextUtils.isEmpty(server))
                    server = JniUtils.getDefaultServer();
            }
            // Only the first category is used. Its items field is one string of names separated by
            // single spaces, and each name becomes one grid item; a double space would produce an
            // empty name.
            String categoryNames = categorys.getItems().get(0).getItems();
            String[] names = categoryNames.split(" ");
            List<String> categoryList = new ArrayList<>();
            for (String name : names)
                categoryList.add(name);
            setupRecycler(server, categoryList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Gives every item the same offsets, read from the map by the four key names; a missing key
     * leaves that side of outRect unchanged.
     */
    public class RecyclerViewSpacesItemDecoration  extends RecyclerView.ItemDecoration
    {
        private HashMap<String, Integer> decorations;
        public RecyclerViewSpacesItemDecoration (HashMap<String, Integer> decorations)
        {
            this.decorations = decorations;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            if (this.decorations.get("top_decoration") != null) {
                outRect.top = this.decorations.get("top_decoration");
            }

            if (this.decorations.get("left_decoration") != null) {
                outRect.left = this.decorations.get("left_decoration");
            }

            if (this.decorations.get("right_decoration") != null) {
                outRect.right = this.decorations.get("right_decoration");
            }

            if (this.decorations.get("bottom_decoration") != null) {
                outRect.bottom = this.decorations.get("bottom_decoration");
            }
        }
    };

    /**
     * Names and servers are stored encrypted. Each non-empty name is decrypted and compared with
     * country ignoring case, and the first match with a non-empty server returns its decrypted
     * server. A match with an empty server is skipped and the search continues.
     */
    public String findServerForCountry(String country, CountryServers countryServers) {
        if (TextUtils.isEmpty(country) || countryServers == null)
            return "";
        List<CountryServer> countryServerList = countryServers.getItems();
        if (countryServerList != null) {
            for (final CountryServer countryServer : countryServerList) {
                if(!TextUtils.isEmpty(countryServer.getName())) {
                    String name = AesEncodeUtil.testDecrypt(countryServer.getName());
                    if (name.equalsIgnoreCase(country)) {
                        if (!TextUtils.isEmpty(countryServer.getServer())) {
                            return AesEncodeUtil.testDecrypt(countryServer.getServer());
                        }
                    }
                }
            }
        }
        // An empty string signals no match; loadVideoList then falls back to the default server.
        return "";
    }
    /**
     * Chooses the conversion by host: the two known hosts get their own rules, and any other URL
     * only has .jpg replaced with .mp4.
     */
    public String toVideoUrl(String imgUrl) {
        String videoUrl = null;
        if (imgUrl.contains("dwstatic.com")) {
            videoUrl = toDwVideoUrl(imgUrl);
        } else if (imgUrl.contains("bizhijingling.com")) {
            videoUrl = toBizhiVideoUrl(imgUrl);
        } else {
            videoUrl = imgUrl.replace(".jpg", ".mp4");
        }
        return videoUrl;
    }
    public void setupRecycler(final String server, final List<String> fileNameList) {
        adapter = new BaseRecyclerViewAdapter<>();
        adapter.setDelegate(new AdapterDelegate<String>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.hq;
            }

            @Override
            public boolean areItemsTheSame(String oldItem, String newItem) {
                return isSameItem(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(String oldItem, String newItem) {
                return isSameItem(oldItem, newItem);
            }

            @Override
            public long getItemId(String item, int position) {
                // The item id is just the position, not derived from the item.
                return position;
            }

            @Override
            public void onBind(BaseViewHolder holder, final int position, final String item) {
                CardView asView=(CardView)holder.getView(R.id.hv);
                ImageView imageView = (ImageView) holder.getView(R.id.qh);
                TextView videoTitle=(TextView) holder.getView(R.id.yb);
                String url = null;
                int mode = position %8;
                String iconUrl=null;
                if (item.startsWith("http://")) {
                    url = item;
                } else {
                    String decryptLink = AesEncodeUtil.testDecrypt(item);
                    String suffixForday = JniUtils.getMiniUrlBegin() + decryptLink + JniUtils.getMiniUrlEnd();
                    String suffixForNight = decryptLink + JniUtils.getGifUrlEnd();
                    url = server+suffixForday;
                    iconUrl = server+suffixForNight;
                }
                int day10=adapterToggle;
                ImageLoaderFactory.getInstance().display(url, imageView);

                final String finalSUrl = url;
                // A new listener is set on every bind, replacing the one left from the view's
                // previous item, so clicks use this item's URLs.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (item.startsWith("http://")) {
                            intent = new Intent(getContext(), PlayerActivity.class);
                            intent.putExtra("url", toVideoUrl(item));
                            intent.putExtra("isLive", false);
                            intent.putExtra("category", "EdgeVideo");
                            intent.putExtra("smallUrl", finalSUrl);
                            getContext().startActivity(intent);
                        } else {
                            String decryptLink = AesEncodeUtil.testDecrypt(item);
                            intent = new Intent(getContext(), PlayerActivity.class);
                            // For encrypted items the video URL is server + decrypted name + the
                            // MP4 suffix from JniUtils; smallUrl carries the thumbnail URL in both
                            // branches.
                            intent.putExtra("url", server + decryptLink + JniUtils.getMp4UrlEnd());
                            intent.putExtra("isLive", false);
                            intent.putExtra("category", "EdgeVideo");
                            intent.putExtra("smallUrl", finalSUrl);
                            getContext().startActivity(intent);
                        }
                    }
                });
                ViewGroup.LayoutParams layoutParams=asView.getLayoutParams();
                int currentHeight=layoutParams.height;
                // Layout params are reset only when the view's height differs from the cached one,
                // so recycled views already at the right height are left alone.
                if(currentHeight==0||currentHeight!=itemHeight) {
                    //只有height变了才重新赋值
                    int height=itemHeight;
                    if(height==0) {
                        // The first computation uses 1.8 times the width of one of three columns;
                        // e.g. 356px wide gives (int) 640.8 = 640px tall, which itemHeight then
                        // keeps for later binds.
                        height = (int) (computeItemWidth(3) * 1.8f);
                    }
                    layoutParams.height=height;
                    itemHeight=height;
                    asView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        });

        adapter.setData(fileNameList);
        // Three columns, vertical scrolling, not reversed.
        RecyclerViewHelper.setGridLayout(getContext(), recyclerView, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);

        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 1dp converted to pixels.
        float spacing = TypedValue.applyDimension(1, 1.0F, this.getResources().getDisplayMetrics());
        HashMap<String, Integer> map = new HashMap<>();
        map.put("top_decoration", (int)spacing);
        map.put("bottom_decoration", (int)spacing);
        map.put("left_decoration", (int)spacing);
        map.put("right_decoration", (int)spacing);
        RecyclerViewSpacesItemDecoration itemDecoration;
        itemDecoration = new RecyclerViewSpacesItemDecoration(map);
        recyclerView.addItemDecoration(itemDecoration);
        // Each item gets 1dp on every side and the list gets 1dp of padding, so neighbouring items
        // and the outer edges are both 2dp apart.
        recyclerView.setPadding((int)spacing,(int)spacing,(int)spacing,(int)spacing);

        recyclerView.setAdapter(adapter);
    }
}
