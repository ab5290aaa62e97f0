/*
 * Shows one settlement record passed in the intent as the serializable "data" extra, filling
 * formatted labels with its fields and coloring its status. initWedgits binds the views, hooks the
 * back button, then reads the extra and writes all text in one parseData pass. Replies reaching
 * requestSuccess change no view; a 301002 command-9 reply only produces a toast.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.CashierSettleOrderDetailBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CashierSettleOrderDetail extends BankAutoDeductBaseActivity implements View.OnClickListener{
    /**
     * Read from the intent by initData. If the extra is missing, parseData's first access throws,
     * the exception is caught, and the views keep their layout text.
     */
    private CashierSettleOrderDetailBean orderDetailBean;

    private TextView cardNoTv;
    private TextView orderAmountTv;
    private TextView feeTv;
    private TextView orderCreateTimeTv;
    private TextView orderFinishTimeTv;
    private TextView orderStatus;
    private Button backBtn;


    /**
     * Views are bound before initData because parseData writes straight into them.
     */
    @Override
    public void initWedgits(View bindView) {
        cardNoTv = (TextView) findViewById(R.id.epos_order_detail_cardno_tv);
        orderAmountTv = (TextView) findViewById(R.id.epos_order_detail_amount_tv);
        feeTv = (TextView) findViewById(R.id.epos_order_detail_poundage_tv);
        orderCreateTimeTv = (TextView) findViewById(R.id.epos_order_detail_create_time_tv);
        orderFinishTimeTv = (TextView) findViewById(R.id.epos_order_detail_finish_time_tv);
        orderStatus = (TextView) findViewById(R.id.epos_order_detail_status_tv);
        backBtn = (Button) findViewById(R.id.epos_order_detail_back_btn);
        addListener();
        initData();
    }

    private void addListener(){
        backBtn.setOnClickListener(this);
    }

    private void initData(){
        orderDetailBean = (CashierSettleOrderDetailBean) getIntent().getSerializableExtra("data");
        parseData();
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.epos_order_detail_back_btn:
                finish();
                break;
        }
    }

    /**
     * Beyond closing the progress dialog, only a 301002 reply with command 9 has an effect: its
     * desc is shown as a toast.
     */
    @Override
    public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
        super.requestSuccess(resultBean);
        try {
            hiddenProgressDialog();
            if ("301002".equals(resultBean.getDispCode())) {
                if (resultBean.getResultMap() != null) {
                    String errcode = resultBean.getResultMap().get("status");
                    String desc = resultBean.getResultMap().get("desc");
                    if ("9".equals(resultBean.getCmdCode())) {
                        showToast(desc);
                        if ("0".equals(errcode)) {

                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseData() {
        try {
        	// Each label is a string resource with a format placeholder filled by one bean field.
        	// Amount and fee get 元 appended after formatting.
        	cardNoTv.setText(String.format(getString(R.string.str_cashier_detail_cardno_tv), orderDetailBean.getExternal_id()));
        	orderAmountTv.setText(String.format(getString(R.string.str_cashier_detail_amount_tv), orderDetailBean.getOrder_amount()) + "元");
        	feeTv.setText(String.format(getString(R.string.str_epos_detail_poundage_tv), orderDetailBean.getOrder_fee()) + "元");
        	orderCreateTimeTv.setText(String.format(getString(R.string.str_epos_detail_create_time_tv),orderDetailBean.getTrans_time()));
        	orderFinishTimeTv.setText(String.format(getString(R.string.str_cashier_detail_finish_time_tv), orderDetailBean.getSettle_time()));
        	String status = "";
        	String orderstatus = orderDetailBean.getOrderstatus();
        	// Color and label come from two chains over the same status names. A failed or stopped
        	// settlement also gets its amount struck through and its status shown in red.
        	if ("SETTLED".equals(orderstatus)) {
				orderStatus.setTextColor(Color.parseColor("#53B125"));
			} else if ("NO_SETTLE".equals(orderstatus)) {
				orderStatus.setTextColor(Color.parseColor("#333333"));
			} else if ("WAIT_SETTLE".equals(orderstatus) || "SETTLING".equals(orderstatus)) {
				orderStatus.setTextColor(Color.parseColor("#1391F8"));
			} else if ("SETTLE_FAILED".equals(orderstatus) || "STOP_SETTLE".equals(orderstatus)) {
				// setFlags replaces the amount paint's flags with anti-aliasing plus
				// strikethrough.
				orderAmountTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
				orderStatus.setTextColor(Color.parseColor("#FF5151"));
			}
			
        	if ("SETTLED".equals(orderstatus)) {
        		status = "结算成功";
			} else if ("WAIT_SETTLE".equals(orderstatus)) {
				status = "待结算";
			} else if ("SETTLING".equals(orderstatus)) {
				status = "结算中";
			} else if ("SETTLE_FAILED".equals(orderstatus)) {
				status = "结算失败";
			} else if ("NO_SETTLE".equals(orderstatus)) {
				status = "未结算";
			} else if("STOP_SETTLE".equals(orderstatus)) {
				status = "冻结结算";
			}
			// An unknown status leaves status empty, so the label shows only the resource text
			// around an empty placeholder.
			orderStatus.setText(String.format(getString(R.string.str_cashier_detail_status_tv), status));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the base class handle the failure, then closes the progress dialog.
     */
    @Override
    public void requestFail(ResultBean resultBean) throws EngineCommonException {
        super.requestFail(resultBean);
        hiddenProgressDialog();
    }

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.cashier_query_order_detail;
    }

    @Override
    public View.OnClickListener getBackClickListener() {
        return null;
    }

    @Override
    public Integer getBackImageId() {
        return R.drawable.backsingle;
    }

    /**
     * Fixed title, the same text the search screen uses in settlement mode.
     */
    @Override
    public String getBackTitle() {
        return "结算查询";
    }
}
