/*
 * Holds one product order as plain strings and carries it between Android components as a
 * Parcelable. Most members store and return a field unchanged, but two setters derive other
 * fields. setPayUrl parses the recharge URL's query through parstePayUrl and fills orderId and
 * realPrice, and the two-argument setPrice formats denomination. writeToParcel and
 * CREATOR.createFromParcel move all 23 string fields in one fixed order. toString prints part of
 * the order to standard output.
 */
package cn.brivavex.e.store.business;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.elneza.mobile.platform.engine.ui.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 选购的商品订单包装类
 */
public class OrderInfo implements Parcelable {

    /**
     * 商品订单ID
     */
    private String orderId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 购买数量
     */
    private String buyNum;
    /**
     * 出入账户
     */
    private String account;
    /**
     * 合计
     */
    private String totalPrice;
    /**
     * 实付
     */
    private String realPrice;

    /**
     * 订单号
     */
    private String jxorderid;

    /**
     * 金额
     */
    private String price;

    /**
     * 充值接口url
     */
    private String payUrl;

    /**
     * 金额
     */
    private String denomination;

    /**
     * 游戏Id
     */
    private String gameId;

    /**
     * 库存编号
     */
    private String orderPayCode;

    /**
     * 正在充值返回码
     */
    private String recharingClass;

    /**
     * 充值成功返回码
     */
    private String dealResultSuccessClass;

    /**
     * 充值失败返回码
     */
    private String dealResultFailClass;

    /***
     * 订单执行查询时间
     */
    private String dealTiem;

    /**
     * 商品来源（1.话机，2.号码，3.话费，4.流量）
     */
    private String orderState;

    /**
     * 缴机并退话费的前台退款提示文字备注
     */
    private String backState;

    /**
     * 号码
     */
    private String numberHome;

    /**
     * 充值类型 1:油卡充值 2:话费充值
     */
    private String chargeType;

    /**
     * 登记订单使用的优惠券码
     * 没有值的话，就说明没有使用优惠券进行商品的支付
     */
    private String couponno;

    /**
     * 优惠券使用的商品编码号（与优惠券的使用范围有关，如果优惠券不是三无号码的话，则不必填写）
     */
    private String marketpuid;

    /**
     * 优惠券优惠的金额数（与优惠券的类型有关，如果优惠券类型是全面优惠的话，则为0。其余情况请根据券值填写）
     */
    private String ordercouponprice;

    /**
     * 充值接口url里内容
     */
    private Map<String, String> payUrlMap;

    /**
     * @return the couponno
     */
    public String getCouponno() {
        return couponno;
    }

    /**
     * @param couponno the couponno to set
     */
    public void setCouponno(String couponno) {
        this.couponno = couponno;
    }

    /**
     * @return the marketpuid
     */
    public String getMarketpuid() {
        return marketpuid;
    }

    /**
     * @param marketpuid the marketpuid to set
     */
    public void setMarketpuid(String marketpuid) {
        this.marketpuid = marketpuid;
    }

    /**
     * @return the ordercouponprice
     */
    public String getOrdercouponprice() {
        return ordercouponprice;
    }

    /**
     * @param ordercouponprice the ordercouponprice to set
     */
    public void setOrdercouponprice(String ordercouponprice) {
        this.ordercouponprice = ordercouponprice;
    }

    public String getDealTiem() {
        return dealTiem;
    }

    public void setDealTiem(String dealTiem) {
        this.dealTiem = dealTiem;
    }

    /**
     * @return the recharingClass
     */
    public String getRecharingClass() {
        return recharingClass;
    }

    /**
     * @param recharingClass the recharingClass to set
     */
    public void setRecharingClass(String recharingClass) {
        this.recharingClass = recharingClass;
    }

    /**
     * @return the dealResultSuccessClass
     */
    public String getDealResultSuccessClass() {
        return dealResultSuccessClass;
    }

    /**
     * @param dealResultSuccessClass the dealResultSuccessClass to set
     */
    public void setDealResultSuccessClass(String dealResultSuccessClass) {
        this.dealResultSuccessClass = dealResultSuccessClass;
    }

    /**
     * @return the dealResultFailClass
     */
    public String getDealResultFailClass() {
        return dealResultFailClass;
    }

    /**
     * @param dealResultFailClass the dealResultFailClass to set
     */
    public void setDealResultFailClass(String dealResultFailClass) {
        this.dealResultFailClass = dealResultFailClass;
    }

    /**
     * @return the orderPayCode
     */
    public String getOrderPayCode() {
        return orderPayCode;
    }

