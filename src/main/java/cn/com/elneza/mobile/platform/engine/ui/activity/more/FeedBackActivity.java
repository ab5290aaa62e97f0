/*
 * Collects a free-text suggestion of up to MAX_LENGTH characters and sends it as a request. init
 * finds the views, routes title and submit clicks to onClick, and attaches a text watcher that
 * keeps restLength and the remaining-count label in step with the field. onClick refuses an empty
 * field, builds a RequestBean carrying the text and passes it to requestHttp, then hides the
 * keyboard, shows a success toast and finishes. showSucessDialog builds a one-button dialog whose
 * confirm and back-key handlers both close the dialog and then the screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.more;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class FeedBackActivity extends CommonActivity implements
        View.OnClickListener {

	private TextView topTileLeft;
	
    private Button subBtn;

    private EditText contentEt;

    private TextView residueTv;

    /**
     * Characters still allowed. It starts at MAX_LENGTH, so the label stays blank while the field
     * is empty.
     */
    private int restLength = 200;

    private static final int MAX_LENGTH = 200;

    @Override
    public void init(EngineActivityData mData)throws EngineCommonException {
        subBtn = (Button) findViewById(R.id.feedback_sub_button);
        contentEt = (EditText) findViewById(R.id.feedback_content_edit);
        residueTv = (TextView) findViewById(R.id.feedback_content_rest);
        residueTv.setText("");
        
        topTileLeft = topTitleLeftTextAndDrawing(R.string.str_feedback_title, R.drawable.more_title);
        topTileLeft.setOnClickListener(this);
        
        subBtn.setOnClickListener(this);

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // restLength is updated only while the text fits. For example, 5 characters gives
                // 200 - 5 = 195. Beyond 200 characters, restLength keeps the value from the last
                // edit that fit.
                if (MAX_LENGTH >= contentEt.getText().length()) {
                    restLength = MAX_LENGTH - contentEt.getText().length();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
                // This runs before onTextChanged, so it shows the count from the previous edit;
                // afterTextChanged then shows the fresh value.
                if (restLength == MAX_LENGTH) {
                    residueTv.setText("");
                }
                else {
                    residueTv.setText(restLength + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank label means restLength equals MAX_LENGTH, which is the empty field;
                // otherwise the remaining count is shown as text.
                if (restLength == MAX_LENGTH) {
                    residueTv.setText("");
                }
                else {
                    residueTv.setText(restLength + "");
                }
            }
        });
    }

    @Override
    public void onBackPressed(EngineActivityData mData)throws EngineCommonException {
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.feedback;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.feedback_sub_button:
                // Only an exactly empty string is refused; whitespace-only text is still sent.
                if("".equals(contentEt.getText().toString())){
                	showToast(R.string.str_feedback_edit_content_null);
                	break;
                }
                RequestBean bean = new RequestBean();
                // The request carries fixed dispatch and command codes, with the typed text under
                // the key suggestionContent.
                bean.setDispCode("100200");
                bean.setCmdCode("1");
                bean.setSaveMemory(false);
                Params params = new Params();
                params.setParams("suggestionContent", contentEt.getText().toString());
                bean.setParams(params);
                requestHttp( bean );
                
                // Hiding the keyboard, the success toast and finish() all run right after
                // requestHttp returns, within this same click.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                
                showToast(getResources().getString(R.string.qq_deal_result_success));
                finish();
                break;
            // Hides the keyboard tied to the edit field before closing.
            case R.id.safe_check_back_button:
                hideSoftInput(contentEt);
                finish();
        }
    }

    private void showSucessDialog() {
        // One centre button labelled with alert_dialog_ok and content height 60. The left and
        // right callbacks do nothing because only the centre button exists.
        DialogWidgetBean bean = new DialogWidgetBean();
        bean.setContent(getStringByValueString(R.string.str_feedback_success_msg));
        bean.setTitle(getStringByValueString(R.string.str_alert_top_bar_msg));
        bean.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
        bean.setContentHeight(60);
        bean.setCenterButtonString(getStringByValueString(R.string.alert_dialog_ok));
        bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

            @Override
            public void dialogRightClick(View view) {
            }

            @Override
            public void dialogLeftClick(View view) {
            }

            @Override
            public void dialogCenterClick(View view) {
                hiddenDialog();
                finish();
            }

            @Override
            public void onKeyListener(int keyCode, KeyEvent event) {
                // Back while the dialog is up behaves like the centre button; other keys are
                // ignored.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hiddenDialog();
                    finish();
                }
            }
        });
        showDialog(bean);
    }
}
