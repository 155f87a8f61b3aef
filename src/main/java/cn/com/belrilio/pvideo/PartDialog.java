/*
 * Shows a full-screen dialog that lists the videos of `part` in one of three layouts, chosen by
 * `part.pageType`. Type 1 gives image-and-name rows, type 2 gives rows with a star rating and
 * actor, and type 3 gives a grid of tiles, three per row. Each row button or tile carries its
 * VideoItem as a tag, and one shared click listener per layout reads that tag. Image requests are
 * queued on an ImageLoader while the views are built. Loading starts once, after the whole list
 * exists.
 */
package cn.com.belrilio.pvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrilio.imageloader.ImageLoader;
import cn.com.belrilio.news.NewsPage;
import cn.com.belrilio.news.VideoItem;

import java.util.List;

public final class PartDialog extends Dialog {
	private LayoutInflater inflater;
	/**
	 * Read in onCreate, so it must be assigned before the dialog is first shown.
	 */
	public NewsPage part;
	private ImageLoader imageLoader;
	/**
	 * Used by type-3 tiles and shared by all of them; the clicked item comes from the view tag,
	 * not from this listener.
	 */
	private View.OnClickListener bookClickListener = new PlayDialogClickListener(this);
	private View.OnClickListener pageClickListener = new PartPlayClickListener(this);
	/**
	 * Built at construction, so it already exists when onCreate passes it to the ImageLoader.
	 */
	private Handler handler = new ImageLoadHandler(this);

	public PartDialog(Context context) {
		super(context, R.style.dialog_fullscreen);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.part);
		this.inflater = LayoutInflater.from(getContext());
		this.imageLoader = new ImageLoader(getContext(), handler);
		((TextView) findViewById(R.id.txt_partName)).setText(part.title);
		LinearLayout line = (LinearLayout) findViewById(R.id.part_line);
		LinearLayout view;
		ImageView imageView;
		TextView infoView;
		// A pageType other than 1, 2 or 3 adds no rows, but startLoading is still called.
		if (part.pageType == 1) {
			List<VideoItem> dataList = part.videos;
			for (int i = 0; i < dataList.size(); i++) {
				VideoItem articalItem = dataList.get(i);
				view = (LinearLayout) this.inflater.inflate(R.layout.list1, null);
				line.addView(view);
				imageView = (ImageView) view.findViewById(R.id.row_image);
				this.imageLoader.resetViewSize(imageView);
				this.imageLoader.loadCachedImage(imageView, articalItem.imageUrl);
				infoView = (TextView) view.findViewById(R.id.row_txt);
				infoView.setText(articalItem.name);
				Button img = (Button) view.findViewById(R.id.page_img);
				// The tag is the only link from the button back to its item.
				img.setTag(articalItem);
				img.setOnClickListener(pageClickListener);
			}
		} else if (part.pageType == 2) {
			List<VideoItem> dataList = part.videos;
			for (int i = 0; i < dataList.size(); i++) {
				VideoItem videoItem = dataList.get(i);
				view = (LinearLayout) this.inflater.inflate(R.layout.list2, null);
				line.addView(view);
				imageView = (ImageView) view.findViewById(R.id.row_image);
				this.imageLoader.resetViewSize(imageView);
				this.imageLoader.loadCachedImage(imageView, videoItem.imageUrl);
				((TextView) view.findViewById(R.id.video_name)).setText(videoItem.name);
				LinearLayout starLine = (LinearLayout) view.findViewById(R.id.star_line);
				// Stars are clamped to the range 3 to 5. A value of 1 shows 3 filled stars and 2
				// white ones; a value of 7 shows 5 filled stars and no white ones. There are
				// always five icons in total.
				int starNum = videoItem.stars;
				if (starNum > 5)
					starNum = 5;
				if (starNum < 3)
					starNum = 3;
				for (int j = 1; j <= starNum; j++)
					starLine.addView(this.inflater.inflate(R.layout.star, null));
				for (int j = starNum + 1; j <= 5; j++)
					starLine.addView(this.inflater.inflate(R.layout.star_white, null));
				((TextView) view.findViewById(R.id.video_actor)).setText(videoItem.actor);
				Button img = (Button) view.findViewById(R.id.page_img);
				img.setTag(videoItem);
				img.setOnClickListener(pageClickListener);
			}
		} else if (part.pageType == 3) {
			List<VideoItem> dataList = part.videos;
			LinearLayout row = null;
			for (int i = 0; i < dataList.size(); i++) {
				VideoItem videoItem = dataList.get(i);
				// A new row starts at i = 0, 3, 6 and so on, so each row holds up to three tiles.
				if (i % 3 == 0) {
					row = (LinearLayout) this.inflater.inflate(R.layout.list3, null);
					line.addView(row);
				}
				view = (LinearLayout) this.inflater.inflate(R.layout.book, null);
				row.addView(view);
				((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;
				// The tag and the click listener go on the inner child, not on the weighted
				// wrapper.
				view = (LinearLayout) view.getChildAt(0);
				imageView = (ImageView) view.findViewById(R.id.book_img);
				this.imageLoader.resetViewSize(imageView);
				this.imageLoader.loadCachedImage(imageView, videoItem.imageUrl);
				infoView = (TextView) view.findViewById(R.id.book_txt);
				infoView.getLayoutParams().width = this.imageLoader.smallWidth;
				infoView.setText(videoItem.name);
				view.setTag(videoItem);
				view.setOnClickListener(this.bookClickListener);
				// A non-empty payment hides the free badge; null or "" keeps it shown.
				if ((videoItem.payment != null) && !"".equals(videoItem.payment)) {
					View free = view.findViewById(R.id.img_free);
					free.setVisibility(View.GONE);
				}
			}
			// pad the last row with invisible placeholders so items keep their width
			int appendNum = dataList.size() % 3;
			// With 7 items, appendNum is 1, so i runs 1 and 2 and two placeholders fill the last
			// row. With 6 items, or with none, nothing is added and `row` is not touched.
			if (appendNum > 0) {
				for (int i = appendNum; i < 3; i++) {
					view = (LinearLayout) this.inflater.inflate(R.layout.book, null);
					row.addView(view);
					((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;
					// INVISIBLE rather than GONE, so each placeholder still takes its weighted
					// share of the width.
					view.setVisibility(View.INVISIBLE);
					view = (LinearLayout) view.getChildAt(0);
					imageView = (ImageView) view.findViewById(R.id.book_img);
					this.imageLoader.resetViewSize(imageView);
					infoView = (TextView) view.findViewById(R.id.book_txt);
					infoView.getLayoutParams().width = imageLoader.smallWidth;
				}
			}
		}
		// Called after every request is queued, so loading begins with the full list.
		this.imageLoader.startLoading();
	}
}
