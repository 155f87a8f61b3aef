/*
 * Asks the owning PlayPageDialog to switch pages with argument 1; the previous-page listener
 * passes 0.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
   private PlayPageDialog dialog;

   NextPageClickListener(PlayPageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.switchPage(1);
   }
}
