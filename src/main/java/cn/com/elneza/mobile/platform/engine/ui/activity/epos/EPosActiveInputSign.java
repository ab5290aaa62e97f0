/*
 * Collects a handwritten signature on a landscape pad and sends it to the server as one of three
 * requests, chosen by the "type" intent extra. Touches on PaintView build a path that is committed
 * to a cached bitmap. The submit button then writes that bitmap as a JPEG into the cache
 * directory, and submitImageTask either uploads the file (type "1") or encodes it to a string
 * (other types) on a TaskEngine task. The task reports back through numbered messages to handler,
 * which deletes the file and calls submitData to send a "301001" request with command "2", "17" or
 * "18". requestSuccess and requestFail open the matching result screen and then call backHomePage.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosTradeOrderDetailBean;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.BaseApplication;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电签签名
 */
public class EPosActiveInputSign extends BankAutoDeductBaseActivity implements View.OnClickListener
{
    private Button submitBtn;
    private ImageView clearImage;
    private View signTopLay;
    private TextView eposTradeTip;          /*提示*/
    private TextView eposTradeSignTip;/*请在横线上签名提示*/
    private TextView eposTradeSignTip1;
    private TextView eposTradeAmountTv;
    private TextView topShopNameTv; // 店铺名称tv
    private TextView topCancelTradeTv; // 电签取消交易
    private TextView topTradeTv; // 交易金额

    private PaintView mView;
    /**
     * Read from the "type" intent extra in initData. It selects the layout in initData, the
     * upload-versus-encode branch in submitImageTask and the command code in submitData.
     */
    private String type = ""; // 1激活 2支付 3 还款, 判断是什么类型的签名
    private EPosBindInfo eposBindInfo; //入参和出参
    /**
     * Written by the worker task in submitImageTask and read later by submitData on the main
     * thread, after handler receives message 2.
     */
    private String encodeImageByte = ""; //签名图片编码字符串
    /**
     * Path of the JPEG written by saveSmallBitmap and deleted by handler once the upload or
     * encoding succeeds.
     */
    private String saveImagePath = ""; //图片临时存放在手机
    public static String tempPath = Environment.getExternalStorageDirectory() + "/19e/sign.jpg";

    @Override
    public void initWedgits(View view)
    {
        // Registers this screen with the application through addchargeActivitie. backHomePage
        // later calls clearChargesActivitys on the same application object.
        BaseApplication baseApplication = (BaseApplication) getApplication();
        baseApplication.addchargeActivitie(this);
        submitBtn = (Button) this.findViewById(R.id.epos_input_sign_submit_btn);
        clearImage = (ImageView) this.findViewById(R.id.epos_input_sign_clear_img);
        signTopLay = this.findViewById(R.id.epos_trade_sign_layout);
        eposTradeTip = (TextView) this.findViewById(R.id.epos_trade_tip);
        eposTradeSignTip = (TextView) this.findViewById(R.id.epos_trade_sign_tip);
        eposTradeSignTip1 = (TextView) this.findViewById(R.id.epos_trade_sign_tip_1);
        eposTradeAmountTv = (TextView) this.findViewById(R.id.epos_trade_amount_tv);
        topShopNameTv = (TextView) findViewById(R.id.epos_trade_shop_name_tv);
        topCancelTradeTv = (TextView) findViewById(R.id.epos_sign_cancel_trade_tv);
        topTradeTv = (TextView) findViewById(R.id.epos_trade_money);
        // The signature file goes in the app cache directory, so writing it needs no storage-state
        // check.
        saveImagePath = context.getCacheDir().getPath() + "/sign.jpg";
        mView = new PaintView(context);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
        // Index 0 puts the pad first among the FrameLayout's children, so the other children in
        // tablet_view draw over it.
        frameLayout.addView(mView, 0);
        mView.requestFocus();
        addListener();

        // initData runs last because it changes visibility and text on the views looked up above;
        // it would fail on null fields if called earlier.
        initData();
    }

