package cn.com.belrilio.widget;

/**
 * Called by RefreshListView when a refresh starts, either after pull-and-release or after a tap on
 * the header.
 */
public abstract interface OnRefreshListener {
	public abstract void onRefresh();
}
