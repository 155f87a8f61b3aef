/*
 * Keeps the panel's pinned top line matching the list while it scrolls. When a group is open, it
 * finds the row under the list's top-left corner and shows the line only if that row belongs to
 * the open group. When that row is a child whose bottom has scrolled above the line's height, the
 * line moves up by the overlap, so the next header appears to push it off.
 */
package cn.com.belrilio.pvideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

final class PinnedScrollListener implements AbsListView.OnScrollListener {
  private RecommendPanel panel;
  
  PinnedScrollListener(RecommendPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    if (this.panel.expanded) {      
      int position = this.panel.expandableList.pointToPosition(0, 0);
      // -1 means no row lies at the top-left point, and nothing is changed then.
      if (position == -1) {
        return;
      }
      
      long pack = this.panel.expandableList.getExpandableListPosition(position);
      int topGroup = ExpandableListView.getPackedPositionGroup(pack);
      if (topGroup != this.panel.selectedGroup) {
        this.panel.topLine.setVisibility(View.GONE);
      } else {
        this.panel.topLine.setVisibility(View.VISIBLE);
        
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.panel.topLine.getLayoutParams();
        // getChildAt takes an index among the visible rows, hence the subtraction of
        // firstVisibleItem.
        View topView = this.panel.expandableList.getChildAt(position - firstVisibleItem);
        int top = topView.getTop();
        int bottom = top + topView.getHeight();
        int heigth = this.panel.topLine.getHeight();        

        // With a line height of 40 and a child bottom at 25, topMargin becomes -15; a header row,
        // or a bottom below 40, resets it to 0.
        if (ExpandableListView.getPackedPositionChild(pack) != -1 && bottom <= heigth) {
          params.topMargin = bottom - heigth;
        } else {
          params.topMargin = 0;           
        }
        
        this.panel.topLine.setLayoutParams(params);
      }
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
  }
}
