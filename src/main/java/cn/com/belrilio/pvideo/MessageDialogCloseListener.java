package cn.com.belrilio.pvideo;

import android.view.View;

final class MessageDialogCloseListener implements View.OnClickListener {
	private MessageDialog dialog;

	MessageDialogCloseListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
