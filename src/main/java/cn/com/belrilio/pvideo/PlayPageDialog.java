/*
 * Builds the detail page for one video. onCreate fills in the image, name, stars, actor and
 * running time, the episode picker, the introduction and a random recommendation list, then starts
 * the image loader. The caller must set video before the dialog is created, because onCreate reads
 * it at once. Episodes are grouped into tabs of 15 in rowsLayout and into rows of five buttons in
 * colsLayout, also kept in rowLayouts. selectedRange holds the highlighted tab, which switchPage
 * and the tab listener use.
 */
package cn.com.belrilio.pvideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.belrilio.imageloader.ImageLoader;
import cn.com.belrilio.news.NewsData;
import cn.com.belrilio.news.NewsPage;
import cn.com.belrilio.news.VideoItem;

import java.util.ArrayList;
import java.util.List;

public final class PlayPageDialog extends Dialog {
  private Button talkButton;
  private Button commentButton;
  private Button shareButton;
  
  private ImageLoader imageLoader;
  /**
   * Given to the ImageLoader in onCreate and bound to this dialog.
   */
  private Handler handler = new PlayPageImageHandler(this);
  private LayoutInflater inflater;
  
  /**
   * One listener per action, shared by every view it is set on, each built with this dialog.
   */
  private View.OnClickListener rangeClickListener = new TabClickListener(this);
  private View.OnClickListener setClickListener = new ItemActionClickListener(this);
  private View.OnClickListener playClickListener = new DetailDialogClickListener(this);
  private View.OnClickListener itemClickListener = new ItemClickListener(this);   
  private View.OnClickListener talkClickListener = new TalkClickListener(this);
  private View.OnClickListener commentClickListener = new CommentClickListener(this);
  private View.OnClickListener shareClickListener = new OrderDialogClickListener(this);
  LinearLayout recommendLine;
  LinearLayout introductionLine;
  LinearLayout setLine;
  
  
  LinearLayout rowsLayout;
  LinearLayout colsLayout;
  
  /**
   * Field initializers such as brandStyle=true run before this body, so setting it false here
   * holds; onCreate then retitles the page and resizes the window.
   */
  public PlayPageDialog(Context context, int theme) {
    super(context, theme);
    if(theme==R.style.dialog_simple)
    	brandStyle=false;
  }
  
