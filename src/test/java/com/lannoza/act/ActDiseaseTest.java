/*
 * Walks the disease screen on the bundled database through its tabs, tip, check toggling, selected
 * dialog, sidebar and search, ending with Next to the result screen. Only one disease is held at a
 * time, in LCalabashApp.checkedDisease, which the later steps read after each action. The section
 * counts rest on the bundled data having 25 diseases.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.LCalabashApp;
import com.lannoza.widget.headerlist.SectionedBaseAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActDiseaseTest extends AppTestBase {

	@Test
	public void tabsSearchCheckSelectedDialogAndNext() throws Exception {
		copyDatabase();
		ActDisease act = start(ActDisease.class);
		ListView list = (ListView) act.findViewById(R.id.listview);
		ListView search = (ListView) act.findViewById(R.id.listview_search);
		waitUntil(() -> list.getChildCount() > 0);
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) list.getAdapter();
		String[] common = { "感冒", "颈椎病", "咽喉炎", "急性胃肠炎", "失眠症" };
		for (int i = 0; i < common.length; i++) {
			// Position 0 is the first section header, so the five common diseases sit at positions
			// 1 to 5.
			assertEquals(common[i], adapter.getItem(i + 1));
		}

		// Next with nothing chosen shows the tip
		act.findViewById(R.id.action_bar_next).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.check_tips).getVisibility());
		assertNull(shadowOf(act).peekNextStartedActivity());
		act.findViewById(R.id.check_tips).performClick();

		// A tap checks 感冒 once its row is drawn, a second tap unchecks it
		list.performItemClick(list.getChildAt(1), 1, 0);
		// The uncheck that follows is asserted without waiting, so only the first check needs the
		// looper stepped.
		waitUntil(() -> "感冒".equals(LCalabashApp.checkedDisease));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertNull(LCalabashApp.checkedDisease);
		list.performItemClick(list.getChildAt(1), 1, 0);
		waitUntil(() -> LCalabashApp.checkedDisease != null);

		// The selected dialog shows it; its close clears the choice
		act.findViewById(R.id.symptom_select).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("感冒", ((TextView) dialog.findViewById(R.id.item_content)).getText().toString());
		dialog.findViewById(R.id.item_close).performClick();
		assertNull(LCalabashApp.checkedDisease);
		dialog.findViewById(R.id.select_close).performClick();

		// By subject: 7 sections, 男科 last with 前列腺炎
		act.findViewById(R.id.radioButton_3).performClick();
		// Counts include section headers: 25 diseases plus 7 subject headers gives 32.
		assertEquals(25 + 7, adapter.getCount());
		assertEquals("前列腺炎", adapter.getItem(adapter.getCount() - 1));

		// By letter: C F G J K M N P Q S T X Y Z; touching Q on the sidebar puts Q's header on top
		act.findViewById(R.id.radioButton_2).performClick();
		assertEquals(25 + 14, adapter.getCount());
		View bar = act.findViewById(R.id.sidebar);
		waitUntil(() -> bar.getHeight() > 0);
		// The sidebar splits its height into 14 equal letter slots; 8.5/14 of the height is the
		// middle of slot 8, counted from 0, which is Q.
		float y = bar.getHeight() * 8.5f / 14;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		// C1 F1 G4 J2 K1 M1 N1 P1 = 12 items + 8 headers
		waitUntil(() -> list.getFirstVisiblePosition() == 20);
		assertEquals("Q", ((TextView) list.getChildAt(0).findViewById(R.id.header)).getText().toString());

		// Search shows its own list; a tap there checks, cancel hides it
		EditText box = (EditText) act.findViewById(R.id.search_content);
		// Clicking the box alone already shows the cancel button, before any text is typed.
		box.performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.search_cancel).getVisibility());
		box.setText("鼻");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		// Searching 鼻 gives two rows; the second, at position 1, is the one that becomes 过敏性鼻炎.
		assertEquals(2, search.getAdapter().getCount());
		waitUntil(() -> search.getChildCount() == 2);
		search.performItemClick(search.getChildAt(1), 1, 0);
		waitUntil(() -> "过敏性鼻炎".equals(LCalabashApp.checkedDisease));
		act.findViewById(R.id.search_cancel).performClick();
		assertEquals(View.INVISIBLE, search.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());

		act.findViewById(R.id.action_bar_next).performClick();
		// The result screen shows the disease chosen last, here from the search list, not 感冒,
		// which the dialog had cleared.
		ActResult result = next(act, ActResult.class);
		assertEquals("过敏性鼻炎", ((TextView) result.findViewById(R.id.item_content)).getText().toString());
	}
}
