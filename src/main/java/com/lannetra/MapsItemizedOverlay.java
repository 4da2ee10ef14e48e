package com.lannetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Overlay holding the map pins. Tapping a pin opens a dialog that leads to the detail screen.
 */
public class MapsItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private final ArrayList<OverlayItem> mOverlays;
	private final Context mContext;
	private final Activity mActivity;
	
	// Constructor
	public MapsItemizedOverlay(Drawable defaultMarker, Context context, Activity activity) {
		// boundCenterBottom anchors the default marker's tip at the point. populate() must run
		// even while the list is empty, or the base class can fail when it draws or is tapped.
		super(boundCenterBottom(defaultMarker)); // Call the super constructor.
		
		mOverlays = new ArrayList<OverlayItem>();
		// Call to populate() to ensure the list is ready
		populate();
		
		// Save Activity and Context
		mActivity = activity;
		mContext = context;
	}
	
	// To add an Overlay, add it to the array and call populate again
	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate() is called after each add so the base class sees the new size and items.
		populate();
	}
	
	// The super class handles all the work of drawing the items.
	// We implement this method to return the ArrayList object where we store the items.
	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}
	
	@Override
	public int size() {
		return mOverlays.size();
	}
	
	//Trigger the popup when the user taps a Map marker
	@Override
	protected boolean onTap(int index) { 
		final OverlayItem item = mOverlays.get(index);
		String tmpSnipped = item.getSnippet();
		int filialen = 0;
		// Snippets ending in " filialen" come from branch markers. The suffix is stripped from the
		// displayed text and turned into the filialen flag, 1 here and 0 otherwise.
		if (tmpSnipped.endsWith(" filialen")) {
			tmpSnipped = tmpSnipped.substring(0, tmpSnipped.lastIndexOf(" filialen"));
			filialen = 1;
		}				
		final String snipped = tmpSnipped;
		final int filialenFlag = filialen;
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(snipped);
		dialog.setNegativeButton("Details",
		       	 new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           	Intent detail = new Intent(mActivity, com.lannetra.BankDetails.class);		           	
					detail.putExtra("snipped", snipped);					
					detail.putExtra("filialen", filialenFlag);
		   	    	
		           	mActivity.startActivity(detail);		          
		           }
		       });
		dialog.show();
	
		return true;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Only the non-shadow pass is drawn, so pins have no shadow.
		if(!shadow) {
			super.draw(canvas, mapView, false);
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) 
    {
        // Returning false leaves touch handling to the map and to onTap.
        return false;
    }
}
