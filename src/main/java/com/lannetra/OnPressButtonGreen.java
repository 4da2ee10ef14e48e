/*
 * A Button that picks its background on each draw, using a green pressed bitmap from
 * ResourceManagement while pressed and the button_green drawable otherwise.
 */
package com.lannetra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class OnPressButtonGreen extends Button {
	
	public OnPressButtonGreen(Context context) {
		super(context);
	}

	public OnPressButtonGreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new BitmapDrawable is made on every draw while pressed; the background set here shows from
	 * the next draw.
	 */
	protected void onDraw (Canvas canvas) {
		if (isPressed() ) {
			Drawable myDrawable = new BitmapDrawable(ResourceManagement.button_pressed_green);
			this.setBackgroundDrawable(myDrawable);
		}
		else
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green));

		super.onDraw(canvas);
	}
}
