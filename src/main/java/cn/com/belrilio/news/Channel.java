package cn.com.belrilio.news;

import java.util.ArrayList;
import java.util.List;

public final class Channel {
	/**
	 * Plain holder; index starts at 0 and hotspots starts empty.
	 */
	public String background;
	public int index = 0;
	
	private int pageSize = 0;
	private int pageOffset = 0;
	
	public final List hotspots = new ArrayList();
}
