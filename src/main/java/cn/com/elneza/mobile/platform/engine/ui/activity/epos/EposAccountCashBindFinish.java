/*
 * Shows the bank card bound for EPOS cash-out and lets the user move on to the take screen or,
 * when allowed, re-bind the card. initWedgits looks up the views, wires the next button and sends
 * a query with dispatch code 301001 and command 1. The reply comes back through requestSuccess,
 * which turns the result map into an EPosBindInfo with formatJsonString, saves two of its values
 * to shared preferences and calls initData to fill the views. eposBindInfo stays null until that
 * reply is parsed, so the back, title-back and next handlers check it and simply finish when it is
 * absent. isDestory stops initData from touching views once onDestroy has run.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.epos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct.BankAutoDeductBaseActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明  绑卡完成
 */
public class EposAccountCashBindFinish extends BankAutoDeductBaseActivity implements OnClickListener {

    private Button nextstep;
    private TextView eposbankcardno, epospersonname, eposbanksubname, eposbankid, eposbindnum;
    private Context mContext;
    private ImageView eposfrontimage;
    private String personName, permitBindNum, cardNo, bankSubName, bankId, frontImage;
    /**
     * Set in onDestroy and read in requestSuccess, so a reply that arrives after the screen is
     * destroyed does not refresh its views.
     */
    private boolean isDestory = false;
    private final String epos_sp_file = "epos_sp_file";
    private Params params;
    /**
     * Filled only by a parsed command-1 reply; read by initData and by all three exit handlers,
     * which pass it on to the next screen as an Intent extra.
     */
    private EPosBindInfo eposBindInfo;
    private boolean isUpLoader = false;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shows img_default while loading, uses RGB_565 bitmaps and turns off both memory and disc
     * caching, so the card photo is loaded again each time it is displayed; EXACTLY_STRETCHED
     * scales it to fill the ImageView.
     */
    public DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_default)
            .showImageForEmptyUri(null)
            .showImageOnFail(null)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisc(false).cacheInMemory(false)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();

    @Override
    public void initWedgits(View view) {
        // The loader must be initialised before initData calls displayImage; the default
        // configuration is built from the base class context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        nextstep = (Button) findViewById(R.id.next_step);
        eposbankid = (TextView) findViewById(R.id.epos_bank_id);
        eposbindnum = (TextView)findViewById(R.id.permit_bind_num);
        epospersonname = (TextView) findViewById(R.id.epos_person_name);
        eposbanksubname = (TextView) findViewById(R.id.epos_bank_subname);
        eposfrontimage = (ImageView) findViewById(R.id.epos_upload_image);
        eposbankcardno = (TextView) findViewById(R.id.epos_inputinfo_bank_card_no);
        addListener();
        // The query is sent only after the views and the listener exist, because its reply drives
        // initData, which writes into these views.
        requestHttp();
    }

    private void requestHttp() {

        try {
            showSpecialProgressDialog(R.string.pos_charge_progress_prompt_1);
            RequestBean requestBean = new RequestBean();
            // Dispatch code 301001 with command 1 is the pair that requestSuccess matches to parse
            // the binding data; from_type and readstatus are sent as fixed values.
            requestBean.setDispCode("301001");
            requestBean.setCmdCode("1");
            Params params = new Params();
            params.setParams("from_type", "4");
            params.setParams("readstatus","1");
            requestBean.setParams(params);
            requestHttp(requestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析绑卡数据并刷新界面
     */
    private void initData() {
        Intent intent = getIntent();

        // Every card field comes from getAgentcardbindinfo(); initData runs only after
        // requestSuccess has set eposBindInfo.
        personName = eposBindInfo.getAgentcardbindinfo().getPerson_name();
        cardNo = eposBindInfo.getAgentcardbindinfo().getCard_no();
        frontImage = eposBindInfo.getAgentcardbindinfo().getCard_photo();
        permitBindNum = eposBindInfo.getAgentcardbindinfo().getPermit_bind_num();
        eposbindnum.setText("剩余可变更次数："+permitBindNum+"次");
        String status = eposBindInfo.getAgentcardbindinfo().getCardstatus();
        // Card status chooses the layout: 0 locks the fields, removes the bank drop-down icon,
        // hides ll_bindfinish and shows the remaining-changes count; 2 shows ll_bindfinish and
        // locks only the name; any other status leaves the layout as inflated.
        if ("0".equals(status)) {
            nextstep.setText("返回");
            eposbankid.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
            eposbankid.setEnabled(false);
            epospersonname.setEnabled(false);
            eposbanksubname.setEnabled(false);
            eposfrontimage.setEnabled(false);
            eposbindnum.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_bindfinish).setVisibility(View.GONE);

            // The change link in the title bar appears only while the server-reported count is
            // above zero, so 1 shows it and 0 leaves it hidden; the count has to be an integer
            // string for parseInt.
            if (Integer.parseInt(permitBindNum)>0) {
                TextView rigthTV = (TextView) findViewById(R.id.bank_auto_deduct_right_title_textview);
                rigthTV.setText("变更");
                rigthTV.setVisibility(View.VISIBLE);
                rigthTV.setClickable(true);
                rigthTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        // Opens EposAccountCashBind with the current binding data and type 1, then
                        // finishes so this screen is not left on the back stack.
                        startActivity(new Intent(EposAccountCashBindFinish.this,
                                EposAccountCashBind.class).putExtra("eposBindInfo", eposBindInfo).putExtra("type", 1));
                        finish();
                    }
                });
            }
        } else if ("2".equals(status)) {
            findViewById(R.id.ll_bindfinish).setVisibility(View.VISIBLE);
            epospersonname.setEnabled(false);
        }


        bankId = eposBindInfo.getAgentcardbindinfo().getBank_id();
        bankSubName = eposBindInfo.getAgentcardbindinfo().getBank_name();
        String bankName = "";
        // Resolves the bank display name by matching bank_id against the bank list; when several
        // entries match the last one wins, and when none match the name shown is empty.
        for (int i = 0; i < eposBindInfo.getBanklist().size(); i++) {
            String str = eposBindInfo.getBanklist().get(i).getBank_id();
            if (str.equals(bankId)) {
                bankName = eposBindInfo.getBanklist().get(i).getBank_name();
            }
        }

        // getString fills each resource template with its argument; the outer String.format then
        // receives the already formatted text.
        epospersonname.setText(String.format(getString(R.string.str_epos_person_name, personName)));
        // The card number arrives encrypted and is decrypted with DESUtils, using the key stored
        // in string resources, before it is shown.
        eposbankcardno.setText(String.format(getString(R.string.str_epos_inputinfo_bank_card_no, DESUtils.decrypt(cardNo, getString(R.string.DesKey)))));
        eposbankid.setText(String.format(getString(R.string.str_epos_bank_id, bankName)));
        eposbanksubname.setText(String.format(getString(R.string.str_epos_bank_subname, bankSubName)));
        String bankImage = eposBindInfo.getAgentcardbindinfo().getCard_photo().toString();
        // frontImage and bankImage both come from getCard_photo(); the photo is requested only
        // when that value is non-empty, otherwise the ImageView keeps its layout content.
        if (!TextUtils.isEmpty(frontImage)) {
            isUpLoader = true;
            imageLoader.displayImage(bankImage,eposfrontimage,options);
        }



    }

    private void addListener() {
        nextstep.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // Same rule as the next button and the title back arrow: a from_type other than 1 leads to
        // EposTakeActivity with the binding data, while type 1, or no data yet, just closes the
        // screen.
        if (eposBindInfo != null && !"1".equals(eposBindInfo.getPosorderinfo().getFrom_type())) {
            startActivity(new Intent(this, EposTakeActivity.class)
                    .putExtra("eposBindInfo", eposBindInfo));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.next_step:
                // Identical exit rule to onBackPressed, so every way out of this screen behaves
                // alike.
                if (eposBindInfo != null && !"1".equals(eposBindInfo.getPosorderinfo().getFrom_type())) {
                    startActivity(new Intent(this, EposTakeActivity.class)
                            .putExtra("eposBindInfo", eposBindInfo));
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.epos_account_cash_bank_card_finish;
    }

    @Override
    public OnClickListener getBackClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (eposBindInfo != null && !"1".equals(eposBindInfo.getPosorderinfo().getFrom_type())) {
                    startActivity(new Intent(EposAccountCashBindFinish.this, EposTakeActivity.class)
                            .putExtra("eposBindInfo", eposBindInfo));
                    finish();
                } else {
                    finish();
                }
            }
        };
    }

    @Override
    public Integer getBackImageId() {
        return R.drawable.backsingle;
    }

    @Override
    public String getBackTitle() {
        return "绑定银行卡";
    }


    //格式化json数据
    private String formatJsonString(Map<String, String> map) {
        // Serialises the result map and then unwraps values that were themselves JSON text, so
        // JsonUtil can bind them as nested objects and lists. For example, a value holding the
        // text [1] is written by JSONObject as a quoted string, and the first two replacements
        // drop the quotes around the brackets, giving [1].
        JSONObject json = new JSONObject(map);
        String strjson = NBSJSONObjectInstrumentation.toString(json);
        strjson = strjson.replaceAll("\"\\[", "\\[");
        strjson = strjson.replaceAll("\\]\"", "\\]");
        // Removing every backslash turns the escaped inner quotes back into plain quotes before
        // the brace quotes are stripped, so a nested object value becomes a real object. It also
        // turns the \/ that JSONObject writes for a slash back into /, which keeps slashes in
        // values such as the card photo address.
        strjson = strjson.replaceAll("\\\\", "");
        strjson = strjson.replaceAll("\"\\{", "\\{");
        strjson = strjson.replaceAll("\\}\"", "\\}");
        return strjson;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read by requestSuccess to skip initData for replies that arrive after this point.
        isDestory = true;
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        hiddenProgressDialog();
        super.requestSuccess(result);
        String status = "", desc = "";
        // Command 7 replies only produce a toast: 0 in the status field means success, anything
        // else shows the server's desc text.
        if ("301001".equals(result.getDispCode()) && result.getResultMap() != null) {
            status = result.getResultMap().get("status");
            desc = result.getResultMap().get("desc");
            if ("7".equals(result.getCmdCode())) {
                if ("0".equals(status)) {
                    showToast("成功");
                } else {
                    showToast(desc);
                }
            }
        }

        // Command 1 carries the binding data; an empty or absent result map is reported with the
        // result-level description instead.
        if ("1".equals(result.getCmdCode()) && "301001".equals(result.getDispCode())) {
            if (result.getResultMap() != null && result.getResultMap().size() > 0) {
                try {
                    // If jsonToBean throws, eposBindInfo keeps its previous value; any exception
                    // in this block is printed and initData is skipped.
                    eposBindInfo = (EPosBindInfo) JsonUtil.jsonToBean(formatJsonString(result.getResultMap()), EPosBindInfo.class);
                    // from_type and the card status are saved under posType and posStatus.
                    dataManager.setSharedPreference("posType",eposBindInfo.getPosorderinfo().getFrom_type())  ;
                    dataManager.setSharedPreference("posStatus",eposBindInfo.getAgentcardbindinfo().getCardstatus()) ;
                    if (!isDestory) {
                        initData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast(result.getDesc());
            }

        }
    }
}
