/*
 * Base activity that hands each new instance to LCalabashApp.pushStack on creation and adds slide
 * transitions to startActivity and finish. finishWithoutAnimation closes the activity without the
 * finish transition.
 */
package com.lannoza.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LCalabashApp.pushStack(this);
		System.out.println(toString());
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_back, R.anim.slide_right_back);
	}
	public void finishWithoutAnimation(){
		super.finish();
	}
}
