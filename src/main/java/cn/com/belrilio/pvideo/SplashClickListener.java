package cn.com.belrilio.pvideo;

import android.view.View;

final class SplashClickListener implements View.OnClickListener {
	final StartActivity activity;

	SplashClickListener(StartActivity act) {
		this.activity = act;
	}

	public final void onClick(View view) {
		this.activity.downLayout.setVisibility(View.VISIBLE);
		this.activity.noticeLayout.setVisibility(View.INVISIBLE);
		new StartActivityLoadThread(this).start();
	}
}
