/*
 * Binds one row of a payment-record list. getView inflates a new row or reuses a recycled one,
 * keeping its four TextViews in a ViewHolder stored as the view's tag, then upDateView fills them
 * from that row's map. The "type" value picks the label, which keys give the date and amount, and
 * how "status" maps to a text colour. Dates are cut at the first dot, parsed with format 1, then
 * re-shown in the format getCurrentDateFormate picks. getMoreParam gives the key that
 * ViewHolderManager.getOrderByDateParam returns for the query type.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.ui.widget.PollListView;
import cn.brivavex.e.store.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class QueryPayRecoderViewHolder extends AbstractViewHolder{

	@Override
	public ViewHolderManager.HolderType getHolderType() {
		// ViewHolderManager.initViewHolder files this holder under whatever this returns.
		return ViewHolderManager.HolderType.query;
	}

	@Override
	public View getView(Context context, int position, View convertView,
			List<Map<String, String>> datas, PollListView listView) {
		ViewHolder holder = null;

		// A new row has its views looked up once. A recycled row brings its holder back through
		// the tag, so the lookups are skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.query_pay_record_list_item, null);
			convertView.setDrawingCacheEnabled(false);
			
			holder.taskTypeName = (TextView) convertView.findViewById(R.id.task_type_name);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.taskDate = (TextView) convertView.findViewById(R.id.task_date);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			
			convertView.setMinimumHeight((int)context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_70));
			convertView.setMinimumWidth(listView.getWidth());
			// The else branch depends on this tag being set here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This runs for new and recycled rows alike. Every path in upDateView sets all four texts
		// and the status colour, so no value from an earlier row carries over.
		upDateView(context, holder, datas.get(position));
		return convertView;
	}

	class ViewHolder {
		public TextView taskTypeName;
		public TextView money;
		public TextView taskDate;
		public TextView status;
	}

	@Override
	public String getMoreParam() {
		// Passed on unchanged by ViewHolderManager.getOrderByDateParam.
		return "createTime";
	}

	private void upDateView(Context mContext, ViewHolder holder, Map<String, String> map){
		// Format 1 is used only to parse the incoming date text. Display formats come from
		// getCurrentDateFormate.
		SimpleDateFormat sf = new SimpleDateFormat(mContext.getResources().getString(
				R.string.str_pay_query_date_format_1));
		String status = map.get("status");
		String type = map.get("type");

		// The status text comes straight from "statusName" for every type. Only its colour depends
		// on type and status.
		holder.status.setText(map.get("statusName"));
		// Type "206" reads "createTime" and "applyAmount" and uses a fixed label. All other types
		// take the else branch.
		if ("206".equals(type)) {
			String createTime = map.get("createTime");
			Date date = null;
			// Everything from the first dot on is removed, so "12.5.3" becomes "12".
			if (createTime.contains(".")) {
				createTime = createTime.substring(0,
						createTime.indexOf("."));
			}
			// A parse failure is only logged. The date stays null, and the unparsed text is shown
			// as it is.
			try {
				date = sf.parse(createTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat current_sf = getCurrentDateFormate(
					date, mContext);
			// When parsing failed, the formatter picked for a null date goes unused and the cut
			// raw text is shown.
			holder.taskDate.setText(date == null ? createTime : current_sf.format(date));
			holder.taskTypeName.setText(mContext.getString(
					R.string.str_btn_2));
			// The amount gets a leading space and the str_bind_apply_msg_32 suffix.
			holder.money.setText(" "
					+ map.get("applyAmount")
					+ mContext.getString(R.string.str_bind_apply_msg_32));

			// Status "3" gives text42, "4" or "5" gives red_1, and anything else, null included,
			// gives text26.
			if ("3".equals(status)) {
				holder.status.setTextColor(mContext.getResources()
						.getColor(R.color.text42));
			} else if ("4".equals(status)
					|| "5".equals(status)) {
				holder.status.setTextColor(mContext.getResources()
						.getColor(R.color.red_1));
			} else {
				holder.status.setTextColor(mContext
						.getResources().getColor(R.color.text26));
			}
		} else {

			String createTime = map.get("taskDate");
			// "taskDate" wins when it is present and not empty. Otherwise "createTime" is used.
			if (createTime == null || "".equals(createTime)) {
				createTime = map.get("createTime");
			}
			Date date = null;
			if (createTime.contains(".")) {
				createTime = createTime.substring(0,
						createTime.indexOf("."));
			}
			try {
				date = sf.parse(createTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat current_sf = getCurrentDateFormate(
					date, mContext);
			holder.taskDate.setText(date == null ? createTime : current_sf.format(date));
			// These types take the amount from "money", not "applyAmount".
			holder.money.setText(map.get("money")
					+ mContext.getResources().getString(
							R.string.str_bind_apply_msg_32));

			// For type "1001" the label repeats the amount after a space. Status "1" is red_1, "2"
			// is text26, and the rest are text42.
			if ("1001".equals(type)) {
				String taskName = mContext
						.getResources()
						.getString(
								R.string.str_title_menu_item_text_1);
				holder.taskTypeName.setText(taskName
						+ " "
						+ map.get("money")
						+ mContext
								.getResources()
								.getString(
										R.string.str_bind_apply_msg_32));
				if ("1".equals(status)) {
					holder.status.setTextColor(mContext
							.getResources().getColor(R.color.red_1));
				} else if ("2".equals(status)) {
					holder.status.setTextColor(mContext
							.getResources().getColor(R.color.text26));
				} else {
					holder.status.setTextColor(mContext
							.getResources().getColor(R.color.text42));
				}
			} else if ("215".equals(type)) {
				// Types "215", "217" and "218" get fixed labels and text42 whatever the status.
				holder.taskTypeName.setText("快捷付充值");
				holder.status.setTextColor(mContext.getResources()
						.getColor(R.color.text42));
			} else if ("217".equals(type)) {
				holder.taskTypeName.setText("微信充值");
				holder.status.setTextColor(mContext.getResources()
						.getColor(R.color.text42));
			} else if ("218".equals(type)) {
				holder.taskTypeName.setText("快捷支付");
				holder.status.setTextColor(mContext.getResources()
						.getColor(R.color.text42));
			} else {
				// Any other type gets the menu_item_text_3 label and text42.
				String taskName = mContext.getResources().getString(
						R.string.str_title_menu_item_text_3);
				holder.taskTypeName.setText(taskName);
				holder.status.setTextColor(mContext
						.getResources().getColor(R.color.text42));

			}
		}

	}

	// Dates from today use format 2, all other dates format 4
	private SimpleDateFormat getCurrentDateFormate(Date date, Context mContext){
		// Format 5 only compares days: a date counts as today when it and now render to the same
		// string. A null date never counts as today.
		SimpleDateFormat sf5 = new SimpleDateFormat(
				mContext
						.getResources()
						.getString(R.string.str_pay_query_date_format_5));
		SimpleDateFormat current_sf = new SimpleDateFormat(
				mContext
						.getResources()
						.getString(R.string.str_pay_query_date_format_2));
		SimpleDateFormat sf4 = new SimpleDateFormat(
				mContext
						.getResources()
						.getString(R.string.str_pay_query_date_format_4));
		Date curdate = new Date();
		if (date == null || !sf5.format(curdate).equals(
				sf5.format(date))) {
			current_sf = sf4;
		}
		return current_sf;
	}
}
