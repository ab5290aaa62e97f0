/*
 * Shows one notice or message opened from NoteActivity, reading the bar title, title, date and
 * content from the extras of the launching intent.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.note;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.view.widget.MultiText;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class NoteDetailActivity extends CommonActivity {
	
	private TextView barTitleTextView,titleTextView,dateTextView;
	private MultiText contentTextView;
	@Override
	public Integer createView() {
		return R.layout.note_message_detail;
	}
	
	@Override
	public boolean isNeedGesture() {
		return false;
	}
	
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		// The back label doubles as the bar title and closes the screen when tapped.
		TextView backTextView = (TextView)findViewById(R.id.noteMessageBack);
		backTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
		titleTextView = (TextView)findViewById(R.id.noteMessageTitle);
		dateTextView = (TextView)findViewById(R.id.noteMessageDate);
		contentTextView = (MultiText)findViewById(R.id.noteMessageContent);
		
		// The bar title and item title are rendered as HTML through Html.fromHtml. The date is
		// shown as plain text, already cut at its first dot by NoteActivity, and the content is
		// handed to MultiText.setValue.
		backTextView.setText(Html.fromHtml(this.getIntent().getStringExtra("barTitle")));
		titleTextView.setText(Html.fromHtml(this.getIntent().getStringExtra("title")));
		dateTextView.setText(this.getIntent().getStringExtra("date"));
		contentTextView.setValue(this.getIntent().getStringExtra("content"));
	}
	
	/**
	 * The back key closes the screen the same way the back label does.
	 */
	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}
	
}
