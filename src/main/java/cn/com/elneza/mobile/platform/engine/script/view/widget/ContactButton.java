/*
 * A button that opens ContactActivity when clicked. The click handler wraps an Intent for that
 * activity in an ActivityResultBean with request code 25111 and passes it to AppsManager's
 * invokeActionBean. Attribute handling is left to ButtonWidget.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ActivityResultBean;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.ContactActivity;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Map;

public class ContactButton extends ButtonWidget {

	public ContactButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ContactButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContactButton(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Each constructor calls this after super, so the context and listener are set whatever the
	 * inflation path.
	 */
	private void init(Context contextInit) {
		 // The Intent in the click handler is built from this stored context.
		 this.context = contextInit;
		 
		 
		 setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);

				Intent intent = new Intent(context, ContactActivity.class);
				ActivityResultBean arb = new ActivityResultBean();
				arb.setIntent(intent);
				// The request code travels with the Intent in the bean passed to AppsManager.
				arb.setRequestCode(25111);
				AppsManager.getInstance().invokeActionBean(arb);
			}
		});

		// Replaces any background the superclass constructor set.
		this.setBackgroundResource(R.drawable.tel_contact);
	}

	@Override
	public void initAttribute(Map<String, String> attribute) {
		super.initAttribute(attribute);
	}

}
