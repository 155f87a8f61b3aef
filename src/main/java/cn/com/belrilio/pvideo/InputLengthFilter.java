package cn.com.belrilio.pvideo;

import android.text.InputFilter;
import android.text.Spanned;

final class InputLengthFilter implements InputFilter {
	private ShareSinaDialog host;

	InputLengthFilter(ShareSinaDialog host) {
		this.host = host;
	}

	// keeps the leading shared text from being edited; only appending after it is allowed
	@Override
	public final CharSequence filter(CharSequence sequence, int start, int end, Spanned dest, int dstart, int dend) {
		if (dstart < host.shareText.length()) {
			// Inside the prefix, an insertion is dropped. A replacement or deletion returns the
			// existing text, so the prefix stays unchanged.
			return dstart == dend ? "" : dest.subSequence(dstart, dend);
		}
		if (dstart == dend) {
			return sequence.subSequence(start, end);
		}
		// Past the prefix, a replacement or a plain deletion goes through.
		return sequence.subSequence(start, end);
	}
}
