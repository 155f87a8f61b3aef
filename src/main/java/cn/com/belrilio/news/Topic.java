package cn.com.belrilio.news;

import java.util.ArrayList;
import java.util.List;

public final class Topic {
	/**
	 * Plain holder; items is final and starts empty, page and count start at 0.
	 */
	public String title;
	public String summary;
	public int page;
	public int count;
	public final List items = new ArrayList();
}
