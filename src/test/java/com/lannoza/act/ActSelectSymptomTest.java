/*
 * Checks the search box: clicking it or giving it focus shows the cancel button, and cancel hides
 * it again. The action bar's back button finishes the screen.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;

import org.junit.Test;

public class ActSelectSymptomTest extends AppTestBase {

	@Test
	public void searchShowsCancelCancelHidesAndBackCloses() {
		ActSelectSymptom act = start(ActSelectSymptom.class);
		View content = act.findViewById(R.id.search_content);
		View cancel = act.findViewById(R.id.search_cancel);
		assertEquals(View.GONE, cancel.getVisibility());
		content.performClick();
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertEquals(View.GONE, cancel.getVisibility());
		// Focus is cleared first so that requestFocus really changes it, and the focus handling
		// runs again.
		content.clearFocus();
		content.requestFocus();
		assertTrue(content.hasFocus());
		assertEquals(View.VISIBLE, cancel.getVisibility());
		act.findViewById(R.id.action_bar_back).performClick();
		assertTrue(act.isFinishing());
	}
}
