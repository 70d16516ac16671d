/*
 * Checks the document list in ActSelectDoc and ActFavList. Only persons with history rows are
 * listed. A row's delete button asks for confirmation before it removes the person and their rows.
 * Tapping a row makes that person current and opens ActPersonItem, whose buttons lead to history,
 * favourites, editing and a fresh check. person() writes through db, so each test sets db after
 * copyDatabase and before the first call.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.LCalabashApp;
import com.lannoza.base.History;
import com.lannoza.base.Person;
import com.lannoza.utils.SQLiteUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActSelectDocTest extends AppTestBase {
	private SQLiteUtils db;

	/**
	 * Inserts a person with one history row per flag, dated "2024-5-1" onward; each row's info
	 * holds the name and the row index, so the first row of "甲" carries "甲0".
	 */
	private int person(String name, boolean... favs) {
		int id = db.insertUser(new Person(0, name, null, "1985-3-20", 175, 70, "上海", true));
		for (int i = 0; i < favs.length; i++) {
			db.insertHistory(new History(-1, id, "2024-5-" + (i + 1), favs[i], "疾病名称#" + name + i + "@@小贴士#多休息@@"));
		}
		return id;
	}

	private void clickItem(ListView list, int position) {
		// Idle so the rows exist before getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Taps the row's delete button and then the dialog's button; returns the dialog. */
	private AlertDialog delete(ListView list, int position, int button) {
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(position).findViewById(R.id.person_del).performClick();
		// The dialog is the one the delete button just showed; idling after the click lets the
		// list refresh from its adapter.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void listsDeletesAndOpensDocuments() throws Exception {
		copyDatabase();
		db = SQLiteUtils.getInstance(app);
		int a = person("甲", false, true);
		int b = person("乙", true);
		// c has no history rows, so the list starts with only a and b.
		int c = person("丙");
		ActivityController<ActSelectDoc> control = Robolectric.buildActivity(ActSelectDoc.class).setup();
		ActSelectDoc doc = control.get();
		ListView list = (ListView) doc.findViewById(R.id.person_list);
		assertEquals(2, list.getAdapter().getCount());

		// Negative cancels: b and the row count both stay.
		AlertDialog dialog = delete(list, 1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.msg_delete_tips), shadowOf(dialog).getMessage());
		assertNotNull(db.searchUserInfo(b));
		assertEquals(2, list.getAdapter().getCount());
		// Positive removes b together with all of b's history rows.
		delete(list, 1, AlertDialog.BUTTON_POSITIVE);
		assertNull(db.searchUserInfo(b));
		assertTrue(db.searchOneHistory(b, false).isEmpty());
		assertEquals(1, list.getAdapter().getCount());

		clickItem(list, 0);
		ActPersonItem item = next(doc, ActPersonItem.class);
		// Tapping a row sets its person as the static current person.
		assertEquals(a, LCalabashApp.person.getId());
		item.findViewById(R.id.person_result).performClick();
		ActTimes times = next(item, ActTimes.class);
		ListView rows = (ListView) times.findViewById(R.id.person_list);
		assertEquals(2, rows.getAdapter().getCount());
		// Both of a's rows are listed, and row 0 is the first inserted one, titled "甲0".
		clickItem(rows, 0);
		ActSuggestHistory history = next(times, ActSuggestHistory.class);
		assertEquals(app.getString(R.string.suggest_bz, "甲0"), text(history, R.id.suggust_title));
		assertEquals(app.getString(R.string.person_result), text(history, R.id.action_bar_title));

		item.findViewById(R.id.person_fav).performClick();
		times = next(item, ActTimes.class);
		// Only a's second row is flagged.
		assertEquals(1, ((ListView) times.findViewById(R.id.person_list)).getAdapter().getCount());
		item.findViewById(R.id.person_modify).performClick();
		ActPersonModify modify = next(item, ActPersonModify.class);
		assertEquals(app.getString(R.string.person_modify_name, "甲"), text(modify, R.id.person_modify_name));
		// Unlock, toggle the gender and go back, which saves the edit.
		modify.findViewById(R.id.action_bar_next).performClick();
		modify.findViewById(R.id.person_modify_gender).performClick();
		modify.findViewById(R.id.action_bar_back).performClick();
		item.findViewById(R.id.person_refresh).performClick();
		ActCommon common = next(item, ActCommon.class);
		// After the gender toggle above, next from ActCommon opens ActFemale.
		common.findViewById(R.id.action_bar_next).performClick();
		next(common, ActFemale.class);

		// Back on the list with two more documents than it had when it was attached
		person("丁", false);
		db.insertHistory(new History(-1, c, "2024-6-1", false, "疾病名称#丙@@"));
		for (int i = 0; i < 2; i++) {
			// Each resume must reload: c now has a row and 丁 is new, giving a, c and 丁 with b
			// gone; the second pass checks that rows do not pile up.
			control.pause().resume();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(3, list.getChildCount());
		}
	}

	@Test
	public void historyModeDeleteOnlyClearsFavourites() throws Exception {
		copyDatabase();
		db = SQLiteUtils.getInstance(app);
		int a = person("甲", true, true);
		ActFavList fav = start(ActFavList.class);
		ListView list = (ListView) fav.findViewById(R.id.person_list);
		// Deleting here only clears the flags on the person's rows; the person and both rows stay.
		delete(list, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		ArrayList<History> rows = db.searchOneHistory(a, false);
		assertEquals(2, rows.size());
		assertFalse(rows.get(0).isFlag() || rows.get(1).isFlag());
		assertEquals("甲", db.searchUserInfo(a).getName());
	}
}
