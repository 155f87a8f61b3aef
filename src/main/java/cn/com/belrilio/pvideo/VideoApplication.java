/*
 * Application subclass whose startup only logs a line after the framework's own onCreate.
 */
package cn.com.belrilio.pvideo;

import android.app.Application;
import android.util.Log;

/**
 * 
 * 应用初始化程序
 * 
 */
public class VideoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		Log.e("VideoApplication", "onCreate");
	}
}
