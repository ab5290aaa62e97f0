/*
 * Lets the user pick a district (circle) type or a store (trade) type from a list carried in the
 * incoming BankBindInfo, and returns the choice as a result. init reads the "type" extra, sets the
 * title and label, picks the list through initType and then binds DataListAdapter. The adapter and
 * onItemClick both read the shared type and typeList fields. A row tap sends back the chosen id
 * and description with RESULT_OK; back press or the title item finishes without a result.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.realname;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.Map;

/**
 *
 * 商户类型 和 商圈类型 选项
 *
 */
public class TradeAndDistrictType extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/** 标题资源 ID */
	private int titleID = 0;
	/** 类型，上个页面传递过来的："1" 为商圈类型，其他为商户类型 */
	private String type = "";
	/** 上个页面传递过来的 实名认证信息 */
	private BankBindInfo bankBindInfo;
	/**
	 * Rows of the chosen list, each a map keyed by circleTypeId/circleTypeDesc or
	 * storeTypeId/stroeTypeDesc depending on type; set once by initType.
	 */
	private List<Map<String, String>> typeList;
	/* 视图 */
	private ListView typeInfoList;
	private TextView typeName;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {

		Intent in = getIntent();
		this.type = in.getStringExtra("type");
		typeName = (TextView) findViewById(R.id.tv_type_name);
		bankBindInfo = (BankBindInfo) in.getSerializableExtra("bankBindInfo");
		// type must not be null here; a missing "type" extra makes this equals call throw.
		if (type.equals("1")) {
			titleID = R.string.str_district_txt;
			typeName.setText(getString(R.string.str_district_type_txt));
		} else {
			titleID = R.string.str_trade_txt;
			typeName.setText(getString(R.string.str_trade_type_txt));
		}
		initType();
		TextView topTileLeft = topTitleLeftTextAndDrawing(titleID,
				R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);

		typeInfoList = (ListView) findViewById(R.id.lv_content);
		typeInfoList.setOnItemClickListener(this);
		DataListAdapter dataListAdapter = new DataListAdapter();
		typeInfoList.setAdapter(dataListAdapter);

	}

	/**
	 * 商圈和商户类型 数据处理
	 */
	private void initType() {
		// If bankBindInfo is null, the exception is caught and only logged, and typeList stays
		// null.
		try {
			if (type.equals("1")) {
				typeList = bankBindInfo.getCircleType;
			} else {
				typeList = bankBindInfo.trade;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.trade_and_district_type;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.safe_check_back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 返回上一个页面， 如果是直接返回，则不进行记录
		Intent intent = new Intent(this, ApplyReamEntityActivity.class);
		// 将修改好的信息返回上一页面
		if (type.equals("1")) {
			// The extra names match the map keys, including the stroeTypeDesc spelling, so the
			// receiving page must read exactly these names.
			intent.putExtra("circleTypeId",
					typeList.get(position).get("circleTypeId"));
			intent.putExtra("circleTypeDesc",
					typeList.get(position).get("circleTypeDesc"));

		} else {
			intent.putExtra("storeTypeId",
					typeList.get(position).get("storeTypeId"));
			intent.putExtra("stroeTypeDesc",
					typeList.get(position).get("stroeTypeDesc"));
		}
		// The intent names ApplyReamEntityActivity, but setResult delivers it only to whichever
		// activity started this one for a result.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 商户/商圈类型 信息 适配器
	 */
	class DataListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public Object getItem(int position) {
			return typeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {

				convertView = LayoutInflater.from(TradeAndDistrictType.this)
						.inflate(R.layout.open_account_type_item, null);
				holder = new ViewHolder();

				holder.typeName = (TextView) convertView
						.findViewById(R.id.tv_content_name);
				convertView.setTag(holder);
			}
			// Row text is set only for type "1" or "2", and the description key follows the same
			// split as the extras chosen in onItemClick.
			if (type.equals("1")) {
				holder.typeName.setText(typeList.get(position).get(
						"circleTypeDesc"));
			} else if (type.equals("2")) {
				holder.typeName.setText(typeList.get(position).get(
						"stroeTypeDesc"));
			}
			return convertView;
		}

		class ViewHolder {
			ImageView typeIcon;
			TextView typeName;
		}
	}
}
