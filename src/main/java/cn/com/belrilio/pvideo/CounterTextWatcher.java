/*
 * Keeps the comment dialog's counter in step with its input by writing the current length over a
 * fixed 100 on every change; typing a fourth character shows "4/100", and the other two callbacks
 * do nothing.
 */
package cn.com.belrilio.pvideo;

import android.text.Editable;
import android.text.TextWatcher;

final class CounterTextWatcher implements TextWatcher {
  private CommentDialog dialog;
  
  CounterTextWatcher(CommentDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void afterTextChanged(Editable s) {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    int len = s.toString().length();
    this.dialog.countText.setText(len + "/100");
  }
}
