/*
 * A tap on the list header starts a refresh and notifies the listener. While a refresh is already
 * running, the tap is ignored.
 */
package cn.com.belrilio.widget;

import android.view.View;

final class HeaderClickListener implements View.OnClickListener {
	private RefreshListView listView;

	HeaderClickListener(RefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onClick(View v) {
		if (this.listView.refreshState != RefreshListView.REFRESHING) {
			this.listView.startRefresh();
			this.listView.notifyRefresh();
		}
	}
}
