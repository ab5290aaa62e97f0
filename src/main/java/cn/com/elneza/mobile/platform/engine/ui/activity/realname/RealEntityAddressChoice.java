/*
 * Lets the user pick a province, city and district from a JSON address asset, type a detailed
 * address, and returns all of it to the caller as the activity result. On first load, ids passed
 * in the starting intent are matched against the parsed data to restore earlier choices. Each
 * parse step posts a handler message that marks its level as loaded and fills its field. Tapping a
 * field opens a drop-down popup over that level's list, and a pick clears the levels below it and
 * parses the next one. Intent flags can hide any level or the detail box, which also drops it from
 * validation.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.realname;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.json.JsonUtil;
import cn.com.elneza.mobile.platform.engine.ui.utils.TaskEngine;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:实体KA选择省市区
 */
public class RealEntityAddressChoice extends CommonActivity implements View.OnClickListener , AdapterView.OnItemClickListener{
    /**
     * Rows for each level; each map holds an id and a name under the bean's field names, which is
     * how the adapter tells the levels apart.
     */
    private List<Map<String, String>> provinceList;
    private List<Map<String, String>> cityList;
    private List<Map<String, String>> distanceList;
    private TextView provinceChoice , cityChoice , distanceChoice;
    /**
     * Current selection: ids start from intent extras, and names are filled from the parsed data
     * or from a pick; file2String keeps the raw asset text.
     */
    private String file2String = "" , provinceID = "" , provinceName = "" , cityID = "" , cityName = "" ,
    		distanceID = "" , distanceName = "" ;
    /**
     * isFirstLoad is true only while restoring choices from the intent and is cleared by any field
     * tap; the isLoaded flags are set by handler messages and reset when a higher level changes.
     */
    private boolean isFirstLoad = false , isLoadedProvinceList = false , isLoadedCityList = false ,
    		isLoadedDistanceList = false;
    /**
     * Index of the chosen province in jsonToList and of the chosen city in that province's city
     * list; -1 until a choice is restored or made.
     */
    private int proninceNum = -1;
    private int cityNum = -1;
    private List<Map<String, String>> addrList;
    /**
     * The field that opened the popup; onItemClick compares against it to decide which level a
     * pick belongs to.
     */
    private TextView choiceView;
    private CustomAdapter adapter;
    private PopupWindow pw;
    private String fromSource = "" ;
    private EditText addressDetails;
    private Button submitBtn;
    /**
     * Set from intent extras; a set flag hides the matching view and skips its check in
     * checkValue.
     */
    private boolean isOffProvince = false , isOffCity = false , isOffDistrict = false , isDetailAddr = false;
    /**
     * Created without a looper argument, so messages run on the thread that builds the activity.
     * Message 1 marks districts loaded, 2 provinces and 3 cities, and during first load each fills
     * its field with the restored name.
     */
    Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case 1:
    			isLoadedDistanceList = true;
    			if(isFirstLoad){
    				if(! TextUtils.isEmpty(distanceName)){
    					distanceChoice.setText(distanceName);
    				}
    				
    				//获取地址全拼
    				if(getIntent().hasExtra("address")){
    					String address =getIntent().getStringExtra("address");
    					// The passed address is taken to begin with the three names joined.
    					// Example: names of 3, 3 and 2 characters give 8, so a 14-character
    					// address leaves its last 6 characters in the detail box, and one of 8
    					// characters or fewer is kept whole.
    					int areaLenth = new StringBuilder(String.valueOf(provinceName)).append(cityName).append(distanceName).toString().length();
    					addressDetails.setText(areaLenth< address.length()?address.substring(areaLenth):address);
    					addressDetails.setSelection(addressDetails.getText().toString().length());
    				}
    			}
    			break;
    		case 2:
    			isLoadedProvinceList = true;
    			if(! TextUtils.isEmpty(provinceName) && isFirstLoad){
    				provinceChoice.setText(provinceName);
    			}
    			break;
    		case 3:
    			isLoadedCityList = true;
    			if(! TextUtils.isEmpty(cityName) && isFirstLoad){
    				cityChoice.setText(cityName);
    			}
    			break;
    		}
    	};
    };
    private ListView lv;
    /**
     * Parsed asset data, loaded once by whichever parse method runs first and then shared by all
     * three.
     */
    private List<Province> jsonToList;
    
	/**
	 * Views must be found before listeners are attached and before initData hides views and starts
	 * the province parse.
	 */
	public void init(EngineActivityData mData) throws EngineCommonException {
		TextView topTileLeft = topTitleLeftTextAndDrawing(R.string.str_select_city_txt,R.drawable.backsingle);
		topTileLeft.setOnClickListener(this);
		
		initThisPage();
		
		setListener();
		
		initData();
	}
	
	/**
	 * showAddressListDialog builds a new ListView and popup on each call, so the fresh adapter is
	 * attached to the list that is actually shown.
	 */
	private void updateCityList(List<Map<String, String>> provinceLists){
		this.addrList = provinceLists;
		showAddressListDialog();
		adapter=new CustomAdapter();
		lv.setAdapter(adapter);
	    adapter.notifyDataSetChanged();
	}
	
		
	/** 显示归属地列表对话框 */
