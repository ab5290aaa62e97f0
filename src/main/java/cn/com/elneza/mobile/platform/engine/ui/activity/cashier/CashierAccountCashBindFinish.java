/*
 * Shows the cashier's bound bank card. On setup it asks the server for the bind info (dispatch
 * 301002, command 23). requestSuccess turns the reply map into a WechatBean through
 * formatJsonString, and initData then fills the views from it. wechatBean is the state shared by
 * the reply handler, initData and the change entry, so initData may only run after a parse
 * succeeds. The card status decides the layout: status "0" locks the fields and may offer a change
 * entry, and status "2" shows the bind-finish block.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.WechatBean;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

import org.json.JSONObject;

/**
 * 银行卡绑定信息页
 */
public class CashierAccountCashBindFinish extends BankAutoDeductBaseActivity implements View.OnClickListener {

	private TextView eposbindnum;
	private TextView epospersonname;
	private TextView eposbanksubname;
	private TextView eposbankid;
	private ImageView eposfrontimage;
	private Button nextstep;
	private Context mContext;
	private Params params;
	private TextView eposbankcardno;
	private String bankId;
	private String bankSubName;
	private String cardNo;
	private String permitBindNum;
	private String frontImage;
	private String personName;
	/** 账户信息 */
	private WechatBean wechatBean;
	/** 页面是否销毁 */
	private boolean isDestory = false;

	private final String epos_sp_file = "epos_sp_file";

