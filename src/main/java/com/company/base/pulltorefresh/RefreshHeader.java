/*
 * Contract between PullRefreshLayout and its header: the layout reports pull progress, switches
 * the refreshing state and asks for the view to add as its first child, calling getView again when
 * removing it.
 */
package com.company.base.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface RefreshHeader {

    /**
     * 
     * @param percentage 0 -1之间，0表示默认状态
     */
    public void setTriggerPercentage(float percentage);
    
    /**
     * 刷新或者刷新完成的时候进行状态设置
     */
    public void setRefreshing(boolean showRefresh);
    
    /**
     * 当前状态的view
     */
    public View getView(Context context, ViewGroup vp);
}
