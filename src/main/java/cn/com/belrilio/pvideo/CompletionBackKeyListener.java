/*
 * Dialog key listener that calls finish on the owning PlaybackCompletionListener's player when the
 * Back key reaches the dialog.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CompletionBackKeyListener implements DialogInterface.OnKeyListener
{
    private PlaybackCompletionListener owner;

    CompletionBackKeyListener(PlaybackCompletionListener owner)
    {
        this.owner = owner;
    }

    /**
     * Only keyCode is checked, not the action, so finish runs for each Back event the dialog
     * passes in, down and up alike.
     */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Returning false lets the dialog still handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            this.owner.player.finish();
        return false;
    }
}
