/*
 * Holds app-wide constants for paths, file names, keys, timeouts and defaults, plus a small amount
 * of mutable static state: the version strings, the cached device id and the cached package name.
 * setDefaultVersion and setTempVersion feed getAppVersion and getDefaultVersion, and the temporary
 * value wins only in the latter. initConstant must succeed, with READ_PHONE_STATE granted, before
 * getIMEINumber can return anything but "0". getPackageName fills its cache lazily from a Context
 * or falls back to a fixed default.
 */
package com.evsavex.goodcomlib.bean;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Random;

public class Constants {
    public static final float DEFAULT_SIZE=1.0f;
    public static final String DEFAULT_PATH_7_1 = "/storage/emulated/0";
    public static final String DEFAULT_PATH_5_1 = "/storage/sdcard0";
    // 默认的响应类型
    public static final int DEFAULT_REPLY_PRINT_MODE = 1;
    public static String DEFAULT_VERSION=null;
    /**
     * Takes precedence over DEFAULT_VERSION only in getDefaultVersion; isTempVersionOn treats null
     * or empty as off.
     */
    public static String TEMP_VERSION=null;
    public static final int no_hide = 0;
    public static final int hide = 1;
    /**
     * 临时修改用户通过初始定义的版本号。
     * @param version 版本号
     */
    public static void setTempVersion(String version){
        Constants.TEMP_VERSION =version;
    }

    /**
     * 用户初始化时调用。如果不调用将使用默认的版本号
     * @param version 版本号
     */
    public static void setDefaultVersion(String version){
        Constants.DEFAULT_VERSION =version;
    }

    /**
     * 获取版本号，当版本号未初始化时将返回 "2.0.0.0"
     * @return 版本号
     */
    public static String getAppVersion(){
        // Ignores TEMP_VERSION, so it reports only the initialised version or the fallback.
        return (DEFAULT_VERSION ==null)?"2.0.0.0": DEFAULT_VERSION;
    }

    /**
     * 获取版本号，设置了临时版本号时优先返回临时版本号
     * @return 临时版本号或用户初始化定义的版本号
     */
    public static String getDefaultVersion(){
        return (TEMP_VERSION!=null)?TEMP_VERSION:
                (DEFAULT_VERSION==null)?"2.0.0.0": DEFAULT_VERSION;
    }

    /**
     * 判断用户是否临时设置版本号
     * @return 如果设置临时版本号返回true，否则为false
     */
    public static boolean isTempVersionOn(){
        // Uses isEmpty, so an empty temp version counts as off here, while getDefaultVersion,
        // which checks only for null, would still return it.
        return !TextUtils.isEmpty(TEMP_VERSION);
    }
    public static final int DEFAULT_EMAIL_PRINT_TYPE = 0;
    /**
     * Scale factors relative to DEFAULT_SIZE of 1.0: LARGE_SIZE is 10% bigger and LARGEST_SIZE 20%
     * bigger.
     */
    public static final float LARGE_SIZE = 1.1f;
    public static final float LARGEST_SIZE = 1.2f;
    /**
     * Cached device id: null until initConstant succeeds, empty when the device supplied none, and
     * replaced on demand by getIMEINumber with a generated id on Android 10 and later.
     */
    private static String strImei = null;
    /**
     * Cached package name; once initConstant or getPackageName(Context) sets it, nothing here
     * clears it.
     */
    private static String strPackageName=null;
    // 不提示请求订单的时间是60s
    public static final String DEFAULT_REQUEST_TIME = "60";
    // 打印单的超时时间
    public static final int DEFAULT_TIMEOUT = 40;
    // 请求单的超时时间
    public static final String DEFAULT_REQUEST_ORDER_TIMEOUT = "40";
    // 确认方提交的超时时间为40s
    public static final String DEFAULT_CONFIRM_ORDER_TIMEOUT="40";
    // 自动打印待处理单的超时时间
    public static final String DEFAULT_AUTO_PRINT_PENDING_TIMEOUT = "60";
    // 待选择订单的超时时间,默认不设置
    public static final String DEFAULT_WAIT_SELET_TIME_TIMEOUT = "0";
    public static final boolean DEFAULT_OPEN_THE_THREE_GROUP_TASK=false;
    public static final boolean DEFAULT_OPEN_THE_TWO_GROUP_TASK=false;
    public static final boolean DEFAULT_OPEN_THE_ONE_GROUP_TASK=false;
    // 默认关闭定时任务
    public static final boolean DEFAULT_TIMED_TASK=false;
    // 关闭重启时间
    public static final boolean DEFAULT_REBOOT_TIME_SWITCH=false;
    // 默认不选择上下午，利用全天的设置
    public static final String FORENOON_START_TIME="0:0";
    public static final String FORENOON_END_TIME="0:0";
    public static final String AFTERNOON_START_TIME="0:0";
    public static final String AFTERNOON_END_TIME="0:0";
    public static final String EVENING_START_TIME="0:0";
    public static final String EVENING_END_TIME="0:0";
    // 默认不播放音乐提示
    public static final String DEFAULT_MUSIC_TIPS_TIME="0";
    // 默认开启抓单日志
    public static final boolean DEFAULT_OPEN_GRAB_LOG = true;

