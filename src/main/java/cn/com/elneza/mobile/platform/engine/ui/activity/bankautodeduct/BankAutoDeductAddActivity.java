/*
 * Collects a bank card number for adding a card to automatic deduction. On setup, initWedgits
 * finds the views, then initDatas pre-fills the field from the cached "result" preference, then
 * addListeners attaches the click and text handlers. The text watcher keeps the tip and the next
 * button in step with the field's length. The next button validates the number and hands it to
 * BankAutoBindBankInputInfo with type "add", closing this screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

public class BankAutoDeductAddActivity extends BankAutoDeductBaseActivity implements OnClickListener {

	private TextView bankTip;
	private Button nextButton;
	private EditText cardNumber;

	public BankAutoDeductAddActivity() {
	}

	@Override
	public Integer getLayoutResourceId() {

		return R.layout.bank_auto_deduct_add;
	}

	@Override
	public void initWedgits(View layout) {
		try {
			nextButton = (Button) layout.findViewById(R.id.bank_auto_deduct_add_next_button);
			cardNumber = (EditText) layout.findViewById(R.id.bank_auto_deduct_add_input_editext);
			bankTip = (TextView) findViewById(R.id.bank_auto_deduct_add_tip);
			// initDatas writes to cardNumber, nextButton and bankTip, so it must run after all
			// three are found; any exception is printed and leaves the screen unfilled.
			initDatas();
			addListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDatas() {
		try {
			JSONObject jsonObject = parseBundString(dataManager.getDataFromPerference("result", ""));
			if (null != jsonObject && jsonObject.has("bankaccount")) {
				// The stored account is DES-encrypted with the app's DesKey string; numbers of
				// five characters or fewer are not pre-filled.
				String bankaccount = Utils.trim(DESUtils.decrypt(jsonObject.getString("bankaccount"), getString(R.string.DesKey)));
				if (!TextUtils.isEmpty(bankaccount) && bankaccount.length() > 5) {
					// The regex inserts a space after every four digits except at the very end,
					// e.g. "1234567890123456" becomes "1234 5678 9012 3456".
					cardNumber.setText(bankaccount.replaceAll("\\d{4}(?!$)", "$0 "));
					nextButton.setEnabled(true);
					bankTip.setText("请核对卡号信息,确认无误");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isNeedCheckBundState() {
		return false;
	}

	@Override
	public OnClickListener getBackClickListener() {
		return null;
	}

	/** 获取标题栏左侧返回图片,如果不需要显示,则返回null */
	@Override
	public Integer getBackImageId() {
		return R.drawable.title_back;
	}

	/** 返回标题 */
	@Override
	public String getBackTitle() {
		return "添加银行卡";
	}

	private void addListeners() {
		try {
			nextButton.setOnClickListener(this);


			bankCardNumAddSpace(cardNumber);
			cardNumber.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The length counts the displayed spaces too, so "12345" keeps the button
					// disabled while "1234 5" enables it.
					if (cardNumber.getText().toString().length() > 5) {
						bankTip.setText("请核对卡号信息,确认无误");
						nextButton.setEnabled(true);
					} else {
						bankTip.setText("实名认证用户只可绑定本人的银行卡\n无需网银,免手续费");
						nextButton.setEnabled(false);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch outside the field's visible rectangle hides the keyboard; the event is still
		// passed on so taps elsewhere keep working.
		Rect r = new Rect();
		cardNumber.getGlobalVisibleRect(r);

		if (!r.contains((int) ev.getX(), (int) ev.getY()))
			hideSoftInput(cardNumber);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		try {
			switch (v.getId()) {
			case R.id.bank_auto_deduct_add_next_button:
				String bankNumber = Utils.trim(cardNumber.getText().toString());
				// On a failed check the user stays here with a toast; on success this screen
				// finishes so back does not return to it.
				if (checkBankCard(bankNumber)) {
					Intent intent = new Intent();
					intent.setClass(this, BankAutoBindBankInputInfo.class);
					intent.putExtra("cardNumber", bankNumber);
					intent.putExtra("type", "add");
					startActivity(intent);
					finish();
				} else {
					showToast("银行卡号输入错误！");
				}

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
