package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Climbs at most two parents to reach a LinearLayout.
 */
final class ParentClickListener implements View.OnClickListener
{
    private MainActivity activity;

    ParentClickListener(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
        if (!(paramView instanceof LinearLayout))
        	paramView = (View)paramView.getParent();
        if (!(paramView instanceof LinearLayout))
        	paramView = (View)paramView.getParent();
        // If none of the three views is a LinearLayout, the grandparent is passed anyway.
        MainActivity.selectNav(this.activity, paramView);
    }
}
