/*
 * Shows the about screen: sets the action bar title and back button, renders the about text as
 * HTML, and closes when the back button is tapped.
 */
package com.lannoza.act;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.base.BaseActivity;

/**
 * 关于我们
 */
public class ActAbout extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.act_about, null);
		setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.action_bar_title);
		title.setText(R.string.more_gywm);
		View back = view.findViewById(R.id.action_bar_home);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		
		TextView detail = (TextView) view.findViewById(R.id.about_detail);
		// Html.fromHtml turns the markup in the string resource into styled text.
		detail.setText(Html.fromHtml(getString(R.string.about_detail)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_home:
			finish();
			break;
		}
	}
}
