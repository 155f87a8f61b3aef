/*
 * Dialog key listener for the start activity that, on a first Back press before its config has
 * loaded, marks it loaded and continues with help-or-load.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	private StartActivity activity;

	BackKeyListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !activity.configLoaded && (event.getRepeatCount() == 0)) {
			activity.markConfigLoaded();
			activity.showHelpOrLoad();
		}
		// Returning false leaves the key unconsumed, so the dialog's own Back handling still runs.
		return false;
	}
}
