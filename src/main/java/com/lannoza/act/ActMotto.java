/*
 * Shows a motto handed over by the launching Intent: onCreate puts the first entry of the "motto"
 * list in the title view and the second in the content view. The action bar home button finishes
 * the activity. onResume only prints the shared activity stack.
 */
package com.lannoza.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.BaseActivity;

import java.util.ArrayList;

public class ActMotto extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View mParent = LayoutInflater.from(this).inflate(R.layout.act_motto,
				null);
		setContentView(mParent);

		// The extra must be an ArrayList of at least two strings, because get(1) below throws
		// IndexOutOfBoundsException on a shorter list. A missing extra leaves moData null.
		@SuppressWarnings("unchecked")
		ArrayList<String> moData = (ArrayList<String>) getIntent()
				.getSerializableExtra("motto");

		// Title
		((TextView) mParent.findViewById(R.id.action_bar_title))
				.setText(R.string.motto_lab);

		// Content
		((TextView) mParent.findViewById(R.id.motto_title)).setText(moData
				.get(0));
		((TextView) mParent.findViewById(R.id.motto_content)).setText(moData
				.get(1));

		// back
		mParent.findViewById(R.id.action_bar_home).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ActMotto.this.finish();
					}
				});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Writes the stack size and its contents to standard output on every resume.
		System.out.println(LCalabashApp.actStack.size() + "--"
				+ LCalabashApp.actStack.toString());
	}
}
