/*
 * Shows a list of Person entries as rows with an icon and a name. Each row gets a background
 * chosen so the list reads as one grouped block with distinct first, middle and last pieces.
 * getCount caches the row count in mSize, and getViewTypeCount and getView then read that cached
 * count.
 */
package com.lannoza.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvero.hululi.R;

import java.util.ArrayList;

public class PersonAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Person> list;
	private int mSize;
	public PersonAdapter(Context context,ArrayList<Person> list) {
		mInflater = LayoutInflater.from(context);
		this.list=list;
	}

	@Override
	public int getCount() {
		mSize=list==null?0:list.size();
		return  mSize;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows get type 0 for the first row, 1 for the second and 2 for every later row.
		return Math.min(position, 2);
	}

	@Override
	public int getViewTypeCount() {
		// Reports one to three types, matching how many of those row types the current size can
		// produce.
		int mMaxCount=Math.max(mSize, 1);
		return Math.min(3,mMaxCount);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		final int bgFirst=R.drawable.more_item_1,bgSecond=R.drawable.more_item_2,bgThird=R.drawable.more_item_3;
		int type=getItemViewType(position);
		if (convertView == null ) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_person, null);
			holder.root=(LinearLayout) convertView.findViewById(R.id.person_root);
			holder.icon=(ImageView) convertView.findViewById(R.id.person_icon);
			holder.name=(TextView) convertView.findViewById(R.id.person_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Worked cases: a single row gets bgSecond; two rows get bgFirst and bgThird; four rows
		// get bgFirst, bgSecond, bgSecond and bgThird.
		switch (type) {
		case 0:
			holder.root.setBackgroundResource(mSize==1?bgSecond:bgFirst);
			break;
		case 1:
			holder.root.setBackgroundResource(mSize==2?bgThird:bgSecond);
			break;
		case 2:
			holder.root.setBackgroundResource(position==mSize-1?bgThird:bgSecond);
			break;
		default:
			break;
		}
		Person item=list.get(position);
		Bitmap icon=item.getIcon();
		// A missing icon falls back to a default drawable. A null name leaves whatever text the
		// recycled row already held.
		if(icon==null){
			holder.icon.setImageResource(R.drawable.personicon);
		}else{
			holder.icon.setImageBitmap(icon);
		}
		holder.icon.setVisibility(View.VISIBLE);
		String name=item.getName();
		if(name!=null){
			holder.name.setText(name);
		}
		return convertView;
	} 

	static class Holder {
		LinearLayout root;
		ImageView icon;
		TextView name;
	}

}
