/*
 * A LinearLayout that inflates the payment panel, shows the amount split into integer and
 * fractional parts, and decides from stored preferences whether a payment password is required or
 * password-free payment applies. The host activity calls updataView with itself and a
 * PayCommonBean, which requests market-rule info and picks the password panel. The host then
 * passes HTTP replies to requestSuccess or requestFail, which dispatch by dispatch and command
 * code to the parsers below. A receiver registered at construction applies a coupon picked in
 * CouponQueryActivity, and closeBroadcastReceiver must later unregister it.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayCommonBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.ui.activity.coupon.CouponQueryActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.CouponBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.LocResultBean;
import cn.com.elneza.mobile.platform.engine.ui.listener.PayCommonListener;
import cn.com.elneza.mobile.platform.engine.ui.utils.GetMyLocation;
import cn.com.elneza.mobile.platform.engine.ui.utils.PayRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivityOk;
import cn.brivavex.e.store.business.MarketActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWidget extends LinearLayout{
	private Context context;
	// 最大支付额度
	private int SINGLELIMIT = 200;// 200

	/**
	 * Cumulative limit, compared against the stored "updateAmount" plus the current amount. It is
	 * read from "hightestLimit" with fallback "200" in the flag "1" branch; otherwise the field
	 * keeps its value, 2000 at start.
	 */
	private int HIGHTLIMIT = 2000;// 2000
	// ******支付部分**********
	private ScrollView scroll;
	private TextView payMoney;
	private TextView payMoneyTitle;
	private TextView noConditions;
	private ImageView clearMarket;
	private TextView oldMoney;
	private TextView backTow_money;
	private TextView jg_money;
	private RelativeLayout zhtLayout;
	private ImageView zhtImageview;
	boolean isZhe = false;
	private LinearLayout showPriceLl;

	private EditText pwdedit;
	private LinearLayout line;

	private CheckBox noPwdChoice;
	private Button confirmPay;
	private TextView noPwdOpen;

	private LinearLayout noPwdClose;

	private TextView noPwdCanUse;
	// *****优惠规则部分****

	private RelativeLayout preferentialLy;
	private TextView title;
	private TextView subTitle;
	private TextView marketDesc;
	private ImageView info;
	private TextView show;
	/**
	 * Measured once in initView with UNSPECIFIED specs, so showPopupWindowUp can place the popup
	 * above the icon before it has ever been shown.
	 */
	private PopupWindow mPopupWindow;
	private int mPopupWindowHeight;
	private int mPopupWindowWidth;
	// *****优惠券部分*******

	private RelativeLayout couponLayout;//优惠券布局
	private TextView couponDesc;//优惠券描述
	/**
	 * Its constructor registers it, so creating it in initView starts listening at once;
	 * closeBroadcastReceiver releases it.
	 */
	DisplayCouponDetailReceiver receiver;
	/**
	 * Broadcast action the receiver listens for; the sender must use this exact string and attach
	 * the chosen coupon as the Serializable extra "couponInfo".
	 */
	public static final String action = "PayDisplayCouponDetail";

	private String latLocation;
	private String lonLocation;
	private AbstractAppsLayoutActivityOk.SaveOrderListener saveOrderListener;
	/**
	 * Raw amount string from the bean. The coupon screen receives it as "payamount", and onReceive
	 * subtracts the coupon value from it.
	 */
	private String numStr;
	private String orderid;
	/**
	 * Parsed amount used for the limit checks in updataView and returned by getPayMoney; null
	 * until updataView gets non-null arguments.
	 */
	private Double num;
	/**
	 * Null until a coupon broadcast arrives; once set, sendOrderRequest copies its number, puid
	 * and face price into the bean.
	 */
	private CouponBean.CouponDetailBean couponInfo;
	/**
	 * Null until updataView receives non-null arguments; toasts, HTTP requests, starting
	 * activities and string lookups all go through it.
	 */
	private CommonActivity contextActivity;
	/**
	 * Created without a Looper argument, so it posts to the thread that constructs the widget.
	 */
	private Handler mHandler = new Handler();
	private String marketruleId;
	private String marketTitle;
	private String mobileshowurl;
	private String webshowurl;
	/**
	 * Filled by parseMarketInfo from the market rule reply; startMarket acts only when it equals
	 * "0".
	 */
	private String showswitch;
	/**
	 * rulename, subrulename and ruledesc are set together by parseMarketInfo, and the zhtLayout
	 * toggle works only when all three are non-empty.
	 */
	private String rulename;
	private String subrulename;
	private String ruledesc;
	private DataStoreManager dataStoreManager;
	/**
	 * Saves the latest location under the phone-prefixed "_newLon", "_newLat" and "_address" keys.
	 * bindResult, unbindThenBindResult and parserTelPayMent later copy these into the "_Lon",
	 * "_Lat" and "_addStr" keys.
	 */
	GetMyLocation.GetLocResultListener getLocResultListener = new GetMyLocation.GetLocResultListener() {
		@Override
		public void getLocResult(LocResultBean locationResults) {
			String phone = dataStoreManager.getDataFromPerference("phone", "");
			dataStoreManager.setSharedPreference(phone + "_newLon", locationResults.getLongitude());
			dataStoreManager.setSharedPreference(phone + "_newLat", locationResults.getLatitude());
			dataStoreManager.setSharedPreference(phone + "_address", locationResults.getAddStr());
		}
	};

	/**
	 * Set in updataView. The panel methods write needPwd into it, and sendOrderRequest adds the
	 * password and coupon before handing it to payCommon.
	 */
	private PayCommonBean payCommonBean;
	private PayCommonListener payCommonListener;
	
    /**
     * Optional, since every use is null-checked. Without it, paySuccess and payFail are not
     * reported, and the success path of parserTelPayMent also skips its order update.
     */
    public void setOnPayCommonListener(PayCommonListener payCommonListener) {
    	this.payCommonListener = payCommonListener;
    }
	
	public PayWidget(Context context) {
		super(context);
		initView(context);
	}

	public PayWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Binds views, builds the popup and wires listeners. It ends with updataView(null, null),
	 * which only runs clearAllView, so every password row stays hidden until the host supplies
	 * data.
	 */
	private void initView(Context context) {
		this.context = context;
		dataStoreManager = DataStoreManager.getInstance();
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.pay_layout, this);
		scroll = (ScrollView) rootView.findViewById(R.id.mscroll);
		showPriceLl = (LinearLayout) rootView.findViewById(R.id.show_price_ll);
		info = (ImageView) rootView.findViewById(R.id.info);
		title = (TextView) rootView.findViewById(R.id.title);
		subTitle = (TextView) rootView.findViewById(R.id.sub_title);
		marketDesc = (TextView) rootView.findViewById(R.id.market_desc);
		clearMarket = (ImageView) rootView.findViewById(R.id.clear_market);
		pwdedit = (EditText) rootView.findViewById(R.id.pwd_edit);
		confirmPay = (Button) rootView.findViewById(R.id.confirm_pay);
		noPwdClose = (LinearLayout) rootView.findViewById(R.id.no_pwd_close);
		line = (LinearLayout) rootView.findViewById(R.id.pay_line);
		preferentialLy = (RelativeLayout)rootView.findViewById(R.id.preferential_ly);
		noConditions = (TextView) rootView.findViewById(R.id.no_conditions);
		noPwdOpen = (TextView) rootView.findViewById(R.id.no_pwd_open);
		noPwdCanUse = (TextView) rootView.findViewById(R.id.no_pwd_can_use);
		noPwdChoice = (CheckBox) rootView.findViewById(R.id.no_pwd_choice);
		payMoney = (TextView) rootView.findViewById(R.id.pay_money);
		payMoneyTitle = (TextView) rootView.findViewById(R.id.payMoneyTitle);
		oldMoney = (TextView) rootView.findViewById(R.id.old_money);
		// setFlags replaces all paint flags, so ANTI_ALIAS_FLAG is included next to the
		// strike-through to keep text smoothing.
		oldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);// 中间删除线
		backTow_money = (TextView) rootView.findViewById(R.id.backTow_money);
		jg_money = (TextView) rootView.findViewById(R.id.jg_money);
		zhtLayout = (RelativeLayout) rootView.findViewById(R.id.zhtReLayout);
		zhtImageview = (ImageView) rootView.findViewById(R.id.zhtImageview);
		show = (TextView)rootView.findViewById(R.id.show);

		couponLayout = (RelativeLayout) rootView.findViewById(R.id.payWidget_coupon_Layout);
		couponDesc = (TextView) rootView.findViewById(R.id.payWidget_coupon_Num);
		receiver = new DisplayCouponDetailReceiver(context);

		// Measuring with UNSPECIFIED zero-size specs gives the popup content its natural size; the
		// height is used to position it.
		View contentView = inflater.inflate(R.layout.popup_window, null);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		contentView.measure(w, h);
		mPopupWindowWidth = contentView.getMeasuredWidth();
		mPopupWindowHeight = contentView.getMeasuredHeight();

		// Created non-focusable; showPopupWindowUp sets a background and outside touch so a tap
		// outside dismisses it.
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Re-enables the icon that the click handler disabled while the popup showed,
				// posted 10 ms after the dismiss.
				info.postDelayed(new Runnable() {

					@Override
					public void run() {
						info.setClickable(true);
					}
				}, 10);
			}
		});

		pwdedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Scrolls to the bottom after a 100 ms delay, so the field and the confirm button
				// below it end up in view once layout has changed.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
			}
		});

		pwdedit.addTextChangedListener(new TextWatcher() { 

			@Override 
			public void onTextChanged(CharSequence s, int start, int before, int count) {                
				// Confirm is enabled only at six or more characters; a five-character entry keeps
				// it disabled.
				if(TextUtils.isEmpty(s.toString()) || s.length() < 6){
					confirmPay.setEnabled(false);
				} else {
					confirmPay.setEnabled(true);
				} 
			} 

			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {                
			} 

			@Override 
			public void afterTextChanged(Editable s) {                
			} 
		});

		// =========点击问号弹出层==============
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Shows the popup only when it is not already showing. It is dismissed
				// automatically after 10 seconds, and the icon stays unclickable until onDismiss
				// restores it.
				if (!mPopupWindow.isShowing()) {
					showPopupWindowUp(v);
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPopupWindow.dismiss();
						}
					}, 10000);
					info.setClickable(false);
				}
			}
		});


		zhtLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Toggles the rule panel only after parseMarketInfo has filled all three rule
				// texts; before that, taps do nothing.
				if(!TextUtils.isEmpty(rulename) && !TextUtils.isEmpty(subrulename) && !TextUtils.isEmpty(ruledesc)) {
					if (preferentialLy.getVisibility() == View.VISIBLE) {
						preferentialLy.setVisibility(View.GONE);
					} else {
						preferentialLy.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		clearMarket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (preferentialLy.getVisibility() == View.VISIBLE) {
					preferentialLy.setVisibility(View.GONE);
				}
			}
		});

		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				startMarket();
			}
		});
		subTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				startMarket();
			}
		});
		marketDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				startMarket();
			}
		});

		showPriceLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showOrHindpayMoney();
			}
		});
		payMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showOrHindpayMoney();
			}
		});
		oldMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showOrHindpayMoney();
			}
		});
		backTow_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showOrHindpayMoney();
			}
		});
		jg_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showOrHindpayMoney();
			}
		});

		confirmPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// save runs on every tap, before sendOrderRequest, even when the request then
				// stops on password validation.
				if(saveOrderListener != null){
					saveOrderListener.save();
				}
				sendOrderRequest();
			}
		});

		couponLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Both values are set by updataView, so taps before then are ignored.
				if (numStr == null || orderid == null) {
					return;
				}
				Intent intent = new Intent(contextActivity, CouponQueryActivity.class);
				intent.putExtra("payamount", numStr);
				intent.putExtra("orderid", orderid);
				intent.putExtra("isPayOrQuery", true);
				contextActivity.startActivity(intent);
			}
		});
		updataView(null,null);
	}

	/**
	 * Acts only when showswitch is "0". It passes mobileshowurl if present, otherwise webshowurl,
	 * treating the literal "null" as missing; if neither is usable it toasts and starts nothing.
	 */
	private void startMarket() {
		Intent webViewIntent = new Intent(contextActivity, MarketActivity.class);
		if(!TextUtils.isEmpty(showswitch) && showswitch.equals("0")){
			if(!TextUtils.isEmpty(mobileshowurl) && mobileshowurl != null && !"null".equals(mobileshowurl)) {
				webViewIntent.putExtra("mobileshowurl", mobileshowurl);
			} else if(!TextUtils.isEmpty(webshowurl) && webshowurl != null && !"null".equals(webshowurl)) {
				webViewIntent.putExtra("webshowurl", webshowurl);
			} else {
				contextActivity.showToast("链接为空");
				return;
			}
			webViewIntent.putExtra("title", marketTitle);
			contextActivity.startActivity(webViewIntent);
		}
	}

	/**
	 * Double.toString of the parsed amount, so "12.50" is returned as "12.5". Returns "" before
	 * updataView has run with data.
	 */
	public String getPayMoney() {
		return num == null ? "" : num.toString();
	}

	/**
	 * Gravity 0 makes x and y plain screen coordinates. y is anchor top minus popup height minus
	 * anchor height plus 15: an anchor at y=800 with height 40 and a popup 200 high gives 575.
	 */
	private void showPopupWindowUp(View anchorView) {
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAtLocation(anchorView, 0, location[0], location[1] - mPopupWindowHeight - anchorView.getHeight() + 15);
	}
	
	private void showOrHindpayMoney() {
	}

	/**
	 * Password checks run only when the password field is visible, that is in a password-required
	 * panel. Confirm is disabled while a request is in flight and is re-enabled here if payCommon
	 * returns false; otherwise requestSuccess or requestFail re-enables it.
	 */
	private void sendOrderRequest() {
		if (contextActivity != null) {
			String pwd = pwdedit.getText().toString();
			if(pwdedit.getVisibility() == View.VISIBLE) {
				 if ("".equals(pwd) || pwd == null) {
					 contextActivity.showToast(R.string.str_pwd_manager_msg_modify_login_password_null_password);
							return;
							}
				if(pwd.length()<6){
					contextActivity.showToast(R.string.str_not_enough_six);
					return;
				}
				payCommonBean.setPwd(pwd);
			}
			if(payCommonBean != null) {
				confirmPay.setEnabled(false);
				// Coupon fields are added only if a coupon broadcast arrived; the bean's pay money
				// itself is never reduced here.
				if (couponInfo != null) {
					payCommonBean.setCouponno(couponInfo.getCouponno());
					payCommonBean.setMarketpuid(couponInfo.getPuid());
					payCommonBean.setPaycoupon(couponInfo.getFaceprice());
				}
				if(!contextActivity.payCommon(payCommonBean)) {
					confirmPay.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Sends dispatch "090100" with command "5" and the order id; requestSuccess routes the reply
	 * to parseMarketInfo. An empty id sends nothing.
	 */
	private void getMarketInfo(String orderID) {
		if(!TextUtils.isEmpty(orderID)) {
			RequestBean requestBean = new RequestBean();
			requestBean.setDispCode("090100");
			requestBean.setCmdCode("5");
			Params params = new Params();
			params.setParams("orderid", orderID);
			requestBean.setParams(params);
			contextActivity.requestHttp(requestBean);
		}
	}

	/**
	 * With either argument null it only clears the panels. Otherwise it stores both arguments and
	 * parses the amount (Double.parseDouble throws on a non-numeric string). It then requests
	 * market info, shows the amount, adapts the discount display and selects one password panel.
	 */
	public void updataView(CommonActivity contextActivity, PayCommonBean payCommonBean) {
		clearAllView();
		if(contextActivity == null || payCommonBean == null) {
			return;
		}
		clearAllView();
		// contextActivity must be stored before displayPayMoeny, which reads strings through it.
		this.contextActivity = contextActivity;
		this.payCommonBean = payCommonBean;
		num = Double.parseDouble(payCommonBean.getPayMoney());
		getMarketInfo(payCommonBean.getOrdId());
		orderid = payCommonBean.getOrdId();
		numStr = payCommonBean.getPayMoney();
		displayPayMoeny(numStr);
		// If a before-discount amount exists, it is shown struck through. Otherwise the discount
		// block collapses: background removed, top margin zeroed, old price and jg_money hidden,
		// title restyled.
		if (ModelUtils.hasLength(payCommonBean.getBeforeMoney())) {
			oldMoney.setText(payCommonBean.getBeforeMoney());
			zhtImageview.setVisibility(View.VISIBLE);
			isZhe = true;
		} else {
			isZhe = false;
			zhtLayout.setBackgroundDrawable(null);
			// Unqualified LayoutParams here is LinearLayout.LayoutParams, so the cast requires
			// zhtLayout's parent to be a LinearLayout.
			LayoutParams zhtLayoutlp = (LayoutParams) zhtLayout.getLayoutParams();
			zhtLayoutlp.topMargin = 0;
			zhtLayout.setLayoutParams(zhtLayoutlp);
			oldMoney.setVisibility(View.GONE);
			jg_money.setVisibility(View.GONE);
			zhtImageview.setVisibility(View.GONE);
			try {
				// Unit 2 in setTextSize is TypedValue.COMPLEX_UNIT_SP, giving 18sp. Exceptions
				// while restyling are swallowed, so updataView continues.
				payMoneyTitle.setTextColor(Color.parseColor("#555555"));
				payMoneyTitle.setTextSize(2, 18);
				MarginLayoutParams params = (MarginLayoutParams) payMoneyTitle.getLayoutParams();
				params.leftMargin = 0;
				payMoneyTitle.setLayoutParams(params);
			} catch (Exception e) {
			}
		}
		// 累计交易额
		Double total = ModelUtils.StringConverToDouble(dataStoreManager
				.getDataFromPerference("updateAmount", "0"));

		// 是否开通免密支付的标记
		String isAutoPayFlg = dataStoreManager.getDataFromPerference("isAutoPayFlg", "0");

		// Only flag "1" allows password-free payment. With limits 200 and 2000, a stored total of
		// 1900 and an amount of 150, 150 is within the single limit but 1900+150=2050 exceeds the
		// total, so the total-over panel shows. Any other flag value, including "2", shows the
		// password panel with the opt-in row.
		if ("1".equals(isAutoPayFlg)) {
			// 从本地取出免密支付的单笔及累计限额
			boolean isNoPass = true;
			SINGLELIMIT = ModelUtils.StringConverToInt(dataStoreManager.getDataFromPerference(
					"singleLimit", "200"));
			HIGHTLIMIT = ModelUtils.StringConverToInt(dataStoreManager.getDataFromPerference(
					"hightestLimit", "200"));
			if (num > SINGLELIMIT) {
				showNoPwdOpenPriceOver();
			}else if (total + num > HIGHTLIMIT) {
				showNoPwdOpenToatlOver();
			} else if(isNoPass){
				showNoPwdOpen();
			}

		} else {
			showNoPwdNeedOpen();
		}
	}

	/**
	 * Hides every password-related row and resets the show text, so each panel method then only
	 * has to make its own rows visible.
	 */
	private void clearAllView() {
		pwdedit.setVisibility(View.GONE);
		noPwdClose.setVisibility(View.GONE);
		noPwdCanUse.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		noPwdOpen.setVisibility(View.GONE);
		noConditions.setVisibility(View.GONE);
		show.setText(R.string.show);
	}

	/**
	 * 显示免密支付可用界面
	 */
	private void showNoPwdOpen() {
		// Tells payCommon no password is needed. Confirm is enabled here because the password
		// watcher, with nothing typed, would leave it disabled.
		payCommonBean.setNeedPwd(false);
		noPwdCanUse.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		noPwdOpen.setVisibility(View.VISIBLE);
		noConditions.setVisibility(View.GONE);
		// In the layout editor preview the resource lookups and text styling are skipped.
		if (!isInEditMode()) {
			String text = getResources().getString(R.string.str_pay_point_out_no_pwd);
			int color = getResources().getColor(R.color.c_eecd8d);
			// Colors the first six characters, so the string resource must be at least six
			// characters long.
			SpannableString ss = getColorString(text, color, 0, 6);
			confirmPay.setEnabled(true);
		
			noPwdCanUse.setText(ss);
		}
	}

	/**
	 * 显示需要输入密码界面
	 */
	private void showNoPwdNeedOpen() {
		// The only panel that shows noPwdClose, the opt-in row; noPwdBind requires it to be
		// visible.
		payCommonBean.setNeedPwd(true);
		pwdedit.setVisibility(View.VISIBLE);
		noPwdClose.setVisibility(View.VISIBLE);
	}

	/**
	 * 现在单笔额度大于设置额度 不可开通免密界面
	 */
	private void showNoPwdOpenPriceOver() {
		// Password required because the amount exceeds the single limit. The condition text
		// explains why; the opt-in row stays hidden.
		payCommonBean.setNeedPwd(true);
		pwdedit.setVisibility(View.VISIBLE);
		line.setVisibility(View.GONE);
		noPwdOpen.setVisibility(View.VISIBLE);
		noConditions.setVisibility(View.VISIBLE);
		if (!isInEditMode()) {
			String text = getResources().getString(R.string.str_pay_point_out_need_pwd_2);
			int color = getResources().getColor(R.color.c_d23b00);
			SpannableString ss = getColorString(text, color, 0, 6);
			noConditions.setText(ss);
		}
	}

	/**
	 * 开通限额超过 不可开通免密界面
	 */
	private void showNoPwdOpenToatlOver() {
		// Same layout as the single-limit case, with the text for exceeding the cumulative limit.
		payCommonBean.setNeedPwd(true);
		pwdedit.setVisibility(View.VISIBLE);
		line.setVisibility(View.GONE);
		noPwdOpen.setVisibility(View.VISIBLE);
		noConditions.setVisibility(View.VISIBLE);
		if (!isInEditMode()) {
			String text = getResources().getString(R.string.str_pay_point_out_need_pwd_3);
			int color = getResources().getColor(R.color.c_d23b00);
			SpannableString ss = getColorString(text, color, 0, 6);
			noConditions.setText(ss);
		}
	}

	/**
	 * 第一次登录界面
	 */
	private void showNoPwdOpenFirstLogin() {
		payCommonBean.setNeedPwd(true);
		pwdedit.setVisibility(View.VISIBLE);
		line.setVisibility(View.GONE);
		noPwdOpen.setVisibility(View.VISIBLE);
		noConditions.setVisibility(View.VISIBLE);
		if (!isInEditMode()) {
			String text = getResources().getString(R.string.str_pay_point_out_need_pwd_4);
			int color = getResources().getColor(R.color.c_d23b00);
			// Same as the other limit panels, but with its own text and only the first four
			// characters colored.
			SpannableString ss = getColorString(text, color, 0, 4);
			noConditions.setText(ss);
		}
	}

	/**
	 * Confirm is re-enabled only when the dispatch code is not "090100" and the command code is
	 * not "5". The reply is then routed by its code pair; pairs not listed are ignored apart from
	 * that re-enable.
	 */
	public void requestSuccess(ResultBean resultBean) {
		if (resultBean != null) {
			if (!"090100".equals(resultBean.getDispCode()) && !"5".equals(resultBean.getCmdCode())) {
				confirmPay.setEnabled(true);
			}

			if("200200".equals(resultBean.getDispCode()) && "2".equals(resultBean.getCmdCode())) {//支付请求
				parserPayResult(0, resultBean.getResultMap());
			} else if ("200200".equals(resultBean.getDispCode()) && "1".equals(resultBean.getCmdCode())) {//免密支付
				parserPayResult(1, resultBean.getResultMap());
			} else if ("110100".equals(resultBean.getDispCode()) && "02".equals(resultBean.getCmdCode())) {//绑定免密
				bindResult(resultBean.getResultMap());
			} else if ("110100".equals(resultBean.getDispCode()) && "05".equals(resultBean.getCmdCode())) {//先解绑后绑定
				unbindThenBindResult(resultBean.getResultMap());
			} else if("090100".equals(resultBean.getDispCode()) && "5".equals(resultBean.getCmdCode())) {
				parseMarketInfo(resultBean.getResultMap());
			}
		}
	}

	/**
	 * Expects "queryPayResult" to hold JSON whose "result" field is itself a JSON string. A
	 * missing key, bad JSON or a non-numeric amount is caught and logged, leaving the remaining
	 * fields unchanged. Rule texts are applied only when resultcode and showswitch are both "0".
	 */
	private void parseMarketInfo(Map<String, String> resultMap) {
		try {
			JSONObject queryPayResult = NBSJSONObjectInstrumentation.init(resultMap.get("queryPayResult"));
			JSONObject result = NBSJSONObjectInstrumentation.init(queryPayResult.getString("result"));
			if(resultMap.containsKey("marketRuleInfo") && !TextUtils.isEmpty(resultMap.get("marketRuleInfo"))) {
				JSONObject marketRuleInfo = NBSJSONObjectInstrumentation.init(resultMap.get("marketRuleInfo"));
				String resultcode = marketRuleInfo.getString("resultcode");
				if(resultcode.equals("0") && marketRuleInfo.getString("showswitch").equals("0")) {
					showswitch = marketRuleInfo.getString("showswitch");
					rulename = marketRuleInfo.getString("rulename");
					subrulename = marketRuleInfo.getString("subrulename");
					ruledesc = marketRuleInfo.getString("ruledesc");
					mobileshowurl = marketRuleInfo.getString("mobileshowurl");
					webshowurl = marketRuleInfo.getString("webshowurl");
					title.setText(rulename);
					String template = contextActivity.getString(R.string.str_market_subtitle);
					double payTmoney = Double.valueOf(payCommonBean.getPayMoney());
					double payMoney = Double.valueOf(payCommonBean.getBeforeMoney());
					// The subtitle shows the saving: a before amount of 10.00 and a pay amount of
					// 8.50 format to "1.50".
					subTitle.setText(String.format(template, new DecimalFormat("0.00").format(payMoney - payTmoney)));
					marketDesc.setText(subrulename);
					if(preferentialLy.getVisibility() == View.GONE) {
						preferentialLy.setVisibility(View.VISIBLE);
					}
				}
			}
			// marketTitle and marketruleId are overwritten only by values that are present,
			// non-empty and not the literal "null"; otherwise the earlier values stay.
			String resultcode = queryPayResult.getString("resultcode");
			if (resultcode.equals("0")) {
				if (result.has("marketrulename") && !result.getString("marketrulename").equals("null") && !TextUtils.isEmpty(result.getString("marketrulename"))) {
					marketTitle = result.getString("marketrulename");
				}
				if (result.has("marketruleid") && !result.getString("marketruleid").equals("null") && !TextUtils.isEmpty(result.getString("marketruleid"))) {
					marketruleId = result.getString("marketruleid");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always re-enables confirm. Only for pay replies ("200200" with command "1" or "2") and only
	 * with a payCommonListener set does it report payFail with empty strings and mark the order
	 * "-1000".
	 */
	public void requestFail(ResultBean resultBean) {
		confirmPay.setEnabled(true);
		if( resultBean != null && "200200".equals(resultBean.getDispCode()) && ("2".equals(resultBean.getCmdCode()) || "1".equals(resultBean.getCmdCode()))) {
			if (payCommonListener != null) {
				payCommonListener.payFail("", "");
				if(saveOrderListener != null && payCommonBean != null){
					saveOrderListener.update(payCommonBean.getOrdId(), "-1000");
				}
			}
		}
	}

	/**
	 * Stores "updateAmount" first; the next updataView uses it as the cumulative total. For flg 0,
	 * status "0" tries the password-free bind and then parses telPayment, while "1" or any other
	 * value toasts the error text and marks the order "-100". For flg 1 telPayment is parsed
	 * directly.
	 */
	private void parserPayResult(int flg, Map<String, String> resultMap) {
		if (resultMap != null) {
			DataStoreManager.getInstance().setSharedPreference(
					"updateAmount", resultMap.get("updateAmount"));
			if (flg == 0) {
				if (resultMap.get("checkPayPwdStatus") != null
						&& resultMap.get("checkPayPwdStatus").equals("1")) {
					contextActivity.showToast(resultMap.get("checkPayPwdErrdesc"));
					if(saveOrderListener != null){
						saveOrderListener.update(payCommonBean.getOrdId(), "-100");
					}
				} else if (resultMap.get("checkPayPwdStatus") != null
						&& resultMap.get("checkPayPwdStatus").equals("0")) {
					noPwdBind();
					// 支付成功返回状态
					String telPayment = resultMap.get("telPayment");
					PayRequestUtil.insertCurrentDate();
					parserTelPayMent(telPayment);
				} else {
					contextActivity.showToast(resultMap.get("checkPayPwdErrdesc"));
					if(saveOrderListener != null){
						saveOrderListener.update(payCommonBean.getOrdId(), "-100");
					}
				}
			} else if (flg == 1) {
				// 免密支付状态
				String telPayment = resultMap.get("telPayment");
				parserTelPayMent(telPayment);

			}

		}else{
			contextActivity.showToast(R.string.pay_error);
		}
	}

	/**
	 * Empty telPayment toasts and marks the order "-100". Otherwise resultcode and resultdesc are
	 * stored, the order is marked "-200" and paySuccess is called whatever the resultcode value. A
	 * missing key marks "-1000" and calls payFail instead.
	 */
	private void parserTelPayMent(String telPayment) {
		if (Utils.isEmpty(telPayment)) {
			contextActivity.showToast(R.string.pay_error);
			if(saveOrderListener != null){
				saveOrderListener.update(payCommonBean.getOrdId(), "-100");
			}
			return;
		}

		try {
			// 对放回的json数据解析
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(telPayment);
			String resultcode = jsonObject.getString("resultcode");
			String resultdesc = jsonObject.getString("resultdesc");
			DataStoreManager.getInstance().setSharedPreference(
					"payPwdCode", resultcode);
			DataStoreManager.getInstance().setSharedPreference(
					"payPwdDesc", resultdesc);
			if(payCommonListener != null){
				if(saveOrderListener != null && payCommonBean != null){
					saveOrderListener.update(payCommonBean.getOrdId(), "-200");
				}

				// 支付密码返回状态
				payCommonListener.paySuccess(resultcode, resultdesc);
				// 支付成功后 记录开通免密的地点
				String autoPayFlg = DataStoreManager.getInstance()
						.getDataFromPerference("isAutoPayFlg", "0");
				String userPhone = dataStoreManager.getDataFromPerference("phone", "");
				String lonLocation = dataStoreManager.getDataFromPerference(userPhone + "_Lon", "");
				String latLocation = dataStoreManager.getDataFromPerference(userPhone + "_Lat", "");
				boolean isHavelonLocation = ModelUtils.hasLength(lonLocation);
				boolean isHavelatLocation = ModelUtils.hasLength(latLocation);
				Log.d("TEST", "lon:" + lonLocation + "--lat:" + latLocation);

				// When password-free is active and no saved location exists yet, the latest
				// location is copied into the saved keys, but only if the address is non-empty and
				// not "0.0".
				if ("1".equals(autoPayFlg)) {
					if (!isHavelonLocation || !isHavelatLocation) {
						String newLonLocation = String.valueOf(ModelUtils.StringConverToDouble(dataStoreManager.getDataFromPerference(userPhone + "_newLon", "")));
						String newLatLocation = String.valueOf(ModelUtils.StringConverToDouble(dataStoreManager.getDataFromPerference(userPhone + "_newLat", "")));
						String address = dataStoreManager.getDataFromPerference(userPhone + "_address", "");
						Log.d("TEST", "new lon:" + newLonLocation + "--new lat:" + newLatLocation + "--address:" + address);
						if (!address.equals("0.0") && !TextUtils.isEmpty(address)) {
							dataStoreManager.setSharedPreference(userPhone + "_Lat", newLatLocation);
							dataStoreManager.setSharedPreference(userPhone + "_Lon", newLonLocation);
							dataStoreManager.setSharedPreference(userPhone + "_addStr", address);
						}
					}

				}

				BaseGlobal.getInstance().isFirstPay = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			if(saveOrderListener != null && payCommonBean != null){
				saveOrderListener.update(payCommonBean.getOrdId(), "-1000");
			}
			if (payCommonListener != null) {
				payCommonListener.payFail("", "");
			}
		}
	}


	/***勾选免密时发起绑定请求*/
	private void noPwdBind() {
		// Proceeds only when the opt-in row is visible and checked, which happens only in the
		// showNoPwdNeedOpen panel. Flag "2" chooses the unbind-then-bind request; any other value
		// chooses a plain bind.
		if (noPwdClose.getVisibility() == View.GONE || noPwdChoice == null
				|| !noPwdChoice.isChecked()) {
			return;
		}
		String autoPayFlg = DataStoreManager.getInstance().getDataFromPerference(
				"isAutoPayFlg", "0");
		if ("2".equals(autoPayFlg)) {
			unbindThenBindRequest();
		} else {
			bindRequest();
		}
	}

	/***先解绑然后绑定*/
	private void unbindThenBindRequest() {
		// Sends the current field values as decimal strings. In the opt-in path updataView has not
		// reloaded them, so they are 200 and 2000 unless an earlier call loaded stored limits.
		Params openMap = new Params();
		openMap.setParams("hightLimit", HIGHTLIMIT + ""); // 交易最大总限额
		openMap.setParams("singleLimit", SINGLELIMIT + ""); // 交易最大单笔限额
		contextActivity.doRegistServer("110100", "05", openMap);
	}

	/***绑定 */
	private void bindRequest() {
		Params openMap = new Params();
		openMap.setParams("hightLimit", HIGHTLIMIT + ""); // 交易最大总限额
		openMap.setParams("singleLimit", SINGLELIMIT + ""); // 交易最大单笔限额
		contextActivity.doRegistServer("110100", "02", openMap);
	}

	/***绑定的结果*/
	private void bindResult(Map<String, String> resMap) {
		// Only a "true" autoPayProtocolFlg changes anything: the flag becomes "1", the limits that
		// were sent are stored, and the latest location is copied into the saved keys.
		if (resMap.containsKey("autoPayProtocolFlg")
				&& "true".equals(resMap.get("autoPayProtocolFlg"))) {
			DataStoreManager.getInstance().setSharedPreference(
					"isAutoPayFlg", "1");
			String phone = dataStoreManager.getDataFromPerference("phone", "");
			// 存储绑定设置的限额
			dataStoreManager.setSharedPreference("singleLimit", SINGLELIMIT + "");
			dataStoreManager.setSharedPreference("hightestLimit", HIGHTLIMIT + "");
			dataStoreManager.setSharedPreference(phone + "_Lon", dataStoreManager.getDataFromPerference(phone + "_newLon",""));
			dataStoreManager.setSharedPreference(phone + "_Lat", dataStoreManager.getDataFromPerference(phone + "_newLat",""));
			dataStoreManager.setSharedPreference(phone + "_addStr", dataStoreManager.getDataFromPerference(phone + "_address",""));
		}
	}

	/***先解绑再绑定*/
	private void unbindThenBindResult(Map<String, String> resMap) {
		// Both autoPayProtocolFlg and delTelAutoPaySet must be "true"; the effects then match
		// bindResult.
		if (resMap.containsKey("autoPayProtocolFlg")
				&& resMap.containsKey("delTelAutoPaySet")
				&& "true".equals(resMap.get("autoPayProtocolFlg"))
				&& "true".equals(resMap.get("delTelAutoPaySet"))) {
			DataStoreManager.getInstance().setSharedPreference(
					"isAutoPayFlg", "1");
			// 存储绑定设置的限额
			dataStoreManager.setSharedPreference("singleLimit", SINGLELIMIT + "");
			dataStoreManager.setSharedPreference("hightestLimit", HIGHTLIMIT + "");
			String phone = dataStoreManager.getDataFromPerference("phone", "");
			dataStoreManager.setSharedPreference(phone + "_Lon", dataStoreManager.getDataFromPerference(phone + "_newLon",""));
			dataStoreManager.setSharedPreference(phone + "_Lat", dataStoreManager.getDataFromPerference(phone + "_newLat",""));
			dataStoreManager.setSharedPreference(phone + "_addStr", dataStoreManager.getDataFromPerference(phone + "_address",""));
		}
	}

	/**
	 * The span covers [start, end) exclusive on both edges, so start 0 and end 6 colors characters
	 * 0 to 5; both indices must lie within the text.
	 */
	private SpannableString getColorString(String desc, int color, int start, int end) {
		SpannableString ss = new SpannableString(desc);
		ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Optional; every use is null-checked, and it receives status updates with the codes "-100",
	 * "-200" and "-1000".
	 */
	public void setSaveOrderListener(AbstractAppsLayoutActivityOk.SaveOrderListener saveOrderListener) {
		this.saveOrderListener = saveOrderListener;
	}

	/**
	 * An inner, non-static class, so onReceive can write couponInfo and update this widget's
	 * views.
	 */
	class DisplayCouponDetailReceiver extends BroadcastReceiver {
		/**
		 * 在构造函数中注册 广播
		 * @param context
		 */
		public DisplayCouponDetailReceiver(Context context) {
			// 注册特定 action 的 广播
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			// On API 33 and above it registers with RECEIVER_NOT_EXPORTED, so only broadcasts from
			// this app are delivered; older versions register without a flag.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(this, filter);
			}
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the coupon text and the reduced amount, numStr minus face price: "50.00" minus
			// "10" shows "40.00". numStr must already be set by updataView, and the bean amount is
			// left unchanged.
			couponInfo = (CouponBean.CouponDetailBean)intent.getSerializableExtra("couponInfo");
			String couponDes = String.format(getResources().getString(R.string.couponDesc),couponInfo.getFaceprice());
			setCouponDesc(couponDes);
			String couponMoney = couponInfo.getFaceprice();
			displayPayMoeny(new DecimalFormat("0.00").format(Double.valueOf(numStr) - Double.valueOf(couponMoney)));
		}
	}

	/** 设置优惠券描述，变色**/
	public void setCouponDesc(String text){
		// Colors from "￥" up to the first character that is neither a digit nor '.'. In "Use ￥10.5
		// off", "￥" is at index 4 and the space at index 9 ends the span, so "￥10.5" is colored.
		// The text must contain "￥" followed later by such a character.
		char[] arr = text.toCharArray();
		int start = text.indexOf("￥");
		int end = 0;
		for(int i = start+1; i < arr.length; i++){
			if(!Character.isDigit(arr[i]) && arr[i] != '.'){
				end = i;
				break;
			}
		}
		SpannableString ss = getColorString(text,Color.RED,start,end);
		couponDesc.setText(ss);
	}

	/**
	 * Splits on a literal dot: "12.50" shows "12." and "50" plus the suffix string, while "12"
	 * shows "12." and the suffix alone.
	 */
	private void displayPayMoeny(String money){
		String[] arrStrings = money.split("\\.");
		payMoney.setText(arrStrings[0]+".");
		if(arrStrings.length>1){
			backTow_money.setText(arrStrings[1]+contextActivity.getString(R.string.str_bind_apply_msg_32));
		} else {
			backTow_money.setText(contextActivity.getString(R.string.str_bind_apply_msg_32));
		}
	}
	
    /**
     * Unregisters from the same context used at registration; the host should call it once, since
     * Android throws IllegalArgumentException for a receiver that is not registered.
     */
    public void closeBroadcastReceiver() {
    	if (receiver != null) {
    		context.unregisterReceiver(receiver);
    	}
    }
}
