package cn.com.belrilio.news;

import java.util.ArrayList;
import java.util.List;

public final class Channel {
	/**
	 * Plain holder; position starts at 0 and articles starts empty.
	 */
	public String name;
	public int position = 0;
	
	private int pageSize = 0;
	private int pageOffset = 0;
	
	public final List articles = new ArrayList();
}
