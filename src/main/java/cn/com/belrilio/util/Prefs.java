package cn.com.belrilio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 属性类。
 * 
 * 
 */
public final class Prefs {

	/**
	 * 上下文对象。
	 */
	private Context context;
	
	/**
	 * 新建配置类，设置上下文对象。
	 * 
	 * @param context 上下文对象。
	 */
	public Prefs(Context context) {
		this.context = context;
	}
	
	/**
	 * 通过键获取字符串配置值。
	 * 
	 * @param file 键值存储文件
	 * @param key 键
	 * @return 值，默认为空
	 */
	public String getString(String file, String key) {
		SharedPreferences pref = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	/**
	 * 设置字符串配置值。
	 * 
	 * @param file   文件名
	 * @param key    键
	 * @param value  值
	 */
	public void putString(String file, String key, String value) {
		try {
			SharedPreferences pref = context.getSharedPreferences(file, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
