/*
 * Hosts a scrollable ViewPager of eight tabs: a Notification_Category page, two unfiltered
 * category grids (isLatest true and false) and five grids filtered by a name prefix. One
 * AudioPlayer made in onCreate is handed to each grid page at creation, and again in
 * onAttachFragment when pages are restored. It is paused in onPause and released in onDestroy. The
 * pager adapter's setPrimaryItem pauses the previously shown grid, resumes the new one and reports
 * it to the host activity. selectPage records whether the pager was sent away from page 0, and
 * goBackToFirstPage uses that record.
 */
package com.common.tool.wallpaper.notification;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.AppHelper;
import com.common.audio.playback.AudioPlayer;
import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.wallpaper.FragmentSelectionListener;
import com.google.android.material.tabs.TabLayout;
import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.List;

public class Notification_Fragment extends Fragment {
    private View rootView;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private List<String> tabTitles = new ArrayList<String>();
    private AudioPlayer cacheManager;
    boolean scrolledAway = false;

    public boolean goBackToFirstPage() {
        // scrolledAway changes only in selectPage, since swipes leave it untouched. After the
        // initial jump to page 1 it is still false, so this returns false until selectPage moves
        // elsewhere.
        if (scrolledAway) {
            selectPage(0);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created first, as pages restored from saved state attach inside super.onCreate.
        try {
            // getContext() is non-null here because onCreate runs after attach. A failure leaves
            // cacheManager null, and the grids then get null.
            cacheManager = new AudioPlayer(getContext().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Pages recreated by the child manager after a restore do not pass through the create
        // methods, so they receive the shared player and parent link here.
        if (childFragment instanceof Notification_Each_Type_Fragment) {
            ((Notification_Each_Type_Fragment) childFragment).cacheManager = cacheManager;
        } else if (childFragment instanceof Notification_Category) {
            ((Notification_Category) childFragment).parentFragment = this;
        }
    }

    @Override
    @RequiresApi(api = 23)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a view left from an earlier onCreateView from its old parent before a new one
        // is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        rootView = inflater.inflate(R.layout.f1, container, false);
        viewPager = (ViewPager)rootView.findViewById(R.id.ac8);
        tabLayout = (TabLayout)rootView.findViewById(R.id.a7q);

        // tabTitles is a field that grows on each onCreateView: a second call leaves 16 entries.
        // The title loop below reads only the first eight, so the titles stay the same.
        tabTitles.add(getString(R.string.r4));
        tabTitles.add(getString(R.string.rx));
        tabTitles.add(getString(R.string.q4));

        tabTitles.add("iPhone");
        tabTitles.add("Galaxy");
        tabTitles.add(getString(R.string.m2));
        tabTitles.add(getString(R.string.cv));
        tabTitles.add(getString(R.string.ny));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        final List<Fragment> fragments = new ArrayList<Fragment>();
        // Page order: 0 category picker, 1 latest-first grid, 2 other unfiltered grid, 3 to 7
        // prefix grids. Tab titles are matched to pages by this index.
        Fragment frag_selected = new Notification_Category();
        Notification_Each_Type_Fragment frag_latest = createLatestFragment(true);
        Notification_Each_Type_Fragment frag_all = createLatestFragment(false);

        Notification_Each_Type_Fragment frag1 = createFilteredFragment(0, "notification#iPhone#");
        Notification_Each_Type_Fragment frag2 = createFilteredFragment(0, "notification#Galaxy#");
        Notification_Each_Type_Fragment frag4 = createFilteredFragment(0, "notification#Pop#");
        Notification_Each_Type_Fragment frag5 = createFilteredFragment(0, "notification#Classic#");
        Notification_Each_Type_Fragment frag6 = createFilteredFragment(0, "notification#Rock#");

        ((Notification_Category)frag_selected).parentFragment = this;
        fragments.add(frag_selected);
        fragments.add(frag_latest);
        fragments.add(frag_all);

        fragments.add(frag1);
        fragments.add(frag2);
        fragments.add(frag4);
        fragments.add(frag5);
        fragments.add(frag6);

        FragmentManager fm = getChildFragmentManager();
        myFragmentPagerAdapter pagerAdapter = new myFragmentPagerAdapter(fm, fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Opens on the latest-first grid rather than page 0.
        viewPager.setCurrentItem(1);
        tabLayout.setupWithViewPager(viewPager);
        // The loop sets titles by index because the adapter does not override getPageTitle. It
        // assumes exactly eight tabs; getTabAt returns null past the tab count.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        for (int ii = 0; ii < 8; ii++)
            tabLayout.getTabAt(ii).setText(tabTitles.get(ii));

        SharedPreferences prefs = ((EasyController)getActivity().getApplicationContext()).prefs;
        SharedPreferences.Editor prefsEditor = ((EasyController)getActivity().getApplicationContext()).prefsEditor;
        if (!AppHelper.isRatePrompted) {
            UnlockManager.getInstance(getActivity().getApplicationContext());
        }
        return rootView;
    }

    /**
     * No message is stored, so the child's prefix is null and it uses the six-prefix branch,
     * ordered by latestFirst.
     */
    public Notification_Each_Type_Fragment createLatestFragment(boolean latestFirst) {
        Notification_Each_Type_Fragment frag = new Notification_Each_Type_Fragment();
        frag.cacheManager = cacheManager;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLatest", latestFirst);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onDestroy() {
        try {
            if (cacheManager != null) {
                cacheManager.release();
                cacheManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Playback is paused whenever this container pauses, whichever page is showing.
            if (cacheManager != null)
                cacheManager.pausePlayback(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page number is stored under "id", which the child reads and discards. isLatest is not
     * set, so these children get latestFirst = false.
     */
    public Notification_Each_Type_Fragment createFilteredFragment(int page, String message) {
        Notification_Each_Type_Fragment frag = new Notification_Each_Type_Fragment();
        frag.cacheManager = cacheManager;
        Bundle bundle = new Bundle();
        bundle.putInt("id", page);
        bundle.putString("message", message);
        frag.setArguments(bundle);
        return frag;
    }

    public class myFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public myFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super( fm );
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Backed by the fixed list built in onCreateView; pages are never added or removed
            // afterwards.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        Fragment currentFragment;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this often, even for the page already shown, and then the same grid
            // is paused and resumed again. Any previous page, grid or not, makes the activity get
            // null before a new grid is reported.
            if (currentFragment != null) {
                if (currentFragment instanceof Notification_Each_Type_Fragment) {
                    ((Notification_Each_Type_Fragment) currentFragment).pauseAdapter();
                }
                ((FragmentSelectionListener)getActivity()).onFragmentSelected(null);
            }
            currentFragment = (Fragment) object;
            if (currentFragment instanceof Notification_Each_Type_Fragment) {
                ((Notification_Each_Type_Fragment) currentFragment).resumeAdapter();
                ((FragmentSelectionListener)getActivity()).onFragmentSelected((Notification_Each_Type_Fragment) currentFragment);
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    public void selectPage(int pageIndex) {

        try {
            // Only index 0 clears the flag, so goBackToFirstPage acts after any jump to another
            // page. The jump skips the scroll animation.
            if (pageIndex == 0) {
                scrolledAway = false;
            }
            else {
                scrolledAway = true;
            }
            if (viewPager != null)
                viewPager.setCurrentItem(pageIndex, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
