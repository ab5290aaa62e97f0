/*
 * Lets the user buy either Q coins or Q points: they pick a preset quantity from a grid, or type
 * one on an in-app numeric keypad that replaces the system keyboard, and then submit an order.
 * initAppsView wires the views and keypad and hides the system keyboard. It then picks the mode
 * from the launching intent, and tab changes switch between the two modes later. Each mode
 * rebuilds the shared data map, reconfigures the single shared orderInfo and the layout, and
 * preselects an item from any order passed in. onNextButtonClick sends orderInfo to login or on to
 * sendOrder, and the keypad's visibility decides what the back key does.
 */
package cn.brivavex.e.store.business.qq;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.widget.KeybroadWidget;
import cn.com.elneza.mobile.platform.engine.ui.widget.KeybroadWidget.KeybroadClickListener;
import cn.com.elneza.mobile.platform.engine.ui.widget.MyTab;
import cn.com.elneza.mobile.platform.engine.ui.widget.MyTab.MyTabChangeListener;
import cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout.QqBusinessLayout;
import cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout.QqBusinessLayout.QqBusinessLayoutListener;
import cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout.SelectLayoutItem.ItemState;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.LoginActivity;
import cn.brivavex.e.store.business.OrderInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Q币Q点界面
 * 
 */
