/*
 * Refresh handler for the comment dialog: each refresh starts a new LoadListTask bound to that
 * dialog.
 */
package cn.com.belrilio.pvideo;

import cn.com.belrilio.widget.OnRefreshListener;

final class ReloadListener implements OnRefreshListener {
  private CommentDialog dialog;
  
  ReloadListener(CommentDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onRefresh() {
    LoadListTask loadListTask = new LoadListTask(this.dialog);
    loadListTask.execute();
  }
}
