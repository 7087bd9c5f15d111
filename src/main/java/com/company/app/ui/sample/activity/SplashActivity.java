/*
 * Shows a loading screen, fetches a remote JSON config with Volley and sends the user to the page
 * that config names. Each onResume calls getConfig, which first records whether the launch came
 * from a VIEW intent or a push notification and then queues a GET request. Both the success and
 * error listeners post a delayed message to mMainHandler. That handler parses the stored config
 * string, saves the app key and secret into the JS shared preferences, and starts MainActivity or
 * WindVaneActivity, or a fixed seller page on any exception. A static flag and a second handler
 * make the user press back twice to exit.
 */
package com.company.app.ui.sample.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.company.app.toolkit.SharedPerferenceHelper;
import com.company.app.util.AppController;
import com.company.app.util.RequestWithCustom;
import com.company.sdk.util.JsonMapper;
import com.melteno.shandiangou.seller.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.net.URLDecoder;
import java.util.Map;

public class SplashActivity extends Activity {

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    public static String exitDoubleClicked = null;

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private LinearLayout                 mLayout;
    /**
     * Raw response body of the config request; the success listener writes it, mMainHandler reads
     * it, and the error listener leaves it unchanged.
     */
    private String                       config                      = null;
    /**
     * Created lazily by initJsSharedPreferences, and mJsEditor is obtained from it in the same
     * step.
     */
    protected SharedPreferences          mJsSharedPreferences;
    protected SharedPreferences.Editor   mJsEditor;
    /**
     * Set from the launching intent in getConfig and copied as extras onto the WindVaneActivity
     * intent.
     */
    private boolean                      mIsFromHtml                 = false;
    private boolean                      mIsFromPush                 = false;
    private String                       mFromHtmlUrl                = null;
    private String                       mFromPushUrl                = null;

    //~ Methods --------------------------------------------------------------------------------------------------------

    private boolean initJsSharedPreferences() {
        // Only the first call builds the preferences and editor; later calls reuse them, and the
        // method always returns true.
        if (mJsSharedPreferences == null) {
            SharedPerferenceHelper spHelper = new SharedPerferenceHelper(getApplicationContext());
            mJsSharedPreferences = spHelper.getJsSharedPreferences();
            mJsEditor = mJsSharedPreferences.edit();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        // Runs on every resume, not only on first launch, so coming back to this screen reads the
        // intent again and sends another config request.
        getConfig();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_loading);
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        mLayout = (LinearLayout) findViewById(R.id.view_container);
    }

