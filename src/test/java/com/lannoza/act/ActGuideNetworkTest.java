/*
 * With the database in place and the app already used, removes the active network and checks that
 * the guide shows the network-error toast yet still opens the launcher.
 */
package com.lannoza.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ActGuideNetworkTest extends AppTestBase {

	@Test
	public void noNetworkShowsToastAndStillGoesOn() throws Exception {
		copyDatabase();
		app.markUsed();
		// A null active network info is how the shadow connectivity service reports no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final ActGuide guide = start(ActGuide.class);
		waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.msg_net_error)));
		next(guide, ActLauncher.class);
	}
}
