/*
 * Shows a two-row picker and hands the tapped row back to the screen that opened it. initAppsView
 * calls initDataList, which reads the "whichOne" extra: "1" builds the 电信/联通 rows and "2" builds
 * the 固话/小灵通 rows, each with its title. PhoneTypeListAdapter draws each row from dataList and
 * shows the selected flag on the row whose text matches the incoming chargeTypeAndTrader extra. A
 * row tap writes the chosen text back into the launching intent, sets the result and finishes. The
 * back and title taps finish without setting a result.
 */
package cn.brivavex.e.store.business.mobile;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.ui.utils.ViewHolderUtils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.business.AbstractAppsLayoutActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 固话充值和小灵通充值列表
 */
public class PhoneChargeList extends AbstractAppsLayoutActivity {

    /**
     * Holds the launching intent, and the item click writes its result extras into this same
     * object. The caller therefore gets back the extras it sent, plus the chosen value.
     */
    private Intent intent;
    private ListView mobileTypeList;
    private PhoneTypeListAdapter ptla;
    /* 装载显示电信->选择 or 联通->选择初始化数据 */
    private ArrayList<PhoneListItem> dataList;
    private String whichOne;//区别列表内容:1.选择运营商   2.选择充值类型
    /**
     * Compared against each row's trimmed text in getView to decide which row shows the selected
     * flag.
     */
    private String chargeTypeAndTrader;//传过来的值（选择固话类型或者运营商类型到底是哪一个）
    private TextView titleTextView;


    @Override
    public int getAppsLayoutId() {
        return R.layout.mobile_product_list;
    }

    @Override
    public int getLeftImageId() {
        return R.drawable.backsingle;
    }

    @Override
    public String getTitleString() {
        return getResources().getString(R.string.back);
    }

    @Override
    public View.OnClickListener getLeftOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        };
    }

    @Override
    public View.OnClickListener getTitleOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        };
    }

    @Override
    public void initAppsView(View view) {
        // Must run before setAdapter, because the adapter's getCount reads dataList.
        initDataList();
        mobileTypeList = (ListView) view.findViewById(R.id.mobile_type_list);
        ptla = new PhoneTypeListAdapter();
        mobileTypeList.setAdapter(ptla);
        mobileTypeList.setOnItemClickListener(myOnItemClickListener);

    }

    /**
     * Fills dataList only when whichOne is "1" or "2", and each branch builds exactly two rows.
     * The title view is looked up on the activity, not on the view passed to initAppsView.
     */
    private void initDataList() {
        intent = getIntent();
        whichOne = intent.getStringExtra("whichOne");
        chargeTypeAndTrader = intent.getStringExtra("chargeTypeAndTrader");
        titleTextView = (TextView) findViewById(R.id.mobile_product_list_title);
        if (whichOne != null && "1".equals(whichOne)) {
            dataList = new ArrayList<PhoneListItem>();
            PhoneListItem pli = new PhoneListItem("电信", R.drawable.dianxin_logo);
            dataList.add(pli);
            PhoneListItem pli1 = new PhoneListItem("联通", R.drawable.liantong_logo);
            dataList.add(pli1);
            titleTextView.setText("选择运营商:");
        } else if (whichOne != null && "2".equals(whichOne)) {
            dataList = new ArrayList<PhoneListItem>();
            PhoneListItem pli = new PhoneListItem("固话", R.drawable.guhua_logo);
            dataList.add(pli);
            PhoneListItem pli1 = new PhoneListItem("小灵通", R.drawable.xiaolingtong_logo);
            dataList.add(pli1);
            titleTextView.setText("选择充值类型:");
        }

    }

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This local shadows the field of the same name, so the field that drives the selected
            // flag is left unchanged.
            String chargeTypeAndTrader = dataList.get(position).getTextString();
            intent.putExtra("chargeTypeAndTrader", chargeTypeAndTrader);//选中的运营商或充值类型
            intent.putExtra("chooseBack", "chooseBack");
            // The result code is the row position, so the caller receives 0 for the first row and
            // 1 for the second, together with the chosen text.
            setResult(position, intent);
            finish();
        }
    };

    @Override
    public void onCloseActivityReceiver(int flage) {
        // Finishes only when flage is 0 or negative.
        if (1 > flage)
            finish();
    }

	  /* 显示电信->选择 or 联通->选择数据封装模型 */
    public class PhoneListItem {
        private String textString;
        /**
         * -1 marks a row with no logo, and getView then leaves the icon background alone. The
         * constructor always replaces this default.
         */
        private int imageId = -1;

        public PhoneListItem(String string, int logoId) {
            this.textString = string;
            this.imageId = logoId;
        }

        public String getTextString() {
            return textString;
        }

        public void setTextString(String mTextString) {
            this.textString = mTextString;
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int mImageId) {
            this.imageId = mImageId;
        }
    }

    // 显示类型列表的适配器
    private class PhoneTypeListAdapter extends BaseAdapter {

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
            PhoneListItem showItem;
            if (convertView == null) {
                // The ListView hands back reused row views, so a new one is inflated only when
                // none is recycled.
                convertView = LayoutInflater.from(context).inflate(R.layout.mobile_product_list_item, null);
            }
            TextView tv = ViewHolderUtils.getView(convertView, R.id.mobile_name);
            ImageView imLogo = ViewHolderUtils.getView(convertView, R.id.mobile_icon);
            ImageView choosed = ViewHolderUtils.getView(convertView, R.id.mobile_choose_flag);
            // Reset first, because a recycled row may still show the flag from the row it
            // displayed before.
            choosed.setVisibility(View.GONE);
            showItem = dataList.get(position);
            if (showItem != null) {
                tv.setText(showItem.getTextString());
                if (showItem.getImageId() != -1) {
                    imLogo.setBackgroundResource(showItem.getImageId());
                }
                // Example: with chargeTypeAndTrader set to "联通", only the second row of the
                // operator list shows the flag.
                if (chargeTypeAndTrader != null && chargeTypeAndTrader.equals(showItem.getTextString().trim())) {
                    choosed.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

    }

}