    public final static int DEFAULT_FILE_DOWNLOAD_MODE = 0;
    // 报表头
    public static final boolean DEFAULT_PAGE_HEADER=false;
    public static final boolean DEFAULT_PAGE_FOOTER=false;
    // 默认的硬件硬件参数
    // 打印的浓度
    public static final String DEFAULT_PRINT_DENSITY="4";
    // 打印的速度
    public static final String DEFAULT_PRINT_SPEED="9";

    /**
     * 1000 times 60 is 60000 milliseconds; the product is computed in int, where it fits, and then
     * widened to long.
     */
    public static final long MINUTES_MILLIS=1000*60;
    // 时间格式
    public static final int TIME_FORMAT_1 = 0;
    public static final int TIME_FORMAT_2 = 1;
    // 日期格式
    public static final int DATE_FORMAT_1 = 0;
    public static final int DATE_FORMAT_2 = 1;
    public static final int DATE_FORMAT_3 = 2;

    public static final String TXT = "txt";
    public static final String SMS = "sms";
    public static final String SETTING_ROOT = "evsavex/setting/settingPath";

    /**
     * Server-relative paths under the same "/upload_img/" root as URL_ROOT; UPLOAD_URL and
     * UPLOAD_FILE_URL end in a dot and carry no extension of their own.
     */
    public static final String DOWNLOAD_PATH ="/upload_img/GT90_Gc6p2_update.php";

    public static final String URL_ROOT = "/upload_img/";

    public static final String UPLOAD_URL = "/upload_img/GT90_gc6p2_upload.";
    public static final String UPLOAD_FILE_URL = "/upload_img/gt90_gc6p2_uploadf.";
    /**
     * 1024 times 1024, kept as a double so divisions give fractional megabytes.
     */
    public static final double ONE_MEGABYTE=1048576d;
    public static final String CACHE_ROOT = "evsavex/Cache";
    // 邮件缓存
    public static final String CACHE_EMAIL = CACHE_ROOT + "/email";
    public static final String CACHE_WEB_PATH = "evsavex/web";
    public static final String CACHE_INFO = "cache.info";
    public static final String ROOT = "evsavex";
    /**
     * Resolves to "evsavex/Cache/log".
     */
    public static final String LOG_PATH = CACHE_ROOT + "/log";
    public static final String CACHE_ORDER_ID = "id.info";
    /**
     * Resolves to "evsavex/image".
     */
    public static final String CACHE_ORDER_IMAGE_PATH = ROOT + "/image";

    public static final String PRINT_TEXT = "GC Font";
    public static final String PRINT_IMAGE = "System Font";

