/*
 * A purchase form: the user picks a month count in a SelectLayout and types a number, and the
 * layout shows a unit price and a computed total. Every change goes through updateView. Text edits
 * arrive via afterTextChanged, selection changes via onChange, and the price, unit, data, charge
 * type and label setters call it directly. updateView enables Next only when the number has at
 * least 5 characters and a selection value exists. Clicking Next hands the selected value, the
 * number and the total to the single registered listener. Touches outside the number field row
 * hide the attached keyboard widget.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget.selectlayout;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.com.elneza.mobile.platform.engine.ui.widget.KeybroadWidget;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;
import java.util.HashMap;

public class QqBusinessLayout extends LinearLayout implements
		SelectLayout.SelectLayoutChangeListener, TextWatcher, View.OnClickListener {
	public interface QqBusinessLayoutListener {
		public void onNextButtonClick(String money, String account,
				String totalPrice);
	}

	private SelectLayout monthSelect;
	private EditText qqNumber;
	private TextView price_tv, total_tv, type_tv;
	private Button next;
	/**
	 * Keys "0" to "9" give positions. Each item's third argument is the month count that
	 * getTotalNum parses as an int.
	 */
	private HashMap<String, SelectLayoutItem.ItemState> data;
	/**
	 * Must hold text that Double.parseDouble accepts, because getTotalNum parses it on every
	 * refresh.
	 */
	private String price = "0";
	private QqBusinessLayoutListener listener;
	/**
	 * A string resource id whose format string receives price through String.format.
	 */
	private int price_unit;
	private KeybroadWidget keybroadWidget;

	public QqBusinessLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QqBusinessLayout(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		price_unit = R.string.qq_month_price;
		View view = LayoutInflater.from(context).inflate(
				R.layout.qq_product_show, this);
		monthSelect = (SelectLayout) view.findViewById(R.id.month_select);
		monthSelect.setOnChangeListener(this);
		monthSelect.setHint(R.string.qq_month_edit_hint);

		// The map has to exist before setDatd receives it on the next line.
		initData();
		monthSelect.setDatd(data);
		qqNumber = (EditText) findViewById(R.id.qq_number_edit);
		qqNumber.addTextChangedListener(this);

		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);

		price_tv = (TextView) findViewById(R.id.price_num);
		total_tv = (TextView) findViewById(R.id.total_num);
		type_tv = (TextView) findViewById(R.id.month_type);
		// By this point every view field is assigned, so this first refresh sets the button state
		// and both price texts.
		updateView();
	}

	public void setPriceUnit(int strId) {
		this.price_unit = strId;
		updateView();
	}

	private void updateView() {
		// Skipped in the layout editor preview, and while qqNumber is still unassigned.
		if (!isInEditMode() && qqNumber != null) {
			String qq_num = qqNumber.getText().toString();
			if (qq_num == null || "".equals(qq_num)) {
				next.setEnabled(false);
			} else if (qq_num.length() < 5
					|| TextUtils.isEmpty(monthSelect.getVaule())) {
				next.setEnabled(false);
			} else {
				next.setEnabled(true);
			}
			total_tv.setText(getTotalNum()
					+ getResources().getString(R.string.str_bind_apply_msg_32));
			price_tv.setText(String.format(getResources().getString(price_unit),
					price));
		}
	}

	/**
	 * A missing selection gives 0. Example: price "9.9" with value "3" gives 29.700000000000003,
	 * which "#.0" rounds to "29.7", so the result is 29.7.
	 */
	public double getTotalNum() {
		String value = monthSelect.getVaule();
		if (Utils.isEmpty(value)) {
			return 0;
		}
		Double price_d = Double.parseDouble(price);
		int count = Integer.parseInt(value);
		return Double.valueOf(new DecimalFormat("#.0").format(price_d * count));
	}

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
	public void onClick(View v) {
		// The click goes to the instrumentation tracer before the id switch.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.next:
			if (listener != null) {
				// The total is sent as text, for example "29.7".
				listener.onNextButtonClick(monthSelect.getVaule(),
						qqNumber.getText().toString(), getTotalNum() + "");
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateView();
	}

	@Override
	public void onChange(String value) {
		updateView();
	}

	public void setPrice(String price) {
		this.price = price;
		updateView();
	}

	/**
	 * Replaces the option map. Later totals use the month values of the new items.
	 */
	public void setShowData(HashMap<String, SelectLayoutItem.ItemState> data) {
		this.data = data;
		monthSelect.setDatd(data);
		updateView();
	}

	public void setDefaultSelect(int index) {
		monthSelect.setDefaultSelect(index);
	}

	public void setEditerHint(int strId) {
		monthSelect.setHint(strId);
	}

	public void addListener(QqBusinessLayoutListener listener) {
		this.listener = listener;
	}

	public void setEditerN(int number) {
		monthSelect.setEditerN(number);
	}

	public void setHighLimit(int heighLimit, String highLimitToastStr) {
		monthSelect.setHighLimit(heighLimit, highLimitToastStr);
	}

	/**
	 * A null type is ignored, and exceptions from setting the text are only logged.
	 */
	public void setChargeType(String type) {
		if (type != null) {
			try {
				type_tv.setText(type);
				updateView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setSelectLabel(String text) {
		if (text != null) {
			try {
				monthSelect.setSelectLabel(text);
				updateView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public EditText getEditText() {
		return qqNumber;
	}

	/**
	 * Returns null if reading the selection throws.
	 */
	public String getSelectedValue() {
		String vaule = null;
		try {
			vaule = monthSelect.getVaule();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vaule;
	}

	public EditText getSelfEditText() {
		return monthSelect.getEditText();
	}

	/**
	 * @param keybroadWidget
	 *            the keybroadWidget to set
	 */
	public void setKeybroadWidget(KeybroadWidget keybroadWidget) {
		this.keybroadWidget = keybroadWidget;
	}

	/**
	 * @return the keybroadWidget
	 */
	public KeybroadWidget getKeybroadWidget() {
		return keybroadWidget;
	}

	// Hides the keyboard widget when the touch lands outside the number input
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float touchedX = ev.getX();
		float touchedY = ev.getY();
		// The hit area spans the edit text horizontally and its parent row vertically. The widget
		// is hidden only when it is attached and not already GONE.
		if (!((touchedX >= getEditText().getLeft())
				&& (touchedX <= getEditText().getRight())
				&& (touchedY >= ((View) getEditText().getParent()).getTop())
				&& (touchedY <= ((View) getEditText().getParent()).getBottom()))
				&& getKeybroadWidget() != null
				&& GONE != getKeybroadWidget().getVisibility()) {
			getKeybroadWidget().setVisibility(GONE);
		}
		// The parent's result is always returned, so hiding the widget does not consume the touch
		// and it still reaches the children.
		return super.onInterceptTouchEvent(ev);
	}

}
