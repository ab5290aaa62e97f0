/*
 * Runs a purchase screen for a QQ product bought by the month. initAppsView builds an OrderInfo
 * from the product passed in the launching intent and fills the business layout with price, month
 * choices and a limit of 99. It then ties the layout's input field to an on-screen number keypad
 * and keeps the system soft keyboard from showing. Focus, click, delete and key callbacks keep the
 * keypad visible and the field edited in step. When the layout reports a next-button press, the
 * order gets account, count and total and is sent, unless the stored user type sends the user to
 * login first.
 */
package cn.brivavex.e.store.business.qq;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.widget.KeybroadWidget;
import cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout.QqBusinessLayout;
import cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout.SelectLayoutItem;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.LoginActivity;
import cn.brivavex.e.store.business.OrderInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.reflect.Method;
import java.util.HashMap;

public class QQProductMonth extends AbstractQQProduct implements QqBusinessLayout.QqBusinessLayoutListener{
    private KeybroadWidget keybroadWidget;
    private QqBusinessLayout myBusinessLayout;
    private EditText editText;
    private OrderInfo orderInfo;
    /**
     * Month choices keyed "0" to "9", built by initData and handed to the layout.
     */
    private HashMap<String, SelectLayoutItem.ItemState> data;

    
	@Override
	public int getAppsLayoutId() {
		return R.layout.qq_product_month;
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public String getTitleString() {
		// Returns an empty title until initAppsView has created orderInfo.
		return orderInfo != null ? orderInfo.getProductName() : "";
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// An empty field finishes the screen at once; typed input asks for confirmation
				// before closing.
				if(TextUtils.isEmpty(editText.getText().toString())){
					finish();
				}else{
					showColseDialog();
				}

			}
		};
	}

	@Override
	public View.OnClickListener getTitleOnClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				showColseDialog();
				
			}
		};
	}

	@Override
	public void initAppsView(View parent) {
		orderInfo = new OrderInfo();
		Intent intent =getIntent();
        // The launching intent must carry this extra; without it qbb is null and the next line
        // throws.
        QQProductList.QqBusinessBen qbb = intent.getParcelableExtra("QqBusinessBen");
        orderInfo.setPrice(qbb.getCount());
        orderInfo.setProductName(qbb.getProductname());
        // The resource format string gets the price, so the denomination text always matches the
        // price just set.
        String denomination = String.format(getString(R.string.qq_denomination), orderInfo.getPrice());
        orderInfo.setDenomination(denomination);
        orderInfo.setGameId(qbb.getGameId());
		keybroadWidget = (KeybroadWidget) parent.findViewById(R.id.qq_product_month_keyborad);
        myBusinessLayout = (QqBusinessLayout) parent.findViewById(R.id.my_business_layout);
        myBusinessLayout.addListener(this);
        myBusinessLayout.setPrice(orderInfo.getPrice());
        myBusinessLayout.setChargeType(getString(R.string.qq_month_charge_type));
        myBusinessLayout.setSelectLabel(getString(R.string.qq_month_charge_month));
        // Must run before setShowData, otherwise the layout would receive a null map.
        initData();
        myBusinessLayout.setShowData(data);
        myBusinessLayout.setEditerHint(R.string.qq_error_no_mouth_num);
        // Input above 99 is refused, with the given message.
        myBusinessLayout.setHighLimit(99, getResources().getString(
                R.string.high_limit_qq_month));
        myBusinessLayout.setKeybroadWidget(keybroadWidget);

        
        // The field is taken from the layout after setup, so the keypad and the layout edit the
        // same EditText.
        editText = myBusinessLayout.getEditText();
        
        keybroadWidget.setEditText(editText);
        keybroadWidget.setOkBtnText("完成");
      //禁止软键盘弹出
        if(Build.VERSION.SDK_INT<=10){
            editText.setInputType(InputType.TYPE_NULL);
        }else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Reflection is tried under two method names; a missing name just throws, and the
            // exception is caught, so whichever exists on the device takes effect.
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", Boolean.TYPE);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            }catch (Exception e){
            }
        }

        // When this listener fires, it only hides the keypad; the typed value stays.
        keybroadWidget.setKeyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                try {
                    if (View.GONE != keybroadWidget.getVisibility()) {
                        keybroadWidget.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        keybroadWidget.setKeybroadClickListener(new KeybroadWidget.KeybroadClickListener() {

            @Override
            public void getKeyValueWhenDel() {
                // Deletes the one character before the cursor, then passes the trimmed text back
                // to the keypad. Example: "12" with cursor at 2 becomes "1"; at cursor 0 nothing
                // happens.
                int index = editText.getSelectionStart();
                if (index > 0) {
                    Editable editable = editText.getText();
                    editable.delete(index - 1, index);
                    keybroadWidget.setValue(editable.toString().trim());
                }
            }

            @Override
            public void getKeyValue() {
                if (myBusinessLayout != null && keybroadWidget != null) {
                    keybroadWidget.insertNumAfterSelector(editText);
                }
            }
        });
        //控制键盘的弹出
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm;
                // The system keyboard is dismissed on every focus gain and the custom keypad is
                // shown in its place; losing focus changes nothing.
                if (hasFocus) {
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if (keybroadWidget != null) {
                        if (keybroadWidget.getVisibility() != View.VISIBLE) {
                            keybroadWidget.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // A click on a field that already has focus fires no focus change, so this handler repeats
        // the hide-and-show so the keypad reappears after being closed.
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                InputMethodManager imm;
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                if (keybroadWidget != null) {
                    if (keybroadWidget.getVisibility() != View.VISIBLE) {
                        keybroadWidget.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Runs last, after all listeners are attached to the field.
        initInputNumber(intent, editText);
	}
    /**
     * Each entry is enabled, with a display label and a month count as its value. Half a year maps
     * to 6, one year to 12 and two years to 24; the last entry's value is "0", unlike the month
     * counts of the others.
     */
    private void initData() {
        data = new HashMap<String, SelectLayoutItem.ItemState>();
        data.put("0", new SelectLayoutItem.ItemState(true, "1个月", "1"));
        data.put("1", new SelectLayoutItem.ItemState(true, "2个月", "2"));
        data.put("2", new SelectLayoutItem.ItemState(true, "3个月", "3"));
        data.put("3", new SelectLayoutItem.ItemState(true, "4个月", "4"));
        data.put("4", new SelectLayoutItem.ItemState(true, "5个月", "5"));
        data.put("5", new SelectLayoutItem.ItemState(true, "10个月", "10"));
        data.put("6", new SelectLayoutItem.ItemState(true, "半年", "6"));
        data.put("7", new SelectLayoutItem.ItemState(true, "一年", "12"));
        data.put("8", new SelectLayoutItem.ItemState(true, "两年", "24"));
        data.put("9", new SelectLayoutItem.ItemState(true, "其他", "0"));
    }
	@Override
	public void onNextButtonClick(String fillnum, String chargeaccount,
			String totalNum) {
		// The preference defaults to "1" when absent, so login is shown unless a different user
		// type has been stored; only then is the order filled and sent.
		if("1".equals(DataStoreManager.getInstance().getDataFromPerference("usertype", "1"))){
			startActivity(new Intent(this,LoginActivity.class));
		}else{
			orderInfo.setAccount(chargeaccount);
			orderInfo.setBuyNum(fillnum);
			orderInfo.setTotalPrice(totalNum);
			sendOrder(orderInfo);
		}
		
	}
	@Override
	public void onCloseActivityReceiver(int flage) {
		if(myBusinessLayout != null && myBusinessLayout.getEditText() != null){
			myBusinessLayout.getEditText().setText("");
			// Flags 0 and 1 clear the field and finish the screen; 2 or higher only clear the
			// field.
			if(2 > flage){
				finish();
			}
		}
		
	}
	
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		// The first back press hides a visible keypad; with the keypad hidden or absent, back
		// finishes the screen.
		if(keybroadWidget != null){
			if(keybroadWidget.getVisibility() == View.VISIBLE){
				keybroadWidget.setVisibility(View.GONE);
			}else{
				finish();
			}
		}else{
			finish();
		}
		
	}
	
	
}
