/*
 * Gives a Gallery an endlessly scrolling strip of video thumbnails. It reports Integer.MAX_VALUE
 * items and maps each position back into the image list, counted from OFFSET, modulo the list
 * size. populate builds one ImageView per VideoItem and stores the item in the view's tag, where
 * getVideo reads it back.
 */
package cn.com.belrilio.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.com.belrilio.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class GalleryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Half of the int range, so positions near it have room on both sides.
	 */
	public static int OFFSET = Integer.MAX_VALUE / 2;
	public final List images = new ArrayList();
	
	public GalleryAdapter(Context context) {
		this.context = context;
	}
	
	public final void populate(ImageLoader imageLoader, List videos) {
		for (int i = 0; i < videos.size(); i++) {
			VideoItem video = (VideoItem) videos.get(i);
			ImageView iv = new ImageView(context);
			// Each image view carries its VideoItem in its tag for getVideo.
			imageLoader.loadCachedImage(iv, video.autoImage);
			iv.setLayoutParams(new Gallery.LayoutParams(imageLoader.previewWidth, imageLoader.previewHeight));
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setTag(video);
			images.add(iv);
		}
	}
	
	/**
	 * Java's % keeps the sign of its left side, so negative results are shifted up. With 3 images,
	 * OFFSET+4 gives 1 and OFFSET-1 gives -1, then 2. An empty list makes the modulo throw
	 * ArithmeticException, so populate must add at least one video first.
	 */
	public final int toPosition(int position) {
		position = (position - OFFSET) % images.size();
		return position < 0 ? (position + images.size()) : position;
	}
	
	/**
	 * Takes an index into images, such as the result of toPosition, not a raw Gallery position.
	 */
	public final VideoItem getVideo(int position) {
		ImageView iv = (ImageView) images.get(position);
		return (VideoItem) iv.getTag();
	}
	
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, since items are only reachable through getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (View) images.get(toPosition(position));
	}
}
