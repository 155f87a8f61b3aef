package cn.com.belrilio.pvideo;

import android.os.Handler;
import android.os.Message;

final class AuthHandler extends Handler {
   private ShareSinaDialog dialog;

   AuthHandler(ShareSinaDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      // What 0 carries a String result; what 1 reports an expired token. Other codes are
      // ignored.
      if(message.what == 0) {
         this.dialog.showToast((String)message.obj);
      } else if(message.what == 1) {
         this.dialog.onShareFinished();
      }

   }
}
