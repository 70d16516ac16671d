/*
 * Detail menu for the person held in the app-wide LCalabashApp.person. The title shows that
 * person's name, and each button launches a follow-up screen keyed by the person's id. ActTimes is
 * reused for two lists that differ by the boolean "type" extra and the title. ActPersonModify
 * reloads the record by the "id" extra and writes the edited person back to LCalabashApp.person.
 */
package com.lannoza.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.BaseActivity;
import com.lannoza.base.Person;

public class ActPersonItem extends BaseActivity implements View.OnClickListener {

	private Person person;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View parent = LayoutInflater.from(this).inflate(R.layout.act_person_item,
				null);
		setContentView(parent);
		
		// Read once here, so the field keeps this object even if another screen later replaces the
		// shared value. A null shared person makes getName below throw.
		person = LCalabashApp.person;
		
		((TextView) parent.findViewById(R.id.action_bar_title)).setText(person.getName());
		Button back = (Button) parent.findViewById(R.id.action_bar_home);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		
		parent.findViewById(R.id.person_result).setOnClickListener(this);
		parent.findViewById(R.id.person_modify).setOnClickListener(this);
		parent.findViewById(R.id.person_refresh).setOnClickListener(this);
		parent.findViewById(R.id.person_fav).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.action_bar_home:
			finish();
			break;
		case R.id.person_fav:
			intent = new Intent(this, ActTimes.class);
			// The same ActTimes screen gets type true here and false for person_result, each time
			// with its own title and the user id.
			intent.putExtra("type", true);
			intent.putExtra("title",
					getString(R.string.person_fav_user, person.getName()));
			intent.putExtra("user_id", person.getId());
			startActivity(intent);
			break;
		case R.id.person_result:
			intent = new Intent(this, ActTimes.class);
			intent.putExtra("type", false);
			intent.putExtra("title", getString(R.string.person_times_list));
			intent.putExtra("user_id", person.getId());
			startActivity(intent);
			break;
		case R.id.person_modify:
			intent = new Intent(this, ActPersonModify.class);
			intent.putExtra("id", person.getId());
			startActivity(intent);
			break;
		case R.id.person_refresh:
			intent = new Intent(this, ActCommon.class);
			startActivity(intent);
			break;
		}
	}

}
