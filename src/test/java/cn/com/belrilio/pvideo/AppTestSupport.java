/*
 * Test helpers: start the stub server over a temporary directory on a fixed local port, write
 * UTF-8 files, press Back as a down and up pair, and pump the Robolectric main looper while
 * background threads finish their work.
 */
package cn.com.belrilio.pvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import cn.com.belrilio.stubserver.AppServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** 测试共用：在本机启动服务器替身，等待后台线程。 */
final class AppTestSupport {
	/**
	 * The port is fixed, so only one stub server can be bound at a time, and each test stops its
	 * own.
	 */
	static final int PORT = 8917;

	/** 在临时数据目录上启动服务器替身；properties 为 server.properties 的内容。 */
	static AppServer startServer(File dir, String properties) throws Exception {
		new File(dir, "files").mkdirs();
		write(new File(dir, "server.properties"), properties);
		return AppServer.start(PORT, dir);
	}

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** 像用户一样按一下返回键（按下再松开）。 */
	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** 运行主线程消息直到条件成立（后台线程在此期间继续）。 */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Polls about every 10 ms for up to 15 seconds. The final idle runs messages posted just
		// as the condition became true.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
