package cn.com.belrilio.pvideo;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
   private ShareSinaDialog dialog;

   ConfirmClickListener(ShareSinaDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // Begins the authorization flow on the owning share dialog.
      this.dialog.startAuth();
   }
}
