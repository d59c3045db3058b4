/*
 * Holds the backend's page and action URLs as static strings built once when the class loads, plus
 * page ids numbered in the static block. Most URLs are baseHost plus "/jitvui" plus a path. The
 * upload URL goes through the file-server path instead, and a few entries are bare paths with no
 * host. Every field is public and non-final, but each derived string keeps the text it was built
 * from, so reassigning baseHost or baseUrl afterwards changes none of the URLs.
 */
package com.braderio.m9ikandian.network;

import android.content.Context;

/**
 * Url management
 */
public class UrlConfig {

    /**
     * The static block assigns these 0 through 12, in the order its lines run.
     */
    public static int pageId0 , pageId1 , pageId2 , pageId3 , pageId4 , pageId5 , pageId6 , pageId7 , pageId8 , pageId9 , pageId10 , pageId11, pageId12;
    /** The id the page bridge answers the play-list request with: pageId1 on every screen. */
    public static int playListId, playListTaskId, searchPageId, playDataRequest;

    /**
     * Declared and set to 0 above the static block, so Java's textual initialisation order hands
     * the block 0 to start from; afterwards it holds 13.
     */
    private static int count = 0;

    /** The TV companion app's HTTP server, "http://<box ip>:<port>" from the state sync; "" until one arrives. */
    public static String tvServerUrl = "";

    // 常量; -Dbackend.host=http://127.0.0.1:8080 points every URL below at a server on this machine
    public static  String baseHost = System.getProperty("backend.host", "https://www.tvportal.example");
    public static  String indexPath =  "/index2.html";
    public static  String circlePath =  "/page/circle/circle.html";
    public static  String collPath =  "/page/Coll/newcoll.html";
    public static  String gamePath =  "/page/Play/newgame.html";
    public static  String livePath =  "/page/tv/live.html";
    /**
     * baseUrl appends this prefix to baseHost once, at load.
     */
    public static String jitvPath =  "/jitvui";
    /**
     * Copies baseHost at load and is used only for uploadImgUrl.
     */
    private static  String hostRoot =baseHost ;
    /**
     * Private path segment used only by uploadImgUrl, so uploads sit beside /jitvui rather than
     * under it.
     */
    private static String fileServerPath =  "/jitvfileserver";
    // 拼接好的URL
    public static  String baseUrl = baseHost + jitvPath;
    /**
     * Same page as indexPageUrl, but with the deviceType and poltId query parameters written into
     * the string.
     */
    public static  String indexUrl =baseUrl+"/index2.html?deviceType=Android&poltId=POLT_ID_PLACEHOLDER";
    /**
     * The empty string adds nothing; the value equals baseUrl plus indexPath.
     */
    public static String indexPageUrl =baseUrl +""+indexPath ;       // JS应用首页
    public static  String searchUrl = baseUrl +"/page/search/search.html";// 搜索界面
    /**
     * Copies searchUrl's text at load; reassigning either field later leaves the other unchanged.
     */
    public static  String SEARCH_URL = searchUrl;
    public static  String collectPageUrl = baseUrl +"/page/Coll/coll.html"; // 收藏界面
    public static  String gamePageUrl = baseUrl +gamePath;// 游戏界面
    /**
     * The count=1 query text is literal and has nothing to do with the static count field.
     */
    public static  String myPageUrl = baseUrl +"/page/my/my.html?count=1";// 我的界面
  /**
   * Built from collPath, the newcoll.html page, whereas collectPageUrl points at coll.html.
   */
  public static  String collPageUrl = baseUrl +collPath;// Coll 界面

