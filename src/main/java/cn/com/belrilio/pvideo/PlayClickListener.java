/*
 * Play button listener that opens VideoPlayer on the row's local file, passing its path, size,
 * name and id as extras.
 */
package cn.com.belrilio.pvideo;

import android.content.Intent;
import android.view.View;

final class PlayClickListener implements View.OnClickListener {
	private VideoDownload holder;

	PlayClickListener(VideoDownload holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		// A totalSize of 0 means no size is known yet, so the click is ignored, while a partly
		// downloaded file can still be opened.
		if (holder.totalSize != 0) {
			Intent playerIntent = new Intent(VideoDownload.appContext, VideoPlayer.class);
			playerIntent.putExtra("jspUrl", holder.localPath);
    		playerIntent.putExtra("videoSize", holder.totalSize);
    		playerIntent.putExtra("videoName", holder.videoName);
    		playerIntent.putExtra("id", holder.id);
    		VideoDownload.appContext.startActivity(playerIntent);
		}
    }
}
