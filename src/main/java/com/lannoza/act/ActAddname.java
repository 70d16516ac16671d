/*
 * Collects the name for the person being added: the user types it or taps one of the preset labels
 * to fill the field. The next button rejects names that SQLiteUtils reports as already stored,
 * sets a non-empty name on LCalabashApp.person and moves on to ActAddicon.
 */
package com.lannoza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.BaseActivity;
import com.lannoza.utils.SQLiteUtils;

/**
 * 补充资料
 */
public class ActAddname extends BaseActivity implements View.OnClickListener {
	private EditText name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = LayoutInflater.from(this).inflate(R.layout.act_addname, null);
		setContentView(layout);
		
		TextView title = (TextView) layout.findViewById(R.id.action_bar_title);
		title.setText(R.string.symptom_addname_tjcw);
		View back = layout.findViewById(R.id.action_bar_back);
		back.setOnClickListener(this);
		
		name = (EditText) layout.findViewById(R.id.addname_name);		
		
		layout.findViewById(R.id.action_bar_next).setOnClickListener(this);
		
		FrameLayout labels = (FrameLayout) layout.findViewById(R.id.addname_labels);
		int count = labels.getChildCount();
		// Every child of the labels container shares this click handler and is handled by the
		// default branch of onClick.
		for (int i = 0; i < count; i++) {
			View childView = labels.getChildAt(i);
			childView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.action_bar_next:
			String str = name.getText().toString().trim();
			// The existence check runs before the empty test, so even an empty name is looked up.
			boolean isUserName = SQLiteUtils.getInstance(ActAddname.this).searchUserisExist(str);
			if(isUserName){
				Toast.makeText(ActAddname.this, "名字已经存在",Toast.LENGTH_SHORT).show();
				break;
			}
			// An empty name leaves the person's name unchanged but still continues to the next
			// screen.
			if(!str.equals("")){
				LCalabashApp.person.setName(str);
			}
			Intent intent = new Intent(this, ActAddicon.class);
			startActivity(intent);
			break;
			
		default:
			if(v instanceof TextView){
				CharSequence text = ((TextView)v).getText();
				// Tapping a preset label replaces whatever was typed with the label's text.
				name.setText(text);
			}
			break;
		}
	}
}
