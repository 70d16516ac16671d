/*
 * The build_doc button starts ActUserinfo, the select_doc button starts ActSelectPerson, and the
 * home button finishes this screen.
 */
package com.lannoza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.base.BaseActivity;

public class ActSymptom extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.act_symptom, null);
		setContentView(view);
		
		((TextView)view.findViewById(R.id.action_bar_title)).setText(R.string.symptom_document);
		view.findViewById(R.id.action_bar_home).setOnClickListener(this);
		view.findViewById(R.id.build_doc).setOnClickListener(this);
		view.findViewById(R.id.select_doc).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Neither start call finishes this activity, so it stays on the back stack and returning
		// from either screen comes back here.
		switch (v.getId()) {
			case R.id.action_bar_home:
				finish();
				break;
				case R.id.build_doc:
					Intent intent=new Intent(this, ActUserinfo.class);
					startActivity(intent);
					break;
				case R.id.select_doc:
					intent=new Intent(this, ActSelectPerson.class);
					startActivity(intent);
					break;
				default:
					break;
		}
	}

}
