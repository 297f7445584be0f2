// Stand-in for the Taiwan Mobile ad SDK's ad request: carries nothing.
package com.taiwanmobile.pt.adp.view;

public class TWMAdRequest {
    public enum ErrorCode { NO_FILL }

    public TWMAdRequest() {
    }
}
