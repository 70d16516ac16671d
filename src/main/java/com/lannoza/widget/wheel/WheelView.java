/*
 * Draws five rows with the current item in the middle one, faded by distance from it, and moves
 * the current item by whole rows as the finger drags. Row views come from the WheelViewAdapter,
 * are cached per row slot in rowViews, passed back as convertView and rebound every frame; the
 * data observer drops the cache and remeasures on adapter changes. Item height is a fifth of the
 * inner height once laid out, else item 0's measured height.
 */
package com.lannoza.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lannoza.adapters.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the adapter's items in rows around the current one, which sits in the middle. A vertical
 * drag moves the current item by whole rows.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Alpha by distance from the middle row: 255 in the middle, 150 one row away, 70 two rows
	 * away.
	 */
	private static final int[] ROW_ALPHA = { 255, 150, 70 };

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/**
	 * One cached view per row slot, not per item; a slot's view is rebound to whichever item it
	 * shows now.
	 */
	private View[] rowViews = new View[VISIBLE_ITEMS];
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint linePaint = new Paint();
	/**
	 * Finger y and current item at touch down; each move is measured from these, so truncation
	 * does not add up across events.
	 */
	private float startY;
	private int startItem;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A new array, so stale rows are not reused as convertView after a change.
			rowViews = new View[VISIBLE_ITEMS];
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xFFBBBBBB);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Runs the change path once so the new adapter's views replace the old adapter's.
		dataObserver.onChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * The index is clamped into the adapter's range; listeners hear only of real changes.
	 * Animation is not supported, the wheel always jumps.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Iterates over a copy, so a listener may add listeners while being called.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getRowView(int row, int index) {
		View view = viewAdapter.getItem(index, rowViews[row], null);
		// A TextView without layout params fails on its next setText
		if (view != null && view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		rowViews[row] = view;
		return view;
	}

	private int getItemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height > 0) {
			// Example: 500 px of inner height gives 100 px rows; with 503 px the 3 px left over
			// stay below the last row.
			return height / VISIBLE_ITEMS;
		}
		return measureItemHeight(getWidth());
	}

	private int measureItemHeight(int width) {
		// Renders item 0 into row slot 0; onDraw later rebinds that slot to its own item.
		View view = getItemsCount() > 0 ? getRowView(0, 0) : null;
		if (view == null) {
			return (int) (36 * getResources().getDisplayMetrics().density);
		}
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int itemHeight = measureItemHeight(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : 0);
		View first = rowViews[0];
		// Row 0's width from the measurement just above; 0 when there are no items, which leaves
		// the minimum width.
		int itemWidth = first == null ? 0 : first.getMeasuredWidth();
		setMeasuredDimension(
				resolveSize(Math.max(itemWidth, getSuggestedMinimumWidth()) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (width <= 0 || itemHeight <= 0) {
			return;
		}
		int middle = VISIBLE_ITEMS / 2;
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			int index = currentItem - middle + row;
			// Near either end some rows stay blank: with currentItem 0, rows 0 and 1 are empty and
			// rows 2–4 show items 0–2.
			if (index < 0 || index >= count) {
				continue;
			}
			View view = getRowView(row, index);
			if (view == null) {
				continue;
			}
			// Natural height, centred in the row; the layer's bounds clip what overflows
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int viewHeight = view.getMeasuredHeight();
			view.layout(0, 0, width, viewHeight);
			int top = getPaddingTop() + row * itemHeight;
			int saved = canvas.saveLayerAlpha(getPaddingLeft(), top, getPaddingLeft() + width, top + itemHeight,
					ROW_ALPHA[Math.abs(row - middle)]);
			// A view taller than the row gets a negative offset and is still centred on the row.
			canvas.translate(getPaddingLeft(), top + (itemHeight - viewHeight) / 2);
			view.draw(canvas);
			canvas.restoreToCount(saved);
		}
		float lineTop = getPaddingTop() + middle * itemHeight;
		canvas.drawLine(getPaddingLeft(), lineTop, getPaddingLeft() + width, lineTop, linePaint);
		canvas.drawLine(getPaddingLeft(), lineTop + itemHeight, getPaddingLeft() + width, lineTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			startItem = currentItem;
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps scrolling parents from taking over a vertical drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int itemHeight = getItemHeight();
			// Example: 100 px rows, start y 400, now 150: 250 / 100 truncates to 2, giving
			// startItem + 2, which setCurrentItem clamps.
			if (itemHeight > 0) {
				// Dragging up shows later items
				setCurrentItem(startItem + (int) ((startY - event.getY()) / itemHeight));
			}
			// ACTION_CANCEL is not handled, so the item stays where the last move put it.
			break;
		}
		return true;
	}
}
