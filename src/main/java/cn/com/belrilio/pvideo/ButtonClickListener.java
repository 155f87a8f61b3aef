/*
 * Click listener that sends the start activity on to its main activity, whatever view was clicked.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	private StartActivity activity;

	ButtonClickListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.goToMainActivity();
	}
}
