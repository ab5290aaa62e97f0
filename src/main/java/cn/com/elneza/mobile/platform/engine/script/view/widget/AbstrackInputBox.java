/*
 * An EditText for script-driven screens. It reformats text with spaces as it is typed, according
 * to setFormat. When onTextChangedExpression is set, it runs that expression through AppsManager
 * on every text change. It also forwards focus changes to an optional InputEditListener, maps type
 * names to input types, appends length filters and limits keys to a given character set. setAppid
 * must come before text changes run an expression or setInputText resolves a value, since both
 * pass appid.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

public class AbstrackInputBox extends EditText {
	private Context context;
	private String formatString;
	private String onTextChangedExpression;
	private String appid;
	/**
	 * The text length seen by the last formatting pass; it stays 0 while no format is set.
	 */
	private int count;
	private String oldString;
	/**
	 * Characters accepted by the key listener, set by setKeyListenerFilter.
	 */
	private char[] keyFilterChar;
	private final String formatMobileString = "mobile";
	private final String formatPhoneString = "phone";
	private final String formatCardString = "card";
	private InputEditListener inputEditListener;
	private AppsManager appsManager;
	private DataStoreManager storeDataManager;

	public AbstrackInputBox(Context context) {
		super(context);
		
		init(context);
	}

	public AbstrackInputBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	/**
	 * Shared by both constructors, after the superclass has finished.
	 */
	private void init(Context context) {
		storeDataManager = DataStoreManager.getInstance();
		appsManager = AppsManager.getInstance();
		this.context = context;
		this.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// With no listener set, focus changes are ignored.
				if(inputEditListener!=null){
					inputEditListener.OnFocusChangeListener(v, hasFocus);
				}
				
			}
		});
		
		// inserts a space at fixed positions while typing, depending on the format
		this.addTextChangedListener(new TextWatcher() {
			// count holds the previous length, so a space is added only while text grows. The new
			// text is rebuilt with a space put before its last character, wherever the user typed.
			// Mobile gives 3-4-4, e.g. "138 1234 5678". Phone puts a space after the first 4
			// characters. Card gives groups of 4, since every fifth character is a space. The
			// nested setText re-enters here one character longer, which matches no trigger.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int length) {
				// With no format set, or a value other than the three names, text is left as
				// typed.
				if(ModelUtils.hasLength(formatString)){
					if(formatString.equals(formatMobileString)){
						if (s.length() > count && (s.length() == 4)){
							AbstrackInputBox.this.setText(s.subSequence(0, s.length()-1)+" "+s.charAt(s.length()-1));
							AbstrackInputBox.this.setSelection(length());
							}
						if (s.length() > count && (s.length() == 9)){
							AbstrackInputBox.this.setText(s.subSequence(0, s.length()-1)+" "+s.charAt(s.length()-1));
							AbstrackInputBox.this.setSelection(length());
							}
						AbstrackInputBox.this.count = s.length();
					}else if (formatString.equals(formatPhoneString)){
						if (s.length() > count && (s.length() == 5)){
							AbstrackInputBox.this.setText(s.subSequence(0, s.length()-1)+" "+s.charAt(s.length()-1));
							AbstrackInputBox.this.setSelection(length());
							}
						AbstrackInputBox.this.count = s.length();
					}else if (formatString.equals(formatCardString)){
						if (s.length() > count && s.length()%5 == 0){
							AbstrackInputBox.this.setText(s.subSequence(0, s.length()-1)+" "+s.charAt(s.length()-1));
							AbstrackInputBox.this.setSelection(length());
							}
						AbstrackInputBox.this.count = s.length();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				AbstrackInputBox.this.oldString = s.toString();
			}
		});
		
	}

	/**
	 * This runs on every change, including setText from setInputText and the spaces inserted by
	 * the formatter, so one keystroke can run the expression more than once.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if(ModelUtils.hasLength(onTextChangedExpression)){
			AppsManager.getInstance().invokeExpression(appid, onTextChangedExpression);
		}
	}

	/**
	 * EditText inputType attribute values
	 */
	public void setAbsInputType(String type) {
		// Null, empty or unknown type names fall back to plain text.
		if (ModelUtils.hasLength(type) && type.equals("password")) {
			setInputType(
							InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						} else if (ModelUtils.hasLength(type) && type.equals("number")) {
			setInputType(InputType.TYPE_CLASS_NUMBER);
				} else if (ModelUtils.hasLength(type) && type.equals("email")) {
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				} else {
				setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * Set the text attribute max length
	 */
	public void setMaxLength(int length) {
		// Each call appends another LengthFilter rather than replacing one, so the smallest limit
		// applies: setMaxLength(5) then setMaxLength(10) still stops at 5.
		InputFilter filters = new InputFilter.LengthFilter(length);
		setInputFilters(filters);
	}

	/**
	 * Set the InputFilter attribute
	 */
	private void setInputFilters(InputFilter newFilter) {
		// Copying the current filters keeps any set earlier, such as previous length limits.
		InputFilter[] oldFilter = this.getFilters();
		InputFilter[] nf = new InputFilter[oldFilter.length + 1];
		System.arraycopy(oldFilter, 0, nf, 0, oldFilter.length);
		nf[oldFilter.length] = newFilter;
		this.setFilters(nf);
	}

	public void setInputText(String value) {
		// The literal "requestFocus" acts as a command and is never shown as text.
		if (value.equals("requestFocus")) {
			this.requestFocus();
		} else {
			// The value is first passed through ModelUtils.getLastValue with this app's view type,
			// and the result is what gets shown.
			value = ModelUtils.getLastValue(appid, value,appsManager.getViewType(appid));
			this.setText(Html.fromHtml("<![CDATA["+ value+ "]]>"));
		}
	}

	/**
	 * set edit input filter
	 */
	public void setKeyListenerFilter(String filter) {
		// A null or empty filter keeps whatever characters were set before.
		if(ModelUtils.hasLength(filter)){
			keyFilterChar = filter.toCharArray();
		}
		// Read before setKeyListener, which applies the listener's getInputType to the view, so
		// setAbsInputType must be called before this to take effect.
		final int currentInputType = this.getInputType();
		this.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				// Keeps the input type that was set before the filter.
				return currentInputType;
			}

			@Override
			protected char[] getAcceptedChars() {
				// Only these characters are accepted from key input.
				return keyFilterChar;
			}
		});
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getOnTextChangedExpression() {
		return onTextChangedExpression;
	}

	public void setOnTextChangedExpression(String onTextChangedExpression) {
		this.onTextChangedExpression = onTextChangedExpression;
	}
	
	/**
	 * Accepts "mobile", "phone" or "card"; the watcher compares against these exactly.
	 */
	public void setFormat(String formatString){
		this.formatString = formatString;
	}
 
	public void setInputEditListener(InputEditListener inputEditListener){
		this.inputEditListener = inputEditListener;
	}
	
	/**
	 * Lets the owner react to focus changes without replacing the focus listener set in init.
	 */
	public interface InputEditListener{
		void OnFocusChangeListener(View v, boolean hasFocus);
	}
}
