/*
 * Shows a static screen of sample application photos, supplying only the layout, back icon and
 * back title to BankAutoDeductBaseActivity.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.view.View;

import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.brivavex.e.store.R;

/**
 * 申请示例照片
 */
public class EposActiveExamples extends BankAutoDeductBaseActivity{

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.epos_active_examples;
    }

    /**
     * No views are looked up or given listeners here.
     */
    @Override
    public void initWedgits(View view) {
        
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
        return "示例照片";
    }

    
}
