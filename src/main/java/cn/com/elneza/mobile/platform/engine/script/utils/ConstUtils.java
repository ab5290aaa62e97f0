/*
 * Holds the string and integer constants for this package, grouped by topic into nested
 * interfaces. The groups cover special characters and resource prefixes, connection result codes,
 * view types and attributes, resource and expression node names, activity result codes, parameter
 * names, preference keys, JSON field names, charsets and bank deduction fields. There are no
 * methods and no mutable state. Every field is implicitly public static final and set from a
 * literal, which makes it a compile-time constant that javac copies into each class that reads it.
 * Changing a value therefore means recompiling every class that references it.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

/**
 * Nested interfaces are implicitly public and static, so members are reached as
 * ConstUtils.ViewType.Row without any instance. A class implementing ConstUtils gets the nested
 * type names, but not their fields, in scope.
 */
public interface ConstUtils {

	public interface SpecialChart {
		/**
		 * Each prefix ends with a slash. Stripping dimenPrefix from "dimen/title" with
		 * substring(dimenPrefix.length()) cuts 6 characters and leaves "title". The same works
		 * with 6 for arrayPrefix and 7 for stringPrefix.
		 */
		public static final String dimenPrefix = "dimen/";
		public static final String arrayPrefix = "array/";
		public static final String stringPrefix = "string/";
		public static final String _String = "_";
		/**
		 * The Java literal is a backslash followed by a dollar sign. Given to split or replaceAll
		 * as a regex, it matches a literal dollar, whereas a bare "$" would be an end-of-input
		 * anchor and match nothing visible.
		 */
		public static final String  dChartString = "\\$";
		/**
		 * Neither "#" nor "!" is a regex metacharacter in default mode, so these two need no
		 * escaping, unlike dChartString.
		 */
		public static final String  jChartString = "#";
		public static final String  yChartString = "!";
		public static final String  atChart = "@";		
	}
	
	public interface HttpConnectionCode{	
		/**
		 * Only success equals a standard HTTP status (200 OK). The other four fill 502 through
		 * 505, one value per name, so any code outside 200 and that range matches none of them.
		 */
		public final static int success = 200;	
		public final static int readtimeout = 502;	
		public final static int timeout = 503;	
		public final static int connectionerror = 504;	
		public final static int checkServerCode = 505;	
	}
	
	public interface CellLayoutParams{
		/**
		 * Values are compared as exact, case-sensitive strings. versionCodeString and
		 * versionString share the prefix "version", so a startsWith("version") test would match
		 * both keys.
		 */
		public static final String nameString = "name";		
		public static final String appidString = "appid";		
		public static final String iconString = "icon";		
		public static final String zipUriString = "zipUri";	
		public static final String versionCodeString = "versionCode";
		public static final String versionString = "version";
	}
	
	public interface ViewType{
		/**
		 * Most values repeat their field name, but TimerProgressDialog holds "TimerProgress", so
		 * code matching on the value must use the shorter form.
		 */
		public static final String Row = "Row";
		public static final String TimerProgressDialog = "TimerProgress";
		public static final String InputBox = "InputBox";
		public static final String PickerInputBox = "PickerInputBox";
		public static final String Button = "Button";
		public static final String TimerButton = "TimerButton";
		public static final String ContactButton = "ContactButton";
		public static final String MultiText = "MultiText";
		public static final String Tab = "Tab";
		public static final String FormPanel = "FormPanel";
		public static final String Label = "Label";
		public static final String View = "View";
		public static final String Separator = "Separator";		
		public static final String ComboBox = "ComboBox";
		/**
		 * The value "List" also appears as ExpressionNode.NODE_JSON_List, so the same string means
		 * different things depending on which group a caller checks it against.
		 */
		public static final String List = "List";
		public static final String ConfirmBar = "ConfirmBar";
		public static final String ImageView = "ImageView";
		public static final String GridView = "GridView";
		public static final String RelativeRoot = "RelativeRoot";
		public static final String RelativeWidget = "RelativeWidget";
		public static final String CheckBox = "CheckBox";
		public static final String RadioGroup = "RadioGroup";
		public static final String RadioButton = "RadioButton";
		public static final String Scroll = "Scroll";
		public static final String Cell = "Cell";		
	}
	
