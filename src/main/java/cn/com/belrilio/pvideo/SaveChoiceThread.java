package cn.com.belrilio.pvideo;

import java.net.URLEncoder;

import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.util.HttpUtil;
import cn.com.belrilio.util.LogUtil;

/**
 * Posts a form-encoded record of the chosen video to channel_url on a background thread.
 */
final class SaveChoiceThread extends Thread
{
    private VideoChoiceDialog dialog;

    SaveChoiceThread(VideoChoiceDialog paramVideoChoiceDialog)
    {
        this.dialog = paramVideoChoiceDialog;
    }

    @Override
    public final void run()
    {
        VideoChoiceDialog localVideoChoiceDialog = this.dialog;
        try
        {
            // The body is key=value pairs joined by "&". Only the fields passed through URLEncoder
            // are escaped.
            StringBuffer localStringBuffer = new StringBuffer();
            localStringBuffer.append("clientApkVersion=" + NewsData.apkVersion);
            localStringBuffer.append("&clientDataVersion=" + NewsData.dataVersion);
            localStringBuffer.append("&imei=" + NewsData.imei);
            localStringBuffer.append("&imsi=" + NewsData.imsi);
            localStringBuffer.append("&phone=" + NewsData.phoneNumber);
            localStringBuffer.append("&videoName=" + URLEncoder.encode(localVideoChoiceDialog.videoInfo.videoName, "UTF-8"));
            localStringBuffer.append("&videoCode=" + URLEncoder.encode(localVideoChoiceDialog.videoInfo.videoId, "UTF-8"));
            // videoIndex comes from the videoInfo index field.
            localStringBuffer.append("&videoIndex=" + localVideoChoiceDialog.videoInfo.index);
            localStringBuffer.append("&payment=free");
            localStringBuffer.append("&channelCode=" + URLEncoder.encode(NewsData.channelCode, "UTF-8"));
            localStringBuffer.append("&platform=Android");
            localStringBuffer.append("&factory=" + URLEncoder.encode(NewsData.deviceModel, "UTF-8"));
            localStringBuffer.append("&version=" + URLEncoder.encode(NewsData.osVersion, "UTF-8"));
            localStringBuffer.append("&appCode=" + URLEncoder.encode(NewsData.appCode, "UTF-8"));
            localStringBuffer.append("&signCn=" + URLEncoder.encode(NewsData.signCn, "UTF-8"));
            String str = localVideoChoiceDialog.getContext().getString(R.string.channel_url);
            HttpUtil.post(str, localStringBuffer.toString(), "UTF-8");
        }
        catch (Exception localException)
        {
            // Any failure, including encoding and network errors, is only logged. The dialog gets
            // no result.
            LogUtil.logError("saveToServer", localException);
        }
    }
}
