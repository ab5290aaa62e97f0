/*
 * Shows the user's coupons as a paged list and, when opened from payment, lets the user pick one
 * coupon, which is then broadcast back to other screens. initView reads the intent and
 * preferences, wires the listeners and calls refresh. refresh and more send a request with
 * dispatch code 190001. requestSuccess passes matching replies to parseJsonString, which fills,
 * sorts and pages couponlist; MyAdapter draws every row straight from that list. The isRefresh
 * flag is set when a request is sent and read when its reply is parsed, and the status field holds
 * the filter that the radio buttons choose.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.coupon;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.thirdparty.QQShareUtil;
import cn.com.elneza.mobile.platform.engine.ui.bean.CouponBean;
import cn.com.elneza.mobile.platform.engine.ui.widget.PollListView;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.tencent.tauth.Tencent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券查询Activity
 */
public class CouponQueryActivity extends CommonActivity implements AdapterView.OnItemClickListener, View.OnClickListener,PollListView.OnRefreshListener {
    /** 是否支付页面跳转过来的标志 */
    public boolean isPayOrQuery;
    /**
     * Backing list for MyAdapter. A refresh reply clears it before filling it, a load-more reply
     * appends to it, and parseJsonString re-sorts the whole list after each reply.
     */
    private ArrayList<CouponBean.CouponDetailBean> couponlist;
    /**
         * 可用 0 过期 3 所有 空
     */
    private String status = "0";
    /**
     * Values sent as the "status" request parameter: "0" asks for usable coupons, "3" for past-due
     * ones and the empty string for all of them.
     */
    private final String USABLE = "0";
    private final String ALL = "";
    private final String PASTDUE = "3";
    private MyAdapter adapter;
    private RadioGroup mRadioGroup;
    private TextView couponInstructions;
    /**
     * Set only in pay mode, from the launching intent, and then sent with every request that mode
     * makes.
     */
    private String orderid, payamount;
    private PollListView listView;
    /**
     * Set to true by refresh and false by more, and read only when a reply is parsed. The value in
     * effect is whichever of the two calls ran last.
     */
    private boolean isRefresh;
    /**
     * Taken from the application's biz id and sent as "aspserviceid" in pay-mode requests only.
     */
    private String aspserviceid;
    private TextView barTitleOnlyName;
    /** 当前选中的优惠券Id */
    public String checkedCouponId;
    protected DataStoreManager dataManager;
    private String userName;
    private RelativeLayout dataNull;
    /** 解析前已有的优惠劵数量 */
    private int couponNum;

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        // The engine's entry point; all setup is done in initView.
        initView();
    }

    private void initView() {
        // The views, the adapter and couponlist must exist before refresh runs, because refresh
        // and the reply handlers touch dataNull, listView and couponlist. userName falls back to
        // the empty string when no login name is stored.
        aspserviceid = ((BaseApplication) getApplication()).getBiz_id();
        isPayOrQuery = getIntent().getBooleanExtra("isPayOrQuery", false);
        // 优惠券列表
        listView = (PollListView) findViewById(R.id.coupon_listview);
        mRadioGroup = (RadioGroup) findViewById(R.id.coupon_radioGroup);
        barTitleOnlyName = (TextView) findViewById(R.id.barTitleOnlyName);
        couponInstructions = (TextView) findViewById(R.id.couponInstructions);
        dataNull = (RelativeLayout) findViewById(R.id.data_null_layout);
        dataManager = DataStoreManager.getInstance();
        userName = dataManager.getDataFromPerference("userName", "");
        checkedCouponId = dataManager.getDataFromPerference("checkedCouponId", "");
        couponlist = new ArrayList<CouponBean.CouponDetailBean>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        listView.setonRefreshListener(this);
        addListener();

        // In pay mode the filter buttons are hidden, the filter is pinned to usable coupons, and
        // item clicks are enabled. Rows can only be picked in this mode.
        if (isPayOrQuery) {
            payamount = getIntent().getStringExtra("payamount");
            orderid = getIntent().getStringExtra("orderid");
            mRadioGroup.setVisibility(View.GONE);
            status = USABLE;
            barTitleOnlyName.setText(getResources().getString(R.string.title_usable_coupon));
            couponInstructions.setVisibility(View.GONE);
            listView.setOnItemClickListener(this);

        }
        // Loads the first page as soon as the screen is built.
        refresh();
    }

    private void addListener() {
        findViewById(R.id.leftBarImage).setOnClickListener(this);
        findViewById(R.id.coupon_RBtn_usable).setOnClickListener(this);
        findViewById(R.id.coupon_RBtn_pastDue).setOnClickListener(this);
        findViewById(R.id.coupon_RBtn_all).setOnClickListener(this);
        // The empty-data layout is clickable so the user can tap it to retry the load.
        dataNull.setOnClickListener(this);
        couponInstructions.setOnClickListener(this);
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        this.finish();
    }

    @Override
    public Integer createView() {
        return R.layout.activity_coupon_qurey;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Each filter button stores its status code and then reloads from the first page. The
        // empty layout triggers the same reload and swaps itself back to the list.
        switch (v.getId()) {
        case R.id.coupon_RBtn_usable:
            status = USABLE;
            refresh();
            break;
        case R.id.coupon_RBtn_pastDue:
            status = PASTDUE;
            refresh();
            break;
        case R.id.coupon_RBtn_all:
            status = ALL;
            refresh();
            break;
        case R.id.data_null_layout:
            refresh();
            dataNull.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            break;
        case R.id.leftBarImage:
            this.finish();
            break;
        case R.id.couponInstructions:
            // Opens the coupon instructions dialog using the dialog field declared further down.
            showDialog(R.layout.coupon_dialog_layout, dialog);
            break;
        default:
            break;
        }
    }

    /**
     * 重新请求第一页优惠券列表
     */
    private void refresh() {
        /** 是否是刷新 */
        isRefresh = true;
        // Hides the empty view and scrolls to the top before sending the request, so the list is
        // showing while the reply is awaited.
        dataNull.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setSelection(0);
        listView.showHeader();

        // The reply is recognised by dispatch code plus command code: "190001" with "1" in query
        // mode or "2" in pay mode. requestSuccess matches these as "1900011" or "1900012". An
        // empty pageindex asks for the first page.
        RequestBean requestBean = new RequestBean();
        // 业务类型编码 190001代表获取优惠券列表
        requestBean.setDispCode("190001");
        Params params = new Params();
        params.setParams("status", status);
        params.setParams("userlogin", userName);
        params.setParams("pageindex", "");

        if (isPayOrQuery) {
            requestBean.setCmdCode("2");
            params.setParams("orderprice", orderid);// 订单金额
            params.setParams("payamount", payamount);// 支付金额

            params.setParams("aspserviceid", aspserviceid);
            params.setParams("platform", "mobile");
        } else {
            requestBean.setCmdCode("1");
        }
        requestBean.setParams(params);
        // When requestHttp returns false no reply will arrive, so the pull-to-refresh state is
        // ended here and the footer text is reset.
        boolean isRequest = ((AbstractActivity) context).requestHttp(requestBean);
        if (!isRequest) {
            listView.onRefreshComplete();
            listView.setFooterViewText(context.getResources().getString(R.string.str_msg_center_loading));
        }
    }

    /**
     * Same request as refresh except pageindex is "more". The existing rows are kept, and the
     * reply's coupons are appended to them.
     */
    private void more() {
        // 加载更多,不清空已有列表
        isRefresh = false;

        listView.showHeader();
        RequestBean requestBean = new RequestBean();
        // 业务类型编码 190001代表获取优惠券列表
        requestBean.setDispCode("190001");
        Params params = new Params();
        params.setParams("status", status);
        params.setParams("userlogin", userName);
        params.setParams("pageindex", "more");

        if (isPayOrQuery) {
            requestBean.setCmdCode("2");
            params.setParams("orderprice", orderid);// 订单金额
            params.setParams("payamount", payamount);// 支付金额

            params.setParams("aspserviceid", aspserviceid);
            params.setParams("platform", "mobile");
        } else {
            requestBean.setCmdCode("1");
        }
        requestBean.setParams(params);
        boolean isRequest = ((AbstractActivity) context).requestHttp(requestBean);
        if (!isRequest) {
            // When the request cannot be sent, the footer is added back so that load-more stays
            // available.
            listView.addFooterView();
        }
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        // Only coupon-list replies are handled. For example, dispatch code "190001" with command
        // code "1" concatenates to "1900011". After parsing, the refresh indicator is ended and
        // the footer text is reset.
        if ((result.getDispCode() + result.getCmdCode()).equals("1900011")
                || (result.getDispCode() + result.getCmdCode()).equals("1900012")) {
            parseJsonString(result);
            listView.onRefreshComplete();
            listView.setFooterViewText(context.getResources().getString(R.string.str_msg_center_loading));
        }
    }

    /**
     * 解析返回的json字符串
     */
    private void parseJsonString(ResultBean result) {
        if (couponlist == null) {
            couponlist = new ArrayList<CouponBean.CouponDetailBean>();
        }
        // A refresh reply replaces the list, and a load-more reply keeps it. Either way couponNum
        // then holds the row count before this page, so couponlist.size() - couponNum is the
        // number of rows this reply added.
        if (isRefresh) {
            couponlist.clear();
        }

        couponNum = couponlist.size();
        // A reply status of "0" means success. Any other value shows the reply's desc as a toast
        // and leaves the list as it is, apart from the clear done above on refresh.
        if (((String) (result.getResultMap().get("status"))).equals("0")) {
            CouponBean bean = new CouponBean();
            bean.setRequestStatus((String) (result.getResultMap().get("status")));
            bean.setDesc((String) (result.getResultMap().get("desc")));
            
            // totalcount is stored only when the reply carries a non-empty value, and the footer
            // logic below treats an empty value as an unknown total.
            if (!TextUtils.isEmpty((CharSequence) result.getResultMap().get("totalcount"))) {
                bean.setTotalcount((String) result.getResultMap().get("totalcount"));
            }

            try {
                // The couponlist string is parsed as a JSON array. Required fields use getString,
                // so a missing one throws JSONException and ends the loop. Coupons added before
                // that point stay in the list, but the sort, adapter refresh and footer update are
                // then skipped.
                JSONArray jsonArray = NBSJSONArrayInstrumentation.init((String) result.getResultMap().get("couponlist"));
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        CouponBean.CouponDetailBean coupon = bean.new CouponDetailBean();
                        coupon.setCouponwinid(obj.getString("couponwinid"));
                        coupon.setCouponname(obj.getString("couponname"));
                        coupon.setCouponno(obj.getString("couponno"));
                        coupon.setMinorderprice(obj.getString("minorderprice"));
                        coupon.setUsevalidbegintime(obj.getString("usevalidbegintime"));
                        coupon.setUsevalidendtime(obj.getString("usevalidendtime"));

                        // These fields are optional, and a missing or null key leaves the bean's
                        // field unset. getView and the comparator treat an empty status as usable
                        // or 0.
                        if (!obj.isNull("aspserviceid")) {
                            coupon.setAspserviceid(obj.getString("aspserviceid"));
                        }
                        if (!obj.isNull("ordertime")) {
                            coupon.setOrdertime(obj.getString("ordertime"));
                        }
                        if (!obj.isNull("platform")) {
                            coupon.setPlatform(obj.getString("platform"));
                        }
                        if (!obj.isNull("status")) {
                            coupon.setStatus(obj.getString("status"));
                        }
                        if (!obj.isNull("faceprice")) {
                            coupon.setFaceprice(obj.getString("faceprice"));
                        }
                        if (!obj.isNull("puid")) {
                            coupon.setPuid(obj.getString("puid"));
                        }
                        
                        couponlist.add(coupon);
                    }
                    bean.setCouponlist(couponlist);
                    // 按照优惠券使用状态进行排序,不能使用的置后
                    if (couponlist.size() != 0) {
                        // Orders coupons by numeric status ascending, so usable ("0") comes before
                        // frozen, used and expired. Within the same status, the coupon with the
                        // earlier end time comes first. An empty status counts as 0, and an empty
                        // or unparseable end time counts as 0 milliseconds, so such a coupon sorts
                        // first within its status.
                        Comparator<CouponBean.CouponDetailBean> compareStatus = new Comparator<CouponBean.CouponDetailBean>() {

                                @Override
                            public int compare(CouponBean.CouponDetailBean lhs, CouponBean.CouponDetailBean rhs) {
                                // 优惠劵失效时间
                                    long oneTime = 0, twoTime = 0;
                                // 优惠劵状态 0 可用; 1 冻结; 2,已使用; 3,过期
                                    int oneStatus = 0, twoStatus = 0;
                                if (!TextUtils.isEmpty(lhs.getStatus())) {
                                    oneStatus = Integer.valueOf(lhs.getStatus());
                                }
                                if (!TextUtils.isEmpty(rhs.getStatus())) {
                                    twoStatus = Integer.valueOf(rhs.getStatus());
                                }
                                if (!TextUtils.isEmpty(lhs.getUsevalidendtime())) {
                                    oneTime = getTime(lhs.getUsevalidendtime());
                                }
                                if (!TextUtils.isEmpty(rhs.getUsevalidendtime())) {
                                    twoTime = getTime(rhs.getUsevalidendtime());
                                }
                                return oneStatus > twoStatus ? 1 : oneStatus == twoStatus ? oneTime < twoTime ? -1
                                        : oneTime == twoTime ? 0 : 1 : -1;
                                }
                            };
                            // The sort covers earlier pages too, so appending a page can move rows
                            // the user has already seen.
                            Collections.sort(couponlist,compareStatus);
                    }
                    notifyData();

                    // Shows the load-more footer only when the total is unknown or not yet
                    // reached, this page added rows, and it added at least 5. Example: totalcount
                    // "12", 5 rows before, 5 added gives size 10, which is not 12, and 10 - 5 = 5,
                    // so the footer is added. The next page adds 2, the size of 12 equals the
                    // total, and the footer is removed.
                    if ((TextUtils.isEmpty(bean.getTotalcount()) || Integer.parseInt(bean.getTotalcount()) != couponlist.size()) && couponNum != couponlist.size()) {
                        if (couponlist.size() - couponNum >= 5) {
                            listView.addFooterView();
                        } else {
                            listView.removeFooter();
                        }
                    } else {
                        listView.removeFooter();
                    }

                    // Pay mode never offers load-more. None of this footer logic runs when the
                    // reply's array is empty.
                    if (isPayOrQuery) {
                        listView.removeFooter();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast((String) (result.getResultMap().get("desc")));
        }
        // After a refresh, an empty list swaps the list for the tap-to-retry empty layout; this
        // also happens when the status was not "0", because the list was cleared. Load-more
        // replies leave visibility as it is.
        if (isRefresh) {
            if (couponlist.size() == 0) {
                dataNull.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                dataNull.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

            }
        }
    }

    /** 数据刷新 */
    private void notifyData() {
        // Makes MyAdapter re-read couponlist. It must be called after every change to the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        // After the base handling, the refresh state is ended and the empty layout is shown, and
        // tapping it retries through onClick.
        super.requestFail(result);
        listView.onRefreshComplete();
        dataNull.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Reads couponlist directly by position. getItem returns null and getItemId returns 0, so
     * callers such as onItemClick index couponlist themselves.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return couponlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            holderView holder;
            // A new row view has its child views looked up once and cached in its tag. A recycled
            // view reuses that cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(CouponQueryActivity.this).inflate(R.layout.coupon_listview_item, null);
                holder = new holderView();
                holder.businessType = (TextView) convertView.findViewById(R.id.businessType);
                holder.discountAmount = (TextView) convertView.findViewById(R.id.discountAmount);
                holder.effectiveTime = (TextView) convertView.findViewById(R.id.effectiveTime);
                holder.minimumPaymentAmount = (TextView) convertView.findViewById(R.id.minimumPaymentAmount);
                holder.payPlatform = (TextView) convertView.findViewById(R.id.payPlatform);
                holder.couponItemBackground = (LinearLayout) convertView.findViewById(R.id.couponItemParentLayout);
                holder.couponState = (ImageView) convertView.findViewById(R.id.couponState);
                holder.couponChecked = (ImageView) convertView.findViewById(R.id.couponChecked);
                holder.support = (TextView) convertView.findViewById(R.id.support);
                holder.minpay = (TextView) convertView.findViewById(R.id.minpay);
                holder.supportLayout = (LinearLayout) convertView.findViewById(R.id.supportLayout);
                convertView.setTag(holder);
            } else {
                holder = (holderView) convertView.getTag();
            }

            // Pay mode hides the support section and the platform label. isPayOrQuery is fixed for
            // the activity's life, so recycled rows never need them restored.
            if (isPayOrQuery) {
                holder.supportLayout.setVisibility(View.GONE);
                holder.payPlatform.setVisibility(View.GONE);
            }
            holder.businessType.setText(couponlist.get(position).getAspserviceid());
            holder.discountAmount.setText(couponlist.get(position).getFaceprice());
            holder.effectiveTime.setText(couponlist.get(position).getUsevalidendtime());
            // Shows the minimum order amount wrapped in the "满…元可用" template.
            holder.minimumPaymentAmount.setText("满" + couponlist.get(position).getMinorderprice() + "元可用");

            // "mobile" and "web" get their own labels, and any other non-empty platform gets the
            // all-platform label. An empty platform leaves the label text unchanged.
            if ("mobile".equals(couponlist.get(position).getPlatform())) {
                holder.payPlatform.setText("掌铺专用");
            } else if ("web".equals(couponlist.get(position).getPlatform())) {
                holder.payPlatform.setText("web专用");
            } else if (!TextUtils.isEmpty(couponlist.get(position).getPlatform())) {
                holder.payPlatform.setText("全平台可用");
            }

            // 不可用的优惠券, 更改成灰色界面
            if (!USABLE.equals(couponlist.get(position).getStatus()) && !isPayOrQuery) {
                holder.minpay.setTextColor(getResources().getColor(R.color.coupon_gray2));
                holder.support.setTextColor(getResources().getColor(R.color.coupon_gray2));
                holder.minimumPaymentAmount.setTextColor(getResources().getColor(R.color.coupon_gray2));
                holder.businessType.setTextColor(getResources().getColor(R.color.coupon_gray2));

                holder.couponItemBackground.setBackgroundResource(R.drawable.coupon_bg2);
                holder.couponState.setVisibility(View.VISIBLE);
                if (PASTDUE.equals(couponlist.get(position).getStatus())) {
                    holder.couponState.setBackgroundResource(R.drawable.coupon_stamp);
                } else if ("2".equals(couponlist.get(position).getStatus())) {
                    holder.couponState.setBackgroundResource(R.drawable.coupon_used);
                } else {
                    holder.couponState.setBackgroundResource(R.drawable.coupon_frozen);
                }
            } else {
                holder.couponItemBackground.setBackgroundResource(R.drawable.coupon_bg1);
                holder.couponState.setVisibility(View.GONE);
                holder.minpay.setTextColor(getResources().getColor(R.color.coupon_gray1));
                holder.support.setTextColor(getResources().getColor(R.color.coupon_gray1));
                holder.minimumPaymentAmount.setTextColor(getResources().getColor(R.color.coupon_gray1));
                holder.businessType.setTextColor(getResources().getColor(R.color.coupon_gray1));
                /*
                 * 是可用的优惠券,分为选中和未选中的状态; 当优惠券编号与保存的选中优惠券id一样的时候,显示选中标记,其余的隐藏
                 */
                if (checkedCouponId.equals(couponlist.get(position).getCouponno()) && isPayOrQuery) {
                    holder.couponChecked.setVisibility(View.VISIBLE);
                } else {
                    holder.couponChecked.setVisibility(View.GONE);
                }
            }

            // Tapping the business type text toggles between 1000 and 3 lines. isUnfold is one
            // activity-wide flag shared by all rows, so the direction of a tap depends on the last
            // tap on any row.
            final holderView view = holder;
            holder.businessType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (!isUnfold) {
                        view.businessType.setMaxLines(1000);
                        isUnfold = true;
                    } else {
                        view.businessType.setMaxLines(3);
                        isUnfold = false;
                    }

                }
            });
            return convertView;
        }

        /**
         * Caches the child views of one row, and the row keeps it as its view tag.
         */
        public class holderView {
            TextView businessType, discountAmount, effectiveTime, minimumPaymentAmount, payPlatform, support, minpay;
            LinearLayout couponItemBackground, supportLayout;
            ImageView couponState,couponChecked;
        }
    }

    /**
     * The shared expand/collapse flag toggled by the business type click listener in getView.
     */
    private boolean isUnfold;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses index position - 1, so row 0 of the list never maps to a coupon. The coupon number
        // is saved as the new selection, the coupon is sent in two broadcasts limited to this
        // app's package, and the screen closes.
        dataManager.setSharedPreference("checkedCouponId", couponlist.get(position - 1).getCouponno());
        // 通过发送广播将优惠到详细数据传递到显示界面
        Intent intent = new Intent();
        intent.setAction("PayDisplayCouponDetail");
        intent.setPackage(getPackageName());
        intent.putExtra("couponInfo", couponlist.get(position - 1));
        sendBroadcast(intent);

        // 通过发送广播将优惠到详细数据传递到修改支付金额界面
        Intent otherIntent = new Intent();
        otherIntent.setAction("updatePrice.receiver");
        otherIntent.setPackage(getPackageName());
        otherIntent.putExtra("couponInfo", couponlist.get(position - 1));
        sendBroadcast(otherIntent);
        finish();
    }

    /**
     * The instructions dialog is cancelable, and the click listener set on its delete view simply
     * hides it.
     */
    AbstractInitDialog dialog = new AbstractInitDialog() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            hiddenDialog();
        }

        @Override
        public boolean isCancel() {
            return true;
        }

        @Override
        public void initView(View view) {
            view.findViewById(R.id.delete).setOnClickListener(this);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to Tencent.handleResultData with the shared QQShareUtil listener, and
        // only when the request code is 10103 and the result is RESULT_OK.
        if (requestCode == 10103 && resultCode == RESULT_OK) {
            Tencent.handleResultData(data, QQShareUtil.qqShareListener);
        }
    }

    @Override
    public void onRefresh() {
        // The list's pull-to-refresh callback reloads from the first page.
        refresh();
    }

    @Override
    public void onMorefresh() {
        // The list's load-more callback requests the next page.
        more();
    }

    /**
     * 获取毫秒计时
     */
    public long getTime(String user_time) {
        // Parses the time with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. On a
        // ParseException it returns 0, so the comparator treats an unparseable end time like a
        // missing one.
        long time = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
