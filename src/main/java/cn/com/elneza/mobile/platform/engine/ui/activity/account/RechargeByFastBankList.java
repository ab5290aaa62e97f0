/*
 * Shows a fixed list of fourteen banks, each with an icon, a name string resource and a bank code.
 * Tapping a row finishes the screen with result code RechargeByFast.bankListCode and those three
 * values as extras. Back, whether by key or title button, sends the same result code with -1 ids
 * and an empty code, which the caller ignores because the icon id is -1. The list must be built
 * before the adapter is attached, because the adapter reads bankList directly.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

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
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 银行列表
 * 
 * 
 */
public class RechargeByFastBankList extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView topTileLeft;
	private ListView myListView;
	/**
	 * Reads the outer bankList directly instead of holding its own copy.
	 */
	private BankListAdapter myAdapter;
	private ArrayList<BankEntity> bankList;

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		topTileLeft = topTitleLeftTextAndDrawing(R.string.fast_recharge_select_bank, R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);
		myListView = (ListView) findViewById(R.id.bank_list);
		myListView.setOnItemClickListener(this);
		// bankList must exist before the adapter is attached, since getCount reads its size.
		initBankList();
		myAdapter = new BankListAdapter();
		updateView();  
	} 

	/**
	 * 刷新界面
	 */
	private void updateView() {
		myListView.setAdapter(myAdapter);
	}

	/**
	 * 回退时被调用的函数
	 */
	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		// The -1 ids tell RechargeByFast that no bank was chosen.
		finishThisPage(-1, -1, "");
	}

	@Override
	public Integer createView() {
		return R.layout.bank_list;
	}

	/**
	 * 初始化银行列表
	 */
	private void initBankList() {
		// The order here is the display order and the position used in onItemClick.
		bankList = new ArrayList<BankEntity>();
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_icbc, R.string.bank_autoeduct_icbc, "BC00020003")); // 中国工商银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_cmb, R.string.bank_autoeduct_cmb, "BC00020001")); // 招商银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_ccb, R.string.bank_autoeduct_ccb, "BC00010005")); // 中国建设银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_abc, R.string.bank_autoeduct_abc, "BC00020008")); // 中国农业银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_boc, R.string.bank_autoeduct_boc, "BC00020016")); // 中国银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_postgc, R.string.bank_autoeduct_postgc, "BC00020024")); // 中国邮政储蓄
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_citic, R.string.bank_autoeduct_citic, "BC00020010")); // 中信银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_ceb, R.string.bank_autoeduct_ceb, "BC00020015")); // 中国光大银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_cmbc, R.string.bank_autoeduct_cmbc, "BC00020004")); // 中国民生银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_pab, R.string.bank_autoeduct_pab, "BC00020018")); // 平安银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_hxb, R.string.bank_autoeduct_hxb, "BC00020012")); // 华夏银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_spdb, R.string.bank_autoeduct_spdb, "BC00020011")); // 上海浦发银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_gdb, R.string.bank_autoeduct_gdb, "BC00020017")); // 广东发展银行
		bankList.add(new BankEntity(R.drawable.bank_autoeduct_cib, R.string.bank_autoeduct_cib, "BC00020013")); // 兴业银行
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.safe_check_back_button:
			finishThisPage(-1, -1, "");
			break;
		}
	}

	/**
	 * ListView的数据适配器
	 * 
	 * 
	 */
	private class BankListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bankList.size();
		}

		@Override
		public Object getItem(int position) {
			return bankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the row id because the rows have no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView hv;
			if (convertView == null) {
				hv = new HolderView();
				// Inflated without a parent; a new row gets a fresh holder, and recycled rows
				// reuse the one stored in their tag.
				convertView = LayoutInflater.from(RechargeByFastBankList.this).inflate(R.layout.bank_list_item, null);
				hv.img = (ImageView) convertView.findViewById(R.id.item_bank_img);
				hv.tv = (TextView) convertView.findViewById(R.id.item_bank_name);
			} else {
				hv = (HolderView) convertView.getTag();
			}
			convertView.setTag(hv);
			// The icon is set as the background, the same way RechargeByFast shows the chosen
			// bank.
			hv.img.setBackgroundResource(bankList.get(position).getImageId());
			// getName returns a string resource id, so TextView.setText(int) looks up the text.
			hv.tv.setText(bankList.get(position).getName());
			return convertView;
		}

		private class HolderView {
			public ImageView img;
			public TextView tv;
		}
	}

	/**
	 * 回退结果
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankEntity be = bankList.get(position);
		// Passes resource ids rather than resolved text; the caller turns the name id into text.
		finishThisPage(be.getImageId(), be.getName(), be.getBankCode());
	}

	/**
	 * 回退结果
	 * 
	 * @param imgId
	 * @param nameId
	 * @param bankCode
	 */
	private void finishThisPage(int imgId, int nameId, String bankCode) {
		Intent intent = new Intent(this, RechargeByFast.class);
		intent.putExtra("imgId", imgId);
		intent.putExtra("nameId", nameId);
		intent.putExtra("bankCode", bankCode);
		// The result code is the same constant the caller used as its request code, and the caller
		// checks for it.
		setResult(RechargeByFast.bankListCode, intent);
		finish();
	}

	/**
	 * 银行实体类
	 * 
	 * 
	 */
	private class BankEntity {
		private int imageId;
		private int nameId;
		private String bankCode;

		public BankEntity(int imageId, int nameId, String bankCode) {
			this.imageId = imageId;
			this.nameId = nameId;
			this.bankCode = bankCode;
		}

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}

		/**
		 * Returns the name's string resource id, not the text.
		 */
		public int getName() {
			return nameId;
		}

		public void setName(int nameId) {
			this.nameId = nameId;
		}

		public String getBankCode() {
			return bankCode;
		}

		public void setBankCode(String bankCode) {
			this.bankCode = bankCode;
		}
	}
}
