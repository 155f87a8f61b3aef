package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * Scrolls one pageWidth left, then refreshes the arrows.
 */
final class ScrollLeftClickListener
        implements View.OnClickListener
{
    private MagazineDialog dialog;

    ScrollLeftClickListener(MagazineDialog paramDialogClass)
    {
        this.dialog = paramDialogClass;
    }

    @Override
    public final void onClick(View paramView)
    {
    	this.dialog.scrollView.scrollBy(-1 * this.dialog.pageWidth, this.dialog.scrollOffsetY);
        this.dialog.updateArrowVisibility();
    }
}
