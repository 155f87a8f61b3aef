/*
 * Background task that waits two seconds and loads comments through the CommentDialog, then, on
 * the UI thread, merges them into the dialog and ends the list's refresh.
 */
package cn.com.belrilio.pvideo;

import android.os.AsyncTask;

import java.util.List;

final class LoadListTask extends AsyncTask {
   private CommentDialog dialog;

   LoadListTask(CommentDialog dialog) {
      this.dialog = dialog;
   }

   private List loadAfterDelay() {
      try {
         Thread.sleep(2000L);
      } catch (InterruptedException e) {
         // An interrupt only cuts the wait short; comments are still loaded.
         ;
      }

      return this.dialog.loadComments();
   }

   @Override
   protected final Object doInBackground(Object ... params) {
      return this.loadAfterDelay();
   }

   @Override
   protected final void onPostExecute(Object result) {
      List comments = (List)result;
      CommentDialog.mergeComments(this.dialog, comments);
      this.dialog.commentList.refreshComplete();
      super.onPostExecute(comments);
   }
}
