/*
 * Lets the user pick a phone number from the call log (all calls or missed calls only) or from the
 * device contacts, and hands it back to the calling screen. init first reads every contact into a
 * number-to-name map so that call-log rows can show names. It then fills a ListView through
 * MyApdater according to the current tab in tabFlg. onClick switches tabs and reloads the list,
 * and onTextChanged filters it by digits or pinyin. onItemClick normalises the tapped number,
 * returns it with result code 1984, submits a behaviour-log task and finishes.
 */
package cn.com.elneza.mobile.platform.engine.script.view.widget.common.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.ui.asyncTask.CustomBehaviorLog;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录
 */
public 	class ContactActivity  extends CommonActivity implements  View.OnClickListener, AdapterView.OnItemClickListener ,TextWatcher{
	
	private static final String LOG_TAG = "ContactsAndCallRecordActivity";
	
	private TextView allCallRecordTv;
	private TextView allCallMissTv;
	private TextView contactsTv;
	private TextView contactTitleTv;
	private ListView contentLView;
	private EditText searchEt;
	private LinearLayout tabLayout;
	private LinearLayout searchLayout;

	/**
	 * Rows currently backing the list; each map holds "number", "name" and, depending on the
	 * source, "time", "duration", "type" or "sortKey".
	 */
	private List<Map<String, String>> itemList;
	/**
	 * Contact display names keyed by number, where a number starting with "1" is stored with a
	 * "+86" prefix; readCallRecord applies the same prefixing before looking names up.
	 */
	private Map<String, String> numberNameMap;
	private MyApdater apdater;
	private Resources resource;
	private View contactNullLayout;
	private View contactLayout;
	/**
	 * Contact display names in read order; onClick and onTextChanged sort it with the Chinese
	 * collator, and getView maps a list position on the contacts tab to a name through it.
	 */
	private List<String> names;
	/**
	 * True when readContacts used the query without the sort-key column, so column 3 and "sortKey"
	 * are not read.
	 */
	private boolean osFlg;

