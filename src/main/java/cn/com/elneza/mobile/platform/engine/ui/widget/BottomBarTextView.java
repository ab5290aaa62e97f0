/*
 * Bottom navigation tab that also coordinates its sibling tabs. Each tab keeps a map of all
 * registered tabs, its own slot index (position), the index it holds as selected (currentPosition)
 * and a cursor ImageView. A click either opens LoginActivity or calls tabChange. tabChange greys
 * every registered tab, highlights this one, slides the cursor from the previous tab's left edge
 * to this tab's, and notifies the BottomBarClickListener. setPosition, addBottomBarTextView and
 * setImageCursor must run before any click, since tabChange and moveCursor read their results.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elneza.mobile.platform.engine.script.settings.DataStoreManager;
import cn.brivavex.e.store.R;
import cn.brivavex.e.store.activity.LoginActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 底部导航栏组件
 */
public class BottomBarTextView extends TextView implements View.OnClickListener{

	private BottomBarClickListener bottomBarClickListener;
	private Context context;
	/**
	 * LinkedHashMap keeps insertion order, so tabs are reset in the order they were added. Keys
	 * are tab indices, which tabChange looks up through currentPosition.
	 */
	private Map<Integer, BottomBarTextView> bottomBarTextViews;
	/**
	 * Five unselected icons indexed by tab position, paired slot for slot with selectDrawable.
	 * Positions outside 0 to 4 throw in setPosition and tabChange.
	 */
	private Drawable[] defalutDrawables;
	private Drawable defalutDrawable;
	private Drawable[] selectDrawable;
	private ViewPager vPager;
	public void setvPager(ViewPager vPager) {
		this.vPager = vPager;
	}

	private ImageView imageCursor;
	private int position;
	/**
	 * X offset the next cursor animation starts from, taken from a tab's getLeft().
	 */
	private int cursorPosition;
	private int currentPosition;

	public BottomBarTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BottomBarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BottomBarTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		bottomBarTextViews = new LinkedHashMap<Integer, BottomBarTextView>();
		defalutDrawables = new Drawable[5];
		defalutDrawables[0] = getResources().getDrawable(R.drawable.bottom_navtab_icon_t1);
		defalutDrawables[1] = getResources().getDrawable(R.drawable.bottom_navtab_icon_t3);
		defalutDrawables[2] = getResources().getDrawable(R.drawable.icon_wallet);
		defalutDrawables[3] = getResources().getDrawable(R.drawable.bottom_navtab_icon_t2);
		defalutDrawables[4] = getResources().getDrawable(R.drawable.bottom_navtab_icon_t4);
		selectDrawable = new Drawable[5];
		selectDrawable[0] = getResources().getDrawable(R.drawable.bottom_navtab_icon_p1);
		selectDrawable[1] = getResources().getDrawable(R.drawable.bottom_navtab_icon_p3);
		selectDrawable[2] = getResources().getDrawable(R.drawable.icon_wallet_v);
		selectDrawable[3] = getResources().getDrawable(R.drawable.bottom_navtab_icon_p2);
		selectDrawable[4] = getResources().getDrawable(R.drawable.bottom_navtab_icon_p4);
		setOnClickListener(this);
	}

	public void addBottomBarTextView(int viewPosition,BottomBarTextView bottomBarTextView){
		bottomBarTextViews.put(viewPosition, bottomBarTextView);
	}

	public void setImageCursor(ImageView cursor){
		this.imageCursor = cursor;
	}

	public void setPosition(int position){
		this.defalutDrawable = defalutDrawables[position];
		this.position = position;
	}

	public void setCurrentPosition(int currentPosition){
		this.currentPosition = currentPosition;
	}

	public void setDefaultDrawable(){
		setCompoundDrawablesWithIntrinsicBounds(null, defalutDrawable, null, null);
	}

	public void tabChange(int index) {
		// Clicking the already-selected tab does nothing, and the listener is not called.
		if(index != currentPosition){
			int previousPosition = currentPosition;
			Set<Integer> keySet = bottomBarTextViews.keySet();
			for (Integer key : keySet) {
				BottomBarTextView bottomBarTextView = bottomBarTextViews.get(key);
				bottomBarTextView.setDefaultDrawable();
				// Every registered tab gets the new index, so whichever tab is clicked next
				// compares against the same selection.
				bottomBarTextView.setCurrentPosition(index);
				bottomBarTextView.setCursorPosition(bottomBarTextViews.get(currentPosition).getLeft());
				bottomBarTextView.setTextColor(context.getResources().getColor(R.color.c_888888));
			}
			// Reads the previous tab's left edge, using the position saved before the loop. This edge
			// is where the cursor animation starts.
			setCursorPosition(bottomBarTextViews.get(previousPosition).getLeft());
			// index picks the highlight icon while the listener receives position. onClick passes
			// position, so both agree on that path.
			setCompoundDrawablesWithIntrinsicBounds(null, selectDrawable[index], null, null);
			setTextColor(context.getResources().getColor(R.color.c_5ca2f6));
			moveCursor();
			currentPosition = index;
			if(bottomBarClickListener != null){
				bottomBarClickListener.bottomBarChanage(position);
			}
		}
	}

	private void moveCursor(){
		int lastCursorPosition = this.getLeft();
		// Offsets are relative to the cursor's laid-out spot. If the previous tab's left is 0 and
		// this tab's left is 240, the cursor slides from 0 to 240 over 300 ms. setFillAfter holds
		// it at 240, because the animation does not move the view's layout.
		Animation animation = new TranslateAnimation(cursorPosition, lastCursorPosition, 0f, 0f);
		animation.setFillAfter(true);
		animation.setDuration(300);
		// imageCursor must have been set via setImageCursor; otherwise this throws
		// NullPointerException.
		imageCursor.startAnimation(animation);
	}

	public void setCursorPosition(int cursorPosition){
		this.cursorPosition = cursorPosition;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);

		// When getDataFromPerference yields "1" (also the default passed here) and this is not tab
		// 0, LoginActivity opens instead of switching tabs.
		if("1".equals(DataStoreManager.getInstance().getDataFromPerference("usertype", "1")) && position != 0){
			context.startActivity(new Intent(context, LoginActivity.class));
		}else{
			tabChange(position);
		}
	}

	public void setBottomBarClickListener(
			BottomBarClickListener bottomBarClickListener) {
		this.bottomBarClickListener = bottomBarClickListener;
	}

	public interface BottomBarClickListener{
		public void bottomBarChanage(int position);
	}

}
