/*
 * Shows one ringtone tab as a two-column GridView of categories, chosen either by a name prefix
 * passed as the "message" argument or by latest-first versus oldest-first order from "isLatest".
 * onCreate reads the arguments. onCreateView sizes the grid, loads the cached categories and
 * starts LoadWallpapersTask when the cache is empty or over eight hours old, then populateGrid
 * builds a CategoryGridAdapter over the wallpapers list. A tap stores the chosen category in
 * static RingtoneConfig fields and opens Activity_CategoryItem_Theme. The parent pager calls
 * pauseAdapter and resumeAdapter as pages change, and onDestroy cancels the task, closes the
 * database and releases the adapter.
 */
package com.common.tool.wallpaper.ring;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.AppHelper;
import com.common.audio.playback.AudioPlayer;
import com.common.data.app.EasyController;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.CategoryDatabase;
import com.common.tool.wallpaper.CategoryGridAdapter;
import com.common.tool.wallpaper.FragmentRefreshListener;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.wallpaper.WallpaperCategory;
import com.common.tool.wallpaper.WallpaperHelper;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ring_Each_Type_Fragment extends Fragment implements FragmentRefreshListener {

	private WallpaperCategory selectedWallpaper;
	public CategoryDatabase wallpaperStore;
	private List<WallpaperCategory> wallpapers;
	public boolean themeMode = false;
	/**
	 * Decides the download order, the database query and part of the refresh-time key.
	 */
	public boolean latest = true;
	private ArrayList<String> itemNames, itemKeys;
	private   WallpaperHelper layoutHelper;
	private CategoryGridAdapter gridAdapter;
	private GridView gridView;
	/**
	 * Set by the parent Ring_Fragment and passed to each new grid adapter, so all pages share one
	 * player.
	 */
	public AudioPlayer imageCache = null;
	/**
	 * Computed in configureGrid and passed to the adapter; configureGrid must run before
	 * populateGrid.
	 */
	private int columnWidth;
	/**
	 * Empty by default; becomes null when the arguments carry no "message", as on the latest tabs.
	 */
	private String filterPrefix = "";

	/**
	 * Fixes two columns with equal 8dp gaps at both edges and between columns. For example, a
	 * 1080px screen at density 3 gives spacingPx 24, so columnWidth = (1080 - 3*24) / 2 = 504.
	 */
	private void configureGrid() {
		Resources resources = getResources();
		float spacingDp = 8;
		float spacingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, resources.getDisplayMetrics());
		int screenWidth = layoutHelper.getScreenWidth();
		int numColumns = 2;
		columnWidth = (int)((screenWidth - (numColumns + 1) * spacingPx) / numColumns);

		gridView.setNumColumns(numColumns);
		gridView.setColumnWidth(columnWidth);
		// NO_STRETCH keeps the computed width, so padding plus spacing fill the row exactly.
		gridView.setStretchMode(GridView.NO_STRETCH);
		int padding = (int)spacingPx;
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setHorizontalSpacing(padding);
		gridView.setVerticalSpacing(padding);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			gridView.setNestedScrollingEnabled(true);
		}
	}


	/**
	 * Returns early once detached, because the download task can call this after the fragment has
	 * lost its activity.
	 */
	public void populateGrid() {
		FragmentActivity context = getActivity();
		if (context == null) return;
		List<WallpaperCategory> sortedList = wallpapers;
		// The list is rearranged in place by arrangeCategories, so wallpapers itself is changed.
		NavigationDrawerMain.arrangeCategories(sortedList, 5);
		wallpapers = sortedList;
		// A new adapter is made on every call, and it binds to the same list object that the click
		// listener indexes into.
		gridAdapter = new CategoryGridAdapter(context,R.layout.fv, wallpapers, columnWidth, false, imageCache);
		gridView.setAdapter(gridAdapter);


	}
	
	
	
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // Without arguments getArguments() is null; the exception is caught and the defaults
	        // stay, an empty prefix and latest = true.
	        try {
	        	getArguments().getInt("id");
	        	// Bundle.getString returns null when "message" is absent, so tabs built by
	        	// createLatestFragment get a null prefix.
	        	filterPrefix = getArguments().getString("message");
	        	// Bundle.getBoolean returns false when "isLatest" is absent, so the prefix tabs
	        	// from createFilteredFragment run with latest = false.
	        	latest = getArguments().getBoolean("isLatest");
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.f7, container, false);
		
		gridView = (GridView)rootView.findViewById(R.id.u3);
		wallpapers = new ArrayList<WallpaperCategory>();
		wallpaperStore = new CategoryDatabase(getActivity());
		itemNames = new ArrayList<String>();
		itemKeys = new ArrayList<String>();
		String[] names = new String[itemNames.size()];
		String[] keys = new String[itemKeys.size()];

		 layoutHelper = new WallpaperHelper(getActivity());
		

		 configureGrid();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
				 
					
					// position indexes the wallpapers list, which is the list the current adapter
					// was built over.
					selectedWallpaper = wallpapers.get(position);
					selectedWallpaper.getCatId();
					// The selection is passed to the next activity through static RingtoneConfig
					// fields, not Intent extras.
					RingtoneConfig.categoryId = selectedWallpaper.getCatId();
					RingtoneConfig.categoryName = selectedWallpaper.getCatName();
					
					Intent sampleIntent = new Intent(getActivity(), Activity_CategoryItem_Theme.class);
					startActivity(sampleIntent);
			}	
		});
		
        wallpapers = wallpaperStore.getRingCategories(false,latest,filterPrefix);
        if(wallpapers.size() == 0){
        	if(WallpaperHelper.isNetworkAvailable(getActivity()) ){
        		 loadTask = new LoadWallpapersTask(this);
     	        loadTask.executeOnExecutor(Executors.newCachedThreadPool(),JniUtils.getCATEGORYURL());
             }else {
            	 Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
            	 populateGrid();
			}
        	
        	
        }else {
        	// The key differs per tab. The latest tab uses "refreshTimeRingEachCategorytruenull",
        	// and the iPhone tab uses "refreshTimeRingEachCategoryfalsering#iPhone#". A missing
        	// key defaults to now, which counts as fresh.
        	long refreshTime = EasyController.getInstance().prefs.getLong("refreshTimeRingEachCategory" + latest + filterPrefix, System.currentTimeMillis());
        	// 8*60*60*1000 = 28,800,000 ms, i.e. eight hours.
        	if((System.currentTimeMillis() - refreshTime)>(8*60*60*1000)){
          	    loadTask = new LoadWallpapersTask(this);
          	    loadTask.executeOnExecutor(Executors.newCachedThreadPool(),JniUtils.getCATEGORYURL());
        	}else {
        		// The stored flag overrides AppHelper.shuffleFromServer, and is only read on the cached
        		// path, so a fresh download is never shuffled.
        		AppHelper.shuffleFromServer = EasyController.getInstance().prefs.getBoolean("shuffle_from_server", AppHelper.shuffleFromServer);
        		if(AppHelper.shuffleFromServer){
        			Collections.shuffle(wallpapers);
        		}
        		
           	 	populateGrid();
            }
		}
        
		return rootView;
	   
	}
	
	@Override
	public void onDestroy() {
		
		try {
			// Only a running task is cancelled; a finished or pending one is left.
			if (loadTask != null && ! loadTask.isCancelled() && (loadTask.getStatus() == AsyncTask.Status.RUNNING) ) {
				loadTask.cancel(true);
				loadTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			
			if(wallpaperStore != null && !wallpaperStore.isClosed() ){
				wallpaperStore.closeDatabase();
			}
			wallpaperStore = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is released after the database closes and before super.onDestroy.
		if (gridAdapter != null) {
			gridAdapter.release();
			gridAdapter = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Called by the parent pager when this page stops being the primary item.
	 */
	public void pauseAdapter(){
		 try {
			 if (gridAdapter != null)
				 gridAdapter.adEnabled = false;
			} catch (Exception e) {
				e.printStackTrace();  
			}
	 }
	
	/**
	 * Called when the page becomes primary; it redraws so the adapter sees adEnabled again.
	 */
	public void resumeAdapter(){
		 try {
			 if (gridAdapter != null) {
				 gridAdapter.adEnabled = true;
				 gridAdapter.notifyDataSetChanged();
			 }
			} catch (Exception e) {
				e.printStackTrace();  
			}
	 }

	@Override
	public void notifyAdapter() {
		try {
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	LoadWallpapersTask loadTask;
	
	public void showToast(String msg) {
		FragmentActivity context = getActivity();
		if (context == null) return;
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Holds the fragment through a WeakReference so a pending download does not keep a destroyed
	 * fragment alive.
	 */
	private static class LoadWallpapersTask extends AsyncTask<String, Void, String> {
		private WeakReference<Ring_Each_Type_Fragment> fragmentRef;

		public LoadWallpapersTask(Ring_Each_Type_Fragment f) {
			fragmentRef = new WeakReference<>(f);
		}

		@Override
		protected String doInBackground(String... params) {
			if (isCancelled()) return null;
			return WallpaperHelper.downloadString(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String urlString) {
			super.onPostExecute(urlString);
			if (isCancelled()) return;

			Ring_Each_Type_Fragment f = fragmentRef != null ? fragmentRef.get() : null;
			if (f == null)
				return;

			if (urlString != null && urlString.length() != 0) {
				try {
					// Written before parsing with the same key onCreateView reads, so even a reply
					// that fails to parse resets this tab's eight-hour timer.
					EasyController.getInstance().prefsEditor.putLong("refreshTimeRingEachCategory" + f.latest + f.filterPrefix, System.currentTimeMillis());
					EasyController.getInstance().prefsEditor.commit();

					JSONObject jsonObj = new JSONObject(urlString);
					JSONArray jsonArr = jsonObj.getJSONArray("MaterialWallpaper");
					// Drops the cached list; from here the list holds only this reply's matches.
					f.wallpapers.clear();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj1 = jsonArr.getJSONObject(i);
						WallpaperCategory category = new WallpaperCategory();
						// Every entry is saved to the database, even those this tab then filters
						// out.
						f.wallpaperStore.addCategory(new WallpaperCategory(jsonObj1.getString("cid"), jsonObj1.getString("category_name"), jsonObj1.getString("category_image")));
						category.setCatName(jsonObj1.getString("category_name"));
						category.setCatId(jsonObj1.getString("cid"));
						category.setCatImage(jsonObj1.getString("category_image"));
						String categoryName = jsonObj1.getString("category_name");

						if (!f.themeMode) {
							// With a prefix, matches are appended in reply order and latest has no
							// effect.
							if (f.filterPrefix != null && !f.filterPrefix.isEmpty()) {
								if (categoryName != null && !categoryName.isEmpty() && categoryName.startsWith(f.filterPrefix)) {
									f.wallpapers.add(category);
								}
							} else {
								// With a null or empty prefix, only names under the six ring
								// prefixes are kept.
								if (categoryName != null && !categoryName.isEmpty() &&
										(categoryName.startsWith("ring#iPhone#") || categoryName.startsWith("ring#Galaxy#") || categoryName.startsWith("ring#Nokia#") ||
												categoryName.startsWith("ring#Pop#") || categoryName.startsWith("ring#Classic#") || categoryName.startsWith("ring#Rock#"))) {
									if (f.latest) {
										f.wallpapers.add(category);
									} else {
										// Inserting at index 0 reverses the reply order: entries
										// A, B, C become C, B, A.
										f.wallpapers.add(0, category);
									}
								}
							}
						} else {
							// In theme mode the prefix is ignored and any name starting with
							// "Theme" is kept.
							if (categoryName != null && !categoryName.isEmpty() && categoryName.startsWith("Theme")) {
								if (f.latest) {
									f.wallpapers.add(category);
								} else {
									f.wallpapers.add(0, category);
								}
							}
						}
					}

					if (isCancelled()) return;
					f.populateGrid();
				} catch (final JSONException e) {
					e.printStackTrace();
					// A parse error still shows the entries matched before the failure.
					f.populateGrid();
				} catch (Exception e) {
					// Other failures are only logged, leaving the grid without a new adapter.
					e.printStackTrace();
				}
			} else {
				// An empty or null reply keeps the cached list and shows it.
				f.showToast("No data found from web!!!");
				f.populateGrid();
			}
		}
	}

}
