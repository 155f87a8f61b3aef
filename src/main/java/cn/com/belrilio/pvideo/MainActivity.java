/*
 * Runs the main screen: five bottom navigation tabs (recommend, channel, top, person, download)
 * share one FrameLayout, and the activity switches between them by toggling visibility. onCreate
 * starts LoadDataThread. initViews then builds every tab from newsData. Content is filled lazily
 * on first display by populateTab, with a layout chosen by each NewsPage's pageType. Nav views,
 * rows and containers pass state through view tags. Each nav view holds its ItemHolder, and the
 * parent row holds the currently selected one. While the activity is resumed, a Timer drives
 * autoScrollGallery.
 */
package cn.com.belrilio.pvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belrilio.news.GalleryAdapter;
import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.news.NewsPage;
import cn.com.belrilio.news.VideoItem;
import cn.com.belrilio.imageloader.ImageLoader;
import cn.com.belrilio.widget.OneByOneGallery;

import java.util.List;
import java.util.Timer;

public class MainActivity extends Activity {
	/**
	 * Must be loaded before initViews runs, which reads itemMap, channelPages and topPages from
	 * it.
	 */
	public NewsData newsData;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * The recommend nav view, set in initViews; Back returns to it, and refresh reads the selected
	 * holder through its parent row.
	 */
	LinearLayout selectedNav;
	/**
	 * The nav view most recently selected; Back compares it with selectedNav to decide between
	 * switching to the home tab and asking to exit.
	 */
	private View selectedView;
	PopupWindow menuWindow;
	/**
	 * The gallery that autoScrollGallery advances; addAutoGallery sets it only when it is still
	 * null, and selectSubTab replaces it.
	 */
	OneByOneGallery currentGallery = null;
	View.OnClickListener navClickListener = new ParentClickListener(this);
	private View.OnClickListener viewClickListener = new ViewClickListener(this);
	/**
	 * Timer period in milliseconds; with 3000 the first tick comes after 3 s, and the auto-scroll
	 * idle threshold is 3000 - 1000 = 2000 ms.
	 */
	int refreshInterval = 3000;
	/**
	 * A new Timer is made on every resume because a cancelled java.util.Timer cannot schedule
	 * further tasks.
	 */
	private Timer timer;
	private OrderDialog orderDialog;
	private AdapterView.OnItemClickListener itemClickListener = new GalleryItemClickListener(this);
	private View.OnClickListener playClickListener = new MainPlayClickListener(this);
	private View.OnClickListener magazineClickListener = new MagazineClickListener(this);
	private View.OnClickListener episodeClickListener = new MainEpisodeClickListener(this);
	View.OnClickListener partClickListener = new PartClickListener(this);
	/**
	 * Shared with ImageLoader and VideoDownload, and used to post the delayed hide of the loading
	 * view.
	 */
	Handler handler = new MainHandler(this);

	/**
	 * Content root the menu popup is shown against, captured when the popup is first built.
	 */
	private View menuAnchor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the nav views and main_contain.
		setContentView(R.layout.main);
		// inflater and imageLoader are assigned before the loader thread starts, because building
		// the views depends on both.
		inflater = LayoutInflater.from(this);
		imageLoader = new ImageLoader(this, handler);

		new LoadDataThread(this).start();

