/*
 * Dialog button handler that quits the app: it finishes MainActivity and then kills the current
 * process.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class ExitAppClickListener implements DialogInterface.OnClickListener {
   private MainActivity activity;

   ExitAppClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.finish();
      android.os.Process.killProcess(android.os.Process.myPid());
   }
}
