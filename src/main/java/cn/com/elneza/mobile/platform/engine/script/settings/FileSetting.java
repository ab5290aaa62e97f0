/*
 * Holds the engine's file layout and fixed key names in one process-wide instance. Every path is
 * built from rootDir, which only init sets, so init must run before any path getter is called.
 * Until then the returned paths begin with the text "null". Per-app paths all follow
 * apps/appid/..., so a package unzipped there is found by the manifest, script, layout and res
 * getters.
 */
package cn.com.elneza.mobile.platform.engine.script.settings;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Where the installed app packages, downloads and logs live, and the fixed keys the engine uses.
 */
public class FileSetting extends AbstractAppsSetting {
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static FileSetting instance = null;
	private String rootDir;

	public static FileSetting getInstance() {
		// The whole null check runs under the class lock, so two threads calling at once still get
		// the same instance.
		synchronized (FileSetting.class) {
			if (instance == null) {
				instance = new FileSetting();
			}
		}
		return instance;
	}

	private FileSetting() {
	}

	@Override
	public void init(Context context) {
		// The apps and down dirs must exist before packages are copied and unzipped into them.
		rootDir = context.getFilesDir().getPath();
		// mkdirs ignores folders that already exist, so calling init again only resets rootDir.
		new File(getAppsDir()).mkdirs();
		new File(getDownDir()).mkdirs();
	}

	/** Each app package is unzipped into a folder named by its appid under this dir. */
	public String getAppsDir() {
		return rootDir + "/apps";
	}

	public String getDownDir() {
		return rootDir + "/down";
	}

	public String getManifest(String appid) {
		return getAppsDir() + "/" + appid + "/manifest.xml";
	}

	public String getAppsScriptDir(String appid) {
		return getAppsDir() + "/" + appid + "/script";
	}

	public String getLayoutPhoneDir(String appid) {
		return getAppsDir() + "/" + appid + "/layout";
	}

	public String getAppsResArrayDataDir(String appid) {
		return getAppsDir() + "/" + appid + "/res/values/array.xml";
	}

	public String getAppsResStringDataDir(String appid) {
		return getAppsDir() + "/" + appid + "/res/values/string.xml";
	}

	public String getAppsResDimensDataDir(String appid) {
		return getAppsDir() + "/" + appid + "/res/values/dimens.xml";
	}

	/** Ends with "/", since callers append the image name directly. */
	public String getAppsResImgDir(String appid) {
		return getAppsDir() + "/" + appid + "/res/img/";
	}

	public String getLogPathFile() {
		// Nothing here creates the log folder, unlike apps and down.
		return rootDir + "/log/access.log";
	}

	public String getLogPathFileInDebugModle() {
		return rootDir + "/log/debug.log";
	}

	/** On external storage, so the package installer can read the downloaded apk. */
	public String getApkUpdatePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/19e/apk";
	}

	/** The appid of the shared package whose views and memory every app may use. */
	public String publicResKey() {
		return "public";
	}

	/** Folder that zips made on a Mac carry; it is no app. */
	public String __macx() {
		return "__macosx";
	}

	/** Lower-case folder names under the apps dir that are not listed as apps. */
	public Set<String> getFilterString() {
		// A fresh set is built on every call, so a caller may change it without affecting later
		// calls.
		Set<String> filter = new HashSet<String>();
		filter.add(__macx());
		filter.add(publicResKey());
		return filter;
	}

	public String getAgentLoginKey() {
		return "AgentLogin";
	}

	public String getRememberAccountKey() {
		return "RememberAccount";
	}

	public String getFirstOrderKey() {
		return "isFirstIntoOrderView";
	}
}
