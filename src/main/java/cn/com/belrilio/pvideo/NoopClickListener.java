/*
 * Handles view clicks with an empty handler, so a click on any view it is attached to does
 * nothing.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
  private RecommendPanel panel;
  
  NoopClickListener(RecommendPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void onClick(View v) {
  }
}
