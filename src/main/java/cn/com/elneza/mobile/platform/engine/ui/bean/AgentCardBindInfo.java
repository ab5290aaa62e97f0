/*
 * Holds one agent bank card record as a serializable set of text fields: the card, its bank and
 * region ids, binding status, limits and notice flags. Every field starts as the empty string and
 * the class offers only getters, so a fresh instance returns "" from each getter rather than null.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;

/**
 * 
 * 代理商卡片实体bean
 * cn.com.elneza.mobile.platform.engine.ui.bean.AgentCardBindInfo
 *
 */
public class AgentCardBindInfo implements Serializable {
	/**
	 * The id is fixed at 1 rather than derived from the fields, so it stays the same when fields
	 * are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	public AgentCardBindInfo() {
		super();
	}

	private String card_no = "";

	private String card_type = "";

	private String bank_name = "";

	private String person_name = "";

	private String status = "";

	private String fail_reason = "";

	private String card_account_type = "";

	private String bank_id = "";

	private String province_id = "";

	private String city_id = "";

	private String card_photo = "";

	private String bind_time = "";

	private String permit_bind_num = "";

	private String from_type = "";

	private String limit_desc = ""; //受限描述信息

	/**
	 * Flag values are text, so test them with equals("1"); the empty default matches neither "0"
	 * nor "1".
	 */
	private String is_show_notice = ""; // 是否显示申请信息 0:否; 1:是

	private String is_limited = ""; // 是否受限 0:否; 1:是

    private String cardstatus = ""; //0:未签约1:已签约2:签约保存异常

	/**
	 * Static accessor that returns the same constant 1L whichever instance is involved.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCardstatus() {
        return cardstatus;
    }

    public String getCard_no() {
		return card_no;
	}

	public String getCard_type() {
		return card_type;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getPerson_name() {
		return person_name;
	}

	public String getStatus() {
		return status;
	}

	public String getFail_reason() {
		return fail_reason;
	}

	public String getCard_account_type() {
		return card_account_type;
	}

	public String getBank_id() {
		return bank_id;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCard_photo() {
		return card_photo;
	}

	public String getBind_time() {
		return bind_time;
	}

	public String getPermit_bind_num() {
		return permit_bind_num;
	}

	public String getFrom_type() {
		return from_type;
	}

	public String getLimit_desc() {
		return limit_desc;
	}

	public String getIs_show_notice() {
		return is_show_notice;
	}

	public String getIs_limited() {
		return is_limited;
	}
}
