/*
 * Stand-in for the WeChat SDK (not served). Billing stand-in: there is no WeChat here, so no
 * payment is ever made; handleIntent always hands the handler a pay answer that failed
 * (type 5, errCode -1).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                handler.onResp(new BaseResp() {
                    {
                        errCode = -1;
                    }

                    @Override
                    public int getType() {
                        return 5;
                    }
                });
                return true;
            }
        };
    }
}
