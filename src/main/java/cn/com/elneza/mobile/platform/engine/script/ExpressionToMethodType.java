/*
 * Lists the method names that expression actions can map to. The constants carry no fields or
 * behavior of their own.
 */
package cn.com.elneza.mobile.platform.engine.script;

public enum ExpressionToMethodType {
    visible,enable,visible_change,set,setStyle,hint,toast,dialog,
    openView,split,activity,ProgressDialog,checks,go,request,
    requestOperator,requestStream,setupBar,db,dbResult,back,
    tab,fors,thread,timer,timerProgress,callPhone,pay,onActivityResult,compute,
    scroll,release,result,payCommon,get,openPayView,showTimeOutDialog,
    validPwd
}
