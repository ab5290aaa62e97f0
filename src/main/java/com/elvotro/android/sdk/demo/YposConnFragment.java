/*
 * Runs a Bluetooth card terminal through pairing, device-info readout, daily sign-in, key download
 * and card reading, then hands the collected card data to MainActivity. Terminal events come back
 * from the Pos object as Messages on updateUI, whose `what` codes decide the next step. Server
 * replies from requestHttp come back through requestSuccess and requestFail, told apart by command
 * codes "15", "16" and "20". The steps share deviceInfo, currentType, amount and deviceAddress,
 * and a SharedPreferences file holding the last sign-in time and a key-download flag. onAttach
 * registers the fragment with the host, onCreate builds Pos around updateUI, onViewCreated binds
 * the views, and onActivityCreated may start a connection at once.
 */
package com.elvotro.android.sdk.demo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.utils.DESUtils;
import cn.com.elneza.mobile.platform.engine.ui.activity.epos.MainActivity;
import cn.com.elneza.mobile.platform.engine.ui.activity.findback.CBaseFragmentActivity;
import cn.com.elneza.mobile.platform.engine.ui.bean.EPosBindInfo;
import cn.brivavex.e.store.R;

import com.elvotro.android.lib.Logger;
import com.pos.Pos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements EposConnCallBack so the host activity can pass HTTP results back here. currentType
 * picks the branch taken at each step of both the message flow and the reply flow.
 */
public class YposConnFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, EposConnCallBack {


    /**
     * Modes read from ARG_TYPE. The same values go to Pos.connBT as ints and to Pos.getInfo as
     * decimal strings such as "1101". CONN_TYPE_REPEAL has empty branches in every switch shown.
     */
    public static final int CONN_TYPE_GET_PSAM_NO = 1101;
    public static final int CONN_TYPE_RECEIPT = 1102;
    public static final int CONN_TYPE_REPEAL = 1103;
    /**
     * Argument key for the mode; when it is missing, onCreate falls back to CONN_TYPE_GET_PSAM_NO.
     */
    public static final String ARG_TYPE = "type_conn";

    /**
     * Decimal string built from the "amount" long argument, for example 1500 becomes "1500".
     * Message 105 can replace it, and every later startIC call reads the current value.
     */
    private String amount;
    /**
     * Compared with "3" and "2" when card data arrives, to choose which extra fields go into the
     * request.
     */
    private String type;
    private int currentType;
    /**
     * Created in onCreate; every call on it in this class is made on a new worker thread, not on
     * the handler's thread.
     */
    private Pos pos;

    /**
     * Receives deviceInfo when binding finishes in CONN_TYPE_GET_PSAM_NO mode; onDetach sets it to
     * null.
     */
    private OnEposFragmentInteractionListener mListener;

    /**
     * SharedPreferences file shared by ifSignIn, ifPublicKeyDownload and messages 103 and 104.
     */
    public static final String epos_sp_file = "epos_sp_file";
    /**
     * Holds the last successful sign-in time as epoch milliseconds stored in a string.
     */
    public static final String sign_in_time = "sign_in_time";
    /**
     * Holds a boolean that, once written as true by message 104, stops ifPublicKeyDownload from
     * requesting again unless forced.
     */
    public static final String public_key_download = "public_key_download";

    /**
     * Overwritten in onCreate when arguments exist, and again by the address carried in message
     * 101 after a successful connection.
     */
    private String deviceAddress = "8C:DE:52:49:95:15";

