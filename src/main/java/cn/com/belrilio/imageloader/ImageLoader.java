/*
 * Loads bitmaps and XML configuration for the video app from bundled assets, files under the app
 * cache directory and the image server (HTTP GET under imageRoot), trying them in an order that
 * depends on the caller. loadImage and loadCachedImage queue views as ImageRequest objects.
 * Nothing is fetched until startLoading hands the shared pending list to a LoaderThread, which
 * calls resolveBitmap and scaleBitmap and reports through handler. The static memCache is shared
 * by every instance and is replaced on each loadVideoConfig call. Configuration XML passes through
 * CertDecryptor.decrypt before DOM parsing into NewsData or Topic objects.
 */
package cn.com.belrilio.imageloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.com.belrilio.news.Article;
import cn.com.belrilio.news.Category;
import cn.com.belrilio.news.Channel;
import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.news.NewsPage;
import cn.com.belrilio.news.Topic;
import cn.com.belrilio.news.VideoItem;
import cn.com.belrilio.pvideo.R;
import cn.com.belrilio.util.CertDecryptor;
import cn.com.belrilio.util.HttpUtil;
import cn.com.belrilio.util.LogUtil;
import cn.com.belrilio.util.XmlHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 图片辅助类。
 * 
 * 
 */
public final class ImageLoader extends XmlHelper {

	/**
	 * 资源目录，该目录下的资源不需要从网络获取。
	 */
	private AssetManager assets;

	/**
	 * 图片资源服务器根路径。
	 */
	private String imageRoot;

	/**
	 * 待处理请求队列。
	 */
	List pending = Collections.synchronizedList(new ArrayList());

	/**
	 * 上下文对象。
	 */
	private Context context;

	/**
	 * 内存图片缓存。
	 */
	static Map memCache = Collections.synchronizedMap(new HashMap());

	/**
	 * 处理消息的句柄。
	 */
	public Handler handler;

	/**
	 * 图片缩放比例。
	 */
	private float scale = 1;

	/**
	 * 小图标宽度，单位像素。
	 */
	public int smallWidth;

	/**
	 * 小图标高度，单位像素。
	 */
	private int smallHeight;
	
	/**
	 * 大图标宽度，单位像素。
	 */
	private int bigWidth;

	/**
	 * 大图标高度，单位像素。
	 */
	private int bigHeight;

	/**
	 * 预览图宽度，单位像素。
	 */
	public int previewWidth;

	/**
	 * 预览图高度，单位像素。
	 */
	public int previewHeight;

	/**
	 * 请求处理间隔时间。
	 */
	int loadDelay = 100;

	/**
	 * 新建图片的处理助手类。
	 * 
	 * @param context
	 *            上下文对象
	 * @param handler
	 *            处理消息的句柄
	 */
	public ImageLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		imageRoot = context.getString(R.string.app_video_image_root);
		assets = context.getAssets();
		Resources res = context.getResources();
		// loadDelay is in milliseconds, as LoaderThread passes it to Thread.sleep, and this
		// resource value replaces the default of 100.
		loadDelay = res.getInteger(R.integer.image_load_delay_time);
		
