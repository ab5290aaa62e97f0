/*
 * Shown after SMS verification for a bank binding fails. The "type" extra picks the message, and
 * only the timeout type rewrites and underlines the to_apply text. The retry button goes straight
 * to NYBankAutoApplyActivity when a BankBindInfo came with the intent. Otherwise it sends request
 * 060200/1, and requestSuccess turns the returned map into a BankBindInfo before opening that
 * screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONException;

public class NYBankBindSmsVerifyFailActivity extends CBaseActivity{
	
	/**
	 * Values for the "type" extra. Only fail_type_timeout is tested here, so any other type leaves
	 * the layout's own text.
	 */
	public static int fail_type_timeout=1;
	public static int fail_type_timesLimit=2;
	TextView tipTV;
	BankBindInfo bankBindInfo;
	
	@Override
	public void initLayout() {
        setTitleAndContentLayoutId(getString(R.string.title_activity_nybank_bind_sms_verify_fail), R.layout.activity_nybank_bind_sms_verify_fail);
        FileUtils.writeAppendInDebugModle("NYBankBindSmsVerifyFailActivity initLayout()");
        
        tipTV=(TextView)findViewById(R.id.to_apply);
        // A missing "type" extra counts as a timeout.
        int type=getIntent().getIntExtra("type", fail_type_timeout);
        if(type==fail_type_timeout){
        	tipTV.setText("验证码操作超时，需重新申请");
        	tipTV.setEnabled(true);
        	tipTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        bankBindInfo=(BankBindInfo)getIntent().getSerializableExtra("bankBindInfo");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.to_apply_2:
			// Without bind info the screen must be fetched from the server first, and the answer
			// arrives in requestSuccess.
			if(bankBindInfo==null){
				showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
				RequestBean bean=new RequestBean();
	    		bean.setDispCode("060200");
	    		bean.setCmdCode("1");
	    		requestHttp(bean);
			}else{
				startActivity(new Intent(this, NYBankAutoApplyActivity.class).putExtra("bankBindInfo", bankBindInfo));
				// Finishing keeps back navigation from returning to this failure page.
				this.finish();
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void requestFail(ResultBean result)
			throws EngineCommonException {
		super.requestFail(result);
		// Shows the server's description of the failure to the user.
		showToast(result.getDesc());
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// requestSuccess receives every response, so only the 060200/1 reply is handled. A null or
		// empty result map leaves the user on this page.
		if("060200".equals(result.getDispCode())&&"1".equals(result.getCmdCode())){
			// 	跳转到页面
			if (result.getResultMap() != null && result.getResultMap().size() != 0) {
				try {
					// If conversion throws, the exception is only printed and no navigation
					// happens.
					BankBindInfo bankBindInfo=(BankBindInfo)JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), BankBindInfo.class);
					Intent intent=new Intent();
					intent.putExtra("bankBindInfo",bankBindInfo);
					intent.setClass(context, NYBankAutoApplyActivity.class);
					context.startActivity(intent);
					finish();	
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}
	}

}
