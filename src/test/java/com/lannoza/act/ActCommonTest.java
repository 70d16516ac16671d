/*
 * Drives the common-symptoms screen on the bundled database with two symptoms already chosen and
 * toggles rows. It then checks that Next opens the male or female body screen by the person's
 * gender while keeping the chosen list.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.LCalabashApp;

import java.util.Arrays;

import org.junit.Test;

public class ActCommonTest extends AppTestBase {

	@Test
	public void commonSymptomsTwoPerRowAndNextByGender() throws Exception {
		copyDatabase();
		LCalabashApp.person.setGender(true);
		symptom("咳嗽");
		symptom("肩部疼痛");
		ActCommon common = start(ActCommon.class);
		ListView list = (ListView) common.findViewById(R.id.commom_list);
		assertEquals(7, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, list.getChildCount());
		assertEquals("关节疼痛", ((TextView) list.getChildAt(0).findViewById(R.id.common_item1)).getText().toString());
		assertEquals("发热", ((TextView) list.getChildAt(0).findViewById(R.id.common_item2)).getText().toString());
		assertTrue(((CompoundButton) withText(list, "咳嗽")).isChecked());
		// Clicks toggle: 咳嗽 is removed, 发热 and 便秘 are added, and 头痛 is added then removed. The
		// list ends as 肩部疼痛, 发热, 便秘, with new entries appended after the kept one.
		for (String name : new String[] { "咳嗽", "发热", "头痛", "头痛", "便秘" }) {
			withText(list, name).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		common.findViewById(R.id.action_bar_next).performClick();
		next(common, ActMale.class);
		assertEquals(Arrays.asList("肩部疼痛", "发热", "便秘"), names());

		LCalabashApp.person.setGender(false);
		// checkedSymptom is not reset here, so the second screen still holds the same three.
		ActCommon again = start(ActCommon.class);
		again.findViewById(R.id.action_bar_next).performClick();
		next(again, ActFemale.class);
		assertEquals(Arrays.asList("肩部疼痛", "发热", "便秘"), names());
	}
}
