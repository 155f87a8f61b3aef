package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

/**
 * Forwards a list click to handleChoice with the fixed index given at construction.
 */
final class IndexClickListener implements DialogInterface.OnClickListener
{
    private final int index;
    private VideoChoiceDialog owner;

    IndexClickListener(VideoChoiceDialog paramVideoChoiceDialog, int paramInt)
    {
        this.owner = paramVideoChoiceDialog;
        this.index = paramInt;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.owner.handleChoice(this.index);
    }
}
