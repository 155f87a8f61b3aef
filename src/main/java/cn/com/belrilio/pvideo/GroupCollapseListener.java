/*
 * Resets the panel's open-group state whenever the list collapses a group, and hides the pinned
 * top line only while the panel still counts as expanded.
 */
package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
  private RecommendPanel panel;
  
  GroupCollapseListener(RecommendPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void onGroupCollapse(int groupPosition) {
    if (this.panel.expanded) {
      this.panel.topLine.setVisibility(View.GONE);
    }
    this.panel.selectedGroup = -1;
    this.panel.expanded = false;
  }
}
