/*
 * Turns a show script element into an openView method call. toBean tags the bean with that method
 * type, reads the file, finish and animation attributes from the node's attribute map, and then
 * parses the nested callback. Getters expose the parsed values to the code that performs the view
 * change.
 */
package cn.com.elneza.mobile.platform.engine.script.method.bean;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.animation.AnimationType;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * <pre>
 * <show file=对应view file finish=是否覆盖 animationIn=进入动画 animationOut=退出动画>
 * 	<callback>此部分内容为关闭后回调js内容</callback>
 * </show>
 * </pre>
 */
public class ShowViewBean extends BaseBean {

	private AnimationType animationIn;
	private AnimationType animationOut;
	private String file;
	/**
	 * Starts as false; toBean always overwrites it with the converted finish attribute.
	 */
	private boolean finish = false;//是否 覆盖当前View 显示某View

	public AnimationType getAnimationOut() {
		return animationOut;
	}

	// 参数暂未使用，固定为从右向左退出动画
	public void setAnimationOut(String animation) {
		this.animationOut = AnimationType.TranslateRightToLeft_OUT;
	}

	public AnimationType getAnimationIn() {
		return animationIn;
	}

	// 参数暂未使用，固定为从右向左进入动画
	public void setAnimationIn(String animation) {
		this.animationIn = AnimationType.TranslateRightToLeft_IN;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	@Override
	public void toBean(Node node) {
		setMethodName(ExpressionToMethodType.openView);
		Map<String, String> map = parserAttribute(node);
		// A missing file attribute leaves file null, because Map.get returns null for an absent
		// key.
		setFile(map.get("file"));
		setFinish(ModelUtils.StringConverToBoolean(map.get("finish")));//对view的跳转 默认不覆盖
		setAnimationOut(map.get("animationOut"));
		setAnimationIn(map.get("animationIn"));
		parserCallBack(node);
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}
}
