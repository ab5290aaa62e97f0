/*
 * Lets the user choose one of nine preset option tiles or type a number into an edit field, and
 * reports the current value to a listener. A HashMap keyed "0" to "9" holds the ItemState for each
 * choice: keys 0 to 8 drive the nine SelectLayoutItem tiles, and key 9 stands for the edit field.
 * Tile clicks and focus on the field both go through setItemSelect, which clears every flag, marks
 * one key, switches the field on or off and redraws via updateView. updateView ends by pushing
 * getVaule to the listener. Typed text is filtered in onTextChanged against highLimit and the
 * editerN step.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout.SelectLayoutItem.ItemState;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectLayout extends LinearLayout implements TextWatcher
{

	private LinearLayout item_edit_parent;
	private EditText itemEdit;
	private RelativeLayout itemEditLayout;
	private TextView itemEditTv;
	private ImageView itemEditImg;
	private ArrayList<SelectLayoutItem> itemList;
	/**
	 * Choice states keyed by index string; setDatd may replace the map or set it to null. The same
	 * ItemState objects are handed to the tiles, so flag changes made here show on the next
	 * updateView.
	 */
	private HashMap<String, ItemState> data;
	/**
	 * Key of the chosen entry; 9 means the value comes from the edit field rather than from an
	 * ItemState.
	 */
	private int selectId;
	private Context context;
	private SelectLayoutChangeListener listener;
	private TextView promptTextView;
	/**
	 * Input step checked in onTextChanged: at 10 the field keeps only multiples of ten, and any
	 * other value applies only the upper limit.
	 */
	private int editerN = 1;

	/**
	 * Upper bound for typed numbers; larger inputs are cut back and highLimitToastStr is shown.
	 */
	private int highLimit = 10000000;
	private String highLimitToastStr;

	/**
	 * Takes effect on the next text change; text already in the field is not rechecked.
	 */
	public void setHighLimit(int heighLimit, String highLimitToastStr)
	{
		this.highLimit = heighLimit;
		this.highLimitToastStr = highLimitToastStr;
	}

	public int getEditerN()
	{
		return editerN;
	}

	/**
	 * Redraws and notifies the listener straight away, since updateView ends in stateChange.
	 */
	public void setEditerN(int editerN)
	{
		this.editerN = editerN;
		updateView();
	}

	public interface SelectLayoutChangeListener
	{
		void onChange(String value);
	}

	public SelectLayout(Context context)
	{
		super(context);
		initView(context);
	}

	public SelectLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	/**
	 * Defaults are built before inflation so that setDatd at the end has data. The tiles are added
	 * in item1 to item9 order, so the itemList index equals the data key for keys 0 to 8.
	 */
	private void initView(Context context)
	{
		this.context = context;
		initData();
		LayoutInflater inflater = LayoutInflater.from(context);
		itemList = new ArrayList<SelectLayoutItem>();
		View view = inflater.inflate(R.layout.select_layout, this);
		SelectLayoutItem item1 = (SelectLayoutItem) view.findViewById(R.id.item1);
		item1.setOnClickListener(itemOnClickListener);
		itemList.add(item1);
		SelectLayoutItem item2 = (SelectLayoutItem) view.findViewById(R.id.item2);
		item2.setOnClickListener(itemOnClickListener);
		itemList.add(item2);
		SelectLayoutItem item3 = (SelectLayoutItem) view.findViewById(R.id.item3);
		item3.setOnClickListener(itemOnClickListener);
		itemList.add(item3);
		SelectLayoutItem item4 = (SelectLayoutItem) view.findViewById(R.id.item4);
		item4.setOnClickListener(itemOnClickListener);
		itemList.add(item4);
		SelectLayoutItem item5 = (SelectLayoutItem) view.findViewById(R.id.item5);
		item5.setOnClickListener(itemOnClickListener);
		itemList.add(item5);
		SelectLayoutItem item6 = (SelectLayoutItem) view.findViewById(R.id.item6);
		item6.setOnClickListener(itemOnClickListener);
		itemList.add(item6);
		SelectLayoutItem item7 = (SelectLayoutItem) view.findViewById(R.id.item7);
		item7.setOnClickListener(itemOnClickListener);
		itemList.add(item7);
		SelectLayoutItem item8 = (SelectLayoutItem) view.findViewById(R.id.item8);
		item8.setOnClickListener(itemOnClickListener);
		itemList.add(item8);
		SelectLayoutItem item9 = (SelectLayoutItem) view.findViewById(R.id.item9);
		item9.setOnClickListener(itemOnClickListener);
		itemList.add(item9);
		item_edit_parent = (LinearLayout) view.findViewById(R.id.item_edit_parent);
		itemEdit = (EditText) view.findViewById(R.id.item_edit);
		itemEditLayout = (RelativeLayout) findViewById(R.id.item_edit_layout);
		itemEditTv = (TextView) findViewById(R.id.item_edit_tv);
		itemEditImg = (ImageView) findViewById(R.id.item_edit_img);
		promptTextView = (TextView) findViewById(R.id.item_select_prompt);

		// Starts with the field disabled and the keyboard hidden; the watcher is attached after
		// this, so clearing the text here does not run onTextChanged.
		setItemEditUnEnable();
		itemEdit.addTextChangedListener(this);
		// Gaining focus, by touch or through the label click below, selects key 9 and so turns the
		// field on.
		itemEdit.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean focus)
			{
				if (focus)
				{
					setItemSelect(9);
				}

			}
		});
		itemEditTv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				NBSEventTrace.onClickEvent(view);
				itemEdit.requestFocus();
			}
		});
		// Runs after all listeners are set; at construction no change listener exists yet, so no
		// onChange is sent.
		setDatd(data);
	}

	public void setOnChangeListener(SelectLayoutChangeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Default set: keys 0 to 9 are all selectable, and key 9 is the free-entry choice whose stored
	 * value is not what getVaule returns.
	 */
	private void initData()
	{
		data = new HashMap<String, SelectLayoutItem.ItemState>();
		data.put("0", new ItemState(true, "1个月", "1"));
		data.put("1", new ItemState(true, "2个月", "2"));
		data.put("2", new ItemState(true, "3个月", "3"));
		data.put("3", new ItemState(true, "4个月", "4"));
		data.put("4", new ItemState(true, "5个月", "5"));
		data.put("5", new ItemState(true, "10个月", "6"));
		data.put("6", new ItemState(true, "半年", "7"));
		data.put("7", new ItemState(true, "一年", "8"));
		data.put("8", new ItemState(true, "两年", "9"));
		data.put("9", new ItemState(true, "其他", "0"));
	}

	/**
	 * Replaces the whole map, resets editerN to 1, then selects the lowest key from 0 to 9 that is
	 * present. With the defaults that is key 0, so getVaule returns "1". A null map leaves the
	 * tiles as they were and selects nothing.
	 */
	public void setDatd(HashMap<String, ItemState> data)
	{
		this.data = data;
		setEditerN(1);
		if (data != null)
		{
			for (int i = 0; i < 10; i++)
			{
				ItemState itemState = (ItemState) data.get("" + i);
				if (itemState != null)
				{
					selectId = i;
					setItemSelect(selectId);
					break;
				}
			}
		}
		updateView();
	}

	/**
	 * selectId is set whenever key i exists; the selected flag and the field state change only if
	 * that entry is selectable.
	 */
	public void setDefaultSelect(int i)
	{
		ItemState itemState = (ItemState) data.get("" + i);
		if (itemState != null)
		{
			selectId = i;
			setItemSelect(selectId);
		}
	}

	/**
	 * Only keys 0 to 8 map to tiles, and key 9 is not drawn here. A missing key hides its tile as
	 * INVISIBLE, so the grid keeps its spacing.
	 */
	public void updateView()
	{
		if (data != null)
		{
			for (int i = 0; i < 9; i++)
			{
				ItemState itemState = (ItemState) data.get("" + i);
				SelectLayoutItem sli = itemList.get(i);
				if (itemState == null)
				{
					sli.setVisibility(View.INVISIBLE);
				}
				else
				{
					sli.setVisibility(View.VISIBLE);
					sli.setItemState(itemState);
				}
			}
			// Every refresh reports the current value, so any call that redraws also fires
			// onChange.
			stateChange();
		}
	}

	private void clearAllItemState()
	{
		if (data != null)
		{
			for (int i = 0; i < 10; i++)
			{
				ItemState itemstate = (ItemState) data.get("" + i);
				if (itemstate != null)
				{
					itemstate.setSelected(false);
				}
			}
		}
	}

	/**
	 * An unknown or unselectable key changes no flags, yet the view is still redrawn and the
	 * listener still notified.
	 */
	private void setItemSelect(int i)
	{
		ItemState itemstate;

		itemstate = (ItemState) data.get("" + i);
		if (itemstate != null && itemstate.isCanSelected())
		{
			// Clearing first keeps at most one selected flag across the map.
			clearAllItemState();
			selectId = i;
			itemstate.setSelected(true);
			// Any tile choice hides the prompt and empties and disables the field. Choosing key 9
			// enables the field, clears old text and opens the keyboard.
			if (i != 9)
			{
				if (promptTextView != null && View.GONE != promptTextView.getVisibility())
					promptTextView.setVisibility(View.GONE);
				setItemEditUnEnable();
			}
			else
			{
				setItemEditEnable();
			}
		}
		updateView();
	}

	private void setItemEditEnable()
	{
		itemEditLayout.setBackgroundResource(R.drawable.white_bg_select);
		itemEditImg.setVisibility(View.VISIBLE);
		itemEdit.setText("");
		showInputMethod(itemEdit);
	}

	private void setItemEditUnEnable()
	{
		itemEditLayout.setBackgroundResource(R.drawable.edit_white_bg);
		itemEditImg.setVisibility(View.INVISIBLE);
		itemEdit.setText("");
		itemEdit.setPadding(10, 0, 0, 0);
		itemEdit.clearFocus();
		hindInputMethod(itemEdit);
	}

	/**
	 * 显示输入键盘
	 * 
	 * @param et
	 *            输入框
	 */
	private void showInputMethod(EditText et)
	{
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);
	}

	/**
	 * 隐藏输入键盘
	 * 
	 * @param et
	 *            输入框
	 */
	private void hindInputMethod(EditText et)
	{
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * 返回编辑后的值
	 */
	public String getVaule()
	{
		if (this.selectId == 9)
		{
			return itemEdit.getText().toString();
		}
		else
		{
			ItemState itemState = data.get("" + selectId);
			return itemState.getValue();
		}
	}

	public void setHint(int strId)
	{
		itemEdit.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
		itemEdit.setHint(strId);

	}

	/**
	 * Maps tiles item1 to item9 to keys 0 to 8; key 9 is reached only through the edit field's
	 * focus.
	 */
	private OnClickListener itemOnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			NBSEventTrace.onClickEvent(v);
			switch (v.getId())
			{
				case R.id.item1:
					setItemSelect(0);
					break;
				case R.id.item2:
					setItemSelect(1);
					break;
				case R.id.item3:
					setItemSelect(2);
					break;
				case R.id.item4:
					setItemSelect(3);
					break;
				case R.id.item5:
					setItemSelect(4);
					break;
				case R.id.item6:
					setItemSelect(5);
					break;
				case R.id.item7:
					setItemSelect(6);
					break;
				case R.id.item8:
					setItemSelect(7);
					break;
				case R.id.item9:
					setItemSelect(8);
					break;
				default:
					break;
			}

		}
	};

	private void stateChange()
	{
		if (listener != null)
		{
			listener.onChange(getVaule());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	/**
	 * Parses the whole text. Non-digits, or numbers beyond int range, make parsing fail, and the
	 * text is cut back to what preceded the change: typing "a" after "12" leaves "12". A value of
	 * 0 empties the field. Each setText here runs this watcher again on the new text.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		int num = 0;
		if (s.toString() != null && !"".equals(s.toString()))
		{
			try
			{
				num = Integer.parseInt(s + "");
				if (num == 0)
				{
					itemEdit.setText("");
					return;
				}
			}
			catch (Exception e)
			{
				itemEdit.setText(s.toString().subSequence(0, start));
				itemEdit.setSelection(start);
				return;
			}

			// Step-of-ten mode. When the text ends at start, the change removed trailing
			// characters, and a single digit or a non-multiple of ten left behind is cleared:
			// deleting the 0 of "120" leaves "12", which is then cleared.
			if (editerN == 10)
			{
				String str = s.toString();
				if (str.length() == start)
				{
					if (str.length() == 1 || Integer.valueOf(str) % 10 != 0)
					{
						itemEdit.setText("");
					}
				}
				else
				{
					// On insertion a lone digit gets a 0 appended, so "5" becomes "50" with the
					// cursor after the 5.
					if (str.length() == 1)
					{
						itemEdit.setText(str + "0");
						itemEdit.setSelection(str.length());
					}
					else if (num > highLimit)
					{
						// Over the limit, a non-multiple loses its last character, while a
						// multiple is rebuilt as the text before the change plus 0. With limit
						// 500, typing "2" at index 1 of "50" gives "520", which becomes "50".
						if (Integer.valueOf(str) % 10 != 0)
						{
							itemEdit.setText(str.substring(0, str.length() - 1));
							itemEdit.setSelection(str.length() - 1);
						}
						else
						{
							String tmp_str = str.substring(0, start);
							itemEdit.setText(tmp_str + "0");
							itemEdit.setSelection(tmp_str.length());
						}
						Toast.makeText(context, highLimitToastStr, Toast.LENGTH_SHORT).show();
					}
				}

			}
			else if (num > highLimit)
			{
				// Normal mode only enforces the limit, dropping everything from the change
				// position on: with limit 500, "50" plus "1" gives "501", which returns to "50".
				itemEdit.setText(s.toString().subSequence(0, start));
				itemEdit.setSelection(start);
				Toast.makeText(context, highLimitToastStr, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fires after each edit, including those made by onTextChanged, so the listener sees the
	 * filtered text.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		stateChange();
	}

	public void setEditVisible(boolean visible)
	{
		try
		{
			if (visible)
			{
				item_edit_parent.setVisibility(View.VISIBLE);
			}
			else
			{
				// GONE removes the whole field row from layout rather than leaving a gap.
				item_edit_parent.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void setSelectLabel(String text)
	{
		try
		{
			if (text != null)
			{
				itemEditTv.setText(text);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setPromptMessage(int message)
	{
		try
		{
			setPromptMessage(context.getResources().getString(message));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Empty or null text hides the prompt; selecting any tile hides it again as well.
	 */
	public void setPromptMessage(String message)
	{
		try
		{
			if(TextUtils.isEmpty(message)){
				promptTextView.setVisibility(GONE);
			}else{
				promptTextView.setVisibility(VISIBLE);
				promptTextView.setText(message);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public EditText getEditText()
	{
		return itemEdit;
	}
}
