/*
 * Shows a help screen whose two text blocks act as links. init wraps each view's existing text in
 * a ClickableSpan covering all of it: one span opens WifiTreatyActivity, and the other shows a
 * cancellable dialog built from a fixed layout. Both the title view and the back-key path finish
 * the screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.more;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class HelpActivity extends CommonActivity {

	private TextView topTileLeft;
	
    @Override
    public void init(EngineActivityData mData)throws EngineCommonException {
        TextView wifiTv = (TextView) findViewById(R.id.help_wifi_content_text);
        TextView passwordTv = (TextView) findViewById(R.id.help_password_content_text);
        
        topTileLeft = topTitleLeftTextAndDrawing(R.string.str_help_tile, R.drawable.more_title);
        topTileLeft.setOnClickListener( new View.OnClickListener()  {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				finish();
			}
			
		} );
        
        // The text is copied into a SpannableString so that a span can be attached. Each span runs
        // from 0 to the text length, so the whole text is tappable.
        SpannableString wifiSs = new SpannableString(wifiTv.getText().toString());
        SpannableString passwordSs = new SpannableString(passwordTv.getText().toString());
        wifiSs.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSEventTrace.onClickEvent(widget);
                showWifiTreatyDialog();
            }
        }, 0, wifiTv.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordSs.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSEventTrace.onClickEvent(widget);
                showWithOutPasswordTreaty();
            }
        }, 0, passwordTv.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wifiTv.setText(wifiSs);
        passwordTv.setText(passwordSs);
        // Without LinkMovementMethod, these TextViews would not pass taps on to their
        // ClickableSpans.
        wifiTv.setMovementMethod(LinkMovementMethod.getInstance());
        passwordTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showWifiTreatyDialog() {
        // context comes from the base class. The opened screen records the user's answer itself.
        Intent intent = new Intent(context, WifiTreatyActivity.class);
        startActivity(intent);
    }


    private void showWithOutPasswordTreaty() {
        // isCancel returns true, marking the dialog as cancellable. Clicks inside it are only
        // traced, and initView adds nothing to the inflated layout.
        showDialog(R.layout.dialog_without_password_treaty, new AbstractInitDialog() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
            }

            @Override
            public boolean isCancel() {
                return true;
            }

            @Override
            public void initView(View view) {

            }
        });
    }

    @Override
    public void onBackPressed(EngineActivityData mData)throws EngineCommonException {
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.help;
    }
}
