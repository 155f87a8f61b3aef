/*
 * Turns size changes into messages on the comment dialog's handler: wider than tall sends 2,
 * taller than wide sends 3, and a zero height or a square size sends nothing.
 */
package cn.com.belrilio.pvideo;

import cn.com.belrilio.widget.OnSizeChangedListener;

final class CompareListener implements OnSizeChangedListener {
  private CommentDialog dialog;
  
  CompareListener(CommentDialog dialog) {
    this.dialog = dialog;    
  }
  
  @Override
  public final void onSizeChanged(int width, int height) {
    if (height == 0) {
      return;
    }
    
    if (width > height) {
      this.dialog.handler.sendEmptyMessage(2);
    } else if (width < height) {
      this.dialog.handler.sendEmptyMessage(3);
    }
  }
}
