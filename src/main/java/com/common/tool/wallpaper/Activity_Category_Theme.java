/*
 * Fragment that lists theme groups. It follows Activity_Category's load path and shares its
 * loadCategories, but reads the table with (false, true). A tap maps the group's name to a tab of
 * the owning themes pager instead of opening a new screen.
 */
package com.common.tool.wallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import java.util.Arrays;
import java.util.List;

/**
 * The theme groups (Nature, Love, Cartoon) from the category table or, while it is empty, from the
 * server; a tap turns the themes pager to the group's tab.
 */
public class Activity_Category_Theme extends Fragment {
    /** The pager's tabs 3, 4 and 5 hold these groups, in this order. */
    private static final List<String> GROUP_TABS = Arrays.asList("newTheme#Nature", "newTheme#Love", "newTheme#Cartoon");
    /**
     * Public and not set in this class; while it is null, taps do nothing.
     */
    public Activity_Theme_Fragment themeFragment;
    private RecyclerView recyclerView;
    private CategoryDatabase categoryDatabase;
    private List<WallpaperCategory> groups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_list, container, false);
        recyclerView = view.findViewById(R.id.store_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoryDatabase = new CategoryDatabase(getActivity());
        groups = categoryDatabase.getWallpaperCategories(false, true);
        if (groups.isEmpty() && WallpaperHelper.isNetworkAvailable(getActivity())) {
            // Shares Activity_Category's download, which fills the same category table, then
            // rereads the groups. The null checks skip this once the fragment is destroyed or
            // detached.
            Activity_Category.loadCategories(JniUtils.getCATEGORYURL(), categoryDatabase, () -> {
                if (categoryDatabase != null && getActivity() != null) {
                    groups = categoryDatabase.getWallpaperCategories(false, true);
                    showGroups();
                }
            });
        } else {
            showGroups();
        }
        return view;
    }

    private void showGroups() {
        recyclerView.setAdapter(new WallpaperCategoryRecycleAdapater(getActivity(), groups, v -> {
            // The group name is looked up in GROUP_TABS: "newTheme#Love" is at index 1, giving
            // page 4. A name not in the list gives -1, which falls back to page 1.
            int tab = GROUP_TABS.indexOf(groups.get((Integer) v.getTag()).getCatName());
            if (themeFragment != null) {
                themeFragment.selectPage(tab < 0 ? 1 : tab + 3);
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Nulling the field also tells a pending download callback to skip its refresh.
        if (categoryDatabase != null) {
            categoryDatabase.closeDatabase();
            categoryDatabase = null;
        }
        super.onDestroy();
    }
}
