/*
 * Personal-center menu that opens doctor selection or the favourites list, or closes itself from
 * the action bar. It extends the animated base activity, so it also supplies a tip message and
 * icon through onTips.
 */
package com.lannoza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.base.AnimationBaseActivity;

public class ActPerson extends AnimationBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View parent = LayoutInflater.from(this).inflate(R.layout.act_person,
				null);
		setContentView(parent);

		((TextView) parent.findViewById(R.id.action_bar_title))
				.setText(R.string.person_label);
		Button back = (Button) parent.findViewById(R.id.action_bar_home);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);

		parent.findViewById(R.id.person_doc).setOnClickListener(this);
		parent.findViewById(R.id.person_fav).setOnClickListener(this);
	}

	/**
	 * Called by the base activity with its tip views, which this screen fills with its own message
	 * text and the adr2 image.
	 */
	@Override
	protected void onTips(TextView msg,ImageView icon) {
		msg.setText(R.string.msg_person_tips);
		icon.setImageResource(R.drawable.adr2);
	}
	
	@Override
	public void onClick(View v) {

		// Ids without a case fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.action_bar_home:
			finish();
			break;
		case R.id.person_doc:
			startActivity(new Intent(this, ActSelectDoc.class));
			break;
		case R.id.person_fav:
			startActivity(new Intent(this, ActFavList.class));
			break;
		}
	}

}