	public interface ViewAttribute{
		/**
		 * Several values in this group are shared by two fields. Text and inputType_text are both
		 * "text", and the relative-center and gravity-center fields both use "centerHorizontal"
		 * and "centerVertical", so a lookup by value cannot tell those pairs apart.
		 */
		public static final String id = "id";
		public static final String relativeParent_left = "parentLeft";
		public static final String relativeParent_right = "parentRight";
		public static final String relativeParent_top = "parentTop";
		public static final String relativeParent_bottom = "parentBottom";
		public static final String relativeRightOf = "rightOf";
		public static final String relativeLeftOf = "leftOf";
		public static final String relativeBelowOf = "belowOf";
		public static final String relativeAboveOf = "aboveOf";
		public static final String relativeParent_center = "parentCenter";
		/**
		 * Same value as gravity_center_horizontal below, and relativeParent_center_vertical
		 * matches gravity_center_vertical.
		 */
		public static final String relativeParent_center_horizontal = "centerHorizontal";
		public static final String relativeParent_center_vertical = "centerVertical";	
		public static final String background = "background";
		public static final String backgroundColor = "backgroundColor";
		public static final String alpha = "alpha";
		public static final String pressBackground = "pressBackground";
		public static final String onCheckChange = "onCheckChange";
		public static final String OnClick = "onClick";
		/**
		 * The field name is endView, but the stored value is only "end".
		 */
		public static final String endView = "end";
		public static final String OnTouch = "onTouch";
		public static final String width = "width";
		public static final String height = "height";
		/**
		 * These are plain strings, not the int constants of Android LayoutParams, so any
		 * conversion to MATCH_PARENT or WRAP_CONTENT has to happen wherever they are read.
		 */
		public static final String fill_parent = "fill_parent";
		public static final String wrap_content = "wrap_content";
		public static final String visible = "visible";
		public static final String enable = "enable";
		public static final String label = "label";
		public static final String widget = "widget";
		public static final String text = "text";
		public static final String value = "value";
		public static final String OnItemSelected = "onItemSelected";
		public static final String imageButtonVisible = "imageButtonVisible";
		public static final String imageButton = "imageButton";
		public static final String OnItemClick = "onItemClick";
		public static final String InputType = "inputType";
		public static final String inputType_number = "number";
		public static final String inputType_email = "email";
		/**
		 * Identical to the text field above, so both resolve to the single key "text".
		 */
		public static final String inputType_text = "text";
		public static final String password = "password";
		public static final String onSelect = "onSelect";		
		public static final String delImage = "delImage";
		public static final String checked = "checked";
		public static final String weight = "weight";
		public static final String orientation = "orientation";
		public static final String orientation_vertical = "vertical";
		public static final String orientation_horizontal = "horizontal";
		public static final String numColumns = "numColumns";
		public static final String columnWidth = "columnWidth";
		public static final String stretchMode = "stretchMode";
		public static final String horizontalSpacing = "horizontalSpacing";
		public static final String verticalSpacing = "verticalSpacing";
		/**
		 * The value is exactly "onIntercep" as written, and exact matching needs that spelling.
		 */
		public static final String onIntercep = "onIntercep";
		public static final String maxLength = "maxLength";
		//InputBox
		public static final String inputLastLable = "lastLable";
		/**
		 * From here through inputLastLableSize the values follow the //InputBox marker.
		 * InputLastLable above maps to "lastLable", keeping the field's spelling in the value.
		 */
		public static final String imageUri = "imageUri";
		public static final String drawableLeft = "drawableLeft";
		public static final String drawableRight = "drawableRight";
		public static final String drawableTop = "drawableTop";
		public static final String drawableBottom = "drawableBottom";		
		public static final String editColor = "editColor";
		public static final String hint = "hint";
		public static final String editSize = "editSize";
		public static final String inputLastLableColor = "lastLableColor";
		public static final String inputLastLableSize = "lastLableSize";
		//ConfirmBar
		public static final String textSuffx = "textSuffx";
		public static final String textLeft = "textLeft";
		//data type 
		public static final String adapter = "adapter";
		public static final String timer = "timer";
		public static final String adapterResult = "adapterResult";
		public static final String adapterView = "adapterView";
		public static final String listViewTag = "listViewTag";
		//block event
		public static final String pressUpNull = "pressUpNull";
		//keyListener
		public static final String keyListener = "keyListener";
		/**
		 * The same value "regex" is also ParamType.regex, and style below matches ParamType.style.
		 */
		public static final String regex = "regex";
		public static final String style = "style";
		
