package cn.com.belrilio.pvideo;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
   private MainActivity activity;

   MenuKeyListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onKey(View view, int keyCode, KeyEvent event) {
      // Action down on the menu key closes an open popup. Returning false lets other handlers
      // still see the key.
      if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU && this.activity.menuWindow.isShowing()) {
         this.activity.menuWindow.dismiss();
      }

      return false;
   }
}
