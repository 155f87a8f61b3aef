/*
 * Single-method callback whose implementations receive the ItemHolder they are to fill.
 */
package cn.com.belrilio.pvideo;

/**
 * 导航项被选中后回调，用于填充该页内容。
 */
interface PageCallback {
	void onResult(ItemHolder holder);
}
