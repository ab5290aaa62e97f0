/*
 * Shows one order category screen: it reads the category bean passed in the launching intent,
 * titles the page with it and embeds a form view set to that category. Request results that reach
 * the activity through requestSuccess and requestFail are handed on to the embedded form view. The
 * back arrow or the hardware back key closes the screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.order.form;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.OrderKindBean;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageOrderFormView;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class OrderSearchClassificationActivity extends CommonActivity implements View.OnClickListener{
	private TextView titleName;
	private ImageView back;
	private PageOrderFormView pageOrderFormView;
	private LinearLayout containerLayout;
	//充值类型来源
	private OrderKindBean bean;
	/** 初始化数据 */
	private void Init() {
		// Throws if the intent carries no extras or no "bean" entry; the bean supplies both the
		// title and the category given to the form view.
		bean=(OrderKindBean) this.getIntent().getExtras().get("bean");
		titleName=(TextView) this.findViewById(R.id.orderTitleName);
		titleName.setText(bean.getTitle());
		back=(ImageView) this.findViewById(R.id.orderTitleBack);
		back.setOnClickListener(this);
		containerLayout=(LinearLayout) this.findViewById(R.id.orderView);
		pageOrderFormView=new PageOrderFormView(OrderSearchClassificationActivity.this);
		pageOrderFormView.setCurrentKind(bean.getParam());
		pageOrderFormView.hiddenTitle();
		pageOrderFormView.OnResume();
		containerLayout.addView(pageOrderFormView);
		// The category set comes from a static map on OrderSearchActivity, so the form gets
		// whatever that class last stored there; it is applied after the view is already in the
		// layout.
		pageOrderFormView.setKindSet(OrderSearchActivity.kindAppIdMap);
	}
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);

		// Success results reach the form only while the form view is the container's first child,
		// whereas failures below are forwarded whenever the view exists.
		if(pageOrderFormView != null && containerLayout.getChildAt(0) instanceof PageOrderFormView){
			pageOrderFormView.requestSucess(result);
		}
	}
	
	@Override
	public void requestFail(ResultBean result)throws EngineCommonException {
		super.requestFail(result);
		if(pageOrderFormView != null){
			pageOrderFormView.requestFail(result);
		}
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.orderTitleBack:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		Init();
	}
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		
	}
	@Override
	public Integer createView() {
		
		return R.layout.order_search_classification;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
	    // Back finishes the screen here; the method returns false for every key and never calls
	    // the superclass handler.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	     
	    	finish();
	     
	    }
	    
	    return false;
	   }
}
