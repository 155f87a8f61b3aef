/*
 * Holds one catalogue video as plain public fields with no behaviour of its own. parts collects
 * the episodes, and type is compared against the two constants.
 */
package cn.com.belrilio.news;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录(videoConf.xml)中的一个视频。
 */
public final class VideoItem {
	/** 弹出窗口显示详情的视频类型（品牌店）。 */
	public static final int TYPE_POPUP = 4;
	/** 专题（杂志）：没有主演和时长，播放按钮打开杂志。 */
	public static final int TYPE_SPECIAL = 5;
	/**
	 * Alias of TYPE_SPECIAL, so either name matches the same type value 5.
	 */
	public static final int MAGAZINE_TYPE = TYPE_SPECIAL;

	public String id;
	public String name;
	public String imageUrl;
	public String bigImageUrl;
	public String autoImage;
	public String introduction;
	public int stars;
	public String actor;
	public String time;
	public String date;
	public int type;
	public String payment;
	public String playCount;
	/** 集数，每集一个Article（title为播放地址）。 */
	public final List parts = new ArrayList();
}
