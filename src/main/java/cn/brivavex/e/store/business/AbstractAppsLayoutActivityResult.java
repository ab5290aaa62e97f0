/*
 * Base for the payment result page. It reads orderInfo from the intent, inflates the subclass's
 * result layout into deal_result_fl and lets the subclass set it up. It then styles the headings
 * from isSuccessed(): on success, green text with the second title shown; on failure, red text
 * with it hidden. Subclasses can override either title afterwards through setTitle_1 and
 * setTitle_2.
 */
package cn.brivavex.e.store.business;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivavex.e.store.R;

public abstract class AbstractAppsLayoutActivityResult extends
        AbstractAppsLayoutActivity {
    private TextView title_1;

    private TextView title_2;
    private FrameLayout deal_result_fl;
    protected OrderInfo orderInfo;

    public abstract boolean isSuccessed();

    public abstract int getResultLayoutId();

    public abstract void initResultView(View resultView);

    @Override
    public int getAppsLayoutId() {
        return R.layout.deal_result;
    }

    @Override
    public void initAppsView(View view) {
        // Unlike the order page, no empty OrderInfo is created here, so this stays null when the
        // intent carries none.
        orderInfo = (OrderInfo)getIntent().getParcelableExtra("orderInfo");
        title_1 = (TextView)view.findViewById(R.id.title_1);
        title_2 = (TextView)view.findViewById(R.id.title_2);
        deal_result_fl = (FrameLayout)view.findViewById(R.id.deal_result_fl);

        LayoutInflater inflater = LayoutInflater.from(this);
        View result_view = inflater.inflate(getResultLayoutId(), deal_result_fl);
        initResultView(result_view);

        // Runs after initResultView, so the default success or failure headings overwrite any
        // title text the subclass set there.
        updateView();
    }

    private void updateView() {
        if (isSuccessed()) {
            title_1.setText(getString(R.string.qq_deal_result_success));
            title_1
                    .setTextColor(getResources().getColor(R.color.c_2fb700));
            title_2.setVisibility(View.VISIBLE);
        } else {
            title_1.setText(getString(R.string.qq_deal_result_fail));
            title_1.setTextColor(getResources().getColor(R.color.red_1));
            title_2.setVisibility(View.GONE);
        }
    }

    public void setTitle_1(int strId, int colorId) {
        title_1.setText(getString(strId));
        title_1.setTextColor(getResources().getColor(colorId));
    }

    public void setTitle_2(int strId, int colorId) {
        title_2.setText(getString(strId));
        title_2.setTextColor(getResources().getColor(colorId));
    }

    @Override
    public void onCloseActivityReceiver(int flage) {
        // Flags 0 to 3 close this page. close(3) therefore finishes result pages while leaving
        // order pages, which need a flag below 3, open.
        if (4 > flage) {
            finish();
        }
    }

    @Override
    public String getTitleString() {
        return null;
    }
}
