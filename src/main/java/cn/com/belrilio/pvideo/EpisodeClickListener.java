package cn.com.belrilio.pvideo;

import android.view.View;

import cn.com.belrilio.news.VideoItem;

/**
 * Opens the video choice dialog for the first episode of the clicked item.
 */
final class EpisodeClickListener implements View.OnClickListener
{
    private MagazineDialog dialog;

    EpisodeClickListener(MagazineDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
    	VideoItem item = (VideoItem)view.getTag();
        // An item with no parts is ignored, because index 0 is read.
        if (item.parts.size() > 0)
            DialogLauncher.show(this.dialog.context, item, 0);
    }
}
