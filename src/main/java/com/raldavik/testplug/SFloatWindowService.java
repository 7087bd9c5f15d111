/*
 * Background service that polls every 500 ms on a Timer thread to check whether this app's task is
 * in front, and shows, hides or refreshes a floating window through SWindowManager to match. The
 * foreground check runs on the timer thread, while every SWindowManager window call is posted to a
 * main-looper Handler. The timer is created on the first start command and cancelled in onDestroy.
 * A "reStart" boolean extra on the start intent triggers SWindowManager.reStart.
 */
package com.raldavik.testplug;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SFloatWindowService extends Service {
  
  private Timer timer;
  
  /**
   * Bound to the main looper so Runnables posted from the timer thread run on the UI thread, where
   * window operations happen.
   */
  private Handler handler =new Handler(Looper.getMainLooper());
  


  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {  
      // The null check means repeated start commands reuse one timer instead of stacking extra 500
      // ms polling loops.
      if(timer==null){
      timer = new Timer();
      timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
      }
      // 服务被系统重启时intent可能为null
      boolean reStart = intent != null && intent.getBooleanExtra("reStart", false);
      if(reStart){
          Log.d("nyb", "重新开始了");
          SWindowManager.reStart();
      }
    return super.onStartCommand(intent, flags, startId);  
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancelling and purging stops further RefreshTask runs, and clearing the field lets a later
    // onStartCommand create a fresh timer.
    stopTimer(timer);
    timer = null;
  }
  
  private void stopTimer(Timer timer){
    timer.cancel();
    timer.purge();
  }
  
  private boolean isFront() {
    ActivityManager am = (ActivityManager) this
        .getSystemService(ACTIVITY_SERVICE);
    // Only the most recent task is requested, and its top activity's package is compared with this
    // app's package.
    List<RunningTaskInfo> rti = am.getRunningTasks(1);
    RunningTaskInfo t = rti.get(0);
    ComponentName cn = t.topActivity;
    if (cn.getPackageName().equals(getApplicationContext().getPackageName())) {
      return true;
    }
    return false;
  }

  
  class RefreshTask extends TimerTask {

    @Override
    public void run() {
      // isFront is queried again in each branch condition, so foreground state can change between
      // checks within one tick. The posted work then runs later on the main thread.
      if (isFront() && !SWindowManager.isWindowShowing()) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            Log.d("nyb", "Runnable1");
            SWindowManager.createSmallWindow(getApplicationContext());
            SWindowManager.updateSpendTime();
          }
        });

      } else if (!isFront() && SWindowManager.isWindowShowing()) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            SWindowManager.removeSmallWindow(getApplicationContext());
          }
        });
      } else  if (isFront() && SWindowManager.isWindowShowing()) {
        // When the app is in front and the window is showing, elapsed time is refreshed only while
        // SWindowManager reports it is running.
        if(SWindowManager.isRun()){
          handler.post(new Runnable() {
            @Override
            public void run() {
              SWindowManager.updateSpendTime();
            }
          });
        }
      }
    }

  }

}
