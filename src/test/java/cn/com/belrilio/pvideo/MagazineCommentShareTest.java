/*
 * Robolectric tests for three features opened from a video's detail window: magazine pages,
 * comments and reviews, and sharing to Weibo. Each test first opens the main activity, and tests
 * that need the network start the local stub server. The After method clears the static Weibo
 * token and stops any server, so that state does not carry into the next test. Background work is
 * awaited with idleUntil, and each newly opened window is taken as the latest dialog Robolectric
 * recorded.
 */
package cn.com.belrilio.pvideo;

import static cn.com.belrilio.pvideo.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belrilio.auth.AuthDialog;
import cn.com.belrilio.auth.WeiboApi;
import cn.com.belrilio.news.VideoItem;
import cn.com.belrilio.stubserver.AppServer;
import cn.com.belrilio.util.HttpUtil;
import cn.com.belrilio.util.Prefs;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagazineCommentShareTest {
	/**
	 * Redirect URI that the stub authorization sends back to; URLs under it are handed to the auth
	 * dialog's WebViewClient.
	 */
	private static final String REDIRECT = "weiboconnect://success";
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private AppServer server;
	private File serverDir;
	private MainActivity activity;

	@Before
	public void open() throws Exception {
		activity = MainActivityTest.openMain();
	}

	@After
	public void reset() {
		// WeiboApi.accessToken is static, so it is cleared after every test.
		WeiboApi.accessToken = null;
		if (server != null) {
			server.stop();
		}
	}

	private void startServer() throws Exception {
		serverDir = temp.newFolder();
		server = AppTestSupport.startServer(serverDir, "apkVersion=1.0\n");
	}

	private VideoItem video(String id) {
		// Looks up a catalogue video by id in the activity's itemMap.
		return (VideoItem) activity.newsData.itemMap.get(id);
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/** 打开视频详情并点击其中的按钮，返回新打开的窗口。 */
	private Dialog click(String videoId, int buttonId) {
		// The detail dialog is built directly and given its video before show, so its buttons act
		// on that video.
		PlayPageDialog detail = new PlayPageDialog(activity, R.style.dialog_fullscreen);
		detail.video = video(videoId);
		detail.show();
		detail.findViewById(buttonId).performClick();
		// Returns the dialog the click opened last, which the caller casts to the type it expects.
		return latest();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// ---- 杂志 ----

	private MagazineDialog openMagazine(VideoItem magazine) {
		MagazineDialog dialog = new MagazineDialog(activity);
		dialog.magazine = magazine;
		dialog.show();
		return dialog;
	}

	private static FrameLayout page(MagazineDialog dialog, int i) {
		// Each page is a FrameLayout: child 0 is the page image and every further child is a play
		// button.
		return (FrameLayout) dialog.pageContainer.getChildAt(i);
	}

	private static void assertArrows(MagazineDialog dialog, int left, int right) {
		assertEquals(left, dialog.findViewById(R.id.image_left).getVisibility());
		assertEquals(right, dialog.findViewById(R.id.image_right).getVisibility());
	}

	@Test
	public void specialOpensMagazinePagesWithPlayButtonsAndArrows() throws Exception {
		// 服务器不可达：读打包的杂志
		final MagazineDialog dialog = (MagazineDialog) click("m001", R.id.page_img);
		assertSame(video("m001"), dialog.magazine);
		assertNotNull(dialog.flashView.getBackground());
		assertEquals(View.VISIBLE, dialog.flashView.getVisibility());
		idleUntil(() -> dialog.pageContainer.getChildCount() == 3 && !dialog.loading);
		// Waits for three pages and the end of loading. It then advances one second so that the
		// delayed message 1 from MagazineHandler runs and hides the splash view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.INVISIBLE, dialog.flashView.getVisibility());
		assertEquals(View.VISIBLE, dialog.scrollView.getVisibility());
		// Expected play buttons per page are 2, 1 and 1, so the child counts are 3, 2 and 2.
		int[] buttons = { 2, 1, 1 };
		for (int i = 0; i < 3; i++) {
			assertNotNull(((ImageView) page(dialog, i).getChildAt(0)).getDrawable());
			assertEquals(1 + buttons[i], page(dialog, i).getChildCount());
		}
		// 第3页：v099 不在目录中，没有按钮；v001 的按钮打开第1集的选择窗口
		View play = page(dialog, 2).getChildAt(1);
		assertSame(video("v001"), play.getTag());
		play.performClick();
		VideoChoiceDialog choice = (VideoChoiceDialog) latest();
		assertSame(video("v001").parts.get(0), choice.videoInfo);
		assertEquals("青春岁月(第1集)", choice.videoName);
		choice.dismiss();

		// On the first page only the right arrow shows. Each right tap scrolls by pageWidth, and
		// the arrows then follow the position: first, middle, last.
		assertArrows(dialog, View.INVISIBLE, View.VISIBLE);
		dialog.rightArrow.performClick();
		assertEquals(dialog.pageWidth, dialog.scrollView.getScrollX());
		assertArrows(dialog, View.VISIBLE, View.VISIBLE);
		dialog.rightArrow.performClick();
		// On the last page the right arrow hides. A left tap returns to the middle page, at
		// scrollX equal to pageWidth.
		assertArrows(dialog, View.VISIBLE, View.INVISIBLE);
		dialog.findViewById(R.id.image_left).performClick();
		assertEquals(dialog.pageWidth, dialog.scrollView.getScrollX());
		assertArrows(dialog, View.VISIBLE, View.VISIBLE);
	}

	/**
	 * Shared check for the config that came from the server: exactly one page, whose single button
	 * is tagged v007.
	 */
	private void assertServerPage() throws Exception {
		final MagazineDialog dialog = openMagazine(video("m001"));
		idleUntil(() -> dialog.pageContainer.getChildCount() == 1);
		assertEquals(1, dialog.magazineConfig.pages.size());
		assertSame(video("v007"), page(dialog, 0).getChildAt(1).getTag());
		dialog.dismiss();
	}

	@Test
	public void magazineConfigComesFromServerThenCacheAndAMissingOneCloses() throws Exception {
		startServer();
		// The server's config has one page with one area pointing at v007, unlike the packaged
		// three-page magazine.
		AppTestSupport.write(new File(serverDir, "files/magazine/m001/videoConf.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<videoConf><pageList><page><background>p2.png</background><area><left>1</left><top>2</top><url>v007</url></area></page></pageList></videoConf>");
		assertServerPage();
		// With the server stopped, the same page must come from the cache written by the first
		// load; the file check below confirms that copy.
		server.stop();
		server = null;
		// 服务器不在：读缓存的那份
		assertServerPage();
		assertTrue(new File(activity.getCacheDir(), "magazine/m001/videoConf.xml").isFile());

		// An id with no config anywhere makes the dialog close itself and toast
		// magazine_load_error.
		VideoItem missing = new VideoItem();
		missing.id = "m404";
		final MagazineDialog dialog = openMagazine(missing);
		idleUntil(() -> !dialog.isShowing());
		assertEquals(activity.getString(R.string.magazine_load_error), toast());
	}

	// ---- 评论 ----

	private void submit(int type, int from, int to) throws Exception {
		// Posts comments straight to the comment URL, numbered from through to inclusive, so
		// nickname n i and text c i mark each one's order.
		for (int i = from; i <= to; i++) {
			HttpUtil.post(activity.getString(R.string.app_comment_url), "action=submit&commentType=" + type + "&videoId=v001&nickName=n" + i
					+ "&comment=c" + i + "&level=9", "UTF-8");
		}
	}

	private static View header(CommentDialog dialog) {
		// Adapter position 0 is the refresh header and comment rows start at 1, hence i + 1 in
		// row.
		return dialog.commentList.getAdapter().getView(0, null, dialog.commentList);
	}

	private static String row(CommentDialog dialog, int i, int id) {
		View row = dialog.commentList.getAdapter().getView(i + 1, null, dialog.commentList);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void commentsLoadNewestFirstAndHeaderTapReloadsUpTo50() throws Exception {
		startServer();
		// Thirty comments are posted in order, so the newest, c30, must be the first row.
		submit(0, 1, 30);
		final CommentDialog dialog = (CommentDialog) click("v001", R.id.btn_comment);
		assertEquals(0, dialog.commentType);
		assertSame(video("v001"), dialog.magazine);
		idleUntil(() -> dialog.comments.size() == 30);
		// 列表画出了评论行
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(dialog.commentList.getChildCount() > 1);
		assertEquals("c30", row(dialog, 0, R.id.txt_comment));
		assertEquals("n30", row(dialog, 0, R.id.txt_name));
		assertTrue(row(dialog, 0, R.id.txt_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		TextView updated = (TextView) header(dialog).findViewById(R.id.refresh_updated);
		assertTrue(updated.getText().toString().startsWith("最后更新:"));

		// 重新加载只取新的25条，再补上旧的到50条
		submit(0, 31, 55);
		header(dialog).performClick();
		idleUntil(() -> dialog.comments.size() == 50);
		assertEquals("c55", row(dialog, 0, R.id.txt_comment));
		assertEquals("c30", row(dialog, 25, R.id.txt_comment));
		assertEquals("c6", row(dialog, 49, R.id.txt_comment));
	}

	private static void resize(Dialog dialog, int width, int height) {
		// Resizing the window fires the layout's size callback, as a soft keyboard would, and then
		// layout runs.
		dialog.getWindow().setLayout(width, height);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void typedCommentShowsOnResizeAndIsSubmitted() throws Exception {
		startServer();
		final CommentDialog dialog = (CommentDialog) click("v001", R.id.btn_comment);
		final TextView status = (TextView) header(dialog).findViewById(R.id.refresh_text);
		// Waits for the first load to finish, so that its messages do not race the checks below.
		idleUntil(() -> "加载完成!".equals(status.getText().toString()));
		// 变宽（收起键盘）且没输入：隐藏计数和提交
		resize(dialog, 400, 300);
		assertEquals(View.GONE, dialog.submitButton.getVisibility());
		dialog.inputEdit.setText("好片");
		// The counter shows length/100, so two characters give 2/100.
		assertEquals("2/100", dialog.countText.getText().toString());
		// Taller than wide counts as the keyboard being up; with text present, the counter and
		// submit button show.
		resize(dialog, 300, 400);
		assertEquals(View.VISIBLE, dialog.countText.getVisibility());
		assertEquals(View.VISIBLE, dialog.submitButton.getVisibility());

		// Submitting clears the input and hides the controls at once; the server's reply arrives
		// later as a toast.
		dialog.submitButton.performClick();
		assertEquals("", dialog.inputEdit.getText().toString());
		assertEquals(View.GONE, dialog.countText.getVisibility());
		assertEquals(View.GONE, dialog.submitButton.getVisibility());
		idleUntil(() -> "评论提交成功!".equals(toast()));
		header(dialog).performClick();
		// A reload then shows only this one comment, since the server started empty.
		idleUntil(() -> dialog.comments.size() == 1);
		assertEquals("好片", row(dialog, 0, R.id.txt_comment));
	}

	@Test
	public void talkOpensReviewsReadOnly() throws Exception {
		startServer();
		// One comment of type 0 and one of type 1 are posted; the review window must list only c2.
		submit(0, 1, 1);
		submit(1, 2, 2);
		final CommentDialog dialog = (CommentDialog) click("v001", R.id.btn_talk);
		assertEquals(1, dialog.commentType);
		// Reviews are read-only: the input area is gone and the label reads 影评.
		assertEquals(View.GONE, dialog.findViewById(R.id.bellow).getVisibility());
		assertEquals("影评", ((TextView) dialog.findViewById(R.id.lbl_comment)).getText().toString());
		idleUntil(() -> dialog.comments.size() == 1);
		assertEquals("c2", row(dialog, 0, R.id.txt_comment));
	}

	// ---- 分享 ----

	private ShareSinaDialog share() throws Exception {
		return (ShareSinaDialog) click("v001", R.id.btn_share);
	}

	/**
	 * Returns the WebViewClient of the latest auth dialog, which must be showing, so that
	 * redirects can be fed to it.
	 */
	private static WebViewClient authClient() {
		AuthDialog auth = (AuthDialog) latest();
		assertTrue(auth.isShowing());
		return shadowOf((WebView) auth.findViewById(R.id.webBrowser)).getWebViewClient();
	}

	/** 浏览器的部分：打开授权页，把替身的重定向交给授权页的客户端。 */
	private static void authorizeInBrowser() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(((AuthDialog) latest()).url).openConnection();
		// Redirects are not followed, so the Location of the 302 can be passed to the client as a
		// browser would pass it.
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		authClient().shouldOverrideUrlLoading(null, conn.getHeaderField("Location"));
	}

	private void assertShared(ShareSinaDialog dialog, int count) throws Exception {
		assertFalse(dialog.isShowing());
		final String success = activity.getString(R.string.share_sucess);
		// Waits until the stub has received count statuses and the success toast is showing.
		idleUntil(() -> server.weibo.statuses().size() == count && success.equals(toast()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareAuthorizesThenPostsToWeibo() throws Exception {
		startServer();
		File image = new File(activity.getCacheDir(), "images/v001_s.png");
		image.getParentFile().mkdirs();
		// Puts the packaged image into the cache's images folder before the share dialog opens, so
		// that the dialog has a bitmap to show and send.
		Files.copy(new File("src/main/assets/images/v001_s.png").toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ShareSinaDialog dialog = share();
		String prefix = "青春岁月" + activity.getString(R.string.share_text) + " ";
		EditText edit = dialog.contentEdit;
		assertEquals(prefix, edit.getText().toString());
		// The counter includes the prefix, so it starts at the prefix length over 140.
		assertEquals(prefix.length() + "/140", dialog.countView.getText().toString());
		assertEquals(133, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.img_share)).getDrawable()).getBitmap().getHeight());
		// 前缀不能改，只能在后面追加
		edit.getText().insert(0, "X");
		edit.getText().delete(0, 3);
		edit.getText().append("好");
		// 输入法替换正在输入的词
		edit.getText().replace(prefix.length(), prefix.length() + 1, "好看");
		assertEquals(prefix + "好看", edit.getText().toString());
		assertEquals((prefix.length() + 2) + "/140", dialog.countView.getText().toString());

		dialog.findViewById(R.id.btn_send).performClick();
		AuthDialog auth = (AuthDialog) latest();
		// With no saved token, sending opens the auth dialog, whose URL names the redirect.
		assertTrue(auth.url.contains("redirect_uri=" + REDIRECT));
		authorizeInBrowser();
		assertFalse(auth.isShowing());
		Prefs prefs = new Prefs(activity);
		// The token saved in prefs must be the one now held in WeiboApi.
		assertEquals(prefs.getString("config", "sina_access_token"), WeiboApi.accessToken);
		assertShared(dialog, 1);
		AppServer.Weibo.Status status = server.weibo.statuses().get(0);
		assertEquals(prefix + "好看", status.text);
		// The posted picture must begin with the PNG signature.
		assertEquals("\u0089PNG", new String(status.pic, 0, 4, StandardCharsets.ISO_8859_1));
		assertEquals(AppServer.Weibo.SCREEN_NAME, prefs.getString("config", "share_username"));
		// 再次分享用保存的令牌，不再授权
		WeiboApi.accessToken = null;
		dialog = share();
		dialog.findViewById(R.id.btn_send).performClick();
		assertShared(dialog, 2);
		assertSame(dialog, latest());
	}

	@Test
	public void shareSendRules() throws Exception {
		startServer();
		// 空文本什么也不做
		ShareSinaDialog dialog = share();
		dialog.contentEdit.setText("");
		dialog.findViewById(R.id.btn_send).performClick();
		assertSame(dialog, latest());
		assertTrue(dialog.isShowing());
		// 只存了令牌没有期限：要授权
		Prefs prefs = new Prefs(activity);
		// A token saved without sina_expires_in counts as absent, so send must authorize, leaving
		// WeiboApi.accessToken null.
		prefs.putString("config", "sina_access_token", "P");
		dialog = share();
		dialog.findViewById(R.id.btn_send).performClick();
		assertNull(WeiboApi.accessToken);
		// 重定向：access_denied 是取消，其他错误是失败；片段的值盖过查询串的
		authClient().shouldOverrideUrlLoading(null, REDIRECT + "?error=access_denied");
		assertEquals("取消授权!", toast());
		dialog.findViewById(R.id.btn_send).performClick();
		AuthDialog auth = (AuthDialog) latest();
		// Both the query and the fragment carry an error. The fragment's invalid_client wins, so
		// this counts as a failure rather than a cancel.
		authClient().shouldOverrideUrlLoading(null, REDIRECT + "?error=access_denied#error=invalid_client");
		assertFalse(auth.isShowing());
		assertEquals("未通过授权", toast());
		assertNull(WeiboApi.accessToken);
		// 令牌和期限都存着：直接用；微博不认的令牌要重新授权
		prefs.putString("config", "sina_expires_in", "99");
		dialog = share();
		dialog.findViewById(R.id.btn_send).performClick();
		assertEquals("P", WeiboApi.accessToken);
		// The comparison with auth makes the wait end only on a newly opened dialog.
		idleUntil(() -> latest() instanceof AuthDialog && latest() != auth);
		assertTrue(server.weibo.statuses().isEmpty());
		// 页面加载中按返回键是取消；没有值的参数不妨碍读取重定向
		AuthDialog loading = (AuthDialog) latest();
		WebViewClient client = authClient();
		// onPageStarted puts the dialog into its loading state before Back is sent.
		client.onPageStarted(null, loading.url, null);
		latest().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(loading.isShowing());
		assertEquals("取消授权!", toast());
		// The fragment error still wins when the query has an empty state and a bare uid.
		client.shouldOverrideUrlLoading(null, REDIRECT + "?state=&uid#error=invalid_client");
		assertEquals("未通过授权", toast());
	}
}
