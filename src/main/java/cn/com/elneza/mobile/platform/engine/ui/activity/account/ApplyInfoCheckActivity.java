/*
 * Shows the applicant details saved in earlier steps for confirmation, then runs a chain of
 * requests that submits a bank-deduction application. init loads the values from preferences into
 * fields and displays them, and the agreement link opens a dialog built from the same fields. The
 * confirm button opens the pay-password dialog, and payNumDo sends the password check. Every
 * success reply arrives in requestSuccess and is routed by its disp and cmd codes. A passed
 * password check sends the first application request, its reply triggers the photo upload, and
 * that reply decides whether the applying screen opens.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.com.elneza.mobile.platform.engine.ui.widget.TextViewWithBorder;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * 银行扣款申请信息确认页面
 *
 */
public class ApplyInfoCheckActivity extends CommonActivity implements
		View.OnClickListener {

	private TextView topTileLeft; //标题
	/**
	 * These fields are filled once in init from preferences and reused by sendMessage and the
	 * agreement dialog, so preference changes made later are not seen on this screen.
	 */
	private String userName;
	private String telNum;
	private String bankName;
	private String idCard;
	private String address;
	private String chargechannelid;
	private String bankCard;
	
	private TextView accentNameCheck; // 户主姓名确认
	private TextView bankNameCheck; // 银行名称确认
	private TextView bankCardIdCheck; // 银行卡号确认
	private TextView idCardCheck; // 身份证号码确认
	private TextView telNumCheck; // 联系电话确认
	private TextView addressCheck; // 联系地址确认
	private TextView tv = null;
	private Button checkBtn;  //确认按钮

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_bank_remit_msg_16, R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);
		
		// ApplyPersonalInfo.nextStep writes the keys name, USERLOGIN, identityCard_z and ADDRESS
		// after its checks pass. A missing key yields the empty-string default, which is displayed
		// and later sent unchanged.
		userName = dataManager.getDataFromPerference("name", "");
		telNum = dataManager.getDataFromPerference("USERLOGIN", "");
		bankName = dataManager.getDataFromPerference("bankname", "");//银行名称
		idCard = dataManager.getDataFromPerference("identityCard_z", "");
		bankCard = dataManager.getDataFromPerference("acct", "");
		address = dataManager.getDataFromPerference("ADDRESS", "");
		chargechannelid = dataManager.getDataFromPerference("chargechannelid", "");

		accentNameCheck = (TextView) findViewById(R.id.accent_name_check);
		accentNameCheck.setText(userName);

		bankNameCheck = (TextView) findViewById(R.id.bank_name_check);
		bankNameCheck.setText(bankName);

		bankCardIdCheck = (TextView) findViewById(R.id.bank_card_id_check);
		bankCardIdCheck.setText(bankCard);

		idCardCheck = (TextView) findViewById(R.id.id_card_check);
		idCardCheck.setText(idCard);

		telNumCheck = (TextView) findViewById(R.id.tel_num_check);
		telNumCheck.setText(telNum);

		addressCheck = (TextView) findViewById(R.id.address_check);
		addressCheck.setText(address);
		
		//签署协议
		tv = (TextView) findViewById(R.id.sign_agreement);
		tv.setOnClickListener(this);
		
		//确认信息
		checkBtn = (Button) findViewById(R.id.bank_remit_btn_3);
		checkBtn.setOnClickListener(this);
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.accent_deducted_info_check;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.sign_agreement:
			
			// The dialog content is filled by initDialog.initView from the fields loaded in init.
			showDialog(R.layout.accent_deducted_agreement, initDialog);
			
			break;
		case R.id.bank_remit_btn_3:
			
			// This only opens the password dialog. No application request is sent until the
			// password-check reply reaches payNumCheckResult with status 0.
			showPayNumDialog(this);
			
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
	 * 异步请求(申请银行扣款，首次)
	 */
	private void sendMessage() {
		// Sends the first application step (060100/01) from the fields loaded in init, with the
		// same fixed usertype, cardtype, cardcategory and verificationmode values for every user.
		// Its success reply is what triggers the photo upload in parseResultDatas.
		Params params = new Params();
		params.setParams("username", userName);
		params.setParams("usertype", "0");
		params.setParams("idnumber", idCard);
		params.setParams("phonenumber", telNum);
		params.setParams("address", address);
		params.setParams("chargechannelid", chargechannelid);
		params.setParams("cardtype", "0");
		params.setParams("cardcategory", "0");
		params.setParams("acct", bankCard);
		params.setParams("bankname", bankName);
		params.setParams("verificationmode", "1");
		
		doRegist("060100",
				"01", params, R.string.str_show_toast_unbind_msg);
	}

	@Override
	public void requestSuccess(ResultBean mResult) throws EngineCommonException {
		// Every success reply, whether the password check or either application step, goes through
		// parseResultDatas.
		parseResultDatas(mResult);
	}

	@Override
	public void requestFail(ResultBean mResult) throws EngineCommonException {
		super.requestFail(mResult);
	}

	/**
	 * 页面结果返回处理
	 */
	private void parseResultDatas(ResultBean mResult) {
		// This runs first for every reply but acts only on the 100100/4 password reply, so for the
		// 060100 replies it does nothing and the branches below decide.
		payNumCheckResult(mResult);
		// 银行信息申请返回
		if ("060100".equals(mResult.getDispCode())
				&& "01".equals(mResult.getCmdCode())) {
			// Each of the three photos is read from the path stored in preferences;
			// ApplyPersonalInfo.onActivityResult writes idCardFace and idCardBack. Each photo is
			// Base64-encoded and paired with a JPG type field. A missing or empty file sends empty
			// strings for both values, so the request always carries all six keys.
			Params applyMap = new Params();
			
			//下一步从preference中取
			byte[] idcardpositiveByte = Utils.getPictureBytes(dataManager.getDataFromPerference("idCardFace", ""));
			//身份证正面照为空，传空值
			if(idcardpositiveByte == null || idcardpositiveByte.length == 0){
				applyMap.setParams("idcardpositive", "");
				applyMap.setParams("idcardpositivetype", "");
			}else{
				applyMap.setParams("idcardpositive", new String(Base64.encodeBase64(idcardpositiveByte)));
				//图片默认上传jpg格式
				applyMap.setParams("idcardpositivetype", "JPG");
			}
			
			
			byte[] idcardcounterByte = Utils.getPictureBytes(dataManager.getDataFromPerference("idCardBack", ""));
			//身份证反面照为空，传空值
			if(idcardcounterByte == null || idcardcounterByte.length == 0){
				applyMap.setParams("idcardcounter", "");
				applyMap.setParams("idcardcountertype", "");
			}else{
				applyMap.setParams("idcardcounter", new String(Base64.encodeBase64(idcardcounterByte)));
				//图片默认上传jpg格式
				applyMap.setParams("idcardcountertype", "JPG");
			}
			
			
			
			byte[] bankPicByte = Utils.getPictureBytes(dataManager.getDataFromPerference("bankCardFace", ""));
			//银行卡照为空，传空值
			if(bankPicByte == null || bankPicByte.length == 0){
				applyMap.setParams("cardscan", "");
				applyMap.setParams("cardscantype", "");
			}else{
				applyMap.setParams("cardscan", new String(Base64.encodeBase64(bankPicByte)));
				//图片默认上传jpg格式
				applyMap.setParams("cardscantype", "JPG");
			}
			
			
			doRegist("060100",
					"04", applyMap, R.string.str_show_toast_unbind_msg);
		} else if ("060100".equals(mResult.getDispCode())
				&& "04".equals(mResult.getCmdCode())) {
			hiddenProgressDialog();
			Map<String, String> map = mResult.getResultMap();

			Map<String, String> map1 = new HashMap<String, String>();
			if (map.containsKey("applyBind")) {
				// applyBind holds a query-style string, and each &-separated pair is split on =.
				// For example, status=0&accountser=7 gives {status=0, accountser=7}. A bare key,
				// or one ending in =, maps to an empty string, and for a=b=c only b is kept.
				String[] res = map.get("applyBind").split("&");
				for (int i = 0; i < res.length; i++) {
					String[] param = res[i].split("=");
					if (param.length > 1) {
						map1.put(param[0], param[1]);
					} else {
						map1.put(param[0], "");
					}
				}
			}

			if (map1.containsKey("accountser")) {
				// accountser is saved to preferences whatever the status turns out to be.
				dataManager.setSharedPreference("accountser", map1.get("accountser"));
			}
			// Status 0 opens BankBuckleApplyingActivity with request code 21555. Any other status
			// shows the message Utils.showErrorMsg picks from the parsed map, and a reply without
			// a status shows a fixed failure message.
			if (map1.containsKey("status")) {
				if ("0".equals(map1.get("status"))) {
					Intent intent = new Intent();
					intent.setClass(this, BankBuckleApplyingActivity.class);
					startActivityForResult(intent, 21555);
				} else {
					int errMsg = Utils.showErrorMsg(map1);
					showToast(errMsg);
				}
			} else {
				showToast(R.string.str_bank_deduted_fail_msg_26);
			}
		}
	}

	/**
	 * 验证支付密码(申请银行扣款)
	 * 
	 * @param mResult 请求返回结果
	 */
	private void payNumCheckResult(ResultBean mResult) {

		// This acts only on the 100100/4 reply. A verify flag of false ends here with only the
		// progress dialog hidden; otherwise verifyPayPassword is parsed the same way as applyBind.
		// Status 0 moves on to sendMessage. Status 1 shows the error and reopens the password
		// dialog for another try, except for errcode 10026, which stops after the toast. Any other
		// status, or no status at all, does nothing more.
		if ("100100".equals(mResult.getDispCode())
				&& "4".equals(mResult.getCmdCode())) {
			hiddenProgressDialog();
			Map<String, String> map = new HashMap<String, String>();
			Map<String, String> resMap = mResult.getResultMap();
			if(resMap.containsKey("verifyPayPasswordVerifyFlag")
					&& "false".equals(resMap.get("verifyPayPasswordVerifyFlag"))){

			}else if(resMap.containsKey("verifyPayPassword")){
				String[] resDataFrom19Pay = resMap.get("verifyPayPassword").split("&");
				for (int i = 0; i < resDataFrom19Pay.length; i++) {
					String[] keyValue = resDataFrom19Pay[i].split("=");
					if (keyValue.length > 1) {
						map.put(keyValue[0], keyValue[1]);
					} else {
						map.put(keyValue[0], "");
					}
				}
				if (map.containsKey("status")) {
					if ("0".equals(map.get("status"))) {
						sendMessage();
					} else if ("1".equals(map.get("status"))) {
						showToast(Utils.showErrorMsg(map));
						if (map.containsKey("errcode")
								&& map.get("errcode").equals("10026")) {
							return;
						}
						showPayNumDialog(this);
					}
				}
			}

		}
	}

	@Override
	public void payNumDo(String payNum, final EditText et) {
		// 支付密码验证
		Params params = new Params();
		params.setParams("custpaypwd", payNum);
		params.setParams("custip",
				"192.168.31.147");
		params.setParams("backurl", "");

		// The typed password goes out as custpaypwd with a fixed custip and an empty backurl. The
		// reply returns through requestSuccess to payNumCheckResult.
		doRegist("100100", "4",
				params, R.string.str_check_and_pay);
	}
	
	/**
	 * Fills the agreement layout with the name, phone, bank, ID and card values loaded in init,
	 * plus the server date taken from the nowTime preference.
	 */
	private AbstractInitDialog initDialog = new AbstractInitDialog() {

		@Override
		public boolean isCancel() {
			return true;
		}
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
		}
		
		@Override
		public void initView(View dialog) {

			TextView tvFirstLine = (TextView) dialog
					.findViewById(R.id.first_line);

			// ApplyPersonalInfo.requestSuccess stores nowTime, which is parsed here as yyyy-MM-dd
			// and reformatted with Chinese year, month and day markers for the agreement text.
			Date nowDate = Utils.getStringToDate(
					(String) dataManager.getDataFromPerference("nowTime", ""),
					"yyyy-MM-dd"); // 系统当前时间

			SimpleDateFormat formatnowDate = new SimpleDateFormat("yyyy年MM月dd日");
			
			// Each line inserts one field into a string-resource format. The user name appears
			// twice: in the first line and in the signature line.
			String firstLine =String.format(getResources().getString(R.string.str_bank_remit_msg_26),
					userName);
			tvFirstLine.setText(firstLine);
			
			TextView secondLine = (TextView) dialog.findViewById(R.id.agreement_second);
			
			String second =String.format(getResources().getString(R.string.str_bank_remit_msg_28),
					formatnowDate.format(nowDate));
			secondLine.setText(second);
			
			TextViewWithBorder telNumText = (TextViewWithBorder) dialog.findViewById(R.id.agreement_tel);
			String telNumStr =String.format(getResources().getString(R.string.str_bank_remit_msg_34),
					telNum);
			telNumText.setText(telNumStr);
			
			TextViewWithBorder bankNameText = (TextViewWithBorder) dialog.findViewById(R.id.agreement_bank_name);
			String bankNameStr =String.format(getResources().getString(R.string.str_bank_remit_msg_35), bankName);
			bankNameText.setText(bankNameStr);
			
			TextViewWithBorder idCardText = (TextViewWithBorder) dialog.findViewById(R.id.agreement_id_card);
			String idCardStr =String.format(getResources().getString(R.string.str_bank_remit_msg_36),
					idCard);
			idCardText.setText(idCardStr);
			
			TextViewWithBorder bankCardText = (TextViewWithBorder) dialog.findViewById(R.id.agreement_bank_card);
			String bankCardStr =String.format(getResources().getString(R.string.str_bank_remit_msg_37),
					bankCard);
			bankCardText.setText(bankCardStr);
			
			TextView accentNameText3 = (TextView) dialog.findViewById(R.id.agreement_accent_name);
			String accentNameStr3 =String.format(getResources().getString(R.string.str_bank_remit_msg_38),
					userName);
			accentNameText3.setText(accentNameStr3);
		}

		
	};

}
