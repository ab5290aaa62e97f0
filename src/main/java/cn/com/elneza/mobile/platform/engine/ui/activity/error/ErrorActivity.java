/*
 * Shows a fixed error screen built from the error_activity layout, with a left title view carrying
 * a back icon, and closes itself on a back press or on one of the clicks handled in onClick. init
 * wires the title view to this click handler and sets the flag that both is-need methods report to
 * the CommonActivity base class.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.error;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ErrorActivity extends CommonActivity implements View.OnClickListener {


    private Button rechargeByFastSubmit2;

    private TextView topTileLeft;
    private TextView topTileRight;
    private TextView textTip1;
    private TextView textTip2;

    /**
     * Starts false and becomes true only in init, so isNeedGesture and isNeedAddIconInStateBar
     * both report false until init has run.
     */
    private boolean isNeedGesture;


    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        // The returned view is kept so this activity can receive its clicks through onClick.
        topTileLeft = topTitleLeftTextAndDrawing(R.string.str_bank_remit_status_1, R.drawable.backsingle);
        topTileLeft.setOnClickListener(this);


        isNeedGesture = true;
    }


    private void initTextColor() {

        int color1 = getResources().getColor(R.color.orange2);
        final ForegroundColorSpan fcs1 = new ForegroundColorSpan(color1);

        int color2 = getResources().getColor(R.color.integralTitle);
        final ForegroundColorSpan fcs2 = new ForegroundColorSpan(color2);

        SpannableString spannableString = new SpannableString(getString(R.string.fast_rechrage_tip_1_1));
        spannableString.setSpan(fcs1, 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textTip1 = (TextView) findViewById(R.id.fast_rechrage_tip_1_1);
        textTip1.setText(spannableString);

        SpannableString spannableString1 = new SpannableString(getString(R.string.fast_rechrage_tip_2_1));
        spannableString1.setSpan(fcs1, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTip2 = (TextView) findViewById(R.id.fast_rechrage_tip_2_1);
        textTip2.setText(spannableString1);

    }


    @Override
    public Integer createView() {
        return R.layout.error_activity;
    }


    @Override
    public void onClick(View view) {
        // Each click is first reported to the NBS tracing agent, then dispatched by view id.
        NBSEventTrace.onClickEvent(view);

        switch (view.getId()) {

            // The back button id only finishes, so the caller gets no result code from this path.
            case R.id.safe_check_back_button:
                this.finish();
                break;

            case R.id.include_query_type_choose_drop:
                // The result code has to be set before finish so that the caller receives it; this
                // is the only path here that returns a code.
                setResult(26444);
                this.finish();
                break;
        }
    }

    /**
     * The engine's back press ignores mData and finishes without setting a result, so the caller
     * sees the default canceled result.
     */
    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        this.finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean isNeedAddIconInStateBar() {
        return isNeedGesture;
    }

    @Override
    public boolean isNeedGesture() {
        return isNeedGesture;
    }
}