		public static final String marginLeft = "marginLeft";
		public static final String marginRight = "marginRight";
		public static final String marginTop = "marginTop";
		public static final String marginBottom = "marginBottom";
		public static final String paddingLeft = "paddingLeft";
		public static final String paddingRight = "paddingRight";
		public static final String paddingTop = "paddingTop";
		public static final String paddingBottom = "paddingBottom";
		public static final String gravity = "gravity";
		public static final String gravity_center = "center";
		public static final String gravity_left = "left";
		public static final String gravity_right = "right";
		public static final String gravity_center_horizontal = "centerHorizontal";
		/**
		 * These gravity values overlap the relative-center values listed earlier in this group.
		 */
		public static final String gravity_center_vertical = "centerVertical";
		//View
		public static final String init = "init";
		/**
		 * Field names carry an Expression suffix that the stored values "onBack" and "onDestroy"
		 * do not.
		 */
		public static final String onBackExpression = "onBack";
		public static final String onDestroyExpression = "onDestroy";
		//listSelect
		public static final String single = "single";
		//background onclick image
		public static final String imageButtonPress = "imageButtonPress";
		/**
		 * imageButtonOnClickExpand starts with this value, so a startsWith("imageButtonOnClick")
		 * check matches both.
		 */
		public static final String imageButtonOnClick = "imageButtonOnClick";
		public static final String imageButtonOnClickExpand = "imageButtonOnClickExpand";
		public static final String fontColor = "fontColor";
		public static final String fontSize = "fontSize";
		public static final String lines ="lines";
		public static final String inputBoxLeftImage = "leftImage";
		public static final String underline = "underline";
		public static final String requestFocus = "requestFocus";
		public static final String scroll = "scroll";
		public static final String layoutGravity = "layoutGravity";
		/**
		 * Holds "format", the same string as ExpressionNode.NODE_FORMAT.
		 */
		public static final String formatString = "format";
		public static final String itemHeight = "itemHeight";
		public static final String clickable = "clickable";
		public static final String times = "times";
		public static final String OnTextChanged = "onTextChanged";
	}
		
	public interface ResourcesDataNode{
		/**
		 * NODE_ names are element names and ATTIBUTE_ names are attribute names. NODE_ARRAYMAP
		 * holds "string-map", the only value here with a hyphen.
		 */
		public static final String NODE_RESOURCES = "resources";
		public static final String NODE_ARRAYMAP = "string-map";
		public static final String NODE_STRING_RESOURCES = "string"; 
		public static final String NODE_DIMEN_RESOURCES = "dimen";
		public static final String NODE_ITEM = "item";
		public static final String ATTIBUTE_NAME = "name";
		public static final String ATTIBUTE_VALUE = "value";
		public static final String ATTIBUTE_SUBRESOURCES = "subItem";
		
	}
	
