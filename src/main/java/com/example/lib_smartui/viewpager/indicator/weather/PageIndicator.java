/*
 * Keeps every page marker in an ordered list but shows as child views only a window of at most
 * maxVisibleMarkers markers around the active index. addMarker, removeMarker and setActiveMarker
 * change the list or the index and then call updateMarkers. updateMarkers works out the window,
 * drops children outside it, inserts missing ones in list order and sets each marker active or
 * inactive. Layout transitions are paused during an update that is not animated, and markers
 * switch state at once whenever the window has moved.
 */
package com.example.lib_smartui.viewpager.indicator.weather;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.example.lib_smartui.R;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout {


	/**
	 * An index into markers, not a marker; adding or removing markers does not shift it.
	 */
	private int activeMarker;
	private LayoutInflater inflater;
	private ArrayList markers;
	/**
	 * The start and exclusive end of the window from the last update, compared to tell whether the
	 * window moved.
	 */
	private int[] visibleRange;

	public static class MarkerIcons {
		int activeIconRes;
		int inactiveIconRes;

		public MarkerIcons(int activeIconRes, int inactiveIconRes) {
			this.activeIconRes = activeIconRes;
			this.inactiveIconRes = inactiveIconRes;
		}
	}

	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.markers = new ArrayList();
		this.visibleRange = new int[2];
		this.maxVisibleMarkers = 21;
		this.visibleRange[0] = 0;
		this.visibleRange[1] = 0;
		this.inflater = LayoutInflater.from(context);
		// Uses a LayoutTransition on this layout when present, for example from animateLayoutChanges.
		LayoutTransition transition = getLayoutTransition();
		if (transition != null) {
			transition.setDuration(175);
		}
	}

	private int maxVisibleMarkers;

	private void disableTransitions() {
		try {
			LayoutTransition transitions = getLayoutTransition();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

				transitions.disableTransitionType(LayoutTransition.APPEARING);
				transitions.disableTransitionType(LayoutTransition.DISAPPEARING);
				transitions.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
				transitions.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void enableTransitions() {
		try {
			LayoutTransition transitions = getLayoutTransition();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				transitions.enableTransitionType(LayoutTransition.APPEARING);
				transitions.enableTransitionType(LayoutTransition.DISAPPEARING);
				transitions.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
				transitions.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setActiveMarker(int index) {
		this.activeMarker = index;
		this.updateMarkers(index, false);
	}

	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	public void addMarker(int markerIndex, MarkerIcons icons, boolean animate, boolean changecolor) {
		// Clamps the position to 0 through size, so an out-of-range index inserts at one end. The
		// marker is inflated unattached and becomes a child only if updateMarkers places it inside
		// the window.
		int index = Math.max(0, Math.min(markerIndex, this.markers.size()));
		PageIndicatorMarker marker = (PageIndicatorMarker) this.inflater.inflate(R.layout.lib_smartui_page_indicator_marker, this, false);
		marker.setShadowEnable(changecolor);
		marker.setChangeColorEnable(changecolor);
		marker.setImageResources(icons.activeIconRes, icons.inactiveIconRes);
		this.markers.add(index, marker);
		this.updateMarkers(this.activeMarker, animate);
	}

	public void removeMarker(int markerIndex, boolean animate) {
		if (this.markers.size() > 0) {
			// Clamps to the last valid index. The removed marker can stay a child until
			// updateMarkers drops it, because indexOf no longer finds it.
			int index = Math.max(0, Math.min(this.markers.size() - 1, markerIndex));
			this.markers.remove(index);
			this.updateMarkers(this.activeMarker, animate);
		}
	}

	void updateMarkers(int activeIndex, boolean animate) {

		if (activeIndex < 0) {
			new Throwable().printStackTrace();
		}

		// visible window of at most maxVisibleMarkers markers around the active one
		int min = Math.min(this.markers.size(), this.maxVisibleMarkers);
		// For example, 30 markers with active index 20 give min 21, max 10, rangeEnd min(30, 31) =
		// 30 and rangeStart 9, so markers 9 to 29 are shown. With 5 markers, all fit and the range
		// is 0 to 5.
		int max = Math.max(0, activeIndex - min / 2);
		int rangeEnd = Math.min(this.markers.size(), this.maxVisibleMarkers + max);
		int rangeStart = rangeEnd - Math.min(this.markers.size(), min);
		int animatedActiveMarkerIndex = (rangeEnd - rangeStart) / 2;
		int i;

		if (this.markers.size() - rangeStart < this.maxVisibleMarkers) {
		}

		// True when the window differs from the last one, which includes the first update that has
		// any marker; in that case markers switch state without fading.
		boolean markerActiveImageEnabled = this.visibleRange[0] != rangeStart || this.visibleRange[1] != rangeEnd;

		if (!animate) {
			disableTransitions();
		}

		// Walks backward so a removal does not shift the children still to visit. A child missing
		// from markers gets index -1 and is removed as well.
		for (i = this.getChildCount() - 1; i >= 0; i--) {
			PageIndicatorMarker marker = (PageIndicatorMarker) getChildAt(i);
			int index = markers.indexOf(marker);

			if (index >= rangeStart && index < rangeEnd) {
				continue;
			}

			removeView(marker);
		}

		for (i = 0; i < this.markers.size(); i++) {
			PageIndicatorMarker marker = (PageIndicatorMarker) this.markers.get(i);
			if (rangeStart <= i && i < rangeEnd) {
				if (this.indexOfChild(marker) < 0) {
					// Markers are added in list order, so every earlier marker in the window is
					// already a child and i - rangeStart is a valid position.
					addView(marker, i - rangeStart);
				}

				if (i == activeIndex) {
					marker.setActive(markerActiveImageEnabled);
				} else {
					marker.setInactive(markerActiveImageEnabled);
				}
			} else {
				// Markers outside the window are reset at once, so they show the inactive state
				// when they come back into view.
				marker.setInactive(true);
			}
		}

		if (!animate) {
			enableTransitions();
		}

		this.visibleRange[0] = rangeStart;
		this.visibleRange[1] = rangeEnd;
	}
}
