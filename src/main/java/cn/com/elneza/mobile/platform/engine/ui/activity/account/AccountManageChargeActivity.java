/*
 * Shows the wallet balance and the state of the bound bank card, with buttons for other top-up
 * methods and for adding a card. On each resume the base class checks the binding state, and then
 * initDatas rebuilds the view from cached preferences. The stored card JSON and the real-name,
 * control and final statuses choose between the card panel, an audit-failed notice and the
 * add-card panel. requestSuccess updates the balance on a 77/030101 reply, and on a 1/060100 reply
 * with status 0 it saves the card data and redraws the view.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductAddActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductProcessActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManageChargeActivity extends BankAutoDeductBaseActivity implements View.OnClickListener
{
	/** check */
	private LinearLayout checkContainerLinearLayout;
	/** check */
	private ImageView checkBankIconImageView;
	/** check */
	private TextView checkBankNameTextView;
	/** check */
	private TextView checkBankLastTextView;
	/** check */
	private TextView checkBankStateTextView;

	
	/**进度条展示*/
	private ProgressBar progressBar;
	
	/** 钱包余额 */
	private TextView retainMoney;

	/** 其他充值 */
	private Button othersPayButton;
	/** 添加绑卡 */
	private Button addCardButton;
	
	/**添加绑卡父容器*/
	private LinearLayout addBankCardContainerLayout;
	
	/**
	 * Stays null until initDatas finds a card record whose cardstatus is not 5;
	 * updateContainerVisible compares it with 0.
	 */
	private String cardState = null;
	
	@Override
	public Integer getLayoutResourceId()
	{
		return R.layout.account_manage_charge_layout;
	}

	
	/**
	 * Any exception here is printed and swallowed, so the screen still opens with whatever views
	 * were bound before the failure.
	 */
	@Override
	public void initWedgits(View view)
	{
		try
		{
			checkContainerLinearLayout = (LinearLayout) view.findViewById(R.id.account_manage_charge_layout_check_container);
			checkBankIconImageView = (ImageView) view.findViewById(R.id.account_manage_charge_layout_check_icon);
			checkBankNameTextView = (TextView) view.findViewById(R.id.account_manage_charge_layout_check_name);
			checkBankLastTextView = (TextView) view.findViewById(R.id.account_manage_charge_layout_check_last);
			checkBankStateTextView = (TextView) view.findViewById(R.id.account_manage_charge_layout_check_state);

			progressBar = (ProgressBar) view.findViewById(R.id.can_use_balance_pb);
			retainMoney = (TextView) view.findViewById(R.id.account_manage_charge_title_money_textview);


			othersPayButton = (Button) view.findViewById(R.id.account_manage_charge_layout_others);
			addCardButton = (Button) view.findViewById(R.id.account_manage_charge_layout_add);
			addBankCardContainerLayout = (LinearLayout) view.findViewById(R.id.account_manage_charge_layout_add_container);

			addListeners();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加点击事件监听
	 */
	private void addListeners()
	{
		try
		{
			othersPayButton.setOnClickListener(this);
			addCardButton.setOnClickListener(this);
			 checkContainerLinearLayout.setOnClickListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据 并展示
	 */
	private void initDatas()
	{
		try
		{
			// The cached balance is shown first. If queryWallet returns false, the progress bar is
			// hidden at once; otherwise it stays until a 77/030101 success or failure reply hides
			// it.
			initRemainMoney(retainMoney, null);

			if(!queryWallet())
				progressBar.setVisibility(View.INVISIBLE);
			// The three statuses are reloaded on every call, so updateContainerVisible always sees
			// current values. A record with cardstatus 5 takes the no-card branch, and a missing
			// key makes getString throw into the outer catch.
			JSONObject bundJsonObject = parseBundString(dataManager.getDataFromPerference("result", ""));
			realnamestatus=dataManager.getDataFromPerference("realnamestatus","");
			controlstatus=dataManager.getDataFromPerference("controlstatus","");
			finalstatus=dataManager.getDataFromPerference("finalstatus","");
			if (bundJsonObject != null&&!bundJsonObject.getString("cardstatus").equals("5"))
			{
				cardState = bundJsonObject.getString("cardstatus");
				updateContainerVisible(bundJsonObject);
			}else{
				// 实名审核失败
				if("3".equals(realnamestatus)){
					checkContainerLinearLayout.setVisibility(View.VISIBLE);
					addBankCardContainerLayout.setVisibility(View.GONE);
					checkBankIconImageView.setImageResource(R.drawable.account_manage_charge_layout_error);
					checkBankNameTextView.setText("信息审核失败");
					checkBankNameTextView.setTextColor(Color.parseColor("#feb700"));
					checkBankLastTextView.setText("信息审核未通过,请重新添加银行卡");
					checkBankStateTextView.setVisibility(View.GONE);
				}else{
					addBankCardContainerLayout.setVisibility(View.VISIBLE);
					checkContainerLinearLayout.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private String realnamestatus="";
	/**控卡状态*/
	private String controlstatus="";

	private String finalstatus="";
	private void updateContainerVisible(JSONObject jsonObject) throws JSONException
	{
		checkContainerLinearLayout.setVisibility(View.VISIBLE);
		addBankCardContainerLayout.setVisibility(View.GONE);
		
		if(jsonObject.has("pi_id")){
			checkBankIconImageView.setImageResource(getBankPicUri(jsonObject.getString("pi_id")));
		}else{
			checkBankIconImageView.setImageResource(getBankPicUri(getBankAbridge(jsonObject.getString("bankid"))));
		}
		
		checkBankNameTextView.setText(jsonObject.getString("publicbankname"));
		// The account number is stored DES-encrypted under the app's key string. Only the last
		// four characters are shown, so substring throws if the decrypted value is shorter than
		// four.
		String bankCardNO = DESUtils.decrypt(jsonObject.getString("bankaccount"), getString(R.string.DesKey));
		checkBankLastTextView.setText("尾号" + bankCardNO.substring(bankCardNO.length() - 4));
		
		checkBankStateTextView.setVisibility(View.VISIBLE);
		// The signing text is chosen only when cardState is 0, realnamestatus is 2, and it is not
		// the case that controlstatus differs from 1 while finalstatus is 4. For example, card 0,
		// real-name 2, control 1 and final 4 give the signing text, while control 0 with final 4
		// gives the review text.
		if((!controlstatus.equals("1")&&finalstatus.equals("4"))||!"0".equals(cardState)||!"2".equals(realnamestatus)){
			checkBankStateTextView.setText("信息正在审核中");
		}else {
			checkBankStateTextView.setText("等待面签确认");
		}
		
	}

	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException
	{
		super.onResume(mData);
		// initDatas draws from the cached preferences right away; a later 1/060100 reply with
		// status 0 stores fresh card data and draws the panels again.
		checkBundState();
		initDatas();
	}
	
	@Override
	protected boolean isNeedCheckBundState()
	{
		return true;
	}
	
	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
		try
		{
			if(v ==othersPayButton)
			{
				Intent othersIntent = new Intent();
				othersIntent.setClass(this, AccountManageOthersActivity.class);
				startActivity(othersIntent);
			}
			if(v ==addCardButton)
			{
				Intent addBankCardIntent = new Intent();
				addBankCardIntent.setClass(this, BankAutoDeductAddActivity.class);
				startActivity(addBankCardIntent);
			}
			// Tapping the card panel re-reads realnamestatus. After an audit failure (3) it
			// reopens the add-card flow; otherwise it opens the process screen with status
			// "checking".
			if(v == checkContainerLinearLayout)
			{
				Intent bankProcessInent = new Intent();
				String status=dataManager.getDataFromPerference("realnamestatus", "");
				if("3".equals(status)){
					bankProcessInent.setClass(this, BankAutoDeductAddActivity.class);
				}else{
					bankProcessInent.putExtra("status", "checking");
					bankProcessInent.setClass(this, BankAutoDeductProcessActivity.class);
				}

				
				startActivity(bankProcessInent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	@Override
	public View.OnClickListener getBackClickListener()
	{
		return null;
	}

	@Override
	public Integer getBackImageId()
	{
		return null;
	}

	@Override
	public String getBackTitle()
	{
		return "钱包充值";
	}

	@Override
	public void requestSuccess(ResultBean mResultBean) throws EngineCommonException
	{
		super.requestSuccess(mResultBean);
		
		
		if("77".equals(mResultBean.getCmdCode())&&"030101".equals(mResultBean.getDispCode()))
		{
			Map<String,String> accountState = mResultBean.getResultMap();
			
			progressBar.setVisibility(View.INVISIBLE);
			//02设置金额
			updateMoneyVaule(accountState, retainMoney, "");
		}
		else if ("1".equals(mResultBean.getCmdCode()) && "060100".equals(mResultBean.getDispCode()))
		{
			// Status 0 means a card is bound. The whole result map is turned into JSON, handed to
			// saveBundInfo, and then initDatas redraws the panels.
			if ("0".equals(mResultBean.getResultMap().get("status")) )// 有绑卡
			{
				JSONObject jsonObject = new JSONObject(mResultBean.getResultMap());
				saveBundInfo(jsonObject);
				initDatas();
			}
		}
	}

	@Override
	public void requestFail(ResultBean mResultBean) throws EngineCommonException
	{
		super.requestFail(mResultBean);
		
		// Only a failed balance query hides the progress bar; other failures leave the view
		// unchanged.
		if("77".equals(mResultBean.getCmdCode())&&"030101".equals(mResultBean.getDispCode()))
		{
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
}
