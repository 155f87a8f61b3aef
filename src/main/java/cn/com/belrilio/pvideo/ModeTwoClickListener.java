package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * Passes mode 2 to VideoChoiceDialog.access$000.
 */
final class ModeTwoClickListener implements View.OnClickListener
{
    private VideoChoiceDialog owner;

    ModeTwoClickListener(VideoChoiceDialog paramVideoChoiceDialog)
    {
        this.owner = paramVideoChoiceDialog;
    }

    @Override
    public final void onClick(View paramView)
    {
        VideoChoiceDialog.access$000(this.owner, 2);
    }
}
