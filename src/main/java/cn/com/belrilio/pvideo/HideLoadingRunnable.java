/*
 * Runnable that hides MainActivity's progress_load view by making it invisible, which keeps its
 * layout space.
 */
package cn.com.belrilio.pvideo;
import android.view.View;

final class HideLoadingRunnable implements Runnable {
   private MainActivity activity;

   HideLoadingRunnable(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.findViewById(R.id.progress_load).setVisibility(View.INVISIBLE);
   }
}
