package com.raldavik.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
        public static final int bg_small=0x7f020003;
    }
    public static final class id {
        public static final int float_window_small_start=0x7f0a005a;
        public static final int percent=0x7f0a0059;
        public static final int small_window_layout=0x7f0a0058;
    }
    public static final class layout {
        public static final int float_window_small=0x7f03000f;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
