/*
 * Drives the landline and PHS top-up entry screen. The user picks a carrier and a charge type on a
 * list screen and types an area code and number on an in-page numeric keypad, and the next step
 * queries top-up products. initAppsView binds views, initDatas prefills from an intent carrying
 * "typeDetail", addListeners wires touch, keypad and text handlers, and initAppsViewShow reloads
 * saved values. ispId, chargeType, quhString and haomString are shared state: they are saved to
 * DataStoreManager preferences before each query and read back on every onStart. A successful
 * response is parsed into a PhoneChargeProductBean and handed to PhoneChargeSelectActivity.
 */
package cn.brivavex.e.store.business.mobile;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.widget.KeybroadWidget;
import cn.com.elneza.mobile.platform.engine.ui.widget.KeybroadWidget.KeybroadClickListener;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 固话、小灵通充值主界面 Activity
 * 1、用户在此界面选择充值对象（电信、联通）和对应充值类型（固话、小灵通）之后，再输入充值号码 
 * 2、点击下一步按钮，调用查询充值商品接口
 */
public class PhoneChargeMainActivity extends AbstractChargeActivity implements
		OnClickListener, KeybroadClickListener {
	
	/**
	 * Request codes for the two list-screen launches; onActivityResult never checks them and tells
	 * the two answers apart only by the returned string.
	 */
	private static final int phone_charge_main_select_seller = 1239;
	private static final int phone_charge_main_select_chargetype = 1240;
	
	//main页面最外层的 LinearLayout
	private LinearLayout mainlinearLayout;
	//“请选择充值对象”文字标签
	private TextView phoneChargeSellerLabel,phoneChargeSeller,phoneChargeSellerArrow;
	//“充值类型”文字标签
	private TextView phoneChargeChargeTypeLabel,phoneChargeChargeType,phoneChargeChargeTypeArrow;
	// “输入号码” EditText
	private EditText qhEditText;
	private EditText hmEditText;
	private String TAG = "PhoneChargeMain";
	// “下一步”按钮
	private Button nextButton;
	/**
	 * Every Log.i call in this class is wrapped in a check of this flag, so logging stays off
	 * unless it is set to true.
	 */
	private boolean openLog = false;
	
	// 上一个页面--选择充值对象和充值类型传过来的字符串
	private String chargeTypeAndTrader;

	private String ispId = "0";//0代表联通，2代表电信
	private DataStoreManager dataStore;
	private String ispName;
	/**
	 * Area code and number as last prefilled, loaded from preferences or typed; onNextButtonClick
	 * refreshes them from the fields before saving and querying, and requestSuccess forwards them
	 * to the next screen.
	 */
	private String quhString;
	private String haomString;
	/**
	 * Set from the list screen's result; while it equals "chooseBack", getStoredDatas no longer
	 * loads ispId and chargeType, so the choice held in memory is not replaced by stored values.
	 */
	private String chooseBack;
	
	private String chargeType = "1";//1代表固话，2代表小灵通
	private String chargeTypeName;
	
	private ScrollView phoneMainPageScrollView;
	private KeybroadWidget keybroadWidget;
	
	@Override
	public int getAppsLayoutId() {
		return R.layout.phone_charge_main;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        // Each time the screen becomes visible, this activity is registered again as keypad
        // listener and the stored values are reloaded into the fields and labels.
        keybroadWidget.setKeybroadClickListener(this);
		initAppsViewShow();
	}
	
	/**
	 * phone_charge_main页面
	 */
	@Override
	public void initAppsView(View contentView) {
		if(contentView != null){
			try {
				//主页面最外层的 LinearLayout
				mainlinearLayout=(LinearLayout)findViewById(R.id.phone_charge_main_linearlayout);
				//“请选择充值对象”文字标签
				phoneChargeSellerLabel=(TextView)findViewById(R.id.phone_charge_main_select_seller_label);
				phoneChargeSeller=(TextView)findViewById(R.id.phone_charge_main_select_seller);
				phoneChargeSellerArrow=(TextView)findViewById(R.id.phone_charge_main_select_seller_arrow);
				//“充值类型”文字标签
				phoneChargeChargeTypeLabel=(TextView)findViewById(R.id.phone_charge_main_select_chargetype_label);
				phoneChargeChargeType=(TextView)findViewById(R.id.phone_charge_main_select_chargetype);
				phoneChargeChargeTypeArrow=(TextView)findViewById(R.id.phone_charge_main_select_chargetype_arrow);
				//main页面（phone_charge_main）的scrollview
				phoneMainPageScrollView = (ScrollView) findViewById(R.id.phone_charge_main_scroll_page);
				//“输入号码” EditText
				qhEditText=(EditText) contentView.findViewById(R.id.phone_charge_main_qh_editext);
				hmEditText=(EditText) contentView.findViewById(R.id.phone_charge_main_hm_editext);
				// Suppresses the system soft keyboard on both fields so digits are entered only
				// through the in-page keypad.
				hiddenSoftInput(qhEditText);
				hiddenSoftInput(hmEditText);
				// “下一步”按钮
				nextButton=(Button)findViewById(R.id.phone_charge_main_next_button);
				keybroadWidget= (KeybroadWidget) findViewById(R.id.keybroad);
				// Order matters: initDatas saves any prefilled number before initAppsViewShow
				// reads preferences back, otherwise getStoredDatas would overwrite the prefilled
				// area code and number with older saved values.
				initDatas();
				addListeners();
				initAppsViewShow();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initDatas() {
		try{
			Intent intent = getIntent();
			// Only an intent carrying "typeDetail" prefills the screen; a productName containing
			// 联通 gives ispId "0" and one containing 固话 gives chargeType "1", anything else falls
			// to 电信 ("2") and 小灵通 ("2").
			if(intent.hasExtra("typeDetail")) {
				String productName=intent.getStringExtra("productName");
				intent.getStringExtra("tempMoney");
				String nowphoneNumber=intent.getStringExtra("chargeNumber");
				if(productName.contains("联通")){
					ispName = "联通";
					ispId="0";
				}else{
					ispName = "电信";
					ispId="2";
				}
				if(productName.contains("固话")){
					chargeTypeName = "固话";
					chargeType="1";
				}else{
					chargeTypeName = "小灵通";
					chargeType="2";
				}
				// Numbers starting with 01 or 02 get a three-digit area code and all others four:
				// "01012345678" splits into "010" and "12345678", while "05712345678" splits into
				// "0571" and "2345678".
				if(nowphoneNumber.startsWith("01")||nowphoneNumber.startsWith("02")){
					showChargeNumber(nowphoneNumber,3);
				}else{
					showChargeNumber(nowphoneNumber,4);
				}
				//把号码放入本地保存起来
				saveChargeNumber();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	private void showChargeNumber(String nowphoneNumber, int quhNum) {
		try {
			// A number shorter than quhNum makes substring throw; the exception is printed and
			// both fields keep their earlier text.
			quhString = nowphoneNumber.substring(0,quhNum);//取前 quhNum 位为区号
			qhEditText.setText(quhString);
			
			haomString = nowphoneNumber.substring(quhNum);
			hmEditText.setText(haomString);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对 main 页面进行初始化显示
	 */
	private void initAppsViewShow() {		
		//获取本地存储的数据
		getStoredDatas();
		//显示保存的区号，如果是再次购买则同时显示保存的号码
		qhEditText.setText(quhString);
		// Only a "buyAgain" intent puts the stored number back; otherwise the number field is not
		// touched here and only the area code is restored.
		String type = getIntent().getStringExtra("type");
		if ("buyAgain".equals(type)) {
			hmEditText.setText(haomString);
		}
		//ispId此时可能因为从电信或联通选择页面返回，而做出改变
		changeAspIdAndChargeType();
	}
	private void changeAspIdAndChargeType() {
		// Maps the ids to display names and labels; an id outside "0"/"2" or a type outside
		// "1"/"2", such as "-1", leaves the label and name unchanged.
		if(ispId!=null&&"2".equals(ispId)){
			ispName ="电信";
			phoneChargeSeller.setText(ispName);
		}else if(ispId!=null&&"0".equals(ispId)){
			ispName ="联通";
			phoneChargeSeller.setText(ispName);
		}
		//chargeType此时可能因为从固话或小灵通选择页面返回，而做出改变
		if(chargeType!=null&&"1".equals(chargeType)){
			chargeTypeName="固话";
			phoneChargeChargeType.setText(chargeTypeName);
		}else if(chargeType!=null&&"2".equals(chargeType)){
			chargeTypeName = "小灵通";
			phoneChargeChargeType.setText(chargeTypeName);
		}
	}
	/**
	 * 选择充值对象和充值类型页面，用户选择完毕后，该页面返回
	 * 此时获取上一页面传递过来的值
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,	final Intent data) {
		// Any returned intent with a non-empty chargeTypeAndTrader is matched against the four
		// names, so one result changes either the carrier or the charge type and the other keeps
		// its value.
		if (data != null) {
			chargeTypeAndTrader = data.getStringExtra("chargeTypeAndTrader");
			if(!TextUtils.isEmpty(chargeTypeAndTrader)){
				chooseBack = data.getStringExtra("chooseBack");
				if(chargeTypeAndTrader != null && "电信".equals(chargeTypeAndTrader)){
					ispId="2";
				}
				if(chargeTypeAndTrader != null && "联通".equals(chargeTypeAndTrader)){
					ispId="0";
				}
				if(chargeTypeAndTrader != null && "固话".equals(chargeTypeAndTrader)){
					chargeType="1";
				}
				if(chargeTypeAndTrader != null && "小灵通".equals(chargeTypeAndTrader)){
					chargeType="2";
				}
				changeAspIdAndChargeType();
			}
		}
	}
	
	//把保存好的区号、号码、充值对象和充值类型读取到内存中
	private void getStoredDatas() {
		// Area code and number are always reloaded, replacing the values in memory; carrier and
		// type, defaulting to "0" and "1", load only once notIsFirstTime has been saved and while
		// chooseBack is not "chooseBack".
		dataStore = DataStoreManager.getInstance();
		quhString = dataStore.getDataFromPerference("quhString", "");
		haomString = dataStore.getDataFromPerference("haomString", "");
		if(dataStore.getBooleanFromPerference("notIsFirstTime", false)&&!"chooseBack".equals(chooseBack)){
			ispId = dataStore.getDataFromPerference("ispId", "0");
			chargeType = dataStore.getDataFromPerference("chargeType", "1");
		}
	}
	
	private void addListeners() {
		try{
			//为最外层的 linearlayout 设置监听器
			mainlinearLayout.setOnClickListener(this);
			//主页面的 充值类型 给它里面的每个组件设置一个监听器
			phoneChargeChargeTypeLabel.setOnClickListener(this);
			phoneChargeChargeType.setOnClickListener(this);
			phoneChargeChargeTypeArrow.setOnClickListener(this);
			//主页面的 充值供应商 给它里面的每个组件设置一个监听器
			phoneChargeSellerLabel.setOnClickListener(this);
			phoneChargeSeller.setOnClickListener(this);
			phoneChargeSellerArrow.setOnClickListener(this);
			//区号输入框
			qhEditText.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					qhEditText.setFocusable(true);
			        keybroadWidget.setEditText(qhEditText);
			        //为 NEXT 按钮设置 text
			        keybroadWidget.setOkBtnText("NEXT");
			        if(View.GONE == keybroadWidget.getVisibility()){
			        	keybroadWidget.setVisibility(View.VISIBLE);
			        	//将 main 页面的 scrollview 滚动到底部，以便看到键盘
			        	phoneMainPageScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			        }
					return false;
				}
			});
			//号码输入框
			hmEditText.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					hmEditText.setFocusable(true);
			        keybroadWidget.setEditText(hmEditText);
			        //为 NEXT 按钮设置 text
			        keybroadWidget.setOkBtnText("确定");
			        if(View.GONE == keybroadWidget.getVisibility()){
			        	keybroadWidget.setVisibility(View.VISIBLE);
			        	//将 main 页面的 scrollview 滚动到底部，以便看到键盘
			        	phoneMainPageScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			        }
					return false;
				}
			});
			//为键盘添加接口，接口是键盘的监听事件
			keybroadWidget.setKeybroadClickListener(this);
			//为键盘右下角的“确定”和“NEXT”按钮，添加接口		
			keybroadWidget.setKeyClickListener(new OnClickListener(){

				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Button sureBtnButton = (Button) v;
					// The label set by setOkBtnText decides the action: "确定" hides the keypad and
					// submits through onNextButtonClick, "NEXT" moves input to the number field
					// and relabels the key.
					if("确定".equals(sureBtnButton.getText().toString())){
						keybroadWidget.setVisibility(View.GONE);
						onNextButtonClick();
					}else if("NEXT".equals(sureBtnButton.getText().toString())){
						hmEditText.requestFocus();
						keybroadWidget.setEditText(hmEditText);
				        //为 NEXT 按钮设置 text 为 确定
				        keybroadWidget.setOkBtnText("确定");
					}
				}
				
			});
			// “下一步” 按钮
			nextButton.setOnClickListener(this);
			//为 区号 输入框 设置文本变化监听器
			qhEditText.addTextChangedListener(new TextWatcher(){

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {					
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The next button is disabled only when both fields are empty; text in either
					// enables it, leaving the full checks to onNextButtonClick.
					if(TextUtils.isEmpty(s) && TextUtils.isEmpty(hmEditText.getText().toString())){
						nextButton.setEnabled(false);
					}else{
						nextButton.setEnabled(true);
					}					
				}

				public void afterTextChanged(Editable s) {					
				}
				
			});
			//为 号码 输入框 设置文本变化监听器
			hmEditText.addTextChangedListener(new TextWatcher(){

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {					
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Same rule as the area-code watcher, with the two fields swapped.
					if(TextUtils.isEmpty(s) && TextUtils.isEmpty(qhEditText.getText().toString())){
						nextButton.setEnabled(false);
					}else{
						nextButton.setEnabled(true);
					}					
				}

				public void afterTextChanged(Editable s) {					
				}
				
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//键盘的 key 按压后产生数字放入 EditText， KeybroadClick 接口进行监听
	public void getKeyValue() {
		//如果 区号 是被选中得，则向 区号 里填入数字，填完后判断长度如果小于4则键盘继续播放声音
		//如果填入的是第四个数字，则键盘不再播放声音
		if(qhEditText.isFocused()){
			// insertNumAfterSelector returns the insertion position, used to place the cursor just
			// after the new digit; at four or more characters the cursor is not moved and setPlay
			// is switched off.
			int selectionStartPos = keybroadWidget.insertNumAfterSelector(qhEditText);
			String qhSring = qhEditText.getText().toString();
			if(qhSring.length() < 4){
				keybroadWidget.setPlay(true);
				qhEditText.setSelection(selectionStartPos + 1);
			}else{
				keybroadWidget.setPlay(false);
			}
		}else if(hmEditText.isFocused()){
			//如果 号码 是被选中得，则向 号码 里填入数字，第5位前插入空格，填完后判断长度如果小于9则键盘继续播放声音
			//否则键盘不再播放声音
			keybroadWidget.insertNumAfterSelector(hmEditText);
			String hmSring = hmEditText.getText().toString();
			// Reaching exactly five characters puts a space after the fourth, so "12345" becomes
			// "1234 5" (six characters); text already past five characters gets no further spaces.
			if(hmSring.length() == 5){
				hmSring = hmSring.substring(0,4)+" "+hmSring.charAt(hmSring.length() - 1);
				hmEditText.setText(hmSring);
			}
			// The length counts the space, so nine characters such as "1234 5678" hold eight
			// digits; the cursor is always put at the end, whatever the insertion point was.
			if(hmSring.length() < 9){
				keybroadWidget.setPlay(true);
				hmEditText.setSelection(hmSring.length());
			}else{
				keybroadWidget.setPlay(false);
			}
		}
	}
	@Override
	public void onResume(EngineActivityData engineActivityData) throws EngineCommonException {
		super.onResume(engineActivityData);
	}
	@Override
	public void getKeyValueWhenDel() {
		// Deletes the character before the cursor; unless the area code has focus the number field
		// is the target, and a cursor at position 0 deletes nothing.
		int part_input_selectionStartPos = 0;
		Editable part_input_edtText;
		if(qhEditText.isFocused()){
			part_input_selectionStartPos = qhEditText.getSelectionStart();
			part_input_edtText = qhEditText.getText();
			keybroadWidget.setPlay(true);
		}else{
			part_input_selectionStartPos = hmEditText.getSelectionStart();
			part_input_edtText = hmEditText.getText();
			keybroadWidget.setPlay(true);
		}
		//光标在开头时没有可删除的字符
		if(part_input_selectionStartPos > 0){
			part_input_edtText.delete(part_input_selectionStartPos-1, part_input_selectionStartPos);
		}
		// The keypad widget receives the trimmed text left after the deletion.
		keybroadWidget.setValue(part_input_edtText.toString().trim());
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public String getTitleString() {
		return getString(R.string.phone_charge_main_title_textview_center);
	}

	@Override
	public OnClickListener getLeftOnClickListener() {
		return null;
	}

	@Override
	public OnClickListener getTitleOnClickListener() {
		// Tapping the title closes this screen.
		return new OnClickListener(){
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		};
	}

	@Override
	public void onCloseActivityReceiver(int closeObjectCode) {
		// Finishes this screen for any close code of 6 or less and ignores larger codes.
		if(closeObjectCode <= 6){
			this.finish();	
		}
	} 	
	
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		try{
			switch(v.getId()){
				// 点击main页面的linearlayout，此时如果键盘处于可见状态，则隐藏键盘
				case R.id.phone_charge_main_linearlayout:
					if (keybroadWidget.getVisibility() == View.VISIBLE) {
						keybroadWidget.setVisibility(View.GONE);
					}
					break;
				// 选择充值对象					
				case R.id.phone_charge_main_select_seller_label:
				case R.id.phone_charge_main_select_seller:
				case R.id.phone_charge_main_select_seller_arrow:
					// Opens the list screen in mode "1" with the current carrier name; the chosen
					// value comes back through onActivityResult.
					Intent sellerIntent=new Intent(PhoneChargeMainActivity.this,PhoneChargeList.class);
					sellerIntent.putExtra("whichOne", "1");
					chargeTypeAndTrader = ispName;
					sellerIntent.putExtra("chargeTypeAndTrader", chargeTypeAndTrader);
					startActivityForResult(sellerIntent, phone_charge_main_select_seller);
					break;
				case R.id.phone_charge_main_select_chargetype_label:
				case R.id.phone_charge_main_select_chargetype:
				case R.id.phone_charge_main_select_chargetype_arrow:
					// Opens the same list screen in mode "2" with the current charge type name.
					Intent chargetypeIntent=new Intent(PhoneChargeMainActivity.this,PhoneChargeList.class);
					chargetypeIntent.putExtra("whichOne", "2");
					chargeTypeAndTrader = chargeTypeName;
					chargetypeIntent.putExtra("chargeTypeAndTrader", chargeTypeAndTrader);				
					startActivityForResult(chargetypeIntent, phone_charge_main_select_chargetype);
					break;
				// 点击下一步按钮，判断输入是否合法，合法则查询商品，否则 Toast 提示
				case R.id.phone_charge_main_next_button:
					onNextButtonClick();
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void onNextButtonClick() {
		String errorString = null;
		try {
			// Spaces inserted by getKeyValue are stripped first, so "1234 5678" is checked and
			// sent as "12345678"; fewer than six digits is rejected.
			quhString = qhEditText.getText().toString().trim();
			haomString = hmEditText.getText().toString().replaceAll(" ", "");
			// Checks run in a fixed order and only the first failing one is shown; "-1" in ispId
			// or chargeType leads to the prompts to choose a carrier or a charge type.
			if("-1".equals(ispId)){
				errorString = "请选择代理商";
			}else if("-1".equals(chargeType)){
				errorString = "请选择充值类型";
			}else if(quhString == null || "".equals(quhString)){
				errorString = "区号不能为空，请填写区号";
			}else if (TextUtils.isEmpty(haomString)) {
				errorString = "请填写电话号码";
			}else if(haomString.length() < 6){
				errorString = "请填写正确的电话号码";
			}
			if(errorString == null){
				// The numbers are saved before querying so a later onStart restores them; the
				// progress dialog opened here is closed at the start of requestSuccess.
				saveChargeNumber();
				showSpecialProgressDialog(R.string.seach_sending);
				queryProducts(quhString,haomString,chargeType,ispId);
			}else{
				showToast(errorString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also clears the stored "type" and sets notIsFirstTime, which lets getStoredDatas load
	 * carrier and type from then on.
	 */
	private void saveChargeNumber() {
		try {
			dataStore = DataStoreManager.getInstance();
			dataStore.setSharedPreference("ispId", ispId);
			dataStore.setSharedPreference("chargeType", chargeType);
			dataStore.setSharedPreference("quhString", quhString);
			dataStore.setSharedPreference("haomString", haomString);
			dataStore.setSharedPreference("type", "");
			dataStore.setSharedPreference("notIsFirstTime", true);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
		super.requestSuccess(resultBean);
		hiddenSpecialProgressDialog();
		if(openLog){
			Log.i(TAG,"requestSuccess---->result="+resultBean.getJson());
		}
		PhoneChargeProductBean phoneChargeProductBean;
		try {
			phoneChargeProductBean = getPhoneChargeProductBeanFromResult(resultBean);
			if(phoneChargeProductBean != null){
				// Code "00000" opens PhoneChargeSelectActivity with the parsed bean, number and
				// display names; "19007" shows the session-timeout dialog; any other code shows
				// the server's resultDesc, or a generic failure text when it is blank.
				if("00000".equals(phoneChargeProductBean.getResultCode())){
					Intent phoneChargeSelectActivityIntent = new Intent(PhoneChargeMainActivity.this, PhoneChargeSelectActivity.class);
					phoneChargeSelectActivityIntent.putExtra("phoneChargeProductBean", phoneChargeProductBean);
					phoneChargeSelectActivityIntent.putExtra("appid", appid);					
					phoneChargeSelectActivityIntent.putExtra("quhString", quhString);
					phoneChargeSelectActivityIntent.putExtra("haomString", haomString);
					phoneChargeSelectActivityIntent.putExtra("ispName", ispName);
					phoneChargeSelectActivityIntent.putExtra("chargeTypeName", chargeTypeName);	
					if(openLog){
						Log.i(TAG,"查询商品列表接口传过去的appid是"+appid);			
					}
					startActivity(phoneChargeSelectActivityIntent);			
				}else if("19007".equals(phoneChargeProductBean.getResultCode())){
					showTimeOutDialog(getString(R.string.sessinTitmeout));
				}else if(phoneChargeProductBean.getResultDesc() == null || "".equals(phoneChargeProductBean.getResultDesc().trim())){
					showToast("服务器异常，查询商品失败！");
				}else{
					showToast(phoneChargeProductBean.getResultDesc());
				}
			}else{
				// A null bean means the response could not be parsed.
				showToast("服务器异常，查询商品失败");
				if(openLog){
					Log.i(TAG,"查询商品列表接口返回的结果为空");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private PhoneChargeProductBean getPhoneChargeProductBeanFromResult(
			ResultBean resultBean) {
		PhoneChargeProductBean phoneChargeProductBean = null;
		try {
			phoneChargeProductBean = new PhoneChargeProductBean();
			// Every field is read with getString, which throws JSONException when a key is
			// missing; the catch turns any such failure, including one inside a single list item,
			// into a null return.
			JSONObject resultJsonObject = NBSJSONObjectInstrumentation.init(resultBean.getJson());
			phoneChargeProductBean.setResultCode(resultJsonObject.getString("resultCode"));
			phoneChargeProductBean.setResultDesc(resultJsonObject.getString("resultDesc"));
			phoneChargeProductBean.setCityName(resultJsonObject.getString("cityName"));
			phoneChargeProductBean.setIspName(resultJsonObject.getString("ispName"));
			phoneChargeProductBean.setIndexMoney(resultJsonObject.getString("indexMoney"));
			phoneChargeProductBean.setProvinceName(resultJsonObject.getString("provinceName"));
			phoneChargeProductBean.setRqRm(resultJsonObject.getString("rqRm"));
			// The product list is built only for code "00000"; other codes leave the bean with
			// just the header fields. dataList is read as a string and parsed again into an array,
			// and an empty array yields an empty list.
			if("00000".equals(phoneChargeProductBean.getResultCode())){
				String dataListString = resultJsonObject.getString("dataList");
				JSONArray dataListJsonArray = NBSJSONArrayInstrumentation.init(dataListString);
				int arrayLength = dataListJsonArray.length();
				ArrayList<MobileChargeProductBean> phoneChargeProductList = new ArrayList<MobileChargeProductBean>();
				for(int i = 0; i < arrayLength;i++){
					JSONObject onlineBusnsJsonObject = dataListJsonArray.getJSONObject(i);
					MobileChargeProductBean phoneChargeProductListBean = new MobileChargeProductBean();
					phoneChargeProductListBean.setOnline_id(onlineBusnsJsonObject.getString("online_id"));
					phoneChargeProductListBean.setOrder_source(onlineBusnsJsonObject.getString("order_source"));
					phoneChargeProductListBean.setProduct_citycode(onlineBusnsJsonObject.getString("product_citycode"));
					phoneChargeProductListBean.setProduct_content(onlineBusnsJsonObject.getString("product_content"));
					phoneChargeProductListBean.setProduct_delaytime(onlineBusnsJsonObject.getString("product_delaytime"));
					phoneChargeProductListBean.setProduct_id(onlineBusnsJsonObject.getString("product_id"));
					phoneChargeProductListBean.setProduct_ispId(onlineBusnsJsonObject.getString("product_ispId"));
					phoneChargeProductListBean.setProduct_maxmoney(onlineBusnsJsonObject.getString("product_maxmoney"));
					phoneChargeProductListBean.setProduct_minmoney(onlineBusnsJsonObject.getString("product_minmoney"));
					phoneChargeProductListBean.setProduct_name(onlineBusnsJsonObject.getString("product_name"));
					phoneChargeProductListBean.setProduct_price(onlineBusnsJsonObject.getString("product_price"));
					phoneChargeProductListBean.setProduct_provinceid(onlineBusnsJsonObject.getString("product_provinceid"));
					phoneChargeProductListBean.setProduct_schanneltype(onlineBusnsJsonObject.getString("product_schanneltype"));
					phoneChargeProductListBean.setProduct_splitflag(onlineBusnsJsonObject.getString("product_splitflag"));
					phoneChargeProductListBean.setProduct_type(onlineBusnsJsonObject.getString("product_type"));
					phoneChargeProductListBean.setProduct_waittime(onlineBusnsJsonObject.getString("product_waittime"));
					phoneChargeProductListBean.setRetail_price(onlineBusnsJsonObject.getString("retail_price"));
					phoneChargeProductListBean.setUser_id(onlineBusnsJsonObject.getString("user_id"));
					phoneChargeProductListBean.setIsp_name(onlineBusnsJsonObject.getString("isp_name"));
					phoneChargeProductListBean.setCity_name(onlineBusnsJsonObject.getString("city_name"));
					phoneChargeProductListBean.setProvince_name(onlineBusnsJsonObject.getString("province_name"));
					phoneChargeProductList.add(phoneChargeProductListBean);
				}
				phoneChargeProductBean.setPhoneChargeProductList(phoneChargeProductList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return phoneChargeProductBean;
	}
	
	@Override
	public void requestFail(ResultBean resultBean) throws EngineCommonException {
		super.requestFail(resultBean);
	}

	public void hiddenSoftInput(EditText editText){
		// On API level 10 or lower the field gets TYPE_NULL input so focus brings up no keyboard;
		// higher levels keep the input type and hide the window's soft input instead.
		if(android.os.Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(InputType.TYPE_NULL);
		}else {
			this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				// Both keyboard-on-focus setter names are invoked by reflection, each in its own
				// try, so a platform lacking either one only prints a stack trace and the other
				// attempt still runs.
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
