package cn.com.belrilio.pvideo;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog key listener that closes the owner's player on Back.
 */
final class CompletionBackKeyListener implements DialogInterface.OnKeyListener
{
    private PlaybackCompletionListener owner;

    CompletionBackKeyListener(PlaybackCompletionListener paramVideoPlayer)
    {
        this.owner = paramVideoPlayer;
    }

    @Override
    public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
    {
        // 4 is KeyEvent.KEYCODE_BACK. Returning false lets the dialog still handle the key itself.
        if (paramInt == 4)
            this.owner.player.finish();
        return false;
    }
}
