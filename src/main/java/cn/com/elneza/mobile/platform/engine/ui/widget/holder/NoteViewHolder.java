/*
 * Builds announcement rows from the same note_message_item layout, recycling convertView through a
 * holder stored in its tag. A row shows ANNOUNCE_TITLE and the date part of UPDATE_DATE. The title
 * is greyed when OPERATE_STATUS is "1".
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

public class NoteViewHolder extends AbstractViewHolder {

	@Override
    public View getView(Context context, int position, View convertView, List<Map<String, String>> datas, PollListView listView) {

	    ViewHodler hodler;
        // A new row is inflated only without a recycled view; later calls read the cached holder
        // from the tag instead of searching the views again.
        if (convertView == null) {

            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.note_message_item, null);
            convertView.setDrawingCacheEnabled(false);
            hodler.title = (TextView) convertView.findViewById(R.id.title);
            hodler.itemView = (RelativeLayout) convertView.findViewById(R.id.itemView);
            hodler.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
            // Minimum width copies the list's current width, which is 0 before the list has been
            // laid out.
            convertView.setMinimumWidth(listView.getWidth());
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        hodler.title.setText(datas.get(position).get("ANNOUNCE_TITLE"));
        String dateNote = datas.get(position).get("UPDATE_DATE");
        // Only text before the first space is kept when hasLength accepts the value; for example
        // "A B" becomes "A". Otherwise the raw value is shown.
        if (ModelUtils.hasLength(dateNote) && dateNote.split(" ") != null) {
            hodler.date.setText(dateNote.split(" ")[0]);
        } else {
            hodler.date.setText(datas.get(position).get("UPDATE_DATE"));
        }
        // "1" selects light_gray2; any other value, including null, selects text42.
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
	   return ViewHolderManager.HolderType.note;
    }

	@Override
	public String getMoreParam() {
		return "UPDATE_DATE";
	}
}
