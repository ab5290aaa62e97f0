/*
 * Shows a progress bar driven by "YYYACTION" broadcasts and, when a broadcast reports success,
 * moves on to the next screen. init wires up the views and registers MessageReceiver; onDestroy
 * unregisters it, so the receiver lives exactly as long as the activity. The receiver turns each
 * broadcast into a Handler message. A non-empty "num" extra becomes a progress update (what 1);
 * otherwise a true result leads to navigation (2) and a false one closes the screen (3).
 * Navigation goes to login when the stored usertype is "1", and otherwise to the web home screen
 * with the app's page and partner details.
 */
package cn.brivavex.e.store.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

public class YyyPrograssActivity extends CommonActivity {

	/**
	 * With a maximum of 100, a "num" of "50" fills half the bar; ProgressBar clamps larger values
	 * to the maximum.
	 */
	private int max = 100;//设置一个最大的进度  
	private LinearLayout backLl;
	private ProgressBar pb;
	private MessageReceiver mMessageReceiver;
	/**
	 * The Handler is created along with the activity on the main thread, so handleMessage runs on
	 * the UI thread where pb can be touched safely.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String num = (String) msg.obj;
					// parseInt throws NumberFormatException if "num" is not a plain integer, such
					// as "50%".
					pb.setProgress(Integer.parseInt(num));
					break;
				case 2:
					// The default "1" means a missing usertype preference also sends the user to
					// login.
					if("1".equals(DataStoreManager.getInstance().getDataFromPerference("usertype", "1"))){
						startActivity(new Intent(YyyPrograssActivity.this,LoginActivity.class));
						YyyPrograssActivity.this.finish();
					}else{
						// The appid comes from this activity's own intent; if appsManager finds no
						// app for it, the getters below throw a NullPointerException.
						AppInfo appInfo = appsManager.getAppInfoByAppid(getIntent().getStringExtra("appid"));
		                Intent intent = new Intent( YyyPrograssActivity.this, WebViewFrameHomeActivity.class);
		                intent.putExtra("appid", appInfo.getAppId());
		                intent.putExtra("homePage", appInfo.getHomePage());
		                intent.putExtra("payPage", appInfo.getPayPage());
		                intent.putExtra("resultPage", appInfo.getResultPage());
		                intent.putExtra("partner_id", appInfo.getPartner_id());
		                intent.putExtra("biz_id", appInfo.getBiz_id());
		                YyyPrograssActivity.this.startActivity(intent);
		                // Passing 0 and 0 turns off the transition animation, so the switch to the
		                // home screen is instant.
		                YyyPrograssActivity.this.overridePendingTransition(0, 0);
		                YyyPrograssActivity.this.finish();
					}
					break;
				case 3:
					YyyPrograssActivity.this.finish();
					break;
			}
		}
	};

	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		backLl = (LinearLayout) findViewById(R.id.backLl);
		pb= (ProgressBar) findViewById(R.id.pb);
		pb.setMax(max);
		backLl.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				YyyPrograssActivity.this.finish();
			}
		
		});
		registerMessageReceiver();
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		YyyPrograssActivity.this.finish();
	}

	@Override
	public Integer createView() {
		return R.layout.yyy_prograss;
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority puts this receiver ahead of lower-priority receivers when "YYYACTION" is
		// sent as an ordered broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("YYYACTION");
		registerReceiver(mMessageReceiver, filter);
	}

	
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("YYYACTION".equals(intent.getAction())) {
				String num = intent.getStringExtra("num");
				boolean result = intent.getBooleanExtra("result", false);
				// "num" takes precedence: a broadcast that carries both a num and a result only
				// updates the bar.
				if(!Utils.isEmpty(num)){
					YyyPrograssActivity.this.mHandler.sendMessage(YyyPrograssActivity.this.mHandler.obtainMessage(1,num));
				} else if(result){
					YyyPrograssActivity.this.mHandler.sendMessage(YyyPrograssActivity.this.mHandler.obtainMessage(2,true));
				} else {
					YyyPrograssActivity.this.mHandler.sendMessage(YyyPrograssActivity.this.mHandler.obtainMessage(3,false));
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration done in init.
		unregisterReceiver(mMessageReceiver);
	}
		 

}
