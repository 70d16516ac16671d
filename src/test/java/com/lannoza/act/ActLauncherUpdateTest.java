/*
 * Tests the update check the guide runs before the launcher. A newer version on the stub server
 * brings an upgrade dialog; its positive button downloads the apk under a progress notification
 * and then asks to install it. Cancel, an equal version or a stopped server leave no download.
 * launchAfterCheck waits both for the check task to finish and for the launcher intent, so any
 * dialog is already in place when the assertions run.
 */
package com.lannoza.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.lannoza.AppTestBase;
import com.lannoza.LCalabashApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

public class ActLauncherUpdateTest extends AppTestBase {

	@Before
	public void installed() throws Exception {
		copyDatabase();
		app.markUsed();
	}

	/** Starts the app at the guide, waits for its update check and opens the launcher it starts. */
	private ActLauncher launchAfterCheck() throws Exception {
		ActGuide guide = start(ActGuide.class);
		waitUntil(() -> guide.checkUpdate.getStatus() == AsyncTask.Status.FINISHED
				&& shadowOf(guide).peekNextStartedActivity() != null);
		return next(guide, ActLauncher.class);
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsAndInstallsTheApk() throws Exception {
		startServer();
		ActLauncher launcher = launchAfterCheck();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no upgrade dialog", dialog);
		assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
		assertEquals("新版本：优化症状自查流程，修复已知问题，建议更新。", shadowOf(dialog).getMessage().toString());
		assertNull(LCalabashApp.appItem);
		shadowOf(Looper.getMainLooper()).idle();

		ShadowNotificationManager notes = shadowOf(
				(NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running one task instead of idling lets the test see progress notification 110 before
		// the download can complete and remove it.
		shadowOf(Looper.getMainLooper()).runOneTask(); // the click only, before any download step
		Notification progress = notes.getNotification(110);
		assertNotNull("no progress notification", progress);
		assertEquals("葫芦李 正在下载", progress.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		Intent install = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at a local file whose bytes must equal the apk the server
		// served.
		assertArrayEquals(server.getApk(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertNull(notes.getNotification(110));
	}

	@Test
	public void cancelEqualVersionOrServerDownLeaveNoUpdate() throws Exception {
		startServer();
		// Version 12 is above the manifest's versionCode 10, so the dialog still appears and is
		// cancelled.
		server.setVersion(12);
		ActLauncher launcher = launchAfterCheck();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf((NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(110));
		assertNull(shadowOf(launcher).peekNextStartedActivity());

		server.setVersion(10); // the manifest's versionCode
		launchAfterCheck();
		// assertSame on the latest dialog shows that no new dialog was built for the equal
		// version.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		server.stop();
		server = null;
		System.setProperty("http.proxyPort", "9");
		launchAfterCheck();
		// With the server down, the check leaves appItem null and builds no dialog either.
		assertNull(LCalabashApp.appItem);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
