/*
 * Shows the shipping details of an e-POS order that has already been sent, and lets the user move
 * on to activation. initData reads the EPosBindInfo passed in the intent and fills the express
 * number, logistics company, ship time, consignee, address, phone and activation code, putting in
 * a placeholder when the express number or serial is empty. The arrow image opens and closes a
 * popup of the activation steps, with the "already shipped" step highlighted, and the arrow icon
 * follows the popup's state. The activate button passes the same bind info on to EPosActiving and
 * closes this screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.order.form.PopWindow;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

public class EPosActiveAlreadySendGoods extends BankAutoDeductBaseActivity implements View.OnClickListener{
	
	private TextView eposStatusWaitSendGoods ;
	
	private ImageView eposStatusArrowImg ;
	
	private Button eposStatusAlreadyActiveBtn ;
	
	private TextView eposStatusAlreadyKDNum ;
	
	private TextView eposStatusAlreadyActiveNum ;
	
	/**
	 * Set from the "eposBindInfo" intent extra in initData and passed unchanged to EPosActiving
	 * when the activate button is pressed.
	 */
	private EPosBindInfo eposBindInfo ;
	
	/**
	 * Created once in initData; onClick calls show on it in its else branch, so initData must have
	 * run before any click.
	 */
	private PopWindow mPopWindow;
	
	/**
	 * Holds the posorderinfo serial, which is shown as the activation code; it is replaced in
	 * initData.
	 */
	private String posSn = "";

	@Override
	public void initWedgits(View mCurrView) {
		
		eposStatusWaitSendGoods = (TextView)findViewById(R.id.epos_status_wait_send_goods);
		eposStatusArrowImg = (ImageView)findViewById(R.id.epos_status_arrow_image);
		eposStatusAlreadyActiveBtn = (Button)findViewById(R.id.epos_status_already_active_btn);
		eposStatusAlreadyKDNum = (TextView)findViewById(R.id.epos_status_already_kuaidi_tv);
		eposStatusAlreadyActiveNum = (TextView)findViewById(R.id.epos_status_already_activecode_tv);
		
		// Listeners are attached before initData, but clicks cannot arrive until initWedgits
		// returns, and by then the popup already exists.
		addListener();
		initData();
	}
	
	private void addListener(){
		eposStatusArrowImg.setOnClickListener(this);
		eposStatusAlreadyActiveBtn.setOnClickListener(this);
		
	}
	
	private void initData(){
		
		// The caller must supply this extra with a non-null posorderinfo, because every field
		// below is read through getPosorderinfo() with no null check.
		eposBindInfo = (EPosBindInfo)getIntent().getSerializableExtra("eposBindInfo");
		String express_number = eposBindInfo.getPosorderinfo().getExpress_number();
		posSn = eposBindInfo.getPosorderinfo().getPos_sn() ;
		eposStatusWaitSendGoods.setText("已发货");
		
		// An empty or null express number is swapped for a placeholder; for example "" puts
		// "未知订单号" into the format string instead of a blank.
		eposStatusAlreadyKDNum.setText(String.format(getString(R.string.str_epos_active_kuaidi_num),
				TextUtils.isEmpty(express_number) ? "未知订单号" : express_number));
		((TextView)findViewById(R.id.epos_status_already_kuaidi_company)).setText(String.format(getString(R.string.str_epos_active_kuaidi_company),
				eposBindInfo.getPosorderinfo().getLogistics_company()));
		((TextView)findViewById(R.id.epos_status_already_kuaidi_time)).setText(String.format(getString(R.string.str_epos_active_kuaidi_time),
				eposBindInfo.getPosorderinfo().getSend_goods_time()));
		
		((TextView)findViewById(R.id.epos_status_rec_name_tv)).setText(String.format(getString(R.string.str_epos_active_rec_name),
				eposBindInfo.getPosorderinfo().getConsignee_name()));
		((TextView)findViewById(R.id.epos_status_rec_addr_tv)).setText(String.format(getString(R.string.str_epos_active_rec_addr),
				eposBindInfo.getPosorderinfo().getConsignee_addr()));
		((TextView)findViewById(R.id.epos_status_phone_num_tv)).setText(String.format(getString(R.string.str_epos_active_phone_num),
				eposBindInfo.getPosorderinfo().getTelephone()));
		eposStatusAlreadyActiveNum.setText(String.format(getString(R.string.str_epos_active_code),TextUtils.isEmpty(posSn)?"未知激活码":posSn));
		
		View loaddingView = LayoutInflater.from(context).inflate(R.layout.epos_activing_status, null);
		TextView contentView = (TextView)loaddingView.findViewById(R.id.epos_already_send_goods);
		// Colours the "already shipped" step of the step list so this stage stands out in the
		// popup.
		contentView.setBackgroundColor(Color.parseColor("#5FBAE7"));
		contentView.setTextColor(Color.WHITE);
		if(mPopWindow == null){
			mPopWindow = new PopWindow(loaddingView, this.context, EPosActiveAlreadySendGoods.this);
		}
		// When the popup starts its own dismiss animation, the arrow is turned back to point left,
		// so the icon stays correct even when the popup closes without going through onClick.
		mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {
			@Override
			public void onAnimationDissmissStart() {
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
			}
		});
	}
	

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_active_already_send_goods;
	}

	/**
	 * Returning null adds no custom back listener; back navigation goes through onBackPressed,
	 * which just finishes.
	 */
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

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {

		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.epos_status_arrow_image:
			// Toggle: an open popup is dismissed and the arrow points left; otherwise the arrow
			// points down and the popup is shown on epos_status_layout with offsets 0 and 1.
			if(mPopWindow != null && mPopWindow.isShow()){
				mPopWindow.dissmiss();
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
			}else{
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_bottom);
				mPopWindow.show(findViewById(R.id.epos_status_layout),0,
						1);
			}
			break;
		case R.id.epos_status_already_active_btn:
			// The bind info is forwarded, and finish() keeps this screen out of the back stack
			// once activation begins.
			Intent intent = new Intent(this,EPosActiving.class);
			intent.putExtra("eposBindInfo", eposBindInfo);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		hiddenProgressDialog();
		// The result is acted on only for dispCode 060200 with cmdCode "3". A status other than
		// "0" shows desc as a toast, and "0" is silent.
		if("060200".equals(result.getDispCode())){
			if(result.getResultMap() != null){
				String status = (String) result.getResultMap().get("status");
				String desc = (String) result.getResultMap().get("desc");
				
				if("3".equals(result.getCmdCode())){
					if(!"0".equals(status)){
						showToast(desc);
					}
					
				}
			}
		}
	}
	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		hiddenProgressDialog();
		
	}

}
