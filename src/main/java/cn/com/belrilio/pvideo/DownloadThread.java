/*
 * Background thread that fetches a download row's URL over HTTP GET, appends the bytes to the
 * row's local file and reports through notifyUi codes 4 start, 1 data, 3 failure and 2 done. A
 * resume sends a Range header from downloadedSize and needs a 206 reply, and a fresh download
 * needs 200 and takes totalSize from Content-Length. The loop ends when another thread sets paused
 * or the stream ends.
 */
package cn.com.belrilio.pvideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.belrilio.util.LogUtil;

final class DownloadThread extends Thread {
	private VideoDownload holder;

    DownloadThread(VideoDownload holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
    	FileOutputStream fos = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL url = new URL(holder.url);
			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			if (holder.downloadedSize > 0) {
				// With 5000 bytes already saved this asks for bytes=5000-, so the server sends
				// only the rest.
				conn.addRequestProperty("RANGE", "bytes=" + holder.downloadedSize + "-");
			}
			conn.setConnectTimeout(50000);
			conn.setDoInput(true);
			conn.connect();
			int responseCode = conn.getResponseCode();
			// Any other pairing, such as a 200 reply to a resume request, counts as failure, so a
			// full body is never appended after bytes already saved.
			if (holder.downloadedSize == 0 && responseCode == HttpURLConnection.HTTP_OK) {
				holder.totalSize = conn.getContentLength();
				holder.notifyUi(4); //表示开始下载事件
			} else if (holder.downloadedSize > 0 && responseCode == HttpURLConnection.HTTP_PARTIAL) {
				//表示继续下载事件
			} else {
				holder.notifyUi(3); //表示失败事件
				return;
			}
			File file = new File(holder.localPath);
			// Append mode keeps the bytes from earlier runs when resuming.
			fos = new FileOutputStream(file, true);
			// The one-byte marker goes only into an empty file, which is why VideoDownload
			// subtracts 1 from the file length when it restores downloadedSize.
			if (!file.exists() || file.length() == 0) {
				fos.write(NEW_LINE); // 文件开头写入一个字节，计算已下载大小时会减去
				fos.flush();
			}
			is = conn.getInputStream();
			byte[] buf = new byte[10240];
			while (!holder.paused) {
				int len = is.read(buf, BUF_OFF, buf.length);
				if (len == -1) {
					break;
				}
				// downloadedSize counts payload bytes only and does not include the marker byte.
				holder.downloadedSize += len;
				fos.write(buf, BUF_OFF, len);
				fos.flush();
				holder.notifyUi(1); //表示收到数据事件
			}
			is.close();
			conn.disconnect();
			fos.close();
		} catch (Exception e) {
			LogUtil.logError("startDown", e);
			holder.notifyUi(3); //表示失败事件
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Completion is reported only when the count equals a positive total, so a reply without
		// Content-Length (getContentLength gives -1) never reports completion.
		if ((holder.downloadedSize == holder.totalSize) && (holder.totalSize > 0)) {
			holder.notifyUi(2); //表示完成事件
		}
	}
	
	private static final byte NEW_LINE = "\n".getBytes()[0];
	private static final int BUF_OFF = 0;
}
