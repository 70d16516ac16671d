/*
 * Tests the launcher on an installed app: the date and lunar line, the motto from the database,
 * the background, the rotating menu, back-to-exit, and the weather block in its fetched, cached
 * and failed states. Weather tests set the location system properties the screen reads, clear them
 * afterwards, and start the stub server. The lunar test checks ChineseCalendarGB alone against
 * fixed days in one time zone. motto() reads TB_Motto straight from the copied database, so the
 * expected text follows the data.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.LCalabashApp;
import com.lannoza.utils.ChineseCalendarGB;
import com.lannoza.widget.CycleMenu;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ActLauncherTest extends AppTestBase {

	@Before
	public void installed() throws Exception {
		// Copying the database and marking the app used puts every test past the first-run path.
		copyDatabase();
		app.markUsed();
	}

	@After
	public void clearLocation() {
		System.clearProperty("location.city");
		System.clearProperty("location.province");
	}

	@Test
	public void homeShowsDateMottoBackgroundAndMenuOpensEachScreen() throws Exception {
		Calendar now = Calendar.getInstance();
		ChineseCalendarGB lunar = new ChineseCalendarGB();
		lunar.setCalendar(now);
		String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		ActLauncher launcher = start(ActLauncher.class);

		// Calendar.MONTH counts from 0 and DAY_OF_WEEK from 1 for Sunday, hence the +1 and -1; a
		// Sunday maps to week[0].
		assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日 "
				+ week[now.get(Calendar.DAY_OF_WEEK) - 1] + " 农历" + lunar.getYearandDay(),
				text(launcher, R.id.launcher_time));
		assertEquals(motto(now).get(0), text(launcher, R.id.launcher_motto));
		// The test does not fix which background is chosen, only that the first child of the root
		// was created from one of bg1 to bg4.
		Drawable bg = ((ImageView) ((RelativeLayout) launcher.findViewById(R.id.root)).getChildAt(0)).getDrawable();
		assertTrue(Arrays.asList(R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4)
				.contains(shadowOf(bg).getCreatedFromResId()));

		CycleMenu menu = (CycleMenu) launcher.findViewById(R.id.launcher_menu);
		DisplayMetrics dm = new DisplayMetrics();
		launcher.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// r is 100 dp in pixels, taken as the menu circle's radius, with its centre at (cx, r); a
		// tap at r + r/4 lands on the front icon below the centre.
		int r = (int) (100 * dm.density), cx = dm.widthPixels / 2;
		tap(menu, cx, r - r / 4f); // the back icon (position 3) is not tappable
		assertNull(shadowOf(launcher).peekNextStartedActivity());
		Class<?>[] screens = { ActSymptom.class, ActAround.class, ActSelectDoc.class, ActMore.class,
				ActDoctor.class, ActRegimen.class };
		for (int k = 0; k < 6; k++) {
			tap(menu, cx, r + r / 4f);
			// k = 0 expects ActSymptom, k = 1 ActRegimen, k = 2 ActDoctor, then ActMore,
			// ActSelectDoc and ActAround, so each sixth-turn moves one step backwards through this
			// array.
			next(launcher, screens[(6 - k) % 6].asSubclass(Activity.class));
			// drag a sixth of a turn clockwise: the next icon comes to the front
			touch(menu, MotionEvent.ACTION_DOWN, cx, 2 * r);
			// The drag starts at 90 degrees, the bottom of the circle, and moves in seven
			// 10-degree steps to 150.5, a 60-degree sweep; the up event at (cx - r, r + 1) is near
			// 180 degrees.
			for (double a = 90.5; a <= 150.5; a += 10) {
				touch(menu, MotionEvent.ACTION_MOVE, (float) (cx + r * Math.cos(Math.toRadians(a))),
						(float) (r + r * Math.sin(Math.toRadians(a))));
			}
			touch(menu, MotionEvent.ACTION_UP, cx - r, r + 1);
			assertNull(shadowOf(launcher).peekNextStartedActivity());
		}

		// Other keys are passed on (here to no handler), so the system's volume handling gets them
		assertFalse(launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press shows the exit toast and leaves the screen open; the same down
		// event sent again then finishes it, without its up event.
		launcher.dispatchKeyEvent(down);
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(launcher.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
		assertFalse(launcher.isFinishing());
		launcher.dispatchKeyEvent(down);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void lunarDateNamesYearLeapMonthAndDay() {
		String[][] cases = { { "2026-12-16", "丙午年冬月初八" }, { "2023-01-21", "壬寅年腊月三十" },
				{ "2023-01-22", "癸卯年正月初一" }, { "2023-03-31", "癸卯年闰二月初十" }, { "2023-04-20", "癸卯年三月初一" },
				{ "2024-02-29", "甲辰年正月二十" }, { "2024-03-01", "甲辰年正月廿一" }, { "2025-07-25", "乙巳年闰六月初一" },
				{ "2025-08-04", "乙巳年闰六月十一" } };
		for (String[] c : cases) {
			String[] ymd = c[0].split("-");
			// Each day is built in the Asia/Shanghai zone at 00:30 after clear() zeroes every
			// other field, so the lunar day is worked out for that civil date whatever the
			// machine's zone.
			Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
			day.clear();
			day.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]), 0, 30);
			ChineseCalendarGB lunar = new ChineseCalendarGB();
			lunar.setCalendar(day);
			// The date string is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], lunar.getYearandDay());
		}
	}

	@Test
	public void tappingMottoOpensItsTitleAndText() throws Exception {
		ActLauncher launcher = start(ActLauncher.class);
		launcher.findViewById(R.id.launcher_motto).performClick();
		ActMotto motto = next(launcher, ActMotto.class);
		List<String> today = motto(Calendar.getInstance());
		assertEquals(today.get(0), text(motto, R.id.motto_title));
		assertEquals(today.get(1), text(motto, R.id.motto_content));
	}

	@Test
	public void weatherOfLocatedCityShowsIsCachedAndReloadsOnTap() throws Exception {
		System.setProperty("location.city", "北京市");
		System.setProperty("location.province", "北京市");
		startServer();
		ActLauncher launcher = start(ActLauncher.class);
		waitUntil(() -> text(launcher, R.id.weather_info_tomorrow).length() > 0);
		String today = "晴\n20℃~8℃\n45% 湿度";
		assertWeather(launcher, today, R.drawable.a_0, "多云\n18℃~6℃\n45% 湿度", R.drawable.a_1);
		SharedPreferences prefs = app.getSharedPreferences("weather", 0);
		// The cached city drops the trailing 市 of the located name. img1 0 and img2 1 match the
		// a_0 and a_1 icons, and sd keeps the humidity as 45%.
		assertEquals("北京|北京市|" + today + "|0|1|45%|12", prefs.getString("city", "") + "|"
				+ prefs.getString("province", "") + "|" + prefs.getString("weather1", "") + "|"
				+ prefs.getString("img1", "") + "|" + prefs.getString("img2", "") + "|"
				+ prefs.getString("sd", "") + "|" + prefs.getString("temp", ""));
		// weatherHum holds the 45% humidity as the fraction 0.45, and weatherTem the temp value
		// 12.
		assertEquals("0.45", LCalabashApp.weatherHum);
		assertEquals("12", LCalabashApp.weatherTem);

		// Removing weather1 first proves that the tap refetched, since the value is only back
		// after the reload.
		prefs.edit().remove("weather1").commit();
		View area = launcher.findViewById(R.id.weather_area);
		View progress = launcher.findViewById(R.id.progressBar);
		area.performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.INVISIBLE, area.getVisibility());
		waitUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, area.getVisibility());
		assertEquals(today, prefs.getString("weather1", ""));
	}

	@Test
	public void weatherFailureShowsErrorOrCacheAndCachedCityIsUsed() throws Exception {
		startServer();
		System.setProperty("location.city", "纽约市"); // not in TB_City
		ActLauncher unknown = start(ActLauncher.class);
		String error = unknown.getString(R.string.weather_error_info);
		// The city is unknown to the data, so the today line shows the error string, the today
		// group hides and the icon has no bitmap; the name is still cached without its 市.
		waitUntil(() -> error.equals(text(unknown, R.id.weather_info_today)));
		assertEquals(View.INVISIBLE, unknown.findViewById(R.id.weather_today).getVisibility());
		assertNull(((BitmapDrawable) ((ImageView) unknown.findViewById(R.id.weather_today_icon)).getDrawable())
				.getBitmap());
		SharedPreferences prefs = app.getSharedPreferences("weather", 0);
		assertEquals("纽约", prefs.getString("city", ""));

		System.clearProperty("location.city"); // no fix: the cached city is used
		// With no city property the launcher falls back to the city in the weather preferences,
		// here set to 上海.
		prefs.edit().putString("city", "上海").commit();
		String today = "多云\n22℃~15℃\n72% 湿度", tomorrow = "小雨\n19℃~14℃\n72% 湿度";
		ActLauncher cachedCity = start(ActLauncher.class);
		waitUntil(() -> text(cachedCity, R.id.weather_info_tomorrow).length() > 0);
		assertWeather(cachedCity, today, R.drawable.a_1, tomorrow, R.drawable.a_7);

		server.stop();
		server = null;
		System.setProperty("http.proxyPort", "9");
		// With the server gone, the same 上海 lines and icons come from the cache, and unlike the
		// failure case the today group stays visible.
		ActLauncher offline = start(ActLauncher.class);
		waitUntil(() -> text(offline, R.id.weather_info_tomorrow).length() > 0);
		assertWeather(offline, today, R.drawable.a_1, tomorrow, R.drawable.a_7);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.weather_today).getVisibility());
	}

	private void assertWeather(Activity a, String today, int todayIcon, String tomorrow, int tomorrowIcon) {
		assertEquals(today, text(a, R.id.weather_info_today));
		assertEquals(tomorrow, text(a, R.id.weather_info_tomorrow));
		assertEquals(todayIcon, shadowOf(((ImageView) a.findViewById(R.id.weather_today_icon)).getDrawable())
				.getCreatedFromResId());
		assertEquals(tomorrowIcon, shadowOf(((ImageView) a.findViewById(R.id.weather_tomorrow_icon))
				.getDrawable()).getCreatedFromResId());
	}

	private List<String> motto(Calendar day) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getFileStreamPath("center.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// The motto id is DAY_OF_YEAR % 99 + 1, always 1 to 99; day 100 gives 100 % 99 + 1 = 2.
		Cursor c = db.rawQuery("select name, detail from TB_Motto where id = ?",
				new String[] { String.valueOf(day.get(Calendar.DAY_OF_YEAR) % 99 + 1) });
		assertTrue(c.moveToFirst());
		List<String> motto = Arrays.asList(c.getString(0), c.getString(1));
		c.close();
		db.close();
		return motto;
	}

	private static void tap(View menu, float x, float y) {
		touch(menu, MotionEvent.ACTION_DOWN, x, y);
		touch(menu, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View menu, int action, float x, float y) {
		// Down time, event time and meta state are all 0; each event is sent straight to the menu
		// view.
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
