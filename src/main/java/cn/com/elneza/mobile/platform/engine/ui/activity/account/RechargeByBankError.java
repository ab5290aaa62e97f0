/*
 * Shows one of three error panels for a bank payment, chosen by the "flage" intent extra: "2"
 * shows a card-freeze notice, "3" a failed-binding notice and "5" a third panel with no dynamic
 * text. Any other or missing value leaves all three hidden. Both notices read the saved bank name
 * and account number and format them into a string resource, colouring characters 3 to 6 black.
 * Tapping either phone view opens the dialer with a fixed number, and the back button closes the
 * activity.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class RechargeByBankError extends CommonActivity implements
        View.OnClickListener {

    private TextView  leftButton;

    private LinearLayout page2;
    private LinearLayout page3;
    private LinearLayout page5;
    private TextView congealPrompt;
    private TextView bindFail;

    private TextView topTileLeft;
    /**
     * Replaced in init by the intent extra, which is null when absent; null matches none of the
     * panel branches.
     */
    private String flage = "-1";
    private TextView phone;
    private TextView phone1;
    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        page2 = (LinearLayout) findViewById(R.id.page2);
        page3 = (LinearLayout) findViewById(R.id.page3);
        page5 = (LinearLayout) findViewById(R.id.page5);
        phone = (TextView) findViewById(R.id.phone);
        phone1 = (TextView) findViewById(R.id.phone_1);
        congealPrompt = (TextView) findViewById(R.id.congeal_prompt);
        bindFail = (TextView) findViewById(R.id.bind_fail_prompt);
        flage = getIntent().getStringExtra("flage");
        topTileLeft = topTitleLeftTextAndDrawing(R.string.str_bank_buckle, R.drawable.backsingle);
        topTileLeft.setOnClickListener(this);
        leftButton = (TextView) findViewById(R.id.safe_check_back_button);
        updateView();
    }

    private void updateView() {
        phone.setOnClickListener(this);
        phone1.setOnClickListener(this);
        leftButton.setText(R.string.back);
        leftButton.setVisibility(View.VISIBLE);

        // This listener replaces any earlier one on the back button and always finishes.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                finish();
            }
        });
        // All panels are hidden first, so at most one is visible after the flage check.
        page2.setVisibility(View.GONE);
        page3.setVisibility(View.GONE);
        page5.setVisibility(View.GONE);
        if ("2".equals(flage)) {
            page2.setVisibility(View.VISIBLE);
            updateViewCongealPrompt();
        } else if ("3".equals(flage)) {
            page3.setVisibility(View.VISIBLE);
            updateViewBindFail();
        }else if("5".equals(flage)){
            page5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 银行卡绑定错误
     */
    private void updateViewBindFail() {
        // An empty bank name selects the plain message with no card details.
        String bankName = dataManager.getDataFromPerference("bankname", "");
        String bankCardNum = dataManager.getDataFromPerference("acct", "");
        String bindFailStr;
        if ("".equals(bankName)) {
            bindFailStr = getString(R.string.str_bind_fail_1);
            bindFail.setText(bindFailStr);
        } else {
            // Keeps the last five characters of the saved account, so "1234567890" gives "67890".
            String bankCardNum4 = bankCardNum.substring(bankCardNum.length() - 5);

            bindFailStr = getString(R.string.str_bind_fail_2);
            // The card tail is passed first and the bank name second, so the resource's
            // placeholders must take them in that order.
            bindFailStr = String.format(bindFailStr, bankCardNum4, bankName);
            SpannableString spannableString = new SpannableString(bindFailStr);
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
                    .getColor(R.color.black));
            // Characters 3 to 6 of the formatted text are coloured black, whatever values were
            // substituted.
            spannableString.setSpan(fcs, 3, 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bindFail.setText(spannableString);
        }

    }

    /**
     * 银行卡冻结提示
     */
    private void updateViewCongealPrompt() {
        // Same logic as updateViewBindFail, using the freeze message resources.
        String bankName = dataManager.getDataFromPerference("bankname", "");
        String bankCardNum = dataManager.getDataFromPerference("acct", "");
        String congealStr;
        if ("".equals(bankName)) {
            congealStr = getString(R.string.congelation);
            congealPrompt.setText(congealStr);
        } else {
            String bankCardNum4 = bankCardNum.substring(bankCardNum.length() - 5);
            congealStr = getString(R.string.congelation_1);
            congealStr = String.format(congealStr, bankCardNum4, bankName);
            SpannableString spannableString = new SpannableString(congealStr);
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
                    .getColor(R.color.black));
            spannableString.setSpan(fcs, 3, 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            congealPrompt.setText(spannableString);
        }
    }

    /**
     * Left empty, so this engine callback never closes the screen; leaving goes through the back
     * button's click handling.
     */
    @Override
    public void onBackPressed(EngineActivityData mData)
            throws EngineCommonException {

    }

    @Override
    public Integer createView() {
        return R.layout.recharge_by_bank_error;
    }

    @Override
    public void onClick(View view) {
        // The click is passed to the NBSEventTrace hook before the switch.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.phone:
            case R.id.phone_1: {
                // 拨打客服电话
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:400-000-0000"));
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                startActivity(intent);
                break;
            }
            case R.id.safe_check_back_button:
                // Closes the activity, like the listener set in updateView.
                finish();
                break;
            default:
                break;
        }
    }
}
