package cn.com.belrilio.pvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belrilio.news.VideoItem;
import cn.com.belrilio.util.HttpUtil;
import cn.com.belrilio.util.LogUtil;
import cn.com.belrilio.widget.OnRefreshListener;
import cn.com.belrilio.widget.RefreshListView;
import cn.com.belrilio.widget.ResizeLinearLayout;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import android.view.View;
import android.view.WindowManager;

public final class CommentDialog extends Dialog {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public VideoItem magazine;

	RefreshListView commentList;
	TextView countText;
	EditText inputEdit;
	Button submitButton;
	String commentUrl;
	String lastDate;
	public int commentType = 0; //0为评论，1为影评
	public Handler handler = new CommentHandler(this);
	OnRefreshListener refreshListener;
	List comments = new ArrayList();

	public CommentDialog(Context context) {
		super(context, R.style.dialog_fullscreen);
		this.refreshListener = new ReloadListener(this);
	}

	static String formatDate(String dateStr) {
		String formattedDate = "";
		try {
			Date date = new Date(Long.parseLong(dateStr));
			formattedDate = dateFormat.format(date);
		} catch (Exception e) {
		}
		return formattedDate;
	}


    private static Element findFirstElement(Element nodeElement, String nodeTagName) {
        Element element = null;
        NodeList numberList = nodeElement.getElementsByTagName(nodeTagName);
        if (!(numberList == null || numberList.getLength() == 0)) {
            element = (Element) numberList.item(0);
        }
        return element;
    }

	final void hideSubmitIfEmpty() {
		if (this.inputEdit.getText().toString().length() == 0) {
			this.countText.setVisibility(View.GONE);
			this.submitButton.setVisibility(View.GONE);
		}
	}

	static void submitComment(CommentDialog dialog, String nickName, String level, String comment) {
		StringBuffer bodyBuf = new StringBuffer();
		try {
			StringBuffer body = bodyBuf.append("action=submit").append("&commentType=" + dialog.commentType)
					.append("&videoId=" + URLEncoder.encode(dialog.magazine.id, "UTF-8"))
					.append("&videoName=" + URLEncoder.encode(dialog.magazine.name, "UTF-8"))
					.append("&nickName=" + URLEncoder.encode(nickName, "UTF-8"))
					.append("&comment=" + URLEncoder.encode(comment, "UTF-8"))
					.append("&level=" + URLEncoder.encode(level, "UTF-8"));
			HttpUtil.post(dialog.commentUrl, body.toString(), "UTF-8");
			dialog.handler.obtainMessage(0, "评论提交成功!").sendToTarget();
		} catch (Exception e) {
			LogUtil.logError("submitCommit", e);
			dialog.handler.obtainMessage(0, "评论提交失败!").sendToTarget();
		}
	}

	// new comments come first, topped up with older ones to at most 50
	static void mergeComments(CommentDialog dialog, List newComments) {
		int remaining = 50 - newComments.size();
		if (remaining > 0) {
			int count = remaining > dialog.comments.size() ? dialog.comments.size() : remaining;
			newComments.addAll(dialog.comments.subList(0, count));
		}
		dialog.comments = newComments;
		if (dialog.lastDate != null) {
			dialog.commentList.setUpdatedText("最后更新:" + formatDate(dialog.lastDate));
		}
	}

    private static String getChildText(Element nodeElement, String childElemenName) {
        String text = null;
        Element childElement = findFirstElement(nodeElement, childElemenName);
        if (childElement != null) {
            Node firstChild = childElement.getFirstChild();
            if (firstChild != null) {
                text = firstChild.getNodeValue();
            }
        }
        return text;
    }

	final List loadComments() {
		List result = new LinkedList();
		StringBuffer bodyBuf = new StringBuffer();
		try {
			bodyBuf.append("action=query");
			bodyBuf.append("&commentType=" + this.commentType);
			if(null != this.lastDate) {
				bodyBuf.append("&lastDate=" + this.lastDate);
			}
			bodyBuf.append("&videoId=" + URLEncoder.encode(this.magazine.id, "UTF-8"));
			String responseXml = HttpUtil.post(this.commentUrl, bodyBuf.toString(), "UTF-8");
			if (responseXml != null && !responseXml.equals("")) {
				ByteArrayInputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Element nodeElement = builder.parse(inputStream).getDocumentElement();
				String text = getChildText(nodeElement, "lastDate");
				if(null != text && !"".equals(text)) {
					this.lastDate = text;
				}
				Element commentListElement = findFirstElement(nodeElement, "commentList");
				if(null != commentListElement) {
					NodeList numberList = commentListElement.getElementsByTagName("commentItem");
					for(int i = 0; i < numberList.getLength(); i++) {
						Element nodeCommentItem = (Element) numberList.item(i);
						String nickname = getChildText(nodeCommentItem, "nickName");
						String comment = getChildText(nodeCommentItem, "comment");
						String level = getChildText(nodeCommentItem, "level");
						String date =getChildText(nodeCommentItem, "submitDate");
						result.add(new String[]{nickname, level, comment, formatDate(date)});
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("loadComment", e);
		}
		return result;
	}

	static void showSubmitControls(CommentDialog dialog) {
		dialog.countText.setVisibility(View.VISIBLE);
		dialog.submitButton.setVisibility(View.VISIBLE);
	}

	final void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	static void beginSubmit(CommentDialog dialog) {
		((InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(dialog.inputEdit.getWindowToken(), 0);
		dialog.inputEdit.setText("");
		dialog.hideSubmitIfEmpty();
		dialog.showToast("评论提交中...");
	}

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		this.commentUrl = getContext().getString(R.string.app_comment_url);
		((TextView) findViewById(R.id.txt_videoname)).setText(this.magazine.name);
		if (this.commentType == 0) {
			((RelativeLayout) findViewById(R.id.bellow)).setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			((ResizeLinearLayout) ((FrameLayout) getWindow().findViewById(android.R.id.content)).getChildAt(0)).setOnResizeListener(new CompareListener(this));
			this.countText = (TextView) findViewById(R.id.txt_count);
			this.inputEdit = (EditText) findViewById(R.id.input_comment);
			this.inputEdit.addTextChangedListener(new CounterTextWatcher(this));
			this.submitButton = (Button) findViewById(R.id.btn_submit);
			this.submitButton.setOnClickListener(new SearchClickListener(this));
		} else {
			((TextView) findViewById(R.id.lbl_comment)).setText("影评");
		}
		this.commentList = (RefreshListView) findViewById(R.id.commentLine);
		this.commentList.setRefreshListener(this.refreshListener);
		CommentAdapter adapter = new CommentAdapter(this, getContext());
		this.commentList.setAdapter(adapter);
		new LoadListTask(this).execute(new Void[0]);
	}

}