	private boolean isUpLoader = false;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Image options for the card photo: img_default while loading, no image on an empty URI or on
	 * failure, RGB_565 bitmaps and no memory or disc cache, so the photo is fetched again each
	 * time the page loads.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_default)
			.showImageForEmptyUri(null).showImageOnFail(null).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(false)
			.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	@Override
	public void initWedgits(View view) {

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		nextstep = (Button) findViewById(R.id.next_step);
		eposbankid = (TextView) findViewById(R.id.epos_bank_id);
		eposbindnum = (TextView) findViewById(R.id.permit_bind_num);
		epospersonname = (TextView) findViewById(R.id.epos_person_name);
		eposbanksubname = (TextView) findViewById(R.id.epos_bank_subname);
		eposfrontimage = (ImageView) findViewById(R.id.epos_upload_image);
		eposbankcardno = (TextView) findViewById(R.id.epos_inputinfo_bank_card_no);
		addListener();
		// 请求接口获取数据
		requestHttp();
	}

	private void requestHttp() {

		try {

			showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);

			RequestBean requestBean = new RequestBean();
			// Dispatch 301002 with command 23 is the bind-info query, and requestSuccess matches
			// on the same pair to route the reply.
			requestBean.setDispCode("301002");
			requestBean.setCmdCode("23");
			Params params = new Params();
			// aid
			params.setParams("dealerid", dataManager.getDataFromPerference("aid", ""));
			// 用户名
			params.setParams("userlogin", dataManager.getDataFromPerference("userName", ""));
			requestBean.setParams(params);
			requestHttp(requestBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		getIntent();
		// 初始信息时存储银行用户名
		personName = wechatBean.getAgentcardbindinfo().getPerson_name();
		cardNo = wechatBean.getAgentcardbindinfo().getCard_no();
		frontImage = wechatBean.getAgentcardbindinfo().getCard_photo();
		permitBindNum = wechatBean.getAgentcardbindinfo().getPermit_bind_num();
		eposbindnum.setText("剩余可变更次数：" + permitBindNum +"次");
		String status = wechatBean.getAgentcardbindinfo().getCardstatus();
		// Status "0" shows the card read-only: the bottom button is relabelled "返回" but still only
		// finishes, the bank arrow icon is removed and the bind-finish block is hidden.
		if ("0".equals(status)) {
			nextstep.setText("返回");
			eposbankid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			eposbankid.setEnabled(false);
			epospersonname.setEnabled(false);
			eposbanksubname.setEnabled(false);
			eposfrontimage.setEnabled(false);
			eposbindnum.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_bindfinish).setVisibility(View.GONE);
			// The change entry appears only while the remaining count is above zero, e.g. "2"
			// shows it and "0" does not; a non-numeric count throws here, and the catch in
			// requestSuccess prints it.
			if (Integer.parseInt(permitBindNum) > 0) {
				TextView rigthTV = (TextView) findViewById(R.id.bank_auto_deduct_right_title_textview);
				rigthTV.setText("变更");
				rigthTV.setVisibility(View.VISIBLE);
				rigthTV.setClickable(true);
				rigthTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// Hands the current wechatBean and type 1 to CashierAccountCashBind and
						// closes this page, so it is no longer on the back stack.
						startActivity(
								new Intent(CashierAccountCashBindFinish.this, CashierAccountCashBind.class).putExtra("wechatBean", wechatBean).putExtra("type", 1));
						finish();
					}
				});
			}
		} else if ("2".equals(status)) {
			findViewById(R.id.ll_bindfinish).setVisibility(View.VISIBLE);
			epospersonname.setEnabled(false);
		}
		// 从列表中查找，不在sharepreferances里面存
		String name = "";
		// Only the bank id is used for the bank name, which is looked up in banklist. The last
		// matching entry wins: id "03" matching entries 1 and 4 shows entry 4's name, and no match
		// leaves the name empty.
		bankId = wechatBean.getAgentcardbindinfo().getBank_id();
		bankSubName = wechatBean.getAgentcardbindinfo().getBank_name();
		for (int i = 0; i < wechatBean.getBanklist().size(); i++) {
			String d = wechatBean.getBanklist().get(i).getBank_id();
			if (d.equals(bankId)) {
				String n = wechatBean.getBanklist().get(i).getBank_name();
				name = n;
			}
		}
		epospersonname.setText(String.format(getString(R.string.str_epos_person_name, personName)));
		// The card number arrives encrypted and is decrypted with DESUtils and the DesKey string
		// resource just before display.
		eposbankcardno.setText(String.format(getString(R.string.str_epos_inputinfo_bank_card_no, DESUtils.decrypt(cardNo, getString(R.string.DesKey)))));
		eposbankid.setText(String.format(getString(R.string.str_epos_bank_id, name)));
		eposbanksubname.setText(String.format(getString(R.string.str_epos_bank_subname, bankSubName)));
		String cardPhotoUrl = wechatBean.getAgentcardbindinfo().getCard_photo().toString();
		// The photo is requested only when card_photo is non-empty; otherwise the view keeps what
		// the layout gives it.
		if (!TextUtils.isEmpty(frontImage)) {
			isUpLoader = true;
			imageLoader.displayImage(cardPhotoUrl, eposfrontimage, options);
		}

	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		nextstep.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	};

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.next_step:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_account_cash_bank_card_finish;
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		};
	}

	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}

	@Override
	public String getBackTitle() {
		return "绑定银行卡";
	}

	/**
	 * 将map转成json
	 * 
	 * @param msg
	 */
	private String formatJsonString(Map<String, String> msg) {
		// 格式转换
		JSONObject jsonMap = new JSONObject(msg);
		// JSONObject writes each map value as a quoted string, so a value holding JSON comes out
		// quoted and escaped, like "banklist":"[{\"bank_id\":\"1\"}]". The replacements drop the
		// quotes next to brackets and braces and remove every backslash, giving
		// "banklist":[{"bank_id":"1"}], which JsonUtil can map into WechatBean's lists and nested
		// beans.
		String strSock = NBSJSONObjectInstrumentation.toString(jsonMap);
		strSock = strSock.replaceAll("\"\\[", "\\[");
		strSock = strSock.replaceAll("\\]\"", "\\]");
		strSock = strSock.replaceAll("\\\\", "");
		strSock = strSock.replaceAll("\"\\{", "\\{");
		strSock = strSock.replaceAll("\\}\"", "\\}");
		return strSock;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set so that a bind-info reply arriving after destruction still stores its flag but skips
		// initData.
		isDestory = true;
	}

	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {

		hiddenProgressDialog();
		super.requestSuccess(result);
		if ("301002".equals(result.getDispCode())
				&& null != result.getResultMap()) {
			String succcode =  result.getResultMap().get("status");
			String desc =  result.getResultMap().get("desc");
			// Command 7 replies only show a toast: "成功" on status "0", otherwise the server's desc
			// text.
			if("7".equals(result.getCmdCode())){
				if("0".equals(succcode)){
					showToast("成功");
				}else{
					showToast(desc);
				}
			}
		}
		
		if ("23".equals(result.getCmdCode()) && "301002".equals(result.getDispCode())) {
			// An empty or absent result map shows the reply's own desc instead of parsing.
			if (result.getResultMap() != null && result.getResultMap().size() > 0) {
				try {

					wechatBean = JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), WechatBean.class);
					// Written only once the parse succeeds, even if the page is gone; a parse
					// failure skips both this flag and initData.
					dataManager.setSharedPreference("cashierIsNeedCashBindFinish", true);
					// 如果页面已经销毁，则保存成功信息即可
					if (!isDestory) {
						// 初始化信息
						initData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			} else {
				showToast(result.getDesc());
			}
		}
	}
}
