package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.TextView;

/**
 * Holds one item's views and its position.
 */
final class ItemHolder
{
    public PageCallback callback;
    private MainActivity activity;
    public View contentView;
    public int index;
    public int count;
    public View coverView;
    public TextView titleView;

    /**
     * index and count are stored as given and never checked against each other.
     */
    public ItemHolder(MainActivity mainActivity, View paramView, int paramInt1, int paramInt2, View paramView2, TextView paramTextView)
    {
        this.activity = mainActivity;
        this.contentView = paramView;
        this.index = paramInt1;
        this.count = paramInt2;
        this.coverView = paramView2;
        this.titleView = paramTextView;
    }
}
