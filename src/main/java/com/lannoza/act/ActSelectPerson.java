/*
 * Lists the stored person records from SQLiteUtils through PersonAdapter. Tapping one stores it in
 * LCalabashApp.person and opens ActCommon, which is how the chosen record reaches later screens;
 * the back button closes the list.
 */
package com.lannoza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.BaseActivity;
import com.lannoza.base.Person;
import com.lannoza.base.PersonAdapter;
import com.lannoza.utils.SQLiteUtils;

import java.util.ArrayList;

/**
 * 选择已有档案：点击后设为当前人员并进入常见症状
 */
public class ActSelectPerson extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The same list the adapter shows, so a clicked position indexes it directly.
	 */
	private ArrayList<Person> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.act_select_doc, null);
		setContentView(view);

		((TextView) view.findViewById(R.id.action_bar_title)).setText(R.string.person_doc_list);
		Button back = (Button) view.findViewById(R.id.action_bar_home);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);

		datas = (ArrayList<Person>) SQLiteUtils.getInstance(this).getPersons();
		ListView list = (ListView) view.findViewById(R.id.person_list);
		list.setAdapter(new PersonAdapter(this, datas));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This activity is not finished, so returning from ActCommon shows the list again.
		LCalabashApp.person = datas.get(position);
		startActivity(new Intent(this, ActCommon.class));
	}
}
