/*
 * Shows the wallet balance and sends the user from wallet actions to recharge, remittance, bank
 * auto-deduct and verification screens. Every server call goes through the host AbstractActivity's
 * requestHttp with this fragment passed as the RequestHttpListener, whose requestSuccess and
 * requestFail first let the activity handle the reply and then branch on the dispatch and command
 * codes the request set. Cached values live in the shared DataStoreManager: replies are written
 * into it, and the routing methods (checkBundState, checkCardState, checkFaceSign and the
 * openActivityWithState family) read flags such as controlstatus, finalstatus and realnamestatus
 * back to pick an activity. onAttach must run first so context is set, and onActivityCreated
 * before onResume so dataStoreManager and the balance views exist.
 */
package cn.com.elneza.mobile.platform.engine.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.AccountManageChargeActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.BankRemitActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.BankRemitLimitActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.CashChangeActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.QueryPayRecord;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.RechargeByFast;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductAddActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductApply;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductFailActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductMoneyActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductProcessActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.NYBankApplySmsCodeVerifyActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.NYBankAutoActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.NYBankAutoApplyActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.NYBankAutoApplyStatusActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.error.ErrorActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.ApplyReamEntityActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.ApplyReamNameActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealEntityCertifyState;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealnameCertifyState;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankCardInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.listener.RequestHttpListener;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object both handles clicks on its own views and interprets the replies to the requests it
 * sends; the type tags below are set on 060200 requests and compared with result.getType() to
 * choose the screen to open.
 */
