/*
 * Checks the branch details screen, reached by switching the branch map to its list and tapping a
 * row. Because the list is sorted by distance, row 0 is the nearest branch and row 1 the next one.
 * The first test covers the shown fields, the photo, the address-book import and the route intent.
 * The second covers the logo fallback for a branch without a photo and the hiding of empty rows.
 */
package com.lannetra;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BankDetailsTest extends AppTest {

	/** Opens a branch from the branch map's list, sorted by distance. */
	private BankDetails details(int row) throws Exception {
		start();
		click(main, "Meine Bank");
		Activity tab = next();
		click(shown(tab), "Filialen");
		Activity map = MyBankActivityGroup.groupMyBank.getLocalActivityManager().getCurrentActivity();
		click(map, "Liste");
		// The list is the second child of the map's relative layout once the list button has been
		// pressed, so index 1 relies on that layout order.
		clickRow((ListView) ((ViewGroup) map.findViewById(R.id.mapsrealtivelayout)).getChildAt(1), row);
		return (BankDetails) next();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowThePhotoImportTheBranchAndRouteToIt() throws Exception {
		BankDetails details = details(0);
		assertEquals("Beispielkasse Hauptstelle", text(details, R.id.BankName));
		assertEquals("06631-9600", text(details, R.id.BankPhone));
		assertEquals("Mo-Fr 8:30 - 16:00\nDo 8:30 - 18:00", text(details, R.id.BankTime));
		// A bitmap 160 pixels wide shows that the branch photo was loaded and decoded into the
		// view.
		assertEquals(160, ((BitmapDrawable) ((ImageView) details.findViewById(R.id.BankPicture)).getDrawable()).getBitmap().getWidth());

		click(details, "Ins Adressbuch übernehmen");
		assertEquals("Filiale Beispielkasse Hauptstelle wurde in Ihr Adressbuch importiert!", dialogMessage());
		Cursor data = details.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
		// Six Data rows is the number that one branch import inserts; adding or dropping a field
		// changes this count.
		assertEquals(6, data.getCount());

		click(details, "Navigation zur Geschäftsstelle");
		Intent route = nextIntent();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The start address in the route URI stays empty, and the destination is the branch's
		// latitude,longitude pair.
		assertEquals(Uri.parse("http://maps.google.com/maps?saddr=&daddr=50.7519,9.2711"), route.getData());
	}

	@Test
	public void branchWithoutPhotoShowsTheLogoAndHidesEmptyRows() throws Exception {
		BankDetails details = details(1);

		assertEquals("Beispielkasse Stadtallendorf", text(details, R.id.BankName));
		ImageView picture = (ImageView) details.findViewById(R.id.BankPicture);
		// The fallback is identified by the resource id that the shadow recorded when the drawable
		// was created.
		assertEquals(R.drawable.logo_filiale, shadowOf(picture.getDrawable()).getCreatedFromResId());
		// The fax and email rows are made INVISIBLE rather than GONE, so they keep their space,
		// while the phone row stays visible because this branch has a phone number.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.BankFaxRow).getVisibility());
		assertEquals(View.INVISIBLE, details.findViewById(R.id.BankEmailRow).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.BankPhoneRow).getVisibility());
	}
}
