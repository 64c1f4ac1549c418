/*
 * Hosts the ringtone screen as a ViewPager with tabs over eight pages: a Ring_Category list at
 * position 0, then Ring_Each_Type_Fragment pages for latest-first, oldest-first and five name
 * prefixes. One AudioPlayer made in onCreate is shared by every grid page. It is given either at
 * construction or in onAttachFragment for pages the FragmentManager re-creates, paused in onPause
 * and released in onDestroy. The pager adapter pauses the grid being left, resumes the grid being
 * shown and reports the selection to the host activity. selectTab lets the category page jump to a
 * filtered tab.
 */
package com.common.tool.wallpaper.ring;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.AppHelper;
import com.common.audio.playback.AudioPlayer;
import com.common.storage.prefs.UnlockManager;
import com.common.data.app.EasyController;
import com.common.tool.wallpaper.FragmentSelectionListener;
import com.google.android.material.tabs.TabLayout;
import com.fenvilin.love_edge8.R;

import java.util.ArrayList;
import java.util.List;

public class Ring_Fragment extends Fragment{
	public ViewPager viewPager;
    private AudioPlayer imageCache;
    private List<String> tabTitles = new ArrayList<String>();
    private TabLayout tabLayout;
    private View rootView;
	/**
	 * Set only by selectTab, so swiping between pages does not change it.
	 */
	boolean inThemeTab = false;

	
	/**
	 * Fields such as imageCache are not in the Bundle, so a page re-created from saved state gets
	 * them again only through onAttachFragment.
	 */
	public Ring_Each_Type_Fragment createLatestFragment(boolean isLatest){
		Ring_Each_Type_Fragment fragment = new Ring_Each_Type_Fragment();
		fragment.imageCache = this.imageCache;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLatest", isLatest);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Keeps every page in the fragments list and returns the same instance for each position.
	 */
	public class myFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;
	    Fragment currentFragment;
	    
	    public myFragmentPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
	      super(fm);
	      this.fragments = fragments;
	    }	
	    
	    @Override
	    public int getCount() {
	      return fragments.size();
	    }
	 
	    @Override
	    public Fragment getItem(int position) {
	      return fragments.get(position);
	    }
	    
