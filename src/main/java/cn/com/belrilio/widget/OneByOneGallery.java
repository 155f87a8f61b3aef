/*
 * A Gallery that moves one item per fling or per selectNext call, and keeps a row of indicator
 * images and a title in step with the selection. bindIndicators must run first; it sets the
 * adapter, indicator row and title, then registers this view as its own selection listener.
 * onItemSelected maps raw gallery positions to image indices through adapter.toPosition, swaps the
 * selected indicator and updates the title. It animates only selections that selectNext requested.
 * Touch state and the time of the last selection are public fields for outside code to read.
 */
package cn.com.belrilio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrilio.news.GalleryAdapter;
import cn.com.belrilio.pvideo.R;

public class OneByOneGallery extends Gallery implements AdapterView.OnItemSelectedListener {
	private GalleryAdapter adapter;
	private View selectedView;
	private LinearLayout indicatorLayout;
	private TextView titleView;
	/**
	 * Holds the raw gallery position. adapter.toPosition maps it to the indicator and video
	 * index.
	 */
	private int selectedIndex = GalleryAdapter.OFFSET;
	/**
	 * Set only by selectNext and cleared by the next onItemSelected, so swipes and key moves do
	 * not animate.
	 */
	private boolean pendingAnimation = false;
	/**
	 * True from ACTION_DOWN until ACTION_UP; any other action, cancel included, leaves it
	 * unchanged.
	 */
	public boolean touching = false;
	/**
	 * Updated on every selection callback, even when the position did not change.
	 */
	public long lastSelectTime = System.currentTimeMillis();

	public OneByOneGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public OneByOneGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void selectNext() {
		// The raw position is advanced without wrapping; the adapter maps it back to an image
		// index.
		int newIndex = selectedIndex + 1;
		pendingAnimation = true;
		setSelection(newIndex, true);
		setSelected(true);
	}
	
	/**
	 * Must be called before any selection event, since onItemSelected uses the indicators, title
	 * and adapter set here. It adds one indicator per image, with the first selected and the title
	 * taken from video 0.
	 */
	public final void bindIndicators(LinearLayout indicators, TextView title, GalleryAdapter adapter) {
		this.indicatorLayout = indicators;
		this.titleView = title;
		this.adapter = adapter;
		setAdapter(adapter);
		setSelection(this.selectedIndex);
		int size = this.adapter.images.size();
		Context context = getContext();
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(context);
			indicators.addView(imageView);
			// The cast relies on addView having given the ImageView LinearLayout params.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			if (i == 0) {
				title.setText(adapter.getVideo(0).name);
				imageView.setImageResource(R.drawable.img_sel);
			} else {
				imageView.setImageResource(R.drawable.img);
			}
		}
		// Registered last, so onItemSelected never runs before the indicators, title and adapter
		// are set.
		setOnItemSelectedListener(this);
	}

	// moves a single item per fling by simulating a D-pad key press
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode;
		// A swipe to the right (end x greater than start x) sends DPAD_LEFT, which moves to the
		// previous item; any other swipe moves to the next. The fling velocity is ignored.
		if (e2.getX() > e1.getX())
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		lastSelectTime = System.currentTimeMillis();
		// The old indicator is found from selectedIndex before it is overwritten. If the order
		// were swapped, the new indicator would be cleared instead.
		if (position != selectedIndex) {
			int newIndex = adapter.toPosition(position);
			ImageView img = (ImageView) indicatorLayout.getChildAt(newIndex);
			img.setImageResource(R.drawable.img_sel);
			ImageView imageView = (ImageView) indicatorLayout.getChildAt(adapter.toPosition(selectedIndex));
			imageView.setImageResource(R.drawable.img);
			titleView.setText(adapter.getVideo(newIndex).name);
			selectedIndex = position;
		}
		// Only the view that was selected before gets the out-animation. On the first call it is
		// null and only the in-animation runs.
		if (pendingAnimation) {
			pendingAnimation = false;
			if (selectedView != null) {
				Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
				selectedView.startAnimation(outAnim);
			}
			Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
			view.startAnimation(inAnim);
		}
		// Kept so the next animated selection can slide this view out.
		selectedView = view;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touching = false;
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touching = true;
			}
		}
		return super.onTouchEvent(event);
	}
}
