/*
 * Click listener that opens a new MagazineDialog for the VideoItem in the clicked view's tag, one
 * dialog per click.
 */
package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;

import cn.com.belrilio.news.VideoItem;

final class MagazineClickListener
        implements View.OnClickListener
{
    private MainActivity activity;

    MagazineClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
    	VideoItem video = (VideoItem)view.getTag();
        Log.e("loadMagazine", video.name);
        MagazineDialog magazineDialog = new MagazineDialog(this.activity);
        // Set before show, so the item is in place when show first creates the dialog.
        magazineDialog.magazine = video;
        magazineDialog.show();
    }
}
