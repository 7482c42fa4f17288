// Stand-in for UMeng push's unregistration callback.
package com.umeng.message;

public interface IUmengUnregisterCallback {
    void onUnregistered(String registrationId);
}
