/*
 * Account management page: it fills its rows from stored preferences, hides part of the account
 * name and safe phone, and routes taps either to other activities or to status queries sent
 * through the hosting activity. Replies come back asynchronously in requestSucess and requestFail.
 * These are sorted by display code, command code and the request type tag, and then either open a
 * screen or update the certification labels. initialize must run before OnResume, because OnResume
 * writes to the views that initialize looks up. Only one popup dialog exists at a time, held in
 * the dialog field and rebuilt on every showDialog call.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.AccountManageGestureActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.BankRemitActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.BankRemitLimitActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.ModifyLoginPwdActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.ModifyPayPwdActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.WithoutPawPaySettingActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductApply;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.NYBankApplySmsCodeVerifyActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.NYBankAutoActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.NYBankAutoApplyActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.NYBankAutoApplyStatusActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.ApplyReamEntityActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.ApplyReamNameActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealEntityCertifyState;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealnameCertifyState;
import cn.com.elneza.mobile.platform.engine.ui.activity.twodimensioncode.TwoDimensionCodeActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankCardInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.SafePhoneNum;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理
 */
@SuppressLint("ResourceAsColor")
public class PageAccountView extends PageCommonView implements View.OnClickListener {
	private DataStoreManager dataStoreManager;
	/**
	 * Each constructor casts the given Context to AbstractActivity, so this view only works inside
	 * such an activity; any other Context throws ClassCastException. Progress dialogs, toasts,
	 * HTTP requests and activity launches all go through this reference.
	 */
	private AbstractActivity context;
	private TextView loginName, loginAccount,
			login_subordinate_account;
	private TextView tv_safe_phone,tv_autopay, tv_phone_number;
	/**
	 * The single popup owned by this view. showDialog replaces it, and hiddenDialog dismisses it
	 * and sets it back to null.
	 */
	private Dialog dialog;
	private TextView realNameStatusT;// 实名认证
	private TextView entityStatusT;// 实体认证
	private ImageView iv_entity, iv_realName;// 实体实名
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

	/**
	 * Request type tags. Each status query sets one of these on its RequestBean, and requestSucess
	 * compares result.getType() against them to choose what to do with the reply. Type "3" picks
	 * the bank auto-deduct screen, "2" the entity screen, "1" the real-name screen, and any other
	 * type, such as the "4" sent from OnResume, only refreshes the labels.
	 */
	public String RealName_Type = "1";
	public String Entity_Type = "2";
	public String BankBindAuto_Type = "3";
	public String Refresh_Type = "4";
	View dialogView;
	public PageAccountView(Context context) {
		super(context);
		this.context = (AbstractActivity) context;

	}

