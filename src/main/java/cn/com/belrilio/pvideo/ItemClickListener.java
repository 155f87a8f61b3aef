/*
 * Opens the item behind a clicked view: a MagazineDialog for magazine items, otherwise a new
 * full-screen PlayPageDialog.
 */
package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;
import cn.com.belrilio.news.VideoItem;

final class ItemClickListener implements View.OnClickListener {
   private PlayPageDialog dialog;

   ItemClickListener(PlayPageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      VideoItem item = (VideoItem)view.getTag();
      Log.e("loadPlayPage", item.name);
      // The view's tag must be a VideoItem; any type other than MAGAZINE_TYPE is opened as a video
      // play page.
      if(item.type == VideoItem.MAGAZINE_TYPE) {
         MagazineDialog magazineDialog = new MagazineDialog(this.dialog.getContext());
         magazineDialog.magazine = item;
         magazineDialog.show();
      } else {
         PlayPageDialog playDialog = new PlayPageDialog(this.dialog.getContext(), R.style.dialog_fullscreen);
         playDialog.video = item;
         playDialog.show();
      }

   }
}
