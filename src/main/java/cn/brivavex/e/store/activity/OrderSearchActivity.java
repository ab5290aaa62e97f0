/*
 * Lets the user either pick an order category from a list or type a number that is handed to an
 * embedded PageOrderFormView. On init the activity builds the category list from the apps
 * AppsManager reports, records each app's channel id to app id in the static kindAppIdMap, and
 * embeds the form, which receives that map. Typing switches between the category list (empty
 * input) and the form (non-empty input), and the search button pushes the text into the form and
 * refreshes it. Request results are forwarded to the form, and tapping a category opens
 * OrderSearchClassificationActivity with that category's bean. Touching outside a focused EditText
 * hides the soft keyboard.
 */
package cn.brivavex.e.store.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.adapter.OrderKindNewAdapter;
import cn.com.elneza.mobile.platform.engine.ui.bean.OrderKindBean;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageOrderFormView;
import cn.brivavex.e.store.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSearchActivity extends CommonActivity implements View.OnClickListener {
	
	private TextView searchTv;
	/**
	 * Static so that OrderSearchClassificationActivity reads the same channel-to-app-id map;
	 * initFormListView replaces it on each init, so the other activity sees the map from the
	 * latest init, or null if none has run in this process.
	 */
	public static Map<String, String> kindAppIdMap;

	private List<OrderKindBean> list;
	private OrderKindNewAdapter orderAdapter;

	private ListView order_kind_listview;
	private EditText searchEdiText;
	private ImageView backImg,delete;
	/**
	 * Latest input text, updated on every edit; it is null until the first edit, which
	 * TextUtils.isEmpty in clickSearch treats as empty.
	 */
	private String numberStr;

	private PageOrderFormView pageOrderFormView;
	private LinearLayout containerLayout;
	protected AppsManager appsManager;

	private void init() {
		searchTv=(TextView) findViewById(R.id.searchTv);
		delete=(ImageView) findViewById(R.id.order_search_delete_img);
		searchEdiText=(EditText) findViewById(R.id.searchEdiText);
		backImg=(ImageView) findViewById(R.id.searchBack);
		containerLayout = (LinearLayout)findViewById(R.id.order_search_containerLayout);
		// appsManager has to be set before initFormListView, because setOrderFormKind reads it.
		appsManager = AppsManager.getInstance();
		pageOrderFormView = new PageOrderFormView(this);
		pageOrderFormView.hiddenTitle();
		containerLayout.addView(pageOrderFormView);
		// initFormListView creates and fills kindAppIdMap, so it must run before setKindSet;
		// swapping the two would hand the form the previous map or null.
		initFormListView();
		pageOrderFormView.setKindSet(kindAppIdMap);// 传入渠道与应用编号的映射
		initEvent();
	}
	private void initEvent() {
		searchTv.setOnClickListener(this);
		backImg.setOnClickListener(this);
		delete.setOnClickListener(this);
		searchEdiText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				numberStr=searchEdiText.getText().toString();
				// Empty input shows the category list and hides the form and clear button; any
				// text reverses this, so only one of the two panels is visible at a time.
				if(TextUtils.isEmpty(numberStr)){
					delete.setVisibility(View.GONE);
					order_kind_listview.setVisibility(View.VISIBLE);
					containerLayout.setVisibility(View.GONE);
				}else{
					delete.setVisibility(View.VISIBLE);
					order_kind_listview.setVisibility(View.GONE);
					containerLayout.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBack:
			finish();
			break;
		case R.id.order_search_delete_img:
			// Clearing the text fires onTextChanged, which resets numberStr to empty and brings
			// the category list back.
			searchEdiText.setText("");
			delete.setVisibility(View.GONE);
			break;
		case R.id.searchTv:
			clickSearch();
			break;
		}
	}

	private void clickSearch() {
		// Searching with no text does nothing, and the form keeps its earlier number and results.
		if(!TextUtils.isEmpty(numberStr)){
			pageOrderFormView.setNumber(numberStr);
			pageOrderFormView.refresh();
		}
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// Success reaches the form only while it is the container's first child, as init arranges;
		// failures below are forwarded without that check.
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

	private void initFormListView() {
		// Reassigns the static map, dropping entries from any earlier instance.
		kindAppIdMap = new HashMap<String, String>();
		list = new ArrayList<OrderKindBean>();
		setOrderFormKind();
		order_kind_listview=(ListView) findViewById(R.id.order_search_kind_listview);
		orderAdapter = new OrderKindNewAdapter(this, list);
		order_kind_listview.setAdapter(orderAdapter);
		order_kind_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderSearchActivity.this, OrderSearchClassificationActivity.class);
				// The bean is passed under the "bean" extra, which
				// OrderSearchClassificationActivity reads back; the cast requires OrderKindBean to
				// implement Serializable.
				intent.putExtra("bean", (Serializable) list.get(position));
				startActivity(intent);
			}
		});
	}
	
	public void setOrderFormKind() {
		// Only the list is cleared here, not the map, so a second call keeps old channel entries
		// alongside new ones.
		list.clear();
		List<String> appsList = appsManager.getCurrentApps();
		for (String appid : appsList) {
			AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
			// Apps without an AppInfo and four hard-coded app ids are left out of both the list
			// and the map.
			if (appInfo != null && !appid.equals("1004") && !appid.equals("1003")
					&& !appid.equals("1109") 
					&& !appid.equals("1111")) {
				OrderKindBean bean = new OrderKindBean();
				// Two app ids get fixed titles; every other app shows its own name.
				if (appid.equals("1001")) {
					bean.setTitle("话费充值");
				} else if (appid.equals("1002")) {
					bean.setTitle("QQ充值");
				} else {
					bean.setTitle(appInfo.getAppName());
				}
				bean.setAppid(appid);
				bean.setParam(appInfo.getChannelId());
				bean.setDesc(appInfo.getDesc());
				// A later app with the same channel id overwrites the earlier entry in
				// kindAppIdMap, while both stay in the list.
				list.add(bean);
				// ----保持映射
				kindAppIdMap.put(appInfo.getChannelId(), appInfo.getAppId());
			}
		}
	}

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		init();
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		
	}

	@Override
	public Integer createView() {
		return R.layout.order_search_activity;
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
	/**
	 * 点击输入框以外的区域时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only ACTION_DOWN is checked, and the event always continues to super, so the touched
		// view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean result=false;
		// Returns false when nothing is focused or the focused view is not an EditText.
		if (v != null && (v instanceof EditText)) {
			// Example: an EditText at window position (20,100), 300 wide and 50 high gives right
			// 320 and bottom 150; a touch at (200,120) is inside and keeps the keyboard, while
			// (200,160) is outside and hides it. Because the bounds are strict, a touch exactly on
			// an edge counts as outside.
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				result=true;
			}
		}
		return result;
	}

}
