package cn.com.belrilio.pvideo;

final class HideLoadingRunnable implements Runnable {
   private MainActivity activity;

   HideLoadingRunnable(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // INVISIBLE keeps the progress view's layout space.
      this.activity.findViewById(R.id.progress_load).setVisibility(4);
   }
}