	    /**
	     * When the same page is primary again, it is paused and then resumed at once. Leaving any
	     * page sends null to the activity first; only a Ring_Each_Type_Fragment is then reported
	     * as selected. The activity is cast to FragmentSelectionListener, so it must implement it.
	     */
	    @Override
	    public void setPrimaryItem(ViewGroup container, int position,
	            Object object) {
	        if (currentFragment != null) {
	        	if(currentFragment instanceof Ring_Each_Type_Fragment){
	        		((Ring_Each_Type_Fragment)currentFragment).pauseAdapter();
	        	}
	        	((FragmentSelectionListener) getActivity()).onFragmentSelected(null);
	        }
	        
	        currentFragment = (Fragment) object;
	        if(currentFragment instanceof Ring_Each_Type_Fragment){
	        	((Ring_Each_Type_Fragment)currentFragment).resumeAdapter();
	  		   ((FragmentSelectionListener) getActivity()).onFragmentSelected((Ring_Each_Type_Fragment)currentFragment);
	       }
	        	
	        super.setPrimaryItem(container, position, object);
	    }

	  }
	
	/**
	 * Returns true only when it switched the pager back to the category page, so the caller can
	 * tell whether it consumed the action.
	 */
	public boolean backToThemeTab(){
		if(inThemeTab){
			selectTab(0);
		    return true;
		}
		return false;
	}
	
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		 // Created first, as pages restored from saved state attach inside super.onCreate.
		 try {
			 imageCache = new AudioPlayer(getContext().getApplicationContext());
		 } catch (Exception e) {
			e.printStackTrace();  
		 }
		
		 super.onCreate(savedInstanceState);
	 }

	/**
	 * Re-supplies the shared player and the parent link that a re-created child would otherwise
	 * lack.
	 */
	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
		if (childFragment instanceof Ring_Each_Type_Fragment) {
			((Ring_Each_Type_Fragment) childFragment).imageCache = imageCache;
		} else if (childFragment instanceof Ring_Category) {
			((Ring_Category) childFragment).parentFragment = this;
		}
	}
	 
	 @RequiresApi(api = Build.VERSION_CODES.M)
   	@Override
	 public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A view left from an earlier call is detached from its old parent before a fresh one is
        // inflated.
        if (rootView != null) {
              ViewGroup parent = (ViewGroup) rootView.getParent();
           if (parent != null)
               parent.removeView(rootView);
        }

             rootView = inflater.inflate(R.layout.f1, container, false);
	         viewPager = (ViewPager)rootView.findViewById(R.id.ac8);
	        tabLayout  = (TabLayout) rootView.findViewById(R.id.a7q);

	  	  // Titles are added in pager order, and the loop below reads positions 0 to 7, so both
	  	  // lists must stay in step with the eight fragments.
	  	  tabTitles.add(getString(R.string.r4));
	  	  tabTitles.add(getString(R.string.rx));
	  	  tabTitles.add(getString(R.string.q4));
	  	  tabTitles.add("iPhone");
	  	  tabTitles.add("Galaxy");
	  	  tabTitles.add(getString(R.string.m2));
	  	  tabTitles.add(getString(R.string.cv));
	  	  tabTitles.add(getString(R.string.ny));
	  	  
	  	  tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

	          List<Fragment> fragments = new ArrayList<Fragment>();
	          Ring_Category category = new Ring_Category();
	          
	          Fragment tab1 = createLatestFragment(true);
	          Fragment tab2 = createLatestFragment(false);
	          Fragment tab3 = createFilteredFragment(0, "ring#iPhone#");
	          Fragment tab4 = createFilteredFragment(0, "ring#Galaxy#");
	          Fragment tab5 = createFilteredFragment(0, "ring#Pop#");
	          Fragment tab6 = createFilteredFragment(0, "ring#Classic#");
	          Fragment tab7 = createFilteredFragment(0, "ring#Rock#");
	          
	      	category.parentFragment = this;
	          // This order fixes the positions Ring_Category's click mapping and selectTab rely
	          // on: 0 categories, 1 latest, 2 oldest, 3 iPhone, 4 Galaxy, 5 Pop, 6 Classic, 7
	          // Rock.
	          fragments.add(category);
	          fragments.add(tab1);
	          fragments.add(tab2);
	          fragments.add(tab3);
	          fragments.add(tab4);
	          fragments.add(tab5);
	          fragments.add(tab6);
	          fragments.add(tab7);
	          
	          FragmentManager fragmentManager = getChildFragmentManager();
	          myFragmentPagerAdapter fragmentPagerAdapter = new myFragmentPagerAdapter(fragmentManager,fragments);
	         
	          viewPager.setAdapter(fragmentPagerAdapter);
	      	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    		
	    		@Override
	    		public void onPageSelected(int pos) {
	    		}
	    		
	    		@Override
	    		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    		}
	    		
	    		@Override
	    		public void onPageScrollStateChanged(int state) {
	    		}
	    	});
            	// The screen opens on the latest-first page, not on the category list.
            	viewPager.setCurrentItem(1);
	          
	          
	          tabLayout.setupWithViewPager(viewPager);
	          tabLayout.setTabsFromPagerAdapter(fragmentPagerAdapter);


	          // Tab labels are set by hand because the pager adapter defines no page titles.
	          for(int i = 0; i < 8; i++) {
				  tabLayout.getTabAt(i).setText(tabTitles.get(i));
			  }
	          
	          EasyController apsObj = (EasyController)getActivity().getApplicationContext();
	        
		      SharedPreferences prefs = apsObj.prefs;
		      SharedPreferences.Editor editor = apsObj.prefsEditor;
		      if(!AppHelper.isRatePrompted){
		    	  UnlockManager.getInstance(getActivity().getApplicationContext());
			  }
		      

	        return rootView;
	 }
	 @Override
	 public void onDestroy() {
		 
		 try {
			// Released here, after the child pages have had their onDestroy during the destroy
			// pass.
			if(imageCache != null){
				imageCache.release();
				imageCache = null;
			}  
		} catch (Exception e) {
			e.printStackTrace();  
		}

		 super.onDestroy();

	 }
	 
	 @Override
	public void onPause() {
		 super.onPause();

		 try {
			if(imageCache != null){
				// Pauses whatever the shared player is doing when the screen leaves the
				// foreground.
				imageCache.pausePlayback(true);
			}
		} catch (Exception e) {
			e.printStackTrace();  
		}
	}
	 
	 /**
	  * Only "message" sets the filter, so the child runs with latest = false.
	  */
	 public Ring_Each_Type_Fragment createFilteredFragment(int pageId, String filterValue){
		 Ring_Each_Type_Fragment fragment = new Ring_Each_Type_Fragment();
		 fragment.imageCache = this.imageCache;
		 Bundle bundle = new Bundle();
		 bundle.putInt("id", pageId);
		 bundle.putString("message", filterValue);
		 fragment.setArguments(bundle);
		 return fragment; 
	 }
	 
	 /**
	  * Any position except 0 marks the pager as inside a filtered tab, so backToThemeTab can
	  * return to position 0. The switch is immediate, with no scroll animation.
	  */
	 public void selectTab(int n){
		 try {
			 if (n == 0){
				 inThemeTab = false;
			 } else {
				 inThemeTab = true;
			 }

			 if (viewPager != null) {
				 viewPager.setCurrentItem(n, false);
			 }

		   } catch (Exception e) {
				 e.printStackTrace();
			   }
		 
	 }
}
