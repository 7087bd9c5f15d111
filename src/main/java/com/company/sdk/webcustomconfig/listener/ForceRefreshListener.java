/*
 * Callbacks that report a force-refresh job of a given type as it starts, advances with a progress
 * value, finishes, or fails with a code.
 */
package com.company.sdk.webcustomconfig.listener;

public interface ForceRefreshListener {
	
	void onStarted(int type);
	
    void onProgressChanged(int type,int progress);
    
    void onFinished(int type); 
    
    void onFailed(int type,int code); 
}
