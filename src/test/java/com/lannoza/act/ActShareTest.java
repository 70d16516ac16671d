/*
 * From ActSuggest, opens ActShare and presses both share buttons. Without the com.tencent.mm
 * package installed, each press shows msg_no_weixin and starts nothing. Once the package manager
 * knows the package, each press starts an intent aimed at it, with scene 0 or 1 and the share page
 * URL.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActShareTest extends AppTestBase {

	@Test
	public void sharesToChatOrTimelineOnlyWhenWeChatIsInstalled() throws Exception {
		copyDatabase();
		ActSuggest suggest = start(ActSuggest.class);
		suggest.findViewById(R.id.button_share).performClick();
		ActShare share = next(suggest, ActShare.class);

		for (int button : new int[] { R.id.bt_share_1, R.id.bt_share_2 }) {
			share.findViewById(button).performClick();
			final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(app.getString(R.string.msg_no_weixin), shadowOf(dialog).getTitle());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The dialog closes on a later step, so poll until it is hidden before the next
			// button.
			waitUntil(() -> !dialog.isShowing());
		}
		// Nothing was started while the package was absent.
		assertNull(shadowOf(app).getNextStartedActivity());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// installPackage registers the package with the shadow package manager, so lookups from
		// the activity now find it.
		shadowOf(app.getPackageManager()).installPackage(weChat);
		for (int scene = 0; scene < 2; scene++) {
			share.findViewById(scene == 0 ? R.id.bt_share_1 : R.id.bt_share_2).performClick();
			Intent sent = shadowOf(app).getNextStartedActivity();
			assertEquals("com.tencent.mm", sent.getPackage());
			// The first button sends scene 0 and the second sends scene 1.
			assertEquals(scene, sent.getIntExtra("scene", -1));
			assertEquals("http://203.0.113.10/discuz/share.htm", sent.getStringExtra("url"));
		}
	}
}
