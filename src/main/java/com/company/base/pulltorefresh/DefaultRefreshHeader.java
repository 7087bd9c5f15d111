/*
 * RefreshHeader backed by a ClockProgressView inflated from a layout resource. It scales the 0–1
 * trigger percentage to 0–100 for the clock and maps the refreshing state onto the clock's
 * startRefresh and stopRefresh. getView must run first, since the other methods use the view it
 * creates.
 */
package com.company.base.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melteno.shandiangou.seller.R;

public class DefaultRefreshHeader implements RefreshHeader {

    private ClockProgressView mView;
    private float mPercent;
    
    public DefaultRefreshHeader() {
    }
    
    @Override
    public void setTriggerPercentage(float percentage) {
        mPercent = percentage;
        // The cast truncates, so 0.996 gives 99; the clock's ready mark and refresh start need
        // exactly 1.
        mView.setPercent((int) (percentage * 100));
    }

    @Override
    public void setRefreshing(boolean showRefresh) {
        if(showRefresh){
            mView.startRefresh();
        }else{
            mView.stopRefresh();
        }
    }

    @Override
    public View getView(Context context, ViewGroup vp) {
        // The view is created once and the same instance is returned on every later call;
        // PullRefreshLayout.setHeader asks for it again to remove it.
        if(mView == null){
            mView = (ClockProgressView) LayoutInflater.from(context).inflate(R.layout.default_header_clock_view, vp, false);
        }
        return mView;
    }

}
