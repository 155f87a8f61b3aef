/*
 * Starts the first part of the VideoItem stored as the clicked view's tag, calling DialogLauncher
 * with index 0.
 */
package cn.com.belrilio.pvideo;

import android.view.View;
import cn.com.belrilio.news.VideoItem;

final class PartPlayClickListener implements View.OnClickListener {
   private PartDialog dialog;

   PartPlayClickListener(PartDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      VideoItem item = (VideoItem)view.getTag();
      // Items with no parts are ignored.
      if(item.parts.size() > 0) {
         DialogLauncher.show(this.dialog.getContext(), item, 0);
      }

   }
}
