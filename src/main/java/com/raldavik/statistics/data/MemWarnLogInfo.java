/*
 * Holds a memory warning as two strings, a size and a percentage, both marked @Expose for Gson
 * output.
 */
package com.raldavik.statistics.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MemWarnLogInfo implements Serializable{	

	private static final long serialVersionUID = 1L;
	@Expose
	private String memSize;
	@Expose
	private String memPer;

	public String getMemSize() {
		return memSize;
	}

	public void setMemSize(String memSize) {
		this.memSize = memSize;
	}

	public String getMemPer() {
		return memPer;
	}

	public void setMemPer(String memPer) {
		this.memPer = memPer;
	}

}
