/*
 * Plain holder for one bank's name, card length, limit, type and card-number prefix, each kept as
 * text with a getter and setter pair.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

public class BankBean {
    /**
     * Fields have no initializer, so every getter returns null until its setter runs; the class
     * does not implement Serializable.
     */
    private String bankName;
    private String bankLength;
    private String bankLimit;
    private String bankType;
    private String bankPreNumber;
    
    
    public String getBankName() {
        return bankName;
    }
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
    public String getBankLength() {
        return bankLength;
    }
    public void setBankLength(String bankLength) {
        this.bankLength = bankLength;
    }
    public String getBankLimit() {
        return bankLimit;
    }
    public void setBankLimit(String bankLimit) {
        this.bankLimit = bankLimit;
    }
    public String getBankType() {
        return bankType;
    }
    public void setBankType(String bankType) {
        this.bankType = bankType;
    }
    public String getBankPreNumber() {
        return bankPreNumber;
    }
    public void setBankPreNumber(String bankPreNumber) {
        this.bankPreNumber = bankPreNumber;
    }
    
}
