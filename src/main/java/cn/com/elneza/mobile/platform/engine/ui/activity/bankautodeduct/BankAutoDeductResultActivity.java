/*
 * Shows the outcome of a bank card submission, picked by the "code" extra: only "0" shows the
 * success layout, and any other value shows the failure layout. initWedgits binds the views first,
 * then initDatas reads the intent extras and the stored real-name status and sets the image,
 * button text and visible layout. The single button opens the process screen on success, or goes
 * back to the input screen with the received card details on failure. Back presses and the title
 * back listener both go through close(), which may call updateRealNameState before finishing.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BankAutoDeductResultActivity extends BankAutoDeductBaseActivity implements View.OnClickListener
{

    private ImageView promptImageView;

    private Button scanButton;

    private LinearLayout successLinearLayout;

    private LinearLayout failLinearLayout;

    /**
     * Holds the "code" extra; only the exact string "0" counts as success, so a missing extra
     * (null) or any other value takes the failure path everywhere.
     */
    private String submitReust;

    private String publicBankName;

    private String bankid;

    private String cardNumber;

    private String certcode;

    private String name;

    private String bankPicUri;

    /**
     * Read from preferences with "" as the default; the value "2" stops the success-side and
     * close-side calls to updateRealNameState.
     */
    private String realnamestatus;

    private String phone;
    
    private String checkType;

    @Override
    public Integer getLayoutResourceId()
    {
        return R.layout.bank_auto_deduct_result;
    }

    @Override
    public void initWedgits(View view)
    {
        try
        {
            // Views must be bound before initDatas runs, because it writes to them; any exception
            // here is only printed, so the screen can stay partly set up.
            promptImageView = (ImageView) view.findViewById(R.id.bank_auto_deduct_result_prompt_imageview);
            scanButton = (Button) view.findViewById(R.id.bank_auto_deduct_result_scan_button);
            successLinearLayout = (LinearLayout) view.findViewById(R.id.bank_auto_deduct_result_success_linearlayout);
            failLinearLayout = (LinearLayout) view.findViewById(R.id.bank_auto_deduct_result_fail_linearlayout);
            initDatas();
            addListeners();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void addListeners()
    {
        try
        {
            scanButton.setOnClickListener(this);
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
            // These extra keys are the same ones forwarded on failure, so "bankacCount" fills
            // cardNumber and "idNo" fills certcode.
            submitReust = intent.getStringExtra("code");
            publicBankName = intent.getStringExtra("publicBankName");
            bankid = intent.getStringExtra("bankId");
            cardNumber = intent.getStringExtra("bankacCount");
            certcode = intent.getStringExtra("idNo");
            name = intent.getStringExtra("cardHolder");
            bankPicUri = intent.getStringExtra("bankPicUri");
            phone = intent.getStringExtra("phone");
            checkType = intent.getStringExtra("checkType");

            realnamestatus = dataManager.getDataFromPerference("realnamestatus", "");
            // Example: code "0" gives the "查看已提交信息" button and the success layout; code "1" or
            // null gives "重新添加" and the failure layout.
            if("0".equals(submitReust))
            {
                scanButton.setText("查看已提交信息");
                promptImageView.setImageResource(R.drawable.bank_auto_deduct_result_submit_success);
                successLinearLayout.setVisibility(View.VISIBLE);
                failLinearLayout.setVisibility(View.GONE);
            }
            else
            {
                scanButton.setText("重新添加");
                promptImageView.setImageResource(R.drawable.bank_auto_deduct_result_submit_fail);
                successLinearLayout.setVisibility(View.GONE);
                failLinearLayout.setVisibility(View.VISIBLE);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public View.OnClickListener getBackClickListener()
    {
        // The title back button goes through close() so it applies the same state update as the
        // hardware back key.
        return new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                NBSEventTrace.onClickEvent(v);
                close();
            }
        };
    }

    @Override
    public Integer getBackImageId()
    {
        return R.drawable.title_back;
    }

    @Override
    public String getBackTitle()
    {
        return "添加银行卡";
    }

    @Override
    public void onClick(View view)
    {
        NBSEventTrace.onClickEvent(view);
        Intent intent = null;
        switch(view.getId())
        {
        case R.id.bank_auto_deduct_result_scan_button: // 查看已提交信息或者重新添加
            if("0".equals(submitReust))
            {// 如果是成功的则跳到查询界面
                if(!"2".equals(realnamestatus))
                {
                    updateRealNameState("1");
                }
                // On success, the state is set to "1" unless the stored status is already "2".
                intent = new Intent(this, BankAutoDeductProcessActivity.class);
            }
            else
            {
                // 如果是失败的则跳到重新添加界面
                updateRealNameState("0");
                // On failure, updateRealNameState("0") runs whatever the stored status is; the
                // input screen gets back every value this screen received, plus type "1" and the
                // stored realnamestatus.
                intent = new Intent(this, BankAutoBindBankInputInfo.class);
                intent.putExtra("type", "1");
                intent.putExtra("publicBankName", publicBankName);
                intent.putExtra("bankId", bankid);
                intent.putExtra("bankacCount", cardNumber);
                intent.putExtra("idNo", certcode);
                intent.putExtra("bankPicUri", bankPicUri);
                intent.putExtra("cardHolder", name);
                intent.putExtra("realnamestatus", realnamestatus);
                intent.putExtra("phone", phone);
                intent.putExtra("checkType",checkType);
            }
            // finish() follows startActivity so this result screen is not kept behind the next
            // one.
            startActivity(intent);
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super is not called; close() takes over all back handling.
        close();
    }

    private void close()
    {
        try
        {
            // The stored status "2" skips any update; otherwise success writes "1" and failure
            // writes "0". finish() runs in every case unless an exception is thrown first.
            if("0".equals(submitReust))
            {
                if(!"2".equals(realnamestatus))
                {
                    updateRealNameState("1");
                }
            }
            else
            {
                if(!"2".equals(realnamestatus))
                {
                    updateRealNameState("0");
                }
            }
            finish();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
