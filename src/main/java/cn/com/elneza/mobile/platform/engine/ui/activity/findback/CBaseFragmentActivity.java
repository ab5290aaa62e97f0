/*
 * Provides the shared base activity that gives the findback screens a common title bar, popup
 * navigation menus and helper routines. The base layout comes from createView, init looks up the
 * title views, and only then calls the subclass's initLayout, so subclasses can rely on those
 * fields being set. The four popup builders share one PopupWindow that is built on first use and
 * then reused; their menu items open the EPOS or cashier screens and pass along eposBindInfo or
 * wechatBean. Network results for command codes 15, 16 and 20 with display code 301001 are also
 * forwarded to a registered EposConnCallBack until the activity is destroyed.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.findback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.AsyncImageLoader;
import cn.com.elneza.mobile.platform.engine.script.utils.MD5;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierAccountCash;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierAccountCashBindFinish;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierAccountCashCheckingAutoSettings;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierInfoActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierSettleQueryList;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierShopInfo;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierTradeQueryList;
import cn.com.elneza.mobile.platform.engine.ui.activity.cashier.CashierWithdrawOrderList;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosActiveShopInfo;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosSettleQueryList;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosTradeQueryList;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosWithdrawOrderList;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EposAccountCashBindFinish;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EposAccountCashCheckingAutoSettings;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EposFaqActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EposInfoActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EposInformActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EposReceviablesWithdrawals;
import cn.com.elneza.mobile.platform.engine.ui.activity.wechat.WeChatHelpClickLisener;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.PosBaseInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.IdcardValidator;
import cn.com.elneza.mobile.platform.engine.ui.utils.PowerUtils;
import cn.com.elneza.mobile.platform.engine.ui.widget.ActionSheetDialog;
import cn.brivavex.e.store.R;

import com.elvotro.android.sdk.demo.EposConnCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

import org.json.JSONObject;

/**
 * 子类继承本 Activity ，实现统一样式<br/>
 * <font color="red">强制</font>重写的方法有 ：<br/>
 * {@link #initLayout()} 初始化code<br/>
 * 
 */