    @Override
    public void onResume(EngineActivityData mData) throws EngineCommonException
    {
        // Requests landscape from a TaskEngine task instead of directly in onResume. The
        // orientation is only requested when it is not already landscape.
        TaskEngine.getInstance().submit(new Runnable()
        {

            @Override
            public void run()
            {
                // 设置为横屏
                if (EPosActiveInputSign.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                    EPosActiveInputSign.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        super.onResume(mData);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {/*横向*/
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {/*纵向*/
        }
    }

    @Override
    public Integer getLayoutResourceId()
    {
        return R.layout.epos_hand_write_pad;
    }

    @Override
    public Integer getBackImageId()
    {
        return R.drawable.backsingle;
    }

    @Override
    public String getBackTitle()
    {
        return "返回";
    }

    private void addListener()
    {
        submitBtn.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        topCancelTradeTv.setOnClickListener(this);
    }

    /**
     * Returns no listener. Back presses go through onBackPressed, which finishes only this screen
     * and leaves the rest of the flow in place.
     */
    @Override
    public View.OnClickListener getBackClickListener()
    {
        return null;
    }

    /**
     * 初始化页面数据
     */
    private void initData()
    {
        try
        {
            type = getIntent().getStringExtra("type");
            eposBindInfo = (EPosBindInfo) this.getIntent().getSerializableExtra("eposBindInfo");
            // Type "1" shows only the plain signing tip and hides the shop, amount and trade tip
            // views. Every other type shows the trade header filled from eposBindInfo and the
            // "params" extra.
            if ("1".equals(type))
            {
                signTopLay.setVisibility(View.GONE);
                eposTradeTip.setVisibility(View.GONE);
                eposTradeSignTip.setVisibility(View.GONE);
                eposTradeAmountTv.setVisibility(View.GONE);
                eposTradeSignTip1.setVisibility(View.VISIBLE);
            }
            else
            {
                eposTradeSignTip1.setVisibility(View.GONE);
                signTopLay.setVisibility(View.VISIBLE);
                eposTradeTip.setVisibility(View.VISIBLE);
                eposTradeSignTip.setVisibility(View.VISIBLE);
                eposTradeAmountTv.setVisibility(View.VISIBLE);
                topShopNameTv.setText("店铺名称:" + eposBindInfo.getPosorderinfo().getShop_name());
                Params params = (Params) this.getIntent().getSerializableExtra("params");
                // The same Params extra is reused by submitData for types "2" and "3", which add
                // the signature to it before sending.
                String amount = (String) params.getParams().get("amount");
                // 金额以"元"为单位，小数点后保留2位。
                topTradeTv.setText("交易金额:" + new DecimalFormat("0.00").format(Double.parseDouble(amount) / 100d) + "元");
                eposTradeAmountTv.setText(new DecimalFormat("0.00").format(Double.parseDouble(amount) / 100d));
            }
        }
        catch (Exception e)
        {
            // A missing extra or a non-numeric amount lands here. The views keep whatever
            // visibility was set before the failure, and the screen stays open.
            e.printStackTrace();
        }

    }

    /**
     * 提交签名
     */
    private void submitData()
    {
        RequestBean bean = new RequestBean();
        Params params = new Params();
        if ("1".equals(type))
        {
            // Activation sends only the order id and a fixed MAC string and no "sign" field. For
            // this type the image was already uploaded in submitImageTask before this runs.
            bean.setDispCode("301001");
            bean.setCmdCode("2");
            params.setParams("pos_order_id", eposBindInfo.getPosorderinfo().getPos_order_id());
            params.setParams("blue_tooth_mac", "8C:DE:52:49:95:92");
        }
        else if ("2".equals(type))
        {
            bean.setDispCode("301001");
            bean.setCmdCode("17");
            // Replaces the empty Params created above with the one from the intent, so the request
            // carries the original trade parameters plus "sign".
            params = (Params) this.getIntent().getSerializableExtra("params");
            params.setParams("sign", encodeImageByte);
        }
        else if ("3".equals(type))
        {
            bean.setDispCode("301001");
            bean.setCmdCode("18");
            params = (Params) this.getIntent().getSerializableExtra("params");
            params.setParams("sign", encodeImageByte);
        }

        // If type matches none of the three branches, the request goes out with no dispatch or
        // command code and an empty Params.
        bean.setParams(params);
        requestHttp(bean);
    }

    /**
     * 上传服务器
     */
    private void submitImageTask()
    {
        // Callers write the file just before calling this method, so the exists check fails only
        // when that write did not produce a file.
        File file = new File(saveImagePath);
        if (file.exists())
        {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_3);
            //只有激活时需要去上传签名图片
            if (type.equals("1"))
            {
                TaskEngine.getInstance().submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String imageUrl = HttpRequestUtil.upLoadAgentSignImage("2", saveImagePath,
                                eposBindInfo.getPosorderinfo().getAgent_acc_id(), "MACHINE_SIGN",
                                getString(R.string.str_image_epos_service_upload_url));
                        // The upload counts as successful only when the returned string is
                        // non-empty and starts with "http"; any other reply, including null, sends
                        // message 0.
                        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http"))
                        {
                            handler.sendEmptyMessage(1);
                        }
                        else
                        {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
            }
            else
            {
                //非激活时编码成功后提交服务器
                TaskEngine.getInstance().submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs off the main thread and stores its result in the shared field,
                        // which submitData reads after message 2 is handled.
                        encodeImageByte = Utils.GetImg16Str(saveImagePath);
                        if (!TextUtils.isEmpty(encodeImageByte))
                        {
                            handler.sendEmptyMessage(2);
                        }
                        else
                        {
                            handler.sendEmptyMessage(3);
                        }
                    }
                });
            }

        }
        else
        {
            showToast("找不到签名图片,请重试");
        }
    }

    /**
     * Runs on the thread that created the activity, so the UI calls and submitData happen there
     * rather than on the TaskEngine task. On failure (0 and 3) it hides the progress dialog and
     * shows a toast, leaving the signature on the pad so the user can submit again. On success (1
     * and 2) it deletes the temporary file and continues to submitData with the dialog still
     * showing.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0: // 上传签名失败了，
                    hiddenSpecialProgressDialog();
                    showToast("签名上传失败,请重新上传");
                    break;
                case 1:
                    File file = new File(saveImagePath);
                    if (file.exists())
                    {
                        file.delete();
                    }
                    showToast("签名上传成功");
                    submitData();
                    break;
                case 2:
                    file = new File(saveImagePath);
                    if (file.exists())
                    {
                        file.delete();
                    }
                    submitData();
                    break;
                case 3:
                    hiddenSpecialProgressDialog();
                    showToast("签名转换失败");
                    break;
            }
        }
    };

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException
    {
        finish();
    }

    public void onClick(View v)
    {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId())
        {
            case R.id.epos_input_sign_submit_btn:
                // isDrawSign becomes true on any touch on the pad and false again after clear. A
                // single tap is therefore enough to pass this check.
                if (isDrawSign)
                {
                    // Passes the pad's cached bitmap, which holds only the strokes finished with
                    // ACTION_UP. A stroke still in progress is not included.
                    saveSmallBitmap(mView.getCachebBitmap());
                }
                else
                {
                    showToast("请先签名再提交哦");
                }
                break;
            case R.id.epos_input_sign_clear_img:
                if (mView != null)
                {
                    mView.clear();
                }
                break;
            case R.id.epos_sign_cancel_trade_tv:
                showCancelTradeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 取消交易时提示
     */
    private void showCancelTradeDialog()
    {
        DialogWidgetBean bean = new DialogWidgetBean();
        bean.setContent(context.getString(R.string.str_cancel_trade_content));
        bean.setTitle(context.getString(R.string.alert_title));
        bean.setLeftButtonString(context.getString(R.string.str_ok));
        bean.setRightButtonString(context.getString(R.string.str_no));
        // The left button (str_ok) calls backHomePage. The right button and the back key only
        // close the dialog.
        bean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener()
        {

            @Override
            public void onKeyListener(int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    hiddenDialog();
                }
            }

            @Override
            public void dialogRightClick(View v)
            {
                hiddenDialog();
            }

            @Override
            public void dialogLeftClick(View v)
            {
                backHomePage();
            }

            @Override
            public void dialogCenterClick(View v)
            {
            }
        });
        showDialog(bean);
    }

