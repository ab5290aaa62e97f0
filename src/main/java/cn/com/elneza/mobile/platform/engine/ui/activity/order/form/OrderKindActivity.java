/*
 * Lets the user pick an order category and hands it back to the caller as an activity result.
 * initViews builds listMap with a fixed all-orders entry followed by one entry per current app.
 * initData then wraps those maps in beans for the adapter. A tapped row returns that entry's
 * params, appid and title and closes the screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.order.form;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.ui.adapter.OrderKindNewAdapter;
import cn.com.elneza.mobile.platform.engine.ui.bean.OrderKindBean;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** (订单查询 --大 分类 选择) */
public class OrderKindActivity extends CommonActivity {

	private List<Map<String, String>> listMap;
	private ListView order_kind_listview;
	private OrderKindNewAdapter orderAdapter;

	private TextView topTileLeft;

	/**
	 * Beans are built in listMap order, so adapter position n and listMap index n describe the
	 * same entry, which the click handler relies on.
	 */
	private void initData() {

		List<OrderKindBean> kinds = new ArrayList<OrderKindBean>();
		for (Map<String, String> kind : listMap) {
			OrderKindBean bean = new OrderKindBean();
			bean.setAppid(kind.get("appid"));
			bean.setTitle(kind.get("title"));
			bean.setParam(kind.get("params"));
			kinds.add(bean);
		}
		orderAdapter = new OrderKindNewAdapter(this, kinds);
		order_kind_listview.setAdapter(orderAdapter);

		// 列表点击事件：方法返回上级列表。并传递，用户所选大类的title和params.
		order_kind_listview.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The all-orders entry has no params, so choosing it returns a null kind with
				// appid "0".
				String kind = listMap.get(position).get("params");
				String Appid = listMap.get(position).get("appid");
				String title = listMap.get(position).get("title");
				Intent intent = new Intent();
				intent.putExtra("kind", kind);
				intent.putExtra("Appid", Appid);
				intent.putExtra("title", title);
				// RESULT_OK with these extras lets the screen that started this one for a result
				// read the choice.
				OrderKindActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initViews() {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.orderKind, R.drawable.backsingle);
		topTileLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
		order_kind_listview = (ListView) findViewById(R.id.order_kind_listview);
		setOrderFormKind();
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.order_form_kind_new;
	}

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		// initViews must run first because it fills listMap, which initData iterates.
		initViews();
		initData();
	}

	/** 设置订单大类 **/
	public void setOrderFormKind() {
		// Rebuilds the list on each call. Apps with no AppInfo and ids 1003 and 1004 are skipped,
		// and 1001 and 1002 get fixed titles instead of the app name.
		listMap = new ArrayList<Map<String, String>>();
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("appid", "0");
		map1.put("title", "全部订单");
		listMap.add(map1);
		List<String> appsList = appsManager.getCurrentApps();
		for(String appid : appsList){
			AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
			if(appInfo != null){
				Map<String, String> map = new HashMap<String, String>();
				if(!"1003".equals(appid) && !"1004".equals(appid)){
					if("1001".equals(appid)){
						map.put("title", "话费充值");
					}else if("1002".equals(appid)){
						map.put("title", "QQ业务");
					}else{
						map.put("title", appInfo.getAppName());
					}
					map.put("appid", appid);
					map.put("params", appInfo.getChannelId());
					listMap.add(map);
				}
			}
		}
	}
}
