/*
 * Shows a help page in a JavaScript-enabled WebView. The address comes from the "url" extra with
 * spaces removed, and the title comes from the "title" extra, falling back to a string resource
 * when it is empty or missing.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.com.elneza.mobile.platform.engine.ui.bean.BankAndRealNameInfo;
import cn.brivavex.e.store.R;

public class QuickPayHelpCenter extends BankAutoDeductBaseActivity {

    private WebView           helpCenterWv;
    private String            url;
    private BankAndRealNameInfo bankBindInfo;
    private String            title = "";

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.quick_pay_help_center;
    }

    @Override
    public void initWedgits(View view) {
        helpCenterWv = (WebView) findViewById(R.id.helpCenterWv);
        // All spaces are removed before loading. A missing "url" extra gives null here, so replace
        // throws.
        url = getIntent().getStringExtra("url").replace(" ", "");
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.str_quick_pay_helpcenter_title);
        }
        helpCenterWv.getSettings().setJavaScriptEnabled(true);
        // JavaScript is switched on before loadUrl, so it is in effect for the first page.
        helpCenterWv.loadUrl(url);
    }

    @Override
    public android.view.View.OnClickListener getBackClickListener() {
        return null;
    }

    @Override
    public Integer getBackImageId() {
        return R.drawable.backsingle;
    }

    @Override
    public String getBackTitle() {
        return title;
    }

}