public class WalletFragment extends Fragment implements View.OnClickListener,
		RequestHttpListener {
	/**
	 * Balance shown in two parts: moneyInt gets Utils.getInteger of the stored balance and
	 * moneyDec gets Utils.getDecimal; with no stored balance they show "0." and "00".
	 */
	private TextView moneyInt;
	private TextView moneyDec;
	private TextView rechargeSearch;
	private Button pocketCharge;
	/**
	 * Host activity, set in onAttach by a cast; requests, toasts, progress dialogs and activity
	 * starts all go through it.
	 */
	private AbstractActivity context;
	private TextView tv_phone_number;
	private DataStoreManager dataStoreManager;
	/**
	 * Type tags for 060200 requests. RealName_Type leads to the real-name screens, Entity_Type to
	 * the entity screens and BankBindAuto_Type to the NY auto-deduct flow; Refresh_Type, sent from
	 * onResume, reaches the last branch of requestSuccess, which starts no activity.
	 */
	public String RealName_Type = "1";
	public String Entity_Type = "2";
	public String BankBindAuto_Type = "3";
	public String Refresh_Type = "4";
	/**
	 * Dialog built by createCommonDialog; hiddenDialog sets it back to null after dismissing it.
	 */
	private Dialog dialog;
	/**
	 * Result map of the latest wallet query reply; onResume clears it before querying again.
	 */
	private Map<String, String> accountState;
	/**
	 * View of the most recently built dialog; the center-button listener reads this field at click
	 * time and hands it to dialogCenterClick.
	 */
	View dialogView;
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching, since the fragment manager adds the returned view to
		// container itself.
		return inflater.inflate(R.layout.fragment_wallet, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not an AbstractActivity.
		context = (AbstractActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before updateMoneyVaule at the end of this method, which reads the cached
		// balance through it.
		dataStoreManager = DataStoreManager.getInstance();
		moneyInt = (TextView) getView().findViewById(
				R.id.can_use_balance_integer);
		moneyDec = (TextView) getView().findViewById(
				R.id.can_use_balance_decimal);
		rechargeSearch = (TextView) getView().findViewById(
				R.id.accent_manager_layout_charge_search_button);
		rechargeSearch.setOnClickListener(this);
		pocketCharge = (Button) getView().findViewById(
				R.id.accent_manager_layout_pocket_charge_button);
		pocketCharge.setOnClickListener(this);
		getView().findViewById(R.id.btn_call).setOnClickListener(this);
		tv_phone_number = (TextView) getView().findViewById(
				R.id.tv_phone_number);
		getView().findViewById(R.id.cash_change).setOnClickListener(this);
		getView()
				.findViewById(R.id.ny_accent_manager_layout_pocket_charge)
				.setOnClickListener(this);
		context.getSharedPreferences("etnSharePrivatePreferences",
				Context.MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(
						preferenceChangeListener);
		getView()
				.findViewById(R.id.account_manage_others_layout_fast)
				.setOnClickListener(this);
		getView()
				.findViewById(R.id.account_manage_others_layout_bank)
				.setOnClickListener(this);
		// Shows the cached balance at once; onResume then sends a fresh wallet query whose reply
		// redraws it.
		updateMoneyVaule();
	}

	/**
	 * Replaces the characters at indices 3 to 6 with '*' and keeps the rest, so "ABCDEFGHIJ"
	 * becomes "ABC****HIJ" and "ABCDE" becomes "ABC**"; a string of three characters or fewer
	 * comes back unchanged, and a null argument throws NullPointerException.
	 */
	private String xxxxString(String content) {
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < content.length(); i++) {
			if (2 < i && i < 7) {
				strBuffer.append("*");
			} else {
				strBuffer.append(content.charAt(i));
			}
		}
		return strBuffer.toString();
	}

	/**
	 * With a null map it resends the wallet query and, if that request was sent, redraws the
	 * cached balance now. With a map it takes the rmbbalance part of the queryBalanceMoney entry,
	 * stores it as "balance" (an empty value becomes "0") and redraws. requestSuccess calls it
	 * with the wallet reply.
	 */
	private void updateMoneyVaule(Map<String, String> accountState) {
		try {
			if (accountState == null) {
				if (!queryWallet()) {
					// The request was not sent, so the display is left as it is.
					return;
				}
			} else {
				// 取出钱包余额
				String rmbbalance = Utils.spliteStringByString(
						accountState.get("queryBalanceMoney"), "rmbbalance");
				if (TextUtils.isEmpty(rmbbalance)) {
					rmbbalance = "0";
				}
				dataStoreManager.setSharedPreference("balance", rmbbalance);
			}
			// Both branches end here, so the views show whatever "balance" holds at this point.
			updateMoneyVaule();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the host activity's queryWallet, not this fragment's; when it returns false the cached
	 * balance is drawn instead.
	 */
	private void updateMoneyVisiblity() {
		try {
			if (!context.queryWallet()) {
				updateMoneyVaule();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the wallet query tagged 030101/77, the pair requestSuccess and requestFail recognise;
	 * purseid comes from the PURSEID preference and is empty if unset. Returns what requestHttp
	 * returned, or false if building or sending the request threw, which callers take to mean no
	 * reply will come and the cache should be shown.
	 */
	public boolean queryWallet() {
		boolean flag = false;
		try {
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("030101");
			String status = "77";
			requestBean.setCmdCode(status);
			requestBean.setSaveMemory(false);
			Params params = new Params();
			String custip = "192.168.31.147";
			params.setParams("custip", custip);
			String purseid = DataStoreManager.getInstance().getDataFromPerference("PURSEID", "");
			params.setParams("purseid", purseid);
			requestBean.setParams(params);
			flag = context.requestHttp(requestBean, this);
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Redraws the two balance views from the "balance" preference; Utils splits the value into its
	 * whole and fractional parts, and an empty value shows "0." and "00".
	 */
	private void updateMoneyVaule() {
		try {
			String moneyValue = dataStoreManager.getDataFromPerference(
					"balance", "");
			if (!TextUtils.isEmpty(moneyValue)) {
				moneyInt.setText(Utils.getInteger(moneyValue));
				moneyDec.setText(Utils.getDecimal(moneyValue));
			} else {
				moneyInt.setText("0.");
				moneyDec.setText("00");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.btn_call:
			showDialog1();

			break;
		case R.id.account_manage_others_layout_bank:
			// The progress dialog stays up while the 100110/1 request runs; requestSuccess passes
			// its reply map to getRemitInfo.
			context.showSpecialProgressDialog(R.string.str_getting_record_info);
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("100110");
			requestBean.setCmdCode("1");
			context.requestHttp(requestBean, this);
			break;
		case R.id.account_manage_others_layout_fast:
			intent.setClass(context, RechargeByFast.class);
			context.startActivity(intent);
			break;
		case R.id.cash_change:
			Intent intent2 = new Intent(context, CashChangeActivity.class);
			context.startActivity(intent2);
			break;
		case R.id.accent_manager_layout_charge_search_button:
			intent.setClass(context, QueryPayRecord.class);
			context.startActivity(intent);
			break;
		case R.id.accent_manager_layout_pocket_charge_button:
			// Pocket charge may route from cached bind data (see checkBundState), while the NY
			// button always asks the server first.
			checkBundState();
			break;
		case R.id.ny_accent_manager_layout_pocket_charge:
			checkBundStateNY();
			break;
		}
	}

	/**
	 * One-button prompt whose center button places a call with ACTION_CALL, which dials at once
	 * and needs the CALL_PHONE permission, and then closes the dialog. The other callbacks are
	 * empty, so keys and the hidden buttons add nothing.
	 */
	private void showDialog1() {
		DialogWidgetBean dwb = new DialogWidgetBean();
		dwb.setContent(getResources().getString(R.string.callphone));
		dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
		dwb.setTitle("提示");
		dwb.setCenterButtonString(getResources().getString(R.string.ok));
		dwb.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
			}

			@Override
			public void dialogRightClick(View v) {

			}

			@Override
			public void dialogLeftClick(View v) {

			}

			@Override
			public void dialogCenterClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));
				// Goes through this class's startActivity override, which launches from the host
				// activity.
				startActivity(intent);
				hiddenDialog();

			}
		});
		showDialog(dwb);
	}

	/**
	 * 隐藏对话框
	 */
	public void hiddenDialog() {
		// Only a dialog that is showing is dismissed and dropped; one that was built but is hidden
		// keeps its reference.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 显示通用对话框
	 *
	 * @param bean
	 *            DialogWidgetBean
	 */
	public void showDialog(final DialogWidgetBean bean) {
		// A new dialog is built on every call; one still showing is closed first.
		if (dialog == null) {
			createCommonDialog(bean);
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			createCommonDialog(bean);
		}

		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Builds a Dialog from the dialog_widget layout filled in from bean, storing it in dialog and
	 * its view in dialogView; showDialog then shows it. oneButton leaves only the center button
	 * visible, noneButton hides all three, and any other value keeps the visibility set in the
	 * layout. Only the center button gets a click listener here.
	 */
	private void createCommonDialog(final DialogWidgetBean bean) {
		dialog = new Dialog(context, R.style.theme_dialog_alert);
		dialog.setTitle(null);
		dialog.setCancelable(bean.isCancel());
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_widget, null);
		LinearLayout layout = (LinearLayout) dialogView
				.findViewById(R.id.buttonLayout);
		TextView titleView = (TextView) dialogView
				.findViewById(R.id.dialogTitle);
		titleView.setText(bean.getTitle());
		TextView contentTextView = (TextView) dialogView
				.findViewById(R.id.dialogContent);
		contentTextView.setText(bean.getContent());
		contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// A positive contentHeight fixes the content height in pixels, while zero or less keeps
		// the layout height; the cast needs the content view's layout params to be RelativeLayout
		// params.
		if (bean.getContentHeight() > 0) {
			RelativeLayout.LayoutParams lpLayoutParams = (RelativeLayout.LayoutParams) contentTextView
					.getLayoutParams();
			lpLayoutParams.height = bean.getContentHeight();
			contentTextView.setLayoutParams(lpLayoutParams);
		}
		Button leftButton = (Button) dialogView
				.findViewById(R.id.dialogButtonLeft);
		leftButton.setText(bean.getLeftButtonString());
		Button rightButton = (Button) dialogView
				.findViewById(R.id.dialogButtonRight);
		rightButton.setText(bean.getRightButtonString());
		Button centerButton = (Button) dialogView
				.findViewById(R.id.dialogButtonCenter);
		centerButton.setText(bean.getCenterButtonString());
		switch (bean.getButtonConstEnum()) {
		case oneButton:
			if (leftButton.getVisibility() != View.GONE) {
				leftButton.setVisibility(View.GONE);
			}
			if (rightButton.getVisibility() != View.GONE) {
				rightButton.setVisibility(View.GONE);
			}
			if (centerButton.getVisibility() != View.VISIBLE) {
				centerButton.setVisibility(View.VISIBLE);
			}
			break;
		case noneButton:
			if (leftButton.getVisibility() != View.GONE) {
				leftButton.setVisibility(View.GONE);
			}
			if (rightButton.getVisibility() != View.GONE) {
				rightButton.setVisibility(View.GONE);
			}
			if (centerButton.getVisibility() != View.GONE) {
				centerButton.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		centerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.getDialogButtonClickListener() != null) {
					bean.getDialogButtonClickListener()
							.dialogCenterClick(dialogView);
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Every key event goes to the bean's listener, so it must be set; returning false
				// keeps normal key handling, so Back still cancels the dialog when the bean allows
				// it.
				bean.getDialogButtonClickListener().onKeyListener(keyCode,
						event);
				return false;
			}
		});

		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The width is set to the full pixel width of the host's default display; the height stays
		// as the attributes already had it.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * Sends 060200/1 tagged Entity_Type; the reply opens the entity application or entity state
	 * screen according to entitystatus.
	 */
	private void checkEntityStatus() {
		context.showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
		RequestBean requestBean1 = new RequestBean();
		requestBean1.setDispCode("060200");
		requestBean1.setCmdCode("1");
		requestBean1.setType(Entity_Type);
		context.requestHttp(requestBean1, this);
	}

	/**
	 * Sends 060200/1 tagged RealName_Type; the reply opens the real-name application or state
	 * screen according to realnamestatus.
	 */
	private void checkRealNameStatus() {
		context.showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
		RequestBean requestBean1 = new RequestBean();
		requestBean1.setDispCode("060200");
		requestBean1.setCmdCode("1");
		requestBean1.setType(RealName_Type);
		context.requestHttp(requestBean1, this);
	}

	/**
	 * Chooses where pocket charge goes. If isEnable is false, which an MT1004 reply to 060100
	 * sets, ErrorActivity opens; a missing flag counts as true. If BANK_AUTO_DEDUCT_INFO is the
	 * string "true", routing is immediate from the cached realnamestatus and result through
	 * openActivityWithStateNew. Otherwise it sends 060100/1, and this fragment's handler for that
	 * reply only stores data and flags, so routing waits for a later tap.
	 */
	private void checkBundState() {
		try {
			boolean isBusinessEnable = dataStoreManager
					.getBooleanFromPerference("isEnable", true);
			if (!isBusinessEnable) {
				Intent intent = new Intent(context, ErrorActivity.class);
				context.startActivity(intent);
			} else {
				String bundInfo = dataStoreManager.getDataFromPerference(
						"BANK_AUTO_DEDUCT_INFO", "");
				if ("true".equals(bundInfo)) {
					String realnamestatus = dataStoreManager
							.getDataFromPerference("realnamestatus", "");
					String result = dataStoreManager.getDataFromPerference(
							"result", "");
					openActivityWithStateNew(realnamestatus, result);
				} else {
					context.showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
					RequestBean requestBean = new RequestBean();
					requestBean.setDispCode("060100");
					requestBean.setCmdCode("1");
					String type = "1";
					requestBean.setType(type);
					context.requestHttp(requestBean, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always asks the server; the 060200 reply tagged BankBindAuto_Type picks the NY auto-deduct
	 * screen.
	 */
	private void checkBundStateNY() {
		context.showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
		RequestBean requestBean1 = new RequestBean();
		requestBean1.setDispCode("060200");
		requestBean1.setCmdCode("1");
		requestBean1.setType(BankBindAuto_Type);
		context.requestHttp(requestBean1, this);
	}

	private void openChargeActivity() {
		Intent intent = new Intent();
		intent.setClass(context, AccountManageChargeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Routes on the card's cardstatus, reached when realnamestatus is "2". pi_id comes from the
	 * JSON if present, otherwise from getBankAbridge. A null object, or status -1, 2, 4 or 5,
	 * opens charge; 1 opens card binding; 0 opens the deduct application only when controlstatus
	 * is "0" and finalstatus is "4"; 3 opens amount verification only when verificationmode is
	 * "0". Any other status opens nothing, and a missing key ends in a caught JSONException with
	 * nothing opened.
	 */
	private void checkCardState(JSONObject jsonObject,
			String realnamestatus) {
		try {
			if (jsonObject == null) {
				openChargeActivity();
			} else {
				String cardState = jsonObject.getString("cardstatus");
				String pi_id = "";
				if (jsonObject.has("pi_id")) {
					pi_id = jsonObject.getString("pi_id");
				} else {
					pi_id = getBankAbridge(jsonObject.getString("bankid"));
				}
				if ("-1".equals(cardState)) {
					openChargeActivity();
				} else if ("0".equals(cardState)) {
					String finalstatus = dataStoreManager
							.getDataFromPerference("finalstatus", "");
					String controlstatus = dataStoreManager
							.getDataFromPerference("controlstatus", "");
					if (!TextUtils.isEmpty(controlstatus)
							&& controlstatus.equals("0")) {
						if (!TextUtils.isEmpty(finalstatus)
								&& finalstatus.equals("4")) {
							openDeductActivity(
									jsonObject.getString("bankaccount"),
									jsonObject.getString("publicbankname"), pi_id,
									jsonObject.getString("basno"));
						} else {
							openChargeActivity();
						}
					} else {
						openChargeActivity();
					}
				} else if ("1".equals(cardState)) {
					openBundCardActivity();
				} else if ("2".equals(cardState)) {
					openChargeActivity();
				} else if ("3".equals(cardState)) {
					if ("0".equals(jsonObject.getString("verificationmode"))) {
						openMoneyActivity(
								jsonObject.getString("bankaccount"),
								jsonObject.getString("cardholder"),
								jsonObject.getString("publicbankname"),
								jsonObject.getString("basno"), pi_id, "0");

					} else {
						openChargeActivity();
					}

				} else if ("4".equals(cardState)) {
					openChargeActivity();
				} else if ("5".equals(cardState)) {
					openChargeActivity();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * bankid receives the pi_id value, and checkType carries the card's verificationmode from each
	 * caller.
	 */
	private void openMoneyActivity(String bankaccount, String cardholder,
			String publicbankname, String basno, String bankid,
			String checkType) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, BankAutoDeductMoneyActivity.class);
			intent.putExtra("bankaccount", bankaccount);
			intent.putExtra("cardholder", cardholder);
			intent.putExtra("publicbankname", publicbankname);
			intent.putExtra("basno", basno);
			intent.putExtra("bankid", bankid);
			intent.putExtra("checkType", checkType);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openProcessActivity() {
		try {
			Intent intent = new Intent();
			intent.setClass(context, BankAutoDeductProcessActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes account, holder and bank name as extras to the failure screen.
	 */
	private void openFailActivity(String bankaccount, String cardholder,
			String publicbankname) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, BankAutoDeductFailActivity.class);
			intent.putExtra("bankaccount", bankaccount);
			intent.putExtra("cardholder", cardholder);
			intent.putExtra("publicbankname", publicbankname);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the cached bind result with the host's parseBundString. For cardstatus "0" with
	 * bindstatus "1" or unset, it opens the deduct application when controlstatus is "0" and
	 * finalstatus is "4", with the bank id mapped through getBankAbridge, and opens charge
	 * otherwise. Every other case, including a null parse result, goes to the three-argument
	 * overload with bindstatus null.
	 */
	private void openActivityWithState(String realnamestatus, String result) {
		try {
			JSONObject jsonObject = context.parseBundString(result);
			if (jsonObject != null) {
				String cardState = jsonObject.getString("cardstatus");
				if ("0".equals(cardState)) {
					String bindstatus = dataStoreManager
							.getDataFromPerference("bindstatus", "");
					if ("1".equals(bindstatus) || "".equals(bindstatus)) {
						String finalstatus = dataStoreManager
								.getDataFromPerference("finalstatus", "");
						String controlstatus = dataStoreManager
								.getDataFromPerference("controlstatus", "");
						if (!TextUtils.isEmpty(controlstatus)
								&& controlstatus.equals("0")) {
							if (!TextUtils.isEmpty(finalstatus)
									&& finalstatus.equals("4")) {
								String bankid = getBankAbridge(jsonObject
										.getString("bankid"));
								openDeductActivity(
										jsonObject.getString("bankaccount"),
										jsonObject.getString("publicbankname"), bankid,
										jsonObject.getString("basno"));
							} else {
								openChargeActivity();
							}
						} else {
							openChargeActivity();
						}
					} else {
						openActivityWithState(realnamestatus, jsonObject, null);
					}

				} else {
					openActivityWithState(realnamestatus, jsonObject, null);
				}
			} else {
				openActivityWithState(realnamestatus, jsonObject, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With BANK_AUTO_DEDUCT_INFO "true" it opens the real-name application for realnamestatus 0 or
	 * 3 and the real-name state screen for 1 or 2, and an empty status opens nothing; otherwise it
	 * sends 060100/1 without a type tag.
	 */
	private void openActivityWithState() {
		String bundInfo = dataStoreManager.getDataFromPerference(
				"BANK_AUTO_DEDUCT_INFO", "");
		if ("true".equals(bundInfo)) {
			String realnamestatus = dataStoreManager.getDataFromPerference(
					"realnamestatus", "");
			if (!TextUtils.isEmpty(realnamestatus)) {
				Intent intent = new Intent();
				switch (Integer.valueOf(realnamestatus)) {
				case 0:
				case 3:
					intent.setClass(context, ApplyReamNameActivity.class);
					break;
				case 1:
				case 2:
					intent.setClass(context, RealnameCertifyState.class);
					break;
				default:
					break;
				}
				context.startActivity(intent);
			}
		} else {
			context.showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("060100");
			requestBean.setCmdCode("1");
			context.requestHttp(requestBean, this);
		}
	}

	/**
	 * Routes pocket charge from the cached result; a null parse result opens charge, and a missing
	 * cardstatus or verificationmode key ends in a caught JSONException with nothing opened. pi_id
	 * is taken from the JSON when present, otherwise mapped from bankid.
	 */
	private void openActivityWithStateNew(String realnamestatus,
			String result) {
		try {
			JSONObject jsonObject = context.parseBundString(result);
			if (jsonObject != null) {
				String cardState = jsonObject.getString("cardstatus");
				String verificationmode = jsonObject
						.getString("verificationmode");
				String pi_id = "";
				if (jsonObject.has("pi_id")) {
					pi_id = jsonObject.getString("pi_id");
				} else {
					pi_id = getBankAbridge(jsonObject.getString("bankid"));
				}
				// In mode "0" real-name status must be "2" before card state is considered: state
				// 3 opens amount verification, 0 goes to checkFaceSign, anything else opens
				// charge. A verificationmode other than "0" or "2" opens nothing.
				if ("0".equals(verificationmode)) {
					if (realnamestatus.equals("2")) {
						if (cardState.equals("3")) {
							openMoneyActivity(
									jsonObject.getString("bankaccount"),
									jsonObject.getString("cardholder"),
									jsonObject.getString("publicbankname"),
									jsonObject.getString("basno"), pi_id,
									verificationmode);
						} else if (cardState.equals("0")) {
							checkFaceSign(jsonObject);
						} else {
							openChargeActivity();
						}
					} else {
						openChargeActivity();
					}
				} else if ("2".equals(verificationmode)) {
					if ("3".equals(cardState)) {
						openMoneyActivity(
								jsonObject.getString("bankaccount"),
								jsonObject.getString("cardholder"),
								jsonObject.getString("publicbankname"),
								jsonObject.getString("basno"), pi_id,
								verificationmode);
					} else if ("0".equals(cardState)) {
						if ("2".equals(realnamestatus)) {
							checkFaceSign(jsonObject);
						} else {
							openChargeActivity();
						}
					} else {
						openChargeActivity();
					}
				}
			} else {
				openChargeActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the deduct application only when controlstatus is "0" and finalstatus is "4", both
	 * read from the store, and opens charge otherwise. The bank id is always mapped from bankid
	 * through getBankAbridge, even when the JSON carries pi_id.
	 */
	private void checkFaceSign(JSONObject jsonObject) {
		try {
			String finalstatus = dataStoreManager.getDataFromPerference(
					"finalstatus", "");
			String controlstatus = dataStoreManager.getDataFromPerference(
					"controlstatus", "");
			if (!TextUtils.isEmpty(controlstatus)
					&& controlstatus.equals("0")) {
				if (!TextUtils.isEmpty(finalstatus)
						&& finalstatus.equals("4")) {
					String bankid = getBankAbridge(jsonObject
							.getString("bankid"));
					openDeductActivity(
							jsonObject.getString("bankaccount"),
							jsonObject.getString("publicbankname"), bankid,
							jsonObject.getString("basno"));
				} else {
					openChargeActivity();
				}
			} else {
				openChargeActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds bank_id in the JSON array stored as "banklist" and returns the pi_id of the first
	 * matching entry. With banklist [{"bank_id":"A","pi_id":"x"}], "A" gives "x" and "B" gives
	 * null. An empty list, unparseable JSON, an entry before the match that lacks bank_id, or a
	 * null argument all give null, since every exception is swallowed.
	 */
	private String getBankAbridge(String bank_id) {
		String result = null;
		try {
			DataStoreManager dataStoreManager = DataStoreManager.getInstance();
			String banklist = dataStoreManager.getDataFromPerference("banklist",
					"");
			if (!TextUtils.isEmpty(banklist)) {
				JSONArray jsonArray = new JSONArray(banklist);
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (bank_id.equals(jsonObject.getString("bank_id"))) {
						return jsonObject.getString("pi_id");
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * realnamestatus "0" or "1" opens amount verification only for cardstatus "3" and opens charge
	 * otherwise; "2" hands off to checkCardState; "3" opens charge; any other value, including
	 * empty, opens nothing. bindstatus is not read.
	 */
	private void openActivityWithState(String realnamestatus,
			JSONObject jsonObject, String bindstatus) {
		try {
			if ("0".equals(realnamestatus) || "1".equals(realnamestatus)) {
				if (jsonObject != null) {
					if (jsonObject.getString("cardstatus").equals("3")) {
						String pi_id = "";
						if (jsonObject.has("pi_id")) {
							pi_id = jsonObject.getString("pi_id");
						} else {
							pi_id = getBankAbridge(jsonObject
									.getString("bankid"));
						}
						openMoneyActivity(
								jsonObject.getString("bankaccount"),
								jsonObject.getString("cardholder"),
								jsonObject.getString("publicbankname"),
								jsonObject.getString("basno"),
								pi_id,
								jsonObject.getString("verificationmode"));
					} else {
						openChargeActivity();
					}
				} else {
					openChargeActivity();
				}
			} else if ("2".equals(realnamestatus)) {
				checkCardState(jsonObject, realnamestatus);
			} else if ("3".equals(realnamestatus)) {
				openChargeActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * bankId holds a pi_id value, taken from the card JSON or from getBankAbridge, and may be null
	 * when the lookup finds nothing.
	 */
	private void openDeductActivity(String bankaccount, String bankname,
			String bankId, String basno) {
		try {
			Intent intent = new Intent();
			intent.setClass(context, BankAutoDeductApply.class);
			intent.putExtra("bankaccount", bankaccount);
			intent.putExtra("bankname", bankname);
			intent.putExtra("bankId", bankId);
			intent.putExtra("basno", basno);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openBundCardActivity() {
		try {
			Intent intent = new Intent(context, BankAutoDeductAddActivity.class);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the host activity handle the reply first, printing rather than rethrowing its
	 * EngineCommonException, then checks the request pairs this fragment sends. Each pair has its
	 * own dispatch code, so at most one block below runs.
	 */
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		try {
			context.requestSuccess(result);
		} catch (EngineCommonException e) {
			e.printStackTrace();
		}
		// 060100/1: status "0" stores the bind info and sets isEnable true; "MT1004" stores it but
		// sets isEnable false, so checkBundState sends the next pocket charge tap to
		// ErrorActivity; any other status shows desc as a toast. An empty map shows the reply's
		// description instead.
		if ("1".equals(result.getCmdCode())
				&& "060100".equals(result.getDispCode())) {
			if (result == null || result.getResultMap() == null
					|| result.getResultMap().size() == 0) {
				context.showToast(result.getDesc());
			} else {
				try {
					JSONObject jsonObject = new JSONObject(
							result.getResultMap());
					if ("0".equals(jsonObject.getString("status"))) {
						try {
							context.saveBundInfo(jsonObject);
							dataStoreManager.setSharedPreference("isEnable",
									true);
							dataStoreManager
									.setSharedPreference("desc", result
											.getResultMap().get("desc"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if ("MT1004".equals(result.getResultMap().get(
								"status"))) {
							context.saveBundInfo(new JSONObject(result
									.getResultMap()));
							dataStoreManager.setSharedPreference("isEnable",
									false);
							dataStoreManager
									.setSharedPreference("desc", result
											.getResultMap().get("desc"));
						} else {
							context.showToast(jsonObject.getString("desc"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Wallet reply: keeps the map in accountState, stores each field of the "result" part that
		// Utils extracts from getbankRemitStatusName when the map is non-empty, then stores and
		// redraws the balance.
		if ("030101".equals(result.getDispCode()) && "77".equals(result.getCmdCode())) {
			accountState = result.getResultMap();
			if (accountState.size() > 0) {
				String resultJson = Utils.spliteStringByString(
						accountState.get("getbankRemitStatusName"), "result");
				saveBankInfo(resultJson);
			}
			updateMoneyVaule(accountState);
		}
		// Remittance check reply; a bank list that is not valid JSON ends as a printed
		// JSONException.
		if ("100110".equals(result.getDispCode())
				&& "1".equals(result.getCmdCode())) {
			try {
				getRemitInfo(result.getResultMap());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Bind and verification status reply. formatJsonString turns the flat string map into
		// nested JSON so that list values become arrays for JsonUtil, the request's type tag
		// decides the screen, and bankBindInfo rides along as an extra on whichever intent starts.
		if ("060200".equals(result.getDispCode())
				&& "1".equals(result.getCmdCode())) {
			if (result != null && result.getResultMap() != null
					&& result.getResultMap().size() != 0) {
				try {
					BankBindInfo bankBindInfo = JsonUtil.jsonToBean(
							formatJsonString(result.getResultMap()),
							BankBindInfo.class);
					Intent intent = new Intent();
					intent.putExtra("bankBindInfo", bankBindInfo);
					// Without real-name status "2" the NY entry screen opens. With it, an empty
					// card list opens the application, and otherwise the first card's status
					// chooses: 3 code verification, 31 application status, 0 deduct application,
					// 2, 4, 5, 6 and 7 the application again. A non-numeric status throws
					// NumberFormatException, caught below, so nothing opens.
					if (result.getType().equals(BankBindAuto_Type)) {
						if (!"2".equals(bankBindInfo.realnamestatus)) {
							intent.setClass(context, NYBankAutoActivity.class);
						} else {
							if (bankBindInfo.getCardlist().size() == 0) {
								intent.setClass(context,
										NYBankAutoApplyActivity.class);
							} else {
								String cardStatus = ((BankCardInfo) bankBindInfo
										.getCardlist().get(0)).status;
								switch (Integer.valueOf(cardStatus)) {
								case 3:
									intent.setClass(context,
											NYBankApplySmsCodeVerifyActivity.class);
									break;
								case 31:
									intent.setClass(context,
											NYBankAutoApplyStatusActivity.class);
									break;
								case 0:
									intent.setClass(context,
											BankAutoDeductApply.class);
									break;
								case 2:
								case 5:
								case 6:
								case 7:
								case 4:
									intent.setClass(context,
											NYBankAutoApplyActivity.class);
									break;
								case 1:
									break;
								}

							}
						}
						context.startActivity(intent);
					} else if (result.getType().equals(Entity_Type)) {
						String entitystatus = bankBindInfo.entitystatus;
						if (!TextUtils.isEmpty(entitystatus)) {
							switch (Integer.valueOf(entitystatus)) {
							case 0:
							case 3:
								intent.setClass(context,
										ApplyReamEntityActivity.class);
								break;
							case 1:
							case 2:
								intent.setClass(context,
										RealEntityCertifyState.class);
								break;

							default:
								break;
							}
						}
						context.startActivity(intent);
					} else if (result.getType().equals(RealName_Type)) {
						String realnamestatus = bankBindInfo.realnamestatus;
						if (!TextUtils.isEmpty(realnamestatus)) {
							switch (Integer.valueOf(realnamestatus)) {
							case 0:
							case 3:
								intent.setClass(context,
										ApplyReamNameActivity.class);
								break;
							case 1:
							case 2:
								intent.setClass(context,
										RealnameCertifyState.class);
								break;
							default:
								break;
							}
						}
						context.startActivity(intent);
					} else {
						if (!TextUtils.isEmpty(bankBindInfo.realnamestatus)) {
							switch (Integer
									.valueOf(bankBindInfo.realnamestatus)) {
							case 0:
							case 3:
								break;
							case 1:
							case 2:
								break;
							default:
								break;
							}
						}
						if (!TextUtils.isEmpty(bankBindInfo.entitystatus)) {
							switch (Integer
									.valueOf(bankBindInfo.entitystatus)) {
							case 0:
							case 3:
								break;
							case 1:
							case 2:
								break;
							default:
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Undoes the quoting that list values get when the string map is put into one JSONObject. A
	 * cardlist value [{"status":"3"}] is written as "cardlist":"[{\"status\":\"3\"}]"; dropping
	 * the quote before [ and after ], then every backslash, gives "cardlist":[{"status":"3"}].
	 * Backslashes in other values are removed too, and any string value that starts with [ or ends
	 * with ] also loses its quote.
	 */
	private String formatJsonString(Map<String, String> map) {
		JSONObject jsonObject = new JSONObject(map);
		String result = jsonObject.toString().replaceAll("\"\\[", "\\[")
				.replaceAll("\\]\"", "\\]").replaceAll("\\\\", "");
		return result;
	}

	@Override
	public void requestFail(ResultBean result) {
		try {
			context.requestFail(result);
		} catch (EngineCommonException e) {
			e.printStackTrace();
		}
		if ("030101".equals(result.getDispCode()) && "77".equals(result.getCmdCode())) {
			requestFailUpdataView();
		}
		if ("1".equals(result.getCmdCode())
				&& "060100".equals(result.getDispCode())) {
			context.showToast("信息查询失败！");
		}
	}

	@Override
	public void timeOutFail(ResultBean result) throws EngineCommonException {

	}

	/**
	 * 发送后的返回结果
	 *
	 * @param map
	 *            响应数据
	 * @throws JSONException
	 *             响应式的json异常
	 */
	private void getRemitInfo(Map<String, String> map) throws JSONException {
		// Stores the whole reply first, so its flags are cached even when an early return follows.
		// The checks run in order and the first one set wins: an empty remittance id returns
		// silently, hkisclose "Y" and noBankOpenFlg "true" show toasts, and remitCountLimitFlg
		// "true" opens the limit screen.
		saveResponseData(map);
		if (map.containsKey("remittanceIdEmpFlg")) {
			if ("true".equals(map.get("remittanceIdEmpFlg"))) {
				return;
			}
		}
		if (map.containsKey("hkisclose")) {
			if ("Y".equals(map.get("hkisclose"))) {
				context.showToast(R.string.str_remit_msg_function_closed);
				return;
			}
		}
		if (map.containsKey("noBankOpenFlg")) {
			if ("true".equals(map.get("noBankOpenFlg"))) {
				context.showToast(R.string.str_remit_msg_tip_2);
				return;
			}
		}
		// enableType is always "true" on this path.
		String enableType = "true";
		String todayRemitCount = null;
		String todayRemitLeftCount = null;
		String bankCityList = null;
		if (map.containsKey("remitCountLimitFlg")) {
			if ("true".equals(map.get("remitCountLimitFlg"))) { // 查询交易笔数超限
				Intent intent = new Intent();
				intent.setClass(context, BankRemitLimitActivity.class);
				context.startActivity(intent);
				return;
			}
		}
		if (map.containsKey("remitCount")) {
			todayRemitCount = map.get("remitCount");
		}
		if (map.containsKey("remitLeft")) {
			todayRemitLeftCount = map.get("remitLeft");
		}
		if (map.containsKey("userBelongBankMapList")) {
			bankCityList = map.get("userBelongBankMapList");
		}
		// The remit screen opens only when userBelongBankMapList is present and its bankCityList
		// array is non-empty; otherwise the no-bank toast shows. Counts become extras only when
		// the reply carries them, and invalid JSON throws JSONException back to requestSuccess,
		// which prints it.
		Intent intent = new Intent();
		intent.setClass(context, BankRemitActivity.class);
		intent.putExtra("enableType", enableType);
		if (todayRemitCount != null) {
			intent.putExtra("todayRemitCount", todayRemitCount);
		}
		if (todayRemitLeftCount != null) {
			intent.putExtra("todayRemitLeftCount", todayRemitLeftCount);
		}
		if (bankCityList != null) {
			intent.putExtra("bankList", bankCityList);
			JSONObject json = new JSONObject(bankCityList);
			JSONArray bankCityArray = json.getJSONArray("bankCityList");
			if (bankCityArray.length() == 0) {
				context.showToast(R.string.str_remit_msg_tip_2);
			} else {
				context.startActivity(intent);
			}
		} else {
			context.showToast(R.string.str_remit_msg_tip_2);
		}
	}

	/**
	 * 描述：保存响应的数据.
	 *
	 * @param resultMap
	 *            响应的数据
	 */
	public void saveResponseData(Map<String, String> resultMap) {
		// A null map stores nothing; otherwise every key and value is written as a string
		// preference into the same DataStoreManager the routing methods read, so a reply key
		// replaces any earlier value under that name.
		if (null == resultMap) {
			return;
		}
		Iterator<String> iter = resultMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			dataStoreManager.setSharedPreference(key,
					resultMap.get(key));
		}
	}

	/**
	 * On each resume it clears accountState, sends a 060200 request tagged Refresh_Type, then
	 * sends the wallet query; if the wallet request is not sent, the cached balance is drawn so
	 * the views still show a value.
	 */
	@Override
	public void onResume() {
		super.onResume();
		dataStoreManager.getBooleanFromPerference("gesture_state", false);
		String gesture_pwd = dataStoreManager.getDataFromPerference(
				"gesture_pwd", "");
		if (gesture_pwd != null && "".equals(gesture_pwd)) {
		}
		accountState = null;
		RequestBean requestBean = new RequestBean();
		requestBean.setDispCode("060200");
		requestBean.setCmdCode("1");
		requestBean.setType(Refresh_Type);
		context.requestHttp(requestBean, this);
		if (!queryWallet()) {
			updateMoneyVaule();
		}
	}

	/**
	 * Writes each top-level key of the JSON object as a string preference; text that does not
	 * parse as JSON writes nothing.
	 */
	private void saveBankInfo(String json) {
		try {
			JSONObject js = new JSONObject(json);
			Iterator<String> it = js.keys();
			while (it.hasNext()) {
				String key = it.next();
				dataStoreManager.setSharedPreference(key,
						js.getString(key));
			}
		} catch (JSONException e) {
		}
	}

	public void requestFailUpdataView() {

	}

}
