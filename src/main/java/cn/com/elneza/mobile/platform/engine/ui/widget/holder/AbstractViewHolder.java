/*
 * Contract for list row builders: getView fills one row from a map in datas, getHolderType tags
 * the builder, and getMoreParam returns a field name.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget.holder;

import android.content.Context;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.ui.widget.PollListView;

import java.util.List;
import java.util.Map;

public abstract class AbstractViewHolder {
    public abstract View getView(Context context, int position, View convertView, List<Map<String, String>> datas, PollListView listView);
    public abstract ViewHolderManager.HolderType getHolderType();
    public abstract String getMoreParam();
}
