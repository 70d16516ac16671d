/*
 * Always measures itself as a square whose side is setScreen's second argument, ignoring the
 * measure specs and the first argument; before setScreen it is 0 by 0.
 */
package com.lannoza.widget;

import android.content.Context;
import android.widget.ImageView;

public class SensorImageView extends ImageView {

	private int mHeight;

	public SensorImageView(Context context) {
		super(context);
	}

	public void setScreen(int screen_w, int screen_y) {
		this.mHeight = screen_y;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mHeight, mHeight);
	}
}
