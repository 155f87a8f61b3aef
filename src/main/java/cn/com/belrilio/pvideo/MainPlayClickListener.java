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

    MainPlayClickListener(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
    	// The tag must be a non-null VideoItem.
    	VideoItem localImagePage = (VideoItem)paramView.getTag();
        Log.e("loadPlayPage", localImagePage.name);
        MainActivity.showVideoDialog(this.activity, localImagePage);
    }
}
