/*
 * Lists Person entries as a grouped block in which each row has a delete button. Tapping the
 * button stores it and opens a confirm dialog. On the positive button the entry is removed from
 * the list and, through SQLiteUtils.delUserInfo with isHistory passed along, from storage, and
 * then the list is redrawn. The adapter itself listens to both the buttons and the dialog, and
 * deleteView carries the tapped button from the first to the second.
 */
package com.lannoza.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.utils.SQLiteUtils;

import java.util.ArrayList;

public class PersonDelAdapter extends BaseAdapter implements View.OnClickListener,DialogInterface.OnClickListener{

	private LayoutInflater mInflater;
	private ArrayList<Person> list;
	private int mSize;
	private Context mContext;
	private View deleteView;
	/**
	 * Tag keys under which each delete button carries its row position and the person id, so that
	 * one shared listener can tell the rows apart.
	 */
	private final int positionKey=0x20FFFFFF,personIdKey=0x21FFFFFF;
	private SQLiteUtils sqLiteUtils;
	private boolean isHistory;
	
	public PersonDelAdapter(Context context,ArrayList<Person> list,boolean isHistory) {
		mContext=context;
		mInflater = LayoutInflater.from(context);
		this.list=list;
		this.isHistory=isHistory;
		sqLiteUtils=SQLiteUtils.getInstance(context);
	}
	/**
	 * 为人员集合指定新的引用
	 * @param list 引用
	 */
	public void setData(ArrayList<Person> list){
		this.list=list;
		notifyDataSetChanged();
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
		return Math.min(position, 2);
	}

	@Override
	public int getViewTypeCount() {
		// Fixed at three, covering the first, second and later row types from getItemViewType
		// whatever the list size.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		final int bgFirst=R.drawable.more_item_1,bgSecond=R.drawable.more_item_2,bgThird=R.drawable.more_item_3;
		int type=getItemViewType(position);
		if (convertView == null ) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_del_person, null);
			holder.root=convertView.findViewById(R.id.person_root);
			holder.icon=(ImageView) convertView.findViewById(R.id.person_icon);
			holder.name=(TextView) convertView.findViewById(R.id.person_name);
			holder.del=(Button)convertView.findViewById(R.id.person_del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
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
		int personId=item.getId();
		
		// Written on every bind because recycled rows change position. The stored position is the
		// index removed later, so it holds only until the list changes.
		holder.del.setTag(positionKey,position);
		holder.del.setTag(personIdKey,personId);
		holder.del.setOnClickListener(this);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Only one pending button is kept, so a second tap before the dialog is answered replaces
		// the first.
		deleteView=v;
		showDialog();
	}
	
	private void delete(View v) {

		int index=(Integer) v.getTag(positionKey);
		int personId=(Integer) v.getTag(personIdKey);
		// The list is changed in place, so the list the caller passed to the constructor or to
		// setData loses the entry as well.
		list.remove(index);
		sqLiteUtils.delUserInfo(personId,isHistory);
		this.notifyDataSetChanged();
	}
	
	private void showDialog(){
		AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
		dialog.setMessage(R.string.msg_delete_tips);
		dialog.setPositiveButton(R.string.dlg_ok, this);
		dialog.setNegativeButton(R.string.icon_select_cancle, this);
		dialog.create().show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Either button closes the dialog, as AlertDialog buttons do by default. Only the positive
		// one deletes, and it clears deleteView afterwards.
		case AlertDialog.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		case AlertDialog.BUTTON_POSITIVE:
			delete(deleteView);
			deleteView=null;
			break;
		default:
			break;
		}
	}

	static class Holder {
		View root;
		ImageView icon;
		TextView name;
		Button del;
	}

}
