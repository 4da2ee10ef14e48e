package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's Maps add-on MapView (Maps API v1, not served by any registry). A plain
 * map without tiles or imagery: it keeps a centre and a zoom level, where the whole world is
 * 256 * 2^zoom pixels wide and a degree of latitude is shortened by the cosine of the centre's
 * latitude, draws its overlays on a plain background, pans with a drag and passes a tap to its
 * overlays.
 */
public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MIN_ZOOM;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean satellite;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	/**
	 * The API key is ignored. The add-on needs a valid key to load tiles.
	 */
	public MapView(Context context, String apiKey) {
		this(context, null, 0);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getLatitudeSpan() {
		return (int) Math.round(getHeight() * degreesPerPixelLatitude() * 1E6);
	}

	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() * degreesPerPixelLongitude() * 1E6);
	}

	/**
	 * The live list: what is in it is drawn.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Plain map: no zoom buttons are drawn.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/**
	 * Plain map: there is no traffic layer.
	 */
	public void setTraffic(boolean on) {
	}

	private double degreesPerPixelLongitude() {
		return 360.0 / (256.0 * (1 << zoom));
	}

	private double degreesPerPixelLatitude() {
		return degreesPerPixelLongitude() * Math.cos(Math.toRadians(center.getLatitudeE6() / 1E6));
	}

	Point toPixels(GeoPoint p) {
		return new Point(
				(int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) / 1E6 / degreesPerPixelLongitude()),
				(int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) / 1E6 / degreesPerPixelLatitude()));
	}

	private GeoPoint fromPixels(float x, float y) {
		return new GeoPoint(
				(int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) * degreesPerPixelLatitude() * 1E6),
				(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) * degreesPerPixelLongitude() * 1E6));
	}

	/**
	 * Child views are never laid out, unlike the add-on, which places them by
	 * MapView.LayoutParams.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(60, 90, 60) : Color.rgb(235, 230, 215));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
			}
			if (dragging) {
				center = fromPixels(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint tapped = fromPixels(event.getX(), event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(tapped, this)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}
}
