/*
 * Shows a help guide of four asset images in a horizontal scroll view, with dots marking the
 * current page and a start button. onCreate sizes each page to the screen width at the design
 * aspect, and switches the window to full screen when that page plus an estimated status bar would
 * not fit. Touches on the scroll view feed a GestureDetector whose callbacks drag the view on
 * scroll and snap to the nearest page on finger up or fling, updating the selected dot. The back
 * key dismisses the dialog and asks StartActivity to rebuild its views.
 */
package cn.com.belrilio.pvideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import cn.com.belrilio.imageloader.ImageLoader;
import android.view.WindowManager;

public final class HelpDialog extends Dialog implements GestureDetector.OnGestureListener, View.OnTouchListener {
   /**
    * Index of the page shown, recomputed from the scroll position after each snap.
    */
   private int currentPage;
   private Handler handler;
   private GestureDetector gestureDetector;
   private ImageLoader imageLoader;
   /**
    * Set in onCreate when the scaled page would not fit below the status bar; pages then take the
    * full screen height instead.
    */
   private boolean isShortScreen;
   private LinearLayout linePage;
   private int pageHeight;
   private HorizontalScrollView scroll;
   /**
    * Highlighted dot; null until the first page change, when the first dot is taken as the old
    * selection.
    */
   private ImageView selectedDot;
   /**
    * Scroll position at finger down, the base from which a drag's length is measured.
    */
   private int startScrollX;
   private Button startButton;
   private int screenWidth;
   private int screenHeight;
   private int scrollOffsetY;
   private int designWidth;
   private int designHeight;
   private View.OnClickListener startListener;
   private Context context;

   public HelpDialog(Context context) {
      super(context, R.style.dialog_fullscreen);
      // 480 by 800 is the page aspect used to size each page; scrollOffsetY stays 0, so every
      // scroll here is horizontal only.
      this.designWidth = 480;
      this.designHeight = 800;
      this.isShortScreen = false;
      this.scrollOffsetY = 0;
      this.handler = new ProxyHandler(this);
      this.currentPage = 0;
      this.startListener = new LocalVideoClickListener(this);
      this.context = context;
   }

   /**
    * Casts the context to StartActivity, so this dialog must be built with one; it dismisses
    * before the start views are rebuilt.
    */
   final void returnToStart() {
      this.dismiss();
      ((StartActivity) this.context).initViews();
   }

   /**
    * Sizes the image's parent container to one page, then loads firstPage/<name>.png from assets
    * into the image.
    */
   private void loadFirstPage(int viewId, String name) {
      ImageView imageView = (ImageView) this.findViewById(viewId);
      ViewGroup.LayoutParams params = ((View) imageView.getParent()).getLayoutParams();
      if(!this.isShortScreen) {
         params.width = this.screenWidth;
         params.height = this.pageHeight;
      } else {
         params.width = this.screenWidth;
         params.height = this.screenHeight;
      }

      Bitmap bitmap = this.imageLoader.loadAssetBitmapSafely("firstPage/" + name + ".png");
      imageView.setImageBitmap(bitmap);
   }

   // Snaps to the neighbouring page once the drag exceeds a third of the screen width.
   private void scrollToNearestPage() {
      int offset = this.scroll.getScrollX() - this.startScrollX;
      // Example: width 480 gives threshold 160; a drag of 200 to the right scrolls 280 more to
      // complete the page, while a drag of 100 scrolls back by 100.
      int threshold = this.screenWidth / 3;
      if(offset > 0) {
         if(offset > threshold) {
            this.scroll.scrollBy(this.screenWidth - offset, this.scrollOffsetY);
         } else {
            this.scroll.scrollBy(offset * -1, this.scrollOffsetY);
         }
      } else if(offset < threshold * -1) {
         this.scroll.scrollBy(this.screenWidth * -1 - offset, this.scrollOffsetY);
      } else {
         this.scroll.scrollBy(offset * -1, this.scrollOffsetY);
      }

      // Integer division turns the snapped offset into a page index, for example 960 / 480 = 2.
      this.currentPage = this.scroll.getScrollX() / this.screenWidth;
      ImageView dot = (ImageView) this.linePage.getChildAt(this.currentPage);
      // Dot images are swapped only when the page changed.
      if(dot != this.selectedDot) {
         if(this.selectedDot == null) {
            this.selectedDot = (ImageView) this.linePage.getChildAt(0);
         }

         this.selectedDot.setImageResource(R.drawable.img);
         dot.setImageResource(R.drawable.img_sel);
         this.selectedDot = dot;
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      DisplayMetrics metrics = new DisplayMetrics();
      this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      this.screenWidth = metrics.widthPixels;
      this.screenHeight = metrics.heightPixels;
      // Scales the page height from the width, for example 720 px wide gives 720 * 800 / 480 =
      // 1200.
      this.pageHeight = this.screenWidth * this.designHeight / this.designWidth;
      // Estimates a 25 dp status bar in pixels, rounded; at scaledDensity 1.5 this is 37.5 + 0.5,
      // giving 38.
      int statusBarHeight = (int)(25 * metrics.scaledDensity + 0.5D);
      if(this.screenHeight < this.pageHeight + statusBarHeight) {
         this.isShortScreen = true;
         this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }

      this.setContentView(R.layout.help);
      this.imageLoader = new ImageLoader(this.context, this.handler);
      this.scroll = (HorizontalScrollView) this.findViewById(R.id.scroll_page);
      this.linePage = (LinearLayout) this.findViewById(R.id.line_auto);
      this.startButton = (Button) this.findViewById(R.id.btn_start);
      this.startButton.setOnClickListener(this.startListener);
      // The dialog is both the gesture listener and the scroll view's touch listener, so drags and
      // flings come back to the methods below.
      this.gestureDetector = new GestureDetector(this);
      this.scroll.setOnTouchListener(this);
      this.loadFirstPage(R.id.fp1, "fp1");
      this.loadFirstPage(R.id.fp2, "fp2");
      this.loadFirstPage(R.id.fp3, "fp3");
      this.loadFirstPage(R.id.fp4, "fp4");
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      // Records where a drag starts so scrollToNearestPage can measure the offset.
      this.startScrollX = this.scroll.getScrollX();
      return true;
   }

   @Override
   public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      // A fling snaps the same way a finger up does, instead of scrolling by velocity.
      this.scrollToNearestPage();
      return true;
   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back key, first press only; returnToStart runs before the default handling.
      if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
         this.returnToStart();
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public final void onLongPress(MotionEvent event) {}

   @Override
   public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
      // distanceX is the movement since the last scroll event, so the view follows the finger;
      // vertical movement is ignored.
      this.scroll.scrollBy((int)distanceX, this.scrollOffsetY);
      return false;
   }

   @Override
   public final void onShowPress(MotionEvent event) {}

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // ACTION_UP is finger up: snap first, then still pass the event to the gesture detector.
      if(event.getAction() == MotionEvent.ACTION_UP) {
         this.scrollToNearestPage();
      }

      return this.gestureDetector.onTouchEvent(event);
   }
}
