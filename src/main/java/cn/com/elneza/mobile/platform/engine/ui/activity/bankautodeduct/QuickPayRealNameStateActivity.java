/*
 * Shows the holder's real-name record from the "bankBindInfo" extra: the name, the decrypted ID
 * number, and a state label chosen by realnamestatus. init copies the record into a flat
 * BankBindInfo. Tapping the confirm button or the state label passes that copy on and picks the
 * target by status: the apply screen for 0 or 3, the certify-state screen for 1 or 2. This screen
 * closes before the next one starts.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.ApplyReamNameActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.realname.RealnameCertifyState;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankAndRealNameInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBindInfo;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * <p>
 * 文件名称 : QuickPayRealNameStateActivity.java
 * </p>
 * <p>
 * 功能描述 : 快捷支付实名认证状态
 * </p>
 */
@SuppressLint("ResourceAsColor")
public class QuickPayRealNameStateActivity extends CommonActivity implements View.OnClickListener {

    TextView                 name, IDcard, certificationState;
    Button                   confirmCertification;
    BankAndRealNameInfo       realNameInfo;
    BankBindInfo             bankBindInfo;
    String                   state;

    @SuppressLint("ResourceAsColor")
    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        name = (TextView) findViewById(R.id.quick_pay_name);
        IDcard = (TextView) findViewById(R.id.quick_pay_IDcard);
        certificationState = (TextView) findViewById(R.id.real_name_certification_state);
        confirmCertification = (Button) findViewById(R.id.confirm_certification);

        certificationState.setOnClickListener(this);
        confirmCertification.setOnClickListener(this);
        findViewById(R.id.leftBarImage).setOnClickListener(this);

        // The extra and its realnameinfo must both be present; otherwise init throws a
        // NullPointerException at the next line.
        realNameInfo = (BankAndRealNameInfo) getIntent().getSerializableExtra("bankBindInfo");
        name.setText(realNameInfo.realnameinfo.name);
        // certcode arrives encrypted and is decrypted with the DesKey resource only for display;
        // the copy below keeps the encrypted value.
        IDcard.setText(DESUtils.decrypt(realNameInfo.realnameinfo.certcode, this.getString(R.string.DesKey)));

        // "0" hides the label and shows the confirm button. "1" shows "under review" in orange,
        // and "3" shows "review failed" in red-orange. Any other value, such as "2", keeps the
        // layout's label and button visibility.
        if ("0".equals(realNameInfo.realnameinfo.realnamestatus)) {
            certificationState.setVisibility(View.GONE);
            confirmCertification.setVisibility(View.VISIBLE);
        } else if ("1".equals(realNameInfo.realnameinfo.realnamestatus)) {
            certificationState.setText("实名认证审核中");
            certificationState.setTextColor(Color.parseColor("#FF8A00"));
        } else if ("3".equals(realNameInfo.realnameinfo.realnamestatus)) {
            certificationState.setText("认证审核未通过");
            certificationState.setTextColor(Color.parseColor("#FF4F00"));
        }

        // A field-by-field copy, so the next screen gets the BankBindInfo type it reads rather
        // than the wrapper.
        bankBindInfo = new BankBindInfo();
        bankBindInfo.name = realNameInfo.realnameinfo.name;
        bankBindInfo.certcode = realNameInfo.realnameinfo.certcode;
        bankBindInfo.realnamestatus = realNameInfo.realnameinfo.realnamestatus;
        bankBindInfo.certfronturl = realNameInfo.realnameinfo.certfronturl;
        bankBindInfo.translationagent = realNameInfo.realnameinfo.translationagent;
        bankBindInfo.idPhotoHand = realNameInfo.realnameinfo.idPhotoHand;
        bankBindInfo.certreverseurl = realNameInfo.realnameinfo.certreverseurl;
        bankBindInfo.namestatus = realNameInfo.realnameinfo.namestatus;
        bankBindInfo.namefailreason = realNameInfo.realnameinfo.namefailreason;
        bankBindInfo.certcodestatus = realNameInfo.realnameinfo.certcodestatus;
        bankBindInfo.certcodefailreason = realNameInfo.realnameinfo.certcodefailreason;
        bankBindInfo.certaddrstatus = realNameInfo.realnameinfo.certaddrstatus;
        bankBindInfo.certaddrfailreason = realNameInfo.realnameinfo.certaddrfailreason;
        bankBindInfo.idPhotoHandStatus = realNameInfo.realnameinfo.idPhotoHandStatus;
        bankBindInfo.idphotohandfailreason = realNameInfo.realnameinfo.idphotohandfailreason;
        bankBindInfo.sexstatus = realNameInfo.realnameinfo.sexstatus;
        bankBindInfo.sexfailreason = realNameInfo.realnameinfo.sexfailreason;
    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.activity_quick_pay_certification_state;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.leftBarImage:
            finish();
            break;
        case R.id.confirm_certification:
        case R.id.real_name_certification_state:
            // An empty status does nothing and the screen stays open.
            if (!TextUtils.isEmpty(realNameInfo.realnameinfo.realnamestatus)) {
                Intent intent = new Intent();
                intent.putExtra("bankBindInfo", bankBindInfo);

                // Integer.valueOf throws NumberFormatException for a non-numeric status. A numeric
                // status other than 0–3 sets no target class on the intent.
                switch (Integer.valueOf(realNameInfo.realnameinfo.realnamestatus)) {
                case 0:
                case 3:
                    intent.setClass(context, ApplyReamNameActivity.class);
                    break;
                case 1:
                case 2:
                    intent.setClass(context, RealnameCertifyState.class);
                    break;

                }
                // The screen closes first, so back from the next screen skips it.
                finish();
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

}
