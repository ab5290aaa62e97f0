/*
 * Shows two tabbed lists, notices on the first tab and messages on the second, each backed by a
 * local table (note, message) that caches the latest first page from the server. Refresh and
 * load-more requests go out through requestHttp with a dispatch and command code. Every reply
 * comes back through requestSuccess or requestFail, which route on the joined codes to the handler
 * for that list. The isReFreshNote and isReFreshMessage flags carry, from request to reply,
 * whether the reply replaces the list and cached table or is added as a further page. Reading an
 * item marks it read both locally and on the server, and deleting messages records what to remove
 * until the server confirms.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.note;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.exception.EngineActivityData;
import cn.com.elneza.mobile.platform.engine.exception.EngineCommonException;
import cn.com.elneza.mobile.platform.engine.script.bean.ResultBean;
import cn.com.elneza.mobile.platform.engine.script.json.ParserDataJson;
import cn.com.elneza.mobile.platform.engine.script.method.bean.Params;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.ui.widget.MessageNoteOrderLayout;
import cn.com.elneza.mobile.platform.engine.ui.widget.MessageNoteOrderLayout.ListViewListener;
import cn.com.elneza.mobile.platform.engine.ui.widget.ViewPagerIndicator;
import cn.com.elneza.mobile.platform.engine.ui.widget.ViewPagerIndicator.TabChangeListener;
import cn.com.elneza.mobile.platform.engine.ui.widget.holder.ViewHolderManager.HolderType;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.CommonActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteActivity extends CommonActivity{
	
	
	private TextView title;
	
	/**
	 * Whether the pending message request is a full refresh (true) or a next page (false); set
	 * before each request and read when its reply reaches getMessageListReFreshUI.
	 */
	private boolean isReFreshMessage = true;
	/**
	 * Same as isReFreshMessage, but for the notice list and getNoteListReFreshUI.
	 */
	private boolean isReFreshNote = true;
	
	private ViewPagerIndicator viewPagerIndicator;
	private List<Map<String, String>> noteListMap;
	private List<Map<String, String>> messageListMap;
	
	private MessageNoteOrderLayout noteView,messageView;

	/**
	 * State for the pending delete request, set in the long-click dialog and read in
	 * deleteMessageReFreshUI once the server replies: whether every message was sent, and for a
	 * single delete the list and index to remove.
	 */
	private boolean deleteAll = false;
	private int deletePosition;
	private List messageDeleteDatas;
	
	@Override
	public Integer createView() {
		return R.layout.page_note;
	}
	
	@Override
	public void init(EngineActivityData mData) throws EngineCommonException {
		// initViews builds the list layouts with context, so context must be set before it runs.
		context = this;
		initViews();
	}
	
	
	@Override
	public void onPostCreate(EngineActivityData mData) throws EngineCommonException {
		super.onPostCreate(mData);   
		noteListMap = new ArrayList<Map<String,String>>();
		messageListMap = new ArrayList<Map<String,String>>();
	}
	
	@Override
	public void onResume(EngineActivityData mData) throws EngineCommonException {
		// Counts are requested on every resume, including the return from the detail screen; the
		// reply lands in parserNoteMessageCount.
		super.onResume(mData);
		requestNoteMessageCount();
	}
	
	/**
	 * Requests the unread counts; the reply is matched as 99999709 in requestSuccess.
	 */
	private void requestNoteMessageCount(){
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("999997");
		requestBean.setCmdCode("09");
		requestHttp(requestBean);
	}
	
	@Override
	public void onViewLoadOver() throws EngineCommonException {
		super.onViewLoadOver();
	}
	
	/**
	 * Requests the first page of notices. The header shows until the reply arrives and is hidden
	 * at once when requestHttp returns false, so a request that was not sent does not leave the
	 * header showing.
	 */
	private void requestFreshNote() {
		isReFreshNote = true;
		noteView.showFreshHeader();
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("080101");
		requestBean.setCmdCode("02");
		if(!requestHttp(requestBean)){
			noteView.hiddenListHeader();
		}
	}

	/**
	 * Requests the page after update_date, the date of the last item shown; setting isReFreshNote
	 * to false makes the reply add to the list instead of replacing it.
	 */
	private void requestMoreNote(String update_date) {
		isReFreshNote = false;
		noteView.showFreshHeader();
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("080101");
		requestBean.setCmdCode("02");
		Params params = new Params();
		params.setParams("update_date", update_date);
		requestBean.setParams(params);
		if(!requestHttp(requestBean)){
			noteView.hiddenListHeader();
		}
	}
	
	/**
	 * Message counterpart of requestFreshNote, with the same header handling when requestHttp
	 * returns false.
	 */
	private void requestFreshMessage() {
		isReFreshMessage = true;
		messageView.showFreshHeader();
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("070101");
		requestBean.setCmdCode("01");
		boolean flag = requestHttp(requestBean);
		if(!flag){
			messageView.hiddenListHeader();
		}
	}
	
	/**
	 * Message counterpart of requestMoreNote: it pages from update_date and clears
	 * isReFreshMessage so the reply is added to the list.
	 */
	private void requestMoreMessage(String update_date) {
		isReFreshMessage = false;
		messageView.showFreshHeader();
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("070101");
		requestBean.setCmdCode("01");
		Params params = new Params();
		params.setParams("update_date", update_date);
		requestBean.setParams(params);
		boolean flag = requestHttp(requestBean);
		if(!flag){
			messageView.hiddenListHeader();
		}
	}
	
	/**
	 * Builds the title bar and the two-tab pager. noteView is added first and messageView second,
	 * in the same order as the titles, so tabIndex below relies on index 0 being notices and 1
	 * being messages.
	 */
	private void initSubTitle() {
		title = (TextView)findViewById(R.id.include_top_bar_title_text);
		title.setText(R.string.note_message_title);
		View leftV =(View)findViewById(R.id.safe_check_back_button);
		leftV.setVisibility(View.VISIBLE);
		leftV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				NoteActivity.this.finish();
			}
		});
		
		viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.viewPagerIndicator);
		
		String[] titleArray = {getStringByValueString(R.string.noteCenterTitle),
				getStringByValueString(R.string.messageCenterTitle)};
		viewPagerIndicator.addSubTitle(titleArray);
		
		// Both list views must exist before they are added to the pager.
		initNoteListView();
		initMessageListView();

		viewPagerIndicator.setTitleBackground(R.color.white);
		
		viewPagerIndicator.addViewContentView(noteView);
		viewPagerIndicator.addViewContentView(messageView);
		
		int i= global.widthPixel/titleArray.length;
		viewPagerIndicator.initialize();

		viewPagerIndicator.setTabChangeListener(new TabChangeListener() {
			
			@Override
			public void tabIndex(int index) {
				// A tab loads only while its list is empty. Notices go through firstGetNote, which
				// shows cached rows and still refreshes, while messages show cached rows without a
				// server request and fetch only when the table is empty.
				if(index == 0){
					firstGetNote();
				}else if(index == 1){
					if(messageView.getDataMaps() == null || messageView.getDataMaps().size() == 0){
						List<Map<String,String>> messageList = dataManager.selectSql("select * from message");
						if(messageList.size() == 0){
							requestFreshMessage();
						}else{
							messageView.notifyData(messageList,true);
						}
					}
				}
				
			}
		});
	}

	//消息中心
	private void initMessageListView(){
		messageView = new MessageNoteOrderLayout(context);
		messageView.setHolderType(HolderType.message);
		messageView.setListViewListener(new ListViewListener() {
			
			@Override
			public void onReFresh() {
				requestFreshMessage();
			}
			
			@Override
			public void onMoreFresh(Object... lastItemData) {
				// A null argument means there is no last item to page from, so it falls back to a
				// full refresh; otherwise element 0 is taken as the update date string.
				if(lastItemData != null){
					requestMoreMessage((String)lastItemData[0]);
				}else{
					requestFreshMessage();
				}
			}
			
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long rowId,
					final List dataList) {
				// Opens the detail screen, then marks the row read in three places: the local
				// table, the title color of the tapped row, and the server through updataReadFlag.
				Map<String, String> dataMap = (Map)dataList.get(position);
				openDetailActivity("消息详情", dataMap.get("MSG_TITLE"), dataMap.get("MESSAGE_DOCUMENT"), dataMap.get("UPDATE_DATE"));
				/**
				 * 点击后跳转详细
				 */
				String id = ((Map<String,String>)dataList.get(position)).get("MESSAGE_ID");
				dataManager.execSql(idParam("MESSAGE_ID", id),"update message set OPERATE_STATUS = '"+"1"+"' where MESSAGE_ID=#MESSAGE_ID#");
				TextView title = (TextView)view.findViewById(R.id.title);
				title.setTextColor(getResources().getColor(R.color.light_gray2));
				updataReadFlag("070101","02",id,HolderType.message);
			}

			@Override
			public void onLongClick(AdapterView<?> parent, View view,final int position, long rowId, final List dataList) {
				/**
				 * 长点删除操作
				 */
				showListDialog(getStringByValueString(R.string.message_operator), R.array.message_list_dialog, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String valueString="";
						if(which==1){
							for(Map<String,String> map:(List<Map<String,String>>)dataList){
								valueString += map.get("MESSAGE_ID")+"|";
							}
							deleteAll = true;//全部删除
						}else if(which==0){
							valueString = ((Map<String,String>)dataList.get(position)).get("MESSAGE_ID");
							deleteAll = false;
							messageDeleteDatas = dataList;
							deletePosition = position;//删除单独一行
						}
						valueString.substring(0, valueString.length()-1);
						deleteMessage(valueString);
					}
				});
			}

			@Override
			public void onFinish() {
				
			}
		});
	}
	
	/**
	 * Passes the texts to NoteDetailActivity as extras. The date is cut at its first dot, so a
	 * value such as 10:15:30.0 becomes 10:15:30, and a value without a dot is passed unchanged.
	 */
	private void openDetailActivity(String barTitle,String title,String content,String date){
		EngineActivityData mData = new EngineActivityData();
		Intent intent = new Intent(context,NoteDetailActivity.class);
		intent.putExtra("barTitle", barTitle);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		String dealDate = null;
		if(date.contains(".")){
			dealDate = date.split("\\.")[0];
		}else{
			dealDate = date;
		}
		intent.putExtra("date", dealDate);
		mData.setIntent(intent);
		startActivityAndIntent(mData, false);
	}
	
	//通告中心
	private void initNoteListView(){
		noteView = new MessageNoteOrderLayout(context);
		noteView.setHolderType(HolderType.note);
		noteView.setListViewListener(new ListViewListener() {
			
			@Override
			public void onReFresh() {
				requestFreshNote();
			}
			
			@Override
			public void onMoreFresh(Object... lastItemData) {
				// Same fallback as the message list: a null argument refreshes, otherwise element
				// 0 is the date to page from.
				if(lastItemData != null){
					requestMoreNote((String)lastItemData[0]);
				}else{
					requestFreshNote();
				}
			}

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long rowId,
					final List dataList) {
				// Same read-marking steps as the message list, using the note table, the
				// ANNOUNCE_ID column and the notice codes.
				Map<String, String> dataMap = (Map)dataList.get(position);
				openDetailActivity(getStringByValueString(R.string.noteCenterTitle),
						dataMap.get("ANNOUNCE_TITLE"), dataMap.get("ANNOUNCE_DOCUMENT"), dataMap.get("UPDATE_DATE"));
				/**
				 * 点击后跳转详细，更新为已读
				 */
				String id = ((Map<String,String>)dataList.get(position)).get("ANNOUNCE_ID");
				dataManager.execSql(idParam("ANNOUNCE_ID", id),"update note set OPERATE_STATUS = '"+"1"+"' where ANNOUNCE_ID=#ANNOUNCE_ID#");
				TextView title = (TextView)view.findViewById(R.id.title);
				title.setTextColor(getResources().getColor(R.color.light_gray2));
				updataReadFlag("080101","03",id,HolderType.note);
			}

			@Override
			public void onLongClick(AdapterView<?> parent, View view,final int position, long rowId, final List dataList) {
				
			}

			@Override
			public void onFinish() {
				// Hides the loading dialog and posts the header hiding to the UI thread through
				// runOnUiThread.
				hiddenProgressDialog();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						noteView.hiddenListHeader();
					}
				});
			}
		});
	}

	/**
	 * Builds the one-entry map whose key matches the #KEY# placeholder in the statement passed to
	 * execSql alongside it.
	 */
	private Map<String, String> idParam(String key, String id) {
		Map<String, String> param = new HashMap<String, String>();
		param.put(key, id);
		return param;
	}

	/**
	 * Reports one item as read with operateStatus 1. The ID goes under announcID for notices and
	 * messageID for messages, and the order type sends the status alone.
	 */
	private void updataReadFlag(String dispCode,String cmdCode,String id,HolderType kind) {
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode(dispCode);
		requestBean.setCmdCode(cmdCode);
		Params params = new Params();
		switch (kind) {//根据所点击的类型选择上传的参数
		case note:
			params.setParams("announcID", id);
			break;
		case message:
			params.setParams("messageID", id);
			break;
		case order:
			
			break;
		default:
			break;
		}
		params.setParams("operateStatus", "1");
		requestBean.setParams(params);
		requestHttp(requestBean);
	}

	/**
	 * Runs only while the notice list is empty. Cached rows are shown at once as a replacement,
	 * and a refresh is requested in both branches so the cache is followed by current server data.
	 */
	private void firstGetNote() {
		if(noteView.getDataMaps() == null || noteView.getDataMaps().size() == 0){
			List<Map<String, String>> noteList = dataManager.selectSql("select * from note");
			if(noteList.size() == 0){
				requestFreshNote();
			}else{
				noteView.notifyData(noteList,true);
				requestFreshNote();
			}
		}
	}

	@Override
	public void onBackPressed(EngineActivityData mData) throws EngineCommonException {
		this.finish();
	}
	
	@Override
	public void onDestroy(EngineActivityData mData) throws EngineCommonException {
		// Releases both list views and the lists. messageDeleteDatas is set only by a single
		// delete, so it is checked for null first.
		super.onDestroy(mData);
		messageView.onDestroy();
		noteView.onDestroy();
		messageListMap.clear();
		messageListMap = null;
		noteListMap.clear();
		noteListMap = null;
		if(messageDeleteDatas != null){
			messageDeleteDatas.clear();
			messageDeleteDatas = null;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// initSubTitle must run first because firstGetNote reads noteView, which it creates.
		initSubTitle();
		
		
		firstGetNote();
	}
	
	/**
	 * 请求成功
	 */
	@Override
	public void requestSuccess(ResultBean result) throws EngineCommonException {
		// Routes replies by dispCode followed by cmdCode, so 070101 and 01 give 07010101 for the
		// message list. Notice, delete and count replies match 08010102, 07010103 and 99999709,
		// and any other pair is ignored here.
		super.requestSuccess(result);
		ParserDataJson pdDataJson = new ParserDataJson();
		if((result.getDispCode()+result.getCmdCode()).equals("07010101")){ //消息
			getMessageListReFreshUI(result,pdDataJson);
			isReFreshMessage = false;
		}else if((result.getDispCode()+result.getCmdCode()).equals("08010102")){ //通告
			getNoteListReFreshUI(result,pdDataJson);
		}else if((result.getDispCode()+result.getCmdCode()).equals("07010103")){ //删除更新标志更新消息
			deleteMessageReFreshUI(result);
		}else if((result.getDispCode()+result.getCmdCode()).equals("99999709")){ //通知消息数
			parserNoteMessageCount(result);
		}
	}
	
	private void parserNoteMessageCount(ResultBean result) {
		Map<String,String> maps = result.getResultMap();
		String messageCountString = maps.get("leftMsgCount");
		String noteCountString = maps.get("leftAnnounceCount");
		// leftAnnounceCount goes to the notice tab and leftMsgCount to the message tab, passed as
		// the strings arrive.
		viewPagerIndicator.updateCount(noteCountString, messageCountString);
	}
	
	/**
	 * A delete counts as done only when the reply map holds updateManyMessageFlg equal to "true".
	 * A null or empty map, a missing key or any other value shows the failure toast and leaves the
	 * list and table as they are. On success the counts are fetched again.
	 */
	private void deleteMessageReFreshUI(ResultBean result) {
		Map<String, String> dataMap = result.getResultMap();
		if(dataMap != null && dataMap.size() != 0){
			if(dataMap.containsKey("updateManyMessageFlg")){
				if("true".equals(dataMap.get("updateManyMessageFlg"))){
					requestNoteMessageCount();
					showToast(R.string.delete_success);
					//如果是全部删除，那么UI上的数据和本地数据库都全部删除并清除UI
					if(deleteAll){
						dataManager.execSql(null,"delete from message");
						messageView.notifyEmpty();
						requestFreshMessage();
					}else{
						/**
						 * 如果是单个删除,更新本地数据库，更新UI删除对应的数据
						 */
						if(messageDeleteDatas != null && deletePosition < messageDeleteDatas.size()){
							String id = ((Map<String,String>)messageDeleteDatas.get(deletePosition)).get("MESSAGE_ID");
							dataManager.execSql(idParam("MESSAGE_ID", id), "delete from message where MESSAGE_ID=#MESSAGE_ID#");
							messageDeleteDatas.remove(deletePosition);
							// A new list holding the remaining rows is passed to the view, not the
							// list object saved from the long-click callback.
							List<Map<String,String>> dList = new ArrayList<Map<String,String>>();
							dList.addAll(messageDeleteDatas);
							messageView.notifyData(dList,true);
						}
					}
				}else{
					showToast(R.string.delete_fail);
				}
			}else{
				showToast(R.string.delete_fail);
			}
		}else{
			showToast(R.string.delete_fail);
		}
	}

	private void getNoteListReFreshUI(ResultBean result, ParserDataJson pdDataJson) {
		String insertSQL;
		List<Map<String,String>> datas = pdDataJson.getDateNoteListMap(result.getDatasString());
		// On a refresh with rows, the cached table is wiped and refilled with the new page. Paged
		// rows are shown but not stored, so the table only ever holds the first page.
		if(datas.size() > 0){
			if(isReFreshNote){
				dataManager.execSql(null,"delete from note");
				for(Map<String,String> valueMap : datas){
					insertSQL = "insert into note values (#ANNOUNCE_ID#,#ANNOUNCE_TITLE#,#ANNOUNCE_DOCUMENT#,#OPERATE_STATUS#,#UPDATE_DATE#)";
					dataManager.execSql(valueMap, insertSQL);
				}
			}
		}else if(isReFreshNote){
			// An empty first-page response clears the table and shows the empty layout; an empty
			// paged response leaves both as they are.
			noteView.showNullLayout(true);
			insertSQL = "delete from note";
			dataManager.execSql(null, insertSQL);
		}
		// The flag tells the view whether to replace its rows or add these to them.
		noteView.notifyData(datas,isReFreshNote);
		noteView.hiddenListHeader();
		}
	
	/**
	 * Mirrors getNoteListReFreshUI for the message table and view, including clearing the table
	 * and showing the empty layout on an empty refresh.
	 */
	private void getMessageListReFreshUI(ResultBean result, ParserDataJson pdDataJson) {
		String insertSQL;
		List<Map<String,String>> datas = pdDataJson.getDateMessageListMap(result.getDatasString());
		if(datas.size()>0){
			if(isReFreshMessage){
				dataManager.execSql(null,"delete from message");
				for(Map<String,String> valueMap : datas){
					insertSQL = "insert into message values (#MESSAGE_ID#,#MSG_TITLE#,#MESSAGE_DOCUMENT#,#OPERATE_STATUS#,#UPDATE_DATE#)";
					dataManager.execSql(valueMap, insertSQL);
				}
			}
		}else if(isReFreshMessage){
			messageView.showNullLayout(true);
			insertSQL = "delete from message";
			dataManager.execSql(null, insertSQL);
		}
		messageView.notifyData(datas,isReFreshMessage);
		messageView.hiddenListHeader();
	}
	
	/**
	 * Shows the loading dialog used while a delete request is pending.
	 */
	private void openLoadingDialog(){
		ProgressDiaglogBean progressDiaglogBean = new ProgressDiaglogBean();
		progressDiaglogBean.setMsg(getStringByValueString(R.string.loadTitle));
		showProgressDialog(progressDiaglogBean);
	}
	
	/**
	 * On a failed list request the flag returns to true, so the next reply is treated as a full
	 * refresh. An empty page is passed with false, the value used for paged replies, so the rows
	 * already shown are not replaced.
	 */
	@Override
	public void requestFail(ResultBean result) throws EngineCommonException {
		super.requestFail(result);
		if((result.getDispCode()+result.getCmdCode()).equals("07010101")){ //消息
			isReFreshMessage = true;
			messageView.notifyData(new ArrayList<Map<String,String>>(),false);
			messageView.hiddenListHeader();
		}else if((result.getDispCode()+result.getCmdCode()).equals("08010102")){ //通告
			isReFreshNote = true;
			noteView.notifyData(new ArrayList<Map<String,String>>(),false);
			noteView.hiddenListHeader();
		}
	}
	
	/**
	 * Sends the selected ID string with operateStatus 2; the reply comes back as 07010103 to
	 * deleteMessageReFreshUI.
	 */
	private void deleteMessage(String values){
		openLoadingDialog();
		RequestBean requestBean = new RequestBean();
		requestBean.setSaveMemory(false);
		requestBean.setDispCode("070101");
		requestBean.setCmdCode("03");
		Params params = new Params();
		params.setParams("messageID", values);
		params.setParams("operateStatus", "2");
		requestBean.setParams(params);
		requestHttp(requestBean);
	}
}
