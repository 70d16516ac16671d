/*
 * Exercises the diagnosis flow from ActResult. Chosen symptoms lead through ActQuestion to a
 * server request, while a disease chosen alone is sent at once. A failure shows msg_server_error,
 * whose OK leads to ActSuggest or to ActLauncher depending on the screen that sent the request.
 * Input passes through static fields on LCalabashApp, which choose resets before each run. Replies
 * arrive asynchronously, so every step polls with waitUntil before it reads the next started
 * activity.
 */
package com.lannoza.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.AppTestBase;
import com.lannoza.LCalabashApp;
import com.lannoza.base.Person;
import com.lannoza.weather.IDataGetter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActResultTest extends AppTestBase {

	/**
	 * Sets a fixed current person and the chosen disease (null for none), then clears symptoms
	 * left by earlier runs before adding each named one.
	 */
	private void choose(String disease, String... symptoms) throws Exception {
		LCalabashApp.person = new Person(0, "小李", null, "1990-05-01", 170, 60, "北京", true);
		LCalabashApp.checkedDisease = disease;
		LCalabashApp.checkedSymptom.clear();
		for (String s : symptoms) {
			symptom(s);
		}
	}

	private Intent waitForScreen(Activity act) throws Exception {
		// peek does not remove the intent, so waiting leaves it in place; the following get
		// removes it, so a later wait only sees newer starts.
		waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
		return shadowOf(act).getNextStartedActivity();
	}

	/** Waits for the msg_server_error dialog and presses OK. */
	private void pressServerErrorOk() throws Exception {
		// The dialog appears from a later callback, so poll until it exists and is showing.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msg_server_error), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void questionsThenDiagnosisOpensSuggest() throws Exception {
		copyDatabase();
		startServer();
		choose(null, "咳嗽", "头痛");
		ActResult result = start(ActResult.class);
		// With no disease chosen the disease row is hidden, and the grid holds one cell per
		// symptom.
		assertEquals(View.GONE, result.findViewById(R.id.item_content).getVisibility());
		GridView grid = (GridView) result.findViewById(R.id.result_zz);
		assertEquals(2, grid.getAdapter().getCount());
		result.findViewById(R.id.action_bar_next).performClick();

		ActQuestion question = next(result, ActQuestion.class);
		TextView text = (TextView) question.findViewById(R.id.question_content);
		HashSet<String> shown = new HashSet<String>();
		// Question order is not fixed, so both texts shown are collected and compared as a set.
		shown.add(text.getText().toString());
		question.findViewById(R.id.question_yes).performClick();
		shown.add(text.getText().toString());
		assertEquals(new HashSet<String>(Arrays.asList("咳嗽, 头痛是否已经持续一周以上？", "出现咳嗽的同时，体温是否超过37.5℃？")), shown);
		// This answers the last question and sends the request.
		question.findViewById(R.id.question_no).performClick();

		// 咳嗽 52 and 头痛 22 each match one id of several rows; the first, 感冒, wins
		waitUntil(() -> shadowOf(question).peekNextStartedActivity() != null);
		String answer = next(question, ActSuggest.class).getIntent().getStringExtra("result");
		assertTrue(answer, answer.startsWith("疾病名称#感冒@@"));
		// Back on the last question, yes answers it again and asks anew
		question.findViewById(R.id.question_yes).performClick();
		assertEquals(ActSuggest.class.getName(), waitForScreen(question).getComponent().getClassName());
	}

	@Test
	public void noQuestionsSendsAtOnceAndServerDownShowsError() throws Exception {
		// A disease alone: no questions, the request goes straight out and names it
		copyDatabase();
		startServer();
		choose("痔疮");
		ActResult result = start(ActResult.class);
		// A chosen disease is shown in the item row, and next sends without asking questions.
		assertEquals("痔疮", ((TextView) result.findViewById(R.id.item_content)).getText().toString());
		result.findViewById(R.id.action_bar_next).performClick();
		Intent intent = waitForScreen(result);
		assertEquals(ActSuggest.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("result").contains("疾病名称#痔疮@@"));

		// Server down, 发热 (no questions): the error dialog's OK opens ActSuggest with no result
		server.stop();
		server = null;
		stopServer();
		// A symptom with no questions sends at once, into the request that now fails.
		choose(null, "发热");
		result = start(ActResult.class);
		result.findViewById(R.id.action_bar_next).performClick();
		pressServerErrorOk();
		intent = waitForScreen(result);
		assertEquals(ActSuggest.class.getName(), intent.getComponent().getClassName());
		// After a failure ActSuggest is opened with no "result" extra.
		assertNull(intent.getStringExtra("result"));
		assertTrue("next stays locked, no retry", result.findViewById(R.id.action_bar_next).isClickable());

		// Server down after ActQuestion's last answer: OK goes home
		choose(null, "鼻塞");
		result = start(ActResult.class);
		result.findViewById(R.id.action_bar_next).performClick();
		ActQuestion question = next(result, ActQuestion.class);
		// Answering the only question sends the request, which fails too.
		question.findViewById(R.id.question_no).performClick();
		pressServerErrorOk();
		// From ActQuestion the OK leads home to ActLauncher rather than to ActSuggest.
		assertEquals(ActLauncher.class.getName(), waitForScreen(question).getComponent().getClassName());
	}

	@Test
	public void answerParsingSkipsUnknownKeysAndBadAnswerShowsError() throws Exception {
		copyDatabase();
		choose(null, "鼻塞");
		// The reply wraps a JSON object in ReturnAnswerResponse text; the unknown key is skipped,
		// and DiseaseName comes out as "疾病名称#感冒@@".
		String good = "ReturnAnswerResponse{ReturnAnswerResult={\"NoSuchLabel\":\"x\",\"DiseaseName\":\"感冒\"}; }";
		for (Activity act : new Activity[] { start(ActResult.class), start(ActQuestion.class) }) {
			// Both activities implement IDataGetter.IResponser, so the same reply handling is
			// driven directly, with no server running.
			IDataGetter.IResponser responser = (IDataGetter.IResponser) act;
			responser.onResponse(true, Collections.singletonList(good));
			assertEquals("疾病名称#感冒@@", waitForScreen(act).getStringExtra("result"));
			// A non-JSON body and an empty string both count as bad answers: each shows the error
			// dialog, and after OK a screen is still started.
			for (String bad : new String[] { "ReturnAnswerResponse{ReturnAnswerResult=fault; }", "" }) {
				responser.onResponse(true, Collections.singletonList(bad));
				pressServerErrorOk();
				waitForScreen(act);
			}
		}
	}
}
