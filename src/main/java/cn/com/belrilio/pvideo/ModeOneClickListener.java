package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * Passes mode 1 to VideoChoiceDialog.access$000.
 */
final class ModeOneClickListener implements View.OnClickListener
{
    private VideoChoiceDialog owner;

    ModeOneClickListener(VideoChoiceDialog paramVideoChoiceDialog)
    {
        this.owner = paramVideoChoiceDialog;
    }

    @Override
    public final void onClick(View paramView)
    {
        VideoChoiceDialog.access$000(this.owner, 1);
    }
}
