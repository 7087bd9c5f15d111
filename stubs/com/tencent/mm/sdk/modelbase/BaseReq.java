/*
 * Stand-in for the WeChat SDK (not served): a request from WeChat. The stand-in never sends one.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
