/*
 * Reports whether a network can be used, and what kind it is, from ConnectivityManager's active
 * network. isNetworkUsable accepts Wi-Fi at once and accepts a mobile connection whose APN name
 * contains "net". Otherwise it tries switchToNetApn, which rewrites the preferred APN in the
 * telephony content provider, so the check can change system settings as a side effect.
 */
package cn.com.belrilio.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * 处理网络连接。
 * 
 * 
 */
public final class NetworkHelper {

	/**
	 * 上下文对象。
	 */
	private Context context;

	/**
	 * 配置APN记录的URI。
	 */
	private Uri apnUri = Uri.parse("content://telephony/carriers");

	/**
	 * APN地址的URI。
	 */
	private Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * 新建网络连接助手，设置上下文对象。
	 * 
	 * @param context
	 *            上下文对象
	 */
	public NetworkHelper(Context context) {
		this.context = context;
	}

	/**
	 * 切换到网络接入点。
	 * 
	 * @return 是否切换成功
	 */
	private boolean switchToNetApn() {
		ContentResolver resolver = context.getContentResolver();
		String select = null;
		Cursor c = resolver.query(apnUri, new String[] { "apn", "type", "current", "_id" }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				// The first row whose APN name contains "net", in any case, is chosen and its _id
				// kept; rows are scanned in cursor order.
				if (c.getString(0).toLowerCase().indexOf("net") != -1) {
					select = c.getString(3);
					break;
				}
			}
			c.close();
		}
		if (select != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("apn_id", select);
				resolver.update(preferApnUri, values, null, null);
				// The 2-second sleep blocks the calling thread so the new APN can take effect
				// before true is returned; any failure in the update or the sleep gives false.
				Thread.sleep(1000 * 2);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 获得网络类型。
	 * 
	 * @return 网络类型：0为WIFI，1为网络不可用，2为其他网络
	 */
	public int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network, and Wi-Fi is recognised by WIFI
		// appearing anywhere in the type name, ignoring case.
		if (cm == null) {
			return 1;
		}
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isAvailable()) {
			return 1;
		}
		String type = ni.getTypeName();
		if (type != null && type.toUpperCase().indexOf("WIFI") != -1) {
			return 0;
		}
		return 2;
	}

	/**
	 * 判断网络是否可用。
	 * 
	 * @return 当前网络是否可用
	 */
	public boolean isNetworkUsable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isAvailable()) {
			return false;
		}
		String type = ni.getTypeName();
		if (type != null && type.toUpperCase().indexOf("WIFI") != -1) {
			return true;
		}

		// For a non-Wi-Fi connection the APN name comes from getExtraInfo, and a null value counts
		// as unusable without any switch being tried.
		String apn = ni.getExtraInfo();
		if (apn == null) {
			return false;
		}
		// 如果不是net网络接入点，就要先切换接入点
		if (apn.toLowerCase().indexOf("net") != -1) {
			return true;
		}
		return switchToNetApn();
	}

}
