package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * Passes mode 2 to VideoChoiceDialog.checkNetworkAndChoose.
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
        this.owner.checkNetworkAndChoose(2);
    }
}
