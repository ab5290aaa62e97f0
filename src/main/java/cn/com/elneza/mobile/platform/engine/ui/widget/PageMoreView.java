/*
 * Builds the "more" settings page: OnResume binds its buttons and two switches, restores their
 * state and the red-point badge from DataStoreManager preferences, and sends every click to
 * onClick. Update checks go out through the host activity's requestHttp; requestSucess or
 * requestFail then shows an update offer or a no-update dialog. Accepting the offer opens a
 * download dialog whose initView starts a DownRandomAccessFile task on TaskEngine; worker progress
 * reaches the views through progressBarListener and the handler, and a finished download launches
 * the installer. Change-account and exit dialogs clear the stored login data and reset the push
 * tag to "visitor".
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.jpush.JPushSetTag;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.script.settings.FileSetting;
import cn.com.elneza.mobile.platform.engine.script.utils.AndroidInfoUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.GestureUtil;
import cn.com.elneza.mobile.platform.engine.ui.activity.gesture.Switch;
import cn.com.elneza.mobile.platform.engine.ui.activity.more.AboutActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.more.FeedBackActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.more.HelpActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.twodimensioncode.TwoDimensionCodeActivity;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.DownRandomAccessFile;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.DownZipBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.ResultList;
import cn.com.elneza.mobile.platform.engine.ui.listener.CallBackE9payBeanListener;
import cn.com.elneza.mobile.platform.engine.ui.listener.ProgressBarListener;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractActivity;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.BaseApplication;
import cn.brivavex.e.store.activity.LoginActivity;
import cn.brivavex.e.store.activity.MainMenuActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Fields bound in OnResume are reused on every later click; the download widgets (pDialog,
 * percentTv, fileSizeTv, cancelBtn) are only set once the download dialog's initView has run.
 */
