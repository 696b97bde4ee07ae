/*
 * Callback through which a factory reports whether one ad update succeeded or failed.
 */
package com.cyvotia.app845378.ads;

public interface IAdUpdateCallback {

    void onAdUpdateSucceeded();

    void onAdUpdateFailed(int errorCode, String message);

}
