/*
 * Uploads locally stored statistics records to a log server in batches. syncUploadLog reads up to
 * READ_TIME pages of DAO_LIMIT records from StatisticsDB and stamps each record with device JSON
 * and the OS name. It writes the JSON to a local file, zips it and posts the zip as a multipart
 * Volley request through StatisticsVolleyController; on an "OK" response the uploaded ids are
 * deleted from the database. The isLastUploadFinish flag keeps one round in flight per instance,
 * and idList carries the ids from reading to the response callback. asyncUploadLogByDelay drives
 * rounds from a Timer while Wi-Fi is available, and manualUploadLog runs them on an AsyncTask,
 * chaining further rounds while full batches keep coming.
 */
package com.raldavik.statistics.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.raldavik.toolbox.MultipartFileRequest;
import com.android.volley.raldavik.toolbox.VolleyGlobals;
import com.google.gson.Gson;
import com.raldavik.statistics.data.DevInfo;
import com.raldavik.statistics.data.StatisticsInfo;
import com.raldavik.statistics.db.StatisticsDB;
import com.raldavik.statistics.util.FileUtil;
import com.raldavik.statistics.util.GsonUtil;
import com.raldavik.statistics.util.NetworkUtil;
import com.raldavik.utils.SLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StatisticsUploadUtil {

    private static final String LOG_URL = "https://upload.example/appstat/log/upload";
    private static final String orgName = "logjson.json";
    private static final String zipName = "logzip.zip";
    /**
     * Records per page. With READ_TIME pages, one round holds at most 100 * 5 = 500 records, and a
     * round of exactly 500 ids is taken to mean more may remain.
     */
    private static final int DAO_LIMIT = 100;
    private static final int READ_TIME = 5;
    private Context ctx;
    private StatisticsDB statisticsDB;
    private FileUtil fileUtil;
    /**
     * True when no round is in flight; cleared under the instance lock on entry and set again by
     * each exit path or by the Volley callbacks.
     */
    private volatile boolean isLastUploadFinish;
    /**
     * Ids of the records written into the current zip; the response callback reads it to delete
     * exactly those rows, so it must not be refilled before that callback runs.
     */
    private List<Integer> idList;
    /**
     * Static lock, so the file-building part runs one at a time across all instances that share
     * the same file names.
     */
    private static final Object syncObj = new Object();
    private static final int BUFFER = 2048;

    private Timer timer;
    public interface UploadListener {
        /**
         * 是否继续上传
         */
        void isContinueUpload(boolean isContinueUpload);
    }

    /**
     * Static and read by getDevInfo on every page, so values set before an upload go into every
     * record's dev field.
     */
    public static String UA = "";
    public static String udid = "";

    public StatisticsUploadUtil(Context ctx) {
        this.ctx = ctx;
        statisticsDB = new StatisticsDB(ctx);
        fileUtil = new FileUtil("stalog");
        idList = new ArrayList<Integer>();
        isLastUploadFinish = true;
    }

    /**
     * Returns null when there is no database or the query gives null; otherwise every record in
     * the page gets the same device JSON and OS "Android".
     */
    private List<StatisticsInfo> getStatisticsList(int offset, int limit) {
        if (null == statisticsDB) {
            return null;
        }
        List<StatisticsInfo> list = statisticsDB.getStatisticsList(offset, limit);
        if (null == list) {
            return null;
        }
        String devStr = getDevInfo();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setDev(devStr);
            list.get(i).setOs("Android");
        }
        return list;
    }

    /**
     * 获取设备信息
     */
    private String getDevInfo() {
        DevInfo dev = new DevInfo();
        String model = android.os.Build.MODEL;
        String release = Build.VERSION.RELEASE;
        dev.setModel(model);
        dev.setRelease(release);
        dev.setUdid(udid);
        dev.setUA(UA);
        Gson gson = GsonUtil.getGsonInstance();
        String devStr = "";
        try {
            devStr = gson.toJson(dev);
        } catch (Exception e) {}

        return devStr;
    }

    private String getDestLogPath() {
        return fileUtil.getStoragePath(ctx, zipName);
    }

    private String getOrgLogPath() {
        return fileUtil.getStoragePath(ctx, orgName);
    }

    /**
     * Listener gets true when the network is not free, and after a full batch when not recursive;
     * it gets false when there is nothing to upload, on a non-OK response, on an error, or after a
     * short batch. A call made while another round is in flight returns without calling the
     * listener.
     */
    public void syncUploadLog(final boolean isRecursion, final UploadListener listener) {
        // Telling the listener to continue keeps a timer scheduled so it retries on a later tick.
        if (!VolleyGlobals.isNetworkFree()) {
            if (null != listener) {
                listener.isContinueUpload(true);
            }
            return;
        }
        // Check-and-set under the instance lock so two concurrent callers cannot both start a
        // round.
        synchronized (this) {
            if (!isLastUploadFinish) {
                return;
            }
            SLog.e("调用syncUploadLog", "调用syncUploadLog");
            isLastUploadFinish = false;
        }
        synchronized (syncObj) {
            BufferedInputStream origin = null;
            ZipOutputStream destOut = null;
            try {
                // Each round starts with no ids and no JSON file, so a failed round leaves nothing
                // behind for the next one.
                idList.clear();
                fileUtil.deleteFile(ctx, orgName);
                int offset = 0;
                // Pages are read by offset. Example: 230 rows give pages of 100, 100 and 30, and
                // the short third page ends the loop with 230 ids; 600 rows give five full pages,
                // and the loop ends by count with 500 ids.
                for (int j = 0; j < READ_TIME; j++) {
                    List<StatisticsInfo> list = getStatisticsList(offset, DAO_LIMIT);
                    if (null == list || list.size() == 0) {
                        break;
                    }
                    // The offset advances by the rows read, because nothing is deleted until the
                    // server confirms.
                    offset += list.size();

                    Gson gson = GsonUtil.getGsonInstance();
                    String jsonStr;
                    try {
                        jsonStr = gson.toJson(list);
                    } catch (Exception e) {
                        isLastUploadFinish = true;
                        return;
                    }

                    // Each page's JSON goes to the same orgName file, which is zipped below.
                    fileUtil.saveDataToSDOrMobile(ctx, orgName, jsonStr);
                    for (int i = 0; i < list.size(); i++) {
                        idList.add(list.get(i).getId());
                    }
                    // A short page means the table has no more rows, so no further read is needed.
                    if (list.size() < DAO_LIMIT) {
                        list.clear();
                        break;
                    }
                }

                if (idList.size() == 0) {
                    if (null != listener) {
                        listener.isContinueUpload(false);
                    }
                    isLastUploadFinish = true;
                    return;
                }

                // The zip holds one entry, named by the JSON file's full path, filled by copying
                // the file in BUFFER-sized chunks.
                String destPath = getDestLogPath();
                FileOutputStream dest = new FileOutputStream(destPath);
                destOut = new ZipOutputStream(new BufferedOutputStream(dest));
                byte data[] = new byte[BUFFER];

                String srcFilePath = getOrgLogPath();
                FileInputStream orgFIS = new FileInputStream(srcFilePath);
                origin = new BufferedInputStream(orgFIS, BUFFER);
                ZipEntry entry = new ZipEntry(srcFilePath);
                destOut.putNextEntry(entry);
                int count;
                while((count = origin.read(data, 0, BUFFER)) != -1) {
                    destOut.write(data, 0, count);
                }
                // Closing here makes the zip complete on disk before it is read for the upload.
                origin.close();
                destOut.close();
                fileUtil.deleteFile(ctx, orgName);

                HashMap<String, File> files = new HashMap<String, File>();
                File file = new File(getDestLogPath());
                // The zip is sent under the multipart part name "file".
                files.put("file", file);
                MultipartFileRequest req = new MultipartFileRequest(LOG_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The flag is released as soon as any response arrives, before the ids are
                        // deleted.
                        isLastUploadFinish = true;
                        SLog.e("----response", "" + response);
                        // Only the exact body "OK" counts as success; anything else keeps the rows
                        // and the zip in place.
                        if (null == response || !response.equals("OK")) {
                            if (null != listener) {
                                listener.isContinueUpload(false);
                            }
                            return;
                        }

                        // Deletes only the ids sent in this zip, then the zip itself.
                        statisticsDB.deleteAllById(idList);
                        fileUtil.deleteFile(ctx, zipName);
                        // Fewer than 500 ids means this round took every remaining row.
                        if (idList.size() < DAO_LIMIT * READ_TIME) {
                            if (null != listener) {
                                listener.isContinueUpload(false);
                            }
                        } else {
                            idList.clear();
                            // Timer callers get true and upload again on their next tick.
                            // Recursive callers start another batch in the background.
                            if (!isRecursion) {
                                if (null != listener) {
                                    listener.isContinueUpload(true);
                                }
                            } else {
                                // manualUploadLog calls syncUploadLog(true, null), so the chain
                                // goes on until a short batch or a failure.
                                manualUploadLog();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SLog.e("----VolleyError", "" + error.toString());
                        isLastUploadFinish = true;
                        if (null != listener) {
                            listener.isContinueUpload(false);
                        }
                    }
                }, files);

                req.setPriority(Request.Priority.NORMAL);
                // 10-second timeout and zero retries, so Volley does not resend a failed post.
                req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                StatisticsVolleyController.getInstance().addToRequestQueue(ctx, req);
            } catch (IOException e) {
                e.printStackTrace();
                isLastUploadFinish = true;
            } finally {
                // Closes streams left open when an exception interrupted the copy.
                try {
                    if (null != origin) {
                        origin.close();
                    }
                    if (null != destOut) {
                        destOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why asyncUploadLogByDelay creates a
     * new one each time.
     */
    private void stopTimer(Timer timer) {
        timer.cancel();
        timer.purge();
    }

    /**
     * 延时异步上传
     */
    public void asyncUploadLogByDelay() {
        // Replaces any earlier timer. Rounds start 20 s after the call and repeat every 10 s, only
        // if Wi-Fi is available both when scheduling and on each tick.
        try {
            if (null != timer) {
                stopTimer(timer);
            }
            if (NetworkUtil.isWifiAvailable(ctx)) {
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Losing Wi-Fi stops the timer for good; another call to this method is
                        // needed to resume.
                        if (!NetworkUtil.isWifiAvailable(ctx)) {
                            stopTimer(timer);
                            return;
                        }
                        UploadListener listener = new UploadListener() {
                            @Override
                            public void isContinueUpload(boolean isContinueUpload) {
                                // A false answer from any round ends the timer.
                                if (!isContinueUpload) {
                                    stopTimer(timer);
                                }
                            }
                        };
                        syncUploadLog(false, listener);
                    }
                };
                timer.schedule(task, 20000, 10000);
            }
        } catch (Exception e) {}
    }

    /**
     * Runs a recursive round off the main thread with no listener.
     */
    public void manualUploadLog() {
        try {
            new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    syncUploadLog(true, null);
                    return null;
                }
            }.execute();
        } catch (Exception e) {}
    }
}
