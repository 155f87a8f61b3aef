/*
 * Click listener that calls the help dialog's returnToStart, whatever view was clicked.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class LocalVideoClickListener implements View.OnClickListener {
	private HelpDialog dialog;

	LocalVideoClickListener(HelpDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.returnToStart();
	}
}