    /**
     * Short key strings; each ORDER_ value in this group differs from every other, so no two keys
     * collide when looked up by value.
     */
    public static final String ORDER_NUM = "num";
    public static final String ORDER_MESSAGE = "m";
    public static final String ORDER_TIME = "dt";
    public static final String ORDER_STATIC = "ak";
    public static final String ORDER_LAST_ID = "loi";
    public static final String ORDER_JSON_VER = "jv";
    public static final String ORDER_PASSWORD = "p";
    public static final String ORDER_BATTERY = "bat";
    public static final String ORDER_OPEN = "open";
    public static final String ORDER_DATE = "dd";
    public static final String ORDER_USERNAME = "u";
    public static final String ORDER_IMEI = "i";
    public static final String ORDER_RESID = "a";
    public static final String ORDER_ORDERNO = "o";
    public static final String ORDER_STATISTICS_TEMPLATE = "statistics.xml";
    /**
     * Opening markers of template contents; XML_HEADER, HTML_HEADER and JS_HEADER stop partway
     * through a tag, so they fit prefix checks rather than whole-string equality.
     */
    public static final String XML_FILE_STATISTICS_TEMPLATE = "<Statistics>";
    public static final String ORDER_CUR = "cur";
    public static final String INI_FILE = "evsavex.ini";
    // 语言切换状态
    public static final String ORDER_LANGUAGE_STATUS = "lang";
    // 开关机的时间段
    public static final String ORDER_OPEN_STATUS = "ops";
    // 升级状态
    public static final String ORDER_UPGRADE = "upgrade";
    // 提交订单
    public static final String ORDER_SUBMIT = "submit";

    // 服务器地址
    public static final String VERSION_ROOT_1 = "http://server1.example";
    public static final String VERSION_ROOT_2 = "http://www.server2.example";
    public static final String VERSION_ROOT_3="https://server3.example";

    public static final String ACTION_FOREGROUND_SERVICE = "com.evsavex.service.TURN_FOREGROUND_SERVICE";
    public static final String INTENT_FOREGROUND_KEY = "alive";
    //----------------------订单模板-------------------------//
    public static final String ORDER_CACHE_PATH = ROOT + "/template";
    public static final String HTML = "html";
    public static final String TEXT = "text";
    public static final String JS_PWD = "gchtml_js.xml";
    public static final String ORDER_ITEM_CUSTOM_TEMPLATE_NAME = "template_order.xml";
    public static final String ORDER_JSON_FMT_NAME = "jsonTemplate.xml";
    public static final String ORDER_PLAINTEXT_FMT_NAME = "evsavex.xml";
    public static final String ORDER_FONT_PATH = "font";
    public static final String ORDER_FONT_NAME = "font.ttf";
    public static final String HTML_JS_FILE_NAME = "html_js.xml";
    public static final String HTML_TEMPLATE_FILE_NAME = "evsavex.html";
    public static final String HTML_PRINT_TEMPLATE_FILE_NAME = "evsavexPrint.html";
    public static final String SWIPE_MENU_LOGO_NAME = "menu_logo";
    public static final String VERSION_LOGO_NAME = "version_logo";
    public static final String SPLASH_IMAGE_NAME = "startup_logo";
    /**
     * The logo root sits under evsavex, and the header and footer logo names carry no extension.
     */
    public static final String LOGO_ROOT_PATH = "evsavex/orderLogo";
    public static final String LOGO_HEADER_NAME = "header";
    public static final String LOGO_FOOTER_NAME = "footer";

    public static final String MUSIC_PATH = "evsavex/music";
    /**
     * Resolves to "evsavex/Cache/orders", and the pending path below to
     * "evsavex/Cache/pendingOrder".
     */
    public static final String CACHE_ORDER = CACHE_ROOT + "/orders";
    /**
     * Spelled FLODER as it stands; other code must use this exact name.
     */
    public static final String PENDING_PRINT_ORDER_FLODER_PATH=CACHE_ROOT+"/pendingOrder";

    public static final String ORDER_ZIP_NAME = "evsavex.zip";

