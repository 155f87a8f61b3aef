/*
 * Background thread that reports the video chosen in a VideoChoiceDialog to the server. It builds
 * a form-encoded body from the static NewsData device and app fields and the dialog's videoInfo,
 * posts it to the channel_url string resource, and logs any exception without retrying.
 */
package cn.com.belrilio.pvideo;

import java.net.URLEncoder;

import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.util.HttpUtil;
import cn.com.belrilio.util.LogUtil;

final class SaveChoiceThread extends Thread
{
    private VideoChoiceDialog dialog;

    SaveChoiceThread(VideoChoiceDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        try
        {
            // The version, imei, imsi and phone fields are appended as they are, while the text
            // fields after them go through URLEncoder; for example a videoName of "a b" is sent as
            // "a+b".
            StringBuffer buf = new StringBuffer();
            buf.append("clientApkVersion=" + NewsData.apkVersion);
            buf.append("&clientDataVersion=" + NewsData.dataVersion);
            buf.append("&imei=" + NewsData.imei);
            buf.append("&imsi=" + NewsData.imsi);
            buf.append("&phone=" + NewsData.phoneNumber);
            // URLEncoder.encode throws on a null value, which skips the post and ends in the log
            // below.
            buf.append("&videoName=" + URLEncoder.encode(this.dialog.videoInfo.videoName, "UTF-8"));
            buf.append("&videoCode=" + URLEncoder.encode(this.dialog.videoInfo.videoId, "UTF-8"));
            // videoIndex comes from the videoInfo index field.
            buf.append("&videoIndex=" + this.dialog.videoInfo.index);
            buf.append("&payment=free");
            buf.append("&channelCode=" + URLEncoder.encode(NewsData.channelCode, "UTF-8"));
            buf.append("&platform=Android");
            buf.append("&factory=" + URLEncoder.encode(NewsData.deviceModel, "UTF-8"));
            buf.append("&version=" + URLEncoder.encode(NewsData.osVersion, "UTF-8"));
            buf.append("&appCode=" + URLEncoder.encode(NewsData.appCode, "UTF-8"));
            buf.append("&signCn=" + URLEncoder.encode(NewsData.signCn, "UTF-8"));
            HttpUtil.post(this.dialog.getContext().getString(R.string.channel_url), buf.toString(), "UTF-8");
        }
        catch (Exception e)
        {
            LogUtil.logError("saveToServer", e);
        }
    }
}
