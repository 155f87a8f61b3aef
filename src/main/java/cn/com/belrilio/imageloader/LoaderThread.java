/*
 * Drains the loader's shared pending queue on a background thread, using the static memCache when
 * possible and otherwise resolveBitmap plus scaleBitmap. It posts message 99 carrying the request
 * for each bitmap found, and message 98 once the queue is empty; a request with no bitmap posts
 * nothing.
 */
package cn.com.belrilio.imageloader;

import android.graphics.Bitmap;

/**
 * 装载图片线程。
 * 
 * 
 */
final class LoaderThread extends Thread {

	/**
	 * 图片处理辅助类实例。
	 */
	private ImageLoader loader;

	/**
	 * 新建装载线程。
	 * 
	 * @param loader
	 *            图片辅助类实例
	 */
	LoaderThread(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		Bitmap b;

		while (loader.pending.size() > 0) {
			ImageRequest request = (ImageRequest) loader.pending.remove(0);

			// Bitmaps in the cache were scaled before they were stored, so a hit is used as is.
			b = (Bitmap) ImageLoader.memCache.get(request.url);
			if (b == null) {
				b = loader.resolveBitmap(request);
				if (b != null) {
					b = loader.scaleBitmap(b);
					if (request.cached) {
						ImageLoader.memCache.put(request.url, b);
					}
				}
			}
			if (b != null) {
				request.bitmap = b;
				// Only cached requests still marked loaded pause for loadDelay; fresh downloads
				// have loaded cleared.
				if (request.loaded && request.cached) {
					try {
						Thread.sleep(loader.loadDelay);
					} catch (InterruptedException e) {
						// ignore
					}
				}
				loader.handler.obtainMessage(99, request).sendToTarget();
			}
		}
		loader.handler.sendEmptyMessage(98);
	}
}
