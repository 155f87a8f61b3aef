/*
 * Click listener bound to one MainActivity; each click logs the item name and opens the video
 * dialog there.
 */
package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;

import cn.com.belrilio.news.VideoItem;

/**
 * Passes the VideoItem in the clicked view's tag to MainActivity.showVideoDialog.
 */
final class MainPlayClickListener
        implements View.OnClickListener
{
    private MainActivity activity;

    MainPlayClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
    	// A view whose tag is not a VideoItem fails at this cast, and a null tag fails at
    	// video.name.
    	VideoItem video = (VideoItem)view.getTag();
        Log.e("loadPlayPage", video.name);
        MainActivity.showVideoDialog(this.activity, video);
    }
}
