/*
 * Pause button listener that sets paused so the download thread's loop exits, and swaps the row's
 * pause icon for the start icon.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
	private VideoDownload holder;

	PauseClickListener(VideoDownload holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		holder.paused = true;
		holder.startImage.setVisibility(View.VISIBLE);
		holder.pauseImage.setVisibility(View.INVISIBLE);
	}
}
