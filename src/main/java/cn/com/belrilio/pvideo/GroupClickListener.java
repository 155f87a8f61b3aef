/*
 * Handles taps on recommendation group headers so that at most one group is open, keeping the
 * panel's selectedGroup (-1 for none), its expanded flag and its pinned top line in step.
 */
package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
  private RecommendPanel panel;
  
  GroupClickListener(RecommendPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
      long id) {
    // No group is open, so open the tapped one, move it to the top and show the pinned top line.
    if (this.panel.selectedGroup == -1) {
      this.panel.expandableList.expandGroup(groupPosition);
      this.panel.expandableList.setSelectedGroup(groupPosition);
      this.panel.selectedGroup = groupPosition;
      
      this.panel.topLine.setVisibility(View.VISIBLE);
      this.panel.expanded = true;
    } else if (this.panel.selectedGroup == groupPosition) {
      // Tapping the open group closes it and clears the selection.
      this.panel.expandableList.collapseGroup(groupPosition);
      this.panel.selectedGroup = -1;
      this.panel.expanded = false;
    } else {
      // Another group is open, so close it before opening the tapped one; expanded stays true.
      this.panel.expandableList.collapseGroup(this.panel.selectedGroup);
      this.panel.expandableList.expandGroup(groupPosition);
      this.panel.expandableList.setSelectedGroup(groupPosition);
      this.panel.selectedGroup = groupPosition;
    }
    // Returning true consumes the click, so the list's own expand and collapse toggling does not
    // also run.
    return true;
  }
}
