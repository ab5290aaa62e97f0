/*
 * Keeps one shared store that scripts use through three back ends: an in-memory map of per-appid
 * key/value maps, SharedPreferences reached through AppsSettingManager, and a SQLite database
 * opened through DataBaseHelper. Script keys pick the back end by prefix: a leading '#' means the
 * in-memory map, a leading '!' means SharedPreferences, and getDataString returns other text
 * unchanged. init must run before any database call, because it builds the helper, creates the
 * tables and seeds device info under the public resource key. The write and select methods reopen
 * the shared handle when it is closed and close it again afterwards, while the bank lookups leave
 * it open. selectSql copies query rows back into the in-memory map, where dotted-path lookups can
 * read them.
 */
package cn.com.elneza.mobile.platform.engine.script.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.elneza.mobile.platform.engine.script.sqldb.DataBaseHelper;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.ui.bean.BankBean;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据缓存管理类
 */
public class DataStoreManager {
    
    /**
     * Created lazily by getInstance under the class lock; the constructor is private, so this
     * field holds the only instance.
     */
    private static DataStoreManager instance = null;
    
    private AppsSettingManager appsSettingManager;
    
    private FileSetting fileSetting;
    
    private DataBaseHelper dataBaseHelper;
    
    private Context context;
    
    private static final String DATABASE_NAME = "19e.db";
    
    private static final int DATABASE_VERSION = 1;
    
    /**
     * The outer key is an appid, or the public resource key that holds device info. Inner maps
     * hold String values from setStatic and any object, such as query result lists, from
     * setDatasCurrentAppid and selectSql.
     */
    private Map<String, Map<String, Object>> appsDataMap = null;// appid 下的内存
    
    /**
     * Null until init. It may be closed by the write and select methods and set back to null by
     * clear and selectSql(String), so every database method checks it and reopens it through
     * dataBaseHelper before use.
     */
    private SQLiteDatabase dbDatabase;
    
    private String StoreValueKey = "ETNStoreValueKey";
    
    /**
     * Set only after init finishes without an exception. clear does not reset it, so a later init
     * skips table creation and relies on the database methods to reopen the handle.
     */
    private boolean isLoaded = false;
    
    /**
     * Called at the end of every init call, whether initialization succeeded, failed or had
     * already been done.
     */
    private DataStepListener dataStepListener;
    
    /**
     * Only one listener is held; set it before init to receive the first initOver.
     */
    public void setDataStepListener(DataStepListener dataStepListener) {
        this.dataStepListener = dataStepListener;
    }
    
    /**
     * Gets the settings and file-setting singletons this store delegates to; the database is
     * opened in init, not here.
     */
    private DataStoreManager() {
        appsSettingManager = AppsSettingManager.getInstance();
        
        fileSetting = FileSetting.getInstance();
        
        appsDataMap = new HashMap<String, Map<String, Object>>();
        
        isLoaded = false;
    }
    
    public static DataStoreManager getInstance() {
        synchronized (DataStoreManager.class) {
            if (null == instance) {
                instance = new DataStoreManager();
            }
        }
        return instance;
    }
    
