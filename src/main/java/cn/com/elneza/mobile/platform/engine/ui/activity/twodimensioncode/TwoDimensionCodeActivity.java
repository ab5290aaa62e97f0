/*
 * Renders a QR code for a share link and offers WeChat chat, WeChat Moments, QQ and SMS buttons
 * that all send that same link. The link defaults to the app download string. When the launching
 * intent carries state=true and a stored userName exists, the link becomes the registration prefix
 * plus that account, and the title, reminder and explain view switch to their alternate content.
 * initView fixes loadUrl, draws the QR image, then registers this activity as the click listener,
 * so onClick always reads the final link.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.twodimensioncode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.com.elneza.mobile.platform.engine.thirdparty.QQShareUtil;
import cn.com.elneza.mobile.platform.engine.thirdparty.WXShareUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class TwoDimensionCodeActivity extends CommonActivity implements View.OnClickListener{

	private ImageView back,twoDimensionCode;
	/**
	 * Single source of the link: it is encoded in the QR image and sent by every share action, and
	 * it is only assigned inside initView.
	 */
	private String loadUrl;
	private TextView title,QQFriend,noteShare,WXFriemd,WXFriendCircle,reminder;
	private Bitmap bitmap;
	private DataStoreManager dataManager;
	/**
	 * Prefix to which the stored account name is appended to build the registration link.
	 */
	private String account,Url;
	private boolean state;

	@Override
	public
	void init(EngineActivityData mData) throws EngineCommonException {
		initView();
	}

	private void initView() {
		Url = getResources().getString(R.string.Registered_agent_at_a_lower_level);
		loadUrl = getResources().getString(R.string.app_download);
		title = (TextView) findViewById(R.id.barTitleOnlyName);
		reminder = (TextView) findViewById(R.id.reminder);
		title.setText(getResources().getString(R.string.title_twodimensioncode));
		WXFriemd = (TextView) findViewById(R.id.WXFriend);
		WXFriendCircle = (TextView) findViewById(R.id.WXFriendCircle);
		QQFriend = (TextView) findViewById(R.id.QQFriend);
		noteShare = (TextView) findViewById(R.id.noteShare);
		findViewById(R.id.couponInstructions).setVisibility(8);
		twoDimensionCode = (ImageView) findViewById(R.id.two_dimension_code);
		back = (ImageView) findViewById(R.id.leftBarImage);
		dataManager = DataStoreManager.getInstance();
		// An empty string comes back when no userName is stored, which keeps the default download
		// link.
		account = dataManager.getDataFromPerference("userName", "");
		state = getIntent().getBooleanExtra("state", false);
		// state=true with an empty account still switches to the register icon but keeps the
		// download link and the default texts.
		if (state) {
			if (!TextUtils.isEmpty(account)) {
				loadUrl = Url + account;
				title.setText(getResources().getString(R.string.title_twodimensioncode1));
				reminder.setText(getResources().getString(R.string.twodimensioncode_reminder1));
				findViewById(R.id.explain).setVisibility(View.VISIBLE);
			}
			
			bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_register);
		}else {
			bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.app_icon);//储存app_icon图标
		}
		
		// The QR image is fixed at 600x600 and drawn from loadUrl as it stands here; later changes
		// to loadUrl would not redraw it.
		twoDimensionCode.setImageBitmap(Utils.createQRImage(loadUrl, 600, 600, bitmap,context));
		addlistener();
	}
	private void addlistener() {
		WXFriemd.setOnClickListener(this);
		WXFriendCircle.setOnClickListener(this);
		QQFriend.setOnClickListener(this);
		noteShare.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public 
	void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}
	@Override
	public Integer createView() {
		return R.layout.activity_two_dimension_code;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.leftBarImage:
			finish();
			break;
		case R.id.WXFriend://微信好友分享
			// Sends the link with the share title and share_content1; the final false flag is the
			// only difference from the Moments case below.
			WXShareUtil.sendUrl(loadUrl, getResources().getString(R.string.share_title),getResources().getString(R.string.share_content1),
					context, false);
			break;
		case R.id.WXFriendCircle://微信朋友圈
			WXShareUtil.sendUrl(loadUrl, getResources().getString(R.string.share_title),getResources().getString(R.string.share_content1),
					context, true);
			break;
		case R.id.noteShare:
			// The SMS body is share_content immediately followed by the link, with no separator
			// added.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
			sendIntent.putExtra("sms_body",getResources().getString(R.string.share_content) + loadUrl); 
			// setType clears the smsto: data set by the constructor, so the intent is matched by
			// this MIME type alone.
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
			break;
		case R.id.QQFriend:
			QQShareUtil.shareToQQ(this, getResources().getString(R.string.share_title), getResources().getString(R.string.share_content1), loadUrl);
			break;
		}
	}
}
