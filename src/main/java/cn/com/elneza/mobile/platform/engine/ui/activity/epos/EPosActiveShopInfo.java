/*
 * Loads a merchant's shop records from the server, fills a form from one chosen record and lets
 * the user correct and resubmit it. On start it sends dispatch 301001 with command 1.
 * requestSuccess parses the reply into eposBindInfo, and initData then fills the fields and locks
 * or unlocks them by that record's status. Each photo is uploaded on its own as soon as it is
 * picked: a TaskEngine task posts its outcome to handler, which sets the per-photo upload flags.
 * checkValue reads those flags before the text fields go out in one command 19 request. Started
 * with a "flag" extra, the same screen works on the record that is not yet active; area and
 * business type come back through onActivityResult.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealEntityAddressChoice;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.PosBaseInfo;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.widget.ActionSheetDialog;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click and focus listener: every view wired in addListener is routed by view id
 * in onClick or onFocusChange.
 */
public class EPosActiveShopInfo extends BankAutoDeductBaseActivity implements OnClickListener,OnFocusChangeListener{

	private Button submitBtn; 
	private EditText realNameEt;  
	private EditText shopNameEt;  
	private TextView shopNameErrorTv;
	private TextView areaTv; 
	private TextView areaErrorTv; 
	private EditText addrEt; 
	private TextView addrErrorTv;
	private TextView typeTv; 
	private TextView typeErrorTv; 
	private EditText phoneNum; 
	private TextView phoneNumErrorTv; 
	private ImageView frontImage; 
	private ImageView backImage; 
	private TextView idCardErrorTv;
	private ImageView shopHeadImage; 
	private ImageView shopInnerImage; 
	private TextView shopImageErrorTv; 
	private ImageView signImage; 
	/**
	 * Static so that the static updatesign can hide it without an instance. It holds the view
	 * found by the latest initWedgits, so updatesign needs initWedgits to have run first, or this
	 * field is still null.
	 */
	private static TextView signImageErrorTv; 
	private TextView shopStatusTv;
	private ImageView areaImage;
	private ImageView typeImage;
	private LinearLayout signLl;
	
