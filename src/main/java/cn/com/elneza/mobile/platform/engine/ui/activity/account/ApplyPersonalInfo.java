/*
 * Collects and checks the applicant's name, ID number, phone and address, and lets the user attach
 * front and back ID photos. It then requests the bank list before opening ApplyBankInfo. The
 * inputs start from stored preferences. nextStep validates the edited values, saves them under the
 * keys the confirmation screen reads, and sends the request whose reply is handled in
 * requestSuccess. The isNeedGesture flag is cleared while the picture chooser is showing and set
 * again on resume, and both gesture hooks report it.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 银行扣款申请个人信息页面
 */
public class ApplyPersonalInfo extends CommonActivity implements
		View.OnClickListener {

	/**
	 * 是否需要验证手势密码，由业务确定
	 */
	private boolean isNeedGesture = true;
	
	/**
	 * These fields are seeded from preferences in init and overwritten from the inputs in
	 * nextStep.
	 */
	private String accentName_str;
	private String identityCard_str;
	private String tel_str;
	private String address_str;

	private ImageView imageView_1; // 身份证正面
	private ImageView imageView_2; // 身份证反面

	private TextView topTileLeft; // 标题
	private TextView accentName; // 户主姓名
	private EditText card_id; // 身份证号
	private EditText tel_num; // 电话
	private EditText address; // 地址
	private TextView submitPic1; // 提交1
	private TextView submitPic2; // 提交2
	private Button nextBtn; // 下一步

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		// Reads name, certcode, address and phone, with empty strings as defaults. nextStep saves
		// under identityCard_z, ADDRESS and USERLOGIN instead, which are the keys
		// ApplyInfoCheckActivity reads.
		accentName_str = dataManager.getDataFromPerference("name", "");
		identityCard_str = dataManager.getDataFromPerference("certcode", "");
		//查余额返回的地址
		address_str = dataManager.getDataFromPerference("address", "");
		
			
		address = (EditText) findViewById(R.id.accent_address); // 地址
		
		address.setText(address_str);
		tel_str = dataManager.getDataFromPerference("phone", "");

		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_pay_query_type_first, R.drawable.account_title);
		topTileLeft.setOnClickListener(this);

		accentName = (TextView) findViewById(R.id.bank_accent_name);
		accentName.requestFocus();
		accentName.setText(accentName_str);

		card_id = (EditText) findViewById(R.id.accent_card_id);
		card_id.setText(identityCard_str);

		tel_num = (EditText) findViewById(R.id.accent_tel_num);
		tel_num.setText(tel_str);

		imageView_1 = (ImageView) findViewById(R.id.bank_card_pic_1); // 身份证正面
		imageView_2 = (ImageView) findViewById(R.id.bank_card_pic_2); // 身份证反面
		submitPic1 = (TextView) findViewById(R.id.submit_pic_1);
		submitPic1.setOnClickListener(this);
		submitPic2 = (TextView) findViewById(R.id.submit_pic_2);
		submitPic2.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.bank_remit_btn_1);
		nextBtn.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.accent_deducted_personal_info;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.submit_pic_1:// 提交身份证正面图片
			// The number passed matches case 1 (front) or case 2 (back) in onActivityResult. The
			// two listeners track whether the chooser dialog is showing.
			getPicture(1, onShowListener, onKeyListener);
			break;
		case R.id.submit_pic_2:// 提交身份证反面图片
			getPicture(2, onShowListener, onKeyListener);
			break;
		case R.id.bank_remit_btn_1:// 下一步按钮
			nextStep();
			break;
			//安全检查页面返回按钮
		case R.id.safe_check_back_button:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 下一步
	 */
	private void nextStep() {
		accentName_str = accentName.getText().toString();
		identityCard_str = card_id.getText().toString();
		tel_str = tel_num.getText().toString();
		//地址text带有空格 可能会引起后台保存为空
		address_str = address.getText().toString().trim();

		// An empty name returns silently with no toast. Otherwise the checks run in order and stop
		// at the first failure: the ID must be non-empty and 15 or 18 characters, the phone
		// non-empty and exactly 11 characters, and the trimmed address non-empty. For example, a
		// 17-character ID shows str_alert_msg_2 and nothing is saved.
		if (!"".equals(accentName_str)) {
			if ("".equals(identityCard_str)) {
				showToast(R.string.str_alert_msg_1);
			} else if (identityCard_str.length() != 15
					&& identityCard_str.length() != 18) {
				showToast(R.string.str_alert_msg_2);
			} else if ("".equals(tel_str)) {
				showToast(R.string.str_alert_msg_3);
			} else if (tel_str.length() != 11) {
				showToast(R.string.str_alert_msg_4);
			} else if ("".equals(address_str)) {
				showToast(R.string.str_alert_msg_5);
			} else {

				// 将信息保存
				dataManager.setSharedPreference("name",
						accentName_str);
				// The values are saved before the request is sent, so they stay in preferences
				// even if the request fails.
				dataManager.setSharedPreference("identityCard_z",
						identityCard_str);
				dataManager.setSharedPreference("ADDRESS", address_str);
				dataManager.setSharedPreference("USERLOGIN", tel_str);
				
				Params mapHttpRequest = new Params();
				// The request carries no parameters. Its reply in requestSuccess supplies the bank
				// list and the server time.
				doRegist("060100",
						"02",mapHttpRequest, R.string.str_bank_remit_msg_10);
			}
		}

	}

	@Override
	public void onActivityResult(EngineActivityData mData)
			throws EngineCommonException {
		super.onActivityResult(mData);

		// A null bitmap leaves both images and the preferences unchanged. Otherwise the inherited
		// currentFilePath is stored under idCardFace or idCardBack, the keys
		// ApplyInfoCheckActivity reads to upload the photos. Any idcartstate other than 1 or 2 is
		// ignored.
		Bitmap bitmap = getBitmpFromResult(mData); // 获取bitmap
		if (bitmap == null) {
			return;
		}
		Drawable drawable = new BitmapDrawable(bitmap);
		switch (idcartstate) {// 正反面
		case 1:// 正面

			imageView_1.setBackgroundDrawable(drawable);
			imageView_1.setVisibility(View.VISIBLE);
			dataManager.setSharedPreference("idCardFace", currentFilePath);
			break;
		case 2:
			imageView_2.setBackgroundDrawable(drawable);
			imageView_2.setVisibility(View.VISIBLE);
			dataManager.setSharedPreference("idCardBack", currentFilePath);
			break;
		}
	}

	@Override
	public void requestSuccess(ResultBean mResult)
			throws EngineCommonException {
		super.requestSuccess(mResult);
		hiddenProgressDialog();

		if ("060100".equals(mResult.getDispCode())
				&& "02".equals(mResult.getCmdCode())) {
			Intent intent = new Intent(this, ApplyBankInfo.class);
			// An empty bankListInfo array stops here with a toast, and ApplyBankInfo is not
			// opened. A JSON parse failure is only logged, and the raw string is still saved.
			// Without a bankList key, the next screen opens with nothing saved.
			if (mResult.getResultMap().containsKey("bankList")) {
				// 银行卡列表
				String bankList = (String) mResult.getResultMap().get("bankList");
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(bankList);
					JSONArray ja = json.getJSONArray("bankListInfo");
					if (ja.length() == 0) {
						showToast(R.string.str_bank_deduted_fail_msg_27);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dataManager.setSharedPreference("bankList",
						(String) mResult.getResultMap()
								.get("bankList"));
			}
			// The agreement dialog in ApplyInfoCheckActivity later reads nowTime to date the
			// agreement.
			if (mResult.getResultMap().containsKey("nowTime")) {
				// 系统当前时间
				dataManager.setSharedPreference("nowTime",
						(String) mResult.getResultMap().get("nowTime"));
			}

			startActivityForResult(intent, 21555);
		}
	}

	@Override
	public void requestFail(ResultBean mResult)
			throws EngineCommonException {
		super.requestFail(mResult);
		hiddenProgressDialog();
	}

	/**
	 * 页面跳转时不需要手势校验
	 */
	private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
		// The flag starts true and is cleared when the chooser dialog shows.
		@Override
		public void onShow(DialogInterface dialog) {
			isNeedGesture = false;
		}
	};
	
	/**
	 * 取消选图时手势密码按钮校验
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		// A back key in the chooser sets the flag true again, as does onResume. Returning false
		// leaves the key to normal dialog handling.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				isNeedGesture = true;
			}
			return false;
		}
	};
	
	@Override
	public boolean isNeedGesture(){
		return isNeedGesture;
	}

	/**
	 * Returns the same flag as isNeedGesture, so the status-bar icon follows the gesture setting.
	 */
	@Override
	public boolean isNeedAddIconInStateBar(){
		return isNeedGesture;
	}

	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		super.onResume(mData);
		isNeedGesture = true;
	}
}
