/*
 * Array-backed list adapter that marks a row checked when its position appears in the array given
 * to setCheckedArray. The row layout must hold a CheckedTextView with the id android.R.id.text1.
 */
package com.lannoza.base;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

public class CheckAdapter<T> extends ArrayAdapter<T> {


	public CheckAdapter(Context context, int resource, T[] objects) {
		super(context, resource,objects );
	}
	private int[]checkedArray;
	public synchronized void setCheckedArray(int[] checkedArray){
		this.checkedArray=checkedArray;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=super.getView(position, convertView, parent);
		if(checkedArray!=null){
			CheckedTextView check=(CheckedTextView) view.findViewById(android.R.id.text1);
			// The check is cleared first because rows are recycled and may still carry the check
			// of an earlier position. A null array leaves the row untouched.
			check.setChecked(false);
			for(int i=0;i<checkedArray.length;i++){
				Log.e("adapter ",String.valueOf(checkedArray.length));
				if(checkedArray[i]==position){
					check.setChecked(true);
					break;
				}
			}
		}
		return view;
	}

}
