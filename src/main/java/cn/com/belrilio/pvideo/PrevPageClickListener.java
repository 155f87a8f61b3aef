/*
 * Asks the owning PlayPageDialog to switch pages with argument 0; the next-page listener passes 1.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class PrevPageClickListener implements View.OnClickListener {
   private PlayPageDialog dialog;

   PrevPageClickListener(PlayPageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.switchPage(0);
   }
}
