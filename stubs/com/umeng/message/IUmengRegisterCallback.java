/*
 * Stand-in for the Umeng push SDK (not served): called once the device has its push token.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