	private String  funcName ;
	//tabFlg 0：全部通话记录 1：未接来电 2：通讯录
	private int tabFlg=1;
	/**
	 * Pattern shared by readCallRecord when storing call times and by compareCallTime when parsing
	 * them back, so both must stay identical.
	 */
	private String FORMAT_YYYYMMDDHHSS2 = "yyyy-MM-dd HH:mm:ss"; 
	private CustomBehaviorLog customBehaviorLog;
	/**
	 * Set in init(EngineActivityData) and cleared in onDestroy.
	 */
	private boolean isLoad = false;
 
	
	/**
	 * Builds the screen, then keeps the caller's "param" extra as funcName, which onItemClick
	 * echoes back as "funcName" in the result intent.
	 */
	@Override
	public void init(EngineActivityData mData)throws EngineCommonException {
		init();
		funcName = getIntent().getStringExtra("param");
		isLoad = true;
	}


	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		finish();
	}
	@Override
	public Integer createView() {
		return R.layout.contacts_call_record_mage;
	}


	private String osVersion;
	/**
	 * 1 while the search box holds text and -1 when it is empty; getView uses it to choose between
	 * showing search results directly and showing rows in sorted-name order.
	 */
	private int nameTemp = -1;
	/**
	 * Binds views and listeners, then loads data. Contacts are always read first, because that
	 * call fills numberNameMap, which the call-log rows need for their names.
	 */
	private void init() {
		osVersion = CommonUtil.getOs();
		resource = getResources();
		itemList = new ArrayList<Map<String,String>>();
		tabLayout = (LinearLayout) findViewById(R.id.contacts_call_menu_bar_layout);
		allCallRecordTv = (TextView) findViewById(R.id.all_call_record);
		allCallMissTv = (TextView) findViewById(R.id.call_out);
		contactsTv = (TextView) findViewById(R.id.contacts);
		contentLView = (ListView) findViewById(R.id.contacts_call_record_list);
		searchEt = (EditText) findViewById(R.id.contacts_search_edit);
		searchLayout = (LinearLayout) findViewById(R.id.contacts_search_layout);

		contactNullLayout = findViewById(R.id.contact_null_layout);
		contactLayout = findViewById(R.id.contact_layout);
		contactTitleTv = (TextView) findViewById(R.id.contact_title_textview);

		contactNullLayout.setVisibility(View.GONE);
		contactLayout.setVisibility(View.VISIBLE);

		contactTitleTv.setOnClickListener(this);
		searchEt.addTextChangedListener(this);
		allCallRecordTv.setOnClickListener(this);
		allCallMissTv.setOnClickListener(this);
		contactsTv.setOnClickListener(this);

		customBehaviorLog = new CustomBehaviorLog(this);

		contentLView.setOnItemClickListener(this);
		
		// 先取通讯录  ， 放入到 numberNameMap 中
		numberNameMap = new HashMap<String, String>();
		// With no contacts at all, the empty-state layout replaces the whole list, even on the
		// call-log tabs.
		itemList= readContacts();
	
		if(itemList==null||itemList.size()==0){
			contactNullLayout.setVisibility(View.VISIBLE);
			contactLayout.setVisibility(View.GONE);
		}else {
			// tabFlg starts at 1, so the first screen shows missed calls.
			switch (tabFlg) {
			case 0:
			case 1:
				itemList = readCallRecord(tabFlg);
				apdater = new MyApdater(itemList);
				contentLView.setAdapter(apdater);
				break;
			case 2:
				if(searchEt.getText().toString()!=null) {
					searchEt.setText("");
				}
				itemList = readContacts();
				apdater = new MyApdater(itemList);
				contentLView.setAdapter(apdater);
				break;
			}
		}
	}
	@Override 
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		super.onResume(mData);
	}
	/**
	 * Drops the cached map and rows; any later use of numberNameMap or itemList would hit null.
	 */
	@Override
	public void onDestroy(EngineActivityData mData)throws EngineCommonException {
		super.onDestroy(mData);
		isLoad = false;
		numberNameMap.clear();
		numberNameMap = null;
		itemList.clear();
		itemList = null;
	}

	/**
	 * Each tab button reloads only when it selects a different tab from the current one; the title
	 * view closes the screen.
	 */
	@SuppressWarnings("ResourceType")
	@Override 
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.contact_title_textview:
			finish();
			break;
		case R.id.all_call_record:
			if(tabFlg != 0) {
				searchLayout.setVisibility(View.GONE);
				tabLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.tab_all_call));
				tabFlg = 0;
				itemList = readCallRecord(tabFlg);
				apdater = new MyApdater(itemList);
				contentLView.setAdapter(apdater);
			}
			break;
		case R.id.call_out:
			if(tabFlg != 1) {
				searchLayout.setVisibility(View.GONE);
				tabLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.tab_call_miss));
				tabFlg = 1;
				itemList = readCallRecord(tabFlg);
				apdater = new MyApdater(itemList);
				contentLView.setAdapter(apdater);
			}
			break;
		case R.id.contacts:
			if(tabFlg != 2) {
				// Clearing the text fires onTextChanged, which briefly sets an adapter over the
				// old rows; the adapter is replaced a few lines later.
				if(searchEt.getText().length()>0) {
					searchEt.setText("");
				}
				searchLayout.setVisibility(View.VISIBLE);
				tabLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.tab_contacts));
				tabFlg = 2;
				itemList = readContacts();
				// Sorting names here makes getView on the contacts tab list contacts in collated
				// order rather than query order.
				Collections.sort(names,Collator.getInstance(Locale.CHINA));
				apdater = new MyApdater(itemList);
				contentLView.setAdapter(apdater);
			}
			break;
		}
	} 

	/**
	 * Splits a duration in seconds into one, two or three strings: 45 gives ["45"], 125 gives
	 * ["2","5"], and 3725 gives ["1","2","5"], because 3725/3600=1, (3725/60)%60=2 and 3725%60=5.
	 * getView picks the matching format string by list size.
	 */
	private List<String> compareSecond(String second) {
		List<String> durationList = new ArrayList<String>();
		int comSecond = Integer.parseInt(second);
		if(comSecond < 60) {
			durationList.add(second);
		}else if(comSecond >=60 && comSecond < 3600) {
			int comMinute = comSecond / 60;
			comSecond = comSecond % 60;
			durationList.add(String.valueOf(comMinute));
			durationList.add(String.valueOf(comSecond));
		}else if(comSecond >= 3600) {
			int comHours = (comSecond/3600);
			int comMinute = ((comSecond/60) % 60);
			comSecond = comSecond % 60;
			durationList.add(String.valueOf(comHours));
			durationList.add(String.valueOf(comMinute));
			durationList.add(String.valueOf(comSecond));
		}
		return durationList;
	}
	
	/**
	 * 时间对比
	 */
	private String compareCallTime(String callTime) {
		// Formats the current time and parses it back so both dates drop milliseconds; the
		// difference is then taken in whole minutes.
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_YYYYMMDDHHSS2);    
		String curTime = sdf.format(System.currentTimeMillis());
		String resTime= null;
		try {
		Date curDate = sdf.parse(curTime);  
		Date callDate = sdf.parse(callTime);  
		long lCallMinute = callDate.getTime()/(60 * 1000);
		long lCurMinute =  curDate.getTime()/(60 * 1000);
		long comMinute = lCurMinute - lCallMinute;
		// Buckets the difference: under 60 minutes gives minutes ago, under 1440 gives hours (150
		// gives 2), under 10080 gives days (3000 gives 2), and under 525600 gives month and day;
		// older calls show year and month. A ParseException leaves the result null.
		if(comMinute == 0) {
			resTime= String.format(resource.getString(R.string.str_call_talk_time_mitute_before), 0);
		}else if(comMinute < 60){
			resTime= String.format(resource.getString(R.string.str_call_talk_time_mitute_before), comMinute);
		}else if(comMinute >= 60 && comMinute < 1440){
			resTime= String.format(resource.getString(R.string.str_call_talk_time_hours_before), comMinute/60);
		}else if(comMinute >= 1440 && comMinute < 10080){
			resTime= String.format(resource.getString(R.string.str_call_talk_time_day_before), comMinute/1440);
		}else if(comMinute >= 10080 && comMinute < 525600){
			// For the form yyyy-MM-dd HH:mm:ss, the five characters after the first dash are
			// MM-dd; that dash is replaced by the month text, and the month text is also appended
			// after the day.
			int index = callTime.indexOf("-");
			resTime= callTime.substring(index+1, index+6).replaceFirst("-", resource.getString(R.string.str_msg_center_month));
			resTime = resTime +  resource.getString(R.string.str_msg_center_month);
		}else if(comMinute >= 525600){
			// Text before the last dash is yyyy-MM; its dash is replaced by the year text, and the
			// month text is appended.
			int index = callTime.lastIndexOf("-");
			resTime= callTime.substring(0, index).replaceFirst("-", resource.getString(R.string.str_msg_center_year));
			resTime = resTime +  resource.getString(R.string.str_msg_center_month);
		}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return resTime;
	}


	/**
	 * 通话记录读取
	 * @param readType  0:全部通话记录 ,1：未接来电 
	 */
	private List<Map<String,String>> readCallRecord(int readType){
		// Reads the call log newest first and returns at most 100 rows. readType 0 keeps every
		// call type, and 1 keeps only type 3, which CallLog marks as missed.
		List<Map<String,String>> callRecordList = new ArrayList<Map<String,String>>();
		List<String> numberList = new ArrayList<String>();
		SimpleDateFormat sfd = new SimpleDateFormat(FORMAT_YYYYMMDDHHSS2); 
		Uri uri = CallLog.Calls.CONTENT_URI;
		Cursor cursor = null;
		int type;
		String number;
		String time;
		String duration;
		// Version strings starting with "2" use a grouped query; the sort-order string also
		// appends a limit of 100 rows.
		if (osVersion.startsWith("2")) {
			String[] projection = new String[] {"max(date) as min_date","number","name","type" ,"date","duration" }; 
			// 在 selection 中拼入 group by，按号码去重
			cursor = getContentResolver().query(uri,
					projection,
					"1=1)group by(number", null,
							"" + CallLog.Calls.DATE + " " + "DESC limit " + 100);
		}else {
			String[] projection = {
					CallLog.Calls._ID,
					CallLog.Calls.NUMBER,
					CallLog.Calls.CACHED_NAME,
					CallLog.Calls.TYPE,
					CallLog.Calls.DATE,
					CallLog.Calls.DURATION}; 
			// DEFAULT_SORT_ORDER orders by date descending, so the first row seen for a number is
			// its latest call.
			cursor = getContentResolver().query(uri, projection, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		}
		if(cursor!=null){
			int count =cursor.getCount();  
			for(int i=0;i<count;i++){
				// Caps the result at 100 rows in both query branches, counting only rows actually
				// added.
				if(callRecordList.size() == 100) {
					break;
				}
		 
				Map<String, String> callRecordMap = new HashMap<String, String>();
				cursor.moveToPosition(i);
				number=cursor.getString(1);
				// On version strings starting with "4", duplicates are dropped in code, keeping
				// only the first and newest row per number.
				if(osVersion.startsWith("4")){
					if(numberList.contains(number)){
						continue ;
					}else {
						numberList.add(number);
					}
				}
				type = cursor.getInt(3);
				cursor.getString(2);
				// The date column holds epoch milliseconds as text; it is stored formatted with
				// FORMAT_YYYYMMDDHHSS2 so compareCallTime can parse it.
				Date date=new Date(Long.parseLong(cursor.getString(4)));  
				time = sfd.format(date);
				duration = cursor.getString(5);
				switch (readType) {
				case 0:
					// 全部通话记录
					callRecordMap.put("number", number);
					// "number" keeps the raw value; only the map lookup key gets "+86", matching
					// how readContacts keys numberNameMap.
					if(number.startsWith("1")) {
						number = "+86" + number;
					}
					callRecordMap.put("name", numberNameMap.get(number));
					callRecordMap.put("time", time);
					callRecordMap.put("duration", duration);
					callRecordMap.put("type",  String.valueOf(type));
					callRecordList.add(callRecordMap);
					break;
				case 1:
					// 只取未接来电 
					if(type == 3) {
						callRecordMap.put("number", number);
						if(number.startsWith("1")) {
							number = "+86" + number;
						}
						callRecordMap.put("name", numberNameMap.get(number));
						callRecordMap.put("time", time);
						callRecordMap.put("duration", duration);
						callRecordMap.put("type",  String.valueOf(type));
						callRecordList.add(callRecordMap);
					}
					break;
				}
			}
		}
		if(cursor != null && !cursor.isClosed()){  
			cursor.close();  
		} 
		return callRecordList;
	}
	/**
	 * 通讯录信息读取
	 */
	private List<Map<String,String>> readContacts(){ 
		List<Map<String,String>> contactsList = new ArrayList<Map<String,String>>();
		List<String> tempList = new ArrayList<String>();
		// Reuses the names list across reloads so the sorted order always matches the latest read.
		if(names == null) {
			names = new ArrayList<String>();
		}else if(!names.isEmpty()) {
			names.clear();
		}
		 
		Cursor cursor = null;
		int count;
		String raw_contact_id;
		String number;
		String name;
		String sortKey= "";
		boolean nextRead = false;
		Map<String, String> contactsMap;
		Uri primaryUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// Version strings containing "2.1" query by raw contact id without a sort key; all others
		// query by contact id and sort by SORT_KEY_PRIMARY.
		if(osVersion != null && osVersion.contains("2.1")) {
			osFlg = true;
			cursor = getContentResolver().query(
					primaryUri,
					new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.Data.RAW_CONTACT_ID }, null, null, null);
		}else {
			osFlg = false;
			cursor = getContentResolver().query(
					primaryUri,
					new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID,  ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY }, null, null,
							ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
		}
		if(cursor!=null)
		{
			count = cursor.getCount();
			for(int i=0 ;i<count ;i++){
				nextRead = false;
				contactsMap = new HashMap<String, String>();
				cursor.moveToPosition(i);
				name = cursor.getString(0);
				number = cursor.getString(1);
				raw_contact_id = cursor.getString(2);
				// Column 3 exists only in the non-2.1 projection.
				if (!osFlg) {
					sortKey = cursor.getString(3);
				}
				// Linear scan over ids already seen; only the first phone row of each contact is
				// kept, so a contact with several numbers shows one.
				for(int j = 0; j < tempList.size(); j++) {
					if(tempList.get(j).equals(raw_contact_id)) {
						nextRead = true;
					}
				}
				if(nextRead) {
					continue;
				}
				tempList.add(raw_contact_id);
				contactsMap.put("name", name);
				names.add(name);
				contactsMap.put("number", number);
				// The "+86" prefix goes only into the numberNameMap key; the row keeps the raw
				// number.
				if(number.startsWith("1")) {
					number = "+86" + number;
				}
				numberNameMap.put(number, name);
				if (!osFlg) {
					// Stored in lower case; the old-query branch has no "sortKey" entry.
					contactsMap.put("sortKey", sortKey.toLowerCase());
				}
				contactsList.add(contactsMap);
			}
		}
		if(cursor != null && !cursor.isClosed()){  
			cursor.close();  
		} 
		return contactsList;
	} 

	/* 对电话号码进行格式化 
	* 规则：只保留数字 
	*/ 
	private String formatePhoneNumber(String telNumber) {
		String c;
		StringBuffer sb = new StringBuffer();
		// Keeps only ASCII digits, for example "(010) 12-34" becomes "0101234".
		for (int i = 0; i < telNumber.length(); i++) {
			c = telNumber.charAt(i) + "";
			if (c.matches("[1234567890]")) 
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Reads the number from the clicked row's text rather than from the adapter, since getItem
	 * returns null. The screen finishes after the click; exceptions are only printed.
	 */
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long l) {
		try {
			TextView numberTv = (TextView) v.findViewById(R.id.contacts_call_record_number);
			String telNumber = numberTv.getText().toString().replaceAll(" ", "");

			if (!TextUtils.isEmpty(telNumber)) {
				// Strips a "+86" or "86" prefix, so only 11 characters remain for a mobile number.
				if(telNumber.startsWith("+86")){
					telNumber = telNumber.substring(3);
				}else if(telNumber.startsWith("86")) {
					telNumber = telNumber.substring(2);
				}
				Intent intent = getIntent();
				// Only exactly 11 characters are accepted; the digits are then filtered and the
				// last 11 kept before being returned.
				if (telNumber.length() == 11) {
					String lastNumberString = formatePhoneNumber(telNumber);
					lastNumberString = lastNumberString.substring( lastNumberString.length() - 11,
							lastNumberString.length());
					intent.putExtra("chargeNumber", formatePhoneNumber(lastNumberString));
					intent.putExtra("funcName", funcName);

					// Result code 1984 with "chargeNumber" and "funcName" is what the caller
					// receives; other lengths only show a toast and set no result.
					setResult(1984, intent);
				} else {
					showToast(R.string.contracsEorror);
				}
				// Behaviour log kind follows the tab: "4" for missed calls, "5" for all calls and
				// "6" for contacts. It is submitted whether or not the number was accepted.
				if ((tabFlg) == 1) {
					customBehaviorLog.setLogKind("4");
					customBehaviorLog.setDesc(getResources().getString(R.string.contactLogNoPhone));
				} else if ((tabFlg) == 0) {
					customBehaviorLog.setLogKind("5");
					customBehaviorLog.setDesc(getResources().getString(R.string.contactLogRecorde));
				} else if (tabFlg == 2) {
					customBehaviorLog.setLogKind("6");
					customBehaviorLog.setDesc(getResources().getString(R.string.contactLogAddress));
				}
				TaskEngine.getInstance().submit(customBehaviorLog);
			}
			finish();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {	}


	/**
	 * Rebuilds the adapter on every edit, filtering itemList whatever the current tab holds.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		List<Map<String,String>> searchResultList = new ArrayList<Map<String,String>>();
		ArrayList<Map<String, String>> tempList = new ArrayList<Map<String ,String>>();
		String result = searchEt.getText().toString();

		if(!TextUtils.isEmpty(result)) {
			nameTemp = 1;
			// Digit-only input matches anywhere in the number; isNumeric also accepts "", but
			// empty text was handled above.
			if(isNumeric(result)){
				for (Map<String,String> map : itemList) {
					String number = map.get("number");
					if(number.contains(result)){
						searchResultList.add(map);
					}
				}
			}else {
				// Query and names are compared in lowercase pinyin. A prefix or exact match ranks
				// first and a contained match second; failing both, the getHeadStr form of the
				// name is tried with the same two ranks.
				result = Pinyin4jUtils.getPinyins(context, result, false).toLowerCase();
				for (Map<String,String> map : itemList) {
					String strPinyin = Pinyin4jUtils.getPinyins(context, map.get("name"), false).toLowerCase();
					if(strPinyin.startsWith(result) ||strPinyin.equalsIgnoreCase(result)){
						searchResultList.add(map);
					}else if(strPinyin.contains(result)) {
						tempList.add(map);
					}else {
						strPinyin = Pinyin4jUtils.getHeadStr(context, map.get("name")).toLowerCase();
						if(strPinyin.startsWith(result) ||strPinyin.equalsIgnoreCase(result)) {
							searchResultList.add(map);
						}else if(strPinyin.contains(result)) {
							tempList.add(map);
						}
					}
				}
				// Second-rank matches are appended after all first-rank ones, so closer matches
				// appear at the top.
				for (Map<String,String> map : tempList) {
					searchResultList.add(map);
				}
			}
			apdater = new MyApdater(searchResultList);

		}else {
			// Empty text restores the full list in sorted-name order through getView.
			nameTemp = -1;
			Collections.sort(names, Collator.getInstance(Locale.CHINA));
			apdater = new MyApdater(itemList);
		}
		contentLView.setAdapter(apdater);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	/**
	 * Whole-string match of zero or more ASCII digits, so "138" is true, "13a" is false and "" is
	 * true.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if(isNum.matches()){  
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Renders rows according to the outer tabFlg and nameTemp, so its output changes when those
	 * fields change even with the same list.
	 */
	private class MyApdater extends BaseAdapter{

		private List<Map<String,String>> mList;
		private Map<String,String> itemMap;
		private  ViewHolder vh;
		public MyApdater(List<Map<String,String>> itemList){
			mList = itemList;
		}

		@Override
		public int getCount() {
			// Returns 1 only when the list is empty, search text is present and the contacts tab
			// is active, so getView can draw a single "no results" row; for example, an empty list
			// with text "zz" on tab 2 gives 1.
			if(mList.size() != 0 || searchEt.getText().length() <= 0 || tabFlg != 2) {
				return mList.size();
			} else {
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Recycled rows reuse their ViewHolder from the tag, which avoids repeated
			// findViewById calls.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.contacts_call_record_list_item, null);
				vh = new ViewHolder();
				vh.nameTv = (TextView) convertView.findViewById(R.id.contacts_call_record_name);
				vh.numberTv  = (TextView) convertView.findViewById(R.id.contacts_call_record_number);
				vh.durationTv = (TextView) convertView.findViewById(R.id.contacts_call_record_talk_duration);
				vh.timeTv = (TextView) convertView.findViewById(R.id.contacts_call_record_talk_time);
				vh.callTypeImg = (ImageView) convertView.findViewById(R.id.contacts_call_record_head_ico);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// An empty list means the placeholder row counted by getCount.
			if(mList.size() > 0) {
				itemMap = mList.get(position);
				List<String> durationList = new ArrayList<String>();
				switch (tabFlg) {
					// Tab 0 falls through to tab 1; both render call-log rows.
					case 0:

					case 1:
						vh.numberTv.setText(itemMap.get("number"));
						durationList= compareSecond(itemMap.get("duration"));
						if(itemMap.get("name") != null && !"".equals(itemMap.get("name"))) {
							vh.nameTv.setText(itemMap.get("name"));
						}else {
							vh.nameTv.setText(resource.getString(R.string.str_contacts_unkown_name));
						}

						String time = compareCallTime(itemMap.get("time"));
						if(time != null) {
							vh.timeTv.setText(time);
						}
						// Missed calls show zero duration and the missed icon, and break out
						// early, skipping the duration formats below.
						if("3".equals(itemMap.get("type"))) {
							vh.durationTv.setText(String.format(resource.getString(R.string.str_call_talk_duration_second), 0));
							vh.callTypeImg.setBackgroundDrawable(resource.getDrawable(R.drawable.call_miss));
							break;
						}else if("1".equals(itemMap.get("type"))) {
							vh.callTypeImg.setBackgroundDrawable(resource.getDrawable(R.drawable.call_in));
						}
						if("2".equals(itemMap.get("type"))) {
							vh.callTypeImg.setBackgroundDrawable(resource.getDrawable(R.drawable.call_out));
						}
						// Picks the seconds, minutes-seconds or hours-minutes-seconds format to
						// match compareSecond's output size.
						switch (durationList.size()) {
							case 1:
								vh.durationTv.setText(String.format(resource.getString(R.string.str_call_talk_duration_second), durationList.get(0)));
								break;
							case 2:
								vh.durationTv.setText(String.format(resource.getString(R.string.str_call_talk_duration_minute_second), durationList.get(0), durationList.get(1)));
								break;
							case 3:
								vh.durationTv.setText(String.format(resource.getString(R.string.str_call_talk_duration_hours_minute_second), durationList.get(0), durationList.get(1), durationList.get(2)));
								break;
							}
						break;
					case 2:
						// During a search, rows come straight from the filtered list; otherwise
						// position indexes the sorted names list.
						if(1 == nameTemp) {
							vh.nameTv.setText(itemMap.get("name"));
							vh.numberTv.setText(itemMap.get("number"));
							vh.callTypeImg.setBackgroundDrawable(resource.getDrawable(R.drawable.contact_head));
						}else if(names != null && names.size() > 0) {
							// Takes the sorted name at this position and shows the number of the
							// first contact map with any value equal to it, so contacts sharing a
							// name show the same number.
							String s = names.get(position);
							// 按排序后的姓名找到第一个匹配的联系人
							contactLoop:
							for (Map<String, String> map : itemList) {
								Set<String>keys=map.keySet();
		
								Iterator<String> ie=keys.iterator();
								while(ie.hasNext()){
									String key=ie.next();
									if(map.get(key).equals(s)){
										vh.nameTv.setText(s);
										vh.numberTv.setText(map.get("number"));
										break contactLoop;
									}
								}
							}
						}
						// The contact icon is set on every contacts-tab row, including the
						// search-result branch.
						vh.callTypeImg.setBackgroundDrawable(resource.getDrawable(R.drawable.contact_head));
						break;
					}
			}else {
				// Replaces the name with the no-results text and hides the icon; on call-log tabs
				// the placeholder branch leaves the row unchanged.
				if(tabFlg == 2) {
					vh.nameTv.setText(resource.getString(R.string.str_contacts_search_null));
					vh.callTypeImg.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
 
 
	}
	
	/**
	 * Holds the subviews of one list row, stored as the row's tag so getView can refill a recycled
	 * row without looking them up again.
	 */
	public final static class ViewHolder{
		private TextView nameTv ;
		private TextView numberTv;
		private TextView durationTv;
		private TextView timeTv;
		private ImageView callTypeImg;

		private ViewHolder() {}
	}
	
}
