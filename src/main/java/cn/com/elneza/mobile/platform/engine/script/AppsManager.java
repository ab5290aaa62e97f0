/*
 * Keeps one process-wide cache of script-driven apps, keyed by app id and built from files
 * unpacked under the apps directory. initSteup copies each bundled asset zip to the download
 * directory and unpacks it. init or loadFileByAppId then parses each app's resource, manifest,
 * script and layout XML into an AppBean, using the shared appBean field as the app being filled.
 * Callers then build views from cached layouts, look up strings, dimens and images, and run
 * expression scripts whose actions go to a registered InvokeCallBack. A context must be set
 * through init or initSteup before scripts load, since script parsing uses it.
 */
package cn.com.elneza.mobile.platform.engine.script;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.script.bean.ActionBean;
import cn.com.elneza.mobile.platform.engine.script.bean.AppBean;
import cn.com.elneza.mobile.platform.engine.script.bean.AppInfo;
import cn.com.elneza.mobile.platform.engine.script.bean.ArrayResources;
import cn.com.elneza.mobile.platform.engine.script.bean.ExpressionScript;
import cn.com.elneza.mobile.platform.engine.script.bean.InvokeCallBackBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CallBackBean;
import cn.com.elneza.mobile.platform.engine.script.parser.ArrayDataScriptParser;
import cn.com.elneza.mobile.platform.engine.script.parser.DimensScriptParser;
import cn.com.elneza.mobile.platform.engine.script.parser.ExpressionScriptParser;
import cn.com.elneza.mobile.platform.engine.script.parser.LayoutScriptParser;
import cn.com.elneza.mobile.platform.engine.script.parser.ManifestScriptParser;
import cn.com.elneza.mobile.platform.engine.script.parser.StringDataScriptParser;
import cn.com.elneza.mobile.platform.engine.script.settings.AppsDataSetting;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.FileUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.NinePatchUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.BaseModule;
import cn.com.elneza.mobile.platform.engine.script.view.widget.ViewWidget;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 管理所有应用
 */
public class AppsManager {
    /**
     * Lazily created by getInstance; the same manager, with its cache and callback, serves every
     * caller.
     */
    private static AppsManager instance = null;
    /**
     * Only files ending with this suffix are parsed by loadFile; any other file in script and
     * layout folders is skipped.
     */
    private String xmlSuffix = ".xml";
    /**
     * Passed as the suffix argument to FileUtils.getDifferentDisplayImagePath when image paths are
     * built from a bare file name.
     */
    private String pngSuffix = ".png";
    /**
     * Loaded apps keyed by app id; entries are added by loadFileByAppId and removed only by
     * removeApp.
     */
    private Map<String,AppBean> appsBean;
    /**
     * The app currently being loaded: loader helpers write into it, and the getCurrentBean methods
     * read whichever app was loaded last.
     */
    private AppBean appBean;
    /**
     * Set by init or initSteup; scriptFile hands it to each ExpressionScriptParser.
     */
    private Context context;
    /**
     * Receives each action during invokeExpression; while it is null, every action counts as
     * succeeded.
     */
    private InvokeCallBack invokeCallBack;
    private FileSetting fileSetting = FileSetting.getInstance();
    private AppsDataSetting appsSetting = AppsDataSetting.getInstance();
    
    private AppsManager(){
        appsBean = new HashMap<String, AppBean>();
    }
    
    /**
     * 获取本类实例
     * @return
     */
    public static AppsManager getInstance(){
        // The lock is taken on every call, so concurrent first calls still create only one
        // instance.
        synchronized (AppsManager.class) {
            if(instance==null){
                instance = new AppsManager();
            }
        }
        return instance;
    }
    

