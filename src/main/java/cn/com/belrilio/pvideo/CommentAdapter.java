package cn.com.belrilio.pvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CommentAdapter extends BaseAdapter {
	private CommentDialog dialog;
	private LayoutInflater inflater;

	public CommentAdapter(CommentDialog dialog, Context context) {
		this.dialog = dialog;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return this.dialog.comments.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		TextHolder textHolder;
		if (convertView == null) {
			textHolder = new TextHolder(this.dialog);
			convertView = this.inflater.inflate(R.layout.commentrow, null);
			textHolder.titleText = (TextView) convertView.findViewById(R.id.txt_name);
			textHolder.subtitleText = (TextView) convertView.findViewById(R.id.txt_date);
			textHolder.detailText = (TextView) convertView.findViewById(R.id.txt_comment);
			convertView.setTag(textHolder);
		} else {
			textHolder = (TextHolder) convertView.getTag();
		}
		String[] items = (String[]) this.dialog.comments.get(position);
		textHolder.titleText.setText(items[0]);
		textHolder.subtitleText.setText(items[3]);
		textHolder.detailText.setText(items[2]);
		return convertView;
	}
}
