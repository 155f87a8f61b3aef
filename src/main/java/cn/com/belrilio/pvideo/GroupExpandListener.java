/*
 * Records a newly expanded group as the panel's selected one, shows the pinned top line and writes
 * that page's title and video count into the bar.
 */
package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.ExpandableListView;

import cn.com.belrilio.news.NewsPage;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
  private RecommendPanel panel;
  
  GroupExpandListener(RecommendPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void onGroupExpand(int groupPosition) {
    this.panel.selectedGroup = groupPosition;
    this.panel.topLine.setVisibility(View.VISIBLE);
    this.panel.expanded = true;
    
    if (this.panel.selectedGroup != -1) {
      NewsPage page = (NewsPage)this.panel.groups.get(this.panel.selectedGroup);
      // A page with 12 videos reads as its title followed by " [12]".
      this.panel.barText.setText(page.title + " [" + page.videos.size() + "]");
    }
  }
}
