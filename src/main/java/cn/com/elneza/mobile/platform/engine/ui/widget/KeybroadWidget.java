/*
 * A numeric keypad view that inflates ten digit keys plus delete and confirm keys, builds its own
 * digit string in value, and tells a KeybroadClickListener after each digit or delete click so the
 * host can read getValue. Digit clicks append the key text and may play a sound through
 * SourceEngine, and a plain delete click trims the last character of value. Holding delete instead
 * runs a Handler loop on the EditText given by setEditText: the long click starts it and the touch
 * listener stops it on release. The confirm key passes its click to the listener from
 * setKeyClickListener.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.utils.SourceEngine;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class KeybroadWidget extends LinearLayout implements View.OnClickListener{

	private boolean isPlay=true; //是否播放按键声音

	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Button bt4;
	private Button bt5;
	private Button bt6;
	private Button bt7;
	private Button bt8;
	private Button bt9;
	private Button bt0;


	/**
	 * Text of the last digit key pressed; insertNumAfterSelector inserts this into a field.
	 */
	private String curValue="";

	private SourceEngine sourceEngine;

	private EditText curentInputEditText;

	private OnClickListener listener;

	private KeybroadClickListener keybroadClickListener;

	private Button deleteButton;
	private Button sureButton;

	/**
	 * Counts handler ticks during one long press; both release and the clearing tick reset it to
	 * 0.
	 */
	private int deleteTimes = 0;

	// 长按删除键时每100ms删除一个字符，第3次时清空
	private Handler mHandler = new Handler(){
		// Runs every 100 ms while the delete key is held. Ticks 1 to 3 each remove the character
		// before the cursor, and tick 4 clears the field. The loop stops only when ACTION_UP or
		// ACTION_CANCEL removes the pending 1001 message.
		public void handleMessage(Message msg) {

			try {

				// Without a field from setEditText the tick does nothing and schedules no next
				// tick, so the loop ends.
				if (1001 == msg.what && curentInputEditText != null) {

					int start = curentInputEditText.getSelectionStart(); //获取当前光标位置

					// With the cursor at 0 nothing is deleted, but the counter still advances and
					// the next tick is still scheduled.
					if (start > 0) {

						if (3 == deleteTimes) {

							deleteTimes = 0;
							curentInputEditText.setText("");
							setValue("");

						} else {
							Editable editable1 = curentInputEditText.getText(); //获取编辑框里的内容
							editable1.delete(start - 1, start);  //删除光标前一个字符
							setValue(editable1.toString().trim());
							curentInputEditText.setText(editable1); //设置内容
							curentInputEditText.setSelection(editable1.toString().length()); //将光标移至新生成的字符后
						}
					}
						deleteTimes++;
						mHandler.sendEmptyMessageDelayed(1001, 100L);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};


	/**
	 * Digits typed on the keypad; the long-press loop and insertNumAfterSelector overwrite it with
	 * the field's trimmed text.
	 */
	private String value = "";

	public KeybroadWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

    	initWedgits(context);

	}

	public KeybroadWidget(Context context) {
		super(context);

		initWedgits(context);

	}
	

	/**
	 * init page wedgits
	 * @param context
	 */
	private void initWedgits(Context context){

		try {

			// Passing this as root attaches the layout to the widget, so the keys are found inside
			// it.
			View keyboardView = LayoutInflater.from(context).inflate(R.layout.keybroad_layout, this);

	    	deleteButton = (Button) keyboardView.findViewById(R.id.key_delete);
	    	sureButton = (Button) keyboardView.findViewById(R.id.key_sure);

	    	bt0 = (Button) keyboardView.findViewById(R.id.key_bt0);

	    	bt1 = (Button) keyboardView.findViewById(R.id.key_bt1);
	    	bt2 = (Button) keyboardView.findViewById(R.id.key_bt2);
	    	bt3 = (Button) keyboardView.findViewById(R.id.key_bt3);

	    	bt4 = (Button) keyboardView.findViewById(R.id.key_bt4);
	    	bt5 = (Button) keyboardView.findViewById(R.id.key_bt5);
	    	bt6 = (Button) keyboardView.findViewById(R.id.key_bt6);

	    	bt7 = (Button) keyboardView.findViewById(R.id.key_bt7);
	    	bt8 = (Button) keyboardView.findViewById(R.id.key_bt8);
	    	bt9 = (Button) keyboardView.findViewById(R.id.key_bt9);

	    	// Runs after every button is looked up, because addListeners dereferences each one; a
	    	// null button stops addListeners there and later keys get no listener.
	    	initDatas(context);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * init sourceEngine, add listener and so on
	 */
	private void initDatas(Context context){

		try {

			sourceEngine = SourceEngine.getInstance(context);
			addListeners();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 使用value来保存输入内容
	 * @param  value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public void setOkBtnText(String text){
		sureButton.setText(text);
	}

	/**
	 * add button listeners
	 */
	private void addListeners(){
		
		try {

			bt0.setOnClickListener(this);

			bt1.setOnClickListener(this);
			bt2.setOnClickListener(this);
			bt3.setOnClickListener(this);

			bt4.setOnClickListener(this);
			bt5.setOnClickListener(this);
			bt6.setOnClickListener(this);

			bt7.setOnClickListener(this);
			bt8.setOnClickListener(this);
			bt9.setOnClickListener(this);

			deleteButton.setOnClickListener(this);
			sureButton.setOnClickListener(this);

			// Returns false so the click and long-click listeners still get the events; release or
			// cancel removes the pending tick and resets the counter.
			deleteButton.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					switch (event.getAction()) {

						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							mHandler.removeMessages(1001);
							deleteTimes = 0;
							break;

						default:
							break;
					}
					return false;
				}
			});

			deleteButton.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// Schedules the first tick 100 ms after the long press; returning false leaves
					// the press unconsumed, so the platform also delivers a click on release.
					mHandler.sendEmptyMessageDelayed(1001, 100L);

					return false;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 为OK键设置事件
	 * @param listener
	 */
	public void setKeyClickListener(OnClickListener listener) {
		try {
			this.listener = listener;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * set Keybroad ClickListener
	 * @param keybroadClickListener
	 */
	public void setKeybroadClickListener(KeybroadClickListener keybroadClickListener){
		this.keybroadClickListener=keybroadClickListener;
	}


	public String getValue(){
		// Null and empty both come back as "".
		return TextUtils.isEmpty(value) ? "" : value;
	}

	public interface KeybroadClickListener{
		/**
		 * get Key Value
		 */
		void getKeyValue();

		/**
		 * get Key Value when press the delete button
		 */
		void getKeyValueWhenDel();

	}

	public void destorySourceEngine(){
	}


	@Override
	public void onClick(View v) {
		
		NBSEventTrace.onClickEvent(v);
		
		try {
			
			// All ten digit ids fall through to the key_bt0 branch, so they share one handler.
			switch (v.getId()) {
			
			case R.id.key_bt2:
				
			case R.id.key_bt3:

			case R.id.key_bt4:

			case R.id.key_bt5:

			case R.id.key_bt6:

			case R.id.key_bt7:

			case R.id.key_bt8:

			case R.id.key_bt9:

			case R.id.key_bt1:
				
			case R.id.key_bt0:
				
				curValue=((Button)v).getText().toString();

				// The sound plays only if the stored "YunyinStateIcon" preference, which defaults
				// to true, and isPlay are both true.
				if(DataStoreManager.getInstance().getBooleanFromPerference("YunyinStateIcon", true) && isPlay)
					sourceEngine.playSound(curValue);

				// Digits stop being added once value holds 11 characters; e.g. with 11 digits,
				// pressing 5 leaves value unchanged but the listener is still told.
				if(value.length() < 11)
					value+=curValue;

				// setKeybroadClickListener must be called first; with no listener this throws
				// after value has already changed, and the catch prints it.
				keybroadClickListener.getKeyValue();


				break;
				
			case R.id.key_delete:
				// On an empty value nothing is removed, but getKeyValueWhenDel is still called.
				if(value.length()>0)
					value=value.substring(0, value.length()-1);
				keybroadClickListener.getKeyValueWhenDel();

				break;

			case R.id.key_sure:
				listener.onClick(v);
				break;
				
			default:
				break;
			
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 在光标这一位置插入数字
	 * @param et
	 * @return 光标所在位置
	 */
	public int insertNumAfterSelector(EditText et){

		// Inserts curValue at the cursor and returns the cursor index from before the insert; e.g.
		// field "1234" with the cursor at 2 and last key 5 becomes "12534" and returns 2.
		int index = et.getSelectionStart();

		Editable editable1 = et.getEditableText();
		editable1.insert(index, curValue);
		value = editable1.toString().trim();

		return index;

	}

	/**
	 * @param editText the editText to set
	 */
	public void setEditText(EditText editText) {
		this.curentInputEditText = editText;
	}

	/**
	 * 是否播放按键声音
	 * @return boolean
	 */
	public boolean isPlay() {
		return isPlay;
	}

	/**
	 * 设置是否播放按键声音
	 * @param isPlay
	 */
	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}



	
}
