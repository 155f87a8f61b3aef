/*
 * Confirm button listener that runs the order dialog's purchase step, then dismisses the dialog.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class DialogConfirmListener implements View.OnClickListener {
	private OrderDialog dlg;

	DialogConfirmListener(OrderDialog dlg) {
		this.dlg = dlg;
	}

	@Override
	public final void onClick(View v) {
		dlg.purchase();
		dlg.dismiss();
	}
}