    /**
     * Action endpoints end in .action and page URLs in .html; both share the baseUrl prefix.
     */
    public static  String boxListUrl = baseUrl + "/action/mobile/box/list.action";  // 设备列表
    public static  String playListUrl = baseUrl + "/action/mobile/play/list.action"; // 频道列表
    public static  String startTvAppUrl = baseUrl + "/action/appInfo/tv/start.action";// 启动电视应用
    public static  String videoFormatUrl = baseUrl +"/action/insert/phone/videoformat.action";
    public static  String selectCollectUrl = baseUrl +"/action/collect/selectCollect.action";
    /**
     * Has no host part, unlike the baseUrl-prefixed URLs around it.
     */
    public static String appListPath =  "/applist/apps"; // 本地应用列表
    public static  String updateNumberUrl = baseUrl + "/action/appliction/getUpdateNumber.action"; // 获取可升级应用数量
    public static  String gameUrl = baseUrl + "/action/appliction/getGame.action";                 // 下载游戏数据地址
    public static  String updateAppUrl = baseUrl + "/action/appliction/getUpdateAplication.action"; // 获取可升级应用
    public static  String updateGameUrl = baseUrl + "/action/appliction/getUpdateGame.action"; // 获取可升级的游戏
    public static  String recommendUrl = baseUrl + "/action/selectNewRecommend.action"; // 安装初始推荐资源
    public static  String registerDeviceUrl = baseUrl + "/action/DeviceRegister/addOrUpDeviceRegisterByDeviceId.action";
    public static  String feedbackUrl = baseUrl + "/action/feedback/getFeedback.action";
    public static  String installAppUrl = baseUrl + "/action/behavior/installApp.action"; // 后台安装应用接口
    public static  String insertRecordingUrl = baseUrl + "/action/insertRecording.action"; // 上传JS 搜索等行为
    public static  String versionByTvUrl = baseUrl + "/version/selectByTVAndMobile.action"; // 通过电视版本号获取App版本信息
    public static  String latestVersionUrl = baseUrl + "/version/channel/latestversion.action"; //通过渠道名称和版本信息获取最新更新信息
    public static  String channelDrainageUrl = baseUrl + "/action/channel/downloadWaistcoatDrainageUrl.action"; //渠道马甲包推广
    public static  String updateStatusUrl = baseUrl + "/action/updateStatus.action";     // 更新安装状态
    public static  String useHelpUrl = baseUrl + "/page/deviceConnectionUseHelp/useHelp.html"; // 使用说明地址
    public static  String kanshangUseHelpUrl = baseUrl + "/page/deviceConnectionUseHelp/kanshangusehelp.html"; // 使用说明地址
    public static  String recordPageUrl = baseUrl + "/page/my/record.html";   // 观看记录
    public static  String pushPageUrl = baseUrl + "/page/my/push.html";       // 我的推送界面
    public static  String favoritePageUrl = baseUrl + "/page/my/favorite.html"; // 我的收藏界面
    public static  String addPlayUrl = baseUrl +"/action/mobile/play/addplay.action";    // 手机端插入/mobile/play/addplay.action 历史记录
    public static  String selectTagUrl = baseUrl +"/action/selectTag.action"; // 获取icon 界面配置
    public static  String defaultSearchUrl = baseUrl +"/action/selectLMDefaultSearch.action";
    public static  String siftingsUrl =baseUrl + "/siftings/index.html";  // 筛选界面
    public static  String orderPageUrl =baseUrl +"/page/order/order_1.html";       // 订单界面
    public static  String insertNetworkUrl =baseUrl +"/action/insertNetwork.action";// 手机端插入网络信息 JS 获取调用
    public static  String insertUpdateInfoUrl =baseUrl +"/action/insertUpdateInfo.action"; // 手机端插入的更新信息 JS 调用
    /**
     * Same text as insertRecordingByPageUrl, insertRecordingPageUrl and
     * insertRecordingByPageAltUrl. Each is its own field, so assigning one leaves the rest
     * unchanged.
     */
    public static  String POST_BEHAVIOR =baseUrl +"/action/insertRecordingByPage.action"; // 手机端行为数据上传接口
    public static  String returnPictureUrl =baseUrl +"/action/recommend/returnPicture.action"; // 推荐图片
    public static  String updateTagUrl =baseUrl +"/action/updateTag.action";   // 手机端 app 获取
    public static  String searchFPageUrl =baseUrl +"/page/deviceConnectionUseHelp/searchF.html"; // 常见问题
    public static  String commentPageUrl =baseUrl +"/page/deviceConnectionUseHelp/comment.html";// 评论
    public static String getOrderUrl =baseUrl +"/action/order/getorder.action";     // 获取买家订单信息
    public static String alipayUrl =baseUrl +"/action/order/alipay.action";         // 支付时推送接口
    public static String registerPageUrl =baseUrl +"/page/my/register.html";        // 注册登录界面
    public static String bindUserUrl =baseUrl +"/action/order/binkuser.action";    // 绑定支付抵用 渠道
    public static String addChannelToCollectUrl =baseUrl +"/action/collect/addchanneltocollect.action"; // coll 添加入收藏
    public static String lastPlayUrl =baseUrl +"/mobile/playrecord/lastplay.action";// 最后收看
    public static String menuUrl =baseUrl +"/dic/menu/get.action"; // 引导界面数据
    public static String updateHeadUrl =baseUrl +"/action/updateHead.action"; // 更新头像
    /**
     * Example: with -Dbackend.host=H this is H/jitvfileserver/action/file/upload/img.action,
     * outside the /jitvui prefix.
     */
    public static String uploadImgUrl =hostRoot + fileServerPath+"/action/file/upload/img.action"; // 上传图片
    public static String behaviorRecordUrl =baseUrl +"/action/systemInfo/tv/tvbehaviorrecord.action"; // 电视行为记录上传
    public static String appConfigUrl =baseUrl + "/action/regulation/appconfig.action"; // 应用配置参数
    /**
     * A bare path with no host; GET_VOLUME copies it at load.
     */
    public static String volumeInfoPath = "/getVolumeInfo";
    public static String GET_VOLUME = volumeInfoPath;
    public static String addSystemInfoUrl =baseUrl + "/tv/addsysteminfodocking.action"; // 手机插入的系统信息数据接口
    public static String startAppUrl =baseUrl + "/action/appInfo/startapp.action"; // 电视包名启动应用