public class QCQProduct extends AbstractQQProduct implements QqBusinessLayoutListener,
		MyTabChangeListener {

	private MyTab myTab;
	private QqBusinessLayout myBusinessLayout;
	/**
	 * Preset choices keyed "0" to "9"; the key is the grid position passed to setDefaultSelect,
	 * and key "9" is the free-entry item.
	 */
	private HashMap<String, ItemState> data;
	/**
	 * Created once and reused across tab switches, so each init*View call overwrites its price,
	 * game id and product name.
	 */
	private OrderInfo orderInfo;
	private KeybroadWidget keybroadWidget;;// 自定义数字键盘
	private EditText editText;

	@Override
	public int getAppsLayoutId() {
		return R.layout.qcqp_product;
	}

	@Override
	public String getTitleString() {
		return null;
	}

	@Override
	public OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public OnClickListener getLeftOnClickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// With nothing typed the screen closes at once; otherwise showColseDialog runs
				// instead of finishing.
				if (TextUtils.isEmpty(editText.getText().toString()))
					finish();
				else
					showColseDialog();
			}
		};
	}

	@Override
	public void initAppsView(View paramView) {
		myTab = (MyTab) findViewById(R.id.my_tab);
		myTab.setMyTabChangeListener(this);
		myBusinessLayout = (QqBusinessLayout) paramView.findViewById(R.id.qcqp_layout);
		keybroadWidget = (KeybroadWidget) paramView.findViewById(R.id.qcqp_product_keyborad);
		editText = myBusinessLayout.getEditText();
		keybroadWidget.setEditText(editText);
		keybroadWidget.setOkBtnText("完成");
		// Up to API 10, a null input type keeps the system keyboard away. Newer versions instead
		// hide it for the window and disable it on focus through reflection, so only
		// keybroadWidget feeds the field.
		if (Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				// Each reflective call has its own try block, so if one method is absent on this
				// platform level the other is still tried; failures are swallowed.
				setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus",
						boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
						boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (Exception e) {

			}

		}

		
		// Focus and click both hide any system keyboard and reveal the custom keypad, since a
		// field that already has focus gets no new focus event on a second tap.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// 隐藏软键盘

					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (keybroadWidget != null) {
						if (keybroadWidget.getVisibility() != View.VISIBLE) {
							keybroadWidget.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘

				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (keybroadWidget != null) {
					if (keybroadWidget.getVisibility() != View.VISIBLE) {
						keybroadWidget.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		myBusinessLayout.setKeybroadWidget(keybroadWidget);

		keybroadWidget.setKeybroadClickListener(new KeybroadClickListener() {

			@Override
			public void getKeyValueWhenDel() {
				// Deletes the character before the cursor, e.g. "123" with the cursor at 2 becomes
				// "13". At position 0 nothing is deleted.
				int edit = editText.getSelectionStart();
				if (edit > 0) {
					Editable editable = editText.getText();
					editable.delete(edit - 1, edit);
					keybroadWidget.setValue(editable.toString().trim());
				}
			}

			@Override
			public void getKeyValue() {
				if (myBusinessLayout != null && keybroadWidget != null) {
					keybroadWidget.insertNumAfterSelector(editText);
				}
			}
		});

		// The keypad's OK key only hides the keypad.
		keybroadWidget.setKeyClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				try {
					if (View.GONE != keybroadWidget.getVisibility()) {
						keybroadWidget.setVisibility(View.GONE);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		myBusinessLayout.addListener(this);
		orderInfo = new OrderInfo();

		Intent intent = getIntent();
		// A "typeDetail" extra selects the mode directly: "QB" gives the coin tab (1), and any
		// other value gives the point tab (2). Without the extra the coin view is shown.
		if (intent.hasExtra("typeDetail")) {
			getLeftTitle().setText("Q币Q点");
			getLeftTitle().setBackgroundResource(0);
			if ("QB".equals(intent.getStringExtra("typeDetail"))) {
				myTab.updateTabState(true);
				onTabChange(1);
			} else {
				myTab.updateTabState(false);
				onTabChange(2);
			}
		} else {
			initQCionView();
		}
		// Runs after the mode is set, so it acts on whichever layout configuration was just
		// applied.
		initInputNumber(intent, editText);
	}

	private void initQCionView() {
		initQCionData();
		OrderInfo orderInfo2 = (OrderInfo) this.getIntent().getParcelableExtra("orderInfo");
		int defaultLocation=2;//默认为10个
		String buyNum="";
		if (orderInfo2 != null) {
			// The last three characters of the total price are cut off, e.g. "50.00" becomes "50".
			// That matches key "5", so item 5 is preselected. "25.00" gives "25", which matches
			// nothing, so position 9 stays selected and "25" is written into the free-entry field.
			buyNum=orderInfo2.getTotalPrice().substring(0, orderInfo2.getTotalPrice().length() - 3);
			defaultLocation= 9;//默认为其他
			for (Map.Entry<String, ItemState> e : data.entrySet()) {
				if (e.getValue().getValue().equals(buyNum)) {
					defaultLocation= Integer.valueOf(e.getKey());
					break;
				}
			}
		}
		// One coin costs "1", so the money amount and the coin count are the same number.
		orderInfo.setPrice("1", this.getString(R.string.qcqp_cion_denomination));
		orderInfo.setGameId("GAME4980");
		orderInfo.setProductName(this.getString(R.string.qcqp_cion));

		myBusinessLayout.setPrice(orderInfo.getPrice());
		myBusinessLayout.setShowData(data);
		myBusinessLayout.setPriceUnit(R.string.qcqp_cion_unit);
		myBusinessLayout.setEditerHint(R.string.qcqp_cion_edit_hint);
		myBusinessLayout.setEditerN(1);
		myBusinessLayout.setSelectLabel("Q币数量:");
		myBusinessLayout.setChargeType("选择Q币数量：");
		myBusinessLayout.setDefaultSelect(defaultLocation);
		if (defaultLocation==9) {
			myBusinessLayout.getSelfEditText().setText(buyNum);
		}
		myBusinessLayout.setHighLimit(2000, getResources().getString(R.string.high_limit_qq_cion));
	}

	private void initQCionData() {
		data = new HashMap<String, ItemState>();
		data.put("0", new ItemState(true, "1个", "1"));
		data.put("1", new ItemState(true, "5个", "5"));
		data.put("2", new ItemState(true, "10个", "10"));
		data.put("3", new ItemState(true, "20个", "20"));
		data.put("4", new ItemState(true, "30个", "30"));
		data.put("5", new ItemState(true, "50个", "50"));
		data.put("6", new ItemState(true, "60个", "60"));
		data.put("7", new ItemState(true, "100个", "100"));
		data.put("8", new ItemState(true, "200个", "200"));
		data.put("9", new ItemState(true, "其他", "0"));
	}

	private void initQPointView() {
		initQPointData();
		OrderInfo orderInfo2 = (OrderInfo) this.getIntent().getParcelableExtra("orderInfo");
		int defaultLocation=2;//默认为100点
		String buyNum="";
		if (orderInfo2 != null) {
			buyNum=orderInfo2.getTotalPrice().substring(0, orderInfo2.getTotalPrice().length() - 3);
			// At the 0.1 unit price set below, the money total is multiplied by 10 to get points,
			// e.g. "10.00" gives 100 points and preselects key "2". "2.50" would give "2" and fail
			// Integer.valueOf, since only the last three characters are cut.
			buyNum=String.valueOf(Integer.valueOf(buyNum)*10);
			defaultLocation= 9;//默认为其他
			for (Map.Entry<String, ItemState> e : data.entrySet()) {
				if (e.getValue().getValue().equals(buyNum)) {
					defaultLocation= Integer.valueOf(e.getKey());
					break;
				}
			}
		}

		orderInfo.setPrice("0.1", this.getString(R.string.qcqp_point_denomination));
		orderInfo.setGameId("GAME5581");
		orderInfo.setProductName(this.getString(R.string.qcqp_point));

		myBusinessLayout.setPrice(orderInfo.getPrice());
		myBusinessLayout.setShowData(data);
		myBusinessLayout.setPriceUnit(R.string.qcqp_point_unit);
		myBusinessLayout.setEditerHint(R.string.qcqp_point_edit_hint);
		myBusinessLayout.setSelectLabel("Q点数量:");
		myBusinessLayout.setChargeType("选择Q点数量：");
		myBusinessLayout.setEditerN(10);
		myBusinessLayout.setDefaultSelect(defaultLocation);
		if (defaultLocation==9) {
			myBusinessLayout.getSelfEditText().setText(buyNum);
		}
		// Points allow ten times the coin ceiling (20000 against 2000), which matches their
		// tenfold unit count.
		myBusinessLayout.setHighLimit(20000, getResources().getString(R.string.high_limit_qq_point));
	}

	private void initQPointData() {
		data = new HashMap<String, ItemState>();
		data.put("0", new ItemState(true, "10点", "10"));
		data.put("1", new ItemState(true, "50点", "50"));
		data.put("2", new ItemState(true, "100点", "100"));
		data.put("3", new ItemState(true, "200点", "200"));
		data.put("4", new ItemState(true, "300点", "300"));
		data.put("5", new ItemState(true, "500点", "500"));
		data.put("6", new ItemState(true, "600点", "600"));
		data.put("7", new ItemState(true, "1000点", "1000"));
		data.put("8", new ItemState(true, "2000点", "2000"));
		data.put("9", new ItemState(true, "其他", "0"));
	}

	@Override
	public void onTabChange(int poision) {
		// The keypad is hidden before the layout is reconfigured for the other product.
		if (keybroadWidget != null) {
			if (View.GONE != keybroadWidget.getVisibility()) {
				keybroadWidget.setVisibility(View.GONE);
			} 
		}
		if (poision == 1) {
			initQCionView();
		} else {
			initQPointView();
		}
	}

	@Override
	public void onNextButtonClick(String fillnum, String chargeaccount, String totalNum) {
		// The "usertype" preference defaults to "1" when it is unset, so a missing value is
		// treated the same as not logged in and opens LoginActivity.
		if ("1".equals(DataStoreManager.getInstance().getDataFromPerference("usertype", "1"))) {// 未登录
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Only the point product (game id "GAME5581") enforces multiples of 10: 25 shows the
			// toast, 30 is sent. fillnum must parse as an integer here.
			if (orderInfo.getGameId().equals("GAME5581")
					&& Integer.valueOf(fillnum) % 10 != 0) {
				showToast("充值数量必须是10的倍数哦");
			} else {
				orderInfo.setBuyNum(fillnum);
				orderInfo.setAccount(chargeaccount);
				orderInfo.setTotalPrice(totalNum);
				sendOrder(orderInfo);
			}
		}
	}

	@Override
	public void onCloseActivityReceiver(int flage) {
		// Finishes only for flags of 0 or below; positive flags leave the screen open.
		if (1 > flage) {
			finish();
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		if (keybroadWidget != null) {
			// The first back press only closes a visible keypad; the screen finishes on the next
			// press, or at once if the keypad is already hidden.
			if (keybroadWidget.getVisibility() == View.VISIBLE) {
				keybroadWidget.setVisibility(View.GONE);
			} else {
				this.finish();
			}
		} else {
			this.finish();
		}
	}

}
