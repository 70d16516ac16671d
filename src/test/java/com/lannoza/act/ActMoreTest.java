/*
 * Drives the "more" screen through its four entries. Rating fires a VIEW intent at the store page.
 * Feedback opens ActOpinion, whose email button fires SENDTO to the more_mail address. Other apps
 * opens ActMoreApp, and about opens ActAbout.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;

import org.junit.Test;

public class ActMoreTest extends AppTestBase {

	@Test
	public void rateFeedbackOtherAppsAndAbout() {
		ActMore more = start(ActMore.class);
		more.findViewById(R.id.more_gwpf).performClick();
		Intent rate = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.galvero.hululi", rate.getDataString());

		more.findViewById(R.id.more_yjfk).performClick();
		ActOpinion opinion = next(more, ActOpinion.class);
		opinion.findViewById(R.id.feedback_email).performClick();
		Intent mail = shadowOf(opinion).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + opinion.getString(R.string.more_mail), mail.getDataString());

		more.findViewById(R.id.more_qtyy).performClick();
		next(more, ActMoreApp.class);

		more.findViewById(R.id.more_gywm).performClick();
		ActAbout about = next(more, ActAbout.class);
		CharSequence text = ((TextView) about.findViewById(R.id.about_detail)).getText();
		// The about text must match the HTML-rendered about_detail resource, so the view holds
		// rendered markup rather than the raw string.
		assertEquals(Html.fromHtml(about.getString(R.string.about_detail)).toString(), text.toString());
		assertTrue(text.toString().indexOf('<') < 0);
		// At least one StyleSpan must survive, which plain text alone would not have.
		assertTrue(((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length > 0);
	}
}
