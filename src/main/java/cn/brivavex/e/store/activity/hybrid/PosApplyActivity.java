/*
 * Queries the POS binding status when the screen opens and sends the user to the screen for that
 * status. initAppsView sends the status query (dispCode "301001", cmd "1") behind a progress
 * dialog. requestSuccess turns the result map into JSON, parses it into EPosBindInfo and, if there
 * is an unread notice, first shows it in a one-button dialog. Pressing the dialog's button marks
 * the notice read (cmd "13") and then routes the user. Status "10" opens the web home screen; any
 * other status goes to redirectToChargeActivity, which maps it to an EPos screen. Both routes
 * finish this activity, and a failed status query only shows a toast.
 */
package cn.brivavex.e.store.activity.hybrid;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosActiveAlreadySendGoods;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosActiveSign;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosActiveWaitSendGoods;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosTradeFail;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EposGuideActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EposTakeActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.HybridAbstractActivity;
import cn.brivavex.e.store.activity.WebViewFrameHomeActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosApplyActivity extends HybridAbstractActivity {

	@Override
	public void initAppsView(View rootView) {
		super.initAppsView(rootView);
		// The query is sent only after super.initAppsView has set up the view, because the request
		// begins by showing a progress dialog.
		initDatas();
	} 

	@Override
	public int getAppsLayoutId() {
		return R.layout.pos_activity;
	}

	private void initDatas() {
		try {
			requestHttp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**请求POS信息*/
	private void requestHttp() {
		try{
			// This dialog is hidden in requestSuccess or requestFail, whichever result arrives.
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
			RequestBean request = new RequestBean();
			request.setDispCode("301001");
			request.setCmdCode("1");
			Params params = new Params();
			params.setParams("from_type", "4");
			params.setParams("readstatus", "1");//可以不传
			request.setParams(params);
			requestHttp(request);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**修改公告阅读状态*/
	private void changInformStatus(String nitice_id) {
		try{
			RequestBean request = new RequestBean();
			request.setDispCode("301001");
			request.setCmdCode("13");
			Params params = new Params();
			params.setParams("notice_id",nitice_id);
			request.setParams(params);
			requestHttp(request);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestSuccess(final ResultBean result) throws EngineCommonException {

		// Responses that arrive after the activity has started finishing are dropped, so no dialog
		// or redirect is shown on a closing screen.
		if(isFinishing()){
			return ;
		}
		
		hiddenSpecialProgressDialog();
		try {
			// Only the status query response is handled; every other response returns here without
			// further action.
			if("1".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())){
				// A null or empty map means there is no status to route on, so the server's
				// description is shown as a toast instead.
				if(result.getResultMap()!=null&&result.getResultMap().size()>0){
					// Some map values are themselves JSON text. formatJsonString nests them as
					// real objects so that jsonToBean can fill nested fields such as unreadnotice.
					final EPosBindInfo eposBindInfo=JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), EPosBindInfo.class);
					if(!TextUtils.isEmpty(eposBindInfo.getUnreadnotice().getId())){
						DialogWidgetBean dwb = new DialogWidgetBean();
						dwb.setContent(eposBindInfo.getUnreadnotice().getContent());
						dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
						dwb.setTitle(eposBindInfo.getUnreadnotice().getTitle());	
						dwb.setCenterButtonString(getString(R.string.alert_dialog_ok));
						dwb.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
							
							@Override
							public void dialogRightClick(View view) {
								
							}
							
							@Override
							public void dialogLeftClick(View view) {
								
							}
							
							@Override
							public void dialogCenterClick(View view) {
								// The notice is marked read before routing, because both routes
								// finish this activity.
								changInformStatus(eposBindInfo.getUnreadnotice().getId());
								hiddenDialog();
								Log.e("xx", "sdsfdfsdfsdfsdfsdff---------");
								// posstatus is read from the raw result map rather than from the
								// parsed bean.
								if(!"10".equals(result.getResultMap().get("posstatus"))){
									redirectToChargeActivity((String) result.getResultMap().get("posstatus"),eposBindInfo);
								}else{
									redirectToWebActivity();
								}
							}
							
							@Override
							public void onKeyListener(int keyCode, KeyEvent event) {
								// Pressing back while the notice is showing closes the activity
								// without marking the notice read and without routing.
								if(keyCode==KeyEvent.KEYCODE_BACK){
									finish();
								}
							}
						});
						showDialog(dwb);
						
					}else{
						if(!"10".equals(result.getResultMap().get("posstatus"))){
							redirectToChargeActivity((String) result.getResultMap().get("posstatus"),eposBindInfo);
						}else{
							redirectToWebActivity();
						}
					}
				
				}else{
					showToast(result.getDesc());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	





	/**
	 * Rebuilds a JSON string from a flat string map. For example,
	 * {"posstatus":"12","unreadnotice":"{\"id\":\"5\"}"} becomes
	 * {"posstatus":"12","unreadnotice":{"id":"5"}}, and a null value becomes "". A value that
	 * starts with "{" or "[" but does not parse throws JSONException, which ends the loop, so the
	 * result holds only the entries added before it.
	 */
	private String formatJsonString(Map<String, String> result) {
		String resultData = "";
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : result.entrySet()) {
			    String value = entry.getValue();
			    if (value == null) {
			        json.put(entry.getKey(), "");
			    } else if (value.startsWith("{")) {
			        json.put(entry.getKey(), new JSONObject(entry.getValue()));
			    } else if (value.startsWith("[")) {
			        json.put(entry.getKey(), new JSONArray(entry.getValue()));
			    } else {
			        json.put(entry.getKey(), entry.getValue());
			    }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		resultData = json.toString();
		return resultData;
	}

	 private void redirectToWebActivity() {
		 try{
			 	Intent intent=new Intent(PosApplyActivity.this,WebViewFrameHomeActivity.class);
				AppInfo appInfo=appsManager.getAppInfoByAppid(appid);
		        intent.putExtra("appid",appid);
		        intent.putExtra("homePage", appInfo.getHomePage());
		        intent.putExtra("payPage", appInfo.getPayPage());
		        intent.putExtra("resultPage", appInfo.getResultPage());
		        intent.putExtra("partner_id", appInfo.getPartner_id());
		        intent.putExtra("biz_id", appInfo.getBiz_id());
		        // finish() follows immediately, so this activity is gone before any result for
		        // this request code could come back to it.
		        startActivityForResult(intent, 23222);
		        overridePendingTransition(0, 0);
		        finish();
			}
			catch(Exception e){
			}
	 }
	
	private void redirectToChargeActivity(String posstatus, EPosBindInfo eposBindInfo) {
		Intent it =new Intent();
		it.putExtra("eposBindInfo",eposBindInfo);
		// Each branch below picks the target screen for one posstatus; the intent always carries
		// the parsed bind info under "eposBindInfo".
		if(posstatus.equals("11")){
			// 10: 未开通
			// 11: 进件失败,此账号无法申请机具
			// 12: 已填写商户信息,等待发货
			// 13: 已发货,等待激活
			// 14: 已激活,等待签到
			// 15: 可交易使用
			// 16: 可提现/注销
			// 17: 解绑
			// 18：机具未安装,暂无法使用
			it.setClass(this, EPosTradeFail.class);
			it.putExtra("type", "2");
			// If the server gives no description, a fixed message is passed as the failure reason.
			it.putExtra("reason", TextUtils.isEmpty(eposBindInfo.getDesc())?"您暂时无法使用该业务":eposBindInfo.getDesc());
		}
		else if(posstatus.equals("12")){
			it.setClass(this, EPosActiveWaitSendGoods.class);
		}
		else if(posstatus.equals("13")){
			it.setClass(this, EPosActiveAlreadySendGoods.class);
		}
		else if(posstatus.equals("14")){
			it.setClass(this, EPosActiveSign.class);
		}
		else if(posstatus.equals("15")){
			it.setClass(this, EposTakeActivity.class);
		}
		else if(posstatus.equals("16")||posstatus.equals("17")||
				posstatus.equals("30")||posstatus.equals("31")){
			// Only an order with from_type "1" opens the guide; any other value closes this screen
			// without opening another one.
			if (!TextUtils.isEmpty(eposBindInfo.getPosorderinfo().getFrom_type())&& eposBindInfo.getPosorderinfo().getFrom_type().equals("1")) {
				it.setClass(this, EposGuideActivity.class);
			} else {
				finish();
				return;
			}
		}
		else if(posstatus.equals("18")){
			it.setClass(this, EPosTradeFail.class);
			it.putExtra("type", "2");
			it.putExtra("reason", TextUtils.isEmpty(eposBindInfo.getDesc())?"您的机具未安装,暂无法使用":eposBindInfo.getDesc());
		}
		// Every branch that reaches this point replaces this activity with the chosen screen and
		// no transition animation.
		startActivity(it);
		overridePendingTransition(0, 0);
		finish();
	}
	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		if(isFinishing()){
			return ;
		}
		hiddenSpecialProgressDialog();
		// The toast is shown only when the status query itself fails; a failed notice-status
		// update stays silent.
		if("1".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())){
			showToast("查询失败,请返回重试");
		}
	}

}
