/*
 * Records a failed request as three strings: a page tag, a delay and an error code. All three are
 * @Expose fields, so Gson writes each of them.
 */
package com.raldavik.statistics.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ReqFailLogInfo implements Serializable{	

	private static final long serialVersionUID = 1L;
	@Expose
	private String pTag;
	@Expose
	private String delay;
	@Expose
	private String errCode;

	public String getpTag() {
		return pTag;
	}

	public void setpTag(String pTag) {
		this.pTag = pTag;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

}
