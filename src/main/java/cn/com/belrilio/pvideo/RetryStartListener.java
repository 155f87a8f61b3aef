/*
 * Dialog button listener that runs the start activity's help-or-load step again when its button is
 * pressed.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class RetryStartListener implements DialogInterface.OnClickListener {
	private StartActivity activity;

	RetryStartListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showHelpOrLoad();
	}
}
