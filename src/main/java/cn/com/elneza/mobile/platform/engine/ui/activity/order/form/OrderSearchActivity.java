/*
 * Provides an order search screen that switches between a category list and a results view. init
 * looks up the views, creates a PageOrderFormView inside the container, fills the category list
 * from the current apps and hands the view a static map from channel id to app id. Typing toggles
 * which of the two is visible, and the search button passes the typed text to the results view and
 * refreshes it. Request callbacks are forwarded to the results view, and tapping a category opens
 * OrderSearchClassificationActivity with that category's bean.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.order.form;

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
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单查询相关
 */
public class OrderSearchActivity extends CommonActivity implements View.OnClickListener {
    private TextView searchTv;
    private EditText searchEdiText;
    private ImageView backImg, delete;
    private LinearLayout containerLayout;
    /**
     * Latest text of the search field, updated on each change; it stays null until the user first
     * types.
     */
    private String numberStr;
    private PageOrderFormView pageOrderFormView;
    private OrderKindNewAdapter orderAdapter;
    private ListView order_kind_listview;
    private List<OrderKindBean> list;
    protected AppsManager appsManager;
    /**
     * Maps channel id to app id; being static, it is replaced on every init of this screen and
     * shared with any code that reads it.
     */
    public static Map<String, String> kindAppIdMap;
    /**
     * 初始化
     */
    private void init() {
        searchTv = (TextView) findViewById(R.id.searchTv);
        delete = (ImageView) findViewById(R.id.order_search_delete_img);
        searchEdiText = (EditText) findViewById(R.id.searchEdiText);
        backImg = (ImageView) findViewById(R.id.searchBack);
        containerLayout = (LinearLayout) findViewById(R.id.order_search_containerLayout);
        
        // appsManager must be set before initFormListView, because setOrderFormKind reads the
        // current apps through it. The map is created there before setKindSet receives it.
        appsManager = AppsManager.getInstance();
        pageOrderFormView = new PageOrderFormView(this);
        pageOrderFormView.hiddenTitle();
        containerLayout.addView(pageOrderFormView);
        initFormListView();
        pageOrderFormView.setKindSet(kindAppIdMap);
        initEvent();
    }

    private void initEvent() {
        searchTv.setOnClickListener(this);
        backImg.setOnClickListener(this);
        delete.setOnClickListener(this);
        searchEdiText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the category list and hides the results and the clear icon, and
                // any text does the reverse.
                numberStr = searchEdiText.getText().toString();
                if (TextUtils.isEmpty(numberStr)) {
                    delete.setVisibility(View.GONE);
                    order_kind_listview.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                    order_kind_listview.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.searchBack:
                finish();
                break;
            case R.id.order_search_delete_img:
                // Clearing the field fires the text watcher, which also brings the category list
                // back.
                searchEdiText.setText("");
                delete.setVisibility(View.GONE);
                break;
            case R.id.searchTv:
                clickSearch();
                break;
        }
    }

    /**
     * 点击搜索按钮
     */
    private void clickSearch() {
        // Does nothing while the field is empty or has never been typed in.
        if (!TextUtils.isEmpty(numberStr)) {
            pageOrderFormView.setNumber(numberStr);
            pageOrderFormView.refresh();
        }
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        if (pageOrderFormView != null) {
            // Success results reach the results view only while it is the container's first child;
            // the failure path below forwards without that check.
            if (containerLayout.getChildAt(0) instanceof PageOrderFormView)
                pageOrderFormView.requestSucess(result);
        }
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        super.requestFail(result);
        if (pageOrderFormView != null) {
            pageOrderFormView.requestFail(result);
        }
    }
    
    private void initFormListView() {
    	// Both collections are created before setOrderFormKind fills them. The adapter wraps this
    	// same list, so a position in the list view indexes list directly.
    	kindAppIdMap = new HashMap<String,String>();
        list = new ArrayList<OrderKindBean>();
        setOrderFormKind();
        order_kind_listview = (ListView) findViewById(R.id.order_search_kind_listview);
        orderAdapter = new OrderKindNewAdapter( this,list);
        order_kind_listview.setAdapter(orderAdapter);

        //列表点击事件：打开所选大类的订单查询页面
        order_kind_listview.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderSearchActivity.this, OrderSearchClassificationActivity.class);
                // The bean is cast to Serializable so it can travel as an extra; the opened screen
                // reads it under the key "bean".
                intent.putExtra("bean", (Serializable) list.get(position));
                startActivity(intent);
            }
        });

    }

    public void setOrderFormKind() {
        // Clears and refills list from the current apps, skipping those without AppInfo and ids
        // 1003, 1004, 1109 and 1111; ids 1001 and 1002 get fixed titles. When apps share a channel
        // id, only the last app id stays in kindAppIdMap.
        list.clear();
        List<String> appsList = appsManager.getCurrentApps();
        for(String appid : appsList){
            AppInfo appInfo = appsManager.getAppInfoByAppid(appid);
            if(appInfo != null && !appid.equals("1004")
            		&& !appid.equals("1003") 
            		&& !appid.equals("1109")
            		&& !appid.equals("1111")){
                OrderKindBean bean = new OrderKindBean();
                if(appid.equals("1001")){
                    bean.setTitle("话费充值");
                }else if(appid.equals("1002")){
                    bean.setTitle("QQ充值");
                }else{
                    bean.setTitle(appInfo.getAppName());
                }
                bean.setAppid(appid);
                bean.setParam(appInfo.getChannelId());
                bean.setDesc(appInfo.getDesc());
                list.add(bean);
                kindAppIdMap.put(appInfo.getChannelId(), appInfo.getAppId());
            }
        }

    }

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        init();
    }

    @Override
    public Integer createView() {
        return R.layout.order_search_activity;
    }

    /**
     * Left empty; the back key closes the screen through onKeyDown instead.
     */
    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        // Returns false for every key, including back after finish has already been called.
        return false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press, not a move or release, can hide the keyboard, and the event always
        // continues to the views through super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();          
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    // 判断点击位置是否在获得焦点的EditText之外，是则需隐藏软键盘
    private boolean isShouldHideInput(View v, MotionEvent event) {  
        // A touch counts as inside only when it falls strictly within the field's bounds. For a
        // field at left 10 and width 100, x 50 keeps the keyboard while x 150 or x 10 hides it. A
        // focused view that is not an EditText, or no focus at all, never hides it.
        if (v != null && (v instanceof EditText)) {  
            int[] l = { 0, 0 };  
            v.getLocationInWindow(l);  
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left  
                    + v.getWidth();  
            if (event.getX() > left && event.getX() < right  
                    && event.getY() > top && event.getY() < bottom) {  
                // 点击EditText的事件，忽略它。  
                return false;  
            } else {
                return true;  
            }  
        }  
        // 如果焦点不是EditText则忽略  
        return false;  
    } 
}
