/*
 * Click handler that closes the panel's open group. Only while expanded, it hides the top line,
 * collapses selectedGroup and clears the expanded flag.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class PanelCloseListener implements View.OnClickListener {
  private RecommendPanel panel;
  
  PanelCloseListener(RecommendPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View v) {
    if (this.panel.expanded) {
      this.panel.topLine.setVisibility(View.GONE);
      this.panel.expandableList.collapseGroup(this.panel.selectedGroup);

      this.panel.expanded = false;
    }
  }
}
