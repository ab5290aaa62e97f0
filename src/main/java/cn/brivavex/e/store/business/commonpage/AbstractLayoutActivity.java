/*
 * Base activity that puts a subclass's page inside a shared frame with a title bar, a left button
 * and up to three icon buttons on the right. init finds the bar views, copies the launching app's
 * info into the application object, then inflates the subclass layout and sets up the left button
 * and title from the abstract hooks. The right menu items in myMenuList drive the icons: the first
 * two get their own buttons, and the third slot either shows the third item or opens a popup
 * listing every item from index 2 on. Helpers also store, query, prune and update recharge orders
 * in a local mobile_charge table through dataManager.
 */
package cn.brivavex.e.store.business.commonpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.ui.utils.SourceEngine;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.com.elneza.mobile.platform.engine.ui.utils.ViewHolderUtils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.activity.CommonActivity;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivity;
import cn.brivavex.e.store.business.OrderInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractLayoutActivity extends
		CommonActivity {
	private ImageView left;
	protected TextView title;
	protected TextView rigthTV;
	// 应用视图
	private FrameLayout appsFrameLayout;
	private ImageView right1;
	private ImageView right2;
	private ImageView right3;
	private RelativeLayout appTitleLayout;
	/**
	 * Cleared by getLeftTitle; when false, updataView leaves the title's text and click listener
	 * to the subclass.
	 */
	private boolean isNeedUpdate = true;

	/**
	 * Ordered right menu items; index 0 and 1 map to right1 and right2, and index 2 onward to
	 * right3 or the popup. Null means no items.
	 */
	private ArrayList<RightMenuItem> myMenuList;

	/**
	 * Non-null only while a popup built by showMenu may be open; it is reset to null on every
	 * dismiss done here.
	 */
	private PopupWindow menuPopup;

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			// right1 and right2 are made visible only when the list has at least one or two items,
			// so these indexes exist whenever the buttons can be clicked.
			case R.id.right1:
				onRightMenuItemClick(myMenuList.get(0));
				break;
			case R.id.right2:
				onRightMenuItemClick(myMenuList.get(1));
				break;
			case R.id.right3:
				// Exactly three items: the third slot is an ordinary button. More than three: it
				// toggles the overflow popup. With five items, the popup shows items 2, 3 and 4.
				if (myMenuList.size() == 3) {
					onRightMenuItemClick(myMenuList.get(2));
				} else if (myMenuList.size() > 3) {
					// A popup closed by an outside touch is not showing but still non-null, so the
					// next click builds a fresh one.
					if (menuPopup != null && menuPopup.isShowing()) {
						menuPopup.dismiss();
						menuPopup = null;

					} else {
						showMenu();
					}
				}
				break;
			}
		}
	};
	/**
	 * 显示menu
	 *
	 */
	private void showMenu() {

		// The list is created in code, not inflated, and holds the overflow items through
		// MenuListAdapter.
		ListView list = new ListView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		list.setLayoutParams(layoutParams);
		list.setDivider(getResources().getDrawable(
				R.drawable.icon_query_type_divider));
		list.setDividerHeight(getResources().getDimensionPixelOffset(
				R.dimen.height_1));

		list.setAdapter(new MenuListAdapter(AbstractLayoutActivity.this));
		list.setSelector(getResources().getDrawable(R.color.c_0890ce));
		list.setBackgroundResource(R.drawable.icon_query_type_bg);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Popup rows start at list index 2, so row 0 is the third item; this offset must
				// match MenuListAdapter.
				RightMenuItem item = myMenuList.get(position + 2);
				onRightMenuItemClick(item);
				menuPopup.dismiss();
				menuPopup = null;
			}
		});
		menuPopup = new PopupWindow(list, getResources()
				.getDimensionPixelOffset(R.dimen.width_150),
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the focusable popup can be dismissed by touching outside
		// it.
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		// Drops below the third icon, offset 5 pixels down.
		menuPopup.showAsDropDown(right3, 0, 5);
	}

	/**
	 * Adapts the tail of myMenuList from index 2 onward. Its count is size minus 2, so it is only
	 * built when more than three items exist.
	 */
	private class MenuListAdapter extends BaseAdapter {
		private Context context;

		public MenuListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return myMenuList.size() - 2;
		}

		@Override
		public Object getItem(int position) {
			return myMenuList.get(position + 2);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; ViewHolderUtils looks up the child views on
			// that row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.right_menu_item, null);
			}

			ImageView image = (ImageView) ViewHolderUtils.getView(convertView,
					R.id.right_item_img);
			TextView text = (TextView) ViewHolderUtils.getView(convertView,
					R.id.right_item_name);

			RightMenuItem item = myMenuList.get(position + 2);
			image.setImageDrawable(item.getDrawable());
			text.setText(item.getName());
			return convertView;
		}
	}

	/**
	 * Returns an empty string instead of failing when the title view has not been found yet.
	 */
	protected String getTitleName() {
		String titleText = "";
		if (title != null) {
			titleText = title.getText().toString();
		}
		return titleText;
	}

	/**
	 * Order matters: the right buttons start hidden until menu items arrive, and initAppInfo
	 * stores the app name before updataView may use it as the fallback title.
	 */
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		appsFrameLayout = (FrameLayout) findViewById(R.id.apps_frame_layout);
		left = (ImageView) findViewById(R.id.left);
		right1 = (ImageView) findViewById(R.id.right1);
		right2 = (ImageView) findViewById(R.id.right2);
		right3 = (ImageView) findViewById(R.id.right3);
		right1.setVisibility(View.GONE);
		right2.setVisibility(View.GONE);
		right3.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.title);
		rigthTV = (TextView) findViewById(R.id.top_right_tv);

		appTitleLayout = (RelativeLayout) findViewById(R.id.app_title_layout);

		initAppInfo();
		updataView();

	}

	public TextView getRigthTV() {
		return rigthTV;
	}

	/**
	 * Reads the appid extra into the inherited appid field. When it is non-empty, the app's name,
	 * id, partner and biz ids are stored on BaseApplication; with no appid, the application object
	 * keeps whatever it held.
	 */
	private void initAppInfo() {
		BaseApplication baseApplication = (BaseApplication)getApplication();
		Intent i = getIntent();
		appid = i.getStringExtra("appid");
		if (!Utils.isEmpty(appid)) {
			AppInfo appInfo = AppsManager.getInstance().getAppInfoByAppid(
					appid);
			String partner_id = appInfo.getPartner_id();
			String biz_id = appInfo.getBiz_id();
			baseApplication.setAppName(appInfo.getAppName());
			baseApplication.setAppId(appid);
			baseApplication.setPartner_id(partner_id);
			baseApplication.setBiz_id(biz_id);
		}
	}

	protected View getTitleView() {
		return appTitleLayout;
	}

	protected void showTitle() {
		appTitleLayout.setVisibility(View.VISIBLE);
	}

	protected void hideTitle() {
		appTitleLayout.setVisibility(View.GONE);
	}

	/**
	 * Creates the list lazily on first use and redraws the right buttons after every addition.
	 */
	protected void addRightMenuItem(RightMenuItem item) {
		if (myMenuList == null) {
			myMenuList = new ArrayList<RightMenuItem>();
		}
		myMenuList.add(item);

		updateRightMenuItem();
	}

	/**
	 * Replaces the whole menu: removeAll on the list itself empties it, then the given items are
	 * appended and the buttons redrawn.
	 */
	protected void addRightMenuItemList(ArrayList<RightMenuItem> al) {

		if (myMenuList != null && myMenuList.size() > 0) {
			myMenuList.removeAll(myMenuList);
		} else {
			myMenuList = new ArrayList<RightMenuItem>();
		}
		myMenuList.addAll(al);
		updateRightMenuItem();
	}

	/**
	 * Setting the list to null hides all right buttons on redraw; when no list exists, nothing is
	 * redrawn.
	 */
	protected void clearAllMenuItem() {
		if (myMenuList != null) {
			myMenuList.clear();
			myMenuList = null;
			updateRightMenuItem();
		}
	}

	/**
	 * Empty hook that subclasses override to react to a right button or popup row; it receives the
	 * tapped item.
	 */
	public void onRightMenuItemClick(RightMenuItem item) {
	}

	/**
	 * Posts to the UI thread, so the menu may be changed from any thread. Each redraw first hides
	 * all three buttons, then shows as many as the list needs.
	 */
	private void updateRightMenuItem() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				right1.setVisibility(View.GONE);
				right2.setVisibility(View.GONE);
				right3.setVisibility(View.GONE);
				if (myMenuList == null || myMenuList.size() <= 0) {
					return;
				}
				for (int i = 0; i < myMenuList.size(); i++) {
					RightMenuItem item = myMenuList.get(i);

					// Only three buttons exist, so items past index 2 are reached only through the
					// popup.
					if (i == 3) {
						break;
					}
					if (i == 0) {
						right1.setVisibility(View.VISIBLE);
						right1.setOnClickListener(myOnClickListener);
						right1.setImageDrawable(item.getDrawable());
					} else if (i == 1) {
						right2.setVisibility(View.VISIBLE);
						right2.setOnClickListener(myOnClickListener);
						right2.setImageDrawable(item.getDrawable());
					} else if (i == 2) {
						right3.setVisibility(View.VISIBLE);
						right3.setOnClickListener(myOnClickListener);

						// With more than three items, the third button shows a fixed overflow icon
						// instead of the third item's drawable.
						if (myMenuList.size() == 3) {
							right3.setImageDrawable(item.getDrawable());
						} else {
							right3.setImageDrawable(getResources()
									.getDrawable(R.drawable.bottom_navtab_icon_t4));
						}

					}
				}
			}
		});
	}

	/**
	 * Replaces the second button's icon with dr, and shows it only when the list holds at least
	 * two items; the item's own drawable is left unchanged.
	 */
	public void updateRightMenu(final Drawable dr) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				right2.setVisibility(View.GONE);
				if (myMenuList == null || myMenuList.size() <= 0) {
					return;
				}
				for (int i = 0; i < myMenuList.size(); i++) {
					if (i == 1) {
						right2.setVisibility(View.VISIBLE);
						right2.setOnClickListener(myOnClickListener);
						right2.setImageDrawable(dr);
					}
				}
			}
		});
	}

	/**
	 * inflate with a root attaches the subclass layout to appsFrameLayout and returns that frame,
	 * so initAppsView receives the container, not the inflated child.
	 */
	private void updataView() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(getAppsLayoutId(), appsFrameLayout);
		initAppsView(view);

		// The left button is always visible; without a subclass listener it closes the page.
		if (getLeftOnClickListener() == null) {
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(defaultLeftClickListenr);
		} else {
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(getLeftOnClickListener());
		}

		// A left image id of 0 selects the default title drawable.
		if (getLeftImageId() != 0) {
			left.setImageDrawable(getResources().getDrawable(getLeftImageId()));
		} else {
			left.setImageDrawable(getResources().getDrawable(R.drawable.business_title));
		}

		// initAppsView has already run above, so a subclass that calls getLeftTitle there skips
		// this block.
		if (isNeedUpdate) {
			if (getTitleOnClickListener() == null) {
				title.setBackgroundResource(0);
			} else {
				title.setBackgroundResource(0);
				title.setOnClickListener(getTitleOnClickListener());
			}

			// An empty title string falls back to the app name stored by initAppInfo.
			if (Utils.isEmpty(getTitleString())) {
				BaseApplication baseApplication = (BaseApplication)getApplication();
				title.setText(baseApplication.getAppName());
			} else {
				title.setText(getTitleString());
			}
		}

	}

	/**
	 * Hands the title view to the caller and stops updataView from overwriting its text or
	 * listener.
	 */
	public TextView getLeftTitle(){
		isNeedUpdate = false;
		return title;
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}

	/**
	 * Outer layout that holds the title bar and the frame the subclass page is inflated into.
	 */
	@Override
	public Integer createView() {
		return R.layout.abstract_apps_layout;
	}

	/**
	 * 初始化页面，绘制ui，添加监听等
	 */
	public abstract void initAppsView(View appView);

	/**
	 * 返回页面资源id
	 *
	 * @return
	 */
	public abstract int getAppsLayoutId();

	/**
	 * 返回标题
	 *
	 * @return
	 */
	public abstract String getTitleString();

	/**
	 * 左边的图片
	 *
	 * @return
	 */
	public abstract int getLeftImageId();

	public abstract View.OnClickListener getLeftOnClickListener();

	public abstract View.OnClickListener getTitleOnClickListener();

	/**
	 * 左侧按钮默认监听者，关闭页面
	 */
	private View.OnClickListener defaultLeftClickListenr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			finish();
		}
	};


	/**
	 * Default returns an empty string without calling the listener; subclasses override it to
	 * supply an order URL.
	 */
	public String getOrderUrl(AbstractAppsLayoutActivity.OnRequestOrderUrlListenre listener) {
		return "";
	}


	public String getMarketInfo(AbstractAppsLayoutActivity.OnRequestMarketInfoListenre listener, String orderID) {
		return "";
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(Object value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal; a null
		// argument becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}


	/**
	 * 获取1小时内之前充值过的订单
	 *
	 * @param aId      账户eid
	 * @param phoneNum 充值手机号
	 * @param time     当前系统时间
	 * @return
	 */
	protected ArrayList<OrderInfo> getLocalRepeatOrder(String aId, String phoneNum, long time) {
		// Passes an empty type, which selects the query that does not filter by charge type.
		return getLocalRepeatOrder(aId, phoneNum, time, "");
	}

	/**
	 * 获取1小时内之前充值过的订单
	 *
	 * @param aId
	 * @param phoneNum 充值手机号
	 * @param time     当前系统时间
	 * @param type     所要查询订单的 充值类型
	 * @return
	 */
	protected ArrayList<OrderInfo> getLocalRepeatOrder(String aId, String phoneNum, long time, String type) {
		ArrayList<OrderInfo> lists = new ArrayList<>();
		try {
			String sql = "";
			// Deletes this account's rows older than one hour before querying. With time
			// 10,000,000 the cutoff is 6,400,000; a row at exactly the cutoff is neither deleted
			// nor selected.
			sql = "delete from mobile_charge where aid = '" + escapeSql(aId) + "' and charge_time < " + (time - 1 * 60 * 60 * 1000);
			dataManager.execSql(null, sql);
			if (TextUtils.isEmpty(type)) {
				sql = "select * from mobile_charge where aid = '" + escapeSql(aId) + "' and charge_number = '" + escapeSql(phoneNum) + "' and charge_time > " + (time - 1 * 60 * 60 * 1000) + " order by charge_time desc";
			} else {
				sql = "select * from mobile_charge where aid = '" + escapeSql(aId) + "' and charge_number = '" + escapeSql(phoneNum) + "' and charge_type='" + escapeSql(type) + "' and charge_time > " + (time - 1 * 60 * 60 * 1000) + " order by charge_time desc";
			}
			// Rows come back newest first. Any exception, such as a missing charge_time failing
			// Long.parseLong, ends the loop but keeps the orders already built.
			List<Map<String, String>> listMaps = dataManager.selectSql(sql);
			for (Map<String, String> map : listMaps) {
				OrderInfo mobileChargeProductBean = new OrderInfo();
				mobileChargeProductBean.setAccount(phoneNum);
				// Only the time of day is kept, so within the one-hour window a row at 3,600,000
				// ms after the epoch shows as that hour in the device's time zone.
				mobileChargeProductBean.setDealTiem(new SimpleDateFormat("HH:mm:ss").format(new Date(Long.parseLong(map.get("charge_time")))));
				mobileChargeProductBean.setJxorderid(map.get("orderId"));
				mobileChargeProductBean.setOrderId(map.get("eopOrderId"));
				mobileChargeProductBean.setTotalPrice(map.get("charge_money"));
				mobileChargeProductBean.setNumberHome(map.get("charge_home"));
				mobileChargeProductBean.setOrderState(map.get("charge_state"));
				mobileChargeProductBean.setChargeType(map.get("charge_type"));
				mobileChargeProductBean.setRealPrice(map.get("paymoney"));
				mobileChargeProductBean.setProductName(map.get("product_name"));
				lists.add(mobileChargeProductBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * @param orderInfo 将需要保存的订单信息存入
	 */
	protected void saveOrderInfo(OrderInfo orderInfo) {
		try {
			// Each new row starts in the unpaid state, the same text that updateOrderState writes
			// for code -100. It is stamped with the current time, so getLocalRepeatOrder finds it
			// for one hour, and the aid is read from the stored preference. The price is written
			// unquoted as a number.
			dataManager.execSql(
					null,
					"insert into mobile_charge(charge_number, charge_home, charge_state, charge_type, charge_money, charge_time, aid, orderId, eopOrderId, paymoney, product_name) values('" + escapeSql(orderInfo.getAccount()) + "', '" + escapeSql(orderInfo.getNumberHome()) + "', '未支付', '" + escapeSql(orderInfo.getChargeType()) + "', " + orderInfo.getPrice() + ", " + System.currentTimeMillis() + ", '"
							+ escapeSql(dataManager.getDataFromPerference("aid", "")) + "', '" + escapeSql(orderInfo.getOrderId()) + "', '" + escapeSql(orderInfo.getJxorderid()) + "','" + escapeSql(orderInfo.getRealPrice()) + "','" + escapeSql(orderInfo.getProductName()) + "'" + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param eopOrderId 订单编号
	 * @param error      充值结果
	 */
	protected void updateOrderState(String eopOrderId, String error) {
		try {
			String temp;
			// Maps a result code to a stored state: 0, -100, -1000 and -200 each get their own
			// state, and any other code, null included, becomes the failure state.
			if ("0".equals(error)) {
				temp = "交易成功";
			} else if ("-100".equals(error)) {
				temp = "未支付";
			} else if ("-1000".equals(error)) {
				temp = "未知";
			} else if ("-200".equals(error)) {
				temp = "交易中";
			} else {
				temp = "交易失败";
			}
			String sql = "update mobile_charge set charge_state = '" + temp + "' where eopOrderId = '" + escapeSql(eopOrderId) + "'";
			dataManager.execSql(null, sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Playback runs on a TaskEngine worker, not on the caller's thread; errors are printed and not
	 * passed on.
	 */
	protected void startYuyinPlayer(final String values) {
		try {
			TaskEngine.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					// Each character of values becomes one array element, and a leading empty
					// element, where the runtime produces one, is not copied into keys. For an
					// empty values the split has one empty element, so keys is empty.
					String[] str = values.split("");
					int start = (str.length > 0 && str[0].isEmpty()) ? 1 : 0;
					String[] keys = new String[str.length - start];
					System.arraycopy(str, start, keys, 0, keys.length);
					try {
						// The inherited sourceEngine is created on first use and reused after
						// that.
						if (sourceEngine == null) {
							sourceEngine = SourceEngine.getInstance(context);
						}
						sourceEngine.playMutilSounds(keys);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new map on each call; several game keys share the same drawable.
	 */
	public HashMap<String, Integer> getIconMap() {
		HashMap<String, Integer> iconMap = new HashMap<>();
		try {
			iconMap.put("GAME5784", R.drawable.qq);// qb
			iconMap.put("GAME51190", R.drawable.purple_diamond);// 紫晶
			iconMap.put("GAME30782", R.drawable.purple_diamond);// 紫晶
			iconMap.put("GAME51193", R.drawable.super_qq);// 超级Qb
			iconMap.put("GAME51192", R.drawable.purple_diamond);
			iconMap.put("GAME51191", R.drawable.purple_diamond);
			iconMap.put("GAME5780", R.drawable.blue_diamond);
			iconMap.put("GAME5782", R.drawable.yellow_diamond);
			iconMap.put("GAME5781", R.drawable.red_diamond);
			iconMap.put("GAME51189", R.drawable.pink_diamond);
			iconMap.put("GAME5783", R.drawable.green_diamond);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iconMap;
	}

	/**
	 * A right menu entry. The buttons and popup rows use its drawable, and the rows also use its
	 * name; the id, method name and parameter are carried for subclass click handlers.
	 */
	public class RightMenuItem {
		private int id;
		private Drawable drawable;
		private String name;
		private String methodName;
		private String parma;

		public RightMenuItem(int i, Drawable d, String n, String m,
							 String p) {
			id = i;
			drawable = d;
			name = n;
			methodName = m;
			parma = p;
		}

		public String getParma() {
			return parma;
		}

		public void setParma(String parma) {
			this.parma = parma;
		}

		public String getMethodName() {
			return methodName;
		}

		public void setMethodName(String methodName) {
			this.methodName = methodName;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public void setDrawable(Drawable drawable) {
			this.drawable = drawable;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

}
