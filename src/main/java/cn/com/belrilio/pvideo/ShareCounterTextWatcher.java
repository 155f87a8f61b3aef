/*
 * On each text change, shows the current length over 140 in the host's countView; for example, 12
 * characters show "12/140". The before and after callbacks do nothing.
 */
package cn.com.belrilio.pvideo;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareCounterTextWatcher implements TextWatcher {
	private ShareSinaDialog host;

	ShareCounterTextWatcher(ShareSinaDialog host) {
		this.host = host;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		host.countView.setText(s.toString().length() + "/140");
	}
}
