/*
 * Feedback screen where tapping the mail address opens a mail composer addressed to it with a
 * preset subject, and the back button closes the screen. Both views share one click handler, which
 * tells them apart by view id.
 */
package com.lannoza.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.base.BaseActivity;

/**
 * 意见反馈：点击邮箱地址写邮件
 */
public class ActOpinion extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.act_feedback, null);
		setContentView(view);

		((TextView) view.findViewById(R.id.action_bar_title)).setText(R.string.more_yjfk);
		View back = view.findViewById(R.id.action_bar_home);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		view.findViewById(R.id.feedback_email).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_home:
			finish();
			break;
		case R.id.feedback_email:
			// ACTION_SENDTO with a mailto URI lets only mail apps answer the intent.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.more_mail)));
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.more_mail_fk));
			startActivity(intent);
			break;
		}
	}
}
