/*
 * Click listener whose onClick is empty; a click on its view has no effect.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
   private MessageDialog dialog;

   NoOpClickListener(MessageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {}
}
