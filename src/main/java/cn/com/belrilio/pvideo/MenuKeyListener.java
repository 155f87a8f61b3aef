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
      // Action down on key 82 (menu) closes an open popup. Returning false lets other handlers
      // still see the key.
      if(event.getAction() == 0 && keyCode == 82 && this.activity.menuWindow.isShowing()) {
         this.activity.menuWindow.dismiss();
      }

      return false;
   }
}
