/*
 * Two-state toggle built from the switch_widge layout: a background that swaps between the
 * open_green and close_gray drawables, and a knob image slid by a TranslateAnimation that stays
 * applied after it ends. setOn stores the state and posts updataView so the slide runs once the
 * views have a width. A click toggles the state only in auto mode, and in every case notifies the
 * listener 100 ms later with the view id and the current state.
 */
package cn.com.elneza.mobile.platform.engine.ui.activity.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class Switch extends LinearLayout
{
	  private boolean isOn = false;  
	  private LayoutInflater inflater;   
	  private LinearLayout layout;
	  private ImageView switchBtn;  
	  /**
	   * When false, a tap neither changes isOn nor animates; the listener still fires with the
	   * unchanged state, so the owner decides and calls setOn.
	   */
	  private boolean isAutoChange = false;
	  /**
	   * Slide distance, recomputed on every open and close from the current widths.
	   */
	  private int with;
	  
	  public Switch(Context context, AttributeSet attrs) {  
	        super(context, attrs);  
	        init(context);
	    } 
	  
	  public Switch(Context context) {  
	        super(context);  
	        init(context);
	    } 
	  
	  /**
	   * 设置自动模式
	   */
	  public void setAutoChange()
	  {
		  isAutoChange = true;
	  }
	  
	  public boolean isOn() {  
	        return isOn;  
	    }  
	  
	  public void setOn(boolean isOn) { 
		  this.isOn = isOn;
		  // Posting defers the animation until after the pending layout pass; before layout,
		  // getWidth returns 0 and the knob would slide 0 px.
		  this.post( new Runnable() { 
	            @Override 
	            public void run() {
	            	updataView();
	            } 
	        });  
	    }
	  
	  public void init(Context context) { 
		  inflater = LayoutInflater.from(context);  
	      View view = inflater.inflate(R.layout.switch_widge, Switch.this,true);  
	  
	      layout = (LinearLayout) view.findViewById(R.id.Layout1);  
	      switchBtn = (ImageView) view.findViewById(R.id.switch_btn); 
	        
	      layout.setOnClickListener(new android.view.View.OnClickListener() {  
	         
	            @Override  
	            public void onClick(View v) {
	            	NBSEventTrace.onClickEvent(v);
	            	if (isAutoChange)
	            	{
	                    if (isOn)  
	                        close(100);  
	                    else  
	                        open(100);
	                	// Flipped after the animation is chosen, so the old state picks the
	                	// direction: off gives open(100) and then isOn becomes true.
	                	isOn = !isOn;
	            	}
	            	
	            	// The 100 ms delay matches the tap animation, and the listener reads isOn
	            	// after the flip.
	            	Switch.this.postDelayed(new Runnable() { 
	        	           @Override 
	        	           public void run() {  
	        	        	   if (switchChangeListener != null)
	        	        	   {
	        	        		   switchChangeListener.stateChange(getId(),isOn);
	        	        	   }
	        	           } 
	        	     }, 100); 
	            	
	            } 
	        }); 
	  }
	  
	  public interface SwitchChangeListener {
		  public void stateChange(int id, boolean isOpen);
	  }
	  
	  private SwitchChangeListener switchChangeListener;
	  
	  public void setSwitchChangeListener(SwitchChangeListener switchChangeListener)
	  {
		  this.switchChangeListener = switchChangeListener;
	  }
	  
	  public void updataView()
	  {
		    if (isOn)  
		       open(200);  
		    else  
		       close(200);  
	  }
	  
	  public void open(int time)
	  {
		 // Example: with a 100 px layout and a 40 px knob, open slides from 0 to 62 px while close
		 // starts from 60 px.
		 with = layout.getWidth() + 2 - switchBtn.getWidth();
		 Animation mTranslateAnimation  = new TranslateAnimation(0.0f, with, 
	             0.0f, 0.0f);
		 mTranslateAnimation.setDuration(time); 
		 // Keeps the knob at its end position, because the animation does not move the view
		 // itself.
		 mTranslateAnimation.setFillAfter(true);
		 layout.setBackgroundResource(R.drawable.open_green);
		 switchBtn.startAnimation(mTranslateAnimation);
	  }
	  
	  public void close(int time)
	  {
		 with = layout.getWidth() - switchBtn.getWidth();
		 Animation mTranslateAnimation  = new TranslateAnimation(with,0.0f,
		                0.0f, 0.0f);
		 mTranslateAnimation.setDuration(time); 
		 mTranslateAnimation.setFillAfter(true);
		 layout.setBackgroundResource(R.drawable.close_gray);
		switchBtn.startAnimation(mTranslateAnimation);
	  }

}