	/**
	 * Shared by all instances. initData sets it from the order info and updatesign replaces it;
	 * onResume shows it again whenever it is non-empty.
	 */
	public static String signImgUrl = "";
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows upload_image_bg while loading, decodes as RGB_565 with no memory or disc cache, and
	 * stretches the image to the view's exact size.
	 */
	public DisplayImageOptions options =  new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.upload_image_bg).showImageForEmptyUri(null).showImageOnFail(null).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(false).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	/**
	 * Set only by the command 1 reply in requestSuccess and null before that. initData and the
	 * upload task both read it, so both need that reply to have arrived.
	 */
	private EPosBindInfo eposBindInfo; 

	/**
	 * Holds the upload result from a failed upload; uploadFail shows it instead of its default
	 * text when it is non-empty. A successful upload resets it to "".
	 */
	private String uploadImageErrorTip = "";
	/**
	 * Sent as-is with command 19. Taken from the loaded record and replaced by the area picker's
	 * result.
	 */
	private String province_id = ""; 
	private String provinceName = ""; 
	private String city_id = ""; 
	private String cityName = ""; 
	/**
	 * Upload key (for example "idFrontPic") mapped to the image id the server returned. A failed
	 * upload removes the key.
	 */
	private Map<String,String> map = new HashMap<String,String>();

	/**
	 * checkValue refuses to submit until all four of these are true. Each is set true when the
	 * loaded record already has that photo's URL; after that it follows the latest upload of that
	 * photo.
	 */
	private boolean isShopHeadImaegUpload = false; 
	private boolean isShopInnerImageUpload = false; 
	private boolean isIDFrontImageUpload = false; 
	private boolean isIDBackImageUpload = false;

	private String ShopHeadImagePath = ""; 
	private String ShopInnnerImagePath = ""; 
	private String IdFrontImagePath = ""; 
	private String IdBackImagePath = ""; 
	
	/**
	 * Kept so that handlerResult can put the picked picture on its ImageView once the upload
	 * succeeds.
	 */
	private BitmapDrawable bdIdFrontImage; 
	private BitmapDrawable bdIdBackImage; 
	private BitmapDrawable bdShopHeadImage;
	private BitmapDrawable bdShopInnnerImage; 
	
	/**
	 * True when the screen was started with a "flag" extra, which initData checks with hasExtra,
	 * so the extra's value never matters. It chooses which record is shown and whether uploads
	 * target a new record.
	 */
	private boolean isFlag = false;
     
	/**
	 * Position in getPosbaseinfo() of the record being shown and edited. It stays 0 when there is
	 * only one record.
	 */
	private int index = 0;
	/**
	 * Written by the upload task just before it posts to handler; handler reads it to tell which
	 * of the four photos the message is about.
	 */
	private String imageName = ""; 
	
	@Override
	public void initWedgits(View v) {
		// Must run before any displayImage call, including those made later by initData and
		// onResume.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
		submitBtn = (Button)findViewById(R.id.epos_inputinfo_submit_btn);
		realNameEt = (EditText)findViewById(R.id.epos_inputinfo_real_name_et);
		shopNameEt = (EditText)findViewById(R.id.epos_inputinfo_shop_name_et);
		shopNameErrorTv = (TextView)findViewById(R.id.epos_inputinfo_shopname_error_tv);
		areaTv = (TextView)findViewById(R.id.epos_inputinfo_select_area_tv);
		areaErrorTv = (TextView)findViewById(R.id.epos_inputinfo_area_error_tv);
		addrEt = (EditText)findViewById(R.id.epos_inputinfo_addr_et);
		addrErrorTv = (TextView)findViewById(R.id.epos_inputinfo_addr_error_tv);
		typeTv = (TextView)findViewById(R.id.epos_inputinfo_select_type_tv);
		typeErrorTv = (TextView)findViewById(R.id.epos_inputinfo_type_error_tv);
		phoneNum = (EditText)findViewById(R.id.epos_inputinfo_phonenum_et);
		phoneNumErrorTv = (TextView)findViewById(R.id.epos_inputinfo_phonenum_error_tv);
		frontImage = (ImageView)findViewById(R.id.epos_inputinfo_front_image);
		backImage = (ImageView)findViewById(R.id.epos_inputinfo_back_image);
		idCardErrorTv = (TextView)findViewById(R.id.epos_inputinfo_idcard_error_tv);
		shopHeadImage = (ImageView)findViewById(R.id.epos_inputinfo_shop_head_image);
		shopInnerImage = (ImageView)findViewById(R.id.epos_inputinfo_shop_inner_image);
		shopImageErrorTv = (TextView)findViewById(R.id.epos_inputinfo_shopiamge_error_tv);
		signImage = (ImageView)findViewById(R.id.epos_inputinfo_sign_image);
		signImageErrorTv = (TextView)findViewById(R.id.epos_inputinfo_sign_error_tv);
		signLl = (LinearLayout)findViewById(R.id.signLl);
		shopStatusTv = (TextView)findViewById(R.id.epos_shop_info_status);
		areaImage = (ImageView) findViewById(R.id.epos_inputinfo_select_area_image);
		typeImage = (ImageView) findViewById(R.id.epos_inputinfo_select_type_image);
		
		// Listeners go on first. The fields are filled only later, when the command 1 reply
		// reaches requestSuccess and calls initData.
		addListener();
		requestHttp();
	}
	
	/**
	 * Runs before each validation so that error text left over from an earlier rejection does not
	 * stay on screen.
	 */
	private void clearErrorMsg(){
		shopNameErrorTv.setVisibility(View.GONE);
		areaErrorTv.setVisibility(View.GONE);
		addrErrorTv.setVisibility(View.GONE);
		typeErrorTv.setVisibility(View.GONE);
		phoneNumErrorTv.setVisibility(View.GONE);
		idCardErrorTv.setVisibility(View.GONE);
		shopImageErrorTv.setVisibility(View.GONE);
		signImageErrorTv.setVisibility(View.GONE);

	}
	
	/**
	 * The name field is turned off whatever the argument is, yet checkValue still requires it to
	 * hold text. The arrow icons follow the argument, and the signature image is not touched here.
	 */
	private void disEnableWedgit(boolean isFlag){
		realNameEt.setEnabled(false);
		shopNameEt.setEnabled(isFlag);
		areaTv.setEnabled(isFlag);
		addrEt.setEnabled(isFlag);
		typeTv.setEnabled(isFlag);
		phoneNum.setEnabled(isFlag);
		frontImage.setEnabled(isFlag);
		backImage.setEnabled(isFlag);
		shopHeadImage.setEnabled(isFlag);
		shopInnerImage.setEnabled(isFlag);
		if(!isFlag){
			areaImage.setVisibility(View.GONE);
			typeImage.setVisibility(View.GONE);
		}else{
			typeImage.setVisibility(View.VISIBLE);
			areaImage.setVisibility(View.VISIBLE);
		}
	}
	
	private void addListener(){ 
		submitBtn.setOnClickListener(this);
		areaTv.setOnClickListener(this);
		typeTv.setOnClickListener(this);
		frontImage.setOnClickListener(this);
		backImage.setOnClickListener(this);
		shopHeadImage.setOnClickListener(this);
		shopInnerImage.setOnClickListener(this);
		
		shopNameEt.setOnFocusChangeListener(this);
		addrEt.setOnFocusChangeListener(this);
		phoneNum.setOnFocusChangeListener(this);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Brings back a signature set through updatesign while another screen was in front.
		if(signImgUrl!=null && !signImgUrl.equals("")){
			imageLoader.displayImage(signImgUrl, signImage,options);
		}
	}
	
	/**
	 * Can be called from another screen, because both fields it touches are static; it hides the
	 * signature error at once.
	 */
	public static void updatesign(String imgUrl){
		signImgUrl = imgUrl;
		signImageErrorTv.setVisibility(View.GONE);
	}
	
	private void initData(){ 
		// Stops with a toast when the server sent no records, leaving the form blank.
		if(eposBindInfo.getPosbaseinfo() == null || eposBindInfo.getPosbaseinfo().size() < 1){
			showToast("数据为空");
			return ;
		}
		
		String status = "";
		String status1 = "";
		isFlag = getIntent().hasExtra("flag");
		if(eposBindInfo != null){
			
			status = eposBindInfo.getPosbaseinfo().get(0).getStatus();
			// Only a second record's status is read; with one record status1 stays "" and can
			// never match "TRUE".
			if(eposBindInfo.getPosbaseinfo().size() == 2){
				status1 = eposBindInfo.getPosbaseinfo().get(1).getStatus();
			}
			signLl.setVisibility(View.VISIBLE);
            if(!isFlag){
            	// The title action is shown only in normal mode and only when some record is
            	// active; tapping it opens this screen again in change mode.
            	if(status.equals("TRUE") || status1.equals("TRUE")){
	    			((TextView) findViewById(R.id.bank_auto_deduct_right_title_textview)).setVisibility(View.VISIBLE);
	    			((TextView) findViewById(R.id.bank_auto_deduct_right_title_textview)).setText("变更");
	    			
	    			((TextView) findViewById(R.id.bank_auto_deduct_right_title_textview)).setOnClickListener(this);
            	}
            }
            
            
		}
		if(!isFlag){
			if(eposBindInfo.getPosbaseinfo().size() == 2){
        		// In normal mode with two records, the active one is shown. For example, statuses
        		// ("AUDIT_REJECT","TRUE") give index 1, and status2 then reads record 0's
        		// "AUDIT_REJECT".
        		index = status.equals("TRUE") ? 0 : 1;
        		String status2 = eposBindInfo.getPosbaseinfo().get(index==0 ? 1 : 0).getStatus();
        		if(status2.equals("WAIT_AUDIT") || status2.equals("AUDITING") || 
        				status2.equals("WAIT_OPEN") || status2.equals("OPEN_ERROR")){
        			((TextView) findViewById(R.id.bank_auto_deduct_right_title_textview)).setText("审核中");
        		}else if(status2.equals("AUDIT_REJECT")){
        			// Stored as shared preference "redIsShow" here, in the main status branch and
        			// in the rejection details. A successful submit sets it back to "false".
        			dataManager.setSharedPreference("redIsShow","true");
        			((TextView) findViewById(R.id.bank_auto_deduct_right_title_textview)).setText("审核结果");
        		}
        	}
		}else{
			signLl.setVisibility(View.GONE);
			if(eposBindInfo.getPosbaseinfo().size() == 2){//两条数据，取未生效的
        		// In change mode the opposite record is chosen: for example ("TRUE","INIT") gives
        		// index 1, the record not yet active.
        		index = status.equals("TRUE") ? 1 : 0;
        	}
		}
		// From here on, status means the chosen record's status, no longer record 0's.
		status = eposBindInfo.getPosbaseinfo().get(index).getStatus();
		// Change mode with only the active record starts a new application: the form opens for
		// editing with no status line, and uploads send "new" as the record id.
		if(isFlag && eposBindInfo.getPosbaseinfo().size() == 1){ 
			shopStatusTv.setVisibility(View.GONE);
			submitBtn.setVisibility(View.VISIBLE);
			disEnableWedgit(true);
		}else if(status.equals("WAIT_AUDIT") || status.equals("AUDITING") || 
				status.equals("WAIT_OPEN") || status.equals("OPEN_ERROR")){
			
			shopStatusTv.setText("当前状态：审核中");
			submitBtn.setVisibility(View.GONE);
			disEnableWedgit(false);
		}else if(status.equals("INIT")){
			
			shopStatusTv.setText("当前状态：待提交");
			submitBtn.setVisibility(View.VISIBLE);
			disEnableWedgit(true);
		}else if(status.equals("AUDIT_REJECT")){
			dataManager.setSharedPreference("redIsShow","true");
			
			shopStatusTv.setText("当前状态：审核失败");
			shopStatusTv.setTextColor(Color.RED);
			submitBtn.setVisibility(View.VISIBLE);
			disEnableWedgit(true);
		}else if(status.equals("TRUE")){
					 
			shopStatusTv.setVisibility(View.VISIBLE);
			shopStatusTv.setText("当前状态：生效");
			shopStatusTv.setTextColor(Color.parseColor("#559C2B"));
			submitBtn.setVisibility(View.GONE);
			disEnableWedgit(false);
			
		}
		
		// Each field is overwritten only when the record has a non-empty value, so blank server
		// fields keep what the layout shows.
		String agent_name = eposBindInfo.getPosbaseinfo().get(index).getAgent_name();
		if(!TextUtils.isEmpty(agent_name)){
			realNameEt.setText(agent_name);
		}
		
		String shop_name = eposBindInfo.getPosbaseinfo().get(index).getShop_name();
		if(!TextUtils.isEmpty(shop_name)){
			shopNameEt.setText(shop_name);
		}
		String provinceid = eposBindInfo.getPosbaseinfo().get(index).getProvince_id();
		if(!TextUtils.isEmpty(provinceid)){
			province_id = provinceid;
		}
		String cityId = eposBindInfo.getPosbaseinfo().get(index).getCity_id();
		if(!TextUtils.isEmpty(cityId)){
			city_id = cityId;
		}
		// These locals hide the fields of the same names, so the provinceName and cityName fields
		// stay as they were; only the label is set, and only when both names are present.
		String provinceName = eposBindInfo.getPosbaseinfo().get(index).getProvince_name();
		String cityName = eposBindInfo.getPosbaseinfo().get(index).getCity_name();
		if(!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)){
			areaTv.setText(provinceName + cityName);
		}
		
		String shopAddr = eposBindInfo.getPosbaseinfo().get(index).getShop_addr();
		if(!TextUtils.isEmpty(shopAddr)){
			addrEt.setText(shopAddr);
		}
		String busiType = eposBindInfo.getPosbaseinfo().get(index).getBusi_type();
		if(!TextUtils.isEmpty(busiType)){
			typeTv.setText(busiType);
		}
		String mobilePhone = eposBindInfo.getPosbaseinfo().get(index).getMobile_phone();
		if(!TextUtils.isEmpty(mobilePhone)){
			phoneNum.setText(mobilePhone);
		}
		// A photo URL already on the record counts as uploaded, so the user can submit without
		// picking that photo again.
		String identityFront = eposBindInfo.getPosbaseinfo().get(index).getPic_identity_front();
		if(!TextUtils.isEmpty(identityFront)){
			isIDFrontImageUpload = true;
			imageLoader.displayImage(identityFront, frontImage,options);
		}
		String identityBack = eposBindInfo.getPosbaseinfo().get(index).getPic_identity_back();
		if(!TextUtils.isEmpty(identityBack)){
			isIDBackImageUpload = true;
			imageLoader.displayImage(identityBack, backImage,options);
		}
		String shopFace = eposBindInfo.getPosbaseinfo().get(index).getPic_shop_face();
		if(!TextUtils.isEmpty(shopFace)){
			isShopHeadImaegUpload = true;
			imageLoader.displayImage(shopFace, shopHeadImage,options);
		}
		String shopBackground = eposBindInfo.getPosbaseinfo().get(index).getPic_shop_background();
		if(!TextUtils.isEmpty(shopBackground)){
			isShopInnerImageUpload = true;
			imageLoader.displayImage(shopBackground, shopInnerImage,options);
		}
		
		
		// The signature comes from the order info and not from the chosen record, so it is the
		// same whichever index was picked.
		signImgUrl = eposBindInfo.getPosorderinfo().getPic_customer_sign();
		if(!TextUtils.isEmpty(signImgUrl)){
			imageLoader.displayImage(signImgUrl, signImage,options);
		}
		
		// Rejection details are shown in every case except change mode with a single record, which
		// is a new application.
		if(isFlag && eposBindInfo.getPosbaseinfo().size() == 2 || !isFlag){
			if(status.equals("AUDIT_REJECT")){//审核失败 
				dataManager.setSharedPreference("redIsShow","true");
				
				Map<String,String> resultMap = eposBindInfo.getPosbaseinfo().get(index).getCheck_result(); 
				if(resultMap != null){
					if(resultMap.containsKey("shop_name")){//店铺名称
						shopNameErrorTv.setVisibility(View.VISIBLE);
						shopNameErrorTv.setText(resultMap.get("shop_name").toString());
					}
					// A message under either key shows the area error. province_id's message wins
					// unless it is empty: {"city_id":"x"} shows "x".
					if(resultMap.containsKey("province_id") || resultMap.containsKey("city_id")){//所在区域 province_id/city_id
						areaErrorTv.setVisibility(View.VISIBLE);
						areaErrorTv.setText(TextUtils.isEmpty(resultMap.get("province_id")) ? resultMap.get("city_id")
								:resultMap.get("province_id"));
					}
					if(resultMap.containsKey("shop_addr")){//详细地址
						addrErrorTv.setVisibility(View.VISIBLE);
						addrErrorTv.setText(resultMap.get("shop_addr").toString());
					}
					if(resultMap.containsKey("busi_type")){//经营类别
						typeErrorTv.setVisibility(View.VISIBLE);
						typeErrorTv.setText(resultMap.get("busi_type").toString());
					}
					if(resultMap.containsKey("mobile_phone")){//手机电话
						phoneNumErrorTv.setVisibility(View.VISIBLE);
						phoneNumErrorTv.setText(resultMap.get("mobile_phone").toString());
					}
					// Front and back messages are joined with a newline and trimmed. With only the
					// back message, the text is "背面照片:" followed by that message, with no leading
					// blank line.
					StringBuffer idCardErrorStr = new StringBuffer();
					if(resultMap.containsKey("pic_identity_front")){//pic_identity_front
						idCardErrorStr.append("正面照片:");
						idCardErrorStr.append(resultMap.get("pic_identity_front").toString());
						idCardErrorStr.append("\n");
					}
					if(resultMap.containsKey("pic_identity_back")){//pic_identity_back
						idCardErrorStr.append("背面照片:");
						idCardErrorStr.append(resultMap.get("pic_identity_back").toString());
					}
					if(!TextUtils.isEmpty(idCardErrorStr.toString())){
						idCardErrorTv.setVisibility(View.VISIBLE);
						idCardErrorTv.setText(idCardErrorStr.toString().trim());
					}
					
					StringBuffer picShopErrStr = new StringBuffer();
					if(resultMap.containsKey("pic_shop_face")){//pic_shop_face
						picShopErrStr.append("门头照片:");
						picShopErrStr.append(resultMap.get("pic_shop_face").toString());
						picShopErrStr.append("\n");
					}
					if(resultMap.containsKey("pic_shop_background")){//pic_shop_background
						picShopErrStr.append("内景照片:");
						picShopErrStr.append(resultMap.get("pic_shop_background").toString());
					}
					if(!TextUtils.isEmpty(picShopErrStr.toString())){
						shopImageErrorTv.setVisibility(View.VISIBLE);
						shopImageErrorTv.setText(picShopErrStr.toString().trim());
					}
					
					
					// The signature image starts taking clicks only when the rejection names it;
					// its tap opens the signing screen.
					if(resultMap.containsKey("pic_sign")){//签购单picId
						signImage.setOnClickListener(this); 
						signImage.setEnabled(true);
						signImageErrorTv.setVisibility(View.VISIBLE);
						signImageErrorTv.setText(resultMap.get("pic_sign").toString());
					}
				}
			}
		}
	}
	
	
	/**
	 * Sends only the text fields, the region ids and the order id. The photos already went up
	 * separately through subImageTask.
	 */
	private void submitValue(){
		try {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
			
			RequestBean requestBean = new RequestBean(); 
			requestBean.setDispCode("301001");
			requestBean.setCmdCode("19");
			
			Params params = new Params();
			params.setParams("shop_name", shopNameEt.getText().toString());
			params.setParams("mobile_phone", phoneNum.getText().toString());
			params.setParams("shop_addr", addrEt.getText().toString());
			params.setParams("province_id", province_id);
			params.setParams("city_id", city_id);
			params.setParams("busi_type", typeTv.getText().toString());
			params.setParams("pos_order_id", eposBindInfo.getPosorderinfo().getPos_order_id());
			requestBean.setParams(params);
			
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the message of the first check that fails, in the order written, or "" when every
	 * check passes. For example, an empty phone field is reported before any missing photo.
	 */
	private String checkValue(){
		String errorTip = "";
		if(TextUtils.isEmpty(realNameEt.getText().toString())){
			errorTip = "店主姓名不可为空";
		}else if(TextUtils.isEmpty(shopNameEt.getText().toString())){
			errorTip = "店铺名称不可为空";
		}else if(TextUtils.isEmpty(areaTv.getText().toString())){
			errorTip = "所在区域不可为空";
		}else if(TextUtils.isEmpty(addrEt.getText().toString())){
			errorTip = "详细地址不可为空";
		}else if(TextUtils.isEmpty(typeTv.getText().toString())){
			errorTip = "经营类别不可为空";
		}else if(TextUtils.isEmpty(phoneNum.getText().toString())){
			errorTip = "手机号码不可为空";
		}else if(!CommonUtil.isMobileNO(phoneNum.getText().toString())){
			errorTip = "请输入正确的手机号码";
		}else if(!isIDFrontImageUpload){
			errorTip = "请上传身份证正面照片";
		}else if(!isIDBackImageUpload){
			errorTip = "请上传身份证背面照片";
		}else if(!isShopHeadImaegUpload){
			errorTip = "请上传店铺门头照片";
		}else if(!isShopInnerImageUpload){
			errorTip = "请上传店铺内景照片";
		}		
		return errorTip;
	}
	
	@Override
	public void onBackPressed(EngineActivityData transfer)throws EngineCommonException {
		finish();
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Reports the tap to the NetworkBench agent before handling it.
		NBSEventTrace.onClickEvent(v);
	    switch (v.getId()) {
		case R.id.bank_auto_deduct_right_title_textview:
			// Opens a second instance of this screen in change mode; only the presence of "flag"
			// matters.
			Intent ii = new Intent(this,EPosActiveShopInfo.class);
			ii.putExtra("flag", "1");
			startActivity(ii);
			break;
		case R.id.epos_inputinfo_submit_btn:
			clearErrorMsg();
			// A failed check shows one toast and sends nothing; the error views stay hidden
			// because clearErrorMsg just ran.
			String err = checkValue();
			if(TextUtils.isEmpty(err)){
				submitValue();
			}else{
				showToast(err);
			}
			break;
		case R.id.epos_inputinfo_select_area_tv:
			areaErrorTv.setVisibility(View.GONE);
			
			Intent intent = new Intent(this,RealEntityAddressChoice.class);
			// When no region is known yet, the picker is given fixed default ids instead of empty
			// strings.
			intent.putExtra("provinceid", TextUtils.isEmpty(province_id) ? "110000" : province_id);
			intent.putExtra("cityid", TextUtils.isEmpty(city_id) ? "110100" : city_id);
			intent.putExtra("off_district", "");
			intent.putExtra("off_detailaddr", "");
			intent.putExtra("fromS", "1");
			// Request code 10 is matched in onActivityResult, which takes the picked ids and names
			// from the returned intent.
			startActivityForResult(intent, 10);
			break;
		case R.id.epos_inputinfo_select_type_tv:
			typeErrorTv.setVisibility(View.GONE);
			
			startActivityForResult(new Intent(this,EposShopType.class), 11);
			break;
		// Ids 0 to 3 match the imageId cases in onCaremaClose and onGalleryClose.
		case R.id.epos_inputinfo_front_image:
			showDialog(v,0);
			break;
		case R.id.epos_inputinfo_back_image:
			showDialog(v,1);
			break;
		case R.id.epos_inputinfo_shop_head_image:
			showDialog(v,2);
			break;
		case R.id.epos_inputinfo_shop_inner_image:
			showDialog(v,3);
			break;
		case R.id.epos_inputinfo_sign_image:
			// Passes the whole eposBindInfo to the signing screen along with type "4".
			Intent intent1 = new Intent(this,MainActivity.class);
			intent1.putExtra("type", "4");
			intent1.putExtra("eposBindInfo", eposBindInfo);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// resultCode is not checked, so any returned intent, even from a cancel, is applied. Cases
		// 10 and 11 match the request codes sent from onClick.
		if (intent != null) {
			switch (requestCode) {
			case 10:
				province_id = intent.getStringExtra("provinceID"); 
				city_id = intent.getStringExtra("cityID"); 
				provinceName = intent.getStringExtra("provinceName"); 
				cityName = intent.getStringExtra("cityName"); 
				// The label is the province and city names joined with no separator.
				areaTv.setText(provinceName + cityName);
				break;
			case 11:
				if(intent != null){
					typeTv.setText(intent.getStringExtra("typename"));
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		
		hiddenProgressDialog();
		
		try {
			// Both replies share dispatch 301001 and are told apart by command code: "19" is the
			// submit reply and "1" is the initial load.
			if("301001".equals(result.getDispCode())){
				if (null != result.getResultMap()) {
					String status = result.getResultMap().get("status");
					String desc = result.getResultMap().get("desc");
					
					if("19".equals(result.getCmdCode())){
						// Status "0" means success. The form is then locked, and the signature
						// image is turned off as well, because disEnableWedgit does not touch it.
						if("0".equals(status)){
							disEnableWedgit(false);
							shopStatusTv.setVisibility(View.VISIBLE);
							shopStatusTv.setTextColor(Color.BLACK);
							submitBtn.setVisibility(View.GONE);
							shopStatusTv.setText("信息审核中");
							dataManager.setSharedPreference("redIsShow","false");
							signImage.setEnabled(false); 
						}else{
							showToast(desc);
						}
					}else if("1".equals(result.getCmdCode())){
						if("0".equals(status)){
							// The result map's values hold nested JSON as strings, so they are
							// turned back into real JSON before the bean is built.
							eposBindInfo = (EPosBindInfo) JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), EPosBindInfo.class);
							
							initData();
						}else{
							showToast(desc);
						}
					}
				}
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Serializes the map and unquotes nested arrays and objects. For example, the value
	 * "[{\"a\":\"1\"}]" comes out as [{"a":"1"}] after the quote before [ and after ] is dropped
	 * and every backslash is removed. Every other backslash in any value is removed as well.
	 */
	private String formatJsonString(Map<String, String> jsonMap){
		JSONObject obj = new JSONObject(jsonMap);
		String result = NBSJSONObjectInstrumentation.toString(obj);
		result = result.replaceAll("\"\\[", "\\[");
		result = result.replaceAll("\\]\"", "\\]");
		result = result.replaceAll("\\\\", "");
		result = result.replaceAll("\"\\{", "\\{");
		result = result.replaceAll("\\}\"", "\\}");
		return result;
	}
	
	 
    /**
     * Initial load, sent with command 1. Its reply reaches requestSuccess, which fills
     * eposBindInfo and calls initData.
     */
    private void requestHttp(){
    	try {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
			
			RequestBean requestBean = new RequestBean(); 
			requestBean.setDispCode("301001");
			requestBean.setCmdCode("1"); 
			
			Params params = new Params();
			params.setParams("from_type", "4"); 
			params.setParams("readstatus", "1");
			requestBean.setParams(params);
			
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	
	/**
	 * 上传图片
	 * path 上传图片路径
	 * imageDesc 上传图片代码，映射服务器上传图片代码
	 */
	private void subImageTask(final String path,final String imageDesc){
		TaskEngine.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Maps the screen's upload key to the server's picture type. An unknown key leaves
				// picType as "".
				String picType = ""; 
				if(imageDesc.equals("idFrontPic")){
					picType = "IDENTITY_FRONT";
				}else if(imageDesc.equals("idBackPic")){
					picType = "IDENTITY_BACK";
				}else if(imageDesc.equals("shopHeadPic")){
					picType = "SHOP_FACE";
				}else if(imageDesc.equals("shopInnerPic")){
					picType = "SHOP_BACKGROUND";
				}
				
				// Posts a toast code instead of uploading when the record lacks an account id
				// (code 2) or a record id (code 3).
				if(eposBindInfo == null || TextUtils.isEmpty(eposBindInfo.getPosbaseinfo().get(index).getAgent_acc_id())){
					handler.sendEmptyMessage(2);
				}else if(TextUtils.isEmpty(eposBindInfo.getPosbaseinfo().get(index).getId())){
					handler.sendEmptyMessage(3);
				}else{
					// Uploads to the URL held in a string resource. The record id is "new" for a
					// fresh application in change mode; otherwise it is the chosen record's id.
					String imageId = HttpRequestUtil.upLoadEPosInfoImage("1", path, eposBindInfo.getPosbaseinfo().get(index).getAgent_acc_id(),
						isFlag &&  eposBindInfo.getPosbaseinfo().size() == 1 ? "new" : eposBindInfo.getPosbaseinfo().get(index).getId(),picType
							,getString(R.string.str_image_epos_service_upload_url));
					// Written on the task's thread and read later by handler, so the message that
					// follows refers to this photo.
					imageName = imageDesc;
					if(!CommonUtil.isEmpty(imageId)){
						uploadImageErrorTip = "";
						map.put(imageDesc, imageId);
						handler.sendEmptyMessage(1);
					}else{
						// On failure, whatever the upload returned becomes the message uploadFail
						// prefers, and any earlier id for this photo is dropped.
						uploadImageErrorTip = imageId;
						if(map.containsKey(imageDesc)){
							map.remove(imageDesc);
						}
						handler.sendEmptyMessage(0);
					}
				}
			}
		});
	}
	
	/**
	 * The sheet's option 0 opens the camera and option 1 opens the gallery. Both carry id so that
	 * the close callbacks know which photo slot to fill.
	 */
	private void showDialog(View v,final int id){
        try {
        	final ActionSheetDialog dialog = new ActionSheetDialog(this); 
            dialog.setOnActionSheetClickListener(new ActionSheetDialog.OnActionSheetClickListener() { 
					@Override
					public void onClick(int which) {
						
						switch (which) {
						case 0:
							openCarema(getPhotoName(), id);
							break;
						case 1:
							openGallery(id);
							break;
						default:
							break;
						}
					}
				});
            dialog.show(); 
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	protected void onCaremaClose(File file, BitmapDrawable bitmapDrawable,
			Bitmap uploadBitmap, int imageId) {  
		super.onCaremaClose(file, bitmapDrawable, uploadBitmap, imageId);
		
		switch (imageId) {
		case 0: 
			// A camera picture goes on the view's background at once, before its upload finishes.
			// A null drawable means nothing was taken, so no upload starts.
			if(bitmapDrawable != null){
				IdFrontImagePath = file.getAbsolutePath();
				frontImage.setBackgroundDrawable(bitmapDrawable);
				bdIdFrontImage = bitmapDrawable;
				subImageTask(IdFrontImagePath,"idFrontPic");
			}
			break;
		case 1:
			if(bitmapDrawable != null){
				IdBackImagePath = file.getAbsolutePath();
				backImage.setBackgroundDrawable(bitmapDrawable);
				bdIdBackImage = bitmapDrawable;
				subImageTask(IdBackImagePath,"idBackPic");
			}
			break;
		case 2:
			if(bitmapDrawable != null){
				ShopHeadImagePath = file.getAbsolutePath();
				shopHeadImage.setBackgroundDrawable(bitmapDrawable);
				bdShopHeadImage = bitmapDrawable;
				subImageTask(ShopHeadImagePath,"shopHeadPic");
			}
			break;
		case 3:
			if(bitmapDrawable != null){
				ShopInnnerImagePath = file.getAbsolutePath();
				shopInnerImage.setBackgroundDrawable(bitmapDrawable);
				bdShopInnnerImage = bitmapDrawable;
				subImageTask(ShopInnnerImagePath,"shopInnerPic");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onGalleryClose(Bitmap uploadBitmap, BitmapDrawable bit, int imageId, String imagePath) {
		super.onGalleryClose(uploadBitmap, bit, imageId, imagePath); 
		// A path that fails the suffix check ends here with a toast, and no upload starts.
		if(!checkPhotoFormat(imagePath)){
			return ;
		}
		
		switch (imageId) {
		case 0:
			// Unlike the camera path, the view changes only when the upload succeeds, through
			// uploadSuccess.
			if(bit != null){
				IdFrontImagePath = imagePath;
				bdIdFrontImage = bit;
				subImageTask(IdFrontImagePath,"idFrontPic");
			}
			break;
		case 1:
			if(bit != null){
				IdBackImagePath = imagePath;
				bdIdBackImage = bit;
				subImageTask(IdBackImagePath,"idBackPic");
			}
			break;
		case 2:
			if(bit != null){
				ShopHeadImagePath = imagePath;
				bdShopHeadImage = bit;
				subImageTask(ShopHeadImagePath,"shopHeadPic");
			}
			break;
		case 3:
			if(bit != null){
				ShopInnnerImagePath = imagePath;
				bdShopInnnerImage = bit;
				subImageTask(ShopInnnerImagePath,"shopInnerPic");
			}
			break;
		}
	}
	
	/**
	 * Checks only how the path ends, not its contents, and is case-sensitive per listed form.
	 * "a.png" and "a.PNG" pass, "a.Jpg" fails, and "photojpg" passes because no dot is required.
	 */
	private boolean checkPhotoFormat(String path){
		boolean flag = false;
		if(!TextUtils.isEmpty(path)){
			if(path.endsWith("jpg") || path.endsWith("gif")
					|| path.endsWith("JPEG") || path.endsWith("jpeg")
					|| path.endsWith("png") || path.endsWith("JPG")
					|| path.endsWith("GIF") || path.endsWith("PNG")){
				flag = true;
			}else{
				showToast(getString(R.string.str_bank_auto_deduct_apply_tip_3));
			}
		}else{
			showToast(getString(R.string.str_bank_auto_deduct_apply_tip_4));
		}
		return flag;
	}
	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		
		hiddenProgressDialog();
	}
	
	
	
	/**
	 * Receives the upload task's messages on the thread whose looper it was created with. what 0
	 * means failure, 1 success, and 2 or 3 a missing id; the photo comes from imageName.
	 */
	Handler handler = new Handler() { 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				if(!TextUtils.isEmpty(imageName)){
					if(imageName.equals("idFrontPic")){
						handlerResult(0);
					}else if(imageName.equals("idBackPic")){
						handlerResult(2);
					}else if(imageName.equals("shopHeadPic")){
						handlerResult(4);
					}else if(imageName.equals("shopInnerPic")){
						handlerResult(6);
					}
				}
			}else if(msg.what == 1){
				if(!TextUtils.isEmpty(imageName)){
					if(imageName.equals("idFrontPic")){
						handlerResult(1);
					}else if(imageName.equals("idBackPic")){
						handlerResult(3);
					}else if(imageName.equals("shopHeadPic")){
						handlerResult(5);
					}else if(imageName.equals("shopInnerPic")){
						handlerResult(7);
					}
				}
			}else if (msg.what == 2){
				showToast("审核信息ID不可为空");
			}else if (msg.what == 3){
				showToast("代理商ACC ID不可为空");
			}
		}
		
	};
	
	
	// even tags: upload failed, odd tags: upload succeeded
	private void handlerResult(int resultTag){
		// The tag is the photo's base (front 0, back 2, head 4, inner 6) plus 1 for success; for
		// example, a successful shop head upload arrives as 5.
		switch (resultTag) {
		case 0:
			isIDFrontImageUpload = false;
			uploadFail(getString(R.string.str_bank_auto_deduct_upload_front_image_fail));
			break;
		case 1:
			isIDFrontImageUpload = true;
			idCardErrorTv.setVisibility(View.GONE);
			showToast("身份证正面照片上传成功");
			uploadSuccess(frontImage, getString(R.string.str_bank_auto_deduct_upload_front_image_success),bdIdFrontImage);
			break;
		case 2:
			isIDBackImageUpload = false;
			uploadFail(getString(R.string.str_bank_auto_deduct_upload_back_image_fail));
			break;
		case 3:
			isIDBackImageUpload = true;
			idCardErrorTv.setVisibility(View.GONE);
			showToast("身份证背面照片上传成功");
			uploadSuccess(backImage, getString(R.string.str_bank_auto_deduct_upload_back_image_success),bdIdBackImage);
			break;
		case 4:
			isShopHeadImaegUpload = false;
			uploadFail(getString(R.string.str_bank_auto_deduct_upload_shop_head_fail));
			break;
		case 5:
			isShopHeadImaegUpload = true;
			shopImageErrorTv.setVisibility(View.GONE);
			showToast("店面门头照片上传成功");
			uploadSuccess(shopHeadImage, getString(R.string.str_bank_auto_deduct_upload_shop_head_success),bdShopHeadImage);
			break;
		case 6:
			isShopInnerImageUpload = false;
			uploadFail(getString(R.string.str_bank_auto_deduct_upload_shop_inner_fail));
			break;
		case 7:
			isShopInnerImageUpload = true;
			shopImageErrorTv.setVisibility(View.GONE);
			showToast("店面内景照片上传成功");
			uploadSuccess(shopInnerImage, getString(R.string.str_bank_auto_deduct_upload_shop_inner_success),bdShopInnnerImage);
			break;
		default:
			break;
		}
	}
	
	/**
	 * On success two toasts are shown: the fixed one in handlerResult and then this resource text.
	 */
	private void uploadSuccess(ImageView image,String tip,BitmapDrawable bdnew){
		image.setImageDrawable(bdnew);
		if(tip != null){
			showToast(tip);
		}
	}
	
	/**
	 * Prefers the message stored by the failed upload; tip is shown only when that message is
	 * empty.
	 */
	private void uploadFail(String tip){ 
		if(tip != null){
			showToast(!TextUtils.isEmpty(uploadImageErrorTip) ? uploadImageErrorTip : tip);
		}
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_shop_info;
	}

	@Override
	public OnClickListener getBackClickListener() {
		return null;
	}

	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}

	@Override
	public String getBackTitle() {
		return "店铺信息";
	}
	
	@Override
	protected OnClickListener getRightTextClickListener() {
	   // The right-hand title text opens the examples screen.
	   return new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			startActivity(new Intent(EPosActiveShopInfo.this,EposActiveExamples.class));
		 	
		}
     };
		
	}
	
	@Override
	protected String getRightTextStr() {
		
		return "示例";
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Hides a field's rejection message on any focus change of that field, whether it gains or
		// loses focus.
		switch (v.getId()) {
		case R.id.epos_inputinfo_shop_name_et:
			shopNameErrorTv.setVisibility(View.GONE);
			break;
		case R.id.epos_inputinfo_addr_et:
			addrErrorTv.setVisibility(View.GONE);
			break;
		case R.id.epos_inputinfo_phonenum_et:
			phoneNumErrorTv.setVisibility(View.GONE);
			break;
		}
		
	}
	
	
}
