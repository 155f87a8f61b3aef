package cn.com.belrilio.pvideo;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.com.belrilio.imageloader.ImageRequest;

/**
 * Runs on the looper of the thread that created it. Worker threads post here so that view changes
 * happen on that thread.
 */
final class MainHandler extends Handler
{
    private MainActivity activity;

    MainHandler(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        // Codes 0, 1, 2, 9, 96 and 99 are handled. Any other code only reaches super.
        if (paramMessage.what == 0)
        {
        	MainActivity.autoScrollGallery(this.activity);
        }
        else if (paramMessage.what == 1)
        {
        	MainActivity.initViews(this.activity);
        }
        else if (paramMessage.what == 9)
        {
            // The obj must be Object[]{VideoDownload, Integer state}.
            Object[] objArray = (Object[])paramMessage.obj;
            VideoDownload download = (VideoDownload)objArray[0];
            int state = ((Integer)objArray[1]).intValue();
            download.handleEvent(state);
        }
        else if (paramMessage.what == 99)
        {
            // The obj carries the target ImageView and its loaded bitmap.
            ImageRequest request = (ImageRequest)paramMessage.obj;
            request.imageView.setImageBitmap(request.bitmap);
        }
        else if (paramMessage.what == 2)
        {
            MessageDialog dialog = new MessageDialog(this.activity);
            // The obj must be the List of items that MessageDialog shows.
            dialog.items = ((List)paramMessage.obj);
            dialog.show();
        }
        else if (paramMessage.what == 96)
        {
        	this.activity.refresh();
        }
        super.handleMessage(paramMessage);
    }
}
