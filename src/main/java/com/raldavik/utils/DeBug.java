/*
 * Fixes the app mode as a constant, and isDeBug returns true only when that mode equals the
 * "dedug" value, so the "release" setting yields false.
 */
package com.raldavik.utils;

/**
 * 是否开启debug模式
 */
public class DeBug {
	/**
	 * app模式,开发环境,测试环境还是正式环境
	 */
	public static final String AppMode = "release";
	/**
	 * 本地调试程序和日志打印使用
	 */
	final private static String DEDUG = "dedug";
	/**
	 * 上传App应用市场使用
	 */
	final private static String RELEASE = "release";
	
	/**
	 * 是否打开日志
	 */
	public static boolean isDeBug(){
		return DEDUG.equals(AppMode);
	}

}