	public interface ExpressionNode{
		/**
		 * NODE_EXPRESSION and NODE_ACTION are capitalized while most other node names are
		 * lowercase. A case-sensitive comparison keeps "Expression" distinct from "expression".
		 */
		public static final String NODE_EXPRESSION = "Expression";
		public static final String NODE_ACTION = "Action";
		public static final String NODE_PARAMS = "params";
		public static final String NODE_PARAM = "param";	
		public static final String NODE_VARIABLE = "variable";
		public static final String NODE_ENCRYPTS = "encrypts";
		public static final String NODE_ENCRYPT = "encrypt";
		public static final String NODE_CALLBACK = "callback";
		public static final String NODE_VARIABLES = "variables";
		public static final String NODE_APPENDS = "appends";
		public static final String NODE_APPEND = "append";
		public static final String NODE_FORMATS = "formats";
		public static final String NODE_FORMAT = "format";
		public static final String NODE_URL="url";
		public static final String NODE_ID = "id";
		public static final String NODE_KEY = "key";
		/**
		 * These equal the strings produced by Boolean.toString, so a boolean turned into text
		 * would compare equal to these node names.
		 */
		public static final String NODE_TRUEEXPRESSION = "true";
		public static final String NODE_FALSEEXPRESSION = "false";
		public static final String NODE_REQUESTSUCCESSEXPRESSION = "requestsuccess";
		public static final String NODE_REQUESTFAILEXPRESSION = "requestfail";
		public static final String NODE_IF = "if";
		public static final String NODE_RETURNVALUE = "returnvalue";
		public static final String NODE_RETURNTYPE = "returntype";
		/**
		 * The three JSON type names are capitalized, and "List" also appears as ViewType.List.
		 */
		public static final String NODE_JSON_List = "List";
		public static final String NODE_JSON_Object = "Object";
		public static final String NODE_JSON_STRING = "String";
		public static final String NODE_CTRL_ID = "ctrl_id";
		/**
		 * The value "type" is shared with ParamType.type.
		 */
		public static final String NODE_COMPUTE_TYPE = "type";
		public static final String NODE_COMPUTE_MULTIPLIER = "multiplier";
		public static final String NODE_COMPUTE_DIVIDEND = "dividend";
		public static final String NODE_COMPUTE_DIVISOR = "divisor";
		public static final String NODE_COMPUTE_ADD = "add";
		public static final String NODE_INFO_ICON = "icon";
		public static final String NODE_INFO_NAME = "name";
		public static final String NODE_INFO_VERSION = "version";
		public static final String NODE_INFO_VERSION_CODE = "versionCode";
		public static final String NODE_INFO_EOP_URI = "eopURI";
		public static final String NODE_INFO_DIVERSION = "diVersion";
		public static final String NODE_INFO_CHANNELID = "channelId";
		/**
		 * biz_id and partner_id use underscores while neighboring values are camelCase. Each value
		 * must be written exactly as stored.
		 */
		public static final String NODE_INFO_EOP_BIZ_ID = "biz_id";
		public static final String NODE_INFO_EOP_ENCRYPTKEY = "encryptKey";
		public static final String NODE_INFO_EOP_OPERATORID = "operatorId";
		public static final String NODE_INFO_EOP_PARTNER_ID = "partner_id";
        public static final String NODE_MERCHANTID = "merchantid";
		public static final String NODE_DESC = "desc";
		public static final String NODE_MANIFEST_APPTYPE = "appType"; 
		public static final String NODE_MANIFEST_SHOW_TITLE = "showTitle";
		public static final String NODE_MANIFEST_HOME_PAGE = "homePage";
		public static final String NODE_MANIFEST_RESULT_PAGE = "resultPage";
		public static final String NODE_MANIFEST_PAY_PAGE = "payPage";
		public static final String NODE_MANIFEST_ORDER_PAGE = "orderPage";
		public static final String NODE_MANIFEST_CHARGEORDER = "isChargeOrder";
		
		
		//本地应用页面入口索引 定位
	    public static final String NODE_LOCAL_ACTIVITY = "locat_activity";
	}


	
	public interface OnActivityResultCode{
		/**
		 * The int codes here (25111, 27333, 21555, 26444, 23222) are all different from one
		 * another and from REQUEST_CONTACT (190000), so each can be told apart in a result.
		 */
		public static final int ContactRequestCode = 25111;
		/**
		 * This one is a String, the name "ActivityResultCode", not an int code like its neighbors.
		 */
		public static final String requestCode =  "ActivityResultCode";
	    public static final int WifiTreatyRequestCode = 27333;
	    public static final int relevanceRequestCode = 21555;
	    public static final int relevanceResultCode = 26444;
	    public static final int AppsActivityRequestCode = 23222;
		public static final String contact = "contact";
		public static final String contactName = "contactName";
		/**
		 * The field is contactNumber, but the value is "phone".
		 */
		public static final String contactNumber = "phone";
		public static final String tabIndex = "tabIndex";
	}

	
	public interface ParamType{
		/**
		 * Many values here match ViewAttribute values ("style", "regex", "background", "text",
		 * "fontColor", "fontSize", "adapter", "value", "id"), so the group a string is compared
		 * against decides its meaning.
		 */
		public static final String method = "method";
		public static final String timer = "timer";
		public static final String countTimer = "countTimer";
		public static final String run = "run";
		public static final String appid = "appid";
		public static final String layoutMargin = "layoutMargin";
		public static final String appTitle = "appTitle";
		public static final String uri = "uri";
		public static final String file = "file";
		public static final String style = "style";
		public static final String bottomBar = "bottomBar";
		public static final String titleBar = "titleBar";
		/**
		 * The value is all lowercase, "positiontype", unlike the camelCase field name.
		 */
		public static final String positionType = "positiontype";
		public static final String animationIn = "animationIn";
		public static final String animationOut = "animationOut";
		public static final String target = "target";
		public static final String text = "text";
		public static final String regex = "regex";
		public static final String showTop = "showTop";
		public static final String development = "development";
		public static final String background = "background";
		public static final String icon = "icon";
		public static final String checks = "checks";
		public static final String check = "check";
		public static final String mainView = "mainView";
		public static final String encrypt = "encrypt";
		public static final String var = "var";
		/**
		 * toId, fromId and move_id use underscored values.
		 */
		public static final String toId = "to_id";
		public static final String fromId = "from_id";
		public static final String sql = "sql";
		public static final String type = "type";
		public static final String move_id = "move_id";
		public static final String eopId = "eopId";
		public static final String encryptKey = "encryptKey";
		public static final String datas = "datas";
		public static final String conditions = "conditions";
		public static final String value = "value";
		/**
		 * logic takes one of the four values below: none, and, or, reverse.
		 */
		public static final String conditionOperate = "operate";
		public static final String logic = "logic";
		public static final String logicNone = "none";
		public static final String logicAnd = "and";
		public static final String logicOr = "or";
		public static final String logicReverse = "reverse";	
		public static final String payURL = "payURL";
		public static final String sign = "sign";
		public static final String confirmPayPath = "confirmPayPath";
		public static final String ordId = "ordId";
		public static final String finish = "finish";
		public static final String key = "key";
		public static final String html_order_content = "html_order_content";
		public static final String html_order_orderId = "html_order_orderId";
		/**
		 * The value keeps the spelling "payMenoy".
		 */
		public static final String html_order_payMenoy = "html_order_payMenoy";
		public static final String html_order_loaderId = "html_order_loaderId";
		public static final String condition = "condition";
		public static final String expression = "expression";
		public static final String compareSource = "compareSource";
		public static final String compareContent = "compareContent";
		public static final String compareTarget = "compareTarget";
		public static final String spaceTimer  = "spaceTimer";
		public static final String dataType = "dataType";
		public static final String InputText = "inputText";
		/**
		 * The value starts with a capital S, "StoreType", unlike most keys in this group.
		 */
		public static final String StoreType = "StoreType";
		public static final String hidden = "hidden";
		public static final String status = "status";
		public static final String id = "id";
		public static final String name = "name";
		public static final String list = "list";
        public static final String homePage = "homePage";
		public static final String orderPage = "orderPage";
		public static final String resultPage = "resultPage";
		public static final String payPage = "payPage";
		public static final String cancelable = "cancelable";
		public static final String activityString = "activity";
		/**
		 * The value is "dispcode" here but "dispCode" in JsonNode, and "cmdcode" here but
		 * "cmdCode" there. These differ only in case, so equals keeps them apart while
		 * equalsIgnoreCase would not.
		 */
		public static final String dispCode = "dispcode";
		public static final String cmdCode = "cmdcode";
		/**
		 * The field is message, but the value is "msg".
		 */
		public static final String message = "msg";
		public static final String chart = "chart";
		/**
		 * The value "array" is arrayPrefix from SpecialChart without its trailing slash.
		 */
		public static final String arrays = "array";
		public static final String adapter = "adapter";
		public static final String index = "index";
		public static final String fontColor = "fontColor";
		public static final String fontSize = "fontSize";
		public static final String setMaxEms = "setMaxEms";
		public static final String setMinEms = "setMinEms";
		public static final String setInputType = "setInputType";
		//InputbOX
		public static final String payMoney = "payMoney";
		public static final String number = "number";
		

		
	}
	public interface PerferenceKey{
	    /**
	     * Key case varies: SERVER_URI and JSESSIONID are uppercase while sessionId is camelCase,
	     * so sessionId and JSESSIONID are separate keys.
	     */
	    public static final String CURRENTDATEKEY = "currentDate";
	    public static final String SERVER_URI = "SERVER_URI";
		public static final String sessionId = "sessionId";
		public static final String JSESSIONID = "JSESSIONID";
		public static final String CHECK_EOP_URL_DATE = "checkEOPURL";
	}
	public interface SystemDefaultVar{
		public static final String ListSelectItem = "ListTempData";
		/**
		 * Both values contain a dot, which means any character in a regex, so splitting them with
		 * split(".") instead of split("\\.") would yield no tokens.
		 */
		public static final String ContactsName = "Contacts.name";
		public static final String ContactsNumber = "Contacts.number";
	}
	public interface JsonNode {
		
