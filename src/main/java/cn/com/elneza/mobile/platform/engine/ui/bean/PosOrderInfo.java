/*
 * Serializable, read-only snapshot of one POS order: order ids, status and times, machine code and
 * serial, product, consignee and shipping data, agent, customer and shop data, business type,
 * picture fields, a check id, express and logistics data, Bluetooth MAC and UUID, merchant name
 * and machine type. Every field is a string initialised to empty, each has a getter and none has a
 * setter. Values change only through direct field writes such as Java deserialization, and a fresh
 * instance returns empty strings, never null, from every getter.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

public class  PosOrderInfo implements Serializable {

	/**
	 * Fixed at 1L; changing it breaks reading orders serialized under the old value.
	 */
	private static final long serialVersionUID = 1L;
    
	/**
	 * The two order ids are independent strings; nothing here links or cross-checks them.
	 */
	private String  pos_order_id = "";
	private String  eop_order_id = "";
	private String  order_status = "";
	private String  order_time = "";
	private String  pay_time = "";
	private String  machine_code = "";
	private String  pos_sn = "";
	private String  send_goods_time = "";
	private String  product_id = "";
	private String  from_type = "";
	private String  consignee_name = "";
	private String  consignee_addr = "";
	private String  post_code = "";
	private String  telephone = "";
	private String  agent_acc_id = "";
	private String  customer_no = "";
	private String  customer_status = "";
	private String  agent_name = "";
	private String  shop_name = "";
	private String  shop_addr = "";
	private String  province_id = "";
	private String  city_id = "";
	private String  busi_type = "";
	/**
	 * Picture fields hold only text; this class never loads or checks what they refer to.
	 */
	private String  pic_identity_front = "";
	private String pic_identity_back = "";
	private String  pic_shop_face = "";
	private String pic_shop_background = "";
	private String pic_customer_sign = "";
	private String customer_check_id = "";
	private String  express_number = "";
	private String  logistics_company = "";
	/**
	 * Stored as plain strings, with no format check on the MAC or UUID.
	 */
	private String blue_tooth_mac = "";
	private String blue_tooth_uuid = "";
	private String merchant_name = "";
	private String machine_type = "";
	/**
	 * Getters are out of field order but cover every field, and each returns the stored string
	 * with no trimming or conversion.
	 */
	public String getMerchant_name() {
		return merchant_name;
	}
	public String getMachine_type() {
		return machine_type;
	}
	public String getPic_customer_sign() {
		return pic_customer_sign;
	}
	public String getBlue_tooth_mac() {
		return blue_tooth_mac;
	}
	public String getBlue_tooth_uuid() {
		return blue_tooth_uuid;
	}
	public String getLogistics_company() {
		return logistics_company;
	}
	public String getPos_order_id() {
		return pos_order_id;
	}
	public String getEop_order_id() {
		return eop_order_id;
	}
	public String getOrder_status() {
		return order_status;
	}
	public String getOrder_time() {
		return order_time;
	}
	public String getPay_time() {
		return pay_time;
	}
	public String getMachine_code() {
		return machine_code;
	}
	public String getPos_sn() {
		return pos_sn;
	}
	public String getSend_goods_time() {
		return send_goods_time;
	}
	public String getProduct_id() {
		return product_id;
	}
	public String getFrom_type() {
		return from_type;
	}
	public String getConsignee_name() {
		return consignee_name;
	}
	public String getConsignee_addr() {
		return consignee_addr;
	}
	public String getPost_code() {
		return post_code;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getAgent_acc_id() {
		return agent_acc_id;
	}
	public String getCustomer_no() {
		return customer_no;
	}
	public String getCustomer_status() {
		return customer_status;
	}
	public String getAgent_name() {
		return agent_name;
	}
	public String getShop_name() {
		return shop_name;
	}
	public String getShop_addr() {
		return shop_addr;
	}
	public String getProvince_id() {
		return province_id;
	}
	public String getCity_id() {
		return city_id;
	}
	public String getBusi_type() {
		return busi_type;
	}
	public String getPic_identity_front() {
		return pic_identity_front;
	}
	public String getPic_identity_back() {
		return pic_identity_back;
	}
	public String getPic_shop_face() {
		return pic_shop_face;
	}
	public String getPic_shop_background() {
		return pic_shop_background;
	}
	public String getCustomer_check_id() {
		return customer_check_id;
	}
	public String getExpress_number() {
		return express_number;
	}
	
	
}