    /**
     * 初始化解压应用压缩包至指定目录
     */
    public void initSteup(Context context){
        this.context = context;
        // Each listed id must match an asset named after the id with a .zip suffix.
        List<String> apps  = appsSetting.getInitApps();
        for(String appid:apps){
            InputStream ins = null;
            try {
                ins = context.getAssets().open(appid + ".zip");
                // The asset is first copied into the download directory, and unpacking happens
                // only when the copy reports success.
                boolean f = FileUtils.moveZipFileToDownDir(ins,appid);
                if(f){
                    String zipFile = FileSetting.getInstance().getDownDir()+ "/" + appid + ".zip";
                    String outputDir = FileSetting.getInstance().getAppsDir();
                    // Unpacks the copied zip into the apps directory, then deletes the copy so the
                    // download directory keeps no leftover archive.
                    FileUtils.unZipFile(zipFile, outputDir);
                    FileUtils.deleteFile(zipFile);
                }
            } catch(IOException e) {
                e.printStackTrace();
            } finally{
            	// Closes the asset stream whether or not the copy succeeded; a failure to close is
            	// only logged.
            	if(ins != null){
            		try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            }
        }
    }
    
    /**
     * 判断解压是否完成
     * @return
     */
    public boolean isSteup(Context cxt){
        // The stored value is the app version name recorded at the last check; when nothing is
        // stored, the default is empty.
        String isUnZip = DataStoreManager.getInstance().getDataFromPerference("unzip","");
        String oldVersion = AndroidInfoUtils.getVersionName(cxt);
        boolean f = false;
        // Example: stored 1.2 with current 1.2 goes on to check the apps directory; stored 1.2
        // with current 1.3, or nothing stored, records 1.3 and returns false.
        if(ModelUtils.hasLength(isUnZip)&&oldVersion.equals(isUnZip)){
            File file = new File(fileSetting.getAppsDir());
            // A missing or empty apps directory counts as not unpacked even when the versions
            // match, and in that case the preference is left as it is.
            if(file.listFiles()==null||file.listFiles().length==0){
                f = false;
            } else {
                f = true;
            }
        }else{
            DataStoreManager.getInstance().setSharedPreference("unzip", oldVersion);
        }
        return f;
    }
    
    /**
     * 获取当前存在的解压应用包
     * @return
     */
    public List<String> getCurrentApps(){
        // Returns an empty list rather than null when the apps directory is missing or empty.
        List<String> apps = new ArrayList<String>();
        File file = new File(fileSetting.getAppsDir());
        File[] listFiles = file.listFiles();
        if(listFiles!=null&&listFiles.length>0){
            Set<String> filterSet = fileSetting.getFilterString();
            for(File app:listFiles){
                String name = app.getName();
                // Names are lowercased only for the filter check; the original name is what gets
                // added.
                if(!filterSet.contains(name.toLowerCase())){
                    apps.add(name);
                }
            }
            return apps;
        } else {
            return apps;
        }
    }
    
    /**
     * 初始化
     */
    public void init(Context context){
        // The context must be set before loadFiles runs, because script parsing passes it to each
        // parser.
        this.context = context;
        loadFiles();
    }
    
    /**
     * 加载相关文件，信息
     */
    private void loadFiles(){
        File file = new File(fileSetting.getAppsDir());
        File[] files = file.listFiles();
        // listFiles gives null when the apps directory is absent, and then nothing loads.
        if(files==null){
            return;
        }
        // Every entry name, file or folder, is treated as an app id; unlike getCurrentApps, no
        // filter set is applied here.
        for(File f:files){
            String appid = f.getName();
            loadFileByAppId(appid);
        }
    }
    
    /**
     * 加载指定目录
     * @param path
     */
    private void loadFile(String path,FileOperator fileOperator){
        File file = new File(path);
        File[] files = file.listFiles();
        if(files==null){
            return;
        }
        for(File f:files){
            // Walks sub-folders depth first, handing only .xml files to fileParser with the same
            // operator.
            if(f.isDirectory()){
                loadFile(f.getPath(),fileOperator);
            } else {
                if(f.getName().endsWith(xmlSuffix)){
                    fileParser(f,fileOperator);
                }
            }
        }
    }
    
    /**
     * 解析文件
     * @param file
     * @param fileOperator
     */
    private void fileParser(File file,FileOperator fileOperator){
        switch (fileOperator) {
        case script:
            scriptFile(file, context);
            break;
        case layout:
            layoutFile(file);
            break;
        default:
            break;
        }
    }
    
    /**
     * 处理，加载脚本文件
     * @param file
     */
    private void scriptFile(File file,Context context){
        // Reads the app id from appBean, so this only works while loadFileByAppId has the bean for
        // that app in place.
        ExpressionScriptParser script = new ExpressionScriptParser(appBean.getAppid(),context);
        // setExpre is called once for each script file found.
        appBean.setExpre(script.parser(file.getPath()));
    }
    
    /**
     * 读取布局文件
     * @param file
     */
    private void layoutFile(File file){
        String fileName = file.getName();
        // The layout key is the file name up to the first dot, so main.xml and main.land.xml both
        // give the key main.
        appBean.setLayout(fileName.substring(0, fileName.indexOf(".")), file.getPath());
    }
    
    /**
     * 根据应用名加载相关文件，并缓存
     * @param appid
     */
    public void loadFileByAppId(String appid) {
        // Returns without loading when the lowercased id equals fileSetting.__macx(), leaving the
        // cache unchanged.
        if(ModelUtils.hasLength(appid)){
            String temp = appid.toLowerCase();
            if(temp.equals(fileSetting.__macx())){
                return;
            }
        }
        // A fresh bean replaces the shared one, so the helpers below write only into this app.
        appBean = new AppBean();
        appBean.setAppid(appid);
        // Loading runs in this order: resources, manifest, scripts, then layouts. Each step reads
        // its paths from FileSetting for this id and skips anything missing.
        loadResourcesFiles(appid);
        String manifest = fileSetting.getManifest(appid);
        loadManifest(manifest,appid);
        String scriptPath = fileSetting.getAppsScriptDir(appid);
        loadFile(scriptPath,FileOperator.script);
        String layoutPath = fileSetting.getLayoutPhoneDir(appid);
        loadFile(layoutPath,FileOperator.layout);
        if(appBean!=null){
            // Reloading an id replaces its earlier bean in the cache.
            appsBean.put(appBean.getAppid(), appBean);
        }
    }
    
    /**
     * 加载应用信息
     * @param manifest
     */
    private void loadManifest(String manifest,String appid){
        File file = new File(manifest);
        // Without a manifest file the app still loads, just with no AppInfo set.
        if(file.exists()){
            appBean.setAppInfo(ManifestScriptParser.getAppInfoByParser(file,appid));
        }
    }
    
    /**
     * 加载资源信息
     * @param appid
     */
    private void loadResourcesFiles(String appid){
        String arrayFile = fileSetting.getAppsResArrayDataDir(appid);
        String stringFile = fileSetting.getAppsResStringDataDir(appid);
        String dimensFile = fileSetting.getAppsResDimensDataDir(appid);
        // The three resource files are parsed independently; a missing one is skipped and leaves
        // that resource unset.
        loadResourcesFile(arrayFile, ScriptOperator.array);
        loadResourcesFile(stringFile, ScriptOperator.string);
        loadResourcesFile(dimensFile, ScriptOperator.dimens);
    }
    
    /**
     * 加载资源信息
     * @param path
     * @param operator
     */
    private void loadResourcesFile(String path,ScriptOperator operator){
        File file = new File(path);
        if(!file.exists()){
            return;
        }
        switch (operator) {
        case array:
            appBean.setResources(ArrayDataScriptParser.scriptResources(file));
            break;
        case string:
            appBean.setKey_value(StringDataScriptParser.getStringResources(file));
            break;
        case dimens:
            appBean.setDimensMap(DimensScriptParser.getDimensResources(file));
        default:
            break;
        }
    }
    
    /**
     * 执行指定表达式
     * @param expressionId
     */
    public void invokeExpression(String appid,String expressionId){
        // Runs the expression's actions in list order; an unknown app id or expression id does
        // nothing.
        Map<String,ExpressionScript> expre  = getExpressionByAppId(appid);
        if(expre!=null){
            ExpressionScript expressionScript = expre.get(expressionId);
            if(expressionScript!=null){
                List<ActionBean> list = expressionScript.getListAction();
                // Example: with actions a1, a2 and a3, where the callback answers false for a2,
                // a2's false expression runs, then the loop returns and a3 never runs. Null
                // entries are skipped.
                for(ActionBean bean:list){
                     if(bean!=null){
                       boolean flag = invokeAction(appid,bean.getAction());
                       if(!flag){
                           return;
                       }
                     }
                }
            }
        }
    }
    
    /**
     * 调用方法
     * @param appid 应用id
     * @param obj 操作方法对象
     */
    private boolean invokeAction(String appid,Object obj){
        // Returns true to let invokeExpression continue and false to stop it.
        boolean flag = true;
        if(invokeCallBack!=null){
            try{
                // A null callback result throws on the next line and is treated as failure; a
                // non-null result whose value is null counts as success and runs no branch.
                InvokeCallBackBean callBack = invokeCallBack.invokeValueBack(obj);
                CallBackBean callBackBean = callBack.getCallBack();
                if(callBack.getValue()!=null){
                    // True runs the optional true expression recursively in the same app, then
                    // lets the outer list continue.
                    if(callBack.getValue()){
                        if(callBackBean!=null&&ModelUtils.hasLength(callBackBean.getTrueExpression())){
                            invokeExpression(appid,callBackBean.getTrueExpression());
                        }
                    } else {
                        if(callBackBean!=null&&ModelUtils.hasLength(callBackBean.getFalseExpression())){
                            invokeExpression(appid,callBackBean.getFalseExpression());
                        }
                        // False stops the outer list even when no false expression is set.
                        flag = false;
                    }
                }
            }catch(Exception e){
                // Any exception from the callback or from a nested expression is logged and
                // treated as failure.
                e.printStackTrace();
                flag = false;
            }
        }
        return flag;
    }
    
    /**
     * 处理回调相关逻辑
     * @param obj
     */
    public void invokeActionBean(Object obj){
        // Passes the object straight to the callback and drops its result, so no branch expression
        // runs; a callback must be registered first.
        invokeCallBack.invokeValueBack(obj);
    }
    
    /**
     * 通过应用id获取表达式
     * @param appid
     * @return
     */
    private Map<String,ExpressionScript> getExpressionByAppId(String appid){
        Map<String,ExpressionScript> expre = null;
        // Gives null for an app id that is not loaded, which invokeExpression treats as nothing to
        // run.
        if(appsBean.get(appid)!=null){
            expre = appsBean.get(appid).getExpre();
        }
        return expre;
    }
    
    /**
     * 获取首页视图
     * @param appid
     * @param context
     * @return
     */
    public View getFirstView(String appid,Context context){
        LayoutScriptParser parser = new LayoutScriptParser(context,appid);
        // The app must already be loaded; FileUtils picks the path for the key main from the app's
        // layout map.
        String path = FileUtils.getDifferentDisplayLayoutPath("main",appsBean.get(appid).getLayout());
        View view = parser.makeView(path, "main");
        // The parser's view types and modules are stored on the app bean, so getViewType,
        // getListBaseModule and clear can reach them later.
        appsBean.get(appid).setViewType(parser.getViewType());
        // The root view must be a ViewWidget, or the cast fails.
        appsBean.get(appid).addBaseModule((ViewWidget)view, parser.getListBaseModule());
        return view;
    }
    
    public Map<String,BaseModule> getViewType(String appid){
        // Null for an app that is not loaded.
        return appsBean.get(appid)!=null?appsBean.get(appid).getViewType():null;
    }
    
    /**
     * 获取视图
     * @param appid
     * @param context
     * @param name
     * @return
     */
    public View getViewByFileNameWithoutSuffix(String appid,Context context,String name){
        LayoutScriptParser parser = new LayoutScriptParser(context,appid);
        String path = FileUtils.getDifferentDisplayLayoutPath(name, appsBean.get(appid).getLayout());
        // Same steps as getFirstView, with the caller's layout name in place of main.
        View view = parser.makeView(path, name);
        appsBean.get(appid).setViewType(parser.getViewType());
        appsBean.get(appid).addBaseModule((ViewWidget)view, parser.getListBaseModule());
        return view;
    }
    
    /**
     * 获取相对布局文件
     * @param appid
     * @param context
     * @param name
     * @return
     */
    public View getRelatvieViewByFileNameWithoutSuffix(String appid,Context context,String name){
        LayoutScriptParser parser = new LayoutScriptParser(context,appid);
        String path = FileUtils.getDifferentDisplayLayoutPath(name, appsBean.get(appid).getLayout());
        // Builds a relative root view, so the module list is registered against a plain View
        // without the ViewWidget cast.
        View view = parser.makeRelativeRootView(path);
        appsBean.get(appid).setViewType(parser.getViewType());
        appsBean.get(appid).addBaseModule(view, parser.getListBaseModule());
        return view;
    }
    
    /**
     * 添加回调处理函数
     * @param icb
     */
    public void addInvokeCallBack(InvokeCallBack icb){
        // Only one callback is held; a new registration replaces the old one.
        invokeCallBack = icb;
    }
    
    /**
     * 该应用是否存在
     * @param appid
     */
    public boolean isExist(String appid){
        return appsBean.get(appid)!=null;
    }
    
    /**
     * 通过文件名获取Bitmap
     * @param appid
     * @param pathName
     * @return
     */
    public Bitmap getBitmapByFileName(String appid,String pathName){
        // The image path is built from the app's image folder, the file name and the .png suffix.
        String path = FileUtils.getDifferentDisplayImagePath(fileSetting.getAppsResImgDir(appid), pathName, pngSuffix);
        Bitmap bitmap = null;
        try{
            // Any decoding exception is logged and null is returned.
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
        }catch(Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * 通过文件名获取Drawable
     * @param appid
     * @param pathName
     * @return
     */
    public Drawable getDrawableByFileName(String appid,String pathName,Context context){
        String path = FileUtils.getDifferentDisplayImagePath(fileSetting.getAppsResImgDir(appid), pathName, pngSuffix);
        Drawable drawable = null;
        try{
            // Decoded through NinePatchUtils using the given context's resources; failures are
            // logged and give null.
            drawable = NinePatchUtils.getInstance().decodeFromFile(path,context.getResources());
        }catch(Exception e){
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 获取单应用
     * @return
     */
    public String getSingleAppid(){
        return appsSetting.getSingleAppId();
    }
    
    /**
     * 删除指定应用
     * @param appid
     */
    public void removeApp(String appid){
        appsBean.remove(appid);
        // Drops the cached bean and deletes the app's folder under the apps directory.
        FileUtils.deleteDir(fileSetting.getAppsDir()+"/"+appid);
    }
    
    /**
     * 清空指定应用
     * @param appid
     */
    public void clear(String appid){
        // Keeps the app loaded but clears its view types and modules; unknown ids are ignored.
        if(appsBean.get(appid)!=null){
            appsBean.get(appid).clearViewType();
            appsBean.get(appid).removeAllModule();
        }
    }
    
    /**
     * 移除CallBack
     */
    public void removeInvokeCallBack(InvokeCallBack cb){
        invokeCallBack = null;
    }
    
    /**
     * 获取模块列表
     */
    public List<BaseModule> getListBaseModule(String appid, View view){
       // The app must be loaded, or this throws.
       return appsBean.get(appid).getListBaseModule(view);
    }
    
    /**
     * 移除指定模块
     * @param appid
     * @param view
     */
    public void removeListModule(String appid,ViewWidget view){
        appsBean.get(appid).removeListBaseModule(view);
    }
    
    /**
     * 回调接口
     */
    public interface InvokeCallBack{
        /**
         * The returned bean's value decides the flow: true continues, false stops the running
         * expression, and null continues. Its CallBackBean may name a branch expression to run.
         */
        public InvokeCallBackBean invokeValueBack(Object obj);
    }
    
    /**
     * 文件操作
     */
    enum FileOperator{
        //脚本文件
        script,
        //布局文件
        layout
    }
    
    /**
     * 脚本文件操作
     */
    enum ScriptOperator{
        //数组
        array,
        //字符串
        string,
        //尺寸
        dimens
    }
    
    /**
     * 获取指定应用所有资源数组
     * @param appid
     * @return
     */
    public Map<String,ArrayResources> getResourcesItems(String appid){
        // The app must be loaded, or this throws.
        return appsBean.get(appid).getResources();
    }
    
    /**
     * 通过所需要资源key获取字符串
     * @param stringKey
     * @return
     */
    public String getStringKeyValue(String appid,String stringKey){
        String value = "";
        // Only keys starting with string/ are looked up; any other text is returned unchanged. For
        // example, string/title looks up title, while Hello returns Hello.
        if(ModelUtils.hasLength(stringKey)&&stringKey.startsWith("string/")){
            // replaceAll removes every occurrence of string/, not just the prefix, so
            // string/a/string/b becomes a/b.
            String key = stringKey.replaceAll("string/", "");
            try{
               // A missing app or string map throws here and is caught, leaving the empty string;
               // a missing key gives null.
               value = appsBean.get(appid).getKey_value().get(key);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            value = stringKey;
        }
        return value;
    }
    
    /**
     * 获取尺寸
     * @param appid
     * @param stringKey
     * @return
     */
    public String getDimenValue(String appid,String stringKey){
        String value = "";
        // Same rules as getStringKeyValue, using the dimen/ prefix and the app's dimens map.
        if(ModelUtils.hasLength(stringKey)&&stringKey.startsWith("dimen/")){
            String key = stringKey.replaceAll("dimen/", "");
            try{
               value = appsBean.get(appid).getDimensMap().get(key);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            value = stringKey;
        }
        return value;
    }
    
    /**
     * 通过所需要资源key获取字符串(仅当前层)
     * @param stringKey
     * @return
     */
    public String getCurrentBeanStringKey_Value(String stringKey){
        // Like getStringKeyValue, but reads the shared appBean, which holds the app loaded most
        // recently, instead of looking an app up by id.
        String value = "";
        if(ModelUtils.hasLength(stringKey)&&stringKey.startsWith("string/")){
            String key = stringKey.replaceAll("string/", "");
            try{
               value = appBean.getKey_value().get(key);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            value = stringKey;
        }
        return value;
    }
    
    /**
     * 获取尺寸(仅当前层)
     * @param stringKey
     * @return
     */
    public String getCurrentBeanDimens(String stringKey){
        // Same as getCurrentBeanStringKey_Value, using the dimen/ prefix and the dimens map.
        String value = "";
        if(ModelUtils.hasLength(stringKey)&&stringKey.startsWith("dimen/")){
            String key = stringKey.replaceAll("dimen/", "");
            try{
               value = appBean.getDimensMap().get(key);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            value = stringKey;
        }
        return value;
    }
    
    /**返回应用相关信息
     * @param appid
     * @return
     */
    public AppInfo getAppInfoByAppid(String appid){
        if(appsBean.get(appid)==null){
            // Loads the app on a cache miss, so the first call may parse all of its files.
            loadFileByAppId(appid);
        }
        return appsBean.get(appid).getAppInfo();
    }
}
