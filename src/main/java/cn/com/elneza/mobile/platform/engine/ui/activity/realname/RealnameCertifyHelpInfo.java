/*
 * Static help page for real-name certification: createView supplies the layout and init sets up
 * the title bar with its left item as the click target. Both back press and a click on the view
 * with id safe_check_back_button finish the activity.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.realname;

import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 实名认证帮助
 *
 */
public class RealnameCertifyHelpInfo extends CommonActivity implements
        View.OnClickListener {

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        TextView topTileLeft = topTitleLeftTextAndDrawing(
                R.string.realname_certify_help_txt, R.drawable.account_title);
        topTileLeft.setOnClickListener(this);
    }

    @Override
    public void onBackPressed(EngineActivityData mData)
            throws EngineCommonException {
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.realname_certify_helpinfo;
    }

    @Override
    public void onClick(View v) {
        // Clicks are reported to the tracing agent first; any id other than the back button is
        // ignored.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.safe_check_back_button:
                finish();
                break;
            default:
                break;
        }
    }

}
