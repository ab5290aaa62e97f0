/*
 * Offers two top-up routes. A fast-charge button opens RechargeByFast, and a bank-charge button
 * sends a 100110 request whose reply goes to parseResultValue. The fast-charge area is hidden when
 * the fastPayFlg preference holds exactly the string "true".
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AccountManageOthersActivity extends BankAutoDeductBaseActivity implements View.OnClickListener
{
	/** 快捷充值 */
	private Button fastChargeButton;
	/** 银行充值 */
	private Button bankChargeButton;

	/** 快捷充值 父容器 */
	private LinearLayout fastChargeContainer;
	
	@Override
	public Integer getLayoutResourceId()
	{
		return R.layout.account_manage_others_layout;
	}

	@Override
	public void initWedgits(View view)
	{
		try
		{
			fastChargeButton = (Button) view.findViewById(R.id.account_manage_others_layout_fast);
			bankChargeButton = (Button) view.findViewById(R.id.account_manage_others_layout_bank);
			fastChargeContainer = (LinearLayout) view.findViewById(R.id.account_manage_others_layout_fast_container);
			initDatas();
			addListeners();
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
			// The flag is stored as a string with the default "false", so any value other than
			// exactly "true" keeps the fast-charge area visible.
			String fastPayFlg=dataManager.getDataFromPerference("fastPayFlg", "false");
			if("true".equals(fastPayFlg)){
				fastChargeContainer.setVisibility(View.GONE);
			}else{
				fastChargeContainer.setVisibility(View.VISIBLE);
			}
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
			fastChargeButton.setOnClickListener(this);
			bankChargeButton.setOnClickListener(this);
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
		return R.drawable.title_back;
	}

	@Override
	public String getBackTitle()
	{
		return "其他充值";
	}
	
	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
		try
		{
			// Any click that is not on the fast button is treated as a bank charge; only these two
			// views have this listener.
			if(v ==fastChargeButton)
			{
				Intent intent = new Intent();
				intent.setClass(this, RechargeByFast.class);
				startActivity(intent);
			}
			else
			{
				Params params = new Params();
				// Sends empty Params together with the record-info string resource. requestSuccess
				// matches the reply by display code 100110 and command code 1.
				doRegist("100110", "1", params, R.string.str_getting_record_info);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	@Override
	public void requestSuccess(ResultBean mResultBean) throws EngineCommonException
	{
		super.requestSuccess(mResultBean);
		
		try
		{
			if ("100110".equals(mResultBean.getDispCode()) && "1".equals(mResultBean.getCmdCode()) )
			{
				// The result map is passed, along with this activity, to the base class's
				// parseResultValue, which decides what happens next. Any exception it throws is
				// printed and swallowed.
				parseResultValue(this, mResultBean.getResultMap());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void requestFail(ResultBean mResultBean) throws EngineCommonException
	{
		super.requestFail(mResultBean);
	}
}
