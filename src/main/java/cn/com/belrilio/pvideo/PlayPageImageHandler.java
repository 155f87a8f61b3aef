/*
 * Applies images loaded in the background to their views on the handler's thread; a what of 99
 * carries an ImageRequest whose bitmap is set on its imageView.
 */
package cn.com.belrilio.pvideo;

import android.os.Handler;
import android.os.Message;
import cn.com.belrilio.imageloader.ImageRequest;

final class PlayPageImageHandler extends Handler {
   private PlayPageDialog dialog;

   PlayPageImageHandler(PlayPageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void handleMessage(Message message) {
      if(message.what == 99) {
         ImageRequest request = (ImageRequest)message.obj;
         request.imageView.setImageBitmap(request.bitmap);
      }

      super.handleMessage(message);
   }
}