		public static final String header = "header";
		public static final String headerMsg = "headerMsg";
		public static final String resCode = "resCode";
		public static final String dispCode = "dispCode";
		public static final String error = "error";
		public static final String cmdCode = "cmdCode";
		public static final String goodsprice = "goodsprice";
		public static final String goodsfaceprice = "goodsfaceprice";
		public static final String productId = "productId";
		public static final String value = "value";
		public static final String totalprice = "totalprice";
		public static final String loadorderid= "loadorderid";
		/**
		 * The field names and values cross over here. orderstatusno holds "orderstatus", while the
		 * field named orderstatus holds "status".
		 */
		public static final String orderstatusno = "orderstatus";	//状态值id
		public static final String orderNumber="orderNumber";		//订购号码
		public static final String statusName="statusName";			//客户订单状态
		public static final String goodsQuery = "goodsQuery";
		public static final String dataKind = "dataKind";
		/**
		 * targetId maps to the all-lowercase "targetid".
		 */
		public static final String targetId = "targetid";
		public static final String ordercouponprice = "ordercouponprice";
		public static final String totalprofit = "totalprofit";     //总优惠 
		public static final String orderstatus = "status";     //订单状态 
		public static final String orderList = "orderList";
		public static final String orderNo = "orderNo";
		public static final String ORDERFormTime = "orderTime";
		public static final String datas = "datas";
		public static final String productName = "productName";
		public static final String channelid = "channelid";
		public static final String terminaltype= "terminaltype";
		/**
		 * querynumber maps to "account".
		 */
		public static final String querynumber= "account";
		
