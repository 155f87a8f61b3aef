package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;

import cn.com.belrilio.news.NewsPage;

/**
 * Opens a PartDialog for the NewsPage stored in the clicked view's tag.
 */
final class PartClickListener
        implements View.OnClickListener
{
    private MainActivity activity;

    PartClickListener(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
    	// The tag must be a non-null NewsPage.
    	NewsPage localPage = (NewsPage)paramView.getTag();
        Log.e("loadPartPage", localPage.title);
        PartDialog localPartDialog = new PartDialog(this.activity);
        localPartDialog.part = localPage;
        localPartDialog.show();
    }
}
