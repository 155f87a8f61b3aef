package cn.com.belrilio.news;

public final class Category {
	/**
	 * Plain holder; left and top are not checked against each other.
	 */
	public String videoId;
	public int left;
	public int top;
}
