package com.company.app.view;

import com.raldavik.utils.SLog;

/**
 * 日志输出，即 {@link SLog}（同一套开关与 e/d/i/v/w 方法）
 */
public class LogUtils extends SLog {
}
