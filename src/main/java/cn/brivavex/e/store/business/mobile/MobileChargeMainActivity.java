/*
 * Runs the mobile phone top-up screen. The user picks a number from contacts or an input screen,
 * and the screen asks the server for the products that fit that number. It then shows a grid of
 * fixed amounts plus an optional custom amount, and places an order before opening the confirm
 * screen. Every server call shares one callback pair, requestSuccess and requestFail, and the
 * field type records which call is pending so the reply is routed: -1 for the balance lookup, 0
 * for an order, 1 for the product list, 2 for a re-query of one custom amount. After a successful
 * order the chosen number, amounts and product data are saved to preferences. A later launch with
 * type "buyAgain" rebuilds the screen from that snapshot without querying.
 */
package cn.brivavex.e.store.business.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.ContactActivity;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout.SelectLayout;
import cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout.SelectLayoutItem.ItemState;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.activity.LoginActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileChargeMainActivity extends AbstractChargeActivity implements
		OnClickListener {
	/**
	 * Display-only field: its input type is set to TYPE_NULL, so typing never happens here and a
	 * tap opens MobileChargeInputActivity instead.
	 */
	private EditText numberEditText;
	private ImageView contactImageView;
	private Button nextButton;
	/**
	 * Raw number returned by the contact or input screen, or restored by "buyAgain"/"detail";
	 * every query and order uses this, not the formatted text in numberEditText.
	 */
	private String chargeNumber;
	private SelectLayout selectLayout;
	/**
	 * Distinct request codes for the two number sources; the contact picker is actually started
	 * with 1984, and onActivityResult accepts 1984 or the input-screen code.
	 */
	private static final int mobile_charge_main_contact = 1213;
	private static final int mobile_charge_main_editext = 1212;
	private int requestCode = mobile_charge_main_contact;
	private TextView showMoneyTextView;
	private ProgressBar progressBar;
	private TextView numberHomeTextView;
	private TextView choiceChargeTypeTextView;
	/**
	 * Grid amounts (as strings such as "30") that the server offered no product for; cells whose
	 * value is in this list are built disabled by showWedigts.
	 */
	private ArrayList<String> productKey;
	/**
	 * Products parsed from the server's dataList array, in server order; makeOrder matches the
	 * selected amount against each retail_price, and the balance lookup reads element 0.
	 */
	private ArrayList<MobileChargeProductBean> arrayLists;
	private Intent typeIntent;
	/**
	 * Grid cell index as a string ("0"–"9"), parsed with Integer.parseInt in showWedigts, so it
	 * must stay numeric or empty.
	 */
	private String indexMoney;
	/**
	 * Server flag; only the value "open" shows the tappable balance lookup text.
	 */
	private String rqRm;
	/**
	 * Display text built from province, carrier and city in the type 1 reply, and saved and
	 * restored through preferences.
	 */
	private String numberHomtown;
	/**
	 * Pending request mode read by requestSuccess and requestFail: -1 balance, 0 order, 1 product
	 * list, 2 single-amount re-query. It must be set before each request is sent.
	 */
	private int type = 0;
	private ImageView searchErrorImageView;
	private LinearLayout contentLinearLayout;
	private ImageView emptyImageView;
	private FrameLayout bottomFrameLayout;
	private LinearLayout dealPromptLinearLayout;
	private ProgressBar dealProgressBar;
	private TextView dealPrompTextView;
	private ImageView dealErrorImageView;
	private MobileChargeProductBean mobileChargeProductBean;
	/**
	 * Set when the user pressed next; if the order URL first has to be fetched, requestSuccess
	 * checks this flag to continue with makeOrder once the URL arrives.
	 */
	private boolean isMakeOrder = false;
	/**
	 * "yes" enables the custom amount edit box in the grid; a type 1 reply defaults it to "no"
	 * when missing or empty.
	 */
	private String anyMoney;
	private String provinceName;
	private String ispName;

	@Override
	public int getAppsLayoutId() {
		return R.layout.mobile_charge_main;
	}

	/**
	 * Finds every view before showAd, initDatas and addListeners run. This order matters because
	 * initDatas can call showWedigts or onActivityResult(), which touch these views at once. Any
	 * exception is only printed, so a missing view id leaves the screen partly set up.
	 */
	@Override
	public void initAppsView(View layoutView) {
		try {
			nextButton = (Button) layoutView
					.findViewById(R.id.mobile_charge_main_next);
			contactImageView = (ImageView) layoutView
					.findViewById(R.id.mobile_charge_main_contact);
			numberEditText = (EditText) layoutView
					.findViewById(R.id.mobile_charge_main_editext);
			numberEditText.setInputType(InputType.TYPE_NULL);
			selectLayout = (SelectLayout) layoutView
					.findViewById(R.id.mobile_charge_main_money_select_wedgit);
			numberHomeTextView = (TextView) layoutView
					.findViewById(R.id.mobile_charge_mian_home_textview);
			showMoneyTextView = (TextView) layoutView
					.findViewById(R.id.mobile_charge_main_show_retainmoney_textview);
			progressBar = (ProgressBar) layoutView
					.findViewById(R.id.mobile_charge_main_money_show_progressBar);
			searchErrorImageView = (ImageView) layoutView
					.findViewById(R.id.mobile_charge_main_money_search_imageview);
			contentLinearLayout = (LinearLayout) layoutView
					.findViewById(R.id.mobile_charge_mian_content_linearlayout);
			choiceChargeTypeTextView = (TextView) layoutView
					.findViewById(R.id.mobile_charge_main_charge_type_textview);
			emptyImageView = (ImageView) layoutView
					.findViewById(R.id.mobile_charge_main_empty_imageview);
			dealPromptLinearLayout = (LinearLayout) layoutView
					.findViewById(R.id.mobile_charge_mian_dealing_linearlayout);
			dealPrompTextView = (TextView) layoutView
					.findViewById(R.id.mobile_charge_mian_dealing_prompt_textview);
			dealErrorImageView = (ImageView) layoutView
					.findViewById(R.id.mobile_charge_main_deal_error_imageview);
			dealProgressBar = (ProgressBar) layoutView
					.findViewById(R.id.mobile_charge_main_dealing_progress_bar);
			bottomFrameLayout = (FrameLayout) layoutView
					.findViewById(R.id.moblie_charge_main_bottom_framelayout);
			numberEditText.setTextSize(24);
			showAd();
			initDatas();
			addListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Back/left button: with no number entered the screen just closes; once a number is shown the
	 * user gets a close confirmation dialog instead.
	 */
	@Override
	public OnClickListener getLeftOnClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				if (TextUtils.isEmpty(numberEditText.getText().toString()))
					MobileChargeMainActivity.this.finish();
				else {
					showColseDialog();
				}
			}
		};
	}

	/**
	 * Prepares local storage and the launch mode. The mobile_charge table is dropped and recreated
	 * when no app version is stored or the stored version differs, and the version is then
	 * recorded so this runs once per install or upgrade. A "buyAgain" launch restores the last
	 * saved snapshot and draws the grid without any network call. A "detail" launch takes the
	 * number from the intent and starts a product query. All snapshot keys except jsonArrayString
	 * are then blanked, so the snapshot is used by one launch only.
	 */
	private void initDatas() {
		try {
			String appVersion = dataManager.getDataFromPerference(
					"AppVersion", "");
			if (TextUtils.isEmpty(appVersion)) {
				dataManager.setSharedPreference("AppVersion",
						AndroidInfoUtils.getVersionName(context));
				dataManager.execSql(null,
						"drop table if exists mobile_charge");
				dataManager.execSql(
						null,
						"create table if not exists mobile_charge (" + " "
								+ "eopOrderId text primary key not null, "
								+ "charge_number text not null, "
								+ "charge_home text not null, "
								+ "charge_state text not null, "
								+ "charge_type text not null, "
								+ "charge_money integer not null, "
								+ "charge_time long not null, "
								+ "aid text not null, " + "orderId text not null,"
								+ "paymoney text not null, " + "product_name text "
								+ ");");
			} else if (Utils.isVersionChanged(getApplicationContext(),
					appVersion)) {
				dataManager.execSql(null,
						"drop table if exists mobile_charge");
				dataManager.execSql(
						null,
						"create table if not exists mobile_charge (" + " "
								+ "eopOrderId text primary key not null, "
								+ "charge_number text not null, "
								+ "charge_home text not null, "
								+ "charge_state text not null, "
								+ "charge_type text not null, "
								+ "charge_money integer not null, "
								+ "charge_time long not null, "
								+ "aid text not null, " + "orderId text not null,"
								+ "paymoney text not null, " + "product_name text "
								+ ");");
				dataManager.setSharedPreference("AppVersion",
						AndroidInfoUtils.getVersionName(context));
			}
			typeIntent = getIntent();
			if ("buyAgain".equals(typeIntent.getStringExtra("type"))) {
				String key = dataManager.getDataFromPerference(
						"productKey", "");
				if (productKey == null)
					productKey = new ArrayList<String>();
				else
					productKey.clear();
				if (!TextUtils.isEmpty(key)) {
					// productKey is stored joined with "#", for example "30#300" becomes ["30",
					// "300"]; a single value has no separator and is added as is.
					if (key.contains("#")) {
						String[] keys = key.split("#");
						if (keys != null && keys.length > 0) {
							for (String tempKey : keys)
								productKey.add(tempKey);
						}
					} else
						productKey.add(key);
				}
				chargeNumber = dataManager.getDataFromPerference(
						"chargeNumber", "");
				indexMoney = dataManager.getDataFromPerference(
						"indexMoney", "");
				numberHomtown = dataManager.getDataFromPerference(
						"numberHomtown", "");
				rqRm = dataManager.getDataFromPerference("rqRm", "");
				anyMoney = dataManager
						.getDataFromPerference("anyMoney", "");
				// Restores the product list from the raw JSON array saved by the last type 1
				// reply, so makeOrder can match amounts without a new query.
				parseJsonString(dataManager.getDataFromPerference(
						"jsonArrayString", ""));
				provinceName = dataManager.getDataFromPerference(
						"provinceName", "");
				ispName = dataManager.getDataFromPerference("ispName", "");
				showWedigts();
			} else if ("detail".equals(typeIntent.getStringExtra("type"))) {
				chargeNumber = typeIntent.getStringExtra("chargeNumber");
				onActivityResult();
			}
			dataManager.setSharedPreference("chargeNumber", "");
			dataManager.setSharedPreference("indexMoney", "");
			dataManager.setSharedPreference("numberHomtown", "");
			dataManager.setSharedPreference("rqRm", "");
			dataManager.setSharedPreference("productKey", "");
			dataManager.setSharedPreference("anyMoney", "");
			dataManager.setSharedPreference("provinceName", "");
			dataManager.setSharedPreference("ispName", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the four clickable views to onClick. A touch anywhere on the parent layout hides the
	 * soft keyboard on ACTION_UP. That listener returns true, so the parent consumes every touch
	 * that reaches it.
	 */
	private void addListeners() {
		try {
			contactImageView.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			numberEditText.setOnClickListener(this);
			showMoneyTextView.setOnClickListener(this);
			findViewById(R.id.mobile_charge_main_parent).setOnTouchListener(
					new OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							NBSEventTrace.onTouchEvent(view, event);
							InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								inputMethodManager
										.hideSoftInputFromWindow(
												MobileChargeMainActivity.this
														.getWindow()
														.getDecorView()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
								break;
							}
							return true;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getTitleString() {
		return getString(R.string.mobile_charge_main_title_type_center);
	}

	/**
	 * Dispatches taps by view id. Each network branch first sets type, so the shared callbacks
	 * know which UI to update. A query method that returns false means the request was never sent,
	 * and the screen shows the network error at once.
	 */
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		try {
			switch (view.getId()) {
			case R.id.mobile_charge_main_contact: {
				requestCode = mobile_charge_main_contact;
				Intent intent = new Intent(MobileChargeMainActivity.this,
						ContactActivity.class);
				// Request code 1984 is the value onActivityResult checks for contact results;
				// requestCode only records which source was used last.
				startActivityForResult(intent, 1984);
				break;
			}
			case R.id.mobile_charge_main_editext: {
				requestCode = mobile_charge_main_editext;
				Intent intent = new Intent(MobileChargeMainActivity.this,
						MobileChargeInputActivity.class);
				intent.putExtra("chargeNumber", chargeNumber);
				startActivityForResult(intent, requestCode);
				break;
			}
			// Balance lookup. It sets type -1 and queries with the province, carrier and product
			// type of the first listed product, so it needs a non-empty arrayLists; the text is
			// only made clickable after showWedigts has drawn a product list.
			case R.id.mobile_charge_main_show_retainmoney_textview:
				type = -1;
				showMoneyTextView.setVisibility(View.VISIBLE);
				showMoneyTextView.setText(getString(R.string.mobile_charge_main_content_show_retain_money_ing));
				progressBar.setVisibility(View.VISIBLE);
				mobileChargeProductBean = arrayLists.get(0);
				if (!queryRetainMoney(chargeNumber,
						mobileChargeProductBean.getProduct_provinceid(),
						mobileChargeProductBean.getProduct_ispId(),
						mobileChargeProductBean.getProduct_type())) {
					progressBar.setVisibility(View.GONE);
					showToast(R.string.NetWorkError);
				}
				break;
			case R.id.mobile_charge_main_next:
				// A user type of "1", which is also the default when none is stored, is sent to
				// login instead of ordering.
				if ("1".equals(DataStoreManager.getInstance().getDataFromPerference("usertype", "1"))) {
					Intent intent = new Intent(MobileChargeMainActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					type =0;
					checkNumber();
				}
				break;
			// Retry target: the prompt layout only gets this click listener after a failed product
			// query. Tapping it reruns the query with the same number.
			case R.id.mobile_charge_mian_dealing_linearlayout:
				type = 1;
				contentLinearLayout.setVisibility(View.GONE);
				emptyImageView.setVisibility(View.GONE);
				bottomFrameLayout.setVisibility(View.GONE);
				dealErrorImageView.setVisibility(View.GONE);
				dealProgressBar.setVisibility(View.VISIBLE);
				dealPrompTextView
						.setText(getString(R.string.mobile_charge_main_content_progress_show));
				dealPromptLinearLayout.setVisibility(View.VISIBLE);
				if (!queryProducts(chargeNumber.trim(), "0")) {
					dealErrorImageView.setVisibility(View.VISIBLE);
					dealProgressBar.setVisibility(View.GONE);
					dealPrompTextView
							.setText(getString(R.string.mobile_charge_main_product_select_error));
					showToast(R.string.NetWorkError);
					dealPromptLinearLayout.setOnClickListener(this);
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
	 * Validates before ordering; the first failing check shows its message and stops. The checks
	 * run in order: a number is present, it is digits only, it passes CommonUtil.isMobileNO, and
	 * an amount is selected. If no order URL is cached for this appid, the URL is requested first
	 * with isMakeOrder set, and requestSuccess places the order when the cmdCode 4 reply arrives.
	 * Otherwise makeOrder runs directly, and the next button is re-enabled if it could not send.
	 */
	private void checkNumber() {
		try {
			if (TextUtils.isEmpty(chargeNumber))
				showToast(R.string.mobile_charge_main_content_not_empty);
			else if (!TextUtils.isDigitsOnly(chargeNumber))
				showToast(R.string.mobile_charge_main_content_only_number);
			else if (!CommonUtil.isMobileNO(chargeNumber))
				showToast(R.string.mobile_charge_main_content_not_validate);
			else if (TextUtils.isEmpty(selectLayout.getVaule())) {
				selectLayout
						.setPromptMessage(R.string.mobile_charge_main_input_money);
			} else {
				selectLayout.setPromptMessage("");
				BaseApplication bapp = (BaseApplication) getApplication();
				String url = bapp.getOrderUrl(appid);
				if (TextUtils.isEmpty(url)) {
					showSpecialProgressDialog(R.string.mobile_charge_main_get_eop_url);
					isMakeOrder = true;
					requestOrderUrl();
				} else {
					isMakeOrder = true;
					if (!makeOrder()) {
						hiddenSpecialProgressDialog();
						showToast(R.string.NetWorkError);
						if(!nextButton.isEnabled())
						nextButton.setEnabled(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the product whose retail_price equals the selected amount. For example, selecting "50"
	 * with products priced "30" and "50" clears the bean on the first pass, then matches and
	 * breaks on the second. With a match, the order is sent in mode 0. With no match, for example
	 * a custom "45", the mode becomes 2 and the server is asked for products at that amount;
	 * requestSuccess then orders the first product returned. The next button stays disabled until
	 * a callback re-enables it.
	 */
	private boolean makeOrder() {
		boolean isSuccess = false;
		try {
			type = 0;
			String money = selectLayout.getVaule();
			for (MobileChargeProductBean product : arrayLists) {
				if (money.equals(product.getRetail_price())) {
					mobileChargeProductBean = product;
					break;
				}
				mobileChargeProductBean = null;
			}
			if (mobileChargeProductBean == null) {
				showSpecialProgressDialog(R.string.order_sending_waiting);
				type = 2;
				nextButton.setEnabled(false);
				return queryProducts(chargeNumber, "0", money);
			}
			showSpecialProgressDialog(R.string.order_sending);
			nextButton.setEnabled(false);
			return makeOrder(mobileChargeProductBean, chargeNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Accepts results only from the contact picker (1984) or the input screen, and only when data
	 * is present; any other result is ignored.
	 */
	@Override
	protected void onActivityResult(int argqCode, int resultCode, Intent data) {
		if (data != null
				&& (argqCode == 1984 || argqCode == mobile_charge_main_editext)) {
			chargeNumber = data.getStringExtra("chargeNumber");
			onActivityResult();
		}
	}

	/**
	 * Loads products for a new number. It sets mode 1, shows the formatted number larger, and
	 * hides the grid, location and balance areas. It then shows the "querying" prompt until
	 * requestSuccess or requestFail replaces it. If the request cannot be sent, the prompt
	 * switches straight to the error state and becomes a retry button.
	 */
	private void onActivityResult() {
		try {
			if (!TextUtils.isEmpty(chargeNumber)) {
				type = 1;
				numberEditText.setTextSize(32);
				numberEditText.setText(ModelUtils.getNumber(chargeNumber));
				numberHomeTextView.setVisibility(View.INVISIBLE);
				showMoneyTextView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.GONE);
				searchErrorImageView.setVisibility(View.GONE);
				contentLinearLayout.setVisibility(View.GONE);
				emptyImageView.setVisibility(View.GONE);
				bottomFrameLayout.setVisibility(View.GONE);
				dealPromptLinearLayout.setVisibility(View.VISIBLE);
				dealErrorImageView.setVisibility(View.GONE);
				dealPrompTextView.setVisibility(View.VISIBLE);
				dealPrompTextView
						.setText(getString(R.string.mobile_charge_main_content_progress_show));
				dealProgressBar.setVisibility(View.VISIBLE);
				if (!queryProducts(chargeNumber.trim(), "0")) {
					dealErrorImageView.setVisibility(View.VISIBLE);
					dealProgressBar.setVisibility(View.GONE);
					dealPrompTextView
							.setText(getString(R.string.mobile_charge_main_product_select_error));
					showToast(R.string.NetWorkError);
					dealPromptLinearLayout.setOnClickListener(this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the ten-cell amount grid and shows the content area. For a fresh query, productKey is
	 * rebuilt as the fixed amounts that no product's retail_price matches. For example, products
	 * priced 10, 20, 50 and 100 give ["30", "200", "300", "500"], and those cells are created
	 * disabled. A "buyAgain" launch keeps the productKey restored from preferences instead. Cell 5
	 * is left null as a gap, and cell 9 holds value "0" for the custom amount.
	 */
	@SuppressLint("ResourceAsColor")
	private void showWedigts() {
		try {
			contentLinearLayout.setVisibility(View.VISIBLE);
			emptyImageView.setVisibility(View.GONE);
			bottomFrameLayout.setVisibility(View.GONE);
			dealPromptLinearLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			searchErrorImageView.setVisibility(View.GONE);
			numberEditText.setText(ModelUtils.getNumber(chargeNumber));
			numberHomeTextView.setText(numberHomtown);
			numberHomeTextView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(rqRm) && "open".equals(rqRm)) {
				showMoneyTextView.setVisibility(View.VISIBLE);
				showMoneyTextView
						.setText(getString(R.string.mobile_charge_main_content_show_retain_money));
				// setTextColor receives the resource id itself rather than a resolved color, which
				// is what the ResourceAsColor suppression on this method covers.
				showMoneyTextView.setTextColor(R.color.c_00a2ec);
				showMoneyTextView.setOnClickListener(this);
			}
			HashMap<String, ItemState> data = new HashMap<String, ItemState>();
			ItemState itemState = null;
			Map<String, Object> maps = new LinkedHashMap<String, Object>();
			maps.put("10", "10");
			maps.put("20", "20");
			maps.put("30", "30");
			maps.put("50", "50");
			maps.put("100", "100");
			maps.put("200", "200");
			maps.put("300", "300");
			maps.put("500", "500");
			if (!"buyAgain".equals(typeIntent.getStringExtra("type"))) {
				int size = arrayLists.size();
				Map<String, Object> temps = new LinkedHashMap<String, Object>();
				for (int i = 0; i < size; i++) {
					MobileChargeProductBean mobileChargeProductQuery = arrayLists
							.get(i);
					temps.put(mobileChargeProductQuery.getRetail_price(),
							mobileChargeProductQuery.getRetail_price());
				}

				productKey = new ArrayList<String>();
				Set<String> keys = maps.keySet();
				for (String key : keys) {
					if (!temps.containsKey(key))
						productKey.add(key);
				}
			}

			for (int i = 0; i < 10; i++) {
				switch (i) {
				case 0:
					if (productKey.contains("10"))
						itemState = new ItemState(false, "10元", "10");
					else
						itemState = new ItemState(true, "10元", "10");
					break;
				case 1:
					if (productKey.contains("20"))
						itemState = new ItemState(false, "20元", "20");
					else
						itemState = new ItemState(true, "20元", "20");
					break;
				case 2:
					if (productKey.contains("30"))
						itemState = new ItemState(false, "30元", "30");
					else
						itemState = new ItemState(true, "30元", "30");
					break;
				case 3:
					if (productKey.contains("50")) {
						itemState = new ItemState(false, "50元", "50");
					} else
						itemState = new ItemState(true, "50元", "50");
					break;
				case 4:
					if (productKey.contains("100"))
						itemState = new ItemState(false, "100元", "100");
					else
						itemState = new ItemState(true, "100元", "100");
					break;
				case 5:
					itemState = null;
					break;
				case 6:
					if (productKey.contains("200"))
						itemState = new ItemState(false, "200元", "200");
					else
						itemState = new ItemState(true, "200元", "200");
					break;
				case 7:
					if (productKey.contains("300"))
						itemState = new ItemState(false, "300元", "300");
					else
						itemState = new ItemState(true, "300元", "300");
					break;
				case 8:
					if (productKey.contains("500"))
						itemState = new ItemState(false, "500元", "500");
					else
						itemState = new ItemState(true, "500元", "500");
					break;
				case 9:
					itemState = new ItemState(true, "0元", "0");
					break;
				default:
					break;
				}
				data.put(i + "", itemState);
			}
			selectLayout.setDatd(data);
			// A "tempMoney" extra preselects the enabled cell with that value; a value with no
			// enabled cell, for example "45", selects cell 9, the custom slot. Without the extra,
			// the restored or server indexMoney is used, defaulting to cell "0".
			if (typeIntent.hasExtra("tempMoney")) {
				String index = getIndexByMoney(
						typeIntent.getStringExtra("tempMoney"), data);
				if (TextUtils.isEmpty(index))
					indexMoney = "9";
				else
					indexMoney = index;
			} else {
				if (TextUtils.isEmpty(indexMoney))
					indexMoney = "0";
			}
			selectLayout.setDefaultSelect(Integer.parseInt(indexMoney));
			selectLayout.setVisibility(View.VISIBLE);
			// Amounts above 500 are rejected by the select layout with the given message.
			selectLayout.setHighLimit(500, "充值金额必须小于等于500元");
			if ("yes".equals(anyMoney)) {
				selectLayout.setEditVisible(true);
				selectLayout.setHint(R.string.mobile_charge_main_input_promp);
				selectLayout
						.setSelectLabel(getString(R.string.qq_select_num_lable));
				// The custom box is prefilled with tempMoney only when cell 9 was chosen, so the
				// entered amount survives into the new screen.
				if ("9".equals(indexMoney))
					selectLayout.getEditText().setText(
							typeIntent.getStringExtra("tempMoney"));
			}else
				selectLayout.setEditVisible(false);
			nextButton.setVisibility(View.VISIBLE);
			choiceChargeTypeTextView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the key of the enabled cell whose value equals tempMoney, or "" when none matches.
	 * Null cells are skipped. Every value in the grid is distinct, so HashMap iteration order
	 * cannot change the result.
	 */
	private String getIndexByMoney(String tempMoney,
			HashMap<String, ItemState> data) {
		String index = "";
		try {
			Iterator<String> iterator = data.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				ItemState itemState = data.get(key);
				if (itemState != null && itemState.isCanSelected()) {
					if (itemState.getValue().equals(tempMoney)) {
							index = key;
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * Close broadcasts with a request code of 6 or lower finish this screen; higher codes leave it
	 * open.
	 */
	@Override
	public void onCloseActivityReceiver(int requestCode) {
		if (requestCode <= 6)
			finish();
	}

	@Override
	public void onBackPressed(EngineActivityData data)
			throws EngineCommonException {
		super.onBackPressed(data);
		close(0);
	}

	/**
	 * Handles every successful reply. A dispCode of "200200" with cmdCode "4" is the order URL
	 * reply: the URL is URL-decoded, cached per app id, and used to continue a pending order. Any
	 * other reply is JSON whose resultCode "00000" means success, and the action is chosen by
	 * type. The progress dialog stays up in mode 2 because that reply leads straight into sending
	 * the order.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void requestSuccess(ResultBean resultBean)
			throws EngineCommonException {
		super.requestSuccess(resultBean);
		try {
			nextButton.setEnabled(true);
			if (2 != type)
				hiddenSpecialProgressDialog();
			String dispCode = resultBean.getDispCode();
			String cmdCode = resultBean.getCmdCode();
			if ("200200".equals(dispCode) && "4".equals(cmdCode)) {
				String url = "";
				if (resultBean != null && resultBean.getResultMap() != null) {
					url = (String) resultBean.getResultMap().get(
							"EOPResult");
					BaseApplication bapp = (BaseApplication) getApplication();
					bapp.setParentAgentId((String) resultBean.getResultMap()
							.get("parent_agent_id"));

				}
				try {
					if (!TextUtils.isEmpty(url)) {
						url = URLDecoder.decode(url, "utf-8");
						BaseApplication bapp = (BaseApplication) getApplication();
						bapp.addOrderUrl(bapp.getAppId(), url);
						// isMakeOrder is cleared before ordering, so a later URL reply cannot
						// place a second order; it also requires the product list to be loaded.
						if (arrayLists != null && isMakeOrder) {
							isMakeOrder = false;
							if (!makeOrder()) {
								hiddenSpecialProgressDialog();
								showToast(R.string.NetWorkError);
							}
						}
					} else if (numberEditText != null) {
						ModelUtils.hasLength(numberEditText.getText()
								.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (!TextUtils.isEmpty(resultBean.getJson())) {
					JSONObject jsonobj;
					jsonobj = NBSJSONObjectInstrumentation.init(resultBean.getJson());
					if ("00000".equals(jsonobj.get("resultCode"))) {
						// The order succeeded. The selection is saved so "buyAgain" can restore
						// it, and the server's order ids, pay amount and pay URL go to the confirm
						// screen with the chosen product.
						if (0 == type) {
							saveSelectInfo();
							Intent intent = new Intent(
									MobileChargeMainActivity.this,
									MobileChargeConfirmActivity.class);
							intent.putExtra("phoneNumber", chargeNumber);
							intent.putExtra("mobileChargeProductBean",
									mobileChargeProductBean);
							intent.putExtra("eopOrderId",
									jsonobj.getString("eopOrderId"));
							intent.putExtra("hfOrderId",
									jsonobj.getString("hfOrderId"));
							intent.putExtra("orderId",
									jsonobj.getString("orderId"));
							intent.putExtra("payMoney",
									jsonobj.getString("payMoney"));
							jsonobj.getString("payMoney");
							intent.putExtra("payUrl",
									jsonobj.getString("payUrl"));
							intent.putExtra("appid", appid);
							intent.putExtra("productName", mobileChargeProductBean.getProduct_name());
							startActivity(intent);
						} else if (-1 == type) {
							progressBar.setVisibility(View.GONE);
							showMoneyTextView.setText(String.valueOf(jsonobj
									.getString("accResmoney"))
									+ "元("
									+ jsonobj.getString("name")
									+ ")");
							showMoneyTextView.setVisibility(View.VISIBLE);
							showMoneyTextView.setTextColor(R.color.white);
							showMoneyTextView.setOnClickListener(null);
						} else if (1 == type) {
							if (productKey != null)
								productKey.clear();
							try {
								anyMoney = jsonobj.getString("anyMoney");
								if (TextUtils.isEmpty(anyMoney))
									anyMoney = "no";
							} catch (Exception e) {
								anyMoney = "no";
							}
							rqRm = jsonobj.getString("rqRm");
							provinceName = jsonobj.getString("provinceName");
							ispName = jsonobj.getString("ispName");
							numberHomtown = String.valueOf(jsonobj.getString("provinceName")) + jsonobj.getString("ispName") + "　　"
									+ jsonobj.getString("cityName");
							indexMoney = jsonobj.getString("indexMoney");
							String jsonArrayString = jsonobj.getString("dataList");
							if(!TextUtils.isEmpty(dataManager.getDataFromPerference("jsonArrayString", "")))
								dataManager.setSharedPreference("jsonArrayString", "");
							dataManager.setSharedPreference(
									"jsonArrayString", jsonArrayString);
							parseJsonString(jsonArrayString);
							showWedigts();
						} else if (2 == type) {
							String jsonArrayString = jsonobj.getString("dataList");
							MobileChargeProductBean bean = parseJsonString(
									jsonArrayString, "");
							if (bean == null) {
								hiddenSpecialProgressDialog();
								showToast(getString(R.string.order_send_fail));
								return;
							}
							type = 0;
							mobileChargeProductBean = bean;
							mobileChargeProductBean.setProvince_name(provinceName);
							mobileChargeProductBean.setIsp_name(ispName);
							showSpecialProgressDialog(R.string.order_sending);
							if (!makeOrder(mobileChargeProductBean, chargeNumber)) {
								hiddenSpecialProgressDialog();
								showToast(R.string.NetWorkError);
							}
						}
					} else {
						hiddenSpecialProgressDialog();
						// resultCode "19007" is a session timeout and shows the timeout dialog
						// whatever the mode was; other codes restore the UI for the pending mode.
						if ("19007".equals(jsonobj.get("resultCode"))) {
							showTimeOutDialog(getString(R.string.sessinTitmeout));
						} else {
							if (0 == type) {
								nextButton.setEnabled(true);
								showToast(getString(R.string.order_send_fail));
								contentLinearLayout
										.setVisibility(View.VISIBLE);
								emptyImageView.setVisibility(View.GONE);
								bottomFrameLayout.setVisibility(View.GONE);
								dealPromptLinearLayout.setVisibility(View.GONE);
							} else if (-1 == type) {
								showMoneyTextView.setVisibility(View.GONE);
								progressBar.setVisibility(View.GONE);
								searchErrorImageView.setVisibility(View.VISIBLE);
							} else if (1 == type) {
								dealErrorImageView.setVisibility(View.VISIBLE);
								dealPrompTextView
										.setText(getString(R.string.mobile_charge_main_product_select_error));
								dealPromptLinearLayout
										.setVisibility(View.VISIBLE);
								dealPromptLinearLayout
										.setOnClickListener(this);
								contentLinearLayout.setVisibility(View.GONE);
								dealProgressBar.setVisibility(View.GONE);
							} else if (2 == type) {
								nextButton.setEnabled(true);
								showToast(getString(R.string.order_send_fail));
								contentLinearLayout
										.setVisibility(View.VISIBLE);
								emptyImageView.setVisibility(View.GONE);
								bottomFrameLayout.setVisibility(View.GONE);
								dealPromptLinearLayout.setVisibility(View.GONE);
							}else {
								showToast(getString(R.string.mobile_charge_main_get_eopurl_error));
							}
						}
					}
				} else {
					hiddenSpecialProgressDialog();
					showToast(getString(R.string.MakeorderFaile));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Network failure: the dialog is hidden and the next button re-enabled first, then the UI of
	 * the pending mode is reset. A failed product query leaves a retry button, and a failed
	 * balance lookup shows the error icon.
	 */
	@Override
	public void requestFail(ResultBean resultBean) throws EngineCommonException {
		super.requestFail(resultBean);
		hiddenSpecialProgressDialog();
		nextButton.setEnabled(true);
		try {
			if (-1 == type) {
				progressBar.setVisibility(View.GONE);
				showMoneyTextView.setVisibility(View.GONE);
				searchErrorImageView.setVisibility(View.VISIBLE);
			} else {
				if (0 == type) {
					showToast(getString(R.string.MakeorderFaile));
				} else if (1 == type) {
					dealErrorImageView.setVisibility(View.VISIBLE);
					dealPrompTextView
							.setText(getString(R.string.mobile_charge_main_product_select_error));
					dealPromptLinearLayout.setVisibility(View.VISIBLE);
					dealPromptLinearLayout.setOnClickListener(this);
					contentLinearLayout.setVisibility(View.GONE);
					dealProgressBar.setVisibility(View.GONE);
				} else {
					showToast(getString(R.string.mobile_charge_main_get_eopurl_error));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces arrayLists with one bean per element of the JSON array. If the string is not a
	 * valid array, the exception is printed before the list is replaced, and the previous list
	 * stays. An element with a missing field adds a null entry, because the per-object parser
	 * returns null.
	 */
	private void parseJsonString(String jsonString) {
		try {
			JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonString);
			int length = jsonArray.length();
			arrayLists = new ArrayList<MobileChargeProductBean>();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.getJSONObject(i);
				MobileChargeProductBean mobileChargeProductBean = parseJsonString(jsonObject);
				arrayLists.add(mobileChargeProductBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the optional image URL stored under "tel_bus_phone_img" into the empty-state view;
	 * with no URL stored, nothing is loaded.
	 */
	private void showAd() {
		String url = dataManager.getDataFromPerference("tel_bus_phone_img", "");
		if(!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, emptyImageView);
		}
	}
	
	/**
	 * Returns the bean for element 0 of the array, or null when the string isn't a JSON array, the
	 * array is empty, or element 0 lacks a field. The String parameter only selects this overload.
	 */
	private MobileChargeProductBean parseJsonString(String jsonString,
			String type) {
		MobileChargeProductBean mobileChargeProductBean = null;
		try {
			JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonString);
			JSONObject jsonObject = (JSONObject) jsonArray.getJSONObject(0);
			mobileChargeProductBean = parseJsonString(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mobileChargeProductBean;
	}

	/**
	 * Copies the twenty product fields by key. JSONObject.getString throws on any missing key, so
	 * one absent field makes the whole bean null rather than partly filled.
	 */
	private MobileChargeProductBean parseJsonString(JSONObject jsonObject) {
		MobileChargeProductBean mobileChargeProductBean = null;
		try {
			mobileChargeProductBean = new MobileChargeProductBean();
			mobileChargeProductBean.setOnline_id(jsonObject
					.getString("online_id"));
			mobileChargeProductBean.setOrder_source(jsonObject
					.getString("order_source"));
			mobileChargeProductBean.setProduct_citycode(jsonObject
					.getString("product_citycode"));
			mobileChargeProductBean.setProduct_content(jsonObject
					.getString("product_content"));
			mobileChargeProductBean.setProduct_delaytime(jsonObject
					.getString("product_delaytime"));
			mobileChargeProductBean.setProduct_id(jsonObject
					.getString("product_id"));
			mobileChargeProductBean.setProduct_ispId(jsonObject
					.getString("product_ispId"));
			mobileChargeProductBean.setProduct_maxmoney(jsonObject
					.getString("product_maxmoney"));
			mobileChargeProductBean.setProduct_minmoney(jsonObject
					.getString("product_minmoney"));
			mobileChargeProductBean.setProduct_name(jsonObject
					.getString("product_name"));
			mobileChargeProductBean.setProduct_price(jsonObject
					.getString("product_price"));
			mobileChargeProductBean.setProduct_provinceid(jsonObject
					.getString("product_provinceid"));
			mobileChargeProductBean.setProduct_schanneltype(jsonObject
					.getString("product_schanneltype"));
			mobileChargeProductBean.setProduct_splitflag(jsonObject
					.getString("product_splitflag"));
			mobileChargeProductBean.setProduct_type(jsonObject
					.getString("product_type"));
			mobileChargeProductBean.setProduct_waittime(jsonObject
					.getString("product_waittime"));
			mobileChargeProductBean.setRetail_price(jsonObject
					.getString("retail_price"));
			mobileChargeProductBean.setUser_id(jsonObject
					.getString("user_id"));
			mobileChargeProductBean.setIsp_name(jsonObject
					.getString("isp_name"));
			mobileChargeProductBean.setCity_name(jsonObject
					.getString("city_name"));
			mobileChargeProductBean.setProvince_name(jsonObject
					.getString("province_name"));
		} catch (Exception e) {
			e.printStackTrace();
			mobileChargeProductBean = null;
		}
		return mobileChargeProductBean;
	}

	/**
	 * Writes the snapshot that a "buyAgain" launch restores. productKey is joined with "#", for
	 * example ["30", "300"] becomes "30#300". The selected fixed amount is mapped back to its grid
	 * cell, and cell 5, the gap, is skipped so "200" maps to "6". A custom amount matches none of
	 * these, so indexMoney keeps its previous value. Nothing is saved when productKey is null.
	 */
	private void saveSelectInfo(){
		try{
			if(productKey != null){
				StringBuffer buffer = new StringBuffer();
				int size = productKey.size();
				for(int i = 0;i<size;i++){
					if(i != size-1){
						buffer.append(productKey.get(i));
						buffer.append("#");
					}else
						buffer.append(productKey.get(i));
				}
				if("10".equals(selectLayout.getVaule()))
					indexMoney = "0";
				else if("20".equals(selectLayout.getVaule()))
					indexMoney = "1";
				else if("30".equals(selectLayout.getVaule()))
					indexMoney = "2";
				else if("50".equals(selectLayout.getVaule()))
					indexMoney = "3";
				else if("100".equals(selectLayout.getVaule()))
					indexMoney = "4";
				else if("200".equals(selectLayout.getVaule()))
					indexMoney = "6";
				else if("300".equals(selectLayout.getVaule()))
					indexMoney = "7";
				else if("500".equals(selectLayout.getVaule()))
					indexMoney = "8";
				dataManager.setSharedPreference("provinceName", provinceName);
				dataManager.setSharedPreference("ispName", ispName);
				dataManager.setSharedPreference("chargeNumber", chargeNumber);
				dataManager.setSharedPreference("indexMoney", indexMoney);
				dataManager.setSharedPreference("numberHomtown", numberHomtown);
				dataManager.setSharedPreference("rqRm", rqRm);
				dataManager.setSharedPreference("anyMoney", anyMoney);
				dataManager.setSharedPreference("productKey", buffer.toString());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
