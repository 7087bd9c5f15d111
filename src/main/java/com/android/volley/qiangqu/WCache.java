/*
 * Extends Volley's Cache with size, flush, close, naming, directory and expired-entry clearing
 * operations.
 */
package com.android.volley.qiangqu;

import com.android.volley.Cache;

public interface WCache extends Cache {

    public long size();

    public void flush();

    public void close();

    public String getUniqueName();

    public String getCacheDir();

    public void clearExpire();
}
