/*
 * Opens a MagazineDialog, in the owning PlayPageDialog's context, for the video that dialog holds.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class DetailDialogClickListener implements View.OnClickListener {
   private PlayPageDialog dialog;

   DetailDialogClickListener(PlayPageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      MagazineDialog magazineDialog = new MagazineDialog(this.dialog.getContext());
      magazineDialog.magazine = this.dialog.video;
      magazineDialog.show();
   }
}
