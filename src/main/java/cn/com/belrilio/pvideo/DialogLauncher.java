package cn.com.belrilio.pvideo;

import android.content.Context;

import cn.com.belrilio.news.Article;
import cn.com.belrilio.news.VideoItem;

/**
 * Builds the title and opens a VideoChoiceDialog for one part of an item.
 */
public final class DialogLauncher
{
    public static void show(Context context, VideoItem item, int index)
    {
        // index must be a valid part index, or get throws.
        Article source = (Article) item.parts.get(index);
        String str;
        // The episode number is 1-based and shown only for multi-part items. Index 0 of 3 gives
        // name + "(第1集)".
        if (item.parts.size() > 1)
            str = item.name + "(" + "第" + (index + 1) + "集" + ")";
        else
            str = item.name;
        VideoChoiceDialog dialog = new VideoChoiceDialog(context);
        dialog.videoName = str;
        dialog.videoInfo = source;
        dialog.show();
    }
}
