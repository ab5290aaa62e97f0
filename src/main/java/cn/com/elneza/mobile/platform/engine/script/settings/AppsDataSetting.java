/*
 * Keeps app settings in two places: a private SharedPreferences store for runtime values, and the
 * bundled config.xml asset, which is parsed into a settings bean. init must run first, because it
 * opens the store and fills the bean that getInitApps, getSingleAppId and getLogable read. String
 * values saved with write are Base32-encoded and turned back into text by read. writeString and
 * readString store text unchanged, so each pair must be used together.
 */
package cn.com.elneza.mobile.platform.engine.script.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.com.elneza.mobile.platform.engine.script.bean.AppsSettingBean;
import cn.com.elneza.mobile.platform.engine.script.utils.Base32;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppsDataSetting extends AbstractAppsSetting {
	/**
	 * Created lazily and shared, but the constructor is public, so other instances can exist, each
	 * with no store until its own init.
	 */
	private static AppsDataSetting instance = null;
private String configFile = "config.xml";
	private Context mContext;
	private SharedPreferences etnSharedPreference;
	private AppsSettingBean settingBean;

	public static AppsDataSetting getInstance() {
		synchronized (AppsDataSetting.class) {
			if (instance == null) {
				instance = new AppsDataSetting();
			}
		}
		return instance;
	}

	public AppsDataSetting() {
		
	}

	@Override
	public void init(Context context) {
		mContext = context;
		// The store is opened only once. Later init calls reuse it but still parse config.xml
		// again.
		if (etnSharedPreference == null) {
			etnSharedPreference = context.getSharedPreferences(
					"etnSharePrivatePreferences", Context.MODE_PRIVATE);
		}
		try {
			InputStream is=context.getAssets().open(configFile);
			parserConfig(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void write(String key, String value) {
		try {
			// Values that ModelUtils.hasLength rejects are stored as given. If encoding throws,
			// the raw value is stored instead.
			if(ModelUtils.hasLength(value)){
				value=Base32.encode(value.getBytes("utf-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Editor editor = etnSharedPreference.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void writeString(String key, String value) {
		Editor editor = etnSharedPreference.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void write(String key, int value) {
		Editor editor = etnSharedPreference.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void remove(String key) {
		Editor editor = etnSharedPreference.edit();
		editor.remove(key);
		editor.commit();
	}

	public void write(String key, boolean value) {
		Editor editor = etnSharedPreference.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public String read(String key, String def) {
		// The default goes through the same decoding as a stored value. If decoding throws, the
		// text is returned as it was read.
		String sourceValue=etnSharedPreference.getString(key, def);
		try {
			if(ModelUtils.hasLength(sourceValue)){
				byte[] t_byte=Base32.decode(sourceValue);
				sourceValue=new String(t_byte,"utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sourceValue;
	}
	public String readString(String key, String def) {
		String newValue;
		 newValue=etnSharedPreference.getString(key, def);
		 return newValue;
	}

	public int read(String key, int def) {
		int newValue;
		newValue=etnSharedPreference.getInt(key, def);
		return newValue;
	}

	/**
	 * def must not be null, since it is unboxed for getBoolean.
	 */
	public boolean read(String key, Boolean def) {
		boolean newValue;
		newValue = etnSharedPreference.getBoolean(key, def);
		return newValue;
	}
	
	/**
	 * Walks config.xml with a pull parser. An apps element starts a new id list, each appid
	 * appends its text, and the closing apps tag hands the list to the bean. initapp and logable
	 * set single fields. The element that creates the bean must open before all of these, because
	 * they write into it.
	 */
	private void parserConfig(InputStream inputStream){
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(inputStream, "utf-8");
			int eventType = xmlPullParser.getEventType();
			List<String> initApps=null;
			do {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag=xmlPullParser.getName();
					if(ModelUtils.hasLength(tag)){
						tag=tag.toLowerCase();
					}
					if(tag.equals("e9pay")){
						settingBean=new AppsSettingBean();
					}else if(tag.equals("apps")){
						initApps=new ArrayList<String>();
					}else if(tag.equals("appid")){
						initApps.add(xmlPullParser.nextText());
					}else if(tag.equals("initapp")){
						settingBean.setInitAppId(xmlPullParser.nextText());
					}else if(tag.equals("logable")){
						try {
							// parseBoolean gives false for any text other than true, so the catch
							// only covers reading the element text.
							settingBean.setLogable(Boolean.parseBoolean(xmlPullParser.nextText()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag=xmlPullParser.getName();
					if(tag.equals("apps")){
						settingBean.setApps(initApps);
					}
					break;
				}
				eventType = xmlPullParser.next();
			} while (eventType != XmlPullParser.END_DOCUMENT);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * These getters rely on init having parsed a config that created the bean.
	 */
	public List<String> getInitApps(){
		return settingBean.getApps();
	}
	
	public String getSingleAppId(){
		return settingBean.getInitAppId();
	}
	public boolean getLogable(){
		return settingBean.isLogable();
	}
}
