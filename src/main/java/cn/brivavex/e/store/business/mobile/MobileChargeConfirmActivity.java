/*
 * Confirmation page shown before paying for a top-up. It reads product and order details from the
 * launching Intent and fills the number, region, charge type and amount views. When earlier local
 * orders exist for the same number, it offers a "more" entry that opens
 * MobileChargeMutilsActivity. It registers a save listener that builds an OrderInfo for
 * saveOrderInfo and forwards state changes to updateOrderState; that listener is dropped on a
 * close broadcast and on destroy. A right menu item toggles voice playback of the number, and
 * onStop halts the sound.
 */
package cn.brivavex.e.store.business.mobile;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivityOk;
import cn.brivavex.e.store.business.OrderInfo;
import cn.brivavex.e.store.business.commonpage.AbstractLayoutActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 功能描述： 充值确认页面
 */
public class MobileChargeConfirmActivity extends
		AbstractAppsLayoutActivityOk implements View.OnClickListener {

	// 号码布局
	private LinearLayout phoneLayout;
	/**
	 * Made visible only when repeat orders for this number are found.
	 */
	private ImageView moreImageView;
	/**
	 * This row and the next are made visible only in app id "1004" mode.
	 */
	private TableRow tableRowIsp;
	private TableRow tableRowChargeTypeRow;
	// 手机号码
	private TextView phoneTextView;
	// 归属地
	private TextView phoneHomeTextView;
	// 充值类型
	private TextView chargeTypeTextView;
	/**
	 * Holds chargeTypeName from the Intent, while chargeTypeTextView shows a label derived from
	 * the product type.
	 */
	private TextView chargeTypeView;
	// 充值金额
	private TextView chargeCountTextView;
	// 充值图片
	private ImageView chargeIcon;

	/**
	 * These fields are static, so every instance shares one value and each initDatas overwrites
	 * it. The save listener copies them when it is created, not at save time.
	 */
	public static String phoneNumber;
	public static String chargeHome;
	public static String chargeMoney;
	public static String orderId;

	private String payMoney;
	/**
	 * Returned by getPayUrl.
	 */
	private String payUrl;
	/**
	 * Saved into the order record as jxorderid.
	 */
	private String eopOrderId;
	private String productName;

	private MobileChargeProductBean mobileChargeProductBean;
	private String ispName;
	/**
	 * For app id "1004", quhString is shown in parentheses in phoneTextView and haomString in
	 * haomaTextView.
	 */
	private String quhString;
	private String haomString;
	private TextView haomaTextView;

	private TextView ispTextView;
	private String chargeTypeName;

	/**
	 * Local repeat orders for this number, loaded in initDatas and reloaded each time the repeat
	 * dialog opens.
	 */
	private ArrayList<OrderInfo> itemsList;
	
	private String hfOrderId;

	/**
	 * Seven views are looked up in the passed layout view and five through the activity itself.
	 * initDatas runs last because it writes into all of them.
	 */
	@Override
	public void initAppsViewOk(View savedInstanceState) {
		try {
			phoneLayout = (LinearLayout) savedInstanceState
					.findViewById(R.id.mobile_charge_confirm_phone_line);
			moreImageView = (ImageView) savedInstanceState
					.findViewById(R.id.mobile_charge_confirm_phone_imageview);
			phoneTextView = (TextView) savedInstanceState
					.findViewById(R.id.mobile_charge_confirm_phone_number);
			phoneHomeTextView = (TextView) savedInstanceState
					.findViewById(R.id.mobile_charge_confirm_phone_hometown);
			chargeTypeTextView = (TextView) savedInstanceState
					.findViewById(R.id.mobile_charge_confirm_charge_type);
			chargeCountTextView = (TextView) savedInstanceState
					.findViewById(R.id.mobile_charge_confirm_charge_count);
			chargeIcon = (ImageView) savedInstanceState
					.findViewById(R.id.mobile_charge_confirm_charge_icon);

			haomaTextView = (TextView) findViewById(R.id.mobile_charge_confirm_phone_haoma);

			tableRowIsp = (TableRow) findViewById(R.id.mobile_charge_confirm_isp_tablerow);

			tableRowChargeTypeRow = (TableRow) findViewById(R.id.mobile_charge_confirm_chargetype_tablerow);

			ispTextView = (TextView) findViewById(R.id.mobile_charge_confirm_ispname);

			chargeTypeView = (TextView) findViewById(R.id.mobile_charge_confirm_chargetype);

			initDatas();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume(EngineActivityData engineActivityData)
			throws EngineCommonException {
		super.onResume(engineActivityData);
	}

	private void initDatas() {
		try {
			Intent intent = getIntent();
			appid = intent.getStringExtra("appid");
			phoneNumber = intent.getStringExtra("phoneNumber");
			chargeTypeName = intent.getStringExtra("chargeTypeName");
			ispName = intent.getStringExtra("ispName");
			quhString = intent.getStringExtra("quhString");
			haomString = intent.getStringExtra("haomString");
			eopOrderId = intent.getStringExtra("eopOrderId");
			hfOrderId = intent.getStringExtra("hfOrderId");
			orderId = intent.getStringExtra("orderId");
			payMoney = intent.getStringExtra("payMoney");
			payUrl = intent.getStringExtra("payUrl");
			productName = intent.getStringExtra("productName");
			appid = intent.getStringExtra("appid");

			// App id "1004" is the fixed-line case: its bean comes from a different extra and the
			// number is split in two. Otherwise the bean comes from "mobileChargeProductBean" and
			// the number is formatted by ModelUtils.getNumber.
			if ("1004".equals(appid)) {
				mobileChargeProductBean = intent
						.getParcelableExtra("phoneChargeProductListBean");
				phoneTextView.setText("(" + quhString + ")");
				// Inserts a space before the last four digits: "87654321" becomes "8765 4321", and
				// "4321" (length 4) stays as it is. haomString must be non-null here; otherwise
				// the outer catch skips all the remaining setup, including addListeners.
				int haoma_len = haomString.length();
				if (haoma_len > 4) {
					String haomaF = (String) haomString.subSequence(0,
							haoma_len - 4);
					String haomaB = (String) haomString.subSequence(haoma_len
							- 4, haoma_len);
					String haomas = haomaF + " " + haomaB;
					haomaTextView.setText(haomas);
					haomaTextView.setVisibility(View.VISIBLE);
				} else {
					haomaTextView.setText(haomString);
					haomaTextView.setVisibility(View.VISIBLE);
				}
				chargeIcon.setImageResource(R.drawable.guhua_image);
			} else {
				mobileChargeProductBean = intent
						.getParcelableExtra("mobileChargeProductBean");
				phoneTextView.setText(ModelUtils.getNumber(phoneNumber));
			}

			// With no bean, the region, type and amount views stay empty, and the static
			// chargeHome and chargeMoney keep whatever a previous page set.
			if (mobileChargeProductBean != null) {
				
				chargeHome = mobileChargeProductBean.getProvince_name()+mobileChargeProductBean.getIsp_name();
				// 归属地
				phoneHomeTextView.setText(chargeHome);

				// 充值类型
				if ("0".equals(mobileChargeProductBean.getProduct_type())) {
					// "0" is mobile, "1" fixed-line and "2" xiaolingtong; any other value,
					// including null, is shown as broadband.
					chargeTypeTextView
							.setText(getString(R.string.mobile_charge_main_title_textview_center));
				} else if ("1".equals(mobileChargeProductBean.getProduct_type())) {
					chargeTypeTextView
							.setText(getString(R.string.phone_charge_main_title_textview_center));
				} else if ("2".equals(mobileChargeProductBean.getProduct_type())) {
					chargeTypeTextView
							.setText(getString(R.string.phone_charge_main_content_select_xlt_charge));
				} else {
					chargeTypeTextView
							.setText(getString(R.string.phone_charge_main_content_select_kd_charge));
				}
				// 充值金额
				chargeMoney = mobileChargeProductBean.getProduct_content();
				// The amount is the product content plus the yuan string, so content "50" displays
				// as 50 followed by that unit.
				chargeCountTextView
						.setText(chargeMoney
								+ getString(R.string.phone_charge_main_content_select_yuan));
				if ("1004".equals(appid)) {
					tableRowIsp.setVisibility(View.VISIBLE);
					tableRowChargeTypeRow.setVisibility(View.VISIBLE);
					ispTextView.setText(ispName);
					chargeTypeView.setText(chargeTypeName);
				}
			}

			// The voice-play menu item; taps on it arrive in onRightMenuItemClick.
			AbstractLayoutActivity.RightMenuItem item_clear = new AbstractLayoutActivity.RightMenuItem(0,
					this.getResources().getDrawable(R.drawable.source_player),
					"", "", "");
			addRightMenuItem(item_clear);

			// Looks up earlier orders by stored agent id, number and current time. Only a
			// non-empty result shows the more icon and makes the row clickable.
			itemsList = getLocalRepeatOrder(dataManager.getDataFromPerference("aid", ""),
					phoneNumber, System.currentTimeMillis());
			if (itemsList != null && itemsList.size() > 0) {
				moreImageView.setVisibility(View.VISIBLE);
				phoneLayout.setOnClickListener(this);
			}

			addListeners();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListeners() {
		try {
			moreImageView.setOnClickListener(this);
			// Snapshots of the shared static fields taken now, so a later page overwriting them
			// does not change what this page saves.
			final String savedPhoneNumber = phoneNumber;
			final String savedChargeHome = chargeHome;
			final String savedChargeMoney = chargeMoney;
			final String savedOrderId = orderId;

			setSaveOrderListener(new SaveOrderListener() {

				@Override
				public void save() {
					// Built when the order is saved, from this page's copies of the static fields
					// and the pay amount current at that moment.
					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setAccount(savedPhoneNumber);
					orderInfo.setNumberHome(savedChargeHome);
					// Only app id "1001" is labelled mobile top-up; every other id, including
					// "1004", is labelled fixed-line. appid is read when save runs.
					if ("1001".equals(appid)) {
						orderInfo.setChargeType("手机充值");
					} else {
						orderInfo.setChargeType("固话充值");
					}

					orderInfo.setPrice(savedChargeMoney);
					// The real price is taken at save time, while the list price is the snapshot.
					orderInfo.setRealPrice(returnPayMoney());
					orderInfo.setOrderId(savedOrderId);
					// eopOrderId and productName are instance fields read at save time, not
					// snapshots.
					orderInfo.setJxorderid(eopOrderId);
					orderInfo.setProductName(productName);
					saveOrderInfo(orderInfo);
				}

				@Override
				public void update(String orderid, String state) {
					updateOrderState(orderid, state);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能描述：开启语音播放
	 */
	private void startYunyinPlayer() {
		try {
			// Speaks "A" followed by the static phoneNumber, which holds the value set by the most
			// recent initDatas.
			StringBuffer sb = new StringBuffer();
			sb.append("A");
			sb.append(phoneNumber);
			startYuyinPlayer(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getAppsOrderLayoutId() {
		return R.layout.mobile_charge_confirm;
	}

	@Override
	public String getPayUrl() {
		return payUrl;
	}

	@Override
	public String getDealResultSuccessClass() {
		return "cn.brivavex.e.store.business.mobile.MobileChargeResultActivity";
	}

	@Override
	public String getProductName() {
		// Requires the product bean to be set; with no bean this call throws.
		return mobileChargeProductBean.getProduct_name();
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public String getTitleString() {
		String rv = "";
		// Same mapping as initDatas, except that type "0" uses a different mobile title string.
		if ("0".equals(mobileChargeProductBean.getProduct_type())) {
			rv = getString(R.string.mobile_charge_main_title_type_center);
		} else if ("1".equals(mobileChargeProductBean.getProduct_type())) {
			rv = getString(R.string.phone_charge_main_title_textview_center);
		} else if ("2".equals(mobileChargeProductBean.getProduct_type())) {
			rv = getString(R.string.phone_charge_main_content_select_xlt_charge);
		} else {
			rv = getString(R.string.phone_charge_main_content_select_kd_charge);
		}
		return rv;
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		// Both the left button and the title tap ask for confirmation through showColseDialog.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showColseDialog();

			}
		};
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
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		try {
			// The number row and the more icon open the same repeat-order screen.
			switch (v.getId()) {
			case R.id.mobile_charge_confirm_phone_line:
				showMutilsDialog();
				break;
			case R.id.mobile_charge_confirm_phone_imageview:
				showMutilsDialog();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：连续充值
	 */
	private void showMutilsDialog() {
		try {
			// Reloads the list so that orders saved since the page opened are included.
			itemsList = getLocalRepeatOrder(dataManager.getDataFromPerference("aid", ""),
					phoneNumber, System.currentTimeMillis());
			Intent intent = new Intent(this, MobileChargeMutilsActivity.class);
			intent.putParcelableArrayListExtra("orders", itemsList);
			intent.putExtra("chargeNumber", phoneNumber);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRightMenuItemClick(AbstractLayoutActivity.RightMenuItem item) {
		try {
			// Acts as a toggle: it starts playback when idle and otherwise only clears the playing
			// flag; the sound itself is stopped in onStop.
			if (!sourceEngine.isPlaying()) {
				startYunyinPlayer();// 播放语音
			} else {
				sourceEngine.setPlaying(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCloseActivityReceiver(int flags) {
		// Flags of 5 or less close the page. The save listener is cleared first, so no save
		// callback can follow the finish.
		if (flags <= 5) {
			setSaveOrderListener(null);
			finish();
		}
	}

	@Override
	public void onDestroy(EngineActivityData engineActivityData)
			throws EngineCommonException {
		super.onDestroy(engineActivityData);
		setSaveOrderListener(null);
	}

	@Override
	public void onStop(EngineActivityData engineActivityData)
			throws EngineCommonException {
		super.onStop(engineActivityData);
		// Stops any voice playback whenever the page is no longer visible.
		sourceEngine.stopSound();
	}
}
