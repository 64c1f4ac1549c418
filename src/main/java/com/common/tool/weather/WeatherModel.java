/*
 * Keeps the weather city list, with the located city always at index 0 and user-added cities after
 * it. It persists that list, plus a snapshot of the chosen city's weather, in private preferences,
 * and caches fetched results per city key. The constructor restores the cities and any cached
 * snapshot, builds four AccuWeatherMethod callbacks and starts location. The location result fills
 * city 0 and calls refreshWeather, which requests current conditions, daily and hourly forecasts
 * for every keyed city. Each callback stores its result in a map keyed by city key and broadcasts
 * that whole map through the shared observable. An empty "current_key" preference means the chosen
 * city is the located one.
 */
package com.common.tool.weather;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.tool.weather.CityWeather.City;
import com.common.tool.weather.CityWeather.CurrentConditions;
import com.common.tool.weather.CityWeather.Forecasts;
import com.common.tool.weather.CityWeather.HourForecasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

@TargetApi(9)
public class WeatherModel {
    /**
     * Name of the preferences file holding the city list, the city 0 fields and the "current_*"
     * snapshot of the chosen city.
     */
    private static final String SHARED_CITYS = "weather.shared.citys";
    /**
     * Preference key whose value is the added cities' keys joined by "-", e.g. "a-b-c"; city 0 is
     * stored separately under "city0_*".
     */
    private static final String KEYS = "weather.keys";

    private Context mContext;

    private SharedPreferences mSharedPreferences;