public class PageMoreView extends PageCommonView implements View.OnClickListener,
		Switch.SwitchChangeListener {

	private Button pageMoreUpdate;
	private Button pageMoreFeedBack, pageMoreHelp, pageMoreAbout;
	private Button pageChangeAccount, pageSafeQuit;
	private Switch runIconSwitch;
	private DataStoreManager dataManager;
	private Map<String, String> updateMap;
	/**
	 * Filled from the server's forceUpFlg; "1" turns the update dialog's right button into an exit
	 * that closes the app, and any other value just closes the dialog.
	 */
	private String forceUpFlg = "0";
	/**
	 * Every constructor casts the given Context to AbstractActivity, so the view can only be
	 * inflated inside one; any other Context throws ClassCastException.
	 */
	private AbstractActivity context;
	private TextView percentTv;
	private ProgressBar pDialog;
	private Button cancelBtn;
	private ImageView runIconRedPoint;
	private Button safeExit;
	private TextView fileSizeTv;
	private DownRandomAccessFile downAPKRandomAccessFile;
	private Button twoDimensionCode;
	/**
	 * Handle returned by TaskEngine for the running download, kept so stopDownNewApk can cancel
	 * it.
	 */
	private Future<?> downFuture;
	public static final String RUN_STATE_ICON = "runStateIcon";
	/**
	 * Preference that drives the red point; it reads as true when absent, so the badge shows until
	 * the run-icon switch is first changed.
	 */
	public static final String RUN_STATE_IS_NEW = "runIconIsNew";
	public static final String YUNYIN_STATE_INCON = "YunyinStateIcon";
	private Switch yuyinStateSwitch;

	public PageMoreView(Context context) {
		super(context);
		this.context = (AbstractActivity) context;
	}

	public PageMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (AbstractActivity) context;
	}

	public PageMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (AbstractActivity) context;
	}

	@Override
	public int onCreateLayout() {
		// 新版的More界面
		return R.layout.page_more_new;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void OnResume() {
		// Views are looked up and listeners attached on every resume, so switch positions and the
		// badge always reflect the latest stored preferences.
		twoDimensionCode = (Button) findViewById(R.id.page_more_two_dimension_code);
		pageMoreUpdate = (Button) findViewById(R.id.page_more_updata_btn);
		pageMoreFeedBack = (Button) findViewById(R.id.page_more_feedback_btn);
		pageMoreHelp = (Button) findViewById(R.id.page_more_help_btn);
		pageMoreAbout = (Button) findViewById(R.id.page_more_about_btn);
		pageChangeAccount = (Button) findViewById(R.id.page_more_change_account);
		pageSafeQuit = (Button) findViewById(R.id.page_more_safe_quit);

		runIconSwitch = (Switch) findViewById(R.id.run_icon_switch);
		yuyinStateSwitch = (Switch) findViewById(R.id.yuyin_state_switch);
		safeExit = (Button) findViewById(R.id.safe_exit);
		runIconSwitch.setSwitchChangeListener(this);
		yuyinStateSwitch.setSwitchChangeListener(this);

		runIconSwitch.setAutoChange();
		yuyinStateSwitch.setAutoChange();
		// The run-icon switch defaults to off when no value is stored (getState uses false), while
		// the voice switch defaults to on.
		runIconSwitch.setOn(getState(RUN_STATE_ICON));
		yuyinStateSwitch.setOn(getDataStoreManager().getBooleanFromPerference(
				YUNYIN_STATE_INCON, true));
		runIconRedPoint = (ImageView) findViewById(R.id.red_point);
		addLisnter();

		// Passing false refreshes only the badge; the host activity is not asked to update on
		// resume.
		updateView(false);
	}

	// 更新视图
	private void updateView(boolean toAnalytics) {
		boolean isNew = getDataStoreManager().getBooleanFromPerference(
				RUN_STATE_IS_NEW, true);
		if (isNew) {
			runIconRedPoint.setVisibility(View.VISIBLE);
		} else {
			runIconRedPoint.setVisibility(View.INVISIBLE);
		}
		if (toAnalytics) {
			// Only stateChange passes true, so the host view is refreshed after a user toggle and
			// not during OnResume.
			activity.updateView();
		}
	}

	// 保存状态
	private void saveState(String key, boolean isOn) {
		getDataStoreManager().setSharedPreference(key, isOn);
	}

	public DataStoreManager getDataStoreManager() {
		// Fetches the singleton on each call and also caches it in dataManager; stateChange uses
		// that cached field, so it relies on OnResume having called this first.
		dataManager = DataStoreManager.getInstance();
		return dataManager;
	}

	// 查询状态
	private boolean getState(String key) {
		// A key that was never stored reads as false.
		return getDataStoreManager().getBooleanFromPerference(key, false);
	}

	private void addLisnter() {
		pageMoreUpdate.setOnClickListener(this);
		pageMoreFeedBack.setOnClickListener(this);
		pageMoreHelp.setOnClickListener(this);
		pageMoreAbout.setOnClickListener(this);
		pageChangeAccount.setOnClickListener(this);
		pageSafeQuit.setOnClickListener(this);
		safeExit.setOnClickListener(this);
		twoDimensionCode.setOnClickListener(this);
	}

	@Override
	public void OnDestroy() {
	}

	// 退出的确认框
	private void showExitDialog() {
		DialogWidgetBean bean = new DialogWidgetBean();
		bean.setContent(context.getString(R.string.str_exit_app));
		bean.setTitle(context.getString(R.string.alert_title));
		bean.setLeftButtonString(context.getString(R.string.str_ok));
		bean.setRightButtonString(context.getString(R.string.str_no));
		bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

			@Override
			public void dialogRightClick(View view) {
				context.hiddenDialog();
			}

			@Override
			public void dialogLeftClick(View view) {
				// On confirm the dialog is hidden first, then the app is shut down, the stored
				// login is cleared and the push tag is set to "visitor" with an empty alias.
				context.hiddenDialog();
				exitApp();
				cancelLogin();
				JPushSetTag.getInstance().setTagAndAlias(context, "visitor", "");
			}

			@Override
			public void dialogCenterClick(View view) {
			}

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
				// The back key only dismisses the dialog, the same as the right button.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					context.hiddenDialog();
				}
			}
		});
		context.showDialog(bean);
	}

	/** Closes the app as safe exit does: launch state reset, service finished, activities ended. */
	private void exitApp() {
		((BaseApplication) context.getApplication()).setAppLaunched(-1);
		((BaseApplication) context.getApplication())
				.getSerViceManage().finishService();
		((BaseApplication) context.getApplication()).exit();
		// After the application exits, the host is told not to add its status-bar icon.
		context.setNeedAddIconInStateBar(false);
	}

	// 切换账号的确认框

	private void showChangeAccountDialog() {
		DialogWidgetBean bean = new DialogWidgetBean();
		bean.setContent(context.getString(R.string.str_logout));
		bean.setTitle(context.getString(R.string.alert_title));
		bean.setLeftButtonString(context.getString(R.string.str_ok));
		bean.setRightButtonString(context.getString(R.string.str_no));
		bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

			@Override
			public void dialogRightClick(View view) {
				context.hiddenDialog();
			}

			@Override
			public void dialogLeftClick(View view) {

				DataStoreManager dataManager = DataStoreManager.getInstance();
				// The gesture password is emptied before GestureUtil.saveGestureState runs, so the
				// saved gesture state is based on the cleared password.
				dataManager.setSharedPreference("gesture_pwd", "");
				GestureUtil.saveGestureState(dataManager);
				context.hiddenDialog();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				cancelLogin();
				// After the login screen starts and the stored user is cleared, a tap is simulated
				// on the host's view with id text1.
				context.findViewById(R.id.text1).performClick();
				JPushSetTag.getInstance().setTagAndAlias(context, "visitor", "");
			}

			@Override
			public void dialogCenterClick(View view) {
			}

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					context.hiddenDialog();
				}
			}
		});
		context.showDialog(bean);
	}

	/**
	 * 注销方法 设置存储项 username是普通用户登录名， usertype用户类型， employeeUser 员工登录名
	 * w_login_name 工号
	 */

	public void cancelLogin() {
		// Resets the stored user to type "1" with empty names, turns the gesture lock off, and
		// mirrors the type in the static MainMenuActivity.userType so memory and storage agree.
		DataStoreManager.getInstance().setSharedPreference(
				"usertype", "1");
		DataStoreManager.getInstance().setSharedPreference(
				"username", "");
		DataStoreManager.getInstance().setSharedPreference("gesture_state", false);
		DataStoreManager.getInstance().setSharedPreference("gesture_pwd", "");
		DataStoreManager.getInstance().setSharedPreference(
				"employeeUser", "");
		DataStoreManager.getInstance().setSharedPreference(
				"w_login_name", "");

		MainMenuActivity.userType = "1";
	}

	@Override
	public void init() {
	}

	private void checkUpdate() {
		// The reply comes back through requestSucess or requestFail, which pick it out by the same
		// dispatch code "050100" and command "1"; the request carries the app id and the installed
		// version name.
		RequestBean bean = new RequestBean();
		bean.setDispCode("050100");
		bean.setCmdCode("1");
		bean.setSaveMemory(false);
		Params params = new Params();
		params.setParams("appid", "YOUR_APP_ID");
		params.setParams("curApkVerNumber",
				AndroidInfoUtils.getVersionName(context));
		bean.setParams(params);
		context.requestHttp(bean);

	}

	private void showUpdateDialog(Map<String, String> resultMap) {

		// Kept because downNewApk later reads apkPath and apkLongth from this map; it must be set
		// before the download dialog opens.
		updateMap = resultMap;

		forceUpFlg = resultMap.get("forceUpFlg");
		DialogWidgetBean bean = new DialogWidgetBean();
		// The update_dialog_content template is filled with the new version, the size and the
		// function notes, with the notes rendered from HTML first.
		String content = String.format(
				getResources().getString(R.string.update_dialog_content),
				resultMap.get("newVerNum"), resultMap.get("apkSize"),
				Html.fromHtml(resultMap.get("funtionExplain")));
		bean.setContent(content);
		bean.setTitle(getResources().getString(R.string.update_dialog_title));
		bean.setLeftButtonString(getResources().getString(
				R.string.update_dialog_left_btn));

		// When forceUpFlg is "1" the right button is labelled exit instead of the usual decline
		// text.
		bean.setRightButtonString(context
				.getStringByValueString("1".equals(forceUpFlg) ? R.string.exit
						: R.string.update_dialog_right_btn));

		bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

			@Override
			public void dialogRightClick(View view) {
				context.hiddenDialog();
				// A forced update leaves no way to keep the old version: declining closes the app.
				if ("1".equals(forceUpFlg)) {
					exitApp();
				}
			}

			@Override
			public void dialogLeftClick(View view) {
				// Opens the update_downloading layout; its initView starts the download at once,
				// so no further tap is needed.
				context.showDialog(R.layout.update_downloading, updateInitDialog);
			}

			@Override
			public void dialogCenterClick(View view) {
			}

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {
			}
		});
		context.showDialog(bean);

	}

	// 下载更新包的对话框
	private AbstractInitDialog updateInitDialog = new AbstractInitDialog() {

		@Override
		// 单击事件
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			// Shows the bar and submits the same DownRandomAccessFile task again through
			// startDownAPK, reusing the object built by downNewApk.
			case R.id.redirectBtn:
				pDialog.setVisibility(View.VISIBLE);
				startDownAPK();
				break;
			case R.id.download_cancel_btn:
				// The dialog is hidden before the task is stopped.
				context.hiddenDialog();
				// 停止下载
				stopDownNewApk();
				break;
			default:
				break;
			}
		};

		@Override
		public boolean isCancel() {
			return false;
		}

		@Override
		public void initView(View layout) {

			// The widgets are stored before downNewApk runs at the end of initView, so the handler
			// has its targets before any progress arrives.
			pDialog = (ProgressBar) layout
					.findViewById(R.id.download_progressbar);
			percentTv = (TextView) layout
					.findViewById(R.id.download_percent_text);
			fileSizeTv = (TextView) layout
					.findViewById(R.id.download_file_size_text);
			cancelBtn = (Button) layout.findViewById(R.id.download_cancel_btn);
			cancelBtn.setOnClickListener(this);
			downNewApk();

		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so progress
	 * sent from the download worker is applied to the widgets on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 carries the percent in arg1 and the size text in obj; any other code,
			// including the 1 sent after a failed download, falls to default and changes nothing.
			case 0:
				pDialog.setProgress(msg.arg1);
				fileSizeTv.setText(msg.obj.toString());
				percentTv.setText(String.valueOf(msg.arg1) + "%");
				break;
			default:
				break;
			}
		}

	};

	private ProgressBarListener progressBarListener = new ProgressBarListener() {

		@Override
		public void updateProgress(Object... params) {
			// The listener expects three values in this order: percent as Integer, downloaded
			// bytes as Long, total bytes as Long; other types throw ClassCastException.
			int nowLength = (Integer) params[0];
			long downLength = (Long) params[1];
			long fileLenth = (Long) params[2];
			// Sizes are shown in KB by integer division, e.g. 524288 of 2097152 bytes becomes 512
			// and 2048.
			String sizeStr = String.format(getResources().getString(
					R.string.str_update_vision_msg_6), (downLength / 1024),
					(fileLenth / 1024));
			Message msg = new Message();
			msg.arg1 = nowLength;
			msg.obj = sizeStr;
			msg.what = 0;
			handler.sendMessage(msg);
		}
	};

	CallBackE9payBeanListener downZipListener = new CallBackE9payBeanListener() {

		@Override
		public void callBack(ResultList listBean) {
			try {
				// Only the first result is read; an empty list or a different bean type throws and
				// is caught below with no further action.
				DownZipBean rb = (DownZipBean) listBean.getResult().get(0);
				if (rb.isSuccess()) {
					context.hiddenDialog();
					// On success the download dialog is closed before the installer opens.
					installApk(rb.getPath());
				} else {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
			}
		}
	};

	private void downNewApk() {

		// The target file comes from FileSetting, while the remote path and the expected length
		// string come from the stored update response.
		String localPath = FileSetting.getInstance().getApkUpdatePath();
		String remotePath = updateMap.get("apkPath");
		String length = updateMap.get("apkLongth");

		downAPKRandomAccessFile = new DownRandomAccessFile(localPath,
				remotePath, length);
		downAPKRandomAccessFile
				.addProgressBarListener(this.progressBarListener);
		downAPKRandomAccessFile.addCallBackE9payBeanListener(downZipListener);
		startDownAPK();
	}

	private void startDownAPK() {
		// submit returns a Future, which is kept so that a cancel can interrupt the running task.
		downFuture = TaskEngine.getInstance().submit(
				downAPKRandomAccessFile);
	}

	/**
	 * 停止下载
	 */
	private void stopDownNewApk() {
		// cancel(true) interrupts the worker thread, and the field is then nulled so a second stop
		// skips this step; intermit is still called on the task itself.
		if (downFuture != null && !downFuture.isCancelled()) {
			downFuture.cancel(true);
			downFuture = null;
		}

		if (downAPKRandomAccessFile != null) {
			downAPKRandomAccessFile.intermit();
		}
	}

	private void installApk(String path) {
		Intent intent = new Intent();
		// NEW_TASK is added so the installer can start as its own task, and the package-archive
		// MIME type with ACTION_VIEW routes the file to the system installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	private void showDontNeetUpdateDialog() {
		DialogWidgetBean bean = new DialogWidgetBean();
		bean.setTitle(context.getString(R.string.update_dialog_title));
		bean.setContent(context.getString(R.string.update_original));
		// One-button layout, so only dialogCenterClick does anything.
		bean.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);
		bean.setCenterButtonString(context.getString(R.string.alert_dialog_ok));
		bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

			@Override
			public void onKeyListener(int keyCode, KeyEvent event) {

			}

			@Override
			public void dialogRightClick(View view) {

			}

			@Override
			public void dialogLeftClick(View view) {

			}

			@Override
			public void dialogCenterClick(View view) {
				context.hiddenDialog();
			}
		});
		context.showDialog(bean);

	}

	@Override
	public void requestSucess(ResultBean result) {
		super.requestSucess(result);
		// The base class handles every reply first; this page only reacts to the update check it
		// sent.
		if ("050100".equals(result.getDispCode())
				&& "1".equals(result.getCmdCode())) {
			context.hiddenProgressDialog();
			Map<String, String> resultMap = result.getResultMap();

			String apkVerCompareFlg = resultMap.get("apkVerCompareFlg");
			// Only the exact string "true" offers an update; any other value, or a missing key, is
			// treated as already up to date.
			if ("true".equals(apkVerCompareFlg)) {
				showUpdateDialog(resultMap);
			} else {// 普通提醒用户 已经是最新版本
				showDontNeetUpdateDialog();
			}

		}
	}

	@Override
	public void requestFail(ResultBean result) {
		super.requestFail(result);
		if ("050100".equals(result.getDispCode())
				&& "1".equals(result.getCmdCode())) {
			context.hiddenProgressDialog();
			// A failed check also shows the up-to-date dialog, after hiding the progress dialog.
			showDontNeetUpdateDialog();
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		Intent intent;
		ProgressDiaglogBean pDbean;
		switch (view.getId()) {
		case R.id.page_more_two_dimension_code:
			intent = new Intent(context, TwoDimensionCodeActivity.class);
			context.startActivity(intent);
			break;
		case R.id.page_more_updata_btn:
			// 检查更新
			pDbean = new ProgressDiaglogBean();
			pDbean.setMsg(getResources().getString(R.string.update_indent_query));
			pDbean.setOperate(ProgressDiaglogBean.ProgressDiaglogBeanType.open);
			pDbean.setCancelable(true);
			context.showProgressDialog(pDbean);
			checkUpdate();
			break;
		case R.id.page_more_feedback_btn:
			// 用户反馈
			intent = new Intent(context, FeedBackActivity.class);
			context.startActivity(intent);
			break;
		case R.id.page_more_help_btn:
			intent = new Intent(context, HelpActivity.class);
			context.startActivity(intent);
			// 帮助
			break;
		case R.id.page_more_about_btn:
			// 关于
			intent = new Intent(context, AboutActivity.class);
			context.startActivity(intent);
			break;
		case R.id.page_more_change_account:
			// 切换账号
			showChangeAccountDialog();

			break;
		case R.id.page_more_safe_quit:
		// Both exit buttons lead to the same confirmation dialog.
		case R.id.safe_exit:
			showExitDialog();
			break;
		}
	}

	@Override
	public void stateChange(int id, boolean isOn) {
		switch (id) {
		case R.id.run_icon_switch:
			// Touching the run-icon switch writes false to RUN_STATE_IS_NEW, so the red point
			// hides from now on; updateView(true) then refreshes the host before the new state is
			// saved.
			dataManager.setSharedPreference(RUN_STATE_IS_NEW, false);
			updateView(true);
			saveState(RUN_STATE_ICON, isOn);
			break;
		case R.id.yuyin_state_switch:
			// False is written to YUNYIN_STATE_INCON and then overwritten by saveState, so the
			// final stored value is the switch's new isOn state.
			dataManager.setSharedPreference(YUNYIN_STATE_INCON, false);
			updateView(true);
			saveState(YUNYIN_STATE_INCON, isOn);
			break;
		}
	}

}
