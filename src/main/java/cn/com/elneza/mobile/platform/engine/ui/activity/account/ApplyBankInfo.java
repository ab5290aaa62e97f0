/*
 * Collects a user's bank choice, card number and bank-card photo before moving on to an info-check
 * screen. init builds the bank list from the JSON in the "bankList" preference, with three fixed
 * channel ids first, and shows the first entry in a text view whose tag holds the channel id. A
 * list dialog changes that selection, a text watcher groups the card number, and the photo flow
 * stores the image path under "bankCardFace". The next-step button saves the bank name, channel id
 * and card number, then warns if any of three stored photo paths is empty before it starts
 * ApplyInfoCheckActivity.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.bean.DialogWidgetBean;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.AbstractInitDialog;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyBankInfo extends CommonActivity implements View.OnClickListener {
    private TextView topTileLeft;
    private RelativeLayout bankListLayout;
    /**
     * Its text is the chosen bank name and its tag the matching channel id; init and the list
     * dialog always set both together.
     */
    TextView spinner;

    private List<Map<String, String>> dataList;
    private BankInfoListAdapter adapter;
    private TextView submitPic1;
    private ImageView imageView_1;

    /**
     * Gesture need follows the shared flag: onResume sets it, showing the picture dialog clears
     * it, and Back in that dialog sets it again.
     */
    @Override
    public boolean isNeedGesture() {
        return isNeedGesture;
    }

    @Override
    public boolean isNeedAddIconInStateBar() {
        return isNeedGesture;
    }

    @Override
    public void onResume(EngineActivityData mData) throws EngineCommonException {
        super.onResume(mData);
        isNeedGesture = true;
    }

    private EditText bankCardId;

    /**
     * Channel ids that sortList puts first, in this order, ahead of all other banks.
     */
    private String[] chargechannelid = new String[]{"BCPXY00010024", "BCPXY00010005", "BCPXY00010008"};

    /**
     * Builds a map from each entry's CHARGE_CHANNEL_ID to its BANK_NAME, so a repeated id keeps
     * the last name read. If parsing fails, the entries read before the failure are returned; the
     * result is never null.
     */
    private Map<String, String> initListData() {
        Map<String, String> map = new HashMap<String, String>();
        String bankListString = dataManager.getDataFromPerference("bankList", "");
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(bankListString);
            JSONArray array = json.getJSONArray("bankListInfo");
            String bankName = "";
            String chargechannelid = "";

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                bankName = jsonObj.getString("BANK_NAME");
                chargechannelid = jsonObj.getString("CHARGE_CHANNEL_ID");
                map.put(chargechannelid, bankName);
            }

            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Orders the banks: for each preferred id found with a non-empty name, it adds a {bankName,
     * chargechannelid} map and removes that id from the input map, which is changed in place. For
     * example, {A:"x", B:"y"} with preferred [B] gives B first and then A. The remaining entries
     * follow in HashMap iteration order, which is unspecified, and empty names are dropped. Null
     * input gives null.
     */
    private List<Map<String, String>> sortList(Map<String, String> map, String[] chargechannelidList) {
        if (map != null) {
            List<Map<String, String>> sortlist = new ArrayList<Map<String, String>>();
            String bankName = "";
            String chargechannelid = "";
            for (int i = 0; i < chargechannelidList.length; i++) {

                String value = map.get(chargechannelidList[i]);
                if (value != null && !"".equals(value)) {
                    Map<String, String> valueMap = new HashMap<String, String>();
                    bankName = value;
                    chargechannelid = chargechannelidList[i];
                    valueMap.put("bankName", bankName);
                    valueMap.put("chargechannelid", chargechannelid);
                    sortlist.add(valueMap);
                    map.remove(chargechannelidList[i]);
                }
            }
            Set<String> keys = map.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                if (!"".equals(value)) {
                    Map<String, String> valueMap = new HashMap<String, String>();
                    bankName = value;
                    chargechannelid = key;
                    valueMap.put("bankName", bankName);
                    valueMap.put("chargechannelid", chargechannelid);
                    sortlist.add(valueMap);
                }
            }
            return sortlist;
        }
        return null;
    }

    @Override
    public void init(EngineActivityData mData) throws EngineCommonException {
        topTileLeft = topTitleLeftTextAndDrawing(R.string.str_bank_remit_msg_11, R.drawable.backsingle);
        topTileLeft.setOnClickListener(this);

        spinner = (TextView) findViewById(R.id.bank_name_list);
        dataList = sortList(initListData(), chargechannelid);
        // With no banks the selection stays empty, and the next step then stops with a toast.
        if (dataList != null && dataList.size() > 0) {
            spinner.setText(dataList.get(0).get("bankName"));
            spinner.setTag(dataList.get(0).get("chargechannelid"));

        }
        bankListLayout = (RelativeLayout) findViewById(R.id.bank_name_list_layout);
        bankListLayout.setOnClickListener(this);
        adapter = new BankInfoListAdapter(this, dataList);

        submitPic1 = (TextView) findViewById(R.id.submit_bank_pic_1);
        imageView_1 = (ImageView) findViewById(R.id.bank_pic_1);
        submitPic1.setOnClickListener(this);

        bankCardId = (EditText) findViewById(R.id.bank_card_num);
        bankCardId.addTextChangedListener(cardNumWatcher);

        nextStep = (Button) findViewById(R.id.bank_remit_btn_2);
        nextStep.setOnClickListener(this);
    }

    /**
     * Shows each bank row, and each row's tag carries its channel id just as the spinner's does.
     */
    class BankInfoListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<Map<String, String>> mList;

        public BankInfoListAdapter(Context context,
                                   List<Map<String, String>> dataList) {
            mList = dataList;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because rows have no key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is inflated fresh and convertView is ignored, so no view is reused between
            // positions.
            convertView = mInflater.inflate(
                    R.layout.accent_deducted_bank_list_item, null);
            TextView tv = (TextView) convertView.findViewById(R.id.accent_deducted_bank_list_item);
            tv.setText(mList.get(position).get("bankName"));
            tv.setTag(mList.get(position).get("chargechannelid"));
            return convertView;
        }

    }

    @Override
    public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
        finish();
    }

    @Override
    public Integer createView() {
        return R.layout.accent_deducted_bank_info;
    }

    /**
     * Overwritten after each text change with the full field text.
     */
    private String oldString = "";

    /**
     * Length of the card-number text after the last change, which the watcher compares to tell
     * typing from deleting.
     */
    private int inputType;

    // Inserts a space after every four digits of the card number as it grows
    private TextWatcher cardNumWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing the fifth digit gives "12345", so a space goes before the last
            // character and the text becomes "1234 5" (length 6). The next insert is at length 10, turning "1234
            // 5678" plus "9" into "1234 5678 9". The check on inputType means deleting back to a
            // multiple of 5 never adds a space.
            if (s.length() > inputType && (s.length() % 5 == 0)) {
                bankCardId.setText(s.subSequence(0, s.length() - 1).toString() + " " + s.charAt(s.length() - 1));
                bankCardId.setSelection(bankCardId.length());
            }
            inputType = s.length();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            oldString = s.toString();
        }
    };

    private Button nextStep;

    private boolean isNeedGesture = true;

    /**
     * Clears the gesture flag while the picture dialog is open.
     */
    private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {
            ApplyBankInfo.this.isNeedGesture = false;
        }
    };
    /**
     * Returning false leaves the Back key to the dialog's own handling after the flag is set
     * again.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ApplyBankInfo.this.isNeedGesture = true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.bank_remit_btn_2:
                startApplyInfoCheckActivity();
                break;
            case R.id.bank_name_list_layout:
                showBankListDialog();
                break;
            case R.id.submit_bank_pic_1:
                // Code 3 is the case that onActivityResult handles by showing the bank-card image
                // and saving its path.
                getPicture(3, onShowListener, onKeyListener);
                break;
            case R.id.safe_check_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Validation runs in order: bank name first, then card number, with a toast for whichever is
     * empty first. The stored "acct" keeps the spaces the watcher adds, e.g. "1234 5678 9". Values
     * are saved before the photo check, so they persist even if the warning dialog is shown.
     */
    private void startApplyInfoCheckActivity() {
        String bankname = spinner.getText().toString();
        String chargechannelid = (String) spinner.getTag();
        String acct = bankCardId.getText().toString();
        if ("".equals(bankname)) {
            showToast(R.string.str_alert_msg_7);
            return;
        }
        if ("".equals(acct)) {
            showToast(R.string.str_alert_msg_6);
            return;
        }
        dataManager.setSharedPreference("bankname", bankname);
        dataManager.setSharedPreference("chargechannelid", chargechannelid);
        dataManager.setSharedPreference("acct", acct);
        String fontPath = dataManager.getDataFromPerference("idCardFace", "");
        String backpath = dataManager.getDataFromPerference("idCardBack", "");
        String bankCardpath = dataManager.getDataFromPerference("bankCardFace", "");
        // A missing photo does not block the flow, because the warning dialog's button also
        // continues to the next screen.
        if ("".equals(fontPath) || "".equals(backpath) || "".equals(bankCardpath)) {
            showAlertDialog();
        } else {
            startActivity();
        }
    }

    /**
     * Builds a single-button warning whose OK hides the dialog and then proceeds anyway; Back only
     * hides it and stays on this screen.
     */
    private void showAlertDialog() {
        DialogWidgetBean dwBean = new DialogWidgetBean();
        dwBean.setContent(this.getStringByValueString(R.string.str_alert_msg_9));
        dwBean.setTitle(this.getStringByValueString(R.string.str_alert_top_bar_msg));
        dwBean.setButtonConstEnum(DialogWidgetBean.ButtonConstEnum.oneButton);// 提示框按钮样式
        dwBean.setCenterButtonString(this.getStringByValueString(R.string.alert_dialog_ok));
        dwBean.setContentHeight(100);
        dwBean.setDialogButtonClickListener(new DialogWidgetBean.DialogButtonClickListener() {

            @Override
            public void dialogRightClick(View v) {

            }

            @Override
            public void dialogLeftClick(View v) {

            }

            @Override
            public void dialogCenterClick(View v) {
                ApplyBankInfo.this.hiddenDialog();
                ApplyBankInfo.this.startActivity();
            }

            @Override
            public void onKeyListener(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ApplyBankInfo.this.hiddenDialog();
                }
            }
        });
        showDialog(dwBean);
    }

    /**
     * This private no-argument overload opens ApplyInfoCheckActivity with request code 21555.
     */
    private void startActivity() {
        Intent intent = new Intent(ApplyBankInfo.this, ApplyInfoCheckActivity.class);
        startActivityForResult(intent, 21555);

    }

    private void showBankListDialog() {
        showDialog(R.layout.accent_deducted_bank_list, bankListInitDialog);

    }

    /**
     * Fills the list dialog with the shared adapter, and the dialog can be cancelled.
     */
    private AbstractInitDialog bankListInitDialog = new AbstractInitDialog() {

        private ListView listView;

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
        }

        @Override
        public boolean isCancel() {
            return true;
        }

        @Override
        public void initView(final View dialogView) {
            listView = (ListView) dialogView.findViewById(R.id.accent_deducted_bank_list);
            listView.setAdapter(ApplyBankInfo.this.adapter);
            listView.setSelection(0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // This reads from dataList, the same list the adapter shows, so the clicked
                    // position maps to the same bank.
                    ApplyBankInfo.this.spinner.setText(ApplyBankInfo.this.dataList.get(position).get("bankName"));
                    ApplyBankInfo.this.spinner.setTag(ApplyBankInfo.this.dataList.get(position).get("chargechannelid"));
                    ApplyBankInfo.this.hiddenDialog();
                }
            });
        }
    };

    @Override
    public void onActivityResult(EngineActivityData mData) throws EngineCommonException {
        super.onActivityResult(mData);
        Bitmap bitmap = getBitmpFromResult(mData);
        Drawable d = null;
        if (bitmap != null) {
            d = new BitmapDrawable(bitmap);
            switch (idcartstate) {
                case 3:
                    imageView_1.setBackgroundDrawable(d);
                    imageView_1.setVisibility(View.VISIBLE);
                    // This stored path is the "bankCardFace" value that
                    // startApplyInfoCheckActivity checks before moving on.
                    dataManager.setSharedPreference("bankCardFace", this.currentFilePath);
                    break;
                default:
                    break;
            }
        }
    }
}
