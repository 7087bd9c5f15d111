/*
 * A started service that owns the WorkThread for the printer connection, creating it with the
 * service and stopping it with it. Screens register Handlers through the static addHandler and
 * delHandler, and MHandler copies each message the work thread posts to every registered handler
 * on the main thread.
 */
package com.company.app.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙打印服务：持有打印机连接所在的工作线程，并把工作线程的消息转给各界面注册的 Handler
 */
public class WorkService extends Service {

    /** 服务运行时的工作线程，服务停止后为 null */
    public static WorkThread workThread = null;

    private static final List<Handler> targetsHandler = new ArrayList<Handler>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workThread = new WorkThread(new MHandler());
        workThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // disconnectBt only queues a message; quitSafely still runs messages already queued, so
        // the disconnect happens before the looper stops.
        workThread.disconnectBt();
        workThread.quitSafely();
        workThread = null;
    }

    public static void addHandler(Handler handler) {
        // Skips duplicates so a handler added twice still gets each message once.
        if (!targetsHandler.contains(handler)) {
            targetsHandler.add(handler);
        }
    }

    public static void delHandler(Handler handler) {
        targetsHandler.remove(handler);
    }

    /**
     * 在主线程把工作线程发来的消息转给所有注册的 Handler
     */
    static class MHandler extends Handler {

        MHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            for (Handler target : targetsHandler) {
                // A fresh Message is obtained for each target because one Message can be queued
                // only once, and msg is recycled after this returns.
                target.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
            }
        }
    }
}
