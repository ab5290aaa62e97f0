/*
 * Shows the status of a bank auto-deduct application: the bank name with the last four digits of
 * the decrypted card number, the card holder's name, and a masked ID number. The data comes from a
 * "params" map in the intent when one is present. Otherwise it comes from a BankBindInfo extra,
 * using the first card in its card list. Tapping the card row opens NYBandCardInfoActivity with
 * the card fields.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankCardInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

public class NYBankAutoApplyStatusActivity extends CBaseActivity {
	
	//银行名称
	String bankname;
	//银行卡号
	String bankcardno;
	//持卡人姓名
	String cardholder;
	//身份证号码
	String idnumber;
	//银行卡图片
	String bankcardpic;
	//银行卡类型
	String banktype;
	//银行下提示信息
	String bankhint;
	HashMap params;
	BankBindInfo bankBindInfo;
	
	@Override
	public void initLayout() {
        setTitleAndContentLayoutId(getString(R.string.title_activity_nybank_auto_apply_status), R.layout.activity_nybank_auto_apply_status);
        FileUtils.writeAppendInDebugModle("NYBankAutoApplyStatusActivity initLayout()");
        
        bankBindInfo=(BankBindInfo)getIntent().getSerializableExtra("bankBindInfo");
        params=(HashMap)getIntent().getSerializableExtra("params");
        // The params map takes priority; the else branch needs bankBindInfo to be non-null with at
        // least one card in its list.
        if(params!=null){
        	cardholder=(String)params.get("cardholder");
        	bankcardno=(String)params.get("bankcardno");
        	bankname=(String)params.get("bankname");
        	idnumber=(String)params.get("idnumber");
        	bankcardpic=(String)params.get("bankcardpic");
        	banktype=(String)params.get("banktype");
        	// The hint is read from the key "bankcomsg", the same name the BankBindInfo branch
        	// uses.
        	bankhint=(String)params.get("bankcomsg");
        }else{
        	cardholder=bankBindInfo.name;
        	bankcardno=((BankCardInfo)bankBindInfo.getCardlist().get(0)).bankcardno;
        	bankname=((BankCardInfo)bankBindInfo.getCardlist().get(0)).bankname;
        	idnumber=bankBindInfo.certcode;
        	bankcardpic=((BankCardInfo)bankBindInfo.getCardlist().get(0)).bankPic;
        	banktype=((BankCardInfo)bankBindInfo.getCardlist().get(0)).banktype;
        	bankhint=bankBindInfo.bankcomsg;
        }
        
        TextView bankHintTV=(TextView)findViewById(R.id.nybnak_status_hint);
        TextView cardInfoTV=(TextView)findViewById(R.id.bank_card_info);
        TextView nameTV=(TextView)findViewById(R.id.owner_name);
        TextView idTV=(TextView)findViewById(R.id.owner_id);
        
        //解密银行卡号
        String bankcardNO =DESUtils.decrypt(bankcardno.replace("%2B", "+"), getString(R.string.DesKey));
        // The card number was decrypted just above after turning "%2B" back into "+". Taking the
        // last four characters needs at least four, e.g. "…1234" shows as the bank name, two
        // spaces, then "尾号1234".
        cardInfoTV.setText(bankname+"  尾号"+bankcardNO.substring(bankcardNO.length()-4));
        nameTV.setText("持卡人姓名："+cardholder);
        // The ID number is decrypted without the "%2B" replacement used for the card number, then
        // masked by xxxString.
        idTV.setText("身份证号："+xxxString(DESUtils.decrypt(idnumber, getString(R.string.DesKey))));
        
        if(!TextUtils.isEmpty(bankhint)){
        	bankHintTV.setText(bankhint);
        }
	}
	
	/**
	 * Replaces the characters at indexes 4 to 14 with '*' and keeps the rest, so
	 * "110101199001011234" becomes "1101***********234". Strings of five characters or fewer come
	 * back unchanged.
	 */
	private String xxxString(String str){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<str.length();i++){
			if(3<i&&i<15){
				sb.append("*");
			}else{
				sb.append(str.charAt(i));
			}
		}
		
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bank_card_info:
			Intent intent=new Intent(this,NYBandCardInfoActivity.class);
			// Passes on bankcardno as it was received, not the decrypted value shown on screen.
			intent.putExtra("bankcardno", bankcardno);
			intent.putExtra("bankname", bankname);
			intent.putExtra("bankcardpic", bankcardpic);
			intent.putExtra("banktype", banktype);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
