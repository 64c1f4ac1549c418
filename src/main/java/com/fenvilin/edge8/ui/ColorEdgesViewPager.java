/*
 * Builds and keeps the pages of a ViewPager that cycles through the enabled edge panels. The
 * constructor reads the panel order and the effect flag once. instantiateItem maps each pager
 * position to a panel id through panelAt, and createPage builds that panel's view, which stays
 * cached in pages by position until destroyItem releases it. Slot listeners on the people and apps
 * pages write to the shared AppHelper arrays, then rebind every cached page of that panel. The
 * host activity drives onPageChanged, pause, release and the contact-pick and back callbacks.
 */
package com.fenvilin.edge8.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.common.AppHelper;
import com.common.contacts.ColorEntry;
import com.common.contacts.ContactDatabase;
import com.common.data.app.AppItem;
import com.common.data.app.EasyController;
import com.common.data.app.OtherAppsActivity;
import com.common.ruler.RulerView;
import com.common.schedule.ScheduleAdapter;
import com.common.schedule.ScheduleDbHelper;
import com.common.schedule.ScheduleItem;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.weather.WeatherEdge;
import com.common.tools.compass.CompassView;
import com.common.ui.DraggableFlagView;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

import java.util.ArrayList;

/**
 * The panel pager of the edge screen. It shows the panels switched on in EdgePanelsActivity
 * (support_*_edge) in the order saved there (edge_order_0 .. edge_order_7), over a long virtual
 * range of pageCount * 200 positions, so the user can swipe round in either direction.
 * Panel ids: 0 people, 1 apps, 2 tools, 3 weather, 4 S planner, 5 music, 6 entertainment,
 * 7 control centre.
 */
public class ColorEdgesViewPager extends PagerAdapter {

    /** Set when the people page must be bound again after a contact was picked into a slot. */
    public static boolean needsAdjust = false;
    /** True while a slot is held in edit mode; back or the back key release leaves it. */
    public static boolean isScrolling = false;
    /** Remote flag showEdgeThenGotoSelectPeople. */
    public static boolean showEdgeThenGotoSelectPeople = false;

    /**
     * Taken from panels.size() in the constructor; panels is filled only there, so pageCount must
     * stay equal to its size for panelAt to index it.
     */
    public int pageCount;
    /** 6 for the S6 edge effect (is_s6_effect), 7 for the S7 effect. */
    public int effectType;

    private final EdgeActivity activity;
    private final SharedPreferences prefs;
    private final ArrayList<Integer> panels = new ArrayList<Integer>();
    /**
     * Live page views keyed by pager position, not by panel id. With two panels, positions 4 and 6
     * show the same panel, so one panel can have several cached pages, and every update loops over
     * all of them.
     */
    private final SparseArray<View> pages = new SparseArray<View>();
    /**
     * 48 dp in pixels, used as each slot's width and height and to derive the gap between slots.
     */
    private final int iconSize;

    public ColorEdgesViewPager(EdgeActivity activity) {
        this.activity = activity;
        // The application object must be an EasyController; its shared prefs are read here and
        // written in onPageChanged.
        this.prefs = ((EasyController) activity.getApplicationContext()).prefs;
        this.iconSize = AppHelper.dpToPx(activity, 48);
        // The order is read once, so panels switched on or reordered later are not seen by this
        // adapter.
        panels.addAll(loadPanelOrder(prefs));
        pageCount = panels.size();
        // The stored is_s6_effect value wins; the current AppHelper value is used only when the
        // key is absent, and the result is written back to AppHelper.
        AppHelper.s6Effect = prefs.getBoolean("is_s6_effect", AppHelper.s6Effect);
        effectType = AppHelper.s6Effect ? 6 : 7;
    }

