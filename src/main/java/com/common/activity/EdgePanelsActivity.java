/*
 * Shows a horizontal, drag-sortable grid of edge panels (`count` cells from `AppHelper.COUNT`),
 * each with a preview image, a title and a checkbox for that panel's enable flag. Every flag is
 * kept both in the application-wide SharedPreferences and in a static `AppHelper` field, and the
 * field is reloaded from storage whenever a cell is drawn. Dragging reorders the adapter's list,
 * which is saved as one "edge_order_" key per position and may schedule a full-screen advert.
 * `onCreate` must fetch `prefs` and `prefsEditor` before `setupGrid`, because the adapter
 * constructor reads stored order. `tracker` is created last in `onCreate` and is later used by
 * `onResume`, `trackPage` and `onDestroy`.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.advert.FullScreenAdvert;
import com.common.storage.dialog.GoldDialog;
import com.common.storage.prefs.UnlockManager;
import com.common.tool.music.activity.SplashActivity;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.weather.CitiesWeatherActivity;
import com.example.lib_analytics.Analytics;
import com.example.lib_smartui.click.ClickHandler;
import com.example.lib_smartui.gridview.DragSortGridView;
import com.example.lib_smartui.textview.TextVertical;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public class EdgePanelsActivity extends AppCompatActivity {

    /**
     * Application-wide preferences taken from `EasyController` in `onCreate`, so the flags and
     * order written here are seen by the rest of the app; null until `onCreate` assigns them.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    public TextView tipView;
    /**
     * Full-screen advert helper, created at the end of `onCreate`; `onResume` and `trackPage` ask
     * it to show, and `onDestroy` releases it.
     */
    private FullScreenAdvert tracker;

    private PanelAdapter panelAdapter;
    private DragSortGridView gridView;
    /**
     * Receives touch-down, long-press and pause events from the cells and from `onPause`; created
     * in `onCreate` after `setupGrid`, which works because the cell listeners only call it when a
     * touch actually arrives.
     */
    private ClickHandler dragHelper;

    /**
     * Builds the grid: binds a new adapter (which reads the stored order from `prefs`), attaches
     * the reorder listener, then resizes the grid to fit every cell. `onCreate` calls it inside a
     * try, so a failure leaves the grid unbound rather than crashing the screen.
     */
    public void setupGrid() {
        gridView = (DragSortGridView) findViewById(R.id.y9);
        panelAdapter = new PanelAdapter();
        gridView.setAdapter(panelAdapter);
        gridView.setOnReorderingListener(reorderListener);
        fitGridWidth(gridView);
    }

    /**
     * Field initializers run when the activity object is constructed, before `onCreate`, so this
     * listener already exists when `setupGrid` registers it.
     */
    private DragSortGridView.OnReorderingListener reorderListener = new DragSortGridView.OnReorderingListener() {
        @Override
        public void onReorder(int from, int to) {
            // The drag grid reports only positions; the adapter does the actual move and the
            // saving.
            panelAdapter.moveItem(from, to);
        }

        // Left empty because toggling and navigation are handled by the click listeners that
        // `getView` attaches to each cell.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * Maps grid positions to panel ids (0 to 7 in `getView`'s switch); `order.get(position)` is
     * the panel drawn at that position.
     */
    private class PanelAdapter extends BaseAdapter {
        private List<Integer> order = new ArrayList<Integer>();
        private int count = AppHelper.COUNT;

        /**
         * A no-op when `from` equals `to`; otherwise performs a remove-then-insert. With order
         * [0,1,2,3] and a move from 0 to 2, removing gives [1,2,3] and inserting at 2 gives
         * [1,2,0,3], so later items shift left.
         */
        public void moveItem(int from, int to) {
            if (from == to) {
                return;
            }
            Integer item = order.get(from);
            order.remove(from);
            order.add(to, item);
            String tipMsg = "";
            // Rewrites all `count` positions, not only the two touched, because a move shifts
            // every item between `from` and `to`. For [1,2,0,3] the keys get 1,2,0,3 and `tipMsg`
            // becomes " 1 2 0 3". `commit` runs inside the loop, so each key is written
            // synchronously before the next.
            for (int i = 0; i < count; i++) {
                //edge_order_+i,0 is the 1st,n-1 is the last
                prefsEditor.putInt("edge_order_" + i, order.get(i).intValue());
                prefsEditor.commit();
                tipMsg = tipMsg + " " + order.get(i);
            }
            try {
                Analytics.logEvent("Edge Panel", "edge_order", "" + tipMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Redraws the cells so each position rebinds to its new panel id.
            notifyDataSetChanged();


            // The assignment inside the condition runs only when the first two tests pass, thanks
            // to short-circuit evaluation. It refreshes `AppHelper.isNoticed` from storage, using
            // the current value as the default, and the advert is scheduled only if the result is
            // true.
            if (AppHelper.isPreloaded && !AppHelper.isRatePrompted && (AppHelper.isNoticed = prefs.getBoolean("show_edge_panels_advert", AppHelper.isNoticed)) == true) {
                trackPage();
            }
        }

        /**
         * Loads the saved order with each position defaulting to its own index, so on first run
         * the order is 0,1,…,`count`-1. Values are not checked for duplicates or range; an id
         * outside 0 to 7 matches no case in `getView`.
         */
        public PanelAdapter() {
            super();
            for (int i = 0; i < count; i++) {
                int valueInt = prefs.getInt("edge_order_" + i, i);
                order.add(valueInt);
            }
        }

        public int getCount() {
            return count;
        }

        public Integer getItem(int position) {
            return order.get(position);
        }

        /**
         * Returns the position, not the panel id, so ids change when cells move.
         */
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so everything below is rebound on every call, including
            // listeners: a reused view may have belonged to another panel, and each set call
            // replaces the old listener.
            if (convertView == null) {
                convertView = LayoutInflater.from(EdgePanelsActivity.this).inflate(R.layout.gq, null);
            }

            // Returns false, so the long click is reported as not consumed after `dragHelper` is
            // told about it.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    dragHelper.onLongPress();
                    return false;
                }
            });


            final ImageView iconBg = (ImageView) convertView.findViewById(R.id.a14);
            final ImageView checkboxView = (ImageView) convertView.findViewById(R.id.l8);
            final ImageView startExpandOrShink = (ImageView) convertView.findViewById(R.id.lq);

            final FrameLayout layoutRoot = (FrameLayout) convertView.findViewById(R.id.lp);
            final FrameLayout layoutExpand = (FrameLayout) convertView.findViewById(R.id.a13);
            FrameLayout layoutShrink = (FrameLayout) convertView.findViewById(R.id.l7);

            final TextVertical titleExpand = (TextVertical) convertView.findViewById(R.id.a16);
            TextVertical titleShrink = (TextVertical) convertView.findViewById(R.id.a17);

            startExpandOrShink.setOnTouchListener(iconTouchListener);
            // A touch-down on the preview gives `dragHelper` the whole expanded layout and its
            // title, not just the icon. Returning false lets the event carry on to click and
            // long-click handling.
            iconBg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        dragHelper.onTouchDown(layoutExpand);
                        dragHelper.bindTitle(titleExpand);
                    }
                    return false;
                }
            });
            // The row and shrink layouts share `rowTouchListener`, which hands the touched view
            // itself to `dragHelper`.
            layoutRoot.setOnTouchListener(rowTouchListener);
            layoutShrink.setOnTouchListener(rowTouchListener);

            // Dispatches on the panel id at this position, not on the position, so settings follow
            // a panel when it is dragged. Each case sets the title, loads a preview, syncs the
            // flag from storage, and attaches a toggle to `layoutRoot` and a navigation action to
            // `layoutShrink`.
            switch (getItem(position)) {
                case 0://people edge settings
                    try {
                        titleExpand.setText(R.string.q2);
                        titleShrink.setText(R.string.q2);
                        loadPreview(iconBg, "peoples_edge");

                        // The stored value wins; the static field serves only as the default, so
                        // the static copy is overwritten from storage every time the cell is
                        // drawn.
                        AppHelper.peopleEdgeOn = prefs.getBoolean("support_people_edge", AppHelper.peopleEdgeOn);
                        if (AppHelper.peopleEdgeOn) {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                        }

                        layoutShrink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EdgePanelsActivity.this, ContactActivity.class);
                                startActivity(intent);
                            }
                        });

                        layoutRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flips the static flag first, then stores it and updates the
                                // checkbox, so memory, storage and icon agree after each tap.
                                AppHelper.peopleEdgeOn = !AppHelper.peopleEdgeOn;
                                prefsEditor.putBoolean("support_people_edge", AppHelper.peopleEdgeOn);
                                prefsEditor.commit();

                                if (AppHelper.peopleEdgeOn) {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                                }
                                try {
                                    Analytics.logEvent("Edge Panel", "support_people_edge", "" + AppHelper.peopleEdgeOn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                    break;
                case 1://apps edge settings
                    try {
                        titleExpand.setText(R.string.pj);
                        titleShrink.setText(R.string.pj);
                        loadPreview(iconBg, "apps_edge");

                        AppHelper.appEdgeOn = prefs.getBoolean("support_app_edge", AppHelper.appEdgeOn);
                        if (AppHelper.appEdgeOn) {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                        }


                        layoutRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i("0621", "onClick");
                                AppHelper.appEdgeOn = !AppHelper.appEdgeOn;
                                prefsEditor.putBoolean("support_app_edge", AppHelper.appEdgeOn);
                                prefsEditor.commit();
                                if (AppHelper.appEdgeOn) {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                                }
                                try {
                                    Analytics.logEvent("Edge Panel", "support_app_edge", "" + AppHelper.appEdgeOn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        layoutShrink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EdgePanelsActivity.this, AppEdgeActivity.class);
                                startActivity(intent);
                            }
                        });

                    } catch (Exception e) {

                    }
                    break;
                case 2://tools edge settings
                    try {
                        titleExpand.setText(R.string.mt);
                        titleShrink.setText(R.string.mt);
                        loadPreview(iconBg, "tool_edge");

                        AppHelper.toolEdgeOn = prefs.getBoolean("support_tool_edge", AppHelper.toolEdgeOn);
                        if (AppHelper.toolEdgeOn) {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                        }

                        layoutRoot.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Log.i("0621", "onClick");
                                AppHelper.toolEdgeOn = !AppHelper.toolEdgeOn;
                                prefsEditor.putBoolean("support_tool_edge", AppHelper.toolEdgeOn);
                                prefsEditor.commit();

                                if (AppHelper.toolEdgeOn) {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                                }
                                try {
                                    Analytics.logEvent("Edge Panel", "support_tool_edge", "" + AppHelper.toolEdgeOn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        layoutShrink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EdgePanelsActivity.this, HelpActivity.class);
                                startActivity(intent);
                            }
                        });

                    } catch (Exception e) {

                    }
                    break;
                case 3://weather edge settings
                    try {
                        titleExpand.setText(R.string.tm);
                        titleShrink.setText(R.string.tm);

                        loadPreview(iconBg, "weather_edge");

                        AppHelper.weatherEdgeOn = prefs.getBoolean("support_weather_edge", AppHelper.weatherEdgeOn);
                        if (AppHelper.weatherEdgeOn) {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                        }

                        layoutShrink.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EdgePanelsActivity.this, CitiesWeatherActivity.class);
                                startActivity(intent);
                            }
                        });

                        layoutRoot.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                AppHelper.weatherEdgeOn = !AppHelper.weatherEdgeOn;
                                prefsEditor.putBoolean("support_weather_edge", AppHelper.weatherEdgeOn);
                                prefsEditor.commit();
                                if (AppHelper.weatherEdgeOn) {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                                }
                                try {
                                    Analytics.logEvent("Edge Panel", "support_weather_edge", "" + AppHelper.weatherEdgeOn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                    break;

                case 4://splanner edge settings
                    try {
                        titleExpand.setText(R.string.bj);
                        titleShrink.setText(R.string.bj);
                        loadPreview(iconBg, "splanner");

                        AppHelper.plannerEdgeOn = prefs.getBoolean("support_splanner_edge", AppHelper.plannerEdgeOn);
                        if (AppHelper.plannerEdgeOn) {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                        }


                        layoutRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i("0621", "onClick");
                                AppHelper.plannerEdgeOn = !AppHelper.plannerEdgeOn;
                                prefsEditor.putBoolean("support_splanner_edge", AppHelper.plannerEdgeOn);
                                prefsEditor.commit();
                                if (AppHelper.plannerEdgeOn) {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                                }
                                try {
                                    Analytics.logEvent("Edge Panel", "support_splanner_edge", "" + AppHelper.plannerEdgeOn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        layoutShrink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EdgePanelsActivity.this, HelpActivity.class);
                                startActivity(intent);
                            }
                        });

                    } catch (Exception e) {

                    }
                    break;
                case 5://music edge settings
                    try {
                        titleExpand.setText(R.string.bi);
                        titleShrink.setText(R.string.bi);
                        loadPreview(iconBg, "music_edge");

                        AppHelper.musicEdgeOn = prefs.getBoolean("support_music_edge", AppHelper.musicEdgeOn);
                        if (AppHelper.musicEdgeOn) {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                        }

                        layoutRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i("0621", "onClick");
                                AppHelper.musicEdgeOn = !AppHelper.musicEdgeOn;
                                prefsEditor.putBoolean("support_music_edge", AppHelper.musicEdgeOn);
                                prefsEditor.commit();
                                if (AppHelper.musicEdgeOn) {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                                } else {
                                    startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                                }
                                try {
                                    Analytics.logEvent("Edge Panel", "support_music_edge", "" + AppHelper.musicEdgeOn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        layoutShrink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(EdgePanelsActivity.this, SplashActivity.class);
                                startActivity(intent);
                            }
                        });

                    } catch (Exception e) {

                    }
                    break;
                case 6://entertainment edge settings
                    try {
                        titleExpand.setText(R.string.g);
                        titleShrink.setText(R.string.g);
                        loadPreview(iconBg, "entertainment");
                        AppHelper.entertainmentEdgeOn = prefs.getBoolean("support_entertainment_edge", AppHelper.entertainmentEdgeOn);
                        if (AppHelper.entertainmentEdgeOn) {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Here display setup and listener setup are in separate try blocks, so a
                    // failure while loading the title, preview or flag still lets the click
                    // listeners be attached.
                    try {
                        layoutRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The toggle is wrapped on its own, so the analytics call below
                                // still runs if storing or redrawing fails.
                                try {
                                    AppHelper.entertainmentEdgeOn = !AppHelper.entertainmentEdgeOn;
                                    prefsEditor.putBoolean("support_entertainment_edge", AppHelper.entertainmentEdgeOn);
                                    prefsEditor.commit();

                                    if (AppHelper.entertainmentEdgeOn) {
                                        startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                                    } else {
                                        startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Analytics.logEvent("Edge Panel", "support_entertainment_edge", "" + AppHelper.entertainmentEdgeOn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        layoutShrink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // open the wallpaper screen in its category mode
                                    RingtoneConfig.showThemes = false;
                                    // These `RingtoneConfig` fields are static and are set before
                                    // `startActivity`, so they are already in place when the new
                                    // screen starts.
                                    RingtoneConfig.showRings = false;
                                    RingtoneConfig.showMusic = false;
                                    RingtoneConfig.showVideos = false;
                                    RingtoneConfig.selectedTab = 2;
                                    RingtoneConfig.browseWallpapers = true;
                                    Intent intent = new Intent(EdgePanelsActivity.this, NavigationDrawerMain.class);
                                    // Adds a boolean extra to the launch intent of the new screen.
                                    intent.putExtra("need_just_return", true);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
                case 7://control panel
                    try {
                        titleExpand.setText(R.string.bc);
                        titleShrink.setText(R.string.bc);

                        loadPreview(iconBg, "app_name_control_center");
                        AppHelper.controlEdgeOn = prefs.getBoolean("support_control_edge", AppHelper.controlEdgeOn);
                        if (AppHelper.controlEdgeOn) {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                        } else {
                            startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        layoutRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    AppHelper.controlEdgeOn = !AppHelper.controlEdgeOn;
                                    prefsEditor.putBoolean("support_control_edge", AppHelper.controlEdgeOn);
                                    prefsEditor.commit();

                                    if (AppHelper.controlEdgeOn) {
                                        startExpandOrShink.setImageResource(R.drawable.checkbox_ok);
                                    } else {
                                        startExpandOrShink.setImageResource(R.drawable.checkbox_no);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Analytics.logEvent("Edge Panel", "support_control_edge", "" + AppHelper.controlEdgeOn);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // An empty listener is still set, so a recycled view does not keep another
                        // panel's navigation action.
                        layoutShrink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } catch (Exception e) {
                    }
                    break;
            }
            return convertView;
        }

        /**
         * Only forwards to the base class; kept as the hook through which `moveItem` refreshes the
         * grid.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Shows the advert on demand, wrapping it in a try so that an advert failure cannot break the
     * reorder that triggered it.
     */
    public void trackPage() {
        try {
            tracker.scheduleShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before `setContentView`; the window features are requested during setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From KitKat up to but not including M, only translucent bars are available. From M
        // onward the translucent flags are replaced by a layout drawn full screen behind bars
        // whose colours are set to transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Window window = getWindow();
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.cy);

        // Made visible only on KitKat and later, the same versions that draw content under the
        // system bars above.
        View v = findViewById(R.id.a73);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v.setVisibility(View.VISIBLE);
        }

        // Must come before `setupGrid` below, because the `PanelAdapter` constructor reads `prefs`
        // and `moveItem` writes with `prefsEditor`.
        prefs = ((EasyController) getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;
        LinearLayout layout = (LinearLayout) findViewById(R.id.a2y);
        // The bottom-margin adjustment is applied only when `AppHelper.isRatingShown` is set.
        if (AppHelper.isRatingShown) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // Negative when realScreenHeight is less than the screen height. With realScreenHeight
            // 1700 and a height of 1920 the margin is -220, which pushes the layout down by that
            // amount.
            lp.bottomMargin = (AppHelper.realScreenHeight - getResources().getDisplayMetrics().heightPixels);
            layout.setLayoutParams(lp);
        }

        try {
            setupGrid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!AppHelper.isRatePrompted) {
            // Called only for its effect; the returned instance is discarded.
            UnlockManager.getInstance(getApplicationContext());
        }
        tipView = (TextView) findViewById(R.id.a6o);
        // A tap on the tip view opens a dialog with fixed HTML instructions. `show` is guarded
        // against any `Throwable`, so a failure to display does not end the activity.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldDialog aboutView = new GoldDialog(EdgePanelsActivity.this);
                aboutView.setHtmlText("<font color=\"#00bf12\">" + "Drag edge panle , ^ _ ^" + "</font>"
                        + "<br>" + "<br>" + "<font color=\"#00bf12\">" + "Then sort edges , ^ _ ^" + "</font>");
                try {
                    aboutView.show();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });

        dragHelper = new ClickHandler();
        try {
            Analytics.logPage(getLocalClassName() + " 1100");
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.wt).setVisibility(View.GONE);
        // The gift view is shown only on entries where the visit counter is a multiple of the
        // frequency read into `AppHelper.previewWidth`. With a frequency of 3 and the counter
        // starting at 1, it appears on the 3rd, 6th and later multiples.
        try {
            View giftView = findViewById(R.id.oe);
            AppHelper.isOpened = prefs.getBoolean("show_edge_panels_gift_advert", AppHelper.isOpened);
            AppHelper.previewWidth = prefs.getInt("show_edge_panels_gift_advert_frequent", AppHelper.previewWidth);
            int enterTime = prefs.getInt("edge_panels_activity_enter_time", 1);
            // A stored frequency of 0 makes the modulo throw `ArithmeticException`. The catch
            // absorbs it, so the gift view keeps its layout visibility and the counter below is
            // not incremented.
            if (!AppHelper.isRatePrompted && AppHelper.isOpened && enterTime % AppHelper.previewWidth == 0) {
                giftView.setVisibility(View.VISIBLE);
            } else {
                giftView.setVisibility(View.GONE);
            }
            // Pre-increment stores the counter for the next visit; the comparison above used this
            // visit's value.
            prefsEditor.putInt("edge_panels_activity_enter_time", ++enterTime).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created last, after the grid and listeners; `onResume` runs after `onCreate`, so it
        // finds this object non-null.
        tracker = new FullScreenAdvert(this, "EdgePanelsActivity");
    }

    @Override
    protected void onDestroy() {
        // Releases the advert before `super.onDestroy`, while the activity is still valid. The
        // null check covers an `onCreate` that failed before this point.
        try {
            if (tracker != null) {
                tracker.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the drag helper the screen is no longer in front.
        dragHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the advert each time the screen returns to the foreground. Unlike `trackPage`,
        // there is no try here, so an exception from `scheduleShow` propagates.
        tracker.scheduleShow();
    }

    /**
     * Sets the grid's width so all cells fit in one row, assuming every cell is as wide as the
     * first. With a cell 200 px wide, 8 cells and 10 px spacing, the width is 200·8 + 10·7 = 1670
     * px.
     */
    public void fitGridWidth(GridView gridview) {
        ListAdapter adapter = gridview.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalWidth = 0;
        // Builds a throwaway cell only to measure it; with an adapter of zero items this call
        // would ask for a position that does not exist.
        View listItem = adapter.getView(0, null, gridview);
        // Passing 0 for both specs means `MeasureSpec.UNSPECIFIED`, so the cell reports its
        // natural size.
        listItem.measure(0, 0);
        totalWidth += listItem.getMeasuredWidth() * adapter.getCount();

        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        float dpb = 2.0F;
        // `getHorizontalSpacing` exists only from API 16, so older versions fall back to a fixed 2
        // dp per gap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            params.width = totalWidth + gridview.getHorizontalSpacing() * (adapter.getCount() - 1);
        } else {
            params.width = totalWidth + AppHelper.dpToPx(this, dpb) * (adapter.getCount() - 1);
        }
        gridview.setLayoutParams(params);
    }

    /**
     * One shared instance serves the checkbox icon of every cell. It passes only touch-down events
     * to `dragHelper` and returns false, so clicks and long clicks still fire.
     */
    public View.OnTouchListener iconTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dragHelper.onTouchDown(v);
            }
            return false;
        }
    };

    /**
     * Shared by every cell's root and shrink layouts; it behaves the same as `iconTouchListener`
     * but is kept as a separate object.
     */
    public View.OnTouchListener rowTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dragHelper.onTouchDown(v);
            }
            return false;
        }
    };

    /**
     * Builds an image address from the category name and hands it, with the target view, to the
     * shared image loader, which fills the view.
     */
    void loadPreview(ImageView img, String category) {
        ImageLoaderFactory.getInstance().display("http://previews.example/" + category + ".jpg", img);
    }
}
