/*
 * Tests the two map screens under My Bank. They are drawn with native graphics so that pin pixels
 * and the map projection can be checked. map(button) opens either the branch map or the ATM map.
 * pins() finds the overlay that holds the markers, and tap() sends a synthetic touch. A chosen
 * search result is handed back to the map and applied when the group resumes; only the first
 * resume after a search shows it.
 */
package com.lannetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.lannetra.host.Host;
import com.lannetra.host.UpdateServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * NATIVE mode renders real pixels, which pixelAbove needs in order to read the pin's colour.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsTest extends AppTest {

	/**
	 * The My Bank tab activity from the last map() call.
	 */
	private Activity tab;

	private Activity map(String button) throws Exception {
		start();
		click(main, "Meine Bank");
		tab = next();
		click(shown(tab), button);
		return MyBankActivityGroup.groupMyBank.getLocalActivityManager().getCurrentActivity();
	}

	private static MapsItemizedOverlay pins(MapView map) {
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof MapsItemizedOverlay) {
				return (MapsItemizedOverlay) overlay;
			}
		}
		// A map without a marker overlay fails the test here instead of with a null pointer later.
		throw new AssertionError("no pins");
	}

	private static void tap(MapView map, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart count as a tap rather than a drag, and
		// the settle lets the resulting dialog appear.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.settle();
	}

	private static int pixelAbove(Activity map, MapView view, int dy) {
		// The rect starts in the map view's own coordinates and is shifted into decor-view
		// coordinates so it matches the full-window bitmap from Host.draw.
		Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
		((ViewGroup) map.getWindow().getDecorView()).offsetDescendantRectToMyCoords(view, at);
		// Reads the pixel dy pixels above the centre of the map view.
		return Host.draw(map).getPixel(at.centerX(), at.centerY() - dy);
	}

	@Test
	public void branchMapShowsTheBanksBranchesAndATapOpensTheDetails() throws Exception {
		Activity map = map("Filialen");
		MapView view = (MapView) map.findViewById(R.id.mapviewFilialen);
		assertEquals(3, pins(view).size());
		// the main office is the map's centre, its pin stands above it
		assertEquals(Color.rgb(0, 70, 200), pixelAbove(map, view, 10));

		tap(view, view.getWidth() / 2f, view.getHeight() / 2f - 10);
		assertEquals("Marktplatz 1, Alsfeld", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();

		Intent details = nextIntent();
		assertEquals(BankDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("Marktplatz 1, Alsfeld", details.getStringExtra("snipped"));
		assertEquals(1, details.getIntExtra("filialen", 0));
	}

	@Test
	public void atmMapLoadsTheATMsInTheVisibleBoxWhenItIsDrawn() throws Exception {
		Activity map = map("Geldautomaten");
		MapView view = (MapView) map.findViewById(R.id.mapviewAtm);

		// The ATMs for the visible box are loaded only once the map has been drawn, so the pins
		// are counted after Host.draw.
		Host.draw(map);

		// zoom 18 around the phone's position: two ATMs in sight
		assertEquals(2, pins(view).size());
		assertEquals((int) (Host.LATITUDE * 1E6), view.getMapCenter().getLatitudeE6());
		// The degree offset from the centre, divided by the span in microdegrees and multiplied by
		// 1E6, gives the fraction of the view; times the width or height this gives pixels. For
		// example, a point half a span east lands at width/2 + width/2, the right edge. Latitude
		// is subtracted because screen y grows downwards.
		Point sparda = new Point(view.getWidth() / 2 + (int) ((9.2687 - Host.LONGITUDE) / view.getLongitudeSpan() * 1E6 * view.getWidth()),
				view.getHeight() / 2 - (int) ((50.7528 - Host.LATITUDE) / view.getLatitudeSpan() * 1E6 * view.getHeight()));
		tap(view, sparda.x, sparda.y - 10);
		assertEquals("Obergasse 10, Alsfeld", dialogMessage());
	}

	@Test
	public void listIsSortedByDistanceInMetresAndKilometres() throws Exception {
		Activity map = map("Filialen");

		click(map, "Liste");

		ListView list = (ListView) ((ViewGroup) map.findViewById(R.id.mapsrealtivelayout)).getChildAt(1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			java.util.Map<?, ?> row = (java.util.Map<?, ?>) list.getAdapter().getItem(i);
			rows.add(row.get("city") + " " + row.get("distance"));
		}
		// Distances under a kilometre show in metres with one decimal, larger ones in kilometres
		// with two; the rows are ordered nearest first.
		assertEquals("[Alsfeld 192.0 m, Stadtallendorf 19.51 km, Schwalmstadt 20.22 km]", rows.toString());
	}

	@Test
	public void branchWithoutPositionIsListedButNotPinned() throws Exception {
		// The update server is restarted with changed agency data so that one branch has no
		// position: it drops from the pins (2) but stays in the list (3).
		UpdateServer.start(data("agencies", "\t50.8240\t9.0160\t", "\t\t\t"));
		Activity map = map("Filialen");
		assertEquals(2, pins((MapView) map.findViewById(R.id.mapviewFilialen)).size());

		click(map, "Liste");

		ListView list = (ListView) ((ViewGroup) map.findViewById(R.id.mapsrealtivelayout)).getChildAt(1);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void searchResultIsHandedBackToTheMap() throws Exception {
		Activity map = map("Filialen");
		((EditText) map.findViewById(R.id.editTextSearch)).setText("Schwalm");
		click(map, "Suchen");
		Intent search = nextIntent();
		assertEquals("agencies", search.getStringExtra("viewString"));
		// The captured search intent is opened through Host.open to obtain the results activity.
		SearchableActivityMaps results = (SearchableActivityMaps) Host.open(search);
		assertEquals(1, results.getListView().getAdapter().getCount());

		clickRow(results.getListView(), 0);

		// Choosing a result finishes the results screen; pausing and resuming the group stands in
		// for returning to the map, where the choice is applied.
		assertTrue(results.isFinishing());
		MyBankActivityGroup.groupMyBank.getLocalActivityManager().dispatchPause(false);
		MyBankActivityGroup.groupMyBank.getLocalActivityManager().dispatchResume();
		MapView view = (MapView) map.findViewById(R.id.mapviewFilialen);
		assertEquals(18, view.getZoomLevel());
		assertEquals(50932000, view.getMapCenter().getLatitudeE6());
		assertEquals("Beispielkasse Schwalmstadt", pins(view).createItem(0).getTitle());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(map);
		// The default "-" tells a missing key apart from the empty string, which shows the stored
		// position was cleared after being used.
		assertEquals("", prefs.getString("latitude", "-"));

		// a later return without a new search shows the bank again
		MyBankActivityGroup.groupMyBank.getLocalActivityManager().dispatchPause(false);
		MyBankActivityGroup.groupMyBank.getLocalActivityManager().dispatchResume();
		// The second resume falls back to zoom 12 around the bank's centre.
		assertEquals(12, view.getZoomLevel());
		assertEquals(50751900, view.getMapCenter().getLatitudeE6());
	}
}
