/*
 * Dialog click listener whose onClick is empty, so a click on its button or item has no effect
 * beyond the dialog's own handling.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener
{
    private VideoChoiceDialog owner;

    EmptyClickListener(VideoChoiceDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
