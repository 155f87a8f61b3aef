/*
 * Click listener that finds the LinearLayout holding a clicked view and selects it as the nav item
 * in MainActivity.
 */
package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.LinearLayout;

final class ParentClickListener implements View.OnClickListener
{
    private MainActivity activity;

    ParentClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Walks up at most two parents; if neither step reaches a LinearLayout, the grandparent is
        // passed on anyway.
        if (!(view instanceof LinearLayout))
        	view = (View)view.getParent();
        if (!(view instanceof LinearLayout))
        	view = (View)view.getParent();
        MainActivity.selectNav(this.activity, view);
    }
}
