/*
 * Click listener bound at construction to one MainActivity, which it passes to the static selector
 * together with the clicked view.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * Passes the clicked view to MainActivity.selectSubTab.
 */
final class ViewClickListener implements View.OnClickListener
{
    private MainActivity activity;

    @Override
    public final void onClick(View view)
    {
        MainActivity.selectSubTab(this.activity, view);
    }

    ViewClickListener(MainActivity activity)
    {
        this.activity = activity;
    }
}
