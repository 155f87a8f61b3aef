/*
 * A ListView with a pull-to-refresh header at position 0. The header is kept out of sight by
 * selecting position 1 on attach, after setAdapter, and after resets. While the user drags,
 * onScroll moves refreshState between NONE, PULL and RELEASE. On ACTION_UP in RELEASE, with the
 * header fully shown, a refresh starts, the state becomes REFRESHING, and the OnRefreshListener is
 * called. The caller ends the refresh with refreshComplete. The view is its own scroll listener
 * and forwards every scroll event to the listener given through setOnScrollListener.
 */
package cn.com.belrilio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belrilio.pvideo.R;
import android.view.animation.Animation;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Put back by resetHeader, because startRefresh clears the arrow drawable.
	 */
	private static int arrowResId = R.drawable.arrow_down;
	private static final int NONE = 1;
	private static final int PULL = 2;
	private static final int RELEASE = 3;
	/**
	 * Package-visible so HeaderClickListener can check for a running refresh.
	 */
	static final int REFRESHING = 4;
	
	/**
	 * The header's original top padding, restored by resetPadding after a drag has changed it.
	 */
	private int headerPaddingTop;
	private ImageView arrowImage;
	private RotateAnimation rotateDown;
	private RotateAnimation rotateUp;
	private FrameLayout headerView;
	private LayoutInflater inflater;
	private ProgressBar progressBar;
	private TextView statusText;
	private TextView updatedText;
	/**
	 * Measured once in initHeader; all pull thresholds compare the header's bottom edge against
	 * it.
	 */
	private int headerHeight;
	private int touchStartY;
	private OnRefreshListener refreshListener;
	private int scrollState;
	private OnScrollListener scrollListener;
	int refreshState;
	/**
	 * Set when a fling reaches the header. It keeps snapping back to position 1 until the scroll
	 * goes idle or a new touch arrives.
	 */
	private boolean pendingReset;

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}
	
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		// rotateUp turns the arrow from 0 to -180 degrees about its centre in 250 ms, and
		// fillAfter keeps the end angle. rotateDown turns it back.
		this.rotateUp = new RotateAnimation(0F, -180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.rotateUp.setInterpolator(new LinearInterpolator());
		this.rotateUp.setDuration(250);
		this.rotateUp.setFillAfter(true);
		this.rotateDown = new RotateAnimation(-180F, 0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.rotateDown.setInterpolator(new LinearInterpolator());
		this.rotateDown.setDuration(250);
		this.rotateDown.setFillAfter(true);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.headerView = (FrameLayout) this.inflater.inflate(R.layout.refresh_header, this, false);
		this.statusText = (TextView) this.headerView.findViewById(R.id.refresh_text);
		this.arrowImage = (ImageView) this.headerView.findViewById(R.id.refresh_image);
		this.progressBar = (ProgressBar) this.headerView.findViewById(R.id.refresh_progress);
		this.updatedText = (TextView) this.headerView.findViewById(R.id.refresh_updated);
		this.arrowImage.setMinimumHeight(50);
		this.headerView.setOnClickListener(new HeaderClickListener(this));
		this.headerPaddingTop = this.headerView.getPaddingTop();
		this.refreshState = NONE;
		addHeaderView(this.headerView);
		// Calls super, because the overridden setOnScrollListener only stores the outside
		// listener.
		super.setOnScrollListener(this);
		// measure the header once so its full height is known
		ViewGroup.LayoutParams lp = this.headerView.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The header is measured against an empty parent spec. Its height is exact when lp.height
		// is positive; otherwise it is unspecified, so the measured height is the header's natural
		// height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0)
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		else
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		this.headerView.measure(childWidthSpec, childHeightSpec);
		this.headerHeight = this.headerView.getMeasuredHeight();
	}

	private void resetPadding() {
		FrameLayout view = this.headerView;
		view.setPadding(view.getPaddingLeft(), this.headerPaddingTop, this.headerView.getPaddingRight(), this.headerView.getPaddingBottom());
	}

	private void resetHeader() {
		// Already NONE means the header is reset, so the view changes are skipped.
		if (this.refreshState == NONE)
			return;
		this.refreshState = NONE;
		resetPadding();
		this.statusText.setText("加载中...");
		this.arrowImage.setImageResource(arrowResId);
		this.arrowImage.clearAnimation();
		this.arrowImage.setVisibility(View.INVISIBLE);
		this.progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Does not call the listener; HeaderClickListener and onTouchEvent call notifyRefresh right
	 * after this.
	 */
	public final void startRefresh() {
		resetPadding();
		this.progressBar.setVisibility(View.VISIBLE);
		this.arrowImage.setVisibility(View.INVISIBLE);
		this.arrowImage.setImageDrawable(null);
		this.statusText.setText("刷新中...");
		this.refreshState = REFRESHING;
	}
	
	public final void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public final void setUpdatedText(CharSequence text) {
		// Passing null hides the updated line entirely.
		if (text != null) {
			this.updatedText.setVisibility(View.VISIBLE);
			this.updatedText.setText(text);
		} else {
			this.updatedText.setVisibility(View.GONE);
		}
	}

	public final void notifyRefresh() {
		if (this.refreshListener != null)
			this.refreshListener.onRefresh();
	}

	public final void refreshComplete() {
		resetHeader();
		// If the header is still on screen (bottom above 0), the list jumps to position 1 to hide
		// it.
		if (this.headerView.getBottom() > 0) {
			invalidateViews();
			setSelection(1);
		}
		// These run after resetHeader so that the completion text replaces the text resetHeader
		// set.
		this.progressBar.setVisibility(View.INVISIBLE);
		this.statusText.setText("加载完成!");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Position 1 is the first adapter item, so the header starts scrolled off.
		setSelection(1);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Header states change only while a finger is dragging the list and no refresh is running.
		if ((this.scrollState == SCROLL_STATE_TOUCH_SCROLL) && (this.refreshState != REFRESHING)) {
			if (firstVisibleItem == 0) {
				this.arrowImage.setVisibility(View.VISIBLE);
				this.progressBar.setVisibility(View.INVISIBLE);
				// Take headerHeight as 60. A header with its bottom below 80 and its top above the
				// list edge counts as pulling, and NONE or RELEASE becomes PULL. A bottom at 80 or
				// more, or a top at 0 or more, turns a non-RELEASE state into RELEASE and rotates
				// the arrow up. Once in RELEASE, the state stays there until the bottom drops
				// below 80 again.
				if (((this.headerView.getBottom() < this.headerHeight + 20) && (this.headerView.getTop() < 0))
						|| (this.refreshState == RELEASE)) {
					if ((this.headerView.getBottom() < this.headerHeight + 20) && (this.refreshState != PULL)) {
						this.statusText.setText("下拉刷新...");
						if (this.refreshState != NONE) {
							this.arrowImage.clearAnimation();
							this.arrowImage.startAnimation(this.rotateDown);
						}
						this.refreshState = PULL;
					}
				} else {
					this.statusText.setText("松开后刷新...");
					this.arrowImage.clearAnimation();
					this.arrowImage.startAnimation(this.rotateUp);
					this.refreshState = RELEASE;
				}
			} else {
				// With the header scrolled out of view, the state is reset.
				this.arrowImage.setVisibility(View.INVISIBLE);
				resetHeader();
			}
		} else if ((this.scrollState == SCROLL_STATE_FLING) && (firstVisibleItem == 0)
				&& (this.refreshState != REFRESHING)) {
			// A fling that lands on the header is snapped back to position 1 and marked, so later
			// calls in the same fling keep snapping.
			setSelection(1);
			this.pendingReset = true;
		} else if (this.pendingReset && (this.scrollState == SCROLL_STATE_FLING))
			setSelection(1);
		if (this.scrollListener != null)
			this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Reaching idle ends the fling, so snapping stops.
		if (this.scrollState == SCROLL_STATE_IDLE)
			this.pendingReset = false;
		if (this.scrollListener != null)
			this.scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		this.pendingReset = false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.touchStartY = y;
				break;
			case MotionEvent.ACTION_UP:
				if (!isVerticalScrollBarEnabled())
					setVerticalScrollBarEnabled(true);
				// In RELEASE with the header fully shown, a refresh starts. In any other case, a
				// partly pulled header is reset and hidden. Nothing changes when the first visible
				// row is not the header or a refresh is running.
				if ((getFirstVisiblePosition() == 0) && (this.refreshState != REFRESHING)) {
					if (((this.headerView.getBottom() >= this.headerHeight) || (this.headerView.getTop() >= 0))
							&& (this.refreshState == RELEASE)) {
						this.refreshState = REFRESHING;
						startRefresh();
						notifyRefresh();
					} else if ((this.headerView.getBottom() < this.headerHeight)
							|| (this.headerView.getTop() <= 0)) {
						resetHeader();
						setSelection(1);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Only the historical samples move the header, and only in RELEASE. With a start y
				// of 100, a sample y of 300 and headerHeight 60, the top padding is (300 - 100 -
				// 60) / 1.7, which truncates to 82. The scroll bar stays hidden until ACTION_UP.
				int m = event.getHistorySize();
				for (int j = 0; j < m; j++)
					if (refreshState == RELEASE) {
						if (isVerticalScrollBarEnabled())
							setVerticalScrollBarEnabled(false);
						int i = (int) event.getHistoricalY(j) - this.touchStartY - this.headerHeight;
						int topPadding = (int) (i / 1.7D);
						FrameLayout view = this.headerView;
						view.setPadding(view.getPaddingLeft(), topPadding, this.headerView.getPaddingRight(),
								this.headerView.getPaddingBottom());
					}
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The header is hidden again after each new adapter.
		setSelection(1);
	}

	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		// Does not call super. The view stays its own scroll listener and forwards each event to
		// this one.
		this.scrollListener = onScrollListener;
	}
}
