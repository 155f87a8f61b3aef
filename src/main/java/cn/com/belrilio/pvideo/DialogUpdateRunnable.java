/*
 * Runnable that calls the order dialog's query step each time it runs.
 */
package cn.com.belrilio.pvideo;

final class DialogUpdateRunnable implements Runnable {
	private OrderDialog dlg;

	DialogUpdateRunnable(OrderDialog dlg) {
		this.dlg = dlg;
	}

	@Override
	public final void run() {
		dlg.query();
	}
}
