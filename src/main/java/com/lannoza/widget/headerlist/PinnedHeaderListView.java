/*
 * Draws the rows, then draws the section header of the top row again over them at the top. The
 * header view comes from the SectionedBaseAdapter, is kept in pinnedHeader for reuse and is drawn
 * straight onto the canvas, never added as a child, so touches on it reach the rows beneath. The
 * nested listener maps click positions back to sections through the same adapter.
 */
package com.lannoza.widget.headerlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list over a SectionedBaseAdapter that keeps the header of the topmost section drawn on top;
 * the next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Null when the adapter is not sectioned, which turns pinning off.
	 */
	private SectionedBaseAdapter sectionedAdapter;
	private View pinnedHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		// Dropped so a header view made by the old adapter is not handed as convertView to the new
		// one.
		pinnedHeader = null;
		super.setAdapter(adapter);
	}

	public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SectionedBaseAdapter adapter = sectionedAdapter;
		// Adapter position of the top row; it is negative while the list's own header views are at
		// the top, and then nothing is pinned.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (adapter == null || getChildCount() == 0 || first < 0 || first >= adapter.getCount()) {
			return;
		}
		int section = adapter.getSectionForPosition(first);
		pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
		if (pinnedHeader.getLayoutParams() == null) {
			pinnedHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinnedHeader.getMeasuredHeight();
		pinnedHeader.layout(0, 0, width, height);

		int top = getPaddingTop();
		// The first header of a later section below the top pushes the pinned one up
		for (int i = 1; i < getChildCount(); i++) {
			// Child i shows adapter position first + i; child 0 is skipped because it belongs to
			// the pinned section.
			int position = first + i;
			if (position < adapter.getCount() && adapter.isSectionHeader(position)) {
				int childTop = getChildAt(i).getTop();
				if (childTop < top + height) {
					// Example: header height 40, top padding 0 and the next header at 25 give top
					// -15, so the pinned header's bottom meets the next one.
					top = childTop - height;
				}
				break;
			}
		}
		int saved = canvas.save();
		// Clipping at the top padding hides the part that was pushed up instead of drawing it over
		// the padding.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
		canvas.translate(getPaddingLeft(), top);
		pinnedHeader.draw(canvas);
		canvas.restoreToCount(saved);
	}

	/**
	 * Turns the list's flat position into a section and a position inside it.
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			// With list headers or footers this is a HeaderViewListAdapter, unwrapped below to
			// reach the sectioned one.
			ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
			int position = rawPosition;
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			if (adapterView instanceof ListView) {
				position -= ((ListView) adapterView).getHeaderViewsCount();
			}
			// Clicks on list header or footer views, or with an adapter that is not sectioned, are
			// ignored.
			if (!(adapter instanceof SectionedBaseAdapter) || position < 0 || position >= adapter.getCount()) {
				return;
			}
			SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
			int section = sectioned.getSectionForPosition(position);
			// Example: one list header view and rawPosition 2 give position 1, section 0, item 0;
			// rawPosition 1 gives the section 0 header.
			int inSection = sectioned.getPositionInSectionForPosition(position);
			if (inSection < 0) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, inSection, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
