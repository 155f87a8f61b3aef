package cn.com.belrilio.news;

public final class Category {
	/**
	 * Plain holder; startIndex and endIndex are not checked against each other.
	 */
	public String title;
	public int startIndex;
	public int endIndex;
}
