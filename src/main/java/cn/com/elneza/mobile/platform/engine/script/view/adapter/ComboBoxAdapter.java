/*
 * Adapts a list of string maps to a spinner, showing each map's value under labelString. The
 * constructor and update add one label per map to the ArrayAdapter, while getView reads the same
 * labels straight from items by position. Because of this, items and the added labels must stay in
 * the same order and size, which update keeps by rebuilding both. Drop-down rows come from the
 * superclass; the closed view is built by getView with the size and indent set through setTextSize
 * and setMargintLeft.
 */
package cn.com.elneza.mobile.platform.engine.script.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.view.widget.ComboBox;

import java.util.List;
import java.util.Map;

public class ComboBoxAdapter extends ArrayAdapter<CharSequence> {
	private int textViewResourceId;
	private String labelString;
	public List<Map<String, String>> items;
	private Context context;
	/**
	 * 0 means no size was set, and getView then falls back to 20.
	 */
	private int textSize = 0;
	/**
	 * 0 means getView indents with two leading spaces instead of padding.
	 */
	private int margintLeft;
	private ComboBox.ComboBoxType styleType;
	
	public ComboBoxAdapter(Context context, int textViewResourceId,
			List<Map<String, String>> items, String labelString, ComboBox.ComboBoxType type) {
		super(context, textViewResourceId);
		this.labelString = labelString;
		this.items = items;
		this.textViewResourceId = textViewResourceId;
		this.context = context;
		this.styleType = type;
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (Map<String, String> resourcesItem : items) {
			// A map without the label key adds a null entry but still keeps positions aligned with
			// items.
			add(resourcesItem.get(this.labelString));
		}

	}
	
    public void setTextSize(int size) {
		this.textSize = size;
	}
 
	public void setMargintLeft(int left){
		this.margintLeft = left;
	}
	
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		 View v = super.getDropDownView(position, convertView, parent);
		 TextView text=(TextView)v.findViewById(android.R.id.text1);
		 // Drop-down rows always use 20, whatever setTextSize was given.
		 text.setTextSize(20);
		 return v;
	}
	 

	public void update(List<Map<String, String>> newItems) {
		this.items = newItems;
		// Clearing first stops old labels from staying ahead of the new ones, which would misalign
		// positions with items.
		clear();
		for (Map<String, String> resourcesItem : items) {
			add(resourcesItem.get(this.labelString));
		}
		notifyDataSetChanged();
	}

	/**
	 * it must be add the method for showing the ArrayAdapter data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_item, null);
		}

		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		// The tag lets callers get the selected row's whole map back from the view.
		tv.setTag(items.get(position));

		tv.setGravity(Gravity.LEFT);
		
		if(textSize == 0){
			// The single-argument form uses scaled sp units, while a set size below is in dip.
			tv.setTextSize(20);
		}else{
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		}
		
		if(margintLeft == 0){
    		tv.setText("  " + items.get(position).get(labelString));
    	}else{
    		// Padding is in pixels; the text is then shown without the leading spaces.
    		tv.setPadding(margintLeft, 0, 0, 0);
    		tv.setText(items.get(position).get(labelString));
    	}
		tv.setLayoutParams(lp);

		return convertView;
	}

}
