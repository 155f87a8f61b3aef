package cn.com.belrilio.pvideo;

import java.net.URLEncoder;

import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.util.HttpUtil;
import cn.com.belrilio.util.LogUtil;

final class SaveToServerThread extends Thread {
	private OrderDialog dialog;

	SaveToServerThread(OrderDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		try {
			StringBuffer buf = new StringBuffer();
			buf.append("clientApkVersion=" + NewsData.apkVersion);
			buf.append("&clientDataVersion=" + NewsData.dataVersion);
			buf.append("&imei=" + NewsData.imei);
			buf.append("&imsi=" + NewsData.imsi);
			buf.append("&phone=" + NewsData.phoneNumber);
			buf.append("&videoName=NULL");
			buf.append("&payment=ORDER");
			buf.append("&channelCode=" + URLEncoder.encode(NewsData.channelCode, "UTF-8"));
			buf.append("&platform=Android");
			buf.append("&factory=" + URLEncoder.encode(NewsData.deviceModel, "UTF-8"));
			buf.append("&version=" + URLEncoder.encode(NewsData.osVersion, "UTF-8"));
			buf.append("&appCode=" + URLEncoder.encode(NewsData.appCode, "UTF-8"));
			buf.append("&signCn=" + URLEncoder.encode(NewsData.signCn, "UTF-8"));
			HttpUtil.post(dialog.getContext().getString(R.string.channel_url), buf.toString(), "UTF-8");
		} catch (Exception e) {
			LogUtil.logError("saveToServer", e);
		}
	}
}
