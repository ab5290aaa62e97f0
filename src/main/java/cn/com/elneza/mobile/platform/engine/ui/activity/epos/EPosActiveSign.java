/*
 * Shows the electronic-signature step of device activation. initWedgits binds the title, arrow
 * image and sign button, then builds a status popup with the signature entry highlighted and reads
 * the EPosBindInfo from the starting intent. The arrow opens and closes the popup and swaps its
 * icon between the bottom and left drawables. The sign button passes the bind info, with type "1",
 * on to MainActivity. Both network callbacks hide the progress dialog, and one dispatch/command
 * pair can also show a toast.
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
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 *@Description:电子签名
 */
public class EPosActiveSign extends BankAutoDeductBaseActivity implements View.OnClickListener{

    private TextView eposStatusWaitSendGoods;
    private ImageView eposStatusArrowImg;
    private PopWindow mPopWindow;
    private Button inputSignBtn;
    private EPosBindInfo eposBindInfo;

    public void initWedgits(View currentView){
        BaseApplication baseApplication = (BaseApplication) EPosActiveSign.this
                .getApplication();
        // Registers this activity with the application object before any view lookup, so the
        // registration still happens if a later step throws.
        baseApplication.addchargeActivitie(this);
        eposStatusWaitSendGoods = (TextView)findViewById(R.id.epos_status_wait_send_goods);
        eposStatusArrowImg = (ImageView)findViewById(R.id.epos_status_arrow_image);
        inputSignBtn = (Button)findViewById(R.id.epos_sign_input_btn);
        // The order matters: addListener and initData both dereference the views found above, so
        // they must run after the lookups.
        addListener();
        initData();
    }
    
    
    private void addListener(){
        eposStatusArrowImg.setOnClickListener(this);
        inputSignBtn.setOnClickListener(this);
    }
    
    
    private void initData(){
    	eposStatusWaitSendGoods.setText("电子签名");
        // The status layout is inflated with no parent and handed to PopWindow as its content.
        // Only the signature entry is recoloured, which marks it as the current step.
        View eposActiving = LayoutInflater.from(context).inflate(R.layout.epos_activing_status, null);
        TextView eposSign = (TextView)eposActiving.findViewById(R.id.epos_sign);
        eposSign.setBackgroundColor(Color.parseColor("#5FBAE7"));
        eposSign.setTextColor(Color.WHITE);
        // The guard keeps a single popup per activity even if initData runs again. The dismiss
        // listener below is still set again on each call.
        if(mPopWindow == null){
            mPopWindow = new PopWindow(eposActiving,context,this);
        }
        // Resetting the arrow when the dismiss animation starts keeps the icon correct when the
        // popup closes by some route other than an arrow click.
        mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {
			
			@Override
			public void onAnimationDissmissStart() {
				eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
			}
		});
        // If the intent carries no "eposBindInfo" extra, this stays null and the sign button
        // forwards null.
        eposBindInfo = (EPosBindInfo)getIntent().getSerializableExtra("eposBindInfo");
    }


    @Override
    public void onClick(View v) {
    	NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
        case R.id.epos_status_arrow_image:
            // The check works as a toggle: an open popup is closed and the arrow points left,
            // otherwise the popup is shown under the status layout and the arrow points down.
            if(mPopWindow != null && mPopWindow.isShow()){
                mPopWindow.dissmiss();
                eposStatusArrowImg.setImageResource(R.drawable.arrow4_left);
            } else {
                eposStatusArrowImg.setImageResource(R.drawable.arrow4_bottom);
                mPopWindow.show(findViewById(R.id.epos_status_layout),0,1);
            }
            break;
        case R.id.epos_sign_input_btn:
        	Intent eposMainIntent = new Intent(EPosActiveSign.this,MainActivity.class);
            eposMainIntent.putExtra("eposBindInfo",eposBindInfo);
            eposMainIntent.putExtra("type", "1");
            startActivity(eposMainIntent);
        	break;
        }
    }


    @Override
    public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
        super.requestSuccess(resultBean);
        hiddenProgressDialog();
        // Only dispatch "060200" with command "3" and a status other than "0" shows a toast. For
        // example, status "2" shows the returned "desc", while status "0" or any other code only
        // hides the dialog.
        if("060200".equals(resultBean.getDispCode())){
            if(resultBean.getResultMap() == null){
                return;
            }


            String stateCodeStr = resultBean.getResultMap().get("status");
            String stateDescStr = resultBean.getResultMap().get("desc");
            if("3".equals(resultBean.getCmdCode()) &&
                    !"0".equals(stateCodeStr)){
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
    public Integer getLayoutResourceId() {
        return R.layout.epos_active_sign;
    }

    @Override
    public void onBackPressed(EngineActivityData mData)
            throws EngineCommonException {
        // Back simply closes this screen and does not pass anything back.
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
