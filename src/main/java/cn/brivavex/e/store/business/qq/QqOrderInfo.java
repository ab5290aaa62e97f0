/*
 * Shows the details of a QQ recharge order passed in the launching intent, then refreshes them
 * from two network requests. initAppsView binds the views, draws the order as given, and sends two
 * queries: a marketing query keyed by order id and an order-status query keyed by the jx order id.
 * Both replies arrive in requestSuccess, which tells them apart by dispatch and command code. The
 * status reply fills the shared fields state, gameid, gamename and charegType and redraws the
 * page; the marketing reply fills the activity URLs and title. Clicks later read those fields to
 * open the activity page or to start a new purchase of the same product.
 */
package cn.brivavex.e.store.business.qq;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBussnisBean;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.business.MarketActivity;
import cn.brivavex.e.store.business.OrderInfo;
import cn.brivavex.e.store.business.XmlPullHandler;
import cn.brivavex.e.store.business.commonpage.AbstractLayoutActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情处理
 *
 */
public class QqOrderInfo extends AbstractLayoutActivity implements View.OnClickListener{
    /**
     * Parcelable order read from the intent in initAppsView; every draw dereferences it, so it
     * must be set before updateView runs.
     */
    private OrderInfo orderInfo;
    private TextView productNameTv;
    private TextView priceShow;
    private TextView priceInteger;
    private TextView priceDecimal;
    private TextView productName1Tv;
    private TextView productBuyNumTv;
    private TextView realPrice;
    private TextView productName2Tv;
    private TextView dealIdTv;
	private TextView dealTimeTv;
    private TextView chargeAccout;
    private TextView chargeCountt;
	private TextView qqDealResult;
    private LinearLayout countLayout;
	private LinearLayout priceShowLl;
	private LinearLayout couponlayout;
	private TextView couponMoney;
	private Button buyAgainButton;
    /**
     * Order status from the status reply; it stays null until that reply arrives, and
     * updateDealState shows a null status as still in progress.
     */
    private String state;
	
	private LinearLayout exerciseLl;
	private TextView exerciseTitle;
	/**
	 * Set only together with showswitch, when the marketing reply carries resultcode and
	 * showswitch both "0"; the empty start values keep the activity link inert until then.
	 */
	private String mobileshowurl="";
    private String webshowurl="";
    private String showswitch="";
    /**
     * Holds the same gameid value as the status reply; buyAgain picks the target product page from
     * it.
     */
    private String charegType;
	/**
	 * Filled from the status reply; gameid and the URL-decoded gamename build the monthly product
	 * entry in buyAgain.
	 */
	private String gameid,fillnum , gamename;
    @Override
    public int getAppsLayoutId() {
        return R.layout.qq_order_info;
    }

