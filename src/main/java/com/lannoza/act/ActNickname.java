/*
 * Asks whether to add a nickname, with three buttons that share one click handler. The handler
 * opens the add-name screen, skips straight to the common screen, or finishes on the back button.
 */
package com.lannoza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.base.BaseActivity;

public class ActNickname extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View parent = LayoutInflater.from(this).inflate(
				R.layout.act_nickname, null);
		setContentView(parent);

		((TextView) parent.findViewById(R.id.action_bar_title))
				.setText(R.string.symptom_nickname_title);
		Button back = (Button) parent.findViewById(R.id.action_bar_home);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);

		parent.findViewById(R.id.nickname_add).setOnClickListener(this);
		parent.findViewById(R.id.nickname_not_add).setOnClickListener(this);

	}

	/**
	 * Dispatches on the clicked view's id. Both forward choices start a new activity and keep this
	 * one on the back stack, so returning from either lands here again.
	 */
	@Override
	public void onClick(View v) {

		Intent intent;

		switch (v.getId()) {
		case R.id.action_bar_home:
			finish();
			break;
		case R.id.nickname_add:
			intent = new Intent(this, ActAddname.class);
			startActivity(intent);
			break;
		case R.id.nickname_not_add:
			intent = new Intent(this, ActCommon.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
