/*
 * Carries a charge-product query result between screens as a Parcelable: eight strings plus a list
 * of MobileChargeProductBean entries. writeToParcel and CREATOR.createFromParcel are a matched
 * pair that write and read the strings in one fixed order and then the list. The two must be
 * changed together whenever a field is added, removed or moved.
 */
package cn.brivavex.e.store.business.mobile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhoneChargeProductBean implements Parcelable {
    private String anyMoney;
    private String resultCode;
    private String resultDesc;
    private String cityName;
    private String ispName;
    private String indexMoney;
    private String provinceName;
    private String rqRm;

    public String getAnyMoney() {
        return anyMoney;
    }

    public void setAnyMoney(String anyMoney) {
        this.anyMoney = anyMoney;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getIspName() {
        return ispName;
    }

    public void setIspName(String ispName) {
        this.ispName = ispName;
    }

    public String getIndexMoney() {
        return indexMoney;
    }

    public void setIndexMoney(String indexMoney) {
        this.indexMoney = indexMoney;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getRqRm() {
        return rqRm;
    }

    public void setRqRm(String rqRm) {
        this.rqRm = rqRm;
    }

    public ArrayList<MobileChargeProductBean> getPhoneChargeProductList() {
        return phoneChargeProductList;
    }

    public void setPhoneChargeProductList(ArrayList<MobileChargeProductBean> phoneChargeProductList) {
        this.phoneChargeProductList = phoneChargeProductList;
    }

    /**
     * Declared after its accessors, and parceled last, after the eight strings.
     */
    private ArrayList<MobileChargeProductBean> phoneChargeProductList;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order differs from declaration order: resultCode goes first and anyMoney eighth.
        // createFromParcel reads in exactly this order, and a mismatch would put values into the
        // wrong fields without any error.
        dest.writeString(resultCode);
        dest.writeString(resultDesc);
        dest.writeString(cityName);
        dest.writeString(ispName);
        dest.writeString(indexMoney);
        dest.writeString(provinceName);
        dest.writeString(rqRm);
        dest.writeString(anyMoney);
        dest.writeList(phoneChargeProductList);
    }

    public static final Parcelable.Creator<PhoneChargeProductBean> CREATOR
            = new Parcelable.Creator<PhoneChargeProductBean>() {
        public PhoneChargeProductBean createFromParcel(Parcel source) {
            PhoneChargeProductBean phoneChargeProductBean = new PhoneChargeProductBean();
            phoneChargeProductBean.setResultCode(source.readString());
            phoneChargeProductBean.setResultDesc(source.readString());
            phoneChargeProductBean.setCityName(source.readString());
            phoneChargeProductBean.setIspName(source.readString());
            phoneChargeProductBean.setIndexMoney(source.readString());
            phoneChargeProductBean.setProvinceName(source.readString());
            phoneChargeProductBean.setRqRm(source.readString());
            phoneChargeProductBean.setAnyMoney(source.readString());
            // A fresh list is always set here, so getPhoneChargeProductList on an unparceled bean
            // never returns null.
            ArrayList<MobileChargeProductBean> tempArrayList = new ArrayList<MobileChargeProductBean>();
            // readList needs a class loader that can load the element class. The loader of this
            // creator comes from the same package as MobileChargeProductBean.
            source.readList(tempArrayList, getClass().getClassLoader());
            phoneChargeProductBean.setPhoneChargeProductList(tempArrayList);
            return phoneChargeProductBean;
        }

        public PhoneChargeProductBean[] newArray(int size) {
            // Required by Parcelable.Creator to build typed arrays, and every entry starts as
            // null.
            return new PhoneChargeProductBean[size];
        }
    };
}
