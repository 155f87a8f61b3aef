package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.CompoundButton;

final class FirstPanelToggleListener implements CompoundButton.OnCheckedChangeListener {
	private PlayPageDialog panel;

	FirstPanelToggleListener(PlayPageDialog dialog) {
		this.panel = dialog;
	}

	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			this.panel.recommendLine.setVisibility(View.VISIBLE);
		} else {
			this.panel.recommendLine.setVisibility(View.GONE);
		}
	}
}