  /**
   * Must be set before the dialog is first shown, since onCreate reads it.
   */
  public VideoItem video;
  
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.playpage);
    
    // All image requests in onCreate go through this loader; startLoading is called only after
    // every one of them has been issued.
    this.imageLoader = new ImageLoader(this.getContext(), this.handler);
    this.inflater = LayoutInflater.from(this.getContext());
    
    this.talkButton = (Button) this.findViewById(R.id.btn_talk);
    this.talkButton.setOnClickListener(this.talkClickListener);
    
    this.commentButton = (Button) this.findViewById(R.id.btn_comment);
    this.commentButton.setOnClickListener(this.commentClickListener);
    
    this.shareButton = (Button) this.findViewById(R.id.btn_share);
    this.shareButton.setOnClickListener(this.shareClickListener);

    ImageView img = (ImageView)findViewById(R.id.page_bigimg); //大图
    
    this.imageLoader.resetViewSize(img);
    
    // Falls back to the small image URL when the big one is null or empty.
    if (this.video.bigImageUrl != null && !"".equals(this.video.bigImageUrl)) {
    	this.imageLoader.loadCachedImage(img, this.video.bigImageUrl);
    } else {
      this.imageLoader.loadCachedImage(img, this.video.imageUrl);
    }
    
    ((TextView)findViewById(R.id.page_name)).setText(video.name);
    LinearLayout line = (LinearLayout)findViewById(R.id.star_line);
    fillStars(line, this.video.stars);
    TextView actorText = (TextView)findViewById(R.id.page_actor);
    TextView timeText = (TextView)findViewById(R.id.page_time);
    // For specials, the actor and running-time rows are removed from the layout, not just left
    // blank.
    if (this.video.type == VideoItem.TYPE_SPECIAL) { //专题
      LinearLayout lnActor = (LinearLayout)actorText.getParent();
      ((LinearLayout)lnActor.getParent()).removeView(lnActor);
      
      LinearLayout lnTime = (LinearLayout)timeText.getParent();
      ((LinearLayout)lnTime.getParent()).removeView(lnTime);
    } else {
    	 actorText.setText(this.video.actor); //主演
    	 timeText.setText(this.video.time); //时长
    }
    ((TextView)findViewById(R.id.page_introduction)).setText(this.video.introduction); //简介
    
    //列-一行全部集数空间
    this.rowsLayout = (LinearLayout)this.findViewById(R.id.page_rows);
    //列-一行5集数
    this.colsLayout = (LinearLayout)this.findViewById(R.id.page_cols);
    //播放按钮
    final View playButton = this.findViewById(R.id.page_img);
    
    // 根据集数加载
    if (this.video.parts.size() == 0) { //没有集数
      //隐藏集数的父控件
      ((LinearLayout)colsLayout.getParent()).getLayoutParams().height = 0;
      //如果是专题
      if(this.video.type == VideoItem.TYPE_SPECIAL){
    	  //点击播放按钮
    	  playButton.setOnClickListener(this.playClickListener);  
      }
    } else { //有集数
      // With exactly one episode, the picker is hidden (height 0) and the play button alone plays
      // it, since it carries tag 0.
      if (this.video.parts.size() > 1) {
        List parts = this.video.parts;
        //内容放多少个按钮框
        int rows = (parts.size() + 15 - 1) / 15; //15集分割
        
        // rows is the tab count, the size divided by 15 and rounded up: 32 episodes give 3 tabs,
        // labelled 1~15, 16~30 and 31~32, and the last tab always ends at the size.
        for (int i = 0; i < rows; i++) {
          int from = 1 + i * 15;
          int to = (i == (rows - 1)) ? parts.size() : ((i + 1) * 15);
          
          LinearLayout setTab = (LinearLayout)this.inflater.inflate(R.layout.setline, null);//集数页
          TextView tabText = (TextView)setTab.getChildAt(0);//tab名
          tabText.setText(from + "~" + to); //设置tab名
          tabText.setOnClickListener(this.rangeClickListener);//tab按钮监听
          this.rowsLayout.addView(setTab);
          // The first tab starts highlighted and becomes selectedRange.
          if (i == 0) {
            this.selectedRange = setTab;
            setTabSelected(this.selectedRange, true);
          }
        }

        LinearLayout row = null;
        // Each index divisible by 5 starts a new row, and row then holds it for the next four
        // boxes. Rows starting at index 15 or later get height 0, so only episodes 1 to 15 show at
        // first.
        for (int i = 0; i < parts.size(); i++) {
        	//序号
        	if(i%5==0)
        	{
        		//数据超过15个，不自动展开
        		boolean isExpanded = i < 15;
                //集数空间,一行5集
        		LinearLayout rowLayout = new LinearLayout(this.getContext());
        		// The row is added before its params are read, so getLayoutParams returns
        		// LinearLayout params supplied by colsLayout.
        		this.colsLayout.addView(rowLayout);
        		//填充父控件
        		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rowLayout.getLayoutParams();
        		layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
        		
        	    if (isExpanded) {
        	        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        	    } else {
        	        layoutParams.height = 0;
        	    }
        	    //保存
        		this.rowLayouts.add(rowLayout);
        		row  = rowLayout;
        	}
            LinearLayout setBox = (LinearLayout)this.inflater.inflate(R.layout.setbtn, null);
            // Added first for the same reason; a weight of 1 splits the row evenly among its five
            // boxes.
            row.addView(setBox);
            LinearLayout.LayoutParams setBoxParams = (LinearLayout.LayoutParams)setBox.getLayoutParams();
            setBoxParams.weight = 1;
            //序号界面
            TextView setText = (TextView)setBox.getChildAt(0);
            setText.setText((i + 1) + ""); 
            TextPaint tp = setText.getPaint();
            tp.setFakeBoldText(true);
            // The tag is the zero-based index read by setClickListener, while the label shows
            // index + 1.
            setText.setTag(i);//保存数据索引
            setText.setOnClickListener(this.setClickListener);
        }
        
        
        //位置不够，其他位置占位
        int surHeightCnt=parts.size()%5;
        // Pads the last row with invisible boxes so its buttons keep the width of full rows: 12
        // episodes leave 2 in the last row, so 3 placeholders are added.
        if(surHeightCnt>0)
	        for(int i=surHeightCnt;i<5;i++)
	        {
	        	LinearLayout setBox = (LinearLayout)this.inflater.inflate(R.layout.setbtn, null);
	            row.addView(setBox);
	            LinearLayout.LayoutParams setBoxParams = (LinearLayout.LayoutParams)setBox.getLayoutParams();
	            setBoxParams.weight = 1;
	            setBox.setVisibility(View.INVISIBLE);
	        }
        
      
      } else {
        // there's only one item
        ((LinearLayout)this.colsLayout.getParent()).getLayoutParams().height = 0;
      }
      //播放第一个
      playButton.setTag(0);
      //播放按钮监听
      playButton.setOnClickListener(this.setClickListener);
    }
        
    RadioButton btnSet = (RadioButton)this.findViewById(R.id.btn_set);//集
    this.setLine = (LinearLayout)findViewById(R.id.line_set);
    // The label gets the episode count, for example "[12]", and the button is hidden below 2
    // episodes.
    btnSet.setText(btnSet.getText() + "[" + video.parts.size() + "]");
    btnSet.setOnCheckedChangeListener(new VisibilityToggleListener(this));
    if(this.video.parts.size() <2)btnSet.setVisibility(View.GONE);
    
    RadioButton btnIntroduction = (RadioButton)this.findViewById(R.id.btn_introduction);
    this.introductionLine = (LinearLayout)findViewById(R.id.line_introduction);
    btnIntroduction.setOnCheckedChangeListener(new SecondPanelToggleListener(this));
    
    RadioButton btnRecommend = (RadioButton)this.findViewById(R.id.btn_recommend);
    this.recommendLine = (LinearLayout)findViewById(R.id.line_remommend);
    btnRecommend.setOnCheckedChangeListener(new FirstPanelToggleListener(this));
    // loadRecommend fills recommendLine, so recommendLine has to be assigned first.
    int count = loadRecommend(); //推荐数
    btnRecommend.setText(btnRecommend.getText() + "[" + count + "]");
    
    
    
    // Called after every image request, including the recommendation thumbnails.
    this.imageLoader.startLoading();
    //品牌店
    if(!brandStyle){
    	TextView title=(TextView) findViewById(R.id.page_title);
    	title.setText("品牌店");
    	Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a 1080x1920 display gives a 1058x1632 window.
        lp.width = (int) (d.getWidth() * 0.98);
        lp.height = (int) (d.getHeight() * 0.85);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }
    
  }
  private boolean brandStyle=true;
  /**
   * One entry per row of five episode boxes, in order.
   */
  List rowLayouts = new ArrayList();
  /**
   * The highlighted tab inside rowsLayout; it stays null when there are no tabs.
   */
  LinearLayout selectedRange = null;
  

  //推荐列表
  private int loadRecommend() {
    List recommends = NewsData.instance.recommendPages;
    // The pool is the first page's videos of the shared NewsData. If there are no pages or no videos,
    // no rows are added and 0 is returned.
    if (recommends.size() == 0 || ((NewsPage)recommends.get(0)).videos.size() == 0) {
      return 0;
    }
    
    // Picks are removed from this copy, so the shared page's list is left as it was.
    List recommendList = new ArrayList();
    recommendList.addAll(((NewsPage)recommends.get(0)).videos);
    //随机选取一半的视频
    List lastList = new ArrayList();
    // Half, rounded down: 7 videos gives 3, and 1 video gives 0. Removing each pick prevents repeats.
    int count = recommendList.size() / 2;
    
    for (int i = 0; i < count; i++) {
      // Index in [0, size), and the size shrinks by one after each pick.
      int index = (int)(Math.random() * recommendList.size());
      
      VideoItem recommendVideo = (VideoItem)recommendList.remove(index);
      lastList.add(recommendVideo);
    }
    
    // One row is added per pick, so the returned count matches the rows shown.
    fillRecommendList(this.recommendLine, lastList);
    
    return count;
  }
  /**
   * Always adds five star views: the filled count is clamped to 3..5 and the rest are white, so 1
   * shows 3 filled and 2 white, and 7 shows 5 filled.
   */
  private void fillStars(LinearLayout line, int stars)
  {
	  if(stars>5) stars=5;
	  if(stars<3) stars=3;
	  for(int i=1;i<=stars;i++)
	  {
		  View star = inflater.inflate(R.layout.star, null);
		  line.addView(star);
	  }
	  for(int i=stars+1;i<=5;i++)
	  {
		  View star = inflater.inflate(R.layout.star_white, null);
		  line.addView(star);
	  }
  }
  /**
   * Adds one inflated row per video; the row's play view carries its VideoItem as a tag for
   * itemClickListener.
   */
  private void fillRecommendList(LinearLayout line, List list) {
    for (int i = 0; i < list.size(); i++) {
      VideoItem video = (VideoItem)list.get(i);
      LinearLayout line2 = (LinearLayout)this.inflater.inflate(R.layout.list2, null);
      line.addView(line2);
      ImageView img = (ImageView)line2.findViewById(R.id.row_image);
      
      this.imageLoader.shrinkViewSize(img);
      this.imageLoader.loadCachedImage(img, video.imageUrl);
      
      ((TextView)line2.findViewById(R.id.video_name)).setText(video.name);
      LinearLayout star_line = (LinearLayout)line2.findViewById(R.id.star_line);
      fillStars(star_line, video.stars);
      ((TextView)line2.findViewById(R.id.video_actor)).setText(video.actor);
      View recommendPlayButton = line2.findViewById(R.id.page_img);
      recommendPlayButton.setTag(video);
      recommendPlayButton.setOnClickListener(this.itemClickListener);
    }  
  }
  
  // 切换到上一个(0)或下一个(1)集数页，与点击该页的tab相同
  final void switchPage(int direction) {
    // Direction 0 steps back and any other value steps forward. A null selectedRange gives
    // indexOfChild -1, so the null check stops a step that would otherwise land on index 0.
    int index = this.rowsLayout.indexOfChild(this.selectedRange) + (direction == 0 ? -1 : 1);
    if (this.selectedRange != null && index >= 0 && index < this.rowsLayout.getChildCount()) {
      // Passes the tab's text view, the view the tab listener is set on, so a switch behaves like
      // a tap on that tab.
      this.rangeClickListener.onClick(((LinearLayout)this.rowsLayout.getChildAt(index)).getChildAt(0));
    }
  }

  //打开评论窗口
  static void showCommentDialog(PlayPageDialog dialog, int type) {
    // A new comment dialog is made on each call and given this dialog's video and the comment
    // type.
    CommentDialog commentDialog = new CommentDialog(dialog.getContext());
    commentDialog.commentType = type;
    commentDialog.magazine = dialog.video;
    commentDialog.show();
  }
  
  /**
   * Colours the tab's first child light blue when selected and white otherwise.
   */
  static void setTabSelected(LinearLayout tab, boolean selected) {
    TextView tabText = (TextView)tab.getChildAt(0);
    if (selected) {
      tabText.setTextColor(Color.parseColor("#ff36a0ec"));
    } else {
      tabText.setTextColor(Color.WHITE);
    }
    
  }
}
