/*
 * Click listener that opens a new PartDialog for the NewsPage held in the clicked view's tag.
 */
package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;

import cn.com.belrilio.news.NewsPage;

final class PartClickListener
        implements View.OnClickListener
{
    private MainActivity activity;

    PartClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
    	NewsPage page = (NewsPage)view.getTag();
        Log.e("loadPartPage", page.title);
        PartDialog partDialog = new PartDialog(this.activity);
        // The page is set before show, so it is in place when show first creates the dialog.
        partDialog.part = page;
        partDialog.show();
    }
}
