/*
 * Holds, as public static final strings, the addresses the app's other classes read: H5 pages
 * built on h5_host, single files on fixed hosts, and service endpoints built on main_host. Most
 * values are a host constant followed by a path, so editing one host constant moves every address
 * built on it. Every value is a constant expression, so Java copies these strings into each class
 * that reads them, and those classes must be recompiled after a change or they keep the old
 * address. The class has no methods and no state.
 */
package com.zallavel.tools;

/**
 * 专门用来拼凑URL
 */
public class UrlTools {
    //老版 视频广告
    public static final String iqdod_video = "https://attach.tripmate.example/video/tripmate_ad.mp4";
    /**
     * h5_host ends with a slash, and that slash joins it to the page paths below. For example,
     * h5_active is h5_host followed directly by activity/index.html. For this reason none of the
     * appended paths starts with a slash. Removing the trailing slash would run the host name into
     * every page path.
     */
    public static final String h5_host = "https://h5.tripmate.example/";
    //活动首页
    public static final String h5_active = h5_host + "activity/index.html";
    //h5活动分享成功的链接
    public static final String h5_active_sharelink = h5_host + "activity/drawShare.html";
    //活动首页：邀请获万元红包
    public static final String h5_active_invatation = h5_host + "invite/tourist/index.html";
    //问题
    public static final String h5_normalproblem = h5_host + "location/pickUpProblem.html";
    //定制游
    public static final String h5_visa = h5_host;
    /**
     * The line above sets h5_visa to the bare h5_host with no page path, while h5_custom and
     * h5_wifi append their page to it.
     */
    public static final String h5_custom = h5_host + "custom/index.html";
    /**
     * Unlike h5_custom, h5_custom_feedesc and h5_custom_problem carry no h5_host prefix. Their
     * values are only the paths custom/costs.html and custom/problem.html, and they form a full
     * page address only once joined to a host.
     */
    public static final String h5_custom_feedesc = "custom/costs.html";
    public static final String h5_custom_problem = "custom/problem.html";
    public static final String h5_wifi = h5_host + "wifi/welcome.html";
    //查看书院：地图
    public static final String look_scenicmap = h5_host + "science/mapView.html";
    //查看行程蓝图
    public static final String look_routemap = h5_host + "science/scienceList.html";
    //申请发票地址
    public static final String invoice = h5_host + "invoice/invoice.html";
    //下载导游app地址
    public static final String download_guideapp = "https://attach.tripmate.example/tripmate-guide-latest.apk";
    /**
     * The image host stands apart from h5_host and main_host, and nothing in this class is built
     * on it. Like them it ends with a slash, so a path appended directly completes an address.
     */
    public static final String qiniu_host = "https://image.tripmate.example/";  //七牛图片地址

    //正式环境
    public static final String main_host = "https://api.tripmate.example/services/";

    //验证手机是否存在
    public static final String check_mobile_forwxlogin = main_host + "login/checkWechatLogin.do";
    /**
     * The three WeChat-login endpoints span two service paths. The code sender sits under sms/
     * with the other code senders (ver_code, ver_code_find, get_verifyCode_verifyLogin), while the
     * mobile check and the binding login sit under login/.
     */
    public static final String verify_code_forwxlogin = main_host + "sms/sendWechatLoginCode.do";
    public static final String bind_mobile_forwxlogin = main_host + "login/wechatLogin.do";


    //登录相关
    public static final String login = main_host + "login/login.do";
    /**
     * Code login uses two endpoints, separate from the password login above: one under sms/ sends
     * the code, and one under login/ then signs in with it.
     */
    public static final String get_verifyCode_verifyLogin = main_host + "sms/sendLoginCode.do"; //获取登录验证码
    public static final String verifyLogin_login = main_host + "login/loginByVerifyCode.do"; //验证码登陆接口。

    //注册相关
    public static final String ver_code = main_host + "sms/sendRegisterCode.do";
    public static final String register = main_host + "account/register.do";

    //找回密码相关
    public static final String ver_code_find = main_host + "sms/sendFindPwdCode.do";
    public static final String pwd_find = main_host + "account/findPassword.do";

    //修改密码
    public final static String pwd_change = main_host + "account/modifyPassword.do";

    //个人数据为
    public static final String query_userinfo = main_host + "account/getUserInfo.do";
    public static final String set_userinfo = main_host + "account/modifyUserInfo.do";


    //首页数据
    public static final String home_data = main_host + "home/home.do";
    public static final String banner_coutry_guidelist = main_host + "home/getGuideListByCountry.do"; //获取某个国家的导游列表 + 筛选接口

    //上传图片七牛用
    public static final String upload_token = main_host + "upload/uploadToken.do";
    public static final String search_city = main_host + "home/searchDestCity.do"; //搜索城市

