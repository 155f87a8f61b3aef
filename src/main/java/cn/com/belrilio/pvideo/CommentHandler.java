/*
 * Dispatches messages for a CommentDialog by their what code: 0 toasts the String in obj, 2 calls
 * hideSubmitIfEmpty and 3 shows the submit controls. Any other code, 1 included, is ignored.
 */
package cn.com.belrilio.pvideo;

import android.os.Handler;
import android.os.Message;

final class CommentHandler extends Handler {
  private CommentDialog dialog;
  
  CommentHandler(CommentDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);

    if (msg.what == 0) {
      this.dialog.showToast((String)msg.obj);
    } else if (msg.what == 2) {
      this.dialog.hideSubmitIfEmpty();
    } else if (msg.what == 3) {
      CommentDialog.showSubmitControls(this.dialog);
    }
  }
}
