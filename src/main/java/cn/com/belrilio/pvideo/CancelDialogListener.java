/*
 * Dialog button listener whose click does nothing, so pressing its button only closes the dialog.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	private VideoDownload holder;

	CancelDialogListener(VideoDownload holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
