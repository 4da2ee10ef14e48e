/*
 * Extends MapView so that it reports zoom and pan changes to listeners, judged inside
 * computeScroll, which runs as the map scrolls and redraws. onTouchEvent records whether a finger
 * is down. computeScroll compares the current zoom and center with the last values it saw, calls
 * the matching listener and stores the new value. Both listeners must be set before the map first
 * scrolls, because computeScroll calls them without null checks.
 */
package com.lannetra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Timer;

public class EnhancedMapView extends MapView {
	
	// Interfaces
	public interface OnZoomChangeListener {

		void onZoomChange(MapView view, int newZoom, int oldZoom);

	}

	public interface OnPanChangeListener {

		void onPanChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter);

	}

	// Private Variables
	private OnPanChangeListener pan_change_listener;
	private OnZoomChangeListener zoom_change_listener;
	
	private final long events_timeout = 500;
	/**
	 * True from any touch action except ACTION_UP, so it stays true during a drag and turns false
	 * when the finger lifts.
	 */
	private boolean is_touched = false;
	
	private final Timer zoom_event_delay_timer = new Timer();
	private final Timer pan_event_delay_timer = new Timer();
	
	/**
	 * Set to 1 until the first computeScroll, which takes the starting center there, since the XML
	 * constructors never set last_center_pos.
	 */
	private int firsttime = 1;
	private EnhancedMapView mapView;

	private GeoPoint last_center_pos;
	private int last_zoom;

	// Constructors
	public EnhancedMapView(final Context context, final AttributeSet attrs) {

		super(context, attrs);
		mapView = this;

	}

	public EnhancedMapView(final Context context, final AttributeSet attrs,
			final int defStyle) {

		super(context, attrs, defStyle);
		mapView = this;

	}

	/**
	 * Only this constructor sets the starting zoom; with the XML constructors last_zoom starts at
	 * 0, so the first computeScroll reports a zoom change.
	 */
	public EnhancedMapView(final Context context, final String apiKey) {

		super(context, apiKey);
		mapView = this;
		last_center_pos = getMapCenter();
		last_zoom = getZoomLevel();

	}

	// Implementation
	public void setOnZoomChangeListener(final OnZoomChangeListener l) {

		zoom_change_listener = l;

	}

	public void setOnPanChangeListener(final OnPanChangeListener l) {

		pan_change_listener = l;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {

			is_touched = false;

		} else {

			is_touched = true;

		}

		return super.onTouchEvent(event);

	}

	@Override
	public void computeScroll() {

		super.computeScroll();

		// Fires once per level change, passing the new level and the old one, before last_zoom
		// catches up.
		if (getZoomLevel() != last_zoom) {

			zoom_change_listener.onZoomChange(mapView, getZoomLevel(), last_zoom);
			last_zoom = getZoomLevel();

		}
		
		if (firsttime == 1) {

			last_center_pos = getMapCenter();
			firsttime = 0;

		}

		// Fires when the center has moved, and also on every pass while no finger is down, even if
		// the center is unchanged, so listeners also get calls after a fling or while the map is
		// idle.
		if (!(last_center_pos.equals(getMapCenter())) || (!is_touched)) {

			pan_change_listener.onPanChange(mapView, getMapCenter(), last_center_pos);
			last_center_pos = getMapCenter();

		}

	}

}
