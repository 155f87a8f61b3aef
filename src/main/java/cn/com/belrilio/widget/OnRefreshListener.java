/*
 * Callback that RefreshListView.notifyRefresh invokes whenever a refresh starts.
 */
package cn.com.belrilio.widget;

public interface OnRefreshListener {
	void onRefresh();
}
