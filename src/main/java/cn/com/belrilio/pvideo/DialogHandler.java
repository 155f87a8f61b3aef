/*
 * Handler for order dialog results: code 91 closes the loading and order dialogs and toasts the
 * String carried in obj, code 94 hands over to onPayTimeout.
 */
package cn.com.belrilio.pvideo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DialogHandler extends Handler {
	private OrderDialog dlg;

	DialogHandler(OrderDialog dlg) {
		this.dlg = dlg;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 91) {
			dlg.dismissLoadingDialog();
			dlg.dismiss();
			Toast.makeText(dlg.getContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
		} else if (msg.what == 94) {
			dlg.onPayTimeout();
		}
	}
}