private void showAddressListDialog(){
	initListView();
	// The popup is as wide as the chosen field and 400 pixels tall.
	pw = new PopupWindow(lv, choiceView.getWidth(), 400);
	pw.setFocusable(true);//设置能响应点击事件
	pw.setOutsideTouchable(true);// 设置可以外部点击触摸
	pw.setBackgroundDrawable(new BitmapDrawable());
	// Anchored just under the field that opened it, shifted up 5 pixels.
	pw.showAsDropDown(choiceView, 0, -5);
}

	/** 初始化页面参数 */
	private void initThisPage(){
		provinceChoice = (TextView)findViewById(R.id.tv_province_choice);
		cityChoice = (TextView)findViewById(R.id.tv_city_choice);
		distanceChoice = (TextView)findViewById(R.id.tv_distance_choice);
		addressDetails = (EditText)findViewById(R.id.et_address_detail);
		submitBtn = (Button)findViewById(R.id.btn_address_affirm);
	}
	
	/** 监听器 */
	private void setListener(){
		provinceChoice.setOnClickListener(this);
		cityChoice.setOnClickListener(this);
		distanceChoice.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	/** 初始化ListView */
	private void initListView(){
		lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.listview_background);
		lv.setOnItemClickListener(this);
	}
		
	@Override
	public void onBackPressed(EngineActivityData mData)
			throws EngineCommonException {
		finish();
	}

	@Override
	public Integer createView() {
		return R.layout.real_entity_address_choice;
	}
	
	/** 检查参数 */
	private boolean checkValue(){
		boolean tag = false;
		if((! isOffProvince && (TextUtils.isEmpty(provinceID) || TextUtils.isEmpty(provinceName)))){
			showToast("请选择省");
		}else if(! isOffCity && (TextUtils.isEmpty(cityID) || TextUtils.isEmpty(cityName))){
			showToast("请选择市");
		}else if(! isOffDistrict && (TextUtils.isEmpty(distanceID) || TextUtils.isEmpty(distanceName))){
			showToast("请选择区");
		}else if(! isDetailAddr && TextUtils.isEmpty(addressDetails.getText().toString())){
			showToast("请填写你的详细地址");
		}else{
			tag = true;
		}
		return tag;
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.safe_check_back_button :
			hideSoftInput(v.getWindowToken());
			finish();
			break;
		case R.id.tv_province_choice :
			choiceView = provinceChoice;
			// Any tap ends first-load restoring, so later parses no longer match ids from the
			// intent.
			isFirstLoad = false;
			if(isLoadedProvinceList && provinceList != null && provinceList.size() > 0){
				updateCityList(provinceList);
			}else{
				showToast("正在加载列表");
			}
			break;
		case R.id.tv_city_choice :
			choiceView = cityChoice;
			isFirstLoad = false;
			if(!TextUtils.isEmpty(provinceID)){				
				// The rows are rebuilt on each tap, but isLoadedCityList only turns true once the
				// handler runs message 3, which the parse done on the province pick has already
				// posted.
				List<Map<String, String>> cityLists = parseCity(proninceNum);
				if(isLoadedCityList && cityLists != null && cityLists.size() > 0){
					updateCityList(cityLists);
				}else{
					showToast("未获取到城市列表");
				}
			}else{
				showToast("请先选择省份");
			}
			break;
		case R.id.tv_distance_choice :
			choiceView = distanceChoice;
			isFirstLoad = false;
			if(!TextUtils.isEmpty(provinceID) && !TextUtils.isEmpty(cityID)){		
				// Same pattern for districts: message 1 from the parse done on the city pick sets
				// the flag checked here.
				List<Map<String, String>> distanceLists = parseDistrict(proninceNum , cityNum);
				if(isLoadedDistanceList && distanceLists != null && distanceLists.size() > 0){
					updateCityList(distanceLists);
				}else{
					showToast("未获取到区域列表");
				}
			}else{
				showToast("请先选择城市");
			}
			break;
		case R.id.btn_address_affirm :
			hideSoftInput(v.getWindowToken());
			if(checkValue()){
				Intent intent = new Intent();
				// Only for the default asset are city ids padded to three digits. Example: "7"
				// becomes "007" and "42" becomes "042"; longer ids are kept.
				if(TextUtils.isEmpty(fromSource)){		
					if(cityID.length() == 1){ cityID = "00" + cityID ; }
					else if(cityID.length() == 2){ cityID = "0" + cityID ; }
				}
				intent.putExtra("provinceID", provinceID);
				intent.putExtra("provinceName", provinceName);
				intent.putExtra("cityID", cityID);
				intent.putExtra("cityName", cityName);
				intent.putExtra("distanceID", distanceID);
				intent.putExtra("distanceName", distanceName);
				intent.putExtra("addressDetails", addressDetails.getText().toString());
				setResult(Activity.RESULT_OK , intent);
				finish();
			}
			break;
		}
	}

	//适配器
	private class CustomAdapter extends BaseAdapter{
		public int getCount() {
			return addrList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(RealEntityAddressChoice.this).inflate(R.layout.accountflow_address_choice_item, null);
				holder = new ViewHolder();
				holder.cityValue = (TextView) convertView.findViewById(R.id.tv_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The key present tells the level: province rows hold "pname", city rows "cityname",
			// district rows "districtname".
			Map<String,String> map = addrList.get(position);
				if(map.containsKey("pname")){
					holder.cityValue.setText(map.get("pname"));
				}else if(map.containsKey("cityname")){
					holder.cityValue.setText(map.get("cityname"));
				}else if(map.containsKey("districtname")){
					holder.cityValue.setText(map.get("districtname"));
				}
		    return convertView;
		}
		
		class ViewHolder{
			TextView cityValue;
		}
   }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Picking a province or city clears every level below it, resets their loaded flags and
		// parses the next level, so its rows and flag are ready for the next tap.
		if(choiceView.equals(provinceChoice)){
			provinceID = addrList.get(position).get("pid");
			isLoadedCityList = isLoadedDistanceList = false;
			cityChoice.setText("请选择");
			distanceChoice.setText("请选择");
			cityID = "";distanceID = "";
			provinceName = addrList.get(position).get("pname");
			choiceView.setText(provinceName);
			proninceNum = position;
			// The returned list is not used here; the call matters for rebuilding cityList and
			// posting message 3.
			parseCity(proninceNum);
		}else if(choiceView.equals(cityChoice)){
			cityID = addrList.get(position).get("cityid");
			distanceChoice.setText("请选择");
			isLoadedDistanceList = false;
			distanceID = "";
			cityName = addrList.get(position).get("cityname");
			choiceView.setText(cityName);
			cityNum = position;
			parseDistrict(proninceNum , cityNum);
		}else{
			distanceID = addrList.get(position).get("districtid");
			distanceName = addrList.get(position).get("districtname");
			choiceView.setText(distanceName);
		}
		pw.dismiss();
	}
	
	//区域
		private List<Map<String, String>> parseDistrict(int provinceNum , final int cityNum){
			distanceList = new ArrayList<Map<String, String>>();
			try {
				if(jsonToList==null){
					file2String = file2String();
					
					Type listType = new TypeToken<List<Province>>() {}.getType();// 获得List<Province>类型
					
					jsonToList=(List<Province>) JsonUtil.jsonToList(file2String ,listType );
				}	
				
				List<District> districtlist = jsonToList.get(provinceNum).citylist.get(cityNum).districtlist;
				for(int i = 0 ; i < districtlist.size(); i++){
					Map<String,String> map = new HashMap<String, String>();
					District district = districtlist.get(i);
					map.put("districtid", district.districtid);
					map.put("districtname", district.districtname);
					distanceList.add(map);
					if(isFirstLoad){
						if(! TextUtils.isEmpty(distanceID) && distanceID.equals(district.districtid)){
							distanceName = district.districtname;
						}
					}
				}
				handler.sendEmptyMessage(1);//区域
			} catch (Exception e) {
				e.printStackTrace();
			}
			return this.distanceList;
		}
	
	//城市
	private List<Map<String, String>> parseCity(final int provinceNum){
		cityList = new ArrayList<Map<String, String>>();
		try {
			if(jsonToList==null){
				file2String = file2String();
				
				Type listType = new TypeToken<List<Province>>() {}.getType();// 获得List<Province>类型
				
				jsonToList=(List<Province>) JsonUtil.jsonToList(file2String ,listType );
			}	
			List<City> citylist = jsonToList.get(provinceNum).citylist;
			for(int i = 0; i < citylist.size(); i++){
				Map<String,String> map = new HashMap<String, String>();
				City city = citylist.get(i);
				map.put("cityname", city.cityname);
				map.put("cityid", city.cityid);
				cityList.add(map);
				
				if(isFirstLoad){
					if(! TextUtils.isEmpty(cityID) && cityID.equals(city.cityid)){
						cityNum = i;
						cityName = city.cityname;
					}
				}
			}
			handler.sendEmptyMessage(3);//城市
			
			if(isFirstLoad && !TextUtils.isEmpty(distanceID)){
				parseDistrict(proninceNum , cityNum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityList;
	}
	
	//省份
	private void parseProvince(){            
		TaskEngine.getInstance().submit(new Runnable() {
			
			@Override
			public void run() {
				try {		
					provinceList = new ArrayList<Map<String, String>>();
					if(jsonToList==null){
						file2String = file2String();
						
						Type listType = new TypeToken<List<Province>>() {}.getType();// 获得List<Province>类型
						jsonToList=(List<Province>) JsonUtil.jsonToList(file2String ,listType );
					}	
					for(int i = 0; i < jsonToList.size(); i++){
						Province province = jsonToList.get(i);
						Map<String, String> map = new HashMap<String, String>() ;
						map.put("pid", province.pid);
						map.put("pname", province.pname);
						provinceList.add(map);
						
						if(isFirstLoad){
							if(! TextUtils.isEmpty(provinceID) && provinceID.equals(province.pid)){
								proninceNum = i;
								provinceName = province.pname;
							}
						}
					}
					handler.sendEmptyMessage(2);//省份
					if(isFirstLoad && !TextUtils.isEmpty(cityID)){
						parseCity(proninceNum);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * isFirstLoad must be set before parseProvince so the parse chain matches the ids read from
	 * the intent here.
	 */
	private void initData(){
		Intent intent = getIntent();
		provinceID = intent.hasExtra("provinceid") ? intent.getStringExtra("provinceid") : "";
		cityID = intent.hasExtra("cityid") ? intent.getStringExtra("cityid") : "";
		distanceID = intent.hasExtra("districtid") ? intent.getStringExtra("districtid") : "";
		fromSource = intent.hasExtra("fromS") ? intent.getStringExtra("fromS") : "";
		if(intent.hasExtra("off_province")) isOffProvince = true;
		if(intent.hasExtra("off_city")) isOffCity = true;
		if(intent.hasExtra("off_district")) isOffDistrict = true;
		if(intent.hasExtra("off_detailaddr")) isDetailAddr = true;
		
		if(isOffProvince) provinceChoice.setVisibility(View.GONE);
		if(isOffCity) cityChoice.setVisibility(View.GONE);
		if(isOffDistrict) distanceChoice.setVisibility(View.GONE);
		if(isDetailAddr) addressDetails.setVisibility(View.GONE);
		
		isFirstLoad = true;
		parseProvince();
	}
	
	
	/**
	 * Reads the whole asset as text: address.txt when a source was passed in, eposaddr.txt
	 * otherwise. Returns null if opening or reading fails, and closes the reader whenever it was
	 * opened.
	 */
	public String file2String() {
		InputStreamReader in = null;
		StringWriter out = new StringWriter();
		try {
			if(!TextUtils.isEmpty(fromSource)) {
				in = new InputStreamReader(getAssets().open("address.txt"));
			} else {
				in = new InputStreamReader(getAssets().open("eposaddr.txt"));
			}
			char[] chars = new char[2014];
	        int len = 0;
            while (-1 != (len = in.read(chars))) {
	         out.write(chars, 0, len);
	        }
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
	     try {
	      in.close();
	     } catch (IOException e) {
	      e.printStackTrace();
	     }
	    }
	   }
	   return out.toString();
	 }
}
