/*
 * Opens each of three web screens and checks its title and that its web view loaded a page under
 * the same site prefix. No two screens may load the same page, and the action-bar home button must
 * finish each one.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ActDoctorTest extends AppTestBase {

	@Test
	public void webScreensLoadTheirPageAndBackCloses() {
		Set<String> urls = new HashSet<String>();
		Class<?>[] screens = { ActDoctor.class, ActRegimen.class, ActMoreApp.class };
		int[] titles = { R.string.menu_wys, R.string.menu_ysb, R.string.more_qtyy };
		for (int i = 0; i < screens.length; i++) {
			Activity act = start(screens[i].asSubclass(Activity.class));
			assertEquals(act.getString(titles[i]), ((TextView) act.findViewById(R.id.action_bar_title)).getText().toString());
			String url = shadowOf((WebView) act.findViewById(R.id.webview)).getLastLoadedUrl();
			assertTrue(url, url.startsWith("http://203.0.113.10/discuz/"));
			// Set.add returns false on a repeat, so a screen that reused another's page would fail
			// here.
			assertTrue(urls.add(url));
			assertFalse(act.isFinishing());
			act.findViewById(R.id.action_bar_home).performClick();
			assertTrue(act.isFinishing());
		}
	}
}