    /**
     * java.util.Observable skips notification while its changed flag is clear, so both overrides
     * set the flag first; without this no observer would hear any update.
     */
    public static class WeatherObservable extends Observable {
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }

        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    }

    /**
     * Index 0 is always the located city; deleteCity and sortCity accept only indexes from 1
     * upward and never touch that slot.
     */
    private ArrayList<City> mCities = null;
    /**
     * Latest current conditions per city key, filled by the conditions callback and seeded from
     * the preference snapshot by initLocal.
     */
    private HashMap<String, CurrentConditions> mConditions = null;
    private AccuWeatherMethod.Callback mConditionsCallback = null;

    private HashMap<String, Forecasts> mForecasts = null;
    private HashMap<String, HourForecasts> mHourForecasts = null;
    private AccuWeatherMethod.Callback mForecastsCallback = null;
    private AccuWeatherMethod.Callback mHourForecastsCallback = null;

    private AccuWeatherMethod.Callback mLocalCallback = null;

    /**
     * Declared as Observable but always holds a WeatherObservable, so calls dispatch to the
     * overrides that set the changed flag.
     */
    private Observable mWeatherObserverable = null;

    public WeatherModel(Context context) {
        mContext = context;
        mCities = new ArrayList<City>();

        mWeatherObserverable = new WeatherObservable();

        mConditions = new HashMap<String, CityWeather.CurrentConditions>();
        mSharedPreferences = mContext.getSharedPreferences(SHARED_CITYS, Context.MODE_PRIVATE);
        // Keys of the added cities, joined by "-"
        String keys = mSharedPreferences.getString(KEYS,
                null);

        // The first city is always the located one
        CityWeather.City local = new CityWeather.City();
        local.local = true;
        local.key = mSharedPreferences.getString("city0_key", "");
        local.name = mSharedPreferences.getString("city0_name", "");
        local.englishName = mSharedPreferences.getString("city0_name_english", "");
        // initLocal needs mConditions and mSharedPreferences already set, which is why both are
        // created above. No observer can have registered yet, so its notification only seeds the
        // map.
        initLocal(local);
        mCities.add(local);

        if (!TextUtils.isEmpty(keys)) {
            // Each key's display name is stored under the key itself and its English name under
            // key + "english", as addCity writes them.
            String[] cityKeys = keys.split("-");
            for (int i = 0; i < cityKeys.length; i++) {
                String key = cityKeys[i];
                String name = mSharedPreferences.getString(key, null);
                String en_name = mSharedPreferences.getString(key + "english", null);
                CityWeather.City city = new CityWeather.City();
                city.local = false;
                city.key = key;
                city.name = name;
                city.englishName = en_name;
                initLocal(city);
                mCities.add(city);
            }
        }


        // Handles a current-conditions result. When it belongs to the chosen city (city 0 if
        // "current_key" is empty, otherwise the city with that key), its fields are copied into
        // the "current_*" snapshot; then the result is cached and the whole map is broadcast.
        // Failed results are dropped without any notification.
        mConditionsCallback = new AccuWeatherMethod.Callback() {
            @Override
            public void onResult(Object resultObject) {
                if (resultObject instanceof CurrentConditions) {
                    CurrentConditions conditions = (CurrentConditions) resultObject;
                    if (conditions.success) {
                        String currentKey = mSharedPreferences.getString("current_key", "");
                        if (currentKey.isEmpty()) {
                            if (null != conditions.key && !conditions.key.isEmpty()) {
                                // An empty current_key means the located city is chosen, so only
                                // city 0's result is snapshotted here.
                                if (conditions.key.equals(getCities().get(0).key)) {
                                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                                    editor.putBoolean("current_inited", true);
                                    editor.putString("current_url", "" + conditions.url);
                                    editor.putString("current_wind_direction_local", "" + conditions.wind_direction_local);
                                    editor.putString("current_UVIndexText", "" + conditions.UVIndexText);
                                    editor.putInt("current_temperatureC", conditions.temperatureC);
                                    editor.putInt("current_temperatureF", conditions.temperatureF);
                                    editor.putInt("current_feel_temperatureC", conditions.feel_temperatureC);
                                    editor.putInt("current_feel_temperatureF", conditions.feel_temperatureF);
                                    editor.putInt("current_relative_humidity", conditions.relative_humidity);
                                    editor.putInt("current_wind_speed_metric", conditions.wind_speed_metric);
                                    editor.commit();
                                }
                            }
                        }

                        // This block and the one above never both write for one result: that one
                        // needs an empty current_key, this one a non-empty one.
                        if (null != conditions.key && !conditions.key.isEmpty()) {
                            if (null != currentKey && !currentKey.isEmpty()) {
                                if (conditions.key.equals(currentKey)) {
                                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                                    editor.putBoolean("current_inited", true);
                                    editor.putString("current_url", "" + conditions.url);
                                    editor.putString("current_wind_direction_local", "" + conditions.wind_direction_local);
                                    editor.putString("current_UVIndexText", "" + conditions.UVIndexText);
                                    editor.putInt("current_temperatureC", conditions.temperatureC);
                                    editor.putInt("current_temperatureF", conditions.temperatureF);
                                    editor.putInt("current_feel_temperatureC", conditions.feel_temperatureC);
                                    editor.putInt("current_feel_temperatureF", conditions.feel_temperatureF);
                                    editor.putInt("current_relative_humidity", conditions.relative_humidity);
                                    editor.putInt("current_wind_speed_metric", conditions.wind_speed_metric);
                                    editor.commit();
                                }
                            }
                        }

                        // A newer result for the same key replaces the older entry.
                        mConditions.put(conditions.key, conditions);
                        mWeatherObserverable.notifyObservers(mConditions);
                    }
                }
            }
        };

        mForecasts = new HashMap<String, Forecasts>();
        // Handles a daily forecast result the same way, snapshotting the first day's description,
        // icon, low and high for the chosen city; initLocal later reads the description and icon
        // from that snapshot.
        mForecastsCallback = new AccuWeatherMethod.Callback() {
            @Override
            public void onResult(Object resultObject) {
                if (resultObject instanceof Forecasts) {
                    Forecasts forecasts = (Forecasts) resultObject;
                    String currentKey = mSharedPreferences.getString("current_key", "");
                    if (forecasts.success) {
                        if (currentKey.isEmpty()) {
                            if (null != forecasts.key && !forecasts.key.isEmpty()) {
                                if (forecasts.key.equals(getCities().get(0).key)) {
                                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                                    editor.putString("current_description", "" + forecasts.days.get(0).description);
                                    editor.putInt("current_icon", forecasts.days.get(0).icon);
                                    editor.putInt("current_low", forecasts.days.get(0).low);
                                    editor.putInt("current_high", forecasts.days.get(0).high);
                                    editor.commit();
                                }
                            }
                        }

                        if (null != forecasts.key && !forecasts.key.isEmpty()) {
                            if (null != currentKey && !currentKey.isEmpty()) {
                                if (forecasts.key.equals(currentKey)) {
                                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                                    // Writes only if some listed city has this key, so a forecast
                                    // for a city no longer in the list leaves the snapshot as it
                                    // is.
                                    for (int i = 0; i < mCities.size(); i++) {
                                        if (null != forecasts.key && !forecasts.key.isEmpty()) {
                                            if (null != mCities.get(i).key && !mCities.get(i).key.isEmpty()) {
                                                if (forecasts.key.equals(mCities.get(i).key)) {
                                                    editor.putString("current_description", "" + forecasts.days.get(0).description);
                                                    editor.putInt("current_icon", forecasts.days.get(0).icon);
                                                    editor.putInt("current_low", forecasts.days.get(0).low);
                                                    editor.putInt("current_high", forecasts.days.get(0).high);
                                                    editor.commit();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        mForecasts.put(forecasts.key, forecasts);
                        mWeatherObserverable.notifyObservers(mForecasts);
                    }
                }
            }
        };

        mHourForecasts = new HashMap<String, HourForecasts>();
        // Hourly results are only cached and broadcast; nothing from them goes into the snapshot.
        mHourForecastsCallback = new AccuWeatherMethod.Callback() {
            @Override
            public void onResult(Object resultObject) {
                if (resultObject instanceof HourForecasts) {
                    HourForecasts forecasts = (HourForecasts) resultObject;
                    if (forecasts.success) {
                        mHourForecasts.put(forecasts.key, forecasts);
                        mWeatherObserverable.notifyObservers(mHourForecasts);
                    }
                }
            }
        };

        // Handles the location result: null and String results are ignored. A successful City
        // becomes city 0, is persisted under "city0_*" and, when it is the chosen city, is also
        // named in the snapshot, before weather is refreshed.
        mLocalCallback = new AccuWeatherMethod.Callback() {
            @Override
            public void onResult(Object resultObject) {
                if (resultObject == null) {
                    return;
                } else if (resultObject instanceof String) {
                    String info = (String) resultObject;
                } else if (resultObject instanceof City) {
                    City city = (City) resultObject;
                    if (city.success) {
                        // refreshWeather below requests conditions for this city again, since city
                        // 0 then has a key.
                        AccuWeatherMethod.getCurrentConditions(mContext.getApplicationContext(), city.englishName, city.key, mConditionsCallback);
                        if (city.success) {
                            getCities().get(0).key = city.key;
                            getCities().get(0).name = city.name;
                            getCities().get(0).englishName = city.englishName;
                            // Persisting city 0 lets the next constructor restore it before
                            // location finishes.
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putString("city0_name", "" + city.name);
                            editor.putString("city0_name_english", "" + city.englishName);
                            editor.putString("city0_key", "" + city.key);
                            editor.commit();
                            // current_name is rewritten only when the located city is the chosen
                            // one: current_key either equals its key or is empty.
                            String currentKey = mSharedPreferences.getString("current_key", "");
                            if (null != currentKey && !currentKey.isEmpty()) {
                                if (city.key.equals(currentKey)) {
                                    editor.putString("current_name", "" + city.name);
                                    editor.putString("current_name_english", "" + city.englishName);
                                    editor.commit();
                                }
                            } else if (null != currentKey && currentKey.isEmpty()) {
                                editor.putString("current_name", "" + city.name);
                                editor.putString("current_name_english", "" + city.englishName);
                                editor.commit();
                            }

                            // refreshWeather fetches all three kinds of data for every keyed city.
                            // The extra request after it targets the chosen city by its stored
                            // English name and is skipped when current_key is empty.
                            refreshWeather();
                            String key = getCurrentKey();
                            String cityName = getCurrentCity();
                            if (null != key && !TextUtils.isEmpty(key)) {
                                AccuWeatherMethod.getCurrentConditions(mContext.getApplicationContext(), cityName, key, mConditionsCallback);
                            }
                        }

                    }
                }
            }
        };
        // Location starts even when city 0 was restored from preferences, so its key and names can
        // be updated.
        AccuWeatherMethod.locate(mContext, mLocalCallback);
    }

    /**
     * Runs for every city at load time, not only city 0. A city whose key equals current_key, with
     * current_inited set, takes its names from current_name and current_name_english and gets a
     * CurrentConditions rebuilt from the snapshot, so it shows cached weather before any fetch
     * returns. Missing numbers read as 0 and missing strings as "".
     */
    private void initLocal(City local) {
        boolean inited = mSharedPreferences.getBoolean("current_inited", false);
        String currentKey = mSharedPreferences.getString("current_key", "");
        if (inited && null != currentKey && !currentKey.isEmpty()) {
            if (null != local.key && !local.key.isEmpty()) {
                if (local.key.equals(currentKey)) {
                    CityWeather.CurrentConditions conditions = new CityWeather.CurrentConditions();
                    conditions.description = mSharedPreferences.getString("current_description", "");
                    conditions.key = mSharedPreferences.getString("current_key", "");
                    local.name = mSharedPreferences.getString("current_name", "");
                    local.englishName = mSharedPreferences.getString("current_name_english", "");
                    local.key = conditions.key;
                    conditions.url = mSharedPreferences.getString("current_url", "");
                    conditions.wind_direction_local = mSharedPreferences.getString("current_wind_direction_local", "");
                    conditions.UVIndexText = mSharedPreferences.getString("current_UVIndexText", "");
                    conditions.icon = mSharedPreferences.getInt("current_icon", 0);
                    conditions.temperatureC = mSharedPreferences.getInt("current_temperatureC", 0);
                    conditions.temperatureF = mSharedPreferences.getInt("current_temperatureF", 0);
                    conditions.feel_temperatureC = mSharedPreferences.getInt("current_feel_temperatureC", 0);
                    conditions.feel_temperatureF = mSharedPreferences.getInt("current_feel_temperatureF", 0);
                    conditions.relative_humidity = mSharedPreferences.getInt("current_relative_humidity", 0);
                    conditions.wind_speed_metric = mSharedPreferences.getInt("current_wind_speed_metric", 0);
                    mConditions.put(conditions.key, conditions);
                    mWeatherObserverable.notifyObservers(mConditions);
                }
            }
        }
    }

    /**
     * Returns the live list; changes made through it bypass the persisted key list.
     */
    public ArrayList<City> getCities() {
        return mCities;
    }

    /**
     * Returns false if a city with the same non-null key is already listed. Otherwise it appends
     * the city, appends its key to the persisted list ("a-b" becomes "a-b-c"), stores its names
     * and refreshes weather for all cities.
     */
    public boolean addCity(City city) {
        for (City e : mCities) {
            if (e.key != null && city.key != null && e.key.equals(city.key)) {
                return false;
            }
        }
        mCities.add(city);
        // Only added cities' keys go in this list; a missing or empty value means none have been
        // added yet, so no leading "-" is written.
        String currentCities = mSharedPreferences.getString(KEYS, null);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (TextUtils.isEmpty(currentCities)) {
            editor.putString(KEYS, city.key);
            editor.putString(city.key, city.name);
            editor.putString(city.key + "english", city.englishName);
            editor.commit();
        } else {
            editor.putString(KEYS, currentCities + "-" + city.key);
            editor.putString(city.key, city.name);
            editor.putString(city.key + "english", city.englishName);
            editor.commit();
        }
        refreshWeather();
        return true;
    }

    /**
     * Index 0, the located city, cannot be deleted; valid indexes are 1 to size - 1, otherwise
     * false is returned and nothing changes.
     */
    public boolean deleteCity(int index) {
        if (mCities.size() > 1 && (index > 0 && index < mCities.size())) {
            City deleted = mCities.get(index);
            // Cached results are dropped so observers reading the maps no longer see the city.
            mConditions.remove(deleted.key);
            mForecasts.remove(deleted.key);
            mHourForecasts.remove(deleted.key);
            mCities.remove(index);
            SharedPreferences.Editor editor = mSharedPreferences.edit();

            editor.remove(deleted.key);
            editor.commit();

            // The key list is rebuilt from index 1 onward. Deleting index 2 from [located, a, b,
            // c] leaves "a-c"; deleting the only added city leaves "", which the constructor
            // treats as no added cities.
            String keys = "";
            for (int i = 1; i < mCities.size(); i++) {
                City city = mCities.get(i);
                if (i == 1) {
                    keys = city.key;
                } else {
                    keys = keys + "-" + city.key;
                }
            }
            editor.putString(KEYS, keys);
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * Moves the added city at from to position to. Both must lie in 1 to size - 1 and differ, so
     * at least two added cities are needed; otherwise false is returned.
     */
    public boolean sortCity(int from, int to) {
        if (mCities.size() > 2 && (from > 0 && from < mCities.size()) && (to > 0 && to < mCities.size()) && from != to) {
            City e = mCities.get(from);
            // Inserting before removing shifts the indexes. For [L, a, b, c], from 3 to 1 gives
            // add(1, c) then remove(4), i.e. [L, c, a, b]; from 1 to 3 gives add(4, a) then
            // remove(1), i.e. [L, b, c, a]. When to is the last index, to + 1 equals size, which
            // ArrayList.add allows.
            if (from > to) {
                mCities.add(to, e);
                mCities.remove(from + 1);
            } else {
                mCities.add(to + 1, e);
                mCities.remove(from);
            }

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Same rebuild as in deleteCity, so the persisted order matches the list.
            String keys = "";
            for (int i = 1; i < mCities.size(); i++) {
                City city = mCities.get(i);
                if (i == 1) {
                    keys = city.key;
                } else {
                    keys = keys + "-" + city.key;
                }
            }
            editor.putString(KEYS, keys);
            editor.commit();
            return true;
        }
        return false;
    }

    /**
     * Returns the live map that the callbacks write into and the observable broadcasts.
     */
    public HashMap<String, CurrentConditions> getCurrentCitiesConditions() {
        return mConditions;
    }

    public HashMap<String, Forecasts> getForecasts() {
        return mForecasts;
    }

    public HashMap<String, HourForecasts> getHourForecasts() {
        return mHourForecasts;
    }

    /**
     * The located city, while it has no key, starts location; the location callback calls this
     * method again once a key arrives. Each keyed city, city 0 included, gets three requests whose
     * results arrive through the callbacks above. An exception stops the loop for the remaining
     * cities and is ignored.
     */
    public void refreshWeather() {
        try {
            for (City city : mCities) {
                if (city.local) {
                    if (TextUtils.isEmpty(city.key)) {
                        AccuWeatherMethod.locate(mContext, mLocalCallback);
                    }
                }
                if (!TextUtils.isEmpty(city.key)) {
                    AccuWeatherMethod.getCurrentConditions(mContext, city.englishName, city.key, mConditionsCallback);
                    AccuWeatherMethod.getForecasts(mContext, city.key, mForecastsCallback);
                    AccuWeatherMethod.getHourForecasts(mContext, city.englishName, city.key, mHourForecastsCallback);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The constructor always creates the observable, so this returns that same instance.
     */
    public Observable getWeatherObservable() {
        if (null == mWeatherObserverable) {
            mWeatherObserverable = new WeatherObservable();
        }
        return mWeatherObserverable;
    }

    /**
     * Holds no unit itself; it re-broadcasts all three cached maps so observers can redraw them.
     */
    public void changeTemperatureUnit() {
        mWeatherObserverable.notifyObservers(mConditions);
        mWeatherObserverable.notifyObservers(mForecasts);
        mWeatherObserverable.notifyObservers(mHourForecasts);
    }

    /**
     * An empty result means the located city is the chosen one.
     */
    public String getCurrentKey() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("current_key", "");
        }
        return "";
    }

    /**
     * Returns current_name_english, which is empty when the located city is chosen; the location
     * callback passes it as the city name for a request.
     */
    public String getCurrentCity() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("current_name_english", "");
        }
        return "";
    }

    /**
     * Makes city the chosen one. For the located city the key and names are stored as "", which
     * the callbacks read as "follow city 0"; for others their key and names are stored. Cached
     * conditions, if any, are copied into the snapshot. The daily fields (description, icon, low,
     * high) keep their old values until the forecast result from the refresh at the end arrives.
     */
    public void setCurrentKey(City city) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        CurrentConditions conditions = mConditions.get(city.key);
        editor.putBoolean("current_inited", true);
        editor.putString("current_key", "" + (city.local ? "" : city.key));
        editor.putString("current_name", "" + (city.local ? "" : city.name));
        editor.putString("current_name_english", "" + (city.local ? "" : city.englishName));

        if (null != conditions) {
            editor.putString("current_url", "" + conditions.url);
            editor.putString("current_wind_direction_local", "" + conditions.wind_direction_local);
            editor.putString("current_UVIndexText", "" + conditions.UVIndexText);
            editor.putInt("current_temperatureC", conditions.temperatureC);
            editor.putInt("current_temperatureF", conditions.temperatureF);
            editor.putInt("current_feel_temperatureC", conditions.feel_temperatureC);
            editor.putInt("current_feel_temperatureF", conditions.feel_temperatureF);
            editor.putInt("current_relative_humidity", conditions.relative_humidity);
            editor.putInt("current_wind_speed_metric", conditions.wind_speed_metric);
        }
        editor.commit();
        refreshWeather();
    }
}
