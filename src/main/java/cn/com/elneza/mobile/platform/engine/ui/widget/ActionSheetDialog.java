/*
 * Bottom-anchored action sheet dialog with gallery, camera and cancel choices. The constructor
 * builds the content view, pins the window to the bottom edge and wires the three text views to
 * onClick. onClick reports the choice as an int code to the registered OnActionSheetClickListener
 * and then dismisses the dialog. Errors during setup and clicks are printed and swallowed, so a
 * failed lookup leaves the dialog shown without some of its wiring.
 */
package cn.com.elneza.mobile.platform.engine.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.brivavex.e.store.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ActionSheetDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Optional; when it is null, clicks still dismiss the dialog but report nothing.
	 */
	private OnActionSheetClickListener listener ;/* 监听器 */
	private View layoutView ;    /* 布局view */
	private View galleryView ;   /* 相册view */
	private View cameraView ;    /* 相机view */
	private View cancelView ;    /* 取消按钮view */
	
	public ActionSheetDialog(Context context)
	{
		super(context, R.style.ActionSheetStyles) ;	
		
		initWedgits() ;
	}
    
    /**
     * 功能：初始化控件
     */
	private void initWedgits()
	{
		try
		{
            // The display width becomes the content's minimum width, so the sheet stretches across
            // the screen regardless of how wide its text views are.
            int width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth() ;
            
            View actionSheetView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_actionsheet, null);
            actionSheetView.setMinimumWidth(width) ;
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT) ;
            
			galleryView = actionSheetView.findViewById(R.id.action_sheet_gallery_textview) ;
			cameraView = actionSheetView.findViewById(R.id.action_sheet_camera_textview) ;
			cancelView = actionSheetView.findViewById(R.id.action_sheet_cancel_textview) ;
			layoutView = actionSheetView.findViewById(R.id.dialog_action_sheet_layout) ;
			// Drawable alpha runs from 0 to 255, so 229 leaves the sheet background slightly
			// translucent.
			layoutView.getBackground().setAlpha(229);
			WindowManager.LayoutParams wmlp = this.getWindow()
					.getAttributes();
			// BOTTOM gravity, pushed through onWindowAttributesChanged, makes the dialog window
			// sit against the lower screen edge.
			wmlp.gravity = Gravity.BOTTOM;
			this.onWindowAttributesChanged(wmlp);
			// Together with the next line: the back key cancels the sheet, but taps outside it do
			// not.
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(false);
			this.addContentView(actionSheetView, params);
            this.addListeners() ;
		}
		catch(Exception e)
		{
			e.printStackTrace() ;
		}
	}
	
	/**
	 * 功能：添加监听器
	 */
	private void addListeners()
	{
		try
		{
			galleryView.setOnClickListener(this) ;
			cameraView.setOnClickListener(this) ;
			cancelView.setOnClickListener(this) ;
		}
		catch(Exception e)
		{
			e.printStackTrace() ;
		}
	}

	/**
	 * 功能：点击触发事件
	 */
	@Override
	public void onClick(View view)
	{
		NBSEventTrace.onClickEvent(view);
		try
		{
            // Codes sent to the listener are 0 for gallery, 1 for camera and 2 for cancel. The
            // listener runs before dismissal, and dismiss is skipped when the dialog is already
            // hidden.
            switch(view.getId())
            {
                case R.id.action_sheet_gallery_textview:
                	if(listener != null)
                	{
                		listener.onClick(0) ;
                	}
                	if(isShowing())
                	{
                		dismiss() ;
                	}
                	break ;

                case R.id.action_sheet_camera_textview:
                    if(listener != null)
                    {
                        listener.onClick(1) ;
                    }
                    if(isShowing())
                    {
                        dismiss() ;
                    }
                    break ;

				case R.id.action_sheet_cancel_textview:
					if(listener != null)
					{
						listener.onClick(2) ;
					}
					if(isShowing())
					{
						dismiss() ;
					}
					break ;

				default:
					break ;
            }
		}
		catch(Exception e)
		{
			e.printStackTrace() ;
		}
	}
	
	/**
	 * 功能：设置监听器
	 * 
	 * @param listener
	 */
	public void setOnActionSheetClickListener(OnActionSheetClickListener listener)
	{
		this.listener = listener ;
	}

    /**
     * Receives which as 0, 1 or 2, following the mapping in onClick.
     */
    public static interface OnActionSheetClickListener
    {
        public void onClick(int which) ;
    }
}
