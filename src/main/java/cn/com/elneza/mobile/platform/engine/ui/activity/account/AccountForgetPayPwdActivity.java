/*
 * Shows a titled screen with a button that opens the phone dialer with a fixed service number and
 * then closes the screen. createView supplies the layout, init wires the clicks to onClick, and
 * the back path just finishes the activity.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/***************************************************************************************************
 * 找回支付密码
 *
 */
public class AccountForgetPayPwdActivity extends CommonActivity implements View.OnClickListener {

    private TextView topTileLeft;
    private Button call;// 客服电话

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        // The title view returned by the base helper gets this activity as its click listener, so
        // taps on it are routed through onClick.
        topTileLeft = topTitleLeftTextAndDrawing(R.string.str_find_pay_password, R.drawable.backsingle);
        topTileLeft.setOnClickListener(this);

        call = (Button) findViewById(R.id.accent_forget_pay_pwd_call_service_tel);
        call.setOnClickListener(this);
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.accent_forget_pay_pwd;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.safe_check_back_button:
                finish();
                break;
            case R.id.accent_forget_pay_pwd_call_service_tel:// 客服电话
                // ACTION_DIAL only fills the number into the dialer, and the user still has to
                // place the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                startActivity(intent);
                // Finishing right after launching the dialer means that leaving the dialer returns
                // to the screen before this one, not to this one.
                finish();
                break;

            default:
                break;
        }

    }
}
