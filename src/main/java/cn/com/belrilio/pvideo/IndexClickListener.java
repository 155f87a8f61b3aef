/*
 * Dialog click listener that holds one index from construction and, on click, passes it to the
 * owning dialog's handleChoice.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class IndexClickListener implements DialogInterface.OnClickListener
{
    private final int index;
    private VideoChoiceDialog owner;

    IndexClickListener(VideoChoiceDialog dialog, int index)
    {
        this.owner = dialog;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The which argument is ignored; the stored index alone decides the choice.
        this.owner.handleChoice(this.index);
    }
}
