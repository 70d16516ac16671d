/*
 * Menu screen whose four rows each start one action: a store listing, ActOpinion, ActMoreApp or
 * ActAbout, while the home button finishes it.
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

public class ActMore extends BaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.act_more, null);
		setContentView(contentView);
		
		((TextView) contentView.findViewById(R.id.action_bar_title)).setText(R.string.menu_gd);	
		contentView.findViewById(R.id.action_bar_home).setOnClickListener(this);
		
		contentView.findViewById(R.id.more_gwpf).setOnClickListener(this);
		contentView.findViewById(R.id.more_yjfk).setOnClickListener(this);
		contentView.findViewById(R.id.more_qtyy).setOnClickListener(this);
		contentView.findViewById(R.id.more_gywm).setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		
		Intent intent;
		switch (v.getId()) {
		case R.id.action_bar_home:
			finish();
			break;
		case R.id.more_gwpf:
			// A market: URI with ACTION_VIEW asks a store app to open this package's listing; with
			// no app to handle it, startActivity throws ActivityNotFoundException.
			Uri marketUri = Uri.parse("market://details?id="
			+"com.galvero.hululi");
			
			intent = new Intent(Intent.ACTION_VIEW, marketUri);
			startActivity(intent);
			break;
		case R.id.more_yjfk:
			// The other rows start activities in this package with explicit Intents, leaving this
			// screen on the stack to return to.
			intent = new Intent(this, ActOpinion.class);
			startActivity(intent);
			break;
		case R.id.more_qtyy:
			intent = new Intent(this, ActMoreApp.class);
			startActivity(intent);
			break;
		case R.id.more_gywm:
			intent = new Intent(this, ActAbout.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}

}
