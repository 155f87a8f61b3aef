package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

/**
 * Click listener that does nothing; it only lets the dialog close.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener
{
    private VideoChoiceDialog owner;

    EmptyClickListener(VideoChoiceDialog paramVideoChoiceDialog)
    {
        this.owner = paramVideoChoiceDialog;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
