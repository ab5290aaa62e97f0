/*
 * Lets the user set a per-payment limit and a daily limit for password-free payment, then turns
 * them on through a three-step server exchange. A submit click runs chickData, and only if it
 * passes does it open the pay-password dialog. payNumDo sends the entered password for
 * verification as request 100100/4. requestSuccess sorts every reply by its dispatch and command
 * codes. A passed verification sends either a bind request (110100/02) or an unbind-then-bind
 * request (110100/05), chosen by the stored isAutoPayFlg. A successful result stores isAutoPayFlg
 * as "1", opens WithoutPawPaySettingActivity with both limits, reports result code 26444 and
 * closes this screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description 免密金额设置
 *
 **/
public class WithoutPawPayMoneyLimitActivity extends CommonActivity implements View.OnClickListener{
    private EditText hightLimit;
    private EditText singleLimit;
    private Button limitSetBtn;
    private TextView topTileLeft;
    /**
     * Sets up the title and the submit button with this activity as their click listener, and
     * keeps both limit fields so later steps read their current text.
     */
    public void init(EngineActivityData mData) throws EngineCommonException {
        topTileLeft = topTitleLeftTextAndDrawing(R.string.str_without_password_top_bar, R.drawable.account_title);
        topTileLeft.setOnClickListener(this);
        hightLimit = (EditText) findViewById(R.id.wallet_setting_day_limit_et);
        singleLimit = (EditText) findViewById(R.id.without_set_limit_single_limit_et);
        limitSetBtn = (Button)findViewById(R.id.without_set_limit_submit_btn);
        limitSetBtn.setOnClickListener(this);
    }
    
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }
    
    public Integer createView() {
        return R.layout.dialog_without_limit_money_setting;
    }

    /**
     * The submit button only opens the password dialog when validation passes, so an invalid entry
     * shows a toast and sends nothing to the server.
     */
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.without_set_limit_submit_btn:
            if (chickData()) {
                showPayNumDialog(this);
            }
            break;
        case R.id.safe_check_back_button:
            finish();
            break;
        default:
            break;
        }
    }
    /**
     * The checks run in a fixed order and only the first failure is shown. Empty single limit,
     * then empty daily limit, then either limit not a whole number, then daily below single,
     * then single outside 0..200, then daily outside 0..1000. For example, single 150 and daily
     * 100 fail the ordering check. Single 250 and daily 300 pass it and fail the single range
     * check.
     */
    private boolean chickData() {
        boolean result = false;
        String  singlLimit = singleLimit.getText().toString();
        String  heightLimit = hightLimit.getText().toString();
        if (singlLimit == null || "".equals(singlLimit)) {
            showToast(R.string.str_auto_pay_alert_msg_1);
        } else if (heightLimit== null || "".equals(heightLimit)) {
            showToast(R.string.str_auto_pay_alert_msg_2);
        } else if (!singlLimit.matches("\\d{1,9}")) {
            showToast(R.string.str_auto_pay_alert_msg_3);
        } else if (!heightLimit.matches("\\d{1,9}")) {
            showToast(R.string.str_auto_pay_alert_msg_4);
        } else if (Integer.parseInt(heightLimit) < Integer.parseInt(singlLimit)) {
            showToast(R.string.str_auto_pay_alert_msg_0);
        } else if (Integer.valueOf(singlLimit) < 0 ||  Integer.valueOf(singlLimit) > 200 ) {
            showToast(R.string.str_auto_pay_alert_msg_3);
        } else if (Double.valueOf(heightLimit) < 0 || Double.valueOf(heightLimit) > 1000) {
            showToast(R.string.str_auto_pay_alert_msg_4);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Builds the password check with the password under custpaypwd, a fixed custip and an empty
     * backurl. The progress dialog opened here stays up until a reply branch in requestSuccess
     * hides it.
     */
    public void payNumDo(String payNum, EditText et) {
        super.payNumDo(payNum, et);
        Params params = new Params();
        params.setParams("custpaypwd", payNum);
        params.setParams("custip", "192.168.31.147");
        params.setParams("backurl", "");

        showProgressDialogService(R.string.str_check_and_binding);
        // requestSuccess picks out the reply to this call by these same two codes, 100100 and 4.
        doRegistServer("100100", "4", params);
    }

    /**
     * Sorts replies by code pair. 100100/4 is the password check, 110100/02 is the bind result and
     * 110100/05 is the unbind-then-bind result. Replies with any other code pair pass through with
     * only the superclass handling.
     */
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        Map<String, String> resMap = new HashMap<String, String>();
        resMap = result.getResultMap();
        if ("100100".equals(result.getDispCode()) && "4".equals(result.getCmdCode())) {
            // An explicit false verify flag only closes the progress dialog, with no message and
            // no retry.
            if (resMap.containsKey("verifyPayPasswordVerifyFlag") && "false".equals(resMap.get("verifyPayPasswordVerifyFlag"))) {
                hindProgressDialogService();
                return;
            } else if (resMap.containsKey("verifyPayPassword")) {
                // The verifyPayPassword value is a list of key=value pairs joined by '&'.
                // Splitting with limit 2 keeps any '=' inside a value, and a piece with no '='
                // maps to "". For example, "status=1&errcode=10026" gives status "1" and errcode
                // "10026".
                String[] resDataFrom19Pay = resMap.get("verifyPayPassword").split("&");
                Map<String, String> map =  new HashMap<String, String>();
                for(int i = 0; i < resDataFrom19Pay.length; i++){
                    String[] keyValue = resDataFrom19Pay[i].split("=", 2);
                    map.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
                if(map.containsKey("status")){
                    // On status "0" the progress dialog is left open, because a follow-up request
                    // starts at once and its result branch hides the dialog.
                    if("0".equals(map.get("status"))){
                        // The stored flag defaults to "0" when unset. Only "2" takes the
                        // unbind-then-bind path, and every other value sends a plain bind.
                        String isAutoPayFlg = dataManager.getDataFromPerference("isAutoPayFlg","0");
                        if("2".equals(isAutoPayFlg)){
                            unbindThenBindRequest();
                        }else{
                            bindRequest();
                        }
                    }else if("1".equals(map.get("status"))){
                        hindProgressDialogService();
                        showToast(Utils.showErrorMsg(map));
                        // Error code 10026 ends the flow after the toast. Any other failure
                        // reopens the password dialog so the user can try again.
                        if(map.containsKey("errcode") && map.get("errcode").equals("10026")){
                             return;
                        }else{
                            showPayNumDialog(this);
                        }
                    }
                    return;
                }else{
                    hindProgressDialogService();
                    return;
                }
                
            } else {
                hindProgressDialogService();
                return;
            }
        } else if ("110100".equals(result.getDispCode()) && "02".equals(result.getCmdCode())) {
            hindProgressDialogService();
            bindResult(resMap);
        } else if ("110100".equals(result.getDispCode()) && "05".equals(result.getCmdCode())) {
            hindProgressDialogService();
            unbindThenBindResult(resMap);
        }

    }
    
    public void requestFail(ResultBean result) throws EngineCommonException {
        super.requestFail(result);
    }
    
    /**
     * Sends the limits as hightLimit and singleLimit with command 02. It rereads the fields and
     * falls back to resource defaults when a field is empty.
     */
    private void bindRequest() {
        Params openMap = new Params();
        String hightLimitEd = hightLimit.getText().toString();
        String singleLimitEd = singleLimit.getText().toString();
        if("".equals(hightLimitEd)){
            hightLimitEd = getResources().getString(R.string.str_height_limit_value);
        }
        if("".equals(singleLimitEd)){
            singleLimitEd = getResources().getString(R.string.str_single_limit_value);
        }
        openMap.setParams("hightLimit", hightLimitEd);
        openMap.setParams("singleLimit", singleLimitEd);
        doRegistServer("110100", "02", openMap);
    }
    
    /**
     * Success needs autoPayProtocolFlg to be exactly "true". A value of "false" shows the failure
     * toast, and a missing key or any other value shows nothing.
     */
    private void bindResult(Map<String, String> resMap) {
        if (resMap.containsKey("autoPayProtocolFlg")) {
            if ("true".equals(resMap.get("autoPayProtocolFlg"))) {
                showToast(R.string.str_without_password_operate_success);
                Intent intent = new Intent();
                intent.putExtra("hightLimit", hightLimit.getText().toString());
                intent.putExtra("singleLimit", singleLimit.getText().toString());
                intent.setClass(this, WithoutPawPaySettingActivity.class);
                startActivity(intent);
                // Stores "1", which is not "2", so a later verification in this screen takes the
                // plain bind path.
                dataManager.setSharedPreference("isAutoPayFlg", "1");
                setResult(26444);
                finish();
            } else if ("false".equals(resMap.get("autoPayProtocolFlg"))) {
                showToast(R.string.str_without_password_operate_failed);
            }
        }
    }
    
    /**
     * Builds the same limit parameters as bindRequest, with the same empty-field fallbacks, but
     * sends command 05.
     */
    private void unbindThenBindRequest() {
        Params openMap = new Params();
        String hightLimitEd = hightLimit.getText().toString();
        String singleLimitEd = singleLimit.getText().toString();
        if("".equals(hightLimitEd)){
            hightLimitEd = getResources().getString(R.string.str_height_limit_value);
        }
        if("".equals(singleLimitEd)){
            singleLimitEd = getResources().getString(R.string.str_single_limit_value);
        }
        openMap.setParams("hightLimit", hightLimitEd);
        openMap.setParams("singleLimit", singleLimitEd);
        doRegistServer("110100", "05", openMap);
    }
    
    /**
     * Both autoPayProtocolFlg and delTelAutoPaySet must be "true" for success. When both keys are
     * present any other mix shows the failure toast, and if either key is missing nothing is
     * shown.
     */
    private void unbindThenBindResult(Map<String, String> resMap) {
        if (resMap.containsKey("autoPayProtocolFlg") && resMap.containsKey("delTelAutoPaySet")) {
            if ("true".equals(resMap.get("autoPayProtocolFlg")) && "true".equals(resMap.get("delTelAutoPaySet"))) {
                showToast(R.string.str_without_password_operate_success);
                Intent intent = new Intent();
                intent.putExtra("hightLimit", hightLimit.getText().toString());
                intent.putExtra("singleLimit", singleLimit.getText().toString());
                intent.setClass(this, WithoutPawPaySettingActivity.class);
                startActivity(intent);
                dataManager.setSharedPreference("isAutoPayFlg", "1");
                setResult(26444);
                finish();
            } else {
                showToast(R.string.str_without_password_operate_failed);
            }
        }
    }

    public void hiddenProgressDialog() {
        super.hiddenProgressDialog();
    }

}
