/*
 * Covers both ways through the guide. On a first run the app copies the bundled database itself
 * and shows five pages; on a later run the guide goes straight to the launcher without showing its
 * pages.
 */
package com.lannoza.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ActGuideTest extends AppTestBase {

	@Test
	public void firstRunCopiesDatabaseShowsGuideAndSkipOpensLauncher() throws Exception {
		final ActGuide guide = start(ActGuide.class);
		waitUntil(() -> guide.findViewById(R.id.guide_content) != null);

		File db = app.getFileStreamPath("center.db");
		byte[] raw = app.getResources().openRawResource(R.raw.center).readAllBytes();
		// The copy finishes in the background, so the test waits until the file is as long as the
		// raw resource before comparing bytes.
		waitUntil(() -> db.length() == raw.length);
		assertArrayEquals(raw, Files.readAllBytes(db.toPath()));

		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_content);
		LinearLayout indicator = (LinearLayout) guide.findViewById(R.id.guide_indicator);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, indicator.getChildCount());
		// Item 4 is the last of the five pages.
		pager.setCurrentItem(4);
		waitUntil(() -> {
			guide.findViewById(R.id.guide_skip).performClick();
			return shadowOf(guide).peekNextStartedActivity() != null;
		});

		next(guide, ActLauncher.class);
		assertFalse(app.isFirst());
	}

	@Test
	public void laterRunGoesStraightToLauncher() throws Exception {
		copyDatabase();
		app.markUsed();
		final ActGuide guide = start(ActGuide.class);
		waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);

		next(guide, ActLauncher.class);
		assertTrue(guide.isFinishing());
		// guide_content is absent, so the later run never set up the pages.
		assertNull(guide.findViewById(R.id.guide_content));
	}
}
