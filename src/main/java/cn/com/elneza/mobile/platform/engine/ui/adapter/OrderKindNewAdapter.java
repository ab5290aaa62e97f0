/*
 * Binds a flat list of order kinds, showing for each kind a title, a description and, when its app
 * is known, that app's icon. App IDs 1001 and 1002 take their descriptions from string resources,
 * while every other kind uses the bean's own description. The icon bitmap is looked up through
 * AppsManager from the kind's app ID and the icon name in its AppInfo. Any exception during
 * binding is printed, and the view is returned as far as it was bound.
 */
package cn.com.elneza.mobile.platform.engine.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.bean.OrderKindBean;
import cn.brivavex.e.store.R;

import java.util.List;

/**
 * 
 * 订单类型适配器
 * 
 */
public class OrderKindNewAdapter extends BaseAdapter
{

	/**
	 * Order kinds in display order; the position is both the item index and the item ID.
	 */
	private List<OrderKindBean> list;
	private Context mContext;
	AppsManager appsManager = AppsManager.getInstance();

	public OrderKindNewAdapter(Context context, List<OrderKindBean> llist)
	{
		this.list = llist;
		this.mContext = context;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		try
		{
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_form_kind_item, null);
				// The row's drawing cache is turned off once, when the row is inflated.
				convertView.setDrawingCacheEnabled(false);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// The three views are looked up again on every bind, whether the row is new or
			// recycled, so the holder fields always point at the views of this row.
			holder.title = (TextView) convertView.findViewById(R.id.order_kind_text);
			holder.description = (TextView) convertView.findViewById(R.id.order_kind_decription);
			holder.img = (ImageView) convertView.findViewById(R.id.order_kind_image);
			String appid = list.get(position).getAppid();

			// Size 17dp and colour #4A4A4A are set on every bind, so they override whatever the
			// layout declares.
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			holder.title.setTextColor(Color.parseColor("#4A4A4A"));
			holder.title.setText(list.get(position).getTitle());
			// The 话费充值 (1001) and QQ充值 (1002) kinds take fixed string resources instead of the
			// bean's description, wherever they stand in the list.
			if ("1001".equals(appid))
			{
				holder.description.setText(mContext.getResources().getString(R.string.Prepaid_recharge));
			}
			else if ("1002".equals(appid))
			{
				holder.description.setText(mContext.getResources().getString(R.string.QQrecharge));
			}
			else
			{
				holder.description.setText(list.get(position).getDesc());
			}
			// The row background is cleared on each bind.
			convertView.setBackgroundDrawable(null);
			AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
			// The icon shows only when the app ID is non-empty, is not "0" and has AppInfo. In
			// every other case the image view is set to GONE, so the text takes the space.
			if (appInfo != null && appsManager != null && ModelUtils.hasLength(appid) && !"0".equals(appid))
			{
				holder.img.setVisibility(View.VISIBLE);
				Bitmap bitmap = appsManager.getBitmapByFileName(appid, appInfo.getIcon());
				holder.img.setImageBitmap(bitmap);
			}
			else
			{
				holder.img.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder
	{
		public TextView title;
		public ImageView img;
		public TextView description;
	}

}
