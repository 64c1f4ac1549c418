/*
 * Lists the ring categories in a one-column RecyclerView and turns a tap on a row into a tab
 * switch in the parent Ring_Fragment. onCreateView first reads the categories cached in
 * CategoryDatabase. It starts LoadCategoriesTask when the cache is empty and the network is up, or
 * when the last refresh is over four hours old; otherwise it calls setupGrid at once. The task
 * downloads JSON, stores every entry in the database and keeps only the six named ring categories
 * in the categories list. It then calls setupGrid on the UI thread, so categories and
 * wallpaperStore are shared between the fragment and the task. onDestroy cancels a running task
 * and closes the database.
 */
package com.common.tool.wallpaper.ring;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.data.app.EasyController;
import com.common.tool.wallpaper.CategoryDatabase;
import com.common.tool.wallpaper.WallpaperCategoryRecycleAdapater;
import com.common.tool.wallpaper.WallpaperCategory;
import com.common.tool.wallpaper.WallpaperHelper;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.love_edge8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Ring_Category extends Fragment {

	
	RecyclerView recyclerView;
	public boolean themeMode = false;
	private List<WallpaperCategory> categories;
	public CategoryDatabase wallpaperStore;
	public Fragment parentFragment;
	/**
	 * Set only in onCreateView, from the "refreshTimeRingCategory" preference that the task writes
	 * after each non-empty download.
	 */
	private long lastRefreshTime = 0;
	/**
	 * Kept so onDestroy can cancel a download still in flight.
	 */
	LoadCategoriesTask loadTask;

	/**
	 * Builds a new adapter over the current categories list; it is called from onCreateView or
	 * from the task's onPostExecute. It returns early once the fragment has no activity, because
	 * the task may finish after the fragment is detached.
	 */
	public void setupGrid(){
		FragmentActivity context = getActivity();
		if (context == null) return;
    	// A span count of 1 makes the grid a single-column list.
    	GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
	    recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setNestedScrollingEnabled(true);
        WallpaperCategoryRecycleAdapater adapter;
		adapter = new WallpaperCategoryRecycleAdapater(context, categories, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	try {
                    		// The adapter's click listener reads the row position from the view
                    		// tag, so the tag must be an Integer or the cast throws.
                    		int index = ((Integer)v.getTag()).intValue();
                    		// maps the clicked category row to its tab position in Ring_Fragment
                    		int tabId = 0;
                    		// For example, row 2 gives tabId 5, the "ring#Pop#" page that
                    		// Ring_Fragment builds at pager position 5.
                    		switch(index){
                    		case 0:tabId = 4;
                    		break;  
                    		case 1: tabId = 3;
                    		break; 
                    		case 2: tabId = 5;
                    		break;  
                    		case 3: tabId = 6;
                    		break;
                    		case 4: tabId = 7;
                    		break;  
                    		// Any other row leaves tabId at 0, which selectTab treats as the
                    		// category page itself and clears inThemeTab.
                    		default:
                    			break;
                    		}
                    		((Ring_Fragment)parentFragment).selectTab(tabId);
						} catch (Exception e) {
							// A missing tag, a null parentFragment or a parent that is not a
							// Ring_Fragment all end here and are only logged.
							e.printStackTrace();
						}
                    }
                });
		
		
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

	
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ey, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.a1s);

		categories = new ArrayList<WallpaperCategory>();
		wallpaperStore = new CategoryDatabase(getActivity());
		
        // The cached list is replaced by the task's results only when a download succeeds.
        categories = wallpaperStore.getRingCategories(true,false,null);
        if(categories.size() == 0){
        	if(WallpaperHelper.isNetworkAvailable(getActivity()) ){
        		 loadTask = new LoadCategoriesTask(this);
     	        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
             }else {
            	 // Offline with an empty cache, the list is shown empty.
            	 Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
            	 setupGrid();
 			}
        }else {
        	// Defaulting to the current time makes a missing key read as just refreshed, so no
        	// download starts.
        	lastRefreshTime = EasyController.getInstance().prefs.getLong( "refreshTimeRingCategory", System.currentTimeMillis()) ;
        	// 4*60*60*1000 = 14,400,000 ms, i.e. four hours.
        	if((System.currentTimeMillis() - lastRefreshTime)>(4*60*60*1000)){
        		 loadTask = new LoadCategoriesTask(this);
          	    loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
        	}else {
           	 	setupGrid();
            }
		}
        
		
		return rootView;
	   
	}

	
	@Override
	public void onDestroy() {
		
		try {
			// Only a running task is cancelled; a pending or finished one is left alone.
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
		super.onDestroy();
	}
	
	public void showToast(String msg) {
		FragmentActivity context = getActivity();
		if (context == null) return;
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Static and holding only a WeakReference, so the task does not keep a destroyed fragment from
	 * being collected.
	 */
	private static class LoadCategoriesTask extends AsyncTask<String, Void, String> {
		private WeakReference<Ring_Category> categoryRef;

		public LoadCategoriesTask(Ring_Category f) {
			categoryRef = new WeakReference<>(f);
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
			// A cancelled task must not touch the fragment's list or views.
			if (isCancelled()) return;

			Ring_Category f = categoryRef != null ? categoryRef.get() : null;
			if (f == null)
				return;

			if (urlString != null && urlString.length() != 0) {
				try {
					// The timestamp is committed before parsing, so a reply that fails to parse
					// still delays the next refresh by four hours.
					EasyController.getInstance().prefsEditor.putLong("refreshTimeRingCategory", System.currentTimeMillis());
					EasyController.getInstance().prefsEditor.commit();

					JSONObject jsonObj = new JSONObject(urlString);
					JSONArray jsonArr = jsonObj.getJSONArray("MaterialWallpaper");
					// Clears the list loaded from the database, so the parsed entries replace it.
					f.categories.clear();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObj1 = jsonArr.getJSONObject(i);
						WallpaperCategory category = new WallpaperCategory();
						// Every entry is saved to the database whatever its name; the filter below
						// only decides what this page shows.
						f.wallpaperStore.addCategory(new WallpaperCategory(jsonObj1.getString("cid"), jsonObj1.getString("category_name"), jsonObj1.getString("category_image")));
						category.setCatName(jsonObj1.getString("category_name"));
						category.setCatId(jsonObj1.getString("cid"));
						category.setCatImage(jsonObj1.getString("category_image"));
						String categoryName = jsonObj1.getString("category_name");

						// Names must match exactly, so "ring#iPhone#x" is stored but not listed
						// here.
						if (!f.themeMode) {
							if (categoryName != null && !categoryName.isEmpty() &&
									(categoryName.equals("ring#iPhone") || categoryName.equals("ring#Galaxy") || categoryName.equals("ring#Nokia") ||
											categoryName.equals("ring#Pop") || categoryName.equals("ring#Classic") || categoryName.equals("ring#Rock"))) {

								f.categories.add(category);
							}
						} else {
							// In theme mode, any name that starts with "Theme" is kept.
							if (categoryName != null && !categoryName.isEmpty() && categoryName.startsWith("Theme")) {

								f.categories.add(category);
							}
						}
					}

					if (isCancelled()) return;
					f.setupGrid();
				} catch (final JSONException e) {
					e.printStackTrace();
					// A parse error shows whatever entries were added before the failure.
					f.setupGrid();
				} catch (Exception e) {
					// Any other failure is only logged, and setupGrid is not called.
					e.printStackTrace();
				}
			} else {
				// A null or empty reply keeps the existing list and shows it.
				f.showToast("No data found from web!!!");
				f.setupGrid();
			}
		}
	}
}
