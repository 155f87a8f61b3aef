package cn.com.belrilio.pvideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.belrilio.imageloader.ImageLoader;
import cn.com.belrilio.news.Category;
import cn.com.belrilio.news.Channel;
import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.news.Topic;
import cn.com.belrilio.news.VideoItem;
import android.view.Gravity;
import android.view.WindowManager;

public final class MagazineDialog extends Dialog
		implements GestureDetector.OnGestureListener, View.OnTouchListener {
	public Handler handler;
	public VideoItem magazine;
	int designWidth = 480;
	int designHeight = 800;
	View flashView;
	private GestureDetector gestureDetector;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	private ImageView leftArrow;
	boolean loading;
	Context context;
	Topic magazineConfig;
	ImageView rightArrow;
	HorizontalScrollView scrollView;
	View progressView;
	private int scrollStartX;
	LinearLayout pageContainer;
	int pageWidth;
	private int pageHeight;
	int screenHeight;
	boolean compactScreen;
	int scrollOffsetY = 0;
	boolean configLoaded = false;
	View.OnClickListener hotspotClickListener;
	public MagazineDialog(Context context) {
		super(context, R.style.dialog_fullscreen);
		this.compactScreen = false;
		this.handler = new MagazineHandler(this);
		this.loading = true;
		this.hotspotClickListener = new EpisodeClickListener(this);
		this.currentPage = 0;
		this.leftClickListener = new ScrollLeftClickListener(this);
		this.rightClickListener = new ScrollRightClickListener(this);
		this.context = context;
	}

	private void snapToPage() {
		int movement = this.scrollView.getScrollX() - this.scrollStartX;
		int threshold = this.pageWidth / 3;
		if (movement > 0) {
			if (movement > threshold) {
				this.scrollView.scrollBy(this.pageWidth - movement, this.scrollOffsetY);
				updateArrowVisibility();
				return;
			}
			this.scrollView.scrollBy(movement * -1, this.scrollOffsetY);
			updateArrowVisibility();
		} else if (movement < threshold * -1) {
			this.scrollView.scrollBy((this.pageWidth * -1) - movement, this.scrollOffsetY);
			updateArrowVisibility();
		} else {
			this.scrollView.scrollBy(movement * -1, this.scrollOffsetY);
			updateArrowVisibility();
		}
	}

	final void resizeView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (!this.compactScreen) {
			params.width = this.pageWidth;
			params.height = this.pageHeight;
		} else {
			params.width = this.pageWidth;
			params.height = this.screenHeight;
		}
	}

	static void showPages(MagazineDialog dialog) {
		dialog.progressView.setVisibility(View.INVISIBLE);
		dialog.flashView.setVisibility(View.INVISIBLE);
		dialog.scrollView.setVisibility(View.VISIBLE);
		dialog.rightArrow.setVisibility(View.VISIBLE);
	}

	static void addPage(MagazineDialog dialog, Channel page) {
		FrameLayout pageLayout = (FrameLayout) dialog.inflater.inflate(R.layout.page, null);
		dialog.pageContainer.addView(pageLayout);
		dialog.resizeView(pageLayout);
		ImageView background = (ImageView) pageLayout.findViewById(R.id.background);
		dialog.imageLoader.loadImage(background, "magazine/" + dialog.magazine.id + "/" + page.background);
		if (page.hotspots.size() > 0) {
			for (int i = 0; i < page.hotspots.size(); i++) {
				Category hotspot = (Category) page.hotspots.get(i);
				VideoItem video = (VideoItem) NewsData.instance.itemMap.get(hotspot.videoId);
				if (video != null) {
					LinearLayout playButton = (LinearLayout) dialog.inflater.inflate(R.layout.m_playbtn, null);
					pageLayout.addView(playButton);
					int y = hotspot.top;
					int x = hotspot.left;
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playButton.getLayoutParams();
					params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
					params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
					if (dialog.compactScreen) {
						// page is scaled to the screen height and centred horizontally
						double scale = 1.0 * dialog.screenHeight / dialog.designHeight;
						int left = (int) ((dialog.pageWidth - dialog.designWidth * scale) / 2.0 + x * scale);
						params.topMargin = (int) (y * scale);
						params.leftMargin = left;
					} else {
						params.topMargin = y * dialog.pageWidth / dialog.designWidth;
						params.leftMargin = dialog.pageWidth * x / dialog.designWidth;
					}
					params.gravity = Gravity.TOP | Gravity.LEFT;
					playButton.setLayoutParams(params);
					playButton.setTag(video);
					playButton.setOnClickListener(dialog.hotspotClickListener);
				}
			}
		}
		if (page.index == dialog.magazineConfig.pages.size() - 1) {
			dialog.imageLoader.startLoading();
			dialog.handler.sendEmptyMessageDelayed(1, 5000L);
		}
	}

	final void updateArrowVisibility() {
		int scrollX = this.scrollView.getScrollX();
		int totalWidth = this.pageContainer.getRight();
		if (scrollX == 0) {
			this.leftArrow.setVisibility(View.INVISIBLE);
			this.rightArrow.setVisibility(View.VISIBLE);
		} else if (scrollX == totalWidth - this.pageWidth) {
			this.leftArrow.setVisibility(View.VISIBLE);
			this.rightArrow.setVisibility(View.INVISIBLE);
		} else {
			this.leftArrow.setVisibility(View.VISIBLE);
			this.rightArrow.setVisibility(View.VISIBLE);
		}
	}

	static void showLoadError(MagazineDialog dialog) {
		Toast.makeText(dialog.context, dialog.context.getString(R.string.magazine_load_error), Toast.LENGTH_SHORT).show();
	}

	static void stopLoading(MagazineDialog dialog) {
		dialog.loading = false;
	}

	static void loadConfig(MagazineDialog dialog) {
		dialog.magazineConfig = dialog.imageLoader.loadMagazine("magazine/" + dialog.magazine.id + "/videoConf.xml");
		if (dialog.magazineConfig != null && dialog.magazineConfig.pages.size() != 0) {
			dialog.configLoaded = true;
			for (int i = 0; i < dialog.magazineConfig.pages.size(); i++) {
				Channel page = (Channel) dialog.magazineConfig.pages.get(i);
				page.index = i;
				dialog.handler.obtainMessage(2, page).sendToTarget();
			}
		} else {
			dialog.handler.sendEmptyMessage(3);
		}
	}

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.pageWidth = metrics.widthPixels;
		this.screenHeight = metrics.heightPixels;
		this.pageHeight = this.pageWidth * this.designHeight / this.designWidth;
		int minHeight = (int) (metrics.scaledDensity * 25.0f + 0.5);
		if (this.screenHeight < minHeight + this.pageHeight) {
			this.compactScreen = true;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.magazine);
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = new ImageLoader(this.context, this.handler);
		this.progressView = findViewById(R.id.progress_load);
		this.flashView = findViewById(R.id.image_flash);
		Bitmap bitmap = this.imageLoader.loadAssetBitmap("magazine/flash.png");
		this.flashView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		resizeView(this.flashView);
		this.scrollView = (HorizontalScrollView) findViewById(R.id.scroll_page);
		this.pageContainer = (LinearLayout) findViewById(R.id.line_page);
		this.leftArrow = (ImageView) findViewById(R.id.image_left);
		this.rightArrow = (ImageView) findViewById(R.id.image_right);
		this.leftArrow.setOnClickListener(this.leftClickListener);
		this.rightArrow.setOnClickListener(this.rightClickListener);
		this.gestureDetector = new GestureDetector(this);
		this.scrollView.setOnTouchListener(this);
		new LoadThread(this).start();
	}

	public final boolean onDown(MotionEvent e) {
		this.scrollStartX = this.scrollView.getScrollX();
		return true;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		snapToPage();
		return true;
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && this.configLoaded) {
			this.currentPage = this.scrollView.getScrollX() / this.pageWidth;
			Log.e("pageIndex", ":" + this.currentPage);
		}
		return super.onKeyDown(keyCode, event);
	}

	public final void onLongPress(MotionEvent e) {
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		this.scrollView.scrollBy((int) distanceX, this.scrollOffsetY);
		return false;
	}

	public final void onShowPress(MotionEvent e) {
	}

	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			snapToPage();
		}
		return this.gestureDetector.onTouchEvent(event);
	}

	private int currentPage;
	private View.OnClickListener leftClickListener;
	private View.OnClickListener rightClickListener;
}
