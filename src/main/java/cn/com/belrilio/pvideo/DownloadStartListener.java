/*
 * Start button listener for a download row that checks the network type before downloading. Type 0
 * starts at once, type 2 first shows a confirm dialog whose OK starts the download and whose
 * Cancel does nothing, type 1 shows a network error toast, and other values do nothing.
 */
package cn.com.belrilio.pvideo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.com.belrilio.util.NetworkHelper;

final class DownloadStartListener implements View.OnClickListener {
	private VideoDownload holder;

	DownloadStartListener(VideoDownload holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		int networkType = new NetworkHelper(VideoDownload.appContext).getNetworkType();
		if (networkType == 0) {
			holder.startDownload();
		} else if (networkType == 2) {
			// The dialog is built on the shared context stored by VideoDownload.init.
			AlertDialog.Builder dlg = new AlertDialog.Builder(VideoDownload.appContext);
			dlg.setMessage(R.string.network_wifi_not);
			dlg.setPositiveButton(VideoDownload.appContext.getString(R.string.btn_ok), new RetryDownloadListener(holder));
			dlg.setNegativeButton(VideoDownload.appContext.getString(R.string.btn_cancel), new CancelDialogListener(holder));
			dlg.show();
		} else if (networkType == 1) {
			Toast.makeText(VideoDownload.appContext, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
}
