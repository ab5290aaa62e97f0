/*
 * Groups a response status and description, two link fields, the bound card list and one real-name
 * record, with every member public.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 得到银行卡 实名信息 英文标注的数据独有
 * cn.com.elneza.mobile.platform.engine.ui.bean.BankAndRealNameInfo
 *
 */
public class BankAndRealNameInfo implements Serializable {
	
	
	/**
	 * The card list starts empty, never null, while realnameinfo stays null until something
	 * assigns it.
	 */
	public BankAndRealNameInfo(){
		bindcardsinfo = new ArrayList<BindCardsInfo>();	
	}
	
    
	public String status;
	
	public String desc; 

	public String protocolurl;	//协议网址

	public String helpurl;		//帮助网址
	
	public List<BindCardsInfo> bindcardsinfo;
	
	public RealNameInfo realnameinfo;
	
}
