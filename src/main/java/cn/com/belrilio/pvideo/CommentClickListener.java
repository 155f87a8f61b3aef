/*
 * Click listener that opens the current video's comment window through
 * PlayPageDialog.showCommentDialog with type 0, where TalkClickListener passes 1.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

/**
 * 打开当前视频的评论窗口。
 */
final class CommentClickListener implements View.OnClickListener {
	private PlayPageDialog dialog;

	CommentClickListener(PlayPageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		PlayPageDialog.showCommentDialog(this.dialog, 0);
	}
}
