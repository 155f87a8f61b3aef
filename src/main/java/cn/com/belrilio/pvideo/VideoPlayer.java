/*
 * Activity that plays the jspUrl from its intent, either a network stream or a downloaded local
 * file. When a surface appears, attachSurface builds a MediaPlayer with its listeners and prepares
 * it asynchronously. onPrepared then sets up the seek bar and either seeks back to resumePosition
 * or starts at once through onSeekFinished. releasePlayer saves the position, so a later
 * attachSurface resumes there. A one-second ProgressTimerTask and PlayerProgressHandler keep the
 * progress current, and updateProgress maps downloaded bytes onto the seek bar's scale of seconds.
 */
package cn.com.belrilio.pvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.Timer;

import cn.com.belrilio.util.LogUtil;

/**
 * 视频播放器：播放地址(jspUrl)为网络流或已下载的本地文件。
 */
public class VideoPlayer extends Activity implements MediaPlayer.OnPreparedListener {
	MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	View menuView;
	Button playButton;
	private Button sizeButton;
	SeekBar seekBar;
	TextView currentText;
	private TextView totalText;
	/** 加载、缓冲提示. */
	ProgressDialog loadingDialog;
	/** 恢复播放位置时的提示. */
	Dialog resumeDialog;
	/** 出错提示. */
	AlertDialog dialog;
	Handler handler = new PlayerProgressHandler(this);
	private Timer timer;
	private String jspUrl;
	/** 下载视频的编号，播放网络流时为空. */
	private String id;
	/** 视频文件大小，播放网络流时为0. */
	long videoSize;
	/** 已下载的大小. */
	long bufferedSize;
	boolean isPlaying = false;
	boolean prepared = false;
	/**
	 * True when jspUrl starts with rtsp; for such streams onPrepared leaves the loading dialog
	 * showing.
	 */
	boolean isRtsp;
	/**
	 * Set while the seek to resumePosition is pending; onSeekFinished clears it.
	 */
	boolean resuming = false;
	/** 已开始播放，播放结束时提示关闭. */
	boolean bufferingPending = false;
	/**
	 * Milliseconds from getCurrentPosition, saved by releasePlayer; 0 means start from the
	 * beginning.
	 */
	int resumePosition = 0;
	/**
	 * Duration in whole seconds, which is also the seek bar's maximum.
	 */
	int durationSeconds = 0;
	int videoWidth;
	int videoHeight;
	long startTime;
	private boolean fullScreen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		Intent intent = getIntent();
		jspUrl = intent.getStringExtra("jspUrl");
		id = intent.getStringExtra("id");
		videoSize = intent.getLongExtra("videoSize", 0);
		// Starts as fully buffered; when id is set, updateProgress replaces it with the download
		// progress.
		bufferedSize = videoSize;
		isRtsp = jspUrl != null && jspUrl.startsWith("rtsp");
		((TextView) findViewById(R.id.player_name)).setText(intent.getStringExtra("videoName"));
		surfaceView = (SurfaceView) findViewById(R.id.player_surface);
		surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
		menuView = findViewById(R.id.player_menu);
		playButton = (Button) findViewById(R.id.player_play);
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		findViewById(R.id.player_stop).setOnClickListener(new StopClickListener(this));
		sizeButton = (Button) findViewById(R.id.player_size);
		sizeButton.setOnClickListener(new PlayerResetClickListener(this));
		findViewById(R.id.player_root).setOnClickListener(new ControlsToggleListener(this));
		seekBar = (SeekBar) findViewById(R.id.player_seek);
		seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
		currentText = (TextView) findViewById(R.id.player_current);
		totalText = (TextView) findViewById(R.id.player_total);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("加载中...");
		timer = new Timer();
		// First tick after one second, then one each second until onDestroy cancels the timer.
		timer.schedule(new ProgressTimerTask(this), 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		releasePlayer();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/** 秒数格式化为 分:秒，如83为1:23. */
	static String formatTime(int seconds) {
		// For example, 605 gives 10:05. Minutes never wrap into hours, so 3725 gives 62:05.
		int s = seconds % 60;
		return seconds / 60 + (s < 10 ? ":0" : ":") + s;
	}

	final void resetStartTime() {
		startTime = new Date().getTime();
	}

	final void showBufferingDialog() {
		loadingDialog.show();
	}

	/** 新的显示表面：创建播放器并开始加载. */
	final void attachSurface() {
		surfaceHolder = surfaceView.getHolder();
		// The loading dialog stays up until onPrepared, or past it for rtsp streams.
		showBufferingDialog();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		mediaPlayer.setOnErrorListener(new ErrorListener(this));
		mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
		mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
		try {
			// A path with no scheme separator is taken as a local file.
			if (jspUrl.indexOf("://") == -1) {
				// 下载的文件开头多写了一个字节，播放时跳过
				File file = new File(jspUrl);
				FileInputStream fis = new FileInputStream(file);
				// Offset 1 with length file.length() - 1 skips the first byte, so a 1000-byte file
				// plays bytes 1 to 999.
				mediaPlayer.setDataSource(fis.getFD(), 1, file.length() - 1);
				// setDataSource has taken the descriptor by this point, so the stream is closed
				// right away.
				fis.close();
			} else {
				mediaPlayer.setDataSource(jspUrl);
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.logError("attachSurface", e);
			// Any setup failure takes the same path as a playback error: the alert that offers to
			// close the player.
			new ErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	final void detachSurface() {
		surfaceHolder = null;
	}

	/** 释放播放器，记下播放位置以便恢复. */
	final void releasePlayer() {
		if (mediaPlayer != null) {
			// The position is read only once the player is prepared; before that the previous
			// resumePosition is kept.
			if (prepared) {
				resumePosition = mediaPlayer.getCurrentPosition();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		prepared = false;
	}

	final void refreshSurface() {
		// Needs a live mediaPlayer; after releasePlayer the field is null.
		mediaPlayer.setDisplay(surfaceHolder);
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (!isRtsp && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// getDuration is in milliseconds, so 125400 becomes 125 and the seek bar counts seconds.
		durationSeconds = mp.getDuration() / 1000;
		seekBar.setMax(durationSeconds);
		totalText.setText(formatTime(durationSeconds));
		if (resumePosition > 0) {
			resuming = true;
			resumeDialog = ProgressDialog.show(this, null, "恢复播放...");
			// seekTo is asynchronous, so starting playback is left to onSeekFinished; the else
			// branch calls it directly.
			mp.seekTo(resumePosition);
		} else {
			onSeekFinished();
		}
	}

	/** 定位完成后开始播放. */
	final void onSeekFinished() {
		resuming = false;
		mediaPlayer.start();
		isPlaying = true;
		bufferingPending = true;
		playButton.setBackgroundResource(R.drawable.pause);
		menuView.setVisibility(View.VISIBLE);
		resetStartTime();
	}

	/** 更新已下载部分：下载中的视频取下载进度. */
	final void updateProgress() {
		// Only downloaded videos have an id. A reported size of 0 or less falls back to the full
		// videoSize.
		if (id != null) {
			long downloaded = VideoDownload.getDownloadedSize(id);
			bufferedSize = downloaded > 0 ? downloaded : videoSize;
		}
		// videoSize 0, as for a stream, shows no secondary progress and also avoids dividing by
		// zero.
		if (videoSize > 0) {
			// Bytes are scaled to seconds: 5 MB of a 20 MB, 200-second video marks 50. The product
			// is computed in long before the cast, so large byte counts do not overflow int.
			seekBar.setSecondaryProgress((int) (bufferedSize * durationSeconds / videoSize));
		}
	}

	/** 按视频比例或全屏显示. */
	final void initScreen() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = FrameLayout.LayoutParams.MATCH_PARENT;
		int height = FrameLayout.LayoutParams.MATCH_PARENT;
		// When the video size is unknown, or in full-screen mode, the surface fills its parent.
		if (!fullScreen && videoWidth > 0 && videoHeight > 0) {
			width = dm.widthPixels;
			// Fits the width first: on a 480x800 screen a 640x360 video gets 480x270. If that
			// height exceeds the screen, it fits the height instead.
			height = dm.widthPixels * videoHeight / videoWidth;
			if (height > dm.heightPixels) {
				height = dm.heightPixels;
				width = dm.heightPixels * videoWidth / videoHeight;
			}
		}
		surfaceView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
	}

	final void toggleScreenSize() {
		fullScreen = !fullScreen;
		// The label names the mode the next tap switches to.
		sizeButton.setText(fullScreen ? "原始" : "全屏");
		initScreen();
	}
}
