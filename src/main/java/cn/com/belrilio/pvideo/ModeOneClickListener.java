/*
 * Click listener for one choice button of a VideoChoiceDialog.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * Passes mode 1 to VideoChoiceDialog.checkNetworkAndChoose.
 */
final class ModeOneClickListener implements View.OnClickListener
{
    private VideoChoiceDialog owner;

    ModeOneClickListener(VideoChoiceDialog dialog)
    {
        this.owner = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // The clicked view is ignored; the mode is fixed at 1.
        this.owner.checkNetworkAndChoose(1);
    }
}
