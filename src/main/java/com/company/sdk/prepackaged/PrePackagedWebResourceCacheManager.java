/*
 * Runs as a singleton that, on a background thread, fetches the remote config JSON with the stored
 * extra headers, parses it and installs it in Config. It then starts loading the normal and
 * force-refresh resources through PreLoadWebResourceCacheManager with the prepackage flag set, and
 * polls its success count every second against the expected total. The raw config and a second
 * response fetched with the same headers are written to a config folder. setAdditionalHeaders
 * should be called before downloadAllPrePackagedRes, since the thread reads the field when it
 * runs.
 */
package com.company.sdk.prepackaged;

import com.android.volley.raldavik.toolbox.VolleySync;
import com.android.volley.toolbox.StringRequest;
import com.company.sdk.preload.PreLoadWebResourceCacheManager;
import com.company.sdk.util.GsonUtil;
import com.company.sdk.webcache.common.Globals;
import com.company.sdk.webcache.common.util.FileUtil;
import com.company.sdk.webcustomconfig.Config;
import com.company.sdk.webcustomconfig.data.CacheResInfo;
import com.company.sdk.webcustomconfig.data.ConfigInfo;
import com.google.gson.Gson;
import com.raldavik.statistics.util.JsonParserErrorStatisticsUtil;
import com.raldavik.utils.SLog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 预缓存（预打包）资源下载
 */
public class PrePackagedWebResourceCacheManager {

    int count = 0;
    private Map<String,String> additionalHeaders;
    public void setAdditionalHeaders(Map<String,String> additionalHeaders) {
        this.additionalHeaders = additionalHeaders;
    }

    //静态inner class
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder once, on the first getInstance call, which creates the
         * instance lazily.
         */
        static final PrePackagedWebResourceCacheManager INSTANCE = new PrePackagedWebResourceCacheManager();
    }

    public static PrePackagedWebResourceCacheManager getInstance() {
        return PrePackagedWebResourceCacheManager.SingletonHolder.INSTANCE;
    }

    /**
     * Returns null for null or empty input without parsing; a parse exception is reported to the
     * JSON error statistics and also gives null.
     */
    public ConfigInfo getConfig(String jsonStr){
        //定义变量
        ConfigInfo ci = null;
        //Json实例化
        if (jsonStr==null||jsonStr.equals(""))
            return ci;
        try {
            Gson gson = GsonUtil.getGsonInstance();
            ci = gson.fromJson(jsonStr,ConfigInfo.class);
        } catch (Exception e) {
            JsonParserErrorStatisticsUtil.addJsonParserErrorStatistics(Globals.getGlobalContext(),jsonStr,e);
        }
        return ci;
    }

    /**
     * A synchronous request, so it blocks its caller; downloadAllPrePackagedRes calls it on its
     * worker thread.
     */
    public String getConfigFromNetworkReturnString(Map<String,String> headers){
        //外网配置文件
        StringRequest sr = new StringRequest(Globals.getConfigUrl());
        sr.setHeaders(headers);//额外的请求头
        VolleySync vs = new VolleySync(Globals.getGlobalContext());
        return vs.performNetworkReq(sr);
    }

    private void stopTimer(Timer timer){
        // Cancel stops further runs; purge removes the cancelled task from the timer's queue.
        timer.cancel();
        timer.purge();
    }

    public void downloadAllPrePackagedRes(){
        final PreLoadWebResourceCacheManager instance = PreLoadWebResourceCacheManager.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SLog.e("--------预打包开始", "预打包开始");
                String jsonStr = getConfigFromNetworkReturnString(additionalHeaders);
                final ConfigInfo config = getConfig(jsonStr);
                // No usable config (request failed, empty or unparseable): nothing to download or save.
                if (config == null) {
                    return;
                }
                // Resetting first means the new config replaces any earlier one rather than
                // merging with it.
                Config.getInstance().varReset();
                Config.getInstance().varSet(config);
                //获取全量资源数
                int normalcount = 0;
                List<CacheResInfo> normalList = config.getCacheConfig().getNormal();
                for (int i = 0; i < normalList.size(); i++) {
                    normalcount++;
                    normalcount += normalList.get(i).getIncludeRes().size();
                }
                int forceRefreshCount = 0;
                List<CacheResInfo> forceRefreshList = config.getCacheConfig().getForceRefresh();
                for (int i = 0; i < forceRefreshList.size(); i++) {
                    forceRefreshCount++;
                    forceRefreshCount += forceRefreshList.get(i).getIncludeRes().size();
                }
                final int count = normalcount + forceRefreshCount;

                // Both calls get the prepackage flag; completion is tracked by the timer below,
                // not by these calls.
                instance.preLoadOrPrePackage(config.getCacheConfig().getNormal(), config.getCacheConfig().getResBase(), true);
                instance.forceRefreshOrPrePackage(0, config.getCacheConfig().getForceRefresh(), config.getCacheConfig().getResBase(), true);
                final Timer timer = new Timer();
                TimerTask task = new TimerTask()
                {
                    public void run()
                    {
                        SLog.e("--------预打包完成数量",instance.getLoadSuccessResCount()+"");
                        SLog.e("--------预打包完成总数量",count+"");
                        // The timer is stopped only once the loader's success count reaches the
                        // total computed above.
                        if (instance.getLoadSuccessResCount() >= count)
                        {
                            SLog.e("--------预打包完成","预打包完成");
                            stopTimer(timer);
                        }
                    }
                };
                // First check runs at once, then every 1000 ms on the timer's own thread.
                timer.schedule(task, 0, 1000);

                // The folder comes from the package name with dots changed to underscores plus
                // config, e.g. com.example.app gives com_example_app/config.
                FileUtil fu = new FileUtil(Globals.getGlobalContext().getPackageName().replace(".", "_")+File.separator+"config");
                // Saves the JSON exactly as fetched, right after loading starts, without waiting
                // for the timer.
                fu.saveDataToSDOrMobile(Globals.getGlobalContext(),"config.json",jsonStr);
                // A second network request using the same headers; its response is saved as is.
                String datum = Config.getInstance().getConfigMD5FromNetworkReturnString(additionalHeaders);
                fu.saveDataToSDOrMobile(Globals.getGlobalContext(),"config-md5.json",datum);
            }
        }).start();
    }
}
