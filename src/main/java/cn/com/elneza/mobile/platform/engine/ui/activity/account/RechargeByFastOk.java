/*
 * Shows the confirmation step of a fast recharge and drives its payment. init reads the money and
 * fee extras, colors parts of two tip texts and the amount, and sets isNeedGesture to true. The
 * submit button sends an order request tagged "112233"/"2", and requestSuccess matches those tags.
 * A reply whose code is "0" and that carries a trade number launches DallanexActivity under
 * requestCode. Its result is turned into a success flag and passed on to RechargeByFastResult;
 * other codes show a mapped error toast.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dallanex.creditcard.android.DallanexActivity;

import java.util.HashMap;

/**
 * Description : Confirmation page of the fast recharge. It highlights parts of
 * the tip texts and the amount, sends the order and hands the payment over to
 * the UMP activity.
 * 
 */
public class RechargeByFastOk extends CommonActivity implements View.OnClickListener {
	private Button rechargeByFastSubmit2;
	private TextView topTileLeft;
	private TextView topTileRight;
	private LinearLayout page2;
	private TextView textTip1,textTip2;
	private TextView rechrage_money, rechrage_need_money;
	/**
	 * Tags the launch of DallanexActivity so that onActivityResult can tell its reply apart from any
	 * other result.
	 */
	private final static int requestCode = 888;
	private String money,fee;

