package billing;

/**
 * 计费服务的替身（stand-in），不是真实的计费服务：这里没有计费，所以它总是回答未订购、未付费。
 * 只有测试自己的调用（setPaid、setAnswering）能改变它的回答。
 */
public final class Billing {
	/** 订购结果的回调，在后台线程调用。 */
	public interface Listener {
		void onResult(boolean paid, String text);
	}

	private static boolean paid = false;
	private static boolean answering = true;

	/** 仅供测试：设为已付费。 */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** 仅供测试：不再回答订购请求（模拟超时）。 */
	public static void setAnswering(boolean value) {
		answering = value;
	}

	/** 查询包月订购状态。 */
	public static boolean isOrdered() {
		return paid;
	}

	/** 发起包月订购，结果在后台线程回答。 */
	public static void order(final Listener listener) {
		if (!answering) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				listener.onResult(paid, paid ? "订购成功" : "订购失败：未付费");
			}
		}.start();
	}
}
