/*
 * Lists the common symptoms from SQLiteUtils as checkable buttons, two per row, and keeps them in
 * step with the app-wide list of selected symptoms. onResume rebuilds the checked flags from
 * LCalabashApp.checkedSymptom, taps toggle the flags, and the next button writes them back with
 * putSymptom before opening the male or female screen chosen by the person's gender.
 */
package com.lannoza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.AnimationBaseActivity;
import com.lannoza.utils.SQLiteUtils;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 常见症状
 */
public class ActCommon extends AnimationBaseActivity implements View.OnClickListener {
	private CommonAdapter adapter;
	private ListView commonList;
	private String datas[];
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.act_common, null);
		setContentView(view);
		
		TextView title = (TextView) view.findViewById(R.id.action_bar_title);
		title.setText(R.string.symptom_common);
		View back = view.findViewById(R.id.action_bar_back);
		back.setOnClickListener(this);
		
		View next = view.findViewById(R.id.action_bar_next);
		next.setOnClickListener(this);
		
		
		// Loaded once; checked, the adapter and putSymptom all index this array.
		datas = SQLiteUtils.getInstance(ActCommon.this).getCommon();
		
		commonList = (ListView) view.findViewById(R.id.commom_list);
		adapter = new CommonAdapter();
		commonList.setAdapter(adapter);
	}
	
	@Override
	protected void onTips(TextView msg, ImageView open) {
		open.setImageResource(R.drawable.adr0);
		msg.setText(R.string.msg_common_tips);
	}
	
	/**
	 * Parallel to datas, one flag per symptom; it is rebuilt on every resume, so toggles survive
	 * leaving the screen only if putSymptom saved them.
	 */
	private static boolean[] checked;
	@Override
	protected void onResume() {
		super.onResume();
		checked = new boolean[datas.length];
		
		int length1 = datas.length;
		int length2 = LCalabashApp.checkedSymptom.size();
		for(int i=0; i<length1; i++){
			//已经选中的症状标记为选中
			for(int j=0; j<length2; j++){
				String name = LCalabashApp.checkedSymptom.get(j).get("name").toString();
				if(datas[i].equals(name)){
					checked[i] = true;
					break;
				}
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	class CommonAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Two symptoms per row, rounded up: 5 symptoms give (5+1)/2 = 3 rows, the last holding
			// only one.
			return (datas.length + 1)/2;
		}

		@Override
		public Object getItem(int position) {
			int index = position*2+1;
			// Returns a two-element array for a full row and a single String for a last row with
			// one symptom.
			return datas.length > index?new String[]{datas[position*2],datas[index]}:datas[position*2];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder h;
			if(convertView == null){
				h = new Holder();
				convertView = mInflater.inflate(R.layout.item_common, null);
				h.item1 = (RadioButton)convertView.findViewById(R.id.common_item1);
				h.item2 = (RadioButton)convertView.findViewById(R.id.common_item2);
				convertView.setTag(h);
			}else {
				h = (Holder) convertView.getTag();
			}
			
			h.item1.setVisibility(View.VISIBLE);
			// Row position p shows symptoms 2p and 2p+1.
			h.item1.setText(datas[position*2]);
			h.item1.setChecked(checked[position*2]);
			h.item1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Listeners are reattached on every bind so a recycled view toggles the flag
					// of the row it now shows.
					checked[position*2] = !checked[position*2];
					adapter.notifyDataSetChanged();
				}
			});
			
			if(datas.length > position*2+1){
				h.item2.setVisibility(View.VISIBLE);
				h.item2.setText(datas[position*2+1]);
				h.item2.setChecked(checked[position*2+1]);
				h.item2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						checked[position*2+1] = !checked[position*2+1];
						adapter.notifyDataSetChanged();
					}
				});
			}else {
				// Hidden when the row has no second symptom; a recycled view is made visible again
				// when it next shows a full row.
				h.item2.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
	}
	
	private void putSymptom(){
		Iterator<HashMap<String, Object>> iterator = 
				LCalabashApp.checkedSymptom.iterator();
		
		// The first pass drops selected entries that match a common symptom now unchecked; entries
		// not in the common list are kept.
		while(iterator.hasNext()){
			HashMap<String, Object> mp = iterator.next();
			for(int i=0; i<datas.length; i++){
				if(datas[i].equals(mp.get("name").toString())){
					//取消选择的症状移除
					if(!checked[i]){
						iterator.remove();
					}
					break;
				}
			}
		}
		
		// The size is taken after the removals; entries added below go past it and are not
		// rescanned.
		int length = LCalabashApp.checkedSymptom.size();
		for(int i=0; i<checked.length; i++){
			boolean pass = false;
			for(int v=0;v<length; v++){
				if(LCalabashApp.checkedSymptom.get(v).get("name").toString().equals(datas[i])){
					pass = true;
					break;
				}
			}
			
			// Symptoms already in the selected list are skipped, which prevents duplicates.
			if(pass){
				continue;
			}
			
			if(checked[i]){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", datas[i]);
				map.put("position", -1);//标记是系统定位的
				LCalabashApp.checkedSymptom.add(map);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.action_bar_next:
			Intent intent ;
			if(LCalabashApp.person.isGender()){
				intent = new Intent(this, ActMale.class);
			}else {
				intent = new Intent(this, ActFemale.class);
			}
			
			// Saving happens before the next screen starts, so that screen sees the updated
			// selection.
			putSymptom();
			startActivity(intent);
			break;
		}
	}
	

	static class Holder{
		RadioButton item1;
		RadioButton item2;
	}
}
