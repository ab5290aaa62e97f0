/*
 * Lists orders in a dialog. For rows whose state is "未知", "未支付" or "交易中" it starts a
 * RefreshPayStatus, which updates that row's state label and progress bar. Each refresh is tagged
 * on its row view and kept in listsList. When a recycled row is bound again, its old refresh is
 * stopped and dropped, and release stops all that remain and drops the list.
 */
package cn.brivavex.e.store.business.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.ui.utils.ViewHolderUtils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.business.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付列表展示Adapter，展示支付列表
 */
public class MobileChargeFullDialogAdapter extends BaseAdapter {
	private Context context;
	private List<OrderInfo> itemsList;
	/**
	 * Holds the refresh objects started by getView and not yet stopped, so release can stop them
	 * all.
	 */
	private List<RefreshPayStatus> listsList;
	private AbstractActivity mAbstractActivity;
	public MobileChargeFullDialogAdapter(Context context, List<OrderInfo> list,AbstractActivity activit) {
		this.context = context;
		this.itemsList = list;
		mAbstractActivity=activit;
		listsList=new ArrayList<RefreshPayStatus>();
	}

	/**
	 * 重新设置数据
	 */
	public void setNewList(List<OrderInfo> list) {
		// Replaces only the reference; the rows are not refreshed here.
		this.itemsList = list;

	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.moblie_dialog_items, null);
		}
		TextView chargeNumberTextView = (TextView) ViewHolderUtils.getView(convertView, R.id.moblie_charge_dialog_item_charge_id);
		TextView chargeStateTextView = (TextView) ViewHolderUtils.getView(convertView, R.id.moblie_charge_dialog_item_charge_state);
		TextView chargeMoneyTextView = (TextView) ViewHolderUtils.getView(convertView, R.id.moblie_charge_dialog_item_charge_money);
		TextView chargeTimeTextView = (TextView) ViewHolderUtils.getView(convertView, R.id.moblie_charge_dialog_item_charge_time);
		ProgressBar progressBar = (ProgressBar) ViewHolderUtils.getView(convertView, R.id.timerProgress);
		// The tag holds the refresh started the last time this view was bound. A recycled view now
		// shows another position, so that refresh is stopped before the new data is drawn.
		Object oldRefresh = convertView.getTag(R.id.moblie_charge_dialog_item_charge_state);
		if (oldRefresh instanceof RefreshPayStatus) {
			((RefreshPayStatus) oldRefresh).breakRequest();
			if (listsList != null) {
				listsList.remove(oldRefresh);
			}
			convertView.setTag(R.id.moblie_charge_dialog_item_charge_state, null);
		}
		// 显示数据
		final OrderInfo mobileChargeProductBean = itemsList.get(position);
		// The label reads the account, a full-width space, the total price and 元.
		chargeMoneyTextView
				.setText(new StringBuilder().append(mobileChargeProductBean.getAccount()).append("　")
						.append(mobileChargeProductBean.getTotalPrice())
						.append("元").toString());
		chargeNumberTextView.setText("订单号"+mobileChargeProductBean.getOrderId());
		chargeStateTextView.setText(mobileChargeProductBean.getOrderState());
		chargeTimeTextView.setText(mobileChargeProductBean.getDealTiem());
		// For these three states the shown text is replaced by "正在查询..." until the refresh writes
		// a new one.
		if("未知".equals(mobileChargeProductBean.getOrderState())||"未支付".equals(mobileChargeProductBean.getOrderState())||"交易中".equals(mobileChargeProductBean.getOrderState())){
			chargeStateTextView.setText("正在查询...");
			RefreshPayStatus refreshPayStatus =new RefreshPayStatus();
			listsList.add(refreshPayStatus);
			convertView.setTag(R.id.moblie_charge_dialog_item_charge_state, refreshPayStatus);
			refreshPayStatus.refreshStatus(mobileChargeProductBean.getOrderState(), chargeStateTextView, progressBar, mAbstractActivity, mobileChargeProductBean.getOrderId());
		}
		return convertView;
	}
	/**
	 * 释放资源
	 */
	public void release(){
		// Stops every tracked refresh, then clears the list and sets it to null.
		if(listsList!=null){
			for(RefreshPayStatus refreshPayStatus:listsList){
				refreshPayStatus.breakRequest();
			}
			listsList.clear();
			listsList=null;
		}
	}
}
