package cn.com.elneza.mobile.platform.engine.script;

/**  
* 表达式类型
*/
public enum ExpressionType {
    /**
     * 点击事件
     */
    onClick,
    /**
     * 初始化事件
     */
    init,
    /**
     * 下拉列表选中事件
     */
    onItemSelected,
    
    /**
     * 文本改变事件
     */
    onChanged
}
