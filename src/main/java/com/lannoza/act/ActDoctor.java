/*
 * ActMoreApp's web page screen with its own title and page address.
 */
package com.lannoza.act;

import com.galvero.hululi.R;

/**
 * 问医生
 */
public class ActDoctor extends ActMoreApp {
	{
		titleId = R.string.menu_wys;
		url = "http://203.0.113.10/discuz/doctor.htm";
	}
}
