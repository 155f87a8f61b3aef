/*
 * Dialog button listener that starts the row's download, serving as OK on the network confirm
 * dialog.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class RetryDownloadListener implements DialogInterface.OnClickListener {
	private VideoDownload holder;

	RetryDownloadListener(VideoDownload holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		holder.startDownload();
	}
}
