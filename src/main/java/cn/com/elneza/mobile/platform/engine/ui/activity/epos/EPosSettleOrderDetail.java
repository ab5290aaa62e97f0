/*
 * Shows the details of one settlement order, which EPosSearchOrder passes in as the serializable
 * extra data. initWedgits looks up the text views, wires the back button and then runs initData.
 * initData reads the bean and fills every field through parseData, using format strings from
 * resources. The request handlers hide the progress dialog, and for dispatch code 301001 with
 * command 9 they also show the returned desc.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosSettleOrderDetailBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class EPosSettleOrderDetail extends BankAutoDeductBaseActivity implements
    View.OnClickListener {
  private TextView cardNoTv;
  private TextView orderAmountTv;
  private TextView feeTv;
  private TextView orderCreateTimeTv;
  private TextView orderFinishTimeTv;
  private TextView orderStatus;
  private Button backBtn;
  /**
   * Read once in initData; null when the data extra is absent.
   */
  private EPosSettleOrderDetailBean orderDetailBean;

  @Override
  public Integer getLayoutResourceId() {
    return R.layout.epos_query_order_detail;
  }

  @Override
  public void initWedgits(View view) {
    cardNoTv = (TextView) findViewById(R.id.epos_order_detail_cardno_tv);
    orderAmountTv = (TextView) findViewById(R.id.epos_order_detail_amount_tv);
    feeTv = (TextView) findViewById(R.id.epos_order_detail_poundage_tv);
    orderCreateTimeTv = (TextView) findViewById(R.id.epos_order_detail_create_time_tv);
    orderFinishTimeTv = (TextView) findViewById(R.id.epos_order_detail_finish_time_tv);
    orderStatus = (TextView) findViewById(R.id.epos_order_detail_status_tv);
    backBtn = (Button) findViewById(R.id.epos_order_detail_back_btn);
    addListener();
    // initData must run after the view lookups, because parseData writes into those views.
    initData();
  }

  private void addListener() {
    backBtn.setOnClickListener(this);
  }

  private void initData() {
    orderDetailBean = (EPosSettleOrderDetailBean) getIntent().getSerializableExtra("data");
    parseData();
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
    return "交易查询";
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

      default:
        break;
    }
  }

  @Override
  public void requestSuccess(ResultBean result) throws EngineCommonException {
    super.requestSuccess(result);
    try {
      hiddenProgressDialog();
      if ("301001".equals(result.getDispCode())
          && result.getResultMap() != null) {
        String errcode = result.getResultMap().get("status");
        String desc = result.getResultMap().get("desc");
        // Only command 9 under dispatch code 301001 is handled, and its desc is shown whatever the
        // status is.
        if ("9".equals(result.getCmdCode())) {
          showToast(desc);
          if ("0".equals(errcode)) {

          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void parseData() {
    // Every field reads the bean; if it is null the first call throws, the catch prints it, and
    // all fields keep their layout text.
    try {
      //卡号
      cardNoTv.setText(String.format(getString(R.string.str_epos_detail_cardno_tv), showBankNumber(orderDetailBean.getCard_no(), 4, 6)));
      //订单金额
      orderAmountTv.setText(String
          .format(getString(R.string.str_epos_detail_amount_tv),
                  orderDetailBean.getOrder_amount())+"元");
      //手续费
      feeTv.setText(String
                        .format(getString(R.string.str_epos_detail_poundage_tv), orderDetailBean.getOrder_fee())+"元");
      // Creation text comes from trans_time and finish text from settle_time, each inserted into
      // its own resource format string.
      orderCreateTimeTv.setText(String.format(getString(R.string.str_epos_detail_create_time_tv), orderDetailBean.getTrans_time()));
      orderFinishTimeTv.setText(String.format(getString(R.string.str_epos_detail_finish_time_tv), orderDetailBean.getSettle_time()));
      //SUCCESS:交易成功;SETTLED:已结算;REPEAL:已撤销;REVERSALED:已冲正;AUTHORIZED:已授权;WAIT_SETTLE:待结算;SETTLING:结算中;SETTLE_FAILED:结算失败;INIT:未支付
      String status = orderDetailBean.getOrderstatus();
      // A status outside the listed codes leaves this empty, so the status line shows its format
      // string with an empty value.
      String trans_result = "";
      if("SUCCESS".equals(status)){
        trans_result = "交易成功";
      }else if("SETTLED".equals(status)){
        trans_result = "已结算";
      }else if("REPEAL".equals(status)){
        trans_result = "已撤销";
      }else if("REVERSALED".equals(status)){
        trans_result = "已冲正";
      }else if("AUTHORIZED".equals(status)){
        trans_result = "已授权";
      }else if("WAIT_SETTLE".equals(status)){
        trans_result = "待结算";
      }else if("SETTLING".equals(status)){
        trans_result = "结算中";
      }else if("SETTLE_FAILED".equals(status)){
        trans_result = "结算失败";
      }else if("INIT".equals(status)){
        trans_result = "未支付";
      }
      orderStatus.setText(String
                              .format(getString(R.string.str_epos_detail_status_tv), trans_result));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void requestFail(ResultBean result) throws EngineCommonException {
    super.requestFail(result);
    hiddenProgressDialog();
  }
}
