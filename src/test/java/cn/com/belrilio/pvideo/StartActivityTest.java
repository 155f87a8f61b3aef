/*
 * Robolectric tests walk StartActivity through the first-run prompts, the version check against
 * the stub server, the catalog and APK downloads, and the hand-off to MainActivity. startServer
 * publishes an update description that names an APK version and a catalog version, and each test
 * picks the versions that lead into its flow. returningUser presets the preferences that skip the
 * shortcut prompt and the help. waitForStart idles until the activity records a started Intent and
 * then takes it, which is how each test sees where a flow ends.
 */
package cn.com.belrilio.pvideo;

import static cn.com.belrilio.pvideo.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import cn.com.belrilio.stubserver.AppServer;
import cn.com.belrilio.util.Prefs;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private AppServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private void startServer(String apkVersion, String dataVersion) throws Exception {
		File dir = temp.newFolder();
		// The config lines give apkVersion, the APK path under files, dataVersion and the catalog
		// file name.
		server = AppTestSupport.startServer(dir, "apkVersion=" + apkVersion + "\napkFile=apk/pvideo-2.0.apk\ndataVersion="
				+ dataVersion + "\ndataFile=videoConf.xml\n");
		// Fixed APK content lets the install test compare the downloaded file byte for byte.
		AppTestSupport.write(new File(dir, "files/apk/pvideo-2.0.apk"), "APK-BYTES-0123456789");
		String catalog = new String(Files.readAllBytes(new File("src/main/assets/videoConf.xml").toPath()), "UTF-8");
		// The served catalog is the packaged one with an extra video, new01, inserted at the start
		// of allVideoList, so a downloaded catalog can be told apart.
		AppTestSupport.write(new File(dir, "videoConf.xml"), catalog.replace("<allVideoList>",
				"<allVideoList><video videoType=\"1\"><videoId>new01</videoId><videoName>新上线</videoName></video>"));
	}

	/** 已看过快捷方式提示和帮助的用户。 */
	private StartActivity returningUser() {
		// Both flags are stored as the string true under the config group before the activity is
		// built.
		Prefs prefs = new Prefs(app);
		prefs.putString("config", "shortCut", "true");
		prefs.putString("config", "viewHelp", "true");
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	private static Intent waitForStart(final StartActivity activity) throws Exception {
		// peekNextStartedActivity checks without consuming, and getNextStartedActivity then
		// removes the Intent, so a second call waits for a new start.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstStartGoesThroughShortcutPromptAndHelpToMainScreen() throws Exception {
		startServer("1.0", "1");
		// No preferences are written, so the shortcut prompt shows first.
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's work run: a launcher install-shortcut broadcast named after the
		// app, then the help dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		HelpDialog help = (HelpDialog) ShadowDialog.getLatestDialog();
		LinearLayout dots = (LinearLayout) help.findViewById(R.id.line_auto);
		assertEquals(4, dots.getChildCount());
		// The help's start button closes the dialog, starts MainActivity and finishes
		// StartActivity.
		help.findViewById(R.id.btn_start).performClick();
		assertFalse(help.isShowing());
		assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelOnShortcutPromptStillShowsHelp() {
		// No server is started here; declining only skips the shortcut broadcast, and the help
		// still follows.
		Robolectric.buildActivity(StartActivity.class).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
	}

	@Test
	public void secondStartSkipsPromptAndHelp() throws Exception {
		startServer("1.0", "1");
		StartActivity activity = returningUser();
		// With versions 1.0 and 1, no dialog appears before MainActivity starts.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
		// 数据已是最新：没有下载目录
		assertFalse(new File(app.getCacheDir(), "videoConf.xml").exists());
	}

	@Test
	public void backOnStartScreenAsksToExit() throws Exception {
		// 停在更新提示上，不会自己进入主界面
		startServer("2.0", "1");
		// Version 2.0 is offered as an update, and while that notice is shown, back asks to close
		// instead of finishing.
		StartActivity activity = returningUser();
		idleUntil(() -> activity.noticeLayout.getVisibility() == View.VISIBLE);
		AppTestSupport.pressBack(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.app_close), shadowOf(dialog).getTitle().toString());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void newerCatalogIsSavedAndShownOnMainScreen() throws Exception {
		// dataVersion 2 leads to a catalog download into the cache with 2 stored as data_version,
		// and a fresh MainActivity then reads new01 from it.
		startServer("1.0", "2");
		waitForStart(returningUser());
		assertTrue(new String(Files.readAllBytes(new File(app.getCacheDir(), "videoConf.xml").toPath()), "UTF-8")
				.contains("new01"));
		assertEquals("2", new Prefs(app).getString("config", "data_version"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> main.newsData != null);
		assertEquals("新上线", ((cn.com.belrilio.news.VideoItem) main.newsData.itemMap.get("new01")).name);
	}

	@Test
	public void newerApkIsOfferedDownloadedAndInstalled() throws Exception {
		startServer("2.0", "1");
		final StartActivity activity = returningUser();
		idleUntil(() -> activity.noticeLayout.getVisibility() == View.VISIBLE);
		assertTrue(((Button) activity.findViewById(R.id.btn_version)).getText().toString().contains("2.0"));
		// Accepting shows the download layout; when the download is done, progress is 100 and an
		// ACTION_VIEW Intent with the APK MIME type is started for apkFilePath.
		activity.findViewById(R.id.btn_yes).performClick();
		assertEquals(View.VISIBLE, activity.downLayout.getVisibility());
		Intent install = waitForStart(activity);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(100, activity.downProgress.getProgress());
		assertEquals("APK-BYTES-0123456789", new String(Files.readAllBytes(new File(activity.apkFilePath).toPath()), "UTF-8"));
		// 再下载一次也完成
		activity.downloadApk();
		assertEquals(Intent.ACTION_VIEW, waitForStart(activity).getAction());
	}

	@Test
	public void declinedApkUpdateOpensMainScreen() throws Exception {
		startServer("2.0", "1");
		final StartActivity activity = returningUser();
		idleUntil(() -> activity.noticeLayout.getVisibility() == View.VISIBLE);
		// Declining starts MainActivity at once, so no idle wait is needed.
		activity.findViewById(R.id.btn_no).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderServerApkAndUnreachableServerGoStraightToMainScreen() throws Exception {
		startServer("0.9", "1");
		StartActivity activity = returningUser();
		assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
		assertFalse(activity.noticeLayout.getVisibility() == View.VISIBLE);
		// server is set to null so the @After method does not stop it a second time.
		server.stop();
		server = null;
		// With the server gone, StartActivity still starts an activity, and MainActivity still
		// finds v001 in its catalog.
		StartActivity offline = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertNotNull(waitForStart(offline));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> main.newsData != null);
		assertTrue(main.newsData.itemMap.containsKey("v001"));
	}
}
