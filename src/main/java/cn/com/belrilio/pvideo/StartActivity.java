/*
 * Splash screen that collects device, channel and signing details into static NewsData fields,
 * checks the server for newer config data and a newer app version, then moves on to MainActivity.
 * onCreate fills NewsData and may show a one-time shortcut dialog; otherwise it calls
 * showHelpOrLoad, whose initViews starts a StartupThread. checkVersion sends those fields as
 * request headers through downloadConfig, then either posts message 0 to progressHandler or opens
 * MainActivity. downloadApk streams the update to external storage and reports through the same
 * handler. The volatile stopped flag, set by stopDownload, lets another thread end either read
 * loop early.
 */
package cn.com.belrilio.pvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.util.LogUtil;
import cn.com.belrilio.util.NetworkHelper;
import cn.com.belrilio.util.Prefs;
import cn.com.belrilio.util.XmlHelper;

public class StartActivity extends Activity {
	/** Prefs. */
	Prefs configStore = null;
	/**
	 * Set in onCreate from the video_current_id resource; when it is empty, downloadConfig sends
	 * the channel_code resource as clientVideoId instead.
	 */
	private String videoId = null;
	/** APK下载地址. */
	String apkPath = null;
	/** 本地apk路径. */
	String apkFilePath = null;
	/**
	 * Set to true by markConfigLoaded.
	 */
	boolean configLoaded = false;
	/**从服务器取得的最新版本号.*/
	String remoteApkVersion = null;
	/**终端存放下载文件的目录.*/
	private final String downloadDirName = "download";
	/**
	 * Volatile because the read loops in downloadConfig and downloadApk poll it while stopDownload
	 * may set it from another thread; it starts true and each download resets it to false.
	 */
	volatile boolean stopped = true;
	/**
	 * Kept in fields so they outlive a downloadApk call: totalBytes is the Content-Length (-1 when
	 * unknown), and downloadedBytes is the running total.
	 */
	int totalBytes = 0;
	int downloadedBytes = 0;

	/**
	 * Parses a float, returning 0 if the text is not a number.
	 *
	 * @param def
	 *            the def
	 * @return the float
	 */
	private static float parseFloatOrZero(final String def) {
		// Any failure, null input included, leaves 0; for example "1.2.3" or null both compare as
		// 0 in checkVersion.
		float result = 0;
		try {
			result = Float.parseFloat(def);
		} catch (Exception ex) {
			// not a number: keep 0
		}
		return result;
	}

	/**
	 * Splits the subject DN on commas and each part on '=', and returns the value of the first
	 * part whose trimmed, lowercased name is cn. For "CN=Demo, O=Org" it returns "Demo"; without a
	 * cn part it returns "NO".
	 */
	private static String getCnFromCertificate(java.security.cert.X509Certificate cert){
		String result = "NO";
		String dn = cert.getSubjectDN().getName();
		String[] names = dn.split(",");
		for(int i=0;i<names.length;i++){
			String[] nv = names[i].split("=");
			if("cn".equals(nv[0].trim().toLowerCase())){
				result = nv[1].trim();
				Log.e("","CN:"+result);
				break;
			}
		}
		return result;
	}

