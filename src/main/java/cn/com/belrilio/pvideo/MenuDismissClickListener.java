/*
 * Closes MainActivity's popup menu if it is open, then shows the exit dialog, so the prompt does
 * not appear under the menu.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class MenuDismissClickListener implements View.OnClickListener {
   private MainActivity activity;

   MenuDismissClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(this.activity.menuWindow.isShowing()) {
         this.activity.menuWindow.dismiss();
      }

      this.activity.showExitDialog();
   }
}
