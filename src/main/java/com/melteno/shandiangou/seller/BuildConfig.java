package com.melteno.shandiangou.seller;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
