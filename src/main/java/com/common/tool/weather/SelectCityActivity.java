/*
 * Shows a city picker for the weather screens, where a city comes from typed search results, a row
 * of top cities or the device's located city. Search text goes to getAutoComplete, the top cities
 * come from getTopCityList and the location from locate. All three answer through one shared
 * callback, which branches on the result's type to fill the list, the flow layout or the location
 * row. Picking a city finishes the activity with a result intent carrying "city", "key" and
 * "cityeng" extras. Pending requests are kept in handlers so onDestroy can cancel them.
 */
package com.common.tool.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.common.AppHelper;
import com.common.storage.prefs.UnlockManager;
import com.example.lib_smartui.edittext.MyEditText;
import com.example.lib_smartui.flowlayout.FlowLayout;
import com.example.lib_utils.utils.SizeUtil;
import com.fenvilin.love_edge8.R;

import com.example.lib_analytics.Analytics;

import image.loader.core.ImageLoaderFactory;
import com.lidroid.xutils.http.HttpHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectCityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnKeyListener {

	/**
	 * Row height in dp for the search result list; getView converts it with SizeUtil.dip2px.
	 */
	private static final int ITEM_HEIGHT = 48;

	/**
	 * Holds the pending requests onDestroy cancels; onDestroy sets it to null, so nothing may add
	 * to it after destroy.
	 */
	private ArrayList<HttpHandler> handlers = new ArrayList<HttpHandler>();

	private View mStatusBar = null;

	private Button mBack = null;
	private Button mCancel = null;
	private TextView mSearch;
	private MyEditText mInputCity = null;

	private RelativeLayout mLocalItem = null;
	private TextView mLocalTextView = null;
	private ProgressBar mProgressBar = null;
	private ImageView mLocationIcon = null;

	private RelativeLayout mTemperatureUnitsSwitch = null;
	private TextView mCentigrade = null;
    private TextView mFahrenheit = null;

	private RelativeLayout mSearchingTipItem = null;
	private ListView mCityListView = null;
	private CitySelectAdapter mCityAdapter = null;

	private FlowLayout mTopCityLayout = null;

	/**
	 * Shared by the top city, locate and search requests; onResult tells their answers apart only
	 * by the result's runtime type.
	 */
	private AccuWeatherMethod.Callback mCallback = null;
	/**
	 * Set by the locate branch of the callback; the name is shown only when its success flag is
	 * true.
	 */
	private CityWeather.City mCity = null;
	
	private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    UnlockManager gold;
	
	EditChangedListener mListener = null;

	/**
	 * Latest search result mapping each shown name to its key; onItemClick looks keys up here by
	 * name.
	 */
	private Map mCityList = null;
	/**
	 * The keys of mCityList in iteration order; list positions index into it, so it must stay in
	 * step with the adapter's list.
	 */
	private List mCityNameList = null;
	private ArrayList mTopCityList = null;

	/**
	 * Opaque white marks the active unit and the translucent gray 0xAAAAAAAA marks the other, so
	 * true highlights centigrade.
	 */
	private void changeUnits(boolean celsius){
        getResources();
        if(celsius){
            mCentigrade.setTextColor(0xFFFFFFFF);
            mFahrenheit.setTextColor(0xAAAAAAAA );
        } else {
        	mCentigrade.setTextColor(0xAAAAAAAA);
        	mFahrenheit.setTextColor(0xFFFFFFFF);
        }
    }
	/**
	 * Must run after setContentView, since every lookup here needs the inflated layout. It ends by
	 * starting the top city and locate requests.
	 */
	private void initView(){
		ImageView bg = (ImageView) findViewById(R.id.d0);
		ImageLoaderFactory.getInstance().display("http://cdn.example/bg0_fine_day.png", bg); 
		
		mStatusBar = findViewById(R.id.a73);
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 19) {
			mStatusBar.setVisibility(View.VISIBLE);
		}
		mBack = (Button) findViewById(R.id.cw);
		mBack.setOnClickListener(this);

		mCancel = (Button) findViewById(R.id.f6);
		mSearch = (TextView) findViewById(R.id.jb);
		mCancel.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		mInputCity = (MyEditText) findViewById(R.id.fw);
		// Focus is requested at once so the search box is active when the screen opens.
		mInputCity.setFocusable(true);
		mInputCity.setFocusableInTouchMode(true);
		mInputCity.requestFocus();
		// Returning true consumes every IME action, so the keyboard action key does nothing here;
		// searches start from text changes, ENTER in onKey, or the search button.
		mInputCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				return true;
			}
		});
		mListener = new EditChangedListener(this);
		mInputCity.addTextChangedListener(mListener);
		mInputCity.setOnKeyListener(this);

		mLocationIcon = (ImageView) findViewById(R.id.vj);
		mLocationIcon.setVisibility(View.GONE);
		mLocalTextView = (TextView) findViewById(R.id.vi);
		mLocalItem = (RelativeLayout) findViewById(R.id.vk);
		mLocalItem.setOnClickListener(this);
		// The location row starts unclickable with the spinner showing and the text hidden, until
		// the locate answer arrives.
		mLocalItem.setClickable(false);
		mProgressBar = (ProgressBar) findViewById(R.id.a1e);
		mProgressBar.setVisibility(View.VISIBLE);
		mLocalTextView.setVisibility(View.GONE);

		mTemperatureUnitsSwitch = (RelativeLayout) findViewById(R.id.a8b);
		mTemperatureUnitsSwitch.setOnClickListener(this);
		mCentigrade = (TextView) findViewById(R.id.fm);
		mFahrenheit = (TextView) findViewById(R.id.m8);
		changeUnits(WeatherSettings.getTemperatureBoolean(this));

		mSearchingTipItem = (RelativeLayout) findViewById(R.id.a4r);
		mCityListView = (ListView) findViewById(R.id.a4j);
		// ALWAYS_SCROLL makes the list jump to its bottom each time the adapter reports new data.
		mCityListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mCityAdapter = new CitySelectAdapter(this);
		mCityListView.setAdapter(mCityAdapter);
		mCityListView.setOnItemClickListener(this);
		mSearchingTipItem.setVisibility(View.GONE);
		mCityListView.setVisibility(View.GONE);

		mTopCityLayout = (FlowLayout) findViewById(R.id.ot);

		mCallback = new AccuWeatherMethod.Callback() {
            @Override
            public void onResult(Object obj) {
                // A Map is a search result: names to keys. Example: {"Paris": k} becomes the list
                // ["Paris"] and row 0 later resolves to k.
                if (null != obj && obj instanceof Map) {
                    Map map = (Map) obj;
                    mCityList = map;
                    List cityNameList = map2list(map);
                    mCityNameList = cityNameList;

                    mSearchingTipItem.setVisibility(View.GONE);
                    // An empty result hides the searching tip but leaves the list hidden too, so
                    // the user sees no rows.
                    if (null != cityNameList && cityNameList.size() > 0) {
                        mCityListView.setVisibility(View.VISIBLE);
                        mCityAdapter.setCityNameList(cityNameList);
                    }
                } else {
                    // A City answer comes from locate; the spinner is swapped for the icon and
                    // text even when success is false, in which case the text keeps its layout
                    // value.
                    if (null != obj && obj instanceof CityWeather.City) {
                        CityWeather.City city = (CityWeather.City) obj;
                        mCity = city;

                        mProgressBar.setVisibility(View.GONE);

                        mLocationIcon.setVisibility(View.VISIBLE);
                        mLocalTextView.setVisibility(View.VISIBLE);
                        if (mCity.success) {
                            mLocalTextView.setText(mCity.name);
                        }
                    }
                    // An ArrayList answer holds the top cities; each becomes a tagged TextView
                    // whose click reaches the default branch of onClick.
                    if (null != obj && obj instanceof ArrayList) {
                        ArrayList list = (ArrayList) obj;
                        mTopCityList = list;

                        for (int i = 0; i < mTopCityList.size(); i++) {
                            CityWeather.City city = (CityWeather.City) mTopCityList.get(i);
                            TextView textView = (TextView) LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.en, mTopCityLayout, false);
                            textView.setText(city.name);
                            textView.setTag(city);
                            textView.setOnClickListener(SelectCityActivity.this);
                            mTopCityLayout.addView(textView);
                        }
                    }
                }
            }
        };

		// Only a non-null handler is stored; locate returns none, so it cannot be cancelled in
		// onDestroy.
		HttpHandler handler = AccuWeatherMethod.getTopCityList(this, mCallback);
		if (null != handler) {
			handlers.add(handler);
		}
		// The located city fills the location row.
		AccuWeatherMethod.locate(this, mCallback);
	}

	/**
	 * Order follows the map's keySet iteration, and keys are turned to strings with toString.
	 */
	public List map2list(Map map) {
		ArrayList list = new ArrayList();
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			list.add(key.toString());
		}

		return list;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// R.id.cw is the back button and closes the screen without setting a result.
		case R.id.cw: {
			finish();
			break;
		}
		case R.id.f6: {
			// Clearing the text fires EditChangedListener, which hides the cancel button and the
			// searching tip.
			Editable text = mInputCity.getEditableText();
			text.clear();
			break;
		}
		case R.id.jb: {
			try {
				// Unlike onKey this text is not trimmed, so "  " (two spaces) still starts a
				// search here.
				String input = mInputCity.getEditableText().toString();

				mCityListView.setVisibility(View.GONE);

				if (input.length() > 0) {
					mSearchingTipItem.setVisibility(View.VISIBLE);
					HttpHandler autoCompleteHandler = AccuWeatherMethod.getAutoComplete(getApplicationContext(), input, mCallback);
					handlers.add(autoCompleteHandler);
				} else {
					mSearchingTipItem.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.a8b:{
			// Flips the stored unit, repaints the labels, then writes the new value back through
			// WeatherSettings.
			boolean value = !WeatherSettings.getTemperatureBoolean(this);
			changeUnits(value);
			WeatherSettings.setTemperatureBoolean(this, value,true);
			break;
		}

		default: {
			// Only views tagged with a City, the top city entries, produce a result here; other
			// clicks fall through with no effect.
			Object object = view.getTag();
			if (object instanceof CityWeather.City) {
				CityWeather.City city = (CityWeather.City) object;
				Intent intent = new Intent();
				intent.putExtra("city", city.name);
				intent.putExtra("key", city.key);
				intent.putExtra("cityeng", city.englishName);
				setResult(CitiesWeatherActivity.RESULT_OK, intent);
				finish();
			}
			break;
		}
		}
	}
	
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android 4.4 up to 5.1 gets translucent system bars; 6.0 and later instead get
		// transparent bars drawn by the window, with content laid out behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	    	getWindow().addFlags(
	                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        getWindow().addFlags(
	                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        try {
	            Window window = getWindow();
	            window.clearFlags(
	                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
	                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
	            );
	            window.getDecorView().setSystemUiVisibility(
	                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	            window.setStatusBarColor(Color.TRANSPARENT);
	            window.setNavigationBarColor(Color.TRANSPARENT);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
		setContentView(R.layout.b0);

		// On 19 and later the status bar placeholder view is shown so content is not covered by
		// the bars made translucent above.
		View mStatusBar = findViewById(R.id.a73);
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 19) {
			mStatusBar.setVisibility(View.VISIBLE);
		}
		
		initView();
		
        // Reads the shared preferences from the application object, which must be an
        // EasyController or this cast throws.
        preferences = ((EasyController) getApplicationContext()).prefs;
        editor = ((EasyController) getApplicationContext()).prefsEditor;
        

        // The UnlockManager instance is obtained only while AppHelper.isRatePrompted is false.
        if (!AppHelper.isRatePrompted) {
            gold = UnlockManager.getInstance(
                    getApplicationContext());
        }
        //注册统计
        try {
            Analytics.trackPage("" + getLocalClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onDestroy() {
		// Each handler is cancelled in its own try so one failure does not stop the rest.
		Iterator<HttpHandler> iterator = handlers.iterator();
		while (iterator.hasNext()) {
			HttpHandler handler = iterator.next();
			try {
				handler.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		handlers = null;
		
		try{
			// The text watcher is removed before destruction so later text events cannot start new
			// searches.
			mInputCity.removeTextChangedListener(mListener);
		    mInputCity.setOnEditorActionListener(null);
		    mListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mCityNameList, which matches the adapter's list because both are
		// set from the same map2list result.
		if (position >= 0 && position < mCityNameList.size()) {
			String cityname = (String) mCityNameList.get(position);
			String key = (String) mCityList.get(cityname);

			Intent intent = new Intent();
			intent.putExtra("city", cityname);
			intent.putExtra("key", key);
			intent.putExtra("cityeng", cityname);
			setResult(CitiesWeatherActivity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Any ENTER key event is handled and consumed; other keys return false so the text field
		// still receives them.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			String str = mInputCity.getText().toString();
			if (TextUtils.isEmpty(str)) {
			} else {
				// Trimming lets input such as "  " pass isEmpty yet end as length 0, so the
				// searching tip is hidden and no request is made.
				String input = str.trim();
				try {
					mCityListView.setVisibility(View.GONE);

					if (input.length() > 0) {
						mSearchingTipItem.setVisibility(View.VISIBLE);
						HttpHandler autoCompleteHandler = AccuWeatherMethod.getAutoComplete(getApplicationContext(), input, mCallback);
						handlers.add(autoCompleteHandler);
					} else {
						mSearchingTipItem.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		} 
		return false;
	}

	/**
	 * Static with a weak reference so the watcher does not keep the activity alive; each callback
	 * does nothing once the activity is gone.
	 */
	private static class EditChangedListener implements TextWatcher {

		private WeakReference<SelectCityActivity> weakReference;

		public EditChangedListener(SelectCityActivity activity) {
			weakReference = new WeakReference<SelectCityActivity>(activity);
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			SelectCityActivity activity = weakReference.get();
			if (activity != null) {
				// The cancel button is shown only while the box holds text.
				if (charSequence.length() > 0) {
					activity.mCancel.setVisibility(View.VISIBLE);
				} else {
					activity.mCancel.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			SelectCityActivity activity = weakReference.get();
			if (activity != null) {
				String input = editable.toString();

				activity.mCityListView.setVisibility(View.GONE);

				if (input.length() > 0) {
					activity.mSearchingTipItem.setVisibility(View.VISIBLE);
					// Every edit starts a new search; this request is not added to handlers.
					AccuWeatherMethod.getAutoComplete(activity, input, activity.mCallback);
				} else {
					activity.mSearchingTipItem.setVisibility(View.GONE);
				}
			}
		}
	}

	private class CitySelectAdapter extends BaseAdapter {

		private List mCityNames = null;
		private LayoutInflater mInflater = null;

		public CitySelectAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// SizeUtil is reset with the context here, before any getView calls dip2px.
			SizeUtil.reset(context);
		}

		public void setCityNameList(List citylist) {
			mCityNames = citylist;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (null != mCityNames) {
				return mCityNames.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int i) {
			// Returns null, so row clicks resolve names through mCityNameList rather than getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cityItem = convertView;
			// Rows are inflated only when there is no recycled view; the holder in the tag caches
			// the name TextView for reuse.
			if (null == cityItem) {
				cityItem = mInflater.inflate(R.layout.bu, null);

				ViewHolder viewHolder = new ViewHolder();
				viewHolder.city = (TextView) cityItem.findViewById(R.id.fx);
				cityItem.setTag(viewHolder);
				cityItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtil.dip2px(SelectCityActivity.ITEM_HEIGHT)));
			}
			if (null != mCityNames) {
				// Positions past the list end leave the recycled row's old text in place.
				if (position < mCityNames.size()) {
					String cityname = (String) mCityNames.get(position);
					Object object = cityItem.getTag();
					if ((null != object) && (object instanceof ViewHolder)) {
						ViewHolder viewHolder = (ViewHolder) object;
						viewHolder.city.setText(cityname);
					}
				}
			}

			return cityItem;
		}

	}

	class ViewHolder {
		public TextView city;
	}
}
