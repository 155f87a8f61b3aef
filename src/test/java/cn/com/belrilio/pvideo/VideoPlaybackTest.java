/*
 * Drives the app's video screens under Robolectric against a local AppServer that serves a
 * generated 300000-byte clip. It covers the detail dialog for series, popups, magazines and
 * recommendations; the play-or-download choice under each network type; the VideoPlayer activity;
 * and the download list with pause, restart and resume. Before each test, open() marks billing as
 * paid, writes the clip, chooses Wi-Fi and fills the NewsData terminal fields. Only then does it
 * open MainActivity; close() stops the server and clears the static paid flag. Dialogs are read
 * back as the latest shown, so helpers fetch them right after each click.
 */
package cn.com.belrilio.pvideo;

import static cn.com.belrilio.pvideo.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import billing.Billing;
import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.news.VideoItem;
import cn.com.belrilio.stubserver.AppServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
	/**
	 * Names the t1.mp4 file that open() writes under files/video in the server folder, which
	 * AppServer serves below /files/.
	 */
	private static final String URL = "http://127.0.0.1:8917/files/video/t1.mp4";
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private AppServer server;
	/**
	 * Filled so that byte k holds (byte) k, which lets a check find where a byte landed. For
	 * example, index 299999 is 299999 mod 256 = 223, stored as -33.
	 */
	private byte[] video = new byte[300000];
	private MainActivity main;

	@Before
	public void open() throws Exception {
		// The paid flag is static in Billing, so it is set here for every test and put back in
		// close().
		Billing.setPaid(true);
		File dir = temp.newFolder();
		server = AppTestSupport.startServer(dir, "apkVersion=1.0\ndataVersion=1\n");
		for (int i = 0; i < video.length; i++) {
			video[i] = (byte) i;
		}
		new File(dir, "files/video").mkdirs();
		Files.write(new File(dir, "files/video/t1.mp4").toPath(), video);
		// Wi-Fi by default; the choice test later switches to mobile and then to no network.
		network(ConnectivityManager.TYPE_WIFI);
		// 由启动界面设置的终端信息
		NewsData.channelCode = "HK";
		NewsData.deviceModel = NewsData.osVersion = NewsData.appCode = NewsData.signCn = "x";
		// Opened last, once the server, clip, network and terminal fields are all in place.
		main = MainActivityTest.openMain();
	}

	@After
	public void close() {
		server.stop();
		Billing.setPaid(false);
	}

	/**
	 * A negative type leaves no active network at all. Otherwise a connected network is installed,
	 * with its type name set by reflection to WIFI for TYPE_WIFI and MOBILE for anything else.
	 */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (type >= 0) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/**
	 * Opens the detail dialog for the item with this id and returns the latest dialog. The cast
	 * throws ClassCastException if the item opened some other kind of dialog.
	 */
	private PlayPageDialog detail(String id) {
		MainActivity.showVideoDialog(main, (VideoItem) main.newsData.itemMap.get(id));
		return (PlayPageDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Idles the main looper after the click so that posted dialogs, activity starts and view
	 * changes are in place before the assertions.
	 */
	private static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailDialogShowsVideoEpisodesInRangesAndOpensChoice() {
		PlayPageDialog dialog = detail("v001");
		assertEquals("青春岁月", ((TextView) dialog.findViewById(R.id.page_name)).getText().toString());
		assertEquals(5, ((LinearLayout) dialog.findViewById(R.id.star_line)).getChildCount());
		assertTrue(((TextView) dialog.findViewById(R.id.page_actor)).getText().length() > 0);
		// The 31 episodes show on the set button as [31]; the same count yields the range labels
		// checked below.
		assertTrue(((RadioButton) dialog.findViewById(R.id.btn_set)).getText().toString().endsWith("[31]"));
		// 推荐取自第一个推荐页的一半视频
		assertEquals(1, dialog.recommendLine.getChildCount());
		LinearLayout ranges = (LinearLayout) dialog.findViewById(R.id.page_rows);
		String[] labels = new String[3];
		for (int i = 0; i < 3; i++) {
			labels[i] = ((TextView) ((LinearLayout) ranges.getChildAt(i)).getChildAt(0)).getText().toString();
		}
		// Ranges hold 15 episodes each, so 31 episodes give 1~15, 16~30 and a last range holding
		// only 31.
		assertEquals(Arrays.asList("1~15", "16~30", "31~31"), Arrays.asList(labels));
		LinearLayout cols = (LinearLayout) dialog.findViewById(R.id.page_cols);
		click(((LinearLayout) ranges.getChildAt(2)).getChildAt(0));
		// The last range has a single row. Its cell 4 is hidden because that row holds only
		// episode 31.
		assertEquals(1, cols.getChildCount());
		LinearLayout last = (LinearLayout) cols.getChildAt(0);
		assertEquals("31", ((TextView) ((LinearLayout) last.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals(View.INVISIBLE, last.getChildAt(4).getVisibility());
		dialog.switchPage(0);
		// A full range of 15 episodes fills 3 rows of 5 cells.
		assertEquals(3, cols.getChildCount());
		assertSame(ranges.getChildAt(1), dialog.selectedRange);

		// The page shown now begins at episode 16, so row 0, cell 1 is episode 17 and the choice
		// dialog names it (第17集).
		click(((LinearLayout) ((LinearLayout) cols.getChildAt(0)).getChildAt(1)).getChildAt(0));
		VideoChoiceDialog choice = (VideoChoiceDialog) ShadowDialog.getLatestDialog();
		assertEquals("青春岁月(第17集)", choice.videoName);
		// The poster opens the first episode, whose videoInfo is the first entry of parts.
		click(dialog.findViewById(R.id.page_img));
		choice = (VideoChoiceDialog) ShadowDialog.getLatestDialog();
		assertEquals("青春岁月(第1集)", choice.videoName);
		assertSame(((VideoItem) main.newsData.itemMap.get("v001")).parts.get(0), choice.videoInfo);
	}

	@Test
	public void popupSpecialAndRecommendationDetails() {
		// v005 opens as a popup that carries a title and whose window gets an explicit positive
		// width.
		PlayPageDialog popup = detail("v005");
		assertEquals("品牌店", ((TextView) popup.findViewById(R.id.page_title)).getText().toString());
		assertTrue(popup.getWindow().getAttributes().width > 0);
		// m001 has no actor or time views, and its poster opens a MagazineDialog on the same item
		// instead of a choice.
		PlayPageDialog special = detail("m001");
		assertNull(special.findViewById(R.id.page_actor));
		assertNull(special.findViewById(R.id.page_time));
		click(special.findViewById(R.id.page_img));
		assertSame(main.newsData.itemMap.get("m001"), ((MagazineDialog) ShadowDialog.getLatestDialog()).magazine);
		// v002 has a single part, so the choice dialog name has no episode suffix.
		PlayPageDialog single = detail("v002");
		click(single.findViewById(R.id.page_img));
		assertEquals("山间来信", ((VideoChoiceDialog) ShadowDialog.getLatestDialog()).videoName);
		// Each recommended poster carries its VideoItem as the view tag. Clicking it must open
		// that same item in whichever dialog fits its kind.
		View recommended = single.recommendLine.getChildAt(0).findViewById(R.id.page_img);
		VideoItem item = (VideoItem) recommended.getTag();
		click(recommended);
		Object opened = ShadowDialog.getLatestDialog();
		assertSame(item, opened instanceof MagazineDialog ? ((MagazineDialog) opened).magazine : ((PlayPageDialog) opened).video);
	}

	private VideoChoiceDialog choice(String id) {
		// Shows the play-or-download choice for episode index 0 of the item and returns the dialog
		// just shown.
		DialogLauncher.show(main, (VideoItem) main.newsData.itemMap.get(id), 0);
		return (VideoChoiceDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void choiceActsOnWifiWarnsOnOtherNetworksAndRecordsTheChoice() throws Exception {
		// On Wi-Fi, play starts VideoPlayer at once with the URL of part 01.
		click(choice("v001").findViewById(R.id.btn_play));
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8917/files/video/v001_01.mp4", play.getStringExtra("jspUrl"));
		assertEquals("青春岁月(第1集)", play.getStringExtra("videoName"));
		// The record reaches the server off the main thread, so the test waits for it; records()
		// hands back a copy. Index 0 passed to choice() is recorded as videoIndex 1.
		idleUntil(() -> server.records().size() == 1);
		Map<String, String> record = server.records().get(0);
		assertEquals("v001", record.get("videoCode"));
		assertEquals("1", record.get("videoIndex"));

		// On a mobile network, play first asks with network_wifi_not. The negative button starts
		// nothing, while the positive one goes on to VideoPlayer.
		network(ConnectivityManager.TYPE_MOBILE);
		VideoChoiceDialog dialog = choice("v002");
		click(dialog.findViewById(R.id.btn_play));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.network_wifi_not), shadowOf(warning).getMessage().toString());
		click(warning.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertNull(shadowOf(main).getNextStartedActivity());
		click(dialog.findViewById(R.id.btn_play));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("山间来信", shadowOf(main).getNextStartedActivity().getStringExtra("videoName"));

		// With no active network, download is refused with the network_error toast.
		network(-1);
		click(choice("v003").findViewById(R.id.btn_down));
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Registers a 100000 ms clip for the source and builds VideoPlayer from the intent. It then
	 * calls surfaceCreated itself on every callback of the fake holder, since no real surface is
	 * created. The final idle lets the player start.
	 */
	private VideoPlayer player(Intent intent, DataSource source) {
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(100000, 0));
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.player_surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	@Test
	public void playerPlaysPausesStopsHidesControlsAndClosesAtTheEnd() {
		Intent intent = new Intent(main, VideoPlayer.class).putExtra("jspUrl", URL).putExtra("videoName", "片1");
		VideoPlayer player = player(intent, DataSource.toDataSource(URL));
		assertTrue(player.isPlaying);
		assertTrue(player.mediaPlayer.isPlaying());
		// 100000 ms is 100 s, shown as 1:40.
		assertEquals("1:40", ((TextView) player.findViewById(R.id.player_total)).getText().toString());
		assertEquals("片1", ((TextView) player.findViewById(R.id.player_name)).getText().toString());
		click(player.playButton);
		assertFalse(player.mediaPlayer.isPlaying());
		click(player.playButton);
		assertTrue(player.mediaPlayer.isPlaying());
		// 83500 ms shows as 1:23 with the half second dropped, and the seek bar moves to 83.
		shadowOf(player.mediaPlayer).setCurrentPosition(83500);
		// Message 0 runs the player's periodic update now instead of waiting for it.
		player.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1:23", player.currentText.getText().toString());
		assertEquals(83, player.seekBar.getProgress());
		click(player.findViewById(R.id.player_stop));
		assertEquals("0:00", player.currentText.getText().toString());
		assertEquals(0, player.seekBar.getProgress());

		// Reporting a 320x240 video gives the surface a positive width; the size button then
		// switches it to a different width.
		new VideoSizeChangedListener(player).onVideoSizeChanged(player.mediaPlayer, 320, 240);
		int width = player.findViewById(R.id.player_surface).getLayoutParams().width;
		assertTrue(width > 0);
		click(player.findViewById(R.id.player_size));
		assertTrue(width != player.findViewById(R.id.player_surface).getLayoutParams().width);
		// 5秒无操作后隐藏控制条，点击屏幕再显示
		player.startTime -= 6000;
		player.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, player.menuView.getVisibility());
		click(player.findViewById(R.id.player_root));
		assertEquals(View.VISIBLE, player.menuView.getVisibility());

		// Completion shows the end alert, and confirming it finishes the activity.
		shadowOf(player.mediaPlayer).invokeCompletionListener();
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("播放结束,将关闭播放器", shadowOf(end).getTitle().toString());
		click(end.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(player.isFinishing());
	}

	@Test
	public void playerErrorAsksBeforeClosing() {
		Intent intent = new Intent(main, VideoPlayer.class).putExtra("jspUrl", URL);
		VideoPlayer player = player(intent, DataSource.toDataSource(URL));
		// An error opens player.dialog, and its negative button closes the player.
		shadowOf(player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(player.dialog.isShowing());
		click(player.dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(player.isFinishing());
	}

	/**
	 * Linear search over the live download tasks by URL; returns null when none matches.
	 */
	private VideoDownload row(String url) {
		for (VideoDownload d : VideoDownload.tasks.values()) {
			if (d.url.equals(url)) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void downloadQueuesRefusesDuplicatesFinishesAndPlays() throws Exception {
		VideoDownload.addDownload(URL, "片1");
		assertEquals("已经将视频添加到下载队列中,请切换到[离线观看]界面观看", ShadowToast.getTextOfLatestToast());
		final VideoDownload d = row(URL);
		// Waits for the background download to finish: the start icon is hidden and the progress
		// view is removed from the row.
		idleUntil(() -> d.startImage.getVisibility() == View.INVISIBLE && d.rowView.findViewById(R.id.down_progress) == null);
		// totalSize equals the 300000 bytes served, although the local file holds one byte more.
		assertEquals(video.length, d.totalSize);
		assertEquals("片1", ((TextView) d.rowView.findViewById(R.id.video_name)).getText().toString());
		// A second request for the same URL is refused, so the list still has one row.
		VideoDownload.addDownload(URL, "片1");
		assertEquals("视频已经在下载列表中,不能重复下载", ShadowToast.getTextOfLatestToast());
		assertEquals(1, VideoDownload.listLayout.getChildCount());

		click(d.rowView.findViewById(R.id.down_img_play));
		Intent play = shadowOf(main).getNextStartedActivity();
		// Playing from the row uses the local path and the task id instead of the server URL.
		assertEquals(d.localPath, play.getStringExtra("jspUrl"));
		assertEquals(d.id, play.getStringExtra("id"));
		// 下载的文件开头多一个字节，播放时跳过
		File file = new File(d.localPath);
		// The provider answers for every source, which covers the local path the player actually
		// opens. The unused source only satisfies player().
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
		assertTrue(player(play, DataSource.toDataSource("unused")).isPlaying);

		// Delete removes the row, the file and the rows in the Video table.
		click(d.rowView.findViewById(R.id.down_img_delete));
		assertEquals(0, VideoDownload.listLayout.getChildCount());
		assertFalse(file.exists());
		android.database.Cursor rows = VideoDownload.database.query("Video", null, null, null, null, null, null);
		assertEquals(0, rows.getCount());
		rows.close();
	}

	@Test
	public void partialDownloadComesBackAfterRestartResumesWithRangeAndLimitsSeeking() throws Exception {
		VideoDownload.addDownload(URL, "片1");
		final VideoDownload first = row(URL);
		// Pause shows the start icon straight away. The loop then waits for the task to report
		// paused or for its row to go.
		click(first.rowView.findViewById(R.id.down_img_pause));
		assertEquals(View.VISIBLE, first.startImage.getVisibility());
		idleUntil(() -> !first.rowView.isShown() || first.paused);
		// 模拟中断：文件只有开头的一个字节和前100000字节
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The rewritten file is 100001 bytes: the leading byte plus the first 100000 bytes of the
		// clip. Together with FileSize 300000 and Success 0 in the table, this looks like a
		// download stopped a third of the way.
		byte[] partial = new byte[100001];
		partial[0] = '\n';
		System.arraycopy(video, 0, partial, 1, 100000);
		Files.write(new File(first.localPath).toPath(), partial);
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("FileSize", video.length);
		values.put("Success", 0);
		VideoDownload.database.update("Video", values, "ID=?", new String[] { first.id });

		// Reopening MainActivity rebuilds the list from the table. 100000 of 300000 bytes, with
		// the leading byte not counted, shows as 33%.
		main = MainActivityTest.openMain();
		final VideoDownload d = row(URL);
		assertEquals(100000, d.downloadedSize);
		assertEquals("33%", ((TextView) d.rowView.findViewById(R.id.down_currentsize)).getText().toString());
		// videoSize and id let the player tell how much of the file is on disk.
		Intent intent = new Intent(main, VideoPlayer.class).putExtra("jspUrl", URL).putExtra("videoSize", (long) video.length)
				.putExtra("id", d.id);
		VideoPlayer player = player(intent, DataSource.toDataSource(URL));
		player.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		// 已下载三分之一：只能定位到33秒之前
		int position = player.resumePosition;
		SeekBar seek = player.seekBar;
		// Progress 50 lies past the downloaded third, so resumePosition stays put. Progress 20
		// lies within it and becomes 20000 ms.
		seek.setProgress(50);
		seek.setPressed(false);
		new ProgressSeekBarListener(player).onStopTrackingTouch(seek);
		assertEquals(position, player.resumePosition);
		seek.setProgress(20);
		new ProgressSeekBarListener(player).onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20000, player.resumePosition);

		// Resuming fetches the rest with a Range request. The finished file is 300001 bytes, and
		// its byte at 300000 equals clip byte 299999, so nothing was duplicated or lost at the
		// join.
		click(d.startImage);
		idleUntil(() -> d.rowView.findViewById(R.id.down_progress) == null);
		byte[] done = Files.readAllBytes(new File(d.localPath).toPath());
		assertEquals(video.length + 1, done.length);
		assertEquals(video[299999], done[300000]);
		// Once the download ends, the disk view shows a plain number.
		assertTrue(((TextView) main.findViewById(R.id.disk)).getText().toString().matches("\\d+"));
	}
}
