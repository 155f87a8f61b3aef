/*
 * Click listener inside a PartDialog that opens a full-screen PlayPageDialog for the VideoItem in
 * the clicked view's tag.
 */
package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;

import cn.com.belrilio.news.VideoItem;

final class PlayDialogClickListener implements View.OnClickListener
{
    private PartDialog owner;

    PlayDialogClickListener(PartDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public final void onClick(View view)
    {
    	VideoItem video = (VideoItem)view.getTag();
        Log.e("loadPlayPage", video.name);
        // Built on the PartDialog's context, with a new dialog for each click.
        PlayPageDialog playDialog = new PlayPageDialog(this.owner.getContext(), R.style.dialog_fullscreen);
        playDialog.video = video;
        playDialog.show();
    }
}
