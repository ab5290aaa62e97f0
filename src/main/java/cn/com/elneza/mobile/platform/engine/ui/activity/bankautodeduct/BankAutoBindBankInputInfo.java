/*
 * Collects the bank card, real-name identity data and, for SMS-verified banks, a phone number and
 * SMS code, then sends a bank-card binding request. initWedgits runs initWidget, initData and
 * addListen in that order: views are bound first, then restored from stored preferences and intent
 * extras, and only then are text watchers attached. Each watcher copies its field into a String
 * field and re-runs checkEnable, which enables or disables the submit button and records the first
 * missing item in isNullMsg. Button clicks go through checkInfo, which either requests an SMS code
 * (getSmsCode, then bindBankRequest) or opens the pay-password dialog, whose payNumDo callback
 * sends either command "5" or the binding command "4". requestSuccess reads the server code, saves
 * the returned data and moves on to the process or result screen.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.bankautodeduct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity.CommonUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.HttpRequestUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.IdcardValidator;
import cn.com.elneza.mobile.platform.engine.ui.utils.SmsCodeCheck;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写银行卡和信息界面
 */
@SuppressLint("HandlerLeak")
public class BankAutoBindBankInputInfo extends BankAutoDeductBaseActivity implements View.OnClickListener {
    /**
     * View references assigned by initWidget; initData, updataRealNameUI and addListen all touch
     * them, so initWidget must run first.
     */
    private View inputInfoUploadHandCard, inputInfoInputRealNameLayout, inputInfoBottomLayout, inputInfoSelectBankLayout, inputInfoUploadImaegLayout, inputInfoSmsVerifyLayout;
    private View inputInfoRealNameLayout;
    private TextView inputInfoRealNameTip, inputInfoUploadFlag, inputInfoUploadHandFlag;
    private TextView inputInfoBankRemark, cardTip;
    private ImageView inputInfoBankIcon, inputInfoMsgTipImage, inputInfoRealNameImage;
    private TextView inputInfoBankName;
    private EditText inputInfoBankNumber, inputInfoAccountName, inputInfoIdCardNum, inputInfoPhoneNum, inputInfoAuthCode;
    private Button inputInfoGetSmsCode, inputInfoSubmitBtn;
    private TextView inputInfoRealNameText, inputInfoRealNameCardNumText, inputInfoRealNameStatus, inputInfoBindMsg, promptTextView;
    /**
     * checkType chooses the verification flow: "2" shows the SMS block and requires a phone number
     * and a six-character code, and any other non-empty value goes straight to the pay-password
     * dialog; an empty value is rejected by checkInfo.
     */
    private String publicBankName = "", bankId = "", checkType = "0";
    private TextView topLeft;
    private List<Map<String, String>> dataBankList;
    private List<Map<String, String>> dataBankPicIdList;
    private ListView listView;
    /**
     * Read from the "realnamestatus" preference, -1 when absent; 1 and 2 replace the input fields
     * with a read-only summary, 3 shows audit failures, and onActivityResult sets it to -100 once
     * new ID images come back.
     */
    private int realNameStatus = -1;
    /**
     * bankPicUri starts as "BBC" and is what getBankPicUri receives until a bank is chosen; idpIc,
     * idpIcBack and idpIcHand hold the server-side image references sent with the binding request.
     */
    private String bankPicUri = "BBC", requestDesc = "", idNo = "", idpIc = "", idpIcBack = "", idpIcHand = "", cardHolder = "";

    private BankInfoListAdapter adapter;
    private boolean isFirstFocusNum = true, isFirstFocusName = true;
    /**
     * The three *Value strings mirror their EditTexts through the watchers in addListen, so they
     * can hold the space-grouped display text until checkInfo strips the spaces.
     */
    private String frontImagePath = "", backImagePath = "", handImagePath = "", inputInfoPhoneNumValue = "", inputInfoAuthCodeValue = "", inputInfoBankNumberValue = "";
    /**
     * dispCode and cmdCode are what bindBankRequest sends; payNumDo sends the same dispCode with
     * command "5" for SMS confirmation.
     */
    private String dispCode = "060100", cmdCode = "4";
    /**
     * Sent as text in bindBankRequest under bankcardtype, cardtype and verificationmode; nothing
     * in this class changes them.
     */
    private int bankCardType = 1, cardType = 2, verificationMode = 0;
    /**
     * map holds local image paths under "frontImage", "backImage" and "handImage" as filled by
     * onActivityResult, and imageIdMap collects the ids returned by upload tasks under the same
     * keys.
     */
    private Map<String, String> imageIdMap, map;
    /**
     * Set in payNumDo from the password dialog and sent as "custpaypwd" by both the command "5"
     * request and bindBankRequest.
     */
    private String custPayPwd = "";
    /**
     * requestCode holds the last "code" or "status" from a server reply and is passed on to the
     * result screen by setIntent.
     */
    private String targetUploadURL = "", requestCode = "";
    /**
     * Filled from the reply to the SMS-flow binding request and sent back with command "5" so the
     * server can match the SMS code to that request.
     */
    private String basno = "";
    /**
     * Set in initData when the "translationagent" preference is "0"; the hand-held photo entry is
     * then hidden, so checkEnable no longer asks for that photo.
     */
    boolean isSuperCustomer = false;
    private String isNullMsg = "";//不可点击状态下的提示
    /**
     * Becomes true when the SmsCodeCheck callback fires and false again when the countdown in the
     * handler reaches a negative value.
     */
    private boolean smsSendStatus = false;


    private PopupWindow mPopupWindow;