public abstract class CBaseFragmentActivity extends CCommonActivity implements
		OnClickListener {

	/** EPOS 的信息 */
	protected EPosBindInfo eposBindInfo;
	/** WeChat信息 */
	protected WechatBean wechatBean;

	/**
	 * Receives forwarded request results in requestSuccess and requestFail; it is cleared in
	 * onDestroy, so nothing is forwarded after the activity is gone.
	 */
	private EposConnCallBack eposConnFragment;

	// 页面销毁后置为true
	protected boolean isDestory = false;

	/**
	 * Title-bar left control; init sets it as the back button, and setTitleAndContentLayoutId uses
	 * it both to hold the title text and to find where content is inflated.
	 */
	protected Button titleBtn;

	protected RelativeLayout rl_title;
	private String fromSource = "";
	public ImageView iv_title_msg;

	/**
	 * Registers the callback that gets the forwarded 15/16/20 results; passing null stops
	 * forwarding, because every forward checks for null first.
	 */
	public void setEposConnFragment(EposConnCallBack eposConnFragment) {
		this.eposConnFragment = eposConnFragment;
	}

	/**
	 * Runs at the end of init, after the title views are looked up, so subclasses can use
	 * titleBtn, titleRightV and iv_title_msg here.
	 */
	public abstract void initLayout();

	/**
	 * Overridden with an empty body and without calling super, so nothing is written into outState
	 * by this class.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	protected TextView titleRightV;
	private TextView epostitle;

	
	/**
	 * The view lookups must come before initLayout, because the subclass's layout code and the
	 * title helpers dereference these fields.
	 */
	@Override
    public void init(EngineActivityData mData)
	throws EngineCommonException {
		titleBtn = (Button) findViewById(R.id.bank_auto_deduct_upload_title_left_text);

		titleRightV = (TextView) findViewById(R.id.title_right_view);
		epostitle = (TextView) findViewById(R.id.bank_auto_deduct_upload_title_center_text);
		
		titleBtn.setOnClickListener(this);
		iv_title_msg = (ImageView)findViewById(R.id.iv_title_msg);
		// Subclass setup runs last, once the title bar is wired.
		initLayout();
	}
	
	/**
	 * Makes the centre title visible, sets its text, and returns the same string unchanged.
	 */
	public String eposTitle(String title){
		epostitle.setVisibility(View.VISIBLE);
		epostitle.setText(title);
		return title;
	}

	// 隐藏标题栏
	public void hideTitle() {
		// Looks the title container up each time rather than using the rl_title field, which
		// nothing here assigns.
		findViewById(R.id.rl_title).setVisibility(View.GONE);
	}

	/**
	 * Shows the question icon at the left of the right-hand title view; it adds no click listener,
	 * so any earlier listener stays.
	 */
	public void showQuestionIcon() {
		titleRightV.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.icon_question, 0, 0, 0);
		titleRightV.setVisibility(View.VISIBLE);
	}


	public void hideQuestionIcon() {
		titleRightV.setVisibility(View.GONE);
	}

	/**
	 * Shows a plus icon on the right title view; tapping it opens the cashier menu through
	 * popCashier.
	 */
	public void showCashierView(){
		titleRightV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus, 0, 0, 0);
		titleRightV.setVisibility(View.VISIBLE);
		// Each show method replaces the right title view's listener, so the last one called
		// decides which menu opens.
		titleRightV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				popCashier(v);
			}
		});
	}
	
	/**
	 * Same as showCashierView, except the tap opens the EPOS menu through popEpos.
	 */
	public void showEposView(){
		titleRightV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_plus, 0, 0, 0);
		titleRightV.setVisibility(View.VISIBLE);
		titleRightV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
			    popEpos(v);
			}
		});
	}
	
	/**
	 * Shows a "more" icon whose tap opens the EPOS bank-binding menu through popUpMoreflow.
	 */
	public void showBankBindPlusView(){
		titleRightV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_more, 0, 0, 0);
		titleRightV.setVisibility(View.VISIBLE);
		titleRightV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
			    popUpMoreflow(v);
			}
		});
	}
	
	/**
	 * Shows a "more" icon whose tap opens the cashier variant of the same menu through
	 * popUpMoreflowCashier.
	 */
	public void showBankBindPlusViewCashier(){
		titleRightV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_more, 0, 0, 0);
		titleRightV.setVisibility(View.VISIBLE);
		titleRightV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
			    popUpMoreflowCashier(v);
			}
		});
		
	}
	
	/**
	 * 处理微信渠道 点击帮助后的操作
	 */
	public void showWeChatView(final WeChatHelpClickLisener lisener){
		titleRightV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_question, 0, 0, 0);
		// showQuestionIcon sets the same drawable again and makes the view visible; the listener
		// below then passes taps to the given listener.
		showQuestionIcon();
		titleRightV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				lisener.click();
			}
		});
		
	}
	/**
	 * The single popup shared by popUpMoreflow, popUpMoreflowCashier, popCashier and popEpos;
	 * whichever of them runs first inflates its own layout and listeners, and later calls to any
	 * of them show that same window.
	 */
	PopupWindow popwin ;

	/**
	 * Builds the EPOS "more" menu on first use; its items open the binding, withdraw order,
	 * auto-settings, trade query, settle query, inform and FAQ screens.
	 */
	public void popUpMoreflow(View v){
		if(popwin == null ){
			View popu  = getLayoutInflater().inflate(R.layout.popu_more, null);
			popwin = new PopupWindow(popu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		    TextView tv1 = (TextView) popu.findViewById(R.id.tx_card);
		    TextView tv2 = (TextView) popu.findViewById(R.id.tx_find);
		    TextView tv3 = (TextView) popu.findViewById(R.id.tx_auto);
		    TextView tv4 = (TextView) popu.findViewById(R.id.tx_4);
		    TextView tv5 = (TextView) popu.findViewById(R.id.tx_5);
		    TextView tv6 = (TextView) popu.findViewById(R.id.tx_6);
		    TextView tv7 = (TextView) popu.findViewById(R.id.tx_7);
		    // Items 4 to 7 are made visible only when the order's from_type equals "1"; otherwise
		    // their visibility is whatever the layout sets. eposBindInfo and its order info must
		    // be non-null here.
		    if(eposBindInfo.getPosorderinfo().getFrom_type().equals("1")){
		    	tv4.setVisibility(View.VISIBLE);
			    tv5.setVisibility(View.VISIBLE);
			    tv6.setVisibility(View.VISIBLE);
			    tv7.setVisibility(View.VISIBLE);	
		    }
		    tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EposAccountCashBindFinish.class);
					i.putExtra("eposBindInfo", eposBindInfo);
					// Dismissing before starting the next activity keeps the popup from staying
					// attached to this window once it is left.
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		    
		    tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EPosWithdrawOrderList.class);
					i.putExtra("eposBindInfo", eposBindInfo);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
				}
			});
		    
		    tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EposAccountCashCheckingAutoSettings.class);
					i.putExtra("eposBindInfo", eposBindInfo);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
				}
			});
		    
		    // The trade and settle query items start their screens without eposBindInfo, unlike
		    // the other items in this menu.
		    tv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EPosTradeQueryList.class);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
					
				}
			});
		    
		    tv5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EPosSettleQueryList.class);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		    
		    tv6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EposInformActivity.class);
					i.putExtra("eposBindInfo", eposBindInfo);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
				}
			});
		    
		    tv7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EposFaqActivity.class);
					i.putExtra("eposBindInfo",eposBindInfo);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		    
		}
		// A background drawable is set before each show; PopupWindow relies on a background to
		// close on outside touches and on the back key.
		popwin.setBackgroundDrawable(new BitmapDrawable());
		popwin.showAsDropDown(v, 0, 0);
	}
	
	/**
	 * Same layout and item order as popUpMoreflow, but every item passes wechatBean, the targets
	 * are the cashier screens (inform and FAQ use the EPOS ones), and no from_type check is made.
	 */
	public void popUpMoreflowCashier(View v){
		if(popwin == null ){
			View popu  = getLayoutInflater().inflate(R.layout.popu_more, null);
			popwin = new PopupWindow(popu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		    TextView tv1 = (TextView) popu.findViewById(R.id.tx_card);
		    TextView tv2 = (TextView) popu.findViewById(R.id.tx_find);
		    TextView tv3 = (TextView) popu.findViewById(R.id.tx_auto);
		    TextView tv4 = (TextView) popu.findViewById(R.id.tx_4);
		    TextView tv5 = (TextView) popu.findViewById(R.id.tx_5);
		    TextView tv6 = (TextView) popu.findViewById(R.id.tx_6);
		    TextView tv7 = (TextView) popu.findViewById(R.id.tx_7);
		    		    
		    // Every item follows the same pattern: trace the click, build the intent with
		    // wechatBean, dismiss the popup, then start the screen.
		    tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierAccountCashBindFinish.class);
					i.putExtra("wechatBean", wechatBean);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		    
		    tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierWithdrawOrderList.class);
					i.putExtra("wechatBean", wechatBean);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		    
		    tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierAccountCashCheckingAutoSettings.class);
					i.putExtra("wechatBean", wechatBean);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
				}
			});
		    
		    tv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierTradeQueryList.class);
					i.putExtra("wechatBean", wechatBean);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		    
		    tv5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierSettleQueryList.class);
					i.putExtra("wechatBean", wechatBean);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		    
		    tv6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EposInformActivity.class);
					i.putExtra("wechatBean", wechatBean);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
				}
			});
		    
		    tv7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EposFaqActivity.class);
					i.putExtra("wechatBean", wechatBean);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		    
		}
		popwin.setBackgroundDrawable(new BitmapDrawable());
		popwin.showAsDropDown(v, 0, 0);
	}
	
	/**
	 * Inflates the content layout into the grandparent of titleBtn and puts the title text on
	 * titleBtn; it needs init to have run first, or titleBtn is null.
	 */
	public void setTitleAndContentLayoutId(String title, int layoutResId) {
		getLayoutInflater().inflate(layoutResId,
				(ViewGroup) ((titleBtn).getParent()).getParent());
		titleBtn.setText(title);
	}
	
	/**
	 * Builds the cashier plus-menu on first use; the items open cash, trade query, settle query,
	 * withdraw order list, shop info and cashier info.
	 */
	public void popCashier(View v){
		if(popwin == null){
			View popu  = getLayoutInflater().inflate(R.layout.popu_cashier, null);
			popwin = new PopupWindow(popu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			
		    TextView tv1 = (TextView) popu.findViewById(R.id.tv1);
		    TextView tv2 = (TextView) popu.findViewById(R.id.tv2);
		    TextView tv3 = (TextView) popu.findViewById(R.id.tv3);
		    TextView tv4 = (TextView) popu.findViewById(R.id.tv4);
		    RelativeLayout rl5 = (RelativeLayout) popu.findViewById(R.id.rl_5);
		  
		    TextView tv6 = (TextView) popu.findViewById(R.id.tv6);
		    
		    tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierAccountCash.class);
					i.putExtra("wechatBean", wechatBean);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		    
		    tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierTradeQueryList.class);
					i.putExtra("wechatBean", wechatBean);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
				}
			});
			
			// The settle query and withdraw order items pass no wechatBean.
			tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierSettleQueryList.class);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
				}
			});
			
			tv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierWithdrawOrderList.class);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
					
				}
			});
		    
			// Shop info is opened for a result with request code 100, so a reply can come back to
			// this activity.
			rl5.setOnClickListener(new OnClickListener() {
			    
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierShopInfo.class);
					i.putExtra("wechatBean", wechatBean);
					popwin.dismiss();
					startActivityForResult(i, 100);				
				}
			});
		    
		    // Passes type "cashier" instead of a bean, so the info screen can tell which flow
		    // opened it.
		    tv6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, CashierInfoActivity.class);
                    i.putExtra("type", "cashier");					
					popwin.dismiss();
				  
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		    }
		popwin.setBackgroundDrawable(new BitmapDrawable());
		popwin.showAsDropDown(v, 0, 0);
	}

	/**
	 * Builds the EPOS plus-menu on first use, then on every call works out whether its red dot
	 * should be shown before showing the popup.
	 */
	public void popEpos(View v){
		if(popwin == null){
	View popu  = getLayoutInflater().inflate(R.layout.popu_activity, null);
		    
			popwin = new PopupWindow(popu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		    TextView tv1 = (TextView) popu.findViewById(R.id.tv1);
		    TextView tv2 = (TextView) popu.findViewById(R.id.tv2);
		    TextView tv3 = (TextView) popu.findViewById(R.id.tv3);
		    TextView tv4 = (TextView) popu.findViewById(R.id.tv4);
		    RelativeLayout rl5 = (RelativeLayout) popu.findViewById(R.id.rl_5);
		  
		    TextView tv6 = (TextView) popu.findViewById(R.id.tv6);
		    // The red-dot view is looked up only when this method builds the popup; if another
		    // builder created popwin first, it stays null.
		    iv_msg_epos = (ImageView)popu.findViewById(R.id.iv_msg);

		    tv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EposReceviablesWithdrawals.class);
					i.putExtra("eposBindInfo", eposBindInfo);
					popwin.dismiss();
				    // Opened for a result with request code 1.
				    CBaseFragmentActivity.this.startActivityForResult(i,1);
				}
			});
		    
		    tv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EPosTradeQueryList.class);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
				}
			});
		    
		    tv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EPosSettleQueryList.class);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
				}
			});
		    
			rl5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EPosActiveShopInfo.class);
					i.putExtra("eposBindInfo", eposBindInfo);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);	
				}
			});
		    
		    tv6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent i = new Intent(CBaseFragmentActivity.this, EposInfoActivity.class);
					i.putExtra("eposBindInfo", eposBindInfo);
					popwin.dismiss();
				    CBaseFragmentActivity.this.startActivity(i);
				}
			});
		   
		}
		    
		// 有审核被拒的设备时显示红点
		int size = eposBindInfo.getPosbaseinfo().size();
		// Only lists of one or two entries are checked: with size 1, entry 0 is tested; with size
		// 2, entries 0 and 1 are tested; an empty list or one with more than two entries never
		// shows the dot.
		boolean isShow=false;
		if(size == 1){
			if(((PosBaseInfo) eposBindInfo.getPosbaseinfo().get(size - 1)).getStatus().equals("AUDIT_REJECT")){
				isShow = true;
			}
		}else if(size == 2){
			// Example: statuses ["PASS", "AUDIT_REJECT"] give size 2, and the second test matches,
			// so isShow becomes true.
			if(((PosBaseInfo) eposBindInfo.getPosbaseinfo().get(size - 2)).getStatus().equals("AUDIT_REJECT") || ((PosBaseInfo) eposBindInfo.getPosbaseinfo().get(size - 1)).getStatus().equals("AUDIT_REJECT")){
				isShow = true;
			}
		}
        // The dot appears only when a rejected device was found and the stored "redIsShow"
        // preference is "true"; an unset preference counts as "true".
        if(dataManager.getDataFromPerference("redIsShow", "true").equals("true") && isShow){
			iv_msg_epos.setVisibility(View.VISIBLE);
		}else{
			// The hide branch checks for null because iv_msg_epos is set only when popEpos built
			// the popup.
			if(iv_msg_epos != null){
			iv_msg_epos.setVisibility(View.GONE);
		}
		}
		popwin.setBackgroundDrawable(new BitmapDrawable());
		popwin.showAsDropDown(v, 0, 0);
	}
	
	ImageView iv_msg_cashier = null;
	ImageView iv_msg_epos = null;
	

	
	
	/**
	 * 显示异步加载的图片
	 * 
	 * @param iv
	 *            ： imageview
	 * @param imageUrl
	 *            : 图片的链接
	 */
	public void asyncShowImage(final ImageView iv, String imageUrl) {
		// Null or empty URLs are ignored and the view keeps its current image.
		if (TextUtils.isEmpty(imageUrl) == false) {
			String url = imageUrl;
			// A value starting with "http" (which also covers https) is used as it is; anything
			// else is treated as an image id and turned into a signed service URL with small set
			// to "1".
			url = imageUrl.startsWith("http") ? imageUrl : getImgUrl(imageUrl,
					"1");
			AsyncImageLoader.getInstance().loaDrawable(url,
					new AsyncImageLoader.ImageCallBack() {
						@Override
						public void imageLoaded(Bitmap imageDrawable) {
							// A failed load gives a null bitmap, which is skipped so the existing
							// image stays.
							if (imageDrawable != null) {
								iv.setImageBitmap(imageDrawable);
							}
						}
					});
		}

	}

	/**
	 * The engine's back handling just closes this activity.
	 */
	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();

	}

	/**
	 * The base layout that holds the title bar; subclass content goes in through
	 * setTitleAndContentLayoutId.
	 */
	@Override
	public Integer createView() {
		return R.layout.activity_findback_base;
	}

	/**
	 * Only the title back button is handled here; other ids that reach this listener do nothing.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bank_auto_deduct_upload_title_left_text:
			// 隐藏键盘
			hideSoftInput(v.getWindowToken());
			finish();
			break;
		}
	}

	/**
	 * 获取图片的URL
	 * 
	 * @param imgId
	 *            ：图片的ID
	 * @return ：url
	 */
	private String getImgUrl(String imgId, String small) {

		// Builds "<base>?imgid=<id>&small=<small>&ts=<millis>&verify=<digest>", where the base
		// address comes from a string resource.
		String imgWebUrl = getResources().getString(
				R.string.str_image_service_download_url);
		StringBuffer args = new StringBuffer();
		args.append("imgid=").append(imgId);
		args.append("&small=").append(small);
		// The current time in milliseconds is added, so two calls for the same id give different
		// URLs and different digests.
		args.append("&ts=").append(System.currentTimeMillis());
		String appInitKey = "123456789";
		
		// The digest is computed over exactly the query text built so far, so the order and
		// spelling of the parameters above must match what the image service checks.
		String verify = MD5.getKeyedDigest(args.toString(), "MD5", appInitKey,
				"UTF-8");

		// Example: imgId "a1" and small "1" give args "imgid=a1&small=1&ts=<now>", and the URL is
		// the base, "?", those args, then "&verify=" and the digest of those args.
		String imgUrl = new StringBuilder(imgWebUrl).append("?").append(args)
				.append("&verify=").append(verify).toString();
		return imgUrl;
	}

	/**
	 * 校验身份证号
	 * 
	 * @param idCard
	 *            : 身份证号
	 * @return : null 校验通过<br>
	 *         ! null 校验失败，返回错误信息
	 */
	public String checkIdCard(String idCard) {

		// Returns null when the number passes; otherwise it returns the prompt text to show.
		String prompt = null;

		// Null or empty input gets the first prompt; a non-empty number that fails IdcardValidator
		// gets the second.
		if (TextUtils.isEmpty(idCard)) {
			prompt = getString(PowerUtils.PromptInfo.identity_card_number[0]);
		} else {
			IdcardValidator idcardValidator = new IdcardValidator();
			final boolean isValidated = idcardValidator
					.isValidatedAllIdcard(idCard);
			if (!isValidated) {
				prompt = getString(PowerUtils.PromptInfo.identity_card_number[1]);

			}
		}

		return prompt;

	}

	/**
	 * 展现图片来源选择框
	 * 
	 * @param id
	 *            : 图片的ID
	 */
	public void showChoseDialog(final int id) {
		// Any exception while building or showing the sheet is printed and swallowed, so the
		// caller gets no error.
		try {
			ActionSheetDialog choseDialog = new ActionSheetDialog(this);
			choseDialog
					.setOnActionSheetClickListener(new ActionSheetDialog.OnActionSheetClickListener() {
						@Override
						public void onClick(int tag) {

							// Tag 0 opens the camera with a fresh photo name and tag 1 opens the
							// gallery; the id is passed through so the result can be matched to
							// the image slot. Other tags do nothing.
							switch (tag) {
							case 0:
								openCarema(getPhotoName(), id);
								break;

							case 1:
								openGallery(id);
								break;
							}
						}
					});
			choseDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示关闭当前页的确认框
	 */
	protected void showColseDialog() {

		DialogWidgetBean dialogWidgetBean = new DialogWidgetBean();
		dialogWidgetBean
				.setContent(getStringByValueString(R.string.business_stop));
		dialogWidgetBean.setTitle(getStringByValueString(R.string.alert_title));
		dialogWidgetBean
				.setLeftButtonString(getStringByValueString(R.string.str_ok));
		dialogWidgetBean
				.setRightButtonString(getStringByValueString(R.string.str_no));

		dialogWidgetBean
				.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

					@Override
					public void onKeyListener(int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							hiddenDialog();
						}

					}

					@Override
					public void dialogRightClick(View v) {
						hiddenDialog();
					}

					// The left button (OK) hides the dialog and then closes the activity; the
					// right button and the back key only hide it.
					@Override
					public void dialogLeftClick(View v) {
						hiddenDialog();
						finish();
					}

					@Override
					public void dialogCenterClick(View v) {

					}
				});

		showDialog(dialogWidgetBean);
	}

	/**
	 * 检查图片格式
	 * 
	 * @param path
	 *            路径
	 * @return 格式正确返回true，否则返回false
	 */
	public boolean checkPhotoFormat(String path) {

		// Returns false and shows a toast both for an empty path and for an unsupported ending.
		boolean result = false;
		
		if (!TextUtils.isEmpty(path)) {

			// The endings are matched case-sensitively against the listed spellings, so
			// "photo.Png" is rejected while "photo.png" and "photo.PNG" pass.
			if (path.endsWith("jpg") || path.endsWith("gif")
					|| path.endsWith("JPEG") || path.endsWith("jpeg")
					|| path.endsWith("png") || path.endsWith("JPG")
					|| path.endsWith("GIF") || path.endsWith("PNG")) {
				result = true;
			}  else {
				showToast(getString(R.string.str_bank_auto_deduct_apply_tip_3));
			}
		} else{
			showToast(getString(R.string.str_bank_auto_deduct_apply_tip_4));
		}
		return result;
	}

	/**
	 * 获取银行图标
	 * 
	 * @param bankCode
	 *            :银行代码
	 * @return 银行图标
	 */
	public Integer getBankPicUri(String bankCode) {

		// Matching is exact and case-sensitive; for example "icbc" does not match "ICBC".
		if (!TextUtils.isEmpty(bankCode)) {
			if ("POSTGC".equals(bankCode)) {
				return R.drawable.bank_autoeduct_postgc;
			} else if ("PAB".equals(bankCode)) {
				return R.drawable.bank_autoeduct_pab;
			} else if ("BOC".equals(bankCode)) {
				return R.drawable.bank_autoeduct_boc;
			} else if ("CCB".equals(bankCode)) {
				return R.drawable.bank_autoeduct_ccb;
			} else if ("COMM".equals(bankCode)) {
				return R.drawable.bank_autoeduct_comm;
			} else if ("ICBC".equals(bankCode)) {
				return R.drawable.bank_autoeduct_icbc;
			} else if ("ABC".equals(bankCode)) {
				return R.drawable.bank_autoeduct_abc;
			} else if ("CEB".equals(bankCode)) {
				return R.drawable.bank_autoeduct_ceb;
			} else if ("SPDB".equals(bankCode)) {
				return R.drawable.bank_autoeduct_spdb;
			} else if ("BOB".equals(bankCode)) {
				return R.drawable.bank_autoeduct_bob;
			} else if ("BOS".equals(bankCode)) {
				return R.drawable.bank_autoeduct_bos;
			} else if ("CIB".equals(bankCode)) {
				return R.drawable.bank_autoeduct_cib;
			} else if ("CITIC".equals(bankCode)) {
				return R.drawable.bank_autoeduct_citic;
			} else if ("CMB".equals(bankCode)) {
				return R.drawable.bank_autoeduct_cmb;
			} else if ("CMBC".equals(bankCode)) {
				return R.drawable.bank_autoeduct_cmbc;
			} else if ("GDB".equals(bankCode)) {
				return R.drawable.bank_autoeduct_gdb;
			} else if ("HXB".equals(bankCode)) {
				return R.drawable.bank_autoeduct_hxb;
			}
		}

		// Null, empty or unknown codes all get the generic no-picture icon.
		return R.drawable.bank_autoeduct_nopic;
	}
	
	/**
	 * Delegates to dataManager with the card number unchanged.
	 */
	public String getBankCardType(String cardNumber){
		return dataManager.getBankCardType(cardNumber);
	}
	
	/**
	 * Shows the given text as a short toast.
	 */
	public void testMethod(String testStr){
		Toast.makeText(this, testStr, Toast.LENGTH_SHORT).show();
	}

	// 将第4到第7位替换为*
	public String xxxxString(String cardnumber){
		// Indices 3 to 6 are masked, so "6222021234567890" becomes "622****234567890", and a
		// five-character input "12345" becomes "123**"; a null argument throws at length().
		StringBuffer sbBuffer = new StringBuffer();
		for (int i = 0; i < cardnumber.length(); i++) {
			if(2<i && i< 7){
				sbBuffer.append("*");
			}else{
				sbBuffer.append(cardnumber.charAt(i));
			}
		}
		
		return sbBuffer.toString();
	}
		
	/**
	 * 将map格式化为带有[]的字符串
	 * 
	 * @param map
	 * @return
	 */
	public String formatJsonString(Map<String, String> map){
		// Turns the map into JSON text and then removes the quotes that wrap values which are
		// themselves JSON arrays or objects, so those values are embedded rather than quoted.
		JSONObject obj= new JSONObject(map);
		String str =  NBSJSONObjectInstrumentation.toString(obj);
		// Example: a value "[1,2]" first appears as "k":"[1,2]"; these two replacements remove the
		// quote before "[" and after "]", giving "k":[1,2].
		str = str.replaceAll("\"\\[", "\\[");
		str = str.replaceAll("\\]\"", "\\]");
		// Every backslash is removed, which also turns escaped quotes inside a nested object back
		// into plain quotes before the brace quotes are stripped.
		str = str.replaceAll("\\\\", "");
		// Example: a value {"a":"b"} serialises as "{\"a\":\"b\"}"; after the backslash removal
		// and these two replacements it becomes {"a":"b"} with no wrapping quotes.
		str = str.replaceAll("\"\\{", "\\{");
		str = str.replaceAll("\\}\"", "\\}");
		return str;
	}

	/**
	 * super runs first; the registered callback then gets the result only for command codes 15, 16
	 * or 20 with display code 301001.
	 */
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		super.requestSuccess(result);
		// The three checks cover different command codes, so at most one of them matches any one
		// result.
		if ("15".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())&&eposConnFragment!=null) 
		{
			eposConnFragment.requestSuccess(result);
		}

		if  ("16".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())&&eposConnFragment!=null)
		{
		    eposConnFragment.requestSuccess(result);
		}
		if  ("20".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())&&eposConnFragment!=null)
		{
		        eposConnFragment.requestSuccess(result);
		}

	}

	/**
	 * Mirrors requestSuccess for failures, using the same code filter and the same null check.
	 */
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		if ("15".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())&&eposConnFragment!=null)
		{
			eposConnFragment.requestFail(result);
		}

		if  ("16".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())&&eposConnFragment!=null)
		{
		    eposConnFragment.requestFail(result);
		}
		if  ("20".equals(result.getCmdCode())&&"301001".equals(result.getDispCode())&&eposConnFragment!=null)
		{
		        eposConnFragment.requestFail(result);
		}

	}

	/**
	 * isDestory lets async callbacks see that the page is gone, and clearing the callback stops
	 * any later forwarding.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestory = true ;
		eposConnFragment = null ;
	}

	/**
	 * Returns whatever the parent's request call reports and adds no behaviour of its own.
	 */
	@Override
	public boolean requestHttp(RequestBean requestBean) {
		boolean isRequest = super.requestHttp(requestBean);
		return isRequest ;
	}

}