		/**
		 * This block and the ANNOUNCE_ block use uppercase underscored values, unlike the
		 * camelCase keys above.
		 */
		public static final String MESSAGE_ID = "MESSAGE_ID";
		public static final String MSG_TITLE = "MSG_TITLE";
		public static final String MESSAGE_DOCUMENT = "MESSAGE_DOCUMENT";
		public static final String OPERATE_STATUS = "OPERATE_STATUS";
		public static final String UPDATE_DATE = "UPDATE_DATE";
		
		public static final String ANNOUNCE_ID = "ANNOUNCE_ID";
		public static final String ANNOUNCE_TITLE = "ANNOUNCE_TITLE";
		public static final String ANNOUNCE_DOCUMENT = "ANNOUNCE_DOCUMENT";
		
		public static final String extend1 = "extend1";
		
	}
	
	public interface ChartSet{
		/**
		 * UTF-8 is a charset every Java platform must support, but GBK is not in that required
		 * set, so Charset.forName("gbk") can throw UnsupportedCharsetException where it is
		 * missing. Charset names are matched without regard to case.
		 */
		public static final String gbk = "gbk";
		public static final String UTF8 = "utf-8";
	}
	
	public interface SystemIntentActivityResult{
		/**
		 * Differs from OnActivityResultCode.ContactRequestCode (25111), so results from the two
		 * codes cannot be confused.
		 */
		public static final int REQUEST_CONTACT = 190000;
	}
	public interface BankAutoDeductParams{
		
