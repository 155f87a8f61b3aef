/*
 * Full-screen dialog that lets the user edit a share text for a VideoItem and post it, with an
 * optional cached image, through WeiboApi. onCreate reads shareText and imagePath, so setShareData
 * has to run before show for them to be used. Sending uses the loaded access token, else one
 * restored from Prefs, else starts authorization. The post reports back through handler: message 0
 * carries a text to show, and message 1 signals a token error. WeiboApi settings are static and
 * shared by every instance.
 */
package cn.com.belrilio.pvideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import cn.com.belrilio.auth.AuthListener;
import cn.com.belrilio.auth.WeiboApi;
import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.news.VideoItem;
import cn.com.belrilio.util.Prefs;

public final class ShareSinaDialog extends Dialog
{
    private VideoItem shareData;
    TextView countView;
    EditText contentEdit;
    Context context;
    String shareText = "";
    /**
     * Both stay empty until setShareData; imagePath becomes null in onCreate when its file does
     * not decode.
     */
    String imagePath = "";
    /**
     * Created in onCreate, so send and post need the dialog to have been created first.
     */
    Prefs configStore;
    private View.OnClickListener sendListener = new ConfirmClickListener(this);
    Handler handler = new AuthHandler(this);
    private AuthListener authListener = new AuthCallback(this);

    final void startAuth()
    {
        WeiboApi.authorize(this.context, this.authListener);
    }

    /**
     * Does nothing on empty text. A stored token is only taken when both it and its expiry value
     * are non-empty; the expiry is not compared with the time.
     */
    static void send(ShareSinaDialog dialog)
    {
        String text = dialog.contentEdit.getText().toString();
        if (text != null && !"".equals(text))
        {
            // Fall back to the stored token when none is loaded yet
            if (WeiboApi.accessToken == null)
            {
                String token = dialog.configStore.getString("config", "sina_access_token");
                String expiresIn = dialog.configStore.getString("config", "sina_expires_in");
                if (token != null && !"".equals(token) && expiresIn != null && !"".equals(expiresIn))
                    WeiboApi.accessToken = token;
            }
            if (WeiboApi.accessToken == null)
            {
                dialog.startAuth();
            }
            else
            {
                dialog.showToast("\u5206\u4eab\u63d0\u4ea4\u4e2d...");
                // The post runs on a PostThread with the text read here, and the dialog is
                // dismissed at once without waiting for the result.
                new PostThread(dialog, text).start();
                dialog.dismiss();
            }
        }
    }

    static void toast(ShareSinaDialog dialog, String message)
    {
        dialog.showToast(message);
    }

    // Posts the share; token errors send message 1, everything else sends a text as message 0
    static void post(ShareSinaDialog dialog, String text, String imagePath)
    {
        try
        {
            String response = WeiboApi.postStatus(text, imagePath);
            // A null response or one without a brace counts as success. For
            // {"error":"expired_token"} the throw lands in the catch and sends message 1; for a
            // user with a screen_name, that name becomes the default nickname and is saved as
            // share_username.
            if (response != null && response.indexOf("{") >= 0)
            {
                JSONObject json = new JSONObject(response);
                String error = json.optString("error");
                if (error != null && !"".equals(error))
                    throw new Exception(error);
                JSONObject user = json.optJSONObject("user");
                if (user != null)
                {
                    String screenName = user.optString("screen_name");
                    if (screenName != null && !"".equals(screenName))
                    {
                        NewsData.defaultNickname = screenName;
                        dialog.configStore.putString("config", "share_username", screenName);
                    }
                }
            }
            dialog.handler.obtainMessage(0, dialog.context.getString(R.string.share_sucess)).sendToTarget();
        }
        catch (Exception e)
        {
            String message = e.getMessage();
            if (message == null)
                message = "";
            Log.e("WeiboException", message);
            if (message.indexOf("expired_token") == -1 && message.indexOf("invalid_access_token") == -1)
            {
                // The exception text fills the %s placeholder appended to the share_failed string.
                String failure = String.format(dialog.context.getString(R.string.share_failed) + "\u539f\u56e0:%s", message);
                dialog.handler.obtainMessage(0, failure).sendToTarget();
            }
            else
            {
                dialog.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Toast.makeText needs a thread with a Looper; callers on other threads use showResult, which
     * goes through handler message 0.
     */
    void showToast(String text)
    {
        Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
    }

    // 授权已过期：重新授权，完成后再发送
    final void onShareFinished()
    {
        startAuth();
    }

    static void showResult(ShareSinaDialog dialog, String message)
    {
        dialog.handler.obtainMessage(0, message).sendToTarget();
    }

    public final void setShareData(VideoItem video)
    {
        this.shareData = video;
        // For a name "A", the text is "A" followed by the share_text string and one space.
        this.shareText = this.shareData.name + this.context.getString(R.string.share_text) + " ";
        // The image is the item's small image as the image loader cached it in the app cache directory.
        this.imagePath = (this.context.getCacheDir().getAbsolutePath() + "/" + video.imageUrl);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_sina);
        // The credentials and the service URLs go into static fields once per process. Later
        // dialogs reuse them.
        if (WeiboApi.clientId == null)
        {
        	WeiboApi.clientId = this.context.getString(R.string.share_sina_appkey);
        	WeiboApi.appSecret = this.context.getString(R.string.share_sina_secret);
        	WeiboApi.redirectUri = this.context.getString(R.string.share_sina_redirecturl);
        	WeiboApi.AUTHORIZE_URL = this.context.getString(R.string.share_sina_authorize_url);
        	WeiboApi.STATUS_UPDATE_URL = this.context.getString(R.string.share_sina_update_url);
        	WeiboApi.UPLOAD_URL = this.context.getString(R.string.share_sina_upload_url);
        }
        this.configStore = new Prefs(this.context);
        ((Button)this.findViewById(R.id.btn_send)).setOnClickListener(this.sendListener);
        this.countView = ((TextView)this.findViewById(R.id.txt_count));
        this.contentEdit = ((EditText)this.findViewById(R.id.txt_content));
        // The watcher is added before setText, so it also sees the initial text; the filter is set
        // after, so the initial text is not cut by it.
        this.contentEdit.addTextChangedListener(new ShareCounterTextWatcher(this));
        this.contentEdit.setText(this.shareText);
        this.contentEdit.setSelection(this.shareText.length());
        this.contentEdit.setFilters(new InputFilter[]{new InputLengthFilter(this)});
        ImageView imageView = (ImageView)this.findViewById(R.id.img_share);
        // decodeFile returns null for a missing or unreadable file; imagePath is then set to null,
        // so later readers get null instead of a path that cannot be shown.
        Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
            this.imagePath = null;
    }

    /**
     * The context is kept for resources, Prefs, toasts and WeiboApi calls; the fullscreen style is
     * fixed.
     */
    public ShareSinaDialog(Context context)
    {
        super(context, R.style.dialog_fullscreen);
        this.context = context;
    }
}
