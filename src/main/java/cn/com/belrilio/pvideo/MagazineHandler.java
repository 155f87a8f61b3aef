/*
 * Handler that applies MagazineDialog updates on its own thread: message 1 shows the pages, 2 adds
 * a Channel page, 3 reports a load error and closes the dialog, and 99 puts a loaded bitmap on its
 * ImageView. Other codes are ignored.
 */
package cn.com.belrilio.pvideo;

import android.os.Handler;
import android.os.Message;

import cn.com.belrilio.imageloader.ImageRequest;
import cn.com.belrilio.news.Channel;

final class MagazineHandler extends Handler
{
    private MagazineDialog dialog;

    MagazineHandler(MagazineDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.what == 1)
        	MagazineDialog.showPages(this.dialog);
        else if (msg.what == 2)
        	MagazineDialog.addPage(this.dialog, (Channel)msg.obj);
        else if (msg.what == 3)
        {
        	// showLoadError runs before dismiss.
        	MagazineDialog.showLoadError(this.dialog);
            this.dialog.dismiss();
        }
        else if (msg.what == 99)
        {
            ImageRequest request = (ImageRequest)msg.obj;
            request.imageView.setImageBitmap(request.bitmap);
            // While the dialog is still loading, an image arrival stops the loading display and
            // schedules message 1, so the pages show one second later.
            if (this.dialog.loading)
            {
            	MagazineDialog.stopLoading(this.dialog);
                this.dialog.handler.sendEmptyMessageDelayed(1, 1000L);
            }
        }
    }
}
