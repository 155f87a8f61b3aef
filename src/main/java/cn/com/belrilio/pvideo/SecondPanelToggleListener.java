package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.CompoundButton;

final class SecondPanelToggleListener implements CompoundButton.OnCheckedChangeListener {
	private PlayPageDialog panel;

	SecondPanelToggleListener(PlayPageDialog dialog) {
		this.panel = dialog;
	}

	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			this.panel.introductionLine.setVisibility(View.VISIBLE);
		} else {
			this.panel.introductionLine.setVisibility(View.GONE);
		}
	}
}
