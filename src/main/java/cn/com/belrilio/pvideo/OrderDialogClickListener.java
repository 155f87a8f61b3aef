/*
 * Opens a ShareSinaDialog filled with the owning PlayPageDialog's video, so the current video can
 * be shared to Weibo.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class OrderDialogClickListener implements View.OnClickListener {
   private PlayPageDialog dialog;

   OrderDialogClickListener(PlayPageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      ShareSinaDialog shareDialog = new ShareSinaDialog(this.dialog.getContext());
      shareDialog.setShareData(this.dialog.video);
      shareDialog.show();
   }
}
