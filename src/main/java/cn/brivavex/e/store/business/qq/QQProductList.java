/*
 * Builds a product list from a JSON string kept in the data store under "qqProductList" and opens
 * a detail screen for the tapped entry. initAppsView parses the "qq_product" array into
 * QqBusinessBen entries. Each entry gets a drawable id from the icon map, keyed by game id, and
 * the entries are bound to the list through QqTypeListAdapter. Tapping an entry parcels that bean
 * into the intent extra "QqBusinessBen" for QQProductMonth.
 */
package cn.brivavex.e.store.business.qq;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.com.elneza.mobile.platform.engine.ui.utils.ViewHolderUtils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQProductList extends AbstractAppsLayoutActivity {

	private HashMap<String, Integer> iconMap;

	private ListView qqTypeList;

	private QqTypeListAdapter qla;

	private ArrayList<QqBusinessBen> dataList;

	@Override
	public int getAppsLayoutId() {
		return R.layout.qq_product_list;
	}

	@Override
	public int getLeftImageId() {
		return 0;
	}

	@Override
	public String getTitleString() {
		return null;
	}

	@Override
	public OnClickListener getLeftOnClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

	@Override
	public OnClickListener getTitleOnClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}
	@Override
	public void initAppsView(View view) {
		// The list must be filled before the adapter is set, because the adapter reads dataList
		// directly.
		initDataList();
		qqTypeList = (ListView) view.findViewById(R.id.qq_type_list);
		qla = new QqTypeListAdapter();
		qqTypeList.setAdapter(qla);
		qqTypeList.setOnItemClickListener(myOnItemClickListener);
	}
	
	private void initIconMap() {
		iconMap = getIconMap();
	}
	
	private void initDataList() {
		String qqProductList = DataStoreManager.getInstance().getDataFromPerference("qqProductList", "");
		dataList = new ArrayList<QqBusinessBen>();
		// An empty or absent stored string leaves dataList empty and the icon map unloaded.
		if (!Utils.isEmpty(qqProductList)) {
			initIconMap();
			JSONArray jsonArray;
			try {
				// A malformed entry or a missing key stops parsing at that point; entries added
				// before it stay in the list.
				jsonArray = new JSONObject(qqProductList).getJSONArray("qq_product");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					QqBusinessBen qbb = new QqBusinessBen();
					qbb.setGameId(json.getString("gameid"));
					qbb.setProductname(json.getString("productname"));
					// The "content" field is stored as the count.
					qbb.setCount(json.getString("content"));
					try {
						// A game id with no mapping makes get return null, and unboxing that
						// throws; the catch turns it into 0, which the adapter shows as the
						// default drawable.
						int iconid = iconMap.get(qbb.getGameId());
						qbb.setIconId(iconid);
					} catch (Exception e) {
						qbb.setIconId(0);
					}
					
					dataList.add(qbb);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCloseActivityReceiver(int flage) {
		// Finishes for any flag below 1, that is 0 or negative; 1 and 2 keep this list open.
		if (1 > flage) {
			finish();
		}
	}

	public static class QqBusinessBen implements Parcelable {
		/**
		 * The value -1 remains only for beans made by the constructors; parsing always sets 0 or a
		 * mapped id.
		 */
		private int iconId = -1;
		private String gameId;
		private String count;
		private String productname;

		public QqBusinessBen() {
		}

		public QqBusinessBen(String gameId, String count, String productname) {
			this.gameId = gameId;
			this.count = count;
			this.productname = productname;
		}

		public int getIconId() {
			return iconId;
		}

		public void setIconId(int iconId) {
			this.iconId = iconId;
		}

		public String getGameId() {
			return gameId;
		}

		public void setGameId(String gameId) {
			this.gameId = gameId;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getProductname() {
			return productname;
		}

		public void setProductname(String productname) {
			this.productname = productname;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The fields are written in the order createFromParcel reads them: gameId, count,
			// productname, iconId. Changing one order without the other mixes up the fields.
			dest.writeString(gameId);
			dest.writeString(count);
			dest.writeString(productname);
			dest.writeInt(iconId);
		}

		public static final Parcelable.Creator<QqBusinessBen> CREATOR = new Parcelable.Creator<QqBusinessBen>() {
			public QqBusinessBen[] newArray(int size) {
				return new QqBusinessBen[size];
			}

			public QqBusinessBen createFromParcel(Parcel source) {
				QqBusinessBen qqBusinessBen = new QqBusinessBen();
				qqBusinessBen.setGameId(source.readString());
				qqBusinessBen.setCount(source.readString());
				qqBusinessBen.setProductname(source.readString());
				qqBusinessBen.setIconId(source.readInt());
				return qqBusinessBen;
			}
		};
	}

	private class QqTypeListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as it is; only a missing one is inflated.
				convertView = LayoutInflater.from(context).inflate(R.layout.qq_product_list_item, null);
			}
			ImageView img = ViewHolderUtils.getView(convertView, R.id.qq_icon);
			TextView tv = ViewHolderUtils.getView(convertView, R.id.qq_name);
			QqBusinessBen qbb = dataList.get(position);
			tv.setText(qbb.getProductname());
			// 0 means no mapped icon, so the default drawable is used.
			if (qbb.getIconId() == 0) {
				img.setBackgroundResource(R.drawable.qq);
			} else {
				img.setBackgroundResource(qbb.getIconId());
			}
			return convertView;
		}
	}

	private OnItemClickListener myOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			QqBusinessBen qbb = dataList.get(position);
			Intent intent = new Intent();
			intent.setClass(QQProductList.this, QQProductMonth.class);
			intent.putExtra("QqBusinessBen", qbb);
			startActivity(intent);
		}
	};
	
	
	
}
