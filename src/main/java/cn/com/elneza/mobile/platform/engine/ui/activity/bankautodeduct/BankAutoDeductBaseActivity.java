/*
 * Base screen for the bank auto-deduct pages: it supplies a shared title bar and a content frame,
 * and each subclass fills the frame with its own layout and configures the bar through abstract
 * getters and overridable hooks. On init the title views are looked up, the subclass layout is
 * inflated into the frame, and the title text, icon and click handlers are applied. Helpers read a
 * cached "banklist" JSON array from preferences to translate between bank ids, codes, names and
 * check types, and pick bank logos. Other helpers mask text, show the stored balance, and route
 * remittance results to the right screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.BankRemitActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.account.BankRemitLimitActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EPosActiveFinish;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.EposAccountCash;
import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行信息类
 */
public abstract class BankAutoDeductBaseActivity extends CommonActivity {

    /**
     * Title text view that also works as the back button; its click handler is chosen in
     * updateWedgits.
     */
    private TextView backTextView;
    private FrameLayout contentsFrameLayout;

    private ImageView rightImg;
    private TextView rightTv;
    private View titleLayout;
    /**
     * Overflow popup, built lazily on first use and then reused by popUpMyoverflow.
     */
    PopupWindow popwin;
    private Button overflow;

    /**
     * Default back handler, used only when getBackClickListener returns null.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Reports the click to the NBS event tracer before it is handled.
            NBSEventTrace.onClickEvent(view);
            // 默认点击关闭本界面
            finish();
        }
    };

    /**
     * Return null to keep the default back behaviour of closing this screen.
     */
    public abstract View.OnClickListener getBackClickListener();

    /**
     * Return null to keep whatever title text the base layout already shows.
     */
    public abstract String getBackTitle();

    /**
     * Return null for no back icon; a value of 110 also hides the whole title bar.
     */
    public abstract Integer getBackImageId();

