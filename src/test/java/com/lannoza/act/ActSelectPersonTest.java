/*
 * Two stored persons must appear in the list opened from ActSymptom's select button. Tapping one
 * loads every field of that person into LCalabashApp.person and moves on to ActCommon.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.LCalabashApp;
import com.lannoza.base.Person;
import com.lannoza.utils.SQLiteUtils;

import org.junit.Test;

public class ActSelectPersonTest extends AppTestBase {

	@Test
	public void storedPersonsListedAndTheTappedOneBecomesCurrent() throws Exception {
		copyDatabase();
		SQLiteUtils db = SQLiteUtils.getInstance(app);
		db.insertUser(new Person(0, "爷爷", null, "1950-1-2", 170, 65, "北京", true));
		db.insertUser(new Person(0, "奶奶", null, "1952-10-20", 158, 52, "上海", false));
		ActSymptom symptom = start(ActSymptom.class);
		symptom.findViewById(R.id.select_doc).performClick();
		ActSelectPerson select = next(symptom, ActSelectPerson.class);
		ListView list = (ListView) select.findViewById(R.id.person_list);
		// Idle so the list has created its rows before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		withText(list, "爷爷");
		// The list order is not assumed: the first withText call only checks that a row shows that
		// name, and this one's view gives the position to tap.
		int pos = list.getPositionForView(withText(list, "奶奶"));
		list.performItemClick(list.getChildAt(pos), pos, pos);

		next(select, ActCommon.class);
		Person p = LCalabashApp.person;
		assertEquals("奶奶", p.getName());
		assertEquals("1952-10-20", p.getBirthday());
		assertEquals(158, p.getHeight());
		assertEquals(52, p.getWeight());
		assertEquals("上海", p.getProvince());
		assertFalse(p.isGender());
	}
}