    public static final String HTML_HEADER = "<!DOCTYPE html ";
    public static final String JS_HEADER = "<!DOJTYPE js ver=";
    public static final String XML_HEADER = "<?xml version=\"";
    public static final String XML_FILE_TYPE_PLAN_TEXT = "<EVSAVEX>";
    public static final String XML_FILE_TYPE_JSON = "<Order>";
    public static final String XML_FILE_TYPE_JSON_ORDER_TEMPLATE = "<EVSAVEX_ORDER>";
    public static final String XML_FILE_TYPE_JS = "<js1.0>";
    public static final int XML_FILE_JS_BASE_ADDRESS = 32;
    public static final String HTML_TEMPLATE_DISPLAY = "<!Display>";
    public static final String HTML_TEMPLATE_PRINT = "<!Print>";
    public static final String HTML_TEMPLATE_LANGUAGE = "\"language//";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    // 文件类型之间的标记
    public static final String SPACE_MARK = "-";

    /**
     * 订单的文件名含义
     */
    public static final int FILE_NAME_ORDER_NO_IDX=0;
    public static final int FILE_NAME_ADDRESS_PHONE_IDX=1;
    public static final int FILE_NAME_TYPE_IDX=2;

    public static final String NEW = "N";
    public static final String OLD = "O";
    // 默认的包名为com.wjt.administrator.ordermealapp
    public static final String DEFAULT_PACKAGE_NAME = "com.ixrozo.administrator.ordermealapp";
    // 普通文本的字体大小配置,可以供HTML，文本使用
    public static final int FONT_SMALL = 17;
    /**
     * The sizes step up from 17 to 20 to 25, and the double-height size of 30 is larger than
     * FONT_BIG.
     */
    public static final int FONT_MEDIUM = 20;
    public static final int FONT_BIG = 25;
    // 双倍高度字体
    public static final int FONT_DOUBLE_HEIGHT = 30;
    // 默认打印走空长度
    public static final int WALK_LINE = 18;
    // 最大订单文件数量
    public static final int MAX_ORDER_SIZE = 400;
    //订单的各种状态
    public static final String ACCEPTED = "Accepted";
    /**
     * Status strings kept in mixed case, as in "TimeOut", so a comparison that respects case must
     * match them exactly.
     */
    public static final String REJECTED = "Rejected";
    public static final String TIMEOUT = "TimeOut";
    public static final String UPDATE = "Update";
    public static final String PENDING = "Pending";

    public static final String APP_TYPE="Gc(6p)";
    // 升级
    public static final String APK_PREFIX="gt90_gc(6p)";
    public static final String APK_SAVE_ROOT="evsavex/upgrade";

    public static final String OK  = "OK";

    public static final int FONT_TYPE=0;

    public static final int YEAR=2018;

    public static final int NON_WIFI = 1;

    /**
     * All five settings files share the .json extension, and each name is distinct.
     */
    public static final String ACCEPT_RESPONSE_FILE_NAME = "acceptOptionFile.json";
    public static final String REJECT_RESPONSE_FILE_NAME = "rejectOptionFile.json";
    public static final String PAGER_HEADER_FILE_NAME = "pagerHeaderFile.json";
    public static final String PAGER_FOOTER_FILE_NAME = "pagerFooterFile.json";
    public static final String HOLIDAY_SETTING_FILE_NAME = "holiday.json";

    // 图片处理参数的键
    public static final String KEY_BMP_AdjustLevel = "adjLevel";
    /**
     * Short keys for image processing parameters; all values differ, including "enlargeLevel" and
     * "EnlargeMode", so each setting reads back under its own key.
     */
    public static final String KEY_BMP_BlackMax = "blkMax";
    public static final String KEY_BMP_BoardMaxWidth = "bdMaxWd";
    public static final String KEY_BMP_BoardMinBlank = "bdMinBk";
    public static final String KEY_BMP_BoardMinLength = "bdMinLen";
    public static final String KEY_BMP_BorderNumbers = "bdNum";
    public static final String KEY_BMP_ColMinFontGap = "cmFGap";
    public static final String KEY_BMP_ColMinSpacing = "cmSp";
    public static final String KEY_BMP_ColSpacing = "cSp";
    public static final String KEY_BMP_ColorLevel = "colLevel";
    public static final String KEY_BMP_EnlargeLevel = "enlargeLevel";
    public static final String KEY_BMP_EnlargeMode = "EnlargeMode";
    public static final String KEY_BMP_FontMinHeight = "fontMinHt";
    public static final String KEY_BMP_FootBlankHeight = "footBkHt";
    public static final String KEY_BMP_IsAlpha = "isAlpha";
    public static final String KEY_BMP_IsColorBackground = "isColor";
    public static final String KEY_BMP_IsDisableCutBorder = "disBorder";
    public static final String KEY_BMP_IsDisableNewLine = "disNewLine";
    public static final String KEY_BMP_IsOpenEnlarge = "openEnlarge";
    public static final String KEY_BMP_MaxAlpha = "maxAa";
    public static final String KEY_BMP_Row0Spacing = "r0Sp";
    public static final String KEY_BMP_RowSpacing = "rSp";

