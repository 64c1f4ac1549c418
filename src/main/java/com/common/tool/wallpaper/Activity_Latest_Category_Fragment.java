/*
 * Builds a scrollable tab strip over a ViewPager holding twelve pages: the category list, the
 * latest wallpapers, one Activity_category_wallpaper_fragment for each entry of categoryNames,
 * local wallpapers and favorites. Tab titles are collected in the same order as the pages and then
 * written onto the tabs by index. The title list and the page list must therefore keep the same
 * length and order.
 */
package com.common.tool.wallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.tool.wallpaper.localwallpaper.LocalWallpaperFragment;
import com.google.android.material.tabs.TabLayout;
import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_Latest_Category_Fragment extends Fragment {

    /**
     * Parallel to categoryIds: entry i is paired with id i and shown on page i + 2, for example
     * "Abstract" with 12 on page 2.
     */
    public static  String[] categoryNames = {"Abstract", "Galaxy", "Sea","Nature", "Animal", "Building", "iPhone7", "S8 S7 Edge Wallpaper"};
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    int categoryIds[] = {12, 13, 17, 4, 6, 5, 14, 47};
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Serves a fixed, prebuilt list of fragments by position; the page count is the list size.
     */
    public class myFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public myFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }

    /**
     * Stores the id under "id" and the name under "message" in the new fragment's arguments.
     */
    public Activity_category_wallpaper_fragment createCategoryFragment(int id, String message) {
        Activity_category_wallpaper_fragment categoryWallpaperFragment = new Activity_category_wallpaper_fragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("message", message);
        categoryWallpaperFragment.setArguments(args);
        return categoryWallpaperFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a root view from an earlier call still has a parent, it is detached first; a new view
        // is inflated in any case.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        rootView = inflater.inflate(R.layout.f_, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.ac8);
        tabLayout = (TabLayout) rootView.findViewById(R.id.a7q);
        // tabTitles is a field and is never cleared, so a later onCreateView appends twelve more
        // titles after the first set. Indices 0 to 11 still read the first set, which has the same
        // text.
        tabTitles.add(getString(R.string.r4));
        tabTitles.add(getString(R.string.q4));
        for (String id : categoryNames) {
            // This long name is shortened to "S8 Edge" on the tab; the page itself still gets the
            // full name.
            if (id.equals("S8 S7 Edge Wallpaper"))
                tabTitles.add("S8 Edge");
            else
                tabTitles.add(id);
        }
        tabTitles.add(getString(R.string.j0));
        tabTitles.add(getString(R.string.ew));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        List<Fragment> fragments = new ArrayList<>();

        Activity_Category category = new Activity_Category();

        Activity_Latest latest = new Activity_Latest();

        Activity_category_wallpaper_fragment categoryWallpaper1 = createCategoryFragment(categoryIds[0], categoryNames[0]);
        Activity_category_wallpaper_fragment categoryWallpaper2 = createCategoryFragment(categoryIds[1], categoryNames[1]);
        Activity_category_wallpaper_fragment categoryWallpaper3 = createCategoryFragment(categoryIds[2], categoryNames[2]);
        Activity_category_wallpaper_fragment categoryWallpaper4 = createCategoryFragment(categoryIds[3], categoryNames[3]);
        Activity_category_wallpaper_fragment categoryWallpaper5 = createCategoryFragment(categoryIds[4], categoryNames[4]);
        Activity_category_wallpaper_fragment categoryWallpaper6 = createCategoryFragment(categoryIds[5], categoryNames[5]);
        Activity_category_wallpaper_fragment categoryWallpaper7 = createCategoryFragment(categoryIds[6], categoryNames[6]);
        Activity_category_wallpaper_fragment categoryWallpaper8 = createCategoryFragment(categoryIds[7], categoryNames[7]);
        LocalWallpaperFragment localMaterialWallapperFragment = new LocalWallpaperFragment();
        Activity_Favorite favorites = new Activity_Favorite();

        fragments.add(category);
        fragments.add(latest);
        fragments.add(categoryWallpaper1);
        fragments.add(categoryWallpaper2);
        fragments.add(categoryWallpaper3);
        fragments.add(categoryWallpaper4);
        fragments.add(categoryWallpaper5);
        fragments.add(categoryWallpaper6);
        fragments.add(categoryWallpaper7);
        fragments.add(categoryWallpaper8);
        fragments.add(localMaterialWallapperFragment);
        fragments.add(favorites);
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        myFragmentPagerAdapter pagerAdapter = new myFragmentPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager clamps this index into the range 0 to 11.
        viewPager.setCurrentItem(RingtoneConfig.selectedTab);
        tabLayout.setupWithViewPager(viewPager);
        // The adapter has no getPageTitle, so the tabs are created without text and the titles are
        // set by index below.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.getTabAt(0).setText(tabTitles.get(0));
        tabLayout.getTabAt(1).setText(tabTitles.get(1));
        for (int i = 2; i < 10; i++) {
            tabLayout.getTabAt(i).setText(tabTitles.get(i));
        }
        tabLayout.getTabAt(10).setText(tabTitles.get(10));
        tabLayout.getTabAt(11).setText(tabTitles.get(11));
        return rootView;
    }
}
