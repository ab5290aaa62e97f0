/*
 * Notification centre: initLayout requests command 21 under dispatch 301001, and requestSuccess
 * shows the single unread notice from the reply. The notice arrives as a JSON string in the
 * unreadnotice field and is parsed into its title, create_time and content, each written to its
 * own view. A non-zero status or a failed request shows the server description as a toast.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知中心-Activity
 * 
 * 
 */
public class EposInformActivity extends CBaseFragmentActivity {

	@Override
	public void initLayout() {
		setTitleAndContentLayoutId("通知中心",R.layout.activity_epos_inform);
		try {
			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("301001");
			requestBean.setCmdCode("21");
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		if ("21".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())) {
		if(result == null || result.getResultMap() == null || result.getResultMap().size() == 0){
			return;
		}
		
		String status = result.getResultMap().get("status");
		if("0".equals(status)){
			
			String unreadnoticestr = result.getResultMap().get("unreadnotice");
			// An empty or absent unreadnotice leaves the views unchanged, so no notice is shown.
			if(!TextUtils.isEmpty(unreadnoticestr)){
				JSONObject unreadnotice;
				try {
					// The string is parsed into a JSONObject first; the isDestory check comes
					// after parsing, just before the views are written.
					unreadnotice = NBSJSONObjectInstrumentation.init(unreadnoticestr);
					if(isDestory)
						return;
					((TextView) findViewById(R.id.title)).setText(unreadnotice.getString("title"));
					((TextView) findViewById(R.id.time)).setText(unreadnotice.getString("create_time"));
					((TextView) findViewById(R.id.content)).setText(unreadnotice.getString("content"));
				} catch (JSONException e) {
					// getString throws when a key is missing, so the views are filled in order up
					// to that key and the rest stay as laid out; for example, a notice without
					// content still shows its title and time.
					e.printStackTrace();
				}
			}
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