    //------------- 导游列表  ↓------------
    public static final String guide_list = main_host + "home/searchGuideList.do";
    public static final String guide_list2 = "http://192.168.0.117:8080/services/home/searchGuideList.do";
    //----------- 导游卖点  ↓------------
    public static final String get_policy_fee = main_host + "decor/getDecorBrief.do";
    public static final String get_policy_cancel = main_host + "cancelOrder/getRefundPolicy.do";

    //----------- 导游首页 ↓------------
    public static final String get_guidehome2 = main_host + "publish/getGuideHome.do"; //导游首页
    /**
     * get_guidehome2 and get_guidehome carry the same comment, but their final segments differ
     * (getGuideHome versus getGuideHomePage). They are two different endpoints and cannot be
     * swapped for each other.
     */
    public static final String get_guidehome = main_host + "publish/getGuideHomePage.do"; //导游首页
    public static final String get_guide_detail = main_host + "publish/getGuideDetail.do"; //导游详情
    //----------- 更多城市、更多本地玩、导游行程详情、游记详情 ↓------------
    public static final String home_more_city = main_host + "home/searchMoreCity.do"; //只要市绽放频道|更多城市花絮
    public static final String home_more_local = main_host + "home/searchMoreGuide.do"; //本地玩更多|找更多导游
    public static final String get_routedetail = main_host + "publish/getRouteDetail.do"; //行程蓝图
    public static final String get_guide_stories = main_host + "publish/getGuideStory.do"; //游记

    //----------- 导游名片
    public static final String query_businesscard_list = main_host + "guide/getGuideAvalableAll.do";
    public static final String guide_info = main_host + "guide/getGuideBaseInfo.do";

    //微信支付
    public static final String unionpay = main_host + "unionpay/appConsume.do";//银联
    /**
     * The two alipay/ endpoints share a path and differ only in their final segment: html5Order
     * for alipay_wap and mobileOrder for ali_pay. unionpay and wechat_pay each have a service path
     * of their own.
     */
    public static final String wechat_pay = main_host + "wxpay/unifiedOrder.do";
    public static final String alipay_wap = main_host + "alipay/html5Order.do";
    //支付宝支付
    public static final String ali_pay = main_host + "alipay/mobileOrder.do";

    //----------- 优惠券 ↓------------
    public static final String get_coupon_list = main_host + "order/getUserCouponList.do";
    public static final String select_coupon_list = main_host + "order/getOrderAvailableCouponList.do";

    //----------- 更新版本 ↓------------
    public static final String update_user = main_host + "autoupdate/checkUserAutoUpdate.do";


    //----------- 国家地区机场 ↓---------------
    public static final String landing_city_list = main_host + "airport/getGlobalCityThreeCode.do"; //根据国家和城市信息，获取城市的三字码
    public static final String query_tripfee = main_host + "accountFund/getUserTravelFund.do";  //此处为：旅游基金（不是路费）
    public static final String query_flightinfo = main_host + "orderPickup/getFlightInfoListByCode.do"; //根据机场三字码获取航班信息
    public static final String query_otherservice_info = main_host + "home/getOtherItemData.do"; //获取 办证|旅程定制|接送机价格

    //----------- 接送机 ↓---------------
    public static final String query_flightinfo2 = main_host + "orderPickup/getFlightInfoByCode.do";  //根据航班号和机场三字码获取航班信息
    /**
     * All three flight lookups share orderPickup/ and differ only in the last segment:
     * getFlightInfoListByCode, getFlightInfoByCode and getFlightInfoByCity. The names
     * query_flightinfo and query_flightinfo2 do not show this difference, so check the path when
     * editing.
     */
    public static final String query_flightinfo_bylanding = main_host + "orderPickup/getFlightInfoByCity.do"; //根据城市获取航班信息
    public static final String query_airport = main_host + "orderPickup/getAirportInfoList.do";
    public static final String query_arriveplace = main_host + "orderPickup/getSitePositionByKeyword.do";
    public static final String query_calculateDrivingPrice = main_host + "orderPickup/calculateDrivingPrice.do";
    public static final String submit_pickupairportOrder = main_host + "orderPickup/submitAirportPickupOrder.do";
    //---------- 定制游 ↓---------------
    public static final String get_submitCustomOrder_info = main_host + "customorder/getCustomOfJourney.do";
    public static final String custom_submit = main_host + "customorder/submitCustomOrder.do";
    public static final String get_mycustom_list = main_host + "customorder/getCustomOrderByUserId.do"; //获取定制游订单列表
    public static final String get_mycustom_detail = main_host + "customorder/getCustomOrderDetail.do";
    //我的定制
    public static final String custom_travel = main_host + "banner/getBannerList.do";
    /**
     * Custom-order details and their flight, journey and deposit parts use the orderCustom/
     * prefix, while the list and submit endpoints above use customorder/. The two prefixes differ
     * in word order and case and are separate paths. custom_travel, whatever its name suggests,
     * resolves to the banner list under banner/.
     */
    public static final String get_mycustom_orderdetail = main_host + "orderCustom/getOrderCustomDetail.do"; //定制游订单详情
    public static final String get_mycustom_orderdetail_plane = main_host + "orderCustom/getOrderCustomOfFlight.do";//机票
    public static final String get_mycustom_orderdetail_trip = main_host + "orderCustom/getOrderCustomOfJourney.do"; //行程
    public static final String get_mycustom_orderdetail_deposit = main_host + "orderCustom/getOrderCustomOfDeposit.do";//定金
    /**
     * Three endpoints end in confirm…OfUser.do: sure_service_complete2 confirms under
     * orderCustom/, sure_service_complete under order/, and user_sure_refund under cancelOrder/.
     */
    public static final String sure_service_complete2 = main_host + "orderCustom/confirmOrderCustomOfUser.do";
    //------------- 即时通讯 ↓---------------
    public static final String send_to_server = main_host + "im/pushNotOnline.do";//推送给后台
    public static final String app_online_state = main_host + "im/chatOnlineRecord.do";

