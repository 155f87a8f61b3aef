/*
 * Stores the width and height that the MediaPlayer reports on the VideoPlayer, logging them, and
 * then has the player rebuild its screen layout through initScreen.
 */
package cn.com.belrilio.pvideo;

import android.media.MediaPlayer;
import android.util.Log;

final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
   private VideoPlayer player;

   VideoSizeChangedListener(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
      Log.e("videoSizeChangedListener", "videoSizeChangedListener:" + width + "*" + height);
      this.player.videoWidth = width;
      this.player.videoHeight = height;
      this.player.initScreen();
   }
}
