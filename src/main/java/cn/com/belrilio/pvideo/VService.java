/*
 * Background service that creates HourlyTimerTask with itself and runs it on a Timer, first after
 * 20 s and then hourly. loadMessages asks the msg_url server for messages for this package and SIM
 * and joins their text, and showNotification posts a notification that opens StartActivity.
 * isNewTimeSlot compares an hour against currentHour across three daytime slots. onDestroy cancels
 * the timer and immediately starts the service again.
 */
package cn.com.belrilio.pvideo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import cn.com.belrilio.util.HttpUtil;
import cn.com.belrilio.util.LogUtil;
import cn.com.belrilio.util.XmlHelper;

/*
 * Background service that periodically polls the server for messages.
 */
public class VService extends Service {
	/**通知Id.*/
	static int notificationId = 999;

	/**
	 * 初始化.
	 */
	public VService() {
		Log.e("VService", "init");
	}

	/** 定时器. */
	private Timer timer;
	/** 定时任务. */
	private TimerTask pollTask = new HourlyTimerTask(this);
	/** 当前时钟，-1表示还没有记录. */
	int currentHour = -1;
	/** 轮询的时间间隔. */
	private int intervalMillis = 60 * 60 * 1000; // 1小时
	/** 第一次轮询的延时时间. */
	private int delayMillis = 20000; // 20秒
	/** 应用程序包名. */
	private String appCode;
	/** 卡号. */
	private String imsi;

	/**
	 * 取得个人消息.
	 *
	 * @return Message string
	 */
	final String loadMessages() {
		// Sends appCode, imsi and msgType=3 as one parameter string and joins every msgContent
		// found under msgList's msg elements with CRLF; two messages A and B give "A\r\nB", and
		// any failure or missing list gives an empty string.
		String serverPath = getResources().getString(R.string.msg_url);
		StringBuffer reqParam = new StringBuffer();
		StringBuffer result = new StringBuffer();
		try {
			byte[] conResult = HttpUtil.request(serverPath, reqParam.append("appCode=" + appCode)
					.append("&imsi=" + imsi).append("&msgType=3").toString());

			if (conResult != null && !conResult.equals("")) {
				InputStream xmlStream = new ByteArrayInputStream(conResult);
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlStream).getDocumentElement();

				XmlHelper xmlHelper = new XmlHelper();
				Element msgs = xmlHelper.getChild(root, "msgList");
				if (msgs != null) {
					NodeList msgNodes = msgs.getElementsByTagName("msg");
					for (int i = 0; i < msgNodes.getLength(); i++) {
						Element msg = (Element) msgNodes.item(i);
						String content = xmlHelper.getMixedChildText(msg, "msgContent");
						// The separator goes before every message except the first, so there is no
						// trailing CRLF.
						if (result.length() > 0) {
							result.append("\r\n");
						}
						result.append(content);
					}
				}
			}
		} catch (Exception ex) {
			LogUtil.logError("loadMsg", ex);
		}
		return result.toString();
	}

	/**
	 * 显示消息通知，点击后打开StartActivity.
	 *
	 * @param message 通知内容
	 */
	void showNotification(String message) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.info;
		notification.number = 1;
		notification.tickerText = getText(R.string.app_name);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// As a vibration pattern, {0, 500} means no delay and then 500 ms of vibration.
		long[] vibrate = new long[2];
		vibrate[1] = 500L;
		notification.vibrate = vibrate;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(this, StartActivity.class);
		// NEW_TASK is required to start an activity from a service, and with MAIN/LAUNCHER plus
		// RESET_TASK_IF_NEEDED the app comes forward as a launcher tap would bring it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, getString(R.string.app_name));
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
		notification.contentIntent = pendingIntent;
		// The fixed notificationId makes a later notification replace an earlier one instead of
		// stacking.
		manager.notify(notificationId, notification);
	}

	/**
	 * 判断给定的钟点是否进入了与currentHour不同的时段(8-11, 12-17, 18-21).
	 *
	 * @param hour 钟点
	 * @return 是否进入新的时段
	 */
	boolean isNewTimeSlot(int hour) {
		// True when hour falls in a slot and currentHour lies outside that same slot: currentHour
		// 10 with hour 13 gives true, with hour 11 gives false, and any hour from 22 to 7 gives
		// false. The initial -1 is outside every slot.
		if (hour > 7 && hour < 12) {
			return currentHour <= 7 || currentHour >= 12;
		}
		if (hour > 11 && hour < 18) {
			return currentHour <= 11 || currentHour >= 18;
		}
		return hour > 17 && hour < 22 && (currentHour <= 17 || currentHour >= 22);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("VService", "Start");
		appCode = this.getApplicationInfo().packageName;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			imsi = tm.getSubscriberId();
		}
		// imsi ends up empty when telephony or the subscriber id is unavailable, so loadMessages
		// never appends null.
		if (imsi == null) {
			imsi = "";
		}
		timer = new Timer();
		// The task runs on the Timer's own thread, not the main thread.
		timer.schedule(pollTask, delayMillis, intervalMillis);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("VService", "End");
		// After cancelling the timer the service asks to be started again, and the new instance's
		// onCreate schedules a fresh timer.
		timer.cancel();
		Intent start = new Intent();
		start.setClass(this, VService.class);
		startService(start);
	}

	@Override
	public void onStart(final Intent intent, final int startId) {

		// super.onStart is called only for a non-null intent.
		if (intent != null) {
			String action = intent.getStringExtra("action");
			if ("initReceiver".equals(action)) {
			}

			super.onStart(intent, startId);
		}
	}

}
