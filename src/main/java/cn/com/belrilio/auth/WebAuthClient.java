/*
 * Ends the authorization flow when a navigation reaches a URL that starts with dialog.redirectUri.
 * It parses that URL with AuthDialog.parseUrl, picks onComplete, onCancel or onError from the
 * error and error_code values, then dismisses the dialog. The same check runs in both
 * shouldOverrideUrlLoading and onPageStarted. Other links are handed to an external ACTION_VIEW
 * activity, and load errors report onError. On an SSL error the load is cancelled. The progress
 * dialog is shown when a non-redirect page starts and hidden when a page finishes.
 */
package cn.com.belrilio.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebAuthClient extends WebViewClient {
	private AuthDialog dialog;
	
	WebAuthClient(AuthDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(dialog.redirectUri)) {
			Bundle values = AuthDialog.parseUrl(url);
			
			String error = values.getString("error");
			String errorCode = values.getString("error_code");

			// Success means neither key is present. error=access_denied, as in
			// "...#error=access_denied", counts as a cancel, and any other error counts as a
			// failure.
			if (error == null && errorCode == null) {
				dialog.listener.onComplete(values);
			} else if ("access_denied".equals(error)) {
				dialog.listener.onCancel();
			} else {
				dialog.listener.onError();
			}
			
			dialog.dismiss();
		} else {
			Uri uri = Uri.parse(url);
			dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		// Returning true keeps the WebView from loading the URL itself, whichever branch ran.
		return true;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		dialog.listener.onError();
		dialog.dismiss();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling the handler abandons the load, and no listener callback is made here.
		handler.cancel();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (url.startsWith(dialog.redirectUri)) {
			Bundle values = AuthDialog.parseUrl(url);
			
			String error = values.getString("error");
			String errorCode = values.getString("error_code");

			if (error == null && errorCode == null) {
				dialog.listener.onComplete(values);
			} else if ("access_denied".equals(error)) {
				dialog.listener.onCancel();
			} else {
				dialog.listener.onError();
			}
			
			// Stopping the load keeps the WebView from fetching the redirect target after the
			// result has been delivered.
			view.stopLoading();
			dialog.dismiss();
		} else {
			super.onPageStarted(view, url, favicon);
			dialog.progressDialog.show();
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		dialog.progressDialog.dismiss();
	}
}
