package cn.brivavex.e.store.activity;

import android.view.View;

/**
 * Dialog contract: subclasses build the dialog view in initView and also receive its clicks.
 */
public abstract class AbstractInitDialog implements View.OnClickListener {

    /**
     * 初始化dialog
     * @param v
     */
    public abstract void initView(View v);
    
    /**
     * dialog 是否取消
     * @return true 取消，false 不取消
     */
    public abstract boolean isCancel();
}
