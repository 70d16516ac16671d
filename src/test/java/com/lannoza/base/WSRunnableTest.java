/*
 * Captures the JSON that WSRunnable puts in the concent element and checks its fields. The capture
 * uses a local HttpServer set as the JVM HTTP proxy. record() starts the recorder before each test
 * and stopRecorder() stops it after. The handler queues each request's concent text and nextSent()
 * takes the texts in arrival order, one per request sent. check() resets
 * LCalabashApp.checkedSymptom to just the given names before a request is built.
 */
package com.lannoza.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.LCalabashApp;
import com.lannoza.act.ActQuestion;
import com.lannoza.utils.SQLiteUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The JSON ("concent") WSRunnable sends, caught by a recording server in place of the diagnosis server. */
public class WSRunnableTest extends AppTestBase {
	private HttpServer recorder;
	/**
	 * Filled on the server's threads and read on the test thread, hence a blocking queue.
	 */
	private final BlockingQueue<String> sent = new LinkedBlockingQueue<String>();

	@Before
	public void record() throws Exception {
		copyDatabase();
		recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		recorder.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// 9 is the length of <concent>; &amp; is decoded last, so an escaped &lt; in the text
			// stays &lt; instead of becoming <.
			sent.add(body.substring(body.indexOf("<concent>") + 9, body.indexOf("</concent>"))
					.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
			// Status 500 with no body: the request is still recorded, and the caller gets an error
			// reply the tests do not look at.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		recorder.start();
		// The app's plain HTTP requests to its server now arrive at the recorder.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(recorder.getAddress().getPort()));
	}

	@After
	public void stopRecorder() {
		recorder.stop(0);
	}

	private JSONObject nextSent() throws Exception {
		// Waits up to 10 seconds, so a request sent from another thread after the click returns is
		// still caught.
		String concent = sent.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing sent", concent);
		return new JSONObject(concent);
	}

	private static void check(String... names) {
		LCalabashApp.checkedSymptom.clear();
		for (String name : names) {
			symptom(name);
		}
	}

	@Test
	public void bmiAddsItsSymptomAndText() throws Exception {
		// height 200 cm: BMI = weight / 4; {symptom, weight, male, BEMI, BHList}
		Object[][] cases = {
				{ "咳嗽", 91, true, R.string.bemi1, "52" },
				{ "咳嗽", 92, true, R.string.bemi2, "52,1430" },
				{ "咳嗽", 99, false, R.string.bemi2, "52,1430" },
				{ "咳嗽", 100, true, R.string.bemi3, "52,1431" },
				{ null, 96, true, R.string.bemi2, "1430" },
				{ null, 120, false, R.string.bemi3, "1431" },
				{ null, 80, true, R.string.bemi1, "" } };
		// Weight/4 worked: 91 gives 22.75 (bemi1, no extra id), 92 gives 23 (bemi2, 1430 after the
		// symptom's 52), 100 gives 25 (bemi3, 1431); with nothing checked the list holds only the
		// BMI id, or nothing at 80 (BMI 20).
		for (Object[] c : cases) {
			if (c[0] == null) {
				check();
			} else {
				check((String) c[0]);
			}
			LCalabashApp.person = new Person(0, "小李", null, "1990-05-01", 200, (Integer) c[1], "北京", (Boolean) c[2]);
			// run() executes on the test thread; the callback ignores the outcome, and the int[8]
			// holds only zeros.
			new WSRunnable(app, (ok, data) -> { }, SQLiteUtils.getInstance(app), new int[8]).run();
			JSONObject json = nextSent();
			String what = Arrays.toString(c);
			assertEquals(what, app.getString((Integer) c[3]), json.getString("BEMI"));
			assertEquals(what, c[4], json.getString("BHList"));
			// Sex is "0" when the Person flag is true and "1" when it is false.
			assertEquals(what, (Boolean) c[2] ? "0" : "1", json.getString("Sex"));
		}
	}

	@Test
	public void yesMarksOnlyThatQuestionsSlot() throws Exception {
		check("咳嗽", "头痛");
		LCalabashApp.person = new Person(0, "小李", null, "1990-05-01", 170, 60, "北京", true);
		ActQuestion question = start(ActQuestion.class);
		TextView text = (TextView) question.findViewById(R.id.question_content);
		// No on the first question moves to the second, whose text is saved; Yes on that one sends
		// the answers.
		question.findViewById(R.id.question_no).performClick();
		String second = text.getText().toString();
		question.findViewById(R.id.question_yes).performClick();

		String[] all = app.getResources().getStringArray(R.array.questions);
		int[] expected = new int[all.length];
		for (int i = 0; i < all.length; i++) {
			// Each template holds xx where a symptom name goes; it matches when the saved text
			// starts with the part before xx and ends with the part after.
			String[] around = all[i].split("xx");
			if (second.startsWith(around[0]) && second.endsWith(around[1])) {
				expected[i] = 1;
			}
		}
		String slots = Arrays.toString(expected);
		// Arrays.toString gives, for example, [0, 1, 0]; cutting the brackets leaves 0, 1, 0, the
		// form Extra must take.
		assertEquals(slots.substring(1, slots.length() - 1), nextSent().getString("Extra"));
	}
}
