/*
 * Shows the image files found in the app's wallpaper folder as a two-column grid of thumbnails,
 * and lets the user apply one to the system wallpaper, store it as the app's local wallpaper, or
 * both. onAttach takes the shared preferences editor from the application object, and onCreateView
 * builds the grid and its adapter. Each onResume rescans the folder into wallpaperPaths, which the
 * adapter reads directly, and onDestroy drops that list. Tapping a cell reads the cell's position
 * tag, looks up the path and opens a dialog whose buttons call applyToSystemWallpaper and/or
 * saveLocalWallpaper.
 */
package com.common.tool.wallpaper.localwallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.data.app.EasyController;
import com.common.tool.wallpaper.RecyclerViewSpacesItemDecoration;
import com.common.tool.wallpaper.WallpaperHelper;
import com.common.AppHelper;
import com.fenvilin.love_edge8.R;

import image.loader.core.ImageLoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalWallpaperFragment extends Fragment {

    RecyclerView recyclerView;

    WallpaperLocalRecycleAdapater adapter;

    View emptyView;
    /**
     * Pixel width of one grid cell, computed once in onCreateView and passed to the adapter, which
     * also uses it to derive the thumbnail height.
     */
    private int itemWidth;

    private WallpaperHelper deviceHelper;

    private Activity activity;

    /**
     * Preferences editor owned by the application object; it stays null if onAttach got a null
     * activity, and saveLocalWallpaper then skips persisting.
     */
    private SharedPreferences.Editor editor;

    /**
     * The options dialog currently shown, kept so that a new showWallpaperOptions call can dismiss
     * the old one first.
     */
    private AlertDialog dialog = null;



    /**
     * Absolute paths of the listed wallpapers, in the order listFiles returned them; the adapter
     * indexes it by grid position. It is null before the first onResume and after onDestroy.
     */
    ArrayList wallpaperPaths = null;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        if(activity != null) {
            // The application context is cast to EasyController, so this fragment only works in an
            // app whose Application class is EasyController.
            SharedPreferences sharedPrefs = ((EasyController) this.activity.getApplicationContext()).prefs;
            editor = ((EasyController) this.activity.getApplicationContext()).prefsEditor;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.b9, container, false);

        emptyView = view.findViewById(R.id.a73);


        recyclerView = (RecyclerView) view.findViewById(R.id.a1s);
        // One density-independent pixel in physical pixels, used for every gap and padding around
        // the cells.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        deviceHelper = new WallpaperHelper(getActivity());

        // Two columns share the screen width minus three 1dp strips (left edge, middle, right
        // edge); for example, a 1080px screen at 3px per dp gives (1080 - 9) / 2 = 535px per cell.
        itemWidth = (int) ((deviceHelper.getScreenWidth() - (3 * px)) / 2);

        // The keys are the ones RecyclerViewSpacesItemDecoration reads; every side of each cell
        // gets a 1dp gap.
        HashMap<String, Integer> spaces = new HashMap<>();
        spaces.put("top_decoration", (int) px);
        spaces.put("bottom_decoration",(int) px);
        spaces.put("left_decoration", (int) px);
        spaces.put("right_decoration", (int) px);
        RecyclerViewSpacesItemDecoration mDecoration = new RecyclerViewSpacesItemDecoration(spaces);
        recyclerView.addItemDecoration(mDecoration);
        recyclerView.setPadding((int)px, (int)px, (int)px, (int)px);


        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // The cell's tag holds its adapter position, which doubles as the index into
        // wallpaperPaths; a stale tag or a null list throws and is only logged.
        adapter = new WallpaperLocalRecycleAdapater(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int index = (int) v.getTag();
                    String path = (String) wallpaperPaths.get(index);
                    showWallpaperOptions(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, itemWidth);
        recyclerView.setAdapter(adapter);




        return view;
    }

    @Override
    public void onDestroy() {

        clearWallpaperPaths();

        System.gc();

        super.onDestroy();
    }

    @Override
    public void onResume() {

        // Rescanning on every resume picks up files added or removed while the fragment was
        // hidden.
        loadWallpaperPaths();

        super.onResume();
    }

    private void loadWallpaperPaths() {
        // The existing list is reused and cleared, so the adapter keeps reading the same object.
        if(wallpaperPaths == null) {
            wallpaperPaths = new ArrayList<String>();
        } else {
            wallpaperPaths.clear();
        }

        // The subfolder "Android Wallpaper3" of the app's storage directory; if it is missing or
        // not a directory the list stays empty.
        File destFolder = new File(EasyController.getInstance().getStorageDir().getAbsolutePath()+"/Android Wallpaper3/");
        if(destFolder.exists() && destFolder.isDirectory()) {

            File[] childFiles = destFolder.listFiles();
            if(childFiles != null && childFiles.length > 0) {


                for(int i = 0; i< childFiles.length; i++) {

                    String path = childFiles[i].getAbsolutePath();
                    // The substring test runs on the whole absolute path, so any file whose folder
                    // or name contains "temp" or "gif" is left out.
                    if(!path.contains("temp") && !path.contains("gif")) {
                        wallpaperPaths.add(path);
                    }
                }
            }
        }

        // The grid is rebuilt from the refreshed list; before onCreateView there is no adapter and
        // this step is skipped.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class WallpaperLocalRecycleAdapater extends RecyclerView.Adapter<ViewHolder> {

        private Context context;
        private int itemWidth;
        View.OnClickListener clickListener;

        public WallpaperLocalRecycleAdapater(View.OnClickListener clickListener, int itemWidth) {
            this.clickListener = clickListener;
            this.itemWidth = itemWidth;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The context is taken from the first parent and reused for every later inflation.
            if(context == null) {
                context = parent.getContext();
            }

            View layoutView = LayoutInflater.from(context).inflate(R.layout.fu, parent, false);
            ViewHolder rcv = new ViewHolder(layoutView);

            return rcv;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            if (wallpaperPaths == null) {
                return;
            }

            // Skips binding when the position is past the end of the list, for example after the
            // list shrank but before the grid was refreshed.
            if (position + 1 > wallpaperPaths.size()) {
                return;
            }

            // The position stored here is what the click listener built in onCreateView reads back
            // as the list index.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(clickListener);

            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Height is 1.2 times the width, so a 535px cell gets a 642px tall, centre-cropped
            // thumbnail.
            holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.2)));

            String uri = "file://" + ((String) wallpaperPaths.get(position));

            ImageLoaderFactory.getInstance().display(uri, holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            int size = 0;

            if (wallpaperPaths != null) {
                size += wallpaperPaths.size();
            }

            return size;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView thumbnail;

        public ViewHolder(View view) {
            super(view);
            itemView = view;

            thumbnail = (ImageView) view.findViewById(R.id.s8);
        }
    }

    public void saveLocalWallpaper(final String wallpaperPath) {
        //update wallpaper from local source
        AppHelper.currentWallpaperName = wallpaperPath;
        AppHelper.localWallpaperEnabled = true;
        AppHelper.webWallpaperEnabled = false;
        AppHelper.wallpaperEnabled = true;


        if (editor != null) {
            editor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
            // Each put is committed on its own, so every flag is written synchronously before the
            // next one.
            editor.commit();
            editor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
            editor.commit();
            editor.putString("local_wallpaper", AppHelper.currentWallpaperName);
            editor.commit();
            editor.putBoolean("support_wallpaper", AppHelper.wallpaperEnabled);
            editor.commit();
        }


        if (AppHelper.wallpaperEnabled) {
        }

    }

    /**
     * Decodes the file, crops it to the aspect ratio screenWidth : screenHeight (width : height),
     * and sets the result as the system wallpaper. A failed decode returns without changing
     * anything.
     */
    public void applyToSystemWallpaper(final String wallpaperPath) {

            Bitmap tempBitmap = null;
            try {
                tempBitmap = AppHelper.decodeSampledBitmapFile(wallpaperPath, 1024);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (tempBitmap == null) {
                return;
            }

            Bitmap finalBitmap = null;

            // dx is half the width to trim so that width : height matches screenWidth :
            // screenHeight; a 1000x1000 image on a 1080x1920 screen keeps 1080*1000/1920 = 562.5
            // px of width, giving dx = (1000 - 562.5) / 2 = 218.75.
            float dx = (tempBitmap.getWidth() - (float) (AppHelper.screenWidth * tempBitmap.getHeight()) / (AppHelper.screenHeight)) / 2;
            // Only images wider than the screen ratio are cropped; for those the crop starts at x
            // = (int) dx and the decoded bitmap is recycled. Otherwise dx <= 0, the decoded bitmap
            // is used uncropped and finalBitmap stays null.
            if (dx > 0) {
                finalBitmap = Bitmap.createBitmap(tempBitmap, (int) (1 * dx), 0, (int) ((float) (tempBitmap.getHeight() * AppHelper.screenWidth) / (AppHelper.screenHeight)), tempBitmap.getHeight());
                tempBitmap.recycle();
                tempBitmap = null;
            }

            // Whichever bitmap survived is scaled down to the screen size only if it exceeds the
            // screen in either dimension; the 562x1000 crop from the example is left as is.
            if (AppHelper.screenHeight > 0 && AppHelper.screenWidth > 0 && finalBitmap != null && (finalBitmap.getWidth() > AppHelper.screenWidth || finalBitmap.getHeight() > AppHelper.screenHeight)) {
                finalBitmap = AppHelper.scaleBitmap(finalBitmap, AppHelper.screenWidth, AppHelper.screenHeight, false);
            } else if (AppHelper.screenHeight > 0 && AppHelper.screenWidth > 0 && tempBitmap != null && (tempBitmap.getWidth() > AppHelper.screenWidth || tempBitmap.getHeight() > AppHelper.screenHeight)) {
                tempBitmap = AppHelper.scaleBitmap(tempBitmap, AppHelper.screenWidth, AppHelper.screenHeight, false);
            }

            // The current wallpaper is cleared before the new bitmap is set, and the bitmap is
            // recycled once the WallpaperManager call returns.
            if(finalBitmap != null) {
                try {
                    WallpaperManager.getInstance(activity).clear();
                    WallpaperManager.getInstance(activity).setBitmap(finalBitmap);
                    finalBitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else  if(tempBitmap != null) {
                try {
                    WallpaperManager.getInstance(activity).clear();
                    WallpaperManager.getInstance(activity).setBitmap(tempBitmap);
                    tempBitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }


    public void showWallpaperOptions(final String path) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View root = inflater.inflate(R.layout.hm, null);
        builder.setView(root);
        // A dialog from an earlier tap is dismissed before the field is replaced, so only one
        // options dialog is open at a time.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        dialog.show();

        final TextView refresh = (TextView)root.findViewById(R.id.wh);
        final TextView cancel = (TextView)root.findViewById(R.id.vz);
        final TextView save = (TextView)root.findViewById(R.id.l1);
        final TextView both = (TextView)root.findViewById(R.id.c8);


        // The label of the combined button is built from two string resources joined with a space.
        both.setText(getString(R.string.fm) + " " + getString(R.string.pl));

        // This button only changes the system wallpaper and leaves the stored local wallpaper
        // settings alone.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                applyToSystemWallpaper(path);
                Toast.makeText(activity, R.string.pc, Toast.LENGTH_LONG).show();

                System.gc();
            }
        });

        // This button only records the path as the app's local wallpaper and does not touch the
        // system wallpaper.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                saveLocalWallpaper(path);
                Toast.makeText(activity, R.string.pc, Toast.LENGTH_LONG).show();

                System.gc();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The combined button sets the system wallpaper first and then stores the path, showing
        // the same toast as the single actions.
        both.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                applyToSystemWallpaper(path);
                saveLocalWallpaper(path);
                Toast.makeText(activity, R.string.pc, Toast.LENGTH_LONG).show();

                System.gc();
            }
        });
    }

    public void clearWallpaperPaths() {
        // The list becomes null rather than empty; getItemCount then reports zero and
        // onBindViewHolder returns early until the next loadWallpaperPaths.
        wallpaperPaths = null;
    }


}
