/*
 * Holds the state of one image load for an ImageLoader: the target view, source url, optional path
 * and resulting bitmap. loaded starts true and cached comes from the caller.
 */
package cn.com.belrilio.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageRequest {
	
	private ImageLoader owner;
	
	public boolean loaded = true;
	public boolean cached = true;
	
	public ImageView imageView;
	public Bitmap bitmap;
	public String url;
	public String path;
	
	public ImageRequest(ImageLoader owner, ImageView imageView, String url, boolean cached) {
		this.owner = owner;
		this.imageView = imageView;
		this.url = url;
		this.cached = cached;
	}
}
