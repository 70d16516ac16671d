/*
 * Draws data's labels one per equal row and maps a touch's y to a row index by the same division,
 * so the touched row and the drawn row match. choose holds the highlighted row from the first
 * touch until the finger lifts or the gesture is cancelled.
 */
package com.lannoza.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of labels spread evenly over the view's height. Touching or dragging over it reports
 * the label under the finger, once each time it changes.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private String[] data = new String[0];
	private OnTouchingLetterChangedListener listener;
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float textSize;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(String[] data) {
		// A null array becomes empty, so drawing and touch handling never see null; the highlight
		// is cleared because the old index may not fit the new data.
		this.data = data == null ? new String[0] : data;
		choose = -1;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = data.length;
		if (count == 0 || getHeight() == 0) {
			return;
		}
		float rowHeight = (float) getHeight() / count;
		// Text is at most 80% of a row: 26 labels in 520 px give 20 px rows, so at most 16 px.
		float size = Math.min(textSize, rowHeight * 0.8f);
		for (int i = 0; i < count; i++) {
			// A label wider than the bar gets a smaller text size, so it fits the bar's width.
			paint.setTextSize(size);
			float width = paint.measureText(data[i]);
			if (width > getWidth()) {
				paint.setTextSize(size * getWidth() / width);
			}
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative, so this centres the glyphs between ascent and descent within the
			// row.
			float baseline = rowHeight / 2 - (fm.ascent + fm.descent) / 2;
			paint.setColor(i == choose ? 0xFF2E9E5B : 0xFF666666);
			paint.setFakeBoldText(i == choose);
			canvas.drawText(data[i], getWidth() / 2f, rowHeight * i + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = data.length;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (count == 0 || getHeight() == 0) {
				break;
			}
			// Example: height 520, 26 labels and y 100 give index 5; a drag past either end is
			// clamped to the first or last label.
			int index = (int) (event.getY() / getHeight() * count);
			index = Math.max(0, Math.min(index, count - 1));
			if (index != choose) {
				choose = index;
				invalidate();
				if (listener != null) {
					listener.onTouchingLetterChanged(data[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting only clears the highlight; the listener is not told.
			choose = -1;
			invalidate();
			break;
		}
		// Every event is consumed, so this view receives the rest of the gesture.
		return true;
	}
}
