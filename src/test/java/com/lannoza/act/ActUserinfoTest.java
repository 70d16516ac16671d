/*
 * Drives the profile screens under Robolectric, from ActSymptom through ActUserinfo, ActNickname,
 * ActAddname and ActAddicon to ActCommon, and checks what each step stores in LCalabashApp.person.
 * Values are entered by clicking views by id and by setting or dragging WheelViews. A wheel's item
 * index is an offset from a base: year 1920, month and day 1, height 100, weight 10. Expected
 * strings and numbers are built from those offsets. The main looper is idled before the height
 * wheel's size or the grid's children are used, so pending work on them has run first.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.LCalabashApp;
import com.lannoza.base.Person;
import com.lannoza.utils.SQLiteUtils;
import com.lannoza.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActUserinfoTest extends AppTestBase {

	@Test
	public void newDocumentWithNameAndIconOrWithoutName() throws Exception {
		// A stored user named 爸爸 makes that name taken for the ActAddname step below.
		copyDatabase();
		Person taken = new Person();
		taken.setName("爸爸");
		SQLiteUtils.getInstance(app).insertUser(taken);
		ActSymptom symptom = start(ActSymptom.class);
		symptom.findViewById(R.id.build_doc).performClick();
		ActUserinfo info = next(symptom, ActUserinfo.class);

		click(info, R.id.baseinfor_date);
		// Index 65 is 1985, month index 2 is March, day index 4 is the 5th, which gives the
		// birthday 1985-3-5 asserted after next.
		wheel(info, R.id.year).setCurrentItem(1985 - 1920);
		wheel(info, R.id.month).setCurrentItem(2);
		wheel(info, R.id.day).setCurrentItem(4);
		click(info, R.id.child_date_ok);
		click(info, R.id.baseinfor_height);
		shadowOf(Looper.getMainLooper()).idle();
		WheelView height = wheel(info, R.id.child_height_view);
		// row takes a fifth of the wheel's height as one item; row > 0 shows the wheel has a
		// measured height before it is dragged.
		int row = height.getHeight() / 5;
		assertTrue(row > 0);
		long t = SystemClock.uptimeMillis();
		// Down at 4 rows and up at 1.5 rows drags the list up by 2.5 rows, and the value shown
		// afterwards must be 162.
		height.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 4 * row, 0));
		height.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, row * 3 / 2, 0));
		height.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, row * 3 / 2, 0));
		assertEquals("162", text(info, R.id.height_value));
		click(info, R.id.child_height_ok);
		click(info, R.id.baseinfor_weight);
		// The weight wheel is not moved, so its OK stores the value 60 asserted below.
		click(info, R.id.child_weight_ok);
		// gender_f makes isGender false; the second test shows that with no gender clicked it is
		// true.
		click(info, R.id.gender_f);
		click(info, R.id.action_bar_next);

		ActNickname nickname = next(info, ActNickname.class);
		Person p = LCalabashApp.person;
		assertEquals("1985-3-5", p.getBirthday());
		assertEquals(162, p.getHeight());
		assertEquals(60, p.getWeight());
		assertFalse(p.isGender());
		click(nickname, R.id.nickname_add);
		ActAddname addname = next(nickname, ActAddname.class);
		((EditText) addname.findViewById(R.id.addname_name)).setText("爸爸");
		click(addname, R.id.action_bar_next);
		// A duplicate name gives this toast and starts no activity, so the flow stays on
		// ActAddname.
		assertEquals("名字已经存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(addname).getNextStartedActivity());
		// Clicking the 宝宝 label copies its text into the name field.
		withText(addname.findViewById(R.id.addname_labels), "宝宝").performClick();
		assertEquals("宝宝", text(addname, R.id.addname_name));
		click(addname, R.id.action_bar_next);

		ActAddicon addicon = next(addname, ActAddicon.class);
		assertEquals("宝宝", p.getName());
		GridView icons = (GridView) addicon.findViewById(R.id.addicon_icons);
		shadowOf(Looper.getMainLooper()).idle();
		// Grid position 2 must show R.drawable.head2 in show_icon.
		icons.performItemClick(icons.getChildAt(2), 2, 2);
		BitmapDrawable shown = (BitmapDrawable) addicon.findViewById(R.id.show_icon).getBackground();
		assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.head2)));
		assertEquals("/sdcard/DCIM/photo.png", pickFromGallery(addicon));
		// Clicking position 2 again after the gallery pick puts head2 back, so the icon saved on
		// next must equal shown's bitmap.
		icons.performItemClick(icons.getChildAt(2), 2, 2);
		click(addicon, R.id.action_bar_next);
		next(addicon, ActCommon.class);
		assertTrue(p.getIcon().sameAs(shown.getBitmap()));

		// Back on ActNickname, skipping the extra name leads to ActCommon as well.
		click(nickname, R.id.nickname_not_add);
		next(nickname, ActCommon.class);
	}

	@Test
	public void eachMissingValueHasItsMessageAndOkButtonsFillTheWheelsDefaults() throws Exception {
		ActUserinfo info = start(ActUserinfo.class);
		int[] messages = { R.string.msg_baseinfor_add_1, R.string.msg_baseinfor_add_2, R.string.msg_baseinfor_add_3 };
		int[] oks = { R.id.child_date_ok, R.id.child_height_ok, R.id.child_weight_ok };
		// Each press of next with values missing shows one dialog, in the order date, height,
		// weight; the matching OK then fills that value, so the next press reports the following
		// one.
		for (int i = 0; i < 3; i++) {
			click(info, R.id.action_bar_next);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(info.getString(messages[i]), ((TextView) dialog.findViewById(R.id.dlg_content)).getText().toString());
			dialog.findViewById(R.id.dlg_ok).performClick();
			assertFalse(dialog.isShowing());
			// Dismissing the dialog must not advance the flow.
			assertNull(shadowOf(info).getNextStartedActivity());
			click(info, oks[i]);
		}
		click(info, R.id.action_bar_next);
		next(info, ActNickname.class);
		Person p = LCalabashApp.person;
		// Only the year comes from its wheel; the untouched month and day give -6-15, and height
		// and weight are base plus index (100 and 10).
		assertEquals((1920 + wheel(info, R.id.year).getCurrentItem()) + "-6-15", p.getBirthday());
		assertEquals(100 + wheel(info, R.id.child_height_view).getCurrentItem(), p.getHeight());
		assertEquals(10 + wheel(info, R.id.child_weight_view).getCurrentItem(), p.getWeight());
		assertTrue(p.isGender());
	}

	@Test
	public void dayClampsToTheLastDayOfTheChosenMonth() throws Exception {
		// 2000 is a leap year: January with day index 30 shows 31, and switching to April (index
		// 3) clamps the day to 30.
		ActUserinfo info = start(ActUserinfo.class);
		WheelView year = wheel(info, R.id.year), month = wheel(info, R.id.month), day = wheel(info, R.id.day);
		year.setCurrentItem(2000 - 1920);
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		assertEquals("31", text(info, R.id.day_value));
		month.setCurrentItem(3);
		assertEquals("4", text(info, R.id.month_value));
		assertEquals("30", text(info, R.id.day_value));
		// From January 31 again, February of 2000 clamps to 29; changing the year to 1999 clamps
		// to 28, shrinks the day adapter to 28 items and selects index 27.
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(1);
		assertEquals("29", text(info, R.id.day_value));
		year.setCurrentItem(1999 - 1920);
		assertEquals("1999", text(info, R.id.year_value));
		assertEquals("28", text(info, R.id.day_value));
		assertEquals(28, day.getViewAdapter().getItemsCount());
		assertEquals(27, day.getCurrentItem());
	}

	/**
	 * Casts without a check, so the id must belong to a WheelView in a's layout.
	 */
	private static WheelView wheel(Activity a, int id) {
		return (WheelView) a.findViewById(id);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
