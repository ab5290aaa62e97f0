// Stand-in for the credit-card payment SDK's screen: the card holder types a card number and the SDK pays the
// order tradeNo at the payment provider, played by the server stand-in (code umpay/pay); it returns result
// 88888 with umpResultCode ("0000" paid), orderId and umpResultMessage, or nothing when left with back.
// As a billing stand-in it answers unpaid (closes with no result) unless a test's own call accepts payments.
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class DallanexActivity extends Activity {
	private static boolean accepts;

	/** For tests only: whether the provider takes payments; unpaid until a test says so. */
	public static void setAccepts(boolean value) {
		accepts = value;
	}

	private EditText cardNo;
	private TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("银行卡支付（支付SDK）\n订单号：" + getIntent().getStringExtra("tradeNo") + "\n"
				+ getIntent().getStringExtra("bankName"));
		page.addView(text);
		cardNo = new EditText(this);
		cardNo.setHint("银行卡号");
		page.addView(cardNo);
		Button pay = new Button(this);
		pay.setText("确认支付");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(cardNo.getText().toString());
			}
		});
		page.addView(pay);
		message = new TextView(this);
		page.addView(message);
		setContentView(page);
	}

	private void pay(final String card) {
		if (!accepts) {
			finish();
			return;
		}
		final String tradeNo = getIntent().getStringExtra("tradeNo");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String code = "9999";
				String msg = "网络错误";
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(standin.AppServer.BASE + "mobile").openConnection();
					c.setDoOutput(true);
					OutputStream out = c.getOutputStream();
					out.write(("dispcode=umpay&cmdcode=pay&tradeNo=" + URLEncoder.encode(tradeNo, "UTF-8") + "&cardNo="
							+ URLEncoder.encode(card, "UTF-8")).getBytes("UTF-8"));
					out.close();
					InputStream in = c.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						body.write(buf, 0, n);
					}
					in.close();
					JSONArray datas = new JSONObject(body.toString("UTF-8")).getJSONArray("datas");
					for (int i = 0; i < datas.length(); i++) {
						if ("retCode".equals(datas.getJSONObject(i).getString("targetid"))) {
							code = datas.getJSONObject(i).getString("value");
						} else if ("retMsg".equals(datas.getJSONObject(i).getString("targetid"))) {
							msg = datas.getJSONObject(i).getString("value");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String retCode = code;
				final String retMsg = msg;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ("0002".equals(retCode)) {
							message.setText(retMsg);
							return;
						}
						Intent data = new Intent();
						data.putExtra("umpResultCode", retCode);
						data.putExtra("orderId", tradeNo);
						data.putExtra("umpResultMessage", retMsg);
						setResult(88888, data);
						finish();
					}
				});
			}
		}).start();
	}
}
