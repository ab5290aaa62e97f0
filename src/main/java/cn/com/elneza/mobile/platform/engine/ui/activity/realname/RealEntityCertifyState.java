/*
 * Shows the result of the physical-store (entity) certification: a status line, the store name,
 * address and postcode, the district and store types, and whether the store and group photos have
 * been uploaded. The framework takes the layout from createView and then calls init to fill it.
 * init reads either flat intent extras or a serialized BankBindInfo, depending on whether a
 * "source" extra is present. Back press and a click on the title item both just finish the
 * activity.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.realname;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 实体认证结果页
 *
 */
public class RealEntityCertifyState extends CommonActivity implements
        View.OnClickListener {

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        // The returned title view is registered as the click listener's target; onClick closes the
        // page only when the clicked view's id is safe_check_back_button.
        TextView topTileLeft = topTitleLeftTextAndDrawing(
                R.string.realentity_certify_txt, R.drawable.account_title);
        topTileLeft.setOnClickListener(this);
        String status = "";
        Intent intent = getIntent();
        // Only the presence of "source" chooses this path, not its value. Here every field comes
        // from its own extra, and the photo flags are booleans that default to false, so a missing
        // flag shows as not uploaded.
        if (intent.hasExtra("source")) {
            status = intent.getStringExtra("entitystatus");
            // Status "1" shows the under-review text; any other value, including null when
            // "entitystatus" is absent, shows the passed text.
            if ("1".equals(status)) {
                ((TextView) findViewById(R.id.certify_status)).setText("实体认证审核中");
            } else {
                ((TextView) findViewById(R.id.certify_status)).setText("实体认证已通过");
            }
            ((TextView) findViewById(R.id.shopname)).setText(intent.getStringExtra("companyname"));
            ((TextView) findViewById(R.id.shopaddr)).setText(intent.getStringExtra("address"));
            ((TextView) findViewById(R.id.zipcode)).setText(intent.getStringExtra("postcode"));
            ((TextView) findViewById(R.id.circletypedesc)).setText(intent.getStringExtra("circleTypeDesc"));
            ((TextView) findViewById(R.id.stroetypedesc)).setText(intent.getStringExtra("stroeTypeDesc"));
            ((TextView) findViewById(R.id.shop_photo_status)).setText(intent
                    .getBooleanExtra("realEntityShopic", false) ? "已上传" : "未上传");
            ((TextView) findViewById(R.id.group_photo_status)).setText(intent
                    .getBooleanExtra("realEntityStorePhotoPro", false) ? "已上传" : "未上传");
        } else {
            // Without "source" the caller must supply a BankBindInfo; if it is absent, the cast
            // gives null and the next line throws a NullPointerException.
            BankBindInfo bankBindInfo = (BankBindInfo) intent
                    .getSerializableExtra("bankBindInfo");
            // Status uses the same rule as the extras path. Photo state is instead derived from
            // whether the stored picture strings are non-empty, and the circle and trade type
            // names fill the same views as the extras path's descriptions.
            status = bankBindInfo.entitystatus;
            if ("1".equals(status)) {
                ((TextView) findViewById(R.id.certify_status)).setText("实体认证审核中");
            } else {
                ((TextView) findViewById(R.id.certify_status)).setText("实体认证已通过");
            }
            ((TextView) findViewById(R.id.shopname)).setText(bankBindInfo.companyname);
            ((TextView) findViewById(R.id.shopaddr)).setText(bankBindInfo.address);
            ((TextView) findViewById(R.id.zipcode)).setText(bankBindInfo.postcode);
            ((TextView) findViewById(R.id.circletypedesc)).setText(bankBindInfo.circletypeName);
            ((TextView) findViewById(R.id.stroetypedesc)).setText(bankBindInfo.tradetypeName);
            ((TextView) findViewById(R.id.shop_photo_status)).setText(!TextUtils.isEmpty(bankBindInfo.storespicid) ? "已上传"
                    : "未上传");
            ((TextView) findViewById(R.id.group_photo_status)).setText(!TextUtils.isEmpty(bankBindInfo.groupPhoto) ? "已上传"
                    : "未上传");
        }
    }

    @Override
    public void onBackPressed(EngineActivityData mData)
            throws EngineCommonException {
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.realentity_certify_state;
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the tracing agent before dispatch, so it is recorded even when
        // no case matches.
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
