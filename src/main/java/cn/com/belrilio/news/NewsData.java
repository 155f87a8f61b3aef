/*
 * Process-wide data shared through static fields: device and app identifiers plus the most
 * recently built NewsData. Each constructor call replaces instance, so readers always see the
 * newest one. The instance holds the item list, the item map and the recommend, channel and top
 * page lists.
 */
package cn.com.belrilio.news;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NewsData {
	
	public static NewsData instance = null;
	
	public static String apkVersion;
	public static String dataVersion;
	public static String mnc;
	
	public static String imei;
	public static String imsi;
	
	public static String phoneNumber;
	public static String channelCode;
	public static String deviceModel;
	public static String osVersion;
	public static String appCode;
	public static String signCn;
	public static String platform = "Android";
	public static String defaultNickname = "Android用户";
	
	public static int orderState = 3;
	
	public static int operatorType = 0;
	
	public final List items = new ArrayList();
	/**
	 * A LinkedHashMap, so iterating gives entries in the order they were inserted.
	 */
	public final Map itemMap = new LinkedHashMap();
	public final List recommendPages = new ArrayList();
	public final List channelPages = new ArrayList();
	public final List topPages = new ArrayList();
	
	public NewsData() {
		instance = this;
	}
}