    /**
     * Loads stored and passed-in values into fields and widgets. Sources are applied in order:
     * preferences, then the "phone" and bank extras, then the stored "result" JSON, then a
     * "cardNumber" extra, so a later source overrides an earlier one. All steps share one try
     * block, so the first exception (a non-numeric realnamestatus, a missing JSON key) silently
     * skips everything after it, including checkBankType and updataRealNameUI.
     */
    @SuppressWarnings("unchecked")
    private void initData() {

        try {

            initListData();
            map = new LinkedHashMap<String, String>();
            imageIdMap = new LinkedHashMap<String, String>();
            adapter = new BankInfoListAdapter(this);
            // Integer.parseInt throws on a non-numeric stored value; the outer catch then leaves
            // realNameStatus at -1 and abandons the rest of the method.
            realNameStatus = Integer.parseInt(dataManager.getDataFromPerference("realnamestatus", "-1"));
            Intent intent = getIntent();
            // The newer "namenew"/"certcodenew" entries take precedence; the ID number is stored
            // encrypted with DESUtils under R.string.DesKey, and the plain "name"/"certcode"
            // entries are used only when these are empty.
            cardHolder = dataManager.getDataFromPerference("namenew", "");
            idNo = dataManager.getDataFromPerference("certcodenew", "");
            idNo = DESUtils.decrypt(idNo, getString(R.string.DesKey));
            idpIc = dataManager.getDataFromPerference("certfronturl", "");
            idpIcBack = dataManager.getDataFromPerference("certreverseurl", "");
            idpIcHand = dataManager.getDataFromPerference("idPhotoHand", "");
            if (TextUtils.isEmpty(cardHolder)) {
                cardHolder = dataManager.getDataFromPerference("name", "");
            }
            if (TextUtils.isEmpty(idNo)) {
                idNo = dataManager.getDataFromPerference("certcode", "");
            }
            if (intent.hasExtra("checkType")) {
                checkType = intent.getStringExtra("checkType");
            }

            // 手机号码
            if (intent.hasExtra("phone")) {
                inputInfoPhoneNumValue = intent.getStringExtra("phone");
                // The raw extra is kept in inputInfoPhoneNumValue while the field shows the form
                // returned by ModelUtils.getNumber.
                inputInfoPhoneNum.setText(ModelUtils.getNumber(inputInfoPhoneNumValue));
            }
            // 银行卡信息
            if (intent.hasExtra("publicBankName") && intent.hasExtra("bankPicUri") && intent.hasExtra("bankId")) {
                publicBankName = intent.getStringExtra("publicBankName");
                bankPicUri = intent.getStringExtra("bankPicUri");
                bankId = intent.getStringExtra("bankId");
                inputInfoBankRemark.setVisibility(View.GONE);
                inputInfoBankIcon.setVisibility(View.VISIBLE);
                inputInfoBankName.setText(publicBankName);
                inputInfoBankIcon.setImageResource(getBankPicUri(bankPicUri));
            }

            // 设置实名认证金额恢复页面数据
            inputInfoRealNameText.setText(showName(cardHolder));
            inputInfoRealNameCardNumText.setText(showCertNumber(idNo));
            inputInfoAccountName.setText(cardHolder);
            inputInfoIdCardNum.setText(idNo);
            // The "uploaded" label, in grey, is shown whenever a hand-held photo reference is
            // stored; front and back need both references.
            if (!TextUtils.isEmpty(dataManager.getDataFromPerference("idPhotoHand", ""))) {
                inputInfoUploadHandFlag.setText("已上传");
                inputInfoUploadHandFlag.setTextColor(Color.parseColor("#ABABAB"));
            }
            if (!TextUtils.isEmpty(idpIc) && !TextUtils.isEmpty(idpIcBack)) {
                inputInfoUploadFlag.setText("已上传");
                inputInfoUploadFlag.setTextColor(Color.parseColor("#ABABAB"));
            }

            // The "result" preference is the binding JSON saved earlier by saveBankInfo; when it
            // parses, its bank name, id and decrypted account replace whatever the extras set.
            JSONObject jsonObject = parseBundString(dataManager.getDataFromPerference("result", ""));
            if (jsonObject != null) {
                publicBankName = jsonObject.getString("publicbankname");
                inputInfoBankNumberValue = DESUtils.decrypt(jsonObject.getString("bankaccount"), getString(R.string.DesKey));
                bankId = jsonObject.getString("bankid");
                String pi_id = "";
                // The icon key and checkType come from "pi_id" when the JSON has it, otherwise
                // from getBankAbridge(bankId).
                if (jsonObject.has("pi_id")) {
                    pi_id = jsonObject.getString("pi_id");
                } else {
                    pi_id = getBankAbridge(bankId);
                }
                checkType = getBankCheckType(pi_id);
                inputInfoBankRemark.setVisibility(View.GONE);
                inputInfoBankIcon.setVisibility(View.VISIBLE);
                if (jsonObject.has("pi_id")) {
                    inputInfoBankIcon.setImageResource(getBankPicUri(jsonObject.getString("pi_id")));
                } else {
                    inputInfoBankIcon.setImageResource(getBankPicUri(getBankAbridge(bankId)));
                }
                inputInfoBankName.setText(publicBankName);
                // The regex inserts a space after every group of four digits that is not at the
                // end, so 1234567812345678 is shown as 1234 5678 1234 5678.
                inputInfoBankNumber.setText(inputInfoBankNumberValue.replaceAll("\\d{4}(?!$)", "$0 "));
            }
            if (intent.hasExtra("cardNumber")) {
                // Spaces are stripped before the lookup; the first nine characters go to
                // dataManager.getBankAbridge, and a value shorter than nine makes substring throw,
                // which the outer catch absorbs.
                inputInfoBankNumberValue = intent.getStringExtra("cardNumber").replaceAll(" ", "").trim();
                inputInfoBankNumber.setText(inputInfoBankNumberValue.replaceAll("\\d{4}(?!$)", "$0 "));
                if (!TextUtils.isEmpty(inputInfoBankNumberValue)) {
                    String bankAbridge = dataManager.getBankAbridge(inputInfoBankNumberValue.substring(0, 9));
                    checkType = getBankCheckType(bankAbridge);
                    publicBankName = getBankName(bankAbridge);
                    bankId = getBankID(bankAbridge);
                    // The bank header is changed only when the lookup gives a bank name; checkType
                    // and bankId are replaced even when it does not.
                    if (!TextUtils.isEmpty(publicBankName)) {
                        inputInfoBankRemark.setVisibility(View.GONE);
                        inputInfoBankName.setText(publicBankName);
                        inputInfoBankIcon.setImageResource(getBankPicUri(bankAbridge));
                        inputInfoBankIcon.setVisibility(View.VISIBLE);
                        inputInfoBankName.setVisibility(View.VISIBLE);
                    }
                }
            }
            // checkBankType has to run after checkType has its final value, and updataRealNameUI
            // after realNameStatus and the card number are known, because both read those fields.
            checkBankType();
            updataRealNameUI();
            String translationagent = dataManager.getDataFromPerference("translationagent", "");
            // A stored "0" marks the customer as super customer and hides the hand-held photo
            // entry, even if updataRealNameUI had left it visible.
            if (!TextUtils.isEmpty(translationagent) && "0".equals(translationagent)) {
                isSuperCustomer = true;
                inputInfoUploadHandCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the real-name section from realNameStatus and the stored per-item audit flags. Statuses
     * 1 and 2 swap the input fields for the summary (1 shows the status text, 2 the image), and 3
     * lists every item whose status is not "1". For example, namestatus "1", certcodestatus "0"
     * and no certaddrstatus give the ID-number and ID-photo failure messages, in that order.
     */
    private void updataRealNameUI() {
        // 隐藏手持照片layout
        if ("".equals(dataManager.getDataFromPerference("idPhotoHandStatus", "")) || realNameStatus == 1 || realNameStatus == 2) {
            inputInfoUploadHandCard.setVisibility(View.GONE);
        }
        if (realNameStatus == 2) {
            inputInfoInputRealNameLayout.setVisibility(View.GONE);
            inputInfoRealNameLayout.setVisibility(View.VISIBLE);
            inputInfoRealNameStatus.setVisibility(View.GONE);
            inputInfoRealNameImage.setVisibility(View.VISIBLE);
            inputInfoRealNameTip.setVisibility(View.VISIBLE);
            inputInfoSubmitBtn.setText("下一步");
        } else if (realNameStatus == 1) {
            inputInfoInputRealNameLayout.setVisibility(View.GONE);
            inputInfoRealNameLayout.setVisibility(View.VISIBLE);
            inputInfoRealNameStatus.setVisibility(View.VISIBLE);
            inputInfoRealNameImage.setVisibility(View.GONE);
            inputInfoRealNameTip.setVisibility(View.VISIBLE);
            inputInfoSubmitBtn.setText("下一步");
        } else if (realNameStatus == 3) {
            inputInfoSubmitBtn.setText("重新提交");
            // 姓名/身份证/身份证照片认证失败统计，有任意一项未通过，页面显示失败
            String prompt = "";
            if (!"1".equals(dataManager.getDataFromPerference("namestatus", ""))) {
                prompt += "姓名审核未通过;";
            }
            if (!"1".equals(dataManager.getDataFromPerference("certcodestatus", ""))) {
                prompt += "身份证审核未通过;";
            }
            if (!"1".equals(dataManager.getDataFromPerference("certaddrstatus", ""))) {
                prompt += "身份证照片审核未通过;";
            }
            if (!TextUtils.isEmpty(prompt)) {
                promptTextView.setVisibility(View.VISIBLE);
                promptTextView.setText(prompt);
            }
        }
        // This is the only early enabling of submit: real-name status not 0, a card number present
        // and checkType "0"; later, checkEnable takes over on every edit.
        if (realNameStatus != 0 && !TextUtils.isEmpty(inputInfoBankNumberValue) && "0".equals(checkType)) {
            inputInfoSubmitBtn.setEnabled(true);
        }
    }

    /**
     * Binds every view used by this screen and builds the tip popup. The popup content is inflated
     * separately and measured with UNSPECIFIED specs. The popup is full width, wraps its height
     * and is created non-focusable.
     */
    private void initWidget() {
        inputInfoUploadHandCard = findViewById(R.id.bank_autodeduct_input_info_upload_hand_card_image);
        inputInfoInputRealNameLayout = findViewById(R.id.bank_autodeduct_bind_bank_input_info_realname_layout);
        inputInfoBottomLayout = findViewById(R.id.bank_autodeduct_bind_bank_input_info_bottom_layout);
        inputInfoSelectBankLayout = findViewById(R.id.bank_autodeduct_bind_bank_input_info_select_bank);
        inputInfoUploadImaegLayout = findViewById(R.id.bank_autodeduct_bind_bank_input_info_upload_image);
        inputInfoSmsVerifyLayout = findViewById(R.id.bank_autodeduct_bind_bank_input_info_msg_verify);
        inputInfoRealNameLayout = findViewById(R.id.bank_autodeduct_bind_bank_input_info_real_name_layout);
        inputInfoUploadFlag = (TextView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_upload_flag);
        inputInfoUploadHandFlag = (TextView) findViewById(R.id.bank_autodeduct_input_info_upload_hand_card_flag);
        inputInfoBankRemark = (TextView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_bank_remark);
        inputInfoBankIcon = (ImageView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_bank_icon);
        inputInfoBankName = (TextView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_bank_name);
        inputInfoBankNumber = (EditText) findViewById(R.id.bank_autodeduct_bind_bank_input_info_bank_number);
        inputInfoAccountName = (EditText) findViewById(R.id.bank_autodeduct_bind_bank_input_info_name_edittext);
        inputInfoIdCardNum = (EditText) findViewById(R.id.bank_autodeduct_bind_bank_input_info_id_num_edittext);
        inputInfoMsgTipImage = (ImageView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_msg_tipimage);
        inputInfoPhoneNum = (EditText) findViewById(R.id.bank_autodeduct_bind_bank_input_info_phonenum_edit);
        inputInfoAuthCode = (EditText) findViewById(R.id.bank_autodeduct_bind_bank_input_info_auto_code_edit);
        inputInfoGetSmsCode = (Button) findViewById(R.id.bank_autodeduct_bind_bank_input_info_get_code_btn);
        inputInfoSubmitBtn = (Button) findViewById(R.id.bank_autodeduct_bind_bank_input_info_submit_button);
        inputInfoRealNameTip = (TextView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_bank_real_name_tip);
        inputInfoRealNameText = (TextView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_real_name_text);
        inputInfoRealNameStatus = (TextView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_real_name_status);
        inputInfoRealNameCardNumText = (TextView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_card_num_text);
        inputInfoBindMsg = (TextView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_bind_msg);
        inputInfoRealNameImage = (ImageView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_real_name_image);
        promptTextView = (TextView) findViewById(R.id.bank_autodeduct_bind_bank_input_info_prompt_flag);
        View view = LayoutInflater.from(context).inflate(R.layout.bank_card_popup_window, null);
        cardTip = (TextView) view.findViewById(R.id.bank_card_tip);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    /**
     * Shows the popup directly above the anchor: its y is the anchor's screen top minus the
     * measured content height, so an anchor at y=1200 with content 300 tall places the popup at
     * y=900. Setting a background drawable together with setOutsideTouchable lets taps outside
     * close it.
     */
    private void showPopupWindowUp(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.getContentView().measure(0, 0);//要先测量一下，否则像宽和高之类的获取不到值，获取到的值也大部分是0
        int h = (mPopupWindow.getContentView().getMeasuredHeight());
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - h);
    }

    /**
     * Fills the popup with the HTML guide for the amount-check flow: a small random deposit is
     * sent to the card and the user enters the amount received.
     */
    private void showAmountCheck() {
        cardTip.setText(Html
                .fromHtml("<font color=\"#323232\">卡余额验证流程简介</font>:<br>1.<font color=\"#686868\">卡余额验证需要填写银行卡卡号</font>,该<font color=\"#FF8C39\">持有人必须与实名认证人一致</font>;<br>2.我们会向您提供的银行卡卡号进行汇款,<br>汇款金额是<font color=\"#FF8C39\">小于1元</font>的随机金额;<br>3.汇款成功后,您需要在相应的位置<font color=\"#FF8C39\">填写到账金额进行校验</font>;<br>4.您可以通过手机银行、电话银行、ATM机等多种方式<font color=\"#FF8C39\">查询汇款具体金额</font>;<br>5.绑定成功后,您马上可以使用<font color=\"#FF8C39\">银行代扣进行钱包充值</font>;"));
    }

    /**
     * Fills the popup with the HTML guide for the SMS flow: a small charge to the card and an SMS
     * code sent to the phone linked to that card.
     */
    private void showSmsCheck() {
        cardTip.setText(Html
                .fromHtml("<font color=\"#323232\">短信验证流程简介:</font><br>1.短信验证需要填写<font color=\"#FF8C39\">银行卡卡号与该卡关联的手机号码;</font><br>2.验证中我们会向该银行卡提交扣款 <font color=\"#FF8C39\">0.01元</font>,请保证卡内有足够金额;<br>3.验证过程中,我们会向关联号码<font color=\"#FF8C39\">发送短信验证码</font>,请保持手机通讯正常;<br>4.验证成功后只需等待实名认证结果即可;<br>验证失败需重新提交实名信息与银行卡信息<br>5.短信验证与实名认证都通过马上可以进行正常的银行代扣充值;"));
    }

    /**
     * Checks, in this order, bank name, bank id, card number, ID number, holder name, both ID
     * photo references, the hand-held photo (only while its entry is visible) and, for checkType
     * "2", the phone number. The first missing item disables submit and sets isNullMsg; true is
     * returned only when everything passes. The SMS code is not checked here, so checkInfo
     * validates it. Example: everything filled, checkType "2" and an empty phone gives false with
     * the phone-number message.
     */
    private boolean checkEnable() {
        boolean b = false;
        if (!TextUtils.isEmpty(publicBankName)) {
            if (!TextUtils.isEmpty(bankId)) {
                if (!TextUtils.isEmpty(inputInfoBankNumberValue.trim())) {
                    if (!TextUtils.isEmpty(idNo)) {
                        if (!TextUtils.isEmpty(cardHolder)) {
                            if (!TextUtils.isEmpty(idpIc) && !TextUtils.isEmpty(idpIcBack)) {
                                if (inputInfoUploadHandCard.getVisibility() == View.VISIBLE && TextUtils.isEmpty(idpIcHand)) {
                                    inputInfoSubmitBtn.setEnabled(false);
                                    isNullMsg = "手持照片未上传";
                                } else {
                                    if (!TextUtils.isEmpty(checkType) && checkType.equals("2")) {
                                        if (!TextUtils.isEmpty(inputInfoPhoneNumValue)) {
                                            inputInfoSubmitBtn.setEnabled(true);
                                            b = true;
                                        } else {
                                            inputInfoSubmitBtn.setEnabled(false);
                                            isNullMsg = "手机号码不可为空";
                                        }
                                    } else {
                                        inputInfoSubmitBtn.setEnabled(true);
                                        b = true;
                                    }
                                }
                            } else {
                                inputInfoSubmitBtn.setEnabled(false);
                                isNullMsg = "身份证照片未上传";
                            }
                        } else {
                            inputInfoSubmitBtn.setEnabled(false);
                            isNullMsg = "真实姓名不可为空";
                        }
                    } else {
                        inputInfoSubmitBtn.setEnabled(false);
                        isNullMsg = "身份证号码不可为空";
                    }
                } else {
                    inputInfoSubmitBtn.setEnabled(false);
                    isNullMsg = "银行卡号不可为空";
                }
            } else {
                inputInfoSubmitBtn.setEnabled(false);
                isNullMsg = "银行卡id为空";
            }
        } else {
            inputInfoSubmitBtn.setEnabled(false);
            isNullMsg = "银行卡名称不可为空";
        }
        return b;
    }

    /**
     * Registers this activity for the clickable views and adds the card-number spacing helper from
     * the base class. Every watcher re-runs checkEnable on each change, so the submit button
     * always reflects the latest input. Because these watchers are added after initData, the
     * setText calls made while restoring data do not trigger them.
     */
    private void addListen() {
        inputInfoSelectBankLayout.setOnClickListener(this);
        inputInfoUploadImaegLayout.setOnClickListener(this);
        inputInfoMsgTipImage.setOnClickListener(this);
        inputInfoBindMsg.setOnClickListener(this);
        inputInfoGetSmsCode.setOnClickListener(this);
        inputInfoSubmitBtn.setOnClickListener(this);
        inputInfoRealNameLayout.setOnClickListener(this);
        inputInfoUploadHandCard.setOnClickListener(this);
        bankCardNumAddSpace(inputInfoBankNumber);
        inputInfoAccountName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cardHolder = s.toString();
                checkEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputInfoIdCardNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idNo = s.toString();
                checkEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Groups the phone number as 3-4-4 while typing. When the length grows past the previous
        // length to exactly 4 or 9, the last character is split off with a space: 1381 becomes 138
        // 1, and 138 12345 becomes 138 1234 5. The check against textMobileCount means deleting
        // never inserts a space. setText re-enters this watcher, and setSelection then moves the
        // cursor back to the end.
        inputInfoPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputInfoPhoneNumValue = s.toString();
                checkEnable();
                if (s.length() > textMobileCount && s.length() == 4) {
                    inputInfoPhoneNum.setText(s.subSequence(0, s.length() - 1) + " " + inputInfoPhoneNumValue.charAt(s.length() - 1));
                    inputInfoPhoneNum.setSelection(inputInfoPhoneNum.getText().toString().length());
                }
                if (s.length() > textMobileCount && s.length() == 9) {
                    inputInfoPhoneNum.setText(s.subSequence(0, s.length() - 1) + " " + inputInfoPhoneNumValue.charAt(s.length() - 1));
                    inputInfoPhoneNum.setSelection(inputInfoPhoneNum.getText().toString().length());
                }
                textMobileCount = s.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textInput = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputInfoAuthCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputInfoAuthCodeValue = s.toString();
                checkEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputInfoBankNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputInfoBankNumberValue = s.toString();
                checkEnable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Both the get-code and submit buttons run checkEnable first and show isNullMsg when it fails;
     * checkInfo receives 1 for get-code and 0 for submit.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.bank_autodeduct_bind_bank_input_info_get_code_btn:
                if (checkEnable()) {
                    checkInfo(1);
                } else {
                    showToast(isNullMsg);
                }
                break;
            case R.id.bank_autodeduct_bind_bank_input_info_select_bank:
                // An empty bank list still opens the dialog, only with no rows.
                if (dataBankList != null) {
                    showBankListDialog();
                } else {
                    showToast("银行列表为空");
                }
                break;
            case R.id.bank_autodeduct_bind_bank_input_info_real_name_layout:
                overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
                // Only statuses 1 and 2 lead anywhere: 1 opens the process screen with the holder
                // and ID number, and 2 opens the modify screen; other values, including -100 after
                // a photo upload, do nothing.
                if (realNameStatus == 1) {
                    intent = new Intent(BankAutoBindBankInputInfo.this, BankAutoDeductProcessActivity.class);
                    intent.putExtra("from", "000");
                    intent.putExtra("cardHolder", cardHolder);
                    intent.putExtra("cardNumber", idNo);
                    startActivity(intent);
                } else if (realNameStatus == 2) {
                    startActivity(new Intent(BankAutoBindBankInputInfo.this, BankAutoModify.class));
                }
                break;
            case R.id.bank_autodeduct_bind_bank_input_info_upload_image:
                // Both upload entries open the same screen under request code 20; flag "0" asks
                // for the ID front and back and "1" for the hand-held photo. Known paths and
                // references are passed along so that screen can show them.
                intent = new Intent(BankAutoBindBankInputInfo.this, BankAutoDeductUploadCardImage.class);
                overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
                intent.putExtra("flag", "0");// 0表示身份证正反面
                if (!TextUtils.isEmpty(frontImagePath)) {
                    intent.putExtra("frontImagePath", frontImagePath);
                }
                if (!TextUtils.isEmpty(backImagePath)) {
                    intent.putExtra("backImagePath", backImagePath);
                }
                if (!TextUtils.isEmpty(idpIc)) {
                    intent.putExtra("idpIc", idpIc);
                }
                if (!TextUtils.isEmpty(idpIcBack)) {
                    intent.putExtra("idpIcBack", idpIcBack);
                }
                startActivityForResult(intent, 20);
                break;
            case R.id.bank_autodeduct_input_info_upload_hand_card_image:
                intent = new Intent(BankAutoBindBankInputInfo.this, BankAutoDeductUploadCardImage.class);
                overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_out);
                intent.putExtra("flag", "1");// 1表示手持照片
                if (!TextUtils.isEmpty(frontImagePath)) {
                    intent.putExtra("frontImagePath", frontImagePath);
                }
                if (!TextUtils.isEmpty(backImagePath)) {
                    intent.putExtra("backImagePath", backImagePath);
                }
                if (!TextUtils.isEmpty(idpIc)) {
                    intent.putExtra("idpIc", idpIc);
                }
                if (!TextUtils.isEmpty(idpIcBack)) {
                    intent.putExtra("idpIcBack", idpIcBack);
                }
                startActivityForResult(intent, 20);
                break;
            case R.id.bank_autodeduct_bind_bank_input_info_submit_button:
                if (checkEnable()) {
                    checkInfo(0);
                } else {
                    showToast(isNullMsg);
                }
                break;
            case R.id.bank_autodeduct_bind_bank_input_info_msg_tipimage:
            case R.id.bank_autodeduct_bind_bank_input_info_bind_msg:
                // The tip acts as a toggle. When the popup is closed, its text is chosen for
                // checkType "2" or "0"; any other type shows the text already set.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    if (!TextUtils.isEmpty(checkType) && checkType.equals("2")) {
                        showSmsCheck();
                    } else if (!TextUtils.isEmpty(checkType) && checkType.equals("0")) {
                        showAmountCheck();
                    }
                    showPopupWindowUp(inputInfoBottomLayout);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the format checks before anything is sent. Phone and card values are first stripped of
     * the spaces the input formatting added, for example 6222 0212 becomes 62220212. Then come the
     * card check, the ID check and, for checkType "2", the mobile check. Submit (flag 0) also
     * needs a six-character code before the pay-password dialog opens; get-code (flag 1) disables
     * its button and starts getSmsCode. Other types skip the phone and code checks, and both
     * buttons open the dialog.
     */
    private void checkInfo(int flag) {
        if (TextUtils.isEmpty(checkType)) {
            showToast("银行卡验证类型错误");
        } else {
            //去掉空格
            inputInfoPhoneNumValue = inputInfoPhoneNumValue.replaceAll(" ", "").trim();
            inputInfoBankNumberValue = inputInfoBankNumberValue.replaceAll(" ", "").trim();
            if (checkBankCard(inputInfoBankNumberValue)) {
                IdcardValidator idValid = new IdcardValidator();
                if (idValid.isValidatedAllIdcard(idNo)) {
                    if (checkType.equals("2")) {
                        //检测电话号码是否合理
                        if (CommonUtil.isMobileNO(inputInfoPhoneNumValue)) {
                            //判断点击事件
                            if (flag == 0) {
                                //检测验证码是否为空
                                if (!TextUtils.isEmpty(inputInfoAuthCodeValue) && inputInfoAuthCodeValue.length() == 6) {
                                    showPayNumDialog(this);
                                } else {
                                    showToast("请填写六位验证码");
                                }
                            } else {
                                //设置验证码不能点击
                                inputInfoGetSmsCode.setEnabled(false);
                                getSmsCode();
                            }
                        } else {
                            showToast("请填写正确的手机号");
                        }
                    } else {
                        //否则为汇款验证，弹出密码输入对话框
                        showPayNumDialog(this);
                    }
                } else {
                    showToast("请填写正确的身份证号");
                }
            } else {
                showToast("请填写正确的银行卡号");
            }
        }
    }

    /**
     * Callback from the pay-password dialog opened by checkInfo. It keeps the password for the
     * request and shows progress, and requestSuccess or requestFail later hides that progress. For
     * checkType "2" it sends command "5" with the encrypted account, the basno from the earlier
     * binding reply and the typed SMS code in the "amount" slot. Every other type sends the full
     * binding request.
     */
    @Override
    public void payNumDo(String payNum, EditText et) {
        super.payNumDo(payNum, et);
        //保存密码
        custPayPwd = payNum;
        //显示进度条
        showProgressDialogService(R.string.str_check_and_setting);
        // 短信验证时提交验证码校验请求
        if (!TextUtils.isEmpty(checkType) && checkType.equals("2")) {
            RequestBean requestBean = new RequestBean();
            requestBean.setDispCode("060100");
            requestBean.setCmdCode("5");
            Params params = new Params();
            params.setParams("bankaccount", DESUtils.encryption(inputInfoBankNumberValue, getString(R.string.DesKey)));
            params.setParams("basno", basno);//短信返回的basno
            params.setParams("amount", inputInfoAuthCodeValue);
            params.setParams("check_type", checkType);
            params.setParams("custpaypwd", custPayPwd);
            doRegistServer(dispCode, "5", params);
        } else {
            // 绑定银行卡请求
            bindBankRequest();
        }

    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // The handler given to SmsCodeCheck receives what=1 messages carrying the remaining
        // seconds. When the callback fires, the SMS-flow binding request (command "4") is sent,
        // and its reply supplies the basno that payNumDo later sends back.
        SmsCodeCheck codeCheck = new SmsCodeCheck(handler);
        codeCheck.getSmsCode("", new SmsCodeCheck.SmsCode() {
            @Override
            public void checkCodeListener(String matcherStr) {
                smsSendStatus = true;
                bindBankRequest();
            }
        });
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void uploadImageAndInfo() {
        for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
            Object key = iter.next();
            uploadImageTask(map.get(key), (String) key);
        }
    }

    private void uploadImageTask(final String path, final String imageDesc) {
        TaskEngine.getInstance().submit(new Runnable() {

            public void run() {
                // 这里上传并且返回解析，并将返回的id存下来
                String imageid = HttpRequestUtil.upLoadImage(path, imageDesc, targetUploadURL);
                if (!CommonUtil.isEmpty(imageid)) {
                    imageIdMap.put(imageDesc, imageid);
                    if (imageIdMap.size() == 2) {
                        handler.sendEmptyMessage(100);
                    }
                } else {
                    handler.sendEmptyMessage(101);
                }
            }
        });

    }

    /**
     * Builds and sends the binding request with dispCode "060100" and cmdCode "4". The account, ID
     * number and holder are encrypted with DESUtils under R.string.DesKey. If encryption throws,
     * those three parameters are left out and the request is still sent with the rest.
     */
    private void bindBankRequest() {
        Params params = new Params();
        try {
            params.setParams("bankaccount", DESUtils.encryption(inputInfoBankNumberValue, getString(R.string.DesKey)));
            // In form encoding a plain '+' is read as a space, so the encrypted text must carry it
            // as %2B to reach the server unchanged.
            params.setParams("idno", DESUtils.encryption(idNo, getString(R.string.DesKey)).replaceAll("\\+", "%2B"));// 加密后的"+"转义为%2B
            params.setParams("cardholder", DESUtils.encryption(cardHolder, getString(R.string.DesKey)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setParams("bankcardtype", bankCardType + "");
        params.setParams("cardtype", cardType + "");
        params.setParams("verificationmode", verificationMode + "");
        params.setParams("idpic", idpIc);
        params.setParams("idpicback", idpIcBack);
        params.setParams("idPhotoHand", idpIcHand);
        params.setParams("publicbankname", publicBankName);
        params.setParams("bankid", bankId);
        params.setParams("check_type", checkType);
        params.setParams("phone", inputInfoPhoneNumValue);
        // 支付密码
        try {
            params.setParams("custpaypwd", custPayPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        doRegistServer(dispCode, cmdCode, params);
    }

    /**
     * A command "1" reply on 060100 is handed to saveBundInfo as a whole. Any other reply is read
     * from its map. A "status" entry overrides "code" because it is read second, and only "0"
     * counts as success; every other non-empty code only shows the server's desc. An empty code
     * does nothing except hide the progress dialog.
     */
    @Override
    public void requestSuccess(ResultBean result) throws EngineCommonException {
        super.requestSuccess(result);
        hindProgressDialogService();
        if ("1".equals(result.getCmdCode()) && "060100".equals(result.getDispCode())) {
            // 绑定完成一切JSON的更新
            saveBundInfo(new JSONObject(result.getResultMap()));
        } else {
            HashMap<String, String> temp = (HashMap<String, String>) result.getResultMap();
            if (null != temp) {
                if (temp.containsKey("code")) {
                    requestCode = temp.get("code");
                }
                if (temp.containsKey("status")) {
                    requestCode = temp.get("status");
                }
                requestDesc = temp.get("desc");
                if (!TextUtils.isEmpty(requestCode)) {
                    if ("0".equals(requestCode)) {
                        // checkType为0时为汇款验证,直接进入结果页面
                        if ("0".equals(checkType) || "5".equals(result.getCmdCode())) {
                            // 更新信息
                            dataManager.setSharedPreference("certcodenew", DESUtils.encryption(idNo, getString(R.string.DesKey)));
                            dataManager.setSharedPreference("namenew", cardHolder);
                            dataManager.setSharedPreference("certfronturl", idpIc);
                            dataManager.setSharedPreference("certreverseurl", idpIcBack);
                            // 判断是否结果确实是短信验证
                            if (!"5".equals(result.getCmdCode())) {
                                // 绑定卡成功,保存绑定信息
                                saveBankInfo(temp.get("result"));
                            }
                            // 跳转页面
                            if ("2".equals(dataManager.getDataFromPerference("realnamestatus", ""))) {
                                setIntent("2");
                            } else {
                                setIntent("1");
                            }
                        } else {
                            // The command "4" reply in the SMS flow: the binding JSON is saved and
                            // basno is kept for the confirmation, and the screen stays open so the
                            // code can be entered.
                            saveBankInfo(temp.get("result"));
                            basno = temp.get("basno");//短信验证码返回的字段
                        }
                    } else if ("111111".equals(requestCode)) {
                        showToast(requestDesc);
                    } else if ("42005".equals(requestCode)) {
                        showToast(requestDesc);
                    } else if ("42008".equals(requestCode)) {
                        showToast(requestDesc);
                    } else if ("42007".equals(requestCode)) {
                        showToast(requestDesc);
                    } else {
                        showToast(requestDesc);
                    }
                }
            }
        }
    }

    /**
     * Stores the raw binding JSON under "result", which initData reads on the next visit. It then
     * parses the stored value again to copy "cardholder" into "namenew". Any failure is caught,
     * and "result" then stays stored while "namenew" is left unchanged.
     */
    private void saveBankInfo(String result) {
        try {
            // 绑定卡成功,保存绑定信息
            dataManager.setSharedPreference("result", result);
            JSONObject jsonObject = parseBundString(dataManager.getDataFromPerference("result", ""));
            dataManager.setSharedPreference("namenew", jsonObject.getString("cardholder"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the real-name state through the base class and then replaces this screen, so Back
     * does not return here. The SMS flow goes to the process screen without extras; every other
     * flow goes to the result screen with the server code and all entered details, including the
     * plain card number.
     */
    private void setIntent(String realnamestatus) {
        updateRealNameState(realnamestatus);
        Intent intent = new Intent();
        if ("2".equals(checkType)) {
            intent.setClass(this, BankAutoDeductProcessActivity.class);
        } else {
            intent.setClass(this, BankAutoDeductResultActivity.class);
            intent.putExtra("code", requestCode);
            intent.putExtra("idpIc", idpIc);
            intent.putExtra("idpIcBack", idpIcBack);
            intent.putExtra("publicBankName", publicBankName);
            intent.putExtra("bankId", bankId);
            intent.putExtra("bankPicUri", bankPicUri);
            intent.putExtra("bankacCount", inputInfoBankNumberValue);
            intent.putExtra("idNo", idNo);
            intent.putExtra("cardHolder", cardHolder);
            intent.putExtra("checkType", checkType);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void requestFail(ResultBean result) throws EngineCommonException {
        super.requestFail(result);
        hindProgressDialogService();
    }

    private String textInput;
    /**
     * Phone field length after the previous change, used by the phone watcher to tell growth from
     * deletion.
     */
    private int textMobileCount;
    /**
     * Handles upload results (100, 101) and the SMS countdown (1). Case 100 acts only once both
     * the front and back ids are in imageIdMap; it copies them into idpIc and idpIcBack, clears
     * the map and sends the binding request.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 100:// 图片上传成功
                    if (imageIdMap.size() == 2) {
                        // 图片id和输入信息上传
                        idpIc = imageIdMap.get("frontImage");
                        idpIcBack = imageIdMap.get("backImage");
                        imageIdMap.clear();
                        bindBankRequest();
                    }
                    break;
                case 101:// 图片上传失败
                    hindProgressDialogService();
                    showToast("抱歉,照片上传失败,请重试！");
                    imageIdMap.clear();
                    break;
                case 1:// 验证码发送
                    // A negative count ends the countdown, re-enables the button and resets the
                    // SMS flag. Otherwise the button stays disabled and shows the seconds plus a
                    // suffix, e.g. 45 followed by the seconds text.
                    int i = (Integer) msg.obj;
                    if (i < 0) {
                        smsSendStatus = false;
                        inputInfoGetSmsCode.setEnabled(true);
                        inputInfoGetSmsCode.setText(R.string.str_sms_code_again_1);
                    } else {
                        inputInfoGetSmsCode.setEnabled(false);
                        inputInfoGetSmsCode.setText(String.valueOf(i) + getResources().getText(R.string.str_sms_code_again_second_1));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles replies from the upload screen (request code 20). Front and back are taken only when
     * all four extras are present, and the hand photo only when its path extra is there.
     * checkEnable then refreshes the submit button. Setting realNameStatus to -100 makes the
     * real-name summary stop opening other screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && data != null) {
            realNameStatus = -100;
            if (data.hasExtra("front_image_path") && data.hasExtra("back_image_path") && data.hasExtra("idpIc") && data.hasExtra("idpIcBack")) {
                frontImagePath = data.getStringExtra("front_image_path");
                backImagePath = data.getStringExtra("back_image_path");
                map.put("frontImage", frontImagePath);
                map.put("backImage", backImagePath);
                idpIc = data.getStringExtra("idpIc");
                idpIcBack = data.getStringExtra("idpIcBack");
            }
            if (!TextUtils.isEmpty(idpIc) && !TextUtils.isEmpty(idpIcBack)) {
                inputInfoUploadFlag.setText("已上传");
                inputInfoUploadFlag.setTextColor(Color.parseColor("#ABABAB"));
            }
            if (data.hasExtra("hand_image_path")) {
                handImagePath = data.getStringExtra("hand_image_path");
                idpIcHand = data.getStringExtra("idpIcHand");
                map.put("handImage", handImagePath);
                if (!TextUtils.isEmpty(idpIcHand)) {
                    inputInfoUploadHandFlag.setText("已上传");
                    inputInfoUploadHandFlag.setTextColor(Color.parseColor("#ABABAB"));
                }
            }
            checkEnable();

        }
    }

    private void showBankListDialog() {
        showDialog(R.layout.accent_deducted_bank_list, bankListInitDialog);
    }

    /**
     * Bank picker dialog. Selecting a row copies name, id and checkType from dataBankList and the
     * icon key from dataBankPicIdList at the same position. The two lists are built row by row
     * together in initListData, which keeps their positions aligned. It then switches the SMS
     * block, closes the dialog and re-checks the button. Tapping the title text only closes the
     * dialog.
     */
    private AbstractInitDialog bankListInitDialog = new AbstractInitDialog() {

        @Override
        public boolean isCancel() {
            return true;
        }

        @Override
        public void initView(View view) {
            topLeft = (TextView) view.findViewById(R.id.include_top_bar_title_text);
            topLeft.setOnClickListener(this);
            listView = (ListView) view.findViewById(R.id.accent_deducted_bank_list);
            listView.setAdapter(adapter);
            listView.setSelection(0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        publicBankName = dataBankList.get(position).get("bankName");// 名字
                        bankId = dataBankList.get(position).get("bankId");
                        checkType = dataBankList.get(position).get("checkType");
                        inputInfoBankRemark.setVisibility(View.GONE);
                        inputInfoBankIcon.setVisibility(View.VISIBLE);
                        bankPicUri = dataBankPicIdList.get(position).get("bankPicUri");
                        inputInfoBankIcon.setImageResource(getBankPicUri(bankPicUri));
                        inputInfoBankName.setText(publicBankName);
                        inputInfoBottomLayout.setVisibility(View.VISIBLE);
                        checkBankType();
                        hiddenDialog();
                        checkEnable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            hiddenDialog();
        }
    };

    @Override
    public View.OnClickListener getBackClickListener() {
        return backClickListener;
    }

    /**
     * Hides the keyboard through the name field's window before finishing, so it does not stay
     * open over the previous screen.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            hideSoftInput(inputInfoAccountName);
            finish();
        }
    };

    /**
     * 根据验证类型切换短信验证布局和提示
     */
    private void checkBankType() {
        if ("2".equals(checkType)) {
            inputInfoSmsVerifyLayout.setVisibility(View.VISIBLE);
            inputInfoBindMsg.setText(getString(R.string.str_bank_auto_deduct_input_info_bing_msg1));
        } else {
            inputInfoSmsVerifyLayout.setVisibility(View.GONE);
            inputInfoBindMsg.setText(getString(R.string.str_bank_auto_deduct_input_info_bing_msg2));
        }
        inputInfoBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化listview 数据
     */
    private void initListData() {
        //存放数据
        dataBankList = new ArrayList<Map<String, String>>();
        dataBankPicIdList = new ArrayList<Map<String, String>>();
        //获取对应的bankList
        String bankListString = dataManager.getDataFromPerference("banklist", "");
        Map<String, String> map;
        Map<String, String> map2;
        try {
            if (!TextUtils.isEmpty(bankListString)) {
                JSONArray jsonArray = NBSJSONArrayInstrumentation.init(bankListString);
                JSONObject object;
                String bankName, bankId, bankPicUri, checkType;
                for (int i = 0; i < jsonArray.length(); i++) {
                    map = new LinkedHashMap<String, String>();
                    map2 = new LinkedHashMap<String, String>();
                    object = jsonArray.getJSONObject(i);
                    bankName = object.getString("bank_name");
                    map.put("bankName", bankName);
                    bankPicUri = object.getString("pi_id");
                    map2.put("bankPicUri", bankPicUri);
                    dataBankPicIdList.add(map2);
                    bankId = object.getString("bank_id");
                    map.put("bankId", bankId);
                    if (object.has("check_type")) {
                        checkType = object.getString("check_type");
                        map.put("checkType", checkType);
                    } else {
                        checkType = "0";
                        map.put("checkType", checkType);
                    }
                    dataBankList.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter for the picker dialog. Rows come from dataBankList and icons from dataBankPicIdList
     * at the same position. Recycled rows reuse the HolderView kept in the view tag instead of
     * looking their children up again.
     */
    class BankInfoListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public BankInfoListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataBankList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = inflater.inflate(R.layout.accent_deducted_bank_list_item, null);
                holderView.imgageView = (ImageView) convertView.findViewById(R.id.accent_deducted_bank_list_item_image);
                holderView.textView = (TextView) convertView.findViewById(R.id.accent_deducted_bank_list_item);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.imgageView.setImageResource(getBankPicUri(dataBankPicIdList.get(position).get("bankPicUri")));
            holderView.textView.setText(dataBankList.get(position).get("bankName"));
            return convertView;
        }

        class HolderView {
            ImageView imgageView;
            TextView textView;
        }
    }

    @Override
    public Integer getLayoutResourceId() {
        return R.layout.bank_autodeduct_input_info_new;
    }

    /**
     * initData writes into views that initWidget binds, and addListen comes last so restoring data
     * does not trigger the watchers; keep this order.
     */
    @Override
    public void initWedgits(View rootView) {
        initWidget();
        initData();
        addListen();
    }

    @Override
    public String getBackTitle() {
        return "添加银行卡";
    }

    @Override
    public Integer getBackImageId() {
        return R.drawable.title_back;
    }

    /**
     * Closes the screen after the base class has handled the back event.
     */
    @Override
    public void onBackPressed(EngineActivityData data) throws EngineCommonException {
        super.onBackPressed(data);
        finish();
    }

    @Override
    public void onDestroy(EngineActivityData data) throws EngineCommonException {
        super.onDestroy(data);
    }
}