    /**
     * The ids of the switched-on panels in their saved order; slot i holds edge_order_i, or panel
     * i when no order was saved.
     */
    public static ArrayList<Integer> loadPanelOrder(SharedPreferences prefs) {
        ArrayList<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < AppHelper.COUNT; i++) {
            // Ids of switched-off or unknown panels are dropped: with slots 0..3 holding 2, 0, 3,
            // 1 and panel 0 off, the result is [2, 3, 1].
            int id = prefs.getInt("edge_order_" + i, i);
            if (isPanelEnabled(prefs, id)) {
                order.add(id);
            }
        }
        return order;
    }

    /**
     * Each case both returns the stored switch and writes it into the matching AppHelper flag,
     * which is also the default when the key was never saved, so calling this refreshes those
     * static flags. An id outside 0..7 is reported as off.
     */
    public static boolean isPanelEnabled(SharedPreferences prefs, int id) {
        switch (id) {
            case 0:
                return AppHelper.peopleEdgeOn = prefs.getBoolean("support_people_edge", AppHelper.peopleEdgeOn);
            case 1:
                return AppHelper.appEdgeOn = prefs.getBoolean("support_app_edge", AppHelper.appEdgeOn);
            case 2:
                return AppHelper.toolEdgeOn = prefs.getBoolean("support_tool_edge", AppHelper.toolEdgeOn);
            case 3:
                return AppHelper.weatherEdgeOn = prefs.getBoolean("support_weather_edge", AppHelper.weatherEdgeOn);
            case 4:
                return AppHelper.plannerEdgeOn = prefs.getBoolean("support_splanner_edge", AppHelper.plannerEdgeOn);
            case 5:
                return AppHelper.musicEdgeOn = prefs.getBoolean("support_music_edge", AppHelper.musicEdgeOn);
            case 6:
                return AppHelper.entertainmentEdgeOn = prefs.getBoolean("support_entertainment_edge", AppHelper.entertainmentEdgeOn);
            case 7:
                return AppHelper.controlEdgeOn = prefs.getBoolean("support_control_edge", AppHelper.controlEdgeOn);
            default:
                return false;
        }
    }

    /**
     * The panel id at a pager position. On the left side the order runs backwards, so that the
     * start position pageCount * 100 - 1 shows the first panel.
     */
    public int panelAt(int position) {
        // Example with three panels [A, B, C]: position 299 gives 299 % 3 = 2. When isRightToLeft
        // is false this becomes 3 - 1 - 2 = 0, so A shows; when true, index 2 shows C. Position
        // 300 then shows C or A respectively.
        int index = position % pageCount;
        if (!activity.isRightToLeft) {
            index = pageCount - 1 - index;
        }
        return panels.get(index);
    }

    @Override
    public int getCount() {
        // E.g. three panels give 600 positions; with no panel enabled the count is 0.
        return pageCount * 200;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page;
        try {
            page = createPage(panelAt(position));
        } catch (Exception e) {
            // A panel whose view cannot be built leaves its page empty; the other panels still show.
            e.printStackTrace();
            page = new RelativeLayout(activity);
        }
        // The tag records the panel id even on the empty fallback layout, so it still names the
        // panel that failed.
        page.setTag(panelAt(position));
        container.addView(page);
        // Cached so that showPage, the pause and release methods and the refresh methods can reach
        // the page.
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        // The page's own resources are freed before it leaves the container and the cache.
        releasePage(page);
        container.removeView(page);
        pages.remove(position);
    }

    private View createPage(int panelId) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Only ids 0 to 4 get binding; 5 and 6 are plain layouts, and 7 or any unknown id falls to
        // the control layout.
        switch (panelId) {
            case 0: {
                FlagListLayout page = new FlagListLayout(activity);
                // Inflating with attachToRoot true puts the layout inside the custom page, so
                // findViewById on the page finds its columns.
                inflater.inflate(R.layout.edge_page_people, page, true);
                page.leftPanel = (RelativeLayout) page.findViewById(R.id.edge_people_left);
                page.rightPanel = (RelativeLayout) page.findViewById(R.id.edge_people_right);
                for (int i = 0; i < page.flags.length; i++) {
                    // The first half of the flags go to the left panel and the rest to the right;
                    // with eight flags, flag 5 lands on the right at row 5 % 4 = 1.
                    page.flags[i] = addFlag(i < page.flags.length / 2 ? page.leftPanel : page.rightPanel,
                            i % (page.flags.length / 2));
                    bindPeopleSlot(page.flags[i], i);
                }
                return page;
            }
            case 1: {
                FlagGridLayout page = new FlagGridLayout(activity);
                inflater.inflate(R.layout.edge_page_apps, page, true);
                RelativeLayout[] columns = new RelativeLayout[]{
                        (RelativeLayout) page.findViewById(R.id.edge_apps_column_0),
                        (RelativeLayout) page.findViewById(R.id.edge_apps_column_1),
                        (RelativeLayout) page.findViewById(R.id.edge_apps_column_2)};
                for (int row = 0; row < 5; row++) {
                    for (int column = 0; column < 3; column++) {
                        page.flagViews[row][column] = addFlag(columns[column], row);
                        // Slot index is row * 3 + column, e.g. row 2, column 1 is slot 7;
                        // updateItemAt maps it back with / 3 and % 3.
                        bindAppSlot(page.flagViews[row][column], row * 3 + column);
                    }
                }
                return page;
            }
            case 2: {
                DualControllerLayout page = new DualControllerLayout(activity);
                inflater.inflate(R.layout.edge_page_tools, page, true);
                // primaryController is the compass and secondaryController the ruler; the compass
                // is made visible at once, and the ruler loads its images against this page.
                page.primaryController = new CompassView(activity.getApplicationContext(), activity,
                        (RelativeLayout) page.findViewById(R.id.edge_tools_compass));
                page.secondaryController = new RulerView(activity.getApplicationContext(), activity,
                        (RelativeLayout) page.findViewById(R.id.edge_tools_ruler), false);
                page.primaryController.setLayoutVisibility(View.VISIBLE);
                page.secondaryController.updateImages(page);
                return page;
            }
            case 3: {
                WeatherLayout page = new WeatherLayout(activity);
                inflater.inflate(R.layout.edge_page_weather, page, true);
                // The weather view is only stored here; its animation starts in showPage.
                page.weather = (WeatherEdge) page.findViewById(R.id.edge_weather);
                return page;
            }
            case 4: {
                // Inflated without a parent, so the root layout params from the XML are not kept
                // and the container's addView gives default ones.
                View page = inflater.inflate(R.layout.edge_page_planner, null);
                ListView list = (ListView) page.findViewById(R.id.edge_planner_list);
                // Schedules are read from the database each time this page is built.
                list.setAdapter(new ScheduleAdapter(activity, loadSchedules()));
                return page;
            }
            case 5:
                return inflater.inflate(R.layout.edge_page_music, null);
            case 6:
                return inflater.inflate(R.layout.edge_page_entertainment, null);
            default:
                return inflater.inflate(R.layout.edge_page_control, null);
        }
    }

    /**
     * Adds a slot view under the one before it in a column.
     */
    private DraggableFlagView addFlag(RelativeLayout column, int row) {
        DraggableFlagView flag = new DraggableFlagView(activity);
        // A generated id is needed because the next flag in this column refers to this one by id
        // in its BELOW rule.
        flag.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // Row 0 sits at the top of the column; later rows go under the column's last child, so
        // flags must be added to a column in row order.
        if (row > 0) {
            params.addRule(RelativeLayout.BELOW, column.getChildAt(column.getChildCount() - 1).getId());
        }
        // With 48 dp icons this leaves a 12 dp gap above each slot.
        params.topMargin = iconSize / 4;
        column.addView(flag, params);
        return flag;
    }

    private void bindPeopleSlot(DraggableFlagView flag, final int index) {
        // index must lie within colorEntries; an entry there may be null, which shows the empty
        // slot.
        ColorEntry entry = AppHelper.colorEntries[index];
        if (entry != null && entry.photo != null) {
            flag.setupPeopleAvatar(2, index, entry.photo, iconSize);
        } else {
            flag.setupByType(2, index, iconSize);
        }
        // The name is shown only when AppHelper.isLoggingEnabled is set; otherwise the label is
        // blank.
        flag.setText(entry != null && entry.name != null && AppHelper.isLoggingEnabled ? entry.name : "");
        flag.setOnReturnListener(new DraggableFlagView.OnReturnListener() {
            @Override
            public void onReturn(DraggableFlagView flagView) {
                // The slot is read at tap time, not bind time, so a contact added or removed since
                // binding is honoured.
                ColorEntry slot = AppHelper.colorEntries[index];
                if (slot == null || slot.name == null || slot.name.isEmpty()) {
                    // needsAdjust marks that the people page must be bound again once the pick
                    // returns; refreshPageAt clears it.
                    needsAdjust = true;
                    activity.requestAddContact(index, flagView);
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call.
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + slot.number)));
                }
            }
        });
        flag.setOnDraggableFlagViewListener(new DraggableFlagView.OnDraggableFlagViewListener() {
            @Override
            public void onFlagDropped(DraggableFlagView flagView) {
                // A drop that follows a long press enters edit mode instead of changing the slot;
                // handleBack or exitEdit leaves it.
                if (flagView.isLongPressed) {
                    isScrolling = true;
                    return;
                }
                // Pulled off the panel: the slot is emptied.
                ColorEntry slot = AppHelper.colorEntries[index];
                // An already empty slot is not deleted again, but every people page is still
                // rebound below.
                if (slot != null && slot.name != null) {
                    new ContactDatabase(activity.getApplicationContext()).deleteContact(index);
                    // The slot gets a fresh entry that keeps its index in line, rather than null.
                    AppHelper.colorEntries[index] = new ColorEntry();
                    AppHelper.colorEntries[index].line = index;
                }
                refreshPanel(0);
            }
        });
    }

    private void bindAppSlot(DraggableFlagView flag, final int position) {
        // Slots beyond the loaded list, or every slot when appItems is null, show the add
        // placeholder.
        final AppItem item = AppHelper.appItems != null && position < AppHelper.appItems.size()
                ? AppHelper.appItems.get(position) : null;
        // The flag keeps the bound item, so the return listener below checks whatever was bound
        // last.
        flag.itemInfo = item;
        if (item != null && item.iconResId != R.drawable.add_new) {
            flag.setDrawable(item.loadIcon(), 0, position % 6, iconSize);
        } else {
            flag.setDrawable(activity.getResources().getDrawable(R.drawable.add_new), R.drawable.add_new,
                    position % 6, iconSize);
        }
        flag.setOnReturnListener(new DraggableFlagView.OnReturnListener() {
            @Override
            public void onReturn(DraggableFlagView flagView) {
                if (flagView.itemInfo != null && flagView.itemInfo.iconResId != R.drawable.add_new) {
                    flagView.startTargetActivity();
                } else {
                    // A locked slot shows the unlock panel instead of the picker, as in AppEdgeActivity.
                    UnlockManager unlockMgr = UnlockManager.getInstance(activity.getApplicationContext());
                    // The picker opens when the rate prompt was already shown, the slot is
                    // unlocked, or buyApp returns true. buyApp is called only when the first two
                    // fail; if it also fails, the unlock panel opens, tagged with this flag.
                    if (!AppHelper.isRatePrompted && !unlockMgr.isAppUnlocked(position) && !unlockMgr.buyApp(position)) {
                        activity.showContactPanel().setTag(flagView);
                        return;
                    }
                    Intent intent = new Intent(activity, OtherAppsActivity.class);
                    intent.putExtra("EditPosition", position);
                    // Request code 100 with EditPosition tells the result handler which slot to
                    // fill.
                    activity.startActivityForResult(intent, 100);
                }
            }
        });
        flag.setOnDraggableFlagViewListener(new DraggableFlagView.OnDraggableFlagViewListener() {
            @Override
            public void onFlagDropped(DraggableFlagView flagView) {
                if (flagView.isLongPressed) {
                    isScrolling = true;
                    return;
                }
                if (flagView.itemInfo != null) {
                    // refreshIconAt runs only for a slot that held an item; every apps page is
                    // then rebound without a reload.
                    EasyController.getInstance().refreshIconAt(position);
                }
                updateItemAt(position, false);
            }
        });
    }

    private ArrayList<ScheduleItem> loadSchedules() {
        ArrayList<ScheduleItem> items = new ArrayList<ScheduleItem>();
        ScheduleDbHelper helper = new ScheduleDbHelper(activity);
        SQLiteDatabase db = helper.getReadableDatabase();
        // getInt(0) to getString(4) below follow the order of this projection, so the two must
        // change together.
        Cursor cursor = db.query("schedules", new String[]{"id", "start_time", "stop_time", "title", "detail"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            ScheduleItem item = new ScheduleItem();
            item.setId(cursor.getInt(0));
            item.setStartTime(cursor.getString(1));
            item.setStopTime(cursor.getString(2));
            item.setTitle(cursor.getString(3));
            item.setDetail(cursor.getString(4));
            items.add(item);
        }
        cursor.close();
        helper.close();
        // The cursor and helper are closed before sorting, so sorting works only on the copied
        // items.
        return helper.sortSchedules(items);
    }

    /**
     * The stored pager position of the last shown page, or -1 when none was stored.
     */
    public int getCurrentIndex() {
        return prefs.getInt("edge_current_page", -1);
    }

    /**
     * Saves the position with commit, so getCurrentIndex returns it on the next start. It then
     * pauses every cached page and starts only the new one, so cached pages that are off screen
     * stay paused.
     */
    public void onPageChanged(int position) {
        ((EasyController) activity.getApplicationContext()).prefsEditor.putInt("edge_current_page", position).commit();
        for (int i = 0; i < pages.size(); i++) {
            pausePage(pages.valueAt(i));
        }
        showPage(position);
    }

    /**
     * Starts what the page at this position animates: the weather effect and the compass.
     */
    public void showPage(int position) {
        // A position whose page has not been instantiated, or a page of another panel, starts
        // nothing.
        View page = pages.get(position);
        if (page instanceof WeatherLayout) {
            ((WeatherLayout) page).playWeatherAnimation();
        } else if (page instanceof DualControllerLayout) {
            ((DualControllerLayout) page).resumeControllers();
        }
    }

    /**
     * Stops animation on every cached page; showPage restarts one of them.
     */
    public void pause() {
        for (int i = 0; i < pages.size(); i++) {
            pausePage(pages.valueAt(i));
        }
    }

    private void pausePage(View page) {
        if (page instanceof WeatherLayout) {
            ((WeatherLayout) page).stopWeatherAnimation();
        } else if (page instanceof DualControllerLayout) {
            ((DualControllerLayout) page).pauseControllers();
        }
    }

    /**
     * Each page type frees its own resources; plain inflated pages need nothing.
     */
    private void releasePage(View page) {
        if (page instanceof FlagListLayout) {
            ((FlagListLayout) page).releaseFlags();
        } else if (page instanceof FlagGridLayout) {
            ((FlagGridLayout) page).releaseFlags();
        } else if (page instanceof WeatherLayout) {
            ((WeatherLayout) page).destroyWeather();
        } else if (page instanceof DualControllerLayout) {
            ((DualControllerLayout) page).stopControllers();
        }
    }

    /**
     * After this the cache is empty, so refresh calls reach no page until instantiateItem runs
     * again; the views themselves stay in the container.
     */
    public void release() {
        for (int i = 0; i < pages.size(); i++) {
            releasePage(pages.valueAt(i));
        }
        pages.clear();
    }

    /**
     * Binds the app slot again on every apps page; reload first reads the slots from the store.
     */
    public void updateItemAt(int position, boolean reload) {
        // With reload, startSync runs first and rebinding reads AppHelper.appItems as it stands
        // after startSync returns.
        if (reload) {
            EasyController.getInstance().startSync();
        }
        for (int i = 0; i < pages.size(); i++) {
            if (pages.valueAt(i) instanceof FlagGridLayout) {
                FlagGridLayout page = (FlagGridLayout) pages.valueAt(i);
                // position must be 0..14; e.g. 7 maps to row 7 / 3 = 2, column 7 % 3 = 1.
                bindAppSlot(page.flagViews[position / 3][position % 3], position);
            }
        }
    }

    /**
     * Binds every slot of the panel with this id again.
     */
    public void refreshPageAt(int panelId) {
        // The flag is cleared before rebinding, so the pending-pick state ends whatever the
        // rebinding finds.
        needsAdjust = false;
        refreshPanel(panelId);
    }

    private void refreshPanel(int panelId) {
        for (int i = 0; i < pages.size(); i++) {
            View page = pages.valueAt(i);
            // Only the people (0) and apps (1) panels have slots; any other id does nothing.
            if (panelId == 0 && page instanceof FlagListLayout) {
                DraggableFlagView[] flags = ((FlagListLayout) page).flags;
                for (int j = 0; j < flags.length; j++) {
                    bindPeopleSlot(flags[j], j);
                }
            } else if (panelId == 1 && page instanceof FlagGridLayout) {
                // 15 slots cover the 5 x 3 grid built in createPage.
                for (int position = 0; position < 15; position++) {
                    bindAppSlot(((FlagGridLayout) page).flagViews[position / 3][position % 3], position);
                }
            }
        }
    }

    /**
     * A contact pick for this slot came back, picked or cancelled.
     */
    public void onItemAdded(int index) {
        for (int i = 0; i < pages.size(); i++) {
            // An index outside colorEntries is ignored, as when a pick returns for no slot.
            if (pages.valueAt(i) instanceof FlagListLayout && index >= 0 && index < AppHelper.colorEntries.length) {
                bindPeopleSlot(((FlagListLayout) pages.valueAt(i)).flags[index], index);
            }
        }
    }

    /**
     * Back leaves edit mode first; it returns false when there was nothing to leave.
     */
    public boolean handleBack() {
        // Returns true only when edit mode was active, so the host then consumes the back key.
        if (isScrolling) {
            exitEdit();
            return true;
        }
        return false;
    }

    public void exitEdit() {
        isScrolling = false;
        // The flag is cleared first, then every slot on the people and apps pages is rebound.
        refreshPanel(0);
        refreshPanel(1);
    }
}
