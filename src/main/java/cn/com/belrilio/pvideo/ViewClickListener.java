package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * Passes the clicked view to MainActivity.selectSubTab.
 */
final class ViewClickListener implements View.OnClickListener
{
    private MainActivity activity;

    @Override
    public final void onClick(View paramView)
    {
        MainActivity.selectSubTab(this.activity, paramView);
    }

    ViewClickListener(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }
}
