/*
 * A Button that picks its background on each draw, using an orange pressed bitmap from
 * ResourceManagement while pressed and the balken drawable otherwise.
 */
package com.lannetra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class OnPressButtonOrange extends Button {
	
	public OnPressButtonOrange(Context context) {
		super(context);
	}

	public OnPressButtonOrange(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The background chosen here shows from the next draw, because View.draw paints it before
	 * calling onDraw.
	 */
	protected void onDraw (Canvas canvas) {
		if (isPressed() ) {
			Drawable myDrawable = new BitmapDrawable(ResourceManagement.button_pressed_orange);
			this.setBackgroundDrawable(myDrawable);
		}
		else
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.balken));

		super.onDraw(canvas);
	}
}
