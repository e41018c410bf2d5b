/*
 * Checks the device helpers in Game, LibBridge and AppBridge against Robolectric shadows. The log
 * shadow shows debug output, the default locale drives the language codes and the activity manager
 * shadow supplies memory. The shadow activity records the intents started for URLs, mail and
 * review, and the permission requests.
 */
package jp.gr.java_conf.emerald.id0005;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import mylib.DebLog;
import mylib.Game;
import mylib.LibBridge;
import util.AppBridge;

/** Debug flags, paths, device info, URL, mail, review and permission. */
public class DeviceTest extends GameTestBase {
	@Test
	public void debugFlagsSwitchJavaLogsAndReachTheEngine() {
		// The first argument switches DebLog output and the second is what the engine gets: (true,
		// false) logs "shown" and sends false, while (false, true) hides "hidden" and sends true.
		Game.getInstance().setDebugFlg(true, false);
		DebLog.i("Tag", "shown");
		Game.getInstance().setDebugFlg(false, true);
		DebLog.i("Tag", "hidden");
		assertEquals(1, ShadowLog.getLogsForTag("(Java)Tag").size());
		assertEquals("shown", ShadowLog.getLogsForTag("(Java)Tag").get(0).msg);
		assertTrue(engine().contains("nSetDebugFlg(false)"));
		assertTrue(engine().contains("nSetDebugFlg(true)"));
		assertEquals(activity.getExternalFilesDir(null).getPath(), Game.getInstance().getAppPath());
	}

	@Test
	public void languageRules() {
		Locale locale = Locale.getDefault();
		// Each row is locale, expected isJapanese, expected language code: only JAPAN with its
		// country counts as Japanese, yet plain JAPANESE still gets code 1.
		Object[][] cases = {{Locale.JAPAN, true, 1}, {Locale.JAPANESE, false, 1}, {Locale.CHINA, false, 3},
				{Locale.KOREA, false, 4}, {Locale.US, false, 2}};
		try {
			for (Object[] c : cases) {
				Locale.setDefault((Locale) c[0]);
				assertEquals(c[1], LibBridge.isJapanese());
				assertEquals(c[2], LibBridge.getLang());
			}
		} finally {
			// Locale.setDefault is JVM-wide, so the default is restored or later tests would run
			// in the last locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void availableMemoryInMegabytes() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 1536 MB plus 1000 bytes must give 1536, so the value is cut down to whole megabytes and
		// the remainder dropped.
		info.availMem = 1536L * 1024 * 1024 + 1000;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		assertEquals(1536, LibBridge.getAvailMem());
	}

	@Test
	public void urlMailAndReviewStartTheirIntents() {
		LibBridge.openURL("https://example.com/a");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/a", intent.getDataString());

		LibBridge.openMail("a@example.com");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("mailto:a@example.com", intent.getDataString());
		// The one-argument form sends an empty subject and body rather than leaving them out.
		assertEquals("", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("", intent.getStringExtra(Intent.EXTRA_TEXT));

		LibBridge.openMail("b@example.com", "Subject", "Body");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("mailto:b@example.com", intent.getDataString());
		assertEquals("Subject", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", intent.getStringExtra(Intent.EXTRA_TEXT));

		AppBridge.showReview();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The review URI ends in the application id, so this assertion follows the package name.
		assertEquals("market://details?id=jp.gr.java_conf.emerald.id0005", intent.getDataString());
	}

	@Test
	public void checkPermissionAsksForStorageOnlyWhenNotGranted() {
		AppBridge.checkPermission();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AppBridge.checkPermission();
		// assertSame shows that the second call made no new request once the grant was in place.
		assertSame(request, shadowOf(activity).getLastRequestedPermission());
	}
}
