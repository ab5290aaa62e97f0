/*
 * Shows the screen reporting that POS activation is complete. initWedgits registers the activity
 * with the application, looks up its views, attaches this class as their click listener and builds
 * a popup holding a status view. Clicking the arrow toggles that popup. The receive-money and help
 * views open other screens, each passing on the "eposBindInfo" extra from the intent that opened
 * this screen. Server callbacks hide the progress dialog, and one specific response can show a
 * toast.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.graphics.Color;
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
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 新POS激活结果
 *
 */
public class EPosActiveFinish extends BankAutoDeductBaseActivity implements View.OnClickListener{
	/**POS机激活界面*/
	private TextView eposStatusWaitSendGoods;
	/**激活状态箭头图角*/
	private ImageView eposStatusArrowImg;
	/**POS领款*/
	private TextView eposRecMoney;
	/**帮助*/
	private Button eposHelpBtn;
	/**显示激活状态*/
	private PopWindow mPopWindow;
	
	@Override
	public void initWedgits(View v) {
		// Registers this activity with the application object before any view setup takes place.
		BaseApplication baseApplication = (BaseApplication) this.getApplication();
		baseApplication.addchargeActivitie(this);
		eposStatusWaitSendGoods = (TextView) findViewById(R.id.epos_status_wait_send_goods);
		eposStatusArrowImg = (ImageView) findViewById(R.id.epos_status_arrow_image);
		eposRecMoney = (TextView) findViewById(R.id.epos_acitve_finish_rec_money);
		eposHelpBtn = (Button) findViewById(R.id.epos_active_finish_help);
		
		// Both calls must come after the findViewById lookups, because they dereference the view
		// fields assigned just above.
		addListener();
		initData();
	}
	
	/**
	 * 添加监听
	 */
	private void addListener() {
		eposStatusArrowImg.setOnClickListener(this);
		eposRecMoney.setOnClickListener(this);
		eposHelpBtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		eposStatusWaitSendGoods.setText("激活完成");
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent so the status view is owned by the popup rather than
		// attached to this screen's layout.
		View v = inflater.inflate(R.layout.epos_activing_status, null);
		TextView tv = (TextView)v.findViewById(R.id.epos_actived);
		tv.setBackgroundColor(Color.parseColor("#5FBAE7"));
		tv.setTextColor(Color.WHITE);
		if(mPopWindow == null){
			mPopWindow = new PopWindow(v,context,this);
		}
		// Resets the arrow to left-pointing whenever the popup's dismiss animation starts, so the
		// arrow stays in step even when the popup closes without the arrow being clicked.
		mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {
			@Override
			public void onAnimationDissmissStart() {
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
			}
		});
	}
	
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		// Back simply closes this screen.
		finish();
	}
	
	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_active_finish;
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

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.epos_status_arrow_image:	//显示激活状态
			// The arrow tracks the popup: downward while it is shown, left while it is hidden.
			if(mPopWindow != null && mPopWindow.isShow()){
				mPopWindow.dissmiss();
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
			}else{
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_bottom);
				// Anchors the popup to the status layout with offsets 0 and 1.
				mPopWindow.show(findViewById(R.id.epos_status_layout),0,1);
			}
			break;
		case R.id.epos_acitve_finish_rec_money:	//去领款
			Intent takeIntent = new Intent(this, EposTakeActivity.class);
			takeIntent.putExtra("eposBindInfo",
					getIntent().getSerializableExtra("eposBindInfo"));
			startActivity(takeIntent);
			// Finishing here keeps this screen from coming back when the user presses back from
			// the receive-money screen, whereas the help screen returns here.
			finish();
			break;
		case R.id.epos_active_finish_help:	//激活帮助
			Intent helpIntent = new Intent(this,EPosOperationHandBook.class);
			helpIntent.putExtra("eposBindInfo",
					getIntent().getSerializableExtra("eposBindInfo"));
			startActivity(helpIntent);
			break;
		}
	}
	
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		hiddenProgressDialog();
		//提示激活失败状态
		String srvCode = result.getDispCode();
		// A toast appears only when the display code is "060200", a result map exists, the command
		// code is "3" and status is not "0". For example, status "1" shows desc, and a missing
		// status also shows it, since "0" never equals null.
		if("060200".equals(srvCode)){
			if(result.getResultMap() != null){
				String errcode = (String)result.getResultMap().get("status");
				String desc = (String)result.getResultMap().get("desc");
				String cmdCode = result.getCmdCode();
				if("3".equals(cmdCode)){
					if(!"0".equals(errcode))
						showToast(desc);
				}
			}
		}
	}
	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		// After the base class handles the failure, the progress dialog is hidden, as it is on
		// success.
		hiddenProgressDialog();
	}
}
