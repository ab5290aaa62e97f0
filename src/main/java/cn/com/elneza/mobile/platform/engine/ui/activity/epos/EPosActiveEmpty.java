/*
 * Sends a captured signature image and then submits an e-POS request whose kind is chosen by the
 * intent extra "type". Types "1" and "4" upload the image on a TaskEngine background thread and
 * accept the returned URL only if it starts with "http". Other types encode the image into a
 * string with Utils.GetImg16Str. The background work reports to the handler with message codes
 * 0–3. On success the handler deletes the image and calls submitData, which builds a 301001
 * request (cmdCode 2, 17 or 18) and runs it through AppsRequestHttpAsyncTask. requestSuccess and
 * requestFail open the finish, detail or failure screens and then clear the activity stack
 * registered with BaseApplication; isClosed, set in onDestroy, stops submission and result
 * handling after the screen is gone.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.AppsRequestHttpAsyncTask;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosTradeOrderDetailBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class EPosActiveEmpty extends BankAutoDeductBaseActivity {
		/**
		 * Set in onDestroy; submitData, requestSuccess and requestFail check it so that late async
		 * callbacks do nothing on a destroyed screen.
		 */
		private boolean isClosed = false;
		/**
		 * Written by the background upload thread and read by the handler in case 1, after the
		 * message has been sent.
		 */
		String imageUrl;
		private EPosBindInfo eposBindInfo;
		/**
		 * Chooses both paths: "1"/"4" upload the image, "2"/"3" encode it. It also decides which
		 * request submitData builds and where requestSuccess navigates.
		 */
		private String type = "" ; //标识type
		private String saveImagePath = "";
		/**
		 * Filled by the background encoder and added as the "sign" param for types "2" and "3".
		 */
		private String encodeImageByte = "";
		
		@Override
		public void initWedgits(View mCurrView) {
			System.out.println("初始化====");
			BaseApplication baseApplication = (BaseApplication) getApplication();
			// Registering here lets backHomePage's clearChargesActivitys close this screen
			// together with the other screens in the flow.
			baseApplication.addchargeActivitie(EPosActiveEmpty.this);
			initData();
		}
		
		
		private void initData() {
			// Fixed path in the app cache directory; the signature must already be saved here, or
			// submitImageTask stops with a toast.
			saveImagePath = context.getCacheDir().getPath() + "/sign.jpg";
			Intent intent = getIntent();
			eposBindInfo = (EPosBindInfo) intent.getSerializableExtra("eposBindInfo");
			type = intent.getStringExtra("type");
			
			// The upload starts as soon as the screen opens, with no user action needed.
			submitImageTask();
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
		public Integer getLayoutResourceId() {
			return R.layout.pos_activity;
		}

		@Override
		public String getBackTitle() {
			return "返回";
		}

		@Override
		public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
			finish();
		}

		
		@Override
		public void onDestroy(EngineActivityData mData) throws EngineCommonException {
			isClosed = true;
			super.onDestroy(mData);
		}
		
		/**
		 * 上传图片
		 */
		private void submitImageTask() {
			// A missing image shows a toast and returns before any progress dialog or request,
			// which leaves the screen idle.
			if(new File(saveImagePath).exists()){
				showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			}else{
				showToast("找不到签名图片,请重试");
				return ;
			}
			if(type.equals("1") || "4".equals(type)){
				TaskEngine.getInstance().submit(new Runnable() {
					
					@Override
					public void run() {
						
						// This runs off the main thread and only reports back through handler
						// messages; an empty result or one without an "http" prefix counts as
						// failure (message 0).
						imageUrl = HttpRequestUtil.upLoadAgentSignImage("2", saveImagePath,
								eposBindInfo.getPosorderinfo().getAgent_acc_id(),"MACHINE_SIGN",
								getString(R.string.str_image_epos_service_upload_url));//MACHINE_SIGN机具上传客户签名
						if(TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")){
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(1);
						}
					}
				});	
			}else{
				TaskEngine.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						long time = SystemClock.uptimeMillis() ;
						encodeImageByte = Utils.GetImg16Str(saveImagePath);
						// Logs how long the encoding took, in milliseconds of uptime.
						Log.e("time", (SystemClock.uptimeMillis()-time)+"");

						if(TextUtils.isEmpty(encodeImageByte)){
							handler.sendEmptyMessage(3);
						}else {
							handler.sendEmptyMessage(2);
						}
					}
				});	
			}
		}
		
		/**
		 * Created when the activity is constructed on the main thread, so handleMessage runs on
		 * the UI thread and can touch dialogs and toasts. Codes 0/3 are failures; 1/2 lead to
		 * submitData.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					hiddenSpecialProgressDialog();
					showToast("签名上传失败,请重新上传");
					break;
				case 1:
					// Type "4" also passes the uploaded URL to EPosActiveShopInfo.updatesign
					// before submitting.
					if("4".equals(type)){
						EPosActiveShopInfo.updatesign(imageUrl);
					}
					// The image is deleted after it has been used, so the next run cannot pick up
					// an old signature.
					File file = new File(saveImagePath);
					if(file.exists()){
						file.delete();
					}
					showToast("签名上传成功");
					submitData();
					break;
				case 2:
					File file1 = new File(saveImagePath);
					if(file1.exists()){
						file1.delete();
					}
					submitData();
					break;
				case 3:
					hiddenSpecialProgressDialog();
					showToast("签名转换失败");
					break;
				default:
					break;
				}
			};
		};
		
		private void submitData(){
			if(!isClosed){
				System.out.println("提交请求========");
				RequestBean requestBean = new RequestBean();
				Params params = new Params();
				// Types "1"/"4" build params here from the order id; "2"/"3" reuse the Params
				// extra from the intent and add the sign. Any other type sends empty params with
				// no dispCode or cmdCode set.
				if ("1".equals(type) || "4".equals(type)) {
					requestBean.setDispCode("301001");
					requestBean.setCmdCode("2");
					params.setParams("pos_order_id", eposBindInfo.getPosorderinfo().getPos_order_id());
					params.setParams("blue_tooth_mac", "8C:DE:52:49:95:92");
				}else if("2".equals(type)){
					requestBean.setDispCode("301001");
					requestBean.setCmdCode("17");
					params = (Params) getIntent().getSerializableExtra("params");
					params.setParams("sign", encodeImageByte);
				}else if ("3".equals(type)) {
					requestBean.setDispCode("301001");
					requestBean.setCmdCode("18");
					params = (Params) getIntent().getSerializableExtra("params");
					if (params != null) {
						params.setParams("sign", encodeImageByte);
					}
				}
				requestBean.setParams(params);
				
				if (AndroidInfoUtils.isNetConnected(EPosActiveEmpty.this.context)) {
					// With no URI on the bean, the address stored under "SERVER_URI" is used,
					// falling back to the requestUri string resource.
					if (!ModelUtils.hasLength(requestBean.getUri())) {
						requestBean.setUri(dataManager.getDataFromPerference(
								"SERVER_URI",
								getStringByValueString(R.string.requestUri)));
					}
					AppsRequestHttpAsyncTask asyncTask = new AppsRequestHttpAsyncTask(
							EPosActiveEmpty.this);
					asyncTask.addRequestHttpListener(EPosActiveEmpty.this);
					asyncTask.execute(requestBean);
				} else {
					// With no network: hide the dialog, open EPosTradeFail with reason "网络异常" and
					// type "0", then clear the stacked screens.
					hiddenSpecialProgressDialog();
					EPosActiveEmpty.this.runOnUiThread(new Runnable() {
						public void run() {
							showToast(R.string.NetWorkError);
							
							Intent intent = new Intent(EPosActiveEmpty.this,EPosTradeFail.class);
							intent.putExtra("reason","网络异常");
							intent.putExtra("type","0");
							startActivity(intent);
							
							backHomePage();
						}
					});

				}
			}
			
		}
		
		private void backHomePage(){
			BaseApplication baseApplication = (BaseApplication) getApplication();
			baseApplication.clearChargesActivitys();//回到首页
		}
		
		/**
		 * @param rslt : resultMap
		 */
		private String formatJsonString(Map<String, String> rslt) {
			// Turns nested JSON strings into real JSON. The map becomes {"list":"[1,2]"}; removing
			// the quote before "[" and after "]" gives {"list":[1,2]}. Backslashes are dropped, so
			// "{\"a\":1}" becomes "{"a":1}", and the quotes around braces then go to give {"a":1}.
			JSONObject jsonObj = new JSONObject(rslt);
			String data = jsonObj.toString().replaceAll("\"\\[", "\\[")
					.replaceAll("\\]\"", "\\]").replaceAll("\\\\", "")
					.replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
			return data;
		}
		

		@Override
		public void requestSuccess(ResultBean result) throws EngineCommonException {
			System.out.println("请求成功=");
			if(!isClosed){
				
				hiddenSpecialProgressDialog();
				try {
						if("301001".equals(result.getDispCode())){
							if(result.getResultMap() != null){
								String status = (String) result.getResultMap().get("status");
								String desc = (String) result.getResultMap().get("desc");
								// desc is shown as a toast for every 301001 result that has a
								// result map, before the cmdCode branches.
								showToast(desc);

									// CMDCODE/BUSSCODE：2 表示为激活订单状态修改。
									if ("2".equals(result.getCmdCode())) {
										// Only status "0" moves on: type "1" opens
										// EPosActiveFinish and clears the stack, type "4" just
										// finishes and returns to the screen below; otherwise only
										// the toast appears.
										if("0".equals(status)){
											if("1".equals(type)){
												Intent intent = new Intent(this,EPosActiveFinish.class);
												intent.putExtra("eposBindInfo", eposBindInfo);
												startActivity(intent);
												backHomePage();
											}else if("4".equals(type)){
												finish();
											}
										}
										
									// CMDCODE/BUSSCODE：17  trade查询交易
									}else if("17".equals(result.getCmdCode())){
										if("0".equals(status)){
											Intent intent = new Intent(this,EPosTradeQueryDetail.class);
											// The result map is flattened by formatJsonString so
											// that its nested fields parse into
											// EPosTradeOrderDetailBean.
											EPosTradeOrderDetailBean bean = JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), EPosTradeOrderDetailBean.class);
											intent.putExtra("data", bean);
											//查询时传递externnalId
											String externnalId = (String) result.getResultMap().get("externalId");
											intent.putExtra("external_id", externnalId);
											startActivity(intent);
											backHomePage();
										}else{
											//失败时清空参数
											if("A0".equals(status) || "77".equals(status) || "96".equals(status)){
												SharedPreferences tconf = getSharedPreferences("epos_sp_file", 0);
												tconf.edit().putString("sign_in_time", "0").commit();
											}
											Intent intent = new Intent(this,EPosTradeFail.class);
											intent.putExtra("reason",desc);
											intent.putExtra("type","0");
											startActivity(intent);
											backHomePage();
										}
								
									// CMDCODE/BUSSCODE：18   trade撤销
									}else if("18".equals(result.getCmdCode())){
										System.out.println("消费成功=");
										if("0".equals(status)){
											Intent intent = new Intent(this,EPosTradeQueryDetail.class);
											
											intent.putExtra("data", JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), EPosTradeOrderDetailBean.class));
											//查询时传递externnalId
											String externnalId = (String) result.getResultMap().get("externalId");
											intent.putExtra("external_id", externnalId);
											
											startActivity(intent);
											
											backHomePage();
										}else{
												Intent intent = new Intent(this,EPosTradeFail.class);
												intent.putExtra("reason",desc);
												// A failed cmd 18 opens the failure screen with type
												// "2", unlike cmd 17, which uses "0".
												intent.putExtra("type","2");
												startActivity(intent);
												backHomePage();
										}
									}
							}
						}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		@Override
		public void requestFail(ResultBean result) throws EngineCommonException {
			
			if(!isClosed){
				super.requestFail(result);
				hiddenProgressDialog();
				
					// A failed 301001 request opens EPosTradeFail with the server desc but no
					// "type" extra, then clears the stacked screens.
					if("301001".equals(result.getDispCode())){
						Intent intent = new Intent(this,EPosTradeFail.class);
						intent.putExtra("reason",result.getDesc());
						startActivity(intent);
						backHomePage();
					}
			}
		};

}
