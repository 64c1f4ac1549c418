/*
 * Builds the navigation drawer's menu and keeps the drawer, the toolbar toggle and the host
 * activity in step. onCreateView fills a vertical list from buildNavigationItems. A tap comes back
 * through onPositionChanged to selectItem, which records the position, closes the drawer, passes
 * the position to the activity captured in onAttach and highlights the row. The host must call
 * setUp after the view exists to bind the DrawerLayout and the toggle. The chosen position is kept
 * across state saving, and a shared preference records whether the user has seen the drawer.
 */
package midevia.com.shipin.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.AppHelper;
import com.common.tool.wallpaper.NavigationDrawerAdapter;
import com.common.tool.wallpaper.NavigationItem;
import com.common.tool.wallpaper.PositionListener;
import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragmentWallpaper extends Fragment implements PositionListener {
    public boolean isDrawerOpen() {
        try
        {
            // Returns false both before setUp has supplied a drawer and when the check throws.
            return drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainer);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    private PositionListener callbacks;
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View drawerContainer;
    /**
     * The initial 1 is always replaced in onCreate, by 0 or by the saved position.
     */
    private int currentPosition = 1;
    private boolean fromSavedInstanceState;
    private boolean userLearnedDrawer;

    public List<NavigationItem> buildNavigationItems() {
        List<NavigationItem> items = new ArrayList<>();
        // When an update is due, the drawer gets no items at all.
        if (BadgeTabExampleActivity.isUpdateDue())
        {
            return items;
        }

        items.add(new NavigationItem(getString(R.string.pl), getTintedIcon(R.drawable.launcher_menu_add_widget)));
        items.add(new NavigationItem(getString(R.string.sr), getTintedIcon(R.drawable.account_item_wallpaper)));
        items.add(new NavigationItem(getString(R.string.r6), getTintedIcon(R.drawable.launcher_menu_theme_wallpaper)));
        items.add(new NavigationItem(getString(R.string.nw), getTintedIcon(R.drawable.ic_ringtone)));
        items.add(new NavigationItem(getString(R.string.mk), getTintedIcon(R.drawable.ic_notification_sound)));
        items.add(new NavigationItem(getString(R.string.rm), getTintedIcon(R.drawable.ic_favorite)));
        items.add(new NavigationItem(getString(R.string.b5), getTintedIcon(R.drawable.setting_score_icon)));
        // List order defines the positions reported to onPositionChanged. The first and eighth items
        // share an icon.
        items.add(new NavigationItem(getString(R.string.h), getTintedIcon(R.drawable.launcher_menu_add_widget)));
        items.add(new NavigationItem(getString(R.string.drawer_feedback), getTintedIcon(R.drawable.icon_feedback)));

        return items;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement PositionListener; any other host fails here, at
            // attach time.
            callbacks = (PositionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs drawerToggle, which is created only in setUp.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is true, so the drawer opens automatically in setUp only if false was
        // stored.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(
                getActivity()).getBoolean("navigation_drawer_learned", true);

        currentPosition = 0;
        fromSavedInstanceState = false;

        if (savedInstanceState != null) {
            // Restoring also marks the fragment as restored, which stops setUp from opening the
            // drawer by itself.
            currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedInstanceState = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_drawer, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.jr);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        List<NavigationItem> items = buildNavigationItems();
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(items);
        // The adapter reports taps to this fragment rather than to the activity, so selectItem can
        // update local state before forwarding them.
        adapter.setCallbacks(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing this makes selectItem stop forwarding positions once the fragment has left its
        // activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putInt("selected_navigation_drawer_position", currentPosition);
    }

    public void closeDrawer() {
        try
        {
            drawerLayout.closeDrawer(drawerContainer);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public Drawable getTintedIcon(int id) {
        Drawable drawable = getResources().getDrawable(id);
        try {
            // The tint colour is looked up by the drawable id and multiplied into the icon; if
            // this fails, the icon is returned untinted.
            drawable.setColorFilter(AppHelper.getTintColorForIcon(id), PorterDuff.Mode.MULTIPLY);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return drawable;
    }


    @Override
    public void onPositionChanged(int position) {
        selectItem(position);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout,  Toolbar toolbar) {
        try
        {
            // The drawer container is the parent of the view with fragmentId, and it is the view
            // that is opened, closed and checked later.
            drawerContainer = (View) getActivity().findViewById(fragmentId).getParent();
            this.drawerLayout = drawerLayout;
            this.drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.et));

            drawerToggle = new ActionBarDrawerToggle(
                    getActivity(),
                    this.drawerLayout,
                    toolbar,
                    R.string.e8,
                    R.string.e5
            ) {
                // Refreshes the options menu after closing, but only while the fragment is still
                // added.
                @Override
                public void onDrawerClosed(View drawerView) {
                    try
                    {
                        super.onDrawerClosed(drawerView);
                        if (!isAdded()) {
                            return;
                        }
                        getActivity().invalidateOptionsMenu();
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    if (!isAdded()) {
                        return;
                    }

                    // The first time the user opens the drawer, the learned flag is saved, so
                    // later starts skip the automatic opening.
                    if (!userLearnedDrawer) {
                        userLearnedDrawer = true;
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        sp.edit().putBoolean("navigation_drawer_learned", true).apply();
                    }
                    getActivity().invalidateOptionsMenu();
                }
            };

            // On a fresh start, if the user has not seen the drawer, it is opened once and the
            // learned flag is stored right away.
            if (!userLearnedDrawer && !fromSavedInstanceState) {
                try
                {
                    this.drawerLayout.openDrawer(drawerContainer);
                    if (!userLearnedDrawer) {
                        userLearnedDrawer = true;
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        sp.edit().putBoolean("navigation_drawer_learned", true).apply();
                    }
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            // syncState is posted so that it runs after the drawer has been laid out, and the
            // toggle icon then matches the drawer's open or closed state.
            this.drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        drawerToggle.syncState();
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
            });
            // Registering the toggle as the drawer's listener lets drawer slides drive its icon
            // and the open and close callbacks above.
            this.drawerLayout.setDrawerListener(drawerToggle);

        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Errors while closing are caught, but the adapter cast at the end requires onCreateView to
     * have set up the list and its adapter.
     */
    private void selectItem(int position) {
        currentPosition = position;
        try
        {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(drawerContainer);
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        if (callbacks != null) {
            callbacks.onPositionChanged(position);
        }
        ((NavigationDrawerAdapter) recyclerView.getAdapter()).setSelectedPosition(position);
    }
}
