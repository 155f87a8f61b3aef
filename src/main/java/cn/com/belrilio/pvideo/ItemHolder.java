package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.TextView;

/**
 * Holds one nav item's views and its selected and normal images.
 */
final class ItemHolder
{
    public PageCallback callback;
    private MainActivity activity;
    public View contentView;
    public int selectedImage;
    public int normalImage;
    public View coverView;
    public TextView titleView;

    /**
     * selectedImage and normalImage are stored as given and never checked against each other.
     */
    public ItemHolder(MainActivity mainActivity, View contentView, int selectedImage, int normalImage, View coverView, TextView titleView)
    {
        this.activity = mainActivity;
        this.contentView = contentView;
        this.selectedImage = selectedImage;
        this.normalImage = normalImage;
        this.coverView = coverView;
        this.titleView = titleView;
    }
}
