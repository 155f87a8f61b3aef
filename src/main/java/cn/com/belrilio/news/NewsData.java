package cn.com.belrilio.news;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NewsData {
	
	/**
	 * Each constructor call replaces instance, so the most recently created NewsData is the one
	 * shared.
	 */
	public static NewsData instance = null;
	
	public static String appId;
	public static String appKey;
	public static String appSecret;
	
	public static String accessToken;
	public static String refreshToken;
	
	public static String userName;
	public static String userId;
	public static String avatarUrl;
	public static String email;
	public static String phone;
	public static String city;
	/**
	 * Default values; other fields stay null until assigned.
	 */
	public static String deviceName = "Android";
	public static String defaultNickname = "Android用户";
	
	public static int columnCount = 3;
	
	public static int currentIndex = 0;
	
	/**
	 * Lists and map are final and start empty; only their contents change.
	 */
	public final List items = new ArrayList();
	public final Map itemMap = new LinkedHashMap();
	public final List favorites = new ArrayList();
	public final List history = new ArrayList();
	public final List downloads = new ArrayList();
	
	public NewsData() {
		instance = this;
	}
}
