/*
 * Builds message rows from note_message_item, recycling convertView through a holder stored in its
 * tag. A row shows MSG_TITLE and the date part of UPDATE_DATE. The title is greyed when
 * OPERATE_STATUS is "1".
 */
package cn.com.elneza.mobile.platform.engine.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.widget.PollListView;
import cn.brivavex.e.store.R;

import java.util.List;
import java.util.Map;

public class MessageViewHolder extends AbstractViewHolder {

	@Override
    public View getView(Context context, int position, View convertView, List<Map<String, String>> datas, PollListView listView) {

	    ViewHodler hodler;
        // A new row is inflated only when no recycled view is passed in; the holder is cached in
        // the tag so later calls skip findViewById.
        if (convertView == null) {

            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.note_message_item, null);
            convertView.setDrawingCacheEnabled(false);
            hodler.title = (TextView) convertView.findViewById(R.id.title);
            hodler.itemView = (RelativeLayout) convertView.findViewById(R.id.itemView);
            hodler.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
            // Minimum width follows the list's current width, so a list with no layout yet gives
            // 0.
            convertView.setMinimumWidth(listView.getWidth());
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        hodler.title.setText(datas.get(position).get("MSG_TITLE"));
        String dateMessage = datas.get(position).get("UPDATE_DATE");
        // When hasLength accepts the value, only the text before the first space is shown; for
        // example "A B" shows "A". Otherwise the raw value is set.
        if (ModelUtils.hasLength(dateMessage) && dateMessage.split(" ") != null) {
            hodler.date.setText(dateMessage.split(" ")[0]);
        } else {
            hodler.date.setText(datas.get(position).get("UPDATE_DATE"));
        }
        // "1" selects the light_gray2 colour; any other value, including a missing one, selects
        // text42.
        if ("1".equals(datas.get(position).get("OPERATE_STATUS"))) {
            String colorString = context.getResources().getString(R.color.light_gray2);
            hodler.title.setTextColor(Color.parseColor(colorString));
        } else {
            String colorString = context.getResources().getString(R.color.text42);
            hodler.title.setTextColor(Color.parseColor(colorString));
        }
        return convertView;
    }
	
	class ViewHodler {
		
		public TextView title;
		public TextView date;
		public RelativeLayout itemView;
		public TextView shortContent;
	}

	@Override
    public ViewHolderManager.HolderType getHolderType() {
	   return ViewHolderManager.HolderType.message;
    }

	@Override
	public String getMoreParam() {
		return "UPDATE_DATE";
	}
}
