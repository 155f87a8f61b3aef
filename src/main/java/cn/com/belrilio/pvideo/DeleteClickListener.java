/*
 * Delete button listener that stops a download row and removes its row view, database record,
 * tasks entry and local file, then refreshes the free-space text.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

import java.io.File;

final class DeleteClickListener implements View.OnClickListener {
	private VideoDownload holder;

	DeleteClickListener(VideoDownload holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		// Setting paused first makes a running DownloadThread leave its read loop after the
		// current chunk.
		holder.paused = true;
		VideoDownload.listLayout.removeView(holder.rowView);
		VideoDownload.database.delete("Video", "ID=?", new String[] { holder.id });
		VideoDownload.tasks.remove(holder.id);
		File file = new File(holder.localPath);
		if (file.exists()) {
			file.delete();
		}
		VideoDownload.updateDiskSpace();
	}
}
