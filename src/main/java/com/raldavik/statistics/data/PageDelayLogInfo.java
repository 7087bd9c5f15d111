/*
 * Pairs a page tag with a delay value, both strings marked @Expose so Gson serializes them.
 */
package com.raldavik.statistics.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PageDelayLogInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	@Expose
	private String pTag;
	@Expose
	private String delay;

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

}
