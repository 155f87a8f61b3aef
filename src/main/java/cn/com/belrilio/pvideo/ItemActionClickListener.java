/*
 * Opens, through DialogLauncher, the dialog for the owning dialog's video, passing the index
 * stored as an Integer tag on the clicked view.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class ItemActionClickListener implements View.OnClickListener {
   private PlayPageDialog dialog;

   ItemActionClickListener(PlayPageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      int index = ((Integer)view.getTag()).intValue();
      DialogLauncher.show(this.dialog.getContext(), this.dialog.video, index);
   }
}
