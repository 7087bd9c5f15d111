/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the incoming intent to the IWXAPI,
 * which calls onResp. For response type 5, the activity stores "success" or "fail" under the key
 * payback in the JS shared preferences. It finishes itself after any response.
 */
package com.melteno.shandiangou.seller.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.melteno.shandiangou.seller.R;
import com.melteno.shandiangou.seller.main.AbstractTemplateActivity;
import com.melteno.shandiangou.seller.toolkit.SharedPerferenceHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AbstractTemplateActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
	private IWXAPI api;
	protected SharedPreferences mJsSharedPreferences;
	protected SharedPreferences.Editor mJsEditor;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_result);
		// The preferences must be ready before handleIntent, because onResp may write to mJsEditor
		// during that call.
		initJsSharedPreferences();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// After the first call this does nothing, because the null check keeps the existing
		// editor.
		initJsSharedPreferences();
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			String payback = null;
			// Only errCode 0 counts as success; every other code is stored as fail.
			if(resp.errCode == 0){//支付成功
				payback = "success";
			}else{
				payback = "fail";
			}
			mJsEditor.putString("payback", payback);
			// commit writes synchronously, so the stored result is saved before finish runs.
			mJsEditor.commit();
		}
		finish();
	}
	
	private boolean initJsSharedPreferences() {
        if (mJsSharedPreferences == null) {
            SharedPerferenceHelper spHelper = new SharedPerferenceHelper(this.getApplicationContext());
            mJsSharedPreferences = spHelper.getJsSharedPreferences();
            mJsEditor = mJsSharedPreferences.edit();
        }
        
        return true;
    }
}
