/*
 * A single callback that tells the implementer whether a forced refresh is needed.
 */
package com.company.sdk.webcustomconfig.listener;

public interface ForceRefreshNoticeListener {

    void needForceRefresh(boolean need);
}
