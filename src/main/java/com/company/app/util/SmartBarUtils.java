/*
 * Calls setActionBarViewCollapsable on the given ActionBar by reflection, so this runs on systems
 * without the method.
 */
package com.company.app.util;

import android.app.ActionBar;

/**
 * 魅族 SmartBar：调用系统 ActionBar 上的 setActionBarViewCollapsable（只有带 SmartBar 的系统有此方法）。
 */
public class SmartBarUtils {

	public static void setActionBarViewCollapsable(ActionBar actionbar, boolean collapsable) {
		try {
			ActionBar.class.getMethod("setActionBarViewCollapsable", boolean.class).invoke(actionbar, collapsable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
