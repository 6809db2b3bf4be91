/*
 * Holds one device's settings for receiving, printing, messaging and display as a serializable
 * bean. Many settings are kept as packed strings split by ";", "|" or ",", or as integers used as
 * bit sets; getters split or mask the raw value on every call, and most map null to "" or to a
 * default. Setters named with Param/Parm store the raw packed value, and several of them also
 * parse it into derived fields: setParmPrintDensitySpeed, setParamSubTitleLocator,
 * setParamPrintHeader/Footer and setParamPrintBlankTime. Setters for a single part go the other
 * way: they rewrite one field of the packed string, often adding a trailing separator, and some
 * then re-parse it. The group open/close times are cross-checked, so setting either list
 * recomputes the per-group task flags against the values the other list holds at that moment.
 */
package com.evsavex.goodcomlib.bean;

import android.text.TextUtils;

import com.evsavex.base.utils.MD5Util;

import com.evsavex.lib.utils.GcFuncUtils;

import java.io.Serializable;

/**
 * Serializable with no transient fields, so every field is written out with the instance: the
 * packed strings, the values derived from them, and the final function-key arrays.
 */
public class SettingItems implements Serializable {
    public static final int COMPLETE = 1;
    public static final int DISABLE_SOME_SPECIAL_CHAR = 2;
    /**
     * Marker of the web display segment inside subtitelLocator. Its five characters are the offset
     * setParamSubTitleLocator cuts before reading the values, so the marker must start its
     * segment.
     */
    private static final String EMAIL_HTML_ADJUST_SIZE_KEY = "html:";
    /**
     * Marker of the order-number segment inside subtitelLocator. Its six characters are the offset
     * that setParamSubTitleLocator cuts to fill subtitleNoLocator.
     */
    private static final String EMAIL_SUB_TITLE_KEY = "email:";
    /**
     * Function key indexes 0 to 3. They select a slot in the four function-key arrays and one bit
     * of funcKeyOpenType in isAirChargeFuncKeyOpen.
     */
    public static final int FUNC_KEY_C = 2;
    public static final int FUNC_KEY_F1 = 0;
    public static final int FUNC_KEY_INPUT_BANINPUT = 3;
    public static final int FUNC_KEY_INPUT_BIGABC = 1;
    public static final int FUNC_KEY_INPUT_DIGITAL = 0;
    public static final int FUNC_KEY_INPUT_ONLYSHOW = 4;
    public static final int FUNC_KEY_INPUT_SMALLABC = 2;
    /**
     * Sizes each function-key array, caps how many "|" entries the F parameters may fill, and is
     * the bound the function-key getters check before indexing.
     */
    public static final int FUNC_KEY_MAX = 4;
    public static final int FUNC_KEY_OK = 1;
    public static final int FUNC_KEY_OPEN = 3;
    public static final int MSG_MODE_EMAIL_ONLY = 3;
    public static final int MSG_MODE_EMAIL_SMS = 4;
    public static final int MSG_MODE_SMS_ONLY = 1;
    public static final int MSG_MODE_WIFI_ONLY = 2;
    public static final int MSG_MODE_WIFI_SMS = 0;
    /**
     * Print format codes. setOrderFormatType only tests for JSON, and getOrderFormatType returns
     * only 2 or 0, so HTML and TEXT both read back as 0.
     */
    public static final int ORDER_FMT_PRINT_TYPE_HTML = 1;
    public static final int ORDER_FMT_PRINT_TYPE_JSON = 2;
    public static final int ORDER_FMT_PRINT_TYPE_TEXT = 0;
    public static final int REPAST_DISPLAY_CONTENT_MODE = 1;
    public static final int REPAST_ERR_MODE = 3;
    public static final int REPAST_LIST_ITEM_MODE = 0;
    public static final int REPAST_PROCESSING_MODE = 2;
    /**
     * Repeat-reply types. They fit the low nibble of repeatReply, which setRepeatReply writes and
     * getRepeatReply masks.
     */
    public static final int REPEAT_REPLY_OFF = 0;
    public static final int REPEAT_REPLY_TYPE1 = 1;
    public static final int REPEAT_REPLY_TYPE2 = 2;
    public static final int REPLY_INPUT_TIME = 1;
    public static final int REPLY_INPUT_TIMES = 7;
    public static final int REPLY_LIST_ADD_TIME = 2;
    public static final int REPLY_LIST_SELECT = 0;
    public static final int REPLY_TEN_TIMES_ADD = 3;
    public static final int REPLY_TIME_LIST = 8;
    public static final int SERVER_TYPE_DEFAULT = 0;        //默认服务器

    public static final int SERVER_TYPE_WOO_COMMERCE = 1;   //WooCommerce集成服务器

    private String INI_Version;

    private String acceptContent;               //接受文本前缀的第一项

    private String acceptItems;                 //接受文本前缀|提交确认文本前缀

    private String acceptItems1;                //接受文本前缀

    private String acceptItems2;                //提交确认文本前缀

    private String autoReplyDat;                //自动回复内容模板

    private int barCodeType;                    //条码类型

    /**
     * Bit set read by isSmsCallbackUseTemplate (bit 1) and isCallbackSendSms (bit 4).
     */
    private int callbackSendSMS;

    private String callbackUrl;                 //回调地址

    private String customMusicPath;             //自定义铃声的本地路径

    private String dateFmtChar;                 //日期分隔符

    private int fontSizeLevel;

    private String gprsCloseTime;

    private String gprsOpenTime;

    private String imageIntelParam;             //图片智能模块参数

    /**
     * Example: "hostA;url0|Title0|user0|pw0;url1|Title1". getRequestOrderIpAddress reads "hostA".
     * getServerWebTitle(1) reads "Title1", because server n sits at field n+1.
     */
    private String ipAddress;                   //第一项：接单服务器IP或域名；其后各项：URL|标题|账号|密码

    private String ipPort;                      //服务器端口

    private boolean isOffLineReject;            //离线时是否拒单

    /**
     * Bit set: bit 1 is read by isContinuousRequestOrder and bit 4 by isWaitSendSmsSuccess.
     */
    private int isSendSmsSuccess;

    private String keywordForHtml;              //第一项为邮件请求的时间格式

    private int languageTypeSet;

    private String lockPassword;                //锁定密码

    private String nonSmsSouceAddr;

    private String offLineRejectReason;         //离线拒单的理由

    private String orderListTemplate;           //订单列表模板

    private String orderSouceAddr;

    private String otherAppAction;              //需要向第三方APP广播通知的action

    private String printBlankTime;              //分号分隔的参数串，由setParamPrintBlankTime解析

    private String printDensitySpeed;           //打印密度;打印速度

    private String printFooter;                 //小票尾

    private String printHeader;                 //小票头

    private String rebootTime;                  //设备的自动重启时间

    private String rejectItems;                 //拒绝原因选项列表

    private String rejectReasons;               //拒绝原因

    private String requestUrl;                  //接单请求URL

    private String restaurantId;

    private String sendEmailHost;               //SMTP邮件服务器地址

    private String sendEmailUsername;           //SMTP邮件账号

    private String serverAddr;                  //服务器域名地址

    private String settingMenuProtectConfig;    //保护[设置]菜单的配置参数

    private String showAdministratorMenuPsw;    //显示和解锁[管理员]菜单的密码

    private String strLastOrderId;

    private String subtitelLocator;             //分号分隔的参数段，包括email:与html:

    private String subtitleNoLocator;           //邮件订单编号定位参数

    private String updateButtonStatus;          //接受|拒绝按钮的显示文本

    private String upgradeSetCenter;            //远程升级的设置中心

    private String upgradedDetectStTimeTicket;  //远程升级的时间戳

    private String userPassword;                //密码|账号

    private String webPassword;                 //服务器连接密码

    private String webUsername;                 //服务器连接账号

    /**
     * Auto-receive switch. isAutoReceive latches it to false when the first field of
     * autoReceiveTime is "0". setAutoReceiveTime and setParmAutoReceiveTime set it back to true
     * for any non-empty value.
     */
    private boolean autoReceive = true;
    /**
     * Packed as "autoReceive;readTimeout;confirmTimeout". Fields 0, 1 and 2 are read by
     * getAutoReceiveTime, getReadOrderTimeOut and getConfirmOrderTimeOut, and a "0" in any of them
     * means that getter's default.
     */
    private String autoReceiveTime = "60";
    private boolean isRebootTimeOn = false;
    private boolean openTimedTask = false;
    private boolean openTaskOfTheOneGroup = false;
    private boolean openTaskOfTheTwoGroup = false;
    private boolean openTaskOfTheThreeGroup = false;

    private String openTimeOfTheOneGroup = "0:0";
    private String closeTimeOfTheOneGroup = "0:0";

    private String openTimeOfTheTwoGroup = "0:0";
    private String closeTimeOfTheTwoGroup = "0:0";

    private String openTimeOfTheThreeGroup = "0:0";
    private String closeTimeOfTheThreeGroup = "0:0";

    /**
     * Bit 0 turns on automatic printing of new orders (isAutoPrint) and bit 4 is isJumpOver. The
     * default of 1 means printing is on.
     */
    private int autoPrint = 1;
    /**
     * Packed as "printTimeout;waitSelectTimeout". Field 0 is read by getAutoPrintTimeout and field
     * 1 by getWaitSelTimeOut.
     */
    private String autoPrintTimeout = "60";

    /**
     * density and speed mirror the two fields of printDensitySpeed. Each of setDensity, setSpeed
     * and setParmPrintDensitySpeed keeps both forms in step.
     */
    private String density = "4";
    private String speed = "9";

    private String printMusicUrl = "music/music1.wav";            //打印提示音
    private int fontType = 0;
    private boolean printPageHeader = false;
    private boolean printPageFooter = false;
    /**
     * Bits 0-3 hold the print date format. A set bit 4 turns off
     * isOpenPrintDateFormatAfterConfirm.
     */
    private int printDateFormat = 0x0;
    private int printTimeFormat = 0x0;
    private int serverDateFormat = 0x0;
    private int upgradeOption = 0x1;//远程升级的选项设置
    /**
     * Taken from Constants.getAppVersion() when the instance is built, and changed only by
     * setVersion.
     */
    private String version = Constants.getAppVersion();
    private String server = "http://server.example";                //默认服务器
    private String remoteSetServer = "http://server.example";       //远程设置服务器地址
    private boolean isOpenGrabLogSwitch = true;//是否打开抓取日志开关
    /**
     * Bit set. Bit 0 is IsAirchargeChkMoreOrder, bit 1 the HTML template, bit 2 the specified
     * font, bits 4-5 the 0-3 value of IsAirchargeSpecialCharOn, and bit 7 isDisableReportMenu.
     */
    private int chkMoreOrder = 0x0;
    /**
     * Bits 0-3 hold the repeat-reply type and bit 4 enables isRepeatReplySupportRejectOrder.
     */
    private int repeatReply = 0x0;
    private int autoReply = 0x0;

    /**
     * Parsed as an int by getSysMusicTipsTime. A result of 0 or 9999 makes
     * getAirChargeRepeatAlwaysMusicTips true.
     */
    private String musicTipsTime = "0";

    private int messageMode = 0x0;
    /**
     * Bit set. Bit 0 is repeat music tips, bit 1 wait-input tips, a set bit 2 turns off music
     * every time, and bit 3 is stop error tone. Bits 4 and up hold a ring tone number, used only
     * when it is 1 to 10.
     */
    private int musicTips = 0x1;

    /**
     * Indexed by the ring tone number in setMusicTips. Number 0, meaning none or out of range,
     * selects the first file. Number 10 is past the last index, so printMusicUrl is left
     * unchanged.
     */
    private final String[] musicFiles = {"music/music1.wav", "music/music2.wav", "music/music3.wav",
            "music/music4.wav", "music/music5.wav", "music/music6.wav", "music/music7.wav", "music/music8.wav",
            "music/music9.wav", "music/music10.wav"};

    private int pictureBitmapType = 1;

    private int textBitmapType = 4;

    /**
     * The packed brightness: setBitmapType keeps the parsed brightness in the low bits and adds
     * green << 8 and blue << 16.
     */
    private int textBitmapBrightness = 15086268;

    private int printDateTime = 1;

    private String smsNewLineText = "%%";              //短信的换行符，默认是%%

    /**
     * Bits 0-3 hold the reply type (getAccReplyType) and bit 5 is isAllowSetDate. The setters for
     * each part keep the other bits of the low byte.
     */
    private int accReplyType = 0x0;

    /**
     * The four fields below are derived from printHeader and printFooter by setParamPrintHeader
     * and setParamPrintFooter. Each call resets them to null first.
     */
    private String printHeaderRepeat = null;
    private String printHeaderCopy = null;
    private String printFooterRepeat = null;
    private String printFooterCopy = null;
    /**
     * Values from 0 to 2 are stored as given. setUnRdRecodeDispMode maps anything from 3 up to 2,
     * or to 1 if it had to switch auto print on.
     */
    private int unRdRecodeDispMode = 2;                //未读记录显示方式
    private int printOrderSourceNum = 1;
    private int noFormatMsmProg = 0x0;
    private String receiptAmount = "1";           //收单参数：接受份数;拒绝份数;拼接时间;继续打印状态

    /**
     * Bit 0 is IsReplyAutoPrint and bit 1 is isReplyNoPrintNoDisplay.
     */
    private int replyPrintMode = 1;

    private int fileDownloadMode = 0x0;

    /**
     * Bit 0 is the persistent shop lock (IsLockNet). The separate isTmpLock flag below is read by
     * IsTmpLockNet.
     */
    private int lockStatus = 0x0;

    private boolean isTmpLock = false;
    /**
     * Bits 1, 4, 5, 6 and 7 carry the five flags of setAcceptAllRepast, which rebuilds the value
     * from zero each time.
     */
    private int acceptAllRepast = 0x0;

    /**
     * Six ";" fields: accepted, confirmed and cancel print texts, then the accepted, rejected and
     * timeout reply texts. The get*Text methods read them by index.
     */
    private String printNoteTextStr = "";          //默认文本为{accept};{confirmed};{cancel};{Accepted};{Rejected};{TimeOut}

    private String sendEmailPort = "25";           //SMTP邮件发送端口

    /**
     * Bit 0 is isSupportLoadHtmlImage, bit 1 isAirChargeXmlExtendMode, a set bit 2 turns off
     * isAirChargeXmlLastSegMode, and bit 4 is getEmailPrintType. The Param form swaps bits 0 and
     * 4.
     */
    private int emailPrintType = 0x0;

    /**
     * Bits 0-3 are written by setServerType and bit 5 marks JSON print format for
     * getOrderFormatType.
     */
    private int orderFormat = 0x0;

    /**
     * Bit 4 is isSetSubtitleNo and bit 5 is isAddSmsOrderId. Bit 0 of the default value is not
     * read by any getter here.
     */
    private int isSetSubtitleNoFlag = 1;

    /**
     * Bit set. A set bit 1 hides HTTP errors and a set bit 3 turns order-status tips off. Bits 4,
     * 5 and 6 turn on order messages, callback messages and isHttpCloseRandParam.
     */
    private int httpFlag = 0x0;

    private int printFlag = 0x0;               //打印标志：bit0-1=对齐方式，bit4-6=关闭拆分订单的LF/CR/CRLF字符

