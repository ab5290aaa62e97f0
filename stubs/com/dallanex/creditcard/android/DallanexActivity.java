// Stand-in for the credit-card payment SDK's screen: a plain screen saying what it is; going back returns no payment result.
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DallanexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Credit-card payment SDK screen (stand-in)");
		setContentView(text);
	}
}
