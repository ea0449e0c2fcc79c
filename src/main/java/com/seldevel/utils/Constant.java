/*
 * Builds every server URL the app uses as a static string when the class loads. The root comes
 * from the seldevel.server system property, and HOST is that root with one trailing slash trimmed.
 * Each endpoint constant is HOST plus a slash and a path. Older video paths are kept relative, and
 * callers join them with getHostURL(projectFlag), which returns the same root. A few public static
 * fields are plain holders that other code assigns at run time.
 */
package com.seldevel.utils;

import com.seldevel.bean.UserExtendInfoBean;

/**
 * 服务器地址与接口。
 * 服务器根地址取系统属性 seldevel.server，未设置时为本机 http://127.0.0.1:8080；
 * 每个接口为 根地址 + "/接口名"。
 */
public class Constant {
    /**
     * 服务器根地址
     */
    public static final String host = System.getProperty("seldevel.server", "http://127.0.0.1:8080");

    /**
     * HOST must stay declared after host, because static fields initialize in source order. Moved
     * above it, getHostURL would read host while it is still null and class loading would fail.
     * Both are final and evaluated once, so the system property must be set before Constant is
     * first used; later changes reach none of these URLs.
     */
    private static final String HOST = getHostURL();

    public static String getHostURL() {
        // Only one trailing slash is removed: "root/" becomes "root", but "root//" becomes
        // "root/", and then every endpoint would carry a double slash before its path.
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /**
     * 旧版视频模块按项目标识取服务器地址：所有项目都由同一服务器提供
     */
    public static String getHostURL(String projectFlag) {
        // projectFlag is never read, so getHostURL(anyFlag) + CataLogList always equals the root +
        // "/CataLogList".
        return getHostURL();
    }

    /************************ 运行时设置的值 ************************/
    public static String WxAppID = "YOUR_WX_APP_ID";//微信AppID，支付前由服务器返回的值覆盖
    /**
     * ImageCodeURL already ends with a slash, so the captcha address is ImageCodeURL + KeyCode.
     * While KeyCode is empty, that is only the bare prefix.
     */
    public static String KeyCode = "";//图片验证码的key，Utils.getCodeKey() 生成
    public static String UploadHost = "";//图片上传后的访问地址，由 AliToken 接口返回
    /**
     * Starts as null, so it must be checked before use.
     */
    public static UserExtendInfoBean.DataBean userExtendData;//用户扩展信息

    /************************ 网页与图片 ************************/
    public static final String ImageCodeURL = HOST + "/ImageCodeURL/";//图片验证码，后接验证码key
    /**
     * Built from HOST like the endpoints, so it follows the same system property.
     */
    public static final String XX20191111 = HOST + "/XX20191111";//双11活动页

    /**
     * 角标图片（mark 大于1时显示）
     */
    public static String getMarkIcon(int mark) {
        // getMarkIcon(3) gives HOST + "/MarkIcon/3.png". The number is written in decimal with no
        // range check.
        return HOST + "/MarkIcon/" + mark + ".png";
    }

    /**
     * 集人气分享页
     */
    public static String getJrqUrl(String shareNum, int examId) {
        // The values are joined without URL encoding, so shareNum must already be safe inside a
        // query. getJrqUrl("ab12", 7) gives HOST + "/Jrq?sharenum=ab12&examid=7".
        return HOST + "/Jrq?sharenum=" + shareNum + "&examid=" + examId;
    }

    /************************ 旧版视频模块（getHostURL(projectFlag) + 路径） ************************/
    public static final String CataLogList = "/CataLogList";
    /**
     * Like CataLogList, these are relative paths that start with a slash and have no host. Prefix
     * them with getHostURL(projectFlag), not HOST.
     */
    public static final String Verification = "/Verification";
    public static final String VideoInfoByOperid = "/VideoInfoByOperid";

    /************************ 接口 ************************/
    public static final String AdListInfo = HOST + "/AdListInfo";
    /**
     * Entries are sorted by field name in plain character-code order: uppercase before lowercase,
     * and underscore after the uppercase letters. That is why GetUserScore comes before
     * Get_DownLogPage and liveVideoConfigEnum comes last. Keeping this order makes a duplicate
     * easy to spot when adding a route.
     */
    public static final String AddAddress = HOST + "/AddAddress";
    /**
     * The request path comes from the string, not the field name. Renaming a field leaves the
     * route unchanged, but editing the string changes it. Unlike ImageCodeURL, none of these ends
     * with a slash.
     */
    public static final String AddCollect = HOST + "/AddCollect";
    public static final String AddExercise = HOST + "/AddExercise";
    public static final String AddExerciseRules = HOST + "/AddExerciseRules";
    /**
     * AddExercise, AddExerciseRules and AddExercise_Wrmk are three separate routes; the suffix is
     * part of the path, not a parameter.
     */
    public static final String AddExercise_Wrmk = HOST + "/AddExercise_Wrmk";
    public static final String AddFeedback = HOST + "/AddFeedback";
    public static final String AddFeedbackComment = HOST + "/AddFeedbackComment";
    public static final String AddGraspHandout = HOST + "/AddGraspHandout";
    public static final String AddNote = HOST + "/AddNote";
    public static final String AddOrder = HOST + "/AddOrder";
    public static final String AddOrderAddress = HOST + "/AddOrderAddress";
    public static final String AddQVideoEvaluation = HOST + "/AddQVideoEvaluation";
    public static final String AddVideoEvaluation = HOST + "/AddVideoEvaluation";
    public static final String AddVideoStudy = HOST + "/AddVideoStudy";
    public static final String AddWeChatBinding = HOST + "/AddWeChatBinding";
    public static final String AddWeChatInfo = HOST + "/AddWeChatInfo";
    public static final String AddrBasicList = HOST + "/AddrBasicList";
    /**
     * The path is sent exactly as spelled here, letter for letter.
     */
    public static final String AddrSetdefulat = HOST + "/AddrSetdefulat";
    public static final String AliPaySignature = HOST + "/AliPaySignature";
    public static final String AllCollectList = HOST + "/AllCollectList";
    public static final String AppFeedback = HOST + "/AppFeedback";
    public static final String AppVersion = HOST + "/AppVersion";
    public static final String ArticleAllRead = HOST + "/ArticleAllRead";
    public static final String ArticleList = HOST + "/ArticleList";
    public static final String ArticleRead = HOST + "/ArticleRead";
    public static final String ArticleSomeRead = HOST + "/ArticleSomeRead";
    public static final String ArticleUnread = HOST + "/ArticleUnread";
    public static final String BasicPage = HOST + "/BasicPage";
    public static final String BindingCDKey = HOST + "/BindingCDKey";
    public static final String BindingCoupon = HOST + "/BindingCoupon";
    public static final String BufferInfo = HOST + "/BufferInfo";
    public static final String CDKeyInfo = HOST + "/CDKeyInfo";
    public static final String CDKeyList = HOST + "/CDKeyList";
    public static final String CircleGradeAdd = HOST + "/CircleGradeAdd";
    public static final String ClassAllBasicLatelyList = HOST + "/ClassAllBasicLatelyList";
    public static final String ClassAllList = HOST + "/ClassAllList";
    public static final String CollectList = HOST + "/CollectList";
    public static final String CouponInfo = HOST + "/CouponInfo";
    public static final String CouponList = HOST + "/CouponList";
    public static final String CourseCount = HOST + "/CourseCount";
    public static final String CourseList = HOST + "/CourseList";
    public static final String DelAddress = HOST + "/DelAddress";
    public static final String DeleteNote = HOST + "/DeleteNote";
    public static final String ExamConfigList = HOST + "/ExamConfigList";
    public static final String ExamInfo = HOST + "/ExamInfo";
    public static final String ExamInfoByEID = HOST + "/ExamInfoByEID";
    public static final String ExamInfoDetail = HOST + "/ExamInfoDetail";
    public static final String FeedbackChatList = HOST + "/FeedbackChatList";
    public static final String FeedbackGrade = HOST + "/FeedbackGrade";
    public static final String FeedbackList = HOST + "/FeedbackList";
    public static final String GetDefaultAddrInfo = HOST + "/GetDefaultAddrInfo";
    public static final String GetMockQuestion = HOST + "/GetMockQuestion";
    public static final String GetProList = HOST + "/GetProList";
    public static final String GetToken = HOST + "/GetToken";
    public static final String GetUserScore = HOST + "/GetUserScore";
    /**
     * Get_DownLogPage, Get_Download_Addr and Get_SpendLog put an underscore after Get, while
     * GetToken and its neighbours do not. Each form is part of its route and must be kept as
     * written.
     */
    public static final String Get_DownLogPage = HOST + "/Get_DownLogPage";
    public static final String Get_Download_Addr = HOST + "/Get_Download_Addr";
    public static final String Get_SpendLog = HOST + "/Get_SpendLog";
    public static final String GraspHandoutList = HOST + "/GraspHandoutList";
    public static final String HistoryList = HOST + "/HistoryList";
    public static final String HomeConfig = HOST + "/HomeConfig";
    public static final String HomeVideoConfig = HOST + "/HomeVideoConfig";
    public static final String Hotspot = HOST + "/Hotspot";
    public static final String ImageCode = HOST + "/ImageCode";
    public static final String IntegralShareInfo = HOST + "/IntegralShareInfo";
    /**
     * A separate route from IntegralShareInfo, not a query on it.
     */
    public static final String IntegralShareInfo_ShareNumber = HOST + "/IntegralShareInfo_ShareNumber";
    public static final String IsBinded = HOST + "/IsBinded";
    public static final String IsSign = HOST + "/IsSign";
    public static final String JdzlConfig = HOST + "/JdzlConfig";
    public static final String LivePlayByAly = HOST + "/LivePlayByAly";
    public static final String LivePlayUrl = HOST + "/LivePlayUrl";
    public static final String LiveVideoBaseList = HOST + "/LiveVideoBaseList";
    public static final String LoginBindUseCode = HOST + "/LoginBindUseCode";
    public static final String MainConfig = HOST + "/MainConfig";
    public static final String MaterialType = HOST + "/MaterialType";
    public static final String MineVideoEvaluation = HOST + "/MineVideoEvaluation";
    public static final String MistakeList = HOST + "/MistakeList";
    public static final String MkDetail = HOST + "/MkDetail";
    /**
     * MkDetail, MkDetail_Ljbm and MkDetail_Mksm are three distinct routes that share only a
     * prefix.
     */
    public static final String MkDetail_Ljbm = HOST + "/MkDetail_Ljbm";
    public static final String MkDetail_Mksm = HOST + "/MkDetail_Mksm";
    public static final String MkList = HOST + "/MkList";
    public static final String MkPhb = HOST + "/MkPhb";
    public static final String MyClassAllInfo = HOST + "/MyClassAllInfo";
    public static final String NextBasicInfo = HOST + "/NextBasicInfo";
    public static final String NiuaccBuyRecords = HOST + "/NiuaccBuyRecords";
    public static final String NiuaccSetMealList = HOST + "/NiuaccSetMealList";
    public static final String NiuaccVedioLink = HOST + "/NiuaccVedioLink";
    public static final String NiuaccVideoList = HOST + "/NiuaccVideoList";
    public static final String NoteList = HOST + "/NoteList";
    public static final String OldSection = HOST + "/OldSection";
    public static final String OneQuestionCount = HOST + "/OneQuestionCount";
    public static final String OneQuestionInfo = HOST + "/OneQuestionInfo";
    public static final String OrderAddressInfo = HOST + "/OrderAddressInfo";
    public static final String OrderCouponList = HOST + "/OrderCouponList";
    public static final String OrderDetails = HOST + "/OrderDetails";
    public static final String OrderInfo = HOST + "/OrderInfo";
    public static final String PhoneIsRegister = HOST + "/PhoneIsRegister";
    public static final String PraiseList = HOST + "/PraiseList";
    public static final String PraiseNote = HOST + "/PraiseNote";
    public static final String PrivilegeList = HOST + "/PrivilegeList";
    public static final String PushBinding = HOST + "/PushBinding";
    public static final String QVideoEvaluation = HOST + "/QVideoEvaluation";
    public static final String QVideoEvaluationList = HOST + "/QVideoEvaluationList";
    public static final String QuestionListByQids = HOST + "/QuestionListByQids";
    public static final String QuestionListBySids = HOST + "/QuestionListBySids";
    public static final String QuestionType = HOST + "/QuestionType";
    public static final String QuestionVideo = HOST + "/QuestionVideo";
    /**
     * Like every entry, the string is used as the route verbatim, so its spelling must not be
     * changed to match a similar name.
     */
    public static final String QuestiontList = HOST + "/QuestiontList";
    public static final String RandomExerinfo = HOST + "/RandomExerinfo";
    public static final String RandomList = HOST + "/RandomList";
    public static final String RecommendDetail = HOST + "/RecommendDetail";
    public static final String RecommendList = HOST + "/RecommendList";
    public static final String RecommendSKUCourseList = HOST + "/RecommendSKUCourseList";
    public static final String RecommendSKUInfoList = HOST + "/RecommendSKUInfoList";
    public static final String RecommendSKUList = HOST + "/RecommendSKUList";
    public static final String RegisterLoginBind = HOST + "/RegisterLoginBind";
    public static final String RegisterUser = HOST + "/RegisterUser";
    public static final String Relieve = HOST + "/Relieve";
    public static final String RemoveCollect = HOST + "/RemoveCollect";
    public static final String RemoveMistake = HOST + "/RemoveMistake";
    public static final String RemoveVideoEvaluation = HOST + "/RemoveVideoEvaluation";
    public static final String ResetPassword = HOST + "/ResetPassword";
    public static final String RulesInfo = HOST + "/RulesInfo";
    /**
     * SaveAnswer, SaveAnswerSjcj and SaveAnswer_Wrmk differ only in suffix, and the suffixes
     * differ in form, one without an underscore and one with. The SubmitExam trio below follows
     * the same pattern, and each must be copied exactly.
     */
    public static final String SaveAnswer = HOST + "/SaveAnswer";
    public static final String SaveAnswerSjcj = HOST + "/SaveAnswerSjcj";
    public static final String SaveAnswer_Wrmk = HOST + "/SaveAnswer_Wrmk";
    public static final String SaveExamInfo = HOST + "/SaveExamInfo";
    public static final String SaveQuestionLog = HOST + "/SaveQuestionLog";
    public static final String SaveVideoLog = HOST + "/SaveVideoLog";
    public static final String SectionInfo = HOST + "/SectionInfo";
    public static final String SendSmsCode = HOST + "/SendSmsCode";
    public static final String SetMealInfo = HOST + "/SetMealInfo";
    public static final String Signin = HOST + "/Signin";
    public static final String SingleOrderBudget = HOST + "/SingleOrderBudget";
    public static final String SqckReq = HOST + "/SqckReq";
    public static final String StoreLabelGetList = HOST + "/StoreLabelGetList";
    public static final String StoreLabelProductList = HOST + "/StoreLabelProductList";
    public static final String StudyLog = HOST + "/StudyLog";
    public static final String StudyRate = HOST + "/StudyRate";
    public static final String SubmitExam = HOST + "/SubmitExam";
    public static final String SubmitExamSjcj = HOST + "/SubmitExamSjcj";
    public static final String SubmitExam_Wrmk = HOST + "/SubmitExam_Wrmk";
    public static final String TeacherInfo = HOST + "/TeacherInfo";
    public static final String UpdateAddress = HOST + "/UpdateAddress";
    public static final String UpdateEvaluation = HOST + "/UpdateEvaluation";
    public static final String UpdateNickName = HOST + "/UpdateNickName";
    public static final String UpdateNote = HOST + "/UpdateNote";
    public static final String UpdateOrderAddress = HOST + "/UpdateOrderAddress";
    public static final String UpdateOrderState = HOST + "/UpdateOrderState";
    public static final String UpdatePassword = HOST + "/UpdatePassword";
    public static final String UpdatePhone = HOST + "/UpdatePhone";
    public static final String UpdatePortrait = HOST + "/UpdatePortrait";
    public static final String UpdateQVideoEvaluation = HOST + "/UpdateQVideoEvaluation";
    public static final String UpdateSexType = HOST + "/UpdateSexType";
    public static final String UpdateVideoStudy = HOST + "/UpdateVideoStudy";
    public static final String UseCDKey = HOST + "/UseCDKey";
    public static final String UserAllList = HOST + "/UserAllList";
    public static final String UserDownGoldPay = HOST + "/UserDownGoldPay";
    public static final String UserExamCount = HOST + "/UserExamCount";
    public static final String UserExamInfo = HOST + "/UserExamInfo";
    public static final String UserExtend = HOST + "/UserExtend";
    public static final String UserGradeNumber = HOST + "/UserGradeNumber";
    public static final String UserInfo = HOST + "/UserInfo";
    public static final String UserLogin = HOST + "/UserLogin";
    public static final String UserNote = HOST + "/UserNote";
    public static final String UserOrderList = HOST + "/UserOrderList";
    public static final String UserPermissions = HOST + "/UserPermissions";
    public static final String UserToken = HOST + "/UserToken";
    public static final String VerifySmsCode = HOST + "/VerifySmsCode";
    public static final String VideoEvaluation = HOST + "/VideoEvaluation";
    public static final String VideoInfo = HOST + "/VideoInfo";
    public static final String VideoList_Year = HOST + "/VideoList_Year";
    public static final String VideoStudyRecord = HOST + "/VideoStudyRecord";
    public static final String VideoType_FirstCount = HOST + "/VideoType_FirstCount";
    public static final String VideoType_First_GetTotal = HOST + "/VideoType_First_GetTotal";
    public static final String VideoType_Year = HOST + "/VideoType_Year";
    public static final String WrmkUserExamInfo = HOST + "/WrmkUserExamInfo";
    public static final String WxSignature = HOST + "/WxSignature";
    public static final String YhqlingQu = HOST + "/YhqlingQu";
    /**
     * ZbVdeoUrl and ZbVideoUrlByAly are spelled differently from each other. Each must stay as
     * written, since the string itself is the route.
     */
    public static final String ZbVdeoUrl = HOST + "/ZbVdeoUrl";
    public static final String ZbVideoUrlByAly = HOST + "/ZbVideoUrlByAly";
    public static final String Zlxz_List = HOST + "/Zlxz_List";
    public static final String Zlxz_List_Dids = HOST + "/Zlxz_List_Dids";
    /**
     * The only path here that begins with a lowercase letter. It is sent as written, which also
     * places it last in the sort order.
     */
    public static final String liveVideoConfigEnum = HOST + "/liveVideoConfigEnum";
}