    @Override
    public int getLeftImageId() {
        return R.drawable.order_info_title;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.orderFormDetail);
    }

    @Override
    public View.OnClickListener getLeftOnClickListener() {
        return null;
    }

    @Override
    public View.OnClickListener getTitleOnClickListener() {
        return null;
    }

    @Override
    public void initAppsView(View view) {
        productNameTv = (TextView)view.findViewById(R.id.product_name_tv);
        priceInteger = (TextView)view.findViewById(R.id.price_integer);
        priceDecimal = (TextView)view.findViewById(R.id.price_decimal);
        productName1Tv = (TextView)view.findViewById(R.id.product_name_1_tv);
        productBuyNumTv = (TextView)view.findViewById(R.id.product_buy_num_tv);
        realPrice = (TextView)view.findViewById(R.id.real_price);
        priceShow = (TextView)view.findViewById(R.id.price_show);
        priceShow.setOnClickListener(this);
        productName2Tv = (TextView)view.findViewById(R.id.product_name_2_tv);
        dealIdTv = (TextView)view.findViewById(R.id.deal_id_tv);
		dealTimeTv = (TextView)view.findViewById(R.id.deal_time_tv);
        qqDealResult = (TextView)view.findViewById(R.id.qq_deal_result);
        chargeAccout = (TextView)view.findViewById(R.id.product_name_1_tv_account);
        chargeCountt = (TextView)view.findViewById(R.id.product_name_1_tv_tcount);

		// These views are looked up on the activity itself, not on the view passed in.
		exerciseLl=(LinearLayout)findViewById(R.id.moblie_charge_detail_exercise_layout);
		exerciseTitle=(TextView)findViewById(R.id.moblie_charge_detail_exercise_title);
		exerciseTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		priceShowLl= (LinearLayout) findViewById(R.id.price_show_ll);
		countLayout = (LinearLayout) findViewById(R.id.countLayout);
		buyAgainButton=(Button)findViewById(R.id.qq_order_info_buy_agin_button);
		priceShowLl.setOnClickListener(this);
		buyAgainButton.setOnClickListener(this);
		exerciseTitle.setOnClickListener(this);
                couponlayout = (LinearLayout)findViewById(R.id.qq_order_couponLayout);
        couponMoney=(TextView) findViewById(R.id.qq_order_couponprice);
        Intent intent = getIntent();
        // Only an isRepeat extra equal to "1" hides the buy-again button; any other value or no
        // extra leaves it shown.
        if (intent!=null&&intent.hasExtra("isRepeat")&&intent.getStringExtra("isRepeat").equals("1")){
            buyAgainButton.setVisibility(View.GONE);
        }
        // The order extra must be present, since updateView and both requests dereference it right
        // away.
        orderInfo = getIntent().getParcelableExtra("orderInfo");

        // The first draw uses intent data only and state is still null, so the status shows in
        // progress until the status reply triggers a second draw.
        updateView();
        getMarketInfo(orderInfo.getOrderId());
        queryOrderResult();
    }

    private void updateView(){
        productName1Tv.setText(orderInfo.getProductName());
        productName2Tv.setText(orderInfo.getProductName());
        // The coupon price must parse as a number, or Double.valueOf throws. Example: a real price
        // of "30" with a coupon of "5" shows "25", since the difference is computed in decimal.
        if(Double.valueOf(orderInfo.getOrdercouponprice())>0){
            realPrice.setText(new BigDecimal(orderInfo.getRealPrice()).subtract(new BigDecimal(orderInfo.getOrdercouponprice())).toPlainString());
        }else {
            realPrice.setText(orderInfo.getRealPrice());
        }
        // The dealing status is left to updateDealState, which reads the state field.
        dealIdTv.setText(orderInfo.getOrderId());
		dealTimeTv.setText(orderInfo.getDealTiem());
        chargeAccout.setText(orderInfo.getAccount());
        productBuyNumTv.setText("");
        updateTotalPrice(orderInfo.getTotalPrice());
        updateDealState(state);
        updateProduceIcon();
        // Same parse as above: a coupon above zero reveals the coupon row with its amount; zero or
        // less hides it.
        if(Double.valueOf(orderInfo.getOrdercouponprice())>0){
            couponlayout.setVisibility(View.VISIBLE);
            couponMoney.setText(orderInfo.getOrdercouponprice());
        }else {
            couponlayout.setVisibility(View.GONE);
        }

    }

    private void updateProduceIcon(){
        productNameTv.setText(orderInfo.getProductName());
        // Only game ids "1002" and "1003" set an icon; other ids set no drawable here. Bounds use
        // the minimum height for both sides, giving a square icon.
        if ("1002".equals(orderInfo.getGameId())){
            Drawable dw = getResources().getDrawable(R.drawable.qq);
            dw.setBounds(0, 0, dw.getMinimumHeight(), dw.getMinimumHeight());
            productNameTv.setCompoundDrawables(dw, null, null, null);
        }else if ("1003".equals(orderInfo.getGameId())){
            Drawable dw = getResources().getDrawable(R.drawable.state_qq_icon);
            dw.setBounds(0, 0, dw.getMinimumHeight(), dw.getMinimumHeight());
            productNameTv.setCompoundDrawables(dw, null, null, null);
        }
    }
    
    
    
    /**
     * Splits the total at the first dot, and the decimal part keeps the dot: "12.50" gives "12"
     * and ".50", "30" gives "30" and ".00", and an empty total gives "00" and "00".
     */
    private void updateTotalPrice(String totalPrice){
        if(Utils.isEmpty(totalPrice)){
            priceInteger.setText("00");
            priceDecimal.setText("00");
        }else{
            if(totalPrice.contains(".")){
                priceInteger.setText(totalPrice.subSequence(0, totalPrice.indexOf(".")));
                priceDecimal.setText(totalPrice.subSequence(totalPrice.indexOf("."),totalPrice.length()));
            }else{
                priceInteger.setText(totalPrice);
                priceDecimal.setText(".00");
            }
        }
    }
    
    /**
     * Status "0" or "2" shows success and passes "0" to updateOrderState; "1" shows failure and
     * passes "1"; empty or any other value shows in progress and passes "-200". Each redraw passes
     * the status on again.
     */
    private void updateDealState(String state) {
        if(Utils.isEmpty(state)){
            dealResutling();
            updateOrderState(orderInfo.getOrderId(),"-200");
        }else if ("0".equals(state) ||  "2".equals(state)){
            dealResutSuccess();
            updateOrderState(orderInfo.getOrderId(),"0");
        }else if ("1".equals(state)){
            dealResultFail();
            updateOrderState(orderInfo.getOrderId(),"1");
        }else {
            dealResutling();
            updateOrderState(orderInfo.getOrderId(),"-200");
        }
	}
    /**
     * 交易中
     */
    private void dealResutling() {
		Drawable dw = getResources().getDrawable(R.drawable.qq_dealing);
		// Square bounds sized by the drawable's minimum height, as in the other two status
		// helpers.
		dw.setBounds(0, 0, dw.getMinimumHeight(), dw.getMinimumHeight());
		qqDealResult.setCompoundDrawables(dw, null, null, null);
		qqDealResult.setTextColor(getResources().getColor(R.color.c_888888));
		qqDealResult.setText(getResources().getText(R.string.qq_deal_ing));
	}
    /**
     * 交易成功
     */
	private void dealResutSuccess() {
		Drawable dw = getResources().getDrawable(R.drawable.qq_deal_success);
		dw.setBounds(0, 0, dw.getMinimumHeight(), dw.getMinimumHeight());
		qqDealResult.setCompoundDrawables(dw, null, null, null);
		qqDealResult.setTextColor(getResources().getColor(R.color.c_0db700));
		qqDealResult.setText(getResources().getText(R.string.qq_deal_success));
	}

    /**
     * 交易失败
     */
	private void dealResultFail() {
		Drawable dw = getResources().getDrawable(R.drawable.qq_deal_fail);
		dw.setBounds(0, 0, dw.getMinimumHeight(), dw.getMinimumHeight());
		qqDealResult.setCompoundDrawables(dw, null, null, null);
		qqDealResult.setTextColor(getResources().getColor(R.color.red_1));
		qqDealResult.setText(getResources().getText(R.string.transaction_failure));
    }

    /**
     * Toggles the real price and flips the label text, so the label names the action the next
     * click will take.
     */
    private void showPrice(){
        if(realPrice.getVisibility() == View.GONE){
            realPrice.setVisibility(View.VISIBLE);
            priceShow.setText(getString(R.string.hind));
        }else{
            realPrice.setVisibility(View.GONE);
            priceShow.setText(getString(R.string.show));;
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the instrumentation agent before it is handled.
        NBSEventTrace.onClickEvent(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.real_price:
            // The price label and its row share one toggle.
            case R.id.price_show:
            case R.id.price_show_ll:
                showPrice();
                break;
		case R.id.moblie_charge_detail_exercise_title:
			intent=new Intent(QqOrderInfo.this,MarketActivity.class);
			// The link works only after a marketing reply stored showswitch "0". mobileshowurl
			// wins over webshowurl, and a value that is empty or the literal text null is skipped.
			// With neither URL usable, the inner break leaves the switch without starting
			// anything.
			if (!TextUtils.isEmpty(showswitch) && showswitch.equals("0")) {
				if (!TextUtils.isEmpty(mobileshowurl)&&mobileshowurl!=null&&!"null".equals(mobileshowurl)) {
					intent.putExtra("mobileshowurl", mobileshowurl);
				}else if (!TextUtils.isEmpty(webshowurl)&&webshowurl!=null&&!"null".equals(webshowurl)) {
					intent.putExtra("webshowurl",webshowurl);
				}else {
					break;
				}
				intent.putExtra("title", exerciseTitle.getText().toString());
				startActivity(intent);
			}
			break;
            case R.id.qq_order_info_buy_agin_button:
              buyAgain();
                break;
        default:
            break;
        }
    }
    /**
     * Marketing query with dispatch code "090100" and command "5"; requestSuccess recognizes its
     * reply by this same pair. An empty order id sends nothing, so no activity link appears.
     */
    private void getMarketInfo(String orderID) {
		if (!TextUtils.isEmpty(orderID)) {
            RequestBean request = new RequestBean();
			request.setDispCode("090100");
			request.setCmdCode("5");
			Params params =new Params();
			params.setParams("orderid",orderID);
			request.setParams(params);
			requestHttp(request);
		}
	}

    /**
     * charegType picks the target page: "GAME4980" opens QCQProduct with "QB", "GAME5581" opens
     * QCQProduct with "QD", and anything else opens QQProductMonth. That includes null, before the
     * status reply arrives. This page closes after the start; if any step throws, the error is
     * printed and the page stays.
     */
    private void buyAgain(){
        try {
            Intent intent = new Intent();
            intent.putExtra("appid","1002");
            if ("GAME4980".equals(charegType)) {
                intent.setClass(this,QCQProduct.class);
                intent.putExtra("typeDetail","QB");
            } else if ("GAME5581".equals(charegType)) {
                intent.setClass(this,QCQProduct.class);
                intent.putExtra("typeDetail","QD");
            } else {
                QQProductList.QqBusinessBen qqBusinessBen=new QQProductList.QqBusinessBen();
                // The count passed is a fixed "10", not the count of the earlier order.
                qqBusinessBen.setCount("10");
                qqBusinessBen.setGameId(gameid);
                // The icon is looked up in getIconMap by the gameid from the status reply.
                qqBusinessBen.setIconId((Integer) getIconMap().get(gameid));
                qqBusinessBen.setProductname(gamename);
                intent.setClass(this,QQProductMonth.class);
                intent.putExtra("typeDetail","QM");
                intent.putExtra("QqBusinessBen", qqBusinessBen);
            }
            intent.putExtra("chargeAccount", orderInfo.getAccount());
            intent.putExtra("orderInfo", orderInfo);
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void queryOrderResult(){
        // The app id must be set to the order's game id before getAppInfo, because the key, URL
        // and merchant id below come from that AppInfo.
        BaseApplication Bapplication=(BaseApplication)getApplication();
        Bapplication.setAppId(orderInfo.getGameId());
        AppInfo appInfo=Bapplication.getAppInfo();
        // The dialog is closed in requestSuccess or requestFail, whichever reply comes first.
        showProgressDialogService(R.string.update_indent_query);
        RequestBussnisBean rbb=new RequestBussnisBean();
        rbb.setNeedOrder(true);
        rbb.setEncryptKey(appInfo.getKey());
        rbb.setUri(appInfo.getUrl());
        Params params=new Params();
        params.setParams("commandid", "orderquery");
        params.setParams("protocolid", "eopmobile");
        params.setParams("merchantid", appInfo.getMerchantid());
        params.setParams("version", "1");
        // The order is identified here by its jx order id, not by the order id shown on screen.
        params.setParams("jxorderid", orderInfo.getJxorderid());
        params.setParams("mark", "");
        rbb.setParams(params);
        requestHttpOperator(rbb);

    }

    @Override
    public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
        super.requestSuccess(resultBean);
        hindProgressDialogService();
        // Both requests land here. Only the "090100"/"5" pair marks the marketing reply; every
        // other reply is parsed as the XML status reply.
        if ("090100".equals(resultBean.getDispCode()) && "5".equals(resultBean.getCmdCode())) {
            parseMarketInfo(resultBean.getResultMap());
        }else {
            XmlPullHandler xph = new XmlPullHandler();
            // The status reply body is read as XML into a flat map of field names to values.
            HashMap<String, String> resultMap = xph.parste(resultBean.getJson());
            System.out.println("resultMap=" + resultMap.toString());
            state = resultMap.get("orderstatus");
            String countString = resultMap.get("chargeCount");
            gameid = resultMap.get("gameid");
            fillnum = resultMap.get("fillnum");
            // A null gameid or missing gamename throws here, and the exception is caught and
            // printed; gamename then keeps its previous value. For "GAME51193" the decoded name is
            // replaced by a fixed name.
            try {
                gamename = URLDecoder.decode(resultMap.get("gamename"), "UTF8");
                if (gameid.equals("GAME51193")) {
                    gamename = "超级QQ";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            charegType = resultMap.get("gameid");
            // The count row is shown only for a non-empty count; otherwise its visibility is left
            // as the layout set it.
            if (ModelUtils.hasLength(countString)){
                countLayout.setVisibility(View.VISIBLE);
                chargeCountt.setText(countString);
            }
            // Redraw with the new state, which also passes the status on through updateDealState.
            updateView();
        }
    }

    @Override
    public void requestFail(ResultBean resultBean) throws EngineCommonException {
        super.requestFail(resultBean);
        // On failure only the dialog is closed; the page keeps the intent data and the earlier
        // state.
        hindProgressDialogService();
    }

    /**
     * 获取营销活动
     */
	private void parseMarketInfo(Map<String, String> map) {
		try {
			// queryPayResult holds JSON text whose "result" field is itself JSON text, parsed
			// second. A missing or malformed value throws here, before marketRuleInfo is read, and
			// skips everything below.
			JSONObject queryobj=NBSJSONObjectInstrumentation.init(map.get("queryPayResult"));
			JSONObject resultobj=NBSJSONObjectInstrumentation.init(queryobj.getString("result"));
			if (map.containsKey("marketRuleInfo")&&!TextUtils.isEmpty(map.get("marketRuleInfo"))) {
				JSONObject marketRuleInfoobj=NBSJSONObjectInstrumentation.init(map.get("marketRuleInfo"));
				if (marketRuleInfoobj.getString("resultcode").equals("0")) {
					// The URLs are stored only when both resultcode and showswitch are "0";
					// otherwise the link stays inert.
					if (marketRuleInfoobj.getString("showswitch").equals("0")) {
						showswitch=marketRuleInfoobj.getString("showswitch");
						mobileshowurl=marketRuleInfoobj.getString("mobileshowurl");
						webshowurl=marketRuleInfoobj.getString("webshowurl");
					}
				}
			}
			if (queryobj.getString("resultcode").equals("0")) {
				  // The activity row appears only when the query resultcode is "0" and
				  // marketrulename is present, non-empty and not the literal text null.
				  if (resultobj.has("marketrulename")&&!TextUtils.isEmpty(resultobj.getString("marketrulename"))&&!resultobj.getString("marketrulename").equals("null")) {
					  exerciseLl.setVisibility(View.VISIBLE);
					  exerciseTitle.setText(resultobj.getString("marketrulename"));
				}
			}
		} catch (Exception e) {
			// Any JSON error is printed and swallowed; fields and views set before the failing
			// step keep their new values.
			e.printStackTrace();
		}
	}	
}
