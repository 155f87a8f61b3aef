/*
 * Exit dialog listener that stops the start activity's download, finishes the activity and then
 * kills the app's own process.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	private StartActivity activity;

	ExitDialogListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.stopDownload();
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
