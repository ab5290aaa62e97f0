/*
 * A home-screen page that shows a rotating banner, a few promotional icons and a paged grid of
 * application cells, building everything from values saved in DataStoreManager preferences.
 * initialize wires up the views, then oldAppListShowSort builds one CellLayout per locally
 * installed app and merges in the cached server menu list through parserCells. The grid is only
 * laid out once the pager has been measured: the one-shot pre-draw listener calls updateAppListVP.
 * parserCells and the handler redraw only if measuredHeight is above zero. The fields cells
 * (display order) and cellsMap (appid to cell) are shared by every method and kept consistent by
 * saveCells, which also saves the order to the orderArrayJson preference.
 */
package cn.com.elneza.mobile.platform.engine.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.note.NoteActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.AppsMenusBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.E9PayBaseBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.utils.JsonParserUtils;
import cn.com.elneza.mobile.platform.engine.ui.widget.CellLayout;
import cn.com.elneza.mobile.platform.engine.ui.widget.PageCommonView;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.LoginActivity;
import cn.brivavex.e.store.activity.WebViewFrameHomeActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageApplistView1 extends PageCommonView {
	private ViewPager top_vp, app_list_vp;
	private LinearLayout pointGroup;
	private ProgressBar progressBar;
	/**
	 * Pixel size of app_list_vp, captured by the pre-draw listener; zero means the pager has not
	 * been measured yet, and parserCells and the handler then skip redrawing.
	 */
	int measuredHeight, measuredWidth;
	/**
	 * Grid rows per page, 3 by default and 2 when a backup advert is shown; each page holds
	 * rowCount * 4 cells, so 12 or 8.
	 */
	int rowCount = 3;
	/**
	 * Appids that always lead the order list built by initCells, before any stored order is
	 * appended.
	 */
	private String[] defaultOrder = new String[] { "1001", "1004", "1002", "1003" };


	public PageApplistView1(Context context) {
		super(context);

	}

	public PageApplistView1(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public PageApplistView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public int onCreateLayout() {
		return R.layout.page_applist1;
	}

	@Override
	public void initialize() {
		TextView tv = (TextView) view.findViewById(R.id.leftBarTV);
		String usertype = DataStoreManager.getInstance().getDataFromPerference("usertype","1");
		tv.setText(DataStoreManager.getInstance().getDataFromPerference("provincename",""));
		// A usertype of "1" is treated as not logged in, and the province label is shown only when
		// isShowLocInfo is set; any other usertype always shows it.
		if("1".equals(usertype)){
			//未登录
			if(DataStoreManager.getInstance().getBooleanFromPerference("isShowLocInfo", false)){
				tv.setVisibility(View.VISIBLE);
			}else {
				tv.setVisibility(View.INVISIBLE);
			}
		}else {
			tv.setVisibility(View.VISIBLE);
		}

		// Cleared so that request results are not routed to a cell clicked before this page was
		// rebuilt.
		cellAppid = "";
		top_vp = (ViewPager) view.findViewById(R.id.top_vp);
		List<View> topList = new ArrayList<View>();
		// Each entry of the advertisement JSON array becomes one banner page; if the text is not a
		// valid array, parsing throws and the banner stays empty.
		String advertisement = DataStoreManager.getInstance().getDataFromPerference("advertisement", "");
		if (!TextUtils.isEmpty(advertisement)) {
			try {
				JSONArray jsonArray = new JSONArray(advertisement);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Context context = this.context;
					ImageView imageView = null;
					imageView = new ImageView(context);

					// 为ImageView设置缩放方式
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The raw JSON object is kept as the tag so ViewPagerAdapter.instantiateItem
					// can read the image URL and link later, when the page is first shown.
					imageView.setTag(jsonObject);
					topList.add(imageView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		top_vp.setAdapter(new ViewPagerAdapter(topList));
		// Auto-advances the banner every 5 seconds and wraps to page 0 when the next index is not
		// below the pager's child count. The runnable reposts itself even while the banner is
		// hidden, so the loop keeps running for as long as the handler does.
		pageApplistViewHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (top_vp.isShown()) {
					int currentItem = top_vp.getCurrentItem();
					if (currentItem + 1 < top_vp.getChildCount())
						top_vp.setCurrentItem(currentItem + 1);
					else
						top_vp.setCurrentItem(0);
				}
				pageApplistViewHandler.postDelayed(this, 5000);
			}
		}, 5000);

		// 笼屉图标
		try {
			// All three promo blocks share one try: a missing key or bad JSON in sharkinfo throws
			// before the off-price and backup-advert views are set up, and rowCount then stays at
			// 3.
			String sharkinfo=DataStoreManager.getInstance().getDataFromPerference("sharkinfo", "");
			final JSONObject sharkJO=new JSONObject(sharkinfo);
			String sharkimg=sharkJO.getString("image");
			final String sharkurl=sharkJO.getString("url");
			final String sharkstatus=sharkJO.getString("status");
			ImageView sharkIV=(ImageView) findViewById(R.id.shark_info);
			ImageLoader.getInstance().displayImage(sharkimg, sharkIV);
			sharkIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shark icon only forwards the click to the cell with appid 1109, captured
					// as sharkCL while the cells are built; a status other than "0" or a missing
					// cell makes the click do nothing.
					if("0".equals(sharkstatus) && sharkCL!=null){
						sharkCL.cellClick(activity);
					}
				}
			});
			// 直降
			String offPriceinfo=DataStoreManager.getInstance().getDataFromPerference("offPriceinfo", "");
			JSONObject offPriceJO=new JSONObject(offPriceinfo);
			String offPriceimg=offPriceJO.getString("image");
			final String offPriceurl=offPriceJO.getString("url");
			final String offPricestatus=offPriceJO.getString("status");
			ImageView offPriceIV=(ImageView) findViewById(R.id.off_price_info);
			ImageLoader.getInstance().displayImage(offPriceimg, offPriceIV);
			offPriceIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the link in WebViewFrameHomeActivity only when the status is "0" and
					// the URL begins with "http"; every other value is ignored.
					if("0".equals(offPricestatus) && !TextUtils.isEmpty(offPriceurl) && offPriceurl.startsWith("http")){
						Intent intent = new Intent(context, WebViewFrameHomeActivity.class);
						intent.putExtra("url", offPriceurl);
						context.startActivity(intent);
					}
				}
			});
			//广告位备份
			String advertisementbak=DataStoreManager.getInstance().getDataFromPerference("advertisementbak", "");
			ImageView adBakIV=(ImageView) findViewById(R.id.ad_bak);
			// Only the first element of the backup advert array is used; an empty array hides the
			// view.
			JSONArray jsonArray=new JSONArray(advertisementbak);
			if(jsonArray.length()>0){
				// The backup advert takes up vertical space, so the grid drops to two rows: 8
				// cells per page instead of 12.
				rowCount=2;
				JSONObject jsonObject=jsonArray.getJSONObject(0);
				String imageurl=jsonObject.getString("imageurl");
				String advid=jsonObject.getString("advid");
				String imagetitle=jsonObject.getString("imagetitle");
				final String imagehref=jsonObject.getString("imagehref");
				adBakIV.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageurl, adBakIV);
				adBakIV.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(imagehref) && imagehref.startsWith("http")){
							Intent intent = new Intent(context, WebViewFrameHomeActivity.class);
							intent.putExtra("url", imagehref);
							context.startActivity(intent);
						}
					}
				});
			}else {
				adBakIV.setVisibility(View.GONE);
				rowCount=3;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		app_list_vp = (ViewPager) view.findViewById(R.id.app_list_vp);
		pointGroup = (LinearLayout) view.findViewById(R.id.activity_guide_point_container);

		// Page sizing needs the pager's measured size, which is only known just before the first
		// draw; the listener removes itself so the grid is built once from here, and later
		// rebuilds come from parserCells or the handler.
		app_list_vp.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				measuredHeight = app_list_vp.getMeasuredHeight();
				measuredWidth = app_list_vp.getMeasuredWidth();
				app_list_vp.getViewTreeObserver().removeOnPreDrawListener(this);
				// 页面中item个数为 rowCount*4
				updateAppListVP(rowCount * 4);
				// Returning false cancels this draw pass; the grid pages just set on the pager are
				// drawn in the next pass.
				return false;
			}
		});

		app_list_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/*
			 * 滑动状态改变时调用
			 */
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			/*
			 * 当页面滑动时调用
			 * 
			 * @param arg0 :当前页面, 及你点击滑动的页面 arg1:当前页面偏移的百分比 arg2:当前页面偏移的像素位置
			 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			/*
			 * 当一个新页面被选中时调用
			 * 
			 * @param 当前的页面索引(position)
			 */
			@Override
			public void onPageSelected(int position) {
				// Highlights the dot whose index matches the selected page and resets all others;
				// the dots are created one per page in updateAppListVP, so the indexes line up.
				try {
					for (int i = 0; i < pointGroup.getChildCount(); i++) {
						if (position== i)
							((ImageView) pointGroup.getChildAt(i)).setBackgroundResource(R.drawable.guide_point_selected);
						else
							((ImageView) pointGroup.getChildAt(i)).setBackgroundResource(R.drawable.guide_point_normal);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Runs after the listeners are set up. If the pager was already measured when parserCells
		// runs, it redraws the grid, and the pre-draw listener will draw it again on first draw.
		oldAppListShowSort();
	}

	/**
	 * 初始化应用列表及排序
	 */
	private void oldAppListShowSort() {
		// Seeds cells with the default order plus the stored order; the loop below then appends
		// any installed app not yet in it, and saveCells drops ids with no cell.
		initCells();
		cellsMap = new LinkedHashMap<String, CellLayout>();
		List<String> apps = activity.getAppsManager().getCurrentApps();
		for (String appid : apps) {
			CellLayout cell = new CellLayout(context, pageApplistViewHandler);
			cell.setAppid(appid);
			AppInfo appInfo = activity.getAppsManager()
					.getAppInfoByAppid(appid);
			// Apps the manager lists but cannot describe get no cell; because they are not keys in
			// cellsMap, saveCells also removes them from the order.
			if(appInfo==null){
				continue;
			}
			cell.setCellName(appInfo.getAppName());
			cell.setIconByLocal(appInfo.getIcon());
			// The 1109 cell is kept in sharkCL for the shark icon, and it also stays in cellsMap
			// here; parserCells later removes 1109 from cells so it is not shown in the grid.
			if("1109".equals(appid)){
				sharkCL=cell;
			}
			if(!cells.contains(appid)){
				cells.add(appid);
			}
			cellsMap.put(appid, cell);
		}
		// Filters the order to installed apps before the server list is merged, so parserCells
		// starts from an order whose ids all have cells.
		saveCells();
		adapter = new AppsAdapter();
		// Runs synchronously on the cached list, so the cells it adds to cellsMap already exist
		// when the click listeners are attached below.
		requestAppsFromServer();
		Set<String> keySet = cellsMap.keySet();
		// Every cell records its appid on click, so requestSucess and requestFail can hand a
		// network result to the cell that started the request.
		for (String keyString : keySet) {
			CellLayout cell = cellsMap.get(keyString);
			cell.addCellClickListener(new CellLayout.CellClickListener() {

				@Override
				public void cellClick(String appid) {
					cellAppid = appid;
				}
			});
		}
	}
	
	CellLayout sharkCL;//笼屉
	/**
	 * Builds the order as defaultOrder followed by each stored id not already present. Example:
	 * stored ["1002","1200"] gives 1001, 1004, 1002, 1003, 1200.
	 */
	public void initCells() {
		String orderArrayJson = DataStoreManager.getInstance()
				.getDataFromPerference("orderArrayJson", "");
		cells = new ArrayList<String>();
		for (int i = 0; i < defaultOrder.length; i++) {
			cells.add(defaultOrder[i]);
		}

		// If the stored text is not a JSON array, the parse throws and only the four defaults
		// remain.
		if (orderArrayJson != null) {
			try {
				JSONArray ja = new JSONArray(orderArrayJson);

				for (int i = 0; i < ja.length(); i++) {
					if (!cells.contains(ja.getString(i))) {
						cells.add(ja.getString(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存到本地
	 */
	private void saveCells() {
		// Keeps the relative order of cells but drops every id that is not a key in cellsMap.
		// Example: cells [1001,1004,1200] with cells only for 1001 and 1200 becomes [1001,1200],
		// which is written to orderArrayJson. Afterwards every id in cells has a cell, which the
		// lookups in OnResume and the start methods depend on.
		if (cells == null || cells.size() == 0)
			return;

		// With no cells at all, the order is cleared but nothing is written, so the stored order
		// stays as it was.
		if (cellsMap.size() == 0) {
			cells.clear();
		} else {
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
	}

	private void requestAppsFromServer() {
		JsonParserUtils jsonUtil = JsonParserUtils.getInstance();
		// Reads the server menu list that was cached in preferences; no network request is made
		// here.
		String json = DataStoreManager.getInstance().getDataFromPerference("bussinesslist", "");
		try {
			ResultList rList = jsonUtil.parserAppsMenus(json);
			// Moves the first entry with appid 1111 to the front of the result, which gives it
			// first place among equal sort values when parserCells builds map_sort.
			for (int i = 0; i < rList.getResult().size(); i++) {
				AppsMenusBean appsMenusBean = (AppsMenusBean) rList.getResult().get(i);
				// 1111 应用移到列表首位
				if ("1111".equals(appsMenusBean.getAppid())) {
					rList.getResult().remove(i);
					rList.getResult().add(0, appsMenusBean);
					break;
				}
			}
			parserCells(rList);
		} catch (Exception e) {
			// Any failure, such as bad JSON or a non-numeric sort value in parserCells, is only
			// printed; cells and cellsMap then keep whatever state they had reached.
			e.printStackTrace();
		}
	}

	/**
	 * 显示页面信息
	 * 
	 * @param pageCount
	 *            每页显示应用个数
	 * 
	 */
	private void updateAppListVP(int pageCount) {
		pointGroup.removeAllViews();
		List<View> app_list_pagers = new ArrayList<View>();
		int pageC;
		// Rounds the page count up. Example: 13 cells at 12 per page gives 13 / 12 + 1 = 2 pages.
		if (cells.size() % (rowCount * 4) == 0) {
			pageC = cells.size() / (rowCount * 4);
		} else {
			pageC = cells.size() / (rowCount * 4) + 1;
		}
		for (int i = 0; i < pageC; i++) {
			GridView gridView = (GridView) View.inflate(context,
					R.layout.view_page_grid, null);
			// An empty ColorDrawable removes the default grid selector highlight.
			gridView.setSelector(new ColorDrawable());
			// Position is ignored; the clicked view is always a CellLayout returned by
			// AppsAdapter.getView, so the cell handles its own launch.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					CellLayout cellLayout = (CellLayout)view;
					cellLayout.cellClick(activity);
				}
			});
			int currentCount;
			// The last page takes what is left: with 13 cells and 12 per page, page 1 starts at
			// index 12 and shows 13 - 12 = 1 cell.
			if (i == pageC - 1) {
				currentCount = cells.size() - pageCount * i;
			} else {
				currentCount = pageCount;
			}
			gridView.setAdapter(new AppsAdapter(i * pageCount, currentCount));
			app_list_pagers.add(gridView);
		}
		// 给底部的点点展示添加条目
		for (int i = 0; i < pageC; i++) {
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			point.setLayoutParams(params);
			// The first dot starts selected because a newly set pager adapter starts at page 0.
			if (i == 0) {
				point.setBackgroundResource(R.drawable.guide_point_selected);
			} else {
				point.setBackgroundResource(R.drawable.guide_point_normal);
			}
			pointGroup.addView(point);
		}
		// Replacing the adapter discards the old grid pages; the same CellLayout objects are
		// reused in the new grids.
		app_list_vp.setAdapter(new ViewPagerAdapter(app_list_pagers));

	}

	/**
	 * Shows a window of count cells starting at startIndex in cells; the no-argument form leaves
	 * count at 0, so it shows nothing.
	 */
	public class AppsAdapter extends BaseAdapter {

		int count;
		int startIndex;

		public AppsAdapter() {
		}

		public AppsAdapter(int startIndex, int count) {
			this.count = count;
			this.startIndex = startIndex;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// The same CellLayout instance is returned on every call, so a cell still attached to
			// an earlier grid is detached first; a view can only have one parent.
			CellLayout cellLayout = cellsMap.get(cells.get(startIndex
					+ position));
			if (cellLayout.getParent() != null && cellLayout.getParent() != parent) {
				((ViewGroup) cellLayout.getParent()).removeViewInLayout(cellLayout);
			}
			// Sizes each cell from the measured pager: width 1080 and height 600 with rowCount 3
			// give 1080 / 4 - 30 = 240 by 600 / 3 - 5 = 195.
			cellLayout.setLayoutParams(new AbsListView.LayoutParams(measuredWidth / 4 - 30,
					measuredHeight / rowCount - 5));
			return cellLayout;
		}

		@Override
		public final int getCount() {
			return count;
		}

		@Override
		public final Object getItem(int position) {
			return cells.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Pages over a fixed list of views, used for both the banner and the app grid; views are added
	 * to and removed from the container as the pager asks.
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
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagers.get(position);
			container.addView(view);
			// Only banner pages are ImageViews; the image is loaded and the click handler set each
			// time the page is created, using the JSON tag set in initialize.
			if (view instanceof ImageView) {
				JSONObject jsonObject = (JSONObject) view.getTag();
				try {
					String imageurl = jsonObject.getString("imageurl");
					String advid = jsonObject.getString("advid");
					final String imagetitle = jsonObject.getString("imagetitle");
					final String imagehref = jsonObject.getString("imagehref");
					ImageLoader.getInstance().displayImage(imageurl, (ImageView) view);
					view.setClickable(true);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(!TextUtils.isEmpty(imagehref) && (imagehref.startsWith("http"))){
								Intent intent = new Intent(context, WebViewFrameHomeActivity.class);
								intent.putExtra("url", imagehref);
								intent.putExtra("imagetitle", imagetitle);
								context.startActivity(intent);
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// The view itself is the page key, which is why isViewFromObject compares by identity.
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

	private ImageView emailIv;
	private TextView noReadMessageCount;
	private DataStoreManager dataManager;

	/**
	 * Looks up the title views each time it is called; the unread-count badge starts hidden until
	 * a count arrives in parserNoteMessageCount.
	 */
	private void initTitle() {
		dataManager = DataStoreManager.getInstance();
		emailIv = (ImageView) this.findViewById(R.id.email_iv);
		noReadMessageCount = (TextView) this
				.findViewById(R.id.noReadMessageCount);
		noReadMessageCount.setVisibility(View.GONE);
		progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
	}

	/**
	 * Called from OnResume, so the mail icon's target and the unread count are refreshed each time
	 * the page comes back.
	 */
	private void updateView() {
		initTitle();
		emailIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String usertype = dataManager.getDataFromPerference("usertype","1");
				//先判断用户是否登陆,未登陆去登陆,已登陆查询信息栏
				if("1".equals(usertype)){
					activity.startActivity(new Intent(activity,LoginActivity.class));
				}else{
					//跳转信息详情
					Intent intent = new Intent(context,NoteActivity.class);
					EngineActivityData mActivityData=new EngineActivityData();
					mActivityData.setIntent(intent);
					activity.startActivityAndIntent(mActivityData, false);
				}
			}
		});
		// 请求消息数
		requestNoteMessageCount();
	}

	// 登陆状态请求消息数
	private void requestNoteMessageCount() {
		// Only usertype "0" requests the count, so a user who is not logged in keeps the badge
		// hidden.
		if ("0".equals(DataStoreManager.getInstance().getDataFromPerference(
				"usertype", "1"))) {
			RequestBean requestBean = new RequestBean(); // 封装请求参数
			// 将结果不写入缓存
			requestBean.setSaveMemory(false);
			requestBean.setDispCode("999997");
			requestBean.setCmdCode("09"); // 条目id
			activity.requestHttp(requestBean);
		}
	}

	private void parserNoteMessageCount(ResultBean result) {
		Map<String, String> maps = result.getResultMap();
		String messageCountString = maps.get("leftMsgCount");
		String noteCountString = maps.get("leftAnnounceCount");
		// The badge reflects messages plus announcements together; if both are zero, it is hidden
		// and the empty-mail background is used.
		mnCount = ModelUtils.StringConverToInt(noteCountString)+ModelUtils.StringConverToInt(messageCountString);
		if (mnCount == 0) {
			noReadMessageCount.setVisibility(View.GONE);
			emailIv.setBackgroundResource(R.drawable.save_null_selector);
		} else {
			noReadMessageCount.setVisibility(View.VISIBLE);
			emailIv.setBackgroundResource(R.drawable.save_selector);
		}
	}

	@Override
	public void callBack(ResultList listBean) {
		// A later menu list passes through the same merge as the cached one read at startup.
		parserCells(listBean);
	}

	private Map<Integer, String> map_sort;

	/**
	 * Merges a server menu list into the page in stages: adds cells for apps that are not
	 * installed, grays out installed apps the server marks with status "2", flags installed apps
	 * that have a newer version, drops cells marked isNeedDelete, then rebuilds cells from the
	 * server sort values and saves and redraws.
	 */
	private void parserCells(ResultList listBean) {
		//更新数据
		List<E9PayBaseBean> list = listBean.getResult();
		for (E9PayBaseBean e9PayBaseBean : list) {
			AppsMenusBean appsMenusBean = (AppsMenusBean) e9PayBaseBean;
			String appidString = appsMenusBean.getAppid();
			if (!activity.getAppsManager().isExist(appidString)) {
				// 不存在品牌应用，添加到末尾
				if (!"2".equals(appsMenusBean.getStatus())) {
				// Apps not installed locally get a new cell from the server data; status "2"
				// entries for them are skipped, so no cell is created.
				CellLayout cell = new CellLayout(context, pageApplistViewHandler);
				cell.setAppid(appsMenusBean.getAppid());
				cell.setCellName(appsMenusBean.getName());
				cell.setUri(appsMenusBean.getUri());
				cell.setIcon(appsMenusBean.getIcon());
				cell.setNewIcon();
				cell.setStateIcon(appsMenusBean);
				// The 1109 app only feeds the shark icon and is never added to the grid
				// collections.
				if ("1109".equals(appsMenusBean.getAppid())) {
					sharkCL = cell;
				} else {
					cells.add(appsMenusBean.getAppid());
					cellsMap.put(appidString, cell);
				}
				}

			} else {
				AppInfo appInfo = activity.getAppsManager().getAppInfoByAppid(appidString);
				String version = appInfo.getVersion();
				// 应用在服务端被下架
				if("2".equals(appsMenusBean.getStatus())){
					// Server status "2" grays out the installed app's cell and skips the version
					// check.
					cellsMap.get(appidString).setIconGray();
					continue;
				}
				// 已存在的应用，判断版本号是否最新
				if (versionCompar(version, appsMenusBean.getVersion()) < 0) {
					// 有新的版本
					CellLayout cellLayout = cellsMap.get(appidString);
					// A newer server version marks the cell for update while keeping the locally
					// installed icon; per versionCompar, "1.2" local against "1.10" server
					// compares as 2 - 10 < 0.
					if (cellLayout != null) {
						cellLayout.setHavaUpadata(true);
						cellLayout.setIconByLocal(appInfo.getIcon());
						cellLayout.setUri(appsMenusBean.getUri());
						cellsMap.put(appidString, cellLayout);
					}
				}
			}
		}
		// Cells flagged isNeedDelete are removed through the iterator, so the map is changed
		// safely during the walk, and their ids are taken out of cells too.
		Iterator<Map.Entry<String, CellLayout>> iterator = cellsMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, CellLayout> e = iterator.next();
			if (e.getValue().isNeedDelete) {
				iterator.remove();
				// 排序列表（不显示）
				if (cells.contains(e.getKey())) {
					cells.remove(e.getKey());
				}

			}
		}
		// Moves the first 1111 entry to index 2 of the current order.
		for(int i=0;i<cells.size();i++){
			// 1111 应用移到第三位
			if ("1111".equals(cells.get(i))) {
				String remove = cells.remove(i);
				cells.add(2,remove);
				break;
			}
		}
		//同步列表
		map_sort = new HashMap<Integer, String>();
		// A missing sort value counts as "0". Values must parse as ints, otherwise the
		// NumberFormatException leaves this method. Equal sort values overwrite each other in
		// map_sort, so only the last appid for each value is kept there.
		for (int i = 0; i < listBean.getResult().size(); i++) {
			AppsMenusBean appsMenusBean = (AppsMenusBean) listBean.getResult().get(i);
			if(appsMenusBean.getSort()==null){
				 appsMenusBean.setSort("0");
			}
			map_sort.put(Integer.parseInt(appsMenusBean.getSort()), appsMenusBean.getAppid());
		}
		// Sorted ascending and then walked from the end, so a higher sort value comes earlier in
		// the grid.
		List<Integer> list_sort=new ArrayList<Integer>(map_sort.keySet());
		   //排序
		Collections.sort(list_sort);
		// The order is rebuilt only from the server list, replacing the order built in the steps
		// above; saveCells then removes ids that have no cell.
		cells=new ArrayList<String>();
		// Example: A sort 5, B sort 1, C sort 5 gives map_sort {5: C, 1: B}. Walking 5 then 1 adds
		// C, then A from the inner loop, then B, so the order is C, A, B.
		for(int i =list_sort.size()-1;i>-1;i--){
			String appid=map_sort.get(list_sort.get(i));
			if(!cells.contains(appid)){
				cells.add(appid);	
			}
			for (E9PayBaseBean sortBean : list) {
				AppsMenusBean sortMenusBean = (AppsMenusBean) sortBean;
				if (list_sort.get(i).equals(Integer.valueOf(sortMenusBean.getSort())) && !cells.contains(sortMenusBean.getAppid())) {
					cells.add(sortMenusBean.getAppid());
				}
			}
		}
		//笼屉应用不展示
		if(cells.contains("1109")){
			// Keeps 1109 out of the order even though its cell may still be in cellsMap from the
			// local build.
			cells.remove("1109");
		}
		saveCells();
		// Before the first measurement, the pre-draw listener draws the grid instead, using the
		// order saved here.
		if (measuredHeight > 0) {
			updateAppListVP(rowCount * 4);
		}
		activity.hiddenProgressDialog();
	}

	@Override
	public void OnDestroy() {

	}

	@Override
	public void init() {

	}

	/**
	 * <b>版本比较</b>
	 * 
	 * @param version1
	 * @param version2
	 * 
	 * @return version1 < version2 返回： 小于0 <br>
	 *         version1 = version2 返回： 等于0 <br>
	 *         version1 > version2 返回： 大于0
	 */
	private int versionCompar(String version1, String version2) {
		// Compares versions piece by piece after splitting on runs of characters that are not
		// letters or digits. A null version is ranked lower than any non-null one.
		if (version1 == null && version2 == null) {
			return 0;
		} else if (version1 == null) {
			return -1;
		} else if (version2 == null) {
			return 1;
		} else {
			String[] arr1 = version1.split("[^a-zA-Z0-9]+");
			String[] arr2 = version2.split("[^a-zA-Z0-9]+");
			// Looping to i <= n lets the index reach the shorter array's length, so a prefix ranks
			// lower: "1.2" against "1.2.1" reaches i = 2, which equals the length of the first
			// array only, and returns -1.
			for (int i = 0, n = Math.min(arr1.length, arr2.length); i <= n; i++) {
				if (i == arr1.length) {
					return i == arr2.length ? 0 : -1;
				} else if (i == arr2.length) {
					return 1;
				} else {
					// A non-numeric piece becomes Integer.MAX_VALUE, so it ranks above any number;
					// two non-numeric pieces fall through to the string comparison, for example
					// "a" against "b" gives -1.
					int num1 = Integer.MAX_VALUE;
					try {
						num1 = Integer.parseInt(arr1[i]);
					} catch (Exception e) {
					}
					int num2 = Integer.MAX_VALUE;
					try {
						num2 = Integer.parseInt(arr2[i]);
					} catch (Exception e) {
					}
					// Numeric pieces compare by value, so "10" ranks above "9". When the values
					// are equal, the string comparison still separates forms such as "01" and "1".
					if (num1 != num2) {
						return num1 - num2;
					} else {
						int r = arr1[i].compareTo(arr2[i]);
						if (r != 0) {
							return r;
						}
					}
				}
			}
			return 0;
		}
	}

	@Override
	public void OnResume() {
		super.OnResume();
		// Clears every cell's starting flag and background when the page returns, so no cell still
		// looks like it is launching.
		for (int i = 0; cells != null && i < cells.size(); i++) {
			CellLayout cl = cellsMap.get(cells.get(i));
			cl.setStating(false);
			cl.setCellBackground(R.drawable.app_icon_null);
		}
		updateView();
	}

	/**
	 * Reports whether any visible cell is currently flagged as starting.
	 */
	public boolean isOtherAppisStarting() {
		for (int i = 0; i < cells.size(); i++) {
			CellLayout cl = cellsMap.get(cells.get(i));
			if (cl.isStating()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 去充值业务
	 */
	public void startPhoneRechargeBusiness() {
		// Simulates a tap on the cell with appid 1001, if it is in the current order, and clears
		// the activity's pending action. The three methods below do the same for their own appids.
		for (int i = 0; cells != null && i < cells.size(); i++) {
			CellLayout cellLayout = cellsMap.get(cells.get(i));
			if (cellLayout.getAppid().equals("1001")) {
				cellLayout.cellClick(activity);
				// 置空动作的请求
				activity.setActionNull();
			}
		}
	}

	/**
	 * 去Q币业务
	 */
	public void startQQBusiness() {
		for (int i = 0; cells != null && i < cells.size(); i++) {
			CellLayout cellLayout = cellsMap.get(cells.get(i));
			if (cellLayout.getAppid().equals("1003")) {
				cellLayout.cellClick(activity);
				// 置空动作的请求
				activity.setActionNull();
			}
		}
	}

	/**
	 * 去充值卡业务
	 */
	public void startEposBusiness() {
		for (int i = 0; cells != null && i < cells.size(); i++) {
			CellLayout cellLayout = cellsMap.get(cells.get(i));
			if (cellLayout.getAppid().equals("1105")) {
				cellLayout.cellClick(activity);
				// 置空动作的请求
				activity.setActionNull();
			}
		}
	}

	/**
	 * 去收银台
	 */
	public void startCashierBusiness() {
		for (int i = 0; cells != null && i < cells.size(); i++) {
			CellLayout cellLayout = cellsMap.get(cells.get(i));
			if (cellLayout.getAppid().equals("1200")) {
				cellLayout.cellClick(activity);
				// 置空动作的请求
				activity.setActionNull();
			}
		}
	}

	@Override
	public void requestSucess(ResultBean result) {
		super.requestSucess(result);
		StringBuilder builder = new StringBuilder();
		// The result is identified by joining the dispatch and command codes; "999997" + "09"
		// gives "99999709", the unread-count request sent by requestNoteMessageCount.
		String tag = builder.append(result.getDispCode()).append(result.getCmdCode()).toString();
		if (tag.equals("99999709")) {
			parserNoteMessageCount(result);
		} else {
			// Any other result goes to the cell last recorded in cellAppid; with no click recorded
			// or no such cell, it is dropped.
			if (ModelUtils.hasLength(cellAppid) && cellsMap != null && cellsMap.get(cellAppid) != null) {
				cellsMap.get(cellAppid).requestSuccess(result);
			}
		}
	}

	@Override
	public void requestFail(ResultBean result) {
		super.requestFail(result);
		if (ModelUtils.hasLength(cellAppid) && cellsMap != null && cellsMap.get(cellAppid) != null) {
			cellsMap.get(cellAppid).requestFail(result);
		}
	}

	/**
	 * 用户账户信息
	 */
	private void requestAccountInfo() {
		RequestBean bean = new RequestBean();
		bean.setDispCode("030101");
		bean.setCmdCode("77"); // 条目id
		bean.setSaveMemory(false);
		Params params = new Params();
		params.setParams("custip", "192.168.31.147");
		params.setParams("purseid", dataManager.getDataFromPerference("PURSEID", ""));
		bean.setParams(params);
	}

	/**
	 * Maps appid to its cell in insertion order; after saveCells, its keys include every id in
	 * cells.
	 */
	private Map<String, CellLayout> cellsMap;
	/**
	 * Display order of the grid, as appids; it is the list written to the orderArrayJson
	 * preference.
	 */
	private List<String> cells;
	private AppsAdapter adapter;
	/**
	 * Appid of the cell clicked most recently; used to route request results back to that cell.
	 */
	private String cellAppid;
	private int mnCount;// 消息数量
	/**
	 * The no-argument Handler binds to the looper of the thread creating the view. Cells receive
	 * it when they are built, and the banner loop posts to it.
	 */
	private Handler pageApplistViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null)
				return; // 不处理空数据
			// A message with what 0 removes the appid in obj from both collections, saves the
			// shorter order and redraws the grid if it has already been measured.
			if (msg.what == 0) {
				cellsMap.remove((String) msg.obj);
				cells.remove((String) msg.obj);// 排序应用列表remove操作
				saveCells();
				if (measuredHeight > 0) {
					updateAppListVP(rowCount * 4);
				}
			}
		}
	};
}
