/*
 * Shows a pull-to-refresh list of string maps, drawn by the ViewHolderManager holder chosen by
 * holderType, plus an empty-data layout and a text view that both ask for a reload. Callers pass
 * pages to notifyData, which replaces or appends rows and then posts the page size to
 * handlerReFresh, so the load-more footer is removed for pages under 10 rows and restored
 * otherwise. List gestures go to a ListViewListener: pull-down and taps on the empty views call
 * onReFresh, load-more calls onMoreFresh with the sort field of the last row, and item clicks
 * carry a position shifted down by one.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.ui.widget.holder.ViewHolderManager;
import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * 订单和通知公告布局
 *
 */
public class MessageNoteOrderLayout extends RelativeLayout {

	/**
	 * Backing list of the adapter, also handed to listener callbacks and returned as is by
	 * getDataMaps; onDestroy sets it to null.
	 */
	private List<Map<String, String>> dataMaps;
	private PollListView listView;
	private Context context;
	private TextView noneTextView;
	ViewGroup nullLayout;

	private ListViewListener listViewListener;

	private DataAdapter dataAdapter;
	private ViewHolderManager viewHolderManager;
	private ViewHolderManager.HolderType holderType;

	// 少于10条时移除加载更多的footer，然后刷新列表
	private Handler handlerReFresh = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.what carries the size of the latest page, not the total; e.g. a page of 7
			// removes the footer, and a page of 10 adds it back.
			if(msg.what < 10){

				if(null != listView)
					listView.removeFooter();

			}else{

				if( null != listView)
					listView.addFooterView();

			}

