/*
 * Shows the user's apps as a grid of CellLayout tiles inside a one-page ViewPager with dot
 * indicators. onActivityCreated loads the saved order through initCells and builds tiles for the
 * apps the host's apps manager lists. It then merges the cached business list: installed apps are
 * grayed or flagged for update, new apps gain tiles, and tiles marked for deletion are dropped.
 * The cells list (display order) and cellsMap (appid to tile) are shared by every step and by
 * AppsAdapter. saveCells trims cells to ids that have a tile and stores the order, which must
 * happen before the adapter reads them; the host must be a MainMenuActivity.
 */
package cn.com.elneza.mobile.platform.engine.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.bean.AppsMenusBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.E9PayBaseBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.utils.JsonParserUtils;
import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayout;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.MainMenuActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class HomePageFragment extends Fragment {

	private ViewPager app_list_vp;
	private AppsAdapter adapter;
	/**
	 * Display order of app ids; after saveCells every entry has a tile in cellsMap, which
	 * AppsAdapter.getView relies on.
	 */
	private List<String> cells;
	/**
	 * Tile per app id; LinkedHashMap keeps insertion order for the click-listener loop.
	 */
	private Map<String, CellLayout> cellsMap;
	private LinearLayout pointGroup;
	/**
	 * Ids that initCells always places first, ahead of any saved order.
	 */
	private String[] defaultOrder = { "1001", "1004", "1002", "1003" };
	private Handler pageApplistViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				int what = msg.what;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_page, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		app_list_vp = (ViewPager) view.findViewById(R.id.app_list_vp);
		pointGroup = (LinearLayout) view
				.findViewById(R.id.activity_guide_point_container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		List<View> app_list_pagers = new ArrayList<View>();
		GridView gridView1 = (GridView) getLayoutInflater(savedInstanceState)
				.inflate(R.layout.view_page_grid, null);
		gridView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// initCells must run before the loop below, because that loop appends to cells.
		initCells();
		cellsMap = new LinkedHashMap<String, CellLayout>();
		List<String> apps = ((MainMenuActivity) getActivity()).getAppsManager()
				.getCurrentApps();
		for (String appid : apps) {
			CellLayout cell = new CellLayout(getActivity(), pageApplistViewHandler);
			cell.setAppid(appid);

			AppInfo appInfo = ((MainMenuActivity) getActivity())
					.getAppsManager().getAppInfoByAppid(appid);

			// An app with no AppInfo gets no tile, so saveCells later drops it from cells.
			if (appInfo != null) {
				cell.setCellName(appInfo.getAppName());
				cell.setIconByLocal(appInfo.getIcon());
				if (!cells.contains(appid)) {
					cells.add(appid);
				}
				cellsMap.put(appid, cell);
			}
		}

		// Pruning runs before the adapter is attached, so getView never looks up an id without a
		// tile.
		saveCells();
		adapter = new AppsAdapter();

		gridView1.setAdapter(adapter);

		// Runs synchronously after the adapter exists, so parserCells can call
		// notifyDataSetChanged on it.
		requestAppsFromServer();
		app_list_pagers.add(gridView1);
		// 为布局设置点击事件监听器
		Set<String> keySet = cellsMap.keySet();
		for (String keyString : keySet) {
			CellLayout cell = cellsMap.get(keyString);
			cell.addCellClickListener(new CellLayout.CellClickListener() {
				@Override
				public void cellClick(String appid) {
				}
			});
		}
		app_list_vp.setAdapter(new ViewPagerAdapter(app_list_pagers));
		// 指示
		for (int i = 0; i < app_list_pagers.size(); i++) {
			ImageView point = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			point.setLayoutParams(params);
			// The first dot starts selected; with the single grid page it is the only dot.
			if (i == 0) {
				point.setBackgroundResource(R.drawable.guide_point_selected);
			} else {
				point.setBackgroundResource(R.drawable.guide_point_normal);
			}
			pointGroup.addView(point);
		}
	}

	/**
	 * Keeps the ids in cells that have a tile, in cells' order, and stores them as a JSON array
	 * under "orderArrayJson". Example: cells [1001,1004,1002,1003,X] with tiles for 1001, 1002 and
	 * X gives ["1001","1002","X"]. An empty cells list is left alone; an empty cellsMap clears
	 * cells without writing anything.
	 */
	private void saveCells() {
		if (cells == null || cells.size() == 0) {
			return;
		}
		if (cellsMap.size() == 0) {
			cells.clear();
			return;
		}
		List<String> cellstmp = new ArrayList<String>();
		Set<String> keysSet = cellsMap.keySet();
		for (int i = 0; i < cells.size(); i++) {
			if (keysSet.contains(cells.get(i))) {
				cellstmp.add(cells.get(i));
			}
		}
		cells = cellstmp;
		JSONArray ja = new JSONArray();
		for (String str : cells) {
			ja.put(str);
		}
		DataStoreManager.getInstance().setSharedPreference("orderArrayJson",
				ja.toString());
	}

	/**
	 * Reads the menu list from the "bussinesslist" preference. On any parse failure it prints the
	 * error and leaves the tiles as built, which also skips parserCells and its hiding of the
	 * progress dialog.
	 */
	private void requestAppsFromServer() {
		JsonParserUtils jsonUtil = JsonParserUtils.getInstance();
		String json = DataStoreManager.getInstance().getDataFromPerference(
				"bussinesslist", "");
		try {
			ResultList rList = jsonUtil.parserAppsMenus(json);
			parserCells(rList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An installed app with status "2" is grayed; otherwise, if its local version compares lower
	 * than the listed one, its tile is flagged for update and given the listed uri. An app that is
	 * not installed gets a new tile appended to cells unless its status is "2". Tiles with
	 * isNeedDelete set are then removed from both collections, the order is saved and the grid
	 * refreshed.
	 */
	private void parserCells(ResultList listBean) {
		List<E9PayBaseBean> list = listBean.getResult();
		for (E9PayBaseBean e9PayBaseBean : list) {
			AppsMenusBean appsMenusBean = (AppsMenusBean) e9PayBaseBean;
			String appidString = appsMenusBean.getAppid();
			if (((MainMenuActivity) getActivity()).getAppsManager().isExist(
					appidString)) {
				AppInfo appInfo = ((MainMenuActivity) getActivity())
						.getAppsManager().getAppInfoByAppid(appidString);
				String version = appInfo.getVersion();
				if ("2".equals(appsMenusBean.getStatus())) {// 状态为2则置灰
					// Expects the installed app to have received a tile in onActivityCreated under
					// the same appid.
					cellsMap.get(appidString).setIconGray();
				} else if (versionCompar(version, appsMenusBean.getVersion()) < 0) {
					// 需要更新
					CellLayout cellLayout = cellsMap.get(appidString);
					cellLayout.setHavaUpadata(true);
					cellLayout.setIconByLocal(appInfo.getIcon());
					cellLayout.setUri(appsMenusBean.getUri());

					cellsMap.put(appidString, cellLayout);
				}
			} else {
				// 表示应用不存在，不是已经安装的应用，需要添加
				if (!"2".equals(appsMenusBean.getStatus())) {// 状态为2则不显示
					CellLayout cell = new CellLayout(getActivity(), pageApplistViewHandler);
					cell.setAppid(appsMenusBean.getAppid());
					cell.setCellName(appsMenusBean.getName());
					cell.setUri(appsMenusBean.getUri());
					cell.setIcon(appsMenusBean.getIcon());
					cell.setNewIcon();
					cells.add(appsMenusBean.getAppid());
					cellsMap.put(appidString, cell);
				}
			}
		}
		// Removing through the iterator avoids ConcurrentModificationException on cellsMap.
		Iterator<Map.Entry<String, CellLayout>> iterator = cellsMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, CellLayout> e = iterator.next();
			if (e.getValue().isNeedDelete) {
				iterator.remove();
				if (cells.contains(e.getKey())) {
					cells.remove(e.getKey());
				}
			}
		}
		saveCells();
		adapter.notifyDataSetChanged();
		((MainMenuActivity) getActivity()).hiddenProgressDialog();
	}

	/**
	 * Rebuilds cells as defaultOrder followed by saved ids not already present; saved
	 * ["1002","2001"] gives [1001,1004,1002,1003,2001]. The default "" does not parse as a
	 * JSONArray, so the exception is printed and only the defaults remain.
	 */
	public void initCells() {
		String orderArrayJson = DataStoreManager.getInstance()
				.getDataFromPerference("orderArrayJson", "");
		cells = new ArrayList<String>();
		for (int i = 0; i < defaultOrder.length; i++) {
			cells.add(defaultOrder[i]);
		}
		if (orderArrayJson == null) {
			return;
		}
		JSONArray ja;
		try {
			ja = new JSONArray(orderArrayJson);
			for (int i = 0; i < ja.length(); i++) {
				if (!cells.contains(ja.getString(i))) {
					cells.add(ja.getString(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Serves tiles straight from cellsMap in cells order; convertView is ignored because each tile
	 * is its own view already held in the map.
	 */
	public class AppsAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CellLayout cellLayout = cellsMap.get(cells.get(position));
			return cellLayout;
		}

		@Override
		public final int getCount() {
			return (int) cells.size();
		}

		@Override
		public final Object getItem(final int position) {
			return cells.get(position);
		}

		@Override
		public final long getItemId(final int position) {
			return (long) position;
		}

	}

	/**
	 * Pages are the views themselves, so isViewFromObject is an identity check and instantiateItem
	 * returns the view it added.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private List<View> pagers;

		public ViewPagerAdapter(List<View> pagers) {
			this.pagers = pagers;
		}

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagers.get(position));
			return pagers.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return pagers.indexOf(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pagers.get(position));
		}

	}

	/**
	 * Compares version strings segment by segment and returns a negative, zero or positive result;
	 * a null version sorts below any non-null one. Splitting on runs of non-alphanumerics turns
	 * "1.2-10" into [1,2,10]. Segments compare as ints, an unparsable segment counts as
	 * Integer.MAX_VALUE, and on a numeric tie the text decides, so "01" vs "1" is negative.
	 * "1.2.10" vs "1.2.9" returns 1.
	 */
	private int versionCompar(String s1, String s2) {
		if (s1 == null && s2 == null)
			return 0;
		if (s1 == null)
			return -1;
		if (s2 == null)
			return 1;
		String arr1[] = s1.split("[^a-zA-Z0-9]+");
		String arr2[] = s2.split("[^a-zA-Z0-9]+");
		// The i <= max bound lets the loop reach the index where the shorter array ends, so "1.2"
		// vs "1.2.1" returns -1 there.
		for (int i = 0, max = Math.min(arr1.length, arr2.length); i <= max; i++) {
			if (i == arr1.length)
				return i == arr2.length ? 0 : -1;
			if (i == arr2.length)
				return 1;
			int num1 = Integer.MAX_VALUE, num2 = Integer.MAX_VALUE;
			try {
				num1 = Integer.parseInt(arr1[i]);
			} catch (Exception e) {
			}
			try {
				num2 = Integer.parseInt(arr2[i]);
			} catch (Exception e) {
			}
			if (num1 != num2)
				return num1 - num2;
			int cmp = arr1[i].compareTo(arr2[i]);
			if (cmp != 0)
				return cmp;
		}
		return 0;
	}

}
