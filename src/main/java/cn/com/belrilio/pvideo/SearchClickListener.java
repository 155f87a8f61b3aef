/*
 * Submit handler for the comment dialog. Empty input is ignored; otherwise beginSubmit runs on the
 * dialog and a SearchThread is started with the typed text.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
  final CommentDialog dialog;
  
  SearchClickListener(CommentDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void onClick(View v) {
    String comment = this.dialog.inputEdit.getText().toString();
    if (comment == null || comment.length() == 0) { //没输入
     return;
    }
    CommentDialog.beginSubmit(this.dialog);
        
    Thread t = new SearchThread(this, comment);
    t.start();
  }
}