    public void getConfig() {
        String url = "http://www.seller-app.example/o2o/app_config/sellerConfig.php";
        Intent intent = getIntent();
        // A push launch takes priority: when is_from_push is true, the VIEW branch below is
        // skipped even if the action is VIEW.
        mIsFromPush = intent.getBooleanExtra("is_from_push", false);
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action) && !mIsFromPush) {
            mIsFromHtml = true;
            Uri uri = intent.getData();

            if (uri != null && uri.getQuery() != null) {
                // The whole decoded query string is parsed as JSON; for example, a query that
                // decodes to {"action":"x","params":{"url":"u"}} gives mFromHtmlUrl = "u".
                String json = URLDecoder.decode(uri.getQuery());
                Map<String, Object> allParams = JsonMapper.json2map(json);

                // An unparseable query ends getConfig here, so no config request is queued and the
                // loading layout stays on screen.
                if (allParams == null) { return; }

                String fromHtmlAction = (String) allParams.get("action");
                // The cast runs only when params is a Map; otherwise mFromHtmlUrl is null, while
                // mIsFromHtml stays true.
                mFromHtmlUrl = allParams.get("params") instanceof Map ? (String) ((Map) allParams.get("params")).get("url") : null;
            }
        }

        if (mIsFromPush) {
            mFromPushUrl = intent.getStringExtra("from_push_url");
        }

        RequestWithCustom strReq = new RequestWithCustom<String>(getApplicationContext(), Request.Method.GET, url, null, null,
                                       new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        config = response;
                        // The 200 ms delay moves routing onto mMainHandler's queue on the main
                        // thread instead of doing it inside the listener.
                        mMainHandler.sendEmptyMessageDelayed(0, 200);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("string_req", "Error: " + error.getMessage());
                        Toast.makeText(SplashActivity.this, "您的网络发生故障了~", Toast.LENGTH_LONG).show();
                        // Tapping the container retries all of getConfig, intent parsing included;
                        // each failure sets a new listener that replaces the previous one.
                        mLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getConfig();
                                }
                            });
                        // Routing still runs after a failure, on whatever config already holds,
                        // which is null if no request has succeeded yet.
                        mMainHandler.sendEmptyMessageDelayed(0, 200);
                    }
                });

        AppController.getInstance().addToRequestQueue(strReq, getApplicationContext());
    }

    /**
     * Runs once per config response or error; the listener assigns config before posting, so the
     * parse below sees the new value.
     */
    private Handler mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                initJsSharedPreferences();

                try {
                    Map<String, Object> allParams = JsonMapper.json2map(config);

                    if (allParams == null) { return; }

                    // A missing action makes action.equals throw, and the catch turns that into
                    // the fallback page; an action other than tabPage or page starts nothing but
                    // still finishes this activity.
                    String action = (String) allParams.get("action");
                    String appKey = (String) allParams.get("appKey");
                    String secretCode = (String) allParams.get("appSecret");
                    mJsEditor.putString("appKey", appKey);
                    mJsEditor.putString("secretCode", secretCode);
                    // commit writes synchronously, so the key and secret are stored before the
                    // next activity is started.
                    mJsEditor.commit();

                    // Only the page branch reads params; a value that is not a Map throws
                    // ClassCastException and ends in the fallback.
                    Map<String, Object> params = (Map) allParams.get("params");

                    if (action.equals("tabPage")) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setClass(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // MainActivity receives the full raw config string, not the parsed map.
                        intent.putExtra("config", config);
                        startActivity(intent);
                    }
                    else if (action.equals("page")) {
                        String url = (String) params.get("url");

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClass(getApplicationContext(), WindVaneActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("entry_url", url);

                        // The origin extras are added only when their flag is set, so on a plain
                        // launch the target finds them absent rather than false.
                        if (mIsFromHtml) {
                            intent.putExtra("is_from_html", mIsFromHtml);
                            intent.putExtra("from_html_url", mFromHtmlUrl);
                        }

                        if (mIsFromPush) {
                            intent.putExtra("is_from_push", mIsFromPush);
                            intent.putExtra("from_push_url", mFromPushUrl);
                        }

                        startActivity(intent);
                    }

                    // Finishing after startActivity removes the splash screen from the back stack.
                    finish();
                } catch (Exception e) {
                    // fall back to the default seller page
                    String url = "http://www.seller-app.example/o2o/seller/seller_index.php?disableCache=true&withOutBack=true";
                    // Any exception while parsing or routing, including missing keys or wrong
                    // types, opens the fixed seller index page with the same origin extras.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getApplicationContext(), WindVaneActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("entry_url", url);

                    if (mIsFromHtml) {
                        intent.putExtra("is_from_html", mIsFromHtml);
                        intent.putExtra("from_html_url", mFromHtmlUrl);
                    }

                    if (mIsFromPush) {
                        intent.putExtra("is_from_push", mIsFromPush);
                        intent.putExtra("from_push_url", mFromPushUrl);
                    }

                    startActivity(intent);
                    finish();
                }
            }
        };

    @Override
    public void onBackPressed() {
        // Example: a first press at 0 ms sets the flag and schedules the reset for 2000 ms; a
        // second press at 1500 ms finds the flag and exits, while one at 2500 ms starts the cycle
        // over.
        if (exitDoubleClicked != null) {
            // Tells the analytics agent the process is ending before the activity finishes.
            MobclickAgent.onKillProcess(getApplicationContext());
            finish();
        } else {
            exitHandler.sendEmptyMessageDelayed(0, 2000);
            exitDoubleClicked = "clicked";
            Toast.makeText(getApplicationContext(), "再按一次退出示例商城", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Its only job is to clear the static flag when the delayed message from onBackPressed
     * arrives.
     */
    private Handler exitHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                exitDoubleClicked = null;
            }
        };
}
