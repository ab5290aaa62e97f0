/*
 * Fetches FAQ text from the server and displays it as HTML. initLayout sets the title and layout
 * and at once sends command 14 under dispatch code 301002. requestSuccess fills the faq TextView
 * when the response status is "0" and otherwise shows the server's desc as a toast, while
 * requestFail shows the failure description as a toast.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.cashier;

import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CashierFaqActivity extends CBaseFragmentActivity {

    @Override
    public void initLayout() {
        setTitleAndContentLayoutId("常见问题", R.layout.activity_epos_faq);
        // Exceptions while building or sending the request are only printed; no message is shown
        // to the user.
        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
            RequestBean request = new RequestBean();
            request.setDispCode("301002");
            request.setCmdCode("14");
            requestHttp(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);

        // After the base handler runs, responses for other commands or dispatch codes are ignored,
        // and so are null or empty result maps.
        if ("14".equals(result.getCmdCode())) {
            if ("301002".equals(result.getDispCode())) {
                if (result != null && result.getResultMap() != null && result.getResultMap().size() != 0){
                    if ("0".equals(result.getResultMap().get("status"))) {
                        // The isDestory guard skips touching the views when it is set. The faq
                        // string is parsed by Html.fromHtml, so its markup decides the formatting.
                        if (!isDestory) {
                            String faq = (String) result.getResultMap().get("faq");
                            TextView faqTv = (TextView) findViewById(R.id.faq);
                            faqTv.setText(Html.fromHtml(faq));
                        }
                    } else {
                        Toast.makeText(this, (CharSequence) result.getResultMap().get("desc"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        super.requestFail(result);
        Toast.makeText(this, result.getDesc(), Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onClick(View view) {
        // The click is reported to NBSEventTrace and then handled entirely by the base class.
        NBSEventTrace.onClickEvent(view);
        super.onClick(view);
    }

}
