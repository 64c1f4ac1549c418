/*
 * Hosts six theme pages in a ViewPager with scrollable tabs. The pages are
 * Activity_Category_Theme, an Activity_Themes_Fragment2 and an Activity_Themes_Fragment1 without
 * arguments, and three Activity_Themes_Fragment2 pages tagged newTheme#Nature#, newTheme#Love# and
 * newTheme#Cartoon#. When a page comes to the front, the adapter pauses the previous page's
 * adapter, resumes the new one and reports the selected theme page to the host activity, which
 * must implement FragmentSelectionListener. selectPage and consumeReset let other code jump
 * between pages and later return to the first one.
 */
package com.common.tool.wallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.storage.prefs.UnlockManager;
import com.google.android.material.tabs.TabLayout;
import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_Theme_Fragment extends Fragment {

    private View rootView;
    public ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> tabTitles = new ArrayList<>();

    public class myFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        /**
         * The page made primary most recently, so the next call knows which one to pause.
         */
        Fragment currentFragment;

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

        /**
         * ViewPager calls this on every layout pass, not only on page changes, so the same page
         * can be paused and resumed again within one call. The listener first gets null, then the
         * new page only if it is one of the two theme fragment types; any other page leaves it at
         * null. The activity must be a FragmentSelectionListener, otherwise the cast throws
         * ClassCastException.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            if (currentFragment != null) {
                if (currentFragment instanceof Activity_Themes_Fragment1) {
                    ((Activity_Themes_Fragment1) currentFragment).pauseAdapter();
                } else if (currentFragment instanceof Activity_Themes_Fragment2) {
                    ((Activity_Themes_Fragment2) currentFragment).pauseAdapter();
                }
                ((FragmentSelectionListener) getActivity()).onFragmentSelected(null);
            }
            currentFragment = (Fragment) object;
            if (currentFragment instanceof Activity_Themes_Fragment1) {
                ((Activity_Themes_Fragment1) currentFragment).resumeAdapter();
                ((FragmentSelectionListener) getActivity()).onFragmentSelected(
                        (Activity_Themes_Fragment1) currentFragment);
            } else if (currentFragment instanceof Activity_Themes_Fragment2) {
                ((Activity_Themes_Fragment2) currentFragment).resumeAdapter();
                ((FragmentSelectionListener) getActivity()).onFragmentSelected(
                        (Activity_Themes_Fragment2) currentFragment);
            }
            super.setPrimaryItem(container, position, object);
        }

    }

    /**
     * All three callers pass id 0 and tell the pages apart by message.
     */
    public Activity_Themes_Fragment2 createThemeFragment(int id, String message) {
        Activity_Themes_Fragment2 categoryFragment = new Activity_Themes_Fragment2();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("message", message);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }

    /**
     * True after selectPage has moved to any page except the first; cleared when page 0 is
     * selected.
     */
    boolean needsReset = false;

    /**
     * If a reset is pending, returns to page 0, which clears the flag, and returns true; otherwise
     * returns false. After selectPage(3), two calls in a row give true, then false.
     */
    public boolean consumeReset() {
        try {
            if (needsReset) {
                selectPage(0);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        rootView = inflater.inflate(R.layout.f1, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.ac8);
        tabLayout = (TabLayout) rootView.findViewById(R.id.a7q);
        // The first six titles go onto the six tabs and must follow the order of the fragments
        // list below: category, Fragment2, Fragment1, Nature, Love, Cartoon. As a field, the list
        // keeps growing on each onCreateView.
        tabTitles.add(getString(R.string.r4));
        tabTitles.add(getString(R.string.q4));
        tabTitles.add(getString(R.string.rx));
        tabTitles.add("Nature");
        tabTitles.add("Love");
        tabTitles.add("Cartoon");
        tabTitles.add(getString(R.string.q4));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        List<Fragment> fragments = new ArrayList<>();
        Activity_Themes_Fragment2 latestTheme = new Activity_Themes_Fragment2();
        Activity_Themes_Fragment1 downloadTheme = new Activity_Themes_Fragment1();
        Activity_Category_Theme categoryTheme = new Activity_Category_Theme();

        Activity_Themes_Fragment2 themeNature = createThemeFragment(0, "newTheme#Nature#");
        Activity_Themes_Fragment2 themeCartoon = createThemeFragment(0, "newTheme#Cartoon#");
        Activity_Themes_Fragment2 themeLove = createThemeFragment(0, "newTheme#Love#");
        // Gives the category page a reference back to this fragment.
        categoryTheme.themeFragment = this;
        fragments.add(categoryTheme);
        fragments.add(latestTheme);
        fragments.add(downloadTheme);
        fragments.add(themeNature);
        fragments.add(themeLove);
        fragments.add(themeCartoon);
        FragmentManager fragmentManager = getChildFragmentManager();
        myFragmentPagerAdapter pagerAdapter = new myFragmentPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Opens on page 1 rather than the category page; needsReset is not changed by this call.
        viewPager.setCurrentItem(1);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // setupWithViewPager created one tab per page without text, since the adapter has no
        // getPageTitle.
        for (int i = 0; i < 6; i++) {
            tabLayout.getTabAt(i).setText(tabTitles.get(i));
        }

        // The application object must be an EasyController, otherwise these casts throw
        // ClassCastException.
        SharedPreferences pref = ((EasyController) getActivity().getApplicationContext()).prefs;
        SharedPreferences.Editor editor = ((EasyController) getActivity().getApplicationContext()).prefsEditor;

        // UnlockManager.getInstance is called only while AppHelper.isRatePrompted is false; the
        // instance it returns is not kept here.
        if (!AppHelper.isRatePrompted) {
            UnlockManager.getInstance(getActivity().getApplicationContext());
        }
        return rootView;
    }

    /**
     * Any index other than 0 marks a reset as pending. The jump has no scroll animation; before
     * onCreateView, viewPager is null and only the flag changes.
     */
    public void selectPage(int pageIndex) {
        try {
            if (pageIndex == 0)
                needsReset=false;
            else
                needsReset =true;
            if (viewPager != null) {
                viewPager.setCurrentItem(pageIndex, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
