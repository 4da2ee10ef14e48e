/*
 * Checks the regional news list: it has one row, the row's picture is decoded into its icon view,
 * and tapping the row opens ChannelActivityRegional with the article's title.
 */
package com.lannetra;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegionaleNewsTest extends AppTest {

	@Test
	public void regionalRowsShowTheirPictureAndOpenTheArticle() throws Exception {
		start();
		click(main, "Regionale News");
		RegionaleNews regional = (RegionaleNews) next();
		ListView list = regional.getListView();
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.iconScrollList);
		// Width greater than 0 only shows that some bitmap was decoded, not which one.
		assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 0);

		Activity article = next();

		assertTrue(article instanceof ChannelActivityRegional);
		assertEquals("Vereinsförderung 2026", ((TextView) article.findViewById(R.id.titleChannelView)).getText().toString());
	}
}
