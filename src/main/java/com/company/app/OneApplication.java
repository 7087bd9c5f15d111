/*
 * Sets up, when the application process starts, where a tapped push notification leads. A
 * notification with a custom action opens SplashActivity, marked as coming from push and carrying
 * the message's "url" extra. A notification with a URL opens WindVaneActivity on that URL.
 */
package com.company.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.company.app.ui.sample.activity.SplashActivity;
import com.company.app.ui.sample.activity.WindVaneActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class OneApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The click handler goes on the PushAgent singleton of the application context, so it
        // applies to notifications for the whole process.
        PushAgent mPushAgent = PushAgent.getInstance(this.getApplicationContext());

        // Both callbacks start an activity from the Application context, so each intent sets
        // FLAG_ACTIVITY_NEW_TASK. Android rejects startActivity from a non-activity context
        // without it.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {

                String action = msg.extra.get("action");
                String url = msg.extra.get("url");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The explicit class fixes the target; ACTION_VIEW only labels the intent.
                intent.setClass(OneApplication.this.getApplicationContext(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("is_from_push", true);
                intent.putExtra("from_push_url", url);
                startActivity(intent);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(OneApplication.this.getApplicationContext(), WindVaneActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This is the same "entry_url" extra that the page action in
                // WebViewActionProcesser uses to open WindVaneActivity.
                intent.putExtra("entry_url", uMessage.url);
                startActivity(intent);
            }
        };

        //使用自定义的NotificationHandler处理消息通知
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }


}
