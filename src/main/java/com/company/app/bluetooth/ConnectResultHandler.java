/*
 * A Handler shared by the connect screens that reacts only to the connect-result message, toasting
 * success or failure and finishing the screen on success. It holds its activity weakly, so a late
 * message does not keep a destroyed screen alive and is simply dropped.
 */
package com.company.app.bluetooth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 连接界面共用：提示连接结果，连接成功后关闭界面
 */
class ConnectResultHandler extends Handler {

    private final WeakReference<Activity> mActivity;

    ConnectResultHandler(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity theActivity = mActivity.get();
        // Other relayed messages, such as MSG_ALLTHREAD_READY, reach every registered handler and
        // are ignored here.
        if (msg.what != Global.MSG_WORKTHREAD_SEND_CONNECTBTRESULT || theActivity == null) {
            return;
        }
        if (msg.arg1 == 1) {
            Toast.makeText(theActivity, Global.toast_success, Toast.LENGTH_SHORT).show();
            theActivity.finish();
        } else {
            Toast.makeText(theActivity, Global.toast_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
