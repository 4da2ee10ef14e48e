/*
 * A Button that picks its background on each draw, using a grey pressed bitmap from
 * ResourceManagement while pressed and the balken_grau drawable otherwise.
 */
package com.lannetra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class OnPressButton extends Button {
	
	public OnPressButton(Context context) {
		super(context);
	}

	public OnPressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * View.draw paints the background before onDraw, so a background set here shows from the next
	 * draw onward.
	 */
	protected void onDraw (Canvas canvas) {
		if (isPressed() ) {
			Drawable myDrawable = new BitmapDrawable(ResourceManagement.button_pressed_grey);
			this.setBackgroundDrawable(myDrawable);
		}
		else
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.balken_grau));

		super.onDraw(canvas);
	}
}
