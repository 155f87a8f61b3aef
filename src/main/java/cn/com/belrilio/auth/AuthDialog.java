/*
 * Shows a full-screen dialog that loads the authorization page in a WebView with JavaScript on.
 * WebAuthClient watches the page loads and calls parseUrl on the redirect, and BackKeyListener
 * handles the back key. Callers must set url, redirectUri and listener before show(), because
 * onCreate loads url and both helpers read the other two fields.
 */
package cn.com.belrilio.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import cn.com.belrilio.pvideo.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public final class AuthDialog extends Dialog {
	private WebView webView;
	ProgressDialog progressDialog;
	
	public String url;
	public String redirectUri;
	public AuthListener listener;
	
	/**
	 * Set by BackKeyListener on the first back press so that a second press does nothing.
	 */
	boolean cancelled = false;

	public AuthDialog(Context context) {
		super(context, R.style.dialog_fullscreen);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_sina);

		webView = (WebView) findViewById(R.id.webBrowser);
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		progressDialog.setOnKeyListener(new BackKeyListener(this));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebAuthClient(this));
		// url must already be set here, since onCreate runs on the first show().
		webView.loadUrl(url);
	}
	
	static Bundle parseUrl(String url) {
		// Every "weiboconnect" becomes "http" so that java.net.URL accepts a URL with that scheme
		// instead of throwing MalformedURLException.
		url = url.replace("weiboconnect", "http");
		
		try {
			URL u = new URL(url);
			Bundle bundle = parseQuery(u.getQuery());
			bundle.putAll(parseQuery(u.getRef()));
			
			return bundle;
		} catch (MalformedURLException e) {
			// An unparsable URL yields an empty bundle, which has no error keys.
			return new Bundle();
		}
	}
	
	/**
	 * Splits "a=1&b=2" into a=1, b=2 and URL-decodes both sides; a parameter without a value
	 * ("a=" or "a") gets "". A null query gives an empty bundle.
	 */
	private static Bundle parseQuery(String query) {
		Bundle bundle = new Bundle();
		
		if (query != null) {
			String[] array = query.split("&");
			for (String parameter : array) {
				String[] v = parameter.split("=", 2);
				bundle.putString(URLDecoder.decode(v[0]), v.length > 1 ? URLDecoder.decode(v[1]) : "");
			}
		}
		
		return bundle;
	}
}
