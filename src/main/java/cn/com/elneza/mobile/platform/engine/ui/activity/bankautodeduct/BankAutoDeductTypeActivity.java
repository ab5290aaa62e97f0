/*
 * Shows one bank card, with its icon, name and number taken from intent extras, and offers
 * recharge actions. initWedgits binds views, hides the bank recharge button and then calls
 * initDatas and addListeners, so the views exist before data or listeners touch them. A tap on the
 * card row finishes the screen, and the fast button opens RechargeByFast. The bank button sends
 * request "100110"/"1" through doRegist. requestSuccess passes the result map to parseResultValue
 * only when a reply carries those same two codes.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.RechargeByFast;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 银行一类卡充值
 */
public class BankAutoDeductTypeActivity extends BankAutoDeductBaseActivity implements View.OnClickListener
{

    private ImageView bankIconImageView;

    private TextView bankNameITextView;
    
    private TextView bankNumberTextView;

    private Button bankChargeButton;
    private Button fastChargeButton;

    private ImageView bankArrowImageView;// 右边箭头

    private View fastChargeContainer;// 快捷充值按钮

    private View chargeBankLayout;

    @Override
    public Integer getLayoutResourceId()
    {
        return R.layout.bank_auto_deduct_type;
    }

    @Override
    public void initWedgits(View view)
    {
        try
        {
            // Views are bound before initDatas and addListeners use them; a missing view throws,
            // and the exception is only printed.
            bankIconImageView = (ImageView) view.findViewById(R.id.account_manage_charge_layout_check_icon);
            bankNameITextView = (TextView) view.findViewById(R.id.account_manage_charge_layout_check_name);
            bankNumberTextView = (TextView) view.findViewById(R.id.account_manage_charge_layout_check_last);
            bankArrowImageView = (ImageView) view.findViewById(R.id.account_manage_charge_layout_arrow_state);

            bankChargeButton = (Button) view.findViewById(R.id.bank_autodeduct_type_bank);

            // These two views are looked up on the activity rather than on the passed view.
            fastChargeContainer = findViewById(R.id.bank_autodeduct_type_fast_container);
            fastChargeButton = (Button)findViewById(R.id.account_manage_others_layout_fast1);

            chargeBankLayout = findViewById(R.id.account_manage_charge_bank_layout);

            // The button still gets a listener in addListeners, but this code never makes it
            // visible.
            bankChargeButton.setVisibility(View.GONE);

            initDatas();
            addListeners();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initDatas()
    {
        try
        {
            Intent intent = getIntent();
            // The icon resource comes from getBankPicUri, keyed by the "bankId" extra; name and
            // number are shown as passed.
            bankIconImageView.setImageResource(getBankPicUri(intent.getStringExtra("bankId")));
            bankNameITextView.setText(intent.getStringExtra("bankName"));
            bankNumberTextView.setText(intent.getStringExtra("bankNumber"));

            bankArrowImageView.setVisibility(View.INVISIBLE);

            // The container is hidden even though its fast recharge button is given a click
            // listener.
            fastChargeContainer.setVisibility(View.GONE);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View.OnClickListener getBackClickListener()
    {
        // Returns null rather than a listener.
        return null;
    }

    @Override
    public Integer getBackImageId()
    {
        return R.drawable.title_back;
    }

    @Override
    public String getBackTitle()
    {
        return "钱包充值";
    }

    @Override
    protected boolean isNeedCheckBundState()
    {
        // Overrides the base hook to return false.
        return false;
    }

    private void addListeners()
    {
        try
        {
            bankChargeButton.setOnClickListener(this);
            fastChargeButton.setOnClickListener(this);
            chargeBankLayout.setOnClickListener(this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view)
    {
        NBSEventTrace.onClickEvent(view);
        try
        {
            switch(view.getId())
            {
            case R.id.account_manage_charge_bank_layout: // 银行一类卡充值
                // Tapping the card row closes this screen instead of starting a recharge.
                finish();
                break;
            
            case R.id.bank_autodeduct_type_bank: // 银行卡充值
                Params params = new Params();
                // The codes "100110" and "1" must match the check in requestSuccess, or the
                // reply's result map is not parsed.
                doRegist("100110", "1", params, R.string.str_getting_record_info);
                break;
            case R.id.account_manage_others_layout_fast1: // 快捷充值
            {
                Intent intent = new Intent();
                intent.setClass(this, RechargeByFast.class);
                startActivity(intent);
             }
                break;
            default:
                break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException
    {
        super.requestSuccess(result);
        // Both codes must match, so replies to any other request only get the base class handling.
        if("100110".equals(result.getDispCode()) && "1".equals(result.getCmdCode()))
        {
            parseResultValue(this, result.getResultMap());
        }
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException
    {
        // Failures get only the base class handling; nothing is added here.
        super.requestFail(result);
    }

}
