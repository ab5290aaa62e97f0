/*
 * Confirms a bank deduction. It shows the stored bank name, the "acct" number passed through
 * Utils.setHideStarDisplay with 4 and 4, and the amount from the launching intent. The pay button
 * opens the pay-number dialog, whose payNumDo sends request "000001"/"06" with the password and
 * amount. requestSuccess checks that reply with checkPayPwdResult, and
 * startBankBuckleResultActivity then parses it and opens BankBuckleResultActivity with request
 * code 21555.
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
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

public class AffirmMoneyActivity extends CommonActivity implements View.OnClickListener {
	private TextView topTileLeft;
	private TextView bankNmae;
	private TextView bankNumber;
	private TextView money;
	private Button affirmPayBt;
	/**
	 * The amount text from the "money" extra, shown as received and sent unchanged as
	 * "deductMoney".
	 */
	private String inputMoney;
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
//		账单信息
		topTileLeft = topTitleLeftTextAndDrawing(R.string.back, R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);
		bankNmae = (TextView)findViewById(R.id.bank_buckle_affirm_text1);
		bankNumber = (TextView)findViewById(R.id.bank_buckle_affirm_text2);
		money =(TextView)findViewById(R.id.bank_buckle_affirm_text3);
		affirmPayBt = (Button)findViewById(R.id.bank_buckle_affirm_pay);
		bankNmae.setText(dataManager.getDataFromPerference("bankname",""));
		bankNumber.setText(Utils.setHideStarDisplay(dataManager.getDataFromPerference("acct",""),4,4));
		// The launching intent must carry a "money" string extra, because toString needs a
		// non-null value.
		inputMoney = getIntent().getStringExtra("money").toString();
		money.setText(inputMoney );
		affirmPayBt.setOnClickListener(this);
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		AffirmMoneyActivity.this.finish();
	}

	@Override
	public Integer createView() {
		return R.layout.bank_buckle_affirm_layout;
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
//		返回
		case R.id.safe_check_back_button:
			finish();
			break;
//		确认支付
		case R.id.bank_buckle_affirm_pay:
			showPayNumDialog(this);
			break;
		}
	}
//	密码按钮
	@Override
	public void payNumDo(String payNum, EditText et) {
		// Errors while building or sending the request are printed and otherwise ignored.
		try {
			Params params = new Params();
			params.setParams("payPwd", payNum);
			params.setParams("deductMoney", inputMoney);
			params.setParams("custip", "192.168.31.1");
			params.setParams("backurl", "");
			doRegist("000001", "06", params, R.string.str_check_and_pay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 请求成功返回
	 * */
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		super.requestSuccess(result);
		Map<String, String> sourceMap = new HashMap<String, String>();
		// Nothing happens for a null result or map; the result page opens only for the
		// "000001"/"06" pair, and only when checkPayPwdResult returns true.
		if(result!=null && result.getResultMap()!=null){
			sourceMap = result.getResultMap();
			if("000001".equals(result.getDispCode()) && "06".equals(result.getCmdCode())){
				if(checkPayPwdResult(sourceMap))
				startBankBuckleResultActivity(sourceMap);
			}
		}
	}
	
	/**
	 * 跳转到支付结果界面
	 * */
	private void startBankBuckleResultActivity(Map<String, String> sourceMap){
		Map<String, String> resMap = new HashMap<String, String>();
		String deductMoney = "";
		String walletBalance = "";
		int startIndex;
		// The balance comes from the "rmbbalance" field of a query-string-like value. For
		// "a=1&rmbbalance=12.50&b=2" the tail starts "rmbbalance=12.50", end is 16, the value
		// starts at 11 and yields "12.50". A bare "rmbbalance" at the end gives end 10, so
		// Math.min returns 10 and the balance is empty rather than out of range.
		if(sourceMap.containsKey("queryBalanceMoney")){
			 startIndex = sourceMap.get("queryBalanceMoney").indexOf("rmbbalance");
			if(startIndex >= 0){
			String tempStr = sourceMap.get("queryBalanceMoney").substring(startIndex);
			int end = tempStr.indexOf("&");
			if(end < 0) end = tempStr.length();
			walletBalance = tempStr.substring(Math.min("rmbbalance".length()+1, end),end);
			}
		}
		if(sourceMap.containsKey("deductMoney")){
			deductMoney = sourceMap.get("deductMoney");
		}
		// "res" is split into key=value pairs: "status=0&msg=" gives status "0" and msg "",
		// because split drops the trailing empty piece. Only the text between the first and second
		// "=" is kept.
		if(sourceMap.containsKey("res")){
			String [] arr = sourceMap.get("res").split("&");
			for(int i=0; i<arr.length; i++){
				String [] val = arr[i].split("=");
				if(val.length>1){
					resMap.put(val[0], val[1]);
				}else{
					resMap.put(val[0], "");
				}
			}
		}
		// Only a "status" of exactly "0" marks success, so a missing "res" or status leads to the
		// failure page. Both branches close the dialog and pass the same amount and balance.
		if(resMap.containsKey("status") && "0".equals(resMap.get("status"))){
			hiddenDialog();
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, BankBuckleResultActivity.class);
			mainIntent.putExtra("paySucceessFlg", "true");
			mainIntent.putExtra("deductMoney", deductMoney);
			mainIntent.putExtra("walletBalance", walletBalance);
			startActivityForResult(mainIntent, 21555);
		}else{
			hiddenDialog();
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, BankBuckleResultActivity.class);
			mainIntent.putExtra("paySucceessFlg", "false");
			mainIntent.putExtra("deductMoney", deductMoney);
			mainIntent.putExtra("walletBalance", walletBalance);
			startActivityForResult(mainIntent, 21555);
		}
		
	}

	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
	}
}
