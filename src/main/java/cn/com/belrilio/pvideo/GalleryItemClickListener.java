package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrilio.news.VideoItem;

/**
 * List item click. The VideoItem comes from the row view's tag, not from the adapter position.
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
    private MainActivity activity;

    GalleryItemClickListener(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
    	// The tag must be a non-null VideoItem.
    	VideoItem localChannel = (VideoItem)paramView.getTag();
        Log.e("loadAutoPage", localChannel.name);
        MainActivity.showVideoDialog(this.activity, localChannel);
    }
}
