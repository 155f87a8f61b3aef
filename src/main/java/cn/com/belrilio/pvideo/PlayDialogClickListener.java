package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;

import cn.com.belrilio.news.VideoItem;

/**
 * Opens a full-screen PlayPageDialog for the VideoItem stored in the clicked view's tag.
 */
final class PlayDialogClickListener implements View.OnClickListener
{
    private PartDialog owner;

    PlayDialogClickListener(PartDialog paramPartDialog)
    {
        this.owner = paramPartDialog;
    }

    @Override
    public final void onClick(View paramView)
    {
    	// The tag must be a non-null VideoItem, or this line or the log call below throws.
    	VideoItem localImagePage = (VideoItem)paramView.getTag();
        Log.e("loadPlayPage", localImagePage.name);
        PlayPageDialog localPlayPageDialog = new PlayPageDialog(this.owner.getContext(), R.style.dialog_fullscreen);
        localPlayPageDialog.video = localImagePage;
        localPlayPageDialog.show();
    }
}
