package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google's Maps add-on (Maps API v1): a pin with title and snippet.
 */
public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/**
	 * The marker's bounds are relative to the item's point.
	 */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
