/*
 * Adapter for the recommendation list, backed by the panel's groups list of NewsPage. Each group
 * row is a bar showing the title with its video count, an arrow for the expanded state, and the
 * page's own headerView. A page with more than three videos has one child, its footerView. Because
 * header and footer views belong to the page and are reused, they are detached from any earlier
 * parent before being shown again. When hasFlashGroup is set, group 0 has no children and its
 * divider line is hidden.
 */
package cn.com.belrilio.pvideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrilio.news.NewsPage;

final class RecommendAdapter extends BaseExpandableListAdapter {
  private RecommendPanel panel;
  
  RecommendAdapter(RecommendPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final Object getChild(int groupPosition, int childPosition) {
    // Returns the whole page rather than a per-child item, since each group has at most one child.
    return this.panel.groups.get(groupPosition);
  }

  @Override
  public final long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    NewsPage page = (NewsPage)this.panel.groups.get(groupPosition);
    // A view can have only one parent, so the footer is detached from wherever it was last shown
    // before the list attaches it again.
    LinearLayout parentLayout = (LinearLayout)page.footerView.getParent(); //父视图
    if (parentLayout != null) {
      parentLayout.removeView(page.footerView); //如果含有父类,先删除
    }
    
    return page.footerView;
  }

  @Override
  public final int getChildrenCount(int groupPosition) {
    if (this.panel.hasFlashGroup && groupPosition == 0) {
      return 0;
    }
    
    // One child only when the page has more than 3 videos. For example, 4 videos gives 1 child and 3
    // videos gives 0.
    return ((NewsPage)this.panel.groups.get(groupPosition)).videos.size() > 3 ? 1 : 0;
  }

  @Override
  public final Object getGroup(int groupPosition) {
    return ((NewsPage)this.panel.groups.get(groupPosition)).title;
  }

  @Override
  public final int getGroupCount() {
    return this.panel.groups.size();
  }

  @Override
  public final long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    View view = convertView;
    NewsPage page = (NewsPage)this.panel.groups.get(groupPosition);
    
    if (view == null) {
      view = this.panel.inflater.inflate(R.layout.recommend_bar, null);
    }
    
    LinearLayout liner = (LinearLayout) view;
    if(this.panel.hasFlashGroup){
    	View line=liner.getChildAt(0);
	    if(groupPosition==0)
	        line.setVisibility(View.GONE);
	    else
	    	line.setVisibility(View.VISIBLE);
    }
    
    ((TextView)view.findViewById(R.id.txt_bar)).setText(page.title + " [" + page.videos.size() + "]");
    
    ImageView imgBar = (ImageView)view.findViewById(R.id.img_bar); //向上向下小箭头
    if (isExpanded) {
      imgBar.setImageResource(R.drawable.recommend_bar_collapse);
    } else {
      imgBar.setImageResource(R.drawable.recommend_bar_expand);
    }

    LinearLayout parentLayout = (LinearLayout)page.headerView.getParent(); //获得父层
    if (parentLayout != null) {
      parentLayout.removeView(page.headerView); //删除父类中的子类
    }
    // The bar keeps the line at slot 0 and the header at slot 1, so a header left in a recycled
    // view is removed before the current page's header is added.
    if(liner.getChildCount()>1)
    	liner.removeViewAt(1); //2行布局
    
    liner.addView(page.headerView); 
    
    
    return view;
  }

  @Override
  public final boolean hasStableIds() {
    return true;
  }

  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
}
