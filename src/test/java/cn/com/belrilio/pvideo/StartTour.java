/*
 * Walks a new install through its first run under Robolectric with native graphics, against a
 * local AppServer reading stubs/server/data. Each dialog is picked up as the latest one
 * Robolectric saw, so the clicks must happen in this order. save numbers the PNG files in the
 * order it is called.
 */
package cn.com.belrilio.pvideo;

import static cn.com.belrilio.pvideo.AppTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.com.belrilio.stubserver.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * 启动命令（见README）：启动服务器替身，以新用户身份启动应用，按下首次运行各屏的按钮进入主界面，
 * 把到达的每一屏存为 target/tour/ 下的PNG并打印是哪一屏。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {
	/**
	 * Incremented before each write, so the files come out as 1.png, 2.png and so on. Every run
	 * starts again at 1 and overwrites the earlier files.
	 */
	private int count = 0;

	private void save(View view, String screen) throws Exception {
		// Runs pending main-thread work first so the view is laid out. A view still at width or
		// height 0 would make createBitmap throw.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/tour/" + (++count) + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + count + ": " + screen + " -> " + file);
	}

	@Test
	public void tour() throws Exception {
		// The finally block stops the server and its threads even when a step fails.
		AppServer server = AppServer.start(AppTestSupport.PORT, new File("stubs/server/data"));
		try {
			final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			save(prompt.getWindow().getDecorView(), "start screen, shortcut prompt: " + shadowOf(prompt).getTitle());
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Lets the work posted by the click run, so the help dialog is already shown when it
			// is fetched.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog help = ShadowDialog.getLatestDialog();
			save(help.getWindow().getDecorView(), "help pager (" + help.getClass().getSimpleName() + ")");
			help.findViewById(R.id.btn_start).performClick();
			save(start.getWindow().getDecorView(), "start screen, version check");
			// Waits until StartActivity has asked to start another activity. peek leaves that
			// intent queued, so the get on the next line still returns it.
			idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
			Intent next = shadowOf(start).getNextStartedActivity();
			// Building MainActivity from that intent hands it whatever extras StartActivity put
			// there.
			final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			idleUntil(() -> main.selectedNav != null);
			// Gives background threads a real pause. It then advances the paused main-looper clock
			// by 200 ms so tasks posted with short delays run before the screen is drawn.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			save(main.getWindow().getDecorView(), "main screen (" + main.getClass().getSimpleName() + "), recommend tab, "
					+ main.newsData.items.size() + " videos");
		} finally {
			server.stop();
		}
	}
}
