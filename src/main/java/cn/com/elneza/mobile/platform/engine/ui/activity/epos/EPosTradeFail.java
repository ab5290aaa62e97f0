/*
 * Shows a failure screen whose text depends on the "type" extra: "0" is a card trade, "1" is a
 * withdrawal and "2" shows only the message. The "reason" extra supplies the message text.
 * initLayout binds the views and then calls initData, which fills them. The back button restarts
 * EposTakeActivity for type "0", passing the "eposBindInfo" extra on; for every other type it just
 * closes the screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 刷卡交易失败界面
 */

public class EPosTradeFail extends CBaseFragmentActivity implements View.OnClickListener
{
    /** 交易失败原因 **/
    private TextView eposTradeFailReasonTv;
    /** 返回按钮 **/
    private Button eposTradeFailBackBtn;
    /** 标题 **/
  private TextView eposTradeFailTipTv;
  /**
   * Set in initData and read again by onClick. Without a "type" extra it becomes null, and the
   * equals calls throw.
   */
  private String type="";
    
    private void initData() {
      Intent intent = getIntent();
      String msg = intent.getStringExtra("reason");
      type = intent.getStringExtra("type");
      // Types "0" and "1" show the message after a reason prefix; type "2" uses the message as the
      // heading and hides the reason line. Any other value leaves both texts as the layout defines
      // them.
      if(type.equals("0")){
          eposTradeFailTipTv.setText("对不起,交易失败");
          eposTradeFailReasonTv.setText("失败原因："+msg);
      }else if(type.equals("1")){
          eposTradeFailReasonTv.setText("失败原因："+msg);
          eposTradeFailTipTv.setText("对不起"+",提现失败");
      }else if(type.equals("2")){
          eposTradeFailTipTv.setText(msg);
          eposTradeFailReasonTv.setVisibility(View.GONE);
      }
      eposTradeFailBackBtn.setText("返回");
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        super.onClick(view);
        switch (view.getId()) {
        case R.id.epos_trade_fail_back_btn:
          // Only a failed card trade returns to EposTakeActivity, which gets the same eposBindInfo
          // extra; this screen finishes in both cases.
          if(type.equals("0")){
              Intent intent = new Intent(EPosTradeFail.this, EposTakeActivity.class);
              intent.putExtra("eposBindInfo", getIntent().getSerializableExtra("eposBindInfo"));
              startActivity(intent);
              finish();
          }else{
              finish();
          }
            break;
        }

    }

    @Override
    public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
        super.requestSuccess(resultBean);
        hiddenProgressDialog();
    }

    @Override
    public void requestFail(ResultBean resultBean) throws EngineCommonException {
        super.requestFail(resultBean);
        hiddenProgressDialog();
    }

    /**
     * The views must be found before initData runs, since initData writes text into them.
     */
    @Override
    public void initLayout() {
        setTitleAndContentLayoutId("返回", R.layout.epos_trade_fail);
        eposTradeFailReasonTv = (TextView) findViewById(R.id.epos_trade_fail_reason_tv);
        eposTradeFailBackBtn = (Button) findViewById(R.id.epos_trade_fail_back_btn);
        eposTradeFailTipTv = (TextView) findViewById(R.id.epos_error_tip);
        eposTradeFailBackBtn.setOnClickListener(this);
        initData();
    }
}