		DisplayMetrics dm = res.getDisplayMetrics();
		// Every pixel size below is a resource value times scale (screen width / 480), rounded by
		// adding 0.5 before truncating; on a 720-pixel-wide screen scale is 1.5, so a configured
		// width of 101 gives 151.5 + 0.5 = 152.
		scale = (float) (dm.widthPixels / 480.0);
		smallWidth = (int) (res.getInteger(R.integer.image_s_width) * scale + 0.5);
		smallHeight = (int) (res.getInteger(R.integer.image_s_height) * scale + 0.5);
		bigWidth = (int) (res.getInteger(R.integer.image_b_width) * scale + 0.5);
		bigHeight = (int) (res.getInteger(R.integer.image_b_height) * scale + 0.5);
		previewWidth = (int) (res.getInteger(R.integer.image_p_width) * scale + 0.5);
		previewHeight = (int) (res.getInteger(R.integer.image_p_height) * scale + 0.5);
	}

	/**
	 * 处理请求到图片，优先从资源包加载，然后加载缓存文件，最后从服务器加载。<br>
	 * 如果缓存文件不存在，则从服务器创建并保存下来
	 * 
	 * @param request
	 *            图片请求
	 * @return 从资源、缓存或服务器上获取的图片
	 */
	Bitmap resolveBitmap(ImageRequest request) {
		Bitmap image = null;
		// An asset named by the request URL wins. A missing asset raises IOException, which is
		// only logged, and an asset that opens but does not decode also falls through to the cache
		// file.
		try {
			InputStream is = assets.open(request.url);
			image = BitmapFactory.decodeStream(is);
			is.close();
			if (image != null) {
				return image;
			}
		} catch (IOException e) {
			LogUtil.logError("loadImageFromPackage", e);
		}

		// request.path is stored on the request so fetchImageFromServer can save the downloaded
		// bytes there; it is null when the URL resolves outside the cache directory, and then no
		// cache file is read or written.
		request.path = cachePath(request.url);
		if (request.path != null) {
			image = BitmapFactory.decodeFile(request.path);
		}
		// Null comes back when the server fetch also fails; the bitmap is returned unscaled, and
		// scaling is left to the caller.
		if (image == null) {
			image = fetchImageFromServer(request);
		}
		return image;
	}

	/**
	 * 从服务器上加载XML文件输入流，并保存到缓存文件。
	 * 
	 * @param url
	 *            XML资源路径
	 * @param file
	 *            文件路径
	 * @return 文件输入流
	 */
	private InputStream loadXmlFromServer(String url, String file) {
		InputStream is = null;
		url = imageRoot + "/" + url;

		try {
			byte[] b = HttpUtil.get(url);
			// The raw response is written to the cache before it is wrapped, so a later openXml
			// without server access reads this copy; a failed request is logged and yields null so
			// openXml can fall back.
			if (file != null) {
				saveFile(file, b);
			}
			is = new ByteArrayInputStream(b);
		} catch (Exception e) {
			LogUtil.logError("loadXmlFromServer", e);
		}
		return is;
	}

	/**
	 * 打开XML文件。<br>
	 * 如果不从服务器读取或读取失败，则依次从文件缓存和资源包中读取
	 * 
	 * @param url
	 *            XML资源路径
	 * @param fromServer
	 *            是否从服务器上获取
	 * @return 文件输入流
	 */
	private InputStream openXml(String url, boolean fromServer) {
		// Sources are tried in a fixed order: the server (only when fromServer is set), then the
		// cache file, then the assets. Each step runs only if the previous one produced no stream,
		// and null is returned when all three fail.
		String file = cachePath(url);
		InputStream is = null;

		if (fromServer) {
			is = loadXmlFromServer(url, file);
		}
		if (is == null && file != null) {
			is = openXmlFromCache(file);
		}
		if (is == null) {
			is = openXmlFromPackage(url);
		}
		return is;
	}

	/**
	 * 获取资源在缓存目录中的文件路径。
	 * 
	 * @param url
	 *            资源路径
	 * @return 缓存文件路径，不在缓存目录内时为null
	 */
	private String cachePath(String url) {
		// A URL is accepted only if its canonical path lies strictly inside the canonical cache
		// directory: "img/a.png" passes, while "../a.png" resolves to the directory's parent and
		// gives null, as does a URL naming the directory itself.
		File base = context.getCacheDir();
		String path = base.getAbsolutePath() + "/" + url;
		try {
			String root = base.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (target.startsWith(root + File.separator)) {
				// The path returned is the uncanonicalized one, so it keeps the URL's own
				// segments.
				return path;
			}
		} catch (IOException e) {
			// A failed canonicalization is treated the same as a path outside the cache directory.
			LogUtil.logError("cachePath", e);
		}
		return null;
	}

	/**
	 * 保存数据到文件。
	 * 
	 * @param file
	 *            缓存文件
	 * @param data
	 *            原始数据
	 */
	private static void saveFile(String file, byte[] data) {
		File cache = new File(file);
		File dir = cache.getParentFile();
		// Missing parent directories are created first, so nested URLs such as "a/b/c.png" can be
		// cached.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 缩放图片大小。
	 * 
	 * @param orign
	 *            原始位图
	 * @return 缩放后的图片
	 */
	public Bitmap scaleBitmap(Bitmap orign) {
		Bitmap dst = orign;
		Matrix mt = null;

		// When scale is exactly 1.0 the same Bitmap object is returned. Otherwise a new filtered
		// bitmap is built, and orign must then be non-null; for example, a 100x80 image at scale
		// 1.5 becomes 150x120.
		if (scale != 1.0) {
			// 按屏幕比例缩放图片
			mt = new Matrix();
			mt.postScale(scale, scale);
			dst = Bitmap.createBitmap(orign, 0, 0, orign.getWidth(), orign.getHeight(), mt, true);
		}
		return dst;
	}

	/**
	 * 从资源包中解析播放分组。
	 * 
	 * @param parts
	 *            播放分组列表
	 * @param elem
	 *            配置根元素
	 * @param newsData
	 *            根据源数据
	 */
	private static void parseParts(List parts, Element elem, NewsData newsData) {
		// A null section adds nothing. A section with no part elements becomes one untitled page
		// built from its first videoList. Otherwise each part becomes a page with a title, an
		// auto-play list and a video list, appended in document order.
		if (elem != null) {
			// getElementsByTagName matches part elements at any depth, and getChild likewise
			// returns the first matching descendant, not only a direct child.
			NodeList list = elem.getElementsByTagName("part");
			if (list.getLength() == 0) {
				NewsPage part = new NewsPage();
				parts.add(part);
				parsePart(getChild(elem, "videoList"), part, newsData);
			} else {
				for (int i = 0; i < list.getLength(); i++) {// 根据配置解析分类
					Element e = (Element) list.item(i);
					NewsPage part = new NewsPage();
					part.title = getChildText(e, "partName");
					parseVideos(getChild(e, "autoList"), part.autoVideos, newsData);
					parsePart(getChild(e, "videoList"), part, newsData);
					parts.add(part);
				}
			}
		}
	}

	/**
	 * 解析播放分组。
	 * 
	 * @param elem
	 *            配置文件根元素
	 * @param part
	 *            分组对象
	 * @param newsData
	 *            根据源数据
	 */
	private static void parsePart(Element elem, NewsPage part, NewsData newsData) {
		if (elem != null) {
			// DOM returns an empty string for an absent attribute, which leaves pageType
			// unchanged. A non-numeric value throws NumberFormatException, which is not caught
			// here and ends the parsing in loadVideoConfig.
			String type = elem.getAttribute("showMode");// 展示方式
			if (type != null && !"".equals(type)) {
				part.pageType = Integer.parseInt(type);
			}
		}
		// This runs even when elem is null; parseVideos then adds nothing.
		parseVideos(elem, part.videos, newsData);
	}

	/**
	 * 从配置文件中解析视频。
	 * 
	 * @param elem
	 *            配置文件根元素
	 * @param videos
	 *            视频列表
	 * @param newsData
	 *            根据源数据
	 */
	private static void parseVideos(Element elem, List videos, NewsData newsData) {
		if (elem != null) {
			NodeList list = elem.getElementsByTagName("video");
			for (int i = 0; i < list.getLength(); i++) {
				Element ve = (Element) list.item(i);
				String vId = ve.getAttribute("videoId");
				// Videos are resolved by id against newsData.itemMap, so the full video list must
				// already be parsed. Unknown ids are skipped silently, and a repeated id adds the
				// same VideoItem twice.
				VideoItem vItem = (VideoItem) newsData.itemMap.get(vId);
				if (vItem != null) {
					videos.add(vItem);
				}
			}
		}
	}

	/**
	 * 从服务器抓取图片。
	 * 
	 * @param request
	 *            图片请求
	 * @return 获得的图片
	 */
	private Bitmap fetchImageFromServer(ImageRequest request) {
		Bitmap b = null;
		// The bytes are saved to request.path before decoding, so data that does not decode is
		// still cached and is tried again by decodeFile in resolveBitmap on the next request.
		String url = imageRoot + "/" + request.url;
		try {
			byte[] data = HttpUtil.get(url);
			if (request.path != null) {
				saveFile(request.path, data);
			}
			b = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (b != null) {
				// Clearing loaded marks the bitmap as freshly downloaded, and LoaderThread then
				// skips its loadDelay pause for this request.
				request.loaded = false;
				return b;
			}
		} catch (Exception e) {
			LogUtil.logError("loadImageFromServer", e);
		}
		return b;

	}

	/**
	 * 加载图片资源，加入待处理队列异步加载，结果不保存到内存缓存。
	 * 
	 * @param image
	 *            显示的图片
	 * @param url
	 *            图片路径
	 */
	public void loadImage(ImageView image, String url) {
		// Null or empty URLs are dropped. Queued requests wait until startLoading runs, and the
		// false flag keeps the result out of memCache.
		if (url != null && !"".equals(url)) {
			pending.add(new ImageRequest(this, image, url, false));
		}
	}

	/**
	 * 加载图片资源，加入待处理队列异步加载，结果保存到内存缓存。
	 * 
	 * @param image
	 *            显示的图片
	 * @param url
	 *            图片路径
	 */
	public void loadCachedImage(ImageView image, String url) {
		if (url != null && !"".equals(url)) {
			// Same as loadImage, but the cached flag keeps the scaled bitmap in memCache, so later
			// requests for this URL skip loading.
			pending.add(new ImageRequest(this, image, url, true));
		}
	}

	/**
	 * 压缩图片视图尺寸，以便在过渡时缩小显示。
	 * 
	 * @param view
	 *            视图
	 */
	public void shrinkViewSize(ImageView view) {
		// The layout size becomes 60% of the small icon size, truncated, so 150x100 gives 90x60;
		// resetViewSize restores the full values.
		view.getLayoutParams().width = (int) (smallWidth * 0.6f);
		view.getLayoutParams().height = (int) (smallHeight * 0.6f);
	}

	/**
	 * 恢复视图原来尺寸。
	 * 
	 * @param view
	 *            视图
	 */
	public void resetViewSize(ImageView view) {
		view.getLayoutParams().width = smallWidth;
		view.getLayoutParams().height = smallHeight;
	}

	/**
	 * 开始加载图片。
	 */
	public void startLoading() {
		// With an empty queue, the 98 completion message that LoaderThread sends on finishing is
		// sent at once, so the handler gets the same signal either way. Each call with pending
		// work starts another thread on the shared queue.
		if (pending.size() == 0) {
			handler.sendEmptyMessage(98);
		} else {
			LoaderThread lt = new LoaderThread(this);
			lt.start();
		}
	}

	/**
	 * 加载资源包中位图。
	 * 
	 * @param file
	 *            图片文件名
	 * @return 图片
	 */
	public Bitmap loadAssetBitmap(String file) {
		Bitmap b;
		try {
			InputStream is = assets.open(file);
			b = BitmapFactory.decodeStream(is);
			is.close();
			// Unlike resolveBitmap, this path scales the asset itself; a missing asset is logged
			// and gives null.
			b = scaleBitmap(b);
		} catch (IOException e) {
			LogUtil.logError("loadImageFromPackage", e);
			b = null;
		}
		return b;
	}

	/**
	 * 加载资源包中位图，不抛出异常。
	 * 
	 * @param file
	 *            图片文件名
	 * @return 图片
	 */
	public Bitmap loadAssetBitmapSafely(String file) {
		Bitmap b = null;
		try {
			InputStream is = assets.open(file);
			b = BitmapFactory.decodeStream(is);
			is.close();
			// The only differences from loadAssetBitmap are that any Exception is caught and that
			// nothing is logged; b keeps whatever was decoded before the failure, or null.
			b = scaleBitmap(b);
		} catch (Exception e) {
			// ignore
		}
		return b;
	}

	/**
	 * 从资源目录加载XML文件。
	 * 
	 * @param file
	 *            文件名
	 * @return 文件输入流
	 */
	private InputStream openXmlFromPackage(String file) {
		InputStream is = null;
		try {
			is = assets.open(file);
		} catch (Exception e) {
			LogUtil.logError("loadXmlFromPackage", e);
		}
		return is;
	}

	/**
	 * 从缓存目录加载XML文件。
	 * 
	 * @param file
	 *            文件名
	 * @return 文件输入流
	 */
	private static InputStream openXmlFromCache(String file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (Exception e) {
			LogUtil.logError("loadXmlFromCache", e);
		}
		return is;
	}

	/**
	 * 加载视频相关信息。
	 * 
	 * @return 包装视频信息的对象
	 */
	public NewsData loadVideoConfig() {
		// Because memCache is static, replacing it drops every cached bitmap for all instances.
		memCache = new HashMap(); // 清空内存缓存
		NewsData newsData = new NewsData();

		try {
			// The config is read from the cache or the assets only, never from the server; a null
			// stream or a failed decryption raises an exception that is caught below.
			byte[] buff = CertDecryptor.decrypt(openXml("videoConf.xml", false), context);
			InputStream is = new ByteArrayInputStream(buff);
			Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();

			// allVideoList is parsed first because the page sections below look videos up in
			// itemMap by id; a repeated id keeps both entries in items but only the last one in
			// itemMap.
			Element elem = getChild(doc, "allVideoList");
			if (elem != null) {
				NodeList list = elem.getElementsByTagName("video");
				for (int i = 0; i < list.getLength(); i++) {
					Element ve = (Element) list.item(i);
					VideoItem vItem = parseVideo(ve);
					newsData.items.add(vItem);
					newsData.itemMap.put(vItem.id, vItem);
				}
			}
			// Each section fills its own list, and an absent section leaves that list unchanged.
			Element root = getChild(doc, "veryImportantPage");
			parseParts(newsData.recommendPages, root, newsData);
			root = getChild(doc, "channelPage");
			parseParts(newsData.channelPages, root, newsData);
			root = getChild(doc, "vipPage");
			parseParts(newsData.topPages, root, newsData);
		} catch (Exception e) {
			// Any failure is printed and the partly filled NewsData is still returned, so callers
			// cannot tell a broken config from a short one.
			e.printStackTrace();
		}
		return newsData;
	}

	/**
	 * 根据XML配置加载Magazine配置信息。
	 * 
	 * @param file
	 *            XML文件路径
	 * @return Magazine配置信息
	 */
	public Topic loadMagazine(String file) {
		Topic topic = null;

		try {
			// Magazine files are fetched from the server first and cached, unlike the video
			// config.
			byte[] buff = CertDecryptor.decrypt(openXml(file, true), context);
			InputStream is = new ByteArrayInputStream(buff);
			Element elem = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
			topic = new Topic();
			topic.videoId = getChildText(elem, "videoId");
			topic.videoName = getChildText(elem, "videoName");

			// 获取页面尺寸
			topic.pageWidth = getChildInt(elem, "defaultPageWidth");
			topic.pageHeight = getChildInt(elem, "defaultPageHeight");

			elem = getChild(elem, "pageList");
			if (elem != null) {
				NodeList list = elem.getElementsByTagName("page");
				for (int i = 0; i < list.getLength(); i++) {
					Channel p = parsePage((Element) list.item(i));
					topic.pages.add(p);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("loadMagazine", e);
			// Here any failure returns null rather than a partial Topic.
			return null;
		}
		return topic;
	}

	/**
	 * 解析页面信息。
	 * 
	 * @param pe
	 *            页面DOM元素
	 * @return 页面信息对象
	 */
	private static Channel parsePage(Element pe) {
		Channel p = new Channel();
		p.background = getChildText(pe, "background");
		NodeList list = pe.getElementsByTagName("area");
		for (int i = 0; i < list.getLength(); i++) {
			Element ae = (Element) list.item(i);
			Category a = new Category();
			// left and top read as 0 when missing or non-numeric, and the hotspot's video id comes
			// from the url child.
			a.left = getChildInt(ae, "left");
			a.top = getChildInt(ae, "top");
			a.videoId = getChildText(ae, "url");
			p.hotspots.add(a);
		}
		return p;
	}

	/**
	 * 解析视频信息。
	 * 
	 * @param ve
	 *            视频DOM元素
	 * @return 视频信息对象
	 */
	private static VideoItem parseVideo(Element ve) {
		VideoItem vItem = new VideoItem();

		// Through the XmlHelper getters, missing child elements read as empty strings and missing
		// or non-numeric numbers as 0.
		vItem.id = getChildText(ve, "videoId");
		vItem.name = getChildText(ve, "videoName");
		vItem.imageUrl = getChildText(ve, "smallImage");
		vItem.bigImageUrl = getChildText(ve, "bigImage");
		vItem.autoImage = getChildText(ve, "autoImage");
		vItem.introduction = getChildText(ve, "introduction");
		vItem.stars = getChildInt(ve, "level");
		vItem.actor = getChildText(ve, "actor");
		vItem.time = getChildText(ve, "time");
		vItem.date = getChildText(ve, "modDate");
		vItem.type = getAttributeInt(ve, "videoType");
		vItem.payment = getChildText(ve, "payment");
		vItem.playCount = getChildText(ve, "playcount");

		Element ue = getChild(ve, "setList");
		if (ue != null) {
			NodeList ul = ue.getElementsByTagName("url");
			// Each url element under setList becomes an Article with a 1-based index, so the third
			// entry gets index 3; ue is reused for the current url element.
			for (int j = 0; j < ul.getLength(); j++) {
				ue = (Element) ul.item(j);
				Article a = new Article();
				a.url = getText(ue);
				if (a.url != null) {
					a.url = a.url.trim();
				}

				a.payment = ue.getAttribute("payment");
				// An empty or absent payment attribute inherits the video's own payment value.
				if (a.payment == null || "".equals(a.payment)) {
					a.payment = vItem.payment;
				}

				a.videoName = vItem.name;
				a.videoId = vItem.id;
				a.index = j + 1;
				vItem.parts.add(a);
			}
		}
		return vItem;
	}
}
