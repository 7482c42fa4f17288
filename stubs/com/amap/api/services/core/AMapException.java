// Stand-in for AMap's search/location error type: an error code, 0 meaning success.
package com.amap.api.services.core;

public class AMapException extends Exception {
    private final int errorCode;

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
