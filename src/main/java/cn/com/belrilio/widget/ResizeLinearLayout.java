/*
 * LinearLayout that forwards each size change to one optional listener. Only the new width and
 * height are passed on, the old size is dropped, and nothing is sent while no listener is set.
 */
package cn.com.belrilio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化（如弹出软键盘）时通知监听器新的宽和高。
 */
public class ResizeLinearLayout extends LinearLayout {
	private OnSizeChangedListener resizeListener;

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnResizeListener(OnSizeChangedListener listener) {
		this.resizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (resizeListener != null) {
			resizeListener.onSizeChanged(w, h);
		}
	}
}
