/*
 * Button listener that only dismisses its order dialog, with no purchase or other action.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	private OrderDialog dlg;

	DialogDismissListener(OrderDialog dlg) {
		this.dlg = dlg;
	}

	@Override
	public final void onClick(View v) {
		dlg.dismiss();
	}
}