    public void setmListener(OnEposFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    String TAG = "YposConnFragment";

    /**
     * Reads the launch arguments and builds Pos before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentType = getArguments().getInt(ARG_TYPE, CONN_TYPE_GET_PSAM_NO);
            // When arguments are present, eposBindInfo must be among them, because the next lines
            // and most later steps dereference getPosorderinfo().
            ePosBindInfo = (EPosBindInfo) getArguments().getSerializable("eposBindInfo");
            amount = getArguments().getLong("amount") + "";
            type = getArguments().getString("type");
            deviceAddress = ePosBindInfo.getPosorderinfo().getBlue_tooth_mac();
        }

        pos = new Pos();
        // Pos gets updateUI, so every terminal event arrives as a Message on that handler.
        pos.init(getActivity(),"HSM0518",updateUI);
        // Built here rather than in onViewCreated so that onViewCreated can attach an existing
        // adapter to the list.
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.device_name);


    }

    /**
     * Runs after onViewCreated, so the layouts used in the switch below are already bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取本地蓝牙适配器
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // 注册监听器
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        //绑定状态改变
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        //扫描模式改变
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        //用于打开、关闭或正在关闭蓝牙
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 注册广播
        getActivity().registerReceiver(mReceiver, filter);
        //绑定搜索完成时的广播
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The same receiver object is registered a second time with a second filter; mReceiver
        // only acts on device-found and discovery-finished and ignores the other actions listed.
        getActivity().registerReceiver(mReceiver, filter);

        //当具体连接类型为补打小票时的逻辑执行
        switch (currentType){
            // Without a stored MAC the scan panel is shown so the user can pick a device; with
            // one, the fragment connects directly. Other modes do nothing here and wait for a list
            // tap.
            case CONN_TYPE_RECEIPT:
                if (TextUtils.isEmpty(ePosBindInfo.getPosorderinfo().getBlue_tooth_mac())) {
                    blueToothLy.setVisibility(View.VISIBLE);
                    connLy.setVisibility(View.INVISIBLE);
                } else {
                    recepit();
                }
                break;
        }
    }

    /**
     * 小票补打逻辑
     */
    private void recepit() {
        // Shows the progress panel before connecting; the connection outcome returns through
        // updateUI.
        blueToothLy.setVisibility(View.INVISIBLE);
        connLy.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                logger.error("open address:" + deviceAddress);
                pos.connBT(deviceAddress, CONN_TYPE_RECEIPT);
            }
        }.start();
    }

    /**
     * Null until message 19 or 102 stores the terminal's info map. The sign-in, key-download and
     * card-data steps all read posSn and psamId from it.
     */
    Map<String, String> deviceInfo;
    /**
     * 获取地址后保存
     */
    private void saveDeviceAddress(final String address) {
        try {
            RequestBean bean = new RequestBean();
            bean.setDispCode("301001");
            bean.setCmdCode("20");
            Params params = new Params();
            params.setParams("pos_order_id",ePosBindInfo.getPosorderinfo().getPos_order_id());
            params.setParams("blue_tooth_mac", address);
            bean.setParams(params);
            ((CBaseFragmentActivity)(getActivity())).requestHttp(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据时间判断是否需要签到
     *
     */
    private boolean ifSignIn(final Map<String, String> deviceInfo, boolean flag) {
        boolean isSignIn = false;
        SharedPreferences sp = getActivity().getSharedPreferences(epos_sp_file, Context.MODE_PRIVATE);
        String time = sp.getString(sign_in_time, "0");
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(Long.valueOf(time)));
        Calendar currCal = Calendar.getInstance();
        currCal.setTime(new Date());
        // Moves the copy of now back to 00:00:00 today, so the comparison works per calendar day
        // rather than per 24 hours.
        currCal.set(Calendar.HOUR_OF_DAY, 0);
        currCal.set(Calendar.MINUTE, 0);
        currCal.set(Calendar.SECOND, 0);
        if (cal.before(currCal) || flag) {
            isSignIn = true;

            // The request is posted to the UI thread because callers may run this from the handler
            // or from reply processing.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestBean bean = new RequestBean();
                    bean.setDispCode("301001");
                    bean.setCmdCode("15");
                    Params params = new Params();
                    params.setParams("customerNo",
                            ePosBindInfo.getPosorderinfo().getCustomer_no());
                    params.setParams("posCati",
                            ePosBindInfo.getPosorderinfo().getMachine_code());

                    params.setParams("posSn", deviceInfo.get(device_info_posSn));
                    params.setParams("psamId", deviceInfo.get(device_info_psamId));
                    bean.setParams(params);
                    ((CBaseFragmentActivity) getActivity()).requestHttp(bean);
                }
            });
        }
        return isSignIn;
    }

    /**
     * 根据是否下载进行判断
     */
    private boolean ifPublicKeyDownload(final Map<String, String> deviceInfo, boolean flag) {
        boolean isPublicKeyDownload = false;
        SharedPreferences sp = getActivity().getSharedPreferences(epos_sp_file, Context.MODE_PRIVATE);
        Boolean downFlag = sp.getBoolean(public_key_download, false);

        if (!downFlag || flag) {
            isPublicKeyDownload = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestBean bean = new RequestBean();
                    bean.setDispCode("301001");
                    bean.setCmdCode("16");
                    Params params = new Params();
                    params.setParams("customerNo",
                            ePosBindInfo.getPosorderinfo().getCustomer_no());
                    params.setParams("posCati",
                            ePosBindInfo.getPosorderinfo().getMachine_code());

                    params.setParams("posSn", deviceInfo.get(device_info_posSn));
                    params.setParams("psamId", deviceInfo.get(device_info_psamId));
                    bean.setParams(params);
                    ((CBaseFragmentActivity) getActivity()).requestHttp(bean);
                }
            });
        }

        return isPublicKeyDownload;
    }


    @Override
    public void requestSuccess(ResultBean resultBean) throws EngineCommonException {
        if ("15".equals(resultBean.getCmdCode()) && "301001".equals(resultBean.getDispCode())) {
            if (resultBean != null && resultBean.getResultMap() != null && resultBean.getResultMap().size() != 0) {
                // 结果中含有密钥，只记录状态
                Log.e("ResultBean", "status: " + resultBean.getResultMap().get("status"));
                if ("0".equals(resultBean.getResultMap().get("status"))) {

                    // Sign-in succeeded, so the three keys go to pos.sign on a worker thread; the
                    // terminal's sign-in outcome is handled in case 103 of updateUI.
                    final String finalPinKey = (String) resultBean.getResultMap().get("pinKey");
                    final String finalMacKey = (String) resultBean.getResultMap().get("macKey");
                    final String finalDesKey = (String) resultBean.getResultMap().get("desKey");

                    new Thread() {
                        @Override
                        public void run() {
                            Map<String, String> keys = new HashMap<String, String>();
                            keys.put("finalPinKey", finalPinKey);
                            keys.put("finalMacKey", finalMacKey);
                            keys.put("finalDesKey", finalDesKey);

                            pos.sign(keys);
                        }
                    }.start();

                } else {
                    // On a non-zero status the server's desc is shown and the progress panel is
                    // hidden only if the fragment is resumed, so no view is touched after it has
                    // stopped.
                    Toast.makeText(getActivity(), (CharSequence) resultBean.getResultMap().get("desc"), Toast.LENGTH_SHORT).show();
                    if (isResumed()) {
                        connLy.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                Toast.makeText(getActivity(), (CharSequence) resultBean.getResultMap().get("desc"), Toast.LENGTH_SHORT).show();
                if (isResumed()) {
                    connLy.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Reply to saveDeviceAddress. In CONN_TYPE_GET_PSAM_NO mode sign-in is forced with flag
        // true. In receipt mode with no stored MAC, card reading starts directly when sign-in is
        // not due.
        if ("20".equals(resultBean.getCmdCode()) && "301001".equals(resultBean.getDispCode())) {
            if (resultBean != null && resultBean.getResultMap() != null && resultBean.getResultMap().size() != 0) {
                Log.e("ResultBean", resultBean.getResultMap().toString());
                if ("0".equals(resultBean.getResultMap().get("status"))) {
                    switch (currentType) {
                        case CONN_TYPE_GET_PSAM_NO:
                            this.ifSignIn(deviceInfo, true);
                            break;
                        case CONN_TYPE_RECEIPT:
                            if (TextUtils.isEmpty(ePosBindInfo.getPosorderinfo().getBlue_tooth_mac())) {
                                if (!ifSignIn(deviceInfo, false)) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pos.startIC(amount);
                                        }
                                    }).start();
                                }
                            }
                            break;
                    }
                } else {
                    Toast.makeText(getActivity(), (CharSequence) resultBean.getResultMap().get("desc"), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Key download reply. Both values go to pos.updateGongYao on a worker thread, and its
        // outcome arrives as message 104.
        if ("16".equals(resultBean.getCmdCode()) && "301001".equals(resultBean.getDispCode())) {
            if (resultBean != null && resultBean.getResultMap() != null && resultBean.getResultMap().size() != 0) {
                Log.e("ResultBean", resultBean.getResultMap().toString());
                if ("0".equals(resultBean.getResultMap().get("status"))) {

                    final String finalIccardkey = (String) resultBean.getResultMap().get("iccardkey");
                    final String finalParadownload = (String) resultBean.getResultMap().get("paradownload");

                    new Thread() {
                        @Override
                        public void run() {

                            pos.updateGongYao(finalIccardkey, finalParadownload);
                        }
                    }.start();

                } else {
                    Toast.makeText(getActivity(), "参数下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public void requestFail(ResultBean resultBean) throws EngineCommonException {
        if(isResumed()){
            connLy.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_conn, container, false);
    }


    /**
     * View fields stay null until onViewCreated binds them.
     */
    ProgressBar progressBar;
    ViewGroup blueToothLy;
    FrameLayout connLy;
    TextView connTipTV;
    private Button btn_scan;
    private ListView list_device;
    BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mNewDevicesArrayAdapter;
    /**
     * Set from arguments in onCreate and read throughout for order data: customer number, machine
     * code, stored MAC, pos_sn and province id.
     */
    EPosBindInfo ePosBindInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        blueToothLy = (ViewGroup) view.findViewById(R.id.blue_tooth_ly);
        connTipTV = (TextView) view.findViewById(R.id.conn_tip);
        connLy = (FrameLayout) view.findViewById(R.id.conn_ly);
        btn_scan = (Button) view.findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        list_device = (ListView) view.findViewById(R.id.listdevices);
        list_device.setAdapter(mNewDevicesArrayAdapter);
        list_device.setOnItemClickListener(this);

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {

            ((CBaseFragmentActivity)context).setEposConnFragment(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG,"onStop");
        new Thread() {
            public void run() {
                pos.stopConn();
            }
        }.start();
        if (getActivity() != null) {
            connLy.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (list != null) {
            list.clear();
        }
        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }
            } catch (Exception e) {
            }
        }

        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:

                if (mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }
                //开启搜索
                mBtAdapter.startDiscovery();
                btn_scan.setEnabled(false);
                mNewDevicesArrayAdapter.clear();
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows are "name\naddress", and a Bluetooth MAC in the form XX:XX:XX:XX:XX:XX is 17
        // characters (12 hex digits plus 5 colons). For "POS1\n00:11:22:33:44:55", the last 17
        // characters are therefore the address.
        String info = ((TextView) view).getText().toString();
        final String address = info.substring(info.length() - 17);
        connLy.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                logger.error("open address:" + address);
                // Connects with the CONN_TYPE_GET_PSAM_NO tag whatever currentType is, while the
                // handler still branches on currentType.
                pos.connBT(address, CONN_TYPE_GET_PSAM_NO);
            }
        }.start();
    }

    boolean instopthread = false;
    /**
     * 广播接收器
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 搜索发现设备时，取得设备信息
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name or address are skipped, because the row text and the
                // 17-character address slice need both.
                if (mNewDevicesArrayAdapter.getPosition(device.getAddress()) != -1
                        || device.getName() == null
                        || device.getAddress() == null
                        || device.getAddress().length() <= 0) {
                    return;
                }
                // 取得未绑定的设备并显示在列表里
                if (device.getName().length() > 3) {
                    String item = device.getName() + "\n" + device.getAddress();
                    // list remembers rows across callbacks so the same device found twice in a
                    // scan gets one row.
                    if (!list.contains(item)) {
                        list.add(item);
                        mNewDevicesArrayAdapter.add(item);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                //搜索完成
                Log.e(TAG, "蓝牙搜索结束");
                // Discovery ended, so the spinner hides and a new scan can start.
                progressBar.setVisibility(View.INVISIBLE);
                btn_scan.setEnabled(true);
            }
        }
    };
    boolean isConnected = false;

    /**
     * Rows already added to the adapter, used to prevent duplicates; cleared in onDetach.
     */
    private List<String> list = new ArrayList<String>();

    Logger logger = Logger.getInstance(YposConnFragment.class);

    /**
     * Asks the terminal for its info on a worker thread, tagged with CONN_TYPE_GET_PSAM_NO; the
     * result returns as a Message.
     */
    private void getPsamNo() {
        new Thread() {
            public void run() {
                pos.getInfo(CONN_TYPE_GET_PSAM_NO + "");
            }
        }.start();
    }

    /**
     * 所有信息的更新在该方法
     */
    public Handler updateUI = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages without an object are dropped, so every event must carry one; that is why
            // this handler itself posts codes 0 and 1 with text.
            if (msg.obj == null) {

                Log.e(TAG, "msg.obj==null?>>" + (msg.obj == null));
                return;
            }

            // 消息内容可能含有卡片数据，只记录消息类型
            logger.error("UI" + msg.what);
            Log.e(TAG, msg.what + "");

            switch (msg.what) {
                // Connected. In CONN_TYPE_GET_PSAM_NO mode, and in receipt mode with no stored
                // MAC, the terminal info is read next. Receipt mode with a stored MAC already
                // started its own info read in case 101.
                case 0:
                    Toast.makeText(getActivity(), "连接设备成功", Toast.LENGTH_SHORT).show();
                    switch (currentType) {
                        case CONN_TYPE_GET_PSAM_NO:
                            isConnected = true;
                            connTipTV.setText("正在获取激活码...");
                            getPsamNo();
                            break;
                        case CONN_TYPE_RECEIPT:

                            if (TextUtils.isEmpty(ePosBindInfo.getPosorderinfo().getBlue_tooth_mac())) {
                                isConnected = true;
                                connTipTV.setText("正在获取激活码...");
                                getPsamNo();
                            }

                            break;
                        case CONN_TYPE_REPEAL:

                            break;
                    }

                    break;
                case 1:
                    Toast.makeText(getActivity(), "连接设备失败，请重试！", Toast.LENGTH_SHORT).show();
                    connLy.setVisibility(View.INVISIBLE);

                    break;
                case 11:
                    //刷卡超时
                    Toast.makeText(getActivity(), "刷卡超时，请重试！", Toast.LENGTH_SHORT).show();
                    connLy.setVisibility(View.INVISIBLE);

                    break;
                case 12:
                    isConnected = false;
                    break;
                case 15:
                    connTipTV.setText("请刷卡并输入密码...");
                    break;
                case 18:
                    //POS交易数据
                    final Map<String, String> tmp3 = (Map<String, String>) msg.obj;

                    CBaseFragmentActivity activity = (CBaseFragmentActivity) getActivity();
                    //获取银行卡类型
                    String cardType = activity.getBankCardType(tmp3.get("pan"));


                    Params params = new Params();
                    params.setParams("customerNo", ePosBindInfo.getPosorderinfo().getCustomer_no());
                    params.setParams("posCati", ePosBindInfo.getPosorderinfo().getMachine_code());
                    params.setParams("posSn", deviceInfo.get(device_info_posSn));
                    params.setParams("psamID", deviceInfo.get(device_info_psamId));
                    params.setParams("pan", tmp3.get("pan"));
                    String track1 = tmp3.get("track1");
                    String track2 = tmp3.get("track2");
                    String track3 = tmp3.get("track3");
                    // track2 is capped at 37 characters; a 40-character value keeps its first 37.
                    if (track2.length() > 37) {
                        track2 = track2.substring(0, 37);
                    }

                    // Tracks are encrypted with the DES key from resources. Each '+' in the result
                    // becomes "%2B" (so "a+b" is sent as "a%2Bb"), which keeps it from being read
                    // as a space after URL decoding. Empty track1 and track3 are sent as "".
                    params.setParams("track1", TextUtils.isEmpty(track1) ? "" : DESUtils.encryption(track1, getString(R.string.DesKey)).replace("+", "%2B"));
                    params.setParams("track2", DESUtils.encryption(track2, getString(R.string.DesKey)).replace("+", "%2B"));
                    params.setParams("track3", TextUtils.isEmpty(track3) ? "" : DESUtils.encryption(track3, getString(R.string.DesKey)).replace("+", "%2B"));
                    String pin = tmp3.get("pin");
                    // For this fixed PIN value, card type "0" aborts: a toast is shown and the
                    // fragment is removed without sending. Any other card type continues with an
                    // empty PIN.
                    if ("FFFFFFFFFFFFFFFFFFFFFFFF".equals(pin)) {
                        if ("0".equals(cardType)) {
                            Toast.makeText(getActivity(), "密码错误，交易失败！请重新刷卡...", Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().beginTransaction().remove(YposConnFragment.this).commit();
                            return;
                        } else {
                            pin = "";
                        }
                    }
                    params.setParams("pin", pin);
                    params.setParams("currency_type", "CNY");
                    params.setParams("amount", amount + "");
                    params.setParams("cardSequenceNo", tmp3.get("cardSequenceNo"));
                    params.setParams("dateExpiration", tmp3.get("dateExpiration"));


                    // Type "3" and type "2" each add their own extra fields, filled from the
                    // order's province id and the card's IC data; any other type sends only the
                    // common fields.
                    if ("3".equals(type)) {
                        params.setParams("organizationCode", ePosBindInfo.getPosorderinfo().getProvince_id());
                        params.setParams("authorizationCode", "");
                        params.setParams("posRequestIdOld", "");
                        params.setParams("batchNoOld", "");
                        params.setParams("extendId", "");
                        params.setParams("iCSystemRelated", tmp3.get("icSystemRelated"));
                    } else if ("2".equals(type)) {
                        params.setParams("icSystemRelated", tmp3.get("icSystemRelated"));
                        params.setParams("areaNo", ePosBindInfo.getPosorderinfo().getProvince_id());
                    }

                    // Params, type and bind info move to MainActivity. Finishing the host
                    // afterwards keeps back navigation from returning to this connection screen.
                    getActivity().startActivity(new Intent(getActivity(), MainActivity.class)
                            .putExtra("params", params).putExtra("type", type).putExtra("eposBindInfo", ePosBindInfo));
                    getActivity().finish();

                    break;
                case 19:
                    // Terminal info. Its psamId must equal the order's pos_sn; on a mismatch the
                    // connection is stopped on a worker thread and the flow ends here.
                    Map<String, String> info = (Map<String, String>) msg.obj;
                    deviceInfo = info;
                    if (deviceInfo == null || (!deviceInfo.get(device_info_psamId).equals(ePosBindInfo.getPosorderinfo().getPos_sn()))) {
                        Toast.makeText(getActivity(), "激活码不匹配", Toast.LENGTH_SHORT).show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                pos.stopConn();
                            }
                        }).start();

                        connLy.setVisibility(View.INVISIBLE);
                        return;

                    }

                    switch (currentType) {
                        // With no stored MAC, the address is saved first, and the "20" reply goes
                        // on to sign-in. With a stored MAC, the key download is checked; when none
                        // is needed, the scan panel returns and the listener gets the info with
                        // the MAC added.
                        case CONN_TYPE_GET_PSAM_NO:
                            if (TextUtils.isEmpty(ePosBindInfo.getPosorderinfo().getBlue_tooth_mac())) {
                                saveDeviceAddress(deviceAddress);
                                break;
                            } else if(!ifPublicKeyDownload(deviceInfo,false)){
                                blueToothLy.setVisibility(View.VISIBLE);
                                connLy.setVisibility(View.INVISIBLE);
                                if (mListener != null) {
                                    deviceInfo.put("blue_tooth_mac", deviceAddress);
                                    mListener.onEposFragmentInteraction(deviceInfo);
                                }
                                break;
                            }
                            break;

                        case CONN_TYPE_RECEIPT:

                            // In receipt mode only a missing MAC is saved; with a stored MAC this
                            // case takes no further step.
                            if (TextUtils.isEmpty(ePosBindInfo.getPosorderinfo().getBlue_tooth_mac())) {
                                saveDeviceAddress(deviceAddress);
                            }

                            break;
                    }


                    break;
                case 101:
                    // Connection outcome carrying "flag" and "address". Success is re-posted as
                    // code 0 and the address is remembered. Receipt mode also reads terminal info
                    // right away, tagged CONN_TYPE_RECEIPT. Failure is re-posted as code 1.
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    boolean flag = (Boolean) map.get("flag");
                    logger.debug("打开完成 " + flag);
                    String address = (String) map.get("address");
                    if (updateUI != null) {
                        if (flag) {
                            updateUI.sendMessage(updateUI.obtainMessage(0, "设备连接成功"));
                            deviceAddress = address;

                            if (currentType == CONN_TYPE_RECEIPT) {

                                isConnected = true;

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pos.getInfo(CONN_TYPE_RECEIPT + "");
                                    }
                                }).start();
                            }
                        } else {
                            isConnected = false;
                            updateUI.sendMessage(updateUI.obtainMessage(1, "设备连接失败" + flag));
                        }
                    }

                    break;
                case 102:
                    // Terminal info whose "flag" entry must be the string "true". If it is, card
                    // reading starts at once unless a sign-in request was posted first; otherwise
                    // failure is re-posted as code 1.
                    deviceInfo = (Map<String, String>) msg.obj;
                    if (deviceInfo.get("flag").equals("true")) {

                        //是否需要签到
                        if (!ifSignIn(deviceInfo, false)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    pos.startIC(amount);
                                }
                            }).start();
                        }
                    } else {
                        updateUI.sendMessage(updateUI.obtainMessage(1, "获取设备信息失败"));
                    }
                    break;
                case 103:
                    //签到
                    Boolean qianDao = (Boolean) msg.obj;
                    // Sign-in done. Storing now as milliseconds makes ifSignIn return false until
                    // the next midnight. CONN_TYPE_GET_PSAM_NO mode then checks the key download;
                    // receipt mode starts card reading with amount.
                    if (qianDao) {
                        SharedPreferences sp = getActivity().getSharedPreferences(epos_sp_file, Context.MODE_PRIVATE);
                        sp.edit().putString(sign_in_time, new Date().getTime() + "").commit();
                        Log.e("", "签到完成");
                        switch (currentType) {
                            case CONN_TYPE_GET_PSAM_NO:
                                //判断是否下载公钥
                                if(!ifPublicKeyDownload(deviceInfo,false)){

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(isResumed()) {
                                                blueToothLy.setVisibility(View.VISIBLE);
                                                connLy.setVisibility(View.INVISIBLE);
                                                if (mListener != null) {
                                                    deviceInfo.put("blue_tooth_mac", deviceAddress);
                                                    mListener.onEposFragmentInteraction(deviceInfo);
                                                }
                                            }
                                        }
                                    });
                                }

                                break;
                            case CONN_TYPE_RECEIPT:
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pos.startIC(amount);
                                    }
                                }).start();
                                break;
                            case CONN_TYPE_REPEAL:

                                break;
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "设备签到失败", Toast.LENGTH_SHORT).show();
                                if(isResumed()) {
                                    connLy.setVisibility(View.INVISIBLE);
                                }
                            }
                        });

                    }

                    break;

                case 104:
                    // Key download outcome. On success the flag is stored so later checks skip the
                    // download. CONN_TYPE_GET_PSAM_NO mode hands deviceInfo to the listener
                    // without adding blue_tooth_mac here; other modes start card reading.
                    boolean publicKeyFlag = (Boolean) msg.obj;
                    if (publicKeyFlag) {
                        getActivity().getSharedPreferences(epos_sp_file, Context.MODE_PRIVATE).edit().putBoolean(public_key_download, true).commit();
                        if (currentType == CONN_TYPE_GET_PSAM_NO) {
                            if (mListener != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(isResumed()) {
                                            blueToothLy.setVisibility(View.VISIBLE);
                                            connLy.setVisibility(View.INVISIBLE);
                                            mListener.onEposFragmentInteraction(deviceInfo);
                                        }
                                    }
                                });

                            }
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    pos.startIC(amount);
                                }
                            }).start();
                        }


                    } else {
                        if(isResumed()) {
                            connLy.setVisibility(View.INVISIBLE);
                            Toast.makeText(getActivity(), "公钥下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case 105:

                    // Replaces amount with the string the terminal reports, which later startIC
                    // calls use.
                    amount = (String) msg.obj;

                    break;
                case 107:

                    // Card-read timeout; the panel is touched only while resumed.
                    if(isResumed()) {
                        connLy.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), "刷卡超时，请重试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 106:
                    if(isResumed()) {
                        Toast.makeText(getActivity(), "用户已取消支付", Toast.LENGTH_SHORT).show();
                        // The user cancelled, so the fragment removes itself, which triggers
                        // onStop and drops the connection.
                        getActivity().getSupportFragmentManager().beginTransaction().remove(YposConnFragment.this).commit();
                    }
                    break;
            }

        }
    };

    /**
     * Keys of the terminal info map; psamId is matched against the order's pos_sn in case 19.
     */
    public static final String device_info_posSn = "posSn";
    public static final String device_info_psamId = "psamId";

    /**
     * Implemented by whoever calls setmListener; it receives the terminal info map once binding in
     * CONN_TYPE_GET_PSAM_NO mode completes.
     */
    public interface OnEposFragmentInteractionListener {

        void onEposFragmentInteraction(Map<String, String> map);
    }
}
