package cn.com.belrilio.news;

public final class Article {
	/**
	 * Plain holder; strings may be null and index is 0 until set.
	 */
	public String url;
	public String payment;
	public String videoName;
	public String videoId;
	public int index;
}
