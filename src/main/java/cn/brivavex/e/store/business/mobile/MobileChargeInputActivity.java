/*
 * Collects a phone number through a number keyboard widget in place of the system soft keyboard,
 * then returns it to the caller. initAppsView suppresses the soft keyboard, then initDatas loads
 * any number passed in the chargeNumber extra, and addListeners wires the keyboard, the clear
 * button and a text watcher. Typed digits are grouped 3-4-4 with spaces. Once eleven digits are
 * present, the watcher calls chargePhoto, which validates the number and, on success, sets the
 * result on the launching intent and finishes. The intent field is read in initDatas and reused by
 * chargePhoto, so initDatas must run first.
 */
package cn.brivavex.e.store.business.mobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.com.elneza.mobile.platform.engine.ui.widget.KeybroadWidget;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.reflect.Method;

public class MobileChargeInputActivity extends AbstractChargeActivity implements
		View.OnClickListener {
	private EditText numberEditText;
	private Button cancelButton;
	private Intent intent;
	private KeybroadWidget keybroadWidget;
	private String chargeNumber;
	private TextView prompTextView;

	public MobileChargeInputActivity() {
	}

	@Override
	public int getLeftImageId() {
		return R.drawable.ump_header_back_btn_normal;
	}

	@Override
	public int getAppsLayoutId() {
		return R.layout.mobile_charge_input;
	}

	@Override
	public String getTitleString() {
		return getString(R.string.back);
	}

	@Override
	public View.OnClickListener getLeftOnClickListener() {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public void initAppsView(View view) {
		if (null != view) {
			try {
				numberEditText = (EditText) view.findViewById(R.id.mobile_charge_input_number_editext);
				prompTextView = (TextView) view.findViewById(R.id.mobile_charge_input_prompt_textview);
				cancelButton = (Button) view.findViewById(R.id.mobile_charge_input_cancel_button);
				keybroadWidget = (KeybroadWidget) view.findViewById(R.id.mobile_charge_input_keybroad_wedgit);
				// On API level 10 and below the field gets no input type, which keeps the soft
				// keyboard from opening. On later levels the window hides the keyboard and the
				// focus setter is looked up by reflection.
				if (Build.VERSION.SDK_INT <= 10) {
					numberEditText.setInputType(InputType.TYPE_NULL); 
				} else {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
					// Both setter names are tried in separate try blocks, so a failed lookup of
					// one is caught without skipping the other. Each found method is invoked with
					// false, so focusing the field does not show the keyboard.
					try {
		                Class<EditText> cls = EditText.class;
		                Method setShowSoftInputOnFocus; 
		                setShowSoftInputOnFocus = cls.getMethod("setSoftInputShownOnFocus"
		                        , boolean.class);
		                setShowSoftInputOnFocus.setAccessible(true); 
		                setShowSoftInputOnFocus.invoke(numberEditText, false); 
		            } catch (Exception e) {
		            	e.printStackTrace();
		            }
					
					try {
		                Class<EditText> cls = EditText.class;
		                Method setSoftInputShownOnFocus; 
		                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class); 
						setSoftInputShownOnFocus.setAccessible(true); 
		                setSoftInputShownOnFocus.invoke(numberEditText, false); 
		            } catch (Exception e) {
		            }
				}
				initDatas();
				addListeners();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initDatas() {
		try {
			intent = getIntent();
			chargeNumber = intent.getStringExtra("chargeNumber");
			numberEditText.setFocusable(true);
			// The displayed text comes from ModelUtils.getNumber applied to the extra. An empty or
			// missing extra hides the clear button and uses size 24. Otherwise the cursor is moved
			// to the end, so keyboard input is added after the loaded number.
			numberEditText.setText(ModelUtils.getNumber(chargeNumber));
			keybroadWidget.setEditText(numberEditText);
			if (TextUtils.isEmpty(chargeNumber)) {
				cancelButton.setVisibility(View.INVISIBLE);
				numberEditText.setTextSize(24);
			} else {
				numberEditText.setTextSize(32);
				cancelButton.setVisibility(View.VISIBLE);
				numberEditText.setSelection(numberEditText.getText().toString().length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListeners() {
		try {
			cancelButton.setOnClickListener(this);
			numberEditText.setOnClickListener(this);
			// The keyboard's separate key listener submits the current text through chargePhoto,
			// which applies the same checks as automatic submission.
			keybroadWidget.setKeyClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					chargePhoto();
				}
			});
			keybroadWidget.setKeybroadClickListener(new KeybroadWidget.KeybroadClickListener() {

				@Override
				public void getKeyValueWhenDel() {
					prompTextView.setVisibility(View.INVISIBLE);
					// Removes the one character before the cursor, if there is one. When what
					// remains trims to empty, the size drops back to 24. setPlay(true) is called
					// whether or not a character was removed.
					int index = numberEditText.getSelectionStart();
					if (index > 0) {
						Editable editable = numberEditText.getText();
						editable.delete(index - 1, index);
						if (!Utils.isEmpty(editable.toString().trim())) {
						} else {
							numberEditText.setTextSize(24);
						}
						keybroadWidget.setValue(editable.toString().trim());
					}
					keybroadWidget.setPlay(true);
				}

				

				@Override
				public void getKeyValue() {
					prompTextView.setVisibility(View.INVISIBLE);
					keybroadWidget.insertNumAfterSelector(numberEditText);
					String valueString = numberEditText.getText().toString();
					if (0 < valueString.length()) {
						numberEditText.setTextSize(32);
					}else {
						numberEditText.setTextSize(24);
					}
					// Spaces are inserted only at these exact lengths. Typing a fourth digit after
					// "138" gives "1381", which is rewritten to "138 1". Adding "5" to "138 1234"
					// gives the nine characters "138 12345", which become "138 1234 5".
					if (4 == valueString.length()) {
						valueString = valueString.substring(0, 3) + " "+ valueString.charAt(valueString.length() -1);
						numberEditText.setText(valueString);
					} else if (9 == valueString.length()) {
						valueString = valueString.substring(0, 8) + " "+ valueString.charAt(valueString.length() -1);
						numberEditText.setText(valueString);
					}
					// Thirteen characters is eleven digits plus two spaces. At that length the
					// cursor is not moved and setPlay(false) is passed to the keyboard.
					if(valueString.length() < 13) {
						keybroadWidget.setPlay(true);
						numberEditText.setSelection(valueString.length());
					} else {
						keybroadWidget.setPlay(false);
					}
				}
			});
			numberEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Runs on every change. A first character other than 1 shows the prompt. From
					// three characters on, spaces are stripped, and a second digit of 0, 1 or 2,
					// as in "110", also shows it. Otherwise, reaching eleven digits calls
					// chargePhoto automatically. This watcher only toggles visibility, so the
					// prompt keeps whatever text was last set on it.
					if (TextUtils.isEmpty(s)) {
						cancelButton.setVisibility(View.INVISIBLE);
						prompTextView.setVisibility(View.INVISIBLE);
					} else {
						cancelButton.setVisibility(View.VISIBLE);
						if (!s.toString().startsWith("1")) {
							prompTextView.setVisibility(View.VISIBLE);
						} else {
							if (s.toString().length() > 2) {
								if (s.toString().replaceAll(" ", "")
										.matches("^1(1[\\d]|2[\\d]|0[\\d])\\d*")){
									prompTextView.setVisibility(View.VISIBLE);
								} else {
									if (s.toString().replaceAll(" ", "").length() == 11) {
										chargePhoto();
									}
									prompTextView.setVisibility(View.INVISIBLE);
								}
							} else {
								prompTextView.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		try {
			switch (v.getId()) {
			case R.id.mobile_charge_input_cancel_button:
				// Clearing the text also fires the watcher's empty branch, and the explicit resets
				// here restore the same empty-state size and visibility.
				numberEditText.setText("");
				numberEditText.setTextSize(24);
				prompTextView.setVisibility(View.INVISIBLE);
				cancelButton.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCloseActivityReceiver(int flgId) {
		if(5 > flgId){
			finish();
		}
	}
	
	/**
	 * Spaces are stripped before checking, so "138 1234 5678" is tested as "13812345678". An empty
	 * number, or one rejected by CommonUtil.isMobileNO, sets and shows the matching prompt and
	 * keeps the screen open. A valid number releases the keyboard's engine, is stored in the
	 * chargeNumber extra of the launching intent, and is returned with result code
	 * R.id.mobile_charge_main_editext.
	 */
	private void chargePhoto() {
		String numberString = numberEditText.getText().toString()
				.replaceAll(" ", "");
		if (TextUtils.isEmpty(numberString)) {
			prompTextView.setText(getString(R.string.mobile_charge_main_content_not_empty));
			prompTextView.setVisibility(View.VISIBLE);
		} else if (!CommonUtil.isMobileNO(numberString)) {
			prompTextView.setText(getString(R.string.mobile_charge_main_content_not_validate));
			prompTextView.setVisibility(View.VISIBLE);
		} else {
			keybroadWidget.destorySourceEngine();
			intent.putExtra("chargeNumber", numberString);
			setResult(R.id.mobile_charge_main_editext, intent);
			finish();
		}
	}
}
