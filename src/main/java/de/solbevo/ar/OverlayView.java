package de.solbevo.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/***
 * Overlay drawn above the camera preview. It places a marker with name,
 * street, city and distance for every entry according to its bearing,
 * scaled to the width of the display.
 */
public class OverlayView extends View {

	private Context mContext;

	private Paint backgroundPaint = new Paint();
	private Paint pText = new Paint();
	private Paint pText2 = new Paint();
	private Paint pText3 = new Paint();

	private int mDisplayWidth, mDisplayHeight;

	private float mPixelToDegreesWidth;
	private float mPixelToDegreesHeight;
	
	private float mBeforeAfter;
	private float mAzimuth;
	private float mStartDegrees;
	private float mEndDegrees;
	private SurfaceHolder mHolder;
	private ArrayList<Float> mBearingList;
	private ArrayList<String> mNameList;
	private ArrayList<String> mCityList;
	private ArrayList<String> mStreetList;
	private ArrayList<String> mDistanceList;
	
	public OverlayView(Context context) {
		super(context);
		this.mContext = context;

		backgroundPaint.setColor(Color.YELLOW);

		pText.setColor(Color.BLACK);
		pText.setAntiAlias(true);
		pText.setTextSize(25f);
		
		pText2.setColor(Color.BLACK);
		pText2.setAntiAlias(true);
		pText2.setTextSize(15f);
		
		pText3.setColor(Color.MAGENTA);
		pText3.setAntiAlias(true);
		pText3.setTextSize(15f);
}

	/***
	 * Draws the markers onto the canvas.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(backGroundDraw(canvas));

	}

	/***
	 * Draws a marker with its texts for every entry of the current package.
	 * 
	 * @param canvas
	 * @return Canvas
	 */
	private Canvas backGroundDraw(Canvas canvas) {
		if (canvas != null) {
			final int height = canvas.getHeight();
			final int width = canvas.getWidth();

			Drawable drawable = getResources().getDrawable(R.drawable.ar);
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			Drawable drawable2 = getResources().getDrawable(R.drawable.icon_ec);
			Bitmap bitmap2 = ((BitmapDrawable)drawable2).getBitmap();
			
			if (this.mNameList == null) {
				return canvas;
			}
			// The five lists grow together in buildPackage, so index i refers to the same entry in
			// each; adding to one list without the others would break this loop.
			for (int i=0; i < mNameList.size(); i++) {
				// Horizontal position is the bearing's offset from the left edge of the view, in
				// pixels, taken across 0/360 where the view spans north.
				float tmpLeft = (mBearingList.get(i) - mStartDegrees + 720) % 360;
				tmpLeft = tmpLeft * this.mPixelToDegreesWidth;  
				canvas.drawBitmap(bitmap, tmpLeft, height/4, backgroundPaint);
				// Names longer than 20 characters are cut to 17 and get "...", so at most 20
				// characters are drawn.
				if (mNameList.get(i).length() > 20) {
					canvas.drawText(mNameList.get(i).substring( 0, 17) +  "...", 20 + tmpLeft, height/3, pText);
				} else {
					canvas.drawText(mNameList.get(i), 20 + tmpLeft, height/3, pText);
				}
				canvas.drawText(mStreetList.get(i), 80 + tmpLeft, height/3 + 20, pText);
				canvas.drawText(mCityList.get(i), 80 + tmpLeft, height/3 + 40, pText);
				canvas.drawText(mDistanceList.get(i), 80 + tmpLeft, height/3 + 60, pText);
				canvas.drawBitmap(bitmap2, 20 + tmpLeft, (height/4 + 60), backgroundPaint);
			}
		}
		return canvas;
	}

	/***
	 * Adds an entry to the package set up by initPackage.
	 * 
	 * @param name
	 *            name shown on the marker
	 * @param street
	 *            street shown on the marker
	 * @param city
	 *            city shown on the marker
	 * @param bearing
	 *            bearing of the entry in degrees
	 * @param distance
	 *            distance shown with the suffix "km"
	 */
	public void buildPackage(String name, String street, String city, float bearing, float distance) {
		// initPackage must run first; until then these lists are null.
		mBearingList.add(bearing);
		mNameList.add(name);
		mStreetList.add(street);
		mCityList.add(city);
		mDistanceList.add(Float.toString(distance) + "km");
	}

	/***
	 * This initialises the package for the builder method.
	 * 
	 * @param azimuth
	 *            viewing direction in degrees
	 * @param beforeAfter
	 *            degrees shown on each side of the azimuth; alters the pixel
	 *            to degrees ratio
	 */
	public void initPackage(float azimuth, float beforeAfter) {
		// Each call starts a new, empty package, dropping the entries added before.
		mBearingList = new ArrayList<Float>();
		mNameList = new ArrayList<String>();
		mStreetList = new ArrayList<String>();
		mCityList = new ArrayList<String>();
		mDistanceList = new ArrayList<String>();
		
		WindowManager wm = (WindowManager) this.mContext
				.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = wm.getDefaultDisplay();
		mDisplayWidth = display.getWidth();
		mDisplayHeight = display.getHeight();
		
		  // Pixels per degree across the full view of twice beforeAfter. With a width of 480 and
		  // beforeAfter 22.5, this is 480 / 45 = 10.67. A beforeAfter of zero gives an infinite
		  // ratio.
		  mPixelToDegreesWidth = (float)mDisplayWidth / (2.0f * beforeAfter);
		  // Integer division, so a height of 800 gives 8, not 8.89.
		  mPixelToDegreesHeight = mDisplayHeight / 90;
		  mBeforeAfter = beforeAfter;
		  mAzimuth = azimuth; 
		  // The visible range is azimuth ± beforeAfter; for an azimuth of 100 and 22.5 it runs
		  // from 77.5 to 122.5.
		  mStartDegrees = mAzimuth - mBeforeAfter;
		  mEndDegrees = mAzimuth + mBeforeAfter; 
		

	}
}
