/*
 * Holds three text views for one row, together with the comment dialog it was made for.
 */
package cn.com.belrilio.pvideo;

import android.widget.TextView;

public final class TextHolder {
  private CommentDialog dialog;  
  public TextView titleText;
  public TextView subtitleText;
  public TextView detailText;
  
  public TextHolder(CommentDialog dialog) {
    this.dialog = dialog;
  }
}
