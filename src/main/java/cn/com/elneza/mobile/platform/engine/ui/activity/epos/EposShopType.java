/*
 * Shows the shop types from the epos_shop_types array as a list and hands the tapped one back to
 * the caller, then closes. initWedgits fills both types and the list adapter from the same array,
 * so the position that onItemClick receives indexes straight into types. The back key closes
 * without calling setResult, so the caller gets RESULT_CANCELED and no extra.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.brivavex.e.store.R;

/**
 * Business type picker of the shop forms: the chosen type returns as the "typename" extra.
 */
public class EposShopType extends BankAutoDeductBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Same array and order as the adapter, so a list position names the right type; it stays null
	 * until initWedgits runs.
	 */
	private String[] types;

	@Override
	public void initWedgits(View view) {
		((TextView) findViewById(R.id.tv_type_name)).setText(R.string.str_trade_type_txt);
		types = getResources().getStringArray(R.array.epos_shop_types);
		ListView typeList = (ListView) findViewById(R.id.lv_content);
		typeList.setAdapter(new ArrayAdapter<String>(this, R.layout.open_account_type_item, R.id.tv_content_name, types));
		typeList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The caller reads the chosen type text from the "typename" extra.
		setResult(RESULT_OK, new Intent().putExtra("typename", types[position]));
		finish();
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}

	@Override
	public Integer getLayoutResourceId() {
		return R.layout.trade_and_district_type;
	}

	@Override
	public View.OnClickListener getBackClickListener() {
		return null;
	}

	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}

	@Override
	public String getBackTitle() {
		return getString(R.string.str_trade_txt);
	}
}