    /**
     * 初始化数据缓存管理器
     * @param context  上下文
     */
    public void init(Context context) {
        // Safe to call again: after the first successful call only the listener is notified again.
        Log.i("wjf", "dataStepListener1 init");
        // Stored before the loaded check, so each call replaces it; initSystemInfo and clear read
        // this field when they rebuild device info.
        this.context = context;
        if (!isLoaded) {
            try {
                // Device info and preference defaults come first. If either throws, the catch
                // leaves isLoaded false and the next init repeats every step.
                initSystemInfo();
                setInitSharedPreference();
                // A handle is created only when the field is null; a closed but non-null handle is
                // left for the database methods to reopen.
                if (dbDatabase == null) {
                    dataBaseHelper = new DataBaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
                    // The helper is kept in a field because every database method reopens the
                    // handle through it.
                    dbDatabase = dataBaseHelper.getReadableDatabase();
                    
                    // dbDatabase is declared as SQLiteDatabase, so any non-null handle takes the
                    // instrumented branch.
                    if(dbDatabase instanceof SQLiteDatabase){
                        // Each IF NOT EXISTS statement leaves existing tables and rows untouched,
                        // so running this block against an existing database file changes nothing.
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)dbDatabase, "Create table IF NOT EXISTS account ( phoneNum TEXT PRIMARY KEY);");
                    }else {
                        dbDatabase.execSQL("Create table IF NOT EXISTS account ( phoneNum TEXT PRIMARY KEY);");
                    }
                    if(dbDatabase instanceof SQLiteDatabase){
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)dbDatabase, "Create table IF NOT EXISTS message (MESSAGE_ID TEXT ," + "MSG_TITLE TEXT , MESSAGE_DOCUMENT TEXT, OPERATE_STATUS TEXT,UPDATE_DATE TEXT);");
                    }else {
                        dbDatabase.execSQL("Create table IF NOT EXISTS message (MESSAGE_ID TEXT ," + "MSG_TITLE TEXT , MESSAGE_DOCUMENT TEXT, OPERATE_STATUS TEXT,UPDATE_DATE TEXT);");
                    }
                    if(dbDatabase instanceof SQLiteDatabase){
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)dbDatabase, "Create table IF NOT EXISTS note ( ANNOUNCE_ID TEXT , " + "ANNOUNCE_TITLE TEXT, ANNOUNCE_DOCUMENT TEXT,OPERATE_STATUS TEXT,UPDATE_DATE TEXT);");
                    }else {
                        dbDatabase.execSQL("Create table IF NOT EXISTS note ( ANNOUNCE_ID TEXT , " + "ANNOUNCE_TITLE TEXT, ANNOUNCE_DOCUMENT TEXT,OPERATE_STATUS TEXT,UPDATE_DATE TEXT);");
                    }
                    if(dbDatabase instanceof SQLiteDatabase){
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)dbDatabase, "Create table IF NOT EXISTS order_form ( productName TEXT , account TEXT,statusName TEXT, " + "orderTime TEXT PRIMARY KEY,channelid TEXT,orderNo TEXT);");
                    }else {
                        dbDatabase.execSQL("Create table IF NOT EXISTS order_form ( productName TEXT , account TEXT,statusName TEXT, " + "orderTime TEXT PRIMARY KEY,channelid TEXT,orderNo TEXT);");
                    }
                    if(dbDatabase instanceof SQLiteDatabase){
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)dbDatabase, "Create table IF NOT EXISTS eop_url (APPID TEXT PRIMARY KEY," + "EOP_URL TEXT );");
                    }else {
                        dbDatabase.execSQL("Create table IF NOT EXISTS eop_url (APPID TEXT PRIMARY KEY," + "EOP_URL TEXT );");
                    }
                    if(dbDatabase instanceof SQLiteDatabase){
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)dbDatabase, "Create table IF NOT EXISTS account_pay ( account TEXT, payDate TEXT PRIMARY KEY);");
                    }else {
                        dbDatabase.execSQL("Create table IF NOT EXISTS account_pay ( account TEXT, payDate TEXT PRIMARY KEY);");
                    }
                    if(dbDatabase instanceof SQLiteDatabase){
                        // mobile_charge is the only table with NOT NULL columns, so inserts into
                        // it must supply every column except product_name.
                        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)dbDatabase, "create table if not exists mobile_charge ( " + "eopOrderId text primary key not null, charge_number text not null, charge_home text not null, "
                                + "charge_state text not null, charge_type text not null, charge_money integer not null, " + "charge_time long not null, aid text not null, orderId text not null,"
                                + "paymoney text not null, product_name text );");
                    }else {
                        dbDatabase.execSQL("create table if not exists mobile_charge ( " + "eopOrderId text primary key not null, charge_number text not null, charge_home text not null, "
                                + "charge_state text not null, charge_type text not null, charge_money integer not null, " + "charge_time long not null, aid text not null, orderId text not null,"
                                + "paymoney text not null, product_name text );");
                    }
                }
                // Reached only when every step above returned normally.
                isLoaded = true;
            } catch (Exception e) {
                // The failure is logged but not rethrown; callers learn of it only through the
                // listener call below, which still says initOver.
                Log.e("wjf", "DataStoreManager init failed", e);
            }
            // Fires even after a failed init, so initOver alone does not mean the database is
            // ready.
            if (dataStepListener != null) {
                Log.i("wjf", "dataStepListener initOver");
                dataStepListener.initOver();
            }
        } else {
            if (dataStepListener != null) {
                Log.i("wjf", "dataStepListener else initOver");
                dataStepListener.initOver();
            }
        }
    }
    
    /**
     * 初始化系统信息
     */
    private void initSystemInfo() {
        // Skips the rebuild when the public entry already exists, so the device info captured
        // first is kept.
        if (appsDataMap.get(fileSetting.publicResKey()) != null) {
            return;
        }
        addAndroidInfo(context);
    }
    
    /**
     * 初始化平台自身使用的配置项到SharePreference.初始化相关语句必须加上ModelUtils.hasLength()
     */
    private void setInitSharedPreference() {
        // Each default is written only when the stored value is empty, so a value already saved,
        // including 'false', is kept. The calls go through getInstance, which returns this same
        // object.
        String initAgentLoginString = DataStoreManager.getInstance().getDataFromPerference(fileSetting.getAgentLoginKey(), "");
        if (ModelUtils.hasLength(initAgentLoginString) == false) {
            DataStoreManager.getInstance().setSharedPreference(fileSetting.getAgentLoginKey(), "true");
        }
        
        String initRememberAccount = DataStoreManager.getInstance().getDataFromPerference(fileSetting.getRememberAccountKey(), "");
        if (ModelUtils.hasLength(initRememberAccount) == false) {
            DataStoreManager.getInstance().setSharedPreference(fileSetting.getRememberAccountKey(), "true");
        }
        
        String isFirstIntoOrderView = DataStoreManager.getInstance().getDataFromPerference(fileSetting.getFirstOrderKey(), "");
        if (ModelUtils.hasLength(isFirstIntoOrderView) == false) {
            DataStoreManager.getInstance().setSharedPreference(fileSetting.getFirstOrderKey(), "true");
        }
        
    }
    
    /**
     * 添加Android 系统信息
     */
    private void addAndroidInfo(Context context) {
        // curTime holds only the day in yyyy-MM-dd form, not a clock time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long nowTime = System.currentTimeMillis();
        String curTime = sdf.format(nowTime);
        
        Map<String, String> androidInfo = new HashMap<String, String>();
        androidInfo.put("macAddress", AndroidInfoUtils.getLocalMacAddress(context));
        androidInfo.put("deviceId", AndroidInfoUtils.getAndroidId(context));
        androidInfo.put("OSVersion", AndroidInfoUtils.getOs());
        androidInfo.put("currentDate", ModelUtils.getCurrentDateYMD());
        androidInfo.put("hardIdentifyID", AndroidInfoUtils.getTerminalCode(context));
        androidInfo.put("curTime", curTime);
        androidInfo.put("simCardNum", AndroidInfoUtils.getTelephoneNum(context));
        androidInfo.put("TelModel", AndroidInfoUtils.getModel());
        
        // Nested under 'AndroidInfo', so scripts read a field by the dotted path
        // 'AndroidInfo.deviceId' against the public resource key: judgeValue finds a Map at
        // 'AndroidInfo' and descends to 'deviceId'.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("AndroidInfo", androidInfo);
        // Replaces any earlier public entry as a whole.
        appsDataMap.put(fileSetting.publicResKey(), dataMap);
    }
    
    /**
     * 添加静态变量 或添加SharePreference变量
     */
    public void setStatic(String appid, String srcKey, String value) {
        
        // ModelUtils transforms the value for this appid before either store receives it.
        String newValueString = ModelUtils.getValueForStore(appid, value);
        
        // replaceAll removes every '#' in the key, not only the leading one, so '#a#b' is stored
        // as 'ab'.
        if (srcKey.startsWith("#")) {
            srcKey = srcKey.replaceAll("#", "");
            putStaticMap(appid, srcKey, newValueString);
        } else if (srcKey.startsWith("!")) {
            srcKey = srcKey.replaceAll("!", "");
            setSharedPreference(srcKey, newValueString);
        } else {
            // Keys without a prefix are stored in memory as they are.
            putStaticMap(appid, srcKey, newValueString);
        }
    }
    
    /**
     * Creates the appid's inner map on first use. For an existing map the put back changes
     * nothing, because the same map object was already changed.
     */
    private void putStaticMap(String appid, String srcKey, String value) {
        Map<String, Object> staticMap = null;
        if (appsDataMap.get(appid) == null) {
            staticMap = new HashMap<String, Object>();
        } else {
            staticMap = appsDataMap.get(appid);
        }
        
        staticMap.put(srcKey, value);
        appsDataMap.put(appid, staticMap);
    }
    
    /**
     * 删除静态变量
     */
    public void removeDataValue(String appid, String value) {
        
        // Only '#' is stripped; a '!' key is looked up literally in memory and SharedPreferences
        // are not touched.
        if (value.startsWith("#")) {
            value = value.replaceAll("#", "");
        }
        
        if (appsDataMap.get(appid) != null) {
            appsDataMap.get(appid).remove(value);
        }
    }
    
    /**
     * Unlike onDestroy, this also removes the public device-info entry when given its key; clear
     * is what rebuilds that entry.
     */
    public void removeDataAppid(String appid) {
        if (appsDataMap.get(appid) != null) {
            appsDataMap.remove(appid);
        }
    }
    
    /**
     * Empties every appid's memory, at once rebuilds the device info entry from the stored
     * context, then drops the database handle so the next database call reopens it.
     */
    public synchronized void clear() {
        appsDataMap.clear();
        initSystemInfo();
        if (null != dbDatabase) {
            dbDatabase.close();
        }
        dbDatabase = null;
    }
    
    /**
     * 
     * 当前activity的对应appid
     *            
     */
    public void setDatasCurrentAppid(String appid, String srcKey, Object value) {
        // Empty keys and null values are ignored without notice, so passing null cannot erase an
        // entry.
        if (ModelUtils.hasLength(srcKey) && null != value) {
            if (srcKey.startsWith("#")) {
                srcKey = srcKey.replaceAll("#", "");
            }
            
            // Unlike setStatic, the object is stored as given, without ModelUtils conversion.
            addMap(appid, srcKey, value);
        }
    }
    
    /**
     * Same get-or-create pattern as putStaticMap, but for any object type; readers that need text
     * can use getValueFormStaticMemory(appid, key), whose single-key branch calls toString.
     */
    private void addMap(String appid, String srcKey, Object value) {
        
        if (appsDataMap.get(appid) == null) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put(srcKey, value);
            appsDataMap.put(appid, dataMap);
        } else {
            Map<String, Object> dataMap = appsDataMap.get(appid);
            dataMap.put(srcKey, value);
            appsDataMap.put(appid, dataMap);
        }
    }
    
    /**
     * 本地数据存储SharePreference
     */
    public void setSharedPreference(String srcKey, String value) {
        appsSettingManager.writeSharedPreference(srcKey, value);
    }
    
    /**
     * 本地数据存储SharePreference
     */
    public void setSharedPreferenceString(String srcKey, String value){
        appsSettingManager.writeSharedPreferenceString(srcKey, value);
    }
    
    /**
     * 本地数据存储SharePreference
     */
    public void setSharedPreference(String srcKey, boolean booleanValue) {
        // The boolean overload; reads go through getBooleanFromPerference, which picks the boolean
        // read by argument type.
        appsSettingManager.writeSharedPreference(srcKey, booleanValue);
    }
    
    /**
     * 从本地数据存储清除对应的数据key-value
     */
    public void removeFromSharedPreference(String key) {
        appsSettingManager.removeFromeSharedPreference(key);
    }
    
    /**
     * 获取对应的值
     * @param appid  appid
     * @param value  变量值
     * @return		 String
     */
    public String getDataString(String appid, String value) {
        // A null or empty name returns ''.
        String srcValue = "";
        if (ModelUtils.hasLength(value)) {
            // The '#' branch reads memory by dotted path, so '#user.name' looks up 'user' and then
            // 'name' in the appid's map. The '!' branch reads SharedPreferences with '' as the
            // default.
            if (value.startsWith("#")) {
                srcValue = getValueFormStaticMemory(appid, value.replaceAll("#", ""));
            } else if (value.startsWith("!")) {
                srcValue = getDataFromPerference(value.replaceAll("!", ""), "");
            } else {
                // Text without a prefix is a literal and comes back unchanged.
                srcValue = value;
            }
        }
        return srcValue;
    }
    
    public String getDataFromPerference(String sharedPerference, String defaultValue) {
        String storeValue = appsSettingManager.read(sharedPerference, defaultValue);
        return storeValue;
    }
    
    public String getStringFromPerference(String sharedPerference, String defaultValue){
        String storeValue = appsSettingManager.readString(sharedPerference, defaultValue);
        return storeValue;
    }
    
    public boolean getBooleanFromPerference(String sharedPerference, boolean defaultValue) {
        boolean storeValue = appsSettingManager.read(sharedPerference, defaultValue);
        return storeValue;
    }
    
    /**
     * Returns the raw stored object, such as a result list from selectSql, instead of text; an
     * empty name gives null.
     */
    public Object getDataFromStaticMemory(String appid, String dollarvalue) {
        
        Object reValue = null;
        if (ModelUtils.hasLength(dollarvalue)) {
            if (dollarvalue.startsWith("#")) {
                dollarvalue = dollarvalue.replaceAll("#", "");
            }
            
            Map<String, Object> dataMap = appsDataMap.get(appid);
            
            // A dotted name is split on '.' and walked level by level; for 'a.b', when 'a' holds
            // no nested map, whatever 'a' holds is returned.
            if (dollarvalue.split("\\.").length > 1) {
                String prefixArr[] = dollarvalue.split("\\.");
                reValue = judgeValue(dataMap, prefixArr, 0);
                
                if (null == reValue) {
                    reValue = judgeValue(dataMap, prefixArr, 0);
                }
            } else {
                // A plain name needs the appid's map; an unknown appid gives null.
                reValue = dataMap == null ? null : dataMap.get(dollarvalue);
            }
        }
        return reValue;
    }
    
    /**
     * Unlike getDataFromStaticMemory, the name must already have its '#' removed; getDataString
     * removes it before calling.
     */
    public String getValueFormStaticMemory(String appid, String dollarvalue) {
        
        Object object = "";
        Map<String, Object> dataMap = appsDataMap.get(appid);
        
        if (dollarvalue.split("\\.").length > 1) {
            
            String returnValue = "";
            
            String prefixArr[] = dollarvalue.split("\\."); // 对应于层级的key
            
            object = judgeValue(dataMap, prefixArr, 0);
            
            // A String result is used as it is and a missing one becomes ''. If the cast fails and
            // the value is an ArrayList, its toString text is used instead.
            try {
                if (object == null) {
                    returnValue = "";
                } else {
                    returnValue = (String) object;
                }
                object = returnValue;
            } catch (Exception e) {
                if (object instanceof ArrayList) {
                    ArrayList<Object> listObject = (ArrayList<Object>) object;
                    returnValue = listObject.toString();
                    object = returnValue;
                }
            }
            
            // An empty result leads to a second walk of the same path, which reads the same map.
            if (ModelUtils.hasLength((String) object) == false) {
                object = judgeValue(dataMap, prefixArr, 0);
                if (object == null) {
                    returnValue = "";
                } else {
                    returnValue = (String) object;
                }
                object = returnValue;
            }
            
        } else {
            // A single key returns toString of any stored object, so a selectSql list comes back
            // as its bracketed text; an unknown appid or key gives ''.
            if (dataMap != null) {
                if (dataMap.get(dollarvalue) != null) {
                    object = dataMap.get(dollarvalue).toString();
                }
            }
            
        }
        return (String) object;
    }
    
    /**
     * Same lookup as the overload above, but it falls back to defaultValue whenever the result is
     * null or empty.
     */
    public String getValueFormStaticMemory(String appid, String dollarvalue, String defaultValue) {
        
        Object object = "";
        Map<String, Object> dataMap = appsDataMap.get(appid);
        String returnValue = "";
        
        if (dollarvalue.split("\\.").length > 1) {
            
            String prefixArr[] = dollarvalue.split("\\."); // 对应于层级的key
            
            object = judgeValue(dataMap, prefixArr, 0);
            
            if (object == null) {
                returnValue = "";
            } else {
                returnValue = (String) object;
            }
            object = returnValue;
            if (ModelUtils.hasLength((String) object) == false) {
                object = judgeValue(dataMap, prefixArr, 0);
                if (object == null) {
                    returnValue = "";
                } else {
                    returnValue = (String) object;
                }
                object = returnValue;
            }
        } else {
            if (dataMap != null) {
                // Here a single-key value is cast to String rather than converted, so the stored
                // value is expected to be a String.
                object = (String) dataMap.get(dollarvalue);
            }
            
            if (ModelUtils.hasLength((String) object) == false && dataMap != null) {
                object = (String) dataMap.get(dollarvalue);
            }
        }
        
        // An empty string stored under the key counts as missing: a stored '' with default 'x'
        // returns 'x'.
        if (!ModelUtils.hasLength((String) object)) {
            return defaultValue;
        }
        return (String) object;
    }
    
    /**
     * Walks prefixArr from index, descending while the current value is a Map and stopping at the
     * first non-Map value. For {user:{name:'v'}}, both 'user.name' and 'user.name.first' give 'v',
     * because the walk stops at 'v'. A null map at any level gives null.
     */
    @SuppressWarnings("unchecked")
    private Object judgeValue(Map<String, Object> dataMap, String prefixArr[], int index) {
        Object object = null;
        if (dataMap == null) {
            object = null;
        } else {
            Object paramsValue = dataMap.get(prefixArr[index]);
            if (paramsValue instanceof Map) {
                Map<String, Object> childMap = (Map<String, Object>) paramsValue;
                object = judgeValue(childMap, prefixArr, index + 1);
            } else {
                object = paramsValue;
            }
        }
        return object;
    }
    
    /**
     * True only when the key is missing from the appid's memory and SharedPreferences hold nothing
     * non-empty under the same bare key. A key present in memory counts as filled even if its
     * value is ''. The appid must already have an in-memory map.
     */
    public boolean isEmpty(String appid, String key) {
        boolean isEmpty = false;
        Map<String, Object> map = appsDataMap.get(appid);
        // 判断是否是#的参数
        if (key.startsWith("#")) {
            key = key.replaceAll("#", "");
        }
        
        if (map.get(key) == null) {
            //如果内存中没找到就去SharePreference中找
            String value = appsSettingManager.read(key, "");
            if (ModelUtils.hasLength(value) == false) {
                isEmpty = true;
            }
        }
        return isEmpty;
    }
    
    @SuppressWarnings("unused")
    private Object getStoreValueFromSharedPreference() {
        ObjectInputStream ois = null;
        ByteArrayInputStream bais = null;
        try {
            String storeValueString = appsSettingManager.read(StoreValueKey, "");
            if (ModelUtils.hasLength(storeValueString)) {
                bais = new ByteArrayInputStream(Base64.decode(storeValueString.getBytes(), Base64.DEFAULT));
                ois = new ObjectInputStream(bais);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bais) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    @SuppressWarnings("unused")
    private void storeValueObject(Object obj) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream(1024);
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.flush();
            baos.flush();
            if (null != baos) {
                String storeValueString =  new String((Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
                appsSettingManager.writeSharedPreference(StoreValueKey, storeValueString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != oos) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 执行sql语句 传入Map和sql语句 当map为null时直接执行sql语句
     */
    public synchronized void execSql(Map<String, String> map, String orgSql) {
       
        // With a null map the SQL runs as written. Otherwise each #name# token becomes a ? bound
        // from the map: 'delete from note where ANNOUNCE_ID = #id#' with {id:'7'} runs '... = ?'
        // with ['7'].
        String[] bindArgs = null;
        if(map != null){
            List<String> args = new ArrayList<String>();
            orgSql = replaceSqlParams(map, orgSql, args);
            bindArgs = args.toArray(new String[args.size()]);
        }
        
        try {
            
            if (null == dbDatabase || !dbDatabase.isOpen()) {
                dbDatabase = dataBaseHelper.getReadableDatabase();
            }
            // A non-null map whose keys match no token gives an empty argument array, so the
            // statement runs unbound, as in the null-map case.
            if (bindArgs != null && bindArgs.length > 0) {
                dbDatabase.execSQL(orgSql, bindArgs);
            } else if(dbDatabase instanceof SQLiteDatabase){
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)dbDatabase, orgSql);
            }else {
                dbDatabase.execSQL(orgSql);
            }
           
            // The handle is closed after each statement and reopened by the next database call.
            // Errors are only printed, so callers cannot tell whether the statement ran.
            dbDatabase.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 执行sql语句 插入语句使用一条sql loop使用statement
     */
    public synchronized void execSql(List<BankBean> list) {
        try {
            // Inserts all rows in one transaction through one compiled statement; the bank table
            // must already exist in the database DataBaseHelper opens.
            String sql = "insert into bank (bank_name, bank_length, bank_limit, bank_type, bank_pre) values (?, ?, ?, ?, ?);";
            
            if (null == dbDatabase || !dbDatabase.isOpen()) {
                dbDatabase = dataBaseHelper.getReadableDatabase();
            }
            SQLiteStatement sqLiteStatement = dbDatabase.compileStatement(sql);
            
            dbDatabase.beginTransaction();
            for (BankBean bank : list) {
                sqLiteStatement.bindString(1, bank.getBankName());
                sqLiteStatement.bindString(2, bank.getBankLength());
                sqLiteStatement.bindString(3, bank.getBankLimit());
                sqLiteStatement.bindString(4, bank.getBankType());
                sqLiteStatement.bindString(5, bank.getBankPreNumber());
                sqLiteStatement.executeInsert();
            }
            // Marked successful only after every row is inserted. If any bind or insert throws,
            // including bindString on a null field, endTransaction in finally rolls back the whole
            // batch.
            dbDatabase.setTransactionSuccessful();
        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbDatabase.endTransaction(); 
            // Closing here means the next database call reopens the handle.
            dbDatabase.close();
        }
    }
    
    
    /**
     * 查询银行卡发卡行
     */
    public String getBankAbridge(String bankAbridge) {
        StringBuffer sb = new StringBuffer();
        try {
            // The exceptions thrown in this method only reach the catch below, which prints them;
            // the method then returns ''.
            if (TextUtils.isEmpty(bankAbridge)) {
                throw new RuntimeException("银行卡号非法！");
            }
            int len = bankAbridge.length();
            // Accepts only 3 to 9 characters, so a full card number longer than nine gives '';
            // getBankCardType caps the length instead.
            if (len >= 3 && len <= 9) {
                // Tries the longest prefix first, down to three characters, and stops at the first
                // hit: for '123456' it tries '123456', '12345', '1234', then '123'.
                for (int i = len; i > 2; i--) {
                    String bank_pre = bankAbridge.substring(0, i);
                    // sqlEscapeString wraps the prefix in single quotes and doubles any quote
                    // inside it, so the prefix is compared as a string literal.
                    String sql = "select bank_name ,bank_type from bank where bank_pre = " + DatabaseUtils.sqlEscapeString(bank_pre);
                    List<Map<String, String>> result = execSql(sql);
                    if (result != null && result.size() > 0) {
                        String bankName = parseResult(result, bank_pre);
                        sb.append(bankName);
                        break;
                    }
                }
            } else {
                throw new RuntimeException("银行卡号长度非法！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    
    /**
     * 查询银行卡种
     */
    public String getBankCardType(String bankAbridge) {
        StringBuffer sb = new StringBuffer();
        try {
            if (TextUtils.isEmpty(bankAbridge)) {
                throw new RuntimeException("银行卡号非法！");
            }
            int len = bankAbridge.length();
            if (len > 9) {
                bankAbridge.substring(0, 9);
                // Capping len makes the loop below take prefixes of at most nine characters, so a
                // 16-digit number is tried from its first nine characters down to three.
                len=9;
            }
    
            if (len >= 3) {
                for (int i = len; i > 2; i--) {
                    String bank_pre = bankAbridge.substring(0, i);
                    String sql = "select bank_name ,bank_type from bank where bank_pre = " + DatabaseUtils.sqlEscapeString(bank_pre);
                    List<Map<String, String>> result = execSql(sql);
                    if (result != null && result.size() > 0) {
                        // Takes bank_type from the first matching row, where getBankAbridge takes
                        // bank_name.
                        String bankType = result.get(0).get("bank_type");
                        sb.append(bankType);
                        break;
                    }
                }
            } else {
                throw new RuntimeException("银行卡号长度非法！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
    
    /**
     * 处理结果集 得到bankName
     */
    private String parseResult(List<Map<String, String>> result, String bank_pre) {
        // Only the first row's bank_name is used.
        Map<String, String> set = result.get(0);
                String bankName = set.get("bank_name");
                return bankName;
    }
    
    /**
     * 执行查询语句并返回结果集
     */
    private synchronized List<Map<String, String>> execSql(String card) {
        // Runs a raw query and turns each row into a map from column name to string; unlike the
        // public selectSql methods it leaves the handle open. On an error it returns the rows read
        // so far, possibly none.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            if (null == dbDatabase || !dbDatabase.isOpen()) {
                dbDatabase = dataBaseHelper.getReadableDatabase();
            }
            Cursor resultCursor = null;
            if(dbDatabase instanceof SQLiteDatabase){
                resultCursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)dbDatabase, card, null);
            }else {
                resultCursor = dbDatabase.rawQuery(card, null);
            }
            int columnCount = resultCursor.getColumnCount();
            while (resultCursor.moveToNext()) {
                Map<String, String> map1 = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {
                    String columnName = resultCursor.getColumnName(i);
                    // Every column is read as text, and SQL NULL comes back as a null map value.
                    String value = resultCursor.getString(i);
                    map1.put(columnName, value);
                }
                list.add(map1);
            }
            resultCursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 将sql语句中的参数替换为占位符,参数值按顺序放入bindArgs
     */
    private String replaceSqlParams(Map<String, String> paramsMap, String orgSql, List<String> bindArgs) {
        // With no parameters, both the SQL and bindArgs are left as they are.
        if (paramsMap == null || paramsMap.size() == 0) {
            return orgSql;
        }
        Set<String> keySet = paramsMap.keySet();
        StringBuilder sql = new StringBuilder();
        int index = 0;
        while (index < orgSql.length()) {
            String matchedKey = null;
            // Only a '#' can start a token. At each '#', the keys are tried in the map's iteration
            // order, and the first '#key#' that matches at this position wins.
            if (orgSql.charAt(index) == '#') {
                for (String key : keySet) {
                    if (orgSql.startsWith("#" + key + "#", index)) {
                        matchedKey = key;
                        break;
                    }
                }
            }
            if (matchedKey != null) {
                String value = paramsMap.get(matchedKey);
                // Single quotes are removed from bound values, so 'a'b' binds as 'ab'; map values
                // must be non-null.
                value = value.replaceAll("\'", "");
                sql.append('?');
                bindArgs.add(value);
                // Skips the key and both '#' marks: '#id#' advances four characters.
                index += matchedKey.length() + 2;
            } else {
                // Other text, including a lone '#' that starts no known token, is copied
                // unchanged.
                sql.append(orgSql.charAt(index));
                index++;
            }
        }
        return sql.toString();
    }
    
    /**
     * 查询sql语句
     */
    public synchronized void selectSql(String appid, Map<String, String> map, String sqlScript, String varName) {
        // Not wrapped in try, so SQL errors reach the caller, and rows are stored only on success.
        List<Map<String, String>> resultList = new ArrayList<Map<String,String>>();
        if (null == dbDatabase || !dbDatabase.isOpen()) {
            dbDatabase = dataBaseHelper.getReadableDatabase();
        }
        List<String> args = new ArrayList<String>();
        sqlScript = replaceSqlParams(map, sqlScript, args);
        // Passes null when no token was replaced, so rawQuery runs the SQL without arguments.
        String[] selectionArgs = args.isEmpty() ? null : args.toArray(new String[args.size()]);
        Cursor resultCursor = null;
        if(dbDatabase instanceof SQLiteDatabase){
            resultCursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)dbDatabase, sqlScript, selectionArgs);
        }else {
            resultCursor = dbDatabase.rawQuery(sqlScript, selectionArgs);
        }
        int columnCount = resultCursor.getColumnCount();
        while (resultCursor.moveToNext()) {
            Map<String, String> map1 = new HashMap<String, String>();
            for (int i = 0; i < columnCount; i++) {
                String columnName = resultCursor.getColumnName(i);
                String value = resultCursor.getString(i);
                map1.put(columnName, value);
            }
            resultList.add(map1);
        }
        resultCursor.close();
        // The handle is closed before the rows are stored, so the next database call reopens it.
        dbDatabase.close();
        // Stored through addMap without '#' stripping, so varName should be given bare; a later
        // '#varName' read through getDataString yields the list's toString text, and
        // getDataFromStaticMemory returns the list itself.
        addMap(appid, varName, resultList);
    }
    
    /**
     * 查询sql语句并返回结果集
     * */
    public synchronized List<Map<String, String>> selectSql(String sql){
       // The private query leaves the handle open, so it is closed and cleared here.
       List<Map<String, String>> resultList = execSql(sql);
        if (dbDatabase != null && dbDatabase.isOpen()) {
            dbDatabase.close();
            dbDatabase=null;
        }
        return resultList;
    }
    
    /**
     * Removes the memory of an appid that is going away, but never the public entry holding device
     * info; empty appids are ignored.
     */
    public void onDestroy(String appid) {
        
        if (ModelUtils.hasLength(appid)) {
            if (appsDataMap.get(appid) != null && !appid.equals(fileSetting.publicResKey())) {
                appsDataMap.remove(appid);
            }
        }
    }
    
    /**
     * For callers that need to know when init has returned; initOver also fires when init failed.
     */
    public interface DataStepListener{
        public void initOver();
    }


}
