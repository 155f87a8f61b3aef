package cn.com.belrilio.auth;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	private AuthDialog dialog;
	
	BackKeyListener(AuthDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the first back press counts, and only once, so the listener hears one cancel and the
		// dialog is not dismissed twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && !this.dialog.cancelled && event.getRepeatCount() == 0) {
			this.dialog.cancelled = true;
			this.dialog.listener.onCancel();
			this.dialog.dismiss();
		}
		// Returns false so the key event is not consumed and default handling still runs.
		return false;
	}
}
