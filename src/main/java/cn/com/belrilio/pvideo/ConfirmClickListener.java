package cn.com.belrilio.pvideo;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
   private ShareSinaDialog dialog;

   ConfirmClickListener(ShareSinaDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // Sends the share; with no token the dialog asks for authorization first.
      ShareSinaDialog.send(this.dialog);
   }
}
