/*
 * Dialog button listener whose click does nothing, so its button only closes the dialog, and the
 * stored activity is never read.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	private StartActivity activity;

	NoOpDialogListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 什么事情都不做
	}
}
