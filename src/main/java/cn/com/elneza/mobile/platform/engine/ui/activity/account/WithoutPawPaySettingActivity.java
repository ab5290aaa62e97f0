/*
 * Lets the user turn small-amount password-free payment on or off and pick a per-transaction and
 * per-day limit. Stored preferences hold the enabled flag, the two limits and a per-account
 * location. The switch, the limit rows and the help text are rebuilt from these on init and on
 * resume. Confirming a change asks for the pay password and sends it as command "4". Only after
 * that check passes does the code send "02" to bind with the chosen limits or "03" to unbind.
 * Replies arrive in requestSuccess, which saves or clears the preferences and closes the screen,
 * while failures call resetData to return the view to the stored state.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.Switch;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 小额免密支付设置
 *
 */
public class WithoutPawPaySettingActivity extends CommonActivity implements View.OnClickListener, Switch.SwitchChangeListener, PayNumAction {
	private TextView topTileLeft;
	private TextView tipMsg;
	/**
	 * 小额免密开关
	 */
	private Switch withoutPasSwitch;
	/**
	 * 小额免密 设置布局
	 */
	private View setMoneyLayout;
	/**
	 * 帮助信息
	 */
	private TextView helpMsg;
	/**
	 * 免密单笔限额
	 */
	private WithoutPawPaySetMoney singleLinearLayout;
	/**
	 * 免密单日限额
	 * 
	 */
	private WithoutPawPaySetMoney dayLinearLayout;
	/**
	 * 显示地理位置
	 */
	private TextView myLocation;
	private View myLocLayout;

	/**
	 * Read by checkIsChange: when true, and nothing else differs, an unchanged enabled setting
	 * counts as no change. resetData sets it back to true.
	 */
	private boolean isFirstClickLocBtn = true;

	/**
	 * Copy of the stored "isAutoPayFlg" value, re-read from preferences before most decisions
	 * rather than kept from an earlier read. "1" is handled as enabled, and "0" or "2" as not
	 * enabled.
	 */
	private String autoPay;
	/**
	 * 本地保存的免密支付标志
	 */
	private String isAutoPayFlg;
	/**
	 * 免密单笔限额
	 */
	private String singleLimit;
	/**
	 * 免密单日限额
	 */
	private String hightestLimit;

	Button confirmBtn;
	private String myLat;
	private String myLon;

	/**
	 * Replaced in init by the stored address for this account, or by "无免密位置" when none is stored.
	 * It is written back under accountPhone + "_addStr" after a successful bind.
	 */
	private String locactionResult = "点击修订获取当前位置";
	/**
	 * 单笔
	 */
	private String singleMoney = "200";

	/**
	 * singleMoney and dayMoney hold the limits currently selected. They are what the bind sends,
	 * and checkIsChange compares them with the stored singleLimit and hightestLimit to detect a
	 * change.
	 */
	private String dayMoney = "2000";

	/**
	 * Prefix of the per-account keys "_Lat", "_Lon" and "_addStr". It stays empty if no phone is
	 * stored.
	 */
	private String accountPhone = "";

	/**
	 * Row labels; the last entry is the unlimited choice. The click listeners turn it into
	 * "999999", and the index lookups map "999999" back to position 4. dayArray follows the same
	 * layout.
	 */
	private String[] singleArray = { "100", "200", "300", "500", "不限" };

	private String[] dayArray = { "1000", "2000", "3000", "5000", "不限" };

	private boolean isGetMyLoc = false;
	/**
	 * 小额免密开关状态：-1 未设置，0 关闭，1 开启
	 */
	private int isOpen = -1;

