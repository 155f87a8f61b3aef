/*
 * Handler tied to a help dialog that passes every message straight to the base Handler without
 * acting on it.
 */
package cn.com.belrilio.pvideo;

import android.os.Handler;
import android.os.Message;

final class ProxyHandler extends Handler {
	private HelpDialog dialog;
	
	ProxyHandler(HelpDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
