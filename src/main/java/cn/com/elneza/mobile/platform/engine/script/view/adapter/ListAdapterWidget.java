/*
 * Feeds a list view with rows whose data is a list of string maps kept in DataStoreManager's
 * static memory under appid and listValue. The constructor and updata copy that list into
 * listResult. getView builds a row from the layout file adapterView through AppsManager. Each
 * module in the row whose list tag starts with "%" gets its value from the row's map, and every
 * module gets a ListTag carrying the position, the whole list and listViewIdString. updata does
 * not notify the list view, so callers must. destroy sets listResult to null, which ends the
 * adapter's use.
 */
package cn.com.elneza.mobile.platform.engine.script.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;
import cn.com.elneza.mobile.platform.engine.script.widget.model.ListTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * list adapter with "%" identify for data map keys.
 */
public class ListAdapterWidget extends BaseAdapter {
	/**
	 * A copy of the stored list, so clearing it leaves the stored data untouched.
	 */
	private List<Map<String, String>> listResult;
	private String appid;
	private String adapterView;
	private String listValue;
	private AppsManager appsManager;
	private DataStoreManager dataManager;
	private Context context;
	private int itemHeight;
	private String listViewIdString;
	private boolean filling;

	public ListAdapterWidget(Context context,String viewWidget, String appid, String listValue, String listViewIdString, int itemHeight) {
		this.listValue = listValue;
		this.itemHeight = itemHeight;
		this.listViewIdString = listViewIdString;
		appsManager = AppsManager.getInstance();
		dataManager = DataStoreManager.getInstance();
		listResult = new ArrayList<Map<String, String>>();
		// When nothing is stored under this key, the adapter starts with zero rows.
		List<Map<String, String>> dataListMap = (List<Map<String, String>>) dataManager.getDataFromStaticMemory(appid, listValue);
		if (dataListMap != null) {
			listResult.addAll(dataListMap);
		}
		this.context = context;
		this.appid = appid;
		this.adapterView = viewWidget;
	}

	/**
	 * update data
	 */
	public void updata() {
		listResult.clear();
		List<Map<String, String>> dataListMap = (List<Map<String, String>>) dataManager.getDataFromStaticMemory(appid, listValue);
		if (dataListMap != null) {
			listResult.addAll(dataListMap);
		}
	}

	/**
	 * get the number of list datas
	 */
	@Override
	public int getCount() {
		return listResult.size();
	}

	@Override
	public Object getItem(int position) {
		return listResult.get(position);
	}
	
	public void destroy() {
		listResult.clear();
		listResult = null;
		adapterView = null;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change when rows are added or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		View view = null;
		Map<String, String> mapValue = null;
		if (convertView == null) {
			viewHodler = new ViewHodler();
			// The holder is empty and serves only as a tag on new views.
			view = appsManager.getViewByFileNameWithoutSuffix(appid, context, adapterView);
			view.setTag(viewHodler);
		} else {
			view = convertView;
		}
		
		// A height of 0 or less leaves the layout's own height.
		if (itemHeight > 0) {
			view.setMinimumHeight(itemHeight);
		}
		mapValue = listResult.get(position);

		// Modules are looked up on every call, so recycled views are rebound to the new position.
		List<BaseModule> lbm = appsManager.getListBaseModule(appid, view);
		ListTag listTag = new ListTag();
		listTag.setIndex(position);
		listTag.setListResultMaps(listResult);
		listTag.setListId(listViewIdString);
		for (BaseModule baseModule : lbm) {
			String varString = baseModule.getListViewTag();
			// A tag such as "%name" becomes "name". replaceAll removes every "%", so "%na%me" also
			// reads key "name".
			if (ModelUtils.hasLength(varString) && varString.startsWith("%")) {
				varString = varString.replaceAll("%", "");
				baseModule.setValue(mapValue.get(varString));
			}
			// All modules in the row share one ListTag, which gives them the row index and the
			// full result list.
			baseModule.setListTag(listTag);
		}
		return view;
	}

	class ViewHodler {

	}

	public boolean isFilling() {
		return filling;
	}

	public void setFilling(boolean filling) {
		this.filling = filling;
	}

}
