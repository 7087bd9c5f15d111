/*
 * Stand-in for the WeChat SDK (not served): an answer from WeChat, with its result code
 * (0 = success) and its type (5 = pay).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
