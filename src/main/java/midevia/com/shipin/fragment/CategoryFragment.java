/*
 * Shows one category's items as a grid, with pull-to-refresh at the top and load-more at the
 * bottom. onCreateView inflates the layout once and calls initViews. initViews sets up the grid,
 * builds the adapter from the category's item string, wraps the same string in a paging source and
 * runs the first refresh. Later pulls go through refresh, and pushes or scrolling to the end go
 * through loadMore; both take pages from the source and put them into the adapter. The inflated
 * view is cached and detached from any earlier parent, so it can be returned again when the view
 * is recreated.
 */
package midevia.com.shipin.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.data.app.EasyController;
import com.example.lib_smartui.recyclerview.scrolllistener.OnRecyclerViewScrollListener;
import com.example.lib_smartui.swiprefreshlayout.RefreshIndicatorView;
import com.example.lib_smartui.swiprefreshlayout.WavelySwipRefreshLayout;
import com.example.lib_utils.CollectionUtils;
import com.fenvilin.love_edge8.R;

import midevia.com.shipin.adapter.CX_Adapter;
import midevia.com.shipin.adapter.VideoPager;
import midevia.com.shipin.bean.Category;
import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.util.HashMap;
import java.util.List;

public class CategoryFragment extends Fragment {

    public Category category;
    public String title;
    private WavelySwipRefreshLayout refreshLayout;
    private CX_Adapter cxAdapter;
    private CX_Adapter.ListItemListener itemClickListener;
    private GridLayoutManager layoutManager;
    private VideoPager dataSource;
    private RecyclerView recyclerView;
    private View rootView;
    private String sourceTag = "";
    private int spanCount = 3;

    /**
     * The values live only in fields and the arguments Bundle stays empty, so a fragment rebuilt
     * from its arguments alone gets none of them.
     */
    public static CategoryFragment newInstance(String title, Category category, String sourceTag,  int spanCount, CX_Adapter.ListItemListener clickListener) {

        Bundle args = new Bundle();

        CategoryFragment fragment = new CategoryFragment();
        fragment.category = category;
        fragment.sourceTag = sourceTag;
        fragment.setArguments(args);
        fragment.spanCount = spanCount;
        fragment.itemClickListener = clickListener;
        fragment.title = title;
        return fragment;
    }

    /**
     * Reads the default display's size through the application context, so the result is the whole
     * display's width in pixels, not the width of this fragment's container.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) EasyController.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    private int getItemWidth() {
        float itemSpacePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // Splits the width into spanCount columns after spanCount + 1 gaps of 1 dp. For example,
        // at 1080 px wide with 3 columns and 1 dp = 3 px: (1080 - 4 * 3) / 3 = 356 px.
        float itemWidth = (getScreenWidth() - (spanCount + 1) * itemSpacePadding) / spanCount;
        return (int) itemWidth;
    }

    private void initViews() {

        // Runs before the null checks, so the grid layout and spacing are in place even when the
        // category has no items.
        initRecyclerView();
        if (category == null)
        {
            return;
        }
        String list = category.getItems();
        if(list == null) {return;}
        cxAdapter =  new CX_Adapter(getItemWidth(), sourceTag, list,  spanCount, this.itemClickListener);
        this.recyclerView.setAdapter(cxAdapter);

        dataSource =
                new VideoPager(title + category.getName(),list);

        RefreshIndicatorView headerView = new RefreshIndicatorView(refreshLayout.getContext());
        RefreshIndicatorView footerView = new RefreshIndicatorView(refreshLayout.getContext());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFooterView(footerView);
        refreshLayout.initHeaderFooter();
        refreshLayout.setOnPullRefreshListener(new WavelySwipRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int i) {
            }

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public boolean canRefresh() {
                // Pull-to-refresh is only allowed while the app bar is not collapsed
                try
                {
                    // Only a negative offset blocks the pull. If the host is not this activity
                    // type, or the fragment is detached, the cast or field access throws; the
                    // exception is caught and refresh stays allowed.
                    if (((BadgeTabExampleActivity)getActivity()).appBarOffset < 0)
                    {
                        return false;
                    }
                }catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPullEnable(boolean b) {
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new WavelySwipRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onPushDistance(int i) {

            }
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onPushEnable(boolean b) {

            }
        });

        refresh();
    }

    private void initRecyclerView() {

        float mGridItemSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        FragmentActivity activity = getActivity();
        // Without an activity the method returns before the layout manager, the spacing and the
        // scroll listener are set.
        if(activity == null)return;

        layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        HashMap<String, Integer> spacingMap = new HashMap<String, Integer>();
        spacingMap.put("top_decoration",(int)mGridItemSpace);
        spacingMap.put("bottom_decoration",(int)mGridItemSpace);
        spacingMap.put("left_decoration",(int)mGridItemSpace);
        spacingMap.put("right_decoration",(int)mGridItemSpace);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(spacingMap));
        // The item offsets put 1 dp on each side of every cell, so neighbouring cells sit 2 dp
        // apart. This 1 dp padding makes the gaps at the outer edges 2 dp as well.
        recyclerView.setPadding((int)mGridItemSpace, (int)mGridItemSpace, (int)mGridItemSpace, (int)mGridItemSpace);
        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onScrolledToEnd() { loadMore(); }
        });
    }

    public void loadMore() {
        // dataSource and cxAdapter are created only when the category has items, so this method
        // and refresh depend on initViews having got that far.
        List<String> list = dataSource.loadNextPage();
        cxAdapter.getItemCount();
        if (!list.isEmpty()) {
            cxAdapter.addItems(list, false);
        }
        // Clears the footer's loading state whether or not a page arrived, so an empty next page
        // simply ends the push gesture.
        refreshLayout.setLoadMore(false);
    }

    public void refresh() {

        // An empty adapter gets the current page as its whole item set. Otherwise the source is
        // asked for the previous page using the adapter's data version; a non-empty result is
        // added with the flag set to true, and the grid is scrolled to position 0.
        if(cxAdapter.getItemCount() == 0){
            List<String> list = dataSource.loadCurrentPage();
            cxAdapter.setItems(list);
            refreshLayout.setRefreshing(false);
        }
        else{
            List<String> list = dataSource.loadPreviousPage(cxAdapter.getDataVersion());
            if (!list.isEmpty()) {
                cxAdapter.addItems(list, true);
                CollectionUtils.scrollGridToPosition(layoutManager, recyclerView,0);
            }
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only once per instance, so later onCreateView calls reuse it and
        // initViews with its first refresh does not run again.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.ab, null);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.a1s);
            refreshLayout = (WavelySwipRefreshLayout)rootView.findViewById(R.id.a1h);
            initViews();
        }
        // A cached view may still be attached to the previous container, and removing it first
        // prevents the "child already has a parent" error when it is added again.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Gives every item the same offsets taken from the map; a missing key leaves that side of the
     * rectangle unchanged.
     */
    private class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {


        private HashMap<String,Integer> spacings;
        public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spacingMap) {

            spacings = spacingMap;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if(spacings.get("top_decoration") != null)outRect.top = spacings.get("top_decoration");
            if(spacings.get("left_decoration") != null)outRect.left = spacings.get("left_decoration");
            if(spacings.get("right_decoration") != null)outRect.right = spacings.get("right_decoration");
            if(spacings.get("bottom_decoration") != null)outRect.bottom = spacings.get("bottom_decoration");
        }
    }
}