	public PageAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (AbstractActivity) context;
	}

	public PageAccountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (AbstractActivity) context;
	}

	@Override
	public int onCreateLayout() {
		return R.layout.account_manage_layout;
	}

	@Override
	public void init() {

	}

	/**
	 * Masks the characters at indexes 3 to 6 with '*' and copies the rest, so the output has the
	 * same length as the input. For example, "13812345678" becomes "138****5678" and "abcde"
	 * becomes "abc**". Text of three characters or fewer comes back unchanged.
	 */
	private String xxxxString(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (2 < i && i < 7) {
				sb.append("*");
			} else {
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}

	@Override
	public void initialize() {
		// Finds the views, attaches this view as the click listener for each tappable row, and
		// fills in the company name and the masked user name from preferences.
		dataStoreManager = DataStoreManager.getInstance();
		loginName = (TextView) findViewById(R.id.store_name);
		loginAccount = (TextView) findViewById(R.id.account_name);
		findViewById(R.id.accent_manager_layout_none_psd_set_button).setOnClickListener(this);
		findViewById(R.id.accent_manager_layout_gesture_psd_button).setOnClickListener(this);
		findViewById(R.id.safe_phone_num).setOnClickListener(this);
		findViewById(R.id.pwd_modify_login).setOnClickListener(this);
		findViewById(R.id.pwd_modify_pay).setOnClickListener(this);
		tv_safe_phone = (TextView) findViewById(R.id.tv_safe_phone);
		tv_autopay = (TextView) findViewById(R.id.tv_autopay);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		findViewById(R.id.btn_call).setOnClickListener(this);
		findViewById(R.id.realentity_certify_ll).setOnClickListener(this);
		findViewById(R.id.realname_certify_ll).setOnClickListener(this);
		realNameStatusT = (TextView) findViewById(R.id.tv_realname);
		entityStatusT = (TextView) findViewById(R.id.tv_entity);
		iv_entity = (ImageView) findViewById(R.id.iv_entity);
		iv_realName = (ImageView) findViewById(R.id.iv_realname);
		// 子账号
		login_subordinate_account = (TextView) findViewById(R.id.login_subordinate_account);
		login_subordinate_account.setOnClickListener(this);
		// The subordinate-account entry is shown only when the stored "rank" is exactly "1". A
		// missing value defaults to "", which hides it.
		if(dataStoreManager.getDataFromPerference("rank", "").equals("1")){
			login_subordinate_account.setVisibility(View.VISIBLE);
		}else{
			login_subordinate_account.setVisibility(View.GONE);
		}
		
		context.getSharedPreferences("etnSharePrivatePreferences", 0).registerOnSharedPreferenceChangeListener
		(preferenceChangeListener);
		loginName.setText(dataStoreManager.getDataFromPerference("companyname",""));
		loginAccount.setText(xxxxString(dataStoreManager.getDataFromPerference("userName","")));
	}

	@Override
	public void OnDestroy() {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		int id = v.getId();
		// A new Intent is built on every click, but only the branches that launch an activity give
		// it a target class.
		Intent intent = new Intent();
		switch (id) {

			case R.id.login_subordinate_account:
				intent.setClass(context, TwoDimensionCodeActivity.class);
				// The "state" extra is passed as true so the two-dimension-code screen opens in
				// the mode this entry expects.
				intent.putExtra("state", true);
				context.startActivity(intent);
				break;
			// 实名认证
			case R.id.realname_certify_ll:
				checkRealNameStatus();
				break;
			// 实体认证
			case R.id.realentity_certify_ll:
				checkEntityStatus();
				break;
			// 安全手机号
			case R.id.safe_phone_num:
				intent.setClass(context, SafePhoneNum.class);
				context.startActivity(intent);
				break;
			// 登录密码修改
			case R.id.pwd_modify_login:
				intent.setClass(context, ModifyLoginPwdActivity.class);
				context.startActivity(intent);
				break;
			// 支付密码修改
			case R.id.pwd_modify_pay:
				intent.setClass(context, ModifyPayPwdActivity.class);
				context.startActivity(intent);
				break;
			// 小额免密设置
			case R.id.accent_manager_layout_none_psd_set_button:
				intent.setClass(context, WithoutPawPaySettingActivity.class);
				context.startActivity(intent);
				break;
			// 手势密码
			case R.id.accent_manager_layout_gesture_psd_button:
				intent.setClass(context, AccountManageGestureActivity.class);
				context.startActivity(intent);
				break;
			case R.id.btn_call:
				showDialog1();
				break;
			default:
				break;
		}
	}

	// 拨打客服电话
	private void showDialog1() {
		// Builds a two-button confirmation dialog. The left (ok) button places the call and the
		// right (cancel) button just closes the dialog. The center button and key presses are
		// given empty handlers.
		DialogWidgetBean dwb = new DialogWidgetBean();
		dwb.setContent(getResources().getString(R.string.callphone));
		dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.towButton);
		dwb.setTitle("提示");
		dwb.setLeftButtonString(getResources().getString(R.string.ok));
		dwb.setRightButtonString(getResources().getString(R.string.cancel));
		dwb.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
			@Override
			public void dialogLeftClick(View dialogView) {
				// ACTION_CALL dials straight away instead of opening the dialer, so the app needs
				// the CALL_PHONE permission at runtime.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
				hiddenDialog();
			}

			@Override
			public void dialogRightClick(View dialogView) {
				hiddenDialog();
			}

			@Override
			public void dialogCenterClick(View dialogView) {
			}

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {

			}
		});
		showDialog(dwb);
	}
	// 影藏
	public void hiddenDialog() {
		// Closes the dialog only while it is showing. A dialog that exists but is not showing is
		// left in the field, and showDialog replaces it later.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

		}
	}

	/**
	 * If the current dialog is showing, it is dismissed first. A new dialog is then always built
	 * from the bean and shown, so a reused bean still gets fresh views and listeners.
	 */
	public void showDialog(final DialogWidgetBean bean) {
		if (dialog == null) {
			createCommonDialog(bean);
		} else {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
			createCommonDialog(bean);
		}
		if (dialog != null) {
			dialog.show();
		}
	}

	@SuppressLint("InflateParams")
	private void createCommonDialog(final DialogWidgetBean bean) {
		// Inflates the shared dialog layout, copies the title, content and button labels from the
		// bean, and sets which buttons are visible according to the bean's button enum. Each
		// button forwards its click to the bean's listener, together with the inflated dialogView.
		dialog = new Dialog(context, R.style.theme_dialog_alert);
		dialog.setTitle(null);
		dialog.setCancelable(bean.isCancel());
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_widget, null);
		LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.buttonLayout);
		TextView titleView = (TextView) dialogView.findViewById(R.id.dialogTitle);
		titleView.setText(bean.getTitle());
		TextView contentTextView = (TextView) dialogView.findViewById(R.id.dialogContent);
		contentTextView.setText(bean.getContent());
		// Setting the scrolling movement method lets long content scroll inside the text view.
		// This matters most when a fixed height is given below.
		contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// A content height of zero or less keeps the height from the layout; a positive value
		// fixes the text area to that many pixels.
		if (bean.getContentHeight() > 0) {
			RelativeLayout.LayoutParams lpLayoutParams = (RelativeLayout.LayoutParams) contentTextView.getLayoutParams();
			lpLayoutParams.height = bean.getContentHeight();
			contentTextView.setLayoutParams(lpLayoutParams);
		}

		Button leftButton = (Button) dialogView.findViewById(R.id.dialogButtonLeft);
		leftButton.setText(bean.getLeftButtonString());
		Button rightButton = (Button) dialogView.findViewById(R.id.dialogButtonRight);
		rightButton.setText(bean.getRightButtonString());
		Button centerButton = (Button) dialogView.findViewById(R.id.dialogButtonCenter);
		centerButton.setText(bean.getCenterButtonString());

		// noneButton hides all three buttons, and oneButton shows only the center one. towButton
		// and any other value keep the visibility set in the layout.
		switch (bean.getButtonConstEnum()) {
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
			case towButton:
				break;
			default:
				break;
		}
		centerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (bean.getDialogButtonClickListener() != null) {
					bean.getDialogButtonClickListener().dialogCenterClick(dialogView);
				}
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (bean.getDialogButtonClickListener() != null) {
					bean.getDialogButtonClickListener().dialogLeftClick(dialogView);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (bean.getDialogButtonClickListener() != null) {
					bean.getDialogButtonClickListener().dialogRightClick(dialogView);
				}
			}
		});

		// Key events are forwarded to the bean's listener. Returning false leaves the default
		// handling in place, so Back still cancels the dialog when the bean makes it cancelable.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				bean.getDialogButtonClickListener().onKeyListener(keyCode, event);
				return false;
			}
		});
		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog window is stretched to the full screen width, measured from the hosting
		// activity's default display.
		lp.width = dm.widthPixels;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Launches an intent through the hosting activity. The call dialog's listener uses this
	 * because the view itself cannot start activities.
	 */
	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * 查询实体认证状态
	 */
	private void checkEntityStatus() {
		// Shows the progress dialog and sends the status query with the entity type tag.
		// requestSucess then uses the reply's entitystatus to choose which entity screen to open.
		context.showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
		RequestBean bean = new RequestBean();
		bean.setDispCode("060200");
		bean.setCmdCode("1");
		bean.setType(Entity_Type);
		context.requestHttp(bean);
	}

	/**
	 * 查询实名认证状态
	 */
	private void checkRealNameStatus() {
		// Same query as checkEntityStatus but with the real-name type tag, so the reply opens a
		// real-name screen instead.
		context.showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
		RequestBean bean = new RequestBean();
		bean.setDispCode("060200");
		bean.setCmdCode("1");
		bean.setType(RealName_Type);
		context.requestHttp(bean);
	}

	@Override
	public void requestSucess(final ResultBean result) {
		super.requestSucess(result);

		if ("1".equals(result.getCmdCode()) && "060100".equals(result.getDispCode())) {
			if (result != null && result.getResultMap() != null && result.getResultMap().size() != 0) {
				try {
					JSONObject jsonObject = new JSONObject(result.getResultMap());
					// 开通免快捷
					if ("0".equals(jsonObject.getString("status"))) {
						try {
							// 开通免快捷
							context.saveBundInfo(jsonObject);
							dataStoreManager.setSharedPreference("isEnable", true);
							dataStoreManager.setSharedPreference("desc", result.getResultMap().get("desc"));

						} catch (Exception e) {
							e.printStackTrace();
						}
						// 未开通免快捷
					} else if ("MT1004".equals(result.getResultMap().get("status"))) {
						context.saveBundInfo(new JSONObject(result.getResultMap()));
						dataStoreManager.setSharedPreference("isEnable", false);
						dataStoreManager.setSharedPreference("desc", result.getResultMap().get("desc"));
					} else {
						// 查询失败
						context.showToast(jsonObject.getString("desc"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				context.showToast(result.getDesc());
			}
		}
		if ("100110".equals(result.getDispCode()) && "1".equals(result.getCmdCode())) {
			try {
				// Remittance replies go to getRemitInfo. A JSONException from parsing the bank
				// list is only logged, so in that case no screen opens.
				getRemitInfo(result.getResultMap());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if ("060200".equals(result.getDispCode()) && "1".equals(result.getCmdCode())) {
			if (result.getResultMap() != null && result.getResultMap().size() != 0) {
				try {
					BankBindInfo bankBindInfo;
					// The result map holds nested lists as JSON strings, so it is flattened with
					// formatJsonString before being mapped onto BankBindInfo. Any exception here,
					// including a non-numeric status given to Integer.valueOf below, is caught at
					// the end and logged, and nothing is started.
					bankBindInfo = JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), BankBindInfo.class);
					Intent intent = new Intent();
					intent.putExtra("bankBindInfo", bankBindInfo);
					if (result.getType().equals(BankBindAuto_Type)) {
						// For the auto-deduct type: any real-name status other than "2" opens
						// NYBankAutoActivity. When it is "2", an empty card list opens the apply
						// screen. Otherwise the first card's status picks the screen: 0 opens the
						// deduct apply screen, 3 SMS verification, 31 the apply status screen, and
						// 2 or 4 to 7 the apply screen again.
						if (!"2".equals(bankBindInfo.realnamestatus)) {
							intent.setClass(context, NYBankAutoActivity.class);
						} else {
							if(bankBindInfo.getCardlist().size() == 0){
								intent.setClass(context, NYBankAutoApplyActivity.class);
							}else {
								String cardStatus = ((BankCardInfo) bankBindInfo.getCardlist().get(0)).status;
								switch (Integer.valueOf(cardStatus)) {
									case 0:
										intent.setClass(context, BankAutoDeductApply.class);
										break;
									case 3:
										intent.setClass(context, NYBankApplySmsCodeVerifyActivity.class);
										break;
									case 31:
										intent.setClass(context, NYBankAutoApplyStatusActivity.class);
										break;
									case 2:
									case 4:
									case 5:
									case 6:
									case 7:
										intent.setClass(context, NYBankAutoApplyActivity.class);
										break;
								}
							}
							
						}
						context.startActivity(intent);
					} else if (result.getType().equals(Entity_Type)) {
						// Entity status 0 (not applied) and 3 (rejected) open the application
						// screen, while 1 (under review) and 2 (certified) open the state screen.
						// These meanings match the labels set further down.
						String entitystatus = bankBindInfo.entitystatus;
						if (!TextUtils.isEmpty(entitystatus)) {
							switch (Integer.valueOf(entitystatus)) {
								case 0:
									intent.setClass(context, ApplyReamEntityActivity.class);
									break;
								case 1:
									intent.setClass(context, RealEntityCertifyState.class);
									break;
								case 2:
									intent.setClass(context, RealEntityCertifyState.class);
									break;
								case 3:
									intent.setClass(context, ApplyReamEntityActivity.class);
									break;

							}
						}
						context.startActivity(intent);
					} else if (result.getType().equals(RealName_Type)) {
						// Real-name status uses the same mapping: 0 and 3 open the application
						// screen, and 1 and 2 open the state screen.
						String realnamestatus = bankBindInfo.realnamestatus;
						if (!TextUtils.isEmpty(realnamestatus)) {
							switch (Integer.valueOf(realnamestatus)) {
								case 0:
									intent.setClass(context, ApplyReamNameActivity.class);
									break;
								case 1:
									intent.setClass(context, RealnameCertifyState.class);
									break;
								case 2:
									intent.setClass(context, RealnameCertifyState.class);
									break;
								case 3:
									intent.setClass(context, ApplyReamNameActivity.class);
									break;
							}
						}
						context.startActivity(intent);
					} else {
						// 实名认证
						if (!TextUtils.isEmpty(bankBindInfo.realnamestatus)) {
							String realNameStatusTxt = "";
							switch (Integer.valueOf(bankBindInfo.realnamestatus)) {
								case 0:
									realNameStatusTxt = "实名未申请";
									iv_realName.setImageResource(R.drawable.icon_user_no);
									realNameStatusT.setTextColor(Color.parseColor("#3f3f3f"));
									break;
								case 1:
									realNameStatusTxt = "实名审核中";
									iv_realName.setImageResource(R.drawable.icon_user_no);// 实名认证中
									realNameStatusT.setTextColor(Color.parseColor("#3f3f3f"));
									break;
								case 2:
									realNameStatusTxt = "实名已认证";
									iv_realName.setImageResource(R.drawable.icon_user_yes);// 实名已认证
									realNameStatusT.setTextColor(Color.parseColor("#06a837"));
									break;
								case 3:
									realNameStatusTxt = "实名未通过";
									iv_realName.setImageResource(R.drawable.icon_user_no);// 实名未通过
									realNameStatusT.setTextColor(Color.parseColor("#3f3f3f"));
									break;

							}
							realNameStatusT.setText(realNameStatusTxt);
						}
						// 实体认证
						if (!TextUtils.isEmpty(bankBindInfo.entitystatus)) {
							String entityStatusTxt = "";
							switch (Integer.valueOf(bankBindInfo.entitystatus)) {
								case 0:
									entityStatusTxt = "实体未申请";
									iv_entity.setImageResource(R.drawable.icon_house_no);
									entityStatusT.setTextColor(Color.parseColor("#3f3f3f"));
									break;
								case 1:
									entityStatusTxt = "实体审核中";
									iv_entity.setImageResource(R.drawable.icon_house_no);// 实体认证中
									entityStatusT.setTextColor(Color.parseColor("#3f3f3f"));
									break;
								case 2:
									entityStatusTxt = "实体已认证";
									iv_entity.setImageResource(R.drawable.icon_house_yes);// 实体已认证
									entityStatusT.setTextColor(Color.parseColor("#06a837"));
									break;
								case 3:
									entityStatusTxt = "实体未通过";
									iv_entity.setImageResource(R.drawable.icon_house_no); // 实体未通过
									entityStatusT.setTextColor(Color.parseColor("#3f3f3f"));
									break;

							}
							entityStatusT.setText(entityStatusTxt);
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
	 * 格式化json串 防止出现转义字符
	 * @param map
	 * @return
	 */
	private String formatJsonString(Map<String, String> map) {
		// Serializes the map, then removes the quote before each '[' and after each ']' so that
		// values holding array text become real arrays. It also strips every backslash in the
		// string. For example, {"cardlist":"[{\"status\":\"0\"}]"} becomes
		// {"cardlist":[{"status":"0"}]}.
		JSONObject object = new JSONObject(map);
		return object.toString().replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]").replaceAll("\\\\", "");
	}

	@Override
	public void requestFail(ResultBean error) {
		super.requestFail(error);
		if ("030101".equals(error.getDispCode())) {
			if ("77".equals(error.getCmdCode())) {

			}

		}

		// A failed query with command code "1" and display code "060100" shows a generic
		// query-failed toast. Other failures are left to the superclass.
		if ("1".equals(error.getCmdCode()) && "060100".equals(error.getDispCode())) {
			context.showToast("信息查询失败！");
		}
	}

	/*
	 * 处理汇款信息
	 */
	private void getRemitInfo(Map<String, String> map) throws JSONException {
		// Stores every reply field in preferences first, then checks the flags in order and acts
		// on the first that matches. If remittanceIdEmpFlg is "true" it returns silently. If
		// hkisclose is "Y" it shows the function-closed toast. If noBankOpenFlg is "true" it shows
		// the no-bank toast. If remitCountLimitFlg is "true" it opens the limit screen. Otherwise
		// it prepares the remittance screen.
		String enableType = null;
		String todayRemitCount = null;
		String todayRemitLeftCount = null;
		String bankCityList = null;
		saveResponseData(map);

		if(map.containsKey("remittanceIdEmpFlg")&& "true".equals((String)map.get("remittanceIdEmpFlg"))){
			return ;
		}else if(map.containsKey("hkisclose")&& "Y".equals((String)map.get("hkisclose"))){
			context.showToast(R.string.str_remit_msg_function_closed);
		}else if(map.containsKey("noBankOpenFlg") && "true".equals((String)map.get("noBankOpenFlg"))){
			context.showToast((R.string.str_remit_msg_tip_2));
		}else{
			if(map.containsKey("remitCountLimitFlg")&&"true".equals(map.get("remitCountLimitFlg"))){
				Intent intent = new Intent();
				intent.setClass(context, BankRemitLimitActivity.class);
				context.startActivity(intent);
			}else{
				// Optional counts are added as extras only when the keys are present, but
				// enableType is always set to "true".
				enableType="true";
				if(map.containsKey("remitCount")){
					todayRemitCount = (String)map.get("remitCount");
				}
				if(map.containsKey("remitLeft")){
                    todayRemitLeftCount = (String)map.get("remitLeft");
				}
				if(map.containsKey("userBelongBankMapList")){
					bankCityList = (String)map.get("userBelongBankMapList");
				}
				Intent intent = new Intent();
				intent.setClass(context, BankRemitActivity.class);
                intent.putExtra("enableType", enableType);
				if(todayRemitCount!=null){
					intent.putExtra("todayRemitCount", todayRemitCount);
				}
				if(todayRemitLeftCount!=null){
					intent.putExtra("todayRemitLeftCount", todayRemitLeftCount);
				}
				// The bank list must be a JSON object with a "bankCityList" array. If that array
				// is empty, or the whole list is missing, the user gets the no-bank toast instead
				// of the remittance screen. A malformed string throws JSONException to the caller.
				if(bankCityList!=null){
					intent.putExtra("bankList", bankCityList);
					JSONObject j = NBSJSONObjectInstrumentation.init(bankCityList);
					JSONArray j2 = j.getJSONArray("bankCityList");
					if(j2.length()==0){
						context.showToast((R.string.str_remit_msg_tip_2));
					}else{
						context.startActivity(intent);
					}
				}else{
					context.showToast(R.string.str_remit_msg_tip_2);
				}
			}
		}
	}

	/**
	 * Writes each entry of the map into shared preferences under its own key, replacing any older
	 * value. A null map is ignored.
	 */
	public void saveResponseData(Map<String, String> map){
		if(map!=null){
			Set set = map.keySet();
			Iterator it = set.iterator();
			while(it.hasNext()){
				String key = (String) it.next();
				dataStoreManager.setSharedPreference(key, map.get(key)
				);
			}
		}
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void OnResume() {
		// Runs on each return to the page. It refreshes the auto-pay label, masks the user name
		// and the safe phone again, and sends a query with the refresh type tag, whose reply
		// updates the certification rows in requestSucess.
		super.OnResume();
		//小额免密
		if("1".equals(dataStoreManager.getDataFromPerference("isAutoPayFlg", "0"))){
			tv_autopay.setText("已开启");
		}else{
			tv_autopay.setText("小额免密更方便");
			tv_autopay.setTextColor(Color.parseColor("#6f6f6f"));
		}
		boolean state = dataStoreManager.getBooleanFromPerference("gesture_state", false);
		String pwd = dataStoreManager.getDataFromPerference("gesture_pwd", "");
		if (pwd != null) {
			if ("".equals(pwd)) {
			}
		}

		loginAccount.setText(xxxxString(dataStoreManager.getDataFromPerference("userName","")));
		tv_safe_phone.setText(xxxxString(dataStoreManager.getDataFromPerference("phone","")));
		//刷新认证信息
		RequestBean bean = new RequestBean();
		bean.setDispCode("060200");
		bean.setCmdCode("1");
		bean.setType(Refresh_Type);
		context.requestHttp(bean);

		String flag = DataStoreManager.getInstance().getDataFromPerference("w_login_name", "");
		// When w_login_name is empty or the literal text "null", the safe-phone and pay-password
		// rows are shown. Any other value hides both rows.
		if (TextUtils.isEmpty(flag) || flag.equals("null")) {

			findViewById(R.id.safe_phone_num).setVisibility(View.VISIBLE);
			findViewById(R.id.pwd_modify_pay).setVisibility(View.VISIBLE);
		} else {

			findViewById(R.id.safe_phone_num).setVisibility(View.GONE);
			findViewById(R.id.pwd_modify_pay).setVisibility(View.GONE);
		}
	}

}
