/*
 * Lists the user's bound bank cards so one can be picked and returned to the caller, lets the user
 * unbind a card after confirming a payment password, and starts binding a new card by number. The
 * card list arrives as a serialized extra and is shared by the adapter, the click handlers and
 * finish(), which returns the picked card number, the edited list, or a marker that no cards
 * remain. Unbinding is a two-request chain: the password-check reply in requestSuccess triggers
 * the signed unbind request, whose success removes the card at the stored index. Adding a card
 * sends a signed query and, when the bank is usable, opens the binding screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.script.utils.MakeHfRequestUrlUtil;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankAndRealNameInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankListAndFeeInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BindCardsInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择银行卡
 * */
public class QuickPaySelectBankCardActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView bankCardListView;
	private MyAdapter adapter;
	private BankAndRealNameInfo bankCardInfo;
	/**
	 * Set once an unbind succeeds; tells finish() to hand the trimmed card list back to the
	 * caller.
	 */
	private boolean isUnbundingBankCard;
	private DataStoreManager dataStoreManager;
	private String userlogin;
	private ImageView lookBankInfoIv;
	private Button nextBtn,cancelBtn;
	/**
	 * bankNo holds the typed new card number with spaces removed; bankcardno and basno hold the
	 * card chosen for unbinding, the number still encrypted and with '+' escaped.
	 */
	private String bankNo,bankcardno,basno;
	private Dialog dialog;
	private TextView cardholderTv;
	TextView editBtn;
	private BankListAndFeeInfo bean;
	private EditText bankidnumEt;
	/**
	 * Index in bindcardsinfo of the card pending unbind, removed when the unbind reply succeeds.
	 */
	private int location;
	/**
	 * One result intent reused by onItemClick and finish(), so a picked card number and the unbind
	 * extras travel together.
	 */
	private Intent resultData = new Intent();
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		bankCardInfo = (BankAndRealNameInfo)getIntent().getSerializableExtra("bankCardInfo");
		findViewById(R.id.leftBarImage).setOnClickListener(this);
		//银行卡列表
		bankCardListView = (ListView)findViewById(R.id.quick_pay_bank_card_listview);
		// The footer holds the add-new-card and help entries; as a list row, taps on it reach
		// onItemClick with a position past the cards.
		View inflate = LayoutInflater.from(this).inflate(R.layout.card_list_footer, bankCardListView,false);
		inflate.findViewById(R.id.quick_pay_use_new_bank_card).setOnClickListener(this);
		lookBankInfoIv= (ImageView) inflate.findViewById(R.id.lookBankInfoIv);
		lookBankInfoIv.setOnClickListener(this);
		bankCardListView.addFooterView(inflate);
		adapter = new MyAdapter();
		bankCardListView.setAdapter(adapter);
		bankCardListView.setOnItemClickListener(this);
		dataStoreManager = DataStoreManager.getInstance();
		userlogin = dataStoreManager.getDataFromPerference("userName", "");
		editBtn = (TextView) findViewById(R.id.edit_btn);
		editBtn.setOnClickListener(this);
		// Clears any selection carried in the extra so only the rule below decides which card
		// shows the check mark.
		for (int i = 0; i < bankCardInfo.bindcardsinfo.size(); i++) {
			bankCardInfo.bindcardsinfo.get(i).isSelect=false;
		}
		//判断上次推荐支付方式的银行卡是否为空
		if(TextUtils.isEmpty(dataStoreManager.getDataFromPerference("last_recharge_bank_card_number", "")) == true){
			//判断卡状态是否为正常
			if("0".equals(bankCardInfo.bindcardsinfo.get(0).status)){
				bankCardInfo.bindcardsinfo.get(0).isSelect=true;
			}
		}else{
			for (int i = 0; i < bankCardInfo.bindcardsinfo.size(); i++) {
				//将上次推荐的银行卡显示
				if(bankCardInfo.bindcardsinfo.get(i).bankcardno.equals(dataStoreManager.getDataFromPerference("last_recharge_bank_card_number", ""))&&"0".equals(bankCardInfo.bindcardsinfo.get(i).status)){
					bankCardInfo.bindcardsinfo.get(i).isSelect=true;
				}
			}
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}
	@Override
	public void finish() {
		//判断是否用户已经解绑了最后一张银行卡
		if(bankCardInfo.bindcardsinfo.size() == 0){
			setResult(RESULT_OK,new Intent().putExtra("finish", "finish"));
		}else if (isUnbundingBankCard) {
			// Edit flags are cleared so the returned list is not left in edit mode.
			for (int i = 0; i < bankCardInfo.bindcardsinfo.size(); i++) {
				bankCardInfo.bindcardsinfo.get(i).isEdit=false;
			}
			setResult(RESULT_OK,resultData.putExtra("unbundingBankCard", bankCardInfo));
		}
		super.finish();
	}
	@Override
	public Integer createView() {
		return R.layout.activity_select_bank_card;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.leftBarImage:
			finish();
			break;
		case R.id.edit_btn:
			String edit = ((TextView)v).getText().toString();
			// The button's own text holds the edit state: Edit switches every card to show its
			// unbind icon and relabels the button Done, any other text switches back.
			if ("编辑".equals(edit)) {
				((TextView)v).setText("完成");
				for (BindCardsInfo bindCardsInfo : bankCardInfo.bindcardsinfo) {
					bindCardsInfo.isEdit=true;
				}
			}else {
				((TextView)v).setText("编辑");
				for (BindCardsInfo bindCardsInfo : bankCardInfo.bindcardsinfo) {
					bindCardsInfo.isEdit=false;
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.quick_pay_use_new_bank_card:
			showDialog();
			break;
		case R.id.lookBankInfoIv:
			startActivity(new Intent(this, QuickPayHelpCenter.class).putExtra("url", bankCardInfo.helpurl+"?index=1"));
			break;
		case R.id.nextBtn:
			// Spaces are removed so only the digits are validated and sent.
			bankNo = bankidnumEt.getText().toString().replaceAll(" ", "").trim();
			String value = checkValue();
			// checkValue returns an empty string when the number passes, otherwise the message to
			// show.
			if (TextUtils.isEmpty(value)) {
				requestHttp();
			}else {
				showToast(value);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Positions at or past the card count are the footer row, which handles its own clicks.
		if (position >= bankCardInfo.bindcardsinfo.size()) {
			return;
		}
		Intent intent = resultData;
		intent.putExtra("bankCardNumber", bankCardInfo.bindcardsinfo.get(position).bankcardno);
		// -1 is Activity.RESULT_OK; finish() may add the unbind list to this same intent.
		setResult(-1, intent);
		finish();
	}
	
	/**
	 * Renders bindcardsinfo directly, so any change to that list needs notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter{
		/**
		 * A single holder field, reassigned for each row being bound.
		 */
		ViewHolder holder;
		@Override
		public int getCount() {
			// Only cards are counted; the footer row is supplied by the ListView itself.
			return bankCardInfo.bindcardsinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(QuickPaySelectBankCardActivity.this).inflate(R.layout.item_bank_card_info, null);
				holder = new ViewHolder();
				holder.icon_bank = (ImageView) convertView.findViewById(R.id.icon_bank);
				holder.unwrap_bank_card = (ImageView) convertView.findViewById(R.id.unwrap_bank_card);
				holder.bank_name = (TextView) convertView.findViewById(R.id.bank_name);
				holder.bank_card_select_icon = (ImageView) convertView.findViewById(R.id.select_status);
				//银行卡状态
				holder.bank_card_status = (ImageView) convertView.findViewById(R.id.bank_card_status);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();	
			}
			// Stored card numbers are ciphertext; the decrypted digits supply the tail shown, e.g.
			// 6222001234567890 gives 尾号7890, so the plain number needs at least four characters.
			String bankcardno = DESUtils.decrypt(bankCardInfo.bindcardsinfo.get(position).bankcardno, getString(R.string.DesKey));
			holder.icon_bank.setImageResource(getBankPicUri(bankCardInfo.bindcardsinfo.get(position).bankid));
			StringBuilder str = new StringBuilder();
			str.append(bankCardInfo.bindcardsinfo.get(position).bankname+"-");
			// Card types "1", "2" and "3" append the savings, credit and passbook labels; any
			// other code appends nothing after the dash.
			if ("1".equals(bankCardInfo.bindcardsinfo.get(position).cardtype)) {
				str.append("储蓄卡");
			}else if ("2".equals(bankCardInfo.bindcardsinfo.get(position).cardtype)) {
				str.append("信用卡");
			}else if ("3".equals(bankCardInfo.bindcardsinfo.get(position).cardtype)) {
				str.append("存折");
			}
			str.append("    尾号"+bankcardno.substring(bankcardno.length()-4, bankcardno.length()));
			holder.bank_name.setText(str.toString());
			//银行卡状态
			if ("0".equals(bankCardInfo.bindcardsinfo.get(position).status)) {
				holder.bank_card_status.setVisibility(View.GONE);
			}else if ("2".equals(bankCardInfo.bindcardsinfo.get(position).status)) {
				holder.bank_card_status.setVisibility(View.VISIBLE);
				bankCardInfo.bindcardsinfo.get(position).isEdit=false;
			}else if ("3".equals(bankCardInfo.bindcardsinfo.get(position).status)) {
				holder.bank_card_status.setVisibility(View.VISIBLE);
				bankCardInfo.bindcardsinfo.get(position).isEdit=false;
			}
			holder.unwrap_bank_card.setVisibility(bankCardInfo.bindcardsinfo.get(position).isEdit?View.VISIBLE:View.GONE);
			holder.bank_card_select_icon.setVisibility(bankCardInfo.bindcardsinfo.get(position).isSelect?View.VISIBLE:View.INVISIBLE);
			// The listener is set again on every bind so it captures this row's position; it
			// records which card to unbind, then asks for the payment password.
			holder.unwrap_bank_card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					basno =bankCardInfo.bindcardsinfo.get(position).basno;
					// '+' in the encrypted number is escaped to %2B so it is not read as a space
					// when sent URL-encoded.
					QuickPaySelectBankCardActivity.this.bankcardno=bankCardInfo.bindcardsinfo.get(position).bankcardno.replace("+", "%2B");
					location = position;
					showDialog(R.layout.dialog_gesture_login_pwd, gusterPwdInitDaialog);
				}
			});
			return convertView;
		}
		@Override
		public boolean isEnabled(int position) {
			//状态为2和3的卡不能选择
			return !"2".equals(bankCardInfo.bindcardsinfo.get(position).status)&&!"3".equals(bankCardInfo.bindcardsinfo.get(position).status)&&super.isEnabled(position);
		}
		
		public class ViewHolder{
			ImageView icon_bank;
			ImageView unwrap_bank_card;
			ImageView bank_card_select_icon,bank_card_status;
			TextView bank_name;
		}
	}
	 /**
	  * Password prompt shown before an unbind: the left button submits the entry to checPayPwd,
	  * the right one hides the keyboard and closes the prompt.
	  */
	 private AbstractInitDialog gusterPwdInitDaialog = new AbstractInitDialog(){
		EditText pwdEt;
		Button ok,cancel;
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			case R.id.dialogButtonLeft:
				checPayPwd(pwdEt.getText().toString(),pwdEt);
				break;
			case R.id.dialogButtonRight:
				QuickPaySelectBankCardActivity.this.hideSoftInput(pwdEt);
				QuickPaySelectBankCardActivity.this.hiddenDialog(); 
				break;
			}
		}
		@Override
		public boolean isCancel() {
			return true;
		}
		@Override
		public void initView(View view) {
			ok = (Button) view.findViewById(R.id.dialogButtonLeft);
			cancel = (Button) view.findViewById(R.id.dialogButtonRight);
			pwdEt = (EditText)view.findViewById(R.id.gesture_login_pwd_et);
			// Posted with a 10 ms delay so the keyboard request runs after initView has finished
			// setting up the dialog.
			pwdEt.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) QuickPaySelectBankCardActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(pwdEt, 0x02);
				}
			}, 10);
			ok.setOnClickListener(this);
			cancel.setOnClickListener(this);
			
		}
	};
	/**
	 * Sends the signed unbind request (dispatch 030901, command 5) for the card captured by the
	 * row's unbind click; the reply is handled in requestSuccess.
	 */
	private void unbundingBankCard(){
		showSpecialProgressDialog(R.string.str_quick_pay_bank_card_unwrap);
		RequestBean bean = new RequestBean();
	    bean.setCmdCode("5");
	    bean.setDispCode("030901");
	    Params params = new Params();
	    params.setParams("basno", basno);
	    params.setParams("bankcardno", bankcardno);
	    params.setParams("userlogin", userlogin);
	    // The key list is taken before "sign" is added, so the signature covers only basno,
	    // bankcardno and userlogin, in sorted order.
	    List<String> mdkList = new ArrayList<String>(params.getParams().keySet());
	    Collections.sort(mdkList);
	    String sign = MakeHfRequestUrlUtil.getMd5(getString(R.string.DesKey),
	    		params.getParams(),mdkList);
	    params.setParams("sign",sign);
	    bean.setParams(params);
	    requestHttp(bean,this);
	}
	
	/**
	 * Hashes the entered password with MD5 and sends it for checking (999998/8); an empty entry,
	 * or a hash that failed and stayed empty, only shows the no-password toast and keeps the
	 * prompt open.
	 */
	private void checPayPwd(String pswStr,EditText et) {
        if ("".equals(pswStr)) {
            showToast(R.string.noPwd);
        } else {
            String newPass = "";
            try {
                newPass = MD5.getMd5(pswStr, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("".equals(newPass)) {
                showToast(R.string.noPwd);
            } else {
                // The prompt closes before sending, so after a failed check the unbind icon must
                // be tapped again.
                hideSoftInput(et);
                hiddenDialog();
                try {
                    Params params = new Params();
                    params.setParams("custpaypwd", newPass);
                    doRegist("999998", "8", params,R.string.gesture_login_pwd_checking);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
	}
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		// The reply checks below are independent ifs keyed on dispatch and command codes, so only
		// the block matching this reply acts.
		super.requestSuccess(result);
		//校验交易密码
		if ("999998".equals(result.getDispCode())&&"8".equals(result.getCmdCode())) {
			// A passed password check chains straight into the unbind request.
			if ("0".equals(result.getResultMap().get("status"))) {
				//解绑银行卡
				unbundingBankCard();
			}else {
				showToast((String)result.getResultMap().get("desc"));
			}
		}
		//解绑银行卡
		if ("030901".equals(result.getDispCode())&&"5".equals(result.getCmdCode())) {
			if ("0".equals(result.getResultMap().get("status"))) {
				showToast(getString(R.string.str_bank_remit_msg_40));
				// location still points at the card chosen before the password prompt; removing it
				// shifts later rows up.
				bankCardInfo.bindcardsinfo.remove(location);
				adapter.notifyDataSetChanged();
				isUnbundingBankCard = true;
			}else {
				showToast((String)result.getResultMap().get("desc"));
			}
		}
		try {
			//查询银行卡
			if ("7".equals(result.getCmdCode())&&"030901".equals(result.getDispCode())) {
			// An empty or missing result map closes the screen.
			if (null!=result.getResultMap()&&result.getResultMap().size()>0) {
				String bankState = (String)result.getResultMap().get("status");//成功和失败的状态
				String desc = (String)result.getResultMap().get("desc");//成功和失败的信息
				if(((String)result.getResultMap().get("status")).equals("0")){
					// The flat reply map is rebuilt as JSON so nested values map into
					// BankListAndFeeInfo.
					String json = formatJsonString2(result.getResultMap());
					bean = JsonUtil.jsonToBean(json, BankListAndFeeInfo.class);
					// Only bank status "0" lets binding go on; otherwise the number dialog stays
					// open with a warning.
					if(!bean.getBankinfo().getStatus().equals("0")){
						showToast("此银行卡状态为不可用,请使用其他银行卡");
					}else{
						// The dialog field is set by showDialog, which runs before this query can
						// be sent.
						dialog.cancel();
						startActivity(new Intent(QuickPaySelectBankCardActivity.this,QuickPayBindCardInfo.class).putExtra("bean",bean).putExtra("bankBindInfo", bankCardInfo)
								.putExtra("bankNo", bankNo));
					}
				}else{
					showToast(desc);
				}
			}else{
				finish();
			}
			}}catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
     * 添加银行卡
     */
    private void showDialog() {
        // A new dialog is built on each footer tap and kept in the field so a successful card
        // query can close it.
        dialog = new Dialog(this, R.style.dialog);
        View view_dialog = LayoutInflater.from(this).inflate(R.layout.quick_pay_input_bind_card_number, null);
        dialog.setContentView(view_dialog);
        cardholderTv = (TextView) view_dialog.findViewById(R.id.cardholderTv);
        bankidnumEt = (EditText) view_dialog.findViewById(R.id.bankidnumEt);
        nextBtn = (Button) view_dialog.findViewById(R.id.nextBtn);
        cancelBtn = (Button) view_dialog.findViewById(R.id.cancelBtn);
        ((ImageView) view_dialog.findViewById(R.id.lookBankInfoIv)).setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        nextBtn.setText("提交");
        cancelBtn.setText("取消");
        bankCardInfo = (BankAndRealNameInfo) getIntent().getSerializableExtra("bankCardInfo");
        // The holder's name is shown only when real-name info is present.
        if (null!=bankCardInfo&&null!=bankCardInfo.realnameinfo) {
			cardholderTv.setText(bankCardInfo.realnameinfo.name);
		}
        // Submit goes to the activity's onClick (nextBtn case), which validates and then queries
        // the card.
        nextBtn.setOnClickListener(this);
        bankCardNumAddSpace(bankidnumEt);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	NBSEventTrace.onClickEvent(v);
            	dialog.cancel();
            }
        });
        dialog.show();
    }
    
    /**
     * An empty number is reported before checkBankCard is tried; an empty result means valid.
     */
    private String checkValue() {
    	String value = "";
    	//银行卡号
		if (TextUtils.isEmpty(bankNo)) {
			value = "银行卡号 不可为空";
		}else if(!checkBankCard(bankNo)){
			value = "银行卡号输入错误！";
		}
		return value ;
	}
 
    /**
     * Queries the typed card (dispatch 030901, command 7): the number is encrypted with the app
     * key and '+' escaped, then a signature over the sorted bankcardno and userlogin keys is added
     * last.
     */
    private void requestHttp() {
        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("030901");
            requestBean.setCmdCode("7");
            Params params = new Params();
            params.setParams("bankcardno", DESUtils.encryption(bankNo, getString(R.string.DesKey)).replace("+", "%2B"));
            params.setParams("userlogin", dataManager.getDataFromPerference("userName", ""));
            params = sortParams(params);
            List<String> mdkList = new ArrayList<String>();
            mdkList.add("bankcardno");
            mdkList.add("userlogin");
            mdkList = sortListString(mdkList);
            String sign = MakeHfRequestUrlUtil.getMd5(getString(R.string.DesKey),
                    params.getParams(), mdkList);
            params.setParams("sign", sign);
            requestBean.setParams(params);
            requestHttp(requestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the reply map into a JSON object: null values become "", values starting with { or [
     * are parsed as a nested object or array, others stay strings; e.g.
     * bankinfo="{\"status\":\"0\"}" becomes a nested object the bean mapping can read. A
     * JSONException ends the loop, returning only the entries added so far.
     */
    public String formatJsonString2(Map<String,String> map){
		JSONObject jsonObject = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String vul = entry.getValue();
				if(vul == null){
                    jsonObject.put(entry.getKey(), "");
                }else{
                    if(vul.startsWith("{")){
                    	jsonObject.put(entry.getKey(),NBSJSONObjectInstrumentation.init(entry.getValue()));
                    }else if(vul.startsWith("[")){
                    	jsonObject.put(entry.getKey(),NBSJSONArrayInstrumentation.init(entry.getValue()));
                    }else{
                    	jsonObject.put(entry.getKey(),entry.getValue());
                    }

                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return NBSJSONObjectInstrumentation.toString(jsonObject); // 格式化 json 字符串
	}
}
