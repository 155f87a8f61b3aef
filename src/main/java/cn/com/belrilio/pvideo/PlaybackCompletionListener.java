/*
 * When playback completes and the player's bufferingPending flag is set, shows an alert saying the
 * player will close. Its button and key handling go to listeners built with this object. When the
 * flag is false, nothing happens.
 */
package cn.com.belrilio.pvideo;

import android.app.AlertDialog;
import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayer player;

	PlaybackCompletionListener(VideoPlayer videoPlayer) {
		this.player = videoPlayer;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (player.bufferingPending) {
			AlertDialog.Builder builder = new AlertDialog.Builder(player);
			builder.setIcon(R.drawable.info);
			builder.setTitle("播放结束,将关闭播放器");
			builder.setPositiveButton("确定", new FinishDialogClickListener(this));
			builder.setOnKeyListener(new CompletionBackKeyListener(this));
			builder.show();
		}
	}
}
