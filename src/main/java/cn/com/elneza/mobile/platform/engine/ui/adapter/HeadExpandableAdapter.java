/*
 * Binds an expandable list of group headers and their order rows: each group shows a title and a
 * count, and each child row shows one order's money, number, state, time and product name plus an
 * icon. Group i's children are childList.get(i), so the two lists must stay aligned by index. The
 * icon comes from the item's channel ID, mapped to an app ID through MainMenuActivity.kindAppIdMap
 * and loaded from that app's image directory. Rows whose product name contains "手续费" always show
 * the fee icon, and any failure while loading falls back to a default icon. The setters only swap
 * the lists, so the caller must call notifyDataSetChanged afterwards.
 */
package cn.com.elneza.mobile.platform.engine.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.ui.bean.Group;
import cn.com.elneza.mobile.platform.engine.ui.bean.Item;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.MainMenuActivity;

import java.util.ArrayList;
import java.util.List;

public class HeadExpandableAdapter extends BaseExpandableListAdapter
{
	/**
	 * Group headers, indexed by group position; its size is the group count.
	 */
	private ArrayList<Group> groupList;
	/**
	 * Child rows per group; entry i holds the items shown under groupList entry i.
	 */
	private ArrayList<List<Item>> childList;
	private Context context;
	/**
	 * Held as a field, but getChildView fetches AppsManager.getInstance() again rather than using
	 * it.
	 */
	AppsManager appsManager = AppsManager.getInstance();

	public HeadExpandableAdapter(Context contest, ArrayList<Group> groups, ArrayList<List<Item>> chi)
	{
		this.context = contest;
		this.groupList = groups;
		this.childList = chi;
	}

	public void setChilds(ArrayList<List<Item>> chi)
	{
		this.childList = chi;
	}

	public void setGroups(ArrayList<Group> groups)
	{
		this.groupList = groups;
	}

	@Override
	public int getGroupCount()
	{
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// An empty child list gives every group zero children instead of failing on
		// get(groupPosition). A non-empty list shorter than groupList still throws for the missing
		// positions.
		return childList.size() <= 0 ? 0 : childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Children in different groups share IDs: the first child of every group is ID 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupHolder groupHolder;
		if (convertView == null)
		{
			groupHolder = new GroupHolder();
			// Rows are inflated only when there is no recycled view, and the holder in the tag
			// saves the findViewById lookups on reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.group, null);
			groupHolder.titleTextView = (TextView) convertView.findViewById(R.id.group_name);
			groupHolder.countTextView = (TextView) convertView.findViewById(R.id.group_count);
			convertView.setTag(groupHolder);
		}
		else
		{
			groupHolder = (GroupHolder) convertView.getTag();
		}
		Group group = (Group) getGroup(groupPosition);
		groupHolder.titleTextView.setText(group.getTitle());
		groupHolder.countTextView.setText(group.getCount());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		ChildHolder childHolder;
		if (convertView == null)
		{
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			childHolder.chargeImageview = (ImageView) convertView.findViewById(R.id.order_form_item_icon_imageview);
			childHolder.chargeMoneyTextView = (TextView) convertView.findViewById(R.id.order_form_item_money_textview);
			childHolder.chargeNumberTextView = (TextView) convertView.findViewById(R.id.order_form_item_number_textview);
			childHolder.chargeStateTextView = (TextView) convertView.findViewById(R.id.order_form_item_state_textview);
			childHolder.chargeTimeTextView = (TextView) convertView.findViewById(R.id.order_form_item_time_textview);
			childHolder.productNameTextView = (TextView) convertView.findViewById(R.id.order_form_item_name_textview);
			convertView.setTag(childHolder);
		}
		else
		{
			childHolder = (ChildHolder) convertView.getTag();
		}
		Item item = (Item) getChild(groupPosition, childPosition);
		// The money is shown with "元" appended, so 12.5 is displayed as "12.5元".
		childHolder.chargeMoneyTextView.setText(item.getChargeMoney() + "元");
		childHolder.chargeNumberTextView.setText(item.getChargeNumber());
		childHolder.chargeStateTextView.setText(item.getChargeState());
		childHolder.chargeTimeTextView.setText(item.getChargeTime());
		childHolder.productNameTextView.setText(item.getProductName());

		String ChannelID = item.getChannelID();

		// An unmapped or empty channel ID leaves appid empty, so no icon is loaded and the default
		// icon is used.
		String appid = MainMenuActivity.kindAppIdMap.get(ChannelID);
		Drawable drawable = null;
		try
		{
			if (!TextUtils.isEmpty(appid))
			{
				//服务Id 1004 使用 1001 的图标
				if ("1004".equals(appid))
				{
					appid = "1001";
				}

				String imagePath = FileSetting.getInstance().getAppsResImgDir(appid);
				// The icon file is the app's image directory plus the icon name plus ".png", so
				// directory "/res/1001/" and icon "phone" give "/res/1001/phone.png".
				drawable = Drawable.createFromPath(imagePath + AppsManager.getInstance().getAppInfoByAppid(appid).getIcon() + ".png");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			drawable = null;
		}
		// Reads back the product name set above, so a fee row gets the fee icon even when an app
		// icon was loaded.
		if (childHolder.productNameTextView.getText().toString().contains("手续费"))
		{
			childHolder.chargeImageview.setImageResource(R.drawable.charge_type_fee);
		}
		else
		{
			if (drawable != null)
			{
				childHolder.chargeImageview.setImageDrawable(drawable);
			}
			else
			{
				childHolder.chargeImageview.setImageResource(R.drawable.order_default_icon);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Replaces both lists together so that they stay aligned; the list does not redraw until
	 * notifyDataSetChanged is called.
	 */
	public void setDatas(ArrayList<Group> groups, ArrayList<List<Item>> chi)
	{
		this.groupList = groups;
		this.childList = chi;
	}

	class GroupHolder
	{
		TextView titleTextView;
		TextView countTextView;
	}

	class ChildHolder
	{
		TextView productNameTextView;
		TextView chargeMoneyTextView;
		TextView chargeTimeTextView;
		TextView chargeStateTextView;
		TextView chargeNumberTextView;
		ImageView chargeImageview;
	}

	public interface OnHeaderClickListener
	{
		public View getHeaderView();

		public void updateHeaderView(View headerView, int firstVisibleGroupPos);
	}
}
