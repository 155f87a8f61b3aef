/*
 * Handles the result of a Weibo authorization started from a ShareSinaDialog; success saves the
 * token and resends the share, while error and cancel only show a toast.
 */
package cn.com.belrilio.pvideo;

import android.os.Bundle;
import cn.com.belrilio.auth.AuthListener;
import cn.com.belrilio.auth.WeiboApi;

final class AuthCallback implements AuthListener {
   private ShareSinaDialog dialog;

   AuthCallback(ShareSinaDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onError() {
      this.dialog.showToast("未通过授权");
   }

   @Override
   public final void onComplete(Bundle values) {
      String accessToken = values.getString("access_token");
      String expiresIn = values.getString("expires_in");
      // The token and expiry are saved in the config store, and the token is also set on the
      // static WeiboApi field, before send is called again.
      this.dialog.configStore.putString("config", "sina_access_token", accessToken);
      this.dialog.configStore.putString("config", "sina_expires_in", expiresIn);
      WeiboApi.accessToken = accessToken;
      ShareSinaDialog.send(this.dialog);
   }

   @Override
   public final void onCancel() {
      this.dialog.showToast("取消授权!");
   }
}
