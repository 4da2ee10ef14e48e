package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's Maps add-on (Maps API v1): draws each item's marker at its point and turns
 * a tap on a marker into onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Puts the marker's bottom centre on the point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads the items again through createItem and size.
	 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	private Drawable marker(Item item) {
		return item.marker != null ? item.marker : defaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// No marker shadows are drawn in this stub, unlike the Maps add-on.
		if (shadow) {
			return;
		}
		for (Item item : items) {
			Point p = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(p.x, p.y);
			marker(item).draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint tapped, MapView mapView) {
		Point t = mapView.toPixels(tapped);
		// the topmost marker is the one drawn last
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = mapView.toPixels(items.get(i).getPoint());
			Rect bounds = new Rect(marker(items.get(i)).getBounds());
			bounds.offset(p.x, p.y);
			if (bounds.contains(t.x, t.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
