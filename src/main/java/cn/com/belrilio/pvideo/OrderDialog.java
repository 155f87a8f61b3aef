/*
 * Monthly subscription prompt. The confirm button leads to purchase, which shows a loading dialog,
 * starts SaveToServerThread, arms timeout message 94 and calls Billing.order. The billing answer
 * arrives in onResult, which cancels that timeout and passes the text to the handler as message
 * 91; if no answer comes, message 94 leads to onPayTimeout.
 */
package cn.com.belrilio.pvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import billing.Billing;
import cn.com.belrilio.news.NewsData;

/**
 * 包月订购提示：确认后发起订购，结果由计费服务回答，无回答时超时。
 */
public final class OrderDialog extends Dialog implements Billing.Listener {
	/** 订购无回答时的超时时间，单位毫秒。 */
	static long payTimeout = 30000L;
	Handler handler = new DialogHandler(this);
	private LoadingDialog loadingDialog;

	public OrderDialog(Context context) {
		super(context, R.style.dialog_simple);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		findViewById(R.id.btn_order_ok).setOnClickListener(new DialogConfirmListener(this));
		findViewById(R.id.btn_order_cancel).setOnClickListener(new DialogDismissListener(this));
	}

	/**
	 * 查询订购状态：1为已订购，2为未订购。
	 */
	static void query() {
		NewsData.orderState = Billing.isOrdered() ? 1 : 2;
	}

	final void purchase() {
		loadingDialog = new LoadingDialog(getContext(), R.style.dialog_simple);
		loadingDialog.show();
		loadingDialog.setInfo("订购中...");
		new SaveToServerThread(this).start();
		// The timeout is armed before Billing.order. If the answer comes back at once,
		// removeMessages(94) in onResult still finds it. With the default payTimeout of 30000 ms
		// the timeout fires after 30 s.
		handler.sendEmptyMessageDelayed(94, payTimeout);
		Billing.order(this);
	}

	@Override
	public final void onResult(boolean paid, String text) {
		// Clearing 94 first keeps a late timeout toast from appearing after a real answer.
		handler.removeMessages(94);
		handler.post(new DialogUpdateRunnable(this));
		// Only the text travels on, in obj of message 91; the paid flag is not forwarded.
		handler.obtainMessage(91, text).sendToTarget();
	}

	final void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	final void onPayTimeout() {
		dismissLoadingDialog();
		Toast.makeText(getContext(), R.string.order_timeout, Toast.LENGTH_SHORT).show();
	}
}
