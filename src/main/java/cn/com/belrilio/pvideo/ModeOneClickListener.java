package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * Passes mode 1 to VideoChoiceDialog.checkNetworkAndChoose.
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
        this.owner.checkNetworkAndChoose(1);
    }
}
