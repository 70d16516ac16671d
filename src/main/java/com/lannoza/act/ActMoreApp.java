/*
 * Screen that loads one web page into a WebView under an action-bar title; subclasses change only
 * titleId and url, which onCreate reads.
 */
package com.lannoza.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.base.BaseActivity;

/**
 * 网页界面：其他应用；问医生、养生宝只换标题和地址
 */
public class ActMoreApp extends BaseActivity implements View.OnClickListener {
	/**
	 * Defaults for this screen. A subclass's instance initializer runs after these field
	 * initializers, so its values are the ones onCreate sees.
	 */
	protected int titleId = R.string.more_qtyy;
	protected String url = "http://203.0.113.10/discuz/apps.htm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.act_link, null);
		setContentView(view);

		((TextView) view.findViewById(R.id.action_bar_title)).setText(titleId);
		View back = view.findViewById(R.id.action_bar_home);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);

		WebView webView = (WebView) view.findViewById(R.id.webview);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
