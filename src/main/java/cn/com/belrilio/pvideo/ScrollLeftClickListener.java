/*
 * Click listener that scrolls the magazine page strip one page to the left, then refreshes the
 * arrows.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class ScrollLeftClickListener
        implements View.OnClickListener
{
    private MagazineDialog dialog;

    ScrollLeftClickListener(MagazineDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
    	// pageWidth is negated for the left move; scrollOffsetY is the vertical step.
    	this.dialog.scrollView.scrollBy(-1 * this.dialog.pageWidth, this.dialog.scrollOffsetY);
        this.dialog.updateArrowVisibility();
    }
}
