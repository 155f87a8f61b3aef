package cn.com.belrilio.pvideo;

import android.view.View;

import cn.com.belrilio.news.VideoItem;

/**
 * Opens the video choice dialog for the first episode.
 */
final class MainEpisodeClickListener implements View.OnClickListener {

	private MainActivity activity;
	
	MainEpisodeClickListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		VideoItem item = (VideoItem) view.getTag();
		// An item with no parts is ignored, because DialogLauncher reads index 0.
		if (item.parts.size() > 0) {
			DialogLauncher.show(this.activity, item, 0);
		}
	}

}
