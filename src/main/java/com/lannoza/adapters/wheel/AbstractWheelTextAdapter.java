/*
 * Builds the wheel's rows as text views: getItem and getEmptyItem reuse the passed view or create
 * one, find the TextView in it and fill it with getItemText or blank it. A row comes from the item
 * layout, optionally with a text view id inside it, or is a plain centred TextView made in code.
 * Observers are kept in a list without duplicates.
 */
package com.lannoza.adapters.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are text views. Subclasses supply the count and the texts.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	// 0 means no layout: a plain TextView is created instead
	protected int itemResource;
	// 0 means the item layout's root is the TextView
	protected int itemTextResource;

	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null instead of a view, and the caller has to handle that.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A passed view is reused as it is, so it must have the shape this adapter creates or no
		// text view is found.
		View view = convertView != null ? convertView : createView(parent);
		TextView text = getTextView(view);
		if (text != null) {
			CharSequence s = getItemText(index);
			text.setText(s == null ? "" : s);
		}
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : createView(parent);
		TextView text = getTextView(view);
		if (text != null) {
			text.setText("");
		}
		return view;
	}

	private View createView(ViewGroup parent) {
		if (itemResource == 0) {
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			text.setTextColor(0xFF333333);
			// Six density-independent pixels above and below the text; at density 2 that is 12 px
			// each.
			int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
			text.setPadding(0, pad, 0, pad);
			return text;
		}
		// Inflated against the parent for its layout params but not attached; attaching is left to
		// the caller.
		return inflater.inflate(itemResource, parent, false);
	}

	private TextView getTextView(View view) {
		if (itemTextResource == 0) {
			// Without a text id, a root that is not a TextView yields null and the row keeps the
			// layout's own content.
			return view instanceof TextView ? (TextView) view : null;
		}
		return (TextView) view.findViewById(itemTextResource);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
