/*
 * Switches the visible tab of a PlayPageDialog: the clicked view's parent becomes the selected
 * tab, and that tab's rows replace the rows shown.
 */
package cn.com.belrilio.pvideo;

import android.view.View;
import android.widget.LinearLayout;

final class TabClickListener implements View.OnClickListener {
   private PlayPageDialog dialog;

   TabClickListener(PlayPageDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      LinearLayout tab = (LinearLayout)view.getParent();
      // Clicking the tab that is already selected does nothing.
      if(tab != this.dialog.selectedRange) {
         PlayPageDialog.setTabSelected(this.dialog.selectedRange, false);
         this.dialog.selectedRange = tab;
         PlayPageDialog.setTabSelected(tab, true);
         int tabIndex = this.dialog.rowsLayout.indexOfChild(tab);
         this.dialog.colsLayout.removeAllViews();
         // Each tab shows three rows.
         int end = (tabIndex + 1) * 3;
         // The last tab may have fewer rows, so the end is capped; with 7 rows, tab 2 would cover
         // rows 6 to 8 but shows only row 6.
         if(end > this.dialog.rowLayouts.size()) {
            end = this.dialog.rowLayouts.size();
         }

         for(int row = tabIndex * 3; row < end; ++row) {
            ((LinearLayout)this.dialog.rowLayouts.get(row)).getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            this.dialog.colsLayout.addView((View)this.dialog.rowLayouts.get(row));
         }
      }

   }
}
