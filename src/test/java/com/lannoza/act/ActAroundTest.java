/*
 * Checks that the map screen centres on the latitude and longitude given as system properties.
 * Without a city property it leaves the centre at zero, even though the coordinates are still set.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.map.GeoPoint;
import com.baidu.mapapi.map.MapView;
import com.galvero.hululi.R;
import com.lannoza.AppTestBase;

import org.junit.After;
import org.junit.Test;

public class ActAroundTest extends AppTestBase {

	@After
	public void clearLocation() {
		for (String key : new String[] { "city", "latitude", "longitude" }) {
			System.clearProperty("location." + key);
		}
	}

	@Test
	public void mapCentresOnFixAndStaysWithoutOne() {
		System.setProperty("location.latitude", "39.5");
		System.setProperty("location.longitude", "116.25");
		System.setProperty("location.city", "北京市");
		GeoPoint c = center(start(ActAround.class));
		// 39.5 degrees in millionths is 39500000, the E6 form GeoPoint uses.
		assertEquals(39500000, c.getLatitudeE6());
		assertEquals(116250000, c.getLongitudeE6());

		System.clearProperty("location.city");
		c = center(start(ActAround.class));
		assertEquals(0, c.getLatitudeE6());
		assertEquals(0, c.getLongitudeE6());
	}

	private GeoPoint center(ActAround around) {
		// Idling the main looper lets posted work, such as moving the map, run before the centre
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((MapView) around.findViewById(R.id.bmapView)).getMapCenter();
	}
}