    /**
     * The views must be looked up before updateWedgits runs, because it writes to all of them; any
     * exception is printed and the screen stays partly set up.
     */
    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        try {
            this.backTextView = (TextView) this.findViewById(R.id.bank_auto_deduct_base_title_textview);
            this.rightImg = (ImageView) findViewById(R.id.bank_auto_deduct_right_title_imageview);
            this.rightTv = (TextView) findViewById(R.id.bank_auto_deduct_right_title_textview);
            this.contentsFrameLayout = (FrameLayout) this.findViewById(R.id.bank_auto_deduct_base_content_framelayout);
            this.titleLayout = findViewById(R.id.bank_auto_deduct_base_title_layout);
            
            updateWedgits();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON string from a string map, turning values that look like JSON into nested
     * objects or arrays, e.g. {"a":"{\"x\":1}","b":null} gives {"a":{"x":1},"b":""}.
     */
    public String formatJsonString2(Map<String, String> result) {
        JSONObject formatJsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : result.entrySet()) {
                String onevalue = entry.getValue();
                // Null values become empty strings, so the key is kept and not dropped.
                if (onevalue == null) {
                    formatJsonObject.put(entry.getKey(), "");
                    continue;
                }
                // Only the first character is checked, so a value with a leading space stays a
                // plain string.
                if (onevalue.startsWith("{")) {
                    formatJsonObject.put(entry.getKey(), NBSJSONObjectInstrumentation.init(entry.getValue()));
                } else if (onevalue.startsWith("[")) {
                    formatJsonObject.put(entry.getKey(), NBSJSONArrayInstrumentation.init(entry.getValue()));
                } else {
                    formatJsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return NBSJSONObjectInstrumentation.toString(formatJsonObject);
    }

    /**
     * On each touch-down, hides the soft keyboard when the touch lands outside the focused input
     * box, then dispatches the event as normal.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its on-screen
     * rectangle; any other focus, or none, gives false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置

            v.getLocationInWindow(leftTop);

            int left = leftTop[0];

            int top = leftTop[1];

            int bottom = top + v.getHeight();

            int right = left + v.getWidth();

            // Edges are exclusive: for a box at (100,200) sized 300x50, x must lie strictly
            // between 100 and 400 and y strictly between 200 and 250 to count as inside.
            if (event.getX() > left && event.getX() < right

                    && event.getY() > top && event.getY() < bottom) {

                // 点击的是输入框区域，保留点击EditText的事件

                return false;

            } else {

                return true;

            }

        }

        return false;

    }

    /**
     * Receives the content frame after the subclass layout is added, so subclasses can find their
     * views in it.
     */
    public abstract void initWedgits(View contents);

    /**
     * Only valid after init, since backTextView is null until then.
     */
    public void setBackText(String backText) {
        backTextView.setText(backText);
    }

    /**
     * Applies the subclass configuration in a fixed order: content first, so initWedgits can set
     * up its views before the title bar handlers are attached. The getters are called more than
     * once each, so they should return stable values.
     */
    private void updateWedgits() {
        try {
            // With a non-null root, inflate attaches the layout to contentsFrameLayout and returns
            // that frame, not the inflated layout's own root.
            View contents = getLayoutInflater().inflate(getLayoutResourceId(), contentsFrameLayout);
            initWedgits(contents);
            if (getBackTitle() != null) {
                backTextView.setText(getBackTitle());
            }
            if (getBackImageId() != null) {
                // The title bar is hidden, but the icon is still applied to the back text below.
                if (getBackImageId() == 110) {
                    titleLayout.setVisibility(View.GONE);
                }
                this.backTextView.setCompoundDrawablesWithIntrinsicBounds(getBackImageId(), 0, 0, 0);
            }
            if (getBackClickListener() == null) {
                this.backTextView.setOnClickListener(backClickListener);
            } else {
                this.backTextView.setOnClickListener(getBackClickListener());
            }
            // The right icon stays hidden unless a subclass supplies a listener.
            if (getRightClickListener() != null) {
                rightImg.setVisibility(View.VISIBLE);
                rightImg.setOnClickListener(getRightClickListener());
            }
            
            // The right text appears only when both a listener and a non-empty label are supplied.
            if(getRightTextClickListener() != null && !TextUtils.isEmpty(getRightTextStr()) ){
            	rightTv.setVisibility(View.VISIBLE);
            	rightTv.setText( getRightTextStr());
            	rightTv.setOnClickListener(getRightTextClickListener());
            }
            // Subclasses opt in to the binding check; the reply arrives in requestSuccess.
            if (isNeedCheckBundState()) {
                checkBundState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract Integer getLayoutResourceId();

    /**
     * Defaults to false, so no binding request is sent unless a subclass overrides this.
     */
    protected boolean isNeedCheckBundState() {
        return false;
    }

    /**
     * Sends the binding-state query; requestSuccess matches its reply on the same dispatch and
     * command codes.
     */
    protected void checkBundState() {
        // 绑定状态
        RequestBean requestBean = new RequestBean();
        requestBean.setDispCode("060100");
        requestBean.setCmdCode("1");
        requestHttp(requestBean);
    }

    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        if (result.getResCode() == 9 || result.getResCode() == 28) {
            return;
        }
        try {
            // Reacts only to the binding-state reply; other requests pass through unchanged.
            if ("1".equals(result.getCmdCode()) && "060100".equals(result.getDispCode())) {
                // Binding info is saved only when the status is "0"; a missing status is treated
                // as any other non-matching value.
                if ("0".equals(result.getResultMap().get("status"))) {
                    // 保存绑卡信息
                    saveBundInfo(new JSONObject(result.getResultMap()));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        super.requestFail(result);
    }

    /**
     * Back on this screen always closes it, whatever the engine data holds.
     */
    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }

    @Override
    public Integer getBankPicUri(String bankAbridge) {
        if (!TextUtils.isEmpty(bankAbridge)) {

            if ("POSTGC".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_postgc;
            } else if ("PAB".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_pab;
            } else if ("BOC".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_boc;
            } else if ("CCB".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_ccb;
            } else if ("COMM".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_comm;
            } else if ("ICBC".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_icbc;
            } else if ("ABC".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_abc;
            } else if ("CEB".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_ceb;
            } else if ("SPDB".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_spdb;
            } else if ("BOB".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_bob;
            } else if ("BOS".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_bos;
            } else if ("CIB".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_cib;
            } else if ("CITIC".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_citic;
            } else if ("CMB".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_cmb;
            } else if ("CMBC".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_cmbc;
            } else if ("GDB".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_gdb;
            } else if ("HXB".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_hxb;
            }
        }
        return R.drawable.bank_autoeduct_nopic;
    }
    
    
    /**
     * Same logos as getBankPicUri, but keyed by numeric code strings, e.g. "5" gives the ICBC logo
     * while "11", which has no branch, gives the placeholder.
     */
    public Integer getBankPicUri1(String bankAbridge) {
        if (!TextUtils.isEmpty(bankAbridge)) {

            if ("10".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_postgc;
            } else if ("12".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_pab;
            } else if ("2".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_boc;
            } else if ("3".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_ccb;
            } else if ("4".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_comm;
            } else if ("5".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_icbc;
            } else if ("6".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_abc;
            } else if ("8".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_ceb;
            } else if ("9".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_spdb;
            } else if ("17".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_bob;
            } else if ("13".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_bos;
            } else if ("19".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_cib;
            } else if ("15".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_citic;
            } else if ("1".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_cmb;
            } else if ("14".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_cmbc;
            } else if ("16".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_gdb;
            } else if ("7".equals(bankAbridge)) {
                return R.drawable.bank_autoeduct_hxb;
            }
        }
        return R.drawable.bank_autoeduct_nopic;
    }

    /**
     * The base layout holds the title bar and the content frame that subclass layouts are inflated
     * into.
     */
    @Override
    public Integer createView() {
        return R.layout.bank_auto_deduct_base;
    }

    /**
     * 设置文本显示
     */
    protected void setTextView(String desc, boolean isFirst, TextView tv) {
        try {
            int length = desc.length();
            if (isFirst) {
                tv.setText(desc.subSequence(0, 1) + Utils.getXXX(desc.substring(1, length - 1)) + desc.substring(length - 1));
            } else {
                tv.setText(Utils.getXXX(desc.substring(0, length - 1)) + desc.substring(length - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the cached bank list by bank_id and returns that entry's pi_id.
     */
    protected String getBankAbridge(String bankId) {
        String returnValue = null;
        try {
            // The list is a JSON array string in preferences; empty means no lookup and a null
            // result.
            String banks = dataManager.getDataFromPerference("banklist", "");
            if (!TextUtils.isEmpty(banks)) {
                JSONArray bankArrays = NBSJSONArrayInstrumentation.init(banks);
                int size = bankArrays.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = bankArrays.getJSONObject(i);
                    // An entry without bank_id or pi_id throws here, and the search ends with
                    // null.
                    if (bankId.equals(item.getString("bank_id"))) {
                        return item.getString("pi_id");
                    }
                }
            }
        } catch (Exception e) {
        }
        return returnValue;
    }

    /**
     * Reverse lookup: finds the entry whose pi_id matches and returns its bank_name, or null if
     * none matches.
     */
    protected String getBankName(String value) {
        String returnValue = null;
        try {
            String banks = dataManager.getDataFromPerference("banklist", "");
            if (!TextUtils.isEmpty(banks)) {
                JSONArray bankArrays = NBSJSONArrayInstrumentation.init(banks);
                int size = bankArrays.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = bankArrays.getJSONObject(i);
                    if (value.equals(item.getString("pi_id"))) {
                        return item.getString("bank_name");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Returns the entry's check_type for a matching pi_id, "0" when that entry has no check_type
     * key, and null when no entry matches or the list can't be read.
     */
    protected String getBankCheckType(String value) {
        try {
            String banks = dataManager.getDataFromPerference("banklist", "");
            if (!TextUtils.isEmpty(banks)) {
                JSONArray bankArrays = NBSJSONArrayInstrumentation.init(banks);
                int size = bankArrays.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = bankArrays.getJSONObject(i);
                    if (value.equals(item.getString("pi_id"))) {
                        String checkType = "0";
                        if (item.has("check_type")) {
                            checkType = item.getString("check_type");
                        }
                        return checkType;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the entry whose pi_id matches and returns its bank_id, the inverse of getBankAbridge.
     */
    protected String getBankID(String value) {
        String returnValue = null;
        try {
            String banks = dataManager.getDataFromPerference("banklist", "");
            if (!TextUtils.isEmpty(banks)) {
                JSONArray bankArrays = NBSJSONArrayInstrumentation.init(banks);
                int size = bankArrays.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = bankArrays.getJSONObject(i);
                    if (value.equals(item.getString("pi_id"))) {
                        return item.getString("bank_id");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Stores the given real-name status string in preferences under "realnamestatus".
     */
    protected void updateRealNameState(String result) {
        try {
            dataManager.setSharedPreference("realnamestatus", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves every result value first, then checks flags in a fixed order; the first one set
     * decides the outcome, and only when none is set does it open the remittance screen.
     */
    protected void parseResultValue(Context mContext, Map<String, String> result) {
        try {
            saveResultValue(result);
            // This flag ends the flow silently, with no message.
            if (result.containsKey("remittanceIdEmpFlg") && "true".equals(result.get("remittanceIdEmpFlg"))) {
                return;
            } else if (result.containsKey("hkisclose") && "Y".equals(result.get("hkisclose"))) {
                showToast(R.string.str_remit_msg_function_closed);
                return;
            } else if (result.containsKey("noBankOpenFlg") && "true".equals(result.get("noBankOpenFlg"))) { // 商家银行列表为空
                showToast(R.string.str_remit_msg_tip_2);
                return;
            }
            String todayRemitCount = null;
            String todayRemitLeftCount = null;
            String userBankList = null;
            String enableType = null;
            // When the daily count limit is flagged, the limit screen opens instead of the
            // remittance screen.
            if (result.containsKey("remitCountLimitFlg") && "true".equals(result.get("remitCountLimitFlg"))) {
                Intent intent = new Intent();
                intent.setClass(mContext, BankRemitLimitActivity.class);
                startActivity(intent);
                return;
            }
            // Always "true" once the checks above have passed.
            enableType = "true";
            if (result.containsKey("remitCount")) {
                todayRemitCount = result.get("remitCount");
            }
            if (result.containsKey("remitLeft")) {
                todayRemitLeftCount = result.get("remitLeft");
            }
            if (result.containsKey("userBelongBankMapList")) {
                userBankList = result.get("userBelongBankMapList");
            }
            Intent intent = new Intent();
            intent.setClass(mContext, BankRemitActivity.class);
            intent.putExtra("enableType", enableType);
            if (todayRemitCount != null) {
                intent.putExtra("todayRemitCount", todayRemitCount);
            }
            if (todayRemitLeftCount != null) {
                intent.putExtra("todayRemitLeftCount", todayRemitLeftCount);
            }
            // The bank list is passed on whole, but it must also parse as a JSON object with a
            // non-empty "bankCityList" array; a missing array throws and is caught, so nothing is
            // shown.
            if (userBankList != null) {
                intent.putExtra("bankList", userBankList);
                JSONObject uQBLJsonObj = NBSJSONObjectInstrumentation.init(userBankList);
                JSONArray uQBLArray = uQBLJsonObj.getJSONArray("bankCityList");
                if (uQBLArray.length() == 0) { // 商家银行列表为空
                    showToast(R.string.str_remit_msg_tip_2);
                    return;
                }
                startActivity(intent);
            } else {
                showToast(R.string.str_remit_msg_tip_2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every key and value into preferences one by one; a null map does nothing.
     */
    protected void saveResultValue(Map<String, String> result) {
        try {
            if (result != null) {
                Iterator<String> it = result.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    dataManager.setSharedPreference(key, result.get(key));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新显示账户余额
     *
     * @param tv
     */
    protected void initRemainMoney(TextView tv, String moneyType) {
        try {
            String balance = dataManager.getDataFromPerference("balance", "");
            if (TextUtils.isEmpty(balance)
                    || Double.parseDouble(balance) <= 0) {
                balance = "0.00";
            }
            // A null label is treated as empty so "null" never appears in the text.
            String mType = (moneyType == null ? "" : moneyType);
            tv.setText(balance + mType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts the "rmbbalance" part of the "queryBalanceMoney" value, stores it as the new
     * balance, then refreshes the view if one is given.
     */
    protected void updateMoneyVaule(Map<String, String> result, TextView tv,
                                    String moneyType) {
        try {
            if (result != null) {

                String balance = Utils.spliteStringByString((String) result.get("queryBalanceMoney"), "rmbbalance");
                if (TextUtils.isEmpty(balance)) {
                    // An empty extract is stored as "0", which initRemainMoney then shows as
                    // "0.00".
                    balance = "0";
                }
                dataManager.setSharedPreference("balance", balance);
                if (tv != null) {
                    initRemainMoney(tv, moneyType);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to null, which keeps the right icon hidden; subclasses override this to show it.
     */
    protected View.OnClickListener getRightClickListener() {
        return null;
    }
    
    /**
     * Defaults to null; the right text is shown only when both this and getRightTextStr are
     * overridden.
     */
    protected View.OnClickListener getRightTextClickListener() {
        return null;
    }
    

	/**
	 * Defaults to empty, which keeps the right text hidden even if a listener is given.
	 */
	protected String getRightTextStr() {
        return "";
    }

    /**
     * Builds the overflow menu once and caches it in popwin, then shows it below the given view.
     */
    private void popUpMyoverflow(View v) {
        if (popwin == null) {
        View popu = getLayoutInflater().inflate(R.layout.popu_activity, null);
        // -2 is wrap-content for both sizes; true makes the popup focusable.
        popwin = new PopupWindow(popu,-2,-2,true);
        TextView tv1=(TextView) popu.findViewById(R.id.tv1);
        TextView tv2=(TextView) popu.findViewById(R.id.tv2);
        TextView tv3=(TextView) popu.findViewById(R.id.tv3);
        TextView tv4=(TextView) popu.findViewById(R.id.tv4);
        TextView tv5=(TextView) popu.findViewById(R.id.tv5);
        TextView tv6=(TextView) popu.findViewById(R.id.tv6);
        
        tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent intent = new Intent(BankAutoDeductBaseActivity.this,EposAccountCash.class);
			}
		});

        // tv2 to tv6 each open the same finish screen.
        tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent intent = new Intent(BankAutoDeductBaseActivity.this,EPosActiveFinish.class);
				startActivity(intent);
				
			}
		});
        
        tv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent intent = new Intent(BankAutoDeductBaseActivity.this,EPosActiveFinish.class);
				startActivity(intent);
				
			}
		});
        
        tv4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent intent = new Intent(BankAutoDeductBaseActivity.this,EPosActiveFinish.class);
				startActivity(intent);
				
			}
		});
        
        tv5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent intent = new Intent(BankAutoDeductBaseActivity.this,EPosActiveFinish.class);
				startActivity(intent);
				
			}
		});
        
        tv6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Intent intent = new Intent(BankAutoDeductBaseActivity.this,EPosActiveFinish.class);
				startActivity(intent);
				
			}
		});
        }
        
        // Set on every show; a PopupWindow needs a background for outside touches to dismiss it.
        popwin.setBackgroundDrawable(new BitmapDrawable());
        popwin.showAsDropDown(v,0,0);
	}

}
