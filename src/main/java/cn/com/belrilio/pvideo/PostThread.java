/*
 * Calls ShareSinaDialog.post on a background thread, with the content and the host's imagePath as
 * read when run starts.
 */
package cn.com.belrilio.pvideo;

final class PostThread extends Thread {
	private ShareSinaDialog host;
	private final String content;

	PostThread(ShareSinaDialog host, String content) {
		super();
		this.host = host;
		this.content = content;
	}

	@Override
	public final void run() {
		ShareSinaDialog.post(this.host, this.content, this.host.imagePath);
	}
}
