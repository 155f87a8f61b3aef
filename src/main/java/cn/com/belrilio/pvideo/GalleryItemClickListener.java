/*
 * Gallery item click listener that opens MainActivity's video dialog for the VideoItem a cell
 * carries in its view tag.
 */
package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belrilio.news.VideoItem;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
    private MainActivity activity;

    GalleryItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    	// The clicked cell's tag must be a VideoItem; position and id are not used.
    	VideoItem video = (VideoItem)view.getTag();
        Log.e("loadAutoPage", video.name);
        MainActivity.showVideoDialog(this.activity, video);
    }
}