	/**
	 * Set true by init and false just before the payment activity starts; both
	 * isNeedAddIconInStateBar and isNeedGesture return it, so both report false from then on.
	 */
	private boolean isNeedGesture;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.str_btn_4, R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);
		topTileRight = (TextView) findViewById(R.id.include_query_type_choose_drop);
		topTileRight.setVisibility(View.VISIBLE);
		topTileRight.setText(R.string.fast_rechrage_drop);
		topTileRight.setOnClickListener(this);
		rechargeByFastSubmit2 = (Button) findViewById(R.id.fast_recharge_btn_2);
		rechargeByFastSubmit2.setOnClickListener(this);
		page2 = (LinearLayout) findViewById(R.id.fast_rechrage_second_page);

		rechrage_money = (TextView) findViewById(R.id.rechrage_money_1);
		rechrage_need_money = (TextView) findViewById(R.id.rechrage_money_2);

		
		initTextColor();

		
		// money is read here in init and later used by sendOrder, so it must be set before any
		// click can send the order.
		money = getIntent().getStringExtra("money");
		fee = getIntent().getStringExtra("fee");
		
		initSecondPage(money, fee);

		isNeedGesture = true;
	}

	private void initTextColor() {
		int tmp_color1 = 0;

		tmp_color1 = getResources().getColor(R.color.orange2);
		ForegroundColorSpan fcs1 = new ForegroundColorSpan(tmp_color1);

		int tmp_color2 = getResources().getColor(R.color.integralTitle);
		ForegroundColorSpan fcs2 = new ForegroundColorSpan(tmp_color2);

		// first tip
		SpannableString spannableString = new SpannableString(
				getString(R.string.fast_rechrage_tip_1_1));
		// Colors characters 18 to 23 (end index 24 is exclusive) of the first tip, and the second
		// tip below gets characters 8 to 11; these indexes are tied to the current text of the two
		// string resources, so rewording them moves the highlight.
		spannableString.setSpan(fcs1, 18, 24,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textTip1 = (TextView) findViewById(R.id.fast_rechrage_tip_1_1);		
		textTip1.setText(spannableString);

		// second tip
		SpannableString spannableString1 = new SpannableString(
				getString(R.string.fast_rechrage_tip_2_1));
		spannableString1.setSpan(fcs1, 8, 12,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textTip2 = (TextView) findViewById(R.id.fast_rechrage_tip_2_1);		
		textTip2.setText(spannableString1);

	}

	@Override
	public Integer createView() {
		return R.layout.fast_recharge_page_ok;
	}

	@Override
	public boolean isNeedAddIconInStateBar() {

		return isNeedGesture;
	}

	@Override
	public boolean isNeedGesture() {
		return isNeedGesture;
	}

	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		case R.id.fast_recharge_btn_2:
			sendOrder();
			break;
			
		case R.id.safe_check_back_button:
			finish();
			break;
		case R.id.include_query_type_choose_drop:
			// Hands result code 26444 back to the caller before closing, while the back case above
			// closes without setting one.
			setResult(26444);
			finish();
			break;

		}
	}

	@Override
	public void requestSuccess(ResultBean result)
			throws EngineCommonException {
		super.requestSuccess(result);

		// Only the reply to sendOrder's request, tagged with the same dispCode and cmdCode, is
		// handled here; other replies stop after the base handling.
		if ("112233".equals(result.getDispCode())
				&& "2".equals(result.getCmdCode())) {
			sendOrderResult(result);

		}
	}

	@Override
	public void requestFail(ResultBean result)
			throws EngineCommonException {
		super.requestFail(result);

	}

	private void initSecondPage(String money, String fee) {
		String money1_str = money;
		String money2_str = fee;

		// The fee line is filled only for a non-null, non-empty fee; otherwise it keeps whatever
		// the layout shows.
		if (money2_str != null && !"".equals(money2_str)) {
			money2_str += this.getString(R.string.str_bind_apply_msg_32);
			rechrage_need_money.setText(money2_str);
		}
		
		money1_str += this.getString(R.string.str_bind_apply_msg_32);
		int tmp_color1 = 0;

		tmp_color1 = getResources().getColor(R.color.orange2);
		ForegroundColorSpan fcs1 = new ForegroundColorSpan(tmp_color1);
		SpannableString spannableString = new SpannableString(money1_str);
		// The span stops one character short of the end, so the last character of the appended
		// suffix stays uncolored; e.g. "100" plus a one-character suffix is 4 long and colors
		// indexes 0 to 2, the digits.
		spannableString.setSpan(fcs1, 0, money1_str.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rechrage_money.setText(spannableString);
	}

	private void sendOrder() {

		// The progress dialog is shown before the request; the matching reply arrives in
		// requestSuccess or requestFail.
		showProgressDialogService(R.string.fast_recharge_send_order);
		RequestBean bean = new RequestBean();
		bean.setUri(this.getString(R.string.requestUri_tow));
		bean.setDispCode("112233");
		bean.setCmdCode("2");
		bean.setSaveMemory(false);

		Params params = new Params();
		// The amount is sent with a fixed ".00" appended, so a money extra of "50" becomes
		// "50.00".
		params.setParams("orderamount", money + ".00");
		
		params.setParams("accounttype", "1");

		bean.setParams(params);
		requestHttp(bean);
	}

	private void sendOrderResult(ResultBean result) {
		HashMap<String, String> map = (HashMap<String, String>) result
				.getResultMap();
		// stateCode stays null when the reply has no map, which showErrorMsg turns into the
		// generic error toast.
		String stateCode = null;

		if (map != null) {
			stateCode = map.get("code");
		}

		// success
		if ("0".equals(stateCode)) {
			sendOrderSuccess(map);

		} else {
			showErrorMsg(stateCode);

		}

	}

	private void sendOrderSuccess(HashMap<String, String> map) {
		String tradeno = map.get("tradeno");

		// A missing or empty tradeno is treated as a failure even though the code was "0", and the
		// generic error toast is shown.
		if (tradeno != null && !"".equals(tradeno)) {
			
			// Cleared before the launch, so both the gesture and the status-bar checks report
			// false from here on.
			isNeedGesture = false;
			// build the recharge activity
			Intent intent = new Intent();
			// The trade number and pay type 9 are the extras DallanexActivity is started with; its
			// reply comes back to onActivityResult under requestCode.
			intent.putExtra("tradeNo", tradeno);
			intent.putExtra("payType", 9);
			intent.setClass(this, DallanexActivity.class);

			// set the request code for UMP activity
			startActivityForResult(intent, requestCode);
		} else {
			this.showToast(R.string.RechargeByFastError1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("resultCode="+resultCode);

		// The field requestCode is compared with the parameter of the same name, so only replies
		// to the payment launch are handled.
		if (this.requestCode == requestCode) {
			boolean isSuccess = false;
			// Success needs both result code 88888 and umpResultCode "0000"; any other result
			// code, or 88888 with another UMP code, leaves isSuccess false, and the result page
			// still opens showing failure.
			if (resultCode == 88888) {
				String umpResultCode = data.getStringExtra("umpResultCode");
				String orderId = data.getStringExtra("orderId");
				String umpResultMessage = data.getStringExtra("umpResultMessage");
				if ("0000".equals(umpResultCode))
					isSuccess = true;
				else
					isSuccess = false;
			}

			// Only isSuccess is passed on; the result page is started with request code 21555, and
			// this page reports 26444 to its own caller.
			Intent intent = new Intent(this,
					RechargeByFastResult.class);
			intent.putExtra("isSuccess", isSuccess);
			startActivityForResult(intent, 21555);
			setResult(26444);
		}
	}

	private void showErrorMsg(String stateCode) {
		if (stateCode == null) {
			showToast(R.string.RechargeByFastError1);
		} else {
			int showError_id = 0;
			// Known numeric codes map to their own messages; any other number falls to the
			// default, the generic RechargeByFastError1, e.g. "10003".
			switch (Integer.parseInt(stateCode)) {

			case 10001:
				showError_id = R.string.RechargeByFastError10001;
				break;
			case 10002:
				showError_id = R.string.RechargeByFastError10002;
				break;
			case 10017:
				showError_id = R.string.RechargeByFastError10017;
				break;
			case 10024:
				showError_id = R.string.RechargeByFastError10024;
				break;
			case 10100:
				showError_id = R.string.RechargeByFastError10100;
				break;
			case 10102:
				showError_id = R.string.RechargeByFastError10102;
				break;
			case 11111:
				showError_id = R.string.RechargeByFastError11111;
				break;
			case 15001:
				showError_id = R.string.RechargeByFastError15001;
				break;
			case 15002:
				showError_id = R.string.RechargeByFastError15002;
				break;
			case 15005:
				showError_id = R.string.RechargeByFastError15005;
				break;
			case 15009:
				showError_id = R.string.RechargeByFastError15009;
				break;
			case 15030:
				showError_id = R.string.RechargeByFastError15030;
				break;
			default:
				showError_id = R.string.RechargeByFastError1;
				break;
			}
			showToast(showError_id);
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("ddddddddddddddddddd");
	}
}
