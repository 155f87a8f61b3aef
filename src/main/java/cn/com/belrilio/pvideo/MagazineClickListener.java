package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;

import cn.com.belrilio.news.VideoItem;

/**
 * Opens a MagazineDialog for the VideoItem stored in the clicked view's tag.
 */
final class MagazineClickListener
        implements View.OnClickListener
{
    private MainActivity activity;

    MagazineClickListener(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
    	// The tag must be a non-null VideoItem.
    	VideoItem localImagePage = (VideoItem)paramView.getTag();
        Log.e("loadMagazine", localImagePage.name);
        MagazineDialog localMagazineDialog = new MagazineDialog(this.activity);
        localMagazineDialog.magazine = localImagePage;
        localMagazineDialog.show();
    }
}
