package cn.com.belrilio.pvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class MessageDialog extends Dialog {
	private Button closeButton;
	public List items;
	private View.OnClickListener closeListener = new MessageDialogCloseListener(this);
	private LinearLayout lineContainer;
	private Button orderButton;
	private View.OnClickListener orderListener = new NoOpClickListener(this);

	public MessageDialog(Context context) {
		super(context, R.style.dialog_fullscreen);
	}

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg);
		this.orderButton = (Button) findViewById(R.id.img_order);
		this.closeButton = (Button) findViewById(R.id.img_close);
		this.closeButton.setOnClickListener(this.closeListener);
		this.orderButton.setOnClickListener(this.orderListener);
		this.orderButton.setVisibility(View.GONE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int newWidth = metrics.widthPixels;
		FrameLayout topLayout = (FrameLayout) findViewById(R.id.top);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
		layoutParams.width = newWidth;
		layoutParams.height = (newWidth * 320) / 480;
		topLayout.setLayoutParams(layoutParams);
		this.lineContainer = (LinearLayout) findViewById(R.id.line);
		for (String[] array : (List<String[]>) this.items) {
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.msg_line, null);
			this.lineContainer.addView(linearLayout);
			((TextView) linearLayout.findViewById(R.id.lbl_content)).setText(array[1]);
		}
	}
}
