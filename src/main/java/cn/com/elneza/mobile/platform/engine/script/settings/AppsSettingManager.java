/*
 * Coordinates app start-up settings and passes preference reads and writes on to the shared
 * AppsDataSetting. initSettings first opens the preference store directly. On the first load, or
 * when Utils.isVersionChanged reports a change, it submits a task that sets up FileSetting and
 * then AppsManager, reporting each step to the registered listener. The read and write methods
 * only relay to AppsDataSetting.
 */
package cn.com.elneza.mobile.platform.engine.script.settings;

import android.content.Context;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;

public class AppsSettingManager {
	/**
	 * Set before the load task runs, so a second call during loading submits no new task unless
	 * the version check reports a change.
	 */
	private boolean isLoaded;
	private static AppsSettingManager instance = null;

	private AppsDataSetting setting;
	private FileSetting fileSetting;
	private AppsSettingStateListener listener;

	public static AppsSettingManager getInstance() {
		synchronized (AppsSettingManager.class) {
			if (instance == null) {
				instance = new AppsSettingManager();
			}
		}
		return instance;
	}

	private AppsSettingManager() {
		isLoaded = false;
		setting = AppsDataSetting.getInstance();
		fileSetting = FileSetting.getInstance();
	}

	/**
	 * Dropping the static instance makes the next getInstance build a fresh manager, which runs
	 * the full load again.
	 */
	public void clear() {
		isLoaded = false;
		instance = null;
	}

	public void initSettings(final Context context) {
		setting.init(context);
		if (!isLoaded || Utils.isVersionChanged(context)) {
			isLoaded = true;
			// The listener field is read as each step runs, so a listener registered after
			// submission still gets the later messages.
			TaskEngine.getInstance().submit(new Runnable() {

				@Override
				public void run() {
					if(listener!=null){
						listener.initStep(context.getResources().getString(R.string.initFileConfig));
					}
					fileSetting.init(context);
					
					if(listener!=null){
						listener.initStep(context.getResources().getString(R.string.initScriptConfig));
					}
					AppsManager appsManager = AppsManager.getInstance();
					// First-time setup runs only when AppsManager reports it has not been done;
					// init follows in every case.
					if (!appsManager.isSteup(context)) {
						appsManager.initSteup(context);
					}
					appsManager.init(context);
					if(listener!=null){
						listener.initOver();
					}
				}
			});
		}else{
			// Already loaded, so initOver is reported at once on the caller's thread, with no
			// steps.
			if(listener!=null){
				listener.initOver();
			}
		}
	}
	
	public boolean isSettingLoad(){
		return isLoaded;
	}
	public void writeSharedPreference(String key, boolean value) {
		setting.write(key, value);
	}
	public void removeFromeSharedPreference(String key) {
		setting.remove(key);
	}
	public void writeSharedPreference(String key, String value) {
		setting.write(key, value);
	}
	public void writeSharedPreferenceString(String key, String value) {
		setting.writeString(key, value);
	}
	public void writeSharedPreference(String key, int value) {
		setting.write(key, value);
	}
	public String read(String key, String def){
		return setting.read(key, def);
	}
	public String readString(String key, String def){
		return setting.readString(key, def);
	}
	public int read(String key, int def){
		return setting.read(key, def);
	}
	public boolean read(String key, boolean def){
		return setting.read(key, def);
	}
	
	/**
	 * Holds a single listener; registering a new one replaces the previous one.
	 */
	public void addAppsSettingStateListener(AppsSettingStateListener li){
		listener=li;
	}
	public static interface AppsSettingStateListener {
		public void initStep(String msg);
		public void initOver();
	}
	
}