    /**
     * @param orderPayCode the orderPayCode to set
     */
    public void setOrderPayCode(String orderPayCode) {
        this.orderPayCode = orderPayCode;
    }

    /**
     * @return the denomination
     */
    public String getDenomination() {
        return denomination;
    }

    /**
     * @param denomination the denomination to set
     */
    public void setDenomination(String denomination) {
        // Also filled by the two-argument setPrice; whichever call runs later decides the value.
        this.denomination = denomination;
    }

    /**
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(String price) {
        // This form leaves denomination unchanged. createFromParcel uses it and reads denomination
        // separately.
        this.price = price;
    }


    /**
     * Stores price and writes it through the format pattern into denomination; for example, price
     * "50" with pattern "¥%s" gives "¥50". A null price becomes the text "null" through price +
     * "". A pattern whose specifiers do not fit one string argument makes String.format throw
     * before denomination is set.
     */
    public void setPrice(String price, String Formate) {
        this.price = price;
        String denomination = String.format(Formate, price + "");
        setDenomination(denomination);

    }

    /**
     * @return the payUrl
     */
    public String getPayUrl() {
        // Returns the raw URL text; the parsed pairs are kept in payUrlMap, which has no getter
        // here.
        return payUrl;
    }

    /**
     * @param payUrl the payUrl to set
     */
    public void setPayUrl(String payUrl) {
        // A non-empty URL also fills the order id and the real price from its query. The order id
        // comes from "eoporderid", or from "batchId" when that is empty. realPrice is overwritten
        // with "orderPrice", and becomes null if that key is absent. When parsing yields null (no
        // "?"), both fields keep their old values.
        this.payUrl = payUrl;
        // Parsing runs only for non-empty input. An empty value is still stored in payUrl but
        // leaves payUrlMap and the derived fields as they were.
        if (!Utils.isEmpty(payUrl)) {
            payUrlMap = parstePayUrl(payUrl);
            if (payUrlMap == null) {
                return;
            }
            // For example, "…?batchId=B7&eoporderid=&orderPrice=9.90" has an empty eoporderid, so
            // orderId becomes "B7" and realPrice becomes "9.90".
            if (Utils.isEmpty(payUrlMap.get("eoporderid")))
                setOrderId(payUrlMap.get("batchId"));
            else
                setOrderId(payUrlMap.get("eoporderid"));
            setRealPrice(payUrlMap.get("orderPrice"));

        }

    }

    /**
     * 商品来源（1.话机，2.号码，3.话费，4.流量）
     */
    public String getOrderState() {
        return orderState;
    }

    /**
     * 商品来源（1.话机，2.号码，3.话费，4.流量）
     */
    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    /**
     * 缴机并退话费的前台退款提示文字备注
     */
    public String getBackState() {
        return backState;
    }

    /**
     * 缴机并退的前台退款提示文字备注
     */
    public void setBackState(String backState) {
        this.backState = backState;
    }

    public String getJxorderid() {
        return jxorderid;
    }

