/*
 * Singleton around the Baidu location client that turns each fix into one shared LocResultBean.
 * Calls run in this order: getInstance, then initLocation(context) to create and configure the
 * client once, then setLocResultListener, then getLoc, which starts the client or requests another
 * fix if it is already running. onReceiveLocation first maps the location type through
 * setErrorMsg. A failure sets code "-1" with a description and notifies the listener; success
 * fills the coordinates and address and notifies. stop discards the client, so initLocation must
 * run again before getLoc does anything.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import android.content.Context;
import android.location.Location;

import cn.com.elneza.mobile.platform.engine.ui.bean.LocResultBean;
import cn.brivavex.e.store.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.text.DecimalFormat;

/**
 * 百度地图定位
 */

public class GetMyLocation implements BDLocationListener {

    private LocationClient mLocationClient;
    /**
     * The same bean is reused and handed to listeners on every fix. A failure changes only code
     * and desc, so coordinates from an earlier success stay in it.
     */
    private LocResultBean locResult = new LocResultBean();
    private GetLocResultListener getlocresultlistener;
    private Context mContext;

    public LocResultBean getLocResult() {
        return locResult;
    }

    public static GetMyLocation getInstance() {
        // The first call creates the instance under the class lock, and later calls return the
        // same object.
        synchronized (GetMyLocation.class) {
            if (instance == null) {
                instance = new GetMyLocation();
            }
        }
        return instance;
    }

    // 唯一实例
    private static GetMyLocation instance = null;

    public void initLocation(Context context) {
        mContext = context;
        // Repeated calls keep the first client and its options, but mContext is replaced each
        // time.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context);
            mLocationClient.registerLocationListener(this);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            // 默认gcj02，设置返回的定位结果坐标系
            option.setCoorType("bd09ll");
            // 0，设置发起定位请求的间隔需要大于等于1000ms才是有效的
            option.setScanSpan(0);
            option.setIsNeedAddress(true);// 设置定位结果包含地址信息
            mLocationClient.setLocOption(option);
        }
    }

    /**
     * After this, mLocationClient is null, so getLoc does nothing until initLocation is called
     * again.
     */
    public void stop() {
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient = null;
        }
    }

    public void getLoc() {
        InitLocation();
    }

    private void InitLocation() {
        // If initLocation was never called, a location request does nothing and the listener is
        // never called.
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.requestLocation();
            } else {
                mLocationClient.start();
            }
        }
    }

    /**
     * Needs mContext, which only initLocation sets.
     */
    private String getStr(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Exact codes are tested before the ranges, so 505 gets its own message while 550 gets the
     * 501–700 message. A listed code sets desc and code "-1" and notifies the listener. Any other
     * value sets code "0" and returns without notifying, leaving the success handling to
     * onReceiveLocation.
     */
    private void setErrorMsg(int code) {
        // 定位请求失败
        if (code == 62) {
            locResult.setDesc(getStr(R.string.baidumap_error_code_62));
        } else if (code == 63) {
            locResult.setDesc(getStr(R.string.baidumap_error_code_63));
        } else if (code == 67) {
            locResult.setDesc(getStr(R.string.baidumap_error_code_67));
        } else if (code == 68) {
            locResult.setDesc(getStr(R.string.baidumap_error_code_68));
        } else if (code == 502) {
            locResult.setDesc(getStr(R.string.baidumap_error_code_502));
        } else if (code == 505) {
            locResult.setDesc(getStr(R.string.baidumap_error_code_505));
        } else if (code == 601) {
            locResult.setDesc(getStr(R.string.baidumap_error_code_601));
        } else if (code == 602) {
            locResult.setDesc(getStr(R.string.baidumap_error_code_602));
        }
        // 162~167： 服务端定位失败
        else if (code >= 162 && code <= 167) {
            locResult.setDesc(getStr(R.string.baidumap_error_code_162_167));
        } else if (code >= 501 && code <= 700) // 501~700：客户端验证失败
        {
            locResult.setDesc(getStr(R.string.baidumap_error_code_501_700));
        } else {
            locResult.setCode("0");
            return;
        }
        locResult.setCode("-1");
        if (getlocresultlistener != null) {
            getlocresultlistener.getLocResult(locResult);
        }
        return;
    }

    public void setLocResultListener(GetLocResultListener getlocresultlistener) {
        this.getlocresultlistener = getlocresultlistener;
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0], which is then
     * formatted to a whole number.
     */
    public static int getDistance(double lat1, double lon1, double lat2,
                                  double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);

        // The "0" pattern has no grouping separators, so parseInt works on large distances.
        // DecimalFormat's default half-even rounding turns 12.5 into 12 and 13.5 into 14.
        DecimalFormat df = new DecimalFormat("0");// 0位小数精确度,不加东西默认精确到个位
        // 例如0.00，精确到小数点后两位

        return Integer.parseInt(df.format(results[0]));
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // 定位失败错误返回码
        setErrorMsg(location.getLocType());
        // setErrorMsg has just set the code, so "0" here means the location type was not one of
        // the failure codes.
        if (locResult.getCode().equals("0")) {
            // 定位成功
            locResult.setCode("0");
            locResult.setLatitude(String.valueOf(location.getLatitude()));
            locResult.setLongitude(String.valueOf(location.getLongitude()));
            locResult.setProvince(location.getProvince());
            locResult.setCity(location.getCity());
            locResult.setDistrict(location.getDistrict());
            locResult.setStreet(location.getStreet());
            locResult.setStreetNum(location.getStreetNumber());
            locResult.setAddStr(location.getAddrStr());
            if (getlocresultlistener != null) {
                getlocresultlistener.getLocResult(locResult);
            }
        }
    }

    /**
     * Called for both failures and successes, so implementations must check getCode() before
     * reading coordinates.
     */
    public interface GetLocResultListener {
        public void getLocResult(LocResultBean hRes);
    }
}
