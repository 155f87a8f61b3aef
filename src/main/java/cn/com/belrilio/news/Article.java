package cn.com.belrilio.news;

public final class Article {
	/**
	 * Plain holder; strings may be null and commentCount is 0 until set.
	 */
	public String title;
	public String content;
	public String imageUrl;
	public String source;
	public int commentCount;
}
