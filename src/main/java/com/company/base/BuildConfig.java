package com.company.base;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
