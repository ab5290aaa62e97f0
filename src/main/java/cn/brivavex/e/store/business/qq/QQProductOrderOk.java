/*
 * Shows the confirmation page for a QQ order held in the inherited orderInfo: the count with its
 * unit, total price, product name and account. updataView works out the charge type from the
 * product name and looks up local orders for the same account and type; if any exist, a warning
 * icon opens a screen that lists them. addListeners registers a save callback so that a separate
 * OrderInfo record can be built and stored, and a right menu item toggles voice playback of the
 * account. Sound is stopped on stop and destroy, and the save callback is cleared on destroy.
 */
package cn.brivavex.e.store.business.qq;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivityOk;
import cn.brivavex.e.store.business.OrderInfo;
import cn.brivavex.e.store.business.commonpage.AbstractLayoutActivity;
import cn.brivavex.e.store.business.mobile.MobileChargeMutilsActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class QQProductOrderOk extends AbstractAppsLayoutActivityOk {

	private TextView price_tv;
	private TextView type_tv;
	private TextView chargeTypeTextView;
	private TextView denomination_tv;
	private TextView chargeaccount_tv;
	/**
	 * Set in updataView and reused by openRepeatActivity, so updataView must run first.
	 */
	private String chargeType;
	private ArrayList<OrderInfo> itemsList;
	private ImageView mutilsImageView;
	private LinearLayout linearLayout;
	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public String getTitleString() {
		return orderInfo != null ? orderInfo.getProductName() : "";
	}
	

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showColseDialog();
			}
		};
	}
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		super.onBackPressed(mData);
	}
	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showColseDialog();
			}
		};
	}

	@Override
	public void initAppsViewOk(View parent) {
		price_tv = (TextView) parent.findViewById(R.id.price);
		type_tv = (TextView) parent.findViewById(R.id.type);
		chargeTypeTextView = (TextView) parent.findViewById(R.id.qq_month_order_charge_type);
		denomination_tv = (TextView) parent.findViewById(R.id.denomination);
		// Unlike the three views above, these are looked up in the whole activity rather than in
		// parent.
		chargeaccount_tv = (TextView) findViewById(R.id.chargeaccount);
		mutilsImageView = (ImageView) findViewById(R.id.qq_month_order_warn_imageview);
		linearLayout = (LinearLayout) findViewById(R.id.qq_month_order_warn_linearlayout);
		// updataView runs before addListeners, so chargeType is set before the icon can trigger
		// openRepeatActivity.
		updataView();
		addListeners();
	}
    private void addListeners() {
    	try {
    		setSaveOrderListener(new AbstractAppsLayoutActivityOk.SaveOrderListener() {
				
				@Override
				public void update(String eopOrderId,String state) {
					updateOrderState(eopOrderId, state);
					
				}
				
				@Override
				public void save() {
					// Builds a separate record instead of saving orderInfo itself; the stored
					// price is the order's total price, and the home number is left empty.
					OrderInfo order = new OrderInfo();
		    		order.setAccount(orderInfo.getAccount());
		    		order.setNumberHome("");
		    		// The product name picks the charge type: a name containing "Q币" is checked
		    		// first, then "Q点", and anything else counts as monthly.
		    		if(orderInfo.getProductName().contains("Q币")){
		    			 order.setChargeType("Q币充值");
		    		}else if(orderInfo.getProductName().contains("Q点")){
		    			order.setChargeType("Q点充值");
		    		}else{
		    			order.setChargeType("QQ包月");
		    		}
		    		order.setPrice(orderInfo.getTotalPrice());
		    		order.setRealPrice(orderInfo.getRealPrice());
		    		order.setOrderId(orderInfo.getJxorderid());
		    		order.setJxorderid(orderInfo.getOrderId());
		    		order.setProductName(orderInfo.getProductName());
		    		saveOrderInfo(order);
					
				}
			});
    		mutilsImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					openRepeatActivity();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
   /**
    * 跳转到重复运营商单号记录界面
    */
   private void openRepeatActivity() {
	   try {
			// The list is looked up again at click time with the current time, so it reflects the
			// moment of the click rather than page load.
			itemsList = getLocalRepeatOrder(dataManager.getDataFromPerference("aid", ""), orderInfo.getAccount(), 
					System.currentTimeMillis(), chargeType);
			Intent dealResultIntent = new Intent(QQProductOrderOk.this, MobileChargeMutilsActivity.class);
			dealResultIntent.putExtra("chargeNumber", orderInfo.getAccount());
			dealResultIntent.putExtra("chargeType", chargeType);
			dealResultIntent.putParcelableArrayListExtra("orders", itemsList);
			startActivity(dealResultIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
@Override
	public int getAppsOrderLayoutId() {
		return R.layout.qq_month_order;
	}

	private void updataView() {
		// Coin and point products show the count with a piece unit, and monthly products show it
		// in months.
		if(orderInfo.getProductName().contains("Q币")){
			 chargeTypeTextView.setText(getString(R.string.qb_count));
			 denomination_tv.setText(orderInfo.getBuyNum()+"个");
		}else if(orderInfo.getProductName().contains("Q点")){
			chargeTypeTextView.setText(getString(R.string.qd_count));
			denomination_tv.setText(orderInfo.getBuyNum()+"个");
		}else{
			chargeTypeTextView.setText(getString(R.string.qq_month_charge_month));
			denomination_tv.setText(orderInfo.getBuyNum() + "个月");
		}
		price_tv.setText(orderInfo.getTotalPrice());
		type_tv.setText(orderInfo.getProductName());
		chargeaccount_tv.setText(orderInfo.getAccount());
		if(orderInfo.getProductName().contains("Q币")){
			 chargeType = "Q币充值";
		}else if(orderInfo.getProductName().contains("Q点")){
			chargeType = "Q点充值";
		}else{
			chargeType = "QQ包月";
		}
		// The same lookup decides whether the repeat-order warning appears on this page.
		itemsList = getLocalRepeatOrder(dataManager.getDataFromPerference("aid", ""), orderInfo.getAccount(), 
				System.currentTimeMillis(), chargeType);
		// Only a non-empty result shows the icon and makes the whole row clickable; otherwise the
		// icon is hidden and the row gets no listener.
		if(itemsList !=null &&itemsList.size() >0 ){
			mutilsImageView.setVisibility(View.VISIBLE);
			linearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					openRepeatActivity();
					
				}
			});
		}else{
			mutilsImageView.setVisibility(View.GONE);
		}
		// The menu item with the player image routes its clicks to onRightMenuItemClick.
		AbstractLayoutActivity.RightMenuItem item = new AbstractLayoutActivity.RightMenuItem(0,
				getResources().getDrawable(R.drawable.source_player), "", "", "");
		addRightMenuItem(item);
	}
	
	private void startYunyinPlayer() {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("A");
			sb.append(orderInfo.getAccount());
			// The text spoken is "A" followed by the account, for example "A12345" for account
			// 12345.
			startYuyinPlayer(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public String getPayUrl() {
        return orderInfo.getPayUrl();
    }

    @Override
    public String getDealResultSuccessClass() {
        return "cn.brivavex.e.store.business.qq.QQDealResultSuccess";
    }

    @Override
    public String getProductName() {
        return null;
    }

    @Override
    public void onRightMenuItemClick(AbstractLayoutActivity.RightMenuItem item) {
		try {
			// Acts as a toggle: starts playback when idle, and otherwise marks the engine as not
			// playing.
			if(!sourceEngine.isPlaying()){
				startYunyinPlayer();
			}else{
				sourceEngine.setPlaying(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onDestroy(EngineActivityData mData)
			throws EngineCommonException {
		super.onDestroy(mData);
		sourceEngine.stopSound();
		// Clears the save callback registered in addListeners once the page is gone.
		setSaveOrderListener(null);
	}
	
	@Override
	public void onStop(EngineActivityData mData) throws EngineCommonException {
		super.onStop(mData);
		// Playback is also stopped when the page is no longer visible, not only when it is
		// destroyed.
		sourceEngine.stopSound();
	}

}
