/*
 * Static client for the Weibo OAuth2 and status APIs. clientId and redirectUri must be set before
 * authorize, and accessToken before postStatus. Both entry points call initSsl first. The first
 * time it runs, initSsl builds a TLS context that uses SystemTrustManager and installs it as the
 * HttpsURLConnection default, and also, by reflection, into android.net.http.HttpsConnection.
 * authorize opens an AuthDialog on the implicit-grant URL. postStatus sends a form or multipart
 * POST and returns the response body as a string.
 */
package cn.com.belrilio.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class WeiboApi {
	public static String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";
	public static String STATUS_UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";
	public static String UPLOAD_URL = "https://upload.api.weibo.com/2/statuses/upload.json";
	
	public static String accessToken = null;
	public static String clientId = null;
	public static String appSecret = null;
	public static String redirectUri = null;
	
	/**
	 * Set before the setup is tried, so a failed setup is not retried.
	 */
	private static boolean sslInitialized = false;
	
	private static X509TrustManager trustManager;
	
	static {
		// The trust manager is built once, when the class loads.
		trustManager = new SystemTrustManager();
	}
	
	public static String postStatus(String status, String imagePath) throws IOException {
		initSsl();

		String url = STATUS_UPDATE_URL;
		// Giving an image path switches both the endpoint and the body format to multipart upload.
		if (imagePath != null) {
			url = UPLOAD_URL;
		}

		String[][] params = {
				{"access_token", accessToken},
				{"status", status},
		};

		ByteArrayOutputStream result = new ByteArrayOutputStream();

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Waits up to 20 s to connect and 80 s for each read.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(80000);
		conn.setRequestMethod("POST");
		if (imagePath != null) {
			// The boundary named here must match the "--HKGT_WEIBO" delimiters written into the
			// body below.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=HKGT_WEIBO");
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		}
		conn.setRequestProperty("Host", conn.getURL().getAuthority());
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.connect();
		OutputStream os = conn.getOutputStream();
		if (imagePath == null) {
			StringBuffer data = new StringBuffer();
			// Values are URL-encoded and keys are written as given. For example, token T and
			// status "hi there" give "access_token=T&status=hi+there".
			for (int i = 0; i < params.length; i++) {
				if (i > 0) data.append("&");
				data.append(params[i][0] + "=" + URLEncoder.encode(params[i][1], "UTF-8"));
			}
			// The string is turned into bytes with the platform default charset.
			os.write(data.toString().getBytes());
		} else {
			// Each text part is a delimiter line, a Content-Disposition header, a blank line, then
			// the raw value. Values are not URL-encoded here.
			for (String[] param : params) {
				String key = param[0];
				String value = param[1];
				os.write(("--HKGT_WEIBO\r\n").getBytes());
				os.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n").getBytes());
				os.write(("\r\n").getBytes());
				os.write((value + "\r\n").getBytes());
			}
			os.write(("--HKGT_WEIBO\r\n").getBytes());
			os.write(("Content-Disposition: form-data; name=\"pic\"; filename=\"news_image\"\r\n").getBytes());
			os.write(("Content-Type: image/png\r\n").getBytes());
			os.write(("\r\n").getBytes());
			// The file is decoded and sent again as PNG, whatever its original format. Android
			// ignores the quality argument for PNG.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 75, os);
			os.write(("\r\n").getBytes());
			// The closing delimiter ends with "--", which marks the end of the multipart body.
			os.write(("--HKGT_WEIBO--\r\n").getBytes());
			os.flush();
		}

		InputStream is = null;
		try {
			// A non-200 reply is read from the error stream, so the API's error body is returned
			// as the result instead of being thrown.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
			} else {
				is = conn.getErrorStream();
			}

			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = is.read(buf, 0, buf.length)) != -1) {
				result.write(buf, 0, len);
			}
		} finally {
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}

		// The bytes are decoded with the platform default charset.
		return new String(result.toByteArray());
	}
	
	private static void initSsl() {
		if (!sslInitialized) {
			sslInitialized = true;
			try {
		        SSLContext sc = SSLContext.getInstance("TLS");
		        sc.init(null, new X509TrustManager[] { trustManager }, null);
		        SSLSocketFactory sf = sc.getSocketFactory();
		        HttpsURLConnection.setDefaultSSLSocketFactory(sf);
		    	// If the reflective step fails, the exception is only printed, and the
		    	// HttpsURLConnection default set just above stays in place.
		    	Class<?> httpsConn = Class.forName("android.net.http.HttpsConnection");
		    	Field socketFactory = httpsConn.getDeclaredField("mSslSocketFactory");
		    	socketFactory.setAccessible(true);
	    		socketFactory.set(httpsConn, sf);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void authorize(Context context, AuthListener listener) {
		initSsl();
		// clientId and redirectUri are inserted as given. response_type=token asks for the token
		// in the redirect fragment, which AuthDialog.parseUrl reads.
		String url = AUTHORIZE_URL + "?client_id=" + clientId + "&redirect_uri=" + redirectUri + "&display=mobile&response_type=token";
		AuthDialog dialog = new AuthDialog(context);
		dialog.url = url;
		// WebAuthClient matches URLs against this value as a prefix to detect the end of the flow.
		dialog.redirectUri = redirectUri;
		dialog.listener = listener;
		dialog.show();
	}
}
