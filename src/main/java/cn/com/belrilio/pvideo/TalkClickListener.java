/*
 * Click listener that opens the current video's review window through
 * PlayPageDialog.showCommentDialog with type 1, where CommentClickListener uses 0.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * 打开当前视频的影评窗口。
 */
final class TalkClickListener implements View.OnClickListener {
	private PlayPageDialog dialog;

	TalkClickListener(PlayPageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		PlayPageDialog.showCommentDialog(this.dialog, 1);
	}
}
