/*
 * Builds order rows showing product name, account, total price, a shortened orderTime, an icon
 * picked by channel, and a coloured status label. Views are recycled through a holder kept in
 * convertView's tag. The status text, text colour and background each come from comparing
 * statusName with localized status strings.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget.holder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.ui.widget.PollListView;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.MainMenuActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderViewHolder extends AbstractViewHolder {

	@Override
    public View getView(Context context, int position, View convertView,
            List<Map<String, String>> datas, PollListView listView) {
	    ViewHodler hodler;
        // Inflated only when there is no recycled row; otherwise the holder cached in the tag is
        // reused.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_form_item_01, null);
            hodler.title = (TextView) convertView.findViewById(R.id.order_form_item_name_textview);
            hodler.querynumber = (TextView) convertView.findViewById(R.id.order_form_item_number_textview);
            hodler.dateTime = (TextView) convertView.findViewById(R.id.order_form_item_time_textview);
            hodler.status = (TextView) convertView.findViewById(R.id.order_form_item_state_textview);
            hodler.icon = (ImageView) convertView.findViewById(R.id.order_form_item_icon_imageview);
            hodler.money = (TextView) convertView.findViewById(R.id.order_form_item_money_textview);
            convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_70));
            convertView.setMinimumWidth(listView.getWidth());
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        hodler.title.setText(datas.get(position).get("productName"));
        hodler.querynumber.setText(datas.get(position).get("account"));
        hodler.money.setText(datas.get(position).get("totalprice"));
        
        String dateTimeString = datas.get(position).get("orderTime");
        // If orderTime starts with today's yyyy-MM-dd, the time is shown without seconds; for
        // example "... 10:20:30" becomes "10:20". Otherwise "yyyy-MM-dd ..." is cut to "MM-dd".
        // orderTime must be non-null and contain a space.
        if(dateTimeString.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))){
            dateTimeString = dateTimeString.split(" ")[1];
            dateTimeString = dateTimeString.substring(0, dateTimeString.lastIndexOf(":"));
        } else {
            dateTimeString = dateTimeString.split(" ")[0];
            dateTimeString = dateTimeString.substring(dateTimeString.indexOf("-")+1,dateTimeString.length());
        }
        hodler.dateTime.setText(dateTimeString);

        // The app id is looked up by channelid. Channel "1002" always becomes "1003". Channel
        // "1003" becomes "1003" unless its mapped id is "1103".
        String appid = MainMenuActivity.kindAppIdMap.get(datas.get(position).get("channelid"));
        if (("1003".equals(datas.get(position).get("channelid")) && !"1103".equals(appid))|| "1002".equals(datas.get(position).get("channelid"))) {
            appid = "1003";
        }

        Drawable drawable = null;
        try {
            // "1004" is then replaced by "1001". The icon path is the app's resource image
            // directory, plus the app's icon name, plus ".png".
            if (!TextUtils.isEmpty(appid)) {
                if ("1004".equals(appid)) {
                    appid = "1001";
                }
                String imagePath = FileSetting.getInstance().getAppsResImgDir(appid);
                drawable = BitmapDrawable.createFromPath(imagePath + AppsManager.getInstance().getAppInfoByAppid(appid).getIcon() + ".png");
            } else {
                drawable = null;
            }
        } catch (Exception e) {
        }
        // Titles containing 手续费 (fee) always get the fee icon, even when an app icon was loaded.
        if (hodler.title.getText().toString().contains("手续费")) {
            hodler.icon.setImageResource(R.drawable.charge_type_fee);
        } else if (drawable != null) {
            hodler.icon.setImageDrawable(drawable);
        } else {
            hodler.icon.setImageResource(R.drawable.order_default_icon);
        }
        
        // 设置订单状态
        hodler.status.setTextColor(getStatusColor(context, datas.get(position).get("statusName")));
        hodler.status.setText(getStatusName(context, datas.get(position).get("statusName")));
        hodler.status.setBackgroundColor(getStatusBackground(context, datas.get(position).get("statusName")));
        return convertView;
    }
	
	/**
     * 获取订单状态
     * 
     * @param mContext
     * @param statusName
     */
    private String getStatusName(Context mContext, String statusName) {
        String statusString = null;
        if (mContext.getString(R.string.transaction_failure).equals(statusName)
                || mContext.getString(R.string.transaction_successed).equals(statusName)
                || mContext.getString(R.string.back_money_successed).equals(statusName)) {
            statusString = statusName;
        } else if (mContext.getString(R.string.order_searching).equals(statusName)) {
            statusString = mContext.getString(R.string.order_processing);
        }
        return statusString;
    }
    
    /**
     * 获取订单字体颜色
     * 
     * @param mContext
     * @param statusName
     */
    private int getStatusColor(Context mContext, String statusName) {
        int color = 0;
        if (mContext.getString(R.string.transaction_failure).equals(statusName)) {
            return mContext.getResources().getColor(R.color.white);
        } else if (mContext.getString(R.string.back_money_successed).equals(statusName)) {
            return mContext.getResources().getColor(R.color.order_state_tv_gray);
        } else if (mContext.getString(R.string.order_searching).equals(statusName)) {
            return mContext.getResources().getColor(R.color.white);
        } else {
            color = mContext.getResources().getColor(R.color.order_state_tv_gray);
        }
        return color;
    }
    
    /**
     * 获取订单处理状态背景
     * 
     * @param mContext
     * @param statusName
     */
    private int getStatusBackground(Context mContext, String statusName) {
        int color = 0;
        if (mContext.getString(R.string.transaction_failure).equals(statusName)) {
            return mContext.getResources().getColor(R.color.order_state_red);
        } else if (mContext.getString(R.string.back_money_successed).equals(statusName)) {
            return mContext.getResources().getColor(R.color.order_state_gray);
        } else if (mContext.getString(R.string.order_searching).equals(statusName)) {
            return mContext.getResources().getColor(R.color.order_state_orange);
        } else {
            color = mContext.getResources().getColor(R.color.order_state_gray);
        }
        return color;
    }

	class ViewHodler {
	    
	    public TextView title;
	    public TextView querynumber;
	    public TextView dateTime;
	    public TextView status;
	    public ImageView icon;
	    public TextView money;
	}

	@Override
    public ViewHolderManager.HolderType getHolderType() {
	   return ViewHolderManager.HolderType.order;
    }

	@Override
	public String getMoreParam() {
		return "orderTime";
	}
	
	    private SimpleDateFormat getCurrentDateFormate(Date date, Context mContext) {
        SimpleDateFormat sf5 = new SimpleDateFormat(mContext.getResources().getString(
                R.string.str_pay_query_date_format_5));
        SimpleDateFormat sf2 = new SimpleDateFormat(mContext.getResources().getString(
                R.string.str_pay_query_date_format_2));
        SimpleDateFormat sf4 = new SimpleDateFormat(mContext.getResources().getString(
                R.string.str_pay_query_date_format_4));

        if (!sf5.format(new Date()).equals(date)) {
            sf2 = sf4;
        }
        return sf2;
    }
}
