/*
 * Wraps BasicNetwork to record timing statistics and to verify response integrity. performRequest
 * times each underlying call and logs a reqFail entry for a non-200 status or a resDelay entry for
 * a slow 200. For URLs that are neither images nor contain native_cache=, IntegrityCheckUtil
 * checks the body against a signal in the response; a signalled mismatch triggers one repeat call,
 * and a second mismatch logs an incomplete entry. The last response is returned either way.
 */
package com.android.volley.qiangqu.toolbox;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.qiangqu.toolbox.util.IntegrityCheckUtil;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpStack;
import com.google.gson.Gson;
import com.raldavik.statistics.data.ReqFailLogInfo;
import com.raldavik.statistics.data.ResDelayLogInfo;
import com.raldavik.statistics.util.GsonUtil;
import com.raldavik.statistics.util.StatisticsUtil;

public class MD5CheckNetwork extends BasicNetwork {

	private Context ctx;
	
	private StatisticsUtil statisticsUtil;
	
	public MD5CheckNetwork(Context ctx, HttpStack httpStack, ByteArrayPool pool) {
		super(httpStack, pool);
		this.ctx = ctx;
		statisticsUtil = new StatisticsUtil(ctx);
	}

	public MD5CheckNetwork(Context ctx, HttpStack httpStack) {
		this(ctx, httpStack, new ByteArrayPool(DEFAULT_POOL_SIZE));
	}
	
	private void addResDelayStatistics(String resTag, long delayTime){
		// Only calls slower than 3000 ms are logged, e.g. 3500 ms is recorded while 3000 ms is
		// not; logging errors are swallowed.
		if(delayTime > 3000){
			try {
				ResDelayLogInfo resDelayInfo = new ResDelayLogInfo();
				resDelayInfo.setDelay(delayTime + "");
				resDelayInfo.setResTag(resTag);
				Gson gson = GsonUtil.getGsonInstance();
				statisticsUtil.insertLog("0", "resDelay", gson.toJson(resDelayInfo));
			} catch (Exception e) {
			}
		}
	}
	
	private void addReqFailStatistics(String url, long delayTime, String errCode){
		// Logs every failure regardless of duration; errors while building or inserting the entry
		// are swallowed so the request result is unaffected.
		try {
			ReqFailLogInfo reqFailInfo = new ReqFailLogInfo();
			reqFailInfo.setDelay(delayTime + "");
			reqFailInfo.setErrCode(errCode);
			reqFailInfo.setpTag(url);
			Gson gson = GsonUtil.getGsonInstance();
			statisticsUtil.insertLog("", "reqFail", gson.toJson(reqFailInfo));
		} catch (Exception e) {
		}
	}

	private boolean isImageUrl(String url) {
		// Matches only all-lowercase or all-uppercase extensions anywhere in the URL, so .Jpg is
		// not treated as an image while a query containing .png is.
		if (url.contains(".jpg") || url.contains(".JPG") || url.contains(".png") || url.contains(".PNG")
				|| url.contains(".gif") || url.contains(".GIF") || url.contains(".jpeg") || url.contains(".JPEG")
				) {
			return true;
		}
		return false;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request)
			throws VolleyError {
		
		
		long requestStartTime = System.currentTimeMillis();
        NetworkResponse response = super.performRequest(request);
		long requestEndTime = System.currentTimeMillis();
		long requestCostTime = requestEndTime - requestStartTime;
		// Only a response returned without an exception reaches here; a VolleyError thrown by the
		// superclass propagates unlogged.
		int code = response.statusCode;
		if(code != 200){
			addReqFailStatistics(request.getUrl(), requestCostTime, code + "");
		}else{
			addResDelayStatistics(request.getUrl(), requestCostTime);
		}

		boolean isIntegrity = true;
		boolean hasIntegritySignal = false;
		// Integrity defaults to passing, so skipped URLs never trigger a retry.
		if (!request.getUrl().contains("native_cache=") && !isImageUrl(request.getUrl())) {
			isIntegrity = IntegrityCheckUtil.isIntegrity(response);
			hasIntegritySignal = IntegrityCheckUtil.hasIntegritySignal(response);
		}
		// Retry once when the response carries an integrity signal that does not match
		if (!isIntegrity && hasIntegritySignal) {
			request.addMarker("network-http-md5-retry");
			requestStartTime = System.currentTimeMillis();
            response = super.performRequest(request);
			requestEndTime = System.currentTimeMillis();
			requestCostTime = requestEndTime - requestStartTime;
			code = response.statusCode;
			if(code != 200){
				addReqFailStatistics(request.getUrl(), requestCostTime, code + "");
			}else{
				addResDelayStatistics(request.getUrl(), requestCostTime);
			}

			// The retried response is checked again; no further retry follows.
			isIntegrity = IntegrityCheckUtil.isIntegrity(response);
			hasIntegritySignal = IntegrityCheckUtil.hasIntegritySignal(response);
		}
		if (!isIntegrity && hasIntegritySignal) {
			// Logged outside any try block, and the incomplete response is still returned to the
			// caller.
			statisticsUtil.insertLog("0", "incomplete", request.getUrl() + "");
		}

		return response;
	}
}
