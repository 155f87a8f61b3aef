/*
 * Writes an exception's message to the Android error log, using an empty string when the exception
 * or its message is null.
 */
package cn.com.belrilio.util;

import android.util.Log;

/**
 * 日志工具类。
 *
 */
public final class LogUtil {

	public static void logError(String tag, Exception e) {
		String message;
		if (e == null) {
			message = "";
		} else {
			message = e.getMessage();
			if (message == null) {
				message = "";
			}
		}
		Log.e(tag, message);
	}

}
