/*
 * Builds the recommendation panel. load reads the recommendation groups from the activity's
 * NewsData and gives every group a vertical header layout and footer layout filled with book
 * grids. It then wires the expandable list to RecommendAdapter and to the group, scroll and close
 * listeners, each of which receives this panel with its package-visible fields such as groups,
 * selectedGroup and expanded.
 */
package cn.com.belrilio.pvideo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrilio.news.NewsPage;

import java.util.List;

/**
 * 推荐页：每个推荐分组一组，组头显示前三个视频，展开后显示其余视频；第一组有滚动视频时为图片组。
 */
final class RecommendPanel {
	private MainActivity activity;
	private LinearLayout view;
	List groups;
	LayoutInflater inflater;
	/**
	 * Set only when the first group also carries auto-scroll videos.
	 */
	boolean hasFlashGroup = false;
	boolean expanded = false;
	int selectedGroup = -1;
	ExpandableListView expandableList;
	View topLine;
	TextView barText;

	RecommendPanel(MainActivity activity, LinearLayout view) {
		this.activity = activity;
		this.view = view;
		this.inflater = activity.inflater;
	}

	final void load() {
		groups = activity.newsData.recommendPages;
		View.OnClickListener noopListener = new NoopClickListener(this);
		for (int i = 0; i < groups.size(); i++) {
			NewsPage page = (NewsPage) groups.get(i);
			page.headerView = new LinearLayout(activity);
			page.headerView.setOrientation(LinearLayout.VERTICAL);
			page.headerView.setOnClickListener(noopListener);
			page.footerView = new LinearLayout(activity);
			page.footerView.setOrientation(LinearLayout.VERTICAL);
			if (i == 0 && page.autoVideos.size() > 0) {
				hasFlashGroup = true;
				// addAutoGallery标记容器的父视图，所以先给组头一个父视图
				new LinearLayout(activity).addView(page.headerView);
				activity.addAutoGallery(page.headerView, page.autoVideos);
			}
			// The first up to three videos go in the header and the rest in the footer. For
			// example, 7 videos split 3/4, and 2 videos split 2/0, which gives an empty footer
			// grid.
			int split = Math.min(3, page.videos.size());
			activity.addBookGrid(page.headerView, page.videos.subList(0, split));
			activity.addBookGrid(page.footerView, page.videos.subList(split, page.videos.size()));
		}
		expandableList = (ExpandableListView) view.findViewById(R.id.recommend_list);
		topLine = view.findViewById(R.id.recommend_top);
		barText = (TextView) view.findViewById(R.id.recommend_top_text);
		topLine.setOnClickListener(new PanelCloseListener(this));
		// The adapter is created after the loop, so every group already has its headerView and
		// footerView.
		expandableList.setAdapter(new RecommendAdapter(this));
		expandableList.setOnGroupClickListener(new GroupClickListener(this));
		expandableList.setOnGroupExpandListener(new GroupExpandListener(this));
		expandableList.setOnGroupCollapseListener(new GroupCollapseListener(this));
		expandableList.setOnScrollListener(new PinnedScrollListener(this));
	}
}
