/*
 * Shows the awaiting-shipment step of device activation. It fills in the order number, consignee,
 * address, phone, payment status and pay time from an EPosBindInfo, and builds the status popup
 * with the wait-send-goods entry highlighted. The bind info comes from the starting intent when
 * that intent has an "eposBindInfo" extra. Otherwise a "301001"/"1" request is sent, and
 * requestSuccess turns the response map into a new EPosBindInfo before filling the views. The
 * popup is created only inside initData, so the arrow does nothing until data has arrived.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.order.form.PopWindow;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

import org.json.JSONObject;

public class EPosActiveWaitSendGoods extends BankAutoDeductBaseActivity implements View.OnClickListener{

	private TextView eposStatusWaitSendGoods;
	private TextView eposStatusOrderNum;
	private TextView eposStatusRecName;
	private TextView eposStatusRecAddr;
	private TextView eposStatusPhoneNum;
	private TextView eposStatusCheckStatus;
	private TextView eposStatusCheckTime;
	
	private PopWindow mPopWindow;
	private ImageView eposStatusArrowImg;
    private EPosBindInfo eposBindInfo;
	
	public void initWedgits(View currentView){
		eposStatusWaitSendGoods = (TextView)findViewById(R.id.epos_status_wait_send_goods);
		eposStatusOrderNum = (TextView)findViewById(R.id.epos_status_order_num_tv);
		eposStatusRecName = (TextView)findViewById(R.id.epos_status_rec_name_tv);
		eposStatusRecAddr = (TextView)findViewById(R.id.epos_status_rec_addr_tv);
		eposStatusPhoneNum = (TextView)findViewById(R.id.epos_status_phone_num_tv);
		eposStatusCheckStatus = (TextView)findViewById(R.id.epos_status_check_status_tv);
		eposStatusCheckTime = (TextView)findViewById(R.id.epos_status_time_tv);
		eposStatusArrowImg =   (ImageView)findViewById(R.id.epos_status_arrow_image);
		addListener();
        // There are two ways in: an intent that carries bind info fills the views at once, and one
        // without it waits for the network reply before initData runs.
        Intent mIntent = getIntent();
        if(mIntent.hasExtra("eposBindInfo")){
            eposBindInfo = (EPosBindInfo)mIntent.getSerializableExtra("eposBindInfo");
            initData();
        }else{
            requestHttp();
        }
        
	}

    private void requestHttp(){
        try{
        	// The progress dialog shown here is hidden again in requestSuccess or requestFail. If
        	// building or sending the request throws, the exception is only printed.
        	showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("301001");
            requestBean.setCmdCode("1");
            Params mParams = new Params();
            // The request is sent with "from_type" set to "4" and "readstatus" set to "1". The
            // rest of the request setup is the dispatch code and command code above.
            mParams.setParams("from_type", "4");
            mParams.setParams("readstatus", "1");
            requestBean.setParams(mParams);
            requestHttp(requestBean);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
	private void addListener(){
		eposStatusArrowImg.setOnClickListener(this);
	}
	
	private void initData(){
		
		// Requires eposBindInfo and its getPosorderinfo() to be non-null. Each text is a string
		// resource formatted with one order field.
		eposStatusWaitSendGoods.setText("待发货");
		eposStatusOrderNum.setText(String.format(getString(R.string.str_epos_active_order_num), eposBindInfo.getPosorderinfo().getPos_order_id()));
		eposStatusRecName.setText(String.format(getString(R.string.str_epos_active_rec_name), eposBindInfo.getPosorderinfo().getConsignee_name()));
		eposStatusRecAddr.setText(String.format(getString(R.string.str_epos_active_rec_addr), eposBindInfo.getPosorderinfo().getConsignee_addr()));
		eposStatusPhoneNum.setText(String.format(getString(R.string.str_epos_active_phone_num), eposBindInfo.getPosorderinfo().getTelephone()));
		 
        // The check-status text is a fixed literal rather than a value read from the bind info,
        // while the time shown is the order's pay time.
        eposStatusCheckStatus.setText("支付成功");
        eposStatusCheckTime.setText(eposBindInfo.getPosorderinfo().getPay_time());
        View eposActiving = LayoutInflater.from(context).inflate(R.layout.epos_activing_status, null);
        TextView eposWaitSendGoods = (TextView)eposActiving.findViewById(R.id.epos_wait_send_goods);
        eposWaitSendGoods.setBackgroundColor(Color.parseColor("#5FBAE7"));
        eposWaitSendGoods.setTextColor(Color.WHITE);
        // Only one popup is created, but the dismiss listener is set again each time initData
        // runs.
        if(mPopWindow == null){
            mPopWindow = new PopWindow(eposActiving,context,this);
        }
        mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {
			
			@Override
			public void onAnimationDissmissStart() {
				// Resets the arrow as soon as the dismiss animation starts, however the popup was
				// closed.
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
		case R.id.epos_status_arrow_image:
            // The else-if null check means that arrow clicks before initData has built the popup
            // are ignored.
            if(mPopWindow != null && mPopWindow.isShow()){
                mPopWindow.dissmiss();
                eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
            } else if(mPopWindow != null){
                eposStatusArrowImg.setImageResource(R.drawable.arrow4_bottom);
                mPopWindow.show(findViewById(R.id.epos_status_layout),0,1);
            }
            break;
            
		}
	}

    @Override
    public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
        super.requestSuccess(resultBean);
        hiddenProgressDialog();
        try{
            // Only dispatch "301001" with command "1" is handled. Status "0" parses the map into
            // bind info and fills the views, and any other status, such as "1", shows the toast
            // "desc". Any exception, including a parse failure, is printed and the fields stay
            // empty.
            if("301001".equals(resultBean.getDispCode())){
                if(resultBean.getResultMap() == null){
                    return;
                }
                String stateCodeStr = resultBean.getResultMap().get("status");
                String stateDescStr = resultBean.getResultMap().get("desc");
                if("1".equals(resultBean.getCmdCode())){
                  if("0".equals(stateCodeStr)){
                      Map<String, String> rsMap = resultBean.getResultMap();
                      // The flat string map is first rewritten as nested JSON by formatJsonString,
                      // and only then mapped onto EPosBindInfo.
                      eposBindInfo = JsonUtil.jsonToBean(formatJsonString(rsMap), EPosBindInfo.class);
                      initData();
                      return;
                  }else{
                      showToast(stateDescStr);
                      return;
                  }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Strips the quoting around nested JSON arrays/objects and escape backslashes
    private String formatJsonString(Map<String, String> rsMap){

        // Example: a value {"a":"b"} under "posorderinfo" serializes as
        // "posorderinfo":"{\"a\":\"b\"}". Removing backslashes, then `"{` and `}"`, gives
        // "posorderinfo":{"a":"b"}. The replacements run over the whole text, so they also change
        // any string value that starts with a brace or bracket, and they drop every backslash.
        JSONObject json = new JSONObject(rsMap);
        String returnStr = NBSJSONObjectInstrumentation.toString(json);
        returnStr = returnStr.replaceAll("\"\\[","\\[");
        returnStr = returnStr.replaceAll("\\]\"","\\]");
        // Backslashes must go before the brace replacements, because until then the inner quotes
        // are still escaped.
        returnStr = returnStr.replaceAll("\\\\","");
        returnStr = returnStr.replaceAll("\"\\{","\\{");
        returnStr = returnStr.replaceAll("\\}\"","\\}");
        return returnStr;
    }


    @Override
	public void requestFail(ResultBean resultBean)
			throws EngineCommonException {
		super.requestFail(resultBean);
		// On failure only the progress dialog is hidden, and the views keep whatever they last
		// showed.
		hiddenProgressDialog();
	}
	
    

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_active_wait_send_goods;
	}
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		// Back closes the screen without returning a result.
		finish();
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
		return "激活";
	}

}
