/*
 * Seeds two persons with two history rows each, and flags only the second person's second row.
 * Documents then must list both persons. Favourites must list only the person with a flagged row.
 * Tapping that person opens ActTimes, titled with the person's name and holding just the flagged
 * row.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.base.History;
import com.lannoza.base.Person;
import com.lannoza.utils.SQLiteUtils;

import org.junit.Test;

public class ActPersonTest extends AppTestBase {

	@Test
	public void documentsAndFavouritesOpenTheirLists() throws Exception {
		copyDatabase();
		SQLiteUtils db = SQLiteUtils.getInstance(app);
		for (String name : new String[] { "甲", "乙" }) {
			int id = db.insertUser(new Person(0, name, null, "1985-3-20", 175, 70, "上海", true));
			db.insertHistory(new History(-1, id, "2024-5-1", false, "疾病名称#感冒@@"));
			// Only the second name gets a flagged row, so exactly one favourite exists.
			db.insertHistory(new History(-1, id, "2024-5-2", name.equals("乙"), "疾病名称#高血压@@"));
		}
		ActPerson person = start(ActPerson.class);
		person.findViewById(R.id.person_doc).performClick();
		ListView docs = (ListView) next(person, ActSelectDoc.class).findViewById(R.id.person_list);
		assertEquals(2, docs.getAdapter().getCount());

		person.findViewById(R.id.person_fav).performClick();
		ActFavList favs = next(person, ActFavList.class);
		ListView list = (ListView) favs.findViewById(R.id.person_list);
		assertEquals(1, list.getAdapter().getCount());
		// Idle so the list creates its row views; getChildAt(0) is null until then.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		ActTimes times = next(favs, ActTimes.class);
		assertEquals(app.getString(R.string.person_fav_user, "乙"),
				((TextView) times.findViewById(R.id.action_bar_title)).getText().toString());
		ListView rows = (ListView) times.findViewById(R.id.person_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("2024-5-2", ((History) rows.getAdapter().getItem(0)).getDate());
	}
}
