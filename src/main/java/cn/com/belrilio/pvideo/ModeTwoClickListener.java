/*
 * Click listener for the other choice button of a VideoChoiceDialog.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * Passes mode 2 to VideoChoiceDialog.checkNetworkAndChoose.
 */
final class ModeTwoClickListener implements View.OnClickListener
{
    private VideoChoiceDialog owner;

    ModeTwoClickListener(VideoChoiceDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // The clicked view is ignored; the mode is fixed at 2.
        this.owner.checkNetworkAndChoose(2);
    }
}
