/*
 * One row of a sales table: counts are int and amounts are float. float keeps about seven
 * significant digits, so 123456.78 is stored as 123456.78125. serviceid has a setter but no
 * getter, and the three sum fields sit in the same object as the per-service values.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

/**
 * 销售报表的一行：某业务的订单数、销售额、利润；合计行使用 *Sum 字段
 */
public class PieChartBean {

	private int serviceid;
	private String serviceName;
	private int orderCount;
	private float saleAmount;
	private float profit;
	private int orderCountSum;
	private float saleAmountSum;
	private float profitSum;

	public void setServiceid(int serviceid) {
		this.serviceid = serviceid;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public float getSaleAmount() {
		return saleAmount;
	}

	public void setSaleAmount(float saleAmount) {
		this.saleAmount = saleAmount;
	}

	public float getProfit() {
		return profit;
	}

	public void setProfit(float profit) {
		this.profit = profit;
	}

	public int getOrderCountSum() {
		return orderCountSum;
	}

	public void setOrderCountSum(int orderCountSum) {
		this.orderCountSum = orderCountSum;
	}

	public float getSaleAmountSum() {
		return saleAmountSum;
	}

	public void setSaleAmountSum(float saleAmountSum) {
		this.saleAmountSum = saleAmountSum;
	}

	public float getProfitSum() {
		return profitSum;
	}

	public void setProfitSum(float profitSum) {
		this.profitSum = profitSum;
	}
}
