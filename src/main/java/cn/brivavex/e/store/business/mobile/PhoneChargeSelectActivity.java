/*
 * Shows the number being charged and lets the user pick a face value, then places the order.
 * initAppsView finds the views and calls initDatas, which reads the number parts and a
 * PhoneChargeProductBean from the launching intent. initDatas fills in the number and hometown
 * text and builds a nine-cell face-value grid for SelectLayout, marking which values have a
 * product. Tapping next checks the stored user type and the order address, matches the chosen
 * value to a product, and calls makeOrder. requestSuccess or requestFail then resets the button
 * and dialog, and a successful reply opens the confirm page with the order details.
 */
package cn.brivavex.e.store.business.mobile;

import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout.SelectLayout;
import cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout.SelectLayoutItem.ItemState;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.activity.LoginActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 选择充值界面activity
 */
public class PhoneChargeSelectActivity extends AbstractChargeActivity implements
		View.OnClickListener {
	private String TAG = "dev";
	/**
	 * The Log calls below run only when this is true.
	 */
	private boolean openLog = false;
	/**
	 * Taken from the launching intent; it supplies the city name, the first-charge amount and the
	 * product list.
	 */
	private PhoneChargeProductBean phoneChargeProductBean;

	private String numberHomtown;// 归属地
	private String quhString, chargeTypeName, haomString;
	/**
	 * Products offered for this number. Their getRetail_price strings are compared with face
	 * values, both to enable grid cells and to find the product to order.
	 */
	private ArrayList<MobileChargeProductBean> arrayLists;
	private TextView numberQuhaoTextView;
	private TextView numberTextView;
	private TextView numberHomeTownTextView;
	private TextView productsNoneTextView;// 产品下架
	// 一些按钮
	private Button nextButton;
	private SelectLayout selectLayout;
	/**
	 * Set in onClick to the product matched to the chosen value, and sent in requestSuccess as the
	 * extra for the confirm page. It must therefore stay unchanged between the order request and
	 * its reply.
	 */
	private MobileChargeProductBean phoneChargeProductListBean;
	private String ispName;// 运营商名称
	private String indexMoney;// 首冲面值
	private String productName;// 用户选择的产品名称
	/**
	 * Grid index selected by default. It starts at 0 and is updated while initDatas builds the
	 * grid.
	 */
	private int indexShowMoney;

	@Override
	public int getAppsLayoutId() {
		return R.layout.mobile_charge_select;
	}

	@Override
	public void initAppsView(View view) {
		try {
			nextButton = (Button) view
					.findViewById(R.id.mobile_charge_select_content_button_next);
			// These lookups go through the activity rather than the given view. Any failure here
			// is printed, and initDatas is then skipped.
			numberQuhaoTextView = (TextView) findViewById(R.id.mobile_charge_select_phone_number_quhao);
			numberTextView = (TextView) findViewById(R.id.mobile_charge_select_phone_number);
			numberHomeTownTextView = (TextView) findViewById(R.id.mobile_charge_select_content_number_hometown_textview);
			productsNoneTextView = (TextView) findViewById(R.id.mobile_charge_select_content_product_none_textview);
			productsNoneTextView.setVisibility(View.GONE);
			selectLayout = (SelectLayout) findViewById(R.id.mobile_charge_select_content_money_select_wedgit);
			initDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在号码最后四位前插入空格
	 */
	private String formatHaomString(String haomString) {
		String temp = "";
		if (null != haomString && !"".equals(haomString)) { // 防空
			int length = haomString.length();
			// Example: "87654321" (length 8) becomes "8765" + " " + "4321" = "8765 4321". Four
			// characters or fewer come back unchanged, and null or empty gives "".
			if (length > 4) {
				temp = temp + haomString.substring(0, length - 4);
				temp = temp + " ";
				temp = temp + haomString.substring(length - 4, length);
			} else {
				temp = haomString;
			}
		}
		return temp;
	}

	private void initDatas() {
		try {
			Intent intent = getIntent();
			phoneChargeProductBean = intent
					.getParcelableExtra("phoneChargeProductBean");
			appid = intent.getStringExtra("appid");
			quhString = intent.getStringExtra("quhString");
			haomString = intent.getStringExtra("haomString");
			chargeTypeName = intent.getStringExtra("chargeTypeName");
			ispName = intent.getStringExtra("ispName");
			indexMoney = phoneChargeProductBean.getIndexMoney();
			// 归属地
			numberHomtown = phoneChargeProductBean.getCityName() + ispName;
			arrayLists = (ArrayList<MobileChargeProductBean>) phoneChargeProductBean
					.getPhoneChargeProductList();
			if (openLog)
				Log.i(TAG, "传递过来的总数是：" + arrayLists.size());

			if (TextUtils.isEmpty(indexMoney)) { // 无首冲面值
				indexMoney = "0";
			}
			numberQuhaoTextView.setText(quhString);
			numberQuhaoTextView.getPaint().setFakeBoldText(true); // 字体加粗
			numberTextView.setText(formatHaomString(haomString));
			numberTextView.getPaint().setFakeBoldText(true);

			numberHomeTownTextView.setText(numberHomtown);
			// 以下是动态添加面值
			HashMap<String, ItemState> data = new HashMap<String, ItemState>();
			// Fixed denominations in display order. LinkedHashMap keeps insertion order, so
			// productKey below is built from 20 up to 500.
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("20", "20");
			map.put("30", "30");
			map.put("50", "50");
			map.put("100", "100");
			map.put("200", "200");
			map.put("300", "300");
			map.put("500", "500");
			int size = arrayLists.size();
			String s = null;
			MobileChargeProductBean phoneChargeProductListBean2;
			// Retail prices actually offered; duplicate prices collapse into one key.
			Map<String, Object> tempMap = new LinkedHashMap<String, Object>();
			for (int i = 0; i < size; i++) { // 遍历操作
				phoneChargeProductListBean2 = arrayLists.get(i); // 取出每一个用户回传的信息
				s = phoneChargeProductListBean2.getRetail_price();
				tempMap.put(s, s);
				if (openLog)
					Log.i(TAG, "phoneChargeProductListBean.getRetail_price()="
							+ phoneChargeProductListBean2.getRetail_price());
			}
			// Ends up holding each fixed denomination that has no matching product. For example,
			// prices {20, 100} leave 30, 50, 200, 300 and 500.
			ArrayList<String> productKey = new ArrayList<String>();
			Set<String> keys = map.keySet();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					if (!tempMap.containsKey(key))
						productKey.add(key);
				}
			}

			// Builds nine cells. Cells 5 and 8 are null placeholders, so the seven denominations
			// sit at indexes 0–4, 6 and 7. The first ItemState argument is true only for a
			// denomination that has a product.
			for (int i = 0; i < 9; i++) {
				ItemState itemState = null;
				switch (i) {
				case 0:
					if (productKey.contains("20")) {
						itemState = new ItemState(false, "20元", "20");
					} else {
						itemState = new ItemState(true, "20元", "20");
						if (indexShowMoney != 2)
							indexShowMoney = 0;
					}
					break;
				case 1:
					if (productKey.contains("30")) {
						itemState = new ItemState(false, "30元", "30");
					} else {
						itemState = new ItemState(true, "30元", "30");
						if (indexShowMoney != 2)
							indexShowMoney = 1;
					}
					break;
				// Once 50 is available it fixes indexShowMoney at 2. The other available cells
				// overwrite it only while it is not 2, so the last of them wins. Examples: prices
				// {20, 100} select index 3, prices {30, 50, 200} select 2, and with no match it
				// stays 0.
				case 2:
					if (productKey.contains("50")) {
						itemState = new ItemState(false, "50元", "50");
					} else {
						itemState = new ItemState(true, "50元", "50");
						indexShowMoney = 2;
					}
					break;
				case 3:
					if (productKey.contains("100")) {
						itemState = new ItemState(false, "100元", "100");
					} else {
						itemState = new ItemState(true, "100元", "100");
						if (indexShowMoney != 2)
							indexShowMoney = 3;
					}
					break;
				case 4:
					if (productKey.contains("200")) {
						itemState = new ItemState(false, "200元", "200");
					} else {
						itemState = new ItemState(true, "200元", "200");
						if (indexShowMoney != 2)
							indexShowMoney = 4;
					}
					break;
				case 5:
					itemState = null;
					break;
				case 6:
					if (productKey.contains("300")) {
						itemState = new ItemState(false, "300元", "300");
					} else {
						itemState = new ItemState(true, "300元", "300");
						if (indexShowMoney != 2)
							indexShowMoney = 6;
					}
					break;
				case 7:
					if (productKey.contains("500")) {
						itemState = new ItemState(false, "500元", "500");
					} else {
						itemState = new ItemState(true, "500元", "500");
						if (indexShowMoney != 2)
							indexShowMoney = 7;
					}
					break;
				case 8:
					itemState = null;
					break;
				}
				// Keys are the cell indexes as strings, "0" to "8", and the placeholder cells map
				// to null.
				data.put(i + "", itemState);
			}
			selectLayout.setDatd(data);
			selectLayout.setDefaultSelect(indexShowMoney);
			// 设置是否能够输入
			selectLayout.setEditVisible(false);

			// 添加监听
			addListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加监听
	private void addListeners() {
		try {
			nextButton.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public String getTitleString() {
		// This default is used when chargeTypeName is empty. "固话" picks the fixed-line title
		// resource, and any other non-empty name picks the other resource.
		String titleStr = "固话充值";
		if (!TextUtils.isEmpty(chargeTypeName)) {
			if (chargeTypeName.equals("固话")) {
				titleStr = getString(R.string.phone_charge_main_title_textview_center);
			} else {
				titleStr = getString(R.string.phone_charge_main_content_select_xlt_charge);
			}
		}
		return titleStr;
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Back and title both open the close dialog instead of finishing at once.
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
			switch (v.getId()) {
			case R.id.mobile_charge_select_content_button_next: // 下一步
				// usertype defaults to "1" when nothing is stored, so such a user is sent to
				// LoginActivity and no order is made.
				if ("1".equals(DataStoreManager.getInstance()
						.getDataFromPerference("usertype", "1"))) {
					startActivity(new Intent(PhoneChargeSelectActivity.this,
							LoginActivity.class));
				} else {

					BaseApplication abpp = (BaseApplication) getApplication();
					// The order address is looked up by app id on the application object. When it
					// is empty, requestOrderUrl is called and this tap places no order.
					String payUrl = abpp.getOrderUrl(abpp.getAppId());
					// 当下单地址为空的时候从新请求
					if (TextUtils.isEmpty(payUrl))
						requestOrderUrl();
					else {
						// 选择的面值
						String value = selectLayout.getVaule();
						if (openLog)
							Log.i(TAG, value);

						// 遍历服务器返回的产品信息，选择用户选择的信息
						phoneChargeProductListBean = null;
						// Picks the first product whose retail price equals the selected value.
						// With no match, the switch is left and nothing is sent.
						for (MobileChargeProductBean phoneChargeProductListBean1 : arrayLists) {
							if (value
									.equals(phoneChargeProductListBean1
											.getRetail_price())) {
								phoneChargeProductListBean = phoneChargeProductListBean1;
								break;
							}
						}
						if (phoneChargeProductListBean == null)
							break;
						showSpecialProgressDialog(R.string.order_sending);
						// The product is tagged with the area code. The number passed to makeOrder
						// is the area code followed by the number, e.g. "010" + "12345678".
						phoneChargeProductListBean.setProduct_citycode(quhString);
						// Both requestSuccess and requestFail enable the button again.
						nextButton.setEnabled(false);// 防止频繁点击
						productName = phoneChargeProductListBean
								.getProduct_name();
						makeOrder(
								phoneChargeProductListBean,
								new StringBuilder().append(quhString)
										.append(haomString).toString());// 下单
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the reply to the order request. The button and dialog are reset first. resultCode
	 * "00000" opens MobileChargeConfirmActivity with the order ids, pay amount and pay URL from
	 * the reply. "19007" shows the session-timeout dialog, and any other code shows a toast.
	 */
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// 重新启用下单按钮
		nextButton.setEnabled(true);
		// 下单请求成功，隐藏对话框
		hiddenSpecialProgressDialog();
		if (openLog)
			Log.i(TAG, "result=" + result.getJson());
		try {
			if (null != result) {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result.getJson());
				// get returns the raw JSON value, so only the string "00000" matches, not a
				// number.
				if ("00000".equals(jsonObject.get("resultCode"))) {
					// 下单成功，进入确认页面
					Intent intent = new Intent(PhoneChargeSelectActivity.this,
							MobileChargeConfirmActivity.class);
					String s = new StringBuilder().append(quhString)
							.toString();
					intent.putExtra("phoneNumber", new StringBuilder().append(s)
							.append(haomString).toString());
					intent.putExtra("quhString", quhString);
					intent.putExtra("haomString", haomString);

					// 确认这几个数据
					intent.putExtra("phoneChargeProductListBean",
							phoneChargeProductListBean);
					intent.putExtra("ispName", ispName);
					intent.putExtra("chargeTypeName", chargeTypeName);
					// getString throws when a key is missing; the catch below then prints it and
					// no page opens.
					intent.putExtra("eopOrderId",
							jsonObject.getString("eopOrderId"));
					intent.putExtra("hfOrderId",
							jsonObject.getString("hfOrderId"));
					intent.putExtra("orderId", jsonObject.getString("orderId"));
					intent.putExtra("payMoney", jsonObject.getString("payMoney"));
					intent.putExtra("payUrl", jsonObject.getString("payUrl"));
					intent.putExtra("appid", appid);
					intent.putExtra("productName", productName);
					startActivity(intent);
				} else if ("19007".equals(jsonObject.get("resultCode"))) {
					showTimeOutDialog(getString(R.string.sessinTitmeout));// 登录超时
				} else {
					showToast("下单失败");
				}
			} else {
				showToast("服务器异常，下单失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		// Undoes the same two steps as requestSuccess so the user can tap next again.
		hiddenSpecialProgressDialog();
		nextButton.setEnabled(true);// 重新设置下点击
	}

	@Override
	public void onCloseActivityReceiver(int flage) {
		// Finishes for any flag up to 6, a wider range than PhoneChargeList, which closes only for
		// values below 1.
		if (flage <= 6) {
			finish();
		}
	}

	/**
	 * 禁止EditText弹出软件盘，光标依然正常显示。
	 */
	public void hiddenSoftInput(EditText mEditText) {
		// On API level 10 and lower, input type NULL keeps the keyboard away. Later levels keep
		// the input type, hide the keyboard at window level, and turn off show-on-focus through
		// reflection.
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			mEditText.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {

				// Each method name is tried in its own try, so a NoSuchMethodException for one
				// name still lets the other run.
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setSoftInputShownOnFocus", boolean.class);

				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(mEditText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(mEditText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
