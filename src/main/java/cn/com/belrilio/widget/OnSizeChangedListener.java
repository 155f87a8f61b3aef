/*
 * Callback that receives a new width and height after a size change.
 */
package cn.com.belrilio.widget;

public interface OnSizeChangedListener {
	void onSizeChanged(int width, int height);
}
