/*
 * Describes one bound bank card with its number, type, holder, limit fields, cvn2 and fee list,
 * all as public fields.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取银行卡详细信息
 */
public class BindCardsInfo implements Serializable {

	/**
	 * Both UI flags are boxed Boolean set to false, so they start unselected and not editing
	 * rather than null.
	 */
	public Boolean isEdit = false;// 编辑按钮

	public Boolean isSelect = false;// 是否选择按钮

	public String bankname;

	public String bankid;// 这个标注userbindcardbindinfo接口使用

	public String bankcardno;

	public String cardtype;

	public String expirationdate;

	public String cvn2;

	public String idnum;

	public String status; // 0:银行卡签约失败 3:银行卡未签约 1:银行卡正常可用 2:银行卡不可用 [这个获取单个银行卡信息接口用]

	public String bankstatus; // 0:银行卡签约失败 3:银行卡未签约 1:银行卡正常可用 2:银行卡不可用 [这个是储蓄卡 信用卡返回表示是否被禁用]

	public String cardholder;

	public String lastdate;

	public String maxlimit;

	public String minlimit;

	public String telephone;

	public String basno;

	public List<Feeinfo> fee; // 手续费

	/**
	 * Creating the fee list here means a fresh card never has a null fee.
	 */
	public BindCardsInfo() {
		fee = new ArrayList<Feeinfo>();
	}

}
