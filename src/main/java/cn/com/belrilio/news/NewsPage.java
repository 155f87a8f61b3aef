/*
 * Data for one news page: auto and regular video lists, a title, optional header and footer views,
 * and a pageType that starts at 1.
 */
package cn.com.belrilio.news;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public final class NewsPage {
	public final List autoVideos = new ArrayList();
	public final List videos = new ArrayList();
	
	public String title;
	
	public LinearLayout headerView;
	public LinearLayout footerView;
	
	public int pageType = 1;
}
