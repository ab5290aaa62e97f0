/*
 * A two-option toggle whose tab1 and tab2 swap background and text color so exactly one looks
 * selected, with flage holding which one (1 or 2). Tapping the unselected tab tells
 * MyTabChangeListener the new number and then restyles; tapping the selected tab does nothing.
 * updateTabState changes the selection from code without calling the listener.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/** 
 * 自定义切换按钮
 * @ClassName: MyTab
 */
public class MyTab extends LinearLayout {

	private TextView tab1;

	private TextView tab2;

	/**
	 * Starts at 1, so initView always shows the first tab as selected when the view is created.
	 */
	private int flage=1;

	

	private MyTabChangeListener myTabChangeListener; 
	
	

	public MyTabChangeListener getMyTabChangeListener() {
		return myTabChangeListener;
	}

	public void setMyTabChangeListener(MyTabChangeListener myTabChangeListener) {
		this.myTabChangeListener = myTabChangeListener;
	}
	
	

	public MyTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	public MyTab(Context context) {
		super(context);
		
		initView(context);
	}
	
	/**
	 * 
	 * description: inflate the two tabs and set their click listeners
	 * @param context
	 */
	private void initView(Context context) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.my_tab, this);
		
		tab1 = (TextView) view.findViewById(R.id.tab1);
		
		tab2 = (TextView) view.findViewById(R.id.tab2);
		
		
		if(flage == 1){
			
			tab1Selected();
			
		}else{
			
			tab2Selected();
		}
		
		tab1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NBSEventTrace.onClickEvent(v);
				
				if(flage != 1){
					// The listener runs before tab1Selected, so inside onTabChange flage still
					// holds the old tab.
					if(null != myTabChangeListener){
						myTabChangeListener.onTabChange(1);
					}
					tab1Selected();
				
				}

			}
		});
		tab2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				NBSEventTrace.onClickEvent(v);
				
				if(flage != 2){
					if(null != myTabChangeListener){
						myTabChangeListener.onTabChange(2);
					}
					tab2Selected();
				}
				
			}
		});

	}
	
	private void tab1Selected(){
		
		flage = 1;
		tab1.setBackgroundResource(R.drawable.tab_left_p);
		tab2.setBackgroundResource(R.drawable.tab_right_n);
		
		tab1.setTextColor(getResources().getColor(R.color.white));
		tab2.setTextColor(getResources().getColor(R.color.c_0890ce));
	}
	
	private void tab2Selected(){
		flage = 2;
		tab1.setBackgroundResource(R.drawable.tab_left_n);
		tab2.setBackgroundResource(R.drawable.tab_right_p);
		
		tab1.setTextColor(getResources().getColor(R.color.c_0890ce));
		tab2.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * @param one true selects the first tab, false the second
	 */
	public void updateTabState(boolean one) {

		try {

			if(one){
				tab1Selected();
			}else{
				tab2Selected();
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	public interface MyTabChangeListener{
		
		void onTabChange(int i);
		
	}
		

}
