/*
 * Robolectric tests drive MainActivity through its tabs, the recommend list, the gallery timer,
 * the channel and ranking pages, cover loading and the person tab, checking views, dialogs and
 * catalog data. Each test opens the activity through openMain, which waits until selectedNav is
 * set. Some tests first write their own catalog into the cache with cacheCatalog and page, so the
 * screens are built from known videos. The paid flag in Billing is shared static state: tests that
 * must not see the order prompt set it to true, and reset puts it back to false after each test.
 * OrderMessageTest reuses openMain.
 */
package cn.com.belrilio.pvideo;

import static cn.com.belrilio.pvideo.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import billing.Billing;
import cn.com.belrilio.news.GalleryAdapter;
import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.news.NewsPage;
import cn.com.belrilio.news.VideoItem;
import cn.com.belrilio.stubserver.AppServer;
import cn.com.belrilio.widget.OneByOneGallery;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void reset() {
		// The paid flag outlives the test instance, so it is cleared here; otherwise an unpaid
		// test run after a paid one would never see the order prompt.
		Billing.setPaid(false);
	}

	static MainActivity openMain() throws Exception {
		// setup() moves the activity through create, start and resume, but selectedNav is only set
		// after further looper work, which idleUntil waits for.
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> activity.selectedNav != null);
		return activity;
	}

	/** 用测试自己的目录代替打包的目录（主界面先读缓存中的目录）。 */
	static void cacheCatalog(String pages) throws Exception {
		// Builds twelve catalog videos, t1 to t12, each with level i and play count i*10, so t4
		// has level 4 and play count 40; the star checks below rely on these levels.
		StringBuilder videos = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			videos.append("<video videoType=\"1\"><videoId>t" + i + "</videoId><videoName>片" + i + "</videoName><level>" + i
					+ "</level><actor>演员" + i + "</actor><playcount>" + i * 10 + "</playcount><setList><url>http://127.0.0.1:8917/files/video/t"
					+ i + ".mp4</url></setList></video>");
		}
		// Overwrites any cached catalog, and the pages string is inserted after allVideoList as
		// sibling sections inside videoConf.
		AppTestSupport.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "videoConf.xml"),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><videoConf><allVideoList>" + videos + "</allVideoList>" + pages + "</videoConf>");
	}

	/**
	 * Returns one page section holding a single part named after the section tag, which lists
	 * videos t1 to t(count) under the given showMode; for example, page("vipPage", 2, 2) gives a
	 * vipPage element whose videoList has showMode 2 and refers to t1 and t2.
	 */
	static String page(String section, int showMode, int count) {
		StringBuilder sb = new StringBuilder("<" + section + "><part><partName>" + section + "</partName><videoList showMode=\"" + showMode + "\">");
		for (int i = 1; i <= count; i++) {
			sb.append("<video videoId=\"t" + i + "\"/>");
		}
		return sb.append("</videoList></part></" + section + ">").toString();
	}

	/**
	 * Reads the resource id that the icon drawable of the first child was created from, which
	 * tells a highlighted tab icon such as nav_channel_light from the normal one.
	 */
	private static int iconRes(LinearLayout nav) {
		return shadowOf(((ImageButton) nav.getChildAt(0)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Each nav view carries an ItemHolder tag, and its contentView is the panel whose visibility a
	 * tab switch toggles.
	 */
	private static View content(MainActivity activity, int navId) {
		return ((ItemHolder) activity.findViewById(navId).getTag()).contentView;
	}

	@Test
	public void mainScreenLoadsCatalogAndSwitchesTabs() throws Exception {
		MainActivity activity = openMain();
		// 18 is the item count expected when the test writes no catalog of its own.
		assertEquals(18, activity.newsData.items.size());
		// After 200 ms of main looper time, the loading indicator is expected to be hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_load).getVisibility());
		LinearLayout recommend = (LinearLayout) activity.findViewById(R.id.nav_recomment);
		LinearLayout channel = (LinearLayout) activity.findViewById(R.id.nav_channel);
		assertEquals(5, ((LinearLayout) channel.getParent()).getChildCount());

		// The click goes to the tab's first child, the ImageButton, not to the LinearLayout
		// itself.
		channel.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, content(activity, R.id.nav_channel).getVisibility());
		assertEquals(View.INVISIBLE, content(activity, R.id.nav_recomment).getVisibility());
		assertEquals(R.drawable.nav_channel_light, iconRes(channel));
		assertEquals(R.drawable.nav_recommend, iconRes(recommend));
		// 未订购的用户第一次切换时看到订购提示，只一次
		assertTrue(ShadowDialog.getLatestDialog() instanceof OrderDialog);
		ShadowDialog.getLatestDialog().dismiss();
		activity.findViewById(R.id.nav_top).performClick();
		// The second switch opens no new dialog, so the latest dialog is still the dismissed order
		// prompt.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The first back press returns from the top tab to the recommend tab; only back on the
		// recommend tab asks to close the app, and that dialog leaves the activity running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, content(activity, R.id.nav_recomment).getVisibility());
		assertEquals(View.INVISIBLE, content(activity, R.id.nav_top).getVisibility());
		AppTestSupport.pressBack(activity);
		assertEquals(activity.getString(R.string.app_close), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(activity.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// The menu key opens the popup menu, and its exit entry closes the popup and shows the
		// same close confirmation that back does.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(activity.menuWindow.isShowing());
		activity.menuWindow.getContentView().findViewById(R.id.exit).performClick();
		assertFalse(activity.menuWindow.isShowing());
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(activity.getString(R.string.app_close), shadowOf(exit).getTitle().toString());
	}

	@Test
	public void recommendPanelGroupsExpandAndOpenDetail() throws Exception {
		Billing.setPaid(true);
		MainActivity activity = openMain();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.recommend_list);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// 图片组不能展开；7个视频的组展开显示其余4个；3个视频的组没有展开内容
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(2));
		// The hot group's header holds one row of videos and its footer two children; the book
		// clicked below comes from that header row.
		cn.com.belrilio.news.NewsPage hot = (cn.com.belrilio.news.NewsPage) activity.newsData.recommendPages.get(1);
		assertEquals(1, hot.headerView.getChildCount());
		assertEquals(2, hot.footerView.getChildCount());

		View bar = activity.findViewById(R.id.recommend_top);
		// With no group expanded, flat position 1 is the header of group 1; clicking it expands
		// that group and shows the top bar, titled with the group name and its video count of 7.
		list.performItemClick(null, 1, 1);
		assertTrue(list.isGroupExpanded(1));
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("热播剧场 [7]", ((TextView) activity.findViewById(R.id.recommend_top_text)).getText().toString());
		// Clicking the bar collapses the group and removes the bar from layout (GONE, not
		// INVISIBLE).
		bar.performClick();
		assertFalse(list.isGroupExpanded(1));
		assertEquals(View.GONE, bar.getVisibility());

		// The first cell of the header row opens PlayPageDialog on the very VideoItem instance
		// that itemMap holds for v001.
		LinearLayout row = (LinearLayout) hot.headerView.getChildAt(0);
		View book = ((LinearLayout) row.getChildAt(0)).getChildAt(0);
		book.performClick();
		PlayPageDialog detail = (PlayPageDialog) ShadowDialog.getLatestDialog();
		assertSame(activity.newsData.itemMap.get("v001"), detail.video);
		assertTrue(detail.isShowing());
	}

	/**
	 * NATIVE graphics mode lets the copied PNG decode into a real drawable. Both videos use the
	 * same packaged cover file, but a.png is placed only under the server's files directory and
	 * b.png only in the app cache, so each cover can reach its ImageView by only one route.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void coversNotInThePackageComeFromTheServerAndTheCache() throws Exception {
		File dir = temp.newFolder();
		AppServer server = AppTestSupport.startServer(dir, "");
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		File cover = new File("src/main/assets/images/v001_s.png");
		new File(cache, "srv").mkdirs();
		new File(dir, "files/srv").mkdirs();
		Files.copy(cover.toPath(), new File(dir, "files/srv/a.png").toPath());
		Files.copy(cover.toPath(), new File(cache, "srv/b.png").toPath());
		// The catalog has a single veryImportantPage part listing a and b, which the test reads as
		// recommendPages.get(0).
		AppTestSupport.write(new File(cache, "videoConf.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><videoConf><allVideoList>"
				+ "<video videoType=\"1\"><videoId>a</videoId><videoName>甲</videoName><smallImage>srv/a.png</smallImage></video>"
				+ "<video videoType=\"1\"><videoId>b</videoId><videoName>乙</videoName><smallImage>srv/b.png</smallImage></video>"
				+ "</allVideoList><veryImportantPage><part><partName>新片</partName><videoList><video videoId=\"a\"/><video videoId=\"b\"/>"
				+ "</videoList></part></veryImportantPage></videoConf>");
		// The server is stopped in finally, so a failed wait does not leave it running into later
		// tests.
		try {
			MainActivity activity = openMain();
			final LinearLayout row = (LinearLayout) ((NewsPage) activity.newsData.recommendPages.get(0)).headerView.getChildAt(0);
			// a 只在服务器上（取回后存入缓存），b 只在缓存中
			idleUntil(() -> bookCover(row, 0).getDrawable() != null && bookCover(row, 1).getDrawable() != null);
			assertTrue(new File(cache, "srv/a.png").isFile());
		} finally {
			server.stop();
		}
	}

	/**
	 * Returns the cover ImageView of the book at the given index in a header row.
	 */
	private static ImageView bookCover(LinearLayout row, int index) {
		return (ImageView) row.getChildAt(index).findViewById(R.id.book_img);
	}

	@Test
	public void galleryAdvancesOnTheTimerAndWrapsAround() throws Exception {
		Billing.setPaid(true);
		MainActivity activity = openMain();
		OneByOneGallery gallery = activity.currentGallery;
		// The gallery's parent also holds the dot indicators and the title text that follow the
		// selection.
		LinearLayout dots = (LinearLayout) ((View) gallery.getParent()).findViewById(R.id.auto_line);
		TextView title = (TextView) ((View) gallery.getParent()).findViewById(R.id.auto_text);
		assertEquals(4, dots.getChildCount());
		assertEquals("青春岁月", title.getText().toString());
		// With lastSelectTime cleared, handler message 0 is expected to advance the gallery from
		// the first item to the second and to move the selected dot from index 0 to index 1.
		gallery.lastSelectTime = 0;
		activity.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("山间来信", title.getText().toString());
		assertEquals(R.drawable.img_sel, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.img, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		GalleryAdapter adapter = (GalleryAdapter) gallery.getAdapter();
		// toPosition maps adapter positions around OFFSET back onto the four items: OFFSET - 1
		// gives 3 (the last item), and OFFSET + 5 gives 5 mod 4 = 1.
		assertEquals(3, adapter.toPosition(GalleryAdapter.OFFSET - 1));
		assertEquals(1, adapter.toPosition(GalleryAdapter.OFFSET + 5));
	}

	@Test
	public void channelPagesOpenPartDialogsAndTopDrawsTheRanking() throws Exception {
		Billing.setPaid(true);
		MainActivity activity = openMain();
		LinearLayout channelLine = (LinearLayout) activity.findViewById(R.id.channel_line);
		assertEquals(3, channelLine.getChildCount());
		// Expected row counts in each of the three part dialogs, in channel_line order.
		int[] rows = { 5, 6, 3 };
		for (int i = 0; i < 3; i++) {
			channelLine.getChildAt(i).performClick();
			PartDialog part = (PartDialog) ShadowDialog.getLatestDialog();
			LinearLayout partLine = (LinearLayout) part.findViewById(R.id.part_line);
			assertEquals(rows[i], partLine.getChildCount());
			part.dismiss();
		}
		// The ranking numbers its entries with two digits, 01 to 12, and the first entry opens the
		// detail of v001.
		activity.findViewById(R.id.nav_top).performClick();
		LinearLayout topLine = (LinearLayout) activity.findViewById(R.id.top_line);
		assertEquals(12, topLine.getChildCount());
		assertEquals("01.青春岁月", ((TextView) topLine.getChildAt(0).findViewById(R.id.video_name)).getText().toString());
		assertEquals("10.雪域之歌", ((TextView) topLine.getChildAt(9).findViewById(R.id.video_name)).getText().toString());
		topLine.getChildAt(0).performClick();
		assertSame(activity.newsData.itemMap.get("v001"), ((PlayPageDialog) ShadowDialog.getLatestDialog()).video);
	}

	@Test
	public void singlePagesDrawEpisodesFilmsBooksAndMagazinesInline() throws Exception {
		Billing.setPaid(true);
		// First catalog: a two-video channel page in showMode 1, and a seven-video vip page in
		// showMode 2 whose rows fill top_line.
		cacheCatalog(page("channelPage", 1, 2) + page("vipPage", 2, 7));
		MainActivity activity = openMain();
		activity.findViewById(R.id.nav_channel).performClick();
		LinearLayout channelLine = (LinearLayout) activity.findViewById(R.id.channel_line);
		assertEquals(2, channelLine.getChildCount());
		assertEquals("片2", ((TextView) channelLine.getChildAt(1).findViewById(R.id.row_txt)).getText().toString());
		// 一页只填充一次
		activity.findViewById(R.id.nav_top).performClick();
		activity.findViewById(R.id.nav_channel).performClick();
		// If the page were filled again on re-entry, channel_line would hold four rows instead of
		// two.
		assertEquals(2, channelLine.getChildCount());
		LinearLayout topLine = (LinearLayout) activity.findViewById(R.id.top_line);
		// 星级限制在3到5之间：等级1显示3颗，等级7显示5颗
		assertEquals(3, stars(topLine, 0));
		assertEquals(4, stars(topLine, 3));
		assertEquals(5, stars(topLine, 6));
		assertEquals("演员1", ((TextView) topLine.getChildAt(0).findViewById(R.id.video_actor)).getText().toString());

		// Second catalog, read by a new activity: showMode 3 lays the seven channel videos out
		// three to a row, giving rows of 3, 3 and 1, and the last row keeps three cells with the
		// unused ones invisible.
		cacheCatalog(page("channelPage", 3, 7) + page("vipPage", 5, 2));
		activity = openMain();
		activity.findViewById(R.id.nav_channel).performClick();
		channelLine = (LinearLayout) activity.findViewById(R.id.channel_line);
		assertEquals(3, channelLine.getChildCount());
		LinearLayout last = (LinearLayout) channelLine.getChildAt(2);
		assertEquals(3, last.getChildCount());
		assertEquals(View.VISIBLE, last.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, last.getChildAt(2).getVisibility());
		activity.findViewById(R.id.nav_top).performClick();
		topLine = (LinearLayout) activity.findViewById(R.id.top_line);
		assertEquals(2, topLine.getChildCount());
		// In showMode 5, the first cell of the first row opens MagazineDialog for t1.
		View target = ((LinearLayout) ((LinearLayout) topLine.getChildAt(0)).getChildAt(0)).getChildAt(0);
		target.performClick();
		assertEquals("片1", ((MagazineDialog) ShadowDialog.getLatestDialog()).magazine.name);
	}

	/**
	 * Counts the filled stars in one top_line row: a star without a star_white_mark view counts as
	 * filled, and every row must have exactly five star slots.
	 */
	private static int stars(LinearLayout line, int row) {
		LinearLayout starLine = (LinearLayout) line.getChildAt(row).findViewById(R.id.star_line);
		int filled = 0;
		for (int i = 0; i < starLine.getChildCount(); i++) {
			filled += starLine.getChildAt(i).findViewById(R.id.star_white_mark) == null ? 1 : 0;
		}
		assertEquals(5, starLine.getChildCount());
		return filled;
	}

	@Test
	public void personTabShowsPhoneAndOrderState() throws Exception {
		// NewsData fields are static and are set before the activity opens, so the person tab
		// reads them.
		NewsData.phoneNumber = "13800000000";
		MainActivity activity = openMain();
		activity.findViewById(R.id.nav_person).performClick();
		assertEquals("13800000000", ((TextView) activity.findViewById(R.id.txt_phone_number)).getText().toString());
		assertEquals("否", ((TextView) activity.findViewById(R.id.txt_order_month)).getText().toString());
		// After the user is marked paid, OrderDialog.query and then refresh run in that order so
		// the tab shows the new state.
		Billing.setPaid(true);
		OrderDialog.query();
		activity.refresh();
		assertEquals("是", ((TextView) activity.findViewById(R.id.txt_order_month)).getText().toString());
		// orderState 3, delivered through handler message 96, is expected to show the unknown
		// label.
		NewsData.orderState = 3;
		activity.handler.sendEmptyMessage(96);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未知", ((TextView) activity.findViewById(R.id.txt_order_month)).getText().toString());
	}
}
