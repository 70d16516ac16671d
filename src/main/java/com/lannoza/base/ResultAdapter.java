/*
 * Expandable list adapter that adds nothing to SimpleExpandableListAdapter. Its constructor passes
 * the group and child data, layouts and key-to-view mappings straight through, so each group row
 * and its children are bound by key.
 */
package com.lannoza.base;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 诊断结果列表：每组一个标签，子项为该标签的内容
 */
public class ResultAdapter extends SimpleExpandableListAdapter {

	public ResultAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
	}
}
