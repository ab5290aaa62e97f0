/*
 * Looks up one EPos order by the reference number the user types and shows a summary card that
 * opens a detail screen when tapped. The intent extra type picks the query. "1" sends command 10
 * and fills tradeOrderDetailBean, and "2" sends command 12 and fills settleOrderDetailBean, both
 * under dispatch code 301001. requestHttp answers through requestSuccess, which stores the result
 * map and external_id, converts the map into the matching bean via formatJsonString and JsonUtil,
 * then calls parseData to fill the card. Tapping the card passes external_id and the stored bean
 * to EPosTradeQueryDetail or EPosSettleOrderDetail.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosSettleOrderDetailBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosTradeOrderDetailBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class EPosSearchOrder extends BankAutoDeductBaseActivity implements
    View.OnClickListener {
  private TextView eposTradeDateTv;
  private TextView eposTradeTimeTv;
  private TextView eposTradeMoneyTv;
  private TextView eposTradeResultTv;
  private TextView eposTradeCardnoTv;
  private EditText eposInputExternalIdEt;
  private ImageView eposSearchImageView;
  private View orderDetailLay;
  /**
   * Result map of the last successful query; null until one arrives.
   */
  private Map<String, String> resMap;
  
  /**
   * Read from the intent in initData and compared with "1" and "2"; it picks both the command code
   * sent and the detail screen opened.
   */
  private String tradeType = "";
  private EPosSettleOrderDetailBean settleOrderDetailBean;
  private EPosTradeOrderDetailBean tradeOrderDetailBean;
  /**
   * Reference number returned by the last successful query; stays empty until then.
   */
  private String external_id = "";

  @Override
  public Integer getLayoutResourceId() {
    return R.layout.epos_search_order;
  }

  @Override
  public void initWedgits(View view) {
    eposTradeDateTv = (TextView) findViewById(R.id.epos_trade_detail_date_tv);
    eposTradeTimeTv = (TextView) findViewById(R.id.epos_trade_detail_time_tv);
    eposTradeMoneyTv = (TextView) findViewById(R.id.epos_trade_detail_money_tv);
    eposTradeResultTv = (TextView) findViewById(R.id.epos_trade_detail_result_tv);
    eposTradeCardnoTv = (TextView) findViewById(R.id.epos_trade_detail_cardno_tv);
    eposInputExternalIdEt = (EditText) findViewById(R.id.epos_search_input_external_id_et);
    eposSearchImageView = (ImageView) findViewById(R.id.epos_search_icon_iv);
    orderDetailLay = findViewById(R.id.epos_order_detail_layout);
    addListener();
    initData();
  }

  private void addListener() {
    orderDetailLay.setOnClickListener(this);
    eposSearchImageView.setOnClickListener(this);
  }

  private void initData() {
    tradeType = getIntent().getStringExtra("type");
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
  public View.OnClickListener getRightClickListener() {
    return null;
  }

  @Override
  public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
    finish();
  }

  /** 查询交易订单
   * @param external_id 接口方订单号
   * */
  private void searchOrder(String external_id) {
    if (TextUtils.isEmpty(external_id)) {
      showToast("参考号不可为空");
    } else {
      // 交易
        showSpecialProgressDialog(R.string.mobile_charge_main_content_show_retain_money_ing);
        // The progress dialog shown just above is hidden again in requestSuccess or requestFail.
        RequestBean bean = new RequestBean();
        bean.setDispCode("301001");
        // When tradeType is neither "1" nor "2", no command code is set on the bean, and the
        // request is still sent.
        if ("1".equals(tradeType)) {
          //交易查询
          bean.setCmdCode("10");
        } else if ("2".equals(tradeType)){
          //结算查询
          bean.setCmdCode("12");
        }

        
        Params params = new Params();
        params.setParams("external_id", external_id);
        bean.setParams(params);
        requestHttp(bean);
    }
  }

  @Override
  public void onClick(View v) {
    NBSEventTrace.onClickEvent(v);
    switch (v.getId()) {
      case R.id.epos_order_detail_back_btn:
        finish();
        break;
      
      case R.id.epos_search_icon_iv:
        // The input is checked here before searchOrder checks it again, so an empty entry shows a
        // toast without hiding the keyboard or starting a request.
        if(!TextUtils.isEmpty(eposInputExternalIdEt.getText().toString())){
          hideSoftInput(v.getWindowToken());
          searchOrder(eposInputExternalIdEt.getText().toString());
        }else{
          showToast("请输入参考号");
        }
        break;
        
      case R.id.epos_order_detail_layout:
        // The intent carries external_id plus the bean that matches the current tradeType; for any
        // other type no target class is set on it.
        Intent intent = new Intent();
        if(!TextUtils.isEmpty(external_id)||resMap==null){
          intent.putExtra("external_id", external_id);
          if(tradeType.equals("1")){
            intent.putExtra("data", tradeOrderDetailBean);//交易
            intent.setClass(this, EPosTradeQueryDetail.class);
          }else if(tradeType.equals("2")){
            intent.putExtra("data", settleOrderDetailBean);//结算
            intent.setClass(this, EPosSettleOrderDetail.class);
          }
          startActivity(intent);
        }else{
          showToast("订单详情为空");
        }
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
        String statuscode = result.getResultMap().get("status");
        String desc = result.getResultMap().get("desc");
        if ("10".equals(result.getCmdCode())) {
          // 交易查询
          showToast(desc);
          // Only status "0" replaces the stored data; any other status shows the desc toast and
          // leaves the previous card and beans as they were.
          if ("0".equals(statuscode)) {
            external_id = result.getResultMap().get("external_id");
            resMap = result.getResultMap();
            // The bean is built from the map via formatJsonString, so values holding JSON text
            // become nested objects and arrays rather than plain strings.
            tradeOrderDetailBean = JsonUtil.jsonToBean
                (formatJsonString(result.getResultMap()),
                     EPosTradeOrderDetailBean.class);
            parseData(result.getCmdCode(), resMap);
          }
        } else if ("12".equals(result.getCmdCode())){
          //结算查询
          showToast(desc);
          if ("0".equals(statuscode)) {
            external_id = result.getResultMap().get("external_id");
            resMap = result.getResultMap();
            settleOrderDetailBean = JsonUtil.jsonToBean
                (formatJsonString(result.getResultMap()),
                     EPosSettleOrderDetailBean.class);
            parseData(result.getCmdCode(), resMap);
          }
        }
      }
    } catch (Exception e) {
      // Any exception while reading the result or building the bean is printed and swallowed, so
      // fields assigned before it keep their new values.
      e.printStackTrace();
    }
  }

  /**
   * Serializes the map to JSON and unwraps string values that hold JSON text. For key k with the
   * string value {"a":1}, JSONObject gives {"k":"{\"a\":1}"}; deleting backslashes gives
   * {"k":"{"a":1}"}, and dropping the quote before { and after } gives {"k":{"a":1}}. Array text
   * is unwrapped the same way, before backslashes are removed, so {"k":"[1,2]"} becomes
   * {"k":[1,2]}. Every match is replaced, including matches inside ordinary string values.
   */
  private String formatJsonString(Map<String, String> resMap2) {
    JSONObject jsonObj = new JSONObject(resMap2);
    String text = null;
    text = NBSJSONObjectInstrumentation.toString(jsonObj);
    text = text.replaceAll("\"\\[", "\\[");
    text = text.replaceAll("\\]\"", "\\]");
    text = text.replaceAll("\\\\", "");
    text = text.replaceAll("\"\\{", "\\{");
    text = text.replaceAll("\\}\"", "\\}");
    return text;
  }

  @SuppressWarnings("deprecation")
  private void parseData(String cmdcode, Map<String, String> map) {
    try {
      // A null or empty map hides the card instead of leaving earlier values on screen.
      if (map != null && map.size() > 0) {
        orderDetailLay.setVisibility(View.VISIBLE);
        // 卡号,金额，交易时间，交易结果
        JSONObject jsonObject = new JSONObject(map);
        eposTradeCardnoTv.setText("卡号:"+jsonObject.getString("card_no"));
        // Command 10, the trade query, reads the amount key; any other command reads order_amount.
        eposTradeMoneyTv.setText("￥"+(cmdcode.equals("10")?jsonObject.getString("amount"):jsonObject.getString("order_amount")));
        String tradeTime = jsonObject.getString("trans_time");
        eposTradeTimeTv.setText(tradeTime);
        
        SimpleDateFormat df0 = new SimpleDateFormat("yyyy-MM-dd");
        String nowData = df0.format(new Date());
        String yesterday = df0.format(Utils.getBeforeDate(new Date(), Calendar.DATE, -1));
        // Expects trans_time to start with a yyyy-MM-dd date. Its first ten characters are
        // compared with today's date and with the date Utils.getBeforeDate returns for offset -1
        // in Calendar.DATE, which picks one of three labels. A shorter value throws, and the catch
        // leaves the remaining fields unset.
        String day = tradeTime.substring(0, 10);
        
        if(day.equals(nowData)){
          eposTradeDateTv.setText("今天");
        }else if(day.equals(yesterday)){
          eposTradeDateTv.setText("昨天");
        }else{
          eposTradeDateTv.setText("更早");
        }
        
        String status = jsonObject.getString("tradeorderstatus");
        //status:SUCCESS:交易成功;SETTLED:已结算;REPEAL:已撤销;REVERSALED:已冲正;AUTHORIZED:已授权;WAIT_SETTLE:待结算;SETTLING:结算中;SETTLE_FAILED:结算失败;INIT:未支付
        String trans_result = "";
        // A status not in this list leaves the result text empty.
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
        eposTradeResultTv.setText(trans_result);
      }else{
        orderDetailLay.setVisibility(View.GONE);
      }
    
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
