/*
 * Test screen that tries three Volley request styles against the same endpoint through one
 * RequestQueue, created in onCreate and stopped in onDestroy. One button sends an asynchronous
 * JsonObjectRequest and shows the reply in the text view. A second sends a FastJsonListRequest
 * with custom headers that parses the reply into a list typed by WeatherResponse. A third waits
 * for the reply through a RequestFuture on a background thread and only logs it. Errors on every
 * path are only logged.
 */
package com.company.app.ui.sample.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.define.fastjson.FastJsonListRequest;
import com.android.volley.define.listener.BaseResponseErrorListener;
import com.android.volley.define.listener.BaseResponseListener;
import com.android.volley.define.model.WeatherResponse;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.company.sdk.ui.base.BaseActivity;
import com.melteno.shandiangou.seller.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyActivity extends BaseActivity {

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    public static final String TAG = VolleyActivity.class.getSimpleName();

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private Button   mGet;
    private Button   mSyncGet;
    private TextView tv;
    private Button   mPost;
    private Button   mFastjsonGet;
    /**
     * Owned by this activity: built once in onCreate and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_volley_test);

        // Used as the body of the async GET; the JSONException catch only prints the trace,
        // keeping whatever fields were put before the failure.
        final JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("id", "1");
            requestJson.put("name", "myname");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tv = (TextView) findViewById(R.id.textview);
        mGet = (Button) findViewById(R.id.get);
        mSyncGet = (Button) findViewById(R.id.sync_get);

        mQueue = Volley.newRequestQueue(getApplication());
        mPost = (Button) findViewById(R.id.post);

        mGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Volley delivers responses on the main thread, so onResponse can set the
                    // TextView directly.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                                                              "http://m.weather.com.cn/mairport/airport.html", requestJson,
                                                              new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d(TAG, response.toString());
                                    tv.setText(response.toString());
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e(TAG, error.getMessage(), error);
                                }
                            });

                    mQueue.add(jsonObjectRequest);
                }
            });

        // Created empty and never filled, so the fastjson request sends no extra parameters.
        final Map<String, String> params = new HashMap<String, String>();

        mFastjsonGet = (Button) findViewById(R.id.fastjson_get);
        mFastjsonGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Extra headers passed straight to FastJsonListRequest along with the empty
                    // params map.
                    headers.put("User-Agent",
                        "testertest: Dalvik/1.6.0 (Linux; U; Android 4.3; SM-N9006 Build/JSS15J)");
                    headers.put("testeragent", "testesteste");
                    // The listeners implement onResponse_ and onErrorResponse_ from the Base
                    // listener classes, and WeatherResponse.class sets the type of the list items.
                    FastJsonListRequest fastJsonRequest = new FastJsonListRequest<WeatherResponse>(Request.Method.GET,
                                                              "http://m.weather.com.cn/mairport/airport.html",
                                                              WeatherResponse.class, headers, params,
                                                              new BaseResponseListener<List>() {
                                @Override
                                public void onResponse_(List response) {
                                    Log.d(TAG, response.toString());
                                    tv.setText(response.toString());
                                }
                            }, new BaseResponseErrorListener() {
                                @Override
                                public void onErrorResponse_(VolleyError error) {
                                    Log.e(TAG, error.getMessage(), error);
                                }
                            });

                    mQueue.add(fastJsonRequest);
                }
            });

        mSyncGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The future is both the success listener and the error listener, so
                    // future.get returns the parsed JSONObject or throws ExecutionException
                    // wrapping the VolleyError.
                    RequestFuture<JSONObject> future = RequestFuture.newFuture();
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                                                    "http://m.weather.com.cn/mairport/airport.html", new JSONObject(),
                                                    future, future);
                    mQueue.add(request);

                    // Volley answers on the main thread, so the blocking wait runs on a thread of its own.
                    new Thread(new Runnable() { @Override public void run() {
                    try {
                        // get has no timeout, so this thread waits until the queue delivers a
                        // result or an error; the result is only logged and never shown in the
                        // TextView.
                        JSONObject response = future.get();
                        Log.w(TAG, "response:" + response.toString());
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage(), e);
                    } catch (ExecutionException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    } }).start();
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping halts the dispatcher threads that Volley.newRequestQueue started in onCreate.
        mQueue.stop();
    }
}
