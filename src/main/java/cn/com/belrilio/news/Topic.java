/*
 * Holds a topic's video id and name, its page size, and a pages list that starts empty.
 */
package cn.com.belrilio.news;

import java.util.ArrayList;
import java.util.List;

public final class Topic {
	public String videoId;
	public String videoName;
	public int pageHeight;
	public int pageWidth;
	public final List pages = new ArrayList();
}
