package cn.com.belrilio.pvideo;

final class StartActivityLoadThread extends Thread {
	private SplashClickListener listener;

	StartActivityLoadThread(SplashClickListener listener) {
		this.listener = listener;
	}

	public final void run() {
		this.listener.activity.downloadApk();
	}

}
