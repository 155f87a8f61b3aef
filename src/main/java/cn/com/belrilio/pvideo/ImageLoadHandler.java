/*
 * Handler that, for message code 99, puts the bitmap of the ImageRequest carried in obj into that
 * request's image view, and passes every message on to the base Handler.
 */
package cn.com.belrilio.pvideo;

import android.os.Handler;
import android.os.Message;

import cn.com.belrilio.imageloader.ImageRequest;

final class ImageLoadHandler extends Handler {
	private PartDialog dialog;
	
	ImageLoadHandler(PartDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 99) {
			ImageRequest request = (ImageRequest) msg.obj;
			request.imageView.setImageBitmap(request.bitmap);
		}
		super.handleMessage(msg);
	}
}
