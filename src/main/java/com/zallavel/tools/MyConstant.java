/*
 * Collects app-wide constants in one static holder: storage and table names, integer request,
 * result and message codes, string action names, customer-service values, share labels with their
 * icons, and a list of runtime permissions. Several fields are not final, among them WX_TYPE, the
 * kefu ids, the message action names, db_name and two lists. Any code can change these, and every
 * reader sees the change. isHave is the only method, and it looks up send_accounts.
 */
package com.zallavel.tools;

import com.zallavel.R;

import java.util.ArrayList;
import java.util.List;

public class MyConstant {

    public static final String shared_name = "shared_iqdod";
    public static final String table_history_search = "history_search";
    public static final String table_history_airport_search = "history_airport_search";//航班搜索历史记录表
    public static final String table_history_arriveplace_search = "history_arriveplace_search";//司导目的地搜索历史
    public static final String table_history_threecodecity = "table_history_threecodecity";//三字国际代码和对应的城市
    public static final String table_history_flightinfo_query = "history_flightinfo_query";//查询航班历史记录表
    public static final String table_history_flightinfo_landingplace = "table_flightinfo_landingplace";

    /**
     * Every int code in this class from here down to TYPE_SENDPLACE has its own value with no
     * repeats. One handler can therefore compare a code against several groups without two codes
     * clashing.
     */
    public static final int REQUEST_CODE_ONE = 101;
    public static final int REQUEST_CODE_TWO = 102;
    public static final int REQUEST_CODE_THREE = 103;
    public static final int RESULT_CALANDER = 96;
    public static final int RESULT_RESERVE_TRAVELDATE = 560;
    public static final int RESULT_GUIDE_LIST = 540;
    public static final int RESULT_RESERVE_INSURANCE = 580;
    public static final int USERINFO_ICON = 572;

    public static final int NET_OK = 49;
    public static final int NET_FALSE = 147;
    public static final int NET_NULL = 98;

    public static final int TOKEN_OK = 138;
    public static final int TOKEN_FALSE = 161;
    public static final int UPLOAD_PIC_OK = 299;
    public static final int UPLOAD_PIC_FALSE = 322;


    public static final int NET_OK2 = 216;
    public static final int NET_OK3 = 324;
    public static final int NET_OK4 = 432;
    public static final int NET_FALSE2 = 2220;
    public static final int NET_FALSE3 = 2960;


    public static final String RECEIVE_VISA_ADDRESS = "receive_visa_address";
    public static final String RECEIVE_CLOSE_ORDERPAGE = "receive_close_orderpage";
    public static final String RECEIVE_CLOSE_WIFI_H5 = "receive_close_wifi_h5";
    public static final String RECEIVE_REFLESH_ORDERLIST = "receive_reflesh_orderlist";
    public static final String RECEIVE_REFLESH_ORDERDETAIL = "receive_reflesh_orderdetail";
    public static final String RECEIVE_WECHAT_OK = "receive_wechat_ok";
    public static final String RECEIVE_WECHAT_CANCEL = "receive_wechat_cancel";
    public static final String RECEIVE_WECHAT_FALSE = "receive_wechat_false";


    public static final String ACTION_SHARE_ACTIVE = "action_share_active";//分享该活动
    public static final String ACTION_ACTIVE_BACK = "action_active_back";//参与活动后返回
    public static final String GOTO_AWARD_PAGE = "goto_award_page";//跳转到奖品页
    public static final String SHARED_KEY_LOOKACTIVE = "lookactive_time";//记录用户已查看参与活动的状态


    public static final String ACTION_TAB_CHANGED_ABOUTTA = "action_tab_changed_aboutta";//切换到about ta
    public static final String ACTION_TAB_CHANGED_SERVICE = "action_tab_changed_service";//切换到服务
    public static final String ACTION_SELECT_FLIGHT = "action_select_flight";