    public static String sdkFileUrl =baseUrl + "/sdkfile/get.action";

    public static  String shortVideoUrl =baseUrl + "/action/ShortVideoAction/selectShortVideo.action"; // 短视频配置
    public static String insertRecordingByPageUrl =baseUrl +"/action/insertRecordingByPage.action";
    public static String recommendByPoltIdUrl =baseUrl +"/action/tv/selectNewRecommendByPoltId.action"; //通过电视poltid 获取推 荐的数据地址
    public static String hotWordUrl =baseUrl +"/action/VoicePromptWordAction/selectAllHotWord.action"; // 获取 语言提示背景多语言热词

    public static String typeListUrl =baseUrl +"/ingkee/list/type.action"; // 直播放列表
    public static String randomListUrl =baseUrl +"/ingkee/list/random.action"; // 直播随机获取
    public static String brandListUrl =baseUrl +"/action/BrandImgAction/selectList.action"; // 个性电视背景
    public static String myInitUrl =baseUrl +"/action/my/init.action"; // myFragment 配置
    /**
     * Copies myInitUrl's text at load, so it does not follow later changes to myInitUrl.
     */
    public static String MY_TV_TAB_URL = myInitUrl;

    public static String randomNameUrl =baseUrl +"/action/user/randomname.action"; // 登录后随机游客的名字
    public static String playRecordUrl =baseUrl +"/action/playRecord/getPlayRecordByDIdOrUId.action";  // 手机端的观看记录查询
    public static String collectListUrl =baseUrl +"/action/collect/getListAll.action";// 手机端的查看的收藏列表
    public static String onDemandDetailsUrl = baseUrl+"/action/tv/ondemandDetails/getDetails.action";

    public static String brandJsonUrl =baseUrl +"/action/BrandImgAction/selectAllJson.action"; // 个性电视背景 json
    public static String insertRecordingPageUrl =baseUrl +"/action/insertRecordingByPage.action";
    public static String insertProjectionRecordingUrl =baseUrl +"/action/insertProjectionRecordingByPage.action"; // 投屏记录插入接口
    public static String insertRecordingByPageAltUrl =baseUrl +"/action/insertRecordingByPage.action";

    public static String favoriteFilmPageUrl =baseUrl +"/page/my/favoritefilm.html";    // 我的收藏 电影界面
    public static String favoriteTvPageUrl =baseUrl +"/page/my/favoritetv.html";        // 我的收藏 电视剧界面
    public static String orderFilmPageUrl =baseUrl +"/page/my/orderfilm.html";          // 我的预约 电影界面
    public static String orderTvPageUrl =baseUrl +"/page/my/ordertv.html";               // 我的预约 电视剧电影界面
    public static String  tagUrl =baseUrl +"/appliction/center/tag.action"; // 应用中心标签
    public static String floatingWindowUrl =baseUrl +"/action/app/selectWindow_FloatingOrPopup.action"; // 获取悬浮窗或弹窗样式

    // 页面编号依次递增
    static {
        // Trace: pageId0 takes 0 and count becomes 1; pageId1 takes 1 and count becomes 2; pageId2
        // through pageId12 then take 2 through 12. Inserting another count++ line shifts every
        // later id up by one.
        pageId0 = count++;
        pageId1 = count++;
        // The chained assignment runs right to left and gives all four fields the value 1. It must
        // come after pageId1 is set; placed before it, they would copy pageId1's default 0.
        playListId = playListTaskId = searchPageId = playDataRequest = pageId1;
        pageId2 = count++;
        pageId3 = count++;
        pageId4 = count++;
        pageId5 = count++;
        pageId6 = count++;
        pageId7 = count++;
        pageId8 = count++;
        pageId9 = count++;
        pageId10 = count++;
        pageId11 = count++;
        pageId12 = count++;
    }

    public static void init(Context context) {

    }

}
