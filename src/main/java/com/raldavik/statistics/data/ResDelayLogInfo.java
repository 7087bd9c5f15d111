/*
 * Pairs a resource tag with a delay value, both strings marked @Expose so Gson serializes them.
 */
package com.raldavik.statistics.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ResDelayLogInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	@Expose
	private String resTag;
	@Expose
	private String delay;

	public String getResTag() {
		return resTag;
	}

	public void setResTag(String resTag) {
		this.resTag = resTag;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

}
