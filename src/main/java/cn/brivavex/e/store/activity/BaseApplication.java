/*
 * Keeps process-wide state for the app: the current app id, name, partner and biz ids, gesture
 * flags, a launch marker and order URLs keyed by app id, all set and read through getters and
 * setters. It also tracks open activities in five lists (general, html, xml, charge and related),
 * so callers can close one group of screens or all of them through exit. onCreate creates the URL
 * map and four of those lists, so the order URL methods and the html, xml, charge and related add
 * methods need onCreate to have run first.
 */
package cn.brivavex.e.store.activity;

import android.app.Activity;
import android.app.Application;

import cn.com.elneza.mobile.platform.engine.script.AppsManager;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.http.utils.service.ServiceManage;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.ui.BaseGlobal;
import cn.com.elneza.mobile.platform.engine.ui.utils.CrashHandler;
import cn.com.elneza.mobile.platform.engine.ui.utils.GetMyLocation;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: BaseApplication
 * @Description: Application 维护
 */
public class BaseApplication extends Application {

    /**
     * General activity stack fed by addActivity; unlike the charge and related lists it accepts
     * duplicates, and both backToHomePage and exit walk it.
     */
    private  List<Activity> activityList = new LinkedList<Activity>();
    // 本地调试开关
    public static boolean debugModle = false;

    // 后台服务
    private ServiceManage serviceManage;

    private String appId;
    
    private String parentAgentId="";
    public String getParentAgentId() {
        return parentAgentId;
    }

    public void setParentAgentId(String parentAgentId) {
        this.parentAgentId = parentAgentId;
    }

    /**
     * 应用首页label名称
     */
    private String appName;
    private String partner_id;
    private String biz_id;

    /**
     * -1 is the starting value and the value exit restores; other values come only from
     * setAppLaunched.
     */
    private int appLaunched = -1;

    private boolean isNeedGesture = false;

    private boolean gestureCheckState = false;
    
    private AppInfo appInfo;
    
    /**
     * Stays null until onCreate creates it, so addOrderUrl and getOrderUrl need onCreate to have
     * run first.
     */
    private  Map<String,String> orderUrlMap;
    
    public AppInfo getAppInfo(){
        // An empty appId returns null without a lookup; otherwise each call asks AppsManager again
        // and overwrites the cached appInfo field.
        if(Utils.isEmpty(appId)){
            return null;
        }
        appInfo=AppsManager.getInstance().getAppInfoByAppid(appId);
        
        return appInfo;
    }
    
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
    
    public void clearOrderUrlMap(){
    	if(orderUrlMap!=null){
    		orderUrlMap.clear();
    	}
    }
    
    public void addOrderUrl(String appid,String orderUrl){
   	 orderUrlMap.put(appid, orderUrl);
    }
    
    public String getOrderUrl(String appid){
   	 return  orderUrlMap.get(appid);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }



    public boolean isGestureCheckState() {
        return gestureCheckState;
    }

    public void setGestureCheckState(boolean gestureCheckState) {
        this.gestureCheckState = gestureCheckState;
    }

    public void setIsNeedGesture(boolean isNeedGesture) {
        this.isNeedGesture = isNeedGesture;
    }

    public boolean getIsNeedGesture() {
        return isNeedGesture;
    }

    public int getAppLaunched() {
        return appLaunched;
    }

    public void setAppLaunched(int appLaunched) {
        this.appLaunched = appLaunched;
    }

