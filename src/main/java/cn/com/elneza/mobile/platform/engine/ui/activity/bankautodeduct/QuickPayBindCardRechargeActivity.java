/*
 * Lets a user top up from one of their already-bound quick-pay bank cards. The bound-card list
 * arrives in the launching intent and is sorted so cards with a lower status come first, most
 * recently used first within each status. One card becomes currentBankCard, preferring the card
 * number saved from the last selection. Typing an amount recomputes the fee and enables the
 * confirm button; confirming checks the card and amount, signs the order parameters and sends
 * request 4/030901. A successful order opens the verification-code screen, certain refusals offer
 * an appeal, and returning from the card picker reselects the card.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.MakeHfRequestUrlUtil;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankAndRealNameInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankListAndFeeInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.Bankinfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BindCardsInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class QuickPayBindCardRechargeActivity extends CommonActivity implements View.OnClickListener {
    /**
     * Card every action works on; set only by getBindCardsInfoBean, and read by the amount
     * watcher, order request, result handling and appeal dialog.
     */
    BindCardsInfo currentBankCard;
    /**
     * Whole bound-card payload: the sorted card list plus helpurl and realnameinfo; replaced when
     * the card picker returns an updated copy.
     */
    BankAndRealNameInfo bankCardInfo;
    DataStoreManager dataStoreManager;
    TextView bankCard;
    EditText rechargeAmount;
    TextView poundage;
    ImageView bankIcon;
    String userlogin;
    /**
     * Label for the card kind, set only for cardtype "1" or "2"; any other type keeps the previous
     * value.
     */
    String bankCardtype;
    /**
     * Sent with the card-picker launch; onActivityResult does not check it, so any returning
     * result with data is handled the same way.
     */
    public static final int quickPaySelectBankCardRequestCode = 1234;
    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        bankCardInfo = (BankAndRealNameInfo) getIntent().getSerializableExtra("bankBindInfo");
        Collections.sort(bankCardInfo.bindcardsinfo,compareDate);
        bankCard = (TextView) findViewById(R.id.quick_pay_bankcard);
        bankIcon = (ImageView) findViewById(R.id.icon_bank);
        rechargeAmount = (EditText) findViewById(R.id.quick_pay_rechargeAmount);
        poundage = (TextView) findViewById(R.id.quick_pay_poundage);
        dataStoreManager = DataStoreManager.getInstance();
        userlogin = dataStoreManager.getDataFromPerference("userName", "");
        getBindCardsInfoBean();
        listener();
    }

    private void listener() {
        findViewById(R.id.leftBarImage).setOnClickListener(this);
        findViewById(R.id.selectBankCardLayout).setOnClickListener(this);
        findViewById(R.id.btn_call).setOnClickListener(this);
        findViewById(R.id.quick_pay_confirm_recharge).setOnClickListener(this);
        findViewById(R.id.introductionsImg).setOnClickListener(this);
        rechargeAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit either shows a fee and enables confirm, or clears the fee and
                // disables confirm, so confirm is only enabled while the field holds text.
                if (!TextUtils.isEmpty(s.toString())){
                    // Text starting with 0, such as "05", is wiped; setText re-enters this watcher
                    // with empty text, which runs the else branch.
                    if (s.toString().startsWith("0")){
                        rechargeAmount.setText("");
                    }
                    // The fee shown comes from getRate with the typed text and the current card's
                    // fee field; getOrders later sends this same text as the fee.
                    poundage.setText(getRate(s.toString(),currentBankCard.fee));
                    findViewById(R.id.quick_pay_confirm_recharge).setEnabled(true);
                }else{
                    poundage.setText("");
                    findViewById(R.id.quick_pay_confirm_recharge).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.activity_quickpaybindcardrecharge;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
            // Confirm only builds and sends the order; all checks happen inside getOrders.
            case R.id.quick_pay_confirm_recharge:
                getOrders();
                break;
            case R.id.btn_call:
                showCallDialog();
                break;
            case R.id.leftBarImage:
                finish();
                break;
            case R.id.introductionsImg:
                startActivity(new Intent(QuickPayBindCardRechargeActivity.this,QuickPayHelpCenter.class)
                        .putExtra("url",bankCardInfo.helpurl+"?index="+"2"));
                break;
            case R.id.selectBankCardLayout:
                Intent intent = new Intent();
                // The picker gets the whole payload, and its result comes back through
                // onActivityResult.
                intent.putExtra("bankCardInfo", bankCardInfo);
                intent.setClass(QuickPayBindCardRechargeActivity.this,QuickPaySelectBankCardActivity.class);
                startActivityForResult(intent, quickPaySelectBankCardRequestCode);
                break;
        }
    }

    private void getOrders(){
        // Status "0" is the same condition under which getBindCardsInfoBean shows the card; any
        // other status counts as no card chosen.
        if("0".equals(currentBankCard.status)) {
            // Range check runs only when both limits are present. Unparseable text becomes -1, so
            // it falls below any non-negative minimum: with minlimit "100", maxlimit "5000" and
            // input "abc", -1 < 100 and the range toast is shown.
            if(!TextUtils.isEmpty(currentBankCard.minlimit) && !TextUtils.isEmpty(currentBankCard.maxlimit)) {
                double amount;
                try {
                    amount = Double.valueOf(rechargeAmount.getText().toString());
                } catch (NumberFormatException e) {
                    amount = -1;
                }
                if (amount < Double.valueOf(currentBankCard.minlimit) ||
                        amount > Double.parseDouble(currentBankCard.maxlimit)) {
                    showToast("请输入" + currentBankCard.minlimit + "-" + currentBankCard.maxlimit + "的充值金额");
                    return;
                }
            }
            // Cards with bankstatus "1" or "2" are refused even when their status is "0".
            if ("1".equals(currentBankCard.bankstatus) || "2".equals(currentBankCard.bankstatus)) {
                showToast("此银行卡状态为不可用,请使用其他银行卡");
                return;
            }
            showSpecialProgressDialog(R.string.fast_recharge_send_order);
            RequestBean bean = new RequestBean();
            bean.setCmdCode("4");
            bean.setDispCode("030901");
            Params params = new Params();
            params.setParams("userlogin",userlogin);
            params.setParams("idtype","1");
            // Any "+" in these card fields is sent as %2B, so it is not read as a space when the
            // parameters are URL-encoded.
            params.setParams("username",currentBankCard.cardholder.replace("+","%2B"));
            params.setParams("bankcardno",currentBankCard.bankcardno.replace("+","%2B"));
            params.setParams("idnumber",currentBankCard.idnum.replace("+","%2B"));
            params.setParams("telephone",currentBankCard.telephone.replace("+","%2B"));
            params.setParams("basno",currentBankCard.basno);
            params.setParams("cardtype",currentBankCard.cardtype);
            // Expiry date and CVN2 go out only for cards other than type "1"; the display code
            // labels type "1" as a savings card and "2" as a credit card.
            if (!"1".equals(currentBankCard.cardtype)){
                params.setParams("expirationdate",currentBankCard.expirationdate);
                params.setParams("cvn2",currentBankCard.cvn2);
            }
            params.setParams("amount",rechargeAmount.getText().toString());
            params.setParams("fee",poundage.getText().toString());
            // Every parameter name is sorted alphabetically and passed with the values to the MD5
            // helper with the DesKey string; sign is added afterwards, so it is not part of its
            // own input.
            List<String> mdkList = new ArrayList<>();
            mdkList.addAll(params.getParams().keySet());
            Collections.sort(mdkList);
            String sign = MakeHfRequestUrlUtil.getMd5(getString(R.string.DesKey), params.getParams(), mdkList);
            params.setParams("sign",sign);
            bean.setParams(params);
            requestHttp(bean, this);
        }else{
            showToast("请选择银行卡");
            return;
        }

    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        // Only the order reply is handled here; other replies get just the base-class handling.
        if ("030901".equals(result.getDispCode()) && "4".equals(result.getCmdCode())){//获取订单
            if ("0".equals(result.getResultMap().get("status"))){
                Intent intent = new Intent(QuickPayBindCardRechargeActivity.this,QuickPayGetCode.class);
                // Card number and phone are stored encrypted in the card record and decrypted with
                // DesKey before being handed to the next screen.
                intent.putExtra("bankNo", DESUtils.decrypt(currentBankCard.bankcardno, getString(R.string.DesKey)));
                intent.putExtra("bankType",currentBankCard.cardtype);
                // Total passed on is amount plus fee as doubles, so "100" and a fee of "2" give
                // "102.0".
                intent.putExtra("money",String.valueOf(Double.valueOf(rechargeAmount.getText().toString())+Double.valueOf(poundage.getText().toString())));
                BankListAndFeeInfo bankListAndFeeInfo = new BankListAndFeeInfo();
                Bankinfo bankinfo = new Bankinfo();
                bankinfo.setBank_name(currentBankCard.bankname);
                bankinfo.setBank_id(currentBankCard.bankid);
                bankListAndFeeInfo.setBankinfo(bankinfo);
                intent.putExtra("bean",bankListAndFeeInfo);
                intent.putExtra("phone",DESUtils.decrypt(currentBankCard.telephone,getString(R.string.DesKey)));
                intent.putExtra("tradesno", (String) result.getResultMap().get("tradesno"));
                startActivity(intent);
            }else if ("10142".equals(result.getResultMap().get("status"))){
                showTipDialog((String) result.getResultMap().get("desc"));
            }else if ("10145".equals(result.getResultMap().get("status"))){
                showTipDialog((String) result.getResultMap().get("desc"));
            }else if ("25045".equals(result.getResultMap().get("status"))){
                showTipDialog((String) result.getResultMap().get("desc"));
            }else{
                showToast((String) result.getResultMap().get("desc"));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data changes nothing, including the selected card.
        if (data != null) {
            if ("finish".equals(data.getStringExtra("finish"))) {
                finish();
            }
            if (data.hasExtra("unbundingBankCard")) {
                // The replacement list is not run through compareDate, so when no saved card
                // matches, the default is its first element in the order received.
                bankCardInfo = (BankAndRealNameInfo) data.getSerializableExtra("unbundingBankCard");

            }
            // The picked card number is saved to preferences first, so the getBindCardsInfoBean
            // call below selects that card.
            if (!TextUtils.isEmpty(data.getExtras().getString("bankCardNumber"))) {
                dataStoreManager.setSharedPreference("last_recharge_bank_card_number",data.getExtras().getString("bankCardNumber"));
            }
             getBindCardsInfoBean();
        }
    }

    private void showCallDialog(){
        DialogWidgetBean dwb = new DialogWidgetBean();
        dwb.setContent(getResources().getString(R.string.callphone));
        dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.towButton);
        dwb.setTitle("提示");
        dwb.setLeftButtonString(getResources().getString(R.string.ok));
        dwb.setRightButtonString(getResources().getString(R.string.cancel));
        dwb.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
            @Override
            public void dialogLeftClick(View arg0) {
                // ACTION_CALL places the call directly rather than only opening the dialer, which
                // needs the platform's call-phone permission.
                Intent intentPhone =new  Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
//              发起拨号，自动跳转拨号界面
                QuickPayBindCardRechargeActivity.this.startActivity(intentPhone);
                hiddenDialog();
            }

            @Override
            public void dialogCenterClick(View arg0) {

            }

            @Override
            public void dialogRightClick(View arg0) {
                hiddenDialog();
            }

            @Override
            public void onKeyListener(int keyCode, KeyEvent event) {

            }
        });
        showDialog(dwb);
    }

    /**
     * Masks a card number to its last four characters, e.g. "12345678" gives "(**5678)"; the input
     * must have at least four characters or substring throws.
     */
    private String getBankCardNumber(String bankCard) {
        String s = bankCard.substring(bankCard.length() - 4, bankCard.length());
        StringBuffer buffer = new StringBuffer();
        buffer.append("(**");
        buffer.append(s);
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * Confirming opens the appeal screen with the typed amount, the real name from the payload and
     * the current card's bank id, still-encrypted card number and basno; the back key only closes
     * the dialog.
     */
    private void showTipDialog(String str){
        DialogWidgetBean bean = new DialogWidgetBean();
        bean.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.towButton);
        bean.setContent(str);
        bean.setTitle("申诉提醒");
        bean.setLeftButtonString("确认");
        bean.setRightButtonString("取消");
        bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
            @Override
            public void dialogLeftClick(View arg0) {
                //进入申诉流程
                Intent intent = new Intent(QuickPayBindCardRechargeActivity.this,QuickPayAppealLimitActivity.class);
                intent.putExtra("chargeMoney",rechargeAmount.getText().toString());
                intent.putExtra("username",bankCardInfo.realnameinfo.name);
                intent.putExtra("bankid",currentBankCard.bankid);
                intent.putExtra("bankcardno",currentBankCard.bankcardno);
                intent.putExtra("basno",currentBankCard.basno);
                startActivity(intent);
                hiddenDialog();
            }

            @Override
            public void dialogCenterClick(View arg0) {
            }

            @Override
            public void dialogRightClick(View arg0) {
                hiddenDialog();
            }

            @Override
            public void onKeyListener(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hiddenDialog();
                }
            }
        });
        showDialog(bean);
    }

    /**
     * 获取页面显示信息
     */
    private void getBindCardsInfoBean(){
        // Defaults to the first card after sorting, so the list must not be empty or get(0)
        // throws.
        currentBankCard = bankCardInfo.bindcardsinfo.get(0);
        if (!TextUtils.isEmpty(dataStoreManager.getDataFromPerference("last_recharge_bank_card_number", ""))){
            for (int i = 0 ; i < bankCardInfo.bindcardsinfo.size() ; i++){
                // Matches the saved value against the stored card number as is, not the decrypted
                // one; if several match, the last one wins.
                if (bankCardInfo.bindcardsinfo.get(i).bankcardno.equals(dataStoreManager.getDataFromPerference("last_recharge_bank_card_number", ""))){
                    currentBankCard = bankCardInfo.bindcardsinfo.get(i);
                }
            }
        }
        if ("1".equals(currentBankCard.cardtype)){
            bankCardtype = "储蓄卡";
        }else if ("2".equals(currentBankCard.cardtype)){
            bankCardtype = "信用卡";
        }
        if("0".equals(currentBankCard.status)) {
            // Label is bank name, card kind and the masked last four digits of the decrypted
            // number.
            bankCard.setText(currentBankCard.bankname + bankCardtype + getBankCardNumber(DESUtils.decrypt(currentBankCard.bankcardno, getString(R.string.DesKey))));
            bankIcon.setVisibility(View.VISIBLE);
            bankIcon.setImageResource(getBankPicUri(currentBankCard.bankid));
        } else {
            bankCard.setText("请选择银行卡");
            bankIcon.setVisibility(View.GONE);
        }
        // The limits appear as a hint such as "100-5000" only when both are present, matching the
        // range check in getOrders.
        if(!TextUtils.isEmpty(currentBankCard.minlimit) && !TextUtils.isEmpty(currentBankCard.maxlimit)) {
            rechargeAmount.setHint(currentBankCard.minlimit + "-" + currentBankCard.maxlimit);
        }
    }

    /**
     * Orders cards by ascending numeric status, then by lastdate with the later time first. For
     * statuses "0" and "1" the "0" card sorts first; for equal statuses, the card whose lastdate
     * parses to the larger millisecond value sorts first.
     */
    Comparator<BindCardsInfo> compareDate = new Comparator<BindCardsInfo>() {
        @Override
        public int compare(BindCardsInfo lhs, BindCardsInfo rhs) {
            int resultCompare = 1;
            int resultState1 = 0;
            int resultState2 = 0;
            long resultTime1 = 0;
            long resultTime2 = 0;
            // Statuses and dates are parsed only when the left-hand card has them; otherwise both
            // sides stay 0 and compare as equal on that key.
            if (!TextUtils.isEmpty(lhs.status)){
                resultState1 = Integer.valueOf(lhs.status);
                resultState2 = Integer.valueOf(rhs.status);
            }
            if (!TextUtils.isEmpty(lhs.lastdate)){
                resultTime1 = getTime(lhs.lastdate);
                resultTime2 = getTime(rhs.lastdate);
            }
            if (resultState1 <= resultState2){
                if (resultState1 < resultState2){
                    resultCompare = -1;
                }else if (resultState1 == resultState2){
                    resultCompare = resultTime1 >= resultTime2 ? -1:1;
                }
            }
            return resultCompare;
        }
    };

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds; an unparseable date gives 0, so that card sorts as least recent.
     */
    public long getTime(String user_time) {
        long l = 0;
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sdf.parse(user_time);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

}
