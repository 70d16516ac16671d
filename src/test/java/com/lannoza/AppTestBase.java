/*
 * Gives every screen test a common base run under Robolectric: before each test it rebuilds the
 * application's static state, and after each test it stops any stub server and resets the proxy
 * properties. Subclasses call copyDatabase and markUsed to skip the first-run path, and
 * startServer when a screen fetches from the network. They open screens with start, follow the
 * intents those screens fire with next, and use waitUntil to step the main looper while background
 * work ends. The symptom helpers read and write LCalabashApp.checkedSymptom directly.
 */
package com.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.base.Person;
import com.lannoza.stub.StubServer;
import com.lannoza.utils.SQLiteUtils;
import com.lannoza.weather.BL_DataAccess;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared set-up: a fresh app state per test, the bundled database, the stub server and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected LCalabashApp app;
	protected StubServer server;

	@Before
	public void resetState() throws Exception {
		app = (LCalabashApp) RuntimeEnvironment.getApplication();
		// Nulls every field of SQLiteUtils and BL_DataAccess whose type is the class itself, so
		// each test builds a new instance for its own application rather than reusing the previous
		// test's. f.set(null, null) works only on static fields; an instance field of that type
		// would make it throw.
		for (Class<?> c : new Class<?>[] { SQLiteUtils.class, BL_DataAccess.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// The statics on LCalabashApp outlive a single test, so each is put back to empty, null or
		// a new Person; without this a symptom or disease checked in one test would show as
		// checked in the next.
		LCalabashApp.person = new Person();
		LCalabashApp.checkedSymptom.clear();
		LCalabashApp.checkedDisease = null;
		LCalabashApp.actStack.clear();
		LCalabashApp.questionMapping.clear();
		LCalabashApp.launcher = null;
		LCalabashApp.appItem = null;
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		// Runs after every test, whatever useAsProxy set, so each test starts from the same proxy
		// properties.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
	}

	protected void startServer() throws Exception {
		// Port 0 is passed through to StubServer.start; useAsProxy changes the proxy properties
		// that stopServer sets back after the test.
		server = StubServer.start(0);
		server.useAsProxy();
	}

	/** Copies res/raw/center to files/center.db, as the first start does. */
	protected void copyDatabase() throws Exception {
		InputStream in = app.getResources().openRawResource(R.raw.center);
		FileOutputStream out = new FileOutputStream(app.getFileStreamPath("center.db"));
		byte[] buffer = new byte[8192];
		// read returns -1 at end of stream, which ends the loop; each pass writes only the n bytes
		// just read, so the last partial buffer is not padded.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}

	/** Runs the main looper (and real time for background threads) until the condition holds. */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		// Each of the 300 rounds advances the main looper by 100 ms of clock time and then sleeps
		// 20 ms for real, so the wait gives up after 30 s of looper time and about 6 s of real
		// sleeping.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Asserts that from started the given screen and starts it with that intent. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so two calls in a row check two
		// successive starts; peekNextStartedActivity, used by the waits, leaves it queued.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Building from the captured intent gives the new screen whatever extras the previous one
		// put there.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Adds a chosen symptom, as the symptom screens do. */
	protected static void symptom(String name) {
		// Entries are maps with a name and a position key; names() reads the name key back in
		// insertion order.
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("name", name);
		item.put("position", -1);
		LCalabashApp.checkedSymptom.add(item);
	}

	protected static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (HashMap<String, Object> item : LCalabashApp.checkedSymptom) {
			names.add(item.get("name").toString());
		}
		return names;
	}

	/**
	 * Picks an image in the icon screen's gallery dialog from a gallery whose file path is its third
	 * column; returns the path that the shown icon was decoded from.
	 */
	protected static String pickFromGallery(Activity act) {
		// The content resolver is given a one-row cursor for the picked uri, so the screen's query
		// of that uri finds the file path in the third column.
		RoboCursor gallery = new RoboCursor();
		gallery.setColumnNames(Arrays.asList("_id", "_display_name", "_data"));
		gallery.setResults(new Object[][] { { 1, "photo.png", "/sdcard/DCIM/photo.png" } });
		Uri uri = Uri.parse("content://gallery/images/1");
		shadowOf(act.getContentResolver()).setCursor(uri, gallery);
		act.findViewById(R.id.show_icon).performClick();
		// Item 1 is the dialog's second choice; it must send an ACTION_PICK request, whose result
		// is then fed back with the uri as its data.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		shadowOf(act).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
		Bitmap shown = ((BitmapDrawable) act.findViewById(R.id.show_icon).getBackground()).getBitmap();
		return shadowOf(shown).getCreatedFromPath();
	}

	/** The one shown view under root whose text is exactly text. */
	protected static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
		// searching 颈部 would also find 颈部酸痛; only exact matches are kept, and a second exact match
		// fails the test.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View match = null;
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(text)) {
				assertTrue("twice: " + text, match == null);
				match = v;
			}
		}
		assertTrue("not shown: " + text, match != null);
		return match;
	}
}