    /**
     * 存入临时文件
     */
    private void saveBitmap(Bitmap bm)
    {
        String path = Environment.getExternalStorageState();
        if (path.equals(Environment.MEDIA_MOUNTED))
        {
            File f = new File(saveImagePath);
            if (f.exists())
            {
                f.delete();
            }

            try
            {
                FileOutputStream out = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

                out.flush();
                out.close();
                submitImageTask();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩后存入临时文件
     */
    private void saveSmallBitmap(Bitmap bm)
    {
        File f = new File(saveImagePath);
        if (f.exists())
        {
            f.delete();
        }

        try
        {
            FileOutputStream out = new FileOutputStream(f);
            Utils.comp(bm).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            submitImageTask();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shared between the activity's submit check and PaintView, which sets it on touch and clears
     * it in clear.
     */
    private boolean isDrawSign = false;

    /**
     * Two layers draw the signature. Finished strokes are stamped into cachebBitmap through
     * cacheCanvas, and the stroke being drawn lives in path until the finger lifts.
     */
    class PaintView extends View
    {
        public Bitmap getCachebBitmap()
        {
            return cachebBitmap;
        }

        private Paint paint;
        private Canvas cacheCanvas;
        private Bitmap cachebBitmap;
        private Path path;
        private float cur_x, cur_y;

        public PaintView(Context context)
        {
            super(context);
            init();
        }

        /**
         * Creates a fresh paint, path and white bitmap on every call, so clear can reuse it to
         * wipe the pad. The bitmap is as wide as the screen and 80% as tall, e.g. 1920x1080 gives
         * 1920x864.
         */
        private void init()
        {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            path = new Path();
            DisplayMetrics dm = new DisplayMetrics();
            EPosActiveInputSign.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeigh = dm.heightPixels;
            // ARGB_4444 uses two bytes per pixel, so the bitmap takes half the memory of
            // ARGB_8888.
            cachebBitmap = Bitmap.createBitmap(screenWidth, (int) (screenHeigh * 0.8), Bitmap.Config.ARGB_4444);
            cacheCanvas = new Canvas(cachebBitmap);
            cacheCanvas.drawColor(Color.WHITE);
        }

        public void clear()
        {
            // After clear, the bitmap is back to the screen-based size from init, even if
            // onSizeChanged had enlarged it before.
            if (cacheCanvas != null)
            {
                isDrawSign = false;
                init();
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            // The bitmap goes down first and the live path on top, so the current stroke shows
            // before it is committed.
            canvas.drawBitmap(cachebBitmap, 0, 0, null);
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            // Only grows the bitmap, never shrinks it. For example, a 1920x864 bitmap in a
            // 1920x900 view becomes 1920x900: the new area is white and the old content is copied
            // to the top-left corner.
            int curW = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
            int curH = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
            if (curW < w || curH < h)
            {
                if (curW < w)
                {
                    curW = w;
                }
                if (curH < h)
                {
                    curH = h;
                }

                Bitmap newBitmap = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_4444);
                Canvas newCanvas = new Canvas();
                newCanvas.setBitmap(newBitmap);
                newCanvas.drawColor(Color.WHITE);
                if (cachebBitmap != null)
                {
                    newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
                }
                cachebBitmap = newBitmap;
                cacheCanvas = newCanvas;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            float x = event.getX();
            float y = event.getY();
            // Set on every touch event, before the action is checked.
            isDrawSign = true;
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    cur_x = x;
                    cur_y = y;
                    path.moveTo(cur_x, cur_y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Uses the previous point as the control point and the new point as the end
                    // point, then moves the current point forward for the next segment.
                    path.quadTo(cur_x, cur_y, x, y);
                    cur_x = x;
                    cur_y = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // Stamps the finished stroke into the bitmap and empties the path. From then
                    // on onDraw shows the stroke from the bitmap, and getCachebBitmap includes it.
                    cacheCanvas.drawPath(path, paint);
                    path.reset();
                    break;
            }
            invalidate();
            // Returning true consumes ACTION_DOWN. Without that, Android would not deliver the
            // MOVE and UP events of the same gesture to this view.
            return true;
        }
    }

    /**
     * 清除交易流程中的页面栈
     */
    private void backHomePage()
    {
        BaseApplication baseApplication = (BaseApplication) getApplication();
        // Called after each result screen is started and from the cancel dialog. It goes through
        // the same application object that initWedgits registered with.
        baseApplication.clearChargesActivitys();
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException
    {
        super.requestSuccess(result);
        // Hides the dialog through hiddenProgressDialog, while submitImageTask showed it through
        // showSpecialProgressDialog.
        hiddenProgressDialog();
        try
        {
            if ("301001".equals(result.getDispCode()))
            {
                if (result.getResultMap() == null)
                {
                    // A null result map ends here, after the dialog is hidden, with no toast and
                    // no navigation.
                    return;
                }
                String errcode = (String) result.getResultMap().get("status");
                String desc = (String) result.getResultMap().get("desc");
                // The server's "desc" is shown for every command code, whether it succeeded or
                // failed.
                showToast(desc);

                if ("2".equals(result.getCmdCode()))
                {/*订单激活*/
                    // When activation returns a non-zero status, only the toast appears and the
                    // user stays on this page.
                    if ("0".equals(errcode))
                    {   //电签激活结果查询
                        Intent intent = new Intent(this, EPosActiveFinish.class);
                        intent.putExtra("eposBindInfo", eposBindInfo);
                        startActivity(intent);
                        backHomePage();
                    }
                }
                else if ("17".equals(result.getCmdCode()))
                {/*电签消费*/

                    if ("0".equals(errcode))
                    {
                        Intent intent = new Intent(this, EPosTradeQueryDetail.class);
                        // The result map goes through formatJsonString before being parsed into
                        // EPosTradeOrderDetailBean, so nested JSON held as strings turns into real
                        // JSON.
                        EPosTradeOrderDetailBean orderDetailBean = JsonUtil.jsonToBean(formatJsonString(result.getResultMap()
                                ), EPosTradeOrderDetailBean.class);
                        intent.putExtra("data", orderDetailBean);
                        intent.putExtra("external_id", (String) result.getResultMap().get("externalId"));
                        startActivity(intent);
                        backHomePage();
                    }
                    else
                    {
                        // The codes "A0", "77" and "96" also store "0" under sign_in_time in
                        // epos_sp_file before the failure screen opens. Other failure codes skip
                        // this step.
                        if ("A0".equals(errcode) || "77".equals(errcode) || "96".equals(errcode))
                        {
                            SharedPreferences sharedPreferences = getSharedPreferences("epos_sp_file", MODE_PRIVATE);
                            sharedPreferences.edit().putString("sign_in_time", "0").commit();
                        }
                        Intent intent = new Intent(this, EPosTradeFail.class);
                        intent.putExtra("reason", desc);
                        // The "type" extra here is "0" for payment failures, while the repayment
                        // branch below passes "2".
                        intent.putExtra("type", "0");
                        startActivity(intent);
                        backHomePage();
                    }
                }
                else if ("18".equals(result.getCmdCode()))
                {/*电签还款*/
                    if ("0".equals(errcode))
                    {
                        Intent intent = new Intent(this, EPosTradeQueryDetail.class);
                        // Repayment passes the result map as its toString text under "data",
                        // unlike the payment branch, which passes a parsed bean.
                        intent.putExtra("data", result.getResultMap().toString());
                        intent.putExtra("external_id", (String) result.getResultMap().get("externalId"));
                        startActivity(intent);
                        backHomePage();
                    }
                    else
                    {
                        Intent intent = new Intent(this, EPosTradeFail.class);
                        intent.putExtra("reason", desc);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                        backHomePage();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private String formatJsonString(Map<String, String> map)
    {
        // Turns the map into a JSON string. It removes the quotes JSONObject puts around values
        // that begin with "[" or "{" or end with "]" or "}", then deletes every backslash. For
        // example, a value holding [1,2] is written as "list":"[1,2]" and becomes "list":[1,2],
        // and an escaped nested object such as "{\"a\":1}" becomes {"a":1}.
        JSONObject jsonObject = new JSONObject(map);
        String formatJsonString = jsonObject.toString().replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]")
                .replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
        return formatJsonString;
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException
    {
        super.requestFail(result);
        hiddenProgressDialog();
        if ("301001".equals(result.getDispCode()))
        {
            // Any "301001" failure opens EPosTradeFail with the server's desc and no "type" extra,
            // then calls backHomePage just like the success paths.
            Intent intent = new Intent(this, EPosTradeFail.class);
            intent.putExtra("reason", result.getDesc());
            startActivity(intent);
            backHomePage();

        }

    }

}