    public void setJxorderid(String jxorderid) {
        this.jxorderid = jxorderid;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Besides direct callers, setPayUrl also writes this from the URL query, so whichever of the
     * two calls runs last decides the value.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    /**
     * As with orderId, setPayUrl overwrites this with the orderPrice query value.
     */
    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public String getNumberHome() {
        return numberHome;
    }

    public void setNumberHome(String numberHome) {
        this.numberHome = numberHome;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the Parcelable contents flag is 0.
        return 0;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * The write order here must match the read order in createFromParcel field for field, or every
     * later value shifts. payUrlMap is rebuilt by setPayUrl on read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString accepts null and readString returns it as null, so unset fields survive the
        // round trip.
        parcel.writeString(orderId);
        parcel.writeString(productName);
        parcel.writeString(buyNum);
        parcel.writeString(account);
        parcel.writeString(totalPrice);
        parcel.writeString(realPrice);
        parcel.writeString(jxorderid);
        parcel.writeString(price);
        // Only the raw URL text is written; orderId and realPrice, which are derived from it, are
        // also written on their own.
        parcel.writeString(payUrl);
        parcel.writeString(denomination);
        parcel.writeString(gameId);
        parcel.writeString(orderPayCode);
        parcel.writeString(recharingClass);
        parcel.writeString(dealResultSuccessClass);
        parcel.writeString(dealResultFailClass);
        parcel.writeString(dealTiem);
        parcel.writeString(orderState);
        parcel.writeString(backState);
        parcel.writeString(numberHome);
        parcel.writeString(chargeType);
        // The three coupon fields go last, in the order ordercouponprice, couponno, marketpuid,
        // matching the last three reads in createFromParcel.
        parcel.writeString(ordercouponprice);
        parcel.writeString(couponno);
        parcel.writeString(marketpuid);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo[] newArray(int i) {
            return null;
        }

        @Override
        public OrderInfo createFromParcel(Parcel parcel) {
            // Fills a fresh instance through the setters, in the same order the fields were
            // written.
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setOrderId(parcel.readString());
            orderInfo.setProductName(parcel.readString());
            orderInfo.setBuyNum(parcel.readString());
            orderInfo.setAccount(parcel.readString());
            orderInfo.setTotalPrice(parcel.readString());
            // This value lasts only until setPayUrl runs three reads later. A payUrl with a "?"
            // query replaces both the order id and this price with the query's values, and a query
            // without orderPrice leaves realPrice null.
            orderInfo.setRealPrice(parcel.readString());
            orderInfo.setJxorderid(parcel.readString());
            // Single-argument form, so denomination is not derived here but read on its own two
            // steps later.
            orderInfo.setPrice(parcel.readString());
            orderInfo.setPayUrl(parcel.readString());
            orderInfo.setDenomination(parcel.readString());
            orderInfo.setGameId(parcel.readString());
            orderInfo.setOrderPayCode(parcel.readString());
            orderInfo.setRecharingClass(parcel.readString());
            orderInfo.setDealResultSuccessClass(parcel.readString());
            orderInfo.setDealResultFailClass(parcel.readString());
            orderInfo.setDealTiem(parcel.readString());
            orderInfo.setOrderState(parcel.readString());
            orderInfo.setBackState(parcel.readString());
            orderInfo.setNumberHome(parcel.readString());
            orderInfo.setChargeType(parcel.readString());
            orderInfo.setOrdercouponprice(parcel.readString());
            orderInfo.setCouponno(parcel.readString());
            orderInfo.setMarketpuid(parcel.readString());
            return orderInfo;
        }
    };

    /**
     * 充值链接参数
     */
    public static HashMap<String, String> parstePayUrl(String extraInfo) {
        // Stays null when the text has no "?". Any exception, such as one from a null argument,
        // also gives null, and setPayUrl then keeps its old fields.
        HashMap<String, String> infos = null;
        try {
            if (extraInfo.contains("?")) {
                infos = new HashMap<String, String>();
                // Everything after the first "?" is treated as the query, so any later "?"
                // characters stay inside the values.
                String lxgameurl = extraInfo.substring(
                        extraInfo.indexOf("?") + 1, extraInfo.length());
                String[] s = lxgameurl.split("&");
                for (int i = 0; i < s.length; i++) {
                    String snum = s[i];
                    // Pieces without "=" are skipped, such as "flag" in "a=1&flag". With limit -1,
                    // "k=" maps k to "", while "a=b=c" maps a to "b" only. A repeated key keeps
                    // its last value, and no percent-decoding is done.
                    if (snum.contains("=")) {
                        infos.put(snum.split("=", -1)[0], snum.split("=", -1)[1]);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }

        // Returns the filled map, which is empty when the query holds no "=" pairs.
        return infos;
    }


    @Override
    public String toString() {
        // Prints a fixed subset of fields to standard output on every call; account, numberHome,
        // chargeType and the coupon fields are not printed.
        System.out.println("===============================OrderInfo===============================");
        System.out.println("orderId=" + orderId);
        System.out.println("productName=" + productName);
        System.out.println("buyNum=" + buyNum);
        System.out.println("totalPrice=" + totalPrice);
        System.out.println("realPrice=" + realPrice);
        System.out.println("jxorderid=" + jxorderid);
        System.out.println("price=" + price);
        System.out.println("payUrl=" + payUrl);
        System.out.println("denomination=" + denomination);
        System.out.println("gameId=" + gameId);
        System.out.println("orderPayCode=" + orderPayCode);
        System.out.println("recharingClass=" + recharingClass);
        System.out.println("dealResultSuccessClass=" + dealResultSuccessClass);
        System.out.println("dealResultFailClass=" + dealResultFailClass);
        System.out.println("dealTiem=" + dealTiem);
        System.out.println("orderState=" + orderState);
        System.out.println("backState=" + backState);
        System.out.println("===============================OrderInfo===============================");
        // The returned string is Object's default class-name-and-hash text, not the printed
        // listing.
        return super.toString();
    }
}
