/*
 * A progress dialog with a message line. onCreate inflates the progress layout and finds the info
 * text, so setInfo only works once the dialog has been created, for example after show.
 */
package cn.com.belrilio.pvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

public final class LoadingDialog extends Dialog {
  private TextView infoText;
  
  public LoadingDialog(Context context, int theme) {
    super(context, theme);
  }

  public final void setInfo(String info) {
    this.infoText.setText(info);
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.progress);
    this.infoText = (TextView)this.findViewById(R.id.info);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back dismisses the dialog, but returning false still reports the key as unhandled to the
    // caller.
    if (keyCode == KeyEvent.KEYCODE_BACK && this.isShowing()) {
      this.dismiss();
    }
    return false;
  }
}
