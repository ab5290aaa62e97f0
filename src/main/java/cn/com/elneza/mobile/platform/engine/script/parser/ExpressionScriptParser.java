/*
 * Reads an XML script file into a map from each Expression element's id to an ExpressionScript
 * holding an ordered list of ActionBean wrappers. parser builds a DOM and hands each top-level
 * node that has children to parserChildNodeRoot. That method starts a fresh script and action list
 * for every "Expression" child, and parserChildNode then matches each of that element's children
 * by name against ExpressionToMethodType constants. On a match it calls an add method that builds
 * the corresponding bean from the element. The fields script and actionBean are shared working
 * state: the dispatcher creates actionBean, the add method fills it through setAction, and the
 * dispatcher appends it to the current script's list, so the add methods depend on being called
 * from inside that loop. A parse failure is reported by a toast and a log entry rather than
 * thrown.
 */
package cn.com.elneza.mobile.platform.engine.script.parser;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import cn.com.elneza.mobile.platform.engine.script.ExpressionToMethodType;
import cn.com.elneza.mobile.platform.engine.script.bean.ActionBean;
import cn.com.elneza.mobile.platform.engine.script.bean.ExpressionScript;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ActivityJumpBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.BackPressBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CallPhoneBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ChecksBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ComputeBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlHintBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlVisibleBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.CtrlVisibleChange;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DBBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DBResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.DialogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.EnableBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.EvaluateBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ForBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.GetBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.GoToExpressionBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.JsonResultBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayCommonBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.PayViewBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ProgressDiaglogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ReleaseBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestBussnisBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.RequestStreamBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ScrollBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.SetStyleBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.SetupBarBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ShowTimeOutDialogBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ShowViewBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.SplitBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.TabBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.TimerProgressBean;
import cn.com.elneza.mobile.platform.engine.script.method.bean.ToastBean;
import cn.com.elneza.mobile.platform.engine.script.utils.LogUtils;
import cn.com.elneza.mobile.platform.engine.script.utils.ModelUtils;
import cn.brivavex.e.store.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 描述： 解析定义的expression节点
 *
 */
