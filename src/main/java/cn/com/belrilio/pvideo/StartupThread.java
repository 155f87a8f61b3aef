/*
 * Thread whose run calls the start activity's version check on its own thread.
 */
package cn.com.belrilio.pvideo;

final class StartupThread extends Thread {
	private StartActivity activity;

	StartupThread(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.checkVersion();
	}
}
