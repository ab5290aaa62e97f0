/*
 * Collects a bank binding and real-name response: the inherited status and desc, many
 * review-status and failure-reason field pairs, location and category codes, a card list and three
 * lists of string maps. The constructor creates the three map lists empty, and the card list is
 * created with its field, so none of the four lists starts null. The card list is reachable only
 * through a getter that reorders it on each call.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 获取银行卡绑定信息
 */
public class BankBindInfo extends BaseBean{
    
    private static final long serialVersionUID = 1L;

    public BankBindInfo(){
	banklist = new ArrayList<Map<String, String>>();	
	getCircleType = new ArrayList<Map<String, String>>();
	trade = new ArrayList<Map<String, String>>();	
    }
    
    public String namestatus;
    
    public String namefailreason;
    
    public String name;
    
    public String sexstatus;
    
    public String sexfailreason;
    
    public String idPhotoHand;
    
    public String idPhotoHandStatus;
    
    public String idphotohandfailreason;
    
    public String certcode;
    
    public String certcodestatus;
    
    public String certcodefailreason;
    
    public String certaddrstatus;
    
    public String certaddrfailreason;
    
    public String certfronturl;
    
    public String certreverseurl;
    
    public String companyname;
    
    public String companynamestatus;
    
    public String entitystatus;
    
    public String provinceid;
    
    public String provinceidstatus;
    
    public String cityid;
    
    public String cityidstatus;
    
    public String districtid;
    
    public String postcode;
    
    public String postcodestatus;
    
    public String address;
    
    public String addressstatus;
    
    public String bankcomsg;
    
    public String storestatus;
    
    public String storespicid;
    
    public String groupPhoto;
    
    public String groupPhotoStatus;
    
    public String districtidstatus;
    
    public String realnamestatus;
    
    /**
     * Unlike the other text fields, which start null, this one defaults to "1".
     */
    public String translationagent = "1";
    
    public String circletype1;
    
    public String circletype1status;
    
    public String trade1;
    
    public String trade1status;
    
    public String tradetypeName;
    
    public String circletypeName;
    
    public String lon;
    
    public String lat;
    
    private List<BankCardInfo> cardlist = new ArrayList<BankCardInfo>();
    
    // 按绑定日期倒序排列
    public List<BankCardInfo> getCardlist(){
	// The sort runs on every call and changes the stored list in place, and the method then
	// returns that same list, so callers see and change the field itself. Strings compare
	// character by character, so "2019-03-01" is placed before "2018-12-15". With two or more
	// cards, a null boundDate makes compareTo throw NullPointerException.
	Collections.sort(cardlist, new Comparator<BankCardInfo>() {
	    
	    @Override
	    public int compare(BankCardInfo lhs, BankCardInfo rhs) {
		// Swapping the operands reverses natural string order; equal dates return 0 and keep their
		// earlier relative order because Collections.sort is stable.
		return rhs.boundDate.compareTo(lhs.boundDate);
	    }
	});
	
	return cardlist;
    }
    
    public List<Map<String, String>> banklist;
    
    public List<Map<String, String>> getCircleType;
    
    public List<Map<String, String>> trade;
}
