/*
 * Carries two flags for the outcome of an action: whether it succeeded and whether processing
 * should continue, and both can be changed after construction.
 */
package com.melteno.shandiangou.seller.toolkit;

public class ActionProcessResult {
	
	private boolean success = false;
	
	private boolean isContinue = true;

	public ActionProcessResult(boolean success, boolean isContinue) {
		super();
		this.success = success;
		this.isContinue = isContinue;
	}

	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