    public static final String ACTION_PLAY_VIDEO = "action_play_video";
    public static final String ACTION_FINISH_VERIFYLOGIN = "action_finish_verifylogin";
    public static final String ACTION_FINISH_ACTIVITY = "action_finish_activity";

    static public final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Not final, so readers get whatever value was last written, starting from "login".
     */
    static public String WX_TYPE = "login";
    static public final String ACTION_PAUSE_VIDEO = "action_pause_video";
    static public final String ACTION_STOP_VIDEO = "action_stop_playvideo";
    /**
     * Shared mutable lists that this class never clears or synchronizes; entries stay for the life
     * of the process.
     */
    static public List<String> send_accounts = new ArrayList<String>();//存放已发送广播的账号
    static public List<Integer> down_times = new ArrayList<Integer>();

    static public final String USER_TRAVEL_DATE = "user_travel_date";//出行日期
    static public final String ORDER_TRAVEL_DATE = "order_travel_date";//下单页面的出行日期 不是"我"里面的出行日期
    static public final String USER_SELECT_DATE_CALENDAR = "user_select_date_calendar";//用户近期选择的出发日期
    static public final String USER_TRAVEL_DATE_LOACL = "user_travel_date_loacl";//用户在本地选择的出行日期
	
	static public final int CODE_OK = 196;
    public static final int CODE_OK2 = 245;

    static public final int TYPE_ARRIVEPLACE = 1;//搜索目的地
    static public final int TYPE_SENDPLACE = 2;//搜索城市

    public static final String shared_start_count = "iqdod_start_count";

    //新动态评论提示
    public static final String COMMENT_TOTAL_ACTION = "comment_total";


    /**
     * Used as a pair: the first ends with an opening bracket and the second starts with the
     * closing one, so together they frame the text placed between them.
     */
    public static final String IGNORE_MSG = "当地人[";
    public static final String IGNORE_MSG2 = "]未能及时答复";

    public static final String IQDOD_WEIXIN = "demo_official_account";
	
	/**
	 * Unlike the phone numbers below, these two ids are not final, so they can be replaced at run
	 * time.
	 */
	public static String kefu_1 = "kf10000";
    public static String kefu_2 = "kf10001";
    public static final String kefu_phone_in = "4001234567";
    public static final String kefu_phone_out = "+86 55501234567";

    public static final String RECEIVE_NEW_MSG = "receive_new_msg";
    /**
     * These names and db_name are plain static fields, not constants. They are not inlined at
     * compile time, so a change made at run time reaches every reader.
     */
    static public String UNREAD_MSGNUM = "unRead_msgNum";
    static public String SEND_RECEIVEMSG_ACTION = "send_receivemsg_action";
    static public String SEND_HIDEMSG_ACTION = "send_hidemsg_action";
    static public String SEND_LOGINOKMSG_ACTION = "send_loginokmsg_action";
    static public String db_name = "iqdod_user";

    /**
     * Holds eight tags, so any index into it must be below 8.
     */
    public static final String[] customTags = {"亲子","蜜月","孝心", "滑雪", "旅拍", "高尔夫", "户外运动", "自驾"
    };
    /**
     * Seven labels in the same order as the seven icons in shareIcons, so one index picks a label
     * and its icon together. Adding or moving an entry in one array needs the same change in the
     * other.
     */
    public static final String[] shareTypes = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博", "短信邀请", "复制链接"
    };

    /**
     * Holds resource ids, not images; each id is resolved through the generated R class.
     */
    public static final int[] shareIcons = {R.drawable.icon_wx, R.drawable.icon_wx_circle, R.drawable.icon_qq, R.drawable.icon_qzone, R.drawable.icon_sina, R.drawable.icon_share_msg, R.drawable.icon_share_link};



    //Android M 权限控制
    public static final String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};


    /**
     * contains compares with equals, so the id must match an added string exactly, and a null id
     * matches only if null was added. The lookup walks the whole list, so its cost grows with the
     * number of accounts.
     */
    public static boolean isHave(String id)
    {
        return send_accounts.contains(id);
    }

}
