/*
 * Keeps the list of video downloads: a static registry of rows keyed by ID, backed by a Video
 * table in SQLite, with one inflated row view per download and a DownloadThread per run. init must
 * come first: it stores the context, handler and list layout, opens the database, finds the cache
 * directory and rebuilds a row for each stored record. DownloadThread reports through notifyUi,
 * which posts the row and an event code as message 9 to the handler given to init, and handleEvent
 * applies such codes to the row's views and record.
 */
package cn.com.belrilio.pvideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.com.belrilio.util.LogUtil;

public final class VideoDownload {
	/**
	 * Returns 0 both for an ID with no row in tasks and for a row that has received nothing yet.
	 */
	public static long getDownloadedSize(String id) {
		VideoDownload d = tasks.get(id);
		return d != null ? d.downloadedSize : 0;
		
	}
	
	/**
	 * Closes the shared database as well as flagging every row to stop, so init must run again
	 * before any record is read or written.
	 */
	public static void pauseAll() {
		if (database != null) {
			database.close();
		}
		for (VideoDownload task : tasks.values()) {
			task.paused = true;
		}
	}
	
	public static void init(Context context, Handler handler, LinearLayout layout) {
		appContext = context;
		uiHandler = handler;
		listLayout = layout;
		// The disk text view is found two levels above the list, so the list's grandparent must be
		// a LinearLayout that holds R.id.disk.
		diskText = (TextView) ((LinearLayout) listLayout.getParent().getParent()).findViewById(R.id.disk);
		inflater = LayoutInflater.from(appContext);
		// Clearing tasks drops rows from an earlier init before the stored records are rebuilt in
		// ID order below.
		tasks.clear();
		dbHelper = new VideoDbHelper(appContext, "video.db");
		database = dbHelper.getWritableDatabase();
		File cache = resolveCacheDir();
		// Without a cache directory no rows are restored and cacheDir is not updated.
		if (cache == null) {
			showToast("加载存储卡失败");
		} else {
			cacheDir = cache.getAbsolutePath();
			updateDiskSpace();
			Cursor cursor = database.query("Video", new String[] { "URL", "VideoName", "ID", "FileSize", "Success" }, null, null, null, null, "ID");
			while (cursor.moveToNext()) {
				String url = cursor.getString(0);
				String videoName = cursor.getString(1);
				String id = cursor.getString(2);
				long fileSize = cursor.getLong(3);
				boolean success = cursor.getInt(4) == 1;
				// The constructor registers the row in tasks and adds its view itself, so the new
				// object need not be kept.
				new VideoDownload(url, videoName, id, fileSize, success);
			}
			cursor.close();
		}
	}

	private static void updateRecord(String id, long fileSize, boolean success) {
		ContentValues values = new ContentValues();
		values.put("FileSize", fileSize);
		values.put("Success", success ? 1 : 0);
		database.update("Video", values, "ID=?", new String[] { id });
	}

	public static void addDownload(String url, String videoName) {
		// Duplicates are detected by URL only, so any stored row with that URL, finished or not,
		// blocks a new download.
		Cursor cursor = database.query("Video", new String[] { "ID" }, "URL=?", new String[] { url }, null, null, null);
		boolean existed = false;
		while (cursor.moveToNext()) {
			existed = true;
		}
		cursor.close();
		if (existed) {
			showToast("视频已经在下载列表中,不能重复下载");
		} else if (cacheDir == null) {
			showToast("无存储卡,下载失败");
		} else {
			// The ID is the current time in milliseconds as a decimal string, and it also names
			// the local file under cacheDir.
			String id = "" + new Date().getTime();
			ContentValues values = new ContentValues();
			values.put("URL", url);
			values.put("VideoName", videoName);
			values.put("ID", id);
			// FileSize and Success are left unset here, and the start event later writes FileSize
			// with Success 0.
			database.insert("Video", null, values);
			VideoDownload d = new VideoDownload(url, videoName, id, 0, false);
			d.startDownload();
			showToast("已经将视频添加到下载队列中,请切换到[离线观看]界面观看");
		}
	}

	final void notifyUi(int eventType) {
		// Posting through the handler moves the event from the download thread onto the handler's
		// thread, with obj holding this row and the boxed event code.
		uiHandler.obtainMessage(9, new Object[] { this, eventType }).sendToTarget();
	}

	private static void showToast(String text) {
		Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
	}

