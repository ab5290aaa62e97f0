/*
 * Stores the settings a dialog is built from: title, content, content height, a cancel flag, left,
 * center and right button labels, a button layout choice and one listener for clicks and keys. It
 * only holds values and never checks that the labels match the chosen layout.
 */
package cn.com.elneza.mobile.platform.engine.ui.bean;

import android.view.KeyEvent;
import android.view.View;

import cn.com.elneza.mobile.platform.engine.script.utils.DisplayUtils;

public class DialogWidgetBean {
	private String title;
	private String content;
	/**
	 * Starts true, so a dialog set up without calling setCancel is cancellable.
	 */
	private boolean cancel = true;
	/**
	 * Holds the value after dpTopx conversion, not the caller's argument, and stays 0 until
	 * setContentHeight runs.
	 */
	private int contentHeight;
	private String leftButtonString;
	private String centerButtonString;
	private String rightButtonString;
	private DialogButtonClickListener dialogButtonClickListener;
	public enum ButtonConstEnum{
		noneButton,oneButton,towButton,threeButton
	}
	/**
	 * Stays towButton unless setButtonConstEnum is called.
	 */
	private ButtonConstEnum buttonConstEnum = ButtonConstEnum.towButton;
	
	public ButtonConstEnum getButtonConstEnum() {
		return buttonConstEnum;
	}
	public void setButtonConstEnum(ButtonConstEnum buttonConstEnum) {
		this.buttonConstEnum = buttonConstEnum;
	}
	public int getContentHeight() {
		return contentHeight;
	}
	
	/**
	 * Stores the result of DisplayUtils.dpTopx rather than the argument, so passing
	 * getContentHeight() back in converts the value a second time.
	 */
	public void setContentHeight(int contentHeight) {
		this.contentHeight = DisplayUtils.dpTopx(contentHeight);
	}
	
	
	public boolean isCancel(){
        return cancel;
    }
    
    public void setCancel(boolean cancel){
        this.cancel = cancel;
    }
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLeftButtonString() {
		return leftButtonString;
	}
	public void setLeftButtonString(String leftButtonString) {
		this.leftButtonString = leftButtonString;
	}
	public String getRightButtonString() {
		return rightButtonString;
	}
	public void setRightButtonString(String rightButtonString) {
		this.rightButtonString = rightButtonString;
	}
	public DialogButtonClickListener getDialogButtonClickListener() {
		return dialogButtonClickListener;
	}
	public void setDialogButtonClickListener(DialogButtonClickListener dialogButtonClickListener) {
		this.dialogButtonClickListener = dialogButtonClickListener;
	}
	
	public String getCenterButtonString() {
		return centerButtonString;
	}
	public void setCenterButtonString(String centerButtonString) {
		this.centerButtonString = centerButtonString;
	}
	
	/**
	 * An implementer must supply all four callbacks, even for buttons the chosen layout does not
	 * show.
	 */
	public interface DialogButtonClickListener{
		public void dialogLeftClick(View view);
		public void dialogRightClick(View view);
		public void dialogCenterClick(View view);
		public void onKeyListener(int keyCode, KeyEvent event);
	}
}
