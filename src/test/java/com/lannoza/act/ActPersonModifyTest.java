/*
 * Checks ActPersonModify when it is opened with an "id" extra naming a stored person. Fields start
 * locked, and the action bar's next button unlocks them. Wheel, gender and icon choices are
 * written back to the database when back is pressed. A person with no province first shows a
 * placeholder, or else the province saved in the "weather" preferences. Each test copies the
 * database first, so the inserted rows land in a fresh store.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.base.Person;
import com.lannoza.utils.SQLiteUtils;
import com.lannoza.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActPersonModifyTest extends AppTestBase {
	/**
	 * Views that must not respond to clicks until editing is unlocked; the resource entry name
	 * serves as the assertion message, so a failure names the view.
	 */
	private static final int[] LOCKED = { R.id.baseinfor_date, R.id.baseinfor_height, R.id.baseinfor_weight,
			R.id.person_modify_province, R.id.person_modify_gender, R.id.person_modify_icon };

	private ActPersonModify open(int id) {
		Intent intent = new Intent(app, ActPersonModify.class).putExtra("id", id);
		// setup() takes the activity through create, start and resume, so its views are bound
		// before the test clicks them.
		return Robolectric.buildActivity(ActPersonModify.class, intent).setup().get();
	}

	@Test
	public void penUnlocksEditsAndBackSavesThem() throws Exception {
		copyDatabase();
		SQLiteUtils db = SQLiteUtils.getInstance(app);
		int id = db.insertUser(new Person(0, "甲", null, "1985-3-20", 175, 70, "上海", true));
		ActPersonModify modify = open(id);
		for (int view : LOCKED) {
			assertFalse(app.getResources().getResourceEntryName(view), modify.findViewById(view).isClickable());
		}
		modify.findViewById(R.id.action_bar_next).performClick();
		for (int view : LOCKED) {
			assertTrue(modify.findViewById(view).isClickable());
		}
		((WheelView) modify.findViewById(R.id.child_height_view)).setCurrentItem(80);
		((WheelView) modify.findViewById(R.id.child_weight_view)).setCurrentItem(55);
		((WheelView) modify.findViewById(R.id.child_province_view)).setCurrentItem(2);
		// The wheels above take item indices, not values: item 80 must save as height 180 and item
		// 55 as weight 65, an offset of 100 and 10. The gender click flips the stored true to
		// false.
		modify.findViewById(R.id.person_modify_gender).performClick();
		assertEquals(app.getString(R.string.person_modify_province, "河北"), text(modify, R.id.person_modify_province));

		modify.findViewById(R.id.person_modify_icon).performClick();
		// The icon button starts ActModifyIcon for a result; the same request intent builds the
		// picker and later carries its reply back.
		Intent request = shadowOf(modify).getNextStartedActivityForResult().intent;
		ActModifyIcon icons = Robolectric.buildActivity(ActModifyIcon.class, request).setup().get();
		GridView grid = (GridView) icons.findViewById(R.id.addicon_icons);
		// Idle the main looper so the grid lays out its children before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("/sdcard/DCIM/photo.png", pickFromGallery(icons));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		icons.findViewById(R.id.action_bar_home).performClick();
		// Pressing home in the picker sets RESULT_OK, and receiveResult feeds that intent back as
		// onActivityResult would, which is why the saved icon is non-null.
		assertEquals(Activity.RESULT_OK, shadowOf(icons).getResultCode());
		shadowOf(modify).receiveResult(request, Activity.RESULT_OK, shadowOf(icons).getResultIntent());

		// Back both finishes and saves; the birthday was never touched and must come back
		// unchanged.
		modify.findViewById(R.id.action_bar_back).performClick();
		assertTrue(modify.isFinishing());
		Person saved = db.searchUserInfo(id);
		assertEquals(180, saved.getHeight());
		assertEquals(65, saved.getWeight());
		assertEquals("河北", saved.getProvince());
		assertFalse(saved.isGender());
		assertEquals("1985-3-20", saved.getBirthday());
		assertNotNull(saved.getIcon());
	}

	@Test
	public void plainVisitKeepsValuesAndProvinceFallsBack() throws Exception {
		copyDatabase();
		SQLiteUtils db = SQLiteUtils.getInstance(app);
		int id = db.insertUser(new Person(0, "乙", null, "1970-12-1", 158, 49, null, false));
		ActPersonModify modify = open(id);
		// With a null province and nothing in the "weather" preferences, the placeholder text is
		// shown.
		assertEquals(app.getString(R.string.person_modify_province_value), text(modify, R.id.person_modify_province));
		modify.findViewById(R.id.action_bar_back).performClick();
		Person saved = db.searchUserInfo(id);
		assertEquals(158, saved.getHeight());
		assertEquals(49, saved.getWeight());
		String placeholder = app.getString(R.string.person_modify_province_value);
		// The saved province is the placeholder's text after its full-width colon, so saving keeps
		// only the value part.
		assertEquals(placeholder.substring(placeholder.indexOf('：') + 1), saved.getProvince());

		int other = db.insertUser(new Person(0, "丙", null, "1970-12-1", 158, 49, null, false));
		// The "province" key in the "weather" preferences is the second fallback; commit() writes
		// synchronously, so the next activity sees it.
		app.getSharedPreferences("weather", 0).edit().putString("province", "广东").commit();
		modify = open(other);
		assertEquals(app.getString(R.string.person_modify_province, "广东"), text(modify, R.id.person_modify_province));
		modify.findViewById(R.id.action_bar_back).performClick();
		assertEquals("广东", db.searchUserInfo(other).getProvince());
	}
}
