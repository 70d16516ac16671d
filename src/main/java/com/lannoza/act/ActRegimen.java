/*
 * ActMoreApp's web page screen with another title and page address.
 */
package com.lannoza.act;

import com.galvero.hululi.R;

/**
 * 养生宝
 */
public class ActRegimen extends ActMoreApp {
	{
		titleId = R.string.menu_ysb;
		url = "http://203.0.113.10/discuz/regimen.htm";
	}
}