	/**
	 * 下载config.
	 * @param configUrl the config url
	 * @param apkVersion the apk version
	 * @param dataversion the dataversion
	 * @throws IOException failed to download/read file
	 */
	final void downloadConfig(String configUrl, String apkVersion, String dataversion) throws IOException {
		// Clears stopped first so the body loop below runs; a stopDownload call during the read
		// ends that loop early.
		stopped = false;
		URL url = new URL(configUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("clientApkVersion", apkVersion);
		conn.setRequestProperty("clientDataVersion", dataversion);

		// Device and app details gathered in onCreate travel as custom request headers rather than
		// query parameters.
		conn.setRequestProperty("imei", NewsData.imei);
		conn.setRequestProperty("imsi", NewsData.imsi);
		conn.setRequestProperty("phone", NewsData.phoneNumber);
		conn.setRequestProperty("channelCode", NewsData.channelCode);
		conn.setRequestProperty("platform", NewsData.platform);
		conn.setRequestProperty("factory", NewsData.deviceModel);
		conn.setRequestProperty("version", NewsData.osVersion);
		conn.setRequestProperty("appCode", NewsData.appCode);
		conn.setRequestProperty("signCn", NewsData.signCn);
		// 获取videoId
		if(videoId != null && !"".equals(videoId)) {
			conn.setRequestProperty("clientVideoId", videoId);
		} else {
			String channelCode = getResources().getString(R.string.channel_code);
			if (channelCode != null && !"".equals(channelCode)) {
				conn.setRequestProperty("clientVideoId", channelCode);
			}
		}

		conn.setRequestMethod("GET");
		// Connecting may take at most 2 s, but each read may wait up to 80 s.
		conn.setConnectTimeout(2000);
		conn.setReadTimeout(80000);
		conn.setDoInput(true);

		conn.connect();

		// Any non-200 status leaves apkPath, remoteApkVersion and the cached file untouched, and
		// the body is not read.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			Log.e("downConfig", "OK");
			remoteApkVersion = conn.getHeaderField("currentApkVersion");
			String newdataVersion = conn.getHeaderField("currentDataVersion");
			
			// apkPath is refreshed only when the server reports an APK version, so downloadApk
			// relies on a check that saw one.
			if(null != remoteApkVersion && !"".equals(remoteApkVersion)) {
				apkPath = conn.getHeaderField("currentApkPath");
				Log.e(apkPath, apkPath);
			}
			
			// The body is read only when the server sends a new data version, and it overwrites
			// videoConf.xml in the app cache directory.
			if (null == newdataVersion || "".equals(newdataVersion)) {
				// 没有data的更新
			} else {
				// 有data的更新，则下载data
				String path = getCacheDir().getAbsolutePath();
				String configDataFileName = "videoConf.xml";
				String confPath = path + "/" + configDataFileName;
				FileOutputStream fos = new FileOutputStream(confPath);
				byte[] buffer = new byte[10240];
				int readLength = 0;
				InputStream is = conn.getInputStream();
				while (!stopped) {
					readLength = is.read(buffer, 0, buffer.length);
					if (readLength == -1) {
						break;
					}
					// 把数据写入文件缓存
					fos.write(buffer, 0, readLength);
					// 使内容马上生效
					fos.flush();
				}
				fos.close();
				// The new version is stored in NewsData and Prefs only after the loop ends; the
				// next checkVersion then sends it as clientDataVersion.
				NewsData.dataVersion = newdataVersion;
				configStore.putString("config", "data_version", newdataVersion);
				is.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * Show help or load.
	 */
	final void showHelpOrLoad() {
		// The viewHelp flag is written before the dialog shows, so help appears only on the first
		// launch, and on that path initViews is not called here.
		String value = configStore.getString("config", "viewHelp");
		if (!"true".equals(value)) {
			configStore.putString("config", "viewHelp", "true");
			new HelpDialog(StartActivity.this).show();
		} else {
			initViews();
		}
	}


	/**
	 * Go to main activity.
	 */
	final void goToMainActivity() {
		// finish removes the splash from the back stack, so Back in MainActivity does not return
		// to it.
		Intent intent = new Intent(StartActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 下载新版本apk到外部存储的下载目录，并通过handler通知进度(1)、完成(2)或失败(3).
	 */
	void downloadApk() {
		// Resets the flag and the counter so a repeated call starts from zero.
		stopped = false;
		downloadedBytes = 0;
		String dirPath = Environment.getExternalStorageDirectory() + File.separator + downloadDirName;
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// mkdir creates only the last directory level and its result is unchecked; a failure
			// shows up as an exception from FileOutputStream and is reported as message 3.
			dir.mkdir();
		}
		// The local name is the last path segment of apkPath; a path ending in /v2.apk is saved as
		// download/v2.apk on external storage.
		String fileName = new File(apkPath).getName();
		apkFilePath = dirPath + File.separator + fileName;
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			fos = new FileOutputStream(apkFilePath);
			conn = (HttpURLConnection) new URL(apkPath).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(50000);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength returns -1 when the server omits the length; the completion
				// check below then counts reaching end of stream as done.
				totalBytes = conn.getContentLength();
				byte[] buffer = new byte[10240];
				while (!stopped) {
					int readLength = is.read(buffer, 0, buffer.length);
					if (readLength == -1) {
						break;
					}
					downloadedBytes += readLength;
					fos.write(buffer, 0, readLength);
					fos.flush();
					// Message 1 is posted after every chunk written, each chunk being at most
					// 10240 bytes.
					progressHandler.sendEmptyMessage(1);
				}
				is.close();
				conn.disconnect();
				fos.close();
				// 服务器没有给出长度时，读到结尾即完成
				if (totalBytes == downloadedBytes || (totalBytes < 0 && !stopped)) {
					progressHandler.sendEmptyMessage(2);
				}
				// Returning still runs the finally block, which closes the streams and disconnects
				// a second time.
				return;
			}
			// Reached only for a non-200 status; exceptions, a failed connect included, go to the
			// catch and also send 3.
			progressHandler.sendEmptyMessage(3);
		} catch (Exception ex) {
			LogUtil.logError("startDown", ex);
			progressHandler.sendEmptyMessage(3);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				LogUtil.logError("startDown", e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**客户端公钥的CN
	 * @return 公钥的CN
	 */
	private String getSignatureCn() {
		// Parses the first signature of this package as an X.509 certificate; any failure keeps
		// "NO", the same value getCnFromCertificate returns when the subject has no CN.
		String cn = "NO";
		try {
			// 获取签名证书的字符码
			byte[] rawCert = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]
					.toByteArray();
			InputStream certStream = new ByteArrayInputStream(rawCert);// 转换成输入流
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(certStream);

			cn = getCnFromCertificate(x509Cert);
		} catch (Exception ex) {
			LogUtil.logError("getCNFromCert", ex);
		}
		return cn;
	}

	/**
	 * Gets the channel.
	 *
	 */
	private String getChannelCode() {
		// Reads the channel element of mmiap.xml at the classpath root. A missing resource, a
		// parse error, an empty value or the defaultChannel value all give null, and onCreate then
		// falls back to the channel_code string.
		String code = null;
		InputStream xmlStream = null;
		try {
			xmlStream = StartActivity.class.getResourceAsStream("/mmiap.xml");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(xmlStream);
			Element root = doc.getDocumentElement();
			XmlHelper xmlhelper = new XmlHelper();
			code = xmlhelper.getMixedChildText(root, "channel");
			if (code == null || "".equals(code) || defaultChannel.equals(code)) {
				code = null;
			}
		} catch (Exception ex) {
			LogUtil.logError("getChannelCode", ex);
		} finally {
			try {
				if (xmlStream != null) {
					xmlStream.close();
				}
			} catch (IOException e) {
				LogUtil.logError("getChannelCode", e);
			}
		}
		return code;
	}

	void markConfigLoaded() {
		configLoaded = true;
	}

	/**
	 * 检查版本：下载config，若服务器版本较新则通知handler(0)，否则进入主界面.
	 */
	void checkVersion() {
		// Performs blocking network I/O through downloadConfig, and its outcome leaves either by
		// progressHandler or by starting MainActivity.
		Date start = new Date();
		String apkVersion = null;
		try {
			apkVersion = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionName;
			NewsData.apkVersion = apkVersion;
			String dataVersion = configStore.getString("config", "data_version");
			// A stored data version takes precedence over the bundled data_version string, so a
			// first run reports the packaged version.
			NewsData.dataVersion = dataVersion == null || "".equals(dataVersion) ? getString(R.string.data_version) : dataVersion;
			downloadConfig(getString(R.string.hkclientapps_url), apkVersion, NewsData.dataVersion);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Date end = new Date();
		Log.e("checkVersion", (end.getTime() - start.getTime()) / 1000L + " s");
		// Versions compare as floats: remote "2.1" against local "2.0" gives 2.1 > 2.0 and posts
		// message 0, while a non-numeric remote value parses as 0 and never wins.
		if (remoteApkVersion != null && !"".equals(remoteApkVersion)
				&& parseFloatOrZero(remoteApkVersion) > parseFloatOrZero(apkVersion)) {
			progressHandler.sendEmptyMessage(0);
		} else {
			goToMainActivity();
		}
	}

	/**
	 * 停止下载.
	 */
	void stopDownload() {
		// Only sets the flag; the active loop sees it at its next check, after finishing the chunk
		// it is writing.
		stopped = true;
	}

	/**
	 * Channel value in mmiap.xml that getChannelCode treats as unset.
	 */
	private String defaultChannel = "0000000000";
	LinearLayout noticeLayout;
	View loadProgress;
	LinearLayout downLayout;
	ProgressBar downProgress;
	TextView downProgressText;
	Button versionButton;

	/**
	 * InitViews.
	 */
	public final void initViews() {
		// The view fields are filled before StartupThread starts, so they are already set when
		// that thread runs.
		noticeLayout = (LinearLayout) findViewById(R.id.line_notice);
		loadProgress = findViewById(R.id.progress_load);
		findViewById(R.id.btn_yes).setOnClickListener(yesListener);
		findViewById(R.id.btn_no).setOnClickListener(noListener);
		downLayout = (LinearLayout) findViewById(R.id.line_down);
		downProgress = (ProgressBar) findViewById(R.id.progress_down);
		downProgressText = (TextView) findViewById(R.id.down_txt_progress);
		versionButton = (Button) findViewById(R.id.btn_version);
		Thread thread = new StartupThread(this);
		thread.start();
	}

	/**
	 * yes click listener.
	 *
	 */
	private View.OnClickListener yesListener = new SplashClickListener(this);

	private View.OnClickListener noListener = new ButtonClickListener(this);

	/**
	 * Receives the numbered messages: 0 update available, 1 progress, 2 done, 3 failed.
	 */
	Handler progressHandler = new UpdateHandler(this);

	/**
	 * On create.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout and Prefs come first, because initViews, reached through showHelpOrLoad, looks up
		// views in this layout and every branch below reads configStore.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		configStore = new Prefs(this);
		// Channel priority is mmiap.xml, then the channel_code string, then "HK" when both are
		// empty.
		String code = getChannelCode();
		if (code == null) {
			code = getString(R.string.channel_code);
		}
		if (code == null || "".equals(code)) {
			code = "HK";
		}
		NewsData.channelCode = code;
		NewsData.deviceModel = Build.MODEL;
		NewsData.osVersion = Build.VERSION.RELEASE;
		NewsData.appCode = getApplicationInfo().packageName;

		// 设置手机基本信息
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			int simState = tm.getSimState();
			// Operator codes are read only when a SIM is present. A five-character value gives its
			// last two characters to mnc, and the listed codes set operatorType to 1 or 2; other
			// codes leave it unchanged.
			if (simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN) {
				// 有sim卡
				String operatorString = tm.getSimOperator();
				if (operatorString != null && operatorString.length() == 5) {
					NewsData.mnc = operatorString.substring(3);
					if (operatorString.equals("46000") || operatorString.equals("46002") || operatorString.equals("46007")) {
						NewsData.operatorType = 1;
					} else if (operatorString.equals("46003")) {
						NewsData.operatorType = 2;
					} else if (operatorString.equals("46001")) {
					}
				}
			}

			// IMEI
			NewsData.imei = tm.getDeviceId();
			// IMSI
			NewsData.imsi = tm.getSubscriberId();
			NewsData.phoneNumber = tm.getLine1Number();

		} catch (Exception ex) {
			LogUtil.logError("setPhoneInfo", ex);
		}

		// Null identifiers become empty strings so the header calls and the equals check below
		// never see null.
		if (NewsData.imei == null) {
			NewsData.imei = "";
		}
		if (NewsData.imsi == null) {
			NewsData.imsi = "";
		}

		// Only 11- or 14-character numbers are kept; a 13-character value, for example, becomes
		// empty and triggers the stored-number fallback.
		if ((NewsData.phoneNumber == null) || ((NewsData.phoneNumber.length() != 11) && (NewsData.phoneNumber.length() != 14))) {
			NewsData.phoneNumber = "";
		}

		// 设置cn
		NewsData.signCn = getSignatureCn();

		// 如果取不到手机号码，且IMSI与配置文件中保存的相同，则从配置文件中取phoneNo
		if ("".equals(NewsData.phoneNumber)) {

			String imsi = configStore.getString("config", "phone_imsi");

			String phoneNo = configStore.getString("config", "phone_no");

			// The saved phone_no is reused only when the stored phone_imsi matches the current
			// SIM, so a different card gets no number.
			if (NewsData.imsi.equals(imsi)) {
				NewsData.phoneNumber = phoneNo;
			}
		}

		// 检测网络是否可用.
		NetworkHelper networkHelper = new NetworkHelper(this);
		if (!networkHelper.isNetworkUsable()) {
			CharSequence text = this.getString(R.string.network_info);
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(this, text, duration);
			toast.show();
		}

		String preName = configStore.getString("config", "share_username");
		if (null != preName && !"".equals(preName)) {
			NewsData.defaultNickname = preName;
		}
		this.videoId = getResources().getString(R.string.video_current_id);
		String setted = configStore.getString("config", "shortCut");
		// The shortCut flag is set only when no launcher entry with the app name is found, so
		// while one exists the query runs again on every launch.
		if (!"true".equals(setted)) {
			String name = this.getString(R.string.app_name);
			boolean exists = false;
			Cursor cursor = this.getContentResolver().query(
					Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
					new String[] { "title", "iconResource" }, "title=?", new String[] { name }, null);
			// A null cursor counts as no existing shortcut.
			if (cursor != null) {
				exists = (cursor.getCount() > 0);
				cursor.close();
			}
			if (!exists) {
				configStore.putString("config", "shortCut", "true");
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setIcon(R.drawable.info);
				alertDialog.setTitle(this.getString(R.string.add_shortcut) + "\"" + this.getString(R.string.app_name) + "\"");
				alertDialog.setPositiveButton(this.getString(R.string.btn_ok), new CreateShortcutListener(this));
				alertDialog.setNegativeButton(this.getString(R.string.btn_cancel), new RetryStartListener(this));
				alertDialog.setOnKeyListener(new BackKeyListener(this));
				alertDialog.show();
				// Returning skips showHelpOrLoad on this path, so loading then depends on the
				// dialog's listeners.
				return;
			}
		}
		// 显示帮助或加载
		showHelpOrLoad();
	}

	// 控制返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is intercepted; repeats from a held key fall through to the
		// default handling, and returning true stops the first one from closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setIcon(R.drawable.info);
			alertDialog.setTitle(this.getString(R.string.app_close));
			alertDialog.setPositiveButton(this.getString(R.string.btn_ok), new ExitDialogListener(this));
			alertDialog.setNegativeButton(this.getString(R.string.btn_cancel), new NoOpDialogListener(this));
			alertDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
