/*
 * Pairs one bank record with a list of fee records; all four fields start null.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 手续费查询接口 实体类
 */
public class BankListAndFeeInfo implements Serializable {

	private String status;

	private String desc;

	private Bankinfo bankinfo;

	private List<Feeinfo> feeinfo;

	public Bankinfo getBankinfo() {
		return bankinfo;
	}

	public void setBankinfo(Bankinfo bankinfo) {
		this.bankinfo = bankinfo;
	}

	public List<Feeinfo> getFeeinfo() {
		return feeinfo;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show
	 * through getFeeinfo.
	 */
	public void setFeeinfo(List<Feeinfo> feeinfo) {
		this.feeinfo = feeinfo;
	}

}
