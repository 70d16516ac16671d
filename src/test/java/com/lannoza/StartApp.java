/*
 * Runs the app from its guide screen twice and prints the launcher's date, motto and two weather
 * lines to standard output. The first run has the stub server answering; the second has it
 * stopped, so only cached weather can fill the lines. Both runs share app state, so the second
 * guide is no longer a first run.
 */
package com.lannoza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.galvero.hululi.R;
import com.lannoza.act.ActGuide;
import com.lannoza.act.ActLauncher;

import org.junit.Test;

/**
 * The README's start command: starts the app as a user does, with the stub server and the location
 * setting, and prints what the launcher shows; then again with the server stopped (cached weather).
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		startServer();
		final ActGuide guide = start(ActGuide.class);
		waitUntil(() -> guide.findViewById(R.id.guide_content) != null);
		((ViewPager) guide.findViewById(R.id.guide_content)).setCurrentItem(4);
		// Skip is clicked on every round of the wait, so the test goes on as soon as one click
		// starts the next screen.
		waitUntil(() -> {
			guide.findViewById(R.id.guide_skip).performClick();
			return shadowOf(guide).peekNextStartedActivity() != null;
		});
		print("服务器运行中", launch(guide));

		server.stop();
		// Nulling server keeps stopServer from stopping it a second time.
		server = null;
		print("服务器已停止", launch(start(ActGuide.class)));
	}

	private ActLauncher launch(final Activity guide) throws Exception {
		waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
		final ActLauncher launcher = next(guide, ActLauncher.class);
		waitUntil(() -> text(launcher, R.id.weather_info_today).length() > 0);
		return launcher;
	}

	private void print(String state, Activity launcher) {
		System.out.println("==== 启动界面 (" + state + ", 城市 " + System.getProperty("location.city") + ") ====");
		System.out.println(text(launcher, R.id.launcher_time));
		System.out.println("格言: " + text(launcher, R.id.launcher_motto));
		System.out.println("今天: " + text(launcher, R.id.weather_info_today).replace('\n', ' '));
		System.out.println("明天: " + text(launcher, R.id.weather_info_tomorrow).replace('\n', ' '));
	}
}
