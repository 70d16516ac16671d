/*
 * Shows the dates of one user's saved history records as a list and opens the chosen record in
 * ActSuggestHistory. onCreate reads the boolean "type" and the int "user_id" from the launching
 * intent and loads the records once through SQLiteUtils.searchOneHistory. The loaded list in datas
 * feeds both TimesAdapter and the item click handler, so a row's position is also its index into
 * datas. The adapter styles the first, second and remaining rows with different backgrounds,
 * depending on how many rows there are.
 */
package com.lannoza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.base.BaseActivity;
import com.lannoza.base.History;
import com.lannoza.utils.SQLiteUtils;

import java.util.ArrayList;

/**
 * 
 * 历史记录时间列表
 * 
 */
public class ActTimes extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LayoutInflater mInflater;
	private int id;
	/**
	 * Records loaded once in onCreate; the adapter and onItemClick both index into it by list
	 * position, so it must not change while the list is shown.
	 */
	private ArrayList<History> datas;
	/**
	 * Passed to the database query as its filter flag, and later chooses which title string goes
	 * to the detail screen.
	 */
	private boolean type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		View mViewRoot = mInflater.inflate(R.layout.act_times, null);
		setContentView(mViewRoot);

		Intent intent = getIntent();
		type = intent.getBooleanExtra("type", false);
		// Falls back to 0 when the caller sent no "user_id" extra.
		id = intent.getIntExtra("user_id", 0);
		TextView actionTitle = (TextView) mViewRoot.findViewById(R.id.action_bar_title);
		actionTitle.setText(intent.getStringExtra("title"));
		Button actionBack = (Button) mViewRoot.findViewById(R.id.action_bar_home);
		actionBack.setBackgroundResource(R.drawable.back);
		actionBack.setOnClickListener(this);

		SQLiteUtils sUtils = SQLiteUtils.getInstance(this);
		datas = sUtils.searchOneHistory(id, type);
		ListView lv = (ListView) mViewRoot.findViewById(R.id.person_list);
		lv.setAdapter(new TimesAdapter());
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_home:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActSuggestHistory.class);
		// The same type flag that filtered the query picks the detail screen's title,
		// person_fav_title when true and person_result otherwise.
		intent.putExtra("title", type ? getString(R.string.person_fav_title) : getString(R.string.person_result));
		intent.putExtra("history", datas.get(position));
		startActivity(intent);
	}

	class TimesAdapter extends BaseAdapter {
		/**
		 * Cached by getCount, which the list calls before binding rows; getViewTypeCount and
		 * getView read this cached value.
		 */
		private int mSize;

		@Override
		public int getCount() {
			mSize = datas == null ? 0 : datas.size();
			return mSize;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 0：首项，1：第二项，2：其余各项
		 */
		@Override
		public int getItemViewType(int position) {
			// Positions map to view types 0, 1 and 2, with every position from 2 on sharing type
			// 2: position 5 gives 2.
			return Math.min(position, 2);
		}

		@Override
		public int getViewTypeCount() {
			// Never reports fewer types than the adapter can return for the current size: 0 or 1
			// rows give 1, 2 rows give 2, and 3 or more give 3.
			return Math.min(3, Math.max(mSize, 1));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// Backgrounds are set on every bind, since a recycled row of the last type may move
			// between the last row and a middle one.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_time, null);
			}
			switch (type) {
			case 0:
				// For 4 rows, traced through these cases, rows 0 to 3 get more_item_1,
				// more_item_2, more_item_2 and more_item_3. With 2 rows they get more_item_1 and
				// more_item_3, and a single row gets more_item_2.
				convertView.setBackgroundResource(mSize == 1 ? R.drawable.more_item_2 : R.drawable.more_item_1);
				break;
			case 1:
				convertView.setBackgroundResource(mSize == 2 ? R.drawable.more_item_3 : R.drawable.more_item_2);
				break;
			case 2:
				convertView.setBackgroundResource(position == mSize - 1 ? R.drawable.more_item_3 : R.drawable.more_item_2);
				break;
			default:
				break;
			}
			// The item_time layout's root view is cast directly to a TextView, so that layout must
			// stay a bare TextView.
			TextView textView = (TextView) convertView;
			textView.setText(datas.get(position).getDate());
			return convertView;
		}
	}
}
