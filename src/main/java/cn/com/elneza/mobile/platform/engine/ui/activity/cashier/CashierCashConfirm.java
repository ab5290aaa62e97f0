/*
 * Shows a cash-out confirmation built from a WechatBean and two amount strings passed in the
 * launching Intent, and submits the cash-out when the user taps the next-step button. initWedgits
 * binds the views, attaches the click listener and then fills them in initData, which also hides
 * the submit button when the amount plus the fee exceed the available balance. A tap goes through
 * onClick to submitValue, which sends a request with dispatch code 301002 and command 4.
 * requestSuccess then opens either CashierAccountCashover or CashierTradeFail and closes this
 * screen. The amount, the fee and the bean are kept in fields, so the request and the screens that
 * follow reuse the values the user saw.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CashierCashConfirm extends BankAutoDeductBaseActivity implements View.OnClickListener {

    private TextView eposCashConfirmBankNo,eposCashConfirmBankName,eposCashConfirmAccountName,eposCashConfirmBalance,eposCashConfirmCashAmount,eposCashConfirmFee,eposCashConfirmErrorTip;
    private Button eposCashSubmitBtn;
    /**
     * Requested cash-out amount as text from the "cardamount" extra; initData overwrites this
     * default, and submitValue sends it unchanged as cashout_amount.
     */
    private String cardamount="";
    /**
     * Fee text from the "cashoutfee" extra; it is added to the amount in the balance check and
     * sent as cashout_fee.
     */
    private String cashoutfee="";
    /**
     * Bean from the "wechatBean" extra; it supplies the bound card and the balance, and it is
     * passed on to whichever screen follows the request.
     */
    private WechatBean wechatBean;

    @Override
    public void onClick(View view) {
        // The click is reported to NBSEventTrace before it is dispatched; only the next-step
        // button is handled.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.next_step:
                submitValue();
                break;
        }
    }

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.epos_account_cash__fail;
    }

    @Override
    public void initWedgits(View view) {
        eposCashConfirmErrorTip= (TextView) findViewById(R.id.epos_cash_confirm_error_tip);
        eposCashConfirmBankNo= (TextView) findViewById(R.id.epos_cash_confirm_bank_card_no_tv);
        eposCashConfirmBankName= (TextView) findViewById(R.id.epos_cash_confirm_bank_name_tv);
        eposCashConfirmAccountName= (TextView) findViewById(R.id.epos_cash_confirm_open_account_name_tv);
        eposCashConfirmBalance= (TextView) findViewById(R.id.epos_cash_confirm_balance_tv);
        eposCashConfirmCashAmount= (TextView) findViewById(R.id.epos_cash_confirm_cashamount_tv);
        eposCashConfirmFee= (TextView) findViewById(R.id.epos_cash_confirm_cashfee_tv);
        eposCashSubmitBtn= (Button) findViewById(R.id.next_step);
        // The listener is attached before initData runs, so the button stays wired even when
        // initData hides it.
        addListener();
        initData();
    }

    /**
     * 显示提现确认信息
     */
    private void initData() {
        Intent intent=getIntent();
        // The extra must be present, because the lines below call its getters with no null check.
        wechatBean = (WechatBean) intent.getSerializableExtra("wechatBean");
        String personName=wechatBean.getAgentcardbindinfo().getPerson_name();
        String cardNo=wechatBean.getAgentcardbindinfo().getCard_no();
        String bankId=wechatBean.getAgentcardbindinfo().getBank_name();
        String cashoutamount=wechatBean.getCashoutamount();
        cardamount=intent.getStringExtra("cardamount");
        cashoutfee=intent.getStringExtra("cashoutfee");
        // The card number arrives encrypted. It is decrypted with the DES key from the string
        // resources and passed through showBankNumber with 4 and 6 before display. getString
        // already puts the argument into the resource text.
        eposCashConfirmBankNo.setText(String.format(getString(R.string.str_epos_inputinfo_bank_card_no1, showBankNumber(DESUtils.decrypt(cardNo, getString(R.string.DesKey)), 4, 6))));
        eposCashConfirmBankName.setText(String.format(getString(R.string.str_bank_id, bankId)));
        eposCashConfirmAccountName.setText(String.format(getString(R.string.str_epos_person_name, personName)));
        eposCashConfirmBalance.setText(String.format(getString(R.string.str_epos_account_amount1,cashoutamount)));
        eposCashConfirmCashAmount.setText(String.format(getString(R.string.str_epos_account_cash_amount1,
                cardamount)));
        eposCashConfirmFee.setText(String.format(getString(R.string.str_epos_account_cash_fee,cashoutfee)));
        // The check runs only when both the fee and the amount are non-empty, while the balance
        // text must always parse as a number. Example: an amount of 100 plus a fee of 2 is 102,
        // which is above a balance of 101, so the error tip appears and the submit button is
        // removed. With a balance of 102 the sum is not greater, so submission stays possible.
        if(!TextUtils.isEmpty(cashoutfee)&&!TextUtils.isEmpty(cardamount)&&Double.valueOf(cardamount)+Double.valueOf(cashoutfee)>Double.valueOf(cashoutamount)){
            eposCashConfirmErrorTip.setVisibility(View.VISIBLE);
            eposCashSubmitBtn.setVisibility(View.GONE);
        }
    }

    private void addListener() {
        eposCashSubmitBtn.setOnClickListener(this);
    }

    @Override
    public View.OnClickListener getBackClickListener() {
        return null;
    }

    @Override
    public Integer getBackImageId() {
        return R.drawable.backsingle;
    }

    @Override
    public String getBackTitle() {
        return "提现确认页";
    }

    /**
     * 提现申请
     */
    private void submitValue() {
        // Shows the progress dialog, then sends command 4 under dispatch code 301002 with fromtype
        // 4 and the amount and fee strings exactly as they are shown on screen. Any exception is
        // only printed, and no navigation happens.
        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
            RequestBean request = new RequestBean();
            request.setDispCode("301002");
            request.setCmdCode("4");
            Params params = new Params();
            params.setParams("fromtype", "4");
            params.setParams("cashout_amount", cardamount);
            params.setParams("cashout_fee", cashoutfee);
            request.setParams(params);
            requestHttp(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        // The base handler runs first. This override reacts only to dispatch code 301002 with a
        // non-null result map and command 4, and it ignores every other response.
        super.requestSuccess(result);
        if ("301002".equals(result.getDispCode()) && result.getResultMap() != null) {
            String errcode = (String) result.getResultMap().get("status");
            String desc = (String) result.getResultMap().get("desc");
            if ("4".equals(result.getCmdCode())) {
                // A status of "0" moves on to CashierAccountCashover with the card number and
                // amount returned in the response. Any other status shows its desc as a toast and
                // opens CashierTradeFail with that reason and type "1". Both branches pass on the
                // same WechatBean and finish this screen, so going back never returns to the
                // confirmation.
                if ("0".equals(errcode)) {
                    Intent intent = new Intent(this,CashierAccountCashover.class);
                    intent.putExtra("card_no",(String) result.getResultMap().get("card_no"));
                    intent.putExtra("cashout_amount",(String) result.getResultMap().get("cashout_amount"));
                    intent.putExtra("wechatBean", wechatBean);
                    startActivity(intent);
                    finish();
                }else{
                    showToast(desc);
                    Intent intent = new Intent(this, CashierTradeFail.class);
                    intent.putExtra("reason", desc);
                    intent.putExtra("type", "1");
                    intent.putExtra("wechatBean", wechatBean);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
