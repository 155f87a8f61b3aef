/*
 * Fetches messages through the timer task's service on a background thread. A non-null, non-empty
 * result is shown as a notification. Start, result and end are logged at error level.
 */
package cn.com.belrilio.pvideo;

import android.util.Log;

final class QueryMsgThread extends Thread {
	private HourlyTimerTask owner;

	QueryMsgThread(HourlyTimerTask timerTask) {
		super();
		this.owner = timerTask;
	}

	@Override
	public final void run() {
		Log.e("queryMsg", "Start");
		String remote = owner.service.loadMessages();
		if ((remote != null) && !"".equals(remote)) {
			Log.e("queryMsg", remote);
			this.owner.service.showNotification(remote);
		}
		Log.e("queryMsg", "End");
	}
}
