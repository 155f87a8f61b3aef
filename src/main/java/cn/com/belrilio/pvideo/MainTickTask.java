package cn.com.belrilio.pvideo;

import java.util.TimerTask;

final class MainTickTask extends TimerTask {
	private MainActivity activity;

	MainTickTask(MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.handler.sendEmptyMessage(0);
	}
}
