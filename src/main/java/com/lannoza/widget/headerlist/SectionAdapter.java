/*
 * Backs a list grouped into sections: each group string becomes a header row and each child string
 * a radio-button row. At most one row shows as checked, held as a (section, childPos) pair kept in
 * step with LCalabashApp.checkedDisease. setDatas finds that global string among the new children,
 * and getItemView writes the checked row's text back to it while drawing.
 */
package com.lannoza.widget.headerlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;

import java.util.List;

public class SectionAdapter extends SectionedBaseAdapter  {
	
	private List<List<String>> childrenDatas;
	private List<String> groupDatas;

	/**
	 * Both positions are -1 when nothing is checked.
	 */
	private int section=-1;
	private int childPos=-1;
	
	public SectionAdapter(List<String> groupDatas,List<List<String>> childrenDatas){
		setDatas(groupDatas, childrenDatas);
	}
	
	public void setDatas(List<String> groupDatas,List<List<String>> childrenDatas){
		this.groupDatas=groupDatas;
		this.childrenDatas=childrenDatas;
		// The position must be found before notifyDataSetChanged so the redraw marks the right
		// row.
		checkedPosition();
		this.notifyDataSetChanged();
	}
	
	// Locates the globally checked disease among the children and remembers its position
	private void checkedPosition(){
		int size = childrenDatas.size();
		boolean res = false;
		
		for(int i = 0;i < size; i++){
			List<String> disease = childrenDatas.get(i);
			int len = disease.size();
			// With no global value, this break leaves res false, so both positions reset to -1.
			if(LCalabashApp.checkedDisease == null){
				break;
			}
			for(int j = 0;j < len; j++){
				String dis = disease.get(j);
				// The first match wins: with children [["a","b"],["c","b"]] and "b" checked,
				// section is 0 and childPos is 1.
				if(LCalabashApp.checkedDisease.equals(dis)){				
					this.section = i;
					this.childPos = j;
					res = true;
					break;
				}
			}
			
			if(res){
				break;
			}
		}

		if(!res){
			this.section = -1;
			this.childPos = -1;
		}
	}
	
	public void setChecked(int section, int position) {
		this.section = section;
		this.childPos = position;
		// A real position does not update the global string here; getItemView sets it when that
		// row is next drawn.
		if(section == -1 || position == -1){
			LCalabashApp.checkedDisease = null;
		}
	}
	
	public int getSection(){
		return this.section;
	}
	
	public int getChilPos(){
		return this.childPos;
	}
	
	@Override
	public Object getItem(int section, int position) {
		return childrenDatas.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return groupDatas.size();
	}

	@Override
	public int getCountForSection(int section) {
		return childrenDatas.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.listview_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		RadioButton checkedText = ((RadioButton) layout.findViewById(R.id.content));
		String item = childrenDatas.get(section).get(position);
		
		checkedText.setText(item);
		checkedText.setClickable(true);
		// Recycled rows may still be checked, so each row is cleared before only the matching row
		// is rechecked.
		checkedText.setChecked(false);
		if(section == this.section && position == this.childPos){
			LCalabashApp.checkedDisease = item;
			checkedText.setChecked(true);
		}
		// Clickable is turned off again after the check state is set, so the radio button itself
		// does not take taps.
		checkedText.setClickable(false);
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.listview_item_header, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		((TextView) layout.findViewById(R.id.header)).setText(groupDatas.get(section));
		return layout;
	}


}