	/**
	 * Source of every preference read and write on this screen. It is set in init, so init must
	 * run before any method that reads it.
	 */
	protected DataStoreManager dataManager;

	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		super.onResume(mData);
		// Resyncs the switch and layout with the stored flag each time the screen returns. Hiding
		// the layout here raises the close dialog only if checkIsChange sees a difference, which a
		// stored "0" with the layout closed does not give.
		updateView();
	}

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		dataManager = DataStoreManager.getInstance();

		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_without_password_top_bar, R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);

		accountPhone = dataManager.getDataFromPerference("phone", "");
		helpMsg = (TextView) findViewById(R.id.without_password_pay_setting_help_message);

		setMoneyLayout = findViewById(R.id.without_password_setting_lay);
		myLocLayout = findViewById(R.id.without_password_location_layout);
		confirmBtn = (Button) findViewById(R.id.apply_real_entity_input_submit_button);
		confirmBtn.setOnClickListener(this);

		withoutPasSwitch = (Switch) findViewById(R.id.withour_pas_switch);
		withoutPasSwitch.setSwitchChangeListener(this);
		singleLinearLayout = (WithoutPawPaySetMoney) findViewById(R.id.without_password_single);
		dayLinearLayout = (WithoutPawPaySetMoney) findViewById(R.id.without_password_day);
		myLocation = (TextView) findViewById(R.id.without_password_pay_set_mylocation);
		locactionResult = dataManager.getDataFromPerference(accountPhone + "_addStr", "");
		Double myAmount = ModelUtils.StringConverToDouble(dataManager.getDataFromPerference("updateAmount", "0"));
		dataManager.getDataFromPerference("isAutoPayFlg", "0");
		if (TextUtils.isEmpty(locactionResult)) {
			locactionResult = "无免密位置";
		}
		myLocation.setText(locactionResult);
		singleLinearLayout.setMoneyValue(singleArray);
		singleLinearLayout.setRowName(getString(R.string.str_without_password_single_limit));
		dayLinearLayout.setMoneyValue(dayArray);
		dayLinearLayout.setRowName(getString(R.string.str_without_password_day_limit));
		// Must run after the rows get their values, because it highlights the entries matching the
		// stored limits. It also sets singleLimit and hightestLimit, which the next line formats
		// into the help text.
		initLimitMoney();
		helpMsg.setText(String.format(getString(R.string.str_pay_without_help_message), singleLimit, hightestLimit));
		addListener();
	}

	/**
	 * 是否提示开启GPS
	 */
	@Override
	protected boolean isGetLoc() {
		return true;
	}

	/**
	 * 初始化单笔日限额
	 * 
	 */
	private void initLimitMoney() {
		// Defaults are "200" and "2000" when nothing is stored. The selections are reset to the
		// stored values so that checkIsChange starts with no difference. The try covers the
		// highlight calls, which receive -1 when a stored value is not in the lookup lists.
		singleLimit = dataManager.getDataFromPerference("singleLimit", "200");
		hightestLimit = dataManager.getDataFromPerference("hightestLimit", "2000");
		singleMoney = singleLimit;
		dayMoney = hightestLimit;
		try {
			if (!TextUtils.isEmpty(singleLimit)) {
				singleLinearLayout.setTextandImageColor(getSingleLimitIndex(singleLimit));
			}
			if (!TextUtils.isEmpty(hightestLimit)) {
				dayLinearLayout.setTextandImageColor(getDayLimitIndex(hightestLimit));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void resetData() {
		autoPay = dataManager.getDataFromPerference("isAutoPayFlg", "0");
		isFirstClickLocBtn = true;
		// Returns the view to the stored state after a cancel or a failure. Example: the user
		// switched on (isOpen 1) while the stored flag is "0", so the layout hides and the
		// selections return to 200 and 2000. Because isOpen is now 0 and the flag is "0",
		// checkIsChange gives false and no close dialog appears. A stored "1" reloads the limits
		// and shows the layout.
		if (isOpen == 1 && (autoPay.equals("0") || autoPay.equals("2"))) {
			showSetMoneyLayout(false);
			singleMoney = "200";
			dayMoney = "2000";
		} else if (autoPay.equals("1")) {
			initLimitMoney();
			showSetMoneyLayout(true);
		}

	}

	/**
	 * 检查单笔金额下标
	 * 
	 * @param singleLimit2
	 */
	private int getSingleLimitIndex(String singleLimit2) {
		// Position of a limit in a fixed list, with "999999" for unlimited. For example, "300"
		// gives 2 and an unlisted "250" gives -1. getDayLimitIndex does the same with the day
		// list.
		ArrayList<String> textMoney = new ArrayList<String>();
		textMoney.add("100");
		textMoney.add("200");
		textMoney.add("300");
		textMoney.add("500");
		textMoney.add("999999");
		return textMoney.indexOf(singleLimit2);
	}

	/**
	 * 检查日、限额下标
	 * 
	 * @param hightestLimit2
	 */
	private int getDayLimitIndex(String hightestLimit2) {
		ArrayList<String> imageMoney = new ArrayList<String>();
		imageMoney.add("1000");
		imageMoney.add("2000");
		imageMoney.add("3000");
		imageMoney.add("5000");
		imageMoney.add("999999");
		return imageMoney.indexOf(hightestLimit2);
	}

	private void addListener() {
		// 添加点击事件
		singleLinearLayout.setOnClickImageButtonListener(new WithoutPawPaySetMoney.OnClickImageButtonListener() {

			@Override
			public void ClickImageButton(String text) {
				try {
					if (text != null) {
						// The row must report exactly the unlimited string resource for that
						// choice to become "999999". The help text is then rebuilt from both
						// current selections.
						text = text.equals(getString(R.string.str_without_password_unLimited)) ? "999999" : text;// 不限 对应 999999
						singleMoney = text;
						helpMsg.setText(String.format(getString(R.string.str_pay_without_help_message), singleMoney,
								dayMoney));
					} else {
						showToast("未知错误");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		dayLinearLayout.setOnClickImageButtonListener(new WithoutPawPaySetMoney.OnClickImageButtonListener() {

			@Override
			public void ClickImageButton(String text) {
				try {
					if (text != null) {
						text = text.equals(getString(R.string.str_without_password_unLimited)) ? "999999" : text;
						dayMoney = text;
						helpMsg.setText(String.format(getString(R.string.str_pay_without_help_message), singleMoney,
								dayMoney));
					} else {
						showToast("未知错误");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 添加监听
		setIsCancelListener(new AbstractActivity.isCancelListener() {
			// A cancel reported through the base activity's hook returns the view to the stored
			// state.
			@Override
			public void isCancel() {
				resetData();
			}
		});
	}

	/**
	 * 更新状态显示
	 */
	public void updateView() {
		isAutoPayFlg = dataManager.getDataFromPerference("isAutoPayFlg", "0");
		if (isAutoPayFlg != null && "1".equals(isAutoPayFlg)) {
			showSetMoneyLayout(true);
		} else {
			showSetMoneyLayout(false);
		}
	}

	/**
	 * Apart from the field default, this is the only place isOpen changes. Showing sets it to 1.
	 * Hiding sets it to 0 and then, if checkIsChange finds the stored flag enabled, asks the user
	 * to confirm closing through showDialog1.
	 */
	private void showSetMoneyLayout(boolean isShow) {
		if (isShow) {
			isOpen = 1;
			withoutPasSwitch.setOn(true);
			setMoneyLayout.setVisibility(View.VISIBLE);
			helpMsg.setVisibility(View.VISIBLE);
			confirmBtn.setVisibility(View.VISIBLE);
		} else {
			isOpen = 0;
			withoutPasSwitch.setOn(false);
			setMoneyLayout.setVisibility(View.GONE);
			helpMsg.setVisibility(View.GONE);
			confirmBtn.setVisibility(View.GONE);
			autoPay = dataManager.getDataFromPerference("isAutoPayFlg", "0");

			if (checkIsChange()) {
				showDialog1();
			}

		}
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		// Closes without the change check that the confirm button runs, so unsaved selections are
		// dropped.
		finish();

	}

	@Override
	public Integer createView() {
		return R.layout.without_password_pay_setting;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		try {
			switch (v.getId()) {
			case R.id.safe_check_back_button:
				this.finish();
				break;
			case R.id.apply_real_entity_input_submit_button:
				backOption();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for errcode "10027". The left button reopens the pay password dialog, the right one
	 * closes the screen, and the back key hides the dialog and restores the stored state.
	 */
	private void showPayErrorDialog(String errString) {
		DialogWidgetBean dw = new DialogWidgetBean();
		dw.setContent(errString);
		dw.setTitle(getStringByValueString(R.string.alert_title));
		dw.setLeftButtonString(getStringByValueString(R.string.str_again_input_password));
		dw.setRightButtonString("取消");
		dw.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

			@Override
			public void dialogRightClick(View v) {
				hiddenDialog();
				finish();
			}

			@Override
			public void dialogLeftClick(View v) {
				hiddenDialog();
				showPayDialog();
			}

			@Override
			public void dialogCenterClick(View v) {

			}

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hiddenDialog();
					resetData();
				}
			}
		});
		showDialog(dw);
	}

	private void showPayDialog() {
		showPayNumDialogParam(this, R.string.str_edit_pay_pwd_title);
	}

	/**
	 * Sends the entered pay password as command "4" with an empty backurl. requestSuccess routes
	 * the reply to checkPayPwd.
	 */
	@Override
	public void payNumDo(String payNumStr, EditText numText) {
		super.payNumDo(payNumStr, numText);
		Params param = new Params();
		param.setParams("custpaypwd", payNumStr);
		param.setParams("backurl", "");
		showProgressDialogService(R.string.str_check_and_setting);
		doRegistServer("100100", "4", param);

	}

	/**
	 * 网络不可用时隐藏加载并重置状态
	 * 
	 * @param rq
	 */
	@Override
	public boolean requestHttp(RequestBean rq)
	{
		boolean isNetWorkStatuc = super.requestHttp(rq);
		// A false result from the base request is treated as no network. Since no reply will come,
		// the progress shown before the call is hidden and the view is reset.
		if (!isNetWorkStatuc) {
			hindProgressDialogService();
			resetData();
		}
		return isNetWorkStatuc;
	}

	@Override
	public void requestSuccess(ResultBean m) throws EngineCommonException {
		super.requestSuccess(m);
		Map<String, String> resMap = new HashMap<String, String>();
		resMap = m.getResultMap();
		// Dispatches on the reply's command code: "4" is the password check, "03" the unbind and
		// "02" the bind. Progress is hidden here for "03" and "02". For "4" checkPayPwd decides,
		// because a passed check keeps the progress up while the next request runs.
		if ("4".equals(m.getCmdCode())) {
			checkPayPwd(resMap);
		} else if ("03".equals(m.getCmdCode())) {
			hindProgressDialogService();
			unbindAutoPay(resMap);
		} else if ("02".equals(m.getCmdCode())) {
			hindProgressDialogService();
			bindResult(resMap);
		}
	}

	@Override
	public void requestFail(ResultBean m) throws EngineCommonException {
		super.requestFail(m);
		resetData();
		hindProgressDialogService();// 隐藏加载
	}

	@Override
	public void hiddenProgressDialog() {

	}

	/**
	 * 密码校验结果
	 * 
	 * @param resMap
	 */
	private void checkPayPwd(Map<String, String> resMap) {
		// A flag of "false" only hides the progress and leaves the switch as the user set it.
		if (resMap.containsKey("verifyPayPasswordVerifyFlag")
				&& "false".equals(resMap.get("verifyPayPasswordVerifyFlag"))) {
			hindProgressDialogService();
		} else {
			if (resMap.containsKey("verifyPayPassword")) {
				// The value is a query-style string split on "&" and then "=", e.g.
				// "status=1&errcode=15001" gives status "1" and errcode "15001". A pair without
				// an "=" is skipped. Only the text between the first and second "=" is
				// kept.
				String[] resDataFrom19Pay = resMap.get("verifyPayPassword").split("&");
				Map<String, String> dataFrom19PayMap = new HashMap<String, String>();
				for (int i = 0; i < resDataFrom19Pay.length; i++) {
					String[] keyValue = resDataFrom19Pay[i].split("=", -1);
					if (keyValue.length > 1) {
						dataFrom19PayMap.put(keyValue[0], keyValue[1]);
					}
				}
				if (dataFrom19PayMap.containsKey("status")) {

					// Status "0" means the password passed. With the layout open the code sends
					// the bind with both limits; with it closed it sends the unbind. In both cases
					// it returns with the progress still shown, to be hidden when the "02" or "03"
					// reply arrives.
					if ("0".equals(dataFrom19PayMap.get("status"))) {
						if (!TextUtils.isEmpty(autoPay) && isOpen == 1) {
							Params m = new Params();
							m.setParams("hightLimit", dayMoney + "");
							m.setParams("singleLimit", singleMoney + "");
							doRegistServer("110100", "02", m);
							return;
						} else if (isOpen == 0) {
							showProgressDialogService(R.string.str_check_and_unbinding);
							Params m = new Params();
							doRegistServer("110100", "03", m);// 解绑
						}
						return;
					} else if ("1".equals(dataFrom19PayMap.get("status"))) {
						if (dataFrom19PayMap.containsKey("errcode")) {
							String reCode = dataFrom19PayMap.get("errcode");
							if ("15001".equals(reCode)) {
								showToast(R.string.str_auto_pay_alert_msg_5);
							} else if ("15002".equals(reCode)) {
								showToast(R.string.str_auto_pay_alert_msg_6);
							} else if ("15005".equals(reCode)) {
								showToast(R.string.str_auto_pay_alert_msg_7);
							} else if ("15031".equals(reCode)) {
								showToast(R.string.str_auto_pay_alert_msg_8);
							} else if ("15040".equals(reCode)) {
								showToast(R.string.str_auto_pay_alert_msg_9);
							} else if ("10001".equals(reCode)) {
								showToast(R.string.str_auto_pay_alert_msg_10);
							} else if ("10026".equals(reCode)) {
								showToast(R.string.str_auto_pay_alert_msg_11);
							} else if ("10027".equals(reCode)) {
								showPayErrorDialog(getString(R.string.str_auto_pay_alert_msg_12));
							} else if ("11111".equals(reCode)) {
								showToast(R.string.str_auto_pay_alert_msg_13);
							}

						}
						hindProgressDialogService();
						return;
					}
				}
			}
			// Reached when the reply has no verifyPayPassword, no status, or a status other than
			// "0" and "1".
			hindProgressDialogService();
			resetData();
		}
	}

	/**
	 * 绑定结果处理
	 * 
	 * @param resMap
	 */
	private void bindResult(Map<String, String> resMap) {
		// On "true" the selections become the stored limits and the flag becomes "1". Latitude and
		// longitude are saved only when both are present, while the address is always written. Any
		// other value leaves the screen open with the user's selections.
		if (resMap.containsKey("autoPayProtocolFlg")) {
			if ("true".equals(((resMap).get("autoPayProtocolFlg")))) {
				showToast(R.string.str_without_password_operate_success);
				dataManager.setSharedPreference("isAutoPayFlg", "1");
				dataManager.setSharedPreference("singleLimit", singleMoney);
				dataManager.setSharedPreference("hightestLimit", dayMoney);
				if (!TextUtils.isEmpty(myLat) && !TextUtils.isEmpty(myLon)) {
					dataManager.setSharedPreference(accountPhone + "_Lat", myLat);
					dataManager.setSharedPreference(accountPhone + "_Lon", myLon);
				}
				dataManager.setSharedPreference(accountPhone + "_addStr", locactionResult);
				updateView();
				finish();
			} else if ("false".equals((resMap).get("autoPayProtocolFlg"))) {
				showToast(R.string.str_without_password_operate_failed);
			}
		}
	}

	/**
	 * 取消小额免密支付
	 * 
	 * @param map
	 */
	private void unbindAutoPay(Map<String, String> map) {
		// Success restores the defaults 200 and 2000 and blanks the three location keys before
		// closing. "false" returns the view to the stored state.
		if (map.containsKey("delTelAutoPaySet")) {
			if ("true".equals((map.get("delTelAutoPaySet")))) {
				dataManager.setSharedPreference("isAutoPayFlg", "0");
				dataManager.setSharedPreference("singleLimit", "200");
				dataManager.setSharedPreference("hightestLimit", "2000");
				dataManager.setSharedPreference(accountPhone + "_Lat", "");
				dataManager.setSharedPreference(accountPhone + "_Lon", "");
				dataManager.setSharedPreference(accountPhone + "_addStr", "");
				showToast(R.string.str_auto_pay_alert_msg_14);
				finish();
			} else if ("false".equals((map.get("delTelAutoPaySet")))) {
				showToast(R.string.str_auto_pay_alert_msg_15);
				resetData();
			}
		}
	}

	@Override
	public void stateChange(int id, boolean isOn) {
		// A true isOn hides the limit layout, which can raise the close confirmation. A false isOn
		// starts a location request, sets isGetMyLoc and shows the layout with the switch on.
		try {
			autoPay = dataManager.getDataFromPerference("isAutoPayFlg", "0");
			if (isOn) {
				showSetMoneyLayout(false);
			} else {
				myLocation.setText("正在定位中...");
				if (!TextUtils.isEmpty(autoPay) && isOpen == 1) {
					getLocation.getLoc();
					isGetMyLoc = true;
				} else {
					getLocation.getLoc();
					isGetMyLoc = true;
				}
				showSetMoneyLayout(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decides whether confirming needs the pay password. A stored "0" or "2" with the layout
	 * closed leaves nothing to send. A stored "1" with the layout open, both selections equal to
	 * the stored limits and isFirstClickLocBtn true also counts as no change: stored 200/2000 with
	 * selections 200/2000 gives false, while selecting 300 gives true. Every other combination
	 * counts as a change, including a stored "1" with the layout closed.
	 */
	private boolean checkIsChange() {
		autoPay = dataManager.getDataFromPerference("isAutoPayFlg", "0");
		boolean isChange = true;
		if (autoPay.equals("0") || autoPay.equals("2")) {
			if (isOpen == 0) {
				// 原先未开通，在原先未开通的情况下，不用请求网络
				isChange = false;
			}
		} else {
			if (isOpen != 0 && singleLimit.equals(singleMoney) && hightestLimit.equals(dayMoney) && isFirstClickLocBtn) {
				// 如果金额未更改，地理位置也未更改
				isChange = false;
			}
		}
		return isChange;
	}

	private void backOption() {
		// With a change, the password dialog leads to a bind or an unbind; without one, the screen
		// just closes.
		autoPay = dataManager.getDataFromPerference("isAutoPayFlg", "0");
		if (checkIsChange()) {
			// 有修改时需输入支付密码
			showPayNumDialogParam(this, R.string.str_edit_pay_pwd_title);
		} else {
			finish();
		}

	}

	/**
	 * 确定取消小额支付
	 */
	private void showDialog1() {
		// Shown when the user closes an enabled setting. Confirming sends the unbind at once
		// without asking for the pay password. "返回" closes the screen and leaves the stored
		// setting enabled.
		DialogWidgetBean dwb = new DialogWidgetBean();
		dwb.setContent("您确认要关闭小额免密支付？");
		dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.towButton);
		dwb.setTitle("提示");
		dwb.setLeftButtonString("确定");
		dwb.setRightButtonString("返回");
		dwb.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

			@Override
			public void dialogRightClick(View v) {
				finish();
			}

			@Override
			public void dialogLeftClick(View v) {
				showProgressDialogService(R.string.str_check_and_unbinding);
				Params m = new Params();
				doRegistServer("110100", "03", m); // 解绑

			}

			@Override
			public void dialogCenterClick(View v) {

			}

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {

			}
		});
		showDialog(dwb);
	}

	@Override
	public void onDestroy(EngineActivityData mData) throws EngineCommonException {
		super.onDestroy(mData);

	}

}