    //------------- 乘车券订单 ↓---------------
    public static final String get_roborder_detail = main_host + "orderPickup/getPickupOrderDetail.do";

    //订单分类列表
    public static final String orders_list = main_host + "order/getOrderApplyListOfVisitor.do";
    /**
     * orders_detail and orders_detail_visa both end in getOrderApplyDetail.do, one under order/
     * and one under ordervisa/. The final segment alone therefore does not identify the endpoint.
     */
    public static final String orders_detail = main_host + "order/getOrderApplyDetail.do";
    //提交订单
    public static final String submit_order = main_host + "order/submitOrder.do";
    public static final String submit_order2 = "http://192.168.0.103:9090/services/order/submitOrder.do";

    //取消订单
    public static final String order_cancel_reason = main_host + "cancelOrder/getCancelReasonList.do";
    public static final String get_refund_price = main_host + "cancelOrder/getRefundAmount.do";
    public static final String cancel_order = main_host + "cancelOrder/cancelOrder.do";
    public static final String user_sure_refund = main_host + "cancelOrder/confirmOrderOfUser.do";//取消订单详情-用户确认退款

    //签证
    public static final String get_visa_address = main_host + "ordervisa/getVisaCompanyAddress.do";
    public static final String visa_sendto_email = main_host + "visa/sendVisaStuffEmail.do";
    //订单详情
    public static final String orders_detail_visa = main_host + "ordervisa/getOrderApplyDetail.do";
    //wifi
    public static final String orders_detail_wifi = main_host + "orderWifi/getWifiOrderDetail.do";
    //定制 --行程可修改
    public static final String sure_tripplan = main_host + "orderCustom/createOrderCustomOfJourney.do";

    //提交评论
    public static final String submit_comment = main_host + "comment/saveOrderComment.do";
    public static final String get_comment_list = main_host + "comment/getUserComment.do";

    //确认服务完成
    public static final String sure_service_complete = main_host + "order/confirmOrderOfUser.do";   //悬赏订单 确认完成服务

    //获取点赞状态
    public static final String query_collectstate = main_host + "account/getUserCollectState.do";
    //获取收藏列表 | 删除收藏订单
    public static final String query_collection_list = main_host + "account/getUserCollectionList.do";
    public static final String del_collections = main_host + "account/deleteUserCollection.do";
    public static final String collected_guideshop = main_host + "account/userCollection.do";
    //获取活动列表
    public static final String get_active_list = main_host + "activityCenter/getActivityList.do";
    //获取首外游目的地
    public static final String query_destination = main_host + "region/getHotDestination.do";
    //获取国家列表|判断版本号 “country_data”
    public static final String country_list = main_host + "region/getRegionList.do";
    //获取本地玩路线列表
    public static final String localplay_list = main_host + "home/getMoreLocalPlay.do";
    //    获取景点列表｜详情
    public static final String scenic_list = main_host + "publish/searchScenic.do";
    public static final String scenic_detail = main_host + "publish/getScenicDetail.do";

    //h5 支付H5环境：参数：类型（00：开发  01：测试  02：预生产  03：正式环境）
    public static final String mMode = "00";

    //友盟调试开关
    public static final boolean umeng_debug = false;

    //活动分享
    public final static String share_active_sucess = main_host + "lottery/prizeShare.do";

    //发短信
    public final static String send_guide_preeting = main_host + "sms/sendGuideReceptionIm.do";
    /**
     * These message senders sit under sms/ together with the verification-code senders above, and
     * only their final segments tell them apart.
     */
    public final static String send_advisers_tip = main_host + "sms/sendConsultantHelpIm.do";
    public final static String send_guide_msg = main_host + "sms/sendGuideRemindMsg.do";

    //报告员错误：文本|jar
    public final static String submit_reports = main_host + "feedback/feedback.do";
}
