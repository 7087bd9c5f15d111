/*
 * Builds statistics records and stores them through a StatisticsDB created once per instance from
 * the given Context. insertLog caps the table, then fills a StatisticsInfo with JSON-serialised
 * area and user data, a timestamp, the app version name, a network value and the caller's tag
 * pair. The location fields are static, so every instance attaches whatever values were last
 * assigned. addExceptionStatistics turns a throwable and its causes into text and logs it through
 * insertLog under the key "exc". Any exception in either path is swallowed, so a failed insert is
 * silent.
 */
package com.raldavik.statistics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.raldavik.statistics.data.AreaInfo;
import com.raldavik.statistics.data.StatisticsInfo;
import com.raldavik.statistics.data.UserInfo;
import com.raldavik.statistics.db.StatisticsDB;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class StatisticsUtil {
  
  private StatisticsDB statisticsDB;
  /**
   * These static fields are read by insertLog at insert time. Until a caller assigns them, they
   * hold 0.0, 0.0 and null.
   */
  public  static double lng;//经度
  public  static double lat;//纬度
  public  static String city;//城市
  private Context ctx;
  
  /**
   * 最大记录次数
   */
  private static final int MAX_LOG_COUNT = 3000;
  
  
  public StatisticsUtil(Context ctx) {
    this.ctx = ctx;
    statisticsDB = new StatisticsDB(ctx);
  }
  /**
   * 获取应用程序版本名称信息
   * 
   * @return 当前应用的版本名称
   */
  private String getCurVersionName() {
    String packagename = ctx.getPackageName();
    PackageInfo pi;
    String versionName = null;
    try {
      // Looks up this app's own package. On NameNotFoundException, versionName stays null and that
      // null is stored in the record's version.
      pi = ctx.getPackageManager().getPackageInfo(packagename, 0);
      versionName = pi.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return versionName;
  }
  
  /**
   * 往SQl表中插入数据
   */
  public void insertLog(String phone,String tagKey, String tagValue){
    try {
      if(statisticsDB!=null){
        long count = statisticsDB.getCount();// 统计信息总数目
        // The cap check runs before the insert. With 3000 rows, the 300 oldest are deleted,
        // leaving 2700 plus the new one, so trimming happens in batches rather than on every
        // insert.
        if (count >= MAX_LOG_COUNT) {
          int num = 300;
          statisticsDB.deleteOldest(num);// 删除前面的数据
        }
        // A null or empty phone is stored as "0", so the serialised UserInfo always carries a
        // phone value.
        if(phone==null||phone.equals("")){
            phone = "0";
        }
        StatisticsInfo statisticsInfo = new StatisticsInfo();
        AreaInfo area = new AreaInfo();
        area.setCity(StatisticsUtil.city);
        area.setLat(lat);
        area.setLng(lng);
        Gson gson = GsonUtil.getGsonInstance();
        String areaStr = gson.toJson(area);
        statisticsInfo.setArea(areaStr);
        statisticsInfo.setTime(System.currentTimeMillis());
        UserInfo user = new UserInfo();
        user.setPhone(phone);
        statisticsInfo.setUser(gson.toJson(user));
        statisticsInfo.setTime(System.currentTimeMillis());
        statisticsInfo.setVer(getCurVersionName());
        // Concatenating with "" turns whatever NetworkUtil returns into its string form for the
        // record.
        statisticsInfo.setNet(NetworkUtil.getNetWork(ctx)+"");
        statisticsInfo.setTagKey(tagKey);
        statisticsInfo.setTagValue(tagValue);
        statisticsDB.insert(statisticsInfo);
      }
    } catch (Exception e) {
    }
  }
  
 
  
  public void addExceptionStatistics(Throwable ex){
    try {
      Writer writer = new StringWriter();
      PrintWriter printWriter = new PrintWriter(writer);
      // printStackTrace already prints the "Caused by" sections. The loop then appends each
      // cause's own full trace, so cause frames appear twice in the text.
      ex.printStackTrace(printWriter);
      Throwable cause = ex.getCause();
      while (cause != null) {
        cause.printStackTrace(printWriter);
        cause = cause.getCause();
      }
      printWriter.close();
      String result = writer.toString();
      String dataType = "exc";
      // Passing "" as phone makes insertLog record the user as "0".
      insertLog("", dataType, result);
    } catch (Exception e) {
    }
  }
  
}
