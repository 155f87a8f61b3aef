/*
 * Transparent dialog that offers a video either for download or for direct playback. onCreate
 * shows videoName and attaches ModeOneClickListener and ModeTwoClickListener to the download and
 * play buttons. checkNetworkAndChoose checks the network type and then lets handleChoice queue a
 * download or open VideoPlayer on the remote URL, after which handleChoice starts SaveChoiceThread
 * and dismisses. videoName must be set before onCreate and videoInfo before a choice is handled,
 * and checkNetworkAndChoose needs networkChecker, which is created only in onCreate.
 */
package cn.com.belrilio.pvideo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belrilio.news.Article;
import cn.com.belrilio.util.NetworkHelper;

public final class VideoChoiceDialog extends Dialog {
	public Article videoInfo = null;
	public String videoName = null;
	NetworkHelper networkChecker;
	
	public VideoChoiceDialog(Context context) {
		super(context, R.style.dialog_simple_transparent);
	}
	
	/**
	 * Choice 1 queues a download of videoInfo.url under videoName, and choice 2 plays the same URL
	 * in VideoPlayer without size or id extras. Any other value does neither but still starts the
	 * save thread and dismisses.
	 */
	final void handleChoice(int choiceType) {
		if (choiceType == 1) {
			VideoDownload.addDownload(videoInfo.url, videoName);
		} else if (choiceType == 2) {
			Context context = getContext();
			Intent playerIntent = new Intent(context, VideoPlayer.class);
			playerIntent.putExtra("jspUrl", videoInfo.url);
    		playerIntent.putExtra("videoName", this.videoName);
			context.startActivity(playerIntent);
		}
		new SaveChoiceThread(this).start();
		dismiss();
	}

	// 先检查网络状态，再执行所选操作
	final void checkNetworkAndChoose(int choiceType) {
		// Type 0 goes ahead at once, type 2 asks first with IndexClickListener (given the choice)
		// for OK and EmptyClickListener for Cancel, type 1 shows a network error toast, and other
		// values do nothing.
		int networkType = networkChecker.getNetworkType();
		if (networkType == 0) {
			handleChoice(choiceType);
		} else if (networkType == 2) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
			dlg.setMessage(R.string.network_wifi_not);
			dlg.setPositiveButton(getContext().getString(R.string.btn_ok), new IndexClickListener(this, choiceType));
			dlg.setNegativeButton(getContext().getString(R.string.btn_cancel), new EmptyClickListener(this));
			dlg.show();
		} else if (networkType == 1) {
			Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freedlg);
		
		titleText = (TextView) findViewById(R.id.txt_video_name);
		downButton = (Button) findViewById(R.id.btn_down);
		playButton = (Button) findViewById(R.id.btn_play);
		titleText.setText(videoName);
		networkChecker = new NetworkHelper(getContext());

		// 下载
		downButton.setOnClickListener(new ModeOneClickListener(this)); 
		
		// 直接播放
		playButton.setOnClickListener(new ModeTwoClickListener(this));
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only delegates to Dialog, so every key keeps its default handling.
		return super.onKeyDown(keyCode, event);
	}

	private TextView titleText;
	private Button downButton;
	private Button playButton;
}
