/*
 * A script-driven dropdown: initAttribute turns a string attribute map into fields and
 * LinearLayout params, viewLoaded runs the stored adapter expression, and setValue fills or
 * selects items according to the value's prefix. Items are maps keyed "text" and "value", plus
 * "subItem" for lists built from "array/" values. When an item is chosen, onItemSelected reads the
 * selected view's tag as such a map, saves it in DataStoreManager under the appid and the widget
 * id, then runs the onItemSelected expression. Width, height and margins are resolved with
 * whatever appid is set at that moment.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.ExpressionType;
import cn.com.elneza.mobile.platform.engine.script.bean.ArrayItem;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.adapter.ComboBoxAdapter;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;
import cn.brivavex.e.store.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComboBox extends Spinner implements BaseModule,
		AdapterView.OnItemSelectedListener {

	/**
	 * Style values; stringConvertComboBoxType maps any name valueOf rejects to defalut, e.g.
	 * "none" gives none but "flat" or null gives defalut.
	 */
	public enum ComboBoxType {
		defalut,
		none;
		public static ComboBoxType stringConvertComboBoxType(String type) {
			ComboBoxType cbt = null;
			try {
				cbt = ComboBoxType.valueOf(type);
			} catch (Exception e) {
				cbt = defalut;
			}
			return cbt;
		}
	}

	private AppsManager appsManager;
	private String appid;
	/**
	 * Holds an expression string, run in viewLoaded, not an adapter object.
	 */
	private String adapter;
	private Context context;

	private String onItemSelectedExpression;

	/**
	 * Width and height hold either a LayoutParams constant or a size already converted to pixels.
	 */
	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Margins are stored in dp while attributes are read and become pixels only at the end of
	 * initAttribute.
	 */
	private int marginLeft = 0;
	private int marginBottom = 0;
	private int marginRight = 0;
	private int marginTop = 0;
	private int weight = 0;
	private int layout_gravity = Gravity.LEFT;
	private String labelString;
	private ComboBoxType comboBoxType = ComboBoxType.defalut;

	private DataStoreManager dataManager;

	public ComboBox(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOnItemSelectedListener(this);
		appsManager = AppsManager.getInstance();
		dataManager = DataStoreManager.getInstance();
		setBackgroundResource(R.drawable.select_box);
	}

	@Override
	public void initAttribute(Map<String, String> attribute) {

		Set<String> ketSet = attribute.keySet();

		// Each key has its own try, so a bad value skips only that key; unknown keys are ignored.
		for (String key : ketSet) {
			String value = attribute.get(key);
			try {
				if (key.equals("onItemSelected")) {
					this.onItemSelectedExpression = value;
				} else if (key.equals("enable")) {
					this.setEnabled(ModelUtils.StringConverToBoolean(value));
				} else if (key.equals("adapter")) {
					this.adapter = value;
				} else if (key.equals("id")) {
					int id = ModelUtils.StringConverToInt(value);
					this.setId(id);
				} else if (key.equals("width")) {
					this.setWidgetWidth(value);
				} else if (key.equals("height")) {
					this.setWidgetHeight(value);
				} else if (key.equals("marginLeft")) {
					// The margin text is first resolved through getLastValue against the app's
					// views, then parsed as dp.
					this.marginLeft = ModelUtils.StringConverToInt(ModelUtils
							.getLastValue(appid, value,
									appsManager.getViewType(appid)));
				} else if (key.equals("marginRight")) {
					this.marginRight = ModelUtils.StringConverToInt(ModelUtils
							.getLastValue(appid, value,
									appsManager.getViewType(appid)));
				} else if (key.equals("marginTop")) {
					this.marginTop = ModelUtils.StringConverToInt(ModelUtils
							.getLastValue(appid, value,
									appsManager.getViewType(appid)));
				} else if (key.equals("marginBottom")) {
					this.marginBottom = ModelUtils.StringConverToInt(ModelUtils
							.getLastValue(appid, value,
									appsManager.getViewType(appid)));
				} else if (key.equals("visible")) {
					this.setWidgetVisible(value);
				} else if (key.equals("weight")) {
					// Integer.parseInt throws on non-numeric text, which the catch below absorbs,
					// leaving weight at 0.
					this.weight = Integer.parseInt(value);
				} else if (key.equals("layoutGravity")) {
					this.setWidgetLayoutGravity(value);
				} else if (key.equals("label")) {
					labelString = value;
				} else if (key.equals("style")) {
					// An empty style keeps the current type instead of falling back to defalut.
					if (ModelUtils.hasLength(value)) {
						comboBoxType = ComboBoxType
								.stringConvertComboBoxType(value);
					}
				} else if (key.equals("textLeft")) {
					this.textLeft = ModelUtils.StringConverToInt(value);
				}else if(key.equals("fontSize")){
					this.textSize = ModelUtils.StringConverToInt(value);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Layout params are built only after every key is read, so the order of keys in the map
		// does not matter.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				this.width, this.height);
		marginLeft = DisplayUtils.dpTopx(marginLeft);
		marginTop = DisplayUtils.dpTopx(marginTop);
		marginRight = DisplayUtils.dpTopx(marginRight);
		marginBottom = DisplayUtils.dpTopx(marginBottom);
		lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		lp.gravity = layout_gravity;
		// A weight of 0 leaves the params' default weight.
		if (weight != 0) {
			lp.weight = weight;
		}

		this.setLayoutParams(lp);

	}

	@Override
	public void setWidgetMargins(Integer left, Integer right, Integer top,
			Integer bottom) {

	}

	@Override
	public void setExpressionForView(String expression, ExpressionType type) {

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// The item map is saved under the id as a string, e.g. id 12 is stored as "12".
		if (getSelectedView().getTag() != null) {

			@SuppressWarnings("unchecked")
			Map<String, String> massMap = (Map<String, String>) this
					.getSelectedView().getTag();
			dataManager.setDatasCurrentAppid(appid,
					String.valueOf(getId()), massMap);
		}

		// The expression runs whether or not a map was saved.
		if (ModelUtils.hasLength(onItemSelectedExpression)) {
			appsManager.invokeExpression(appid, onItemSelectedExpression);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		System.out.println("");
	}

	@Override
	public void setBackgroundWithLocalFile(String fileName) {

		// With no file name the background is set only when there is none, so the select_box set
		// in init stays.
		if (ModelUtils.hasLength(fileName)) {
			setBackgroundDrawable(appsManager.getDrawableByFileName(appid,
					fileName, this.context));
		}else{
			if(getBackground() == null){
				setBackgroundDrawable(null);
			}
		}
	}

	@Override
	public void viewLoaded() {
		// The adapter expression is expected to fill the list, for example through setValue.
		if (ModelUtils.hasLength(adapter)) {
			appsManager.invokeExpression(appid, adapter);
		}

	}

	@Override
	public void setAppidForWidget(String appid) {
		this.appid = appid;
	}

	@Override
	public void setWidgetWidth(String value) {
		final String lastValue = ModelUtils.getLastValue(appid, value,
				appsManager.getViewType(appid));
		// "fill_parent" and "wrap_content" map to the layout constants; any other text, e.g.
		// "120", is taken as 120 dp and converted with dpTopx.
		if (lastValue.equals("fill_parent")) {
			this.width = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			this.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			this.width = DisplayUtils.dpTopx(ModelUtils
					.StringConverToInt(lastValue));
		}

	}

	@Override
	public void setWidgetHeight(String value) {
		final String lastValue = ModelUtils.getLastValue(appid, value,
				appsManager.getViewType(appid));
		if (lastValue.equals("fill_parent")) {
			this.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if (lastValue.equals("wrap_content")) {
			this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			this.height = DisplayUtils.dpTopx(ModelUtils
					.StringConverToInt(lastValue));
		}

	}

	@Override
	public void setWidgetGravity(String gravity) {

	}

	@Override
	public void setWidgetLayoutGravity(String value) {
		// Unrecognised values leave the previous gravity, initially LEFT.
		if (value.equals("left")) {
			layout_gravity = Gravity.LEFT;
		} else if (value.equals("right")) {
			layout_gravity = Gravity.RIGHT;
		} else if (value.equals("center")) {
			layout_gravity = Gravity.CENTER;
		} else if (value.equals("centerHorizontal")) {
			layout_gravity = Gravity.CENTER_HORIZONTAL;
		} else if (value.equals("centerVertical")) {
			layout_gravity = Gravity.CENTER_VERTICAL;
		}
	}

	@Override
	public void setWidgetVisible(String visible) {
		// Boolean.parseBoolean is true only for "true" in any case, so anything else, including
		// null, hides the view with GONE.
		if (Boolean.parseBoolean(visible)) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}

	@Override
	public String getValue() {
		
		View selected = this.getSelectedView();
		// Returns null when nothing is selected or the selected view has no tag.
		if (selected == null || selected.getTag() == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Map<String, String> item = (Map<String, String>) selected.getTag();
		return item.get(KEY_VALUE);
	}

	@Override
	public void setValue(String value) {

		@SuppressWarnings("unused")
		List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();

		if (ModelUtils.hasLength(value)) {
			// Dispatch on the value: "requestFocus" is a keyword, "array/" builds items from
			// resources, "#" loads a stored list, "@" builds a dependent list from another combo
			// box, "_" selects an index; any other value is ignored.
			if (value.equals("requestFocus")) {
				this.requestFocus();
			} else {

				if (value.startsWith("array/")) {

					List<ArrayItem> chs = ModelUtils.getComboBoxItems(appid,
							value, appsManager);

					List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

					// "subItem" is kept so another combo box can build its list from this item
					// through an "@" value.
					for (ArrayItem item : chs) {
						Map<String, String> maps = new HashMap<String, String>();
						maps.put(KEY_TEXT, item.getText());
						maps.put(KEY_VALUE, item.getValue());
						maps.put("subItem", item.getSubResources());
						listMap.add(maps);
					}

					setAdapter(listMap);

				} else if (value.startsWith("#")) {

					@SuppressWarnings("unchecked")
					List<Map<String, String>> listMaps1 = (List<Map<String, String>>) dataManager
							.getDataFromStaticMemory(appid, value);

					setAdapter(listMaps1);

				} else if (value.startsWith("@")) {
					// The whole value, e.g. "@province", is the key into the app's view map; the
					// other combo box's selected item supplies the "subItem" reference.
					Map<String, BaseModule> vType = appsManager.getViewType(appid);
					ComboBox comboBox = (ComboBox) vType.get(value);
					@SuppressWarnings("unchecked")
					Map<String, String> item = (Map<String, String>) comboBox.getSelectedView()
							.getTag();
					List<ArrayItem> subs = ModelUtils.getComboBoxItems(appid,
							item.get("subItem"), appsManager);
					List<Map<String, String>> subMaps = new ArrayList<Map<String, String>>();
					// Sub-item maps carry only text and value, with no "subItem" entry.
					for (ArrayItem sub : subs) {
						Map<String, String> maps = new HashMap<String, String>();
						maps.put(KEY_TEXT, sub.getText());
						maps.put(KEY_VALUE, sub.getValue());
						subMaps.add(maps);
					}
					setAdapter(subMaps);
					
				} else if(value.startsWith("_")){
					// indexOf returns 0 here, so e.g. "_2" gives "2" and selects position 2, while
					// "_#idx" first resolves "#idx" through getLastValue.
					int index = value.indexOf("_");
					String tempValue = value.substring(index+1, value.length());
					if(tempValue.startsWith("#")){
						tempValue = ModelUtils.getLastValue(appid,
								tempValue, appsManager.getViewType(appid));
					}
					this.setSelection(ModelUtils.StringConverToInt(tempValue));
				}
			}
		}
	}
	
	/**
	 * The adapter takes labelString, comboBoxType, textLeft and textSize as they are now, so
	 * label, style, textLeft and fontSize from initAttribute apply only to lists built afterwards;
	 * the selection is then reset to the first item.
	 */
	private void setAdapter(List<Map<String, String>> chs){
		ComboBoxAdapter comboBoxAdapter = new ComboBoxAdapter(context,
				android.R.layout.simple_spinner_item, chs, labelString,
				comboBoxType);
		comboBoxAdapter.setMargintLeft(textLeft);
		comboBoxAdapter.setTextSize(textSize);
		setAdapter(comboBoxAdapter);
		setSelection(0);
	}

	@Override
	public void setHintText(String hintText) {

	}

	@Override
	public void setListTag(ListTag tag) {

	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public void setFontSize(String attributeItem) {

	}

	@Override
	public void setFontColor(String attributeItem) {

	}

	/**
	 * Map keys shared by setValue, getValue and the item maps.
	 */
	private String KEY_TEXT = "text";
	private int textLeft = 0;
	private String KEY_VALUE = "value";
	private int textSize = 0;

	@Override
	public void layoutMargin(int left, int top, int right, int bottom) {
		// Changes the LinearLayout params set in initAttribute directly; values are used as given,
		// with no dp conversion.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = right;
		layoutParams.topMargin = top;
		layoutParams.bottomMargin = bottom;
	}

	@Override
	public String getListViewTag() {
		return null;
	}

	@Override
	public void onDestroy() {
		// The background is a shared resource drawable, so its bitmap is not recycled; it is only
		// cleared.
		setBackgroundDrawable(null);
	}
}