    @Override
    public void onCreate() {
        
        super.onCreate();
        
        // The tracking lists and the URL map are created here, before any activity can add to
        // them.
        orderUrlMap=new HashMap<String, String>();
        htmlFActivitys = new ArrayList<CommonActivity>();
        chargerActivities=new ArrayList<CommonActivity>();
        xmlActivities = new ArrayList<CommonActivity>();
        relateActivities = new ArrayList<Activity>();
        CrashHandler crashHandler = CrashHandler.getInstance(); // 注册crashHandler
        crashHandler.init(this);

        serviceManage = new ServiceManage();
        // Location is set up with the application context and a fetch is requested right away at
        // startup.
        GetMyLocation.getInstance().initLocation(getApplicationContext());
        GetMyLocation.getInstance().getLoc();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
    
    public void removeActivity(Activity activity){
    	if(activityList!=null && activityList.size()>0){
			// The contains guard makes removing an untracked activity a no-op; List.remove drops
			// only the first match, so an activity added twice stays listed once.
			if(activityList.contains(activity)){
				activityList.remove(activity);
			}
		}
    }

    public void addHtmlActivity(CommonActivity activity){
        htmlFActivitys.add(activity);
    }

    public void addxmlActivity(CommonActivity activity){
        xmlActivities.add(activity);
    }
    
    public void exit() {
        // Shutdown order is html screens, xml screens, the general stack, related screens, then
        // charge screens; each list is emptied after its activities are told to finish.
        exitHtmlActivity();
        exitXmlActivitys();
        for (Activity activity : activityList) {
            activity.finish();
        }
        for(Activity activity:relateActivities){
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        relateActivities.clear();
        clearChargesActivitys();
        chargerActivities.clear();

        activityList.clear();
        appLaunched = -1;

        // The saved phone prefixes the stored longitude and latitude keys, so only the coordinates
        // kept for that phone are blanked.
        String phone = DataStoreManager.getInstance().getDataFromPerference("phone", "");
        DataStoreManager.getInstance().setSharedPreference(phone + "_newLon", "");
        DataStoreManager.getInstance().setSharedPreference(phone + "_newLat", "");
        BaseGlobal.getInstance().checkServer = false;
    }

    public  void exitXmlActivitys(){
        for(CommonActivity commonActivity:xmlActivities){
            if(!commonActivity.isFinishing()){
                commonActivity.finish();
            }
        }
        xmlActivities.clear();
    }

    public void exitHtmlActivity(){

        for(CommonActivity commonActivity:htmlFActivitys){
            if(!commonActivity.isFinishing()){
                commonActivity.finish();
            }
        }
        htmlFActivitys.clear();
    }
    
    public void backToHomeActivity(){
        // Walks from the newest entry down and finishes every entry except index 0; with three
        // entries, indices 2 and 1 are finished while 0 stays open.
        for(int i=htmlFActivitys.size()-1;i>=0;i--){
            if(i>0){
                htmlFActivitys.get(i).finish();
            }
        }
        // All entries, including index 0, are then removed, so the surviving first screen is no
        // longer tracked in this list.
        int size = htmlFActivitys.size();
        for(int i=size-1;i>=0;i--){
            htmlFActivitys.remove(i);
        }
    }
    
    /**
     * 
     * @Title: backToHomePage
     * @Description 关闭除主菜单外的所有activity
     */
    public void backToHomePage(){
        for (Activity activity : activityList) {
            // Only MainMenuActivity instances survive; the list is not cleared, so finished
            // activities stay in it until removeActivity is called.
            if(!(activity instanceof MainMenuActivity)){
                activity.finish();
            }
        }
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public List<Activity> getActivityList() {
        return activityList;
    }
    
    public ServiceManage getSerViceManage() {
        return serviceManage;
    }

    private List<CommonActivity> chargerActivities;

    public void addchargeActivitie(CommonActivity commonActivity){

        // Duplicate adds are ignored, so clearChargesActivitys finishes each screen once.
        if(!chargerActivities.contains(commonActivity)){
            chargerActivities.add(commonActivity);
        }

    }


    public void clearChargesActivitys(){
        for(CommonActivity commonActivity:chargerActivities){
            if(commonActivity!=null && !commonActivity.isFinishing( )){
                commonActivity.finish();
            }
        }
        chargerActivities.clear();
    }

    private List<Activity> relateActivities;

    public void addRelateActivitie(Activity commonActivity){

        // Same duplicate guard as the charge list; RegistActivity registers itself here, so exit
        // and clearRelateActivitys close it.
        if(!relateActivities.contains(commonActivity)){
            relateActivities.add(commonActivity);
        }

    }

    public void clearRelateActivitys(){
        for(Activity commonActivity:relateActivities){
            if(commonActivity!=null && !commonActivity.isFinishing( )){
                commonActivity.finish();
            }
        }
        relateActivities.clear();
    }

    private List<CommonActivity> xmlActivities;

    private List<CommonActivity> htmlFActivitys;
}
