/*
 * Shows the order form for one category chosen in OrderSearchActivity. Init reads the
 * OrderKindBean passed under the "bean" extra and shows its title. It then embeds a
 * PageOrderFormView set to that bean's param and calls the form's OnResume. Finally it hands the
 * form the static channel-to-app-id map from OrderSearchActivity. Request results are forwarded to
 * the form, and both the title back button and the back key finish the activity.
 */
package cn.brivavex.e.store.activity;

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

public class OrderSearchClassificationActivity extends CommonActivity implements View.OnClickListener {

	private PageOrderFormView pageOrderFormView;
	private TextView titleName;
	private OrderKindBean bean;
	private ImageView back;
	private LinearLayout containerLayout;

	private void Init() {
		// Requires the starting intent to carry extras with an OrderKindBean under "bean";
		// getExtras returns null for an intent without extras, and that would throw here.
		bean=(OrderKindBean) getIntent().getExtras().get("bean");
		titleName=(TextView) findViewById(R.id.orderTitleName);
		titleName.setText(bean.getTitle());
		back=(ImageView) findViewById(R.id.orderTitleBack);
		back.setOnClickListener(this);
		containerLayout = (LinearLayout)findViewById(R.id.orderView);
		pageOrderFormView = new PageOrderFormView(this);
		// The param is the channel id that setOrderFormKind stored in the bean, the same key used
		// in kindAppIdMap.
		pageOrderFormView.setCurrentKind(bean.getParam());
		pageOrderFormView.hiddenTitle();
		// OnResume is called before the form is added to the layout and before setKindSet supplies
		// the map.
		pageOrderFormView.OnResume();
		containerLayout.addView(pageOrderFormView);
		// Reads the static map built by OrderSearchActivity, which is null if that activity has
		// not initialised in this process.
		pageOrderFormView.setKindSet(OrderSearchActivity.kindAppIdMap);// 传入渠道与应用编号的映射
	}
	
	
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// Same gate as in OrderSearchActivity: success reaches the form only while it is the
		// container's first child, and failures are forwarded whenever the form exists.
		if (pageOrderFormView!=null && containerLayout.getChildAt(0) instanceof PageOrderFormView) {
			pageOrderFormView.requestSucess(result);
		}
	}
	
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		if(pageOrderFormView!=null){
			pageOrderFormView.requestFail(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderTitleBack:
			finish();
			break;
		}
	}
	
	
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		Init();
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		
	}

	@Override
	public Integer createView() {
		return R.layout.order_search_classification;
	}
	
	  /**
     * 按了back键，返回到上一页
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

}
