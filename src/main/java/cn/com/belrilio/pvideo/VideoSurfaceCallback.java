/*
 * Ties the VideoPlayer to its surface's lifetime: a new surface is attached as soon as it exists,
 * and on destruction the player is released before the surface is detached.
 */
package cn.com.belrilio.pvideo;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
   private VideoPlayer player;

   VideoSurfaceCallback(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

   @Override
   public final void surfaceCreated(SurfaceHolder holder) {
      this.player.attachSurface();
   }

   @Override
   public final void surfaceDestroyed(SurfaceHolder holder) {
      this.player.releasePlayer();
      this.player.detachSurface();
   }
}
