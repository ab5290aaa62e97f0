/*
 * Integer result codes kept as interface constants, which makes them implicitly public static
 * final. The values are not contiguous: 11, 13, 15, 16, 20–23 and -3 are unused. Login failures
 * sit at 8, 17–19 and 24–28, and the negative values mark blank, system error and changed-page
 * states.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

public interface HttpResCodeUtils {
    public static int REGISTER_SUCCESS = 0;
    public static int INPUT_ERROR = 1;// 用户名密码输入非法
    public static int REGISTER_ERROR = 2;
    public static int READ_ERROR = 3;
    public static int NO_DATA = 4;
    public static int DELETE_SUCCESS = 5;
    public static int INIT_INFO = 6;
    public static int UPLOAD_SUCCESS = 7;
    public static int LOGIN_ERROR = 8;
    public static int SESSION_TIMEOUT = 9;
    public static int DB_ERROR = 10;
    public static int DELETE_ERROR = 12;// 删除失败，请重新查询
    public static int OPEHIST_ERROR = 14;
    public static int BLANK = -1;
    public static int SYSTEM_ERROR = -2;// 系统错误,请重试
    public static int PAGE_CHANGED = -4;// 页面数据已变化,请重试
    //登录异常
    public static int NO_OPE_REGIST = 18;// 操作员未激活
    public static int NO_AUTHORITY = 19;// 没有权限
    public static int OPENAME_OVERLAP = 17;// 操作员已绑定其他设备号
    public static int LOGIN_ERR_SAME_PC = 24;// 同一用户只能在同一台设备登录
    public static int LOGIN_ERR_IP = 25;// IP地址不一致
    public static int GENERAL_ERR = 26;
    public static int LOGIN_ERR_SESSION_MAX = 27;
    public static int LOGIN_REPEAT = 28;

}
