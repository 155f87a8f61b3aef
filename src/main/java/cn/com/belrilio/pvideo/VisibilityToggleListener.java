/*
 * Shows the owning PlayPageDialog's setLine view while the switch is checked and removes it when
 * unchecked.
 */
package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.CompoundButton;

final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
   private PlayPageDialog dialog;

   VisibilityToggleListener(PlayPageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      if(isChecked) {
         this.dialog.setLine.setVisibility(View.VISIBLE);
      } else {
         // GONE, unlike INVISIBLE, frees the space the view took in the layout.
         this.dialog.setLine.setVisibility(View.GONE);
      }

   }
}