    /**
     * Bit 0 is isHtmlTemplateRepaint.
     */
    private int htmlFlag = 0x0;

    /**
     * Built from two parameters of setParamPrintBlankTime. 'L' writes the low nibble and 'l'
     * writes the high nibble, with bit 7 also set when bit 4 of the 'l' value is set.
     */
    private int languageType = 0x0;
    /**
     * 功能键开关：bit0-bit3对应各功能键
     */
    private int funcKeyOpenType = 0X0;

    /**
     * 功能键标题
     */
    private final String[] funcKeyTitle = new String[FUNC_KEY_MAX];

    /**
     * 功能键输入限制长度
     */
    private final int[] funcKeyInputLimit = new int[FUNC_KEY_MAX];

    /**
     * 键盘类型:
     0=数字；1=字母
     */
    private final int[] funcKeyInputType = new int[FUNC_KEY_MAX];

    /**
     * 信用卡校验类型
     */
    private final int[] funcKeyCardType = new int[FUNC_KEY_MAX];

    /**
     * The screen flags below, up to isFixedScreenOn, are filled from the 'S' parameter in
     * setParamPrintBlankTime: bit 0 keeps the screen lit, bit 1 fixes the screen.
     */
    private boolean isScreenLight = false;//是否常亮

    private boolean isScreenOnNow = true;

    private boolean isFixedScreenOn = false;

    /**
     * The four web display values below are written into the "html:" segment by their setters and
     * read back from it by setParamSubTitleLocator.
     */
    private boolean isUseCustomWeb = false;

    private boolean isOpenWebOptimization = true;

    private int webWidthScale = 100;

    private int webTextZoom = 100;

    private long dayStamp = 0L;

    private boolean isUseActivityDialog = false;

    private boolean isUpdatePrintHeader = false;

    private boolean isUpdatePrintFooter = false;

    /**
     * Order sequence number. getOrderId(true) moves it forward in the range 1 to 999.
     */
    private int orderId = 0;

    /**
     * Like most String getters in this class, it maps null to "", so callers can split or compare
     * the result without checking for null.
     */
    public String getINIVersion() {
        return INI_Version == null ? "" : INI_Version;
    }

    public void setINIVersion(String INIVersion) {
        INI_Version = INIVersion;
    }

    public String getOtherAppAction() {
        return otherAppAction == null ? "" : otherAppAction;
    }

    public void setOtherAppAction(String otherAppAction) {
        this.otherAppAction = otherAppAction;
    }

    public String getSendEmailHost() {
        return sendEmailHost == null ? "" : sendEmailHost;
    }

    public void setSendEmailHost(String sendEmailHost) {
        this.sendEmailHost = sendEmailHost;
    }

    public String getSendEmailPort() {
        return sendEmailPort == null ? "" : sendEmailPort;
    }

    public void setSendEmailPort(String sendEmailPort) {
        this.sendEmailPort = sendEmailPort;
    }

    public String getSendEmailUsername() {
        return sendEmailUsername == null ? "" : sendEmailUsername;
    }

    public void setSendEmailUsername(String sendEmailUsername) {
        this.sendEmailUsername = sendEmailUsername;
    }

    /**
     * A null timeTicket always gives the stored password back unchanged, "auth:" prefix included.
     * A null stored password gives "" whatever the ticket.
     */
    public String getWebPassword(String timeTicket) {
        if (webPassword == null) {
            return "";
        }
        // Needs both a time ticket and "auth:" anywhere in the stored password. Then the result is
        // the MD5 hex of the ticket, the password from offset 5 on, and webUsername; 5 is the length
        // of "auth:". Otherwise the stored password is returned as is.
        if (timeTicket != null && webPassword.contains("auth:")) {
            String parm = timeTicket + GcFuncUtils.subString(webPassword, 5) + webUsername;
            return MD5Util.string2MD5(parm);
        } else {
            return webPassword;
        }
    }

    public void setWebPassword(String webPassword) {
        this.webPassword = webPassword;
    }

    public String getWebUsername() {
        return webUsername == null ? "" : webUsername;
    }

    public void setWebUsername(String webUsername) {
        this.webUsername = webUsername;
    }

    public String getLastOrderId() {
        return strLastOrderId == null ? "" : strLastOrderId;
    }

    public void setLastOrderId(String strLastOrderId) {
        this.strLastOrderId = strLastOrderId;
    }

    public void setUpgradeSetCenter(String upgradeSetCenter) {
        this.upgradeSetCenter = upgradeSetCenter;
    }

    public String getUpgradeSetCenter() {
        return upgradeSetCenter == null ? "" : upgradeSetCenter;
    }

    public void setUpgradedDetectStTimeTicket(String upgradedDetectStTimeTicket) {
        this.upgradedDetectStTimeTicket = upgradedDetectStTimeTicket;
    }

    public String getUpgradedDetectStTimeTicket() {
        return upgradedDetectStTimeTicket == null ? "" : upgradedDetectStTimeTicket;
    }

    public String getNonSmsSouceAddr() {
        return nonSmsSouceAddr == null ? "" : nonSmsSouceAddr;
    }

    public void setNonSmsSouceAddr(String nonSmsSouceAddr) {
        this.nonSmsSouceAddr = nonSmsSouceAddr;
    }

    public String getOrderSouceAddr() {
        return orderSouceAddr == null ? "" : orderSouceAddr;
    }

    public void setOrderSouceAddr(String orderSouceAddr) {
        this.orderSouceAddr = orderSouceAddr;
    }

