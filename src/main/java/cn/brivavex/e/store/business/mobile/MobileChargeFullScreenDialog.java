/*
 * A full-screen dialog lists a set of orders and opens the order detail screen for the row tapped.
 * Each constructor stores the context and calls initViews. initViews inflates the layout, wires
 * row clicks, then calls initDatas, which attaches the adapter and content view before
 * addListensers gives the back title its click listener. The dialog closes on a touch on its root
 * view or a click on the back title, and setContent fills in the message text.
 */
package cn.brivavex.e.store.business.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.business.OrderInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class MobileChargeFullScreenDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private View dialogView;
	private TextView backTitleTextView, contentTextView;
	private ListView contentListView;
	private List<OrderInfo> itemsList;
	private MobileChargeFullDialogAdapter adapter;

	public MobileChargeFullScreenDialog(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	public MobileChargeFullScreenDialog(Context context, int defStyle, List<OrderInfo> itemsList) {
		super(context, defStyle);
		this.itemsList = itemsList;
		this.context = context;
		// The context is cast to AbstractActivity for the adapter, so a context of any other type
		// throws ClassCastException here. The adapter is built before initViews so that initDatas
		// can attach it.
		this.adapter = new MobileChargeFullDialogAdapter(context, itemsList, (AbstractActivity) context);
		initViews(context);
	}

	protected MobileChargeFullScreenDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initViews(context);
	}

	private void initViews(Context context) {
		try {
			dialogView = getLayoutInflater().inflate(
					R.layout.moblie_dialog_mutils, null);
			// Returning true consumes every touch that reaches the root view, and each such touch
			// dismisses the dialog if it is showing.
			dialogView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					if (isShowing()) {
						dismiss();
					}
					return true;
				}
			});
			backTitleTextView = (TextView) dialogView
					.findViewById(R.id.mobile_charge_dialog_mutils_imgtextview);
			contentTextView = (TextView) dialogView
					.findViewById(R.id.mobile_charge_dialog_mutils_textview);
			contentListView = (ListView) dialogView
					.findViewById(R.id.mobile_charge_dialog_mutils_listview);
			contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					// Each row opens the detail screen with its own order.
					Intent intent = new Intent(context,
							MobileChargeDetailActivity.class);
					intent.putExtra("orderInfo", itemsList.get(position));
					context.startActivity(intent);
				}
			});
			initDatas();
		} catch (Exception e) {
		}
	}

	private void initDatas() {
		try {
			contentListView.setAdapter(adapter);
			setContentView(dialogView);
			addListensers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListensers() {
		try {
			backTitleTextView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		if (backTitleTextView == view) {
			dismiss();
		}
	}

	public void setContent(int contentRes) {
		try {
			// Resolves the string resource and passes the text to the String overload, so both
			// overloads share the same highlighting.
			setContent(context.getResources().getString(contentRes));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Characters 17 through 27 are wrapped in a font color tag, the text on either side is kept as
	 * is, and the result is parsed as HTML. For example, a 30-character string yields its first 17
	 * characters, then 11 colored ones, then the last 2. A string shorter than 28 characters makes
	 * substring throw, which is caught and leaves the text view unchanged.
	 */
	public void setContent(String content) {
		try {
			Spanned spanned = Html.fromHtml(content.substring(0, 17)
					+ "<font color='#FF602E'>" + content.substring(17, 28)
					+ "</font>" + content.substring(28));
			contentTextView.setText(spanned);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
