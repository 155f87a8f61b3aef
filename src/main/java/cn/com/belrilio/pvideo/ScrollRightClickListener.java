/*
 * Click listener that scrolls the magazine page strip one page to the right, then refreshes the
 * arrows.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class ScrollRightClickListener
        implements View.OnClickListener
{
    private MagazineDialog dialog;

    ScrollRightClickListener(MagazineDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        this.dialog.scrollView.scrollBy(this.dialog.pageWidth, this.dialog.scrollOffsetY);
        // Arrow visibility is updated after the scroll so it matches the new position.
        this.dialog.updateArrowVisibility();
    }
}
