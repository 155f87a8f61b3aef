package cn.com.belrilio.pvideo;

import cn.com.belrilio.news.NewsData;

/**
 * Submits the comment off the UI thread, with the default nickname.
 */
final class SearchThread extends Thread {
	private SearchClickListener host;
	private final String content;

	SearchThread(SearchClickListener host, String content) {
		super();
		this.host = host;
		this.content = content;
	}

	@Override
	public final void run() {
		CommentDialog.submitComment(host.dialog, NewsData.defaultNickname, "9", content);
	}
}
