/*
 * Process-wide static settings: defaults for version, package and channel, plus device facts read
 * from Build. On its first call, init sets the channel from a string resource, screen size and
 * density from the display metrics, and version and package name from the package manager. It then
 * rebuilds TTID from those results. Anything read before init sees the defaults shown here, or
 * null or zero for the display fields.
 */
package com.company.app.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.company.sdk.webview.util.CLog;

public class AppConfig {

    private static Context appContext;

    /**
     * Set at the end of init; later calls return at once, so a different channel resource passed
     * later is ignored.
     */
    private static Boolean hasInited = false;

    public static boolean isDebug;

    public static final String EXTERN_SCHEMA_NAME = "daguanjia";

    //app版本号
    public static int APP_VERSION_CODE = 100;

    //app版本名称
    public static String APP_VERSION_NAME = "1.0.0";

    //包名
    public static String APP_PKG_NAME = "com.company.app";

    //渠道ID
    public static String CHANNEL_ID = "100860";

    //人工指定编码
    public static final String HTTP_PARAMS_ENCODING = "UTF-8";

    public static final int APP_TYPE = 2;

    //ttid
    public static String TTID = CHANNEL_ID + "@daguanjia_android_" + APP_VERSION_NAME;

    //是否需要升级
    public static boolean isUpdateApp = true;

    //当前运行环境
    public static String runMode;

    //SDK版本
    public static String SDK_VERSION = android.os.Build.VERSION.SDK;

    //android 版本
    public static String PHONE_VERSION = android.os.Build.VERSION.RELEASE ;

    //Mobile Model
    public static String MODEL = android.os.Build.MODEL;

    //屏幕密度dpi
    public static Integer DENSITY_DPI;

    //设备密度系数
    public static float DENSITY;

    public static String IMEI;

    public static String IMSI;

    public static int WIDTH;//设备屏幕宽度

    public static int HEIGHT;//设备屏幕高度

    /**
     * 初始化 基 本信息
     * @param ctx 上下文
     * @param id 渠道ID字符串资源
     */
    public static void init(Context ctx, int id) {
        if(!hasInited){
            if (ctx == null) {
                throw new IllegalArgumentException("The context was null");
            }

            Resources resources = ctx.getResources();
            String value = resources.getString(id);
            // An empty resource string keeps the default channel.
            if (value != null && !value.isEmpty()) {
                AppConfig.CHANNEL_ID = value;
            }


            appContext = ctx.getApplicationContext();

            DisplayMetrics dm  = ctx.getResources().getDisplayMetrics();
            DENSITY_DPI = dm.densityDpi;
            DENSITY = dm.density;
            // Stores the shorter side as WIDTH and the longer side as HEIGHT whatever the
            // rotation: a 1920x1080 landscape screen gives WIDTH 1080 and HEIGHT 1920.
            if(dm.widthPixels <= dm.heightPixels){
                WIDTH = dm.widthPixels;
                HEIGHT = dm.heightPixels;
            }else{
                WIDTH = dm.heightPixels;
                HEIGHT = dm.widthPixels;
            }

            // If the package lookup fails, the defaults stay and only a log line records it.
            try{
                PackageManager pm = ctx.getPackageManager();
                PackageInfo info = pm.getPackageInfo(ctx.getPackageName(),0);
                APP_VERSION_CODE = info.versionCode;
                APP_VERSION_NAME = info.versionName;
                APP_PKG_NAME = info.packageName;
            }catch (Exception e){
                CLog.e("SystemConfig-getAppVersion","读取版本号异常: "+e.toString());
            }
            TTID = CHANNEL_ID+"@daguanjia_android_" + APP_VERSION_NAME;
            hasInited = true;
        }
    }



}
