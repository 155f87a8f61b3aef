/*
 * Handler driving the start activity's self-update screen by message code: 0 shows the new version
 * text and notice, 1 updates the download percentage, 2 opens the downloaded APK with the package
 * installer, and 3 moves on to the main activity. It reads all its data from activity fields, not
 * from the message.
 */
package cn.com.belrilio.pvideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class UpdateHandler extends Handler {
	private StartActivity activity;
	
	UpdateHandler(StartActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) { // 下载文件前的处理
			// The first literal ? in the string resource is replaced by the remote version, and
			// the escape is needed because replaceFirst treats ? as a regex symbol.
			String version = activity.getResources().getString(R.string.app_update_info).replaceFirst("\\?", activity.remoteApkVersion);
			activity.versionButton.setText(version);
			activity.loadProgress.setVisibility(View.INVISIBLE);
			activity.noticeLayout.setVisibility(View.VISIBLE);
		} else if (msg.what == 1) { // 下载文件时的处理
			// The long multiply keeps precision and avoids overflow, so 3,000,000 of 12,000,000
			// bytes gives 25, and totalBytes must be nonzero by this point.
			int progress = (int) (activity.downloadedBytes * 100L / activity.totalBytes);
			activity.downProgressText.setText("" + progress + "%");
			activity.downProgress.setMax(100);
			activity.downProgress.setProgress(progress);
		} else if (msg.what == 2) { // 下载文件后的处理
			String apkPath = activity.apkFilePath;
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		} else if (msg.what == 3) {
			activity.goToMainActivity();
		}
		super.handleMessage(msg);
	}
}
