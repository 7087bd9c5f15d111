/*
 * Serves both as a Gson-mapped web configuration and as an xUtils database entity stored in the
 * "configall" table. Fields with @Column are persisted, while @Transient fields such as
 * extensions, cacheConfig and homeUrl exist only in the JSON form and are lost when the row is
 * read back from the database. Extension data therefore has two paths: the extensions list filled
 * from JSON, and extensiondbs, which is loaded lazily from the ExtensionInfo table. Colors and the
 * cache switch and lists travel through both paths.
 */
package com.company.sdk.webcustomconfig.data;

import com.company.sdk.data.EntityBase;
import com.google.gson.annotations.Expose;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;

import java.io.Serializable;
import java.util.List;

/**
 * The table name ties this entity to stored rows, so renaming it leaves earlier rows unread.
 */
@Table(name="configall")
public class ConfigInfo extends EntityBase implements Serializable{

	private static final long serialVersionUID = 1L;
	

	/**
	 * cacheOn:缓存开关
	 */
	@Expose
	@Column(column="cacheOn")
	private boolean cacheOn;
	/**
	 * cacheWhitelist:缓存白名单
	 */
	@Expose
	@Column(column="cacheWhitelist")
	private List<String> cacheWhitelist;
	
	/**
	 * cacheBlacklist:缓存黑名单
	 */
	@Expose
	@Column(column="cacheBlacklist")
	private List<String> cacheBlacklist;
	/**
	 * interceptWhitelist:拦截白名单
	 */
	@Expose
	@Column(column="interceptWhitelist")
	private List<String> interceptWhitelist;

	/**
	 * extensions:扩展名信息列表
	 */
	@Expose
	@Transient
	private List<ExtensionInfo> extensions;
	/**
	 * Links this row's id column to the configId column of ExtensionInfo rows, so the extensions
	 * saved for this config are fetched only when the loader is queried.
	 */
	@Finder(valueColumn="id",targetColumn="configId")
    private FinderLazyLoader<ExtensionInfo> extensiondbs;
	
	/**
	 * cacheConfig:缓存配置信息
	 */
	@Expose
	@Transient
	private CacheConfigInfo cacheConfig;
	
	/**
	 * headerBgColor:顶部标题背景颜色
	 */
	@Expose
	@Column(column="headerBgColor")
	private String headerBgColor;
	
	/**
	 * headerTextColor:顶部标题文本颜色
	 */
	@Expose
	@Column(column="headerTextColor")
	private String headerTextColor;
	
	/**
	 * pullRefreshBgColor:下拉刷新层背景颜色
	 */
	@Expose
	@Column(column="pullRefreshBgColor")
	private String pullRefreshBgColor;
	
	/**
	 * homeUrl:主页地址
	 */
	@Expose
	@Transient
	private String homeUrl;

	public boolean isCacheOn() {
		return cacheOn;
	}

	public void setCacheOn(boolean cacheOn) {
		this.cacheOn = cacheOn;
	}

	public List<String> getCacheWhitelist() {
		return cacheWhitelist;
	}

	public void setCacheWhitelist(List<String> cacheWhitelist) {
		this.cacheWhitelist = cacheWhitelist;
	}

	public List<String> getCacheBlacklist() {
		return cacheBlacklist;
	}

	public void setCacheBlacklist(List<String> cacheBlacklist) {
		this.cacheBlacklist = cacheBlacklist;
	}

	public List<String> getInterceptWhitelist() {
		return interceptWhitelist;
	}

	public void setInterceptWhitelist(List<String> interceptWhitelist) {
		this.interceptWhitelist = interceptWhitelist;
	}

	/**
	 * Filled only from JSON; after a database read this is empty and the extensions must be taken
	 * from getExtensiondbs instead.
	 */
	public List<ExtensionInfo> getExtensions() {
		return extensions;
	}

	public void setExtensions(List<ExtensionInfo> extensions) {
		this.extensions = extensions;
	}

	

	/**
	 * The loader is supplied by the database layer when a row is loaded and is not set from JSON.
	 */
	public FinderLazyLoader<ExtensionInfo> getExtensiondbs() {
		return extensiondbs;
	}

	public void setExtensiondbs(FinderLazyLoader<ExtensionInfo> extensiondbs) {
		this.extensiondbs = extensiondbs;
	}

	/**
	 * Transient, so a config reloaded from the database has no cache configuration unless it is
	 * set again.
	 */
	public CacheConfigInfo getCacheConfig() {
		return cacheConfig;
	}

	public void setCacheConfig(CacheConfigInfo cacheConfig) {
		this.cacheConfig = cacheConfig;
	}

	public String getHeaderBgColor() {
		return headerBgColor;
	}

	public void setHeaderBgColor(String headerBgColor) {
		this.headerBgColor = headerBgColor;
	}

	public String getHeaderTextColor() {
		return headerTextColor;
	}

	public void setHeaderTextColor(String headerTextColor) {
		this.headerTextColor = headerTextColor;
	}

	public String getPullRefreshBgColor() {
		return pullRefreshBgColor;
	}

	public void setPullRefreshBgColor(String pullRefreshBgColor) {
		this.pullRefreshBgColor = pullRefreshBgColor;
	}

	/**
	 * Transient as well; the home URL is not kept in the table.
	 */
	public String getHomeUrl() {
		return homeUrl;
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}
	
	
	
}
