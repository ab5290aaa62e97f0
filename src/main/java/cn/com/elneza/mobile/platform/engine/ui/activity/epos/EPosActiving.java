/*
 * Shows the activating step of device activation. initLayout sets the title and layout and embeds
 * a YposConnFragment that receives "type_conn" 1101 and the bind info. When the fragment reports
 * device info that contains "psamId", EPosActiveInputInfo is opened with the same bind info and
 * this screen finishes; if that key is missing, a toast is shown instead. initData then shows a
 * one-button notice, puts the order's pos_sn in the activation-code view, and builds the status
 * popup with the activing entry highlighted. The arrow image toggles the popup.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.order.form.PopWindow;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.elvotro.android.sdk.demo.YposConnFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Map;

public class EPosActiving extends CBaseFragmentActivity implements View.OnClickListener{

	private ImageView eposStatusArrowImg;
	private PopWindow mPopWindow;
	private TextView eposStatusWaitSendGoods;
	private EPosBindInfo eposBindInfo;
	private TextView eposStatusActivingCode;
	private String posSn = "";

	
	private void addListener(){
		// Needs eposStatusArrowImg, which initLayout looks up before it calls this method.
		eposStatusArrowImg.setOnClickListener(this);
	}
	
	
	private void initData(){
        showDialog();
		// The bind info is read again from the intent. This read and the getPosorderinfo() calls
		// below require the extra and its order info to be non-null.
		eposBindInfo = (EPosBindInfo)getIntent().getSerializableExtra("eposBindInfo");
		posSn = eposBindInfo.getPosorderinfo().getExpress_number();
		eposStatusWaitSendGoods.setText("激活中");
		// The activation-code view shows the order's pos_sn. posSn, set just above, holds the
		// express number instead.
		eposStatusActivingCode.setText(eposBindInfo.getPosorderinfo().getPos_sn());
		View eposActiving = LayoutInflater.from(context).inflate(R.layout.epos_activing_status, null);
		TextView eposAct = (TextView)eposActiving.findViewById(R.id.epos_activing);
		eposAct.setBackgroundColor(Color.parseColor("#5FBAE7"));
		eposAct.setTextColor(Color.WHITE);
		// The guard creates the popup only once, while the dismiss listener is set again on each
		// call.
		if(mPopWindow == null){
			mPopWindow = new PopWindow(eposActiving,context,this);
		}
		mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {
			
			@Override
			public void onAnimationDissmissStart() {
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
			}
		});

	}

    /**
     * Builds a one-button notice. Only the centre-button callback acts, by hiding the dialog; the
     * key, left and right callbacks are empty.
     */
    private void showDialog(){
        DialogWidgetBean dwb = new DialogWidgetBean();
        dwb.setContent(getString(R.string.dialogNotice));
        dwb.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
        dwb.setTitle("提示！");
        dwb.setCenterButtonString(getString(R.string.alert_dialog_iknow));
        dwb.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {
            @Override
            public void onKeyListener(int keyCode, KeyEvent event) {

            }
            @Override
            public void dialogLeftClick(View view) {

            }

            @Override
            public void dialogRightClick(View view) {

            }

            @Override
            public void dialogCenterClick(View view) {
                hiddenDialog();
            }

        });
        // This calls the inherited showDialog that takes a DialogWidgetBean, not this no-argument
        // method.
        showDialog(dwb);
    }

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The base class handles the click first, and the switch then handles only the arrow
		// image.
		super.onClick(v);
		switch(v.getId()){
		case R.id.epos_status_arrow_image:
            // The arrow toggles the popup. An open popup closes with the arrow pointing left,
            // otherwise the popup opens under the status layout with the arrow pointing down.
            if(mPopWindow != null && mPopWindow.isShow()){
                mPopWindow.dissmiss();
                eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
            } else {
                eposStatusArrowImg.setImageResource(R.drawable.arrow4_bottom);
                mPopWindow.show(findViewById(R.id.epos_status_layout),0,1);
            }
            break;
		}

	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

    @Override
    public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
        super.requestSuccess(resultBean);
        hiddenProgressDialog();
        // Only dispatch "060200" with command "3" and a status other than "0" shows the returned
        // "desc" as a toast. Every other response just hides the progress dialog.
        if("060200".equals(resultBean.getDispCode())){
            if (resultBean.getResultMap() == null) {
                return;
            }

            String stateCodeStr = resultBean.getResultMap().get("status");
            String stateDescStr = resultBean.getResultMap().get("desc");
            if ("3".equals(resultBean.getCmdCode())&& !"0".equals(stateCodeStr)) {
                showToast(stateDescStr);
                    return;
            }
        }
    }


    @Override
    public void requestFail(ResultBean resultBean) throws EngineCommonException {
        super.requestFail(resultBean);
        hiddenProgressDialog();
    }

    @Override
	public void initLayout() {
		 // The content layout must be set before the findViewById calls below, or they would find
		 // nothing.
		 this.setTitleAndContentLayoutId("激活",  R.layout.epos_activing);
		 eposStatusWaitSendGoods = (TextView)findViewById(R.id.epos_status_wait_send_goods);
		 eposStatusArrowImg = (ImageView)findViewById(R.id.epos_status_arrow_image);
		 eposStatusActivingCode = (TextView)findViewById(R.id.epos_acitving_code_value);
        // This final local copy is the one the fragment listener captures. It is separate from the
        // field that initData fills later.
        final  EPosBindInfo eposBindInfo = (EPosBindInfo)getIntent().getSerializableExtra("eposBindInfo");
		 //进入插拔设备fragment
		YposConnFragment connFragment = new YposConnFragment();
		Bundle args = new Bundle();
		args.putInt("type_conn", 1101);
		args.putSerializable("eposBindInfo", eposBindInfo);
		connFragment.setArguments(args);
		// commit() only schedules the replace, so the listener below is attached before the
		// fragment's transaction actually runs.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.epos_activing_conn_lay,
						connFragment).commit();
		connFragment
				.setmListener(new YposConnFragment.OnEposFragmentInteractionListener() {
					@Override
					public void onEposFragmentInteraction(Map<String, String> deviceInfo) {
                        // The "psamId" key decides the outcome: with it the flow moves on, and
                        // without it the user stays here and sees a toast.
                        if(deviceInfo.containsKey("psamId")){
                            Intent intent = new Intent(EPosActiving.this,EPosActiveInputInfo.class);
                            intent.putExtra("eposBindInfo",eposBindInfo);
                            startActivity(intent);
                            // Finishing after starting the next screen keeps this step off the
                            // back stack.
                            EPosActiving.this.finish();
                        }else{
                            showToast("未获取到激活码");
                        }
					}
				});
		 // These run last because both use the views looked up above.
		 addListener();
		 initData();
	}

}