    /**
     * 获取接单的URL及其相关请求参数
     */
    public String getRequestUrl() {
        return requestUrl == null ? "" : requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    /**
     * 获取接单的IP地址列表，各项之间用";"分隔
     */
    public String getIpAddress() {
        return ipAddress == null ? "" : ipAddress;
    }

    public void setIpAddress(String serverIpAddress) {
        this.ipAddress = serverIpAddress;
    }

    /**
     * 获取端口
     */
    public String getIpPort() {
        return ipPort == null ? "" : ipPort;
    }

    public void setIpPort(String serverIpPort) {
        this.ipPort = serverIpPort;
    }

    /**
     * 邮件订单编号定位参数
     */
    public String getSubtitleNoLocator() {
        // Filled only by setParamSubTitleLocator, from the text after "email:", so it changes only
        // when that segment is present in the parsed string.
        return subtitleNoLocator == null ? "" : subtitleNoLocator;
    }


    /**
     * 获取保护[设置]菜单的配置参数
     */
    public String getSettingMenuProtectConfig() {
        return settingMenuProtectConfig == null ? "" : settingMenuProtectConfig;
    }

    public void setSettingMenuProtectConfig(String settingMenuProtectConfig) {
        this.settingMenuProtectConfig = settingMenuProtectConfig;
    }

    /**
     * 获取显示和解锁[管理员]菜单的密码
     */
    public String getShowAdministratorMenuPsw() {
        return showAdministratorMenuPsw == null ? "" : showAdministratorMenuPsw;
    }

    public void setShowAdministratorMenuPsw(String showAdministratorMenuPsw) {
        this.showAdministratorMenuPsw = showAdministratorMenuPsw;
    }

    public String getRestaurantId() {
        return restaurantId == null ? "" : restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getServerAddr() {
        return serverAddr == null ? "" : serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getOrderListTemplate() {
        return orderListTemplate == null ? "" : orderListTemplate;
    }

    public void setOrderListTemplate(String orderListTemplate) {
        this.orderListTemplate = orderListTemplate;
    }

    /**
     * 自动接单时间(秒)，为0时返回默认值
     */
    public String getAutoReceiveTime() {
        // Returns field 0, or "60" when the value is null or field 0 is "0". Example: "0;30;20"
        // gives "60" and "45;30" gives "45". ";;" splits to no fields and gives "60", while ""
        // splits to one empty field and gives "".
        if (autoReceiveTime == null) {
            return "60";
        }
        String[] params = autoReceiveTime.split(";");
        if (params.length > 0) {
            if ("0".equals(params[0])) {
                return "60";
            } else {
                return params[0];
            }
        } else {
            return "60";
        }
    }

    /**
     * 设置自动接单时间，保留其后的各项
     */
    public void setAutoReceiveTime(String time) {
        // A non-empty time switches autoReceive back on, but an empty or null time never switches
        // it off.
        if (time != null && time.length() > 0) {
            this.autoReceive = true;
        }
        // Only field 0 is replaced and the other fields are kept. Example: stored "30;40;50" with
        // time "90" gives "90;40;50;", with a trailing ";" from the loop. A stored value with a
        // single field is replaced outright: "30" becomes "90".
        if (this.autoReceiveTime == null) {
            this.autoReceiveTime = time;
        } else {
            String[] params = this.autoReceiveTime.split(";");
            this.autoReceiveTime = "";
            if (params.length > 1) {
                for (int i = 0; i < params.length; i++) {
                    if (i == 0) {
                        this.autoReceiveTime = this.autoReceiveTime + time;
                    } else {
                        this.autoReceiveTime = this.autoReceiveTime + params[i];
                    }
                    this.autoReceiveTime = this.autoReceiveTime + ";";
                }
            } else {
                this.autoReceiveTime = time;
            }
        }
    }

    /**
     * 获取读单超时时间
     */
    public String getReadOrderTimeOut() {
        // Reads field 1 of autoReceiveTime and falls back to "40" when it is missing or "0".
        // Example: "60;25" gives "25" and "60" gives "40".
        if (autoReceiveTime == null) {
            return "40";
        }
        String[] params = autoReceiveTime.split(";");
        if (params.length > 1) {
            if ("0".equals(params[1])) {
                return "40";
            } else {
                return params[1];
            }
        } else {
            return "40";
        }
    }

    /**
     * 获取确认超时时间
     */
    public String getConfirmOrderTimeOut() {
        // Reads field 2 in the same way. Example: "60;25;0" gives "40" and "60;25;15" gives "15".
        if (autoReceiveTime == null) {
            return "40";
        }
        String[] params = autoReceiveTime.split(";");
        if (params.length > 2) {
            if ("0".equals(params[2])) {
                return "40";
            } else {
                return params[2];
            }
        } else {
            return "40";
        }
    }

    public boolean getAirChargeRepeatMusicTips() {
        return (musicTips & 0x1) > 0;
    }

    public int getAirChargeRepeatRingTone() {
        // The ring number sits above the four flag bits. Example: musicTips 0x31 gives 3, and 0xB1
        // (ring 11) gives 0.
        int ring = musicTips >> 4;
        if (ring > 0 && ring <= 10) {
            return ring;
        } else {
            return 0;
        }
    }

    public boolean getAirChargeRepeatMusicEveryTimes() {
        // The bit works in reverse: a clear bit 2 means the music plays every time.
        return (musicTips & 0x4) <= 0;
    }

    public boolean getAirChargeWaitInputMusicTips() {
        return (musicTips & 0x2) > 0;
    }

    public boolean getAirChargeRepeatAlwaysMusicTips() {
        // Both the stored value 0 and the value 9999 count as "always".
        return getSysMusicTipsTime() == 9999 || getSysMusicTipsTime() == 0;
    }

    public int getSysMusicTipsTime() {
        if (musicTipsTime == null) {
            return 0;
        }
        return GcFuncUtils.parseInt(musicTipsTime, 0);
    }

    /**
     * 停止错误提示音
     */
    public boolean isStopErrorTone() {
        return (musicTips & 0x8) > 0;
    }

    public void setStopErrorTone(boolean isStopErrorTone) {
        // Setting ORs in bit 3. Clearing masks with 0xF7, which also drops any bits above bit 7; a
        // ring number of 10 or less still fits.
        musicTips = isStopErrorTone ? musicTips | 0x8 : musicTips & 0xF7;
    }

    public int IsAirchargeSpecialCharOn() {
        // Two-bit value, 0 to 3, taken from bits 4-5 of chkMoreOrder.
        return (chkMoreOrder >> 4) & 0x3;
    }

    public boolean isDisableReportMenu() {
        // Shifting right by 4 and then testing 0x8 reads bit 7 of chkMoreOrder.
        return ((chkMoreOrder >> 4) & 0x8) > 0;
    }

    /* 未读订单记录的显示方式 */
    public int getUnRdRecodeDispMode() {
        return unRdRecodeDispMode;
    }

    /**
     * Values of 3 or more are clamped to 2. When auto print is off, the method turns it on and
     * stores 1 instead. Example: 5 with auto print off sets bit 0 of autoPrint and stores 1.
     * Values below 3 are stored as given.
     */
    public void setUnRdRecodeDispMode(int unRdRecodeDispMode) {
        if (unRdRecodeDispMode >= 3) {
            unRdRecodeDispMode = 2;
            if (!isAutoPrint()) {
                setAutoPrint(1);
                unRdRecodeDispMode = 1;
            }
        }
        this.unRdRecodeDispMode = unRdRecodeDispMode;
    }

    /**
     * Unlike most getters, this can return null until setAcceptItems has filled the field.
     */
    public String getAcceptContent() {
        return acceptContent;
    }

    public void setAcceptContent(String acceptContent) {
        this.acceptContent = acceptContent;
    }

    /**
     * acceptItems must not be null, because split runs on it directly. Example: "Yes;OK|Sure" sets
     * acceptItems1 "Yes;OK", acceptItems2 "Sure" and acceptContent "Yes". With no "|" in the
     * value, acceptItems2 keeps its earlier value.
     */
    public void setAcceptItems(String acceptItems) {
        this.acceptItems = acceptItems;
        String[] items = acceptItems.split("\\|");
        if (items.length > 0) {
            this.acceptItems1 = items[0];
        }
        if (items.length > 1) {
            this.acceptItems2 = items[1];
        }
        if (this.acceptItems1 != null) {
            String[] contents = this.acceptItems1.split(";");
            if (contents.length > 0) {
                setAcceptContent(contents[0]);
            }
        }
    }

    /**
     * 选择接受文本前缀
     */
    public void setAcceptReasons(String acceptReasons) {
        // Replaces field 0 of acceptItems, keeps the later fields, and rebuilds with a "|" after
        // every field. Example: "A|B" with "C" gives "C|B|". "||" splits to no fields, so it
        // becomes "C||". acceptItems must be non-null whenever the argument is non-null.
        // acceptItems2 and acceptContent are left unchanged.
        this.acceptItems1 = acceptReasons;
        if (this.acceptItems1 == null) {
            return;
        }
        String[] contents = this.acceptItems.split("\\|");
        if (contents.length > 0) {
            contents[0] = acceptReasons;
        } else {
            contents = new String[]{acceptReasons, ""};
        }
        StringBuilder acctr = new StringBuilder();
        for (String part : contents) {
            acctr.append(part).append("|");
        }
        this.acceptItems = acctr.toString();
    }

    /**
     * 获取接受文本前缀
     */
    public String getAcceptReasons() {
        if (this.acceptItems1 == null) {
            return "";
        } else {
            return this.acceptItems1;
        }
    }

    public String getAcceptItems() {
        if (acceptItems == null) {
            return "";
        } else {
            return acceptItems;
        }
    }

    /**
     * 获取提交确认文本前缀
     */
    public String getSubmitReasons() {
        if (this.acceptItems2 == null) {
            return "";
        } else {
            return this.acceptItems2;
        }
    }

    public String getRejectItems() {
        if (rejectItems == null) {
            return "";
        } else {
            return rejectItems;
        }
    }

    /**
     * The first ";" field becomes rejectReasons; rejectItems must not be null. Example:
     * "Busy;Closed" sets rejectReasons to "Busy".
     */
    public void setRejectItems(String rejectItems) {
        this.rejectItems = rejectItems;
        String[] items = rejectItems.split(";");
        if (items.length > 0) {
            setRejectReasons(items[0]);
        }
    }

    /**
     * 拒绝原因
     *
     * @param rejectReasons 拒绝原因
     */
    public void setRejectReasons(String rejectReasons) {
        this.rejectReasons = rejectReasons;
    }

    /**
     * 获取拒绝原因
     */
    public String getRejectReasons() {
        // Unlike most getters, this may return null if neither setter has run.
        return rejectReasons;
    }

    /**
     * 获取锁定密码
     */
    public String getLockPassword() {
        return lockPassword == null ? "" : lockPassword;
    }

    public void setLockPassword(String lockPassword) {
        this.lockPassword = lockPassword;
    }

    /**
     * 获取autoReplyDat
     */
    public String getAutoReplyDat() {
        return autoReplyDat == null ? "" : autoReplyDat;
    }

    public void setAutoReplyDat(String autoReplyDat) {
        this.autoReplyDat = autoReplyDat;
    }

    /**
     * 获取密度
     */
    public String getDensity() {
        // The literal "null" counts as missing, so a packed "null;9" still gives the default "4".
        if (density == null || density.equals("null")) {
            return "4";
        }
        return density;
    }

    /**
     * 设置密度
     */
    public void setDensity(String density) {
        // Rebuilds "density;speed;" with null parts as "" and sends it through
        // setParmPrintDensitySpeed, which assigns both fields again from the parsed text. Example:
        // setDensity(null) with speed "9" gives ";9;", which sets density to "", not to null, so
        // getDensity then returns "".
        this.density = density;
        String[] parms = {this.density, this.speed};
        for (int i = 0; i < parms.length; i++) {
            if (parms[i] == null) {
                parms[i] = "";
            }
        }
        this.setParmPrintDensitySpeed(parms[0] + ";" + parms[1] + ";");
    }

    /**
     * 速度
     */
    public String getSpeed() {
        if (speed == null || speed.equals("null")) {
            return "9";
        }
        return speed;
    }

    /**
     * 设置速度
     */
    public void setSpeed(String speed) {
        // Works the same way as setDensity, for field 1. Example: density "4" and setSpeed("7")
        // gives "4;7;".
        this.speed = speed;
        String[] parms = {this.density, this.speed};
        for (int i = 0; i < parms.length; i++) {
            if (parms[i] == null) {
                parms[i] = "";
            }
        }
        this.setParmPrintDensitySpeed(parms[0] + ";" + parms[1] + ";");
    }

    public String getParmPrintDensitySpeed() {
        return printDensitySpeed == null ? "" : printDensitySpeed;
    }

    /**
     * The value must not be null. Example: "3;7;" sets density "3" and speed "7". "5" sets only
     * density and leaves speed unchanged.
     */
    public void setParmPrintDensitySpeed(String printDensitySpeed) {
        this.printDensitySpeed = printDensitySpeed;
        String[] parms = printDensitySpeed.split(";");
        if (parms.length > 0) {
            density = parms[0];
        }
        if (parms.length > 1) {
            speed = parms[1];
        }
    }

    /**
     * 获取提示音乐
     */
    public String getPrintMusicUrl() {
        return printMusicUrl == null ? "" : printMusicUrl;
    }

    /**
     * 设置提示音乐
     */
    public void setPrintMusicUrl(String sysPrintMusicUrl) {
        this.printMusicUrl = sysPrintMusicUrl;
    }

    /**
     * 获取自动接单时间的原始参数
     */

    public String getParmAutoReceiveTime() {
        return autoReceiveTime == null ? "" : autoReceiveTime;
    }

    /**
     * Stores the packed value unparsed. A non-empty value re-enables autoReceive, and
     * isAutoReceive later latches it off if field 0 is "0".
     */
    public void setParmAutoReceiveTime(String parmAutoReceiveTime) {
        this.autoReceiveTime = parmAutoReceiveTime;
        if (autoReceiveTime != null && autoReceiveTime.length() > 0) {
            this.autoReceive = true;
        }
    }

    /**
     * 获取自动打印超时时间
     */
    public String getParmAutoPrintTimeout() {
        return autoPrintTimeout == null ? "" : autoPrintTimeout;
    }

    public void setParmAutoPrintTimeout(String autoPrintTimeout) {
        this.autoPrintTimeout = autoPrintTimeout;
    }

    /**
     * Unlike getAutoReceiveTime, a field 0 of "0" is returned as it is. A value made only of ";"
     * splits to no fields and gives "60".
     */
    public String getAutoPrintTimeout() {
        if (autoPrintTimeout == null) {
            return "60";
        }
        String[] params = autoPrintTimeout.split(";");
        if (params.length > 0) {
            return params[0];
        }
        return "60";
    }

    /**
     * 获取字体类型
     */
    public int getParmFontType() {
        return fontType;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public int getFontSizeLevel() {
        return fontSizeLevel;
    }

    public void setFontSizeLevel(int fontSizeLevel) {
        this.fontSizeLevel = fontSizeLevel;
    }

    /**
     * 获取弹出页面文本
     */
    public String getParmPrintTextStr() {
        return printNoteTextStr == null ? "" : printNoteTextStr;
    }

    /**
     * A null or empty argument is ignored, so this setter cannot clear the texts once they are
     * set.
     */
    public void setParmPrintTextStr(String sysPrintTextStr) {
        if (!TextUtils.isEmpty(sysPrintTextStr)) {
            this.printNoteTextStr = sysPrintTextStr;
        }
    }

    /**
     * 获取自动接单
     */
    public boolean isAutoReceive() {
        // Reading can change state: when field 0 is "0", autoReceive is set to false and stays
        // false until a setter turns it on again. A null autoReceiveTime gives false without
        // touching the flag.
        if (autoReceiveTime == null) {
            return false;
        }
        String[] params = autoReceiveTime.split(";");
        if (params.length > 0 && "0".equals(params[0]) && autoReceive) {
            autoReceive = false;
        }
        return autoReceive;
    }

    public void setAutoReceive(boolean autoReceive) {
        this.autoReceive = autoReceive;
    }

    public boolean IsReplyAutoPrint() {
        return (replyPrintMode & 0x1) > 0;
    }

    /**
     * 智能回复开关
     */
    public boolean isAutoResponse() {
        return (autoReply & 0x1) > 0;
    }

    public void setAutoResponse(boolean autoResponse) {
        // Bit 0 only. The 0xFE mask also drops any bits above bit 7 of autoReply.
        this.autoReply = autoResponse ? (autoReply & 0xFE) | 0x1 : autoReply & 0xFE;
    }

    public int getAutoReply() {
        return autoReply;
    }

    public void setAutoReply(int autoReply) {
        this.autoReply = autoReply;
    }

    public void setAccReplyType(int acceptPhoneNum) {
        // Keeps bits 4-7, which include the allow-set-date bit 5, and stores the low nibble of the
        // argument. Example: 0x25 with 3 gives 0x23.
        this.accReplyType = (this.accReplyType & 0xF0) | acceptPhoneNum & 0x0F;
    }

    public int getAccReplyType() {
        return accReplyType & 0x0F;
    }

    /**
     * 新订单打印开关
     */
    public void setAutoPrint(int printNow) {
        // Only bit 0 of printNow counts, so 2 turns printing off. Bits 1-7, including the bit 4
        // read by isJumpOver, are kept.
        this.autoPrint = (this.autoPrint & 0xFE) | printNow & 0x01;
    }

    public boolean isAutoPrint() {
        return (autoPrint & 0x01) > 0;
    }

    public boolean isJumpOver() {
        return (autoPrint & 0x10) > 0;
    }

    public int getParamAutoPrint() {
        return autoPrint;
    }

    /**
     * 提示音设置，同时按铃声序号选择提示音乐
     */
    public void setMusicTips(int tipsMusic) {
        // Stores the whole bit set, then picks the alert sound by ring number. Example: 0x31
        // selects index 3, the fourth file. A value without a valid ring selects index 0, and ring
        // 10 leaves printMusicUrl unchanged.
        this.musicTips = tipsMusic;
        int index = getAirChargeRepeatRingTone();
        if (index < musicFiles.length) {
            this.setPrintMusicUrl(musicFiles[index]);
        }
    }

    public int getMusicTips() {
        return musicTips;
    }

    public void setMessageMode(int msgMode) {
        messageMode = msgMode;
    }

    public int getMessageMode() {
        return messageMode;
    }

    public void setUseHtmlTemplate(boolean customHtmlMode) {
        // Writes bit 1 and keeps the other bits of the low byte. The 0xFD mask drops any bits
        // above bit 7.
        this.chkMoreOrder = (this.chkMoreOrder & 0xFD) | (customHtmlMode ? 1 : 0) << 1;
    }

    public boolean isUseHtmlTemplate() {
        return (this.chkMoreOrder & 0x02) > 0 ? true : false;
    }

    public void setUseSpecifyFontType(boolean useSpecifyFontType) {
        // Writes bit 2 in the same way.
        this.chkMoreOrder = (this.chkMoreOrder & 0xFB) | (useSpecifyFontType ? 1 : 0) << 2;
    }

    public boolean isUseSpecifyFontType() {
        return (this.chkMoreOrder & 0x04) > 0 ? true : false;
    }

    public void setChkMoreOrder(int chkMoreOrder) {
        this.chkMoreOrder = chkMoreOrder;
    }

    public int getChkMoreOrder() {
        return chkMoreOrder;
    }

    /**
     * 获取自定义铃声
     */
    public String getCustomMusicPath() {
        return customMusicPath == null ? "" : customMusicPath;
    }

    public void setCustomMusicPath(String customMusicPath) {
        this.customMusicPath = customMusicPath;
    }

    public int getPictureBitmapType() {
        return pictureBitmapType;
    }

    public int getTextBitmapType() {
        return textBitmapType;
    }

    public int getTextBitmapBrightness() {
        return textBitmapBrightness;
    }

    /**
     * 位图处理方式，格式：图片类型,文字类型,亮度,第二字节,第三字节
     */
    public void setBitmapType(String type) {
        // Resets all three outputs to defaults first, so a null or empty string restores them.
        // Example: "2,3,100,5,6" gives picture 2, text 3 and brightness 100 + (5<<8) + (6<<16) =
        // 394596. With only "2", text stays 4 and brightness stays 188. Green and blue are masked
        // to 8 bits before shifting.
        pictureBitmapType = 1;
        textBitmapType = 4;
        textBitmapBrightness = 188;
        if (!TextUtils.isEmpty(type)) {
            String[] params = type.split(",");
            pictureBitmapType = GcFuncUtils.parseInt(params[0], 0);
            if (params.length > 1) {
                textBitmapType = GcFuncUtils.parseInt(params[1], 0);
            }
            if (params.length > 2) {
                textBitmapBrightness = GcFuncUtils.parseInt(params[2], 0);
            }
            int green = 0, blue = 0;
            if (params.length > 3) {
                green = GcFuncUtils.parseInt(params[3], 0);
            }
            if (params.length > 4) {
                blue = GcFuncUtils.parseInt(params[4], 0);
            }
            textBitmapBrightness += ((green & 0xFF) << 8) + ((blue & 0xFF) << 16);
        }
    }

    /**
     * printNoteTextStr fields: 0 accepted, 1 confirmed, 2 cancel, 3-5 reply texts. A whole string
     * of one character, or a missing or empty field, gives defaultText + "\r". A field of one character
     * gives null: "x;-" makes this return null.
     */
    public String getPrintTextConfirmed(String defaultText) {
        if (printNoteTextStr == null || printNoteTextStr.length() == 1) {
            return defaultText + "\r";
        }
        // Beyond the Javadoc: an empty whole string also gives the default, and so does one that
        // splits into a single field, such as "abc", because field 1 is then missing.
        if (!TextUtils.isEmpty(printNoteTextStr)) {
            String[] params = printNoteTextStr.split(";");
            if (params.length > 1) {
                if (params[1].length() == 0) {
                    return defaultText + "\r";
                }
                if (params[1].length() <= 1) {
                    return null;
                }
                return params[1];
            }
        }
        return defaultText + "\r";
    }

    /**
     * Same rules, applied to field 0. Example: "x;abc" gives null, and ";abc" gives the default,
     * since field 0 is empty.
     */
    public String getPrintTextAccepted(String defaultText) {
        if (printNoteTextStr == null || printNoteTextStr.length() == 1) {
            return defaultText + "\r";
        }
        if (!TextUtils.isEmpty(printNoteTextStr)) {
            String[] params = printNoteTextStr.split(";");
            if (params.length > 0) {
                if (params[0].length() == 0) {
                    return defaultText + "\r";
                }
                if (params[0].length() <= 1) {
                    return null;
                }
                return params[0];
            }
        }
        return defaultText + "\r";
    }

    /**
     * Same rules, applied to field 2. Example: "a;b" has no field 2 and gives the default.
     */
    public String getPrintTextCancel(String defaultText) {
        if (printNoteTextStr == null || printNoteTextStr.length() == 1) {
            return defaultText + "\r";
        }
        if (!TextUtils.isEmpty(printNoteTextStr)) {
            String[] params = printNoteTextStr.split(";");
            if (params.length > 2) {
                if (params[2].length() == 0) {
                    return defaultText + "\r";
                }
                if (params[2].length() <= 1) {
                    return null;
                }
                return params[2];
            }
        }
        return defaultText + "\r";
    }

    /**
     * The reply texts never return null and add no "\r". A one-character field is returned as it
     * is, while a whole one-character string, an empty field or a missing field gives "Accepted".
     */
    public String getReplyTextAccepted() {
        if (printNoteTextStr != null && printNoteTextStr.length() != 1 && !TextUtils.isEmpty(printNoteTextStr)) {
            String[] params = printNoteTextStr.split(";");
            if (params.length > 3) {
                if (params[3].length() == 0) {
                    return "Accepted";
                }
                return params[3];
            }
        }
        return "Accepted";
    }

    /**
     * Field 4, with the same rules and the default "Rejected".
     */
    public String getReplyTextARejected() {
        if (printNoteTextStr != null && printNoteTextStr.length() != 1 && !TextUtils.isEmpty(printNoteTextStr)) {
            String[] params = printNoteTextStr.split(";");
            if (params.length > 4) {
                if (params[4].length() == 0) {
                    return "Rejected";
                }
                return params[4];
            }
        }
        return "Rejected";
    }

    /**
     * Field 5, with the same rules and the default "TimeOut".
     */
    public String getReplyTextTimeOut() {
        if (printNoteTextStr != null && printNoteTextStr.length() != 1 && !TextUtils.isEmpty(printNoteTextStr)) {
            String[] params = printNoteTextStr.split(";");
            if (params.length > 5) {
                if (params[5].length() == 0) {
                    return "TimeOut";
                }
                return params[5];
            }
        }
        return "TimeOut";
    }

    public int getPrintDateTime() {
        return printDateTime & 0x01;
    }

    /**
     * 打印时间
     */
    public void setPrintDateTime(int printDateTime) {
        this.printDateTime = printDateTime;
    }

    public int getParamPrintDateTime() {
        // Combines bit 0 of printDateTime with 0x10 for the page header and 0x20 for the page
        // footer. Example: printDateTime 1 with the header on gives 0x11.
        // setPrintHeaderFooterStatus reads those two bits back.
        int value = printDateTime & 0x01;
        if (printPageHeader) {
            value |= 0x10;
        }
        if (printPageFooter) {
            value |= 0x20;
        }
        return value;
    }

    public void setPrintHeaderFooterStatus(int status) {
        printPageHeader = (status & 0x10) > 0;
        printPageFooter = (status & 0x20) > 0;
    }

    public int getPrintDateFormat() {
        return printDateFormat & 0x0F;
    }

    /**
     * Open unless bit 4 is set.
     */
    public boolean isOpenPrintDateFormatAfterConfirm() {
        return (printDateFormat & 0x10) <= 0;
    }

    public void setPrintDateFormat(int printDateFormat) {
        // Replaces bits 0-3 and keeps bits 4-7, including the bit 4 that
        // isOpenPrintDateFormatAfterConfirm reads. Higher bits are dropped.
        this.printDateFormat = (this.printDateFormat & 0xF0) | (printDateFormat & 0x0F);
    }

    public void setAllowSetDate(boolean isAllowSetDate) {
        // Clears bit 5 first, so false leaves it clear and true sets it. The reply type in bits
        // 0-3 is kept.
        this.accReplyType = this.accReplyType & 0xDF;

        this.accReplyType = isAllowSetDate ? (this.accReplyType | 0x20) : this.accReplyType;

    }

    public boolean isAllowSetDate() {
        return (accReplyType & 0x20) > 0;
    }

    public int getPrintTimeFormat() {
        return printTimeFormat;
    }

    public void setPrintTimeFormat(int printTimeFormat) {
        this.printTimeFormat = printTimeFormat;
    }

    /**
     * 服务器方数据库日期格式
     */
    public int getServerDateFormat() {
        return serverDateFormat;
    }

    public void setServerDateFormat(int serverDateFormat) {
        this.serverDateFormat = serverDateFormat;
    }

    public int getParamPrintDateFormat() {
        return printDateFormat;
    }

    public void setParamPrintDateFormat(int paramPrintDateFormat) {
        this.printDateFormat = paramPrintDateFormat;
    }

    public int getServerType() {
        return 0;
    }

    /**
     * Writes the low nibble of orderFormat and keeps bits 4-7, including the JSON bit 5. Higher
     * bits are dropped.
     */
    public void setServerType(int serverType) {
        this.orderFormat = (this.orderFormat & 0xF0) | (serverType & 0x0F);
    }

    public int getUpgradeOption() {
        return upgradeOption;
    }

    public void setUpgradeOption(int upgreadeOption) {
        this.upgradeOption = upgreadeOption;
    }

    /**
     * 获取初始版本号
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 获取默认服务器
     */
    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * 获取远程设置服务器地址
     */
    public String getRemoteSetServer() {
        return server;
    }

    /**
     * 把网页显示参数写回html:参数段
     */
    public void setHtmlAdjustSize() {
        // Rewrites the "html:" segment of subtitelLocator from the four web fields;
        // subtitelLocator must be non-null. Every segment containing "html:" is replaced, and
        // empty segments are dropped. Example: "email:3,5;html:0|1|100|100" with webTextZoom 120
        // gives "email:3,5;html:0|1|100|120;". When no segment matches, the new one is appended
        // without a trailing ";".
        String[] params = this.subtitelLocator.split(";");
        StringBuilder subBuilder = new StringBuilder();
        boolean isAddHtml = false;
        String value1 = this.isUseCustomWeb ? "1" : "0";
        String value2 = this.isOpenWebOptimization ? "1" : "0";
        String value3 = String.valueOf(this.webWidthScale);
        String value4 = String.valueOf(this.webTextZoom);
        for (String param : params) {
            if (param.contains(EMAIL_HTML_ADJUST_SIZE_KEY)) {
                param = EMAIL_HTML_ADJUST_SIZE_KEY + value1 + "|" + value2 + "|" + value3 + "|" + value4;
                isAddHtml = true;
            }
            if (!TextUtils.isEmpty(param)) {
                subBuilder.append(param).append(";");
            }
        }
        if (!isAddHtml) {
            subBuilder.append(EMAIL_HTML_ADJUST_SIZE_KEY);
            subBuilder.append(value1).append("|").append(value2).append("|").append(value3).append("|").append(value4);
        }
        this.subtitelLocator = subBuilder.toString();
    }

    public boolean isUseCustomWeb() {
        return isUseCustomWeb;
    }

    public void setUseCustomWeb(boolean open) {
        // Each of the four web display setters rewrites the "html:" segment straight away, so
        // subtitelLocator always matches the last value set.
        isUseCustomWeb = open;
        this.setHtmlAdjustSize();
    }

    public boolean isOpenWebOptimization() {
        return isOpenWebOptimization;
    }

    public void setOpenWebOptimization(boolean open) {
        isOpenWebOptimization = open;
        this.setHtmlAdjustSize();
    }

    public int getWebWidthScale() {
        return webWidthScale;
    }

    public void setWebWidthScale(int webWidthScale) {
        this.webWidthScale = webWidthScale;
        this.setHtmlAdjustSize();
    }

    public int getWebTextZoom() {
        return webTextZoom;
    }

    public void setWebTextZoom(int webTextZoom) {
        this.webTextZoom = webTextZoom;
        this.setHtmlAdjustSize();
    }

    public long getDayStamp() {
        return dayStamp;
    }

    public void setDayStamp(long dayStamp) {
        this.dayStamp = dayStamp;
    }

    public boolean isUseActivityDialog() {
        return isUseActivityDialog;
    }

    public void setUseActivityDialog(boolean useActivityDialog) {
        isUseActivityDialog = useActivityDialog;
    }

    public boolean isOpenGrabLogSwitch() {
        return isOpenGrabLogSwitch;
    }

    public void setOpenGrabLogSwitch(boolean openGrabLogSwitch) {
        isOpenGrabLogSwitch = openGrabLogSwitch;
    }

    public boolean IsNoFormatMsmProg() {
        return (noFormatMsmProg & 0x1) > 0;
    }

    public boolean isUpdatePrintHeader() {
        return isUpdatePrintHeader;
    }

    public void setUpdatePrintHeader(boolean updatePrintHeader) {
        isUpdatePrintHeader = updatePrintHeader;
    }

    public boolean isUpdatePrintFooter() {
        return isUpdatePrintFooter;
    }

    public void setUpdatePrintFooter(boolean updatePrintFooter) {
        isUpdatePrintFooter = updatePrintFooter;
    }

    public String getParamReceiptAmount() {
        return receiptAmount == null ? "1" : receiptAmount;
    }

    public void setParamReceiptAmount(String paramReceiptAmount) {
        this.receiptAmount = paramReceiptAmount;
    }

    public int getAcceptReceiptAmount() {
        int amount = 1;
        // The whole value "0" and null both give 1. Otherwise field 0 is parsed with 1 as the
        // fallback. Example: "2;1;4;1" gives 2.
        if (receiptAmount != null && !"0".equals(receiptAmount)) {
            String[] receiptS = receiptAmount.split(";");
            if (receiptS.length > 0) {
                try {
                    amount = GcFuncUtils.parseInt(receiptS[0], 1);
                } catch (Exception e) {
                }
            }
        }
        return amount;
    }

    public int getRejectReceiptAmount() {
        int amount = 1;
        // Reads field 1 with the same rules. Example: "2;3" gives 3, and "2" alone has no field 1
        // and gives 1.
        if (receiptAmount != null && !"0".equals(receiptAmount)) {
            String[] receiptS = receiptAmount.split(";");
            if (receiptS.length > 1) {
                try {
                    amount = GcFuncUtils.parseInt(receiptS[1], 1);
                } catch (Exception e) {
                }
            }
        }
        return amount;
    }

    public int getReceiptJointTime() {
        // Three fallbacks: null gives 3, fewer than three fields gives 5, and otherwise field 2 is
        // parsed with fallback 3. Example: "1;1" gives 5 and "1;1;7" gives 7.
        if (receiptAmount == null) {
            return 3;
        }
        int time = 3;
        String[] receiptS = receiptAmount.split(";");
        if (receiptS.length > 2) {
            try {
                time = GcFuncUtils.parseInt(receiptS[2], 3);
            } catch (Exception e) {
            }
        } else {
            time = 5;
        }
        return time;
    }

    public int getParamReplyPrintMode() {
        return replyPrintMode;
    }

    public void setParmReplyPrintMode(int paramReplyPrintMode) {
        this.replyPrintMode = paramReplyPrintMode;
    }

    public int getParamFileDownloadMode() {
        // Only 0 and 1 pass through; any other value reads as 0. IsFileDownloadAddParm tests bit 0
        // of the raw value instead, so 3 reads as 0 here but counts as bit 0 set there.
        return fileDownloadMode == 0 || fileDownloadMode == 1 ? fileDownloadMode : 0;
    }

    public boolean IsFileDownloadAddParm() {
        return (fileDownloadMode & 0x1) <= 0;
    }

    public void setParamFileDownloadMode(int htmlModeSelect) {
        this.fileDownloadMode = htmlModeSelect;
    }

    public int getParamLockStatus() {
        return lockStatus;
    }

    public boolean IsLockNet() {
        return (lockStatus & 0x1) > 0;
    }

    public boolean IsTmpLockNet() {
        return isTmpLock;
    }

    /**
     * 锁定网店
     *
     * @param lockStatus true=lock
     */
    public void setLock(boolean lockStatus) {
        // Writes bit 0 and keeps bits 1-7; higher bits are dropped. isTmpLock is not touched.
        this.lockStatus = lockStatus ? (this.lockStatus & 0xFE) | 0x1 : this.lockStatus & 0xFE;
    }

    public void setTmpLock(boolean isTmpLock) {
        this.isTmpLock = isTmpLock;
    }

    public void setParamLockStatus(int lockFlagWei) {
        this.lockStatus = lockFlagWei;
    }

    public void setParamAutoPrint(int autoPrint) {
        this.autoPrint = autoPrint;
    }

    public int getParamAccReplyType() {
        return accReplyType;
    }

    public void setParamAccReplyType(int accReplyType) {
        this.accReplyType = accReplyType;
    }

    public boolean isReplyNoPrintNoDisplay() {
        return (replyPrintMode & 0x2) > 0;
    }

    public String getParamRebootTime() {
        // Returns the stored time whatever the switch says. getRebootTime applies isRebootTimeOn
        // as well.
        if (TextUtils.isEmpty(rebootTime)) {
            return "0";
        }
        return rebootTime;
    }

    public void setRebootTime(String rebootTime) {
        this.rebootTime = rebootTime;
    }

    public String getRebootTime() {
        // Gives the stored time only when the switch is on and the time is non-empty; otherwise it
        // gives "0".
        if (isRebootTimeOn() && !TextUtils.isEmpty(rebootTime)) {
            if (rebootTime.length() == 1) {
                if (rebootTime.charAt(0) == '0') {
                    return "0";
                }
            }
            return rebootTime;
        } else {
            return "0";
        }
    }

    public boolean isRebootTimeOn() {
        return isRebootTimeOn;
    }

    public void setRebootTimeOn(boolean isRebootTimeOn) {
        this.isRebootTimeOn = isRebootTimeOn;
    }

    public int getEmailPrintType() {
        if ((emailPrintType & 0x10) > 0) {
            return 1;
        }
        return 0;
    }

    public void setEmailPrintType(int type) {
        // Only type 1 sets bit 4; any other value clears it. Bits other than 4 in the low byte are
        // kept.
        this.emailPrintType = (this.emailPrintType & 0xEF) | (type == 1 ? 0x10 : 0x0);
    }

    public int getParamEmailPrintType() {
        return emailPrintType;
    }

    public void setParamEmailPrintType(int emailPrintType) {
        this.emailPrintType = emailPrintType;
    }

    /**
     * 取出参数时交换bit0与bit4
     */
    public int getEmailPrintTypeParam() {
        // Swaps bits 0 and 4 and keeps the rest of the low byte. Example: 0x01 gives 0x10, and
        // 0x12 gives 0x03. setEmailPrintTypeParam does the same swap in reverse, so reading and
        // then storing the value again keeps it unchanged.
        int type = emailPrintType & 0xEE;
        if ((emailPrintType & 0x01) > 0) {
            type |= 0x10;
        }
        if ((emailPrintType & 0x10) > 0) {
            type |= 0x01;
        }
        return type;
    }

    /**
     * 设置参数时交换bit0与bit4
     */
    public void setEmailPrintTypeParam(int paramEmailPrintType) {
        // Stores the swapped form, so bit 0 of the parameter ends up as bit 4 here, where
        // getEmailPrintType reads it.
        this.emailPrintType = paramEmailPrintType & 0xEE;
        if ((paramEmailPrintType & 0x01) > 0) {
            this.emailPrintType |= 0x10;
        }
        if ((paramEmailPrintType & 0x10) > 0) {
            this.emailPrintType |= 0x01;
        }
    }

    public boolean isSupportLoadHtmlImage() {
        return (this.emailPrintType & 0x01) > 0;
    }

    public void setSupportLoadHtmlImage(boolean isSupportLoadHtmlImage) {
        // Writes bit 0 of the stored form, which is bit 4 of the Param form.
        this.emailPrintType = (this.emailPrintType & 0xFE) | (isSupportLoadHtmlImage ? 0x01 : 0x00);
    }

    public int getOrderFormatType() {
        // Only the JSON bit 5 is tested, so only 2 or 0 is ever returned.
        if ((orderFormat & 0x20) == 0x20) {
            return 2;
        }
        return 0;
    }

    public void setOrderFormatType(int type) {
        // A type equal to the JSON constant sets bit 5; any other type clears it. The rest of the
        // low byte is kept.
        this.orderFormat = (this.orderFormat & 0xDF) | (type == ORDER_FMT_PRINT_TYPE_JSON ? 0x20 : 0x0);
    }

    public boolean isSetSubtitleNo() {
        return (isSetSubtitleNoFlag & 0x10) > 0;
    }

    public void setAddSmsOrderId(boolean isAddSmsOrderId) {
        // Clears bit 5, then sets it again only when the argument is true. Other bits in the low
        // byte are kept.
        this.isSetSubtitleNoFlag = this.isSetSubtitleNoFlag & 0xDF;
        this.isSetSubtitleNoFlag = isAddSmsOrderId ? this.isSetSubtitleNoFlag | 0x20 : this.isSetSubtitleNoFlag;
    }

    public boolean isAddSmsOrderId() {
        return (isSetSubtitleNoFlag & 0x20) > 0;
    }

    public void setSetSubtitleNo(boolean isSetSubtitleNo) {
        // Same pattern for bit 4, which isSetSubtitleNo reads.
        this.isSetSubtitleNoFlag = this.isSetSubtitleNoFlag & 0xEF;
        this.isSetSubtitleNoFlag = isSetSubtitleNo ? this.isSetSubtitleNoFlag | 0x10 : this.isSetSubtitleNoFlag;
    }

    public int getParamSetSubtitleNo() {
        return isSetSubtitleNoFlag;
    }

    public void setParamSetSubtitleNo(int isSetSubtitleNoFlag) {
        this.isSetSubtitleNoFlag = isSetSubtitleNoFlag;
    }

    public String getParamSubTitleLocator() {
        return subtitelLocator == null ? "" : subtitelLocator;
    }

    public void setParamSubTitleLocator(String paramSubTitleLocator) {
        // The argument must not be null. Example: "email:3,5;html:1|0|90|110" sets
        // subtitleNoLocator "3,5", custom web on, optimization off, width 90 and zoom 110. A
        // segment containing "email:" is handled as email even if it also contains "html:".
        // Without an "html:" segment the four web fields keep their values; when one is present
        // they are reset before parsing, so missing values fall back to off and 100.
        this.subtitelLocator = paramSubTitleLocator;
        for (String param : paramSubTitleLocator.split(";")) {
            if (param.contains(EMAIL_SUB_TITLE_KEY)) {
                subtitleNoLocator = GcFuncUtils.subString(param, 6);
            } else if (param.contains(EMAIL_HTML_ADJUST_SIZE_KEY)) {
                //是否使用自定义网页|是否启动优化|宽度百分比|字体百分比
                String[] values = GcFuncUtils.subString(param, 5).split("\\|");
                isUseCustomWeb = false;
                isOpenWebOptimization = false;
                webWidthScale = 100;
                webTextZoom = 100;
                if (values.length > 0 && GcFuncUtils.parseInt(values[0], 0) > 0) {
                    isUseCustomWeb = true;
                }
                if (values.length > 1 && GcFuncUtils.parseInt(values[1], 0) > 0) {
                    isOpenWebOptimization = true;
                }
                if (values.length > 2) {
                    webWidthScale = GcFuncUtils.parseInt(values[2], 100);
                }
                if (values.length > 3) {
                    webTextZoom = GcFuncUtils.parseInt(values[3], 100);
                }
            }
        }
    }

    public void setSubTitleLocator(String locator) {
        // Rewrites or appends the "email:" segment and then re-parses the whole string through
        // setParamSubTitleLocator, so the web fields are reloaded from the "html:" segment too.
        // subtitelLocator must be non-null. Example: "html:0|1|100|100;" with "4" gives
        // "html:0|1|100|100;email:4".
        String[] params = this.subtitelLocator.split(";");
        StringBuilder subBuilder = new StringBuilder();
        boolean isAddEmail = false;
        for (String param : params) {
            if (param.contains(EMAIL_SUB_TITLE_KEY)) {
                param = EMAIL_SUB_TITLE_KEY + locator;
                isAddEmail = true;
            }
            if (!TextUtils.isEmpty(param)) {
                subBuilder.append(param).append(";");
            }
        }
        if (!isAddEmail) {
            subBuilder.append(EMAIL_SUB_TITLE_KEY);
            subBuilder.append(locator);
        }
        setParamSubTitleLocator(subBuilder.toString());
    }

    public void setAutoPrintTimeout(String timeout) {
        // Replaces field 0 and keeps the rest, with a trailing ";". Example: "60;30" with "90"
        // gives "90;30;". A single stored field is replaced outright.
        if (this.autoPrintTimeout == null) {
            this.autoPrintTimeout = timeout;
        } else {
            String[] params = this.autoPrintTimeout.split(";");
            this.autoPrintTimeout = "";
            if (params.length > 1) {
                this.autoPrintTimeout = this.autoPrintTimeout + timeout;
                this.autoPrintTimeout = this.autoPrintTimeout + ";";
                for (int i = 1; i < params.length; i++) {
                    this.autoPrintTimeout = this.autoPrintTimeout + params[i];
                    this.autoPrintTimeout = this.autoPrintTimeout + ";";
                }
            } else {
                this.autoPrintTimeout = timeout;
            }
        }
    }

    public boolean isOffLineReject() {
        return isOffLineReject;
    }

    public void setOffLineRejectOrder(boolean isOffLineReject) {
        this.isOffLineReject = isOffLineReject;
    }

    public String getOffLineRejectReason() {
        // May return null, since setOfflineOrder sets it to null when no reason follows the flag.
        return offLineRejectReason;
    }

    public void setOffLineRejectReason(String offLineRejectReason) {
        this.offLineRejectReason = offLineRejectReason;
    }

    /**
     * 离线拒单参数，格式：是否拒单(1=拒绝),拒单理由
     */
    private void setOfflineOrder(String flagTextPart) {
        // An empty part leaves both values unchanged. Otherwise both are reset, then filled.
        // Example: "1,Closed" sets reject on with reason "Closed", "1" sets reject on with a null
        // reason, and "0,x" sets reject off but still stores "x".
        if (TextUtils.isEmpty(flagTextPart)) {
            return;
        }
        String[] flags = flagTextPart.split(",");
        isOffLineReject = false;
        if (flags.length > 0) {
            isOffLineReject = GcFuncUtils.parseInt(flags[0], 0) == 1;
        }
        offLineRejectReason = null;
        if (flags.length > 1) {
            offLineRejectReason = flags[1];
        }
    }

    public void setParamNoFormatMsmProg(int noFormatMsmProg) {
        // Takes bit 0 of the argument and keeps bits 1-7 of the stored value.
        this.noFormatMsmProg = (this.noFormatMsmProg & 0xFE) | (noFormatMsmProg & 0x01);
    }

    public int getParamNoFormatMsmProg() {
        return noFormatMsmProg;
    }

    public void setMusicTipsTime(String musicTipsTime) {
        this.musicTipsTime = musicTipsTime;
    }

    public String getMusicTipsTime() {
        return musicTipsTime == null ? "0" : musicTipsTime;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * 获取订单序号，plus为true时先加一，超过999后从1开始
     */
    public int getOrderId(boolean plus) {
        if (!plus) {
            return this.orderId;
        }
        // Moves forward before returning, wrapping after 999. Example: 998 gives 999, then 1. When
        // plus is true the result is never 0, but setOrderId can store any value.
        this.orderId = this.orderId + 1;
        if (this.orderId > 999) {
            this.orderId = 1;
        }
        return this.orderId;
    }

    public boolean isAirChargeXmlExtendMode() {
        return (emailPrintType & 0x02) > 0;
    }

    /**
     * Works in reverse: a clear bit 2 means last-segment mode.
     */
    public boolean isAirChargeXmlLastSegMode() {
        return (emailPrintType & 0x04) <= 0;
    }

    public boolean isPrintPageHeader() {
        return printPageHeader;
    }

    public void setPrintPageHeader(boolean printPageHeader) {
        this.printPageHeader = printPageHeader;
    }

    public boolean isPrintPageFooter() {
        return printPageFooter;
    }

    public void setPrintPageFooter(boolean printPageFooter) {
        this.printPageFooter = printPageFooter;
    }

    /**
     * 小票头格式：内容;重复;副本...|接受时短信|拒绝时短信
     */
    public void setParamPrintHeader(String paramPrintHeader) {
        // Format "content;repeat;copy...|acceptSms|rejectSms". Example: "Shop;2;A;B|acc|rej" turns
        // the page header on and sets repeat "2" and copy "A;B;", so getPrinterHeaderCopy(1) gives
        // "B". Only the exact value "image" leaves isUpdatePrintHeader as it was; any other value,
        // null included, sets it to true, and nothing here sets it back to false.
        this.printHeader = paramPrintHeader;
        this.setPrintPageHeader(paramPrintHeader != null && paramPrintHeader.length() > 0);

        if (!"image".equals(paramPrintHeader)) {
            this.setUpdatePrintHeader(true);
        }

        this.printHeaderRepeat = null;
        this.printHeaderCopy = null;
        if (TextUtils.isEmpty(this.printHeader)) {
            return;
        }
        String[] es1 = this.printHeader.split("\\|");
        if (es1.length > 0) {
            String[] printH = es1[0].split(";");
            if (printH.length > 1) {
                this.printHeaderRepeat = printH[1];
            }
            if (printH.length > 2) {
                StringBuilder headCpy = new StringBuilder();
                for (int i = 2; i < printH.length; i++) {
                    headCpy.append(printH[i]);
                    headCpy.append(";");
                }
                this.printHeaderCopy = headCpy.toString();
                headCpy.delete(0, headCpy.length());
            }
        }
    }

    public String getPrintHeader() {
        return printHeader == null ? "" : printHeader;
    }

    /**
     * 小票尾格式：内容;重复;副本...|接受时短信|拒绝时短信
     */
    public void setParamPrintFooter(String paramPrintFooter) {
        // Same parsing as setParamPrintHeader, applied to the footer fields. Example: "Thanks;1"
        // sets repeat "1" and leaves the copy list null.
        this.printFooter = paramPrintFooter;
        this.setPrintPageFooter(paramPrintFooter != null && paramPrintFooter.length() > 0);

        if (!"image".equals(paramPrintFooter)) {
            this.setUpdatePrintFooter(true);
        }

        this.printFooterRepeat = null;
        this.printFooterCopy = null;
        if (TextUtils.isEmpty(this.printFooter)) {
            return;
        }
        String[] es1 = this.printFooter.split("\\|");
        if (es1.length > 0) {
            String[] printF = es1[0].split(";");
            if (printF.length > 1) {
                this.printFooterRepeat = printF[1];
            }
            if (printF.length > 2) {
                StringBuilder footCpy = new StringBuilder();
                for (int i = 2; i < printF.length; i++) {
                    footCpy.append(printF[i]);
                    footCpy.append(";");
                }
                this.printFooterCopy = footCpy.toString();
                footCpy.delete(0, footCpy.length());
            }
        }
    }

    public String getPrintFooter() {
        return printFooter == null ? "" : printFooter;
    }

    public String getHeaderContent() {
        // Returns the first ";" field of the first "|" segment. Example: "Shop;2|acc" gives
        // "Shop". When the segment is only ";" it splits to nothing, and the segment itself is
        // returned.
        if (TextUtils.isEmpty(printHeader)) {
            return "";
        }
        String content = "";
        String[] contents = printHeader.split("\\|");
        if (contents.length > 0) {
            String[] items = contents[0].split(";");
            content = items.length > 0 ? items[0] : contents[0];
        }
        return content;
    }

    public void setHeaderContent(String content) {
        // Replaces only the content field and rebuilds with trailing separators. Example:
        // "Shop;2|acc" with "Cafe" gives "Cafe;2;|acc|", and a null header gives "Cafe;|".
        // printHeaderRepeat, printHeaderCopy and the page-header flag are not updated, because
        // they change only through setParamPrintHeader.
        if (content == null) {
            return;
        }
        if (this.printHeader == null) {
            this.printHeader = "";
        }
        String[] contents = this.printHeader.split("\\|");
        if (contents.length > 0) {
            StringBuilder builder = new StringBuilder();
            String[] items = contents[0].split(";");
            if (items.length > 0) {
                items[0] = content;
                for (String item : items) {
                    builder.append(item).append(";");
                }
                content = builder.toString();
                builder.delete(0, builder.length());
            }
            contents[0] = content;
            for (String part : contents) {
                builder.append(part).append("|");
            }
            content = builder.toString();
        }
        this.printHeader = content;
    }

    public String getFooterContent() {
        // Same extraction as getHeaderContent, applied to printFooter.
        if (TextUtils.isEmpty(printFooter)) {
            return "";
        }
        String content = "";
        String[] contents = printFooter.split("\\|");
        if (contents.length > 0) {
            String[] items = contents[0].split(";");
            content = items.length > 0 ? items[0] : contents[0];
        }
        return content;
    }

    public void setFooterContent(String content) {
        // Same rebuild as setHeaderContent, applied to printFooter. Example: "Bye|s1" with "Ciao"
        // gives "Ciao;|s1|".
        if (content == null) {
            return;
        }
        if (this.printFooter == null) {
            this.printFooter = "";
        }
        String[] contents = this.printFooter.split("\\|");
        if (contents.length > 0) {
            StringBuilder builder = new StringBuilder();
            String[] items = contents[0].split(";");
            if (items.length > 0) {
                items[0] = content;
                for (String item : items) {
                    builder.append(item).append(";");
                }
                content = builder.toString();
                builder.delete(0, builder.length());
            }
            contents[0] = content;
            for (String part : contents) {
                builder.append(part).append("|");
            }
            content = builder.toString();
        }
        this.printFooter = content;
    }

    public void setParamOrderFormat(int paramOrderFormat) {
        this.orderFormat = paramOrderFormat;
    }

    public int getParamOrderFormat() {
        return orderFormat;
    }

    public String getPrinterHeaderRepeat() {
        return printHeaderRepeat;
    }

    public String getPrinterHeaderCopy(int index) {
        // Index 0 is the first copy entry; the index must not be negative, since only the upper
        // bound is checked. Entries come from the copy list that setParamPrintHeader builds.
        if (TextUtils.isEmpty(this.printHeaderCopy)) {
            return null;
        }
        String[] copyStr = this.printHeaderCopy.split(";");
        if (index >= copyStr.length) {
            return null;
        }
        return copyStr[index];
    }

    public String getPrinterFooterRepeat() {
        return printFooterRepeat;
    }

    public String getPrinterFooterCopy(int index) {
        if (TextUtils.isEmpty(this.printFooterCopy)) {
            return null;
        }
        String[] copyStr = this.printFooterCopy.split(";");
        if (index >= copyStr.length) {
            return null;
        }
        return copyStr[index];
    }

    public int getHtmlFlag() {
        return htmlFlag;
    }

    public void setHtmlFlag(int paramHtmlFlag) {
        this.htmlFlag = paramHtmlFlag;
    }

    public boolean isHtmlTemplateRepaint() {
        return (htmlFlag & 0x01) > 0;
    }

    public int getHttpFlag() {
        return httpFlag;
    }

    public void setHttpFlag(int paramHttpFlag) {
        this.httpFlag = paramHttpFlag;
    }

    public boolean isDisplayHttpErrOn() {
        // Shown unless bit 1 is set.
        return (httpFlag & 0x02) <= 0;
    }

    public boolean isOrderStatusTipsOn() {
        // On unless bit 3 is set.
        return (httpFlag & 0x08) <= 0;
    }

    public void setOrderStatusTipsOn(boolean off) {
        // Passing true clears bit 3, which isOrderStatusTipsOn reads as on; passing false sets it.
        // The 0xF7 mask also drops bits above bit 7.
        this.httpFlag = off ? httpFlag & 0xF7 : httpFlag | 0x08;
    }

    public boolean isOrderMsgOn() {
        return (httpFlag & 0x10) > 0;
    }

    public boolean isCallBackMsgOn() {
        return (httpFlag & 0x20) > 0;
    }

    public void setPrintFlag(int printFlag) {
        this.printFlag = printFlag;
    }

    public int getPrintAlignType() {
        // Alignment taken from bits 0-1 of printFlag, 0 to 3.
        return printFlag & 0x3;
    }

    public int getParamAcceptAllRepast() {
        return acceptAllRepast;
    }

    public void setParamAcceptAllRepast(int acceptAllRepast) {
        this.acceptAllRepast = acceptAllRepast;
    }

    public void setAcceptAllRepast(boolean isAutoAccept,
                                   boolean isAirChargeAcceptNoReason,
                                   boolean isAirChargeRejectNoReason,
                                   boolean isAirChargeTimeOutAcceptOn,
                                   boolean isAirChargeTimeoutResponse) {
        // Starts from zero, so bits set earlier through setParamAcceptAllRepast, such as bit 0 or
        // bits 2-3, are lost. Example: all five flags true gives 0xF2.
        this.acceptAllRepast = 0;
        this.acceptAllRepast = isAutoAccept ? this.acceptAllRepast | 0x2 : this.acceptAllRepast;
        this.acceptAllRepast = isAirChargeAcceptNoReason ? this.acceptAllRepast | 0x10 : this.acceptAllRepast;
        this.acceptAllRepast = isAirChargeRejectNoReason ? this.acceptAllRepast | 0x20 : this.acceptAllRepast;
        this.acceptAllRepast = isAirChargeTimeOutAcceptOn ? this.acceptAllRepast | 0x40 : this.acceptAllRepast;
        this.acceptAllRepast = isAirChargeTimeoutResponse ? this.acceptAllRepast | 0x80 : this.acceptAllRepast;
    }

    public boolean IsAirChargeAutoAccept() {
        return (this.acceptAllRepast & 0x2) > 0;
    }

    public boolean IsAirChargeAcceptNoReason() {
        return (this.acceptAllRepast & 0x10) > 0;
    }

    public boolean IsAirChargeRejectNoReason() {
        return (this.acceptAllRepast & 0x20) > 0;
    }

    public boolean IsAirChargeTimeOutAcceptOn() {
        return (this.acceptAllRepast & 0x40) > 0;
    }

    public boolean IsAirChargeTimeoutResponse() {
        return (this.acceptAllRepast & 0x80) > 0;
    }

    public boolean IsAirchargeChkMoreOrder() {
        return (chkMoreOrder & 0x1) > 0;
    }

    public void setKeywordForHtml(String keyword) {
        this.keywordForHtml = keyword;
    }

    public String getKeywordForHtml() {
        return keywordForHtml == null ? "" : keywordForHtml;
    }

    public String getEmailRequestTimeFormat() {
        // Returns the first "|" field. Example: "HH:mm|k" gives "HH:mm". "||" splits to nothing
        // and gives "".
        if (keywordForHtml == null) {
            return "";
        }
        String[] params = keywordForHtml.split("\\|");
        return params.length > 0 ? params[0] : "";
    }

    public void setEmailRequestTimeFormat(String format) {
        // keywordForHtml must be non-null. Field 0 is replaced and the string is rebuilt with a
        // trailing "|". Example: "yyyy|k" with "dd" gives "dd|k|". A stored "" splits to one empty
        // field, so the result is "dd|".
        if (format == null) {
            format = "";
        }
        String[] params = keywordForHtml.split("\\|");
        if (params.length > 0) {
            params[0] = format;
        }
        StringBuilder builder = new StringBuilder();
        for (String part : params) {
            builder.append(part).append("|");
        }
        keywordForHtml = builder.toString();
    }

    public int continuePrintStatus() {
        // Field 3 of receiptAmount, parsed with fallback 0. Example: "1;1;3;2" gives 2, and fewer
        // than four fields give 0.
        if (this.receiptAmount == null) {
            return 0;
        }
        String[] receiptS = this.receiptAmount.split(";");
        if (receiptS.length > 3) {
            return GcFuncUtils.parseInt(receiptS[3], 0);
        }
        return 0;
    }

    public int getRepeatReply() {
        return this.repeatReply & 0x0F;
    }

    public void setRepeatReply(int repeatReply) {
        // Keeps bits 4-7 of the stored value, including the reject-order bit 4, and takes the low
        // nibble of the argument.
        this.repeatReply = (this.repeatReply & 0xF0) | (repeatReply & 0x0F);
    }

    public int getParamRepeatReply() {
        return repeatReply;
    }

    public void setParamRepeatReply(int repeatReply) {
        this.repeatReply = repeatReply;
    }

    public boolean isRepeatReplySupportRejectOrder() {
        return (repeatReply & 0x10) > 0;
    }

    public void setAirChargeRepeatRingTone(int num) {
        // Keeps the four flag bits and replaces all ring bits with num. Example: 0x0B with 3 gives
        // 0x3B. Unlike setMusicTips, printMusicUrl is not changed here.
        this.musicTips = (this.musicTips & 0x0F) | (num << 4);
    }

    public int getBarCodeType() {
        return barCodeType;
    }

    public void setBarCodeType(int barCodeType) {
        this.barCodeType = barCodeType;
    }

    /**
     * 放大级别：参数值100起每5为一级
     */
    public int getImageEnlargeLevel() {
        // Levels step every 5 from 100. Example: 100 gives 1, 105 gives 2, 112 gives 3, and
        // anything below 100 gives 0.
        String enlargeParam = getImageStrParam("enlargeLevel", "0");
        int res = 0;
        int value = GcFuncUtils.parseInt(enlargeParam, 0);
        if (value >= 100) {
            value = value - 100;
            res = (value / 5) + 1;
        }
        return res;
    }

    public void setImageEnlargeLevel(int level) {
        // The inverse of getImageEnlargeLevel. Example: level 3 stores 110. A level of 0 or below
        // is stored as given, which reads back as 0.
        int value = level;
        if (level > 0) {
            level = level - 1;
            value = 100 + (level * 5);
        }
        setImageParam("enlargeLevel", value);
    }

    public int getImageEnlargeMode() {
        return getImageParam("EnlargeMode", 0);
    }

    public void setImageEnlargeMode(int mode) {
        setImageParam("EnlargeMode", mode);
    }

    public boolean isImageEnlarge() {
        return getImageParam("openEnlarge", 0) > 0;
    }

    public void setImageEnlarge(boolean enlarge) {
        setImageParam("openEnlarge", enlarge ? 1 : 0);
    }

    public boolean isImageDisableBorder() {
        return getImageParam("disBorder", 0) > 0;
    }

    public void setImageDisableBorder(boolean disable) {
        setImageParam("disBorder", disable ? 1 : 0);
    }

    public void parseImageParam() {
        String[] imageSegs = imageIntelParam.split(";");
        if (imageSegs.length > 0) {
            for (String seg : imageSegs) {
                if (seg != null) {
                    if (seg.length() > 2) {
                        int segInfo = seg.split("=").length;
                    }
                }
            }
        }
    }

    /**
     * The first "key=value" segment whose key matches wins. Segments of two characters or fewer
     * are skipped, and so are those that do not split into exactly two parts: "k=" splits to one
     * part. Example: "openEnlarge=1;disBorder=0" with key "disBorder" gives 0. The value argument
     * is returned when nothing matches.
     */
    public int getImageParam(String key, int value) {
        if (imageIntelParam == null) {
            return value;
        }
        String[] imageSegs = imageIntelParam.split(";");
        if (imageSegs.length > 0) {
            for (String seg : imageSegs) {
                if (seg != null) {
                    if (seg.length() > 2) {
                        int segInfo = seg.split("=").length;
                        if (segInfo == 2) {
                            String[] segValue = seg.split("=");
                            if (segValue[0].equals(key)) {
                                value = GcFuncUtils.parseInt(segValue[1], value);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Same lookup as getImageParam, but the matched value is returned as text without parsing.
     */
    public String getImageStrParam(String key, String value) {
        if (imageIntelParam == null) {
            return value;
        }
        String[] imageSegs = imageIntelParam.split(";");
        if (imageSegs.length > 0) {
            for (String seg : imageSegs) {
                if (seg != null) {
                    if (seg.length() > 2) {
                        int segInfo = seg.split("=").length;
                        if (segInfo == 2) {
                            String[] segValue = seg.split("=");
                            if (segValue[0].equals(key)) {
                                value = segValue[1];
                                break;
                            }
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * 替换或追加key=value参数段，长度不超过2的参数段被丢弃
     */
    public void setImageParam(String key, int value) {
        // Example: "a=1;bb=2;xy" with key "bb" and value 5 gives "a=1;bb=5;xy;". Segments after
        // the match are copied without the length check. When the key is not found, "key=value;"
        // is appended; an empty parameter string gives just that.
        StringBuilder builder = new StringBuilder();
        String[] imageSegs = getImageIntelParam().split(";");
        boolean isFind = false;
        if (imageSegs.length > 0) {
            int pos = 0;
            while (pos < imageSegs.length) {
                String seg = imageSegs[pos];
                if (seg != null) {
                    if (seg.length() > 2) {
                        int segInfo = seg.split("=").length;
                        if (segInfo == 2) {
                            String[] segValue = seg.split("=");
                            if (segValue[0].equals(key)) {
                                builder.append(key).append("=").append(value).append(";");
                                isFind = true;
                                pos++;
                                break;
                            }
                        }
                        builder.append(seg).append(";");
                    }
                }
                pos++;
            }
            while (pos < imageSegs.length) {
                String seg = imageSegs[pos];
                builder.append(seg).append(";");
                pos++;
            }
        }
        if (!isFind) {
            builder.append(key).append("=").append(value).append(";");
        }
        setImageIntelParam(builder.toString());
    }

    public boolean isScreenLight() {
        return isScreenLight;
    }

    public void setScreenLight(boolean isScreenLight) {
        this.isScreenLight = isScreenLight;
    }

    public boolean isFixedScreenOn() {
        return isFixedScreenOn;
    }

    public void setFixedScreen(boolean fixedScreenOn) {
        isFixedScreenOn = fixedScreenOn;
    }

    public boolean isScreenOnNow() {
        return isScreenOnNow;
    }

    public void setScreenOnNow(boolean screenOnNow) {
        isScreenOnNow = screenOnNow;
    }

    public boolean isHttpCloseRandParam() {
        return (httpFlag & 0x40) > 0;
    }

    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageTypeSet(int type, boolean isAirCharge) {
        this.languageTypeSet = type;
    }

    public int getLanguageTypeSet() {
        return languageTypeSet;
    }

    public String getLanguageName() {
        // Codes 2 to 7 map to language tags; 0, 1 and every other value give "en".
        switch (languageTypeSet) {
            case 2: {
                return "fr";
            }
            case 3: {
                return "de";
            }
            case 4: {
                return "it";
            }
            case 5: {
                return "nl";
            }
            case 6: {
                return "nb";
            }
            case 7: {
                return "sk";
            }
            default: {
                return "en";
            }
        }
    }

    public int getAirChargeFuncKeyInputLimit(int i) {
        // Indexes of 4 or more give 0. A negative index is not checked and would fail on the array
        // access.
        if (i >= FUNC_KEY_MAX) {
            return 0;
        }
        if (funcKeyInputLimit == null) {
            return 0;
        }
        return funcKeyInputLimit[i];
    }

    public int getAirChargeFuncKeyCardType(int i) {
        if (i >= FUNC_KEY_MAX) {
            return 0;
        }
        if (funcKeyCardType == null) {
            return 0;
        }
        return funcKeyCardType[i];
    }

    public int getAirChargeFuncKeyInputType(int i) {
        // Out-of-range indexes give 1 here, while keys left empty by the "Ft=" parameter hold 0.
        if (i >= FUNC_KEY_MAX) {
            return 1;
        }
        if (funcKeyInputType == null) {
            return 1;
        }
        return funcKeyInputType[i];
    }

    public String getAirChargeFuncTitle(int i) {
        // Gives "" when the index is out of range or the slot was not filled, for example when it
        // was left empty in "F=".
        if (i >= FUNC_KEY_MAX) {
            return "";
        }
        if (funcKeyTitle == null) {
            return "";
        }
        if (i >= funcKeyTitle.length) {
            return "";
        }
        if (funcKeyTitle[i] == null) {
            return "";
        }
        return funcKeyTitle[i];
    }

    public boolean isAirChargeFuncKeyOpen(int i) {
        // Each key index maps to one bit of funcKeyOpenType. Any other index falls back to the C
        // key's bit 2.
        switch (i) {
            case FUNC_KEY_F1: {
                return (funcKeyOpenType & 0x1) > 0;
            }
            case FUNC_KEY_OK: {
                return (funcKeyOpenType & 0x2) > 0;
            }
            case FUNC_KEY_C: {
                return (funcKeyOpenType & 0x4) > 0;
            }
            case FUNC_KEY_OPEN: {
                return (funcKeyOpenType & 0x8) > 0;
            }
        }
        return (funcKeyOpenType & 0x4) > 0;
    }

    /**
     * 解析分号分隔的参数，每项的首字符为类型：
     * B=位图处理，D=日期分隔符，F=功能键，H=HTTP标志，L/l=语言类型，P=打印标志，b=条码类型，
     * d=服务器日期格式，o=离线拒单，r=HTML标志，R=按钮文本，S=屏幕设置，m=提示音
     */
    public void setParamPrintBlankTime(String paramPrintBlankTime, boolean isParseServer) {
        // The argument must not be null. funcKeyOpenType is reset to 0 first, so a string without
        // an "F0" item leaves every function key closed. Items shorter than two characters and
        // unknown type letters are skipped. When a type appears twice, the later item wins. When
        // isParseServer is false, the m, o, H and d items are ignored.
        this.printBlankTime = paramPrintBlankTime;

        this.funcKeyOpenType = 0;

        String[] params = paramPrintBlankTime.split(";");

        String temps;
        for (int i = 0; i < params.length; i++) {
            if (params[i].length() >= 2) {
                switch (params[i].charAt(0)) {
                    case 'S': {
                        //bit0=屏幕常亮，bit1=固定屏幕
                        char[] data = new char[params[i].length() - 1];
                        // Everything after the type letter goes to strHexToI. Example: "S3" turns
                        // the screen light on and fixes the screen, and "S1" turns only the light
                        // on.
                        GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 1, params[i].length() - 1);
                        int value = GcFuncUtils.strHexToI(data);
                        this.setScreenLight((value & 0x1) == 1);
                        this.setFixedScreen((value & 0x2) == 0x2);
                        break;
                    }
                    case 'm': {
                        //提示音设置
                        if (isParseServer) {
                            // Goes through setMusicTips, so the print alert sound is re-chosen
                            // from the new ring number.
                            char[] data = new char[params[i].length() - 1];
                            GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 1, params[i].length() - 1);
                            setMusicTips(GcFuncUtils.strHexToI(data));
                        }
                        break;
                    }
                    case 'o': {
                        //离线拒单
                        if (isParseServer) {
                            int paramLength = params[i].length();
                            // Needs the "o=" form with at least one character after it. Example:
                            // "o=1,Closed" sends "1,Closed" to setOfflineOrder.
                            if (params[i].charAt(1) == '=') {
                                if (paramLength > 2) {
                                    char[] data = new char[paramLength - 2];
                                    GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 2, paramLength - 2);
                                    setOfflineOrder(String.valueOf(data));
                                }
                            }
                        }
                        break;
                    }
                    case 'H': {
                        //HTTP标志
                        if (isParseServer) {
                            char[] data = new char[params[i].length() - 1];
                            GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 1, params[i].length() - 1);
                            setHttpFlag(GcFuncUtils.strHexToI(data));
                        }
                        break;
                    }
                    case 'd': {
                        //服务器方数据库日期格式
                        if (isParseServer) {
                            char[] data = new char[params[i].length() - 1];
                            GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 1, params[i].length() - 1);
                            // Parsed with asciiToInt2 instead of the hex helper the other flag
                            // items use.
                            setServerDateFormat(GcFuncUtils.asciiToInt2(data, data.length));
                        }
                        break;
                    }
                    case 'P': {
                        //打印标志
                        char[] data = new char[params[i].length() - 1];
                        GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 1, params[i].length() - 1);
                        setPrintFlag(GcFuncUtils.strHexToI(data));
                        break;
                    }
                    case 'r': {
                        //HTML标志
                        char[] data = new char[params[i].length() - 1];
                        GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 1, params[i].length() - 1);
                        setHtmlFlag(GcFuncUtils.strHexToI(data));
                        break;
                    }
                    case 'b': {
                        //条码类型
                        if (params[i].charAt(1) == '=') {
                            // Text after "b=" goes to strHexToI. A bare "b=" yields an empty
                            // array.
                            char[] data = GcFuncUtils.subString(params[i], 2).toCharArray();
                            setBarCodeType(GcFuncUtils.strHexToI(data));
                        }
                        break;
                    }
                    case 'B': {
                        //位图处理方式
                        int textLength = params[i].length();
                        // Example: "B=2,3,100" sends "2,3,100" to setBitmapType. A bare "B=" is
                        // ignored.
                        if (params[i].charAt(1) == '=') {
                            if (textLength > 2) {
                                char[] data = new char[textLength - 2];
                                GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 2, textLength - 2);
                                setBitmapType(String.valueOf(data));
                            }
                        }
                        break;
                    }
                    case 'D': {
                        //日期分隔符
                        int textLength = params[i].length();
                        if (params[i].charAt(1) == '=') {
                            if (textLength > 2) {
                                char[] data = new char[textLength - 2];
                                GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 2, textLength - 2);
                                setDateFmtChar(String.valueOf(data));
                            }
                        }
                        break;
                    }
                    case 'R': {
                        //接受|拒绝按钮的显示文本
                        if (params[i].charAt(1) == '=') {
                            // "R=" alone stores "", which the button-label getters read as no
                            // custom label. Example: "R=OK|0" gives the accept label "OK" and
                            // hides the reject button.
                            if (params[i].length() > 2) {
                                temps = GcFuncUtils.subString(params[i], 2);
                            } else {
                                temps = "";
                            }
                            this.updateButtonStatus = temps;
                        }
                        break;
                    }
                    case 'L': {
                        //高4位写入语言类型的低4位
                        char[] data = new char[params[i].length() - 1];
                        GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 1, params[i].length() - 1);
                        int value = GcFuncUtils.strHexToI(data);
                        // Example: value 0x35 gives low nibble 3, and the high nibble set by 'l'
                        // is kept.
                        this.languageType = (this.languageType & 0xF0) | ((value >> 4) & 0x0F);
                        break;
                    }
                    case 'l': {
                        //低4位写入语言类型的高4位，bit4置位时设置bit7
                        char[] data = new char[params[i].length() - 1];
                        GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 1, params[i].length() - 1);
                        int value = GcFuncUtils.strHexToI(data);
                        // Example: value 0x15 gives (0x15<<4)&0xF0 = 0x50, and bit 4 of the value
                        // adds 0x80, so the high nibble is 0xD. After "L35" the whole value is
                        // 0xD3.
                        this.languageType = (this.languageType & 0x0F) | (value << 4 & 0xF0);
                        if ((value & 0x10) > 0) {
                            this.languageType |= 0x80;
                        }
                        break;
                    }
                    case 'F': {
                        /*
                         F=标题1|标题2|标题3|标题4：功能键标题
                         F0...：功能键开关
                         Fm=限长1|限长2|...：功能键输入限制长度
                         Ft=类型1|类型2|...：bit[15:8]=键盘类型，bit[7:0]=信用卡校验类型
                         */
                        int paramLength = params[i].length();
                        // Example: "F=Pay||Menu" gives titles Pay, null, Menu and null. All titles
                        // are cleared first, empty entries stay null, and entries past the fourth
                        // are ignored.
                        if (params[i].charAt(1) == '=') {

                            if (paramLength > 2) {
                                char[] data = new char[paramLength - 2];
                                GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 2, paramLength - 2);
                                String[] keys = String.valueOf(data).split("\\|");
                                for (int j = 0; j < FUNC_KEY_MAX; j++) {
                                    this.funcKeyTitle[j] = null;
                                }
                                int waitCount;
                                if (keys.length <= FUNC_KEY_MAX) {
                                    waitCount = keys.length;
                                } else {
                                    waitCount = FUNC_KEY_MAX;
                                }
                                for (int j = 0; j < waitCount; j++) {
                                    if (keys[j].length() < 1) {
                                        continue;
                                    }
                                    this.funcKeyTitle[j] = keys[j];
                                }
                            }
                        } else if (params[i].charAt(1) == '0') {
                            // The digits start at the '0' just after 'F', so that '0' is part of
                            // the parsed text. ORing in 0xF0 sets bits 4-7, while
                            // isAirChargeFuncKeyOpen reads bits 0-3.
                            char[] data = new char[paramLength - 1];
                            GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 1, paramLength - 1);
                            this.funcKeyOpenType = GcFuncUtils.asciiToInt2(data, data.length) | 0xF0;
                        } else if (paramLength > 2 && params[i].charAt(1) == 'm' && params[i].charAt(2) == '=') {
                            //功能键输入限制长度
                            int waitCount;
                            // Example: "Fm=4||8" sets limits 4, 0, 8 and 0. Every limit is zeroed
                            // before the entries are read.
                            if (paramLength > 3) {
                                char[] data = new char[paramLength - 3];
                                GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 3, paramLength - 3);
                                String[] keys = String.valueOf(data).split("\\|");
                                for (int j = 0; j < FUNC_KEY_MAX; j++) {
                                    this.funcKeyInputLimit[j] = 0;
                                }
                                if (keys.length <= FUNC_KEY_MAX) {
                                    waitCount = keys.length;
                                } else {
                                    waitCount = FUNC_KEY_MAX;
                                }
                                for (int j = 0; j < waitCount; j++) {
                                    if (keys[j].length() < 1) {
                                        continue;
                                    }
                                    data = new char[keys[j].length()];
                                    System.arraycopy(keys[j].toCharArray(), 0, data, 0, keys[j].toCharArray().length);
                                    this.funcKeyInputLimit[j] = GcFuncUtils.asciiToInt2(data, data.length);
                                }
                            }
                        } else if (paramLength > 2 && params[i].charAt(1) == 't' && params[i].charAt(2) == '=') {
                            //键盘类型与信用卡校验类型
                            int waitCount;
                            // Each entry is parsed as hex: the high byte is the keyboard type and
                            // the low byte the card check type. Example: "Ft=0102|0" gives key 0
                            // type 1 and card 2, and key 1 zero for both. Keys without an entry
                            // are zeroed.
                            if (paramLength > 3) {
                                char[] data = new char[paramLength - 3];
                                GcFuncUtils.memCpy(data, 0, params[i].toCharArray(), 3, paramLength - 3);
                                String[] keys = String.valueOf(data).split("\\|");
                                for (int j = 0; j < FUNC_KEY_MAX; j++) {
                                    this.funcKeyInputType[j] = 0;
                                    this.funcKeyCardType[j] = 0;
                                }
                                if (keys.length <= FUNC_KEY_MAX) {
                                    waitCount = keys.length;
                                } else {
                                    waitCount = FUNC_KEY_MAX;
                                }
                                for (int j = 0; j < waitCount; j++) {
                                    if (keys[j].length() < 1) {
                                        continue;
                                    }
                                    char[] keyData = new char[keys[j].length()];
                                    System.arraycopy(keys[j].toCharArray(), 0, keyData, 0, keys[j].toCharArray().length);
                                    int value = GcFuncUtils.strHexToI(keyData);
                                    this.funcKeyInputType[j] = (value >> 8) & 0xFF;
                                    this.funcKeyCardType[j] = value & 0xFF;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    public String getDateFmtChar() {
        return dateFmtChar == null ? "" : dateFmtChar;
    }

    public void setDateFmtChar(String dateFmtChar) {
        this.dateFmtChar = dateFmtChar;
    }

    public String getParmPrintBlankTime() {
        return printBlankTime == null ? "" : printBlankTime;
    }

    public String getParmGprsOpenTime() {
        return gprsOpenTime == null ? "" : gprsOpenTime;
    }

    /**
     * 三组定时任务的开启时间，开启与关闭时间不同时启用该组任务
     */
    public void setParmGprsOpenTime(String gprsOpenTime) {
        // The argument must not be null. All open times and task flags are reset, then each group
        // present in the string is active when its close time is null or differs from its open
        // time. Example: opens "8:00;0:0" with closes "20:00;0:0;0:0" makes group one active and
        // groups two and three inactive, so openTimedTask is true. This overrides any earlier
        // setOpenTaskOf* call.
        this.gprsOpenTime = gprsOpenTime;
        String[] times = gprsOpenTime.split(";");
        openTimeOfTheOneGroup = null;
        openTimeOfTheTwoGroup = null;
        openTimeOfTheThreeGroup = null;
        openTaskOfTheOneGroup = false;
        openTaskOfTheTwoGroup = false;
        openTaskOfTheThreeGroup = false;
        if (times.length > 0) {
            openTimeOfTheOneGroup = times[0];
            openTaskOfTheOneGroup = closeTimeOfTheOneGroup == null || !openTimeOfTheOneGroup.equals(closeTimeOfTheOneGroup);
        }
        if (times.length > 1) {
            openTimeOfTheTwoGroup = times[1];
            openTaskOfTheTwoGroup = closeTimeOfTheTwoGroup == null || !openTimeOfTheTwoGroup.equals(closeTimeOfTheTwoGroup);
        }
        if (times.length > 2) {
            openTimeOfTheThreeGroup = times[2];
            openTaskOfTheThreeGroup = closeTimeOfTheThreeGroup == null || !openTimeOfTheThreeGroup.equals(closeTimeOfTheThreeGroup);
        }
        openTimedTask = openTaskOfTheOneGroup || openTaskOfTheTwoGroup || openTaskOfTheThreeGroup;
    }

    public String getParmGprsCloseTime() {
        return gprsCloseTime == null ? "" : gprsCloseTime;
    }

    /**
     * 三组定时任务的关闭时间，开启与关闭时间不同时启用该组任务
     */
    public void setParmGprsCloseTime(String gprsCloseTime) {
        // Mirrors setParmGprsOpenTime against the current open times, and a group whose open time
        // is null counts as active. Groups missing from the string keep a null close time, which
        // their getter reports as "0:0".
        this.gprsCloseTime = gprsCloseTime;
        String[] times = gprsCloseTime.split(";");
        closeTimeOfTheOneGroup = null;
        closeTimeOfTheTwoGroup = null;
        closeTimeOfTheThreeGroup = null;
        openTaskOfTheOneGroup = false;
        openTaskOfTheTwoGroup = false;
        openTaskOfTheThreeGroup = false;
        if (times.length > 0) {
            closeTimeOfTheOneGroup = times[0];
            openTaskOfTheOneGroup = openTimeOfTheOneGroup == null || !openTimeOfTheOneGroup.equals(closeTimeOfTheOneGroup);
        }
        if (times.length > 1) {
            closeTimeOfTheTwoGroup = times[1];
            openTaskOfTheTwoGroup = openTimeOfTheTwoGroup == null || !openTimeOfTheTwoGroup.equals(closeTimeOfTheTwoGroup);
        }
        if (times.length > 2) {
            closeTimeOfTheThreeGroup = times[2];
            openTaskOfTheThreeGroup = openTimeOfTheThreeGroup == null || !openTimeOfTheThreeGroup.equals(closeTimeOfTheThreeGroup);
        }
        openTimedTask = openTaskOfTheOneGroup || openTaskOfTheTwoGroup || openTaskOfTheThreeGroup;
    }

    public boolean isOpenTimedTask() {
        return openTimedTask;
    }

    public void setOpenTimedTask(boolean openTimedTask) {
        this.openTimedTask = openTimedTask;
    }

    public boolean isOpenTaskOfTheOneGroup() {
        return openTaskOfTheOneGroup;
    }

    public void setOpenTaskOfTheOneGroup(boolean openTaskOfTheOneGroup) {
        this.openTaskOfTheOneGroup = openTaskOfTheOneGroup;
    }

    public boolean isOpenTaskOfTheTwoGroup() {
        return openTaskOfTheTwoGroup;
    }

    public void setOpenTaskOfTheTwoGroup(boolean openTaskOfTheTwoGroup) {
        this.openTaskOfTheTwoGroup = openTaskOfTheTwoGroup;
    }

    public boolean isOpenTaskOfTheThreeGroup() {
        return openTaskOfTheThreeGroup;
    }

    public void setOpenTaskOfTheThreeGroup(boolean openTaskOfTheThreeGroup) {
        this.openTaskOfTheThreeGroup = openTaskOfTheThreeGroup;
    }

    public String getOpenTimeOfTheOneGroup() {
        return openTimeOfTheOneGroup == null ? "0:0" : openTimeOfTheOneGroup;
    }

    public void setOpenTimeOfTheOneGroup(String openTimeOfTheOneGroup) {
        this.openTimeOfTheOneGroup = openTimeOfTheOneGroup;
        // Rebuilds "one;two;three;" with null parts as "" and re-parses it. Example: an empty open
        // time for group two gives "8:00;;0:0;". Its "" differs from a close time of "0:0", so
        // group two becomes active.
        String[] times = {this.openTimeOfTheOneGroup, this.openTimeOfTheTwoGroup, this.openTimeOfTheThreeGroup};
        for (int i = 0; i < times.length; i++) {
            if (times[i] == null) {
                times[i] = "";
            }
        }
        this.setParmGprsOpenTime(times[0] + ";" + times[1] + ";" + times[2] + ";");
    }

    public String getOpenTimeOfTheTwoGroup() {
        return openTimeOfTheTwoGroup == null ? "0:0" : openTimeOfTheTwoGroup;
    }

    public void setOpenTimeOfTheTwoGroup(String openTimeOfTheTwoGroup) {
        this.openTimeOfTheTwoGroup = openTimeOfTheTwoGroup;
        String[] times = {this.openTimeOfTheOneGroup, this.openTimeOfTheTwoGroup, this.openTimeOfTheThreeGroup};
        for (int i = 0; i < times.length; i++) {
            if (times[i] == null) {
                times[i] = "";
            }
        }
        this.setParmGprsOpenTime(times[0] + ";" + times[1] + ";" + times[2] + ";");
    }

    public String getOpenTimeOfTheThreeGroup() {
        return openTimeOfTheThreeGroup == null ? "0:0" : openTimeOfTheThreeGroup;
    }

    public void setOpenTimeOfTheThreeGroup(String openTimeOfTheThreeGroup) {
        this.openTimeOfTheThreeGroup = openTimeOfTheThreeGroup;
        String[] times = {this.openTimeOfTheOneGroup, this.openTimeOfTheTwoGroup, this.openTimeOfTheThreeGroup};
        for (int i = 0; i < times.length; i++) {
            if (times[i] == null) {
                times[i] = "";
            }
        }
        this.setParmGprsOpenTime(times[0] + ";" + times[1] + ";" + times[2] + ";");
    }

    public String getCloseTimeOfTheOneGroup() {
        return closeTimeOfTheOneGroup == null ? "0:0" : closeTimeOfTheOneGroup;
    }

    public void setCloseTimeOfTheOneGroup(String closeTimeOfTheOneGroup) {
        this.closeTimeOfTheOneGroup = closeTimeOfTheOneGroup;
        // Rebuilds the close list in the same way and re-parses it through setParmGprsCloseTime,
        // which recomputes every group flag against the open times.
        String[] times = {this.closeTimeOfTheOneGroup, this.closeTimeOfTheTwoGroup, this.closeTimeOfTheThreeGroup};
        for (int i = 0; i < times.length; i++) {
            if (times[i] == null) {
                times[i] = "";
            }
        }
        this.setParmGprsCloseTime(times[0] + ";" + times[1] + ";" + times[2] + ";");
    }

    public String getCloseTimeOfTheTwoGroup() {
        return closeTimeOfTheTwoGroup == null ? "0:0" : closeTimeOfTheTwoGroup;
    }

    public void setCloseTimeOfTheTwoGroup(String closeTimeOfTheTwoGroup) {
        this.closeTimeOfTheTwoGroup = closeTimeOfTheTwoGroup;
        String[] times = {this.closeTimeOfTheOneGroup, this.closeTimeOfTheTwoGroup, this.closeTimeOfTheThreeGroup};
        for (int i = 0; i < times.length; i++) {
            if (times[i] == null) {
                times[i] = "";
            }
        }
        this.setParmGprsCloseTime(times[0] + ";" + times[1] + ";" + times[2] + ";");
    }

    public String getCloseTimeOfTheThreeGroup() {
        return closeTimeOfTheThreeGroup == null ? "0:0" : closeTimeOfTheThreeGroup;
    }

    public void setCloseTimeOfTheThreeGroup(String closeTimeOfTheThreeGroup) {
        this.closeTimeOfTheThreeGroup = closeTimeOfTheThreeGroup;
        String[] times = {this.closeTimeOfTheOneGroup, this.closeTimeOfTheTwoGroup, this.closeTimeOfTheThreeGroup};
        for (int i = 0; i < times.length; i++) {
            if (times[i] == null) {
                times[i] = "";
            }
        }
        this.setParmGprsCloseTime(times[0] + ";" + times[1] + ";" + times[2] + ";");
    }

    public String getHttpHeader() {
        // Only a value that starts with ";" carries a header: ";X-Key: v" gives "X-Key: v". A lone
        // ";" or any other first character gives "".
        if (TextUtils.isEmpty(autoReplyDat) || autoReplyDat.length() < 2) {
            return "";
        }
        if (autoReplyDat.charAt(0) == ';') {
            return GcFuncUtils.subString(autoReplyDat, 1);
        }
        return "";
    }

    public String getRequestOrderIpAddress() {
        if (ipAddress == null) {
            return "";
        }
        String[] params = ipAddress.split(";");
        if (params.length >= 1) {
            return params[0];
        } else {
            return "";
        }
    }

    /**
     * Replaces the first ";" field and rebuilds with a trailing ";". Example: "hostA;url|t|u|p"
     * with "hostB" gives "hostB;url|t|u|p;". A null ip is ignored.
     */
    public void setRequestOrderIpAddress(String ip) {
        if (ip == null) {
            return;
        }
        if (this.ipAddress == null) {
            this.ipAddress = ip;
        } else {
            String[] params = this.ipAddress.split(";");
            if (params.length > 0) {
                params[0] = ip;
            }
            StringBuilder ipBuilder = new StringBuilder();
            for (String part : params) {
                ipBuilder.append(part).append(";");
            }
            this.ipAddress = ipBuilder.toString();
        }
    }

    public String getWebServerContent() {
        if (ipAddress == null) {
            return "";
        }
        String[] params = ipAddress.split(";");
        if (params.length >= 2) {
            return params[1];
        } else {
            return "";
        }
    }

    public void setWebServerContent(String content) {
        if (content == null) {
            return;
        }
        // With no address yet, the result is ";content", leaving field 0 empty. A single-field
        // "hostA" gives "hostA;content;", and longer strings have field 1 replaced.
        if (this.ipAddress == null || this.ipAddress.length() == 0) {
            this.ipAddress = ";" + content;
        } else {
            String[] params = this.ipAddress.split(";");
            if (params.length > 1) {
                params[1] = content;
            } else {
                params = new String[]{params.length == 1 ? params[0] : "", content};
            }
            StringBuilder ipBuilder = new StringBuilder();
            for (String part : params) {
                ipBuilder.append(part).append(";");
            }
            this.ipAddress = ipBuilder.toString();
        }
    }

    public String getServerWebTitle(int serverId, String defValue) {
        // ipAddress must be non-null. Server n reads field n+1 as "url|title|user|password".
        // Example: "hostA;u0|T0|a|p;u1|T1" with serverId 1 gives "T1", and serverId 2 gives
        // defValue.
        String[] list = ipAddress.split(";");
        int ind = 0;
        if (list.length >= serverId + 2) {
            ind = serverId + 1;
            String[] items = list[ind].split("\\|");
            if (items.length > 1) {
                return items[1];
            }
        }
        return defValue != null ? defValue : "";
    }

    public String getServerWebURL(int serverId) {
        // Same lookup as getServerWebTitle, returning part 0 of the entry, or "" when the server
        // entry is missing.
        String[] list = ipAddress.split(";");
        int ind = 0;
        if (list.length >= serverId + 2) {
            ind = serverId + 1;
            String[] items = list[ind].split("\\|");
            if (items.length > 0) {
                return items[0];
            }
        }
        return "";
    }

    public String getServerWebUsername(int serverId) {
        // Part 2 of the server entry. "u0|T0" has no user part and gives "".
        String[] list = ipAddress.split(";");
        int ind = 0;
        if (list.length >= serverId + 2) {
            ind = serverId + 1;
            String[] items = list[ind].split("\\|");
            if (items.length > 2) {
                return items[2];
            }
        }
        return "";
    }

    public String getServerWebPassword(int serverId) {
        // Part 3 of the server entry, or "" when it is missing.
        String[] list = ipAddress.split(";");
        int ind = 0;
        if (list.length >= serverId + 2) {
            ind = serverId + 1;
            String[] items = list[ind].split("\\|");
            if (items.length > 3) {
                return items[3];
            }
        }
        return "";
    }

    /**
     * 是否显示用户登录界面
     */
    public boolean isDisplayLogin() {
        // True only when a second non-empty "|" field exists. "pw|acct" gives true, while "pw|"
        // gives false, because split drops the trailing empty field.
        if (userPassword != null && userPassword.split("\\|").length > 1) {
            return true;
        }
        return false;
    }

    public String getSecondUserPassword() {
        if (userPassword == null) {
            return "";
        }
        String[] params = userPassword.split("\\|");
        // Returns field 0 of "password|account". Example: "pw|acct" gives "pw".
        if (params.length > 0) {
            return params[0];
        } else {
            return "";
        }
    }

    public void setSecondUserPassword(String psw) {
        // Replaces field 0 and rebuilds with a trailing "|". Example: "|acct" with "new" gives
        // "new|acct|". A null store takes psw as it is.
        if (userPassword == null) {
            this.userPassword = psw;
        } else {
            String[] params = userPassword.split("\\|");
            if (params.length > 0) {
                params[0] = psw;
            }
            StringBuilder pswB = new StringBuilder();
            for (String str : params) {
                pswB.append(str).append("|");
            }
            this.userPassword = pswB.toString();
        }
    }

    public String getUserPassword() {
        return userPassword == null ? "" : userPassword;
    }

    public void setUserPassword(String userPas) {
        this.userPassword = userPas;
    }

    public void setUserAccount(String account) {
        // Rebuilds as "password|account" and drops any further fields. Example: "pw|old|x" with
        // "new" gives "pw|new", and a null store gives "|new".
        if (account == null) {
            return;
        }
        if (userPassword == null) {
            userPassword = "|" + account;
        } else {
            String[] params = userPassword.split("\\|");
            String psw = params.length > 0 ? params[0] : "";
            userPassword = psw + "|" + account;
        }
    }

    public String getImageIntelParam() {
        return imageIntelParam == null ? "" : imageIntelParam;
    }

    public void setImageIntelParam(String imageIntelParam) {
        this.imageIntelParam = imageIntelParam;
    }

    /**
     * 按序号选取回调URL，相对路径补全为接单服务器地址，"//"开头时返回null
     */
    public String getCallbackUrl(int orderType, String receiverUrl) {
        // An empty receiverUrl falls back to the stored list. An orderType past the end selects
        // the first URL.
        String allUrls = getAllCallbackUrl();
        if (TextUtils.isEmpty(receiverUrl)) {
            receiverUrl = allUrls;
        }
        if (TextUtils.isEmpty(receiverUrl)) {
            return "";
        }
        String useUrl = "";
        String[] urls = receiverUrl.split(";");
        if (urls.length > 0) {
            useUrl = urls[0];
        }
        if (orderType < urls.length) {
            useUrl = urls[orderType];
        }
        String url = "";
        if (useUrl.length() < 2) {
            url = useUrl;
        } else {
            if (!useUrl.regionMatches(true, 0, "http", 0, 4)) {
                String ip = getRequestOrderIpAddress();
                String port = getIpPort();
                if (GcFuncUtils.subString(useUrl, 0, 2).equals("//")) {
                    url = null;
                } else if (GcFuncUtils.subString(useUrl, 0, 1).equals("/")) {
                    url = "http://" + ip + ":" + port + useUrl;
                } else {
                    url = "http://" + ip + ":" + port + "/" + useUrl;
                }
            } else {
                url = useUrl;
            }
        }
        return url;
    }

    public void setCallbackUrl(String callbackInfo) {
        this.callbackUrl = callbackInfo;
    }

    public String getAllCallbackUrl() {
        return callbackUrl == null ? "" : callbackUrl;
    }

    public boolean isCallbackSendSms() {
        return (callbackSendSMS & 0x10) > 0;
    }

    public boolean isSmsCallbackUseTemplate() {
        return (callbackSendSMS & 0x2) > 0;
    }

    public int getCallbackSendSMS() {
        return callbackSendSMS;
    }

    public void setCallbackSendSMS(int callbackSendSMS) {
        this.callbackSendSMS = callbackSendSMS;
    }

    public String getReconfimSmsSendCotnentWithAccept() {
        // Three outcomes: a null header gives "", a header with fewer than two "|" fields gives
        // null, and otherwise field 1 is returned. Example: "Shop;2|Thanks|Sorry" gives "Thanks".
        if (printHeader == null) {
            return "";
        }
        String[] contents = printHeader.split("\\|");
        if (contents.length > 1) {
            return contents[1];
        }
        return null;
    }

    public String getReconfimSmsSendCotnentWithReject() {
        // Field 2 of printHeader, with the same null and "" rules. Example: "Shop|Thanks" gives
        // null.
        if (printHeader == null) {
            return "";
        }
        String[] contents = printHeader.split("\\|");
        if (contents.length > 2) {
            return contents[2];
        }
        return null;
    }

    public String getSendSmsWithAccept() {
        // Field 1 of printFooter, with the same three outcomes as the header SMS getters.
        if (printFooter == null) {
            return "";
        }
        String[] contents = printFooter.split("\\|");

        if (contents.length > 1) {
            return contents[1];
        }

        return null;
    }

    public String getSendSmsWithReject() {
        // Field 2 of printFooter, with the same three outcomes.
        if (printFooter == null) {
            return "";
        }
        String[] contents = printFooter.split("\\|");

        if (contents.length > 2) {
            return contents[2];
        }

        return null;
    }

    public String getSmsNewLineText() {
        return smsNewLineText == null ? "" : smsNewLineText;
    }

    public void setSmsNewLineText(String smsNewLineText) {
        this.smsNewLineText = smsNewLineText;
    }

    /**
     * "0"表示不显示按钮，返回null
     */
    public String getUpdateAcceptBtnLabel() {
        // A "0" field hides the button and gives null, while an empty field or an empty string
        // gives "". Example: "|0" gives "" for accept and null for reject.
        if (updateButtonStatus == null || updateButtonStatus.length() == 0) {
            return "";
        }
        String[] params = updateButtonStatus.split("\\|");
        if (params.length > 0) {
            if ("0".equals(params[0])) {
                return null;
            } else if (params[0].length() == 0) {
                return "";
            }
            return params[0];
        }
        return "";
    }

    public String getUpdateRejectBtnLabel() {
        // Field 1 with the same rules. A value without a "|" gives "".
        if (updateButtonStatus == null || updateButtonStatus.length() == 0) {
            return "";
        }
        String[] params = updateButtonStatus.split("\\|");
        if (params.length > 1) {
            if ("0".equals(params[1])) {
                return null;
            }
            if (params[1].length() == 0) {
                return "";
            }
            return params[1];
        }
        return "";
    }

    public String getWaitSelTimeOut() {
        // Field 1 of autoPrintTimeout, or "0" when it is missing. Example: "60;15" gives "15".
        if (autoPrintTimeout == null) {
            return "0";
        }
        String[] params = autoPrintTimeout.split(";");
        if (params.length > 1) {
            return params[1];
        }
        return "0";
    }

    public int getDefaultFontType() {
        // Bits 0-3 of fontType hold the default font and bits 4-7 the print font.
        return fontType & 0xF;
    }

    public int getPrintFontType() {
        return (fontType >> 4) & 0x0F;
    }

    public void setPrintFontType(int fontType) {
        // Replaces bits 4-7 and keeps bits 0-3; higher bits are dropped. Example: 0x03 with 2
        // gives 0x23.
        this.fontType = (this.fontType & 0x0F) | (fontType & 0x0F) << 4;
    }

    public int getPrintOrderSourceNum() {
        return printOrderSourceNum;
    }

    public void setPrintOrderSourceNum(int printOrderSourceNum) {
        this.printOrderSourceNum = printOrderSourceNum;
    }

    public boolean isContinuousRequestOrder() {
        return (isSendSmsSuccess & 0x2) > 0;
    }

    public boolean isWaitSendSmsSuccess() {
        return (isSendSmsSuccess & 0x10) > 0;
    }


    public int getIsSendSmsSuccess() {
        return isSendSmsSuccess;
    }

    public void setIsSendSmsSuccess(int isSendSmsSuccess) {
        this.isSendSmsSuccess = isSendSmsSuccess;
    }

    public boolean isCloseSplitOrderCRLFChar() {
        // Bits 4, 5 and 6 of printFlag each turn off one kind of split-order line break: LF, CR
        // and CRLF in that order.
        return (printFlag & 0x40) > 0;
    }

    public boolean isCloseSplitOrderCRChar() {
        return (printFlag & 0x20) > 0;
    }

    public boolean isCloseSplitOrderLFChar() {
        return (printFlag & 0x10) > 0;
    }
}
