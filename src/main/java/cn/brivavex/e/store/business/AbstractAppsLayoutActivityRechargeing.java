/*
 * Base for the in-progress page: shows the deal_ing layout, then inflates the subclass's result
 * layout into deal_result_fl and passes it to initResultView. setTitle_1 lets subclasses recolour
 * and retext the heading.
 */
package cn.brivavex.e.store.business;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivavex.e.store.R;

public abstract class AbstractAppsLayoutActivityRechargeing extends
        AbstractAppsLayoutActivity {
    private TextView title_1;

    private FrameLayout deal_result_fl;

    public abstract int getResultLayoutId();

    public abstract void initResultView(View resultView);

    @Override
    public int getAppsLayoutId() {
        return R.layout.deal_ing;
    }

    @Override
    public void initAppsView(View view) {
        title_1 = (TextView)view.findViewById(R.id.title_1);
        deal_result_fl = (FrameLayout)view.findViewById(R.id.deal_result_fl);

        LayoutInflater inflater = LayoutInflater.from(this);
        View result_view = inflater.inflate(getResultLayoutId(), deal_result_fl);
        initResultView(result_view);
    }

    /**
     * Needs initAppsView to have run first, since title_1 is only found there.
     */
    protected void setTitle_1(int strId, int colorId) {
        title_1.setTextColor(getResources().getColor(colorId));
        title_1.setText(getString(strId));
    }

}
