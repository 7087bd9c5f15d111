package com.melteno.shandiangou.seller.main;

import android.app.Activity;

/**
 * 模板页面的基类
 */
public abstract class AbstractTemplateActivity extends Activity {
}
