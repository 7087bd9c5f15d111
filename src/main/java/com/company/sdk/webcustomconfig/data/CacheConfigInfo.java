/*
 * Holds a Gson-mapped cache configuration: a resource base string plus two lists of CacheResInfo
 * entries, one for resources marked as force-refresh and one for normal resources.
 */
package com.company.sdk.webcustomconfig.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CacheConfigInfo implements Serializable{
    
	private static final long serialVersionUID = 1L;
	@Expose
	private String resBase;
	@Expose
	private List<CacheResInfo> forceRefresh;
	@Expose
	private List<CacheResInfo> normal;
	public String getResBase() {
		return resBase;
	}
	public void setResBase(String resBase) {
		this.resBase = resBase;
	}
	public List<CacheResInfo> getForceRefresh() {
		return forceRefresh;
	}
	public void setForceRefresh(List<CacheResInfo> forceRefresh) {
		this.forceRefresh = forceRefresh;
	}
	public List<CacheResInfo> getNormal() {
		return normal;
	}
	public void setNormal(List<CacheResInfo> normal) {
		this.normal = normal;
	}
	
}
