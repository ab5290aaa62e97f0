/*
 * Shows orders already recorded for the same charge number, passed in through the orders extra,
 * and lets the user open any of them. initAppsView registers a pull-to-refresh listener and calls
 * initDatas. initDatas builds the title, adapter and row clicks only when the extra holds at least
 * one order. Refresh and each resume reload the list from getLocalRepeatOrder, using the stored
 * aid, the charge number and type, and the current time, and push it into the adapter if one
 * exists. onDestroy releases that adapter.
 */
package cn.brivavex.e.store.business.mobile;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.widget.PollListView;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.OrderInfo;
import cn.brivavex.e.store.business.qq.QqOrderInfo;

import java.util.ArrayList;

/**
 * 重复提交手机充值
 */
public class MobileChargeMutilsActivity extends AbstractChargeActivity {
	private TextView titleTextView;
	private PollListView listView;
	private String chargeNumber, chargeType;
	private Intent intent;
	private ArrayList<OrderInfo> orderInfos;
	MobileChargeFullDialogAdapter adapter;

	public MobileChargeMutilsActivity() {
	}

	@Override
	public int getAppsLayoutId() {
		return R.layout.mobile_charge_mutils;
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return null;
	}

	@Override
	public String getTitleString() {
		return getString(R.string.back);
	}

	@Override
	public int getLeftImageId() {
		return R.drawable.ump_header_back_btn_normal;
	}

	@Override
	public void onResume(EngineActivityData mData)
			throws EngineCommonException {
		super.onResume(mData);
		// Reloaded on every resume using the current time, so the list includes orders placed on
		// screens opened from here. The adapter exists only if initDatas found at least one
		// order in the extra.
		String aid = (String) dataManager.getDataFromPerference("aid", "");
		orderInfos = getLocalRepeatOrder(aid, chargeNumber,
				System.currentTimeMillis(), chargeType);
		if (adapter != null) {
			adapter.setNewList(orderInfos);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initAppsView(View view) {
		if (null != view) {
			try {
				titleTextView = (TextView) view.findViewById(R.id.mobile_charge_mutils_title_textview);
				listView = (PollListView) view.findViewById(R.id.mobile_charge_mutils_listview);
				listView.setonRefreshListener(new PollListView.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						// onRefreshComplete is called on the list even when no adapter exists to
						// receive the reloaded orders.
						String aid = (String) dataManager.getDataFromPerference("aid", "");
						orderInfos = getLocalRepeatOrder(aid, chargeNumber, System.currentTimeMillis(), chargeType);
						listView.onRefreshComplete(); 
						if (adapter != null) {
							adapter.setNewList(orderInfos);
							adapter.notifyDataSetChanged(); 
						}
					}
					
					@Override
					public void onMorefresh() {
						
					}
				});
				initDatas();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initDatas() {
		try {
			intent = getIntent();
			chargeNumber = intent.getStringExtra("chargeNumber");
			chargeType = intent.getStringExtra("chargeType");
			orderInfos = intent.getParcelableArrayListExtra("orders");
			if (null == orderInfos || orderInfos.size() < 1) {
			} else {
				// The title says, in Chinese, that the charge number has this many order records
				// within 60 minutes and asks the user to check them. Font tags color the quoted
				// number and count.
				titleTextView
						.setText(Html
								.fromHtml("充值号码"
										+ "<font color='#fe3000'>\""
										+ chargeNumber
										+ "\"</font>"
										+ "在60分钟内有"
										+ "<font color='#fe3000'>\""
										+ orderInfos.size()
										+ "笔订单记录"
										+ "\"</font>，"
										+ "请查看！"));
				 adapter = new MobileChargeFullDialogAdapter(this,
						orderInfos, this);
				listView.setAdapter(adapter);
				addListeners();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy(EngineActivityData mData)
			throws EngineCommonException {
		super.onDestroy(mData);
		if (adapter != null) {
			adapter.release();
		}
	}

	private void addListeners() {
		try {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					// orderInfos is read at position - 1, so the list row at position 1 opens the
					// first order. The field is read at click time, so after a refresh or resume
					// the rows map onto the reloaded list.
					OrderInfo orderInfo = orderInfos.get(position - 1);
					Intent intent = null;
					// Landline and mobile charge orders open MobileChargeDetailActivity. A QQ
					// monthly order opens QqOrderInfo with gameId set to 1002, and any other type
					// opens it with 1003. Every branch marks the intent with isRepeat set to 1 and
					// attaches the order itself.
					if ("固话充值".equals(orderInfo.getChargeType()) || "手机充值".equals(orderInfo.getChargeType())) {
						intent = new Intent(MobileChargeMutilsActivity.this,
								MobileChargeDetailActivity.class);
						intent.putExtra("isRepeat","1");
					} else if ("QQ包月".equals(orderInfo.getChargeType())) {
						orderInfo.setGameId("1002");
						intent = new Intent(MobileChargeMutilsActivity.this,
								QqOrderInfo.class);
						intent.putExtra("isRepeat","1");
					} else {
						orderInfo.setGameId("1003");
						intent = new Intent(MobileChargeMutilsActivity.this,
								QqOrderInfo.class);
						intent.putExtra("isRepeat","1");
					}
					intent.putExtra("orderInfo", orderInfo);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCloseActivityReceiver(int flgId) {
		if(flgId <= 6){
			finish();
		}
	}
}
