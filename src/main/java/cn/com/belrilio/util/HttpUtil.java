/*
 * Wraps HttpURLConnection for three request shapes that share a fixed User-Agent, a 10-second
 * connect timeout and an 80-second read timeout. Each reads the whole response body into memory in
 * 1 KB chunks. post returns the body as a string, get returns raw bytes, and request chooses GET
 * or POST from whether parameters are given and checks the status code.
 */
package cn.com.belrilio.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP通讯工具类。
 * 
 * 
 */
public final class HttpUtil {

	/**
	 * 用户代理字符串。
	 */
	private static String userAgent = "dopodT5388/1.0 WindowsMobile/6.1 CEOS/5.2 release/1.6 Opera/9.5 WAP2.0 Profile/MIDP2.0 Configuration/CLDC1.1";

	/**
	 * POST方式请求。
	 * 
	 * @param url
	 *            URL
	 * @param data
	 *            要上传的数据，可以为null
	 * @param charset
	 *            字符串编码
	 * @return 根据编码还原的字符串
	 * @throws IOException
	 *             如果发生I/O故障
	 */
	public static String post(String url, String data, String charset) throws IOException {

		byte[] resData;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("User-Agent", userAgent);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(1000 * 80);
		// Output is enabled only when there is a body; connect() runs before getOutputStream, and
		// the form data is encoded in the platform default charset.
		if (data != null) {
			conn.setDoOutput(true);
		}
		conn.setDoInput(true);
		conn.connect();

		InputStream is = null;
		try {
			if (data != null) {
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes());
				out.close();
			}
			is = conn.getInputStream();
			byte[] temp = new byte[1024];
			int li;
			while ((li = is.read(temp, 0, temp.length)) != -1) {
				os.write(temp, 0, li);
			}
		} finally {
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}

		resData = os.toByteArray();
		// The response is decoded with the given charset and every CR and LF is removed, so a
		// multi-line reply comes back as one line, e.g. "a\r\nb" becomes "ab".
		data = (new String(resData, charset)).replaceAll("\r", "").replaceAll("\n", "");
		return data;

	}

	/**
	 * 通过HttpURLConnection发送GET请求。
	 * 
	 * @param url
	 *            要请求的URL地址
	 * @return 响应数据
	 * @throws IOException
	 *             如果发生I/O故障
	 */
	public static byte[] get(String url) throws IOException {

		byte[] data;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(1000 * 80);
		conn.setRequestProperty("User-Agent", userAgent);
		conn.setDoInput(true);
		conn.connect();

		InputStream is = null;
		try {
			is = conn.getInputStream();
			byte[] temp = new byte[1024];
			int li;
			while ((li = is.read(temp, 0, temp.length)) != -1)
				os.write(temp, 0, li);
		} finally {
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}
		data = os.toByteArray();
		return data;
	}

	/**
	 * 通过HttpURLConnection发送请求。
	 * 
	 * @param url
	 *            要请求的URL地址
	 * @param params
	 *            HTTP参数，使用字符串形式。如果为 null，则使用GET方式，不写任何内容；如果非null，则使用POST方式写输出流
	 * @return 响应数据，响应码不是200时为空
	 * @throws IOException
	 *             如果发生I/O故障
	 */
	public static byte[] request(String url, String params) throws IOException {

		byte[] data;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

		conn.setConnectTimeout(10000);
		conn.setReadTimeout(1000 * 80);
		conn.setRequestProperty("User-Agent", userAgent);

		conn.setDoInput(true);

		// The method and output mode are set before connect(), since HttpURLConnection rejects
		// these settings once connected.
		if (params != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		} else {
			// 如果没有参数，则是用GET方式提交，此时不应该读写输出流
			conn.setRequestMethod("GET");
		}
		conn.connect();

		if (params != null) {
			conn.getOutputStream().write(params.getBytes());
		}

		// Any status other than 200 skips the body and returns an empty array, so an empty result
		// can mean either an empty body or a failed status.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream is = conn.getInputStream();
			byte[] temp = new byte[1024];
			int li;
			while ((li = is.read(temp, 0, temp.length)) != -1)
				os.write(temp, 0, li);
			is.close();
		}
		conn.disconnect();
		data = os.toByteArray();
		return data;
	}

}