public class ExpressionScriptParser {
	/**
	 * Wrapper for the child element being dispatched right now; parserChildNode replaces it on
	 * every child, and whichever add method runs stores its bean in it.
	 */
	private ActionBean actionBean=null;
	/**
	 * Action list of the Expression element being parsed; it is the same list object attached to
	 * script, so additions through script.getListAction() land here.
	 */
	private List<ActionBean> listActionBean=null;
	/**
	 * Script being filled for the current Expression element; it stays null until the first
	 * Expression element is met.
	 */
	private ExpressionScript script=null;
	/**
	 * Accumulated result keyed by Expression id; it is created once in the constructor and never
	 * cleared, so repeated parser calls on one instance add to the same map.
	 */
	private Map<String,ExpressionScript> mapScriptActionBean;
	/**
	 * Passed to every bean through setAppid except CtrlVisibleChange, and used as the prefix of
	 * the error message.
	 */
	private String appid;
	/**
	 * Used for the string resources in the error message and for showing the error toast.
	 */
	private Context context;
	/**
	 * 构造方法
	 * @param appid
	 * @param context
	 */
	public ExpressionScriptParser(String appid,Context context) {
		this.context=context;
		this.appid=appid;
		this.script=null;
		this.actionBean=null;
		this.listActionBean=null;
		// The result map is the only field given a non-null value here; the per-Expression working
		// fields are created during parsing.
		this.mapScriptActionBean=new HashMap<String, ExpressionScript>();
	}
	/**
	 * 语法分析
	 * @param path
	 * @return
	 */
	public Map<String,ExpressionScript> parser(String path) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		File file=new File(path);
		try {
			// Whitespace text nodes need no special handling later, because a text node's name
			// matches no branch in parserChildNode and is skipped there.
			factory.setIgnoringElementContentWhitespace(true);
			// If the parser implementation rejects these features, the exception is swallowed and
			// parsing continues with the factory defaults.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// 解析器不支持这些特性时按原方式解析
			}
			DocumentBuilder db = factory.newDocumentBuilder();
			// Reading or syntax errors surface here as exceptions and jump to the catch block,
			// before any Expression has been stored.
			Document document = db.parse(file);
			// The document's children are the root element plus any top-level comments or
			// processing instructions; only nodes with children are scanned, so in practice the
			// root element's children are searched for Expression elements.
			NodeList nl = document.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Node node = nl.item(i);
				if (node.hasChildNodes()) {
					parserChildNodeRoot(node);
				}
			}
		}catch (Exception e) {
			// The message is built as appid, app name, a space, the file name, a colon and the
			// error phrase; String.valueOf turns a null appid into the text "null" instead of
			// failing.
			final String erroString=new StringBuilder(String.valueOf(appid)+context.getResources().getString(R.string.appName)+" ").append(file.getName()).append(":").append(context.getResources().getString(R.string.phraseError)).toString();
			// A Toast needs a thread with a Looper, so a new thread prepares one and loops; this
			// lets the error be shown whatever thread parser was called on.
			new Thread(){
				public void run() {
					Looper.prepare();
					Toast.makeText(context, erroString, Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}.start();
			e.printStackTrace();
			LogUtils.error(erroString);
		}
		// On success with no Expression elements this is an empty map; if an exception is thrown
		// part-way through the Expression elements, it holds the entries stored before the
		// failure.
		return mapScriptActionBean;
	}
	/**
	 * 解析根节点
	 * @param node
	 */
	private void parserChildNodeRoot(Node node) {
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node nod = nl.item(i);
			// The match is exact and case-sensitive; any other child, including whitespace text,
			// is ignored.
			if (nod.getNodeName().equals("Expression")) {
				script=new ExpressionScript();
				// The list is created and attached to the script before the children are parsed,
				// because the dispatcher adds actions through script.getListAction().
				listActionBean=new ArrayList<ActionBean>();
				script.setId((String)ModelUtils.parserAttribute(nod).get("id"));
				script.setListAction(listActionBean);
				parserChildNode(nod);
				// The script is stored only after all its actions are parsed; a later Expression
				// with the same id replaces the earlier one in the HashMap.
				mapScriptActionBean.put(script.getId(), script);
			}
		}
	}
	/**
	 * 解析子节点
	 * @param node
	 */
	private void parserChildNode(Node node) {
		NodeList nl = node.getChildNodes();
		for (int j = 0; j < nl.getLength(); j++) {
			Node subNode = nl.item(j);
			String name=subNode.getNodeName();
			// A new wrapper is made for every child, even text or unknown elements; it is kept
			// only when a branch matches, so unmatched children leave nothing in the list.
			actionBean=new ActionBean();
			// Actions are appended in document order, for example a toast element followed by a
			// request element gives a list of [toast action, request action]; each wrapper is
			// added only after its add method returns, so an exception in toBean leaves that child
			// out.
			if (name.equals(ExpressionToMethodType.visible.toString())) {
				addCtrlVisibleBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.set.toString())) {
				addCtrlValueBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.hint.toString())) {
				addCtrlHintBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.openView.toString())) {
				addShowViewBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.toast.toString())) {
				addToastBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.dialog.toString())) {
				addDialogBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.request.toString())) {
				addRequestBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.setupBar.toString())) {
				addSetupBarBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.visible_change.toString())){
				addCtrlVisibleChangeBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.back.toString())) {
				addBackPressBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.callPhone.toString())) {
				addCallPhoneBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.checks.toString())) {
				addCheckBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.activity.toString())) {
				addActivityJump(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.ProgressDialog.toString())) {
				addProgressDialog(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.go.toString())) {
				addGoBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.enable.toString())){
				addEnableBean(subNode);
				script.getListAction().add(actionBean);
			} else if (name.equals(ExpressionToMethodType.db.toString())){
				addDBBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.dbResult.toString())){
				addDBResultBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.release.toString())){
				addReleaseBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.result.toString())){
				addResultParserBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.tab.toString())){
				addTabBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.setStyle.toString())){
				// setStyleBean, setSplitBean, computeBean, payBean, requestBussnisBean and
				// requestStreamBean are private builder methods like the add methods, not setters
				// on this class.
				setStyleBean(subNode);
				script.getListAction().add(actionBean);
			}  else  if (name.equals(ExpressionToMethodType.split.toString())){
				setSplitBean(subNode);
				script.getListAction().add(actionBean);
			}  else  if (name.equals(ExpressionToMethodType.compute.toString())){
				computeBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.pay.toString())){
				payBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.requestOperator.toString())){
				requestBussnisBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.requestStream.toString())){
				requestStreamBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.timerProgress.toString())){
				addTimerProgressBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.scroll.toString())){
				addScrollBean(subNode);
				script.getListAction().add(actionBean);
			}  else  if (name.equals(ExpressionToMethodType.fors.toString())){
				addForBean(subNode);
				script.getListAction().add(actionBean);
			}  else  if (name.equals(ExpressionToMethodType.payCommon.toString())){
				addPayCommonBean(subNode);
				script.getListAction().add(actionBean);
			}  else  if (name.equals(ExpressionToMethodType.get.toString())){
				addGetBean(subNode);
				script.getListAction().add(actionBean);
			}  else  if (name.equals(ExpressionToMethodType.openPayView.toString())){
				addPayViewBean(subNode);
				script.getListAction().add(actionBean);
			} else  if (name.equals(ExpressionToMethodType.showTimeOutDialog.toString())){
				addShowTimeOutDialogBean(subNode);
				script.getListAction().add(actionBean);
			}
		}
	}
	/**
	 * 加载超时提示对话框
	 * @param subNode
	 */
	private void addShowTimeOutDialogBean(Node subNode) {
		// Each builder follows the same order: create the bean, give it the appid, let toBean read
		// the element's attributes and children, then store it in the shared actionBean.
		ShowTimeOutDialogBean showTimeOutDialogBean=new ShowTimeOutDialogBean();
		showTimeOutDialogBean.setAppid(appid);
		showTimeOutDialogBean.toBean(subNode);
		actionBean.setAction(showTimeOutDialogBean);
	}
	/**
	 * 加载PayViewBean
	 * @param subNode
	 */
	private void addPayViewBean(Node subNode) {
		// The appid is set before toBean runs, so it is already present on the bean while the
		// element is read.
		PayViewBean payViewBean =new PayViewBean();
		payViewBean.setAppid(appid);
		payViewBean.toBean(subNode);
		actionBean.setAction(payViewBean);
	}
	/**
	 * 获取数据
	 * @param subNode
	 */
	private void addGetBean(Node subNode) {
		GetBean getBean=new GetBean();
		getBean.setAppid(appid);
		getBean.toBean(subNode);
		actionBean.setAction(getBean);
	}
	/**
	 * 加载PayCommonBean
	 * @param subNode
	 */
	private void addPayCommonBean(Node subNode) {
		PayCommonBean payCommonBean=new PayCommonBean();
		payCommonBean.setAppid(appid);
		payCommonBean.toBean(subNode);
		actionBean.setAction(payCommonBean);
	}
	/**
	 * for语句执行
	 * @param subNode
	 */
	private void addForBean(Node subNode) {
		// The element's nested content is read by ForBean.toBean itself; this parser does not
		// descend into it.
		ForBean forBean=new ForBean();
		forBean.setAppid(appid);
		forBean.toBean(subNode);
		actionBean.setAction(forBean);
	}
	/**
	 * 加载scroll滚动视图
	 * @param subNode
	 */
	private void addScrollBean(Node subNode) {
		ScrollBean scrollBean=new ScrollBean();
		scrollBean.setAppid(appid);
		scrollBean.toBean(subNode);
		actionBean.setAction(scrollBean);
	}
	/**
	 * 加载时间进度条
	 * @param subNode
	 */
	private void addTimerProgressBean(Node subNode) {
		TimerProgressBean timerProgressBean=new TimerProgressBean();
		timerProgressBean.setAppid(appid);
		timerProgressBean.toBean(subNode);
		actionBean.setAction(timerProgressBean);
	}
	/**
	 * 加载requestStream
	 * @param subNode
	 */
	private void requestStreamBean(Node subNode) {
		RequestStreamBean requestStreamBean=new RequestStreamBean();
		requestStreamBean.setAppid(appid);
		requestStreamBean.toBean(subNode);
		actionBean.setAction(requestStreamBean);
	}
	/**
	 * 加载请求运营的表达式
	 * @param subNode
	 */
	private void requestBussnisBean(Node subNode) {
		// This builder handles requestOperator elements; the mapping from element name to builder
		// lives only in the dispatcher's branches.
		RequestBussnisBean requestBB=new RequestBussnisBean();
		requestBB.setAppid(appid);
		requestBB.toBean(subNode);
		actionBean.setAction(requestBB);
	}
	/**
	 * 支付接口
	 * @param subNode
	 */
	private void payBean(Node subNode) {
		PayBean payBean=new PayBean();
		payBean.setAppid(appid);
		payBean.toBean(subNode);
		actionBean.setAction(payBean);
	}
	/**
	 * 加载Compute计算类
	 * @param subNode
	 */
	private void computeBean(Node subNode) {
		ComputeBean computeBean =new ComputeBean();
		computeBean.setAppid(appid);
		computeBean.toBean(subNode);
		actionBean.setAction(computeBean);
	}
	/**
	 * 加载split
	 * @param subNode
	 */
	private void setSplitBean(Node subNode) {
		SplitBean splitBean =new SplitBean();
		splitBean.setAppid(appid);
		splitBean.toBean(subNode);
		actionBean.setAction(splitBean);
	}
	/**
	 * 加载tab
	 * @param subNode
	 */
	private void addTabBean(Node subNode) {
		TabBean tabBean=new TabBean();
		tabBean.setAppid(appid);
		tabBean.toBean(subNode);
		actionBean.setAction(tabBean);
	}
	/**
	 * 加载SetStyleBean
	 * @param subNode
	 */
	private void setStyleBean(Node subNode) {
		SetStyleBean setBackground =new SetStyleBean();
		setBackground.setAppid(appid);
		setBackground.toBean(subNode);
		actionBean.setAction(setBackground);
	}
	/**
	 * 加载JsonResultBean
	 * @param subNode
	 */
	private void addResultParserBean(Node subNode) {
		// The result element name maps to JsonResultBean here, while dbResult has its own
		// DBResultBean builder.
		JsonResultBean rpb=new JsonResultBean();
		rpb.setAppid(appid);
		rpb.toBean(subNode);
		actionBean.setAction(rpb);
	}
	/**
	 * 加载ReleaseBean
	 * @param subNode
	 */
	private void addReleaseBean(Node subNode) {
		ReleaseBean releaseBean =new ReleaseBean();
		releaseBean.setAppid(appid);
		releaseBean.toBean(subNode);
		actionBean.setAction(releaseBean);
	}
	/**
	 * 加载DBResultBean
	 * @param subNode
	 */
	private void addDBResultBean(Node subNode) {
		DBResultBean resultBean=new DBResultBean();
		resultBean.setAppid(appid);
		resultBean.toBean(subNode);
		actionBean.setAction(resultBean);
	}
	
	/**
	 * 加载DBBean
	 * @param subNode
	 */
	private void addDBBean(Node subNode) {
		DBBean dbBean=new DBBean();
		dbBean.setAppid(appid);
		dbBean.toBean(subNode);
		actionBean.setAction(dbBean);
	}
	/**
	 * 加载EnableBean
	 * @param subNode
	 */
	private void addEnableBean(Node subNode) {
		EnableBean enableBean=new EnableBean();
		enableBean.setAppid(appid);
		enableBean.toBean(subNode);
		actionBean.setAction(enableBean);
	}
	/**
	 * 加载GoToExpression
	 * @param node
	 */
	public void addGoBean(Node node) {
		// Public, but it still writes into the shared actionBean, so it works as intended only
		// while parserChildNode has just created a wrapper; before any parsing that field is null
		// and setAction would throw a NullPointerException.
		GoToExpressionBean goBean = new GoToExpressionBean();
		goBean.setAppid(appid);
		goBean.toBean(node);
		actionBean.setAction(goBean);
	}
	/**
	 * 加载进度条对话框
	 * @param node
	 */
	public void addProgressDialog(Node node) {
		// Like addGoBean, this is public and depends on the wrapper prepared by the dispatcher
		// loop.
		ProgressDiaglogBean progressDiaglogBean = new ProgressDiaglogBean();
		progressDiaglogBean.setAppid(appid);
		progressDiaglogBean.toBean(node);
		actionBean.setAction(progressDiaglogBean);
	}
	/**
	 * 加载Activity
	 * @param subNode
	 */
	private void addActivityJump(Node subNode) {
		ActivityJumpBean jump = new ActivityJumpBean();
		jump.setAppid(appid);
		jump.toBean(subNode);
		actionBean.setAction(jump);
	}
	/**
	 * 加载CheckBean
	 * @param subNode
	 */
	private void addCheckBean(Node subNode) {
		ChecksBean bean = new ChecksBean();
		bean.setAppid(appid);
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}
	/**
	 * 加载callPhoneBean
	 * @param subNode
	 */
	private void addCallPhoneBean(Node subNode) {
		CallPhoneBean bean = new CallPhoneBean();
		bean.setAppid(appid);
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}
	/**
	 * 加载backPressBean
	 * @param subNode
	 */
	private void addBackPressBean(Node subNode) {
		BackPressBean bean = new BackPressBean();
		bean.setAppid(appid);
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}

	/**
	 * 加载CtrlVisibleChange
	 * @param subNode
	 */
	private void addCtrlVisibleChangeBean(Node subNode) {
		// Unlike the other builders, this bean receives no appid before toBean reads the element.
		CtrlVisibleChange bean = new CtrlVisibleChange();
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}
	/**
	 * 加载SetupBarBean
	 * @param subNode
	 */
	private void addSetupBarBean(Node subNode) {
		SetupBarBean sbb = new SetupBarBean();
		sbb.setAppid(appid);
		sbb.toBean(subNode);
		actionBean.setAction(sbb);
	}
	/**
	 * 加载RequestBean
	 * @param subNode
	 */
	private void addRequestBean(Node subNode) {
		RequestBean bean = new RequestBean();
		bean.setAppid(appid);
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}
	/**
	 * 加载DialogBean
	 * @param subNode
	 */
	private void addDialogBean(Node subNode) {
		DialogBean bean = new DialogBean();
		bean.setAppid(appid);
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}
	/**
	 * 加载ToastBean
	 * @param subNode
	 */
	private void addToastBean(Node subNode) {
		ToastBean bean = new ToastBean();
		bean.setAppid(appid);
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}
	/**
	 * 
	 * showView
	 * @param subNode
	 * 
	 */
	private void addShowViewBean(Node subNode) {
		ShowViewBean bean = new ShowViewBean();
		bean.setAppid(appid);
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}

	/**
	 * 
	 * hint
	 * @param subNode
	 * 
	 */
	private void addCtrlHintBean(Node subNode) {
		CtrlHintBean bean = new CtrlHintBean();
		bean.setAppid(appid);
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}

	/**
	 * 加载赋值ctrl节点
	 * @param subNode
	 */
	private void addCtrlValueBean(Node subNode) {
		// The set element is built as an EvaluateBean, which assigns a value to a control.
		EvaluateBean bean = new EvaluateBean();
		bean.setAppid(appid);
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}

	/**
	 * 加载可见ctrl节点
	 * @param subNode
	 */
	private void addCtrlVisibleBean(Node subNode) {
		// The visible element is built as a CtrlVisibleBean, the first name the dispatcher checks.
		CtrlVisibleBean bean = new CtrlVisibleBean();
		bean.setAppid(appid);
		bean.toBean(subNode);
		actionBean.setAction(bean);
	}
}
