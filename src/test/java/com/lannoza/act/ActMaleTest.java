/*
 * Runs the male and female body screens on the bundled database through the shared parts() walk,
 * then checks how Next leaves each. The male screen asks first in a tips dialog: bt2 keeps the
 * screen and bt1 moves on to ActDisease. The female screen goes on at once. parts() checks that
 * the list's checked rows, the search results and the selected dialog all agree with
 * LCalabashApp.checkedSymptom.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActMaleTest extends AppTestBase {

	@Test
	public void malePartsThenCheckmarkTipsStayOrGoToDisease() throws Exception {
		copyDatabase();
		ActMale male = start(ActMale.class);
		parts(male, "男科", "会阴部胀痛");
		male.findViewById(R.id.action_bar_next).performClick();
		Dialog tips = ShadowDialog.getLatestDialog();
		tips.findViewById(R.id.bt2).performClick();
		assertFalse(tips.isShowing());
		// bt2 closes the tips without starting anything, so the screen stays.
		assertNull(shadowOf(male).getNextStartedActivity());
		male.findViewById(R.id.action_bar_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
		next(male, ActDisease.class);
	}

	@Test
	public void femalePartsWithGynaecologyThenDisease() throws Exception {
		copyDatabase();
		ActFemale female = start(ActFemale.class);
		assertEquals("妇科", text(female, R.id.part_andrology));
		parts(female, "妇科", "经期腹痛");
		female.findViewById(R.id.action_bar_next).performClick();
		next(female, ActDisease.class);
	}

	/** Part lists, head sub-parts, checking rows, search and the selected-symptoms dialog. */
	private void parts(Activity a, String special, String first) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.symptom_list);
		a.findViewById(R.id.part_3_1).performClick();
		assertEquals("肩背", text(a, R.id.select_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.part_selected).getVisibility());
		assertEquals(Arrays.asList("肩部疼痛", "背部酸痛", "肩关节活动受限", "背部发凉", "久坐后背部僵硬"), items(list));
		a.findViewById(R.id.part_andrology).performClick();
		assertEquals(special, text(a, R.id.select_title));
		tap(list, first, true);
		a.findViewById(R.id.part_head).performClick();
		for (int id : new int[] { R.id.part_2_1, R.id.part_2_2, R.id.part_2_3, R.id.part_2_4, R.id.part_2_5 }) {
			assertTrue(a.findViewById(id).isShown());
		}
		a.findViewById(R.id.part_2_5).performClick();
		assertEquals("颈项", text(a, R.id.select_title));
		assertEquals(Arrays.asList("颈部酸痛", "颈部僵硬", "转头受限", "颈部淋巴结肿大", "颈肩放射痛"), items(list));
		tap(list, "颈部僵硬", true);

		EditText search = (EditText) a.findViewById(R.id.search_content);
		search.setText("颈部");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) a.findViewById(R.id.part_search_result);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(Arrays.asList("颈部酸痛", "颈部僵硬", "颈部淋巴结肿大"), items(results));
		// Row 1 of the results is 颈部僵硬, checked earlier in the part list, so checks carry over
		// into search results.
		assertTrue(results.isItemChecked(1));
		tap(results, "颈部淋巴结肿大", true);
		a.findViewById(R.id.search_cancel).performClick();
		assertEquals(View.INVISIBLE, results.getVisibility());
		// A check made in the results shows in the part list once search is cancelled.
		assertTrue(list.isItemChecked(items(list).indexOf("颈部淋巴结肿大")));

		a.findViewById(R.id.part_body).performClick();
		assertEquals("其他部位", text(a, R.id.select_title));
		assertEquals("怕冷", items(list).get(2));
		tap(list, "乏力", true);
		tap(list, "怕冷", true);
		tap(list, "乏力", false);
		// names() keeps the order symptoms were checked in; 乏力 was added then removed, so it is
		// absent.
		assertEquals(Arrays.asList(first, "颈部僵硬", "颈部淋巴结肿大", "怕冷"), names());

		a.findViewById(R.id.symptom_select).performClick();
		Dialog selected = ShadowDialog.getLatestDialog();
		View grid = selected.findViewById(R.id.select_zz);
		// The grid must be laid out before its cells can be found by text.
		shadowOf(Looper.getMainLooper()).idle();
		((View) withText(grid, "怕冷").getParent()).findViewById(R.id.item_close).performClick();
		assertEquals(Arrays.asList(first, "颈部僵硬", "颈部淋巴结肿大"), names());
		// Removing 怕冷 in the dialog also unchecks its row in the part list.
		assertFalse(list.isItemChecked(items(list).indexOf("怕冷")));
		selected.findViewById(R.id.select_close).performClick();
		assertFalse(selected.isShowing());
	}

	/** Taps the shown row with that name; it must then be checked (or not) in the list and in checkedSymptom. */
	private static void tap(ListView list, String name, boolean checked) {
		// Idling first lets the list bind its rows so the named row can be found.
		shadowOf(Looper.getMainLooper()).idle();
		withText(list, name).performClick();
		// The index comes from the adapter's full item list, not from the rows on screen.
		assertEquals(checked, list.isItemChecked(items(list).indexOf(name)));
		assertEquals(checked, names().contains(name));
	}

	private static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Takes every adapter item's toString, including rows not on screen.
			items.add(list.getAdapter().getItem(i).toString());
		}
		return items;
	}
}
