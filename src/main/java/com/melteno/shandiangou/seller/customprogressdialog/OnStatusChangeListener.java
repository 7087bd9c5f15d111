/*
 * Callbacks through which an update reports start, progress, completion and network failure.
 */
package com.melteno.shandiangou.seller.customprogressdialog;

public interface OnStatusChangeListener {

	public void onProgressChange(int progress);
	
	public void onProgressFinish();
	
	public void onProgressStart();
	
	public void onNetWorkError();
	
}
