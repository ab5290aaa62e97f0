/*
 * Result page shown after a Q coin or Q point payment fails. initResultView binds the panels,
 * styles the recharge link, then calls updateView. updateView first hides every panel, then shows
 * one message by the order's pay code and reports a matching order state. The buttons either start
 * a recharge over a broadcast, return to recharging after closing the app's other activity stacks,
 * or open the dialer.
 */
package cn.brivavex.e.store.business.qq;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivityResult;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 交易失败返回结果页面,充值Q币 充值Q点
 * 
 */
public class QQDealResultFail extends AbstractAppsLayoutActivityResult implements
		OnClickListener {

	private TextView payFailTv;
	private LinearLayout payFrozenLl, callPhoneLl;
	private TextView phone;
	private LinearLayout payNoMoneyLl;
	private Button rechargeContinue;
	private TextView toRechargeTv;

	@Override
	public boolean isSuccessed() {
		return false;
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public OnClickListener getLeftOnClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The title-bar left button closes with code 0 and does not exit the other
				// activities the way back and continue do.
				close(0);
			}
		};
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, both activity stacks are exited and close(0) runs.
		BaseApplication app = (BaseApplication) getApplication();
		app.exitHtmlActivity();
		app.exitXmlActivitys();
		close(0);
	}

	@Override
	public OnClickListener getTitleOnClickListener() {
		return null;
	}

	@Override
	public int getResultLayoutId() {
		return R.layout.deal_result_qq_fail;
	}

	@Override
	public void initResultView(View paramView) {
		// 支付失败的基本模块
		payFailTv = (TextView) paramView.findViewById(R.id.pay_fail_tv);

		// 支付密码冻结
		payFrozenLl = (LinearLayout) paramView.findViewById(R.id.pay_frozen_ll);
		// 添加拨号功能
		callPhoneLl = (LinearLayout) paramView.findViewById(R.id.call_phone_ll);
		phone = (TextView) paramView.findViewById(R.id.phone);
		phone.setOnClickListener(this);

		// 支付密码无钱
		payNoMoneyLl = (LinearLayout) paramView.findViewById(R.id.pay_no_money_ll);

		// 继续充值
		rechargeContinue = (Button) paramView.findViewById(R.id.recharge_continue);
		rechargeContinue.setOnClickListener(this);

		// 充值
		toRechargeTv = (TextView) paramView.findViewById(R.id.to_recharge_tv);
		initToRechargeTv(toRechargeTv);

		updateView();
	}

	private void initToRechargeTv(TextView toRechargeTv) {
		String str = getString(R.string.recharge_pay_fail_2);
		SpannableString spannable = new SpannableString(str);
		// 设置前景色
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(
				R.color.c_0070ee));
		UnderlineSpan underlineSpan = new UnderlineSpan();
		ClickableSpan cs = new ClickableSpan() {

			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				Intent intent = new Intent();
				intent.setAction("recharge_action");
				intent.putExtra("type", "recharge");
				sendBroadcast(intent);
				close(0);

			}
		};
		// Indices 1 to 3 are end-exclusive, so only characters 1 and 2 of the string get the
		// underline, click action and colour.
		spannable.setSpan(underlineSpan, 1, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(cs, 1, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(span, 1, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the ClickableSpan receives no touches.
		toRechargeTv.setMovementMethod(LinkMovementMethod.getInstance());
		toRechargeTv.setText(spannable);
	}

	private void updateView() {
		// All panels are hidden first so exactly one outcome shows, however the layout initially
		// set them.
		clearAll();
		String code = orderInfo.getOrderPayCode();
		// Only this exact pay code shows the no-money panel and reports state "-100"; every other
		// code, null included, shows the generic failure and call panels and reports "1".
		if ("JY10106007".equals(code)) {
			showNoMoneyPag();
			updateOrderState(orderInfo.getJxorderid(), "-100");
		} else {// 其他失败原因
			showPayFailPag();
			updateOrderState(orderInfo.getJxorderid(), "1");
		}
	}

	private void clearAll() {
		payFailTv.setVisibility(View.GONE);
		payFrozenLl.setVisibility(View.GONE);
		callPhoneLl.setVisibility(View.GONE);
		payNoMoneyLl.setVisibility(View.GONE);
	}

	private void showNoMoneyPag() {
		payNoMoneyLl.setVisibility(View.VISIBLE);
		TextView resultTip = (TextView) payNoMoneyLl.findViewById(R.id.pay_result_tip);
		// The text comes from the "payPwdDesc" preference, falling back to a string resource when
		// it is absent; the other panels follow the same pattern.
		resultTip.setText(DataStoreManager.getInstance().getDataFromPerference(
				"payPwdDesc", getString(R.string.recharge_pay_fail_1)));
	}

	private void showPayFrozenPage() {
		payFrozenLl.setVisibility(View.VISIBLE);
		callPhoneLl.setVisibility(View.VISIBLE);
		TextView resultTip = (TextView) payFrozenLl
				.findViewById(R.id.pay_rusult_frozen_tip);
		resultTip.setText(DataStoreManager.getInstance().getDataFromPerference(
				"payPwdDesc", getString(R.string.recharge_pay_frozen_1)));
	}

	private void showPayFailPag() {
		payFailTv.setVisibility(View.VISIBLE);
		callPhoneLl.setVisibility(View.VISIBLE);
		payFailTv.setText(DataStoreManager.getInstance().getDataFromPerference(
				"payPwdDesc", getString(R.string.recharge_fail_call_me)));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.recharge_continue:
			BaseApplication app = (BaseApplication) getApplication();
			app.exitHtmlActivity();
			app.exitXmlActivitys();
			// Uses result code 2, unlike the 0 used by back and the left button.
			close(2);
			break;
		case R.id.phone:
			// ACTION_DIAL only fills in the dialer; the user still has to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