	private static File resolveCacheDir() {
		File dir = null;
		try {
			// getExternalCacheDir is missing on old platform versions, where the call throws
			// NoSuchMethodError, so the fallback builds the same Android/data/<package>/cache path
			// on external storage. A null result from either path makes init report the storage
			// failure.
			dir = appContext.getExternalCacheDir();
		} catch (NoSuchMethodError e) {
			File sd = Environment.getExternalStorageDirectory();
			if (sd != null) {
				dir = new File(sd.getAbsolutePath() + "/Android/data/" + appContext.getPackageName() + "/cache");
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		}
		return dir;
	}

	static synchronized void updateDiskSpace() {
		long availSpace = 0;
		try {
			StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// 获取单个数据块的大小
			long blockSize = sf.getBlockSize();
			// 空闲的数据块的数量
			long availCount = sf.getAvailableBlocks();
			// Free space in whole megabytes: 4096-byte blocks times 512,000 free blocks gives
			// 2000, and any exception leaves 0 shown.
			availSpace = blockSize * availCount / 1024 / 1024;
		} catch (Exception e) {
			LogUtil.logError("getAvailableBlocks", e);
		}
		diskText.setText("" + availSpace); // 可用空间的单位为M
	}

	private void updateAllSize() {
		// Megabytes rounded down, except that anything under 1024 KB shows as 1M, so 5,242,880
		// bytes is 5120 KB and shows 5M.
		if (totalSize != 0) {
			long size = totalSize / 1024;
			size = size < 1024 ? 1 : size / 1024;
			allSizeText.setText(size + "M");
		}
	}

	private void updateProgress() {
		if (totalSize != 0) {
			// 2,500,000 of 10,000,000 bytes gives 25%, and the long multiply avoids overflow on
			// large files.
			int progress = (int) (downloadedSize * 100L / totalSize);
			currentSizeText.setText(progress + "%");
			progressBar.setProgress(progress);
		}
	}

	/**
	 * Shows a row as finished by hiding the start and pause icons and removing the progress bar
	 * and the size text's container. It can run only once per row, since afterwards progressBar
	 * has no parent.
	 */
	private void hideControls() {
		startImage.setVisibility(View.INVISIBLE);
		pauseImage.setVisibility(View.INVISIBLE);
		LinearLayout layout = (LinearLayout) progressBar.getParent();
		layout.removeView(progressBar);
		layout.removeView((View) currentSizeText.getParent());
	}
	
	/**
	 * Event codes come from DownloadThread: 1 data, 2 done, 3 failed, 4 started. Codes 2 and 4
	 * store totalSize in the record, and only 2 sets Success.
	 */
	public final void handleEvent(int eventType) {
    	if (eventType == 1) { // 收到数据
    		updateProgress();
    		updateDiskSpace();
    	} else if (eventType == 2) { // 下载完成
    		updateRecord(id, totalSize, true);
    		hideControls();
    	} else if (eventType == 3) { // 下载失败
    		// Failure brings back the start icon, so the start listener can begin a new run that
    		// resumes from the saved bytes.
    		paused = true;
    		startImage.setVisibility(View.VISIBLE);
    		pauseImage.setVisibility(View.INVISIBLE);
    		showToast("下载失败,请重试!");
    	} else if (eventType == 4) { // 开始下载
    		updateRecord(id, totalSize, false);
    		updateAllSize();
    	}
    }
	
	public final void startDownload() {
		// paused must be cleared before the thread starts, or its loop would exit at once.
		paused = false;
		startImage.setVisibility(View.INVISIBLE);
		pauseImage.setVisibility(View.VISIBLE);
		new DownloadThread(this).start();
	}

	/**
	 * Builds one row: registers it in tasks, inflates a down_row view into the list and wires its
	 * four buttons. It needs init to have set inflater, listLayout and cacheDir.
	 */
	private VideoDownload(String url, String videoName, String id, long fileSize, boolean success) {
		this.url = url;
		this.videoName = videoName;
		this.totalSize = fileSize;
		this.id = id;
		tasks.put(id, this);
		rowView = (LinearLayout) inflater.inflate(R.layout.down_row, null);
		listLayout.addView(rowView);
		nameText = (TextView) rowView.findViewById(R.id.video_name);
		progressBar = (ProgressBar) rowView.findViewById(R.id.down_progress);
		currentSizeText = (TextView) rowView.findViewById(R.id.down_currentsize);
		allSizeText = (TextView) rowView.findViewById(R.id.down_allsize);
		startImage = (ImageView) rowView.findViewById(R.id.down_img_start);
		pauseImage = (ImageView) rowView.findViewById(R.id.down_img_pause);
		playImage = (ImageView) rowView.findViewById(R.id.down_img_play);
		deleteImage = (ImageView) rowView.findViewById(R.id.down_img_delete);
		startImage.setOnClickListener(startListener);
		pauseImage.setOnClickListener(pauseListener);
		playImage.setOnClickListener(playListener);
		deleteImage.setOnClickListener(deleteListener);
		
		nameText.setText(videoName);
		localPath = cacheDir + "/" + id;
		if (success) {
			hideControls();			
		} else {
			updateAllSize();
			// The resumed size is the file length minus the marker byte DownloadThread writes
			// first. A 1,000,001-byte file means 1,000,000 bytes received, and if that equals
			// totalSize the row shows as finished even without Success.
			downloadedSize = (int) new File(localPath).length();
			if (downloadedSize > 0) {
				downloadedSize -= 1;
				if (downloadedSize == totalSize) {
					hideControls();
				}
			}
			updateProgress();
		}
	}

	/**
	 * totalSize stays 0 until known, and it comes from the stored FileSize or from Content-Length
	 * on a fresh start.
	 */
	long totalSize = 0;
	long downloadedSize = 0;
	static LinearLayout listLayout;
	/**
	 * synchronizedMap makes each get, put and remove on this registry atomic.
	 */
	static Map<String, VideoDownload> tasks = Collections.synchronizedMap(new HashMap<String, VideoDownload>());
	private static VideoDbHelper dbHelper;
	static Context appContext;
	private static LayoutInflater inflater;
	String url;
	String id;
	/**
	 * Starts true: the download thread loops only while it is false, and the pause, delete and
	 * failure paths set it back to true.
	 */
	boolean paused = true;
	String videoName;
	/**
	 * cacheDir plus "/" plus the ID, set in the constructor.
	 */
	String localPath;
	private static String cacheDir;
	private static Handler uiHandler;
	static SQLiteDatabase database;
	private static TextView diskText;

	LinearLayout rowView;
	private TextView nameText;
	private ProgressBar progressBar;
	private TextView currentSizeText;
	private TextView allSizeText;
	ImageView startImage;
	ImageView pauseImage;
	private ImageView playImage;
	private ImageView deleteImage;

	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * the constructor attaches them.
	 */
	private View.OnClickListener startListener = new DownloadStartListener(this);

	private View.OnClickListener playListener = new PlayClickListener(this);

	private View.OnClickListener pauseListener = new PauseClickListener(this);

	private View.OnClickListener deleteListener = new DeleteClickListener(this);
}
