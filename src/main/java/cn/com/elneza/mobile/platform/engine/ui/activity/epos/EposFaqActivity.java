/*
 * Shows the FAQ text. initLayout sets the title and layout, then requests command 14 under
 * dispatch 301001, and requestSuccess renders the returned faq field as HTML in the faq view. A
 * non-zero status or a failed request shows the server description as a toast.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 常见问题-Activity
 * 
 */
public class EposFaqActivity extends CBaseFragmentActivity {

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId("常见问题",R.layout.activity_epos_faq);

		try {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("301001");
			requestBean.setCmdCode("14");
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// Only the reply to command 14 is handled; an empty or missing result map leaves the
		// screen unchanged.
		if ("14".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())) {
		if(result == null || result.getResultMap() == null || result.getResultMap().size() == 0){
			return;
		}
		
		String status = result.getResultMap().get("status");
		if("0".equals(status)){
			// Skips the view update when isDestory is set, so the faq text is written only while
			// that flag is false.
			if(isDestory)
				return;
			String faq = result.getResultMap().get("faq");
		    TextView tv = (TextView)findViewById(R.id.faq);
		    // Html.fromHtml turns the faq markup into styled text instead of showing raw tags.
		    tv.setText(Html.fromHtml(faq));
		}else{
			Toast.makeText(this, result.getResultMap().get("desc"), Toast.LENGTH_SHORT).show();
		}
	}
	}
	

	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
	}
}
