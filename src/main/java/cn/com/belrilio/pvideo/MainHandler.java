/*
 * Handler that runs MainActivity work on the thread that built it, since it is created without a
 * Looper argument. Senders pick the action by message code, such as 1 from LoadDataThread once the
 * video config is loaded, and pass data in obj. Codes it does not know go only to the base
 * handler.
 */
package cn.com.belrilio.pvideo;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.com.belrilio.imageloader.ImageRequest;

final class MainHandler extends Handler
{
    private MainActivity activity;

    MainHandler(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what == 0)
        {
        	MainActivity.autoScrollGallery(this.activity);
        }
        else if (msg.what == 1)
        {
        	MainActivity.initViews(this.activity);
        }
        else if (msg.what == 9)
        {
            // obj must be an Object array with the VideoDownload at 0 and its Integer state at 1.
            Object[] objArray = (Object[])msg.obj;
            VideoDownload download = (VideoDownload)objArray[0];
            int state = ((Integer)objArray[1]).intValue();
            download.handleEvent(state);
        }
        else if (msg.what == 99)
        {
            ImageRequest request = (ImageRequest)msg.obj;
            request.imageView.setImageBitmap(request.bitmap);
        }
        else if (msg.what == 2)
        {
            MessageDialog dialog = new MessageDialog(this.activity);
            // obj must be the List of items the message dialog shows.
            dialog.items = ((List)msg.obj);
            dialog.show();
        }
        else if (msg.what == 96)
        {
        	this.activity.refresh();
        }
        super.handleMessage(msg);
    }
}
