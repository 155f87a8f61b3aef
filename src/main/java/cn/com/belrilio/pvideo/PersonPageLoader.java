/*
 * Fills the person page once its holder is ready: the phone number from NewsData goes into one
 * text view, and a label for the order state goes into another.
 */
package cn.com.belrilio.pvideo;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import cn.com.belrilio.news.NewsData;

final class PersonPageLoader implements PageCallback {
   private MainActivity activity;

   PersonPageLoader(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(ItemHolder holder) {
      View content = holder.contentView;
      TextView phoneText = (TextView)content.findViewById(R.id.txt_phone_number);
      TextView orderText = (TextView)content.findViewById(R.id.txt_order_month);
      phoneText.setText(NewsData.phoneNumber);
      String orderState;
      // Maps orderState 1 and 2 to fixed labels; any other value gets a third label.
      if(NewsData.orderState == 1) {
         orderState = "是";
      } else if(NewsData.orderState == 2) {
         orderState = "否";
      } else {
         orderState = "未知";
      }

      orderText.setText(orderState);
      ((View)orderText.getParent()).setVisibility(View.INVISIBLE);
      Log.e("action", "loadPersonPage");
   }
}
