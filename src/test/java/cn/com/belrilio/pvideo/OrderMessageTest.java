/*
 * Robolectric tests cover the order flow that starts at MainActivity's first tab switch, and the
 * background message service. The order tests confirm or cancel the OrderDialog, watch the
 * LoadingDialog and the toast, and read the payment record the stub server kept; Billing's
 * answering flag decides whether a purchase ever gets a reply. The service tests build VService
 * from the intent MainActivity started, run HourlyTimerTask by hand, wait for each QueryMsgThread
 * to end, and count notifications. The Billing flags, the default time zone and the server are
 * shared state that reset restores after every test.
 */
package cn.com.belrilio.pvideo;

import static cn.com.belrilio.pvideo.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import billing.Billing;
import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.stubserver.AppServer;

import cn.com.belrilio.util.XmlHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class OrderMessageTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default zone is captured when the test instance is created, before any test changes it,
	 * so reset can restore it.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private AppServer server;

	@After
	public void reset() {
		Billing.setPaid(false);
		// Answering is switched back on because the timeout test turns it off.
		Billing.setAnswering(true);
		TimeZone.setDefault(zone);
		if (server != null) {
			server.stop();
		}
	}

	/** 未订购的用户打开主界面，第一次切换页签时看到订购提示。 */
	private MainActivity openOrderDialog() throws Exception {
		MainActivity activity = MainActivityTest.openMain();
		activity.findViewById(R.id.nav_channel).performClick();
		// Opening the dialog expects orderState 2, and the confirm test later checks that a failed
		// purchase leaves it there.
		assertEquals(2, NewsData.orderState);
		assertTrue(ShadowDialog.getLatestDialog() instanceof OrderDialog);
		return activity;
	}

	@Test
	public void confirmRecordsTheOrderAndShowsTheBillingAnswer() throws Exception {
		server = AppTestSupport.startServer(temp.newFolder(), "");
		// StartActivity 设置的手机信息
		NewsData.channelCode = "HK";
		// The chained assignment gives the four device fields the same value; only channelCode is
		// read back from the record.
		NewsData.deviceModel = NewsData.osVersion = NewsData.appCode = NewsData.signCn = "x";
		MainActivity activity = openOrderDialog();
		Dialog order = ShadowDialog.getLatestDialog();
		order.findViewById(R.id.btn_order_ok).performClick();
		// Confirming replaces the order dialog with a LoadingDialog, which closes once the billing
		// answer arrives as a toast.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog);
		assertFalse(order.isShowing());
		idleUntil(() -> "订购失败：未付费".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading.isShowing());
		// The server record may arrive after the toast, so it has its own wait.
		idleUntil(() -> !server.records().isEmpty());
		Map<String, String> record = server.records().get(0);
		assertEquals("ORDER", record.get("payment"));
		assertEquals("HK", record.get("channelCode"));
		assertEquals(2, NewsData.orderState);
		// 订购提示只出现一次；个人页仍显示未订购
		activity.findViewById(R.id.nav_person).performClick();
		// Switching tabs again opens no new dialog: the latest one is still the closed
		// LoadingDialog.
		assertSame(loading, ShadowDialog.getLatestDialog());
		assertEquals("否", ((TextView) activity.findViewById(R.id.txt_order_month)).getText().toString());
	}

	@Test
	public void cancelClosesAndAnUnansweredPurchaseTimesOut() throws Exception {
		openOrderDialog();
		Dialog order = ShadowDialog.getLatestDialog();
		order.findViewById(R.id.btn_order_cancel).performClick();
		assertFalse(order.isShowing());
		assertSame(order, ShadowDialog.getLatestDialog());

		// With answering off, the purchase never gets a reply, so only payTimeout closes the
		// LoadingDialog.
		Billing.setAnswering(false);
		openOrderDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_order_ok).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// At payTimeout - 100 ms the dialog is still open; the next 100 ms reaches payTimeout
		// exactly and closes it with the timeout toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OrderDialog.payTimeout - 100));
		assertTrue(loading.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(loading.isShowing());
		assertEquals(app.getString(R.string.order_timeout), ShadowToast.getTextOfLatestToast());
	}

	/** 等后台的消息查询结束。 */
	private static void waitForQuery() throws Exception {
		// Thread.getAllStackTraces lists only live threads, so the wait ends once no
		// QueryMsgThread is alive.
		idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof QueryMsgThread));
	}

	@Test
	public void serviceNotifiesMessagesOncePerTimeSlot() throws Exception {
		// 本地时间定在9点（8-11时段）
		int utc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
		// Picks an offset that makes the local hour 9 whatever the UTC hour is: with UTC 3, (33 -
		// 3) % 24 = 6 and GMT+06:00 gives 9; with UTC 20, the offset is 13 and 33 % 24 = 9.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (33 - utc) % 24)));
		File dir = temp.newFolder();
		server = AppTestSupport.startServer(dir, "");
		// Three lines with an empty one in the middle; the notification text keeps only the two
		// non-empty messages, joined by \r\n.
		AppTestSupport.write(new File(dir, "messages.txt"), "新片上线\n\n今晚直播\n");
		MainActivityTest.openMain();
		// Opening the main screen starts VService, and the test builds the service from that exact
		// intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(VService.class.getName(), started.getComponent().getClassName());
		VService service = Robolectric.buildService(VService.class, started).create().get();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		HourlyTimerTask task = new HourlyTimerTask(service);
		task.run();
		waitForQuery();
		assertEquals(1, shadowOf(manager).size());
		Notification n = shadowOf(manager).getNotification(VService.notificationId);
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("新片上线\r\n今晚直播", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(StartActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// 消息内容里的内嵌标签只取其文字
		Element msg = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream("<msg><msgContent>新片<b>上线</b>了</msgContent></msg>".getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		assertEquals("新片上线了", XmlHelper.getMixedChildText(msg, "msgContent"));

		// 同一时段不再查询
		manager.cancelAll();
		task.run();
		waitForQuery();
		assertEquals(0, shadowOf(manager).size());
		// 新时段查询，但没有消息时不通知
		AppTestSupport.write(new File(dir, "messages.txt"), "");
		// Setting currentHour back to 7 makes hour 9 a new slot, so run queries again and stores 9
		// as the current hour.
		service.currentHour = 7;
		task.run();
		assertEquals(9, service.currentHour);
		waitForQuery();
		assertEquals(0, shadowOf(manager).size());
		// onDestroy is called by hand because the service was only built up to create.
		service.onDestroy();
	}

	@Test
	public void timeSlotsAreEightToElevenTwelveToSeventeenAndEighteenToTwentyOne() {
		// The service is only constructed, not created, since isNewTimeSlot is called directly.
		VService service = Robolectric.buildService(VService.class).get();
		// {当前钟点, 新钟点, 是否新时段}
		int[][] cases = { { 9, 8, 0 }, { 9, 11, 0 }, { 7, 8, 1 }, { 9, 12, 1 }, { 12, 17, 0 }, { 17, 18, 1 }, { 21, 22, 0 },
				{ 22, 18, 1 }, { 9, 7, 0 }, { 21, 0, 0 }, { 3, 21, 1 }, { 18, 11, 1 } };
		for (int[] c : cases) {
			service.currentHour = c[0];
			assertEquals(c[0] + "->" + c[1], c[2] == 1, service.isNewTimeSlot(c[1]));
		}
	}
}
