/*
 * Background thread that loads the video config into the activity, runs the order query, then
 * signals the activity's handler.
 */
package cn.com.belrilio.pvideo;

final class LoadDataThread extends Thread {

	private MainActivity activity;

	LoadDataThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.newsData = this.activity.imageLoader.loadVideoConfig();
		OrderDialog.query();
		// Message 1 makes MainHandler call initViews, and newsData is already set by then.
		activity.handler.sendEmptyMessage(1);
	}
}