		/**
		 * The field name saved_bund_info differs from its value "BANK_AUTO_DEDUCT_INFO".
		 */
		public static final String saved_bund_info = "BANK_AUTO_DEDUCT_INFO";
		
		public static final String result = "result";
		public static final String code = "code";
		/**
		 * OnActivityResultCode.requestCode has the same name but holds "ActivityResultCode".
		 * Static-importing both groups makes the simple name requestCode ambiguous.
		 */
		public static final String requestCode = "requestcode";
		public static final String desc = "desc";
		
		public static final String bankInfo = "BankInfo";
		public static final String entitystatus = "entitystatus";
		public static final String controlstatus = "controlstatus";
		public static final String circleTypeId = "circleTypeId";
		/**
		 * The value keeps the spelling "stroeTypeDesc", while storeTypeId below is spelled
		 * "store".
		 */
		public static final String stroeTypeDesc = "stroeTypeDesc";
		public static final String circleTypeDesc = "circleTypeDesc";
		public static final String storeTypeId = "storeTypeId";
		public static final String bankid = "bankid";
		public static final String bankname = "bankname";
		public static final String bankcardno = "bankcardno";
		public static final String cardstatus = "cardstatus";
		public static final String realnamestatus = "realnamestatus";
		public static final String provinceid = "provinceid";
		public static final String provinceidstatus = "provinceidstatus";
		public static final String cityid = "cityid";
		public static final String cityidstatus = "cityidstatus";
		public static final String districtid = "districtid";
		public static final String districtidstatus = "districtidstatus";
		public static final String address = "address";
		public static final String addressstatus = "addressstatus";

		public static final String certfronturl = "certfronturl";
		public static final String certreverseurl = "certreverseurl";
		/**
		 * certcode holds "certcodenew", not "certcode", so the value carries a suffix the field
		 * name lacks.
		 */
		public static final String certcode = "certcodenew";

		public static final String certcodestatus = "certcodestatus";
		public static final String translationagent = "translationagent";
		public static final String certaddrstatus = "certaddrstatus";
		public static final String namestatus = "namestatus";
		public static final String sexstatus = "sexstatus";
		public static final String finalstatus = "finalstatus";
		public static final String trade = "trade";
		public static final String trade1status = "trade1status";
		public static final String circletype = "circletype";
		public static final String postcode = "postcode";
		public static final String postcodestatus = "postcodestatus";
		public static final String bindstatus = "bindstatus";
		public static final String basno = "basno";
		public static final String banklist = "banklist";
		public static final String isEnable = "isEnable";
		public static final String circletype1status = "circletype1status";
		public static final String nowTime = "nowTime";
		
		public static final String idPhotoHand = "idPhotoHand";
		public static final String idCardFrontImageId = "idCardFrontImageId";
		public static final String idCardBackImageId = "idCardBackImageId";
		/**
		 * Like certcode, name holds "namenew", so it does not equal ParamType.name or
		 * ExpressionNode.NODE_INFO_NAME, which are both "name".
		 */
		public static final String name = "namenew";
		public static final String idPhotoHandStatus = "idPhotoHandStatus";
		/**
		 * groupPhotoStatus and idPhotoHandStatus are separate keys, with no value shared between
		 * them or with idPhotoHand.
		 */
		public static final String groupPhotoStatus = "groupPhotoStatus";
	}
}