    //app type相关的版本号
    public static final String UPGRADE_APP_TYPE_UPDATE_INFO="0"; // 版本更新信息
    public static final String UPGRADE_APP_TYPE_PACKAGE_URL="1"; // 更新包地址
    /**
     * The three app-type codes are the strings "0", "1" and "2", not ints.
     */
    public static final String UPGRADE_APP_TYPE_MD5_VAL="2"; // 升级包的MD5 校验值

    // 默认自动接单
    public static final boolean DEFAULT_AUTO_RECEIVE=true;
    // 默认不自动响应
    public static final boolean DEFAULT_AUTO_RESPONSE=false;
    /**
     * An int, unlike the boolean defaults around it, with the value 1.
     */
    public static final int DEFAULT_AUTO_PRINT=1;


    //初始化参数，包含手机IMEI号，与包名
    public static boolean initConstant(Context mContext){
        // Fetched before the permission check, but read only on the granted path.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the method returns false and leaves both cached values as they
        // were.
        if (PackageManager.PERMISSION_GRANTED ==ContextCompat.checkSelfPermission(mContext,Manifest.permission.READ_PHONE_STATE))
        {
            // On Android 10 and later getImei may throw SecurityException; the id then becomes
            // empty so getIMEINumber can substitute a generated one, and the call still reports
            // success.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
            {
                try {
                    strImei = telephonyManager.getImei();
                } catch (SecurityException e) {
                    strImei = null;
                }
                if(strImei==null)
                    strImei="";
                // The package name is filled only once; later calls keep the first value.
                if(strPackageName==null)
                    strPackageName=mContext.getPackageName();
                return true;
            }
            // Before Android 10, getDeviceId supplies the id, or empty when it returns null; a
            // null TelephonyManager on this path makes the method return false.
            if(telephonyManager!=null){
                strImei="";
                if(telephonyManager.getDeviceId()!=null)
                    strImei=telephonyManager.getDeviceId();
                if(strPackageName==null)
                    strPackageName=mContext.getPackageName();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "0" when initConstant never succeeded, or when the id is empty before Android 10;
     * returns the stored id when it is non-empty; otherwise, on Android 10 and later, returns a
     * generated id.
     */
    public static String getIMEINumber(){
        if(strImei==null)
            return "0";
        if(TextUtils.isEmpty(strImei)){
            // Android 10 处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Builds "AD10" plus 11 random digits, 15 chars in all, such as "AD10" followed by
                // "48213957601"; storing it in strImei makes later calls return the same value
                // until initConstant overwrites it.
                Random random=new Random();
                StringBuilder stringBuilder=new StringBuilder();
                stringBuilder.append("AD");
                stringBuilder.append("10");
                for(int i=0;i<11;i++){
                    stringBuilder.append(random.nextInt(10));
                }
                strImei=stringBuilder.toString();
                return strImei;
            }
            return "0";

        }
        return strImei;
    }

    /**
     * Returns the cached name or DEFAULT_PACKAGE_NAME, so the result is never null, and it does
     * not fill the cache itself.
     */
    public static String getPackageName(){
        if(strPackageName!=null)
            return strPackageName;
        return DEFAULT_PACKAGE_NAME;
    }

    /**
     * Fills the cache from the context on first use and then delegates to getPackageName(), so
     * both overloads return the same value from then on.
     */
    public static String getPackageName(Context context){
        if(strPackageName!=null)
            return strPackageName;
        strPackageName=context.getPackageName();
        return getPackageName();
    }
}