			// The adapter is refreshed again once the footer has changed.
			dataAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * init this layout
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MessageNoteOrderLayout(Context context, AttributeSet attrs,
							 int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * init this layout
	 * @param context
	 * @param attrs
	 */
	public MessageNoteOrderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * init this layout
	 * @param context
	 */
	public MessageNoteOrderLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * @param show whether to show the empty-data layout
	 */
	public void showNullLayout(boolean show){

		int visibility = show ? View.VISIBLE : View.GONE;
		nullLayout.setVisibility(visibility);

	}

	/**
	 * 
	 * description:
	 *    initial layout,including pull_down & listview
	 */
	private void init( Context context) {

		this.context = context;
		viewHolderManager = ViewHolderManager.getInstance();

		LayoutInflater layoutInflater  = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.message_note, this);

		listView = (PollListView) findViewById(R.id.mnd_listview);

		listView.setBackgroundColor(getResources().getColor(R.color.white));
		
		nullLayout = (ViewGroup) findViewById(R.id.order_data_null_layout);
		// The layout is hidden and a reload requested only when a listener is set; without one the
		// tap does nothing.
		nullLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				NBSEventTrace.onClickEvent(v);

				if(null != listViewListener){
					nullLayout.setVisibility(View.GONE);
					listViewListener.onReFresh();
				}
			}
		});
		
		noneTextView = (TextView) findViewById(R.id.dataNone);
		noneTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				NBSEventTrace.onClickEvent(v);

				if(null != listViewListener){
					listViewListener.onReFresh();
				}
				
			}
		});
		

		listView.setItemsCanFocus(true);
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {


				if(null != listViewListener){
					// Uses the same position - 1 shift as item clicks.
					listViewListener.onLongClick(parent, view, position - 1, id , dataMaps);
				}

				return false;
			}


		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {


				if(null != listViewListener){

					// The position is passed as position - 1 and callers index dataMaps with it;
					// e.g. list position 3 arrives as 2.
					listViewListener.onItemSelected(parent, view, position - 1, id , dataMaps);

				}
			}

		});
		listView.setonRefreshListener(new PollListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				if(null != listViewListener){

					listViewListener.onReFresh();

					// The empty-data layout is hidden only after a listener has been asked to
					// reload.
					showNullLayout(false);
				}
			}

			@Override
			public void onMorefresh() {

				if(null != listViewListener){

					// With rows loaded, the last row's value under the key from
					// getOrderByDateParam(holderType) is passed so loading can go on after it;
					// with no rows, onMoreFresh gets no arguments.
					if(null != dataMaps && dataMaps.size() > 0){

						listViewListener.onMoreFresh(dataMaps.get(dataMaps.size() - 1).get(viewHolderManager.getOrderByDateParam(holderType)));

					}else{

						listViewListener.onMoreFresh();
					}

				}
			}
		});
		dataAdapter = new DataAdapter();
		// The adapter reads dataMaps only in its callbacks, so creating the list after the adapter
		// is fine as long as it exists before setAdapter.
		dataMaps = new ArrayList<Map<String, String>>();

		listView.setAdapter(dataAdapter);

	}

	public void setHolderType(ViewHolderManager.HolderType holderType) {
		this.holderType = holderType;
	}

	public void revertFooterView() {

		listView.addFooterView();

	}

	public void notifyEmpty(){

		// Sending 0 below removes the footer, since an empty list has nothing more to load.
		dataMaps.clear();
		dataAdapter.notifyDataSetChanged();
		handlerReFresh.sendEmptyMessage(0);
	}

	class DataAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataMaps.size();
		}

		@Override
		public Object getItem(int position) {
			return dataMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each row is built by the holder for holderType, which gets the full list and the
			// list view.
			return viewHolderManager.getViewHolder(holderType).getView(MessageNoteOrderLayout.this.context, position, convertView, dataMaps , listView);

		}

	}



	/**
	 * @param dataMapsList
	 * @param isReFresh
	 */
	public void notifyData(List<Map<String, String>> dataMapsList , boolean isReFresh) {

		// isReFresh true replaces all rows with the page; false appends it.
		if(isReFresh){
			if(dataMaps == null){
				dataMaps = new ArrayList<Map<String, String>>();
			}
			//清空旧数据
			dataMaps.clear();
		}

		// An empty page leaves rows and visibility as they were; only a non-empty page shows the
		// list and hides noneTextView.
		if(dataMapsList.size()==0){
			if(dataMaps!=null){
				dataMaps.size();
			}
		}else{
			if(listView!=null && listView.getVisibility() != View.VISIBLE){
				listView.setVisibility(View.VISIBLE);
			}

			if(View.GONE!=noneTextView.getVisibility()){

				noneTextView.setVisibility(View.GONE);

			}

			dataMaps.addAll(dataMapsList);

		}
		// The adapter is notified now and again by handlerReFresh once the queued message changes
		// the footer.
		dataAdapter.notifyDataSetChanged();

		Message msgMessage = new Message();
		// Only this page's size decides the footer; e.g. a refresh of 10 rows then an append of 4
		// removes it.
		msgMessage.what = dataMapsList.size();

		handlerReFresh.sendMessage(msgMessage);

		if(null != listViewListener){
			// onFinish is called after every notifyData, including empty pages.
			listViewListener.onFinish();

		}

	}

	public List<Map<String, String>> getDataMaps() {
		return dataMaps;
	}

	/**
	 * 
	 * description:hidden the header of the listview
	 */
	public void hiddenListHeader(){
		if(listView != null){

			// Ends the pull-down refresh state and resets the footer text to the loading string.
			listView.onRefreshComplete();
			
			listView.setFooterViewText(context.getResources().getString(R.string.str_msg_center_loading));
		}
	}

	/**
	 * show the header of the list view
	 */
	public void showFreshHeader(){
		listView.showHeader();
	}

	public void setListViewListener(ListViewListener listViewListener){

		this.listViewListener = listViewListener;
	}


	public interface ListViewListener{

		void onMoreFresh(Object... lastItem);

		void onReFresh();

		void onItemSelected(AdapterView<?> parent, View view, int position, long id , List dataMaps);

		void onFinish();

		void onLongClick(AdapterView<?> parent, View view, int position, long id , List dataMaps);

	}

	public PollListView getPollListView(){
		return this.listView;

	}
	/**
	 * No other method of this layout may be used after this, since the list view and dataMaps are
	 * null.
	 */
	public void onDestroy(){
		listView = null;
		dataMaps.clear();
		dataMaps = null;

	}


}
