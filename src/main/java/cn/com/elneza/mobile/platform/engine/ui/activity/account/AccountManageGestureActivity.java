/*
 * Lets the user turn gesture-password login on or off and change the pattern. The switch state is
 * read from preferences when the widgets are set up and on every resume, and it is forced off
 * whenever no pattern is stored. The switch listener and the change button both go through
 * checkInputResult, and isModifyPwd tells them apart. The button opens the setter in modify mode,
 * while a switch toggle either opens verification to turn the feature off or opens the setter to
 * create a new pattern.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GesturePwdSet;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureVerification;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.Switch;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AccountManageGestureActivity extends BankAutoDeductBaseActivity implements Switch.SwitchChangeListener,
		View.OnClickListener
{
	/** 开关 */
	private Switch mSwitch;
	/** 密码设置 */
	private View mContainer;
	/** 修改密码 */
	private Button mUpdate;
	/** 手势密码状态 */
	private boolean gestureState;
	/** 手势密码 */
	private String gesturePassword;
	/** 修改密码标识 */
	private boolean isChangePwd = false;

	private boolean isModifyPwd = true;

	@Override
	public Integer getLayoutResourceId()
	{
		return R.layout.account_manage_gesture_layout;
	}

	@Override
	public void initWedgits(View view)
	{
		try
		{
			mSwitch = (Switch) findViewById(R.id.account_manage_gesture_switch);
			mContainer = findViewById(R.id.account_manage_gesture_show);
			mUpdate = (Button) findViewById(R.id.account_manage_gesture_update);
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
			// 是否开启手势密码
			gestureState = dataManager.getBooleanFromPerference("gesture_state", false);
			gesturePassword = dataManager.getDataFromPerference("gesture_pwd", "");

			if(TextUtils.isEmpty(gesturePassword))
			{
				gestureState = false;
			}
			updateSwitchState(gestureState);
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
			mSwitch.setSwitchChangeListener(this);
			mUpdate.setOnClickListener(this);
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
		return "手势密码";
	}
	
	/**
	 * 手动改变手势密码开关
	 * @param state
	 */
	public void updateSwitchState(boolean state)
	{
		// Re-reads the stored pattern itself, so a caller that passes true still gets an off
		// switch when no pattern is saved. The settings container is shown only while the switch
		// ends up on.
		gesturePassword = dataManager.getDataFromPerference("gesture_pwd", "");

		if(TextUtils.isEmpty(gesturePassword))
		{
			state = false;
		}
		
		mSwitch.setAutoChange();
		mSwitch.setOn(state);
		if (mSwitch.isOn())
		{
			mContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			mContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void stateChange(int id, boolean isOpen)
	{
		// A switch toggle always clears isModifyPwd, so checkInputResult takes the on/off branches
		// instead of the modify branch.
		isModifyPwd = false;
		switch (id)
		{
		case R.id.account_manage_gesture_switch:// 开关切换
			try
			{
				checkInputResult(0);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}
	
	
	@Override
	public void onResume(EngineActivityData mData)
			throws EngineCommonException {
		super.onResume(mData);
		// Reading the state again on resume picks up changes made on the setter or verification
		// screens.
		initDatas();
	}


	private void checkInputResult(int result)
	{
		try
		{
			switch (result)
			{
			case 0:
				if (isModifyPwd)//修改：手势密码
                {
                    Intent i = new Intent();
                    i.setClass(this, GesturePwdSet.class);
                    i.putExtra("startFlage", "1");
                    i.putExtra("state", 1);
                    startActivity(i);
                }
				else if (isChangePwd)// 修改密码
				{
					isChangePwd = false;
					Intent i = new Intent();
					i.setClass(this, GesturePwdSet.class);
					i.putExtra("startFlage", "1");
					context.startActivity(i);
					
				}// 开关被关闭，验证后关闭手势密码
                else if(!mSwitch.isOn())
                {
                    // The switch is reset to off, and GestureVerification's static closeGesture
                    // and setGestureIsOpen are called before the verification screen opens.
                    Intent i = new Intent();
                    i.setClass(this, GestureVerification.class);

                    updateSwitchState(false);
                    GestureVerification.closeGesture();
                    GestureVerification.setGestureIsOpen(true);
                    context.startActivity(i);
                }// 开关被打开，去设置手势密码
                else
                {
                    // Turning the switch on opens the setter with state 0, while the modify path
                    // passes state 1.
                    Intent i = new Intent();
                    i.setClass(this,GesturePwdSet.class);
                    i.putExtra("startFlage","1");
                    i.putExtra("state",0);
                    context.startActivity(i);

                }
				break;
			case -1:
				if(!isModifyPwd)
				{
					updateSwitchState(false);
				}
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
		// Set before the dispatch so that the update button always takes the modify branch in
		// checkInputResult.
		isModifyPwd = true;
		switch (v.getId())
		{
		case R.id.account_manage_gesture_update:
			checkInputResult(0);
			break;
		}
	}
}