		Intent service = new Intent(this, VService.class);
		service.putExtra("action", "initReceiver");
		this.startService(service);
	}

	@Override
	protected void onDestroy() {
		VideoDownload.pauseAll();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The popup is built on the first Menu press and reused afterwards.
			if (menuWindow == null) {
				FrameLayout content = (FrameLayout) getWindow().findViewById(android.R.id.content);
				// 反而是一个FrameLayout，它下面的Child是LinearLayout
				menuAnchor = content.getChildAt(0);
				View popupWindow = getLayoutInflater().inflate(R.layout.main_menu, null);
				menuWindow = new PopupWindow(popupWindow, LinearLayout.LayoutParams.FILL_PARENT,
				        LinearLayout.LayoutParams.WRAP_CONTENT);
				menuWindow.setOutsideTouchable(false);
				menuWindow.setFocusable(true);
				// A non-null background lets the PopupWindow handle Back and outside touches for
				// dismissal.
				menuWindow.setBackgroundDrawable(new BitmapDrawable());
				menuWindow.setAnimationStyle(R.style.PopupAnimation);
				popupWindow.setFocusable(true);
				popupWindow.setFocusableInTouchMode(true);

				popupWindow.setOnKeyListener(new MenuKeyListener(this));
				LinearLayout exit = (LinearLayout) popupWindow.findViewById(R.id.exit);
				exit.setOnClickListener(new MenuDismissClickListener(this));

			}

			// Shown at the bottom centre on every Menu press, including when it was already built.
			menuWindow.showAtLocation(menuAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back from any tab other than the first nav item (recommend) returns to that tab; on
			// that tab it asks to exit. Both skip super, so that press does not close the activity.
			if (selectedView != selectedNav) {
				selectNavItem(selectedNav);
				return false;
			} else {
				showExitDialog();
				return true;
			}
		}

		// Keys other than Menu and Back get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * OK hands off to ExitAppClickListener; Cancel only closes the dialog.
	 */
	final void showExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.info);
		builder.setTitle(getString(R.string.app_close));
		builder.setPositiveButton(getString(R.string.btn_ok), new ExitAppClickListener(this));
		builder.setNegativeButton(getString(R.string.btn_cancel), new NoOpDialogClickListener(this));
		builder.show();
	}

	/**
	 * Swaps the highlight from the holder stored on the nav row's tag to v's holder, shows its
	 * content, and fills it on first display. showOrderDialog runs before the same-tab check, so
	 * reselecting the current tab can still raise it.
	 */
	private void selectNavItem(View v) {
		selectedView = v;
		showOrderDialog();

		LinearLayout info = (LinearLayout) v;
		ItemHolder cur = (ItemHolder) info.getTag();
		LinearLayout row = (LinearLayout) info.getParent();
		ItemHolder pre = (ItemHolder) row.getTag();
		// Reselecting the selected tab stops here, so the content is not rebuilt and the callback
		// does not run again.
		if (cur == pre) {
			return;
		}

		((ImageButton) pre.coverView).setImageResource(pre.normalImage);
		pre.titleView.setTextColor(getResources().getColor(R.color.nav));
		pre.titleView.setBackgroundDrawable(null);
		pre.titleView.getPaint().setFakeBoldText(false);
		if (pre.contentView != null) {
			pre.contentView.setVisibility(View.INVISIBLE);
		}

		((ImageButton) cur.coverView).setImageResource(cur.selectedImage);
		cur.titleView.getPaint().setFakeBoldText(true);
		cur.titleView.setTextColor(getResources().getColor(R.color.nav_sel));
		if (cur.contentView != null) {
			cur.contentView.setVisibility(View.VISIBLE);
			// The content view's tag is set only for channel or top sections with exactly one
			// page; it points to the line container whose own tag is that NewsPage.
			Object tag = cur.contentView.getTag();
			if (tag != null && tag instanceof LinearLayout) {
				populateTab((LinearLayout) tag);
			}
		}
		// Runs on every switch to this tab, for example the person tab's loader, and not just the
		// first one.
		if (cur.callback != null) {
			cur.callback.onResult(cur);
		}
		// Updated last so the next selection finds this holder as the previous one.
		row.setTag(cur);
	}

	/**
	 * Builds rows for the NewsPage stored on container's tag: an auto gallery first if there are
	 * autoVideos, then rows for pageType 1, 2, 3, 5 or 6. Any other type adds only the gallery.
	 * Image loads are queued while the rows are built and started at the end.
	 */
	private void populateTab(LinearLayout container) {
		// A container with children has already been built, so repeated tab switches do not
		// duplicate rows.
		if (container.getChildCount() > 0) {
			// 已经填充过了
			return;
		}

		NewsPage page = (NewsPage) container.getTag();
		if (page.autoVideos.size() > 0) {
			addAutoGallery(container, page.autoVideos);
		}

		if (page.videos.size() > 0) {
			if (page.pageType == 1) {// 集数
				List<VideoItem> videos = page.videos;
				LinearLayout layout;
				for (int j = 0; j < videos.size(); ++j) {
					VideoItem video = videos.get(j);
					layout = (LinearLayout) inflater.inflate(R.layout.list1, null);
					container.addView(layout);
					ImageView coverView = (ImageView) layout.findViewById(R.id.row_image);
					imageLoader.resetViewSize(coverView);
					imageLoader.loadCachedImage(coverView, video.imageUrl);
					TextView titleView = (TextView) layout.findViewById(R.id.row_txt);
					titleView.setText(video.name);
					Button playImg = (Button) layout.findViewById(R.id.page_img);
					// The play button carries its VideoItem so the shared episodeClickListener can
					// tell which one was tapped.
					playImg.setTag(video);
					playImg.setOnClickListener(episodeClickListener);
				}
			} else if (page.pageType == 2) {// 影片
				List<VideoItem> videos = page.videos;
				LinearLayout layout;
				for (int j = 0; j < videos.size(); ++j) {
					VideoItem video = videos.get(j);
					layout = (LinearLayout) inflater.inflate(R.layout.list2, null);
					container.addView(layout);
					ImageView coverView = (ImageView) layout.findViewById(R.id.row_image);
					imageLoader.shrinkViewSize(coverView);
					imageLoader.loadCachedImage(coverView, video.imageUrl);

					TextView nameView = (TextView) layout.findViewById(R.id.video_name);
					nameView.setText(video.name);
					LinearLayout starLine = (LinearLayout) layout.findViewById(R.id.star_line);
					// 星级限制在3到5之间
					int size = video.stars;
					if (size > 5) {
						size = 5;
					}
					if (size < 3) {
						size = 3;
					}
					for (int i = 1; i <= size; i++) {
						starLine.addView(inflater.inflate(R.layout.star, null));
					}
					for (int i = size + 1; i <= 5; i++) {
						starLine.addView(inflater.inflate(R.layout.star_white, null));
					}
					TextView personView = (TextView) layout.findViewById(R.id.video_actor);
					personView.setText(video.actor);
					View playImg = layout.findViewById(R.id.page_img);
					playImg.setTag(video);
					playImg.setOnClickListener(episodeClickListener);
				}
			} else if (page.pageType == 3) {// 书
				addBookGrid(container, page.videos);
			} else if (page.pageType == 5) {// 刊
				List<VideoItem> videos = page.videos;
				LinearLayout layout;
				VideoItem video;
				for (int j = 0; j < videos.size(); ++j) {
					video = videos.get(j);
					layout = (LinearLayout) inflater.inflate(R.layout.list5, null);
					container.addView(layout);
					ImageView coverView = (ImageView) layout.findViewById(R.id.book_img);
					imageLoader.resetViewSize(coverView);
					imageLoader.loadCachedImage(coverView, video.imageUrl);
					TextView bookName = (TextView) layout.findViewById(R.id.video_name);
					bookName.setText(video.name);
					TextView bookIntro = (TextView) layout.findViewById(R.id.video_introduction);
					bookIntro.setText(video.introduction);
					TextView bookDate = (TextView) layout.findViewById(R.id.video_date);
					bookDate.setText(video.date);
					// Goes down two levels to the first child's first child, which is the view
					// that gets the tag and the click.
					layout = (LinearLayout) layout.getChildAt(0);
					layout = (LinearLayout) layout.getChildAt(0);
					layout.setTag(video);
					layout.setOnClickListener(magazineClickListener);
				}
			} else if (page.pageType == 6) {// 排行列表

				List<VideoItem> videos = page.videos;
				VideoItem video;
				LinearLayout layout;
				for (int j = 0; j < videos.size(); ++j) {
					video = videos.get(j);
					layout = (LinearLayout) inflater.inflate(R.layout.list6, null);
					container.addView(layout);
					TextView nameView = (TextView) layout.findViewById(R.id.video_name);
					String no = "";
					// Pads the rank to two digits: j=0 gives "01.", j=8 gives "09.", j=9 gives
					// "10.", and j=99 gives "100.".
					if (j < 9) {
						no = "0";
					}

					no = no + (j + 1) + ".";
					nameView.setText(no + video.name);
					TextView countView = (TextView) layout.findViewById(R.id.video_playcount);
					countView.setText("播放:" + video.playCount);

					// The whole row is clickable and carries its video for playClickListener.
					layout.setTag(video);
					layout.setOnClickListener(playClickListener);
				}
			}
		}
		imageLoader.startLoading();
	}

	/**
	 * Advances the gallery only when no finger is on it and its last selection is more than
	 * refreshInterval - 1000 ms old. With 3000, a swipe 2.5 s earlier still allows the advance,
	 * and one 1 s earlier does not.
	 */
	static void autoScrollGallery(MainActivity activity) {
		if (activity.currentGallery != null && !activity.currentGallery.touching
		        && System.currentTimeMillis() - activity.currentGallery.lastSelectTime > activity.refreshInterval - 1000) {
			activity.currentGallery.selectNext();
		}
	}

	/**
	 * Static entry points let the separate listener and task classes reach this activity's private
	 * members.
	 */
	static void selectNav(MainActivity activity, View view) {
		activity.selectNavItem(view);
	}

	/**
	 * TYPE_POPUP videos open in the simple dialog style; all other types open full screen.
	 */
	static void showVideoDialog(MainActivity activity, VideoItem video) {
		if (video.type == VideoItem.TYPE_POPUP) {
			PlayPageDialog dialog = new PlayPageDialog(activity, R.style.dialog_simple);
			dialog.video = video;
			dialog.show();
		} else {
			PlayPageDialog dialog = new PlayPageDialog(activity, R.style.dialog_fullscreen);
			dialog.video = video;
			dialog.show();
		}
	}

	/**
	 * 刷新当前选中页：再次运行它的回调（如个人页的订购状态）。
	 */
	final void refresh() {
		// The parent row's tag is the currently selected holder, so this reruns the callback of
		// whichever tab is showing, not necessarily the recommend tab.
		ItemHolder holder = (ItemHolder) ((View) selectedNav.getParent()).getTag();
		if (holder.callback != null) {
			holder.callback.onResult(holder);
		}
	}

	private void showOrderDialog() {
		// The order dialog appears at most once per activity, only when orderState is 2;
		// orderDialog is never cleared.
		if (NewsData.orderState == 2 && orderDialog == null) {
			orderDialog = new OrderDialog(this);
			orderDialog.show();
		}
	}

	/**
	 * Builds all five tabs in the same way: the nav view's tag gets an ItemHolder, and its icon
	 * and the view itself share navClickListener. Only recommend starts visible and selected; the
	 * others are added INVISIBLE. If video_current_id names an item, its detail dialog opens
	 * first.
	 */
	static void initViews(MainActivity activity) {
		String currentId = activity.getResources().getString(R.string.video_current_id);
		// A non-empty id in the resources opens that video's detail dialog at startup, if the
		// video is in itemMap.
		if (currentId != null && !"".equals(currentId)) {
			VideoItem current = (VideoItem) activity.newsData.itemMap.get(currentId);
			if (current != null) {
				PlayPageDialog dialog = new PlayPageDialog(activity, R.style.dialog_simple);
				dialog.video = current;
				dialog.show();
			}
		}
		FrameLayout mainContain = (FrameLayout) activity.findViewById(R.id.main_contain);

		LinearLayout recommendNav = (LinearLayout) activity.findViewById(R.id.nav_recomment);
		ImageButton recommendIcon = (ImageButton) recommendNav.getChildAt(0);
		recommendIcon.setOnClickListener(activity.navClickListener);
		TextView recommendTitle = (TextView) recommendNav.getChildAt(1);
		LinearLayout recommendView = (LinearLayout) activity.inflater.inflate(R.layout.recommend_scroll, null);
		mainContain.addView(recommendView);
		recommendNav.setTag(new ItemHolder(activity, recommendView, R.drawable.nav_recommend_light,
		        R.drawable.nav_recommend, recommendIcon, recommendTitle));
		recommendNav.setOnClickListener(activity.navClickListener);
		((LinearLayout) recommendNav.getParent()).setTag(recommendNav.getTag());
		recommendIcon.setImageResource(R.drawable.nav_recommend_light);
		recommendTitle.getPaint().setFakeBoldText(true);
		// The recommend content loads immediately instead of waiting to be selected.
		new RecommendPanel(activity, recommendView).load();
		activity.selectedNav = recommendNav;
		activity.selectedView = recommendNav;

		LinearLayout channelNav = (LinearLayout) activity.findViewById(R.id.nav_channel);
		ImageButton channelIcon = (ImageButton) channelNav.getChildAt(0);
		channelIcon.setOnClickListener(activity.navClickListener);
		LinearLayout channelView = (LinearLayout) activity.inflater.inflate(R.layout.channel, null);
		mainContain.addView(channelView);
		channelView.setVisibility(View.INVISIBLE);
		channelNav.setTag(new ItemHolder(activity, channelView, R.drawable.nav_channel_light,
		        R.drawable.nav_channel, channelIcon, (TextView) channelNav.getChildAt(1)));
		channelNav.setOnClickListener(activity.navClickListener);
		LinearLayout channelLine = (LinearLayout) channelView.findViewById(R.id.channel_line);
		// 只有一个频道时直接显示该频道内容
		if (activity.newsData.channelPages.size() == 1) {
			channelLine.setTag(activity.newsData.channelPages.get(0));
			channelView.setTag(channelLine);
		} else {
			for (int i = 0; i < activity.newsData.channelPages.size(); i++) {
				NewsPage page = (NewsPage) activity.newsData.channelPages.get(i);
				LinearLayout row = (LinearLayout) activity.inflater.inflate(R.layout.channel_row, null);
				channelLine.addView(row);
				((TextView) row.findViewById(R.id.row_txt)).setText(page.title);
				row.setTag(page);
				row.setOnClickListener(activity.partClickListener);
			}
		}

		LinearLayout topNav = (LinearLayout) activity.findViewById(R.id.nav_top);
		ImageButton topIcon = (ImageButton) topNav.getChildAt(0);
		topIcon.setOnClickListener(activity.navClickListener);
		LinearLayout topView = (LinearLayout) activity.inflater.inflate(R.layout.top, null);
		mainContain.addView(topView);
		topView.setVisibility(View.INVISIBLE);
		topNav.setTag(new ItemHolder(activity, topView, R.drawable.nav_top_light, R.drawable.nav_top, topIcon,
		        (TextView) topNav.getChildAt(1)));
		topNav.setOnClickListener(activity.navClickListener);
		LinearLayout topLine = (LinearLayout) topView.findViewById(R.id.top_line);
		// Same single-page and multi-page handling as the channel tab.
		if (activity.newsData.topPages.size() == 1) {
			topLine.setTag(activity.newsData.topPages.get(0));
			topView.setTag(topLine);
		} else {
			for (int i = 0; i < activity.newsData.topPages.size(); i++) {
				NewsPage page = (NewsPage) activity.newsData.topPages.get(i);
				LinearLayout row = (LinearLayout) activity.inflater.inflate(R.layout.top_row, null);
				topLine.addView(row);
				((TextView) row.findViewById(R.id.row_txt)).setText(page.title);
				row.setTag(page);
				row.setOnClickListener(activity.partClickListener);
			}
		}

		LinearLayout personNav = (LinearLayout) activity.findViewById(R.id.nav_person);
		ImageButton personIcon = (ImageButton) personNav.getChildAt(0);
		personIcon.setOnClickListener(activity.navClickListener);
		LinearLayout personView = (LinearLayout) activity.inflater.inflate(R.layout.person, null);
		mainContain.addView(personView);
		personView.setVisibility(View.INVISIBLE);
		ItemHolder personHolder = new ItemHolder(activity, personView, R.drawable.nav_person_light,
		        R.drawable.nav_person, personIcon, (TextView) personNav.getChildAt(1));
		// This holder's callback runs each time the person tab is selected and on refresh.
		personHolder.callback = new PersonPageLoader(activity);
		personNav.setTag(personHolder);
		personNav.setOnClickListener(activity.navClickListener);

		LinearLayout downNav = (LinearLayout) activity.findViewById(R.id.nav_down);
		ImageButton downIcon = (ImageButton) downNav.getChildAt(0);
		downIcon.setOnClickListener(activity.navClickListener);
		LinearLayout downView = (LinearLayout) activity.inflater.inflate(R.layout.downpage, null);
		mainContain.addView(downView);
		downView.setVisibility(View.INVISIBLE);
		downNav.setTag(new ItemHolder(activity, downView, R.drawable.nav_down_light, R.drawable.nav_down, downIcon,
		        (TextView) downNav.getChildAt(1)));
		downNav.setOnClickListener(activity.navClickListener);
		LinearLayout downList = (LinearLayout) downView.findViewById(R.id.list);
		// VideoDownload gets the handler and the list it renders download rows into.
		VideoDownload.init(activity, activity.handler, downList);
		// Hides the loading view 100 ms after setup is posted.
		activity.handler.postDelayed(new HideLoadingRunnable(activity), 100L);
		// Starts image loads queued while the views were built.
		activity.imageLoader.startLoading();
	}

	/**
	 * Switches sub-tabs within a section. The grandparent of view holds the selected holder in its
	 * tag. The content view must be a ScrollView whose first child is the container to fill. If
	 * the new content's tag is a gallery, it becomes the auto-scrolled one.
	 */
	static void selectSubTab(MainActivity activity, View view) {
		ItemHolder cur = (ItemHolder) view.getTag();
		LinearLayout tabBar = (LinearLayout) ((LinearLayout) view.getParent()).getParent();
		ItemHolder pre = (ItemHolder) tabBar.getTag();
		if (cur != pre) {
			pre.coverView.setBackgroundResource(pre.normalImage);
			pre.contentView.setVisibility(View.INVISIBLE);
			cur.coverView.setBackgroundResource(cur.selectedImage);
			cur.contentView.setVisibility(View.VISIBLE);
			activity.populateTab((LinearLayout) ((ScrollView) cur.contentView).getChildAt(0));
			Object tag = cur.contentView.getTag();
			if (tag != null && tag instanceof OneByOneGallery) {
				activity.currentGallery = (OneByOneGallery) tag;
			}
			tabBar.setTag(cur);
		}
	}

	/**
	 * Tags the container's parent with the gallery; when that parent is a sub-tab's content view,
	 * selectSubTab later reads the tag to switch currentGallery.
	 */
	public final void addAutoGallery(LinearLayout container, List<VideoItem> videos) {
		LinearLayout galleryLayout = (LinearLayout) inflater.inflate(R.layout.auto_list, null);
		container.addView(galleryLayout);
		OneByOneGallery gallery = (OneByOneGallery) galleryLayout.findViewById(R.id.gallery);
		TextView autoTxt = (TextView) galleryLayout.findViewById(R.id.auto_text);
		LinearLayout autoIndicator = (LinearLayout) galleryLayout.findViewById(R.id.auto_line);
		GalleryAdapter adapter = new GalleryAdapter(this);
		// The adapter is filled using the shared imageLoader, so gallery images go through the
		// same queue as the other covers.
		adapter.populate(imageLoader, videos);
		gallery.bindIndicators(autoIndicator, autoTxt, adapter);
		gallery.setOnItemClickListener(itemClickListener);
		if (currentGallery == null) {
			currentGallery = gallery;
		}
		View parent = (View) container.getParent();
		parent.setTag(gallery);
	}

	/**
	 * Lays books out three per row with equal weight. With 7 videos, rows start at j=0, 3 and 6;
	 * the last row holds one book, and 7 % 3 = 1 adds two invisible placeholders. An empty list
	 * adds no rows and no placeholders.
	 */
	public final void addBookGrid(LinearLayout container, List<VideoItem> videos) {
		LinearLayout line = null;
		VideoItem video;
		LinearLayout book;
		LinearLayout bookContent;
		ImageView bookImg;
		TextView bookTxt;
		int width;
		for (int j = 0; j < videos.size(); ++j) {
			video = videos.get(j);
			if (j % 3 == 0) {
				line = (LinearLayout) inflater.inflate(R.layout.list3, null);
				container.addView(line);
			}
			book = (LinearLayout) inflater.inflate(R.layout.book, null);
			line.addView(book);
			((LinearLayout.LayoutParams) book.getLayoutParams()).weight = 1;
			bookContent = (LinearLayout) book.getChildAt(0);
			bookImg = (ImageView) bookContent.findViewById(R.id.book_img);

			imageLoader.resetViewSize(bookImg);
			imageLoader.loadCachedImage(bookImg, video.imageUrl);
			bookTxt = (TextView) bookContent.findViewById(R.id.book_txt);
			width = imageLoader.smallWidth;
			// The caption is given the image loader's small width so it lines up with the cover
			// above it.
			bookTxt.getLayoutParams().width = width;
			bookTxt.setText(video.name);
			bookContent.setTag(video);
			bookContent.setOnClickListener(playClickListener);
			// 标签字样不为空时，隐藏免费标签
			if (video.payment != null && !"".equals(video.payment)) {
				bookContent.findViewById(R.id.img_free).setVisibility(View.GONE);
			}
		}
		// 用不可见的占位项补满最后一行
		if (videos.size() % 3 > 0) {
			for (int j = (videos.size() % 3); j < 3; ++j) {
				book = (LinearLayout) inflater.inflate(R.layout.book, null);
				line.addView(book);
				((LinearLayout.LayoutParams) book.getLayoutParams()).weight = 1;
				// INVISIBLE rather than GONE keeps the placeholder's space, so real books in a
				// short last row keep a third of the width.
				book.setVisibility(View.INVISIBLE);
				bookContent = (LinearLayout) book.getChildAt(0);
				bookImg = (ImageView) bookContent.findViewById(R.id.book_img);
				imageLoader.resetViewSize(bookImg);
				bookTxt = (TextView) bookContent.findViewById(R.id.book_txt);
				width = imageLoader.smallWidth;
				bookTxt.getLayoutParams().width = width;
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops the auto-scroll ticks while the activity is not in the foreground.
		timer.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		timer = new Timer();
		// The first tick comes after refreshInterval, and then one comes every refreshInterval.
		timer.schedule(new MainTickTask(this), refreshInterval, refreshInterval);
		super.onResume();
	}

}
