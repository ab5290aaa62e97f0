/*
 * Shows the details of one e-POS trade, passed in the "data" intent extra, and lets the user
 * switch between a detail panel and a QR code panel. initWedgits binds the views, wires the
 * clicks, then calls initData, which resets panel visibility, reads the extras and has parseData
 * fill the labels. Clicking the QR control encodes codeUrl plus externalId into a bitmap and swaps
 * panels, and the back control swaps them back. requestSuccess and requestFail both hide the
 * progress dialog, and success shows a toast only for dispcode 301001 with cmdcode 9.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosTradeOrderDetailBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.com.elneza.mobile.platform.engine.ui.widget.MyStyleSpan;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class EPosTradeQueryDetail extends BankAutoDeductBaseActivity implements View.OnClickListener{
	private View eposTwoCodeLayout;
	private View eposOrderDetailLayout;
	private View eposOrderTwoCodeLay;
	private View eposTowCodeBackLayout;//二维码返回布局
	private ImageView  eposTwoCodeImage;
	private String codeUrl = "";
	private TextView eposBackOrderDatailTv;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView externalIDTv;   //外部ID
	private TextView shopNameTv; //店铺名称
	private TextView merchantCodeTv; //商户编号
	private TextView treminalCodeTv; //终端编号
	private TextView cardNoTv; //银行卡号
	private TextView tradeTypeTv;   //交易类型
	private TextView tradeAmountTv; //交易金额
	private ImageView tradeSignImage;  //上传的签名
	private TextView tradeCancelTv;   //撤销
	private TextView tradeTwoCodeTv;   //二维码
	private TextView tradeTime;  //交易时间
	private EPosTradeOrderDetailBean orderDetailBean;   //订单详情bean
	/**
	 * Used for the signature image: no placeholder for an empty URI or a failed load, RGB_565
	 * bitmaps, no disk or memory caching, and the image is stretched exactly to the view.
	 */
	public DisplayImageOptions options =  new DisplayImageOptions.Builder().showImageForEmptyUri(null).showImageOnFail(null).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(false).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	/**
	 * Set from the "external_id" extra in initData and appended to codeUrl when the QR code is
	 * built; it is null if the extra is absent.
	 */
	private String externalId = "";   //外部交易号
	@Override
	public void initWedgits(View view) {
		// The loader must be initialised here, before initData runs parseData, because parseData
		// may call displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The prefix ends in "external_id=", so onClick appends the trade id directly with no
		// separator.
		codeUrl = getString(R.string.requestUri)+"?dispcode=301001&cmdcode=0&clientType=1&external_id=";
		externalIDTv = (TextView)findViewById(R.id.epos_trade_order_detail_external_id_tv);
		shopNameTv = (TextView)findViewById(R.id.epos_trade_order_detail_shop_name_tv);
		merchantCodeTv = (TextView)findViewById(R.id.epos_trade_order_detail_merchant_code_tv);
		treminalCodeTv = (TextView)findViewById(R.id.epos_trade_order_detail_treminal_num_tv);
		cardNoTv = (TextView)findViewById(R.id.epos_trade_order_detail_cardno_tv);
		tradeTypeTv = (TextView)findViewById(R.id.epos_trade_order_detail_type_tv);
		tradeAmountTv = (TextView)findViewById(R.id.epos_trade_order_detail_amount_tv);
		tradeSignImage = (ImageView)findViewById(R.id.epos_trade_order_detail_sign_img);
		tradeCancelTv  = (TextView)findViewById(R.id.epos_trade_order_detail_cancel_tv);
		tradeTwoCodeTv = (TextView)findViewById(R.id.epos_trade_order_detail_twocode_tv);
		tradeTime  = (TextView)findViewById(R.id.epos_trade_order_detail_time_tv);
		eposTwoCodeLayout = (View)findViewById(R.id.epos_twocode_layout);
		eposOrderDetailLayout = (View)findViewById(R.id.epos_order_detail_layout);
		eposOrderTwoCodeLay = (View)findViewById(R.id.epos_order_detail_towcode_lay);
		eposTowCodeBackLayout = (View)findViewById(R.id.epos_order_detail_bakc_lay);
		eposTwoCodeImage = (ImageView)findViewById(R.id.epo_two_code_image);//二维码显示
		eposBackOrderDatailTv = (TextView)findViewById(R.id.epos_trade_order_detail_back_tv);
		// Both calls use the views found above, so they must stay after every findViewById.
		addListener();
		initData();
	}

	private void addListener()
	{
		tradeCancelTv.setOnClickListener(this);
		tradeTwoCodeTv.setOnClickListener(this);
		eposBackOrderDatailTv.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 * */
	private void initData()
	{
		// Starting state: detail and QR trigger visible, QR image and its back control hidden; the
		// back click restores exactly this state.
		eposTwoCodeLayout.setVisibility(View.GONE);
		eposTowCodeBackLayout.setVisibility(View.GONE);
		eposOrderDetailLayout.setVisibility(View.VISIBLE);
		eposOrderTwoCodeLay.setVisibility(View.VISIBLE);
		externalId = getIntent().getStringExtra("external_id");
		// With no external id the QR control is hidden, so a code is never built from a null or
		// empty id.
		if(TextUtils.isEmpty(externalId))
		{
			tradeTwoCodeTv.setVisibility(View.GONE);
		}
		// If the extra is missing the bean is null; parseData's first access then throws, the
		// exception is caught and every label stays unset.
		orderDetailBean = (EPosTradeOrderDetailBean)getIntent().getSerializableExtra("data");
		parseData();
	}
	@Override
	public void onBackPressed(EngineActivityData data)
			throws EngineCommonException {
		// Finishes the screen whichever panel is showing, rather than returning from the QR panel
		// to the details.
		finish();
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.epos_trade_order_detail_cancel_tv:
			// The cancel control starts EposTakingActivity with type "3" and leaves this screen on
			// the back stack.
			Intent intent = new Intent(EPosTradeQueryDetail.this,EposTakingActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		case R.id.epos_trade_order_detail_twocode_tv:
			String url = codeUrl+externalId;
			// The QR image is 300 by 300 pixels; if createQRImage returns null, the panels stay as
			// they are and nothing is shown.
			Bitmap bitmapCode = Utils.createQRImage( url, 300, 300);
			if(bitmapCode != null)
			{
				eposOrderDetailLayout.setVisibility(View.GONE);
				eposOrderTwoCodeLay.setVisibility(View.GONE);
				eposTwoCodeLayout.setVisibility(View.VISIBLE);
				eposTowCodeBackLayout.setVisibility(View.VISIBLE);
				eposTwoCodeImage.setImageBitmap(bitmapCode);
			}
			break;
		case R.id.epos_trade_order_detail_back_tv:
			eposOrderDetailLayout.setVisibility(View.VISIBLE);
			eposOrderTwoCodeLay.setVisibility(View.VISIBLE);
			eposTwoCodeLayout.setVisibility(View.GONE);
			eposTowCodeBackLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void requestSuccess(ResultBean resultBean)
			throws EngineCommonException {
		super.requestSuccess(resultBean);
		try {
			hiddenProgressDialog();
			// Only dispcode 301001 with cmdcode 9 is acted on, by toasting the returned desc;
			// status "0" triggers nothing extra, and any exception, for example a non-String map
			// value, is printed and ignored.
			if("301001".equals(resultBean.getDispCode())){
				if(resultBean.getResultMap()!=null){
					String errcode = (String)resultBean.getResultMap().get("status");
					String desc = (String)resultBean.getResultMap().get("desc");
					if("9".equals(resultBean.getCmdCode())){
						showToast(desc);
						if("0".equals(errcode))
						{
						}
					}
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void parseData()
	{
		try {
			externalIDTv.setText(String.format(getString(R.string.str_epos_trade_order_detail_external_id), orderDetailBean.getExternal_id()));
			shopNameTv.setText((String.format(getString(R.string.str_epos_trade_order_detail_shop_name), orderDetailBean.getMercant_name())));
			merchantCodeTv.setText(String.format(getString(R.string.str_epos_trade_order_detail_merchant_code),orderDetailBean.getCustomer_no()));
			treminalCodeTv.setText(String.format(getString(R.string.str_epos_trade_order_detail_treminal_num), orderDetailBean.getTerminal_no()));
			cardNoTv.setText(String.format(getString(R.string.str_epos_trade_order_detail_cardno), showBankNumber(orderDetailBean.getCard_no(), 4, 6)));
			// A trade type of "1" shows 消费 and any other value shows 撤销; a null type throws, which
			// skips the remaining fields.
			tradeTypeTv.setText(String.format(getString(R.string.str_epos_trade_order_detail_type), orderDetailBean.getTrade_type().equals("1")?"消费":"撤销"));
			tradeTime.setText(String.format(getString(R.string.str_epos_trade_order_detail_time), orderDetailBean.getTrans_time()));
			// The currency suffix 元 is appended after formatting, so it falls inside the styled
			// range below.
			String amount = String.format(getString(R.string.str_epos_trade_order_detail_amount), orderDetailBean.getAmount())+"元";
			SpannableStringBuilder ssb = new SpannableStringBuilder(amount);
			// Both spans run from character 18 to the end, which requires the formatted text to
			// have at least 18 characters. If it has fewer, setSpan throws, and the amount and
			// signature are left unset by the catch. For example, a 25-character result styles
			// characters 18 through 24.
			ssb.setSpan(new MyStyleSpan(1), 18, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan grayForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF6600"));
			ssb.setSpan(grayForegroundColorSpan, 18, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tradeAmountTv.setMovementMethod(LinkMovementMethod.getInstance());
			tradeAmountTv.setText(ssb);
			// The signature is only requested when a photo URL is present, so the image view keeps
			// its layout default otherwise.
			if(!TextUtils.isEmpty(orderDetailBean.getSign_photo()))
				imageLoader.displayImage(orderDetailBean.getSign_photo(), tradeSignImage,options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	@Override
	public void requestFail(ResultBean resultBean)
			throws EngineCommonException {
		// The base handling runs first, then the dialog that the request showed is dismissed.
		super.requestFail(resultBean);
		hiddenProgressDialog();
	}
	@Override
	public Integer getLayoutResourceId() {
		return R.layout.epos_query_trade_order_detail;
	}
	@Override
	public View.OnClickListener getBackClickListener() {
		return null;
	}
	@Override
	public Integer getBackImageId() {
		return R.drawable.backsingle;
	}
	@Override
	public String getBackTitle() {
		return "交易查询";
	}

}
