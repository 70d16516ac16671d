/*
 * Follows an answer from ActResult into ActSuggest. The result string is split into label groups
 * and stored as a history row of the current person. That row can be flagged as a favourite only
 * once. The home tip clears the chosen disease and symptoms. A second test checks that a new
 * document with no name is filed under the stored person named person_wmmyh, not under the person
 * chosen earlier.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.LCalabashApp;
import com.lannoza.base.History;
import com.lannoza.base.Person;
import com.lannoza.utils.SQLiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActSuggestTest extends AppTestBase {

	@Test
	public void answerIsShownStoredFavouredAndHomeCloses() throws Exception {
		copyDatabase();
		startServer();
		LCalabashApp.person = new Person(0, "小明", null, "1990-6-15", 170, 60, "北京", true);
		// Symptoms are maps keyed by "name", the key the helper at the end reads.
		HashMap<String, Object> symptom = new HashMap<String, Object>();
		symptom.put("name", "发热");
		LCalabashApp.checkedSymptom.add(symptom);
		LCalabashApp.checkedDisease = "感冒";
		final ActResult result = start(ActResult.class);
		result.findViewById(R.id.action_bar_next).performClick();
		waitUntil(() -> shadowOf(result).peekNextStartedActivity() != null);
		ActSuggest suggest = next(result, ActSuggest.class);

		ExpandableListView list = (ExpandableListView) suggest.findViewById(R.id.suggest_result);
		String[] labels = app.getResources().getStringArray(R.array.suggest_labels);
		// One group per suggest_labels entry, each expanded, and the first group's child is the
		// disease from the answer.
		assertEquals(labels.length, list.getExpandableListAdapter().getGroupCount());
		for (int i = 0; i < labels.length; i++) {
			assertTrue(list.isGroupExpanded(i));
			assertEquals(labels[i], name(list.getExpandableListAdapter().getGroup(i)));
		}
		assertEquals("感冒", name(list.getExpandableListAdapter().getChild(0, 0)));
		assertEquals(app.getString(R.string.suggest_bz, "感冒"), text(suggest, R.id.suggust_title));

		SQLiteUtils db = SQLiteUtils.getInstance(app);
		// Showing the answer stores the person, who was not yet in the database, with one history
		// row whose info starts with the first label and the disease.
		List<Person> stored = db.searchAllUserByHistory(false);
		assertEquals(1, stored.size());
		assertEquals("小明", stored.get(0).getName());
		int id = stored.get(0).getId();
		ArrayList<History> rows = db.searchOneHistory(id, false);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).getInfo().startsWith(labels[0] + "#感冒@@"));

		suggest.findViewById(R.id.suggest_fav).performClick();
		assertEquals(app.getString(R.string.msg_fav_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.searchOneHistory(id, true).size());
		// A second tap finds the row already flagged and shows the repeat toast.
		suggest.findViewById(R.id.suggest_fav).performClick();
		assertEquals(app.getString(R.string.msg_fav_repeat), ShadowToast.getTextOfLatestToast());

		ViewGroup content = (ViewGroup) suggest.findViewById(android.R.id.content);
		// The tip view is the last child of the content frame; the tip shown on entry only closes
		// on tap.
		content.getChildAt(content.getChildCount() - 1).performClick();
		assertFalse("the first tip only closes itself", suggest.isFinishing());
		suggest.findViewById(R.id.action_bar_home).performClick();
		assertEquals(app.getString(R.string.msg_suggest_home_tips), text(suggest, R.id.tips_msg));
		// Tapping the home tip finishes the screen and resets the chosen disease and symptoms.
		content.getChildAt(content.getChildCount() - 1).performClick();
		assertTrue(suggest.isFinishing());
		assertNull(LCalabashApp.checkedDisease);
		assertTrue(LCalabashApp.checkedSymptom.isEmpty());

		// The same person checks again in this session: the row belongs to that person too.
		Intent again = new Intent(app, ActSuggest.class).putExtra("result", labels[0] + "#高血压@@");
		Robolectric.buildActivity(ActSuggest.class, again).setup();
		// The row count rises to two under the same id, and no second person is created.
		assertEquals(2, db.searchOneHistory(id, false).size());
		assertEquals(1, db.searchAllUserByHistory(false).size());

		// With no "result" extra there is nothing to favourite: msg_fav_error is shown and no row
		// is added.
		ActSuggest empty = start(ActSuggest.class);
		empty.findViewById(R.id.suggest_fav).performClick();
		assertEquals(app.getString(R.string.msg_fav_error), ShadowToast.getTextOfLatestToast());
		assertEquals(2, db.searchOneHistory(id, false).size());
	}

	@Test
	public void newUnnamedDocumentIsFiledUnderTheStoredMe() throws Exception {
		copyDatabase();
		SQLiteUtils db = SQLiteUtils.getInstance(app);
		int me = db.insertUser(new Person(0, app.getString(R.string.person_wmmyh), null, "1990-6-15", 170, 60, null, true));
		int chosen = db.insertUser(new Person(0, "外公", null, "1940-1-1", 165, 60, "江苏", true));
		LCalabashApp.person = db.searchUserInfo(chosen);
		ActUserinfo info = start(ActUserinfo.class);
		// Confirm date, height and weight, then press next; the current person that reaches
		// ActNickname has no province, while the stored row for chosen keeps its own.
		for (int view : new int[] { R.id.child_date_ok, R.id.child_height_ok, R.id.child_weight_ok, R.id.action_bar_next }) {
			info.findViewById(view).performClick();
		}
		next(info, ActNickname.class);
		assertNull(LCalabashApp.person.getProvince());
		assertEquals("江苏", db.searchUserInfo(chosen).getProvince());

		Intent intent = new Intent(app, ActSuggest.class).putExtra("result", "疾病名称#感冒@@");
		// Showing a result for this unnamed person makes the stored person_wmmyh entry current and
		// files the row there, with none under chosen.
		Robolectric.buildActivity(ActSuggest.class, intent).setup();
		assertEquals(me, LCalabashApp.person.getId());
		assertEquals(1, db.searchOneHistory(me, false).size());
		assertTrue(db.searchOneHistory(chosen, false).isEmpty());
	}

	/**
	 * Adapter items are HashMaps; this reads their "name" entry as a string.
	 */
	private static String name(Object item) {
		return ((HashMap<?, ?>) item).get("name").toString();
	}
}
