/*
 * Shows the cities as a drag-and-drop grid whose child views mirror the model's city list. Child 0
 * is the located city and the last child is the add cell. Cells look up their own index at event
 * time instead of keeping a position, because dragging and deleting move them. Model changes reach
 * it as Observer updates, and it rebinds every cell on the UI thread. It edits the model only
 * through CitiesWeatherActivity, which then calls back addCity, deleteCity or sortCity to update
 * the grid.
 */
package com.common.tool.weather;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvilin.love_edge8.R;

import java.util.Observable;
import java.util.Observer;

/**
 * The grid view of the city list: one cell per city, in the model's order, and a last cell that
 * adds a city through SelectCityActivity. A tap opens the city's page. A long press on an added
 * city enters edit mode: every added city shows its delete button and the pressed one can be
 * dragged to another place. The located city (first) is neither moved nor deleted.
 */
public class GridWeatherFragment extends Fragment implements Observer, DragGridLayout.OnCellDragListener {

    private WeatherModel mModel;
    private DragGridLayout mGrid;
    /**
     * Read by the tap handler to ignore taps while editing and by bindCell to show delete buttons.
     */
    private boolean mEditMode = false;
    /**
     * Set by onStartDrag and compared in onDrop; it stays -1 until the first drag starts.
     */
    private int mDragFrom = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mModel = ((CitiesWeatherActivity) getActivity()).getModel();
        // Paired with deleteObserver in onDetach so the model stops notifying a detached fragment.
        mModel.getWeatherObservable().addObserver(this);
        View view = inflater.inflate(R.layout.weather_grid, container, false);
        mGrid = (DragGridLayout) view.findViewById(R.id.weather_grid);
        mGrid.setOnCellDragListener(this);
        // Cells are added in the model's order, so child index i matches city i.
        for (CityWeather.City city : mModel.getCities()) {
            mGrid.addView(createCell(inflater, city));
        }
        View addCell = inflater.inflate(R.layout.weather_grid_add, mGrid, false);
        addCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the activity, whose onActivityResult adds the picked city.
                getActivity().startActivityForResult(new Intent(getActivity(), SelectCityActivity.class),
                        CitiesWeatherActivity.ADD_CITY_REQUEST);
            }
        });
        // Added last so it always stays after every city cell.
        mGrid.addView(addCell);
        return view;
    }

    @Override
    public void onDetach() {
        mModel.getWeatherObservable().deleteObserver(this);
        super.onDetach();
    }

    private View createCell(LayoutInflater inflater, CityWeather.City city) {
        final View cell = inflater.inflate(R.layout.weather_grid_cell, mGrid, false);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during edit mode does nothing, so a finished drag does not also open the
                // city.
                if (!mEditMode) {
                    ((CitiesWeatherActivity) getActivity()).switchView(mGrid.indexOfChild(cell));
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int index = mGrid.indexOfChild(cell);
                // Index 0 is the located city, which cannot be dragged; returning false leaves the
                // long press unconsumed. A cell already removed gives -1 and is turned down the
                // same way.
                if (index <= 0) {
                    return false;
                }
                // Immediately only matters when leaving edit mode, so the buttons show at once
                // here.
                setEditMode(true, true);
                mGrid.viewToBeDrag(index, cell);
                return true;
            }
        });
        cell.findViewById(R.id.grid_city_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CitiesWeatherActivity) getActivity()).deleteCity(mGrid.indexOfChild(cell));
            }
        });
        bindCell(cell, city);
        return cell;
    }

    private void bindCell(View cell, CityWeather.City city) {
        ((TextView) cell.findViewById(R.id.grid_city_name)).setText(city.name);
        // Only the located city shows the location mark.
        cell.findViewById(R.id.grid_city_location).setVisibility(city.local ? View.VISIBLE : View.GONE);
        cell.findViewById(R.id.grid_city_delete).setVisibility(mEditMode && !city.local ? View.VISIBLE : View.GONE);
        TextView temperature = (TextView) cell.findViewById(R.id.grid_city_temperature);
        ImageView icon = (ImageView) cell.findViewById(R.id.grid_city_icon);
        // No entry yet for this key leaves the temperature blank and keeps the previous icon.
        CityWeather.CurrentConditions conditions = mModel.getCurrentCitiesConditions().get(city.key);
        if (conditions != null) {
            boolean useCelsius = WeatherSettings.getTemperatureBoolean(getActivity());
            // Example: Celsius on and temperatureC 21 shows "21°".
            temperature.setText((useCelsius ? conditions.temperatureC : conditions.temperatureF) + "°");
            icon.setImageResource(WeatherUtils.code2resource(conditions.icon));
        } else {
            temperature.setText("");
        }
    }

    /** Redraws every city cell from the model. */
    private void bindCells() {
        // The second bound stops before the add cell and keeps a cell count that differs from the
        // model from going out of range.
        for (int i = 0; i < mModel.getCities().size() && i < mGrid.getChildCount() - 1; i++) {
            bindCell(mGrid.getChildAt(i), mModel.getCities().get(i));
        }
    }

    private void setEditMode(boolean editMode, boolean immediately) {
        mEditMode = editMode;
        // Starts at 1 and stops before the last child, skipping the located city and the add cell.
        for (int i = 1; i < mGrid.getChildCount() - 1; i++) {
            final View delete = mGrid.getChildAt(i).findViewById(R.id.grid_city_delete);
            if (editMode) {
                // Alpha is reset because an earlier fade-out may have left it at 0.
                delete.setAlpha(1f);
                delete.setVisibility(View.VISIBLE);
            } else if (immediately) {
                delete.setVisibility(View.GONE);
            } else {
                // The button is only hidden after the 200 ms fade ends, so it stays visible while
                // it fades.
                delete.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        delete.setVisibility(View.GONE);
                    }
                }).start();
            }
        }
    }

    /**
     * Leaves edit mode if the grid is in it and tells whether it was; with immediately the delete
     * buttons vanish at once (the grid is being switched away), otherwise they fade out.
     */
    public boolean cancelEditModelIfIs(boolean immediately) {
        if (!mEditMode) {
            return false;
        }
        setEditMode(false, immediately);
        return true;
    }

    public void addCity(CityWeather.City city) {
        // The new city goes before the add cell, at the model's last index.
        mGrid.addView(createCell(LayoutInflater.from(getActivity()), city), mGrid.getChildCount() - 1);
    }

    public void deleteCity(int position) {
        // The position is the same index the delete button sent to the activity, so view and model
        // stay in step.
        mGrid.removeViewAt(position);
        // Two children left means only the located city and the add cell remain, so there is
        // nothing left to edit.
        if (mGrid.getChildCount() <= 2) {
            mEditMode = false;
        }
    }

    /** The dragged cell already stands at its new place; the cells are redrawn in the model's order. */
    public void sortCity(int from, int to) {
        bindCells();
    }

    @Override
    public void onStartDrag(int index) {
        mDragFrom = index;
    }

    @Override
    public void onDrop(int index) {
        if (mDragFrom != index) {
            ((CitiesWeatherActivity) getActivity()).sortCity(mDragFrom, index);
        }
        // A move the model refused leaves the cells where they stand but shows the model's order.
        bindCells();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Posting to the grid runs the rebind on the UI thread, whatever thread notified the
        // observer.
        mGrid.post(new Runnable() {
            @Override
            public void run() {
                bindCells();
            }
        });
    }
}
