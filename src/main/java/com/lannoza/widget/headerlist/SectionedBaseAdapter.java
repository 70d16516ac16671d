/*
 * Base adapter that lays sections out as one flat list for ListView. Subclasses supply the
 * sections, their sizes, items and views; the final overrides translate each flat position with
 * getSectionForPosition and getPositionInSectionForPosition and route it to the header or item
 * methods. Each translation walks the sections from the start, calling getCountForSection for
 * each.
 */
package com.lannoza.widget.headerlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into one list: each section's header followed by its items. So the header of
 * section i sits at the sizes of all earlier sections plus i.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/**
	 * Two view types keep header and item views in separate recycling pools, so getView is never
	 * handed a view of the other kind.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			// One extra per section for its header; sizes 2 and 3 give 7.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		// Headers have no item: null here and -1 as the id.
		return inSection < 0 ? null : getItem(section, inSection);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		return inSection < 0 ? -1 : getItemId(section, inSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) < 0;
	}

	/**
	 * Positions past the end belong to the last section.
	 */
	public final int getSectionForPosition(int position) {
		int sections = getSectionCount();
		int start = 0;
		for (int i = 0; i < sections; i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// With no sections this returns -1.
		return sections - 1;
	}

	/**
	 * Returns -1 for a section header.
	 */
	public final int getPositionInSectionForPosition(int position) {
		int sections = getSectionCount();
		int start = 0;
		for (int i = 0; i < sections; i++) {
			int size = getCountForSection(i);
			if (position < start + size + 1) {
				// With sizes 2 and 3, position 3 gives -1 (the section 1 header) and position 4
				// gives 4 - 3 - 1 = 0.
				return position - start - 1;
			}
			start += size + 1;
		}
		// Past the end the result is also -1, so such positions count as headers of the last
		// section.
		return -1;
	}
}
