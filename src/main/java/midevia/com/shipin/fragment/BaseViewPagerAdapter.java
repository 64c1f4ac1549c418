/*
 * Supplies a list of fragments to a ViewPager, one page per list entry, and builds each tab title
 * from the category that the page fragment holds. Every fragment reports POSITION_NONE, so calling
 * notifyDataSetChanged after the list changes rebuilds all pages.
 */
package midevia.com.shipin.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public BaseViewPagerAdapter(FragmentManager fm, List<Fragment> frags) {
        super(fm);
        // Keeps the caller's list object itself, so clearFragments also empties the caller's list;
        // a null list makes getCount report zero.
        fragments = frags;
    }

    public void clearFragments() {
        fragments.clear();
    }

    @Override
    public int getCount() {
        if (fragments == null)
            return 0;

        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (getItem(position) instanceof CategoryFragment) {
            // Underscores become spaces, so a category named "Top_Rated" shows as "Top Rated";
            // fragments of any other type get an empty title.
            return ((CategoryFragment)getItem(position)).category.getName().replace("_"," ");
        } else if (getItem(position) instanceof FlowCategorysFragment){
            return ((FlowCategorysFragment)getItem(position)).category.getName().replace("_"," ");
        }
        return "";
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Causes adapter to reload all Fragments when
        // notifyDataSetChanged is called
        return POSITION_NONE;
    }


}
