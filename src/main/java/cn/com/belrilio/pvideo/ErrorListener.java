/*
 * On a MediaPlayer error, closes the player's loading dialog and shows an alert whose confirm
 * button finishes the player and whose cancel button goes to ExitCancelListener. The alert is
 * stored in player.dialog so that ErrorExitListener can dismiss it before finishing.
 */
package cn.com.belrilio.pvideo;

import android.app.AlertDialog;
import android.media.MediaPlayer;

/**
 * 播放出错时提示并关闭播放器。
 */
final class ErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPlayer player;

	ErrorListener(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		if (player.loadingDialog.isShowing()) {
			player.loadingDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(player);
		builder.setIcon(R.drawable.info);
		builder.setTitle("播放出错,将关闭播放器");
		builder.setPositiveButton("确定", new ErrorExitListener(this));
		builder.setNegativeButton("取消", new ExitCancelListener(this));
		player.dialog = builder.show();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener as well.
		return true;
	}
}
